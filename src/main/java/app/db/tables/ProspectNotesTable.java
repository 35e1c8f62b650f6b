/*
 * Stores prospect notes locally, each with a local _id, the server's reference and a link to its
 * prospect, plus flags for sync state. saveProspectNote decides inside one transaction whether to
 * update by local id, update by kco and reference, or insert a new row, and it returns the local
 * id in each case. setInserting, setReference and setProspectReference then record the server's
 * answers. createTable and dropTable store the handle in the shared database field that every
 * other method uses. Lookups return -1 or null when no row matches.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.comm.data.BaseDao;
import kotlin.io.CloseableKt;
import app.data.action.ProspectNote;
import app.cache.response.ProspectNotesContract;

public final class ProspectNotesTable extends BaseDao implements ProspectNoteDAO {
	public ProspectNotesTable() {
		super(ProspectNoteDAO.class, true);
	}

	@Override
	public void createTable(@NotNull SQLiteDatabase db) {
		// The table and its index on (kco, prospectReference, reference) are created only if
		// missing, so repeated calls are harmless.
		database = db;
		//language=sqlite
		db.execSQL("CREATE TABLE IF NOT EXISTS  ProspectNotes\n" +
				"                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
				"                     kco INTEGER NOT NULL,\n" +
				"                     userName TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
				"                     userId TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
				"                     reference INTEGER NOT NULL DEFAULT -1,\n" +
				"                     prospectId INTEGER NOT NULL DEFAULT -1,\n" +
				"                     prospectReference INTEGER NOT NULL DEFAULT -1,\n" +
				"                     date INTEGER NOT NULL,\n" +
				"                     notes TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
				"                     inserting INTEGER NOT NULL DEFAULT 0,\n" +
				"                     updated INTEGER NOT NULL DEFAULT 0);");
		//language=sqlite
		db.execSQL("CREATE INDEX IF NOT EXISTS\n" +
				"                     kcoReferenceIndex ON ProspectNotes\n" +
				"                     (kco,\n" +
				"                      prospectReference,\n" +
				"                      reference)");
	}

	@Override
	public void deleteNotesByProspect(long prospectId) {
		// Matches on the local prospectId column, not on the server's prospect reference.
		String prospectIdValue = String.valueOf(prospectId);
		database.delete(
				"ProspectNotes",
				"prospectId=?",
				new String[]{prospectIdValue});
	}

	public final long findIdByKcoAndReference(int kco, long reference) {
		// Returns the _id of the first row with this kco and reference, or -1 when there is none;
		// the cursor is closed on both paths.
		Cursor cursor = database.query("ProspectNotes",
				new String[]{BaseColumns._ID},
				"kco=? AND\n           reference=?",
				new String[]{String.valueOf(kco),
						String.valueOf(reference)},
				null,
				null,
				null);
		// Remembers any exception so that closeFinally can close the cursor without hiding the
		// original error.
		Throwable failure = null;
		try {
			if (cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			}
		} catch (Throwable t) {
			failure = t;
			throw t;
		} finally {
			CloseableKt.closeFinally(cursor, failure);
		}
		return -1L;
	}

	@Nullable
	public ProspectNote getProspectNote(long id) {
		// Returns null when no row has this _id; otherwise the note is built from the contract's
		// projection columns.
		Cursor cursor = database.query("ProspectNotes",
				ProspectNotesContract.PROJECTION,
				BaseColumns._ID + "=?",
				new String[]{String.valueOf(id)},
				null,
				null,
				null);
		Throwable failure = null;
		try {
			if (cursor.moveToFirst()) {
				return new ProspectNote(cursor);
			}
		} catch (Throwable t) {
			failure = t;
			throw t;
		} finally {
			CloseableKt.closeFinally(cursor, failure);
		}
		return null;
	}

	/**
	 * Returns the open cursor itself, so the caller must close it.
	 */
	public Cursor getNotesForProspect(long prospectId) {
		return database.query("ProspectNotes",
				ProspectNotesContract.PROJECTION,
				"prospectId=?",
				new String[]{String.valueOf(prospectId)},
				null,
				null,
				null);
	}

	public long saveProspectNote(@NotNull ProspectNote prospectNote) {
		// Every branch calls setTransactionSuccessful before it returns, so endTransaction
		// commits; an exception skips that call, and the transaction rolls back.
		database.beginTransaction();
		try {
			// A note that carries a local id updates that row, and that id is returned whether or
			// not a row matched.
			if (prospectNote.externalRef != -1L) {
				database.update("ProspectNotes",
						prospectNote.toContentValues(),
						BaseColumns._ID + "=?",
						new String[]{String.valueOf(prospectNote.externalRef)});
				database.setTransactionSuccessful();
				return prospectNote.externalRef;
			} else if (prospectNote.hasReference() &&
					database.update("ProspectNotes",
							prospectNote.toContentValues(), "kco=? AND\n" +
									"           reference=?",
							new String[]{String.valueOf(prospectNote.kco),
									String.valueOf(prospectNote.reference)}) > 0) {
				// This branch is reached only when the note has a reference and the update by kco
				// and reference changed at least one row. The local id is then read back inside
				// the same transaction. Otherwise control falls through to the insert below.
				database.setTransactionSuccessful();
				return findIdByKcoAndReference(
						prospectNote.kco, prospectNote.reference);
			} else {
				// SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and
				// that value is returned as it is.
				long id = database.insert(
						"ProspectNotes",
						null,
						prospectNote.toContentValues());
				database.setTransactionSuccessful();
				return id;
			}
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Flags a row as being sent, or clears that flag, by its local _id.
	 */
	public void setInserting(long id, boolean inserting) {
		ContentValues values = new ContentValues();
		values.put("inserting", inserting);
		database.update("ProspectNotes",
				values,
				BaseColumns._ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * Stores the server reference and clears the inserting flag in one update, so the row never
	 * has the reference while still marked as inserting.
	 */
	public void setReference(long id, long reference) {
		ContentValues values = new ContentValues();
		values.put("reference", reference);
		values.put("inserting", false);
		database.update("ProspectNotes",
				values,
				BaseColumns._ID + "=?",
				new String[]{String.valueOf(id)});
	}

	/**
	 * The id argument is matched against prospectId, not _id, so every note of that prospect gets
	 * the same prospectReference.
	 */
	public void setProspectReference(long id, long reference) {
		ContentValues values = new ContentValues();
		values.put("prospectReference", reference);
		database.update("ProspectNotes",
				values,
				"prospectId=?",
				new String[]{String.valueOf(id)});
	}

	@Override
	public void dropTable(@NotNull SQLiteDatabase db) {
		database = db;
		//language=sqlite
		db.execSQL("DROP TABLE IF EXISTS ProspectNotes");
	}

	@Override
	public int clearForEvent(int event) {
		// event 3 clears every row
		if (event == 3) {
			// The where clause "1" removes every row and returns how many were deleted; other
			// events return 0.
			return database.delete("ProspectNotes", "1", null);
		} else return 0;
	}

	/**
	 * Deletes the note with this kco and server reference (the server reported it deleted).
	 */
	public void deleteProspectNote(int kco, long reference) {
		// Matches on kco and the server reference, not on the local _id.
		database.delete("ProspectNotes", "kco=? AND\n           reference=?",
				new String[]{String.valueOf(kco), String.valueOf(reference)});
	}
}
