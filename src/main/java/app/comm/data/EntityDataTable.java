/*
 * Table handler for Entity_Associated_Data, which holds rows of up to three values keyed by a
 * case-insensitive entity_key; DatabaseHelper.getEntityData reads them.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.api.SearchCallback;

public class EntityDataTable extends BaseDao implements SearchCallback, TableHandler {
	public EntityDataTable() {
		super(SearchCallback.class, BaseApplication.debugLogging);
	}

	/**
	 * Event 3 deletes all rows, since the where clause "1" matches every row, and returns the
	 * count; any other event, or a disabled table, deletes nothing and returns 0.
	 */
	@Override
	public int clearForEvent(int eventType) {
		int i = 0;

		if (enabled) {
			if (eventType == 3) {
				if (enabled)
					i = database.delete("Entity_Associated_Data", "1", null);
				else
					Logger.debug("EntityAssocDelegate", "Entity map data is not enabled");
			}
		}

		return i;
	}

	@Override
	public void dropTable(SQLiteDatabase database) {
		this.database = database;
		database.execSQL("DROP TABLE IF EXISTS Entity_Associated_Data");
	}

	@Override
	public void createTable(SQLiteDatabase database) {
		this.database = database;
		database.execSQL("CREATE TABLE IF NOT EXISTS Entity_Associated_Data (entity_key TEXT COLLATE NOCASE PRIMARY KEY,value1 TEXT NOT NULL,value2 TEXT NULL,value3 TEXT NULL);");
	}
}
