/*
 * Produces a cursor of the plots of one development in one company whose code or name contains the
 * search text. Null text becomes "%%", which matches any non-null code or name.
 */
package app.event.form.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.comm.data.CursorResultLoader;
import app.cache.response.PlotContract;
import app.util.DateUtils;

public final class PlotsLoader extends CursorResultLoader {
    public final int kco;
    public final String jobNum;
    public final String searchText;
    public PlotsLoader(Context context, int kco, String jobNum, String searchText) {
        super(context);
        this.kco = kco;
        this.jobNum = jobNum;
        this.searchText = searchText;
    }

    @Override
    public Cursor queryCursor() {
        BaseDao dao = DateUtils.getCacheHelper(getContext()).plotsDao;
        // LIKE pattern with the wildcards of the search text escaped
        String pattern = "%" + (searchText == null ? "" : searchText.replace("\\", "\\\\"))
                .replace("%", "\\%").replace("_", "\\_") + "%";
        SQLiteDatabase dataBase = dao.database;
        // Without ORDER BY, row order is whatever SQLite returns.
        final Cursor cursor = dataBase.query("Plot", PlotContract.PROJECTION,
                "kco=? AND\n                                    job_num=? AND\n                                    (code LIKE ? ESCAPE '\\' OR\n                                     name LIKE ? ESCAPE '\\')",
                new String[]{String.valueOf(kco), jobNum, pattern, pattern}, null, null, null);
        return cursor;
    }
}
