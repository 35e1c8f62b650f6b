/*
 * Stores caption definitions, one per (kco, scp code, index), in a Caption table. saveCaption
 * updates the row with that key or, if none exists, inserts one, and reports whether either step
 * stored it. createTable or dropTable assign the handle that the save uses, and clearForEvent
 * empties the table on event 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import app.comm.data.BaseDao;
import app.data.action.Caption;

public final class CaptionTable extends BaseDao
        implements CaptionContract {

    public CaptionTable() {
        super(CaptionContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        if (event == 3) {
            return database.delete("Caption", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        String sql = "DROP TABLE IF EXISTS Caption";
        database.execSQL(sql);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;

        // UNIQUE (kco, scp_code, caption_index) is the key saveCaption matches on; label and
        // retired are the columns the CaptionData join filters on.
        String sql =

                "CREATE TABLE IF NOT EXISTS  Caption\n" +
                        "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "                     kco INTEGER NOT NULL,\n" +
                        "                     scp_code INTEGER NOT NULL,\n" +
                        "                     caption_index INTEGER NOT NULL,\n" +
                        "                     label TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     type TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     retired INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     caption_values TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     description TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     UNIQUE (kco, scp_code, caption_index));";

        database.execSQL(sql);
    }

    public boolean saveCaption(@NotNull Caption caption) {

        ContentValues values = new ContentValues();
        values.put("kco", caption.kco);
        values.put("scp_code", caption.code);
        values.put("caption_index", caption.index);
        values.put("label", caption.label);
        // The type is stored through its code field, not as the type object itself.
        values.put("type", caption.type.code);
        values.put("retired", caption.retired);
        values.put("caption_values", caption.values);
        values.put("description", caption.description);

        int rowsUpdated = database.update(
                "Caption",
                values,
                "kco=? AND " +
                        "scp_code=? AND " +
                        "caption_index=?",
                new String[]{
                        String.valueOf(caption.kco),
                        String.valueOf(caption.code),
                        String.valueOf(caption.index)});

        // Returns true as soon as the update touches a row; otherwise the insert's row id must be
        // positive, and -1 means the insert failed.
        if (rowsUpdated > 0) {
            return true;
        } else {
            long rowId = database.insertWithOnConflict(
                    "Caption",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            return rowId > 0L;
        }
    }


}
