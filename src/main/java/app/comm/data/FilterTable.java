/*
 * Table handler for saved search filters, one row per filter_id; DatabaseHelper.saveFilter writes
 * the rows and getFilter reads them.
 */
package app.comm.data;

import android.database.sqlite.SQLiteDatabase;

import app.search.api.SearchListener;
import com.belroren.mcommons.controller.datahandling.Preferences;

public class FilterTable extends BaseDao implements SearchListener, TableHandler {

    public FilterTable() {
        super(SearchListener.class, true);
    }

    @Override
    public int clearForEvent(int eventType) {
        int count = 0;
        if (eventType == 3)
            count = database.delete("Filter", "1", null);

        return count;
    }

    @Override
    public void dropTable(SQLiteDatabase database) {
        this.database = database;
        database.execSQL("DROP TABLE IF EXISTS Filter");
    }

    @Override
    public void createTable(SQLiteDatabase database) {
        this.database = database;
        database.execSQL("CREATE TABLE IF NOT EXISTS Filter ( " +
                "filter_id INTEGER PRIMARY KEY," +
                "search_text TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "group_by TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "sort_by TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "condition TEXT NOT NULL DEFAULT '' COLLATE NOCASE," +
                "boolean_filter INTEGER DEFAULT 0, " +
                "another_boolean_filter INTEGER DEFAULT 0" +
                ");");
        if (!Preferences.columnExists(database, "Filter", "boolean_filter")) {
            database.execSQL("ALTER TABLE Filter ADD COLUMN boolean_filter INTEGER DEFAULT 0");
        }
        if (!Preferences.columnExists(database, "Filter", "another_boolean_filter")) {
            database.execSQL("ALTER TABLE Filter ADD COLUMN another_boolean_filter INTEGER DEFAULT 0");
        }
    }
}
