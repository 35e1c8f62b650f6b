/*
 * Holds one contract as a company number (kco), a code and a description, and moves it between a
 * SQLite row, ContentValues and an Android Parcel. The cursor constructor reads the same
 * unprefixed "kco", "code" and "desc" columns that toContentValues writes, so a stored row reads
 * back into an equal object. The nested creator rebuilds the object from a Parcel in the order
 * writeToParcel writes it and replaces a null string with "".
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Data class that represents a contract
 */
public final class Contract implements ContentValuesConvertible, Parcelable {
	@SuppressWarnings("StaticInitializerReferencesSubClass")
	@NotNull
	public static final ContractCreator CREATOR = new ContractCreator(null);

	/**
	 * Part of equality and hashing, together with code and description.
	 */
	public final int kco;
	@NotNull
	public final String code;
	@NotNull
	public final String description;

	@NotNull
	public ContentValues toContentValues() {
		// Writes the keys that the cursor constructor reads back, so renaming one side alone
		// breaks the round trip.
		ContentValues values = new ContentValues();
		values.put("kco", this.kco);
		values.put("code", this.code);
		values.put("desc", this.description);
		return values;
	}

	@NotNull
	public String toString() {
		// Returns only the description, so that is the only text that appears wherever this object
		// is printed.
		return this.description;
	}

	/**
	 * Writes kco, code, description; the creator must read them in this same order.
	 */
	public void writeToParcel(@NotNull Parcel parcel, int flags) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		parcel.writeInt(this.kco);
		parcel.writeString(this.code);
		parcel.writeString(this.description);
	}

	public int describeContents() {
		return 0;
	}

	public Contract(int kco, @NotNull String code, @NotNull String description) {
		Intrinsics.checkParameterIsNotNull(code, "code");
		Intrinsics.checkParameterIsNotNull(description, "description");
		this.kco = kco;
		this.code = code;
		this.description = description;
	}
	// region kotlin
	public Contract(@NotNull Cursor cursor) {
		// getColumnIndex looks up each column by name, so the cursor must include all three
		// columns.
		this(cursor.getInt(cursor.getColumnIndex("kco")),
				cursor.getString(cursor.getColumnIndex("code")),
				cursor.getString(cursor.getColumnIndex("desc")));
	}

	public static final class ContractCreator implements Creator {
		public ContractCreator(DefaultConstructorMarker $constructor_marker) {
		}

		@NotNull
		public Object createFromParcel(@NotNull Parcel parcel) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// Nulls from the parcel become "" so the constructor's non-null checks do not throw.
			int kco = parcel.readInt();
			String code = parcel.readString();
			if (code == null) {
				code = "";
			}

			String readDescription = parcel.readString();
			String description;
			if (readDescription != null) {
				description = readDescription;
			} else {
				description = "";
			}

			return new Contract(kco, code, description);
		}

		@NotNull
		public Object[] newArray(int size) {
			return new Contract[size];
		}
	}

	//region kotlin generated
	//region equals & hashCode
	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof Contract) {
				Contract contract = (Contract)other;
				if (this.kco != contract.kco) {
					return false;
				}

				if (!Intrinsics.areEqual(this.code, contract.code)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.description, contract.description)) {
					return false;
				}

				return true;
			}

			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		// For kco 1, code "A" (hash 65) and description "B" (hash 66): (31+65)*31+66 = 3042.
		return (this.kco * 31 + this.code.hashCode()) * 31 + this.description.hashCode();
	}
	//endregion
	//endregion
	//endregion
}
