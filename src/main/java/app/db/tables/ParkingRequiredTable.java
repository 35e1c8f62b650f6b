/*
 * Manages a ParkingRequired table of code and description entries for each kco. deleteByCode and
 * upsertByCode both find rows through the shared selection, binding kco and then code. The upsert
 * updates the matching row with the caller's values and inserts them only when no row matched.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import app.comm.data.BaseDao;

public final class ParkingRequiredTable extends BaseDao implements ParkingRequiredContract {

    /**
     * code is a NOCASE column, so this code match ignores case.
     */
    public static final String selection = "ParkingRequired.kco= ? " + " AND ParkingRequired.code= ?";

    public ParkingRequiredTable() {
        super(ParkingRequiredContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        if (event == 3) {
            return database.delete("ParkingRequired", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        if (database != null) {
            String sql = "DROP TABLE IF EXISTS ParkingRequired";
            database.execSQL(sql);
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;
        if (database != null) {
            database.execSQL(createSql);
        }
    }

    @Override
    public boolean deleteByCode(int kco, @NotNull String code) {
        int rows = database.delete("ParkingRequired",
                selection,
                new String[]{String.valueOf(kco), code});
        return rows > 0;
    }

    @Override
    public boolean upsertByCode(int kco, @NotNull String code,
                                ContentValues values) {

        // An update changes only the columns present in values. An insert needs kco, code and desc
        // in values, because all three are NOT NULL with no default.
        int rowsUpdated = database.update(
                "ParkingRequired",
                values,
                selection,
                new String[]{String.valueOf(kco), code});

        if (rowsUpdated > 0) {
            return true;
        } else {
            // CONFLICT_REPLACE replaces a row that clashes on (kco, code) instead of failing; a
            // row id of -1 means the insert failed and gives false.
            long rowId = database.insertWithOnConflict(
                    "ParkingRequired",
                    null,
                    values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            return rowId > 0L;
        }
    }

    public static final String createSql =
            "CREATE TABLE IF NOT EXISTS  ParkingRequired\n" +
                    "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                     kco INTEGER NOT NULL,\n" +
                    "                     code TEXT NOT NULL COLLATE NOCASE,\n" +
                    "                     desc TEXT NOT NULL COLLATE NOCASE,\n" +
                    "                     UNIQUE (kco  ,\n" +
                    "                             code));";
}
