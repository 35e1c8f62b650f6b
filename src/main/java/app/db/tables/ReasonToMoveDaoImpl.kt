/*
 * Manages the ReasonToMove table: creating and dropping it, clearing it, upserting and deleting
 * rows keyed by kco and code, and loading all reasons for one kco. Every query method dereferences
 * the inherited database with !!, so it must be set, for example by createTable, before they run.
 */
package app.db.tables

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.collection.ArrayMap
import app.comm.data.BaseDao
import com.braletix.mobile.msales.models.ReasonToMove

class ReasonToMoveDaoImpl : BaseDao(
        ReasonToMoveDao::class.java, true), ReasonToMoveDao {

    /**
     * Keeps the handle so later calls on this DAO use the same database.
     */
    override fun createTable(database: SQLiteDatabase?) {
        this.database = database
        database?.execSQL(ReasonToMoveTable.createSql)
    }

    override fun dropTable(database: SQLiteDatabase?) {
        this.database = database
        database?.execSQL("DROP TABLE IF EXISTS ReasonToMove")
    }

    override fun clearForEvent(eventId: Int): Int {
        // Only event id 3 clears the table. A where clause of "1" matches every row, and the
        // deleted count is returned; any other id deletes nothing and returns 0.
        if(eventId == 3)
            return database!!.delete("ReasonToMove", "1", null)
        return 0
    }

    /**
     * kcoSelection takes its two arguments in the order kco, then code. If the update touches no
     * row, the values are inserted with CONFLICT_REPLACE, and the result is true only when a row
     * id above 0 comes back.
     */
    override fun upsertByCode(kco: Int, code: String, values: ContentValues?): Boolean {
        val table = "ReasonToMove"
        val count = database!!.update(table, values, ReasonToMoveTable.kcoSelection,
                arrayOf(kco.toString(), code))
        if(count > 0) {
            return true
        }

        // Nothing was updated, so the row is inserted instead.
        return database!!.insertWithOnConflict(table, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0
    }

    override fun deleteByCode(kco: Int, code: String): Boolean {
        val table = "ReasonToMove"
        val count = database!!.delete(table, ReasonToMoveTable.kcoSelection,
                arrayOf(kco.toString(), code))

        return count > 0
    }

    /**
     * Map keys are uppercased codes, so rows whose codes differ only in case share one key and the
     * last row read wins.
     */
    override fun reasonsByKco(kco: Int): ArrayMap<String, ReasonToMove> {
        val arrayMap: ArrayMap<String, ReasonToMove> = ArrayMap()
        val table = "ReasonToMove"
        val columns = null
        val selection = "$table.kco= ? "

        val cursor = database!!.query(table, columns, selection,
                arrayOf(kco.toString()), null, null, null)
        cursor.use {
            while(it.moveToNext()) {
                val cts = ReasonToMove(cursor)
                arrayMap[cts.code.toUpperCase()] = cts
            }
        }

        return arrayMap
    }
}
