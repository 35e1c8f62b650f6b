/*
 * Columns for a query joining Caption with CaptionData, returning caption metadata together with a
 * stored caption value.
 */
package app.cache.response;

import android.net.Uri;

public final class CaptionDataContract {

    public static final CaptionDataContract NONE = null;

    static {
        // parsed, result not kept
        Uri.parse("content://com.coinsglobal.msales/caption_data");
    }

    /**
     * Only caption_data_value comes from CaptionData and the rest come from Caption, so the query
     * must join both tables.
     */
    public static final String[] PROJECTION = new String[]{
        "Caption.scp_code AS Caption_scp_code ",
        "Caption.type AS Caption_type ",
        "Caption.caption_index AS Caption_caption_index ",
        "Caption.description AS Caption_description ",
        "CaptionData.caption_data_value AS CaptionData_caption_data_value",
        "Caption.label AS Caption_label ",
        "Caption.caption_values AS Caption_caption_values ",
    };
}
