/*
 * Immutable company, code and description triple that is stored as a database row and passed
 * between components in parcels. The column names "kco", "code" and "desc" link the cursor
 * constructor to toContentValues, and the parcel read order must match the write order. equals and
 * hashCode use all three fields.
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Generic immutable code/description pair stored locally and passed between components in parcels.
 */
public final class ParkingRequired implements ContentValuesConvertible, Parcelable {
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final ParkingRequiredCreator CREATOR = new ParkingRequiredCreator();
    public final int kcoId;
    public final String code;
    public final String description;

    public ParkingRequired(int kcoId, String code, String description) {
        this.kcoId = kcoId;
        this.code = code;
        this.description = description;
    }

    public ParkingRequired() {
        // Placeholder value: id -1 with empty code and description.
        this(-1, "", "");
    }

    /**
     * Reads the row the cursor is currently on; the caller must have moved the cursor there first.
     */
    public ParkingRequired(Cursor cursor) {
        // Column names "kco", "code" and "desc" must match those written by toContentValues.
        this(cursor.getInt(cursor.getColumnIndex("kco")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("desc")));
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // kco is boxed because ContentValues takes objects.
        values.put("kco", Integer.valueOf(kcoId));
        values.put("code", code);
        values.put("desc", description);
        return values;
    }

    @Override
    public String toString() {
        // Only the description is shown, so entries with equal descriptions look identical in
        // lists.
        return description;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order must match the read order in createFromParcel.
        parcel.writeInt(kcoId);
        parcel.writeString(code);
        parcel.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equality also counts kcoId, so two entries that print the same through toString can still
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so instanceof gives a symmetric test; a Location with the same
        // fields is never equal.
        if (!(o instanceof ParkingRequired)) {
            return false;
        }
        ParkingRequired other = (ParkingRequired) o;
        if (kcoId != other.kcoId) {
            return false;
        }
        if (!Objects.equals(code, other.code)) {
            return false;
        }
        if (!Objects.equals(description, other.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is (kco*31 + hash(code))*31 + hash(description); ParkingRequired(1, "W", "")
        // gives (31 + 87)*31 + 0 = 3658.
        int result = kcoId * 31;
        // Throws when code or description is null, which only the public constructor allows.
        result = (code.hashCode() + result) * 31;
        return description.hashCode() + result;
    }

    public static final class ParkingRequiredCreator implements Parcelable.Creator<ParkingRequired> {
        @Override
        public ParkingRequired createFromParcel(Parcel parcel) {
            // Read in the same order writeToParcel wrote.
            int kcoId = parcel.readInt();
            String code = parcel.readString();
            // A null string becomes "", keeping hashCode usable on parcelled instances.
            if (code == null) {
                code = "";
            }
            String description = parcel.readString();
            if (description == null) {
                description = "";
            }
            return new ParkingRequired(kcoId, code, description);
        }

        @Override
        public ParkingRequired[] newArray(int size) {
            // Elements start as null.
            return new ParkingRequired[size];
        }
    }
}
