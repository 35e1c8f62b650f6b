/*
 * Manages the SourceOfEnquiry table with the same steps as the reason DAO: create, drop, clear on
 * event 3, upsert or delete by kco and code, and load by kco. Rows are read back as Contract
 * objects keyed by uppercased code. Every query method dereferences the inherited database with
 * !!, so a handle must be set, for example by createTable, before any of them runs.
 */
package app.db.tables

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.collection.ArrayMap
import app.comm.data.BaseDao
import app.data.action.Contract

class SourceOfEnquiryDaoImpl : BaseDao(
        ReasonToMoveContract::class.java, true),
        ReasonToMoveContract {

    override fun createTable(database: SQLiteDatabase?) {
        this.database = database
        database?.execSQL(SourceOfEnquiryTable.createSql)
    }

    override fun dropTable(database: SQLiteDatabase?) {
        this.database = database
        database?.execSQL("DROP TABLE IF EXISTS SourceOfEnquiry")
    }

    /**
     * A where clause of "1" deletes every row, but only for event id 3; any other id leaves the
     * table as it is and returns 0.
     */
    override fun clearForEvent(eventId: Int): Int {
        if(eventId == 3)
            return database!!.delete("SourceOfEnquiry", "1",
                    null)
        return 0
    }

    /**
     * Tries an update matched on kco and code first. Only when no row changes does it insert with
     * CONFLICT_REPLACE, and it reports true when the insert returns a row id above 0.
     */
    override fun upsertByCode(kco: Int, code: String, values: ContentValues?): Boolean {
        val table = "SourceOfEnquiry"
        val count = database!!.update(table, values, SourceOfEnquiryTable.kcoSelection,
                arrayOf(kco.toString(), code))
        if(count > 0) {
            return true
        }

        // Nothing was updated, so the row is inserted instead.
        return database!!.insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0
    }

    override fun deleteByCode(kco: Int, code: String): Boolean {
        val table = "SourceOfEnquiry"
        val count = database!!.delete(table, SourceOfEnquiryTable.kcoSelection,
                arrayOf(kco.toString(), code))

        return count > 0
    }

    /**
     * Each row becomes a Contract keyed by its uppercased code. With codes "ab" and "AB" for the
     * same kco, only the row read later stays in the map.
     */
    fun getSourcesByKco(kco: Int): ArrayMap<String, Contract> {
        val arrayMap: ArrayMap<String, Contract> = ArrayMap()
        val table = "SourceOfEnquiry"
        val columns = null
        val selection = "$table.kco= ? "

        val cursor = database!!.query(table, columns, selection,
                arrayOf(kco.toString()), null, null, null)
        cursor.use {
            while(it.moveToNext()) {
                val cts = Contract(cursor)
                arrayMap[cts.code.toUpperCase()] = cts
            }
        }

        return arrayMap
    }
}
