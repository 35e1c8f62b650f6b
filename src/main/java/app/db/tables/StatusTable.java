/*
 * Stores statuses in the Statuses table, each a case-insensitive unique code with a description,
 * using the database that createTable or dropTable recorded.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.data.action.Status;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class StatusTable extends BaseDao implements ReasonToMoveContractMarker {
    public StatusTable() {
        super(ReasonToMoveContractMarker.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Both event 2 and event 3 clear this table. Any other value deletes nothing and returns
        // 0.
        if(event == 2 || event == 3){
            return database.delete("Statuses","1",null);
        }
        return 0;
    }

    @Override
    public void createTable(final SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL("CREATE TABLE IF NOT EXISTS  Statuses\n" +
            "                    (code  TEXT UNIQUE NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
            "                     description  TEXT NOT NULL DEFAULT '' COLLATE NOCASE);");
    }

    @Override
    public void dropTable(final SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        this.database = db;
        db.execSQL("DROP TABLE IF EXISTS Statuses");
    }

    /**
     * Saves the statuses to the database.
     *
     * @param statuses statuses to save.
     */
    public final void saveStatuses(List<Status> statuses) {
        Intrinsics.checkNotNullParameter(statuses, "statuses");

        // Each status is a separate insert with no shared transaction, so a failure partway
        // through leaves the earlier rows written. An empty list writes nothing.
        for (Status status : statuses) {
            SQLiteDatabase db = this.database;
            ContentValues values = new ContentValues();
            values.put("code", status.code);
            values.put("description", status.description);
            // REPLACE swaps out the row with the same code. A null code or description takes the
            // column default '', because REPLACE substitutes defaults for NOT NULL violations.
            db.insertWithOnConflict("Statuses", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

    }
}
