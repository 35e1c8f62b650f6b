/*
 * Columns and content URI for the cached developments list.
 */
package app.cache.response;

import android.net.Uri;

public final class DevelopmentsContract {

    public static final DevelopmentsContract NONE = null;

    /**
     * Unlike most projections in this package, these entries have no AS alias, so they are not
     * given a Developments_ prefix.
     */
    public static final String[] PROJECTION = new String[]{
        "Developments.kco",
        "Developments.user_id",
        "Developments.job_num",
        "Developments.vsi_name",
        "Developments.vsi_add1",
        "Developments.vsi_add2",
        "Developments.vsi_add3",
        "Developments.vsi_add4",
        "Developments.vsi_pcode",
        "Developments.updated"
    };

    public static final Uri CONTENT_URI = Uri.parse("content://com.coinsglobal.msales/developments");
}
