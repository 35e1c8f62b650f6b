/*
 * Immutable row of a code table, holding an integer kco, a code and a description, that moves
 * three ways: into ContentValues for a database write, back out of a Cursor row, and through a
 * Parcel between Android components. The column names in toContentValues must match the ones the
 * cursor constructor reads. The parcel write order (int, string, string) must match CREATOR's read
 * order. Equality and hashing cover all three fields.
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * Code and description keyed by kco, convertible to ContentValues under the column names read back
 * by the cursor constructor.
 */
public final class PropertyRequired implements ContentValuesConvertible, Parcelable {

	/**
	 * Integer key, stored and read under the column name "kco"; the no-argument constructor sets
	 * it to -1.
	 */
	public final int kco;
	@NotNull public final String code;
	@NotNull public final String description;


	// Implement ContentValuesConvertible -----------------------------------------------------------------------------
	@Override
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("kco", kco);
		contentValues.put("code", code);
		// The column is "desc", not "description"; the cursor constructor reads the same name, so
		// both must change together.
		contentValues.put("desc", description);
		return contentValues;
	}


	@Override
	public String toString() {
		// Only the description is shown where the object is rendered as text, so rows that differ
		// only in kco or code display the same.
		return description;
	}


	// Implement Parcelable -------------------------------------------------------------------------------------------
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(final @NotNull Parcel parcel, final int flags) {
		// kco goes first as an int; moving it would shift every read that follows in
		// createFromParcel.
		parcel.writeInt(kco);
		parcel.writeString(code);
		parcel.writeString(description);
	}


	// Constructors ---------------------------------------------------------------------------------------------------
	public PropertyRequired() {
		// The placeholder kco of -1 with empty strings gives an instance that compares equal only
		// to other placeholders.
		this(-1, "", "");
	}


	/**
	 * code and description must be non-null, because equals and hashCode call methods on them
	 * without a check.
	 */
	public PropertyRequired(final int kco, final @NotNull String code, final @NotNull String description) {
		this.kco = kco;
		this.code = code;
		this.description = description;
	}


	/**
	 * Expects columns named "kco", "code" and "desc" on the cursor's current row.
	 */
	public PropertyRequired(final @NotNull Cursor cursor) {
		this(
			cursor.getInt(cursor.getColumnIndex("kco")),
			cursor.getString(cursor.getColumnIndex("code")),
			cursor.getString(cursor.getColumnIndex("desc"))
		);
	}


	// Override hashCode & equals -------------------------------------------------------------------------------------
	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof PropertyRequired)) return false;

		PropertyRequired castOther = (PropertyRequired) other;
		// The int is compared before the two strings; a difference in any one of the three fields
		// makes the objects unequal.
		if (this.kco != castOther.kco) return false;
		if (!this.code.equals(castOther.code)) return false;
		return this.description.equals(castOther.description);
	}


	@Override
	public int hashCode() {
		// Expands to 961*kco + 31*code.hashCode() + description.hashCode() in int arithmetic. For
		// example, kco 2 contributes 1922. Wrapping on overflow is harmless for a hash.
		int result = kco;
		result = 31 * result + code.hashCode();
		result = 31 * result + description.hashCode();
		return result;
	}


	// Creator --------------------------------------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static final Creator<PropertyRequired> CREATOR = new Creator<PropertyRequired>() {
		@NotNull
		@Override
		public PropertyRequired createFromParcel(final @NotNull Parcel parcel) {
			// Reads in the same order as writeToParcel writes; nulls become empty strings.
			final int kco = parcel.readInt();
			final String code = parcel.readString();
			final String description = parcel.readString();
			return new PropertyRequired(
				kco,
				code == null ? "" : code,
				description == null ? "" : description
			);
		}


		@NotNull
		@Override
		public PropertyRequired[] newArray(final int size) {
			return new PropertyRequired[size];
		}
	};

}
