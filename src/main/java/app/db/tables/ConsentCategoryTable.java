/*
 * Keeps the ConsentCategory table, where each row pairs a case-insensitive unique code with a
 * mapping and a description. createTable or dropTable must run first, because each stores the
 * database it receives in the inherited field. Every later read, write and clear uses that field.
 * Saves try an update by code and fall back to an insert, reads return every row as
 * ConsentCategory objects, and clearForEvent empties the table only for event 3.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cache.response.ConsentCategoryProjection;
import app.comm.data.BaseDao;
import kotlin.io.CloseableKt;
import app.data.action.ConsentCategory;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.util.ArrayList;

public final class ConsentCategoryTable extends BaseDao implements SourceOfEnquiryContract {
    public ConsentCategoryTable() {
        super(SourceOfEnquiryContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 empties the table. The "1" filter matches every row, so the result is the
        // number of rows deleted. Any other event returns 0.
        if(event== 3){
            return database.delete("ConsentCategory","1",null);
        }
        return 0;
    }

    @Override
    public void createTable(final SQLiteDatabase db) {
        this.database = db;
        // A null database skips the statement, but the stored field is still set to null.
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS  ConsentCategory\n" +
                "                    (code TEXT PRIMARY KEY NOT NULL COLLATE NOCASE,\n" +
                "                     mapping TEXT NOT NULL COLLATE NOCASE,\n" +
                "                     desc TEXT NOT NULL COLLATE NOCASE);");
        }
    }

    @Override
    public void dropTable(final SQLiteDatabase db) {
        this.database = db;
        if (db != null) {
            db.execSQL("DROP TABLE IF EXISTS ConsentCategory");
        }
    }

    public final ArrayList<ConsentCategory> getConsentCategories() {
        ArrayList<ConsentCategory> categories = new ArrayList<>();
        // No filter or order is passed, so every row comes back in whatever order SQLite yields,
        // and an empty table gives an empty list.
        Cursor cursor =
            database.query("ConsentCategory", ConsentCategoryProjection.PROJECTION, null, null, null, null, null);
        Intrinsics.checkNotNullExpressionValue(cursor, "database.query(TABLE_NAM\u2026ll,null,null, null, null)");
        Closeable closeable = (Closeable)cursor;
        Throwable error = (Throwable)null;

        try {
            while(cursor.moveToNext()) {
                categories.add(new ConsentCategory(cursor));
            }
        } catch (Throwable e) {
            error = e;
            throw e;
        } finally {
            // Closes the cursor on both normal exit and failure. When the loop threw, an error
            // from close is added as suppressed and does not hide the first one.
            CloseableKt.closeFinally(closeable, error);
        }

        return categories;
    }

    /**
     * Updates the category with this code, or inserts it when no row matched.
     * @return true if the row was updated or inserted.
     */
    public final boolean insertOrUpdateConsentCategory(String code, String mapping, String desc) {
        Intrinsics.checkNotNullParameter(code, "code");
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("mapping", mapping);
        values.put("desc", desc);
        // The NOCASE collation on code makes this match case-insensitively. Saving "abc" updates a
        // stored "ABC" row and rewrites its code as "abc".
        if (database.update("ConsentCategory", values, "ConsentCategory.code= ?", new String[]{code}) > 0) {
            return true;
        }
        // Reached only when no row matched. The insert's row id, which is -1 on error, becomes the
        // boolean result.
        return database.insertWithOnConflict("ConsentCategory", null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
    }

    /**
     * @return true if the category with this code was deleted.
     */
    public final boolean deleteConsentCategory(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        return database.delete("ConsentCategory", "ConsentCategory.code= ?", new String[]{code}) > 0;
    }
}
