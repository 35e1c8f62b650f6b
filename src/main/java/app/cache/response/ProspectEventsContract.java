/*
 * Column lists and content URI for prospect events. PROJECTION aliases each Events column as
 * Events_column. JOINED_PROJECTION adds display names from development, house type, plot and event
 * rule tables.
 */
package app.cache.response;

import android.net.Uri;

import app.preference.ArrayUtils;

public final class ProspectEventsContract {

    public static final ProspectEventsContract NONE = null;

    /**
     * _id becomes Events__id with two underscores; the required house type and plot columns come
     * in numbered pairs.
     */
    public static final String[] PROJECTION = new String[]{
        "Events._id AS Events__id ",
        "Events.kco AS Events_kco ",
        "Events.job_num AS Events_job_num ",
        "Events.ref AS Events_ref ",
        "Events.prospectId AS Events_prospectId",
        "Events.prospectRef AS Events_prospectRef",
        "Events.eventCode AS Events_eventCode",
        "Events.eventDesc AS Events_eventDesc",
        "Events.date AS Events_date",
        "Events.comment AS Events_comment",
        "Events.requiredHouseType1 AS Events_requiredHouseType1",
        "Events.requiredHouseType2 AS Events_requiredHouseType2",
        "Events.requiredPlot1 AS Events_requiredPlot1",
        "Events.requiredPlot2 AS Events_requiredPlot2",
        "Events.RO_reqDevName AS Events_RO_reqDevName",
        "Events.RO_reqHouseDesc AS Events_RO_reqHouseDesc",
        "Events.RO_reqPlotDesc AS Events_RO_reqPlotDesc",
        "Events.addToRequiredDevelopments AS Events_addToRequiredDevelopments",
        "Events.htr_sourceEnq AS Events_htr_sourceEnq"
    };

    /**
     * The added columns require a query that joins Developments, HouseType, Plot and EventRules
     * and declares the HouseTypeAlias1 and PlotAlias names, or SQLite cannot resolve them.
     */
    public static final String[] JOINED_PROJECTION = ArrayUtils.concat(PROJECTION, new String[]{
        "Developments.vsi_name AS Developments_vsi_name",
        "HouseType.name AS HouseType_name",
        "HouseTypeAlias1.name AS HouseTypeAlias1_name",
        "Plot.code AS Plot_code",
        "PlotAlias.code AS PlotAlias_code",
        "EventRules.hev_syscode AS EventRules_hev_syscode"
    });

    /**
     * Content URI under which prospect event data is addressed and observed.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.coinsglobal.msales/prospect_events");
}
