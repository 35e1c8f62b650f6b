/*
 * Holds location descriptions per kco and code in a SQLite table without an _id column. Unlike the
 * sibling tables, createTable and dropTable here reject a null database. insertLocation writes or
 * replaces one row, deleteLocation removes one by key, and clearForEvent empties the table for
 * event 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import app.data.action.Location;
import kotlin.jvm.internal.Intrinsics;

public final class LocationTable extends BaseDao implements LocationDao {

    public LocationTable() {
        super(LocationDao.class, true);
    }

    /**
     * Deletes all rows only for event 3 and returns the count; otherwise it returns 0 and leaves
     * the table as is.
     */
    @Override
    public int clearForEvent(int eventId) {
        // event 3 deletes all rows
        return eventId == 3 ? database.delete("Location", "1", null) : 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        database = db;
        database.execSQL("DROP TABLE IF EXISTS Location");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        database = db;
        // kco and code form the unique key, with code case-insensitive, so ab and AB are the same
        // location.
        database.execSQL("CREATE TABLE IF NOT EXISTS  Location\n                    (kco INTEGER NOT NULL,\n                     code TEXT NOT NULL COLLATE NOCASE,\n                     description TEXT NOT NULL COLLATE NOCASE,\n                     UNIQUE (kco  ,\n                             code));");
    }

    public void insertLocation(Location location) {
        Intrinsics.checkNotNullParameter(location, "location");
        SQLiteDatabase database = this.database;
        ContentValues values = new ContentValues();
        values.put("kco", location.kcoId);
        values.put("code", location.code);
        values.put("description", location.description);
        // CONFLICT_REPLACE makes a second insert with the same kco and code replace the earlier
        // row, e.g. a new description for an existing code; the result is not checked.
        database.insertWithOnConflict("Location", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Deletes the location with this kco and code, the table's unique key; the description is not
     * part of the key and is not compared.
     */
    public void deleteLocation(int kco, String code, String description) {
        Intrinsics.checkNotNullParameter(code, "code");
        database.delete("Location", "kco=? AND code=?", new String[]{String.valueOf(kco), code});
    }
}
