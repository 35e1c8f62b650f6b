/*
 * Stores consent entries per person and category in a PersonConsent table, one row per pair.
 * savePersonConsent writes with replace-on-conflict, so saving the same category again overwrites
 * the earlier row. getConsents reads a person's entries through the ConsentJoinQueries join text.
 * createTable or dropTable assign the handle the other methods use.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import app.cache.response.PersonConsentProjection;
import app.comm.data.BaseDao;
import app.data.action.PersonConsent;

public final class PersonConsentTable extends BaseDao implements PersonConsentDao {

    public PersonConsentTable() {
        super(PersonConsentDao.class, true);
    }

    @Override
    public void deleteForPerson(long personId) {

        database.delete(
                "PersonConsent",
                " PersonConsent.personId= ? ",
                new String[]{String.valueOf(personId)});
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 deletes all rows, and the "1" clause makes delete return the count; other
        // events return 0.
        if (event == 3) {
            return database.delete(
                    "PersonConsent",
                    "1",
                    null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        String sql = "DROP TABLE IF EXISTS PersonConsent";
        database.execSQL(sql);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;

        String sql =

                "CREATE TABLE IF NOT EXISTS  PersonConsent (\n" +
                        "                     personId INTEGER NOT NULL,\n" +
                        "                     hcc_cat TEXT NOT NULL COLLATE NOCASE,\n" +
                        "                     dpc_consent TEXT NOT NULL  DEFAULT '' COLLATE NOCASE,\n" +
                        "                     dpc_source TEXT NOT NULL  DEFAULT '' COLLATE NOCASE,\n" +
                        "                     UNIQUE (personId, hcc_cat));";

        database.execSQL(sql);
    }

    @Override
    public ArrayList<PersonConsent> getConsents(long personId) {
        ArrayList<PersonConsent> personConsentItems = new ArrayList<>();

        // The join text stands in the table position with no selection clause, and the person id
        // is bound as the only argument.
        Cursor cursor = database.query(
                ConsentJoinQueries.consentJoinQuery,
                PersonConsentProjection.PROJECTION,
                null,
                new String[]{String.valueOf(personId)},
                null,
                null,
                null);

        // finally closes the cursor even if building an entry throws; no rows gives an empty list.
        try {
            while (cursor.moveToNext()) {
                personConsentItems.add(
                        new PersonConsent(personId, cursor));
            }
        } finally {
            cursor.close();
        }
        return personConsentItems;
    }

    public void savePersonConsent(@NotNull PersonConsent personConsent) {

        ContentValues values = new ContentValues();
        values.put("personId", personConsent.personId);
        values.put("hcc_cat", personConsent.category);
        values.put("dpc_consent", personConsent.consent);
        values.put("dpc_source", personConsent.source);

        // With UNIQUE (personId, hcc_cat), an existing row for the pair is deleted and the new row
        // inserted in its place.
        database.insertWithOnConflict(
                "PersonConsent",
                null,
                values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
