/*
 * Holds a status as a code and a description, created directly, from a cursor row, or from a
 * Parcel. toString returns only the description. The parcel round trip writes code and then
 * description, and the creator reads them back in that order, mapping null to "". Equality and
 * hashing use both strings.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Represents a status, consisting of a code and description.
 */
public final class Status implements Parcelable {

    /**
     * @param code        The code associated with the status.
     * @param description The description of a status.
     */
    public Status(String code,
                  String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * The cursor must be on a row that has the Statuses_code and Statuses_description columns;
     * their values pass to the two-string constructor as read.
     */
    public Status(Cursor cursor) {
        this(
                cursor.getString(
                        cursor.getColumnIndex(
                                "Statuses_code")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "Statuses_description")));
    }

    @Override
    public String toString() {
        // Only the description is returned; the code is left out of the text.
        return description;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel,
                              int i) {
        parcel.writeString(
                code);
        parcel.writeString(
                description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class StatusCreator
            implements Parcelable.Creator {
        @Override
        public Object createFromParcel(@NonNull Parcel parcel) {
            String code;
            String description;

            code = parcel.readString();
            description = parcel.readString();
            // Replacing null with "" keeps equals and hashCode, which call methods on both fields,
            // from receiving null after unparcelling.
            return new Status(
                    code != null ?
                            code :
                            "",
                    description != null ?
                            description :
                            "");
        }

        @Override
        public Object[] newArray(int size) {
            return new Status[size];
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Status))
            return false;
        @NonNull Status right;
        right = (Status) obj;
        // Both code and description must match for two statuses to be equal; any other type,
        // including null, is unequal.
        if (!this.code.equals(
                right.code))
            return false;
        if (!this.description.equals(
                right.description))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same two fields as equals with multiplier 31, so equal statuses share a hash.
        result = code.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    public final String code;
    public final String description;

    public static final StatusCreator CREATOR = new StatusCreator();
}
