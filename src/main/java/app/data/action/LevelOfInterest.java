/*
 * Holds one level of interest row (id, code, description, color) that is read from a cursor with
 * columns kco, code, desc and color. toContentValues writes the same four keys, so a saved row
 * loads back unchanged. Named exposes description as the title and code as the subtitle. The
 * parcel write and the creator's read use the same field order, and the read turns null strings
 * into "".
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.search.Named;

/**
 * Data container for all level of interest values from the application.
 */
public final class LevelOfInterest implements Named, Parcelable, ContentValuesConvertible {
    public static final LevelOfInterestCreator CREATOR = new LevelOfInterestCreator();
    public final int kcoId;
    public final String code;
    public final String description;
    public final String color;

    public LevelOfInterest(int kcoId, String code, String description, String color) {
        this.kcoId = kcoId;
        this.code = code;
        this.description = description;
        this.color = color;
    }

    /**
     * Placeholder with id -1 and empty strings, so that toString, hashCode and the Named getters
     * all work on non-null values.
     */
    public LevelOfInterest() {
        this(-1, "", "", "");
    }

    /**
     * These column names must stay in step with the keys put by toContentValues.
     */
    public LevelOfInterest(Cursor cursor) {
        this(cursor.getInt(cursor.getColumnIndex("kco")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("desc")),
                cursor.getString(cursor.getColumnIndex("color")));
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return code;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The keys match the column names the cursor constructor reads; renaming one on only one
        // side would break loading a saved row back.
        values.put("kco", Integer.valueOf(kcoId));
        values.put("code", code);
        values.put("desc", description);
        values.put("color", color);
        return values;
    }

    @Override
    public String toString() {
        // Returns the same text as getTitle, so the string form of an instance is its description.
        return description;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(kcoId);
        parcel.writeString(code);
        parcel.writeString(description);
        // Written as an int followed by code, description and color; createFromParcel reads them
        // back in this order.
        parcel.writeString(color);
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
        if (!(o instanceof LevelOfInterest)) {
            return false;
        }
        LevelOfInterest other = (LevelOfInterest) o;
        if (kcoId != other.kcoId) {
            return false;
        }
        if (!Objects.equals(code, other.code)) {
            return false;
        }
        if (!Objects.equals(description, other.description)) {
            return false;
        }
        if (!Objects.equals(color, other.color)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field in with a multiplier of 31; for example, kcoId 3 starts at 93 before
        // code's hash is added, and color's hash is added last without a further multiply.
        int result = kcoId * 31;
        result = (code.hashCode() + result) * 31;
        result = (description.hashCode() + result) * 31;
        return color.hashCode() + result;
    }

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel and supplies typed arrays for the
     * Parcelable machinery.
     */
    public static final class LevelOfInterestCreator implements Parcelable.Creator<LevelOfInterest> {
        @Override
        public LevelOfInterest createFromParcel(Parcel parcel) {
            int kcoId = parcel.readInt();
            String code = parcel.readString();
            // A null string read back becomes "", as in the no-argument constructor, so hashCode
            // can call code.hashCode().
            if (code == null) {
                code = "";
            }
            String description = parcel.readString();
            if (description == null) {
                description = "";
            }
            String color = parcel.readString();
            if (color == null) {
                color = "";
            }
            return new LevelOfInterest(kcoId, code, description, color);
        }

        @Override
        public LevelOfInterest[] newArray(int size) {
            return new LevelOfInterest[size];
        }
    }
}
