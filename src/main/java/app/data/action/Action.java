/*
 * Action holds one activity record (category, keys, subject, start/end/due/reminder dates and
 * times, status, progress) and converts it between three forms. The Cursor constructor and
 * toContentValues move it to and from a local database row. The JSONObject constructor and toJson
 * move it to and from a server payload. writeToParcel and ActionCreator move it across Android
 * Parcels, and both must read and write fields in the same order. The getFormatted* and has*
 * helpers turn the stored date and time numbers into display strings through DateUtils, with -1
 * marking an unset time and null marking an unset optional date.
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.log.Logger;
import app.util.DateUtils;
import com.belroren.mcommons.controller.datahandling.Preferences;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and read directly by callers. The final ones are identity and content that
 * never change after construction, while the non-final ones (id, subject, times, dates, status,
 * flags) can be edited in place.
 */
public final class Action implements Parcelable {
    /**
     * Android looks up this static field by name to rebuild Action objects from a Parcel. The null
     * argument fills the unused marker parameter of the ActionCreator constructor.
     */
    public static final ActionCreator CREATOR = new ActionCreator(null);
    /**
     * Local row id. The JSON constructor sets it to -1, toContentValues leaves it out, and toJson
     * sends it as the "hsa_xref" string.
     */
    public long id;
    public final int category;
    /**
     * Server-side reference. Null means the server has no copy yet, which makes toJson omit
     * "hsa_ref" and send "I" instead of "U" as rsp_action.
     */
    public final Long reference;
    public final long prospectId;
    public final String user;
    public final String type;
    public final String key1;
    public final String key2;
    public final String key3;
    public final boolean isTodo;
    public String actionType;
    public String subject;
    public final String location;
    /**
     * startTime and endTime are time-of-day numbers, where -1 means no time is set (see hasTime
     * and hasEndTime). The JSON constructor fills them through DateUtils.minutesOfDay.
     */
    public int startTime;
    public int endTime;
    public final boolean isAllDay;
    public final boolean isPrivate;
    public String description;
    public String progressNotes;
    public boolean hasReminder;
    public Long reminderDate;
    /**
     * As with startTime, -1 means no reminder time. getFormattedReminder checks this before adding
     * the separator space.
     */
    public int reminderTime;
    /**
     * dueDate, reminderDate and endDate are nullable, while startDate is a plain long and is
     * always present. Null dates format as "" and are stored as SQL NULL.
     */
    public Long dueDate;
    public long startDate;
    public Long endDate;
    public String status;
    public String priority;
    public double percentComplete;
    public boolean isComplete;
    /**
     * isInserting and isUpdated are local bookkeeping flags. They are saved to the database and to
     * Parcels but never sent in toJson. The JSON constructor starts both as false.
     */
    public boolean isInserting;
    public boolean isUpdated;

    /**
     * Primary constructor that assigns every field as given. The other constructors delegate here,
     * and copy() and copy$default build new instances through it.
     */
    public Action(long id, int category, Long reference, long prospectId, String user, String type, String key1, String key2, String key3, boolean isTodo, String actionType, String subject, String location, int startTime, int endTime, boolean isAllDay, boolean isPrivate, String description, String progressNotes, boolean hasReminder, Long reminderDate, int reminderTime, Long dueDate, long startDate, Long endDate, String status, String priority, double percentComplete, boolean isComplete, boolean isInserting, boolean isUpdated) {
        this.id = id;
        this.category = category;
        this.reference = reference;
        this.prospectId = prospectId;
        this.user = user;
        this.type = type;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.isTodo = isTodo;
        this.actionType = actionType;
        this.subject = subject;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isAllDay = isAllDay;
        this.isPrivate = isPrivate;
        this.description = description;
        this.progressNotes = progressNotes;
        this.hasReminder = hasReminder;
        this.reminderDate = reminderDate;
        this.reminderTime = reminderTime;
        this.dueDate = dueDate;
        this.startDate = startDate;
        this.endDate = endDate;
        this.status = status;
        this.priority = priority;
        this.percentComplete = percentComplete;
        this.isComplete = isComplete;
        this.isInserting = isInserting;
        this.isUpdated = isUpdated;
    }

    // Each set bit in mask takes that field from the given action instead of the argument.
    public static Action copy$default(Action action, long id, int category, Long reference, long prospectId, String user, String type, String key1, String key2, String key3, boolean isTodo, String actionType, String subject, String location, int startTime, int endTime, boolean isAllDay, boolean isPrivate, String description, String progressNotes, boolean hasReminder, Long reminderDate, int reminderTime, Long dueDate, long startDate, Long endDate, String status, String priority, double percentComplete, boolean isComplete, boolean isInserting, boolean isUpdated, int mask) {
        // The mask bits follow the parameter order, from bit 0 (1) for id up to bit 30
        // (1073741824) for isUpdated. For example, mask 3 keeps id and category from action and
        // takes every other field from the arguments. mask 0 uses only the arguments.
        return new Action((mask & 1) != 0 ? action.id : id, (mask & 2) != 0 ? action.category : category, (mask & 4) != 0 ? action.reference : reference, (mask & 8) != 0 ? action.prospectId : prospectId, (mask & 16) != 0 ? action.user : user, (mask & 32) != 0 ? action.type : type, (mask & 64) != 0 ? action.key1 : key1, (mask & 128) != 0 ? action.key2 : key2, (mask & 256) != 0 ? action.key3 : key3, (mask & 512) != 0 ? action.isTodo : isTodo, (mask & 1024) != 0 ? action.actionType : actionType, (mask & 2048) != 0 ? action.subject : subject, (mask & 4096) != 0 ? action.location : location, (mask & 8192) != 0 ? action.startTime : startTime, (mask & 16384) != 0 ? action.endTime : endTime, (mask & 32768) != 0 ? action.isAllDay : isAllDay, (65536 & mask) != 0 ? action.isPrivate : isPrivate, (131072 & mask) != 0 ? action.description : description, (262144 & mask) != 0 ? action.progressNotes : progressNotes, (524288 & mask) != 0 ? action.hasReminder : hasReminder, (1048576 & mask) != 0 ? action.reminderDate : reminderDate, (2097152 & mask) != 0 ? action.reminderTime : reminderTime, (mask & 4194304) != 0 ? action.dueDate : dueDate, (mask & 8388608) != 0 ? action.startDate : startDate, (mask & 16777216) != 0 ? action.endDate : endDate, (33554432 & mask) != 0 ? action.status : status, (67108864 & mask) != 0 ? action.priority : priority, (134217728 & mask) != 0 ? action.percentComplete : percentComplete, (268435456 & mask) != 0 ? action.isComplete : isComplete, (536870912 & mask) != 0 ? action.isInserting : isInserting, (1073741824 & mask) != 0 ? action.isUpdated : isUpdated);
    }

    /**
     * The start date is not nullable, so unlike the due and end date helpers there is no
     * empty-string case.
     */
    public final String getFormattedDate() {
        return DateUtils.getDateFullYear(this.startDate);
    }

    /**
     * A null dueDate gives "" rather than passing null into DateUtils. getFormattedEndDate follows
     * the same rule for endDate.
     */
    public final String getFormattedDueDate() {
        Long l = this.dueDate;
        if (l == null) {
            return "";
        }
        return DateUtils.getDateFullYear(l);
    }

    public final String getFormattedEndDate() {
        Long l = this.endDate;
        if (l == null) {
            return "";
        }
        return DateUtils.getDateFullYear(l);
    }

    /**
     * toJson uses this to choose between an ISO end date-time and "".
     */
    public final boolean hasEndDate() {
        return this.endDate != null;
    }

    public final String getFormattedEndTime() {
        return DateUtils.formatAsTime(this.endTime);
    }

    /**
     * -1 is the "no end time" marker. Any other value, including 0, counts as a set time.
     */
    public final boolean hasEndTime() {
        return this.endTime != -1;
    }

    /**
     * Builds "date", "date time" or just the time part. For example, with reminderDate set and
     * reminderTime 540, the result is the date, a space, then formatAsTime(540). With reminderDate
     * null, only formatAsTime(reminderTime) is appended, with no leading space.
     */
    public final String getFormattedReminder() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.reminderDate == null ? "" : DateUtils.getDateFullYear(this.reminderDate));
        // The space is added only when both parts are present, so there is no stray leading space
        // when the date is missing.
        builder.append((this.reminderTime != -1) && this.reminderDate != null ? " " : "");
        // formatAsTime is called even when reminderTime is -1. What that adds is decided inside
        // DateUtils.
        builder.append(DateUtils.formatAsTime(this.reminderTime));
        return builder.toString();
    }

    public final boolean hasReference() {
        return this.reference != null;
    }

    public final String getFormattedTime() {
        return DateUtils.formatAsTime(this.startTime);
    }

    public final boolean hasTime() {
        return this.startTime != -1;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    /**
     * Maps fields to database column names for insert or update. id is left out, so the database
     * assigns or keeps it. The Cursor constructor reads the same columns back under an "Actions_"
     * prefix, for example "kco" as "Actions_kco".
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("kco", Integer.valueOf(this.category));
        values.put("user_id", this.user);
        // A null reference, reminderDate, dueDate or endDate is stored as SQL NULL. The Cursor
        // constructor checks isNull on exactly these columns.
        values.put("ref", this.reference);
        values.put("prospectId", Long.valueOf(this.prospectId));
        values.put("type", this.type);
        values.put("key1", this.key1);
        values.put("key2", this.key2);
        values.put("key3", this.key3);
        // Booleans are stored as 1 or 0 in SQLite. The Cursor constructor turns them back into
        // booleans with "> 0".
        values.put("todo", Boolean.valueOf(this.isTodo));
        values.put("actionType", this.actionType);
        values.put("subject", this.subject);
        values.put("location", this.location);
        values.put("time", Integer.valueOf(this.startTime));
        values.put("endTime", Integer.valueOf(this.endTime));
        values.put("allDay", Boolean.valueOf(this.isAllDay));
        values.put("private", Boolean.valueOf(this.isPrivate));
        values.put("description", this.description);
        values.put("progressNotes", this.progressNotes);
        values.put("reminder", Boolean.valueOf(this.hasReminder));
        values.put("reminderDate", this.reminderDate);
        values.put("reminderTime", Integer.valueOf(this.reminderTime));
        values.put("dueDate", this.dueDate);
        values.put("date", Long.valueOf(this.startDate));
        values.put("endDate", this.endDate);
        values.put("status", this.status);
        values.put("priority", this.priority);
        values.put("percentComplete", Double.valueOf(this.percentComplete));
        values.put("complete", Boolean.valueOf(this.isComplete));
        values.put("inserting", Boolean.valueOf(this.isInserting));
        values.put("updated", Boolean.valueOf(this.isUpdated));
        return values;
    }

    /**
     * Builds the upload payload. The server key names (mostly "hsa_" prefixed) differ from the
     * database column names. Keys put with a null value are dropped by org.json, so a null string
     * field is simply absent from the output.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("kco", this.category);
        // The same user value is sent under two keys, "su-name" and "hsa_actuser".
        json.put("su-name", this.user);
        json.put("hsa_actuser", this.user);
        // "hsa_ref" is sent only when a server reference exists. rsp_action below uses the same
        // check.
        if (hasReference()) {
            json.put("hsa_ref", this.reference);
        }
        json.put("hev_type", this.type);
        json.put("hsa_key1", this.key1);
        json.put("hsa_key2", this.key2);
        json.put("hsa_key3", this.key3);
        json.put("hsa_acttype", this.actionType);
        json.put("hsa_todo", this.isTodo);
        json.put("hsa_subject", this.subject);
        json.put("hsa_location", this.location);
        // Start date and time are merged into one ISO date-time. The JSON constructor instead
        // reads the date from "hsa_actdate" and the time from "hsa_acttimeDesc".
        json.put("hsa_actdt", DateUtils.isoDateTime(this.startDate, this.startTime));
        json.put("hsa_desc", this.description);
        json.put("hsa_progress", this.progressNotes);
        json.put("hsa_reminder", this.hasReminder);
        // Reminder and due dates are sent as localized short dates, or "" when null, not as ISO
        // strings.
        json.put("hsa_remdate", this.reminderDate == null ? "" : DateUtils.getLocalizedShortDate(this.reminderDate));
        json.put("hsa_remtime", DateUtils.formatAsTime(this.reminderTime));
        json.put("hsa_duedate", this.dueDate == null ? "" : DateUtils.getLocalizedShortDate(this.dueDate));
        String endDateTime;
        if (hasEndDate()) {
            Long l = this.endDate;
            // The end date is paired with endTime the same way the start date is paired with
            // startTime above.
            endDateTime = DateUtils.isoDateTime(l, this.endTime);
        } else {
            endDateTime = "";
        }
        json.put("hsa_enddt", endDateTime);
        json.put("hsa_status", this.status);
        json.put("hsa_priority", this.priority);
        json.put("hsa_pcentcomp", this.percentComplete);
        json.put("hsa_complete", this.isComplete);
        // The local id is sent as a string cross-reference. It is -1 for actions built from server
        // JSON.
        json.put("hsa_xref", String.valueOf(this.id));
        // "U" (update) when the server already knows this action through its reference, otherwise
        // "I" (insert).
        json.put("rsp_action", hasReference() ? "U" : "I");
        return json;
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the contract with createFromParcel. Adding, removing or
        // reordering a field in one place without the other shifts every later read.
        parcel.writeLong(this.id);
        parcel.writeInt(this.category);
        // writeValue is used for the nullable Long fields so that null survives the round trip. A
        // writeLong would have no way to mark null.
        parcel.writeValue(this.reference);
        parcel.writeLong(this.prospectId);
        parcel.writeString(this.user);
        parcel.writeString(this.type);
        parcel.writeString(this.key1);
        parcel.writeString(this.key2);
        parcel.writeString(this.key3);
        // Booleans go in as a single byte, 1 or 0, and are read back with "!= 0".
        parcel.writeByte((byte) (this.isTodo ? 1 : 0));
        parcel.writeString(this.actionType);
        parcel.writeString(this.subject);
        parcel.writeString(this.location);
        parcel.writeInt(this.startTime);
        parcel.writeInt(this.endTime);
        parcel.writeByte((byte) (this.isAllDay ? 1 : 0));
        parcel.writeByte((byte) (this.isPrivate ? 1 : 0));
        parcel.writeString(this.description);
        parcel.writeString(this.progressNotes);
        parcel.writeByte((byte) (this.hasReminder ? 1 : 0));
        parcel.writeValue(this.reminderDate);
        parcel.writeInt(this.reminderTime);
        parcel.writeValue(this.dueDate);
        parcel.writeLong(this.startDate);
        parcel.writeValue(this.endDate);
        parcel.writeString(this.status);
        parcel.writeString(this.priority);
        parcel.writeDouble(this.percentComplete);
        parcel.writeByte((byte) (this.isComplete ? 1 : 0));
        parcel.writeByte((byte) (this.isInserting ? 1 : 0));
        parcel.writeByte((byte) (this.isUpdated ? 1 : 0));
    }

    /**
     * Builds an action from one server record for the given user and prospect. The id is -1
     * because there is no local row yet, and both local flags start as false. A missing required
     * key makes the getInt, getLong, getString or getBoolean calls throw JSONException.
     */
    public Action(String userId, long prospectId, JSONObject jsonObject) throws JSONException {
        // "hsa_ref" is read with getLong, so the server record must carry a reference.
        // Optional-looking fields (times, reminder and due dates, end date) go through
        // Preferences.getJsonString before DateUtils parses them. The start date uses getString
        // and so is required.
        this(-1L,
                jsonObject.getInt("kco"),
                Long.valueOf(jsonObject.getLong("hsa_ref")),
                prospectId,
                userId,
                jsonObject.getString("hev_type"),
                jsonObject.getString("hsa_key1"),
                jsonObject.getString("hsa_key2"),
                jsonObject.getString("hsa_key3"),
                jsonObject.getBoolean("hsa_todo"),
                jsonObject.getString("hsa_acttype"),
                jsonObject.getString("hsa_subject"),
                jsonObject.getString("hsa_location"),
                DateUtils.minutesOfDay(Preferences.getJsonString(jsonObject, "hsa_acttimeDesc")),
                DateUtils.minutesOfDay(Preferences.getJsonString(jsonObject, "hsa_endtimeDesc")),
                jsonObject.getBoolean("hsa_allday"),
                jsonObject.getBoolean("hsa_private"),
                jsonObject.getString("hsa_desc"),
                jsonObject.getString("hsa_progress"),
                jsonObject.getBoolean("hsa_reminder"),
                DateUtils.epochDay(Preferences.getJsonString(jsonObject, "hsa_remdate"), DateUtils.getDATE_FORMATTER()),
                DateUtils.minutesOfDay(Preferences.getJsonString(jsonObject, "hsa_remtime")),
                DateUtils.epochDay(Preferences.getJsonString(jsonObject, "hsa_duedate"), DateUtils.getDATE_FORMATTER()),
                DateUtils.epochDay(jsonObject.getString("hsa_actdate"), DateUtils.getDATE_FORMATTER()),
                DateUtils.epochDay(Preferences.getJsonString(jsonObject, "hsa_enddate"), DateUtils.getDATE_FORMATTER()),
                jsonObject.getString("hsa_status"),
                jsonObject.getString("hsa_priority"),
                parsePercentComplete(jsonObject.getString("hsa_pcentcomp")),
                jsonObject.getBoolean("hsa_complete"),
                false,
                false);
    }

    // Falls back to 0.0 when the server sends a value that is not a number.
    private static double parsePercentComplete(String percentCompleteString) {
        // Starting at 0.0 means a value that fails to parse leaves percentComplete at 0.0. For
        // example, "50" gives 50.0, while "" or "n/a" gives 0.0.
        double d = 0.0d;
        try {
            d = Double.parseDouble(percentCompleteString);
        } catch (NumberFormatException e) {
            // The bad input is logged at debug level only, and construction carries on.
            Logger.debug("GenericUtils", "'" + percentCompleteString + "' is not a valid double value");
        }
        return d;
    }

    /**
     * Reads one row from a query whose columns are named "Actions_" plus the ContentValues key.
     * getColumnIndex returns -1 for a missing column, so the cursor has to expose every name used
     * here.
     */
    public Action(Cursor cursor) {
        // The id column is "Actions__id", with a double underscore: the "Actions_" prefix followed
        // by the "_id" column name.
        this(cursor.getLong(cursor.getColumnIndex("Actions__id")),
                cursor.getInt(cursor.getColumnIndex("Actions_kco")),
                cursor.isNull(cursor.getColumnIndex("Actions_ref")) ? null : Long.valueOf(cursor.getLong(cursor.getColumnIndex("Actions_ref"))),
                cursor.getLong(cursor.getColumnIndex("Actions_prospectId")),
                cursor.getString(cursor.getColumnIndex("Actions_user_id")),
                cursor.getString(cursor.getColumnIndex("Actions_type")),
                cursor.getString(cursor.getColumnIndex("Actions_key1")),
                cursor.getString(cursor.getColumnIndex("Actions_key2")),
                cursor.getString(cursor.getColumnIndex("Actions_key3")),
                cursor.getInt(cursor.getColumnIndex("Actions_todo")) > 0,
                cursor.getString(cursor.getColumnIndex("Actions_actionType")),
                cursor.getString(cursor.getColumnIndex("Actions_subject")),
                cursor.getString(cursor.getColumnIndex("Actions_location")),
                cursor.getInt(cursor.getColumnIndex("Actions_time")),
                cursor.getInt(cursor.getColumnIndex("Actions_endTime")),
                cursor.getInt(cursor.getColumnIndex("Actions_allDay")) > 0,
                cursor.getInt(cursor.getColumnIndex("Actions_private")) > 0,
                cursor.getString(cursor.getColumnIndex("Actions_description")),
                cursor.getString(cursor.getColumnIndex("Actions_progressNotes")),
                cursor.getInt(cursor.getColumnIndex("Actions_reminder")) > 0,
                cursor.isNull(cursor.getColumnIndex("Actions_reminderDate")) ? null : Long.valueOf(cursor.getLong(cursor.getColumnIndex("Actions_reminderDate"))),
                cursor.getInt(cursor.getColumnIndex("Actions_reminderTime")),
                cursor.isNull(cursor.getColumnIndex("Actions_dueDate")) ? null : Long.valueOf(cursor.getLong(cursor.getColumnIndex("Actions_dueDate"))),
                cursor.getLong(cursor.getColumnIndex("Actions_date")),
                cursor.isNull(cursor.getColumnIndex("Actions_endDate")) ? null : Long.valueOf(cursor.getLong(cursor.getColumnIndex("Actions_endDate"))),
                cursor.getString(cursor.getColumnIndex("Actions_status")),
                cursor.getString(cursor.getColumnIndex("Actions_priority")),
                cursor.getDouble(cursor.getColumnIndex("Actions_percentComplete")),
                cursor.getInt(cursor.getColumnIndex("Actions_complete")) > 0,
                cursor.getInt(cursor.getColumnIndex("Actions_inserting")) > 0,
                cursor.getInt(cursor.getColumnIndex("Actions_updated")) > 0);
    }

    @Override
    public String toString() {
        return "Action(id=" + this.id + ", kco=" + this.category + ", ref=" + this.reference + ", prospectId=" + this.prospectId + ", user=" + this.user + ", type=" + this.type + ", key1=" + this.key1 + ", key2=" + this.key2 + ", key3=" + this.key3 + ", todo=" + this.isTodo + ", actionType=" + this.actionType + ", subject=" + this.subject + ", location=" + this.location + ", time=" + this.startTime + ", endTime=" + this.endTime + ", allDay=" + this.isAllDay + ", private=" + this.isPrivate + ", description=" + this.description + ", progressNotes=" + this.progressNotes + ", reminder=" + this.hasReminder + ", reminderDate=" + this.reminderDate + ", reminderTime=" + this.reminderTime + ", dueDate=" + this.dueDate + ", date=" + this.startDate + ", endDate=" + this.endDate + ", status=" + this.status + ", priority=" + this.priority + ", percentComplete=" + this.percentComplete + ", complete=" + this.isComplete + ", inserting=" + this.isInserting + ", updated=" + this.isUpdated + ')';
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields, in the same order, that equals
        // compares, so equal actions hash equally. Null Longs add 0 and booleans add 1 or 0.
        // Overflow wraps silently as int arithmetic.
        return (((((((((((((((((((((((((((((((((((((((((((((((((((((((((((Long.hashCode(this.id) * 31)
                + this.category) * 31)
                + (this.reference == null ? 0 : this.reference.hashCode())) * 31)
                + Long.hashCode(this.prospectId)) * 31)
                + this.user.hashCode()) * 31)
                + this.type.hashCode()) * 31)
                + this.key1.hashCode()) * 31)
                + this.key2.hashCode()) * 31)
                + this.key3.hashCode()) * 31)
                + (this.isTodo ? 1 : 0)) * 31)
                + this.actionType.hashCode()) * 31)
                + this.subject.hashCode()) * 31)
                + this.location.hashCode()) * 31)
                + this.startTime) * 31)
                + this.endTime) * 31)
                + (this.isAllDay ? 1 : 0)) * 31)
                + (this.isPrivate ? 1 : 0)) * 31)
                + this.description.hashCode()) * 31)
                + this.progressNotes.hashCode()) * 31)
                + (this.hasReminder ? 1 : 0)) * 31)
                + (this.reminderDate == null ? 0 : this.reminderDate.hashCode())) * 31)
                + this.reminderTime) * 31)
                + (this.dueDate == null ? 0 : this.dueDate.hashCode())) * 31)
                + Long.hashCode(this.startDate)) * 31)
                + (this.endDate != null ? this.endDate.hashCode() : 0)) * 31)
                + this.status.hashCode()) * 31)
                + this.priority.hashCode()) * 31)
                + Double.hashCode(this.percentComplete)) * 31)
                + (this.isComplete ? 1 : 0)) * 31)
                + (this.isInserting ? 1 : 0)) * 31)
                + (this.isUpdated ? 1 : 0);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Action)) {
            return false;
        }
        Action action = (Action) other;
        // Compares all 31 fields. Intrinsics.areEqual is a null-safe equals. percentComplete is
        // compared as boxed Doubles, so NaN equals NaN and 0.0 differs from -0.0, which matches
        // Double.hashCode.
        if (this.id != action.id || this.category != action.category || !Intrinsics.areEqual(this.reference, action.reference) || this.prospectId != action.prospectId || !Intrinsics.areEqual(this.user, action.user) || !Intrinsics.areEqual(this.type, action.type) || !Intrinsics.areEqual(this.key1, action.key1) || !Intrinsics.areEqual(this.key2, action.key2) || !Intrinsics.areEqual(this.key3, action.key3) || this.isTodo != action.isTodo || !Intrinsics.areEqual(this.actionType, action.actionType) || !Intrinsics.areEqual(this.subject, action.subject) || !Intrinsics.areEqual(this.location, action.location) || this.startTime != action.startTime || this.endTime != action.endTime || this.isAllDay != action.isAllDay || this.isPrivate != action.isPrivate || !Intrinsics.areEqual(this.description, action.description) || !Intrinsics.areEqual(this.progressNotes, action.progressNotes) || this.hasReminder != action.hasReminder || !Intrinsics.areEqual(this.reminderDate, action.reminderDate) || this.reminderTime != action.reminderTime || !Intrinsics.areEqual(this.dueDate, action.dueDate) || this.startDate != action.startDate || !Intrinsics.areEqual(this.endDate, action.endDate) || !Intrinsics.areEqual(this.status, action.status) || !Intrinsics.areEqual(this.priority, action.priority) || !Intrinsics.areEqual((Object) Double.valueOf(this.percentComplete), (Object) Double.valueOf(action.percentComplete)) || this.isComplete != action.isComplete || this.isInserting != action.isInserting || this.isUpdated != action.isUpdated) {
            return false;
        }
        return true;
    }

    /**
     * Parcelable.Creator that rebuilds an Action by reading fields in the exact order
     * writeToParcel writes them.
     */
    public static final class ActionCreator implements Parcelable.Creator<Action> {
        public ActionCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public Action createFromParcel(Parcel parcel) {
            // Each read has to match the type and position of the matching write: long, int,
            // value, long, then strings.
            long id = parcel.readLong();
            int category = parcel.readInt();
            // Long.TYPE is the primitive long class, whose class loader Java reports as null. A
            // boxed Long or a null can still be read back.
            Object referenceValue = parcel.readValue(Long.TYPE.getClassLoader());
            // A stored null, or anything that is not a Long, becomes a null reference.
            Long reference = referenceValue instanceof Long ? (Long) referenceValue : null;
            long prospectId = parcel.readLong();
            String user = parcel.readString();
            // Every String field read back as null is replaced with "". A null string written on
            // one side therefore returns as "", and the rebuilt action is not equal to the
            // original.
            if (user == null) {
                user = "";
            }
            String type = parcel.readString();
            if (type == null) {
                type = "";
            }
            String key1 = parcel.readString();
            if (key1 == null) {
                key1 = "";
            }
            String key2 = parcel.readString();
            if (key2 == null) {
                key2 = "";
            }
            String key3 = parcel.readString();
            if (key3 == null) {
                key3 = "";
            }
            boolean isTodo = parcel.readByte() != 0;
            String actionType = parcel.readString();
            if (actionType == null) {
                actionType = "";
            }
            String subject = parcel.readString();
            if (subject == null) {
                subject = "";
            }
            String location = parcel.readString();
            if (location == null) {
                location = "";
            }
            int startTime = parcel.readInt();
            int endTime = parcel.readInt();
            boolean isAllDay = parcel.readByte() != 0;
            boolean isPrivate = parcel.readByte() != 0;
            String description = parcel.readString();
            if (description == null) {
                description = "";
            }
            String progressNotes = parcel.readString();
            if (progressNotes == null) {
                progressNotes = "";
            }
            boolean hasReminder = parcel.readByte() != 0;
            Object reminderDateValue = parcel.readValue(Long.TYPE.getClassLoader());
            Long reminderDate = reminderDateValue instanceof Long ? (Long) reminderDateValue : null;
            int reminderTime = parcel.readInt();
            Object dueDateValue = parcel.readValue(Long.TYPE.getClassLoader());
            Long dueDate = dueDateValue instanceof Long ? (Long) dueDateValue : null;
            long startDate = parcel.readLong();
            Object endDateValue = parcel.readValue(Long.TYPE.getClassLoader());
            Long endDate = endDateValue instanceof Long ? (Long) endDateValue : null;
            String status = parcel.readString();
            if (status == null) {
                status = "";
            }
            String priority = parcel.readString();
            if (priority == null) {
                priority = "";
            }
            double percentComplete = parcel.readDouble();
            boolean isComplete = parcel.readByte() != 0;
            boolean isInserting = parcel.readByte() != 0;
            boolean isUpdated = parcel.readByte() != 0;
            // isInserting and isUpdated are restored from the Parcel rather than reset, so local
            // flags survive passing the action between components.
            return new Action(id, category, reference, prospectId, user, type, key1, key2, key3, isTodo, actionType, subject, location, startTime, endTime, isAllDay, isPrivate, description, progressNotes, hasReminder, reminderDate, reminderTime, dueDate, startDate, endDate, status, priority, percentComplete, isComplete, isInserting, isUpdated);
        }

        @Override
        public Action[] newArray(int size) {
            // Required by Parcelable.Creator for typed arrays. The slots start as null.
            return new Action[size];
        }
    }

    /**
     * Shallow copy of every field, as the copy() of a Kotlin data class (Kotlin callers use
     * it to keep an unchanged original for comparison).
     */
    public Action copy() {
        // Every field is a primitive, a String or a Long, and all of these are immutable. Editing
        // the mutable fields of the copy therefore never changes the original.
        return new Action(
                this.id, this.category, this.reference, this.prospectId, this.user, this.type,
                this.key1, this.key2, this.key3, this.isTodo, this.actionType, this.subject,
                this.location, this.startTime, this.endTime, this.isAllDay, this.isPrivate,
                this.description, this.progressNotes, this.hasReminder, this.reminderDate,
                this.reminderTime, this.dueDate, this.startDate, this.endDate, this.status,
                this.priority, this.percentComplete, this.isComplete, this.isInserting,
                this.isUpdated);
    }
}
