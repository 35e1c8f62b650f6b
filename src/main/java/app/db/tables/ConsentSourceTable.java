/*
 * Keeps the ConsentSource table of case-insensitive unique codes with descriptions. createTable or
 * dropTable stores the database that saves, deletes and clears then use, so one of them must run
 * first. saveConsentSource updates by code and falls back to an insert, and deleteConsentSource
 * removes a row by code.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.data.action.ConsentSource;
import kotlin.jvm.internal.Intrinsics;

/**
 * {@link BaseDao} for the ConsentSource table.
 *
 */
public final class ConsentSourceTable extends BaseDao implements ConsentSourceContract {

    public ConsentSourceTable() {
        super(ConsentSourceContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 clears the table. The "1" filter deletes every row, and the method returns
        // how many were removed.
        if (event == 3) {
            return database.delete("ConsentSource", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS ConsentSource");
        }
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;

        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS  ConsentSource\n" +
                    "                    (code TEXT PRIMARY KEY NOT NULL COLLATE NOCASE,\n" +
                    "                     desc TEXT NOT NULL COLLATE NOCASE);");
        }
    }

    /**
     * Save a {@link ConsentSource} into the table.
     * @param consentSource ConsentSource to be saved.
     * @return true if the row was updated or inserted, false otherwise.
     */
    public final boolean saveConsentSource(ConsentSource consentSource) {
        Intrinsics.checkNotNullParameter(consentSource, "consentSource");
        SQLiteDatabase internal = database;
        ContentValues content = new ContentValues();
        content.put("code", consentSource.code);
        content.put("desc", consentSource.description);
        // Matches under the NOCASE collation of code, so a code that differs only in case updates
        // the existing row.
        if ((long) internal.update("ConsentSource", content, "ConsentSource.code= ?", new String[]{consentSource.code}) > 0) {
            return true;
        } else {
            // No row matched, so the same two columns are inserted with REPLACE. A failed insert
            // returns row id -1, which gives false.
            SQLiteDatabase d = database;
            ContentValues c = new ContentValues();
            c.put("code", consentSource.code);
            c.put("desc", consentSource.description);
            return d.insertWithOnConflict("ConsentSource", null, c, SQLiteDatabase.CONFLICT_REPLACE) > 0;
        }
    }

    /**
     * @return true if the source with this code was deleted.
     */
    public final boolean deleteConsentSource(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        // Code matching here is also case-insensitive, because of the column's collation.
        return database.delete("ConsentSource", "ConsentSource.code= ?", new String[]{code}) > 0;
    }
}
