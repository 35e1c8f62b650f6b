/*
 * Records links between a prospect id and a kco plus job number, one SQLite row per distinct
 * triple. createTable or dropTable sets the database field the link methods use. hasLink counts
 * matches, saveLink adds a link if it is not already there, deleteLink removes it, and
 * clearForEvent drops every link for event 3. All three link methods match on the full triple,
 * with job_num compared ignoring case.
 */
package app.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import app.data.action.ProspectJob;
import kotlin.jvm.internal.Intrinsics;

public final class ProspectToDevelopmentTable extends BaseDao implements ProspectToDevelopmentDao {

    public ProspectToDevelopmentTable(Context context) {
        super(ProspectToDevelopmentDao.class, true);
        // The context is only checked for null; it is not kept.
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * Deletes all links for event 3 and returns how many; any other event returns 0.
     */
    @Override
    public int clearForEvent(int eventId) {
        // event 3 deletes all rows
        return eventId == 3 ?
                database.delete("ProspectToDevelopment", "1", null) : 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        // Unlike createTable, this rejects a null database up front.
        Intrinsics.checkNotNullParameter(db, "db");
        database = db;
        database.execSQL("DROP TABLE IF EXISTS ProspectToDevelopment");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        database = db;
        if (database != null) {
            database.execSQL("CREATE TABLE IF NOT EXISTS  ProspectToDevelopment\n                    (prospect_id INTEGER NOT NULL,\n                     kco INTEGER NOT NULL,\n                     job_num TEXT NOT NULL COLLATE NOCASE,\n                     UNIQUE (prospect_id, kco, job_num ));");
        }
    }

    /**
     * Counts rows matching the triple; the UNIQUE constraint keeps that at 0 or 1, so the result
     * tells whether the link exists.
     */
    public boolean hasLink(int kco, String jobNum, long prospectId) {
        Intrinsics.checkNotNullParameter(jobNum, "jobNum");
        return DatabaseUtils.queryNumEntries(database, "ProspectToDevelopment",
                "ProspectToDevelopment.prospect_id= ? AND ProspectToDevelopment.kco= ? AND\n                              ProspectToDevelopment.job_num= ?",
                new String[]{
                        String.valueOf(prospectId),
                        String.valueOf(kco),
                        jobNum
                }) > 0;
    }

    public boolean deleteLink(ProspectJob prospectToDevelopment) {
        Intrinsics.checkNotNullParameter(prospectToDevelopment, "prospectToDevelopment");
        // True only when a row with this prospect id, kco and job number was removed.
        return database.delete("ProspectToDevelopment",
                "ProspectToDevelopment.prospect_id= ? AND ProspectToDevelopment.kco= ? AND\n                              ProspectToDevelopment.job_num= ?",
                new String[]{
                        String.valueOf(prospectToDevelopment.prospectId),
                        String.valueOf(prospectToDevelopment.kco),
                        prospectToDevelopment.jobNum
                }) > 0;
    }

    public boolean saveLink(ProspectJob prospectToDevelopment) {
        Intrinsics.checkNotNullParameter(prospectToDevelopment, "prospectToDevelopment");
        ContentValues values = new ContentValues();
        values.put("prospect_id", prospectToDevelopment.prospectId);
        values.put("kco", prospectToDevelopment.kco);
        values.put("job_num", prospectToDevelopment.jobNum);
        // The update sets the same three columns its where clause matches, so an existing link is
        // rewritten unchanged and true is returned; only a missing link falls through to the
        // insert. E.g. saving prospect 12, kco 1, job A7 twice inserts once, and the second call
        // matches one row and adds nothing.
        return database.update("ProspectToDevelopment", values,
                "ProspectToDevelopment.prospect_id= ? AND ProspectToDevelopment.kco= ? AND\n                              ProspectToDevelopment.job_num= ?",
                new String[]{
                String.valueOf(prospectToDevelopment.prospectId),
                String.valueOf(prospectToDevelopment.kco),
                prospectToDevelopment.jobNum
        }) > 0
                || database.insertWithOnConflict("ProspectToDevelopment", null, values,
                SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
}
