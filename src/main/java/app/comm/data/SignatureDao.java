/*
 * Manages the Signatures table: createTable and dropTable bind the given database and run the DDL.
 * clearForEvent deletes every row on event 3 inside a transaction. The enabled flag set at
 * construction gates the delete; when it is false the call only logs and returns 0.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.api.SearchHistory;

public class SignatureDao extends BaseDao implements SearchHistory, TableHandler {
	
	public SignatureDao() {
		super(SearchHistory.class, BaseApplication.backgroundSyncEnabled && false);
	}
	
	@Override
	public int clearForEvent(final int event) {
		int rowsProcessed = 0;
		// Every event except 3 returns 0 before the enabled check, so nothing is logged for those
		// events.
		if (event != 3) {
			return rowsProcessed;
		}
		if (this.enabled) {
			this.database.beginTransaction();
			try {
				// The where clause "1" makes delete return the number of rows removed.
				rowsProcessed = this.database.delete("Signatures", "1", null);
				this.database.setTransactionSuccessful();
			} finally {
				this.database.endTransaction();
			}
			return rowsProcessed;
		}
		Logger.debug("DefaultSignDatabase", "Signatures is not enabled");
		return rowsProcessed;
	}
	
	@Override
	public void dropTable(final SQLiteDatabase database) {
		this.database = database;
		this.database.execSQL("DROP TABLE IF EXISTS Signatures");
	}
	
	@Override
	public void createTable(final SQLiteDatabase database) {
		this.database = database;
		// Only _id is required and auto-assigned; parent_id compares case-insensitively.
		this.database.execSQL("CREATE TABLE IF NOT EXISTS Signatures ( " +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, kco INTEGER NULL," +
				"parent_id TEXT NULL COLLATE NOCASE,localPath TEXT NULL," +
				"creation_date INTEGER NULL,signatory TEXT NULL,tag TEXT NULL," +
				"remoteId TEXT NULL);");
	}
	
}
