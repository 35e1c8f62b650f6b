/*
 * Stores development sites for each kco and user in the SQLite table Developments and reads them
 * back. createTable or dropTable must run first, because each stores the given database in the
 * inherited field that every query and write then uses. saveDevelopment updates the row matching
 * kco, user and job number, and inserts only when none matched. The read methods look up a name by
 * job, list a user's job numbers, or return a cursor of rows ordered by name.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.DevelopmentsContract;
import app.comm.data.BaseDao;
import app.data.action.Site;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

public final class DevelopmentsTable extends BaseDao implements ConsentSettingsContract {
    /**
     * Backslash is the LIKE escape in SELECTION_BY_USER_LIKE, so callers must put it before any
     * literal % or _ in their patterns.
     */
    public static final String ESCAPE_CHAR = "\\";
    public static final Companion COMPANION = new Companion(null);
    /**
     * Every selection here starts with this kco filter, so the first selection argument is always
     * the kco as a string.
     */
    public static final String BASE_SELECTION = "Developments.kco= ? ";

    public static final String SELECTION_BY_JOB = BASE_SELECTION + " AND Developments.job_num= ? ";
    /**
     * Takes four arguments in order: kco, user id, a pattern for the job number and a pattern for
     * the name. The same pattern may be passed twice to search both columns.
     */
    public static final String SELECTION_BY_USER_LIKE = BASE_SELECTION + " AND Developments.user_id= ? AND\n                                                                  (Developments.job_num LIKE ? ESCAPE '" + ESCAPE_CHAR + "' OR\n                                                                   Developments.vsi_name LIKE ? ESCAPE '" + ESCAPE_CHAR + "')";
    public static final String SELECTION_BY_USER = BASE_SELECTION + " AND Developments.user_id= ? ";
    /**
     * Matches the table's unique key (kco, user_id, job_num), so an update through it changes at
     * most one row.
     */
    public static final String SELECTION_UPDATE = SELECTION_BY_USER + " AND Developments.job_num= ?";
    /**
     * NOCASE on user_id and job_num makes the unique key and the selections match without regard
     * to case, so job "ab12" and "AB12" are the same row. updated defaults to 0 when no value is
     * given.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS  Developments\n                    (kco INTEGER NOT NULL,\n                     user_id TEXT NOT NULL COLLATE NOCASE,\n                     job_num TEXT NOT NULL COLLATE NOCASE,\n                     vsi_name TEXT NULL COLLATE NOCASE,\n                     vsi_add1 TEXT NULL,\n                     vsi_add2 TEXT NULL,\n                     vsi_add3 TEXT NULL,\n                     vsi_add4 TEXT NULL,\n                     vsi_pcode TEXT NULL,\n                     updated INTEGER NOT NULL DEFAULT 0,\n                     UNIQUE (kco  ,\n                             user_id ,\n                             job_num  ));";

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    public DevelopmentsTable() {
        super(ConsentSettingsContract.class, true);
    }

    @Override // app.comm.data.BaseDao
    public int clearForEvent(int event) {
        // Only event 3 wipes the table; any other event leaves it untouched and returns 0. The
        // where clause "1" matches every row, so the return value is the number of rows removed.
        if (event != 3) {
            return 0;
        }
        return this.database.delete("Developments", "1", null);
    }

    @Override // app.comm.data.BaseDao
    public void dropTable(SQLiteDatabase db) {
        // The handle is stored before the null check, so a call with null also clears the database
        // that the other methods use.
        this.database = db;
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS Developments");
        }
    }

    @Override // app.comm.data.BaseDao
    public void createTable(SQLiteDatabase db) {
        this.database = db;
        if (db != null) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }

    /**
     * Filters by kco and job number only, not by user, so when several users hold the same job the
     * name comes from whichever row the query yields first. Returns "" when no row matches, and
     * null when the matching row has a null vsi_name.
     */
    public String getDevelopmentName(int kco, String jobNum) {
        Cursor cursor = this.database.query("Developments", new String[]{"vsi_name"}, SELECTION_BY_JOB, new String[]{Integer.toString(kco), jobNum}, null, null, null);
        Throwable failure = null;
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex("vsi_name")) : "";
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            // closeFinally closes the cursor on both paths. If a failure is already in flight, an
            // exception from close is added to it as suppressed rather than replacing it.
            CloseableKt.closeFinally(cursor, failure);
        }
    }

    /**
     * Returns an open cursor with the DevelopmentsContract.PROJECTION columns, sorted by vsi_name.
     * The caller owns the cursor and must close it.
     */
    public Cursor getDevelopments(int kco, String userId) {
        Cursor cursor = this.database.query("Developments", DevelopmentsContract.PROJECTION, SELECTION_BY_USER, new String[]{Integer.toString(kco), userId}, null, null, "vsi_name");
        return cursor;
    }

    /**
     * Collects every job number for the kco and user into a new list, which is empty when none
     * match. The query sets no order, so the list order is not defined.
     */
    public List<String> getJobNumbers(int kco, String userId) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor cursor = this.database.query("Developments", new String[]{"job_num"}, SELECTION_BY_USER, new String[]{Integer.toString(kco), userId}, null, null, null);
        Throwable failure = null;
        try {
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(cursor.getColumnIndex("job_num")));
            }
            return arrayList;
        } catch (Throwable t) {
            failure = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(cursor, failure);
        }
    }

    /**
     * Returns true when the update changed a row or the insert produced a row id.
     * insertWithOnConflict returns -1 on failure, which is why the result is tested with > 0.
     */
    public boolean saveDevelopment(Site development) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("kco", Integer.valueOf(development.kcoCode));
        contentValues.put("user_id", development.userId);
        contentValues.put("job_num", development.jobNum);
        contentValues.put("vsi_name", development.name);
        contentValues.put("vsi_add1", development.address1);
        contentValues.put("vsi_add2", development.address2);
        contentValues.put("vsi_add3", development.address3);
        contentValues.put("vsi_add4", development.region);
        contentValues.put("vsi_pcode", development.postCode);
        // The active flag is stored in the updated column, which SQLite holds as 1 or 0.
        contentValues.put("updated", Boolean.valueOf(development.active));
        SQLiteDatabase db = this.database;
        String selection = SELECTION_UPDATE;
        // The arguments follow SELECTION_UPDATE in order: kco, user id, job number.
        String[] selectionArgs = new String[3];
        selectionArgs[0] = String.valueOf(development.kcoCode);
        selectionArgs[1] = development.userId;
        selectionArgs[2] = development.jobNum;
        // Insert only when no existing row was updated
        return db.update("Developments", contentValues, selection, selectionArgs) > 0 || this.database.insertWithOnConflict("Developments", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
}
