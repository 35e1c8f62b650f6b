/*
 * Produces a cursor of a user's developments in one company, optionally matched against search
 * text and sorted by vsi_name. With joinEvents it left-joins the prospect's events of the given
 * code, counts them per development and keeps only developments with none. Without joinEvents an
 * empty search uses the table's plain getDevelopments query, otherwise a LIKE query on the same
 * selection. The returned cursor is left open for the caller.
 */
package app.event.form.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.comm.data.BaseDao;
import app.comm.data.CursorResultLoader;
import app.db.tables.DevelopmentsTable;
import app.cache.response.DevelopmentsContract;
import app.util.DateUtils;

import java.util.Arrays;

/**
 * Cursor loader that queries the developments of the user, filtered by the search text if one is given.
 * With joinEvents only developments without the event for the prospect are returned.
 */
public final class DevelopmentsLoader extends CursorResultLoader {
    public final int kco;
    public final String userId;
    public final String eventCode;
    public final long prospectId;
    public final String searchText;
    public final boolean joinEvents;

    public DevelopmentsLoader(Context context, int kco, String userId, boolean joinEvents, String eventCode, long prospectId,
                              String searchText) {
        super(context);
        this.kco = kco;
        this.userId = userId;
        this.joinEvents = joinEvents;
        this.eventCode = eventCode;
        this.prospectId = prospectId;
        this.searchText = searchText;
    }
    @Override
    public Cursor queryCursor() {
        DevelopmentsTable repo = DateUtils.getCacheHelper(getContext()).getDevelopmentsDao();
        if (joinEvents) {
            BaseDao dao = repo;
            // LIKE pattern with the wildcards of the search text escaped
            String pattern = "%" + (searchText == null ? "" : searchText.replace("\\", "\\\\"))
                    .replace("%", "\\%").replace("_", "\\_") + "%";
            SQLiteDatabase dataBase = dao.database;
            // prospectId is concatenated as a number, while eventCode stays a bound argument.
            String table = "Developments\n                  LEFT OUTER JOIN Events ON\n                  Events.kco=Developments.kco AND\n                  Events.eventCode=? AND\n                  Events.prospectId="
                    + prospectId + " AND\n                  Events.job_num=Developments.job_num";
            // The projection is copied with one extra slot so the shared PROJECTION array is not
            // modified.
            String[] columns = Arrays.copyOf(DevelopmentsContract.PROJECTION, DevelopmentsContract.PROJECTION.length + 1);
            columns[columns.length - 1] = "count(Events._id) AS eventsNumber";
            // eventCode comes first because the join placeholder precedes the selection's four;
            // grouping by job_num collapses the joined event rows, and count(Events._id) ignores
            // the NULLs of unmatched joins, so "eventsNumber=0" keeps developments without such an
            // event.
            final Cursor cursor = dataBase.query(table, columns, DevelopmentsTable.SELECTION_BY_USER_LIKE,
                    new String[]{eventCode, Integer.toString(kco), userId, pattern, pattern}, "Developments.job_num",
                    "eventsNumber=0", "vsi_name");
            return cursor;
        } else {
            Cursor cursor = null;
            // Null and empty text both skip filtering here, while the joinEvents branch turns null
            // into the pattern "%%".
            if (TextUtils.isEmpty(searchText)) {
                cursor = repo.getDevelopments(kco, userId);
            } else {
                BaseDao dao = repo;
                // Backslashes are doubled first so the backslashes added before % and _ are not
                // doubled too; "a_b" becomes "%a\_b%".
                String pattern = "%" + searchText.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
                SQLiteDatabase dataBase = dao.database;
                cursor = dataBase.query("Developments", DevelopmentsContract.PROJECTION, DevelopmentsTable.SELECTION_BY_USER_LIKE,
                        new String[]{String.valueOf(kco), userId, pattern, pattern}, null, null, "vsi_name");
            }
            return cursor;
        }
    }
}
