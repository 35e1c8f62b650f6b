/*
 * Stores configuration definitions and per-scope values in two SQLite tables keyed by a
 * case-insensitive domain. countMatches writes or deletes batches in one transaction.
 * clearForEvent empties both tables and then calls the registered IndexMapper for kco. loadFilters
 * reads them back into one ConfigValue per code. Each data method checks the enabled flag fixed at
 * construction, and the database must be bound before any of them is called.
 */
package app.comm.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.ConfigDefinition;
import app.search.ConfigEntry;
import app.search.api.IndexMapper;
import app.search.api.SearchDataSource;

import java.util.List;
import java.util.Map;

public class ConfigDao extends BaseDao implements QueryableTable {

	public final int kco;

	public ConfigDao(final int kco) {
		super(SearchDataSource.class, BaseApplication.loggingEnabled);
		this.kco = kco;
	}
	
	/**
	 * Mode 0 upserts the given definitions and entries, and mode 1 deletes them; any other mode
	 * changes nothing but still commits an empty transaction. The result adds inserted rows to
	 * deleted rows, so two definitions and three entries inserted give 5.
	 */
	@Override
	public int countMatches(final List<ConfigDefinition> definitions, final List<ConfigEntry> entries, 
			final String domain, final int mode) {
		int rowsProcessed = 0;
		if (enabled) {
			this.database.beginTransaction();
			try {
				if (mode == 0) {
					for (final ConfigDefinition definition : definitions) {
						final ContentValues values = new ContentValues();
						values.put("domain", domain);
						values.put("mcd_code", definition.code);
						values.put("mcd_datatype", definition.dataType);
						values.put("mcd_default", definition.defaultValue);
						// Conflict mode replace: a duplicate primary key overwrites the
						// row. Only a -1 result goes uncounted.
						final long inserted = this.database.insertWithOnConflict("Config_Definitions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
						if (inserted != -1L) {
							rowsProcessed++;
						}
					}
					// Entry fields go to columns by position: priority to kco, name to mcd_code,
					// value to mcv_key1, category to mcv_rtype, and so on. The primary key is
					// domain, kco, mcd_code, mcv_key1 and mcv_rtype.
					for (final ConfigEntry entry : entries) {
						final ContentValues values = new ContentValues();
						values.put("domain", domain);
						values.put("kco", entry.priority);
						values.put("mcd_code", entry.name);
						values.put("mcv_key1", entry.value);
						values.put("mcv_key2", entry.label);
						values.put("mcv_key3", entry.hint);
						values.put("mcv_rtype", entry.category);
						values.put("mcv_value", entry.group);
						final long inserted2 = this.database.insertWithOnConflict("Config_Values", null, values, SQLiteDatabase.CONFLICT_REPLACE);
						if (inserted2 != -1L) {
							rowsProcessed++;
						}
					}
				} else if (mode == 1) {
					// Deleting a definition also deletes every value row with that code in the
					// domain, so no values outlive their definition; both delete counts are added.
					for (final ConfigDefinition definition : definitions) {
						rowsProcessed += this.database.delete(
								"Config_Definitions", 
								"domain=? AND mcd_code=?",
								new String[] { domain, definition.code });
						rowsProcessed += this.database.delete(
								"Config_Values", 
								"domain=? AND mcd_code=?",
								new String[] { domain, definition.code });
					}
					// An entry removes only the row matching its full primary key, with priority
					// compared as its decimal text.
					for (final ConfigEntry entry : entries) {
						rowsProcessed += this.database.delete(
								"Config_Values", 
								"domain=? AND kco=? AND mcd_code=? AND mcv_key1=? AND mcv_rtype=?",
								new String[] { domain, Integer.toString(entry.priority), entry.name, entry.value,
										entry.category });
					}
				}
				// Success is marked inside try, so an exception from any insert or delete makes
				// endTransaction roll back the whole batch.
				this.database.setTransactionSuccessful();
			} finally {
				this.database.endTransaction();
			}
			return rowsProcessed;
		}
		// Disabled: nothing is written and 0 is returned.
		Logger.debug("MobileSetupDAO", "Mobile setup is not enabled");
		return rowsProcessed;
	}

	/**
	 * The event argument is ignored; both tables are cleared whenever enabled, and the IndexMapper
	 * result for kco is added to the deleted row count. The locator lookup and the transaction
	 * happen even when disabled, so the database must be bound either way.
	 */
	@Override
	public int clearForEvent(final int event) {
		int rowsProcessed = 0;
		final IndexMapper mapper = this.locator.get(IndexMapper.class);
		this.database.beginTransaction();
		try {
			if (this.enabled) {
				// A where clause of "1" deletes every row and makes delete return how many rows it
				// removed.
				rowsProcessed += this.database.delete("Config_Definitions", "1", null);
				rowsProcessed += this.database.delete("Config_Values", "1", null);
			}
			if (this.enabled) {
				rowsProcessed += mapper.mapIndex(kco);
			}
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
		return rowsProcessed;
	}

	@Override
	public void dropTable(final SQLiteDatabase database) {
		this.database = database;
		this.database.execSQL("DROP TABLE IF EXISTS Config_Definitions");
		this.database.execSQL("DROP TABLE IF EXISTS Config_Values");
	}

	@Override
	public void createTable(final SQLiteDatabase database) {
		this.database = database;
		// NOCASE on domain lets loadFilters match a domain regardless of case; mcd_code keeps
		// default, case-sensitive collation.
		this.database
				.execSQL("CREATE TABLE IF NOT EXISTS Config_Definitions (domain TEXT NOT NULL COLLATE NOCASE,mcd_code TEXT NOT NULL,mcd_datatype TEXT NULL,mcd_default TEXT NULL,PRIMARY KEY (domain, mcd_code));");
		this.database
				.execSQL("CREATE TABLE IF NOT EXISTS Config_Values (domain TEXT NOT NULL COLLATE NOCASE,kco INTEGER NULL,mcd_code TEXT NOT NULL,mcv_key1 TEXT NOT NULL,mcv_key2 TEXT NULL,mcv_key3 TEXT NULL,mcv_rtype TEXT NOT NULL,mcv_value TEXT NOT NULL,PRIMARY KEY (domain, kco, mcd_code, mcv_key1, mcv_rtype));");
	}

	/**
	 * Seeds one ConfigValue per code from the domain's definitions, using the default value, then
	 * overlays value rows for the given priority. USER rows apply only when key1 equals userId
	 * ignoring case. JOB rows add to contractValues by key1. CO and G rows set a single field, so
	 * a later row overwrites an earlier one. Disabled returns an empty map.
	 */
	@Override
	public Map<String, ConfigValue> loadFilters(final String userId, final String domain, final int priority) {
		final Map<String, ConfigValue> filters = new androidx.collection.ArrayMap<String, ConfigValue>();
		if (this.enabled) {
			Cursor cursor = this.database.rawQuery("SELECT mcd_code, mcd_default FROM Config_Definitions WHERE domain=?",
					new String[] { domain });
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						final String code = cursor.getString(0);
						final String value = cursor.getString(1);
						filters.put(code, new ConfigValue(code, null, value, null, null));
					}
				} finally {
					cursor.close();
				}
			}
			cursor = this.database
					.rawQuery(
							"SELECT mcd_code, mcv_value, mcv_key1, mcv_rtype  FROM Config_Values WHERE domain=? AND kco=?",
							new String[] { domain, Integer.toString(priority) });
			if (cursor != null) {
				try {
					while (cursor.moveToNext()) {
						final String code = cursor.getString(0);
						final String value = cursor.getString(1);
						final String key1 = cursor.getString(2);
						final String rtype = cursor.getString(3);
						// A value row whose code has no definition still gets an entry, with a
						// null default.
						ConfigValue filter = filters.get(code);
						if (filter == null) {
							Logger.info("MobileSetupDAO", "Missing configuration definition for: " + code);
							filter = new ConfigValue(code, null, null, null, null);
							filters.put(code, filter);
						}
						// A USER row for "bob" when userId is "alice" fails this test, matches
						// neither JOB nor CO, is not G, and is skipped by continue; rows of any
						// other unknown type are skipped the same way.
						if (rtype.equalsIgnoreCase("USER") && key1.equalsIgnoreCase(userId)) {
							filter.userValue = value;
						} else if (rtype.equalsIgnoreCase("JOB")) {
							filter.contractValues.put(key1, value);
						} else if (rtype.equalsIgnoreCase("CO")) {
							filter.companyValue = value;
						} else {
							if (!rtype.equalsIgnoreCase("G")) {
								continue;
							}
							filter.globalValue = value;
						}
					}
				} finally {
					cursor.close();
				}
			}
		} else {
			Logger.debug("MobileSetupDAO", "Mobile setup is not enabled");
		}
		return filters;
	}
}
