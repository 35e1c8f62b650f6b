/*
 * Stores one date_time text for each (domain, kco, type, id) key in Last_Updates; saving the same
 * key again replaces the old timestamp. Reads, writes and deletes check enabled first and only log
 * when it is off. A null id is stored and queried as "", so both forms reach the same row.
 */
package app.comm.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.api.IndexMapper;

public class LastUpdatesDao extends BaseDao implements IndexMapper, TableHandler {
	private static final String TABLE_NAME = "Last_Updates";

	public LastUpdatesDao() {
		super(IndexMapper.class, BaseApplication.foregroundServiceEnabled);
	}

	@Override
	public int clearForEvent(int eventType) {
		if (eventType == 3) {
			if (enabled)
				return database.delete(TABLE_NAME, "1", null);
			 else
				Logger.debug("TimeStampDAO", "Last updates is not enabled");
		}

		return 0;
	}

	@Override
	public void dropTable(SQLiteDatabase database) {
		this.database = database;
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		this.database = database;
		database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "domain TEXT NOT NULL COLLATE NOCASE,"
				+ "kco INTEGER NULL,"
				+ "type TEXT NOT NULL,"
				+ "id TEXT NOT NULL,"
				+ "date_time TEXT NOT NULL,"
				+ "PRIMARY KEY (domain, kco, type, id)"
				+ ");");
	}

	@Override
	public int mapIndex(int type) {
		int count = 0;
		String string = Integer.toString(type);

		if (enabled) {
			count = database.delete(TABLE_NAME, "type=?", new String[]{string});
		} else
			Logger.debug("TimeStampDAO", "Last updates is not enabled");

		return count;
	}

	/**
	 * Returns "" when disabled or when no row matches. kco is bound as text, and the INTEGER
	 * column's numeric affinity makes "3" match 3.
	 */
	public String getLastUpdate(String domain, int kco, String type, String id) {
		String lastUpdate = "";

		if (enabled) {
			if (id == null)
				id = "";

			Cursor cursor = database.rawQuery("SELECT date_time FROM " + TABLE_NAME
							+ " WHERE domain=? AND kco=? AND type=? AND id=? LIMIT 1",
					new String[]{domain, Integer.toString(kco), type, id});

			if (cursor != null) {
				try {
					if (cursor.moveToNext())
						lastUpdate = cursor.getString(0);
				} finally {
					cursor.close();
				}
			}
		} else
			Logger.debug("TimeStampDAO", "Last updates is not enabled");

		return lastUpdate;
	}

	/**
	 * Returns 1 when the insert or replace succeeds and 0 when it returns -1 or the table is
	 * disabled. The transaction is marked successful only if no exception occurs; otherwise
	 * endTransaction rolls it back.
	 */
	public int saveLastUpdate(String domain, int kco, String type, String id, String dateTime) {
		int result = 0;

		if (enabled) {
			if (id == null)
				id = "";

			database.beginTransaction();

			try {
				ContentValues cv = new ContentValues();
				cv.put("domain", domain);
				cv.put("kco", kco);
				cv.put("type", type);
				cv.put("id", id);
				cv.put("date_time", dateTime);

				if (database.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1)
					result = 1;

				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} else
			Logger.debug("TimeStampDAO", "Last updates is not enabled");

		return result;
	}
}
