/*
 * Abstract SQLite helper that owns one writable database and a list of TableHandler objects, each
 * managing its own table. The built-in handlers are created first, then those contributed by the
 * application's modules, then the subclass's own; this list drives table creation, dropping and
 * binding. Each public read or save method first calls ensureInitialized, then delegates to a
 * handler or queries its database directly.
 */
package app.comm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.log.Logger;
import app.login.BaseApplication;
import app.modules.Module;
import app.search.ConfigDefinition;
import app.search.ConfigEntry;
import app.search.SearchCriteria;
import app.search.TripleRef;
import app.search.api.IndexMapper;
import app.search.api.SearchCallback;
import app.search.api.SearchDataSource;
import app.search.api.SearchFilter;
import app.search.api.SearchHistory;
import app.search.api.SearchListener;
import app.search.api.SearchOptions;
import app.search.api.SearchResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public abstract class DatabaseHelper extends SQLiteOpenHelper implements SearchCallback,
		SearchListener, SearchFilter, SearchDataSource, SearchResultHandler,
		SearchHistory, SearchOptions, IndexMapper {
	public SQLiteDatabase database;
	public final ArrayList<TableHandler> tableHandlers = new ArrayList<>();
	public FilterTable filterTable;
	public LastUpdatesDao lastUpdates;
	public EntityDataTable entityTable;
	public QueryableTable queryTable;
	public TerminologyDao headerTable;
	public PhotoDao settingsTable;
	public SignatureDao tagTable;
	public LocationTable locationTable;
	public Context appContext;

	/**
	 * Handlers are built before getWritableDatabase because opening the database may call onCreate
	 * or onDowngrade, which walk tableHandlers. appContext must be set before initTables, which
	 * casts it to BaseApplication. Only once the database is open is it bound to each enabled
	 * handler.
	 */
	public DatabaseHelper(Context context, String str, int i) {
		super(context, str, null, i);

		ServiceLocator.getInstance();
		appContext = context.getApplicationContext();
		initTables();
		synchronized (this) {
			database = getWritableDatabase();
			ensureInitialized();

			for (TableHandler tableHandler : tableHandlers) {
				if (tableHandler.isEnabled())
					tableHandler.bindDatabase(database);
			}
		}
	}

	/**
	 * Set by initTables once the list is filled; ensureInitialized checks it so the list is built
	 * once rather than appended again.
	 */
	public boolean ready = false;

	/**
	 * pageNumber becomes the text type and str the id. For example, (d, 2, 7, "x") reads the row
	 * with kco 2, type "7" and id "x". Returns "" when no row matches or the handler is disabled.
	 */
	public String getLastUpdateOfType(String domain, int kco, int pageNumber, String str) {
		ensureInitialized();

		return lastUpdates.getLastUpdate(domain, kco, Integer.toString(pageNumber), str);
	}

	/**
	 * Reads the row whose id is empty, with str as the type; it pairs with
	 * saveLastUpdateWithoutId.
	 */
	public String getLastUpdateWithoutId(String domain, int kco, String str) {
		ensureInitialized();

		return lastUpdates.getLastUpdate(domain, kco, str, "");
	}

	public String getLastUpdate(String domain, int i2, String str, String str2) {
		ensureInitialized();
		return lastUpdates.getLastUpdate(domain, i2, str, str2);
	}

	/**
	 * Returns null when no Filter row has this id; only the first row is read, and the cursor is
	 * closed even if building the SearchCriteria throws.
	 */
	public SearchCriteria getFilter(long id) {
		ensureInitialized();

		SearchCriteria filterCriteria = null;
		Cursor query = filterTable.database.query(
                "Filter",
				FilterKeys.FILTER_KEYS, "filter_id = ?",
				new String[]{String.valueOf(id)}, null, null, null
		);

		if (query != null) {
			try {
				if (query.moveToFirst())
					filterCriteria = new SearchCriteria(query);
			} finally {
				BaseDao.closeQuietly(query);
			}
		}

		return filterCriteria;
	}

	/**
	 * List order sets the order of creation and dropping: LastUpdatesDao first, then the other
	 * built-in tables, then module tasks in module order, then the subclass's handlers. Each call
	 * appends to tableHandlers, so other code goes through ensureInitialized.
	 */
	public final void initTables() {
		synchronized (tableHandlers) {
			ArrayList<TableHandler> items = new ArrayList<>();
			filterTable = new FilterTable();
			queryTable = new ConfigDao(-1);
			headerTable = new TerminologyDao(-2);
			entityTable = new EntityDataTable();
			settingsTable = new PhotoDao();
			tagTable = new SignatureDao();
			locationTable = new LocationTable();

			items.addAll(Arrays.asList(new TableHandler[]{
					lastUpdates = new LastUpdatesDao(),
					queryTable,
					headerTable,
					entityTable,
					settingsTable,
					tagTable, locationTable,
					filterTable
			}));

			List<Module> options = ((BaseApplication) appContext).getCommonsModuleList();
			List<TableHandler> handlers = new ArrayList<>();

			for (Module module : options) {
				handlers.addAll(module.getTasks());
			}

			items.addAll(handlers);
			items.addAll(createTableHandlers());

			tableHandlers.addAll(items);
			ready = true;
		}
	}

	/**
	 * Lists are stored as comma-joined text and booleans as 1 or 0; CONFLICT_REPLACE overwrites
	 * any row with the same filter_id. Returns the row id, or -1 when the insert fails.
	 */
	public long saveFilter(long id, SearchCriteria filter) {
		ensureInitialized();

		ContentValues values = new ContentValues();
		values.put("search_text", filter.textQuery);
		values.put("group_by", filter.groupBy.toKey());
		values.put("condition", TextUtils.join(",", filter.filters.values()));
		values.put("boolean_filter", filter.booleanFilter ? 1 : 0);
		values.put("another_boolean_filter", filter.anotherBooleanFilter ? 1 : 0);
		values.put("sort_by", TextUtils.join(",", filter.sortFields));
		values.put("filter_id", id);

		return filterTable.database.insertWithOnConflict(
				"Filter", null, values,
				SQLiteDatabase.CONFLICT_REPLACE
		);
	}

	/**
	 * type is stored as text, so 5 becomes "5", the same form mapIndex deletes by.
	 */
	public int saveLastUpdateOfType(String tenant, int pageNumber, int type, String entityKey, String timestamp) {
		ensureInitialized();
		return lastUpdates.saveLastUpdate(tenant, pageNumber, Integer.toString(type), entityKey, timestamp);
	}

	public int saveLastUpdateWithoutId(String tenant, int pageNumber, String type, String timestamp) {
		ensureInitialized();
		return lastUpdates.saveLastUpdate(tenant, pageNumber, type, "", timestamp);
	}

	public int saveLastUpdate(String domain, int pageNumber, String type, String string, String timestamp) {
		ensureInitialized();
		return lastUpdates.saveLastUpdate(domain, pageNumber, type, string, timestamp);
	}

	public void createTables(SQLiteDatabase database) {
		ensureInitialized();

		for (TableHandler tableHandler : tableHandlers) {
			if (tableHandler.isEnabled()) {
				tableHandler.getClass().getSimpleName();
				Logger.trace();
				tableHandler.createTable(database);
			}
		}
	}

	/**
	 * The database is closed first, then each enabled handler is bound to null so that none keeps
	 * a reference to the closed instance.
	 */
	@Override
	public synchronized void close() {
		if (database != null && database.isOpen()) database.close();
		ensureInitialized();

		for (TableHandler tableHandler : tableHandlers) {
			if (tableHandler.isEnabled()) tableHandler.bindDatabase(null);
		}

		super.close();
	}

	@Override
	public int countMatches(List<ConfigDefinition> list, List<ConfigEntry> list2, String str, int i2) {
		ensureInitialized();
		return queryTable.countMatches(list, list2, str, i2);
	}

	public void dropTables(SQLiteDatabase database) {
		ensureInitialized();

		for (TableHandler tableHandler : tableHandlers) {
			if (tableHandler.isEnabled()) {
				tableHandler.getClass().getSimpleName();
				Logger.trace();
				tableHandler.dropTable(database);
			}
		}
	}

	/**
	 * Locks the same list as initTables, so concurrent first callers cannot build the handlers
	 * twice.
	 */
	public void ensureInitialized() {
		synchronized (tableHandlers) {
			if (!ready) initTables();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Logger.trace();
		createTables(database);
	}

	/**
	 * A downgrade drops every enabled table and recreates it empty, so the stored rows are lost.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase database, int i1, int i2) {
		Logger.trace();
		dropTables(database);
		createTables(database);
	}

	@Override
	public Map<String, ConfigValue> loadFilters(String tenant, String serviceDocument, int level) {
		ensureInitialized();
		return queryTable.loadFilters(tenant, serviceDocument, level);
	}

	public abstract List<TableHandler> createTableHandlers();

	/**
	 * LastUpdatesDao deletes every timestamp row of this type and returns how many rows were
	 * removed.
	 */
	@Override
	public int mapIndex(int pageNumber) {
		ensureInitialized();
		return lastUpdates.mapIndex(pageNumber);
	}

	/**
	 * Returns the first matching row's three values, read by position in the column order of
	 * PlaceholderValues.VALUE_NAMES, or null when no row matches or the table is disabled.
	 * entity_key is NOCASE, so the key matches regardless of letter case.
	 */
	public TripleRef getEntityData(String key) {
		ensureInitialized();

		Cursor cursor = null;
		TripleRef entityData = null;

		if (entityTable.enabled) {
			try {
				cursor = entityTable.database.query("Entity_Associated_Data", PlaceholderValues.VALUE_NAMES,
						"entity_key=?", new String[]{key}, null, null, null);

				if (cursor != null && cursor.moveToNext())
					entityData = new TripleRef(cursor.getString(0), cursor.getString(1), cursor.getString(2));
			} finally {
				BaseDao.closeQuietly(cursor);
			}
		} else
			Logger.debug("EntityAssocDelegate", "Entity map data is not enabled");

		return entityData;
	}
}
