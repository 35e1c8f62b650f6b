/*
 * Stores actions in a local SQLite table named Actions and provides the reads and writes on it.
 * createTable or dropTable must run first, because they assign the inherited database handle that
 * every other method uses. saveAction chooses between three paths: an update by local row id, an
 * update by the (kco, ref) pair, or a fresh insert. setRef and setInserting then adjust single
 * rows by _id. Rows are removed in bulk by prospect through onRowId and all at once through
 * clearForEvent.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import org.jetbrains.annotations.NotNull;

import app.cache.response.ActionsContract;
import app.comm.data.BaseDao;
import app.data.action.Action;

/**
 * Local table of actions.
 */
public final class ActionsTable extends BaseDao implements RowIdListener {
    public ActionsTable() {
        super(RowIdListener.class, true);
    }

    /**
     * Removes every action whose prospectId equals the given row id; when none match, nothing
     * changes.
     */
    @Override
    public void onRowId(long rowId) {
        database.delete("Actions", "Actions.prospectId=?",
                new String[]{String.valueOf(rowId)});
    }

    /**
     * Only event 3 empties the table; any other event leaves the rows and returns 0. The where
     * clause "1" matches every row and makes delete report how many rows it removed.
     */
    @Override
    public int clearForEvent(int event) {
        if (event == 3) {
            return database.delete("Actions", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        // Keeps the handle in the inherited field so that later calls on this object run against
        // the same database.
        database = db;
        String sql = "DROP TABLE IF EXISTS Actions";
        database.execSQL(sql);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // Assigning the handle here is what lets the query and save methods work once the table
        // exists.
        database = db;

        // UNIQUE (kco, ref) allows at most one row for each pair with a non-null ref; SQLite
        // treats NULL refs as distinct, so rows without a ref never collide. prospectId defaults
        // to -1, and the NOCASE text columns compare without regard to case.
        String sql =
                "CREATE TABLE IF NOT EXISTS  Actions\n" +
                        "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "                     kco INTEGER NOT NULL,\n" +
                        "                     user_id TEXT NOT NULL COLLATE NOCASE,\n" +
                        "                     ref INTEGER,\n" +
                        "                     prospectId INTEGER NOT NULL DEFAULT -1,\n" +
                        "                     type TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     key1 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     key2 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     key3 TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     todo INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     actionType TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     subject TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     location TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     time INTEGER,\n" +
                        "                     endTime INTEGER,\n" +
                        "                     allDay INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     private INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     description TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     progressNotes TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     reminder INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     reminderDate INTEGER,\n" +
                        "                     reminderTime INTEGER,\n" +
                        "                     dueDate INTEGER,\n" +
                        "                     date INTEGER NOT NULL,\n" +
                        "                     endDate INTEGER,\n" +
                        "                     status TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     priority TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     percentComplete REAL NOT NULL DEFAULT 0.0,\n" +
                        "                     complete INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     inserting INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     updated INTEGER NOT NULL DEFAULT 0,\n" +
                        "                     UNIQUE (kco, ref));";

        database.execSQL(sql);

        // The index covers kco, user_id and complete in that order, which helps filters on those
        // leading columns.
        sql = "CREATE INDEX IF NOT EXISTS\n" +
                "                     kcoUserCompleteIndex ON Actions\n" +
                "                     (kco,\n                      " +
                "user_id,\n                      complete)";

        database.execSQL(sql);
    }

    /**
     * @param id of the action
     * @return the action, or null if there is none
     */
    public Action getAction(long id) {
        // _id is the primary key, so at most one row can match, and only the first row is read.
        String selection = BaseColumns._ID + "=?";
        String[] selectionArgs = {String.valueOf(id)};
        try (Cursor cursor = database.query(
                "Actions",
                ActionsContract.PROJECTION,
                selection,
                selectionArgs,
                null,
                null,
                null)) {
            if (cursor.moveToFirst()) {
                return new Action(cursor);
            }
        }
        return null;
    }


    /**
     * Looks up the local _id for a (kco, ref) pair, where the unique constraint leaves at most one
     * row. Returns null, not -1, when no row matches.
     */
    public final Long findActionId(int kco, long ref) {
        try (Cursor cursor = database.query("Actions",
                new String[]{BaseColumns._ID},
                "kco=? AND ref=?",
                new String[]{String.valueOf(kco), String.valueOf(ref)},
                null,
                null,
                null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
            }
            return null;
        }
    }

    public Long saveAction(@NotNull Action action) {
        Long id;
        // The update and the follow-up id lookup run in one transaction, so if either throws, the
        // writes roll back.
        database.beginTransaction();
        try {
            // A known local id takes priority: the row is updated by _id, and that id is returned
            // unchanged whether or not a row matched.
            if (action.id != -1L) {
                database.update(
                        "Actions",
                        action.toContentValues(),
                        BaseColumns._ID + "=?",
                        new String[]{String.valueOf(action.id)});
                database.setTransactionSuccessful();
                id = action.id;
            } else if (action.reference != null && database.update(
                    "Actions",
                    action.toContentValues(),
                    "kco=? AND ref=?",
                    new String[]{String.valueOf(action.category), action.reference.toString()}) > 0) {
                // This branch is reached only when the action has no local id and its reference,
                // with category bound as kco, matched a row. The _id is read back because update
                // returns only a count. Example: category 5 and reference 42 matching the row with
                // _id 7 updates that row and returns 7.
                id = findActionId(action.category, action.reference);
                database.setTransactionSuccessful();
            } else {
                // With no local id and no matching reference, a new row is inserted and its row id
                // returned; Android's insert yields -1 when the insert fails.
                long rowId = database.insert(
                        "Actions",
                        null,
                        action.toContentValues());
                database.setTransactionSuccessful();
                id = rowId;
            }
        } finally {
            // Any path that did not reach setTransactionSuccessful has its writes rolled back
            // here.
            database.endTransaction();
        }
        return id;
    }

    /**
     * ContentValues holds the boolean, which SQLite binds as 1 or 0 in the INTEGER inserting
     * column.
     */
    public void setInserting(long id, boolean inserting) {
        ContentValues values = new ContentValues();
        values.put("inserting", inserting);
        database.update("Actions",
                values,
                BaseColumns._ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Records the server reference for a local row and clears its inserting flag in the same
     * update, so the two values change together.
     */
    public void setRef(long id, long ref) {
        ContentValues values = new ContentValues();
        values.put("ref", ref);
        values.put("inserting", false);
        database.update("Actions",
                values,
                BaseColumns._ID + "=?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Writes the person id as text into key1 of every action of the prospect; with no such actions
     * nothing changes.
     */
    public void setKey1(long prospectId, long personId) {
        ContentValues values = new ContentValues();
        values.put("key1", String.valueOf(personId));
        database.update("Actions",
                values,
                "Actions.prospectId=?",
                new String[]{String.valueOf(prospectId)});
    }

    /**
     * Deletes the action with this kco and server reference (the server reported it deleted).
     * @return true if a row was deleted.
     */
    public boolean deleteAction(int kco, long ref) {
        return database.delete("Actions", "kco=? AND ref=?",
                new String[]{String.valueOf(kco), String.valueOf(ref)}) > 0;
    }
}
