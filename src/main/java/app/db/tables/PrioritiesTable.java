/*
 * Holds code and description pairs in the Priorities table. createTable or dropTable sets the
 * database that the other methods use. insertPriorities writes a list row by row, and
 * clearForEvent empties the table on events 2 and 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.data.action.Priority;

import java.util.List;

public final class PrioritiesTable extends BaseDao implements PrioritiesSchema {
    public PrioritiesTable() {
        super(PrioritiesSchema.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Events 2 and 3 both empty the table; any other event returns 0 and deletes nothing.
        if (event != 2 && event != 3) {
            return 0;
        }
        return this.database.delete("Priorities", "1", null);
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS Priorities");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;
        // code is UNIQUE with NOCASE, so "high" and "HIGH" collide, and the replace in
        // insertPriorities keeps the later one.
        db.execSQL("CREATE TABLE IF NOT EXISTS  Priorities\n                    (code  TEXT UNIQUE NOT NULL DEFAULT '' COLLATE NOCASE,\n                     description  TEXT NOT NULL DEFAULT '' COLLATE NOCASE);");
    }

    /**
     * Each row is inserted separately with no transaction here. Conflict mode replace drops an
     * existing row with the same code, so a later duplicate in the list wins.
     */
    public void insertPriorities(List<Priority> priorities) {
        for (Priority priority : priorities) {
            SQLiteDatabase db = this.database;
            ContentValues contentValues = new ContentValues();
            contentValues.put("code", priority.code);
            contentValues.put("description", priority.description);
            db.insertWithOnConflict("Priorities", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
