/*
 * Holds one consent category as three immutable strings that can be built directly, read from a
 * database cursor row, or passed between Android components in a Parcel. The parcel path writes
 * code, mapping and description in that order, and the Parcel constructor reads them back in the
 * same order, turning any null into an empty string. The CREATOR field exposes the creator that
 * rebuilds instances from a parcel. Equality and hashing compare all three strings by value.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;

/**
 * A consent category represents a type of consent, made of a code, a mapping
 * and a description.
 */
public final class ConsentCategory implements Parcelable {

    public final String code;
    public final String mapping;
    public final String description;

    public ConsentCategory(String code,
                           String mapping,
                           String description) {
        this.code = code;
        this.mapping = mapping;
        this.description = description;
    }

    /**
     * Reads must follow the write order in writeToParcel; swapping two reads would silently swap
     * the fields. A null string read back becomes "" rather than null.
     */
    public ConsentCategory(@NonNull Parcel parcel) {
        String code = parcel.readString();
        String mapping = parcel.readString();
        String description = parcel.readString();
        this.code = code != null ?
                code :
                "";
        this.mapping = mapping != null ?
                mapping :
                "";
        this.description = description != null ?
                description :
                "";
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel,
                              int i) {
        parcel.writeString(this.code);
        parcel.writeString(this.mapping);
        parcel.writeString(this.description);
    }

    /**
     * The cursor must be positioned on a row whose projection includes the three prefixed column
     * names. The values go to the three-string constructor unchanged, so a NULL column gives a
     * null field.
     */
    public ConsentCategory(@NonNull final Cursor cursor) {
        this(
                cursor.getString(
                        cursor.getColumnIndex(
                                "ConsentCategory_code")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "ConsentCategory_mapping")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "ConsentCategory_desc")));
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final class ConsentCategoryCreator
            implements Parcelable.Creator {
        @Override
        @NonNull
        public Object createFromParcel(@NonNull Parcel parcel) {
            return new ConsentCategory(parcel);
        }

        @Override
        @NonNull
        public Object[] newArray(int size) {
            return new ConsentCategory[size];
        }
    }

    /**
     * Compares all three strings by value and calls equals on this object's own fields directly,
     * so they must be non-null.
     */
    @Override
    @Contract(value = "null -> false", pure = true)
    public boolean equals(Object other) {

        if (this == other)
            return true;
        if (!(other instanceof ConsentCategory))
            return false;
        @NonNull ConsentCategory right = (ConsentCategory) other;
        if (!this.code.equals(right.code))
            return false;
        if (!this.mapping.equals(right.mapping))
            return false;
        return this.description.equals(right.description);
    }

    @Override
    @Contract(pure = true)
    public int hashCode() {
        // Folds the three field hashes together with multiplier 31 over the same fields equals
        // compares, so equal objects hash alike.
        int result = code.hashCode();
        result = 31 * result + mapping.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    @NonNull
    @Override
    @Contract(pure = true)
    public String toString() {
        return new StringBuilder("ConsentCategory(code=")
                .append(this.code)
                .append(", mapping=")
                .append(this.mapping)
                .append(", description=")
                .append(this.description)
                .append(')')
                .toString();
    }

    /**
     * Android looks up this public static field by name when it rebuilds this class from a Parcel.
     */
    public static final ConsentCategoryCreator CREATOR = new ConsentCategoryCreator();

}
