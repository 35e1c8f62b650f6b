/*
 * Per-table contract that DatabaseHelper drives: bind or unbind the database, create or drop the
 * table, and clear rows for an event code.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

public interface TableHandler {
	void bindDatabase(SQLiteDatabase db);

	int clearForEvent(int eventType);

	boolean isEnabled();

	void dropTable(SQLiteDatabase database);

	void createTable(SQLiteDatabase database);
}
