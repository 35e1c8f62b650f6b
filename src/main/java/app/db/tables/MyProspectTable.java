/*
 * Creates and drops a MyProspect table that links a user of a kco to prospect internal references,
 * one row per triple. Both schema methods store the given handle but skip the SQL when it is null.
 * The selection strings let callers match rows by kco and user, optionally narrowed by ppp_intref.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;

public final class MyProspectTable extends BaseDao implements MyProspectContract {

    public static final String selectionByKcoUser =
            "MyProspect.kco= ? " + " AND MyProspect.user_id= ?";

    /**
     * Builds on selectionByKcoUser, so arguments bind in the order kco, user_id, ppp_intref.
     */
    public static final String selectionByKcoUserIntref =
            selectionByKcoUser +
                    " AND MyProspect.ppp_intref= ?";

    public MyProspectTable() {
        super(MyProspectContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        if (event == 3) {
            return database.delete("MyProspect", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        if (database != null) {
            String sql = "DROP TABLE IF EXISTS MyProspect";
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

    /**
     * user_id uses NOCASE, so the unique triple treats user ids that differ only in case as the
     * same.
     */
    public static final String createSql =
            "CREATE TABLE IF NOT EXISTS  MyProspect\n" +
                    "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                     kco INTEGER NOT NULL,\n" +
                    "                     user_id TEXT NOT NULL COLLATE NOCASE,\n" +
                    "                     ppp_intref INTEGER NOT NULL,\n" +
                    "                     UNIQUE (kco  ,\n" +
                    "                             user_id,\n" +
                    "                             ppp_intref ));";
}
