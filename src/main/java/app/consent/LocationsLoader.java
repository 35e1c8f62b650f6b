/*
 * Loads the cached locations of one company code whose code or description contains the search
 * text. queryCursor runs on the loader's worker thread; it takes the locations DAO from the cache
 * helper and runs one filtered query on its database. It returns the raw cursor with the Location
 * projection.
 */
package app.consent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.LocationContract;
import app.comm.data.BaseDao;
import app.comm.data.CursorResultLoader;
import app.util.DateUtils;
import kotlin.jvm.internal.Intrinsics;

public final class LocationsLoader extends CursorResultLoader {

    /**
     * Bound as the first query argument, as its decimal string, so only rows with this kco match.
     */
    public final int kco;
    public final String searchText;

    public LocationsLoader(Context aContext, int aKco, String aSearchText) {
        super(aContext);
        Intrinsics.checkNotNullParameter(aContext, "context");
        this.kco = aKco;
        this.searchText = aSearchText;
    }

    @Override
    public Cursor queryCursor() {

        Context app = getContext();
        Intrinsics.checkNotNullExpressionValue(app, "context");
        BaseDao locationsDao = DateUtils.getCacheHelper(app).locationsDao;
        if (locationsDao == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationsDao");
            throw null;
        }
        // A null search text becomes an empty string before it is turned into a pattern.
        String searchPattern = DateUtils.toContainsPattern(this.searchText == null ? "" : this.searchText);
        // The same pattern is bound twice, once for code and once for description.
        String[] selectionArgs =
                new String[]{String.valueOf(this.kco), searchPattern, searchPattern};
        SQLiteDatabase db = locationsDao.database;
        // Both LIKE clauses treat backslash as the escape character, so the pattern can carry
        // escaped % and _ that match literally; a row matches when either column matches.
        Cursor cursor = db.query("Location", LocationContract.PROJECTION,
                "kco=? AND\n          (code LIKE ? ESCAPE '\\' OR\n           description LIKE ? ESCAPE '\\')",
                selectionArgs, null, null, null);
        Intrinsics.checkNotNullExpressionValue(cursor, "dataBase.query(TABLE_NAM…ttern), null, null, null)");

        return cursor;
    }
}
