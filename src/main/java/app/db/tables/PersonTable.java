/*
 * Manages the Persons table, where each row ties a person to a prospect through prospect_id and to
 * a reference value through ppp_intref. createTable or dropTable stores the database that every
 * other method uses, and createTable also adds an index on prospect_id for the per-prospect
 * queries. savePerson upserts inside a transaction: it matches by row id first, then by prospect
 * and reference, and otherwise inserts. The by-prospect delete and read use the PersonConsentDao
 * fetched from the inherited locator, either to remove each person's consents or to attach them.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.PersonsContract;
import app.comm.data.BaseDao;
import kotlin.io.CloseableKt;
import app.data.action.Person;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PersonTable extends BaseDao implements PersonDao {
    public static final String prospectWhere = " Persons.prospect_id= ? ";
    /**
     * Binds two arguments, the prospect id first and the reference second.
     */
    public static final String prospectIntrefWhere = ' ' + prospectWhere + " AND  Persons.ppp_intref= ?";
    public static final String personIdWhere = "Persons._id= ? ";

    /**
     * Indexes prospect_id, which every prospectWhere query filters on.
     */
    public final String prospectIndexSql = "CREATE INDEX IF NOT EXISTS\n            prospect_id_index ON Persons\n            (prospect_id  ) ";

    /**
     * Text columns default to empty strings, and prospect_id and ppp_intref default to -1. That is
     * the same value savePerson and findPersonId use to mean none.
     */
    public static final String createTableSql =
        "CREATE TABLE IF NOT EXISTS  Persons\n                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
            "                     prospect_id INTEGER NOT NULL DEFAULT -1,\n" +
            "                     ppp_intref INTEGER NOT NULL DEFAULT  -1,\n" +
            "                     hsp_first INTEGER DEFAULT 0 ,\n" +
            "                     hsp_maincont INTEGER DEFAULT 0 ,\n" +
            "                     ppp_title TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_fname TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_sname TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_add__1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_add__2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_add__3 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_add__4 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_pcode TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_email TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_mphone TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_hphone TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_wphone TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_conmeth TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     ppp_noemail INTEGER DEFAULT 0 ,\n" +
            "                     ppp_nomail INTEGER DEFAULT 0 ,\n" +
            "                     ppp_nosms INTEGER DEFAULT 0 ,\n" +
            "                     ppp_consent  TEXT NOT NULL DEFAULT '' COLLATE NOCASE );";

    public PersonTable() {
        super(PersonDao.class, true);
    }

    @Override
    public void dropTable(final SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS Persons");
    }

    @Override
    public int clearForEvent(int event) {
        if (event == 3) {
            return database.delete("Persons", "1", null);
        }
        return 0;
    }

    @Override
    public void createTable(final SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL(createTableSql);
        // The index statement needs the table to exist, so it must run after createTableSql.
        db.execSQL(this.prospectIndexSql);
    }

    @Override
    public long savePerson(app.data.action.Person person, long prospectId) {
        Intrinsics.checkNotNullParameter(person, "person");
        ContentValues cv = new ContentValues();
        // -1 means the person has no row id yet, so only a known id is written into _id.
        if (person.personId != -1L) {
            cv.put("_id", person.personId);
        }
        cv.put("prospect_id", person.prospectId);
        cv.put("ppp_intref", person.reference);
        cv.put("hsp_first", person.hspFirst);
        cv.put("hsp_maincont", person.mainContact);
        cv.put("ppp_title", person.title);
        cv.put("ppp_fname", person.firstName);
        cv.put("ppp_sname", person.lastName);
        cv.put("ppp_add__1", person.address1);
        cv.put("ppp_add__2", person.address2);
        cv.put("ppp_add__3", person.address3);
        cv.put("ppp_add__4", person.address4);
        cv.put("ppp_pcode", person.postCode);
        cv.put("ppp_email", person.email);
        cv.put("ppp_mphone", person.mPhone);
        cv.put("ppp_hphone", person.hPhone);
        cv.put("ppp_wphone", person.wPhone);
        cv.put("ppp_conmeth", person.contactMeth);
        cv.put("ppp_nomail", person.noMail);
        cv.put("ppp_noemail", person.noEmail);
        cv.put("ppp_nosms", person.noSms);
        cv.put("ppp_consent", person.conSentComment);
        // A prospectId argument other than -1 overrides the person's own prospect_id in the stored
        // values.
        if (prospectId != -1L) {
            cv.put("prospect_id", prospectId);
        }
        // The chosen write and setTransactionSuccessful commit together. If an exception comes
        // before that call, endTransaction in finally rolls the write back.
        this.database.beginTransaction();

        long result;
        try {
            // Known row id: the row is updated and the given id is returned, whatever number of
            // rows the update touched.
            if (person.personId != -1L) {
                this.database.update("Persons", cv, personIdWhere, new String[]{String.valueOf(person.personId)});
                this.database.setTransactionSuccessful();
                result = person.personId;
            } else if (person.reference == -1L || this.database
                .update("Persons", cv, prospectIntrefWhere, new String[]{String.valueOf(person.prospectId), String.valueOf(person.reference)}) <= 0) {
                // Reached when the person has no reference, or when no row with this prospect and
                // reference exists. The update in the condition runs only when the reference is
                // not -1. Returns the new row id, or -1 on error.
                result = this.database.insertWithOnConflict("Persons", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                this.database.setTransactionSuccessful();
            } else {
                // The update matched, so the id is looked up by reference. This happens inside the
                // same transaction, so the update is visible. Example: personId -1, prospect 7 and
                // reference 42 with a stored row (7, 42) updates that row and returns its _id.
                this.database.setTransactionSuccessful();
                result = findPersonId(person.reference);
            }
        } finally {

            this.database.endTransaction();
        }

        return result;
    }

    /**
     * Returns the _id of the first row whose ppp_intref equals the reference, searching across all
     * prospects, or -1 when there is none.
     */
    public final long findPersonId(long reference) {
        final SQLiteDatabase database = this.database;

        Cursor cursor =
                database.query("Persons", new String[]{"_id"}, " Persons.ppp_intref= ?", new String[]{String.valueOf(reference)}, null, null, null);
        Intrinsics.checkNotNullExpressionValue(cursor, "database.query(TABLE_NAM\u2026ing()), null, null, null)");
        Closeable closeable = (Closeable)cursor;
        Throwable error = null;

        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex("_id"));
            }
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {

            // Closes the cursor even when the method returns early from inside the try.
            CloseableKt.closeFinally(closeable,error);
        }

        return -1L;
    }

    /**
     * Reads the person ids first and deletes their consent rows before the persons, because those
     * ids can no longer be found once the person rows are gone. Returns true when at least one
     * person row was deleted.
     */
    public boolean deleteByProspect(long prospectId) {
        // Fetches the consent DAO by its interface. The null check fails at once if the lookup
        // returns null.
        Object dao = locator.get(PersonConsentDao.class);
        Intrinsics.checkNotNullExpressionValue(dao, "getDAOImplementation(PersonConsentDAO::class.java)");
        PersonConsentDao personConsentDao = (PersonConsentDao)dao;
        ArrayList personsIds = new ArrayList();
        SQLiteDatabase db = this.database;
        Cursor cursor =
            db.query("Persons",new String[]{"Persons._id"},prospectWhere,new String[]{String.valueOf(prospectId)},null,null,null);
        Intrinsics.checkNotNullExpressionValue(cursor, "database.query(TABLE_NAM\u2026ing()), null, null, null)");
        Closeable closeable = (Closeable)cursor;
        Throwable error = (Throwable)null;

        try {
            while(cursor.moveToNext()) {
                personsIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
            }
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(closeable, error);
        }


        Iterator iterator = ((Iterable)personsIds).iterator();

        while(iterator.hasNext()) {
            long pId = (Long)iterator.next();
            personConsentDao.deleteForPerson(pId);
        }


        // For a prospect with no persons, the consent loop runs zero times and this returns false.
        return  database.delete("Persons", prospectWhere, new String[]{String.valueOf(prospectId)}) > 0;
    }

    /**
     * Reads every person of the prospect and fills each one's personConsents from
     * PersonConsentDao, running one consent query per person. No order is requested.
     */
    public ArrayList<Person> getPersonsByProspect(long id) {
        Object dao = locator.get(PersonConsentDao.class);
            Intrinsics.checkNotNullExpressionValue(dao, "getDAOImplementation(PersonConsentDAO::class.java)");
        PersonConsentDao dao1 = PersonConsentDao.class.cast(dao);
        ArrayList<Person> persons = new ArrayList<>();
        Cursor cursor =
            database.query("Persons", PersonsContract.PROJECTION, prospectWhere, new String[]{String.valueOf(id)},
                null, null, null);
        Intrinsics.checkNotNullExpressionValue(cursor, "database.query(TABLE_NAM\u2026ing()), null, null, null)");
        Closeable closeable = (Closeable)cursor;
        Throwable error = (Throwable)null;

        try {
            while(cursor.moveToNext()) {
                Person person = new Person(cursor);
                person.personConsents.addAll(dao1.getConsents(person.personId));
                persons.add(person);
            }
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {

            CloseableKt.closeFinally(closeable, error);
        }

        return persons;
    }

    /**
     * Lists ppp_intref for each person of the prospect, keeping duplicates and including -1 for
     * any row saved without a reference.
     */
    @Override
    public List<Long> getIntrefsByProspect(long prospectId) {
        ArrayList<Long> prospectIntrefs = new ArrayList<>();
        Cursor cursor = database.query("Persons",new String[]{
                    "Persons.ppp_intref"},prospectWhere, new String[]{String.valueOf(prospectId)},null,null,null);
            Intrinsics.checkNotNullExpressionValue(cursor, "database.query(TABLE_NAM\u2026ing()), null, null, null)");
        Closeable closeable = (Closeable)cursor;
        Throwable error = null;

        try {
            while(cursor.moveToNext()) {
                prospectIntrefs.add(cursor.getLong(cursor.getColumnIndex("ppp_intref")));
            }
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {
            CloseableKt.closeFinally(closeable, error);
        }

        return prospectIntrefs;
    }


    /**
     * Sets the reference of one row by _id. A missing id updates nothing and reports no error.
     */
    public void updateIntref(long personId, long intref) {
        ContentValues content = new ContentValues();
        content.put("ppp_intref", intref);
        this.database.update("Persons", content, personIdWhere, new String[]{String.valueOf(personId)});
    }

}
