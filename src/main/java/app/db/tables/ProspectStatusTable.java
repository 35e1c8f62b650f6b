/*
 * Stores prospect statuses per kco as SQLite rows with a case-insensitive code and a description.
 * The database field comes from createTable or dropTable and must be set before other calls.
 * upsertByCode and deleteByCode work on one (kco, code) row, and clearForEvent empties the table.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import kotlin.jvm.internal.Intrinsics;

public final class ProspectStatusTable extends BaseDao implements ProspectStatusDao {

    public static final String createSql = "CREATE TABLE IF NOT EXISTS  ProspectStatus\n                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n                     kco INTEGER NOT NULL,\n                     code TEXT NOT NULL COLLATE NOCASE,\n                     desc TEXT NOT NULL COLLATE NOCASE,\n                     UNIQUE (kco  ,\n                             code));";

    /**
     * The placeholders are filled with kco, then code.
     */
    public static final String keySelection = "ProspectStatus.kco= ? " + " AND ProspectStatus.code= ?";

    public ProspectStatusTable() {
        super(ProspectStatusDao.class, true);
    }

    /**
     * Deletes every row for event 3 and returns that count; other events leave the table alone and
     * return 0.
     */
    @Override
    public int clearForEvent(int eventId) {
        // event 3 deletes all rows
        return eventId == 3 ? database.delete("ProspectStatus", "1", null) : 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        // Assigned before the null check, so a null db also replaces the stored handle.
        database = db;
        if (database != null)
            database.execSQL("DROP TABLE IF EXISTS ProspectStatus");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        database = db;
        if (database != null)
            database.execSQL(createSql);
    }

    @Override
    public boolean deleteByCode(int kco, String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        return database.delete("ProspectStatus", keySelection, new String[]{
                String.valueOf(kco),
                code
        }) > 0;
    }

    @Override
    public boolean upsertByCode(int kco, String code, ContentValues values) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Updates first and inserts with CONFLICT_REPLACE only when no row matched. values must
        // carry kco, code and desc, because the arguments only pick the row. Returns true when
        // either step touched a row.
        return database.update("ProspectStatus", values, keySelection, new String[]{
                String.valueOf(kco),
                code
        }) > 0
                || database.insertWithOnConflict("ProspectStatus", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE)
                > 0;
    }
}
