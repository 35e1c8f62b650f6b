/*
 * Immutable code and description pair that can be built directly or from a database cursor row,
 * sent between components as a Parcelable, and compared by value. writeToParcel writes code and
 * then description, and CREATOR reads them back in that order, so the two must change together.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;

/**
 * Code and description pair loaded from a cursor row; both strings are non-null.
 */
public final class Priority implements Parcelable {

	@NotNull public final String code;
	@NotNull public final String description;


	@Override
	public String toString() {
		// Only the description is shown wherever the object is rendered as text, so two priorities
		// with different codes but equal descriptions display the same.
		return description;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(final @NotNull Parcel parcel, final int flags) {
		parcel.writeString(code);
		parcel.writeString(description);
	}


	public Priority(final @NotNull String code, final @NotNull String description) {
		this.code = code;
		this.description = description;
	}


	/**
	 * The cursor must already be positioned on a row that has both prefixed columns;
	 * getColumnIndex returns -1 for a missing column, and the read then fails.
	 */
	public Priority(final @NotNull Cursor cursor) {
		this(
			cursor.getString(cursor.getColumnIndex("Priorities_code")),
			cursor.getString(cursor.getColumnIndex("Priorities_description"))
		);
	}


	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof Priority)) return false;

		final Priority castOther = (Priority) other;
		// Both fields must match; equal descriptions with different codes are not equal.
		return code.equals(castOther.code)
			&& description.equals(castOther.description);
	}


	@Override
	public int hashCode() {
		int result = code.hashCode();
		// Combines the two field hashes with the usual 31 multiplier over the same fields equals
		// compares, so equal priorities always hash alike.
		result = 31 * result + description.hashCode();
		return result;
	}


	@SuppressWarnings("unused")
	public static final Creator<Priority> CREATOR = new Creator<Priority>() {
		@Override
		@NotNull
		public Priority createFromParcel(final @NotNull Parcel parcel) {
			final String code = parcel.readString();
			final String description = parcel.readString();
			// Null strings read from the parcel become empty strings so that the non-null fields
			// hold.
			return new Priority(
				code == null ? "" : code,
				description == null ? "" : description
			);
		}


		@Override
		@NotNull
		public Priority[] newArray(final int size) {
			return new Priority[size];
		}
	};

}
