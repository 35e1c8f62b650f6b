/*
 * Loads, on a background thread, the live, non-empty captions of one company for a set of codes,
 * each joined with the prospect's stored caption data. One query binds the prospect id, company
 * and codes, orders rows by the position of their code in codesList and then by caption index, and
 * copies each row into a CaptionData.
 */
package app.event.form.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.comm.data.BaseDao;
import app.comm.data.UriLoader;
import app.db.tables.CaptionDataTable;
import app.cache.response.CaptionDataContract;
import app.prospect.lookup.card.data.CaptionData;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loader that queries the database to retrieve captions and their associated data about code scps for ProspectId.
 */
public final class CaptionsLoader extends UriLoader<List<CaptionData>> {
    public final int kco;
    public final long prospectId;
    public final Long[] codesList;
    public CaptionsLoader(Context context, int kco, long prospectId, Long[] codesList) {
        super(context);
        this.kco = kco;
        this.prospectId = prospectId;
        this.codesList = codesList;
    }
    @Override
    public List<CaptionData> loadInBackground() {
        CaptionDataTable repo = DateUtils.getCacheHelper(getContext()).getCaptionDataDao();
        BaseDao dao = repo;
        ArrayList<CaptionData> captionList = new ArrayList<>();
        SQLiteDatabase dataBase = dao.database;
        // One "?" is generated per code, so the number of placeholders always matches the codes
        // bound below.
        String selection = "Caption.kco=? AND\n           Caption.scp_code IN ("
                + TextUtils.join(",", Collections.nCopies(codesList.length, "?"))
                + ") AND\n           Caption.label!='' AND\n           Caption.retired=0";
        // the first argument belongs to the join in the table clause
        String[] selectionArgs = new String[codesList.length + 2];
        // Placeholders bind left to right across the table clause and then the WHERE clause, so
        // this order must follow the SQL text.
        selectionArgs[0] = String.valueOf(prospectId);
        selectionArgs[1] = String.valueOf(kco);
        for (int i = 0; i < codesList.length; i++) {
            selectionArgs[i + 2] = String.valueOf(codesList[i].longValue());
        }
        // keeps the captions in the order of codesList
        String orderByCodes;
        if (codesList.length == 0) {
            orderByCodes = null;
        } else {
            // For codes {7, 3} this builds "CASE Caption.scp_code WHEN 7 THEN 0 WHEN 3 THEN 1
            // END", so code 7 rows sort first whatever their numeric value.
            StringBuilder cases = new StringBuilder("CASE Caption.scp_code ");
            for (int i = 0; i < codesList.length; i++) {
                if (i > 0) {
                    cases.append(' ');
                }
                // Codes are written in as numbers from longValue, not bound, because ORDER BY here
                // takes no arguments.
                cases.append("WHEN ").append(codesList[i].longValue()).append(" THEN ").append(i);
            }
            cases.append(" END");
            orderByCodes = cases.toString();
        }
        // The cursor is closed by try-with-resources once every row has been copied out.
        try (Cursor cursor = dataBase.query("\n                 Caption\n                 LEFT OUTER JOIN CaptionData ON\n                 CaptionData.prospectId=? AND\n                 Caption.scp_code=CaptionData.scp_code AND\n                 Caption.caption_index=CaptionData.caption_data_index",
                CaptionDataContract.PROJECTION, selection, selectionArgs, null, null,
                Preferences.joinNonEmptyVarargs(", ", new CharSequence[]{orderByCodes, "Caption.caption_index"}))) {
            while (cursor.moveToNext()) {
                // Because of the left join, a caption with no stored data still yields a row, with
                // the CaptionData columns empty; no rows gives an empty list.
                captionList.add(new CaptionData(cursor));
            }
        }
        return captionList;
    }
}
