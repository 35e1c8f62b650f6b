/*
 * Holds one lead status record, built from a JSON object, from a database cursor row or from a
 * Parcel, and written back to a Parcel. The JSON and cursor constructors map their own keys and
 * column names onto the same five fields. The nested creator reads the fields in exactly the order
 * writeToParcel writes them. equals and hashCode both use all five fields.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class LeadStatus implements Parcelable {
    public static final LeadStatusCreator CREATOR = new LeadStatusCreator();
    public final int kcoId;
    public final String code;
    public final String description;
    public final int sequence;
    public final boolean retired;

    public LeadStatus(int kcoId, String code, String description, int sequence, boolean retired) {
        this.kcoId = kcoId;
        this.code = code;
        this.description = description;
        this.sequence = sequence;
        this.retired = retired;
    }

    /**
     * getInt and getString throw JSONException when "kco", "hls_status" or "hls_seq" is missing,
     * while optString and optBoolean fall back to "" and false for a missing description or
     * retired flag.
     */
    public LeadStatus(JSONObject json) throws JSONException {
        this(json.getInt("kco"),
                json.getString("hls_status"),
                json.optString("hls_desc"),
                json.getInt("hls_seq"),
                json.optBoolean("hls_retired"));
    }

    /**
     * Columns are read with a "LeadStatus_" prefix, so the query behind the cursor must alias them
     * that way; the retired flag is stored as an integer and any positive value means true.
     */
    public LeadStatus(Cursor cursor) {
        this(cursor.getInt(cursor.getColumnIndex("LeadStatus_kco")),
                cursor.getString(cursor.getColumnIndex("LeadStatus_hls_status")),
                cursor.getString(cursor.getColumnIndex("LeadStatus_hls_desc")),
                cursor.getInt(cursor.getColumnIndex("LeadStatus_hls_seq")),
                cursor.getInt(cursor.getColumnIndex("LeadStatus_hls_retired")) > 0);
    }

    @Override
    public String toString() {
        // For example, code "N" with description "New" gives "N-New", while an empty code gives
        // just "New".
        return code.length() > 0 ? code + "-" + description : description;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(kcoId);
        parcel.writeString(code);
        parcel.writeString(description);
        parcel.writeInt(sequence);
        // The flag is written as one byte, 1 or 0, and createFromParcel treats any nonzero byte as
        // true.
        parcel.writeByte(retired ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LeadStatus)) {
            return false;
        }
        LeadStatus other = (LeadStatus) o;
        if (kcoId != other.kcoId) {
            return false;
        }
        if (!Objects.equals(code, other.code)) {
            return false;
        }
        if (!Objects.equals(description, other.description)) {
            return false;
        }
        if (sequence != other.sequence) {
            return false;
        }
        return retired == other.retired;
    }

    @Override
    public int hashCode() {
        // Each field is added and the sum multiplied by 31, with the retired flag adding 1 or 0
        // last; for example, kcoId 2 starts the result at 62 before the code's hash is added.
        int result = kcoId * 31;
        result = (code.hashCode() + result) * 31;
        result = (description.hashCode() + result) * 31;
        result = (result + sequence) * 31;
        return result + (retired ? 1 : 0);
    }

    /**
     * Reads an int, two strings, an int and a byte, matching the order writeToParcel writes them.
     */
    public static final class LeadStatusCreator implements Parcelable.Creator<LeadStatus> {
        @Override
        public LeadStatus createFromParcel(Parcel parcel) {
            int kcoId = parcel.readInt();
            String code = parcel.readString();
            // readString returns null when a null was written; substituting "" gives toString and
            // hashCode, which call methods on code and description, a non-null string.
            if (code == null) {
                code = "";
            }
            String description = parcel.readString();
            if (description == null) {
                description = "";
            }
            int sequence = parcel.readInt();
            boolean retired = parcel.readByte() != 0;
            return new LeadStatus(kcoId, code, description, sequence, retired);
        }

        @Override
        public LeadStatus[] newArray(int size) {
            return new LeadStatus[size];
        }
    }
}
