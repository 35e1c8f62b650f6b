/*
 * Keeps house-type names in the HouseType table, one row per company code, job number, phase and
 * house-type code. createTable and dropTable store the handle they receive in the inherited
 * database field, and save, delete and clearForEvent then work through that field. save and delete
 * match on the same four-part key; clearForEvent empties the table for one mode value.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.comm.data.BaseDao;
import app.data.action.HouseType;

/** Implementation of the {@link HouseTypeStore} for the database.
 * Store for {@link HouseType}, a cross-reference between a house type's code and its name.
 *
 * @see HouseTypeStore
 */
public final class HouseTypeTable extends BaseDao implements HouseTypeStore {

  public HouseTypeTable() {
    super(HouseTypeStore.class, true);
  }

  @Override public int clearForEvent(int clearMode) {
    switch (clearMode) {
      // clear all data
      case 3:
        // Passing "1" as the where clause deletes every row and makes the call return how many
        // went; any mode other than 3 leaves the table alone and returns 0.
        return database.delete(TABLE_NAME, "1", null);
    }
    return 0;
  }


  @Override public void dropTable(SQLiteDatabase db) {
    database = db;
    db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
  }


  @Override public void createTable(SQLiteDatabase db) {
    database = db;
    // All four key columns use NOCASE, so codes "a1" and "A1" under the same company, job and
    // phase count as one row for the UNIQUE constraint.
    db.execSQL("CREATE TABLE IF NOT EXISTS  " + TABLE_NAME + " (\n" +
                   "                     kco INTEGER NOT NULL,\n" +
                   "                     job_num TEXT NOT NULL COLLATE NOCASE,\n" +
                   "                     phase TEXT NOT NULL COLLATE NOCASE,\n" +
                   "                     code TEXT NOT NULL COLLATE NOCASE,\n" +
                   "                     name TEXT NOT NULL COLLATE NOCASE,\n" +
                   "                     UNIQUE (kco, job_num,\n" +
                   "                     phase, code));");

  }

  public void delete(HouseType houseType) {
    database.delete(TABLE_NAME,
        "kco=? AND\n" +
            "                                    job_num=? AND\n" +
            "                                    phase=? AND\n" +
            "                                    code=?",
        new String[]{String.valueOf(houseType.companyCode), houseType.jobNum, houseType.jobPhase,
            houseType.houseTypeCode});
  }

  public void save(HouseType houseType) {
    final SQLiteDatabase db = database;
    ContentValues values = new ContentValues();
    values.put("kco", houseType.companyCode);
    values.put("job_num", houseType.jobNum);
    values.put("phase", houseType.jobPhase);
    values.put("code", houseType.houseTypeCode);
    values.put("name", houseType.houseTypeName);
    // CONFLICT_REPLACE removes any row with the same four-part key before inserting, so saving a
    // known house type with a new name overwrites the name instead of failing.
    db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  private final static String TABLE_NAME = "HouseType";
}
