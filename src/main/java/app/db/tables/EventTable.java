package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import app.comm.data.BaseDao;
import app.data.action.Event;
import app.cache.response.ProspectEventsContract;

public final class EventTable extends BaseDao implements
    ProspectIdListener {

  public EventTable() {
    super(ProspectIdListener.class, true);
  }

  /** Callback on ProspectIdListener */
  @Override
  public void onProspectId(long prospectId) {
    // Removes every event of the prospect, not just one.
    database.delete(TABLE_NAME, WHERE_prospectId, new String[] { String.valueOf(prospectId) });
  }

  /** Callback on DatabaseListener.ClearMode */
  @Override public int clearForEvent(int clearMode) {
    switch (clearMode) {
      // clear all data
      case 3:
        // A where clause of "1" is true for every row, so all rows are deleted and the count is
        // returned; any other clearMode deletes nothing and returns 0.
        return database.delete(TABLE_NAME, "1", null);
    }
    return 0;
  }

  /**
   *  Callback on DatabaseListener
   */
  @Override
  public void dropTable(SQLiteDatabase db) {
    // Keeps the handle so later queries use the same database this schema call was given.
    this.database = db;
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
  }

  /**
   * Returns -1 when no row has this (kco, ref); the UNIQUE constraint means at most one row can
   * match.
   */
  public final long findIdByKcoAndRef(int kco, long ref) {
    long itemId = -1;
    final String RO_idQuery = "Events.kco=? AND Events.ref=?";
    final String[] RO_whereArgs = new String[]{String.valueOf(kco), String.valueOf(ref)};

    try (Cursor result = database
        .query(TABLE_NAME, new String[]{BaseColumns._ID}, RO_idQuery, RO_whereArgs, null, null, null)) {
      if (result.moveToFirst()) {
        itemId = result.getLong(0);
      }
    }
    return itemId;
  }

  static final String TABLE_NAME = "Events";

  /** Callback on DatabaseListener */
  @Override
  public void createTable(SQLiteDatabase db) {
    database = db;

    db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + "\n" +
                   "                    ("
                   + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n"
                   + "                     kco INTEGER NOT NULL,\n"
                   + "                     ref INTEGER,\n"
                   + "                     prospectId INTEGER NOT NULL DEFAULT -1,\n"
                   + "                     prospectRef TEXT,\n"
                   + "                     eventCode TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     eventDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     date INTEGER,\n"
                   + "                     comment TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     job_num TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"

                   // Now the 'required' propert(ies) => typically the next planned properties
                   + "                     requiredHouseType1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     requiredHouseType2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     requiredPlot1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     requiredPlot2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     RO_reqDevName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     RO_reqHouseDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"
                   + "                     RO_reqPlotDesc TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"

                   // Required developments
                   + "                     addToRequiredDevelopments INTEGER NOT NULL DEFAULT 0,\n"

                   // enquiry sources
                   + "                     htr_sourceEnq TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n"

                   + "                     UNIQUE (kco, ref));");

    db.execSQL("CREATE INDEX IF NOT EXISTS\n" + "                     kcoProspectRefIndex ON " + TABLE_NAME + "\n"
                   + "                     (kco,\n"
                   + "                      prospectRef)");

    // Index on foreign keys + categories
    db.execSQL("CREATE INDEX IF NOT EXISTS\n"
                   + "                     kcoProspectIdEventCodeJobNumIndex ON " + TABLE_NAME + "\n"
                   + "                     (kco,\n"
                   + "                      prospectId,\n"
                   + "                      eventCode,\n"
                   + "                      job_num)");
  }

  /** Returns the event related to the given prospect id or null.
   *
   * @param prospectId - prospect id
   */
  public Event findByProspectId(long prospectId) {
    // Only the first matching row is turned into an Event; a prospect with several events returns
    // one of them in no set order.
    try (Cursor result = database
        .query(TABLE_NAME, ProspectEventsContract.PROJECTION, WHERE_prospectId,
            new String[]{String.valueOf(prospectId)}, null, null, null)) {
      if (result.moveToFirst()) {
        return new Event(result);
      }
    }
    return null;
  }

  /** Inserts or updates the event and returns its row id. */
  public long save(final Event event) {
    final ContentValues RO_values = new ContentValues();

    RO_values.put("kco", event.companyCode);
    RO_values.put("ref", event.reference);
    RO_values.put("prospectId", event.prospectId);
    RO_values.put("prospectRef", event.prospectRef);
    RO_values.put("eventCode", event.eventCode);
    RO_values.put("eventDesc", event.eventDesc);
    RO_values.put("date", event.date);
    RO_values.put("comment", event.comment);
    RO_values.put("job_num", event.jobNum);
    RO_values.put("requiredHouseType1", event.requiredHouseType1);
    RO_values.put("requiredHouseType2", event.requiredHouseType2);
    RO_values.put("requiredPlot1", event.requiredPlot1);
    RO_values.put("requiredPlot2", event.requiredPlot2);
    RO_values.put("RO_reqDevName", event.reqDevelopmentName);
    RO_values.put("RO_reqHouseDesc", event.reqHouseTypeDescs);
    RO_values.put("RO_reqPlotDesc", event.reqPlotDescs);
    RO_values.put("addToRequiredDevelopments", event.addToRequiredDevelopments);
    RO_values.put("htr_sourceEnq", event.sourcesOfEnquiry);

    long itemId = event.eventId;

    // Now do an 'upsert', deciding from knowledge of existing id
    database.beginTransaction();
    try {
      // Do we have an id already ???
      if (itemId != -1L) {
        final String RO_whereId = BaseColumns._ID + "=?";
        final String[] RO_whereArgs = new String[]{String.valueOf(itemId)};

        database.update(TABLE_NAME, RO_values, RO_whereId, RO_whereArgs);
      } else {
        // A null reference skips the natural-key lookup, since SQLite's UNIQUE never treats two
        // NULLs as equal and "ref=?" cannot match NULL.
        if (event.reference != null) {
          // The natural key for Events is UNIQUE(kco, ref),
          // so here we try an UPDATE based on this unique index
          final String RO_idQuery = "Events.kco=? AND Events.ref=?";
          final String[] RO_whereArgs =
              new String[]{String.valueOf(event.companyCode), event.reference.toString()};

          // update returns the number of rows changed, and UNIQUE(kco, ref) allows at most one, so
          // a positive count means the row exists and its _id can be read back.
          if (database.update(TABLE_NAME, RO_values, RO_idQuery, RO_whereArgs) > 0) {
            // So update to unique index returned something => so we ALSO MUST have
            // a valid _id
            itemId = findIdByKcoAndRef(event.companyCode, event.reference);
          }
        }
        // Reached with -1 when the event has no reference or no row matched (kco, ref).
        // CONFLICT_REPLACE deletes any row clashing on UNIQUE(kco, ref) and inserts a new one with
        // a fresh _id; insert returns -1 on failure, which is then returned as is.
        if (itemId == -1L) {
          // Item id not found, so we have to use INSERT
          itemId = database.insertWithOnConflict(TABLE_NAME, null, RO_values,
              SQLiteDatabase.CONFLICT_REPLACE);
        }
      }
      database.setTransactionSuccessful();
    }
    finally {
      database.endTransaction();
    }
    return itemId;
  }

  /** Updates the ref for a certain event
   */
  public void updateRefById(long prospectEventId, long ref) {
    ContentValues values = new ContentValues();
    values.put("ref", ref);
    final String id = prospectEventId + "";
    // CONFLICT_REPLACE means a ref already used by another event of the same kco deletes that
    // other row rather than failing.
    database.updateWithOnConflict(TABLE_NAME, values, BaseColumns._ID + "=?", new String[]{id},
        SQLiteDatabase.CONFLICT_REPLACE);
  }

  /** Update prospect ref associated with all events for a given prospect
   *
   */
  public void updateProspectRefByProspectId(final long prospectId, final long prospectRef) {
    ContentValues values = new ContentValues();
    values.put("prospectRef", prospectRef);
    final String id = prospectId + "";

    // Applies to all events of the prospect; the long ref is stored in the TEXT column
    // prospectRef.
    database.update(TABLE_NAME, values, WHERE_prospectId, new String[]{id});
  }

  static final String WHERE_prospectId = "Events.prospectId=?";

  /**
   * Deletes the event with this kco and server reference (the server reported it deleted).
   * @return true if a row was deleted.
   */
  public boolean deleteEvent(int kco, long ref) {
    return database.delete(TABLE_NAME, "Events.kco=? AND Events.ref=?",
        new String[]{String.valueOf(kco), String.valueOf(ref)}) > 0;
  }
}
