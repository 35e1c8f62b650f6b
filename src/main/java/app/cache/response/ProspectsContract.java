/*
 * Column lists and URIs for cached prospects. PROJECTION holds the Prospects columns.
 * JOINED_PROJECTION is built in the static block from Prospects, Persons, level of interest,
 * status, parking, location, property, email consent and lead status columns, for a query joining
 * all those tables. SUMMARY_PROJECTION holds only the lookup descriptions. The static block reads
 * PersonsContract and LocationContract arrays, so first use of this class also initializes those
 * classes.
 */
package app.cache.response;

import android.net.Uri;

import app.preference.ArrayUtils;

public final class ProspectsContract {

    public static final ProspectsContract NONE = null;

    /**
     * Each alias is Prospects_ plus the column name; _id becomes Prospects__id.
     */
    public static final String[] PROJECTION = new String[]{
        "Prospects._id AS Prospects__id",
        "Prospects.kco AS Prospects_kco",
        "Prospects.hvi_ref AS Prospects_hvi_ref",
        "Prospects.hre_ref AS Prospects_hre_ref",
        "Prospects.hvi_active AS Prospects_hvi_active",
        "Prospects.hvi_advisor AS Prospects_hvi_advisor",
        "Prospects.RO_hvi_reqDevDesc AS Prospects_RO_hvi_reqDevDesc",
        "Prospects.hvi_pxplot AS Prospects_hvi_pxplot",
        "Prospects.RO_hvi_propertyDesc AS Prospects_RO_hvi_propertyDesc",
        "Prospects.hvi_area AS Prospects_hvi_area",
        "Prospects.hvi_beds__1 AS Prospects_hvi_beds__1",
        "Prospects.hvi_beds__2 AS Prospects_hvi_beds__2",
        "Prospects.hvi_built AS Prospects_hvi_built",
        "Prospects.hvi_cdesc AS Prospects_hvi_cdesc",
        "Prospects.hvi_cmix AS Prospects_hvi_cmix",
        "Prospects.property_required_1 AS Prospects_property_required_1",
        "Prospects.property_required_2 AS Prospects_property_required_2",
        "Prospects.hvi_cvalue AS Prospects_hvi_cvalue",
        "Prospects.hvi_sdate AS Prospects_hvi_sdate",
        "Prospects.hvi_edate AS Prospects_hvi_edate",
        "Prospects.hvi_sprice AS Prospects_hvi_sprice",
        "Prospects.hvi_eprice AS Prospects_hvi_eprice",
        "Prospects.hvi_garage AS Prospects_hvi_garage",
        "Prospects.hvi_level AS Prospects_hvi_level",
        "Prospects.hvi_location AS Prospects_hvi_location",
        "Prospects.hvi_location2 AS Prospects_hvi_location2",
        "Prospects.hvi_manager AS Prospects_hvi_manager",
        "Prospects.hvi_movemth__1 AS Prospects_hvi_movemth__1",
        "Prospects.hvi_movemth__2 AS Prospects_hvi_movemth__2",
        "Prospects.hvi_moveyr__1 AS Prospects_hvi_moveyr__1",
        "Prospects.hvi_moveyr__2 AS Prospects_hvi_moveyr__2",
        "Prospects.hvi_notes AS Prospects_hvi_notes",
        "Prospects.hvi_spaces AS Prospects_hvi_spaces",
        "Prospects.hvi_parking_1 AS Prospects_hvi_parking_1",
        "Prospects.hvi_parking_2 AS Prospects_hvi_parking_2",
        "Prospects.hvi_reasonmove AS Prospects_hvi_reasonmove",
        "Prospects.hvi_specreq AS Prospects_hvi_specreq",
        "Prospects.hvi_status AS Prospects_hvi_status",
        "Prospects.RO_hvi_eventDesc AS Prospects_RO_hvi_eventDesc",
        "Prospects.temp AS Prospects_temp",
        "Prospects.hvi_toreview AS Prospects_hvi_toreview",
        "Prospects.inserting AS Prospects_inserting",
        "Prospects.updated AS Prospects_updated",
        "Prospects.leadStatus AS Prospects_leadStatus"
    };

    /**
     * color has no alias, unlike desc, so it does not get a LevelOfInterest_ prefix.
     */
    public static final String[] LEVEL_OF_INTEREST_PROJECTION = new String[]{
        "LevelOfInterest.color",
        "LevelOfInterest.desc AS LevelOfInterest_desc"
    };

    /**
     * Set in the static block below, which Java runs after the textually earlier PROJECTION and
     * LEVEL_OF_INTEREST_PROJECTION initializers; moving the block above them would make it read
     * null.
     */
    public static final String[] JOINED_PROJECTION;

    /**
     * Has the same six description aliases as the joined list but no Prospects or Persons columns.
     * Its query still needs LevelOfInterest, ProspectStatus, ParkingRequired, PropertyRequired and
     * both alias joins.
     */
    public static final String[] SUMMARY_PROJECTION =
        new String[]{
            "LevelOfInterest.desc AS LevelOfInterest_desc",
            "ProspectStatus.desc AS ProspectStatus_desc",
            "ParkingRequired.desc AS ParkingRequired_desc_1",
            "ParkingRequiredAlias.desc AS ParkingRequired_desc_2",
            "PropertyRequired.desc AS PropertyRequired_desc_1",
            "PropertyRequiredAlias.desc AS PropertyRequired_desc_2",
        };

    static {
        // The nested calls start from the innermost: Prospects and Persons columns, level of
        // interest, ProspectStatus description, an isMy count, both parking descriptions, both
        // location descriptions, then both property descriptions. isMy is a COUNT aggregate of
        // non-null MyProspect._id values, so the query needs a GROUP BY to return more than one
        // row, and a row with no matching MyProspect counts as 0.
        String[] base = ArrayUtils.append(
            ArrayUtils.append(
                ArrayUtils.concat(
                    ArrayUtils.append(
                        ArrayUtils.append(
                            ArrayUtils.append(
                                ArrayUtils.append(
                                    ArrayUtils.concat(
                                        ArrayUtils.concat(PROJECTION, PersonsContract.PROJECTION),
                                        LEVEL_OF_INTEREST_PROJECTION
                                    ), "ProspectStatus.desc AS ProspectStatus_desc"
                                ), " COUNT ( MyProspect._id ) AS isMy"
                            ), "ParkingRequired.desc AS ParkingRequired_desc_1"
                        ), "ParkingRequiredAlias.desc AS ParkingRequired_desc_2"
                    ), LocationContract.ALIAS_PROJECTION
                ), "PropertyRequired.desc AS PropertyRequired_desc_1"
            ), "PropertyRequiredAlias.desc AS PropertyRequired_desc_2"
        );
        // Adds the Persons_email_consent subquery and the LeadStatus description, so the query
        // must also join LeadStatus and keep Persons in scope for the correlated subquery.
        JOINED_PROJECTION = ArrayUtils.append(
            ArrayUtils.concat(base, PersonsContract.EMAIL_CONSENT_PROJECTION),
            "LeadStatus.hls_desc AS LeadStatus_hls_desc"
        );
    }

    /**
     * There are two separate URIs, one for the prospects list and one for prospect details, each
     * observed on its own.
     */
    public static final Uri PROSPECTS_URI = Uri.parse("content://com.coinsglobal.msales/prospects");
    public static final Uri PROSPECT_DETAILS_URI = Uri.parse("content://com.coinsglobal.msales/prospect_details");
}
