/*
 * Table handler for Location_Updates, whose rows hold position fixes with readings such as
 * altitude, speed and accuracy, a text eventType and five untyped ref columns.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.search.api.SearchFilter;

public class LocationTable extends BaseDao implements SearchFilter, TableHandler {
	public LocationTable() {
		super(SearchFilter.class, false);
	}

	@Override
	public int clearForEvent(int eventType) {
		int count = 0;
		if (eventType == 3) {
			if (enabled)
				count += database.delete("Location_Updates","1",null);
		}

		return count;
	}

	@Override
	public void dropTable(SQLiteDatabase database) {
		this.database = database;
		database.execSQL("DROP TABLE IF EXISTS Location_Updates");
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		this.database = database;
		// ref1 to ref5 have no declared type, so SQLite stores whatever value type it is given.
		database.execSQL("CREATE TABLE IF NOT EXISTS Location_Updates (" +
				"domain TEXT NOT NULL COLLATE NOCASE," +
				"kco INTEGER NULL," +
				"latitude REAL," +
				"longitude REAL," +
				"fixDT INTEGER," +
				"eventType TEXT NOT NULL," +
				"altitude REAL," +
				"speed REAL," +
				"acceleration REAL," +
				"fixQuality REAL," +
				"fixAccuracy REAL," +
				"eventDT INTEGER," +
				"ref1 NULL," +
				"ref2 NULL," +
				"ref3 NULL," +
				"ref4 NULL," +
				"ref5 NULL" +
				");");
	}
}
