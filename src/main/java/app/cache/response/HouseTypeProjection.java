/*
 * Columns selected from HouseType, each aliased HouseType_column. The name column also appears in
 * ProspectEventsContract.JOINED_PROJECTION under the same HouseType_name alias.
 */
package app.cache.response;

import android.net.Uri;

public final class HouseTypeProjection {

    public static final HouseTypeProjection NONE = null;

    static {
        // parsed, result not kept
        Uri.parse("content://com.coinsglobal.msales/house_type");
    }

    public static final String[] PROJECTION = new String[]{
        "HouseType.kco AS HouseType_kco",
        "HouseType.job_num AS HouseType_job_num",
        "HouseType.phase AS HouseType_phase",
        "HouseType.code AS HouseType_code",
        "HouseType.name AS HouseType_name",
    };
}
