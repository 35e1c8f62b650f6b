/*
 * Produces a cursor of the house types available to one development: the company-wide ones plus
 * the development's own, filtered by code or name against the search text. A self-join drops any
 * company-wide type that the development redefines with the same phase and code.
 */
package app.event.form.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.comm.data.BaseDao;
import app.comm.data.CursorResultLoader;
import app.cache.response.HouseTypeProjection;
import app.util.DateUtils;

public final class HouseTypesLoader extends CursorResultLoader {
    public final int kco;
    public final String jobNum;
    public final String searchText;
    public HouseTypesLoader(Context context, int kco, String jobNum, String searchText) {
        super(context);
        this.kco = kco;
        this.jobNum = jobNum;
        this.searchText = searchText;
    }
    @Override
    public Cursor queryCursor() {
        BaseDao dao = DateUtils.getCacheHelper(getContext()).houseTypeDao;
        // LIKE pattern with the wildcards of the search text escaped
        String pattern = "%" + (searchText == null ? "" : searchText.replace("\\", "\\\\"))
                .replace("%", "\\%").replace("_", "\\_") + "%";
        SQLiteDatabase dataBase = dao.database;
        // general house types, unless the development overrides them with its own
        final Cursor cursor = dataBase.query("HouseType\n           LEFT OUTER JOIN HouseType AS HouseTypeAlias1 ON\n           HouseTypeAlias1.kco=HouseType.kco AND\n           HouseTypeAlias1.job_num=? AND\n           HouseTypeAlias1.job_num!=HouseType.job_num AND\n           HouseTypeAlias1.phase=HouseType.phase AND\n           HouseTypeAlias1.code=HouseType.code",
                HouseTypeProjection.PROJECTION,
                "HouseType.kco=? AND\n                                    (HouseType.job_num='' OR HouseType.job_num=?) AND\n                                    HouseTypeAlias1.job_num ISNULL AND\n                                    (HouseType.code LIKE ? ESCAPE '\\' OR\n                                     HouseType.name LIKE ? ESCAPE '\\')",
                new String[]{jobNum, String.valueOf(kco), jobNum, pattern, pattern}, null, null, null);
        return cursor;
    }
}
