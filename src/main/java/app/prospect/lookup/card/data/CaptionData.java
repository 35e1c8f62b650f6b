/*
 * Holds one caption's type, codes, label, allowed values and its current and starting value, read
 * from a cursor row or restored from a Parcel. The cursor constructor falls back to an empty value
 * when the value column is absent or null. For non-LIST captions it then falls back to the values
 * column. writeToParcel and the Parcel constructor must handle the fields in the same order, and
 * CREATOR lets Android rebuild instances from a parcel. Unknown type codes resolve to CHAR in both
 * constructors.
 */
package app.prospect.lookup.card.data;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.braletix.mobile.msales.models.CaptionType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.Objects;

/**
 * Represents a single caption item under the Caption section.
 *
 * @property type the {@link CaptionType caption type}.
 * @property scpCode the caption code.
 * @property captionIndex caption index;
 * @property value the value of this caption section
 *                 (empty, if none found in the database).
 * @property description the caption description.
 * @property label the label of this caption section.
 * @property values the values for this caption section.
 */
public final class CaptionData implements Parcelable {

    /**
     * Android finds the creator through this static field named CREATOR. The marker argument is
     * ignored.
     */
    public static final CaptionDataCreator CREATOR = new CaptionDataCreator(null);

    public final CaptionType type;
    public final long scpCode;
    public final int captionIndex;
    /**
     * value can change through setValue, while initValue is assigned only by the constructors.
     */
    public String value;
    public String initValue;
    public final String description;
    public final String label;
    public final String values;

    /**
     * @param cursor a cursor with a projection which includes all fields
     *               required by this class' constructor.
     */
    public CaptionData(final Cursor cursor) {

        final String typeCode = cursor.getString(cursor.getColumnIndex(
                                                "Caption_type"));
        final long scpCode    = cursor.getLong(cursor.getColumnIndex(
                                                "Caption_scp_code"));
        final int captionIndex = cursor.getInt(cursor.getColumnIndex(
                                                "Caption_caption_index"));

        final String valueReverse;
        // The value column is checked explicitly, so a projection without it still builds an item,
        // with "" as its value.
        final int valueIndex = cursor.getColumnIndex(
                                                "CaptionData_caption_data_value");
        if (valueIndex == -1 || cursor.isNull(valueIndex)) {
            valueReverse = "";
        } else valueReverse = cursor.getString(valueIndex);

        final String description = cursor.getString(cursor.getColumnIndex("Caption_description"));
        final String label       = cursor.getString(cursor.getColumnIndex("Caption_label"));
        final String values      = cursor.getString(cursor.getColumnIndex("Caption_caption_values"));

        this.type = getCaptionTypeBy(typeCode);
        this.scpCode = scpCode;
        this.captionIndex = captionIndex;
        this.value = valueReverse;
        this.initValue  = valueReverse;
        this.description = description;
        this.label       = label;
        this.values      = values;

        // Non-list captions without a stored value start from their values.
        if (type != CaptionType.LIST && value.length() == 0) {
            // For example, a CHAR caption with no stored value and values "ABC" starts with value
            // and initValue both "ABC". A LIST caption keeps "".
            this.initValue = this.value = values;
        }
    }

    /**
     * Finds the caption type whose code matches, ignoring case; CHAR when none does.
     */
    private static CaptionType getCaptionTypeBy(final String code) {
        // Scans CaptionType in declaration order and returns the first case-insensitive match. A
        // null code matches no constant and so yields CHAR.
        for (final CaptionType type : CaptionType.values()) {
            if (StringsKt.equals(type.code, code, true)) {
                return type;
            }
        }
        return CaptionType.CHAR;
    }

    /**
     * @return true when this caption data item can be interpreted as boolean value of true.
     */
    public final boolean isAffirmative() {
        // "true", "TRUE" and "y" give true. "yes", "1" or a null value give false.
        return StringsKt.equals(value, "TRUE", true) ||
               StringsKt.equals(value, "Y", true);
    }

    /**
     * Changes only value; initValue keeps the value the item was loaded with.
     */
    public final void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // The type is written as its code, not as the enum, and the parcel constructor maps it
        // back through getCaptionTypeBy. The write order here must match the read order there.
        parcel.writeString(type.code);
        parcel.writeLong(scpCode);
        parcel.writeInt(captionIndex);
        parcel.writeString(value);
        parcel.writeString(initValue);
        parcel.writeString(description);
        parcel.writeString(label);
        parcel.writeString(values);
    }

    public CaptionData(final Parcel parcel) {

        // Any null string read back becomes "", so null fields from the cursor constructor come
        // back as empty strings after a parcel round trip.
        final String typeCode  = Objects.toString(parcel.readString(), "");
        final long scpCode = parcel.readLong();
        final int captionIndex = parcel.readInt();
        final String value = Objects.toString(parcel.readString(), "");
        final String initValue  = Objects.toString(parcel.readString(), "");
        final String description = Objects.toString(parcel.readString(), "");
        final String label       = Objects.toString(parcel.readString(), "");
        final String values      = Objects.toString(parcel.readString(), "");

        this.type = getCaptionTypeBy(typeCode);
        this.scpCode = scpCode;
        this.captionIndex = captionIndex;
        this.value = value;
        this.initValue  = initValue;
        this.description = description;
        this.label       = label;
        this.values      = values;
    }

    @Override
    public boolean equals(final Object other) {
        // Compares all eight fields. The string comparisons accept nulls.
        if (this == other) { return true; }
        if (!(other instanceof CaptionData)) { return false; }
        final CaptionData captionData = (CaptionData) other;
        if (type != captionData.type) { return false; }
        if (scpCode != captionData.scpCode) { return false; }
        if (captionIndex != captionData.captionIndex) { return false; }
        if (!Intrinsics.areEqual(value, captionData.value)) { return false; }
        if (!Intrinsics.areEqual(initValue, captionData.initValue)) { return false; }
        if (!Intrinsics.areEqual(description, captionData.description)) { return false; }
        if (!Intrinsics.areEqual(label, captionData.label)) { return false; }
        return Intrinsics.areEqual(values, captionData.values);
    }

    /**
     * Like equals, this accepts a null value, description, label or values made by the cursor
     * constructor.
     */
    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = result * 31 + Long.hashCode(scpCode);
        result = result * 31 + captionIndex;
        result = result * 31 + Objects.hashCode(value);
        result = result * 31 + Objects.hashCode(initValue);
        result = result * 31 + Objects.hashCode(description);
        result = result * 31 + Objects.hashCode(label);
        result = result * 31 + Objects.hashCode(values);
        return result;
    }

    @Override
    public String toString() {
        return "CaptionDataItem(type=" + type +
               ", code=" + scpCode +
               ", index=" + captionIndex +
               ", value=" + value +
               ", initValue=" + initValue +
               ", description=" + description +
               ", label=" + label +
               ", values=" + values +
               ')';
    }

    /**
     * Implements the raw Creator type. createFromParcel delegates to the Parcel constructor, and
     * newArray returns a typed CaptionData array.
     */
    public static final class CaptionDataCreator implements Creator {

        public CaptionDataCreator(final DefaultConstructorMarker defaultConstructorMarker) {}

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new CaptionData(parcel);
        }

        @Override
        public Object[] newArray(int n) {
            return new CaptionData[n];
        }
    }
}
