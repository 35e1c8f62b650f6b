/*
 * Keeps level-of-interest rows per kco in SQLite, each with a case-insensitive code, a description
 * and an optional color. createTable or dropTable sets the database field that every other method
 * uses. Rows are written one at a time by upsertByCode, read per kco by queryByKco, and removed
 * singly or, for event 3, all together.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import kotlin.jvm.internal.Intrinsics;

public final class LevelOfInterestTable extends BaseDao implements LevelOfInterestDao {

    /**
     * color is the only nullable column; kco and code together are unique, with code compared
     * ignoring case.
     */
    public static final String createSql = "CREATE TABLE IF NOT EXISTS  LevelOfInterest\n                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n                     kco INTEGER NOT NULL,\n                     code TEXT NOT NULL COLLATE NOCASE,\n                     desc TEXT NOT NULL COLLATE NOCASE,\n                     color TEXT NULL COLLATE NOCASE,\n                     UNIQUE (kco  ,\n                             code));";

    public static final String keySelection = "LevelOfInterest.kco= ? " + " AND LevelOfInterest.code= ?";

    public LevelOfInterestTable() {
        super(LevelOfInterestDao.class, true);
    }

    /**
     * Event 3 deletes every row and returns how many went; other events return 0.
     */
    @Override
    public int clearForEvent(int eventId) {
        // event 3 deletes all rows
        return eventId == 3 ? database.delete("LevelOfInterest", "1", null) : 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        database = db;
        if (database != null)
            database.execSQL("DROP TABLE IF EXISTS LevelOfInterest");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        database = db;
        if (database != null)
            database.execSQL(createSql);
    }

    /**
     * Returns all columns of every row for the kco, in no set order; the caller owns the cursor
     * and must close it.
     */
    public final Cursor queryByKco(int kco) {
        return database.query("LevelOfInterest", null, "LevelOfInterest.kco= ? ",
                new String[]{String.valueOf(kco)}, null, null, null);
    }

    @Override
    public boolean deleteByCode(int kco, String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        return database.delete("LevelOfInterest", keySelection, new String[]{
                String.valueOf(kco),
                code
        }) > 0;
    }

    @Override
    public boolean upsertByCode(int kco, String code, ContentValues values) {
        Intrinsics.checkNotNullParameter(code, "code");
        // An update that changes a row wins; otherwise values is inserted with CONFLICT_REPLACE,
        // so values must hold kco, code and desc itself.
        return database.update("LevelOfInterest", values, keySelection, new String[]{
                String.valueOf(kco),
                code
        }) > 0
                || database.insertWithOnConflict("LevelOfInterest", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE)
                > 0;
    }
}
