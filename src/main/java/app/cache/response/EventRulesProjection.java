/*
 * Columns selected from EventRules, each aliased EventRules_column so they can sit beside other
 * tables' columns in a joined cursor.
 */
package app.cache.response;

import android.net.Uri;

public final class EventRulesProjection {

    public static final EventRulesProjection NONE = null;

    static {
        // parsed, result not kept
        Uri.parse("content://com.coinsglobal.msales/events_rules");
    }

    /**
     * _id maps to EventRules__id with two underscores. hev_syscode is also read by
     * ProspectEventsContract.JOINED_PROJECTION under the same EventRules_hev_syscode alias, so a
     * cursor from either list can be read by that name.
     */
    public static final String[] PROJECTION = new String[]{
        "EventRules._id AS EventRules__id ",
        "EventRules.kco AS EventRules_kco ",
        "EventRules.hev_syscode AS EventRules_hev_syscode ",
        "EventRules.hev_code AS EventRules_hev_code",
        "EventRules.hev_caption AS EventRules_hev_caption",
        "EventRules.hev_days AS EventRules_hev_days",
        "EventRules.hev_desc AS EventRules_hev_desc",
        "EventRules.hev_duplicate AS EventRules_hev_duplicate",
        "EventRules.hev_fwddays AS EventRules_hev_fwddays",
        "EventRules.hev_fwdstop AS EventRules_hev_fwdstop",
        "EventRules.hev_onesite AS EventRules_hev_onesite",
        "EventRules.hev_previous AS EventRules_hev_previous",
        "EventRules.hev_restrict AS EventRules_hev_restrict",
        "EventRules.hev_stopevent AS EventRules_hev_stopevent"
    };
}
