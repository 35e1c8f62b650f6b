/*
 * Stores default field values in the DefaultValue table, one value for each combination of kco,
 * user, table name and field. createTable or dropTable records the database that the other methods
 * use. Saving replaces any row that has the same four-part key, and deleting removes the row by
 * that key.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.data.action.DefaultValue;
import kotlin.jvm.internal.Intrinsics;

public final class DefaultValueTable2 extends BaseDao implements DefaultValueContract {
    public DefaultValueTable2() {
        super(DefaultValueContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 deletes. The "1" filter removes every row, and the method returns the
        // count.
        if (event == 3) {
            return database.delete("DefaultValue", "1", null);
        }
        return 0;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        StringBuilder sql = new StringBuilder();
        sql = sql.append("CREATE TABLE IF NOT EXISTS  ").append("DefaultValue").append('\n');
        sql = sql.append("                    (kco INTEGER NOT NULL,\n");
        sql = sql.append("                     user_id TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     tableName TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     field TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     value TEXT NOT NULL COLLATE NOCASE,\n");
        // This four-column key is what makes the REPLACE in saveDefaultValue overwrite a row
        // instead of adding a duplicate. Under NOCASE, key parts that differ only in case count as
        // the same.
        sql = sql.append("                     UNIQUE (kco  ,\n");
        sql = sql.append("                             user_id,\n");
        sql = sql.append("                             tableName,\n");
        sql = sql.append("                             field));");
        db.execSQL(sql.toString());
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS DefaultValue");
    }

    public final void deleteDefaultValue(DefaultValue defaultValue) {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        // kco is bound as text, but SQLite applies the INTEGER affinity of the column before
        // comparing, so it still matches. The table part must be the same name() string that
        // saveDefaultValue stored.
        this.database
            .delete("DefaultValue", "kco=? AND\n           user_id=? AND\n           tableName=? AND\n           field=?", new String[]{String.valueOf(defaultValue.kco), defaultValue.userId, defaultValue.table.name(), defaultValue.field});
    }

    public final void saveDefaultValue(DefaultValue defaultValue) {
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        SQLiteDatabase db = this.database;
        ContentValues cv = new ContentValues();
        cv.put("kco", defaultValue.kco);
        cv.put("user_id", defaultValue.userId);
        cv.put("tableName", defaultValue.table.name());
        cv.put("field", defaultValue.field);
        cv.put("value", defaultValue.value);
        // Every column is NOT NULL and has no default. A null field therefore makes REPLACE fall
        // back to ABORT, and the insert fails with a constraint error.
        db.insertWithOnConflict("DefaultValue", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
