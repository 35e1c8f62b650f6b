/*
 * Manages the Photo table. It creates and drops the table, adds two columns to an older table when
 * a database is bound, and deletes all rows on event 3. The delete runs only if the enabled flag
 * set at construction is true; otherwise clearForEvent just logs and returns 0.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.api.SearchResultHandler;

import com.belroren.mcommons.controller.datahandling.Preferences;

import java.util.ArrayList;

public class PhotoDao extends BaseDao implements SearchResultHandler, TableHandler {
	
	public PhotoDao() {
		super(SearchResultHandler.class, BaseApplication.notificationsEnabled && false);
	}
	
	@Override
	public void bindDatabase(final SQLiteDatabase database) {
		this.database = database;
		if (this.database != null) {
			if (!Preferences.columnExists(this.database, "Photo", "switcher")) 
				this.database.execSQL("ALTER TABLE Photo ADD switcher INTEGER NOT NULL DEFAULT 0;");
			if (!Preferences.columnExists(this.database, "Photo", "text_info")) 
				this.database.execSQL("ALTER TABLE Photo ADD text_info TEXT NOT NULL DEFAULT '' COLLATE NOCASE;");
		}
	}

	@Override
	public int clearForEvent(final int event) {
		int rowsProcessed = 0;
		// Only event 3 clears photos; any other event returns 0 without touching the database or
		// logging.
		if (event != 3) {
			return rowsProcessed;
		}
		if (this.enabled) {
			this.database.beginTransaction();
			new ArrayList<>();
			try {
				// The where clause "1" deletes every row and makes delete return the count
				// removed.
				rowsProcessed = this.database.delete("Photo", "1", null);
				this.database.setTransactionSuccessful();
			} finally {
				this.database.endTransaction();
			}
		} else {
			Logger.debug("PhotoDAO", "Photos is not enabled");
		}
		return rowsProcessed;
	}

	@Override
	public void dropTable(final SQLiteDatabase database) {
		this.database = database;
		this.database.execSQL("DROP TABLE IF EXISTS Photo");
	}

	@Override
	public void createTable(final SQLiteDatabase database) {
		this.database = database;
		// A freshly created table already has switcher and text_info, so bindDatabase then skips
		// both ALTERs.
		this.database
				.execSQL(
						"CREATE TABLE IF NOT EXISTS Photo ( " +
								"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
								"kco INTEGER NULL,"
								+ "parent_id TEXT NULL COLLATE NOCASE,"
								+ "type INTEGER NULL,path TEXT NULL,"
								+ "creation_date INTEGER NULL,"
								+ "description TEXT NULL,"
								+ "tag TEXT NULL,is_tag_required INTEGER NULL,"
								+ "dm_pagelistRowid TEXT NULL,"
								+ "switcher INTEGER NOT NULL DEFAULT 0,"
								+ "text_info TEXT NOT NULL DEFAULT '' COLLATE NOCASE" + ");");
	}
	
}
