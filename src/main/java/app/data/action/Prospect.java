/*
 * Holds one prospect record as a flat set of public fields and moves it between three forms: a
 * database Cursor row, an Android Parcel, and objects built directly in code. The Cursor
 * constructor reads each column by name, turns missing text into empty strings and missing dates
 * into null, then goes through the default-arguments constructor only so that an empty reasons map
 * is supplied. Parcelling writes every field in one fixed order, and ProspectCreator reads them
 * back in that same order, replacing null strings with empty ones. equals, hashCode, toString,
 * copy and both parcel methods each walk the full field list, so a new field has to be added to
 * all of them and to the constructors.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import app.comm.util.CursorHelper;
import app.util.DateUtils;
import com.braletix.mobile.msales.models.ReasonToMove;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Fields without final can be reassigned after construction, and equals and hashCode read them
 * too, so a Prospect changed while it sits in a HashSet or serves as a HashMap key will no longer
 * be found under its old hash.
 */
public final class Prospect implements Parcelable {

    /**
     * Android's Parcelable contract looks up this public static field by name to rebuild instances
     * from a Parcel; the null argument only selects the creator's constructor, which ignores it.
     */
    public static final ProspectCreator CREATOR = new ProspectCreator(null);
    /**
     * Read from Prospects__id by the Cursor constructor; the no-argument constructor sets it to
     * -1, which hasId() treats as no id assigned.
     */
    public final long prospectId;
    /**
     * Read from Prospects_kco; it is -1 rather than 0 under the no-argument constructor.
     */
    public final int kcoCode;
    /**
     * Read from Prospects_hvi_ref; -1 here means no reference, as hasReference() checks, and it is
     * the default when the no-argument constructor is used.
     */
    public final long reference;
    public final int hreRef;
    /**
     * Set from the cursor only when the column holds exactly 1, so a stored 2 or -1 both read as
     * false; garageRequired, temp and toReview follow the same rule.
     */
    public final boolean active;
    public final String advisor;
    public String requiredDevelopment;
    public String propertyType;
    public final String propertyDesc, area;
    public int numberOfBeds1, numberOfBeds2;
    public final int builtYear;
    public final String currentPropertyDesc;
    public String propertyRequired1, propertyRequired2;
    public final String currentPropertyType;
    public final int currentPropertyCost;
    /**
     * Null means no date. The Cursor constructor yields null when the column is SQL NULL, both
     * format methods turn null into an empty string, and the parcel stores these with writeValue
     * so that null survives a round trip instead of becoming 0.
     */
    public Long moveStartDate, moveEndDate;
    public int startPrice, endPrice;
    public final boolean garageRequired;
    public String levelOfInterest;
    /**
     * desiredLocationDesc is read from the Location_description column and desiredLocation2Desc
     * from Location_alias_description; both become an empty string when the column is NULL.
     */
    public String desiredLocation, desiredLocationDesc, desiredLocation2;
    public final String desiredLocation2Desc;
    public final String manager;
    /**
     * Month and year numbers are copied straight from integer columns; nothing in this class
     * limits their range or checks them against moveStartDate and moveEndDate.
     */
    public final int moveMonthNumStart, moveMonthNumEnd;
    public final int moveYearNumStart, moveYearNumEnd;
    public final String prospectNotes;
    public final int parkingSpacesRequired;
    public String parkingRequired1, parkingRequired2;
    public String reasonToMove;
    public String specialRequirements;
    public String prospectStatus;
    public final String lastEventDesc;
    public final boolean temp;
    public final boolean toReview;
    /**
     * These description fields come from columns without the Prospects_ prefix, such as
     * ParkingRequired_desc_1 and LevelOfInterest_desc, and each becomes an empty string when its
     * column is NULL.
     */
    public final String parkingRequired1Desc, parkingRequired2Desc, levelOfInterestDesc;
    public final String prospectStatusDesc, propertyRequired1Desc, propertyRequired2Desc;
    /**
     * Unlike active, these two flags are read from the cursor with > 0, so any positive stored
     * value counts as true and only 0 or a negative value counts as false.
     */
    public boolean inserting;
    public boolean updated;
    /**
     * The Cursor constructor never fills this map: it passes null, and its mask bit swaps in a new
     * empty ArrayMap. createFromParcel also returns a fresh ArrayMap, holding whatever entries
     * were written, while the primary constructor stores whatever map it is given, null included.
     */
    public Map<String, ReasonToMove> reasonsToMoveMap;
    /**
     * Holds the raw lead status code, or an empty string when Prospects_leadStatus is NULL.
     */
    public String leadStatus;
    /**
     * From the cursor: when LeadStatus_hls_desc is not NULL this is CursorHelper.joinBuilder
     * applied to the lead status code (or an empty string) and " - ", with the description
     * appended. When the description is NULL it falls back to the bare code, or an empty string.
     */
    public String leadStatusDesc;

    /**
     * Stores each argument exactly as given, with no checks or null replacement. Every other
     * constructor, createFromParcel and copy end here, so the parameter order must match the order
     * used in each of those calls.
     */
    public Prospect(long prospectId,
                    int kcoCode,
                    long reference,
                    int hreRef,
                    boolean active,
                    String advisor,
                    String requiredDevelopment,
                    String propertyType,
                    String propertyDesc,
                    String area,
                    int numberOfBeds_1,
                    int numberOfBeds_2,
                    int builtYear,
                    String currentPropertyDesc,
                    String propertyRequired1,
                    String propertyRequired2,
                    String currentPropertyType,
                    int currentPropertyCost,
                    Long moveStartDate,
                    Long moveEndDate,
                    int startPrice,
                    int endPrice,
                    boolean garageRequired,
                    String levelOfInterest,
                    String desiredLocation,
                    String desiredLocationDesc,
                    String desiredLocation2,
                    String desiredLocation2Desc,
                    String manager,
                    int moveMonthNumStart,
                    int moveMonthNumEnd,
                    int moveYearNumStart,
                    int moveYearNumEnd,
                    String prospectNotes,
                    int parkingSpacesRequired,
                    String parkingRequired1,
                    String parkingRequired2,
                    String reasonToMove,
                    String specialRequirements,
                    String prospectStatus,
                    String lastEventDesc,
                    boolean temp,
                    boolean toReview,
                    String parkingRequired1Desc,
                    String parkingRequired2Desc,
                    String levelOfInterestDesc,
                    String prospectStatusDesc,
                    String propertyRequired1Desc,
                    String propertyRequired2Desc,
                    boolean inserting,
                    boolean updated,
                    Map<String, ReasonToMove> reasonsToMoveMap,
                    String leadStatus,
                    String leadStatusDesc) {
        this.prospectId = prospectId;
        this.kcoCode = kcoCode;
        this.reference = reference;
        this.hreRef = hreRef;
        this.active = active;
        this.advisor = advisor;
        this.requiredDevelopment = requiredDevelopment;
        this.propertyType = propertyType;
        this.propertyDesc = propertyDesc;
        this.area = area;
        // The parameter numberOfBeds_1 is stored in numberOfBeds1; toString still prints it under
        // the label numberOfBeds_1.
        this.numberOfBeds1 = numberOfBeds_1;
        this.numberOfBeds2 = numberOfBeds_2;
        this.builtYear = builtYear;
        this.currentPropertyDesc = currentPropertyDesc;
        this.propertyRequired1 = propertyRequired1;
        this.propertyRequired2 = propertyRequired2;
        this.currentPropertyType = currentPropertyType;
        this.currentPropertyCost = currentPropertyCost;
        this.moveStartDate = moveStartDate;
        this.moveEndDate = moveEndDate;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.garageRequired = garageRequired;
        this.levelOfInterest = levelOfInterest;
        this.desiredLocation = desiredLocation;
        this.desiredLocationDesc = desiredLocationDesc;
        this.desiredLocation2 = desiredLocation2;
        this.desiredLocation2Desc = desiredLocation2Desc;
        this.manager = manager;
        this.moveMonthNumStart = moveMonthNumStart;
        this.moveMonthNumEnd = moveMonthNumEnd;
        this.moveYearNumStart = moveYearNumStart;
        this.moveYearNumEnd = moveYearNumEnd;
        this.prospectNotes = prospectNotes;
        this.parkingSpacesRequired = parkingSpacesRequired;
        this.parkingRequired1 = parkingRequired1;
        this.parkingRequired2 = parkingRequired2;
        this.reasonToMove = reasonToMove;
        this.specialRequirements = specialRequirements;
        this.prospectStatus = prospectStatus;
        this.lastEventDesc = lastEventDesc;
        this.temp = temp;
        this.toReview = toReview;
        this.parkingRequired1Desc = parkingRequired1Desc;
        this.parkingRequired2Desc = parkingRequired2Desc;
        this.levelOfInterestDesc = levelOfInterestDesc;
        this.prospectStatusDesc = prospectStatusDesc;
        this.propertyRequired1Desc = propertyRequired1Desc;
        this.propertyRequired2Desc = propertyRequired2Desc;
        this.inserting = inserting;
        this.updated = updated;
        this.reasonsToMoveMap = reasonsToMoveMap;
        this.leadStatus = leadStatus;
        this.leadStatusDesc = leadStatusDesc;
    }

    // Default-arguments constructor: each set bit in mask1/mask2 replaces the matching argument with its default.
    public Prospect(long prospectId,
                    int kcoCode,
                    long reference,
                    int hreRef,
                    boolean active,
                    String advisor,
                    String requiredDevelopment,
                    String propertyType,
                    String propertyDesc,
                    String area,
                    int numberOfBeds_1,
                    int numberOfBeds_2,
                    int builtYear,
                    String currentPropertyDesc,
                    String propertyRequired1,
                    String propertyRequired2,
                    String currentPropertyType,
                    int currentPropertyCost,
                    Long moveStartDate,
                    Long moveEndDate,
                    int startPrice,
                    int endPrice,
                    boolean garageRequired,
                    String levelOfInterest,
                    String desiredLocation,
                    String desiredLocationDesc,
                    String desiredLocation2,
                    String desiredLocation2Desc,
                    String manager,
                    int moveMonthNumStart,
                    int moveMonthNumEnd,
                    int moveYearNumStart,
                    int moveYearNumEnd,
                    String prospectNotes,
                    int parkingSpacesRequired,
                    String parkingRequired1,
                    String parkingRequired2,
                    String reasonToMove,
                    String specialRequirements,
                    String prospectStatus,
                    String lastEventDesc,
                    boolean temp,
                    boolean toReview,
                    String parkingRequired1Desc,
                    String parkingRequired2Desc,
                    String levelOfInterestDesc,
                    String prospectStatusDesc,
                    String propertyRequired1Desc,
                    String propertyRequired2Desc,
                    boolean inserting,
                    boolean updated,
                    Map map,
                    String leadStatus,
                    String leadStatusDesc,
                    int mask1,
                    int mask2) {
        // mask1 covers the first 32 parameters, with bit n standing for parameter n+1, and mask2
        // covers the remaining 22, giving 54 in all. The defaults are -1 for prospectId, kcoCode,
        // reference and hreRef; 0 or false for other primitives; an empty string for text; null
        // for both dates; and a new ArrayMap for the map. 0x80000000 is a negative int, but the &
        // test still isolates that top bit for moveYearNumStart. Example: the Cursor constructor
        // passes mask2 = 524288 = 1 << 19, which matches only the map test, so every other
        // argument is kept.
        this(
                (mask1 & 1) != 0 ? -1L : prospectId,
                (mask1 & 2) != 0 ? -1 : kcoCode,
                (mask1 & 4) != 0 ? -1L : reference,
                (mask1 & 8) != 0 ? -1 : hreRef,
                (mask1 & 16) != 0 ? false : active,
                (mask1 & 32) != 0 ? "" : advisor,
                (mask1 & 64) != 0 ? "" : requiredDevelopment,
                (mask1 & 128) != 0 ? "" : propertyType,
                (mask1 & 256) != 0 ? "" : propertyDesc,
                (mask1 & 512) != 0 ? "" : area,
                (mask1 & 1024) != 0 ? 0 : numberOfBeds_1,
                (mask1 & 2048) != 0 ? 0 : numberOfBeds_2,
                (mask1 & 4096) != 0 ? 0 : builtYear,
                (mask1 & 8192) != 0 ? "" : currentPropertyDesc,
                (mask1 & 16384) != 0 ? "" : propertyRequired1,
                (mask1 & 32768) != 0 ? "" : propertyRequired2,
                (65536 & mask1) != 0 ? "" : currentPropertyType,
                (131072 & mask1) != 0 ? 0 : currentPropertyCost,
                (262144 & mask1) != 0 ? null : moveStartDate,
                (524288 & mask1) != 0 ? null : moveEndDate,
                (1048576 & mask1) != 0 ? 0 : startPrice,
                (2097152 & mask1) != 0 ? 0 : endPrice,
                (4194304 & mask1) != 0 ? false : garageRequired,
                (8388608 & mask1) != 0 ? "" : levelOfInterest,
                (16777216 & mask1) != 0 ? "" : desiredLocation,
                (33554432 & mask1) != 0 ? "" : desiredLocationDesc,
                (67108864 & mask1) != 0 ? "" : desiredLocation2,
                (134217728 & mask1) != 0 ? "" : desiredLocation2Desc,
                (268435456 & mask1) != 0 ? "" : manager,
                (536870912 & mask1) != 0 ? 0 : moveMonthNumStart,
                (1073741824 & mask1) != 0 ? 0 : moveMonthNumEnd,
                (0x80000000 & mask1) != 0 ? 0 : moveYearNumStart,
                (1 & mask2) != 0 ? 0 : moveYearNumEnd,
                (2 & mask2) != 0 ? "" : prospectNotes,
                (4 & mask2) != 0 ? 0 : parkingSpacesRequired,
                (8 & mask2) != 0 ? "" : parkingRequired1,
                (16 & mask2) != 0 ? "" : parkingRequired2,
                (32 & mask2) != 0 ? "" : reasonToMove,
                (64 & mask2) != 0 ? "" : specialRequirements,
                (128 & mask2) != 0 ? "" : prospectStatus,
                (256 & mask2) != 0 ? "" : lastEventDesc,
                (512 & mask2) != 0 ? false : temp,
                (1024 & mask2) != 0 ? false : toReview,
                (2048 & mask2) != 0 ? "" : parkingRequired1Desc,
                (4096 & mask2) != 0 ? "" : parkingRequired2Desc,
                (8192 & mask2) != 0 ? "" : levelOfInterestDesc,
                (16384 & mask2) != 0 ? "" : prospectStatusDesc,
                (32768 & mask2) != 0 ? "" : propertyRequired1Desc,
                (65536 & mask2) != 0 ? "" : propertyRequired2Desc,
                (131072 & mask2) != 0 ? false : inserting,
                (262144 & mask2) != 0 ? false : updated,
                (524288 & mask2) != 0 ? new ArrayMap() : map,
                (1048576 & mask2) != 0 ? "" : leadStatus,
                (2097152 & mask2) != 0 ? "" : leadStatusDesc);
    }

    /**
     * Builds a Prospect from the row the cursor currently points at. Every column name used here
     * must be in the query's projection, because getColumnIndex returns -1 for a name it cannot
     * find. Text goes through CursorHelper.getNonNullString or an explicit null check that gives
     * an empty string, and the two dates become null when their column is SQL NULL.
     */
    public Prospect(Cursor cursor) {
        // Flag columns differ: active, garageRequired, temp and toReview need exactly 1, while
        // inserting and updated accept any positive value. The map argument is null, and the
        // trailing masks 0 and 524288 replace only that argument, so reasonsToMoveMap starts as an
        // empty ArrayMap and no reasons are read from the row.
        this(cursor.getLong(cursor.getColumnIndex("Prospects__id")),
                cursor.getInt(cursor.getColumnIndex("Prospects_kco")),
                cursor.getLong(cursor.getColumnIndex("Prospects_hvi_ref")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hre_ref")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_active")) == 1,
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_advisor",
                        "cursor.getString(cursor.\u2026act.Prospects.ADVICOR}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_RO_hvi_reqDevDesc",
                        "cursor.getString(cursor.\u2026.REQUIRED_DEVELOPMENT}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_pxplot",
                        "cursor.getString(cursor.\u2026ospects.PROPERTY_TYPE}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_RO_hvi_propertyDesc",
                        "cursor.getString(cursor.\u2026ospects.PROPERTY_DESC}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_area",
                        "cursor.getString(cursor.\u2026ntract.Prospects.AREA}\"))"),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_beds__1")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_beds__2")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_built")),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_cdesc",
                        "cursor.getString(cursor.\u2026CURRENT_PROPERTY_DESC}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_property_required_1",
                        "cursor.getString(cursor.\u2026s.PROPERTY_REQUIRED_1}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_property_required_2",
                        "cursor.getString(cursor.\u2026s.PROPERTY_REQUIRED_2}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_cmix",
                        "cursor.getString(cursor.\u2026CURRENT_PROPERTY_TYPE}\"))"),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_cvalue")),
                cursor.isNull(cursor.getColumnIndex("Prospects_hvi_sdate")) ? null :
                        cursor.getLong(cursor.getColumnIndex("Prospects_hvi_sdate")),
                cursor.isNull(cursor.getColumnIndex("Prospects_hvi_edate")) ? null :
                        cursor.getLong(cursor.getColumnIndex("Prospects_hvi_edate")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_sprice")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_eprice")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_garage")) == 1,
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_level",
                        "cursor.getString(cursor.\u2026cts.LEVEL_OF_INTEREST}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_location",
                        "cursor.getString(cursor.\u2026ects.DESIRED_LOCATION}\"))"),
                cursor.getString(cursor.getColumnIndex("Location_description")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("Location_description")),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_location2",
                        "cursor.getString(cursor.\u2026cts.DESIRED_LOCATION2}\"))"),
                cursor.getString(cursor.getColumnIndex("Location_alias_description")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("Location_alias_description")),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_manager",
                        "cursor.getString(cursor.\u2026act.Prospects.MANAGER}\"))"),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_movemth__1")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_movemth__2")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_moveyr__1")),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_moveyr__2")),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_notes",
                        "cursor.getString(cursor.\u2026spects.PROSPECT_NOTES}\"))"),
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_spaces")),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_parking_1",
                        "cursor.getString(cursor.\u2026ts.PARKING_REQUIRED_1}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_parking_2",
                        "cursor.getString(cursor.\u2026ts.PARKING_REQUIRED_2}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_reasonmove",
                        "cursor.getString(cursor.\u2026spects.REASON_TO_MOVE}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_specreq",
                        "cursor.getString(cursor.\u2026.SPECIAL_REQUIREMENTS}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_hvi_status",
                        "cursor.getString(cursor.\u2026pects.PROSPECT_STATUS}\"))"),
                CursorHelper.getNonNullString(cursor, "Prospects_RO_hvi_eventDesc",
                        "cursor.getString(cursor.\u2026pects.LAST_EVENT_DESC}\"))"),
                cursor.getInt(cursor.getColumnIndex("Prospects_temp")) == 1,
                cursor.getInt(cursor.getColumnIndex("Prospects_hvi_toreview")) == 1,
                cursor.getString(cursor.getColumnIndex("ParkingRequired_desc_1")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("ParkingRequired_desc_1")),
                cursor.getString(cursor.getColumnIndex("ParkingRequired_desc_2")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("ParkingRequired_desc_2")),
                cursor.getString(cursor.getColumnIndex("LevelOfInterest_desc")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("LevelOfInterest_desc")),
                cursor.getString(cursor.getColumnIndex("ProspectStatus_desc")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("ProspectStatus_desc")),
                cursor.getString(cursor.getColumnIndex("PropertyRequired_desc_1")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("PropertyRequired_desc_1")),
                cursor.getString(cursor.getColumnIndex("PropertyRequired_desc_2")) == null ? "" :
                        cursor.getString(cursor.getColumnIndex("PropertyRequired_desc_2")),
                cursor.getInt(cursor.getColumnIndex("Prospects_inserting")) > 0,
                cursor.getInt(cursor.getColumnIndex("Prospects_updated")) > 0,
                null,
                (cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")) != null ?
                        cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")) : ""),
                (!cursor.isNull(cursor.getColumnIndex("LeadStatus_hls_desc")) ?
                        CursorHelper.joinBuilder(cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")) == null ? "" :
                                cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")), " - ").
                                append(cursor.getString(cursor.getColumnIndex("LeadStatus_hls_desc"))).
                                toString() : (cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")) != null ?
                                cursor.getString(cursor.getColumnIndex("Prospects_leadStatus")) : "")),
                0, 524288);
    }

    /**
     * mask1 = -1 sets all 32 of its bits, and mask2 = 0x003fffff sets bits 0 through 21, one for
     * each remaining parameter, so every literal passed here is discarded. The result has -1 for
     * prospectId, kcoCode, reference and hreRef, empty strings, null dates, 0 for other numbers,
     * false flags and a new empty ArrayMap. As a result hasId() and hasReference() both return
     * false.
     */
    public Prospect() {
        this(0L, 0, 0L, 0, false,
                null, null, null, null, null, 0, 0, 0, null,
                null, null, null, 0, null, null, 0, 0, false, null, null, null, null,
                null, null, 0, 0, 0, 0, null, 0, null, null,
                null, null, null, null, false, false, null, null, null, null, null,
                null, false, false, null, null, null, -1, 0x003fffff);
    }

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR flag is
     * never reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string when no end date is set, so DateUtils.getDateFullYear is only ever
     * called with a non-null value; otherwise the result is whatever that helper makes of the
     * stored Long.
     */
    public final String formatMoveEndDate() {
        return this.moveEndDate == null ? "" : DateUtils.getDateFullYear(this.moveEndDate);
    }

    /**
     * Applies the same null rule as formatMoveEndDate, but to moveStartDate.
     */
    public final String formatMoveStartDate() {
        return this.moveStartDate == null ? "" : DateUtils.getDateFullYear(this.moveStartDate);
    }

    /**
     * Only the sentinel -1 counts as no id. A row read with _id 0, or any other negative value,
     * still reports hasId() as true.
     */
    public final boolean hasId() {
        return this.prospectId != -1L;
    }

    /**
     * Uses the same -1 sentinel as hasId(): any other value, 0 included, counts as a reference.
     */
    public final boolean hasReference() {
        return this.reference != -1L;
    }

    /**
     * A small key that reads only the two columns Prospect uses for prospectId and reference. Two
     * instances are equal exactly when both values match, and hashCode agrees with that, so
     * instances work as HashMap keys or HashSet members.
     */
    public static final class RefAndId {
        public final long prospectId;
        public final long reference;

        /**
         * Expects the cursor to sit on a row with both columns in the projection. No -1 default
         * applies here: the stored values are taken as they are.
         */
        public RefAndId(Cursor cursor) {
            long prospectId = cursor.getLong(cursor.getColumnIndex("Prospects__id"));
            long reference = cursor.getLong(cursor.getColumnIndex("Prospects_hvi_ref"));
            this.prospectId = prospectId;
            this.reference = reference;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof RefAndId)) return false;
            RefAndId other = (RefAndId) obj;
            // Both fields must match, so id 5 with ref 7 is not equal to id 5 with ref 8.
            if (this.prospectId != other.prospectId) return false;
            return this.reference == other.reference;
        }

        @Override
        public int hashCode() {
            // Example: id 1 and ref 2 give Long.hashCode(1) = 1, times 31 = 31, plus
            // Long.hashCode(2) = 2, for a total of 33. Equal pairs always hash alike, since equals
            // compares the same two fields.
            return (Long.hashCode(this.prospectId) * 31) + Long.hashCode(this.reference);
        }

        @Override
        public String toString() {
            return CursorHelper.startBuilder("RefAndId(id=").append(this.prospectId).append(", ref=").append(this.reference).append(')').toString();
        }
    }

    /**
     * Replaces only the code string; reasonsToMoveMap is left untouched.
     */
    public final void setReasonToMove(String str) {
        this.reasonToMove = str;
    }

    /**
     * The write order here is the wire format. createFromParcel reads the same 54 values in the
     * same order and with matching types, so adding, removing or moving one write without the
     * matching read shifts every later value. The flags argument i is not consulted.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.prospectId);
        parcel.writeInt(this.kcoCode);
        parcel.writeLong(this.reference);
        parcel.writeInt(this.hreRef);
        // Each boolean becomes one byte, 1 or 0; the reader treats any nonzero byte as true.
        parcel.writeByte(this.active ? (byte) 1 : (byte) 0);
        parcel.writeString(this.advisor);
        parcel.writeString(this.requiredDevelopment);
        parcel.writeString(this.propertyType);
        parcel.writeString(this.propertyDesc);
        parcel.writeString(this.area);
        parcel.writeInt(this.numberOfBeds1);
        parcel.writeInt(this.numberOfBeds2);
        parcel.writeInt(this.builtYear);
        parcel.writeString(this.currentPropertyDesc);
        parcel.writeString(this.propertyRequired1);
        parcel.writeString(this.propertyRequired2);
        parcel.writeString(this.currentPropertyType);
        parcel.writeInt(this.currentPropertyCost);
        // writeValue tags the value with its type, so a null Long is written as a null marker and
        // read back as null rather than 0.
        parcel.writeValue(this.moveStartDate);
        parcel.writeValue(this.moveEndDate);
        parcel.writeInt(this.startPrice);
        parcel.writeInt(this.endPrice);
        parcel.writeByte(this.garageRequired ? (byte) 1 : (byte) 0);
        parcel.writeString(this.levelOfInterest);
        parcel.writeString(this.desiredLocation);
        parcel.writeString(this.desiredLocationDesc);
        parcel.writeString(this.desiredLocation2);
        parcel.writeString(this.desiredLocation2Desc);
        parcel.writeString(this.manager);
        parcel.writeInt(this.moveMonthNumStart);
        parcel.writeInt(this.moveMonthNumEnd);
        parcel.writeInt(this.moveYearNumStart);
        parcel.writeInt(this.moveYearNumEnd);
        parcel.writeString(this.prospectNotes);
        parcel.writeInt(this.parkingSpacesRequired);
        parcel.writeString(this.parkingRequired1);
        parcel.writeString(this.parkingRequired2);
        parcel.writeString(this.reasonToMove);
        parcel.writeString(this.specialRequirements);
        parcel.writeString(this.prospectStatus);
        parcel.writeString(this.lastEventDesc);
        parcel.writeByte(this.temp ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.toReview ? (byte) 1 : (byte) 0);
        parcel.writeString(this.parkingRequired1Desc);
        parcel.writeString(this.parkingRequired2Desc);
        parcel.writeString(this.levelOfInterestDesc);
        parcel.writeString(this.prospectStatusDesc);
        parcel.writeString(this.propertyRequired1Desc);
        parcel.writeString(this.propertyRequired2Desc);
        parcel.writeByte(this.inserting ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.updated ? (byte) 1 : (byte) 0);
        // Each ReasonToMove value must be a type that Parcel.writeValue can marshal, or the write
        // throws. The reader restores the entries into a new ArrayMap, so the original map class
        // is not kept across the parcel.
        parcel.writeMap(this.reasonsToMoveMap);
        parcel.writeString(this.leadStatus);
        parcel.writeString(this.leadStatusDesc);
    }

    /**
     * Rebuilds a Prospect from a Parcel written by writeToParcel; the marker parameter is never
     * used.
     */
    public static final class ProspectCreator implements Parcelable.Creator {
        public ProspectCreator(DefaultConstructorMarker defaultConstructorMarker) {
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            long prospectId = parcel.readLong();
            int kcoCode = parcel.readInt();
            long reference = parcel.readLong();
            int hreRef = parcel.readInt();
            boolean active = parcel.readByte() != 0;
            String advisor = parcel.readString();
            // The same null-to-empty replacement follows each string read below, so every String
            // field of the result is non-null.
            if (advisor == null) advisor = "";
            String requiredDevelopment = parcel.readString();
            if (requiredDevelopment == null) requiredDevelopment = "";
            String propertyType = parcel.readString();
            if (propertyType == null) propertyType = "";
            String propertyDesc = parcel.readString();
            if (propertyDesc == null) propertyDesc = "";
            String area = parcel.readString();
            if (area == null) area = "";
            int numberOfBeds_1 = parcel.readInt();
            int numberOfBeds_2 = parcel.readInt();
            int builtYear = parcel.readInt();
            String currentPropertyDesc = parcel.readString();
            if (currentPropertyDesc == null) currentPropertyDesc = "";
            String propertyRequired1 = parcel.readString();
            if (propertyRequired1 == null) propertyRequired1 = "";
            String propertyRequired2 = parcel.readString();
            if (propertyRequired2 == null) propertyRequired2 = "";
            String currentPropertyType = parcel.readString();
            if (currentPropertyType == null) currentPropertyType = "";
            int currentPropertyCost = parcel.readInt();
            // getClassLoader() on the primitive long class returns null. A boxed Long needs no
            // loader to be read back, and the instanceof check turns any other result, including
            // the null marker, into null.
            Object moveStartDate = parcel.readValue(long.class.getClassLoader());
            if (!(moveStartDate instanceof Long)) moveStartDate = null;
            Long moveStartDate2 = (Long) moveStartDate;
            Object moveEndDate = parcel.readValue(long.class.getClassLoader());
            if (!(moveEndDate instanceof Long)) moveEndDate = null;
            Long moveEndDate2 = (Long) moveEndDate;
            int startPrice = parcel.readInt();
            int endPrice = parcel.readInt();
            boolean garageRequired = parcel.readByte() != 0;
            String levelOfInterest = parcel.readString();
            if (levelOfInterest == null) levelOfInterest = "";
            String desiredLocation = parcel.readString();
            if (desiredLocation == null) desiredLocation = "";
            String desiredLocationDesc = parcel.readString();
            if (desiredLocationDesc == null) desiredLocationDesc = "";
            String desiredLocation2 = parcel.readString();
            if (desiredLocation2 == null) desiredLocation2 = "";
            String desiredLocation2Desc = parcel.readString();
            if (desiredLocation2Desc == null) desiredLocation2Desc = "";
            String manager = parcel.readString();
            if (manager == null) manager = "";
            int moveMonthNumStart = parcel.readInt();
            int moveMonthNumEnd = parcel.readInt();
            int moveYearNumStart = parcel.readInt();
            int moveYearNumEnd = parcel.readInt();
            String prospectNotes = parcel.readString();
            if (prospectNotes == null) prospectNotes = "";
            int parkingSpacesRequired = parcel.readInt();
            String parkingRequired1 = parcel.readString();
            if (parkingRequired1 == null) parkingRequired1 = "";
            String parkingRequired2 = parcel.readString();
            if (parkingRequired2 == null) parkingRequired2 = "";
            String reasonToMove = parcel.readString();
            if (reasonToMove == null) reasonToMove = "";
            String specialRequirements = parcel.readString();
            if (specialRequirements == null) specialRequirements = "";
            String prospectStatus = parcel.readString();
            if (prospectStatus == null) prospectStatus = "";
            String lastEventDesc = parcel.readString();
            if (lastEventDesc == null) lastEventDesc = "";
            boolean temp = parcel.readByte() != 0;
            boolean toReview = parcel.readByte() != 0;
            String parkingRequired1Desc = parcel.readString();
            if (parkingRequired1Desc == null) parkingRequired1Desc = "";
            String parkingRequired2Desc = parcel.readString();
            if (parkingRequired2Desc == null) parkingRequired2Desc = "";
            String levelOfInterestDesc = parcel.readString();
            if (levelOfInterestDesc == null) levelOfInterestDesc = "";
            String prospectStatusDesc = parcel.readString();
            if (prospectStatusDesc == null) prospectStatusDesc = "";
            String propertyRequired1Desc = parcel.readString();
            if (propertyRequired1Desc == null) propertyRequired1Desc = "";
            String propertyRequired2Desc = parcel.readString();
            if (propertyRequired2Desc == null) propertyRequired2Desc = "";
            boolean inserting = parcel.readByte() != 0;
            boolean updated = parcel.readByte() != 0;
            // A fresh ArrayMap is filled in place. The ArrayMap class's loader is the one handed
            // to readMap for resolving the classes of the stored values.
            ArrayMap<String, ReasonToMove> reasonsToMoveMap = new ArrayMap<>();
            parcel.readMap(reasonsToMoveMap, ArrayMap.class.getClassLoader());
            String leadStatus = parcel.readString();
            if (leadStatus == null) leadStatus = "";
            String leadStatusDesc = parcel.readString();
            if (leadStatusDesc == null) leadStatusDesc = "";
            // The argument order mirrors both the read order above and the primary constructor's
            // parameter list, which makes the three easy to check against each other.
            return new Prospect(prospectId, kcoCode, reference, hreRef, active,
                    advisor, requiredDevelopment, propertyType, propertyDesc, area,
                    numberOfBeds_1, numberOfBeds_2, builtYear, currentPropertyDesc,
                    propertyRequired1, propertyRequired2, currentPropertyType,
                    currentPropertyCost, moveStartDate2, moveEndDate2, startPrice,
                    endPrice, garageRequired, levelOfInterest, desiredLocation,
                    desiredLocationDesc, desiredLocation2, desiredLocation2Desc,
                    manager, moveMonthNumStart, moveMonthNumEnd, moveYearNumStart,
                    moveYearNumEnd, prospectNotes, parkingSpacesRequired,
                    parkingRequired1, parkingRequired2, reasonToMove, specialRequirements,
                    prospectStatus, lastEventDesc, temp, toReview, parkingRequired1Desc,
                    parkingRequired2Desc, levelOfInterestDesc, prospectStatusDesc,
                    propertyRequired1Desc, propertyRequired2Desc, inserting, updated,
                    reasonsToMoveMap, leadStatus, leadStatusDesc);
        }

        /**
         * Required by the Creator contract when a Parcel carries an array of Prospect; every
         * element starts as null.
         */
        @Override
        public Object[] newArray(int size) {
            return new Prospect[size];
        }
    }

    /**
     * Compares every field: primitives with != and objects with Intrinsics.areEqual, which calls
     * equals but treats two nulls as equal and does not throw when either side is null. It returns
     * false at the first field that differs.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Prospect)) return false;
        Prospect prospect = (Prospect) obj;
        if (this.prospectId != prospect.prospectId) return false;
        if (this.kcoCode != prospect.kcoCode) return false;
        if (this.reference != prospect.reference) return false;
        if (this.hreRef != prospect.hreRef) return false;
        if (this.active != prospect.active) return false;
        if (!Intrinsics.areEqual(this.advisor, prospect.advisor)) return false;
        if (!Intrinsics.areEqual(this.requiredDevelopment, prospect.requiredDevelopment))
            return false;
        if (!Intrinsics.areEqual(this.propertyType, prospect.propertyType)) return false;
        if (!Intrinsics.areEqual(this.propertyDesc, prospect.propertyDesc)) return false;
        if (!Intrinsics.areEqual(this.area, prospect.area)) return false;
        if (this.numberOfBeds1 != prospect.numberOfBeds1) return false;
        if (this.numberOfBeds2 != prospect.numberOfBeds2) return false;
        if (this.builtYear != prospect.builtYear) return false;
        if (!Intrinsics.areEqual(this.currentPropertyDesc, prospect.currentPropertyDesc))
            return false;
        if (!Intrinsics.areEqual(this.propertyRequired1, prospect.propertyRequired1))
            return false;
        if (!Intrinsics.areEqual(this.propertyRequired2, prospect.propertyRequired2))
            return false;
        if (!Intrinsics.areEqual(this.currentPropertyType, prospect.currentPropertyType))
            return false;
        if (this.currentPropertyCost != prospect.currentPropertyCost) return false;
        if (!Intrinsics.areEqual(this.moveStartDate, prospect.moveStartDate)) return false;
        if (!Intrinsics.areEqual(this.moveEndDate, prospect.moveEndDate)) return false;
        if (this.startPrice != prospect.startPrice) return false;
        if (this.endPrice != prospect.endPrice) return false;
        if (this.garageRequired != prospect.garageRequired) return false;
        if (!Intrinsics.areEqual(this.levelOfInterest, prospect.levelOfInterest)) return false;
        if (!Intrinsics.areEqual(this.desiredLocation, prospect.desiredLocation)) return false;
        if (!Intrinsics.areEqual(this.desiredLocationDesc, prospect.desiredLocationDesc))
            return false;
        if (!Intrinsics.areEqual(this.desiredLocation2, prospect.desiredLocation2)) return false;
        if (!Intrinsics.areEqual(this.desiredLocation2Desc, prospect.desiredLocation2Desc))
            return false;
        if (!Intrinsics.areEqual(this.manager, prospect.manager)) return false;
        if (this.moveMonthNumStart != prospect.moveMonthNumStart) return false;
        if (this.moveMonthNumEnd != prospect.moveMonthNumEnd) return false;
        if (this.moveYearNumStart != prospect.moveYearNumStart) return false;
        if (this.moveYearNumEnd != prospect.moveYearNumEnd) return false;
        if (!Intrinsics.areEqual(this.prospectNotes, prospect.prospectNotes)) return false;
        if (this.parkingSpacesRequired != prospect.parkingSpacesRequired) return false;
        if (!Intrinsics.areEqual(this.parkingRequired1, prospect.parkingRequired1)) return false;
        if (!Intrinsics.areEqual(this.parkingRequired2, prospect.parkingRequired2)) return false;
        if (!Intrinsics.areEqual(this.reasonToMove, prospect.reasonToMove)) return false;
        if (!Intrinsics.areEqual(this.specialRequirements, prospect.specialRequirements))
            return false;
        if (!Intrinsics.areEqual(this.prospectStatus, prospect.prospectStatus)) return false;
        if (!Intrinsics.areEqual(this.lastEventDesc, prospect.lastEventDesc)) return false;
        if (this.temp != prospect.temp) return false;
        if (this.toReview != prospect.toReview) return false;
        if (!Intrinsics.areEqual(this.parkingRequired1Desc, prospect.parkingRequired1Desc))
            return false;
        if (!Intrinsics.areEqual(this.parkingRequired2Desc, prospect.parkingRequired2Desc))
            return false;
        if (!Intrinsics.areEqual(this.levelOfInterestDesc, prospect.levelOfInterestDesc))
            return false;
        if (!Intrinsics.areEqual(this.prospectStatusDesc, prospect.prospectStatusDesc))
            return false;
        if (!Intrinsics.areEqual(this.propertyRequired1Desc, prospect.propertyRequired1Desc))
            return false;
        if (!Intrinsics.areEqual(this.propertyRequired2Desc, prospect.propertyRequired2Desc))
            return false;
        if (this.inserting != prospect.inserting) return false;
        if (this.updated != prospect.updated) return false;
        // Map comparison follows Map.equals: the same keys with equal ReasonToMove values,
        // whatever the map class, so an ArrayMap and a HashMap holding the same entries match.
        if (!Intrinsics.areEqual(this.reasonsToMoveMap, prospect.reasonsToMoveMap)) return false;
        if (!Intrinsics.areEqual(this.leadStatus, prospect.leadStatus)) return false;
        return Intrinsics.areEqual(this.leadStatusDesc, prospect.leadStatusDesc);
    }

    /**
     * Folds every field into one int by repeatedly multiplying by 31 and adding, with the usual
     * silent wraparound of Java int overflow. Each field that equals compares also feeds in here,
     * so equal Prospects always give equal hashes. Every String field and reasonsToMoveMap is
     * dereferenced directly, so all of them must be non-null, which the parcel and no-argument
     * paths guarantee; only the two dates are null-checked.
     */
    @Override
    public int hashCode() {
        int result = Long.hashCode(this.prospectId);
        // Example: prospectId 1 and kcoCode 2 give Long.hashCode(1) = 1, then (1 * 31 + 2) * 31 =
        // 1023 before reference is added.
        result = ((result * 31) + this.kcoCode) * 31;
        result = ((result + Long.hashCode(this.reference)) * 31) + this.hreRef;
        result *= 31;
        // A true flag adds 1 and a false flag adds 0, here and for every later boolean.
        int resultActive = this.active ? 1 : 0;
        result = ((result + resultActive) * 31);
        result = (result + this.advisor.hashCode()) * 31;
        result = (result + this.requiredDevelopment.hashCode()) * 31;
        result = (result + this.propertyType.hashCode()) * 31;
        result = (result + this.propertyDesc.hashCode()) * 31;
        result = (result + this.area.hashCode()) * 31;
        result = ((result + this.numberOfBeds1) * 31) + this.numberOfBeds2;
        result = ((result * 31)) + this.builtYear;
        result = (result * 31) + this.currentPropertyDesc.hashCode();
        result = (result * 31) + this.propertyRequired1.hashCode();
        result = (result * 31) + this.propertyRequired2.hashCode();
        result = (result * 31) + this.currentPropertyType.hashCode();
        result = (result + this.currentPropertyCost) * 31;
        // A null date contributes 0, so a missing end date hashes the same as a date whose Long
        // value is 0; equals still tells the two apart.
        int i = 0;
        int hashCode = this.moveStartDate == null ? 0 : this.moveStartDate.hashCode();
        result = (result + hashCode) * 31;
        if (this.moveEndDate != null) {
            i = this.moveEndDate.hashCode();
        }
        // startPrice and endPrice are added at different multiplier depths, so swapping them
        // changes the hash. With start 1 and end 2 this step gives 31X + 33, and with start 2 and
        // end 1 it gives 31X + 63, where X is the running value after the end date.
        result = (((((result + i) * 31) + this.startPrice) * 31) + this.endPrice) * 31;
        result = (result + (this.garageRequired ? 1 : 0)) * 31;
        result = (result + this.levelOfInterest.hashCode()) * 31;
        result = (result + this.desiredLocation.hashCode()) * 31;
        result = (((result + this.desiredLocationDesc.hashCode()) * 31) + this.desiredLocation2.hashCode()) * 31;
        result = (((((result + this.desiredLocation2Desc.hashCode()) * 31) +
                this.manager.hashCode()) * 31) + this.moveMonthNumStart) * 31;
        result = ((((result + this.moveMonthNumEnd) * 31) +
                this.moveYearNumStart) * 31) +
                this.moveYearNumEnd;
        result = (result * 31) + this.prospectNotes.hashCode();
        result = ((result *31) + this.parkingSpacesRequired) * 31;
        result = (result + this.parkingRequired1.hashCode()) * 31;
        result = (result + this.parkingRequired2.hashCode()) * 31;
        result = (result + this.reasonToMove.hashCode()) * 31;
        result = (result + this.specialRequirements.hashCode()) * 31;
        result = (result + this.prospectStatus.hashCode()) * 31;
        result = (result + this.lastEventDesc.hashCode()) * 31;
        // temp is added without another multiply because the previous line already ended with *
        // 31.
        result += this.temp ? 1 : 0;
        result = (result * 31) + (this.toReview ? 1 : 0);
        result = (result * 31) + this.parkingRequired1Desc.hashCode();
        result = (result * 31) + this.parkingRequired2Desc.hashCode();
        result = (result * 31) + this.levelOfInterestDesc.hashCode();
        result = (result * 31) + this.prospectStatusDesc.hashCode();
        result = (result * 31) + this.propertyRequired1Desc.hashCode();
        result = (result * 31) + this.propertyRequired2Desc.hashCode();
        result = (result * 31) + (this.inserting ? 1 : 0);
        result = (result * 31) + (this.updated ? 1 : 0);
        // Under the Map contract, the map's hash is the sum of its entries' hashes, so the order
        // of entries does not matter. The trailing * 31 is the step that the leadStatus term
        // builds on.
        result = ((result * 31) + this.reasonsToMoveMap.hashCode()) * 31;
        result = (result + this.leadStatus.hashCode()) * 31;
        return result + this.leadStatusDesc.hashCode();
    }

    /**
     * Lists every field in declaration order as name=value pairs inside Prospect(...). Null values
     * print as "null" through StringBuilder.append, and the map prints through its own toString.
     */
    @Override
    public String toString() {
        StringBuilder sb = CursorHelper.startBuilder("Prospect(id=").append(this.prospectId);
        sb.append(", kco=").append(this.kcoCode);
        sb.append(", reference=").append(this.reference);
        sb.append(", hreRef=").append(this.hreRef);
        sb.append(", active=").append(this.active);
        sb.append(", advicor=").append(this.advisor);
        sb.append(", requiredDevelopment=").append(this.requiredDevelopment);
        sb.append(", propertyType=").append(this.propertyType);
        sb.append(", propertyDesc=").append(this.propertyDesc);
        sb.append(", area=").append(this.area);
        sb.append(", numberOfBeds_1=").append(this.numberOfBeds1);
        sb.append(", numberOfBeds_2=").append(this.numberOfBeds2);
        sb.append(", builtYear=").append(this.builtYear);
        sb.append(", currentPropertyDesc=").append(this.currentPropertyDesc);
        sb.append(", propertyRequired1=").append(this.propertyRequired1);
        sb.append(", propertyRequired2=").append(this.propertyRequired2);
        sb.append(", currentPropertyType=").append(this.currentPropertyType);
        sb.append(", currentPropertyCost=").append(this.currentPropertyCost);
        sb.append(", moveStartDate=").append(this.moveStartDate);
        sb.append(", moveEndDate=").append(this.moveEndDate);
        sb.append(", startPrice=").append(this.startPrice);
        sb.append(", endPrice=").append(this.endPrice);
        sb.append(", garageRequired=").append(this.garageRequired);
        sb.append(", levelOfInterest=").append(this.levelOfInterest);
        sb.append(", desiredLocation=").append(this.desiredLocation);
        sb.append(", desiredLocationDesc=").append(this.desiredLocationDesc);
        sb.append(", desiredLocation2=").append(this.desiredLocation2);
        sb.append(", desiredLocation2Desc=").append(this.desiredLocation2Desc);
        sb.append(", manager=").append(this.manager);
        sb.append(", moveMonthNumStart=").append(this.moveMonthNumStart);
        sb.append(", moveMonthNumEnd=").append(this.moveMonthNumEnd);
        sb.append(", moveYearNumStart=").append(this.moveYearNumStart);
        sb.append(", moveYearNumEnd=").append(this.moveYearNumEnd);
        sb.append(", prospectNotes=").append(this.prospectNotes);
        sb.append(", parkingSpacesRequired=").append(this.parkingSpacesRequired);
        sb.append(", parkingRequired1=").append(this.parkingRequired1);
        sb.append(", parkingRequired2=").append(this.parkingRequired2);
        sb.append(", reasonToMove=").append(this.reasonToMove);
        sb.append(", specialRequirements=").append(this.specialRequirements);
        sb.append(", prospectStatus=").append(this.prospectStatus);
        sb.append(", lastEventDesc=").append(this.lastEventDesc);
        sb.append(", temp=").append(this.temp);
        sb.append(", toReview=").append(this.toReview);
        sb.append(", parkingRequired1Desc=").append(this.parkingRequired1Desc);
        sb.append(", parkingRequired2Desc=").append(this.parkingRequired2Desc);
        sb.append(", levelOfInterestDesc=").append(this.levelOfInterestDesc);
        sb.append(", prospectStatusDesc=").append(this.prospectStatusDesc);
        sb.append(", propertyRequired1Desc=").append(this.propertyRequired1Desc);
        sb.append(", propertyRequired2Desc=").append(this.propertyRequired2Desc);
        sb.append(", inserting=").append(this.inserting);
        sb.append(", updated=").append(this.updated);
        sb.append(", reasonsToMoveMap=").append(this.reasonsToMoveMap);
        sb.append(", leadStatus=").append(this.leadStatus);
        sb.append(", leadStatusDesc=").append(this.leadStatusDesc).append(')');
        return sb.toString();
    }

    /**
     * Shallow copy of every field, as the copy() of a Kotlin data class (Kotlin callers use
     * it to keep an unchanged original for comparison).
     */
    public Prospect copy() {
        // Because the copy shares objects such as reasonsToMoveMap, changing that map afterwards
        // shows through both instances. A fresh copy is equal to its source and has the same
        // hashCode.
        return new Prospect(
                this.prospectId, this.kcoCode, this.reference, this.hreRef, this.active,
                this.advisor, this.requiredDevelopment, this.propertyType, this.propertyDesc,
                this.area, this.numberOfBeds1, this.numberOfBeds2, this.builtYear,
                this.currentPropertyDesc, this.propertyRequired1, this.propertyRequired2,
                this.currentPropertyType, this.currentPropertyCost, this.moveStartDate,
                this.moveEndDate, this.startPrice, this.endPrice, this.garageRequired,
                this.levelOfInterest, this.desiredLocation, this.desiredLocationDesc,
                this.desiredLocation2, this.desiredLocation2Desc, this.manager,
                this.moveMonthNumStart, this.moveMonthNumEnd, this.moveYearNumStart,
                this.moveYearNumEnd, this.prospectNotes, this.parkingSpacesRequired,
                this.parkingRequired1, this.parkingRequired2, this.reasonToMove,
                this.specialRequirements, this.prospectStatus, this.lastEventDesc, this.temp,
                this.toReview, this.parkingRequired1Desc, this.parkingRequired2Desc,
                this.levelOfInterestDesc, this.prospectStatusDesc, this.propertyRequired1Desc,
                this.propertyRequired2Desc, this.inserting, this.updated, this.reasonsToMoveMap,
                this.leadStatus, this.leadStatusDesc);
    }
}
