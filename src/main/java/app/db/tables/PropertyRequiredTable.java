/*
 * Stores required-property descriptions in the PropertyRequired table, keyed uniquely by company
 * code and property code. createTable and dropTable save the given handle in the inherited
 * database field even when it is null, and run their SQL only for a non-null handle. deleteByCode
 * and upsertByCode then use that field to remove or write one row by that key, and clearForEvent
 * empties the table for mode 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import app.comm.data.BaseDao;

/**
 * Buyers RequiredProperty
 */
public final class PropertyRequiredTable extends BaseDao implements SchemaTable {

  public PropertyRequiredTable() {
    super(SchemaTable.class, true);
  }

  /**
   * Callback on DatabaseListener.ClearMode
   */
  @Override public int clearForEvent(int eventCode) {
    switch (eventCode) {
      // clear all data
      case 3:
        return database.delete(TABLE_NAME, "1", null);
    }
    return 0;
  }

  /**
   * Callback on DatabaseListener
   */
  @Override
  public void dropTable(SQLiteDatabase db) {
    database = db;
    if (db != null) {
      db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }
  }

  @Override
  public void createTable(SQLiteDatabase db) {
    database = db;
    if (db != null) {
      db.execSQL(CREATE_TABLE_SQL);
    }
  }

  @Override public boolean deleteByCode(int kco, String propertyCode) {
    boolean ret = false;
    final String[] whereArgs = new String[]{String.valueOf(kco), propertyCode};
    final int result = database.delete(TABLE_NAME, WHERE_KCO_AND_CODE, whereArgs);
    if (result > 0) {
      ret = true;
    }
    return ret;
  }

  @Override
  public boolean upsertByCode(int kco, String propertyCode, ContentValues values) {
    final String[] whereArgs = new String[]{String.valueOf(kco), propertyCode};
    // Updating first keeps an existing row's _id; only when no row matches does the insert run,
    // whose row id is -1 on error, giving false. The insert uses values as given, so they must
    // carry kco, code and desc for the NOT NULL columns.
    if (database.update(TABLE_NAME, values, WHERE_KCO_AND_CODE, whereArgs) > 0) {
      return true;
    } else {
      return database.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }
  }

  static final String TABLE_NAME = "PropertyRequired";
  public static final String CREATE_TABLE_SQL =
      "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + "\n" +
          "                    (" + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
          "                     kco INTEGER NOT NULL,\n" +
          "                     code TEXT NOT NULL COLLATE NOCASE,\n" +
          "                     desc TEXT NOT NULL COLLATE NOCASE,\n" +
          "                     UNIQUE (kco  ,\n" +
          "                             code));";
  /**
   * code compares case-insensitively through the column's NOCASE collation, so "ab" also matches a
   * stored "AB".
   */
  public static final String WHERE_KCO_AND_CODE = "PropertyRequired.kco= ? " +
      " AND PropertyRequired.code= ?";


}
