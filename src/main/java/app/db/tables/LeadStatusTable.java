/*
 * Manages the LeadStatus SQLite table, which holds one row per company number (kco) and status
 * code because of the UNIQUE constraint. Status and description compare without regard to letter
 * case. createTable and dropTable store the given handle in the shared database field that the
 * insert and delete methods use. Inserting a row whose kco and status already exist replaces the
 * old row rather than failing. clearForEvent empties the table only for event 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import app.comm.data.BaseDao;
import app.data.action.LeadStatus;

public final class LeadStatusTable extends BaseDao implements LeadStatusDao {
	public LeadStatusTable() {
		super(LeadStatusDao.class,true);
	}

	@Override
	public void createTable(@NotNull SQLiteDatabase db) {
		// The handle is stored here so that later inserts and deletes use the same database.
		database = db;
		//language=sqlite
		db.execSQL("CREATE TABLE IF NOT EXISTS  LeadStatus\n" +
				"                    (kco INTEGER NOT NULL,\n" +
				"                     hls_status TEXT NOT NULL COLLATE NOCASE,\n" +
				"                     hls_desc TEXT NOT NULL COLLATE NOCASE,\n" +
				"                     hls_seq INTEGER NOT NULL,\n" +
				"                      hls_retired INTEGER NOT NULL DEFAULT 0,\n" +
				"                     UNIQUE (kco  ,\n" +
				"                             hls_status));");
	}

	@Override
	public void dropTable(@NotNull SQLiteDatabase db) {
		database = db;
		//language=sqlite
		db.execSQL("DROP TABLE IF EXISTS LeadStatus");
	}

	public void insertLeadStatus(@NotNull LeadStatus leadStatus) {
		ContentValues values = new ContentValues();
		values.put("kco", leadStatus.kcoId);
		values.put("hls_status", leadStatus.code);
		values.put("hls_desc", leadStatus.description);
		values.put("hls_seq", leadStatus.sequence);
		values.put("hls_retired", leadStatus.retired);
		// CONFLICT_REPLACE deletes the row that clashes on (kco, hls_status) and inserts the new
		// one, so inserting "open" over "OPEN" for the same kco leaves a single row.
		database.insertWithOnConflict("LeadStatus", null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public int clearForEvent(int event) {
		// event 3 clears every row
		if (event == 3){
			// The where clause "1" is true for every row, so delete returns the number of rows
			// removed; any other event returns 0 without touching the table.
			return database.delete("LeadStatus", "1", null);
		} return 0;
	}

	/**
	 * Deletes the lead status with this kco and status code (compared without case).
	 */
	public void deleteLeadStatus(int kco, @NotNull String status) {
		database.delete("LeadStatus", "kco=? AND hls_status=?",
				new String[]{String.valueOf(kco), status});
	}
}
