/*
 * Columns selected from Plot, each aliased Plot_column, covering identifying codes, name, sales
 * status description, four address lines and postcode.
 */
package app.cache.response;

import android.net.Uri;

public final class PlotContract {

    public static final PlotContract NONE = null;

    static {
        // parsed, result not kept
        Uri.parse("content://com.coinsglobal.msales/plot");
    }

    /**
     * Plot.code also appears in ProspectEventsContract.JOINED_PROJECTION under the same Plot_code
     * alias, so both lists yield the same cursor column name.
     */
    public static final String[] PROJECTION = new String[]{
        "Plot.kco AS Plot_kco",
        "Plot.job_num AS Plot_job_num",
        "Plot.phase AS Plot_phase",
        "Plot.code AS Plot_code",
        "Plot.name AS Plot_name",
        "Plot.salesStatusDescription AS Plot_salesStatusDescription",
        "Plot.address1 AS Plot_address1",
        "Plot.address2 AS Plot_address2",
        "Plot.address3 AS Plot_address3",
        "Plot.address4 AS Plot_address4",
        "Plot.postCode AS Plot_postCode"
    };
}
