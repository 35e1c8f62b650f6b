package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import app.data.action.Location2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Location reference rows, unique per (kco, code).
 */
public final class LocationTable extends BaseDao implements LocationDao {

    public LocationTable() {
        super(LocationDao.class, true);
    }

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
        // No _id column, unlike the other reference tables.
        database.execSQL("CREATE TABLE IF NOT EXISTS  Location\n                    (kco INTEGER NOT NULL,\n                     code TEXT NOT NULL COLLATE NOCASE,\n                     description TEXT NOT NULL COLLATE NOCASE,\n                     UNIQUE (kco  ,\n                             code));");
    }

    public void insertLocation(Location2 location) {
        Intrinsics.checkNotNullParameter(location, "location");
        SQLiteDatabase database = database;
        ContentValues values = new ContentValues();
        values.put("kco", location.kcoId);
        values.put("code", location.code);
        values.put("description", location.description);
        // A clash on (kco, code) replaces the old row, so inserting an existing code updates its
        // description. Failure is not reported.
        database.insertWithOnConflict("Location", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

}
