/*
 * Keeps event rules for each kco in the EventRules table and finds which rules still apply to a
 * prospect. The three lookup methods share one FROM clause from EventRulesJoins, one set of count
 * columns and one HAVING filter. They differ only in the where clause: all rules for the kco,
 * rules with given codes, or reopen rules. Rows are grouped per rule, so each count describes that
 * rule alone. createTable or dropTable must run first, since they set the database the other
 * methods use.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.EventRulesProjection;
import app.comm.data.BaseDao;
import app.data.action.EventRules;
import kotlin.collections.ArraysKt;

public final class EventRulesTable extends BaseDao implements EventRulesSchema {
    public EventRulesTable() {
        super(EventRulesSchema.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 deletes all rules; any other event returns 0.
        if (event != 3) {
            return 0;
        }
        return this.database.delete("EventRules", "1", null);
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        // db must not be null here, because execSQL is called on it directly.
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS EventRules");
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;
        // UNIQUE (kco, hev_code) is the key that saveEventRules updates by and that
        // CONFLICT_REPLACE acts on.
        db.execSQL("CREATE TABLE IF NOT EXISTS  EventRules\n                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n                     kco INTEGER NOT NULL,\n                     hev_syscode TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     hev_code TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     hev_caption TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     hev_days INTEGER NOT NULL DEFAULT 0,\n                     hev_desc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     hev_duplicate INTEGER NOT NULL,\n                     hev_fwddays INTEGER NOT NULL DEFAULT 0,\n                     hev_fwdstop INTEGER NOT NULL DEFAULT 0,\n                     hev_onesite INTEGER NOT NULL DEFAULT 0,\n                     hev_previous TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     hev_restrict INTEGER NOT NULL DEFAULT 0,\n                     hev_stopevent TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n                     UNIQUE (kco, hev_code));");
    }

    /**
     * Returns an open cursor that the caller must close. HAVING keeps a rule only if four checks
     * pass. Duplicates: AND binds before OR, so hev_duplicate=0 needs zero events of the code,
     * while hev_duplicate=1 always passes. Previous: 1 + length minus the length without commas
     * counts the listed items, so "A,B,C" gives 1 + 5 - 3 = 3 and all three codes must be present.
     * One site: with 3 developments and the event at 2 of them, 3 > 2 keeps the rule. Stop: no
     * listed stop event may exist.
     */
    public Cursor getEventRulesForProspect(int kco, long prospectId, String userId) {
        SQLiteDatabase db = this.database;
        String joinedTables = EventRulesJoins.buildProspectJoin(prospectId, userId);
        String[] projection = EventRulesProjection.PROJECTION;
        // DISTINCT is needed because the left joins multiply rows per rule. For example, 2
        // previous matches and 3 developments give 6 joined rows, yet the counts stay 2 and 3.
        Cursor cursor = db.query(joinedTables, ArraysKt.plus(projection, new String[]{"count(DISTINCT Events._id) AS duplicateEventCodesNumber", "count(DISTINCT ProspectPreviousEventsAlias.eventCode) AS previousEventCodesNumber", "count(DISTINCT Developments.job_num) AS developmentsNumber", "count(DISTINCT ProspectEventsDevelopmentAlias.job_num) AS developmentEventsNumber", "count(DISTINCT ProspectStopEventsAlias._id) AS stopEventsNumber"}), "EventRules.kco=?", new String[]{String.valueOf(kco)}, "EventRules._id", "(duplicateEventCodesNumber = 0 AND\n                                            EventRules.hev_duplicate=0 OR EventRules.hev_duplicate=1) AND (EventRules.hev_previous='' OR EventRules.hev_previous!='' AND\n                                                   previousEventCodesNumber=\n                                                   1 + length(trim(EventRules.hev_previous,', ')) - length(replace(trim(EventRules.hev_previous), ',', ''))) AND (EventRules.hev_onesite=0 OR EventRules.hev_onesite=1 AND\n                                                   developmentsNumber>developmentEventsNumber) AND (EventRules.hev_stopevent='' OR EventRules.hev_stopevent!='' AND\n                                                   stopEventsNumber=0)", null);
        return cursor;
    }

    /**
     * Applies the same filter as getEventRulesForProspect, limited to the given codes. The
     * arguments are kco followed by the codes, which matches the placeholder order built from
     * codes.length.
     */
    public Cursor getEventRulesForCodes(int kco, long prospectId, String userId, String[] codes) {
        SQLiteDatabase db = this.database;
        String joinedTables = EventRulesJoins.buildProspectJoin(prospectId, userId);
        String[] projection = EventRulesProjection.PROJECTION;
        return db.query(joinedTables, ArraysKt.plus(projection, new String[]{"count(DISTINCT Events._id) AS duplicateEventCodesNumber", "count(DISTINCT ProspectPreviousEventsAlias.eventCode) AS previousEventCodesNumber", "count(DISTINCT Developments.job_num) AS developmentsNumber", "count(DISTINCT ProspectEventsDevelopmentAlias.job_num) AS developmentEventsNumber", "count(DISTINCT ProspectStopEventsAlias._id) AS stopEventsNumber"}), "EventRules.kco=? AND EventRules.hev_code IN (" + EventRulesJoins.buildPlaceholders(codes.length) + ')', ArraysKt.plus(new String[]{String.valueOf(kco)}, codes), "EventRules._id", "(duplicateEventCodesNumber = 0 AND\n                                            EventRules.hev_duplicate=0 OR EventRules.hev_duplicate=1) AND (EventRules.hev_previous='' OR EventRules.hev_previous!='' AND\n                                                   previousEventCodesNumber=\n                                                   1 + length(trim(EventRules.hev_previous,', ')) - length(replace(trim(EventRules.hev_previous), ',', ''))) AND (EventRules.hev_onesite=0 OR EventRules.hev_onesite=1 AND\n                                                   developmentsNumber>developmentEventsNumber) AND (EventRules.hev_stopevent='' OR EventRules.hev_stopevent!='' AND\n                                                   stopEventsNumber=0)", null);
    }

    /**
     * Applies the same filter again, limited by REOPEN_SELECTION to rules whose system code is the
     * reopen type.
     */
    public Cursor getReopenEventRules(int kco, long prospectId, String userId) {
        SQLiteDatabase db = this.database;
        String joinedTables = EventRulesJoins.buildProspectJoin(prospectId, userId);
        String[] projection = EventRulesProjection.PROJECTION;
        Cursor cursor = db.query(joinedTables, ArraysKt.plus(projection, new String[]{"count(DISTINCT Events._id) AS duplicateEventCodesNumber", "count(DISTINCT ProspectPreviousEventsAlias.eventCode) AS previousEventCodesNumber", "count(DISTINCT Developments.job_num) AS developmentsNumber", "count(DISTINCT ProspectEventsDevelopmentAlias.job_num) AS developmentEventsNumber", "count(DISTINCT ProspectStopEventsAlias._id) AS stopEventsNumber"}), EventRulesJoins.REOPEN_SELECTION, new String[]{String.valueOf(kco)}, "EventRules._id", "(duplicateEventCodesNumber = 0 AND\n                                            EventRules.hev_duplicate=0 OR EventRules.hev_duplicate=1) AND (EventRules.hev_previous='' OR EventRules.hev_previous!='' AND\n                                                   previousEventCodesNumber=\n                                                   1 + length(trim(EventRules.hev_previous,', ')) - length(replace(trim(EventRules.hev_previous), ',', ''))) AND (EventRules.hev_onesite=0 OR EventRules.hev_onesite=1 AND\n                                                   developmentsNumber>developmentEventsNumber) AND (EventRules.hev_stopevent='' OR EventRules.hev_stopevent!='' AND\n                                                   stopEventsNumber=0)", null);
        return cursor;
    }

    /**
     * The update is keyed on kco and hev_code, and SQLite stores the Boolean flags as 1 or 0.
     * Returns true when a row was updated or inserted.
     */
    public boolean saveEventRules(EventRules eventRules) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("kco", Integer.valueOf(eventRules.kco));
        contentValues.put("hev_syscode", eventRules.syscode);
        contentValues.put("hev_code", eventRules.code);
        contentValues.put("hev_caption", eventRules.caption);
        contentValues.put("hev_days", Integer.valueOf(eventRules.days));
        contentValues.put("hev_desc", eventRules.desc);
        contentValues.put("hev_duplicate", Boolean.valueOf(eventRules.duplicate));
        contentValues.put("hev_fwddays", Integer.valueOf(eventRules.fwddays));
        contentValues.put("hev_fwdstop", Boolean.valueOf(eventRules.fwdstop));
        contentValues.put("hev_onesite", Boolean.valueOf(eventRules.oneSite));
        contentValues.put("hev_previous", eventRules.previous);
        contentValues.put("hev_restrict", Boolean.valueOf(eventRules.restrict));
        contentValues.put("hev_stopevent", eventRules.stopEvent);
        SQLiteDatabase db = this.database;
        String kcoArg = String.valueOf(eventRules.kco);
        String code = eventRules.code;
        // Insert only when no existing row was updated
        return db.update("EventRules", contentValues, "kco=? AND hev_code=? ", new String[]{kcoArg, code}) > 0 || this.database.insertWithOnConflict("EventRules", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
}
