/*
 * Defines the UserDevelopment table, which links a kco and user to job numbers, together with
 * create, drop and clear operations and a shared selection string. createTable or dropTable stores
 * the database that clearForEvent later deletes from, and event 3 empties the table.
 */
package app.db.tables;

import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;

public final class UserDevelopmentTable extends BaseDao implements UserDevelopmentSchema {
    /**
     * Takes kco and then user id as arguments. user_id has no NOCASE in this table, so it matches
     * case-sensitively under SQLite's default collation.
     */
    public static final String SELECTION_BY_USER_KCO = "UserDevelopment.kco= ? " + " AND UserDevelopment.user_id= ? ";

    /**
     * job_num uses NOCASE, so the unique key treats job numbers that differ only in case as the
     * same.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS  UserDevelopment\n                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n                     kco INTEGER NOT NULL,\n                     user_id TEXT NOT NULL,\n                     job_num TEXT NOT NULL COLLATE NOCASE,\n                     vsi_name TEXT NULL,\n                     UNIQUE (kco  ,\n                             user_id ,\n                             job_num  ));";

    public UserDevelopmentTable() {
        super(UserDevelopmentSchema.class, true);
    }

    @Override // app.comm.data.BaseDao
    public int clearForEvent(int event) {
        if (event != 3) {
            return 0;
        }
        return this.database.delete("UserDevelopment", "1", null);
    }

    @Override // app.comm.data.BaseDao
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS UserDevelopment");
        }
    }

    @Override // app.comm.data.BaseDao
    public void createTable(SQLiteDatabase db) {
        this.database = db;
        if (db != null) {
            db.execSQL(CREATE_TABLE_SQL);
        }
    }
}
