/*
 * Holds one action type as a company number (kco), a code and a description, and carries it
 * between three forms: a SQLite cursor row, a ContentValues row for writing, and an Android
 * Parcel. The cursor constructor reads columns prefixed with "ActionType_", while toContentValues
 * writes unprefixed keys, so the cursor must come from a query that names its columns that way.
 * Parcel writing and the nested creator's reading must use the same field order. Equality and
 * hashing cover all three fields.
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

public final class ActionType implements ContentValuesConvertible, Parcelable {
	@NotNull
	public static final ActionTypeCreator CREATOR = new ActionTypeCreator((DefaultConstructorMarker)null);
	public final int kco;
	@NotNull
	public final String code;
	@NotNull
	public final String description;

	/**
	 * Returns 0 because the parcel carries only an int and two strings, with no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	@NotNull
	public ContentValues toContentValues() {
		// The keys "kco", "code" and "desc" are used as column names, so they must match the
		// target table.
		ContentValues values = new ContentValues();
		values.put("kco", this.kco);
		values.put("code", this.code);
		values.put("desc", this.description);
		return values;
	}

	@NotNull
	public String toString() {
		// Returns only the description, so any text shown for this object is the description
		// alone.
		return this.description;
	}

	/**
	 * The order kco, code, description is the order the creator reads back; changing one side
	 * alone would mix up the fields.
	 */
	public void writeToParcel(@NotNull Parcel parcel, int flags) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		parcel.writeInt(this.kco);
		parcel.writeString(this.code);
		parcel.writeString(this.description);
	}

	public ActionType(int kco, @NotNull String code, @NotNull String description) {
		Intrinsics.checkParameterIsNotNull(code, "code");
		Intrinsics.checkParameterIsNotNull(description, "description");
		this.kco = kco;
		this.code = code;
		this.description = description;
	}
	// region kotlin
	//region kotlin addition
	public ActionType(@NotNull Cursor cursor) {
		// Each column index is looked up by name, so the cursor must contain all three prefixed
		// columns.
		this(cursor.getInt(cursor.getColumnIndex("ActionType_kco")),
				cursor.getString(cursor.getColumnIndex("ActionType_code")),
				cursor.getString(cursor.getColumnIndex("ActionType_desc")));
	}

	public static final class ActionTypeCreator implements Creator {
		public ActionTypeCreator(DefaultConstructorMarker $constructor_marker) {
		}

		@NotNull
		public Object createFromParcel(@NotNull Parcel parcel) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// A null string read from the parcel becomes "" so the constructor's non-null checks
			// pass.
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

			return new ActionType(kco, code, description);
		}

		@NotNull
		public Object[] newArray(int size) {
			return new ActionType[size];
		}
	}

	//region kotlin generated
	//region equals & hashCode
	public boolean equals(@Nullable Object other) {
		// When the same instance is passed, the method returns true without comparing fields.
		if (this != other) {
			if (other instanceof ActionType) {
				ActionType actionType = (ActionType)other;
				if (this.kco != actionType.kco) {
					return false;
				}

				if (!Intrinsics.areEqual(this.code, actionType.code)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.description, actionType.description)) {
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
		// The same 31-multiplier hash as the field order; for kco 2, code "A" (hash 65) and
		// description "B" (hash 66): (2*31+65)*31+66 = 4003.
		return (this.kco * 31 + this.code.hashCode()) * 31 + this.description.hashCode();
	}
	//endregion
	//endregion
	//endregion
	//endregion
}
