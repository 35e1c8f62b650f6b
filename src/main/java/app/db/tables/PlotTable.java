/*
 * Stores plots in the Plot table, one row for each combination of kco, job number, phase and code,
 * with name, sales status and address text. createTable or dropTable records the database that the
 * deletes, saves and clears use. savePlot replaces the row that shares the four-part key, and
 * deletePlot removes it.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.data.action.Plot;
import kotlin.jvm.internal.Intrinsics;

public final class PlotTable extends BaseDao implements PlotContract {
    public PlotTable() {
        super(PlotContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 deletes, and the method returns the number of rows the "1" filter removed.
        if (event == 3) {
            return database.delete("Plot", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS Plot");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        StringBuilder sql = new StringBuilder();
        // Every column is NOT NULL with no default, so each Plot field that savePlot writes must
        // be non-null.
        sql = sql.append("CREATE TABLE IF NOT EXISTS  ").append("Plot").append(" (\n");
        sql = sql.append("                     kco INTEGER NOT NULL,\n");
        sql = sql.append("                     job_num TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     phase TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     code TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     name TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     salesStatusDescription TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     address1 TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     address2 TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     address3 TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     address4 TEXT NOT NULL COLLATE NOCASE,\n");
        sql = sql.append("                     postCode TEXT NOT NULL COLLATE NOCASE,\n");
        // This key drives the REPLACE in savePlot. Under NOCASE, text parts that differ only in
        // case count as equal.
        sql = sql.append("                     UNIQUE (kco, job_num,\n");
        sql = sql.append("                     phase, code));");
        db.execSQL(sql.toString());
    }

    public final void deletePlot(int kco, String jobNum, String phase, String code) {
        Intrinsics.checkNotNullParameter(jobNum, "jobNum");
        Intrinsics.checkNotNullParameter(phase, "phase");
        Intrinsics.checkNotNullParameter(code, "code");
        // kco is bound as text but compared under the column's INTEGER affinity, so numeric
        // matching holds. Deleting an absent key changes nothing and reports nothing.
        this.database
            .delete("Plot", "kco=? AND\n                                    job_num=? AND\n                                    phase=? AND\n                                    code=?", new String[]{String.valueOf(kco), jobNum, phase, code});
    }

    public final void savePlot(Plot plot) {
        Intrinsics.checkNotNullParameter(plot, "plot");
        SQLiteDatabase db = this.database;
        ContentValues cv = new ContentValues();
        // The object's field names differ from the column names. This mapping and the key columns
        // in deletePlot must stay in step.
        cv.put("kco", plot.kco);
        cv.put("job_num", plot.jobNumber);
        cv.put("phase", plot.jphPhase);
        cv.put("code", plot.vwbCode);
        cv.put("name", plot.vudName);
        cv.put("salesStatusDescription", plot.salesStatusDesc);
        cv.put("address1", plot.address1);
        cv.put("address2", plot.address2);
        cv.put("address3", plot.address3);
        cv.put("address4", plot.address4);
        cv.put("postCode", plot.pcode);
        // REPLACE deletes the row with the same key before inserting. A null in any column aborts
        // with a constraint error instead.
        db.insertWithOnConflict("Plot", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
