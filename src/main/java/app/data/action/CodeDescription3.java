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
public final class CodeDescription3 implements ContentValuesConvertible, Parcelable {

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
		return description;
	}


	// Implement Parcelable -------------------------------------------------------------------------------------------
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(final @NotNull Parcel parcel, final int flags) {
		parcel.writeInt(kco);
		parcel.writeString(code);
		parcel.writeString(description);
	}


	// Constructors ---------------------------------------------------------------------------------------------------
	public CodeDescription3() {
		// The placeholder kco of -1 with empty strings gives an instance that compares equal only
		// to other placeholders.
		this(-1, "", "");
	}


	public CodeDescription3(final int kco, final @NotNull String code, final @NotNull String description) {
		this.kco = kco;
		this.code = code;
		this.description = description;
	}


	/**
	 * Expects columns named "kco", "code" and "desc" on the cursor's current row.
	 */
	public CodeDescription3(final @NotNull Cursor cursor) {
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
		if (!(other instanceof CodeDescription3)) return false;

		CodeDescription3 castOther = (CodeDescription3) other;
		if (this.kco != castOther.kco) return false;
		if (!this.code.equals(castOther.code)) return false;
		return this.description.equals(castOther.description);
	}


	@Override
	public int hashCode() {
		int result = kco;
		result = 31 * result + code.hashCode();
		result = 31 * result + description.hashCode();
		return result;
	}


	// Creator --------------------------------------------------------------------------------------------------------
	@SuppressWarnings("unused")
	public static final Creator<CodeDescription3> CREATOR = new Creator<CodeDescription3>() {
		@NotNull
		@Override
		public CodeDescription3 createFromParcel(final @NotNull Parcel parcel) {
			// Reads in the same order as writeToParcel writes; nulls become empty strings.
			final int kco = parcel.readInt();
			final String code = parcel.readString();
			final String description = parcel.readString();
			return new CodeDescription3(
				kco,
				code == null ? "" : code,
				description == null ? "" : description
			);
		}


		@NotNull
		@Override
		public CodeDescription3[] newArray(final int size) {
			return new CodeDescription3[size];
		}
	};

}
