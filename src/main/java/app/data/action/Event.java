/*
 * Holds one event record for a prospect and moves it between four forms: a row read from a joined
 * database Cursor, an incoming server JSON object, an outgoing JSON payload built by toJson, and
 * an Android Parcel. The Cursor constructor prefers joined names for the development, house types
 * and plots, and falls back to stored read-only descriptions when those are empty. The JSON
 * constructor takes those descriptions directly and leaves the id, flag, system code and source of
 * enquiry at fixed defaults. writeToParcel and EventCreator.createFromParcel must list the fields
 * in the same order. equals, hashCode and toString cover all twenty fields.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.DateUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class Event implements Parcelable {
    public static final EventCreator CREATOR = new EventCreator(null);
    /**
     * Mutable row id. The JSON constructor sets it to -1, and toJson sends it back as externalRef.
     */
    public long eventId;
    public final int companyCode;
    /**
     * Boxed so that a null can travel through a Parcel via writeValue. The Cursor and JSON
     * constructors box a primitive read, so they never leave it null.
     */
    public final Long reference;
    public long prospectId;
    public final long prospectRef;
    public final String eventCode;
    public final String eventDesc;
    /**
     * Nullable stored date value. getFormattedDate maps null to "", while toJson unboxes it
     * directly.
     */
    public Long date;
    public String comment;
    public String jobNum;
    public String requiredHouseType1;
    public String requiredHouseType2;
    public String requiredPlot1;
    public String requiredPlot2;
    public String reqDevelopmentName;
    /**
     * Display text built or loaded by the constructors, and also replaceable through
     * setReqHouseTypeDescs.
     */
    public String reqHouseTypeDescs;
    public String reqPlotDescs;
    public boolean addToRequiredDevelopments;
    public String eventSysCode;
    public String sourcesOfEnquiry;

    /**
     * Primary constructor: every String argument must be non-null, while reference and date may be
     * null. The mask variant, the parcel creator and copy all delegate here.
     */
    public Event(long eventId, int companyCode, Long reference, long prospectId, long prospectRef,
            String eventCode, String eventDesc, Long date, String comment, String jobNum,
            String requiredHouseType1, String requiredHouseType2, String requiredPlot1,
            String requiredPlot2, String reqDevelopmentName, String reqHouseTypeDescs,
            String reqPlotDescs, boolean addToRequiredDevelopments, String eventSysCode,
            String sourcesOfEnquiry) {
        // Each check rejects a null for a non-null String field, which is what lets equals,
        // hashCode and toJson use these fields without null checks.
        Intrinsics.checkNotNullParameter(eventCode, "eventCode");
        Intrinsics.checkNotNullParameter(eventDesc, "eventDesc");
        Intrinsics.checkNotNullParameter(comment, "comment");
        Intrinsics.checkNotNullParameter(jobNum, "jobNum");
        Intrinsics.checkNotNullParameter(requiredHouseType1, "requiredHouseType1");
        Intrinsics.checkNotNullParameter(requiredHouseType2, "requiredHouseType2");
        Intrinsics.checkNotNullParameter(requiredPlot1, "requiredPlot1");
        Intrinsics.checkNotNullParameter(requiredPlot2, "requiredPlot2");
        Intrinsics.checkNotNullParameter(reqDevelopmentName, "reqDevelopmentName");
        Intrinsics.checkNotNullParameter(reqHouseTypeDescs, "reqHouseTypeDescs");
        Intrinsics.checkNotNullParameter(reqPlotDescs, "reqPlotDescs");
        Intrinsics.checkNotNullParameter(eventSysCode, "eventSysCode");
        Intrinsics.checkNotNullParameter(sourcesOfEnquiry, "sourcesOfEnquiry");
        this.eventId = eventId;
        this.companyCode = companyCode;
        this.reference = reference;
        this.prospectId = prospectId;
        this.prospectRef = prospectRef;
        this.eventCode = eventCode;
        this.eventDesc = eventDesc;
        this.date = date;
        this.comment = comment;
        this.jobNum = jobNum;
        this.requiredHouseType1 = requiredHouseType1;
        this.requiredHouseType2 = requiredHouseType2;
        this.requiredPlot1 = requiredPlot1;
        this.requiredPlot2 = requiredPlot2;
        this.reqDevelopmentName = reqDevelopmentName;
        this.reqHouseTypeDescs = reqHouseTypeDescs;
        this.reqPlotDescs = reqPlotDescs;
        this.addToRequiredDevelopments = addToRequiredDevelopments;
        this.eventSysCode = eventSysCode;
        this.sourcesOfEnquiry = sourcesOfEnquiry;
    }

    // Default-argument variant: bits in the mask select defaults for the last two values.
    public Event(long eventId, int companyCode, Long reference, long prospectId, long prospectRef,
            String eventCode, String eventDesc, Long date, String comment, String jobNum,
            String requiredHouseType1, String requiredHouseType2, String requiredPlot1,
            String requiredPlot2, String reqDevelopmentName, String reqHouseTypeDescs,
            String reqPlotDescs, boolean addToRequiredDevelopments, String eventSysCode,
            String sourcesOfEnquiry, int defaultsMask) {
        // Bit 262144 (1 << 18) forces eventSysCode to "", and bit 524288 (1 << 19) forces
        // sourcesOfEnquiry to ""; a clear bit keeps the given value. For example, a mask of
        // 786432 sets both bits and yields "" for both fields.
        this(eventId, companyCode, reference, prospectId, prospectRef, eventCode, eventDesc, date,
                comment, jobNum, requiredHouseType1, requiredHouseType2, requiredPlot1, requiredPlot2,
                reqDevelopmentName, reqHouseTypeDescs, reqPlotDescs, addToRequiredDevelopments,
                (defaultsMask & 262144) != 0 ? "" : eventSysCode, (defaultsMask & 524288) != 0 ? "" : sourcesOfEnquiry);
    }

    /**
     * Reads one row whose column names are prefixed by table, as a join produces them. The Events_
     * columns are read directly. The development, house type, plot and event rule columns are
     * optional and are tested against the -1 that getColumnIndex returns for an absent column.
     */
    public Event(Cursor cursor) {
        Intrinsics.checkNotNullParameter(cursor, "cursor");
        long eventId = cursor.getLong(cursor.getColumnIndex("Events__id"));
        int companyCode = cursor.getInt(cursor.getColumnIndex("Events_kco"));
        // Boxed from a primitive read, so reference is never null on this path. The same holds for
        // date below.
        Long reference = cursor.getLong(cursor.getColumnIndex("Events_ref"));
        long prospectId = cursor.getLong(cursor.getColumnIndex("Events_prospectId"));
        long prospectRef = cursor.getLong(cursor.getColumnIndex("Events_prospectRef"));
        String eventCode = cursor.getString(cursor.getColumnIndex("Events_eventCode"));
        // Rejects a null read from the row for a field that must be non-null. The same pattern
        // repeats for every String column below.
        Intrinsics.checkNotNullExpressionValue(eventCode,
                "cursor.getString(cursor.\u2026ract.Event.EVENT_CODE}\"))");
        String eventDesc = cursor.getString(cursor.getColumnIndex("Events_eventDesc"));
        Intrinsics.checkNotNullExpressionValue(eventDesc,
                "cursor.getString(cursor.\u2026ract.Event.EVENT_DESC}\"))");
        Long date = cursor.getLong(cursor.getColumnIndex("Events_date"));
        String comment = cursor.getString(cursor.getColumnIndex("Events_comment"));
        Intrinsics.checkNotNullExpressionValue(comment,
                "cursor.getString(cursor.\u2026ontract.Event.COMMENT}\"))");
        String jobNum = cursor.getString(cursor.getColumnIndex("Events_job_num"));
        Intrinsics.checkNotNullExpressionValue(jobNum,
                "cursor.getString(cursor.\u2026.CommonFields.JOB_NUM}\"))");
        String requiredHouseType1 = cursor.getString(cursor.getColumnIndex("Events_requiredHouseType1"));
        Intrinsics.checkNotNullExpressionValue(requiredHouseType1,
                "cursor.getString(cursor.\u2026REQUIRED_HOUSE_TYPE_1}\"))");
        String requiredHouseType2 = cursor.getString(cursor.getColumnIndex("Events_requiredHouseType2"));
        Intrinsics.checkNotNullExpressionValue(requiredHouseType2,
                "cursor.getString(cursor.\u2026REQUIRED_HOUSE_TYPE_2}\"))");
        String requiredPlot1 = cursor.getString(cursor.getColumnIndex("Events_requiredPlot1"));
        Intrinsics.checkNotNullExpressionValue(requiredPlot1,
                "cursor.getString(cursor.\u2026Event.REQUIRED_PLOT_1}\"))");
        String requiredPlot2 = cursor.getString(cursor.getColumnIndex("Events_requiredPlot2"));
        Intrinsics.checkNotNullExpressionValue(requiredPlot2,
                "cursor.getString(cursor.\u2026Event.REQUIRED_PLOT_2}\"))");
        // Prefer the joined development name, else the stored read-only one.
        int developmentNameIndex = cursor.getColumnIndex("Developments_vsi_name");
        // An absent joined column counts as empty, so the stored Events_RO_reqDevName value is
        // used instead.
        String developmentName = developmentNameIndex == -1 ? "" : cursor.getString(developmentNameIndex);
        if (developmentName == null || developmentName.length() == 0) {
            developmentName = cursor.getString(cursor.getColumnIndex("Events_RO_reqDevName"));
            Intrinsics.checkNotNullExpressionValue(developmentName,
                    "cursor.getString(cursor.\u2026.REQ_DEVELOPMENT_NAME}\"))");
        }
        // Joins house type name and alias with a comma; falls back to the stored description.
        int houseTypeNameIndex = cursor.getColumnIndex("HouseType_name");
        // Name and alias each count as empty when their column is absent or the value is null.
        String houseTypeName = houseTypeNameIndex == -1 ? "" : cursor.getString(houseTypeNameIndex);
        int houseTypeAliasIndex = cursor.getColumnIndex("HouseTypeAlias1_name");
        String houseTypeAlias = houseTypeAliasIndex == -1 ? "" : cursor.getString(houseTypeAliasIndex);
        boolean noHouseTypeName = houseTypeName == null || houseTypeName.length() == 0;
        if (noHouseTypeName) {
            houseTypeName = "";
        }
        // Traced: name "A" with alias "B" gives "A,B". "A" with no alias gives "A". No name with
        // alias "B" gives ",B". Neither gives "", which triggers the fallback below.
        StringBuilder houseTypeBuilder = new StringBuilder().append(houseTypeName);
        // The comma is added only when the alias is non-empty, whether or not a name precedes it.
        String houseTypeSeparator = (houseTypeAlias == null || houseTypeAlias.length() == 0) ? "" : ",";
        StringBuilder houseTypeJoined = houseTypeBuilder.append(houseTypeSeparator);
        boolean noHouseTypeAlias = houseTypeAlias == null || houseTypeAlias.length() == 0;
        if (noHouseTypeAlias) {
            houseTypeAlias = "";
        }
        String houseTypeDescs = houseTypeJoined.append(houseTypeAlias).toString();
        // Only a fully empty result falls back to the stored Events_RO_reqHouseDesc text.
        if (houseTypeDescs == null || houseTypeDescs.length() == 0) {
            houseTypeDescs = cursor.getString(cursor.getColumnIndex("Events_RO_reqHouseDesc"));
            Intrinsics.checkNotNullExpressionValue(houseTypeDescs,
                    "cursor.getString(cursor.\u2026.REQ_HOUSE_TYPE_DESCS}\"))");
        }
        // Joins plot code and alias with a comma; falls back to the stored description.
        int plotCodeIndex = cursor.getColumnIndex("Plot_code");
        // The plot descriptions follow the same rules as the house types above. Code "12" with
        // alias "12A" gives "12,12A", and an empty result falls back to Events_RO_reqPlotDesc.
        String plotCode = plotCodeIndex == -1 ? "" : cursor.getString(plotCodeIndex);
        int plotAliasIndex = cursor.getColumnIndex("PlotAlias_code");
        String plotAlias = plotAliasIndex == -1 ? "" : cursor.getString(plotAliasIndex);
        boolean noPlotCode = plotCode == null || plotCode.length() == 0;
        if (noPlotCode) {
            plotCode = "";
        }
        StringBuilder plotBuilder = new StringBuilder().append(plotCode);
        String plotSeparator = (plotAlias == null || plotAlias.length() == 0) ? "" : ",";
        StringBuilder plotJoined = plotBuilder.append(plotSeparator);
        boolean noPlotAlias = plotAlias == null || plotAlias.length() == 0;
        if (noPlotAlias) {
            plotAlias = "";
        }
        String plotDescs = plotJoined.append(plotAlias).toString();
        // Only a fully empty join falls back to the stored plot description column.
        if (plotDescs == null || plotDescs.length() == 0) {
            plotDescs = cursor.getString(cursor.getColumnIndex("Events_RO_reqPlotDesc"));
            Intrinsics.checkNotNullExpressionValue(plotDescs,
                    "cursor.getString(cursor.\u2026.Event.REQ_PLOT_DESCS}\"))");
        }
        // Stored as an integer. Only 1 means true, so 0 or any other number gives false.
        boolean addToRequired = cursor.getInt(cursor.getColumnIndex("Events_addToRequiredDevelopments")) == 1;
        // This column is present only when the query joins the event rules. Without it, the system
        // code stays "".
        int sysCodeIndex = cursor.getColumnIndex("EventRules_hev_syscode");
        String sysCode = "";
        if (sysCodeIndex != -1) {
            String sysCodeValue = cursor.getString(sysCodeIndex);
            Intrinsics.checkNotNullExpressionValue(sysCodeValue, "cursor.getString(syscode)");
            sysCode = sysCodeValue;
        }
        this.eventId = eventId;
        this.companyCode = companyCode;
        this.reference = reference;
        this.prospectId = prospectId;
        this.prospectRef = prospectRef;
        this.eventCode = eventCode;
        this.eventDesc = eventDesc;
        this.date = date;
        this.comment = comment;
        this.jobNum = jobNum;
        this.requiredHouseType1 = requiredHouseType1;
        this.requiredHouseType2 = requiredHouseType2;
        this.requiredPlot1 = requiredPlot1;
        this.requiredPlot2 = requiredPlot2;
        this.reqDevelopmentName = developmentName;
        this.reqHouseTypeDescs = houseTypeDescs;
        this.reqPlotDescs = plotDescs;
        this.addToRequiredDevelopments = addToRequired;
        this.eventSysCode = sysCode;
        // Unlike the joined columns, the source-of-enquiry column is looked up without a -1 check.
        // This is the last field the constructor assigns.
        String sourceOfEnquiry = cursor.getString(cursor.getColumnIndex("Events_htr_sourceEnq"));
        Intrinsics.checkNotNullExpressionValue(sourceOfEnquiry,
                "cursor.getString(cursor.\u2026ent.SOURCE_OF_ENQUIRY}\"))");
        this.sourcesOfEnquiry = sourceOfEnquiry;
    }

    /**
     * Builds an event from a server JSON object for the given local prospect id. getInt, getLong
     * and getString throw JSONException when a key is missing or cannot be converted, so each key
     * read that way is required. htr_date is read through Preferences.getJsonString instead.
     */
    public Event(JSONObject jsonObject, long prospectId) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        int companyCode = jsonObject.getInt("kco");
        Long reference = jsonObject.getLong("htr_ref");
        // htr_key1 carries the prospect reference, which toJson writes back under the same key.
        long prospectRef = jsonObject.getLong("htr_key1");
        String eventCode = jsonObject.getString("hev_code");
        Intrinsics.checkNotNullExpressionValue(eventCode, "jsonObject.getString(JSONTags.Event.HEV_CODE)");
        String eventDesc = jsonObject.getString("hev_desc");
        Intrinsics.checkNotNullExpressionValue(eventDesc, "jsonObject.getString(JSONTags.Event.HEV_DESC)");
        String dateText = Preferences.getJsonString(jsonObject, "htr_date");
        Intrinsics.checkNotNullExpressionValue(dateText, "getStringOrEmpty(jsonObj\u2026 JSONTags.Event.HTR_DATE)");
        // The date text is converted by DateUtils.epochDay with its DATE_FORMATTER. The resulting
        // Long is what getFormattedDate and toJson later format.
        Long date = DateUtils.epochDay(dateText, DateUtils.getDATE_FORMATTER());
        String comment = jsonObject.getString("htr_comment");
        Intrinsics.checkNotNullExpressionValue(comment, "jsonObject.getString(JSONTags.Event.HTR_COMMENT)");
        String jobNum = jsonObject.getString("htr_char__1");
        Intrinsics.checkNotNullExpressionValue(jobNum, "jsonObject.getString(JSONTags.Event.HTR_CHAR__1)");
        String requiredHouseType1 = jsonObject.getString("htr_reqHouse__1");
        Intrinsics.checkNotNullExpressionValue(requiredHouseType1,
                "jsonObject.getString(JSO\u2026ags.Event.HTR_REQHOUSE_1)");
        String requiredHouseType2 = jsonObject.getString("htr_reqHouse__2");
        Intrinsics.checkNotNullExpressionValue(requiredHouseType2,
                "jsonObject.getString(JSO\u2026ags.Event.HTR_REQHOUSE_2)");
        String requiredPlot1 = jsonObject.getString("htr_reqPlots__1");
        Intrinsics.checkNotNullExpressionValue(requiredPlot1,
                "jsonObject.getString(JSO\u2026gs.Event.HTR_REQPLOTS__1)");
        String requiredPlot2 = jsonObject.getString("htr_reqPlots__2");
        Intrinsics.checkNotNullExpressionValue(requiredPlot2,
                "jsonObject.getString(JSO\u2026gs.Event.HTR_REQPLOTS__2)");
        // The RO_ keys supply ready-made descriptions, where the Cursor constructor may build them
        // from joined names.
        String developmentName = jsonObject.getString("RO_reqDevName");
        Intrinsics.checkNotNullExpressionValue(developmentName,
                "jsonObject.getString(JSO\u2026ent.REQ_DEVELOPMENT_NAME)");
        String houseTypeDescs = jsonObject.getString("RO_reqHouseDesc");
        Intrinsics.checkNotNullExpressionValue(houseTypeDescs,
                "jsonObject.getString(JSO\u2026ent.REQ_HOUSE_TYPE_DESCS)");
        String plotDescs = jsonObject.getString("RO_reqPlotDesc");
        Intrinsics.checkNotNullExpressionValue(plotDescs,
                "jsonObject.getString(JSO\u2026ags.Event.REQ_PLOT_DESCS)");
        // No id is read from the JSON, so eventId starts at -1. The flag, system code and source
        // of enquiry also get fixed defaults rather than JSON values.
        this.eventId = -1L;
        this.companyCode = companyCode;
        this.reference = reference;
        this.prospectId = prospectId;
        this.prospectRef = prospectRef;
        this.eventCode = eventCode;
        this.eventDesc = eventDesc;
        this.date = date;
        this.comment = comment;
        this.jobNum = jobNum;
        this.requiredHouseType1 = requiredHouseType1;
        this.requiredHouseType2 = requiredHouseType2;
        this.requiredPlot1 = requiredPlot1;
        this.requiredPlot2 = requiredPlot2;
        this.reqDevelopmentName = developmentName;
        this.reqHouseTypeDescs = houseTypeDescs;
        this.reqPlotDescs = plotDescs;
        this.addToRequiredDevelopments = false;
        this.eventSysCode = "";
        this.sourcesOfEnquiry = "";
    }

    /**
     * Returns "" for a null date; otherwise it returns DateUtils.getDateFullYear of the stored
     * value.
     */
    public final String getFormattedDate() {
        Long date = this.date;
        return date == null ? "" : DateUtils.getDateFullYear(date.longValue());
    }

    /**
     * Rejects null so the field stays non-null for equals, hashCode and toJson.
     */
    public final void setReqHouseTypeDescs(String reqHouseTypeDescs) {
        Intrinsics.checkNotNullParameter(reqHouseTypeDescs, "<set-?>");
        this.reqHouseTypeDescs = reqHouseTypeDescs;
    }

    /**
     * Same null rule as setReqHouseTypeDescs, applied to the plot descriptions.
     */
    public final void setReqPlotDescs(String reqPlotDescs) {
        Intrinsics.checkNotNullParameter(reqPlotDescs, "<set-?>");
        this.reqPlotDescs = reqPlotDescs;
    }

    /**
     * Builds the outgoing payload, where z picks one of two headers. With z true it adds vsi_jobph
     * from jobNum and rsp_action "I". With z false it adds kco, htr_key1 and job_num. Both shapes
     * then add the same event keys. eventDesc, prospectId, the three descriptions and eventSysCode
     * are not sent.
     */
    public final JSONObject toJson(boolean z) {
        try {
            JSONObject json = new JSONObject();
            if (z) {
                json.put("vsi_jobph", this.jobNum);
                json.put("rsp_action", "I");
            } else {
                json.put("kco", this.companyCode);
                // prospectRef is sent as text, so 42 becomes "42".
                json.put("htr_key1", String.valueOf(this.prospectRef));
                json.put("job_num", this.jobNum);
            }
            json.put("hev_code", this.eventCode);
            // date is unboxed here, so it must be set before toJson is called, unlike
            // getFormattedDate, which tolerates null.
            String formatDate = DateUtils.getLocalizedShortDate(this.date.longValue());
            json.put("htr_date", formatDate);
            json.put("htr_reqHouse__1", this.requiredHouseType1);
            json.put("htr_reqHouse__2", this.requiredHouseType2);
            json.put("htr_reqPlots__1", this.requiredPlot1);
            json.put("htr_reqPlots__2", this.requiredPlot2);
            // The boolean flag is sent under htr_log__1.
            json.put("htr_log__1", this.addToRequiredDevelopments);
            json.put("htr_comment", this.comment);
            // The local row id travels as externalRef, so an event built by the JSON constructor
            // sends -1.
            json.put("externalRef", this.eventId);
            json.put("htr_sourceEnq", this.sourcesOfEnquiry);
            return json;
        } catch (Throwable error) {
            // Any exception, including a checked JSONException from put, is rethrown unchanged
            // without toJson declaring it.
            throw rethrow(error);
        }
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read order in EventCreator.createFromParcel. Adding or
        // moving a field needs the same change in both places.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeLong(this.eventId);
        parcel.writeInt(this.companyCode);
        // writeValue rather than writeLong lets a null reference survive the round trip. The date
        // below is written the same way.
        parcel.writeValue(this.reference);
        parcel.writeLong(this.prospectId);
        parcel.writeLong(this.prospectRef);
        parcel.writeString(this.eventCode);
        parcel.writeString(this.eventDesc);
        parcel.writeValue(this.date);
        parcel.writeString(this.comment);
        parcel.writeString(this.jobNum);
        parcel.writeString(this.requiredHouseType1);
        parcel.writeString(this.requiredHouseType2);
        parcel.writeString(this.requiredPlot1);
        parcel.writeString(this.requiredPlot2);
        parcel.writeString(this.reqDevelopmentName);
        parcel.writeString(this.reqHouseTypeDescs);
        parcel.writeString(this.reqPlotDescs);
        // The boolean is written as a single byte, 1 or 0.
        parcel.writeByte(this.addToRequiredDevelopments ? (byte) 1 : (byte) 0);
        parcel.writeString(this.eventSysCode);
        parcel.writeString(this.sourcesOfEnquiry);
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares all twenty fields in declaration order. Intrinsics.areEqual treats two nulls as
        // equal, which matters for reference and date.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        if (this.eventId != event.eventId) {
            return false;
        }
        if (this.companyCode != event.companyCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reference, event.reference)) {
            return false;
        }
        if (this.prospectId != event.prospectId) {
            return false;
        }
        if (this.prospectRef != event.prospectRef) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventCode, event.eventCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventDesc, event.eventDesc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.date, event.date)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.comment, event.comment)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jobNum, event.jobNum)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requiredHouseType1, event.requiredHouseType1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requiredHouseType2, event.requiredHouseType2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requiredPlot1, event.requiredPlot1)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.requiredPlot2, event.requiredPlot2)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reqDevelopmentName, event.reqDevelopmentName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reqHouseTypeDescs, event.reqHouseTypeDescs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.reqPlotDescs, event.reqPlotDescs)) {
            return false;
        }
        if (this.addToRequiredDevelopments != event.addToRequiredDevelopments) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eventSysCode, event.eventSysCode)) {
            return false;
        }
        return Intrinsics.areEqual(this.sourcesOfEnquiry, event.sourcesOfEnquiry);
    }

    @Override
    public final int hashCode() {
        // Folds the same fields, in the same order as equals, through a multiply-by-31 chain, so
        // equal events hash alike.
        int idHash = Long.hashCode(this.eventId);
        int companyCodeHash = Integer.hashCode(this.companyCode);
        int result = ((idHash * 31) + companyCodeHash) * 31;
        Long reference = this.reference;
        // A null reference adds 0 at its step, and a null date does the same below.
        int headHash = (((((((((result + (reference == null ? 0 : reference.hashCode())) * 31) + Long.hashCode(this.prospectId)) * 31) + Long.hashCode(this.prospectRef)) * 31) + this.eventCode.hashCode()) * 31) + this.eventDesc.hashCode()) * 31;
        Long date = this.date;
        int bodyHash = (((((((((((((((((((headHash + (date == null ? 0 : date.hashCode())) * 31) + this.comment.hashCode()) * 31) + this.jobNum.hashCode()) * 31) + this.requiredHouseType1.hashCode()) * 31) + this.requiredHouseType2.hashCode()) * 31) + this.requiredPlot1.hashCode()) * 31) + this.requiredPlot2.hashCode()) * 31) + this.reqDevelopmentName.hashCode()) * 31) + this.reqHouseTypeDescs.hashCode()) * 31) + this.reqPlotDescs.hashCode()) * 31;
        // The flag contributes 1 or 0 before the last two strings are folded in.
        int flagHash = this.addToRequiredDevelopments ? 1 : 0;
        return ((((bodyHash + flagHash) * 31) + this.eventSysCode.hashCode()) * 31) + this.sourcesOfEnquiry.hashCode();
    }

    public final String toString() {
        // The labels id, kco and ref differ from the field names eventId, companyCode and
        // reference.
        return new StringBuilder("Event(id=").append(this.eventId).append(", kco=").append(this.companyCode).append(", ref=").append(this.reference).append(", prospectId=").append(this.prospectId).append(", prospectRef=").append(this.prospectRef).append(", eventCode=").append(this.eventCode).append(", eventDesc=").append(this.eventDesc).append(", date=").append(this.date).append(", comment=").append(this.comment).append(", jobNum=").append(this.jobNum).append(", requiredHouseType1=").append(this.requiredHouseType1).append(", requiredHouseType2=").append(this.requiredHouseType2).append(", requiredPlot1=").append(this.requiredPlot1).append(", requiredPlot2=").append(this.requiredPlot2).append(", reqDevelopmentName=").append(this.reqDevelopmentName).append(", reqHouseTypeDescs=").append(this.reqHouseTypeDescs).append(", reqPlotDescs=").append(this.reqPlotDescs).append(", addToRequiredDevelopments=").append(this.addToRequiredDevelopments).append(", eventSysCode=").append(this.eventSysCode).append(", sourcesOfEnquiry=").append(this.sourcesOfEnquiry).append(')').toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast is unchecked and the original throwable propagates as is. The
        // RuntimeException return type lets a caller write throw rethrow(e) so the compiler sees
        // the branch end.
        throw (T) thrown;
    }

    /**
     * Parcelable factory exposed through CREATOR. The marker argument is ignored.
     */
    public final static class EventCreator implements Parcelable.Creator {
        public EventCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            long eventId = parcel.readLong();
            int companyCode = parcel.readInt();
            // readValue yields the boxed value or null, and anything that is not a Long becomes
            // null. The primitive long class's loader is enough to read a boxed Long.
            Object referenceValue = parcel.readValue(Long.TYPE.getClassLoader());
            Long date = null;
            Long reference = referenceValue instanceof Long ? (Long) referenceValue : null;
            long prospectId = parcel.readLong();
            long prospectRef = parcel.readLong();
            String eventCodeValue = parcel.readString();
            // A null string read back becomes "", so the primary constructor's non-null checks
            // never fail on parcel data. The same rule applies to every string below.
            String eventCode = eventCodeValue == null ? "" : eventCodeValue;
            String eventDesc = parcel.readString();
            if (eventDesc == null) {
                eventDesc = "";
            }
            Object dateValue = parcel.readValue(Long.TYPE.getClassLoader());
            if (dateValue instanceof Long) {
                date = (Long) dateValue;
            }
            String commentValue = parcel.readString();
            String comment = commentValue == null ? "" : commentValue;
            String jobNumValue = parcel.readString();
            String jobNum = jobNumValue == null ? "" : jobNumValue;
            String houseType1Value = parcel.readString();
            String houseType1 = houseType1Value == null ? "" : houseType1Value;
            String houseType2Value = parcel.readString();
            String houseType2 = houseType2Value == null ? "" : houseType2Value;
            String plot1Value = parcel.readString();
            String plot1 = plot1Value == null ? "" : plot1Value;
            String plot2Value = parcel.readString();
            String plot2 = plot2Value == null ? "" : plot2Value;
            String developmentNameValue = parcel.readString();
            String developmentName = developmentNameValue == null ? "" : developmentNameValue;
            String houseTypeDescsValue = parcel.readString();
            String houseTypeDescs = houseTypeDescsValue == null ? "" : houseTypeDescsValue;
            String plotDescsValue = parcel.readString();
            String plotDescs = plotDescsValue == null ? "" : plotDescsValue;
            // Any non-zero byte reads back as true.
            boolean addToRequired = parcel.readByte() != 0;
            String sysCodeValue = parcel.readString();
            String sysCode = sysCodeValue == null ? "" : sysCodeValue;
            String sourceValue = parcel.readString();
            String source = sourceValue == null ? "" : sourceValue;
            // The arguments follow the primary constructor's order, which also matches the write
            // order.
            return new Event(eventId, companyCode, reference, prospectId, prospectRef, eventCode, eventDesc, date, comment, jobNum, houseType1, houseType2, plot1, plot2, developmentName, houseTypeDescs, plotDescs, addToRequired, sysCode, source);
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new Event[size];
        }

    }

    /**
     * Shallow copy of every field, as the copy() of a Kotlin data class (Kotlin callers use
     * it to keep an unchanged original for comparison).
     */
    public Event copy() {
        // Strings are immutable, so reassigning a field on the copy never changes the original.
        return new Event(
                this.eventId, this.companyCode, this.reference, this.prospectId, this.prospectRef,
                this.eventCode, this.eventDesc, this.date, this.comment, this.jobNum,
                this.requiredHouseType1, this.requiredHouseType2, this.requiredPlot1,
                this.requiredPlot2, this.reqDevelopmentName, this.reqHouseTypeDescs,
                this.reqPlotDescs, this.addToRequiredDevelopments, this.eventSysCode,
                this.sourcesOfEnquiry);
    }
}
