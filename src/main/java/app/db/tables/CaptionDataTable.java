/*
 * Keeps per-prospect caption values in a CaptionData table, keyed by prospect, scp code and index,
 * and reads them back joined to the Caption definitions. queryCaptionData builds either that join
 * for one prospect, or a plain read of Caption when no prospect is given. getCaptionDataItems
 * turns the resulting rows into CaptionData objects and closes the cursor. Writes go one value at
 * a time through saveCaptionData's update-then-insert, or as a batch through saveCaptionDataItems
 * inside one transaction. createTable or dropTable assign the handle the other methods use.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import app.cache.response.CaptionProjection;
import app.comm.data.BaseDao;
import kotlin.collections.ArraysKt;
import app.prospect.lookup.card.data.CaptionData;

public final class CaptionDataTable extends BaseDao
        implements CaptionDataContract {

    public CaptionDataTable() {
        super(CaptionDataContract.class, true);
    }

    @Override
    public int clearForEvent(int event) {
        // Only event 3 deletes all rows, and the "1" clause makes delete return the count; other
        // events return 0.
        if (event == 3) {
            return database.delete("CaptionData", "1", null);
        }
        return 0;
    }

    @Override
    public void dropTable(SQLiteDatabase db) {
        this.database = db;
        String sql = "DROP TABLE IF EXISTS CaptionData";
        database.execSQL(sql);
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        this.database = db;

        // The table has no _id column; the UNIQUE triple identifies each row and is the conflict
        // target for the replace inserts below.
        String sql =

                "CREATE TABLE IF NOT EXISTS  CaptionData\n" +
                        "                    (scp_code INTEGER NOT NULL,\n" +
                        "                     prospectId INTEGER NOT NULL DEFAULT -1,\n" +
                        "                     caption_data_index INTEGER NOT NULL,\n" +
                        "                     caption_data_value TEXT NOT NULL DEFAULT '' COLLATE NOCASE,\n" +
                        "                     UNIQUE (prospectId, scp_code, caption_data_index));";

        database.execSQL(sql);
    }

    /**
     * Queries the captions, joined with their data when a prospect is given.
     *
     * @param offset      value bound to Caption.kco
     * @param prospectId  the prospect id, or -1 for the captions alone
     * @param capCategory scp codes to restrict the result to, or null for all
     * @return caption entries; the caller closes the cursor
     */
    public Cursor queryCaptionData(
            int offset, long prospectId, Long[] capCategory) {

        // offset is always the first bound argument, and in both branches it fills the Caption.kco
        // placeholder.
        String countCondition = String.valueOf(offset);

        String[] selectionArgs = {countCondition};

        String table;

        String selectionClause;

        if (prospectId != -1L) {

            Long[] activityCodes = capCategory;

            // The join condition holds the kco placeholder, and the FROM clause comes before WHERE
            // in the built SQL, so arguments bind in the order kco, then prospectId. Only captions
            // that have a label and are not retired survive the join.
            table = "CaptionData\n" +
                    "INNER JOIN Caption ON\n" +
                    "Caption.kco = ? AND\n" +
                    "Caption.scp_code = CaptionData.scp_code AND\n" +
                    "Caption.caption_index = CaptionData.caption_data_index AND\n" +
                    "Caption.label <> '' AND\n" +
                    "Caption.retired = 0 ";

            selectionClause =
                    "prospectId" +
                            "=?";

            // A null or empty capCategory adds no filter. Each code is unboxed to long and written
            // into the SQL as a number, so elements must be non-null. Example: {4, 7} gives
            // prospectId=? AND (Caption.scp_code = 4 OR Caption.scp_code = 7).
            if (activityCodes != null && activityCodes.length != 0) {

                boolean first = true;

                String conditions = "";

                for (long code : activityCodes) {

                    if (first) {
                        first = false;
                    } else {
                        conditions = conditions + " OR ";
                    }
                    conditions = conditions +
                            "Caption.scp_code = " + code;
                }
                if (conditions.length() != 0) {
                    conditions = " AND (" + conditions + ")";
                }
                selectionClause = selectionClause + conditions;
            }


            // ArraysKt.plus returns a new array with prospectId appended, giving the arguments
            // {offset, prospectId}.
            selectionArgs =
                    ArraysKt.plus(
                            selectionArgs,
                            String.valueOf(prospectId));
        } else {

            // Without a prospect, capCategory is ignored, and only the labelled, non-retired
            // captions of the kco are read.
            table = "Caption";

            selectionClause =
                    "Caption.kco=?\n" +
                            "              AND Caption.label <> ''\n" +
                            "              AND Caption.retired = 0";
        }

        // Each branch uses its own projection; the prospect branch takes PROJECTION from the
        // response-layer CaptionDataContract, not from this package's empty interface.
        return this.database.query(
                table,
                prospectId != -1L ?
                        app.cache.response.CaptionDataContract.PROJECTION :
                        CaptionProjection.PROJECTION,
                selectionClause,
                selectionArgs,
                null,
                null,
                null);
    }

    public List<CaptionData> getCaptionDataItems(
            int offset, long prospectIntref, Long[] capCategory) {
        List<CaptionData> captionDataList = new ArrayList<>();

        // try-with-resources closes the cursor even if building an item throws; a query with no
        // rows gives an empty list.
        try (Cursor cursor = queryCaptionData(offset, prospectIntref, capCategory)) {
            while (cursor.moveToNext()) {
                CaptionData captionData = new CaptionData(cursor);
                captionDataList.add(captionData);
            }
        }

        return captionDataList;
    }

    /**
     * Takes the app.data.action form of CaptionData, not the type that getCaptionDataItems
     * returns.
     */
    public boolean saveCaptionData(@NotNull app.data.action.CaptionData captionData) {

        ContentValues values = new ContentValues();
        values.put("prospectId", captionData.prospectId);
        values.put("scp_code", captionData.code);
        values.put("caption_data_index", captionData.index);
        values.put("caption_data_value", captionData.value);

        // Changes the value in place when a row with this (prospectId, scp_code,
        // caption_data_index) already exists.
        int rowsUpdates = database.update(
                "CaptionData",
                values,
                "prospectId=?" +
                        " AND " +
                        "scp_code=? " +
                        " AND " +
                        " caption_data_index=?",
                new String[]{
                        String.valueOf(captionData.prospectId),
                        String.valueOf(captionData.code),
                        String.valueOf(captionData.index)});

        if (rowsUpdates > 0) {
            return true;
        } else {
            // When no row matched, the values are inserted; CONFLICT_REPLACE replaces any row that
            // clashes on the unique key instead of failing. The result is true only for a positive
            // row id, since a failed insert gives -1.
            long rowId =
                    database.insertWithOnConflict(
                            "CaptionData",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE);
            return rowId > 0L;
        }
    }

    /**
     * The prospectId argument overrides whatever prospect the items carry, and each item is
     * written with replace-on-conflict.
     */
    public void saveCaptionDataItems(long prospectId,
                                     @NotNull List<CaptionData> captionDataItems) {

        // The whole list is written in one transaction: either every item is stored or, if one
        // throws, none are. An empty list commits nothing.
        database.beginTransaction();

        try {
            for (CaptionData detailData : captionDataItems) {

                ContentValues values = new ContentValues();
                values.put("scp_code", detailData.scpCode);
                values.put("caption_data_index", detailData.captionIndex);
                values.put("caption_data_value", detailData.value);
                values.put("prospectId", prospectId);

                database.insertWithOnConflict(
                        "CaptionData",
                        null,
                        values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes every value (all indexes) of one caption of a prospect.
     * @return true if a row was deleted.
     */
    public boolean deleteCaptionData(long prospectId, long scpCode) {
        return database.delete("CaptionData", "prospectId=? AND scp_code=?",
                new String[]{String.valueOf(prospectId), String.valueOf(scpCode)}) > 0;
    }
}
