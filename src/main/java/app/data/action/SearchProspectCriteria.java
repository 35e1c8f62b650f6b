/*
 * Carries the prospect search filters, three text fields and a showNew flag, and sends them
 * through an Android Parcel with the nested creator. copy$default builds a changed copy, taking
 * each field either from the source or from its argument according to a bit mask. Equality,
 * hashing and toString cover all four fields in declaration order. Parcel write and read must keep
 * the same order: name, sName, pCode, then the flag byte.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Search criteria used to filter prospects.
 */
public final class SearchProspectCriteria implements Parcelable {
	@NotNull
	public final String name;
	@NotNull
	public final String sName;
	@NotNull
	public final String pCode;
	/**
	 * Sent as one byte: 1 for true, 0 for false.
	 */
	public final boolean showNew;

	public void writeToParcel(@NotNull Parcel parcel, int flags) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		parcel.writeString(this.name);
		parcel.writeString(this.sName);
		parcel.writeString(this.pCode);
		// The flag is written last, and the creator reads it last as well.
		parcel.writeByte((byte)(this.showNew ? 1 : 0));
	}

	public int describeContents() {
		return 0;
	}

	public SearchProspectCriteria(@NotNull String name, @NotNull String sName, @NotNull String pCode,
								  boolean showNew) {
		Intrinsics.checkParameterIsNotNull(name, "name");
		Intrinsics.checkParameterIsNotNull(sName, "sName");
		Intrinsics.checkParameterIsNotNull(pCode, "pCode");
		this.name = name;
		this.sName = sName;
		this.pCode = pCode;
		this.showNew = showNew;
	}

	// region kotlin
	public static final SearchProspectCriteriaCreator CREATOR = new SearchProspectCriteriaCreator(null);

	public static final class SearchProspectCriteriaCreator implements Creator {
		public SearchProspectCriteriaCreator(DefaultConstructorMarker $constructor_marker) {
		}

		@NotNull
		public Object createFromParcel(@NotNull Parcel parcel) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// A null string read from the parcel becomes "" so the constructor's null checks pass.
			String name = parcel.readString();
			if (name == null) {
				name = "";
			}

			String sName = parcel.readString();
			if (sName == null) {
				sName = "";
			}

			String pCode = parcel.readString();
			if (pCode == null) {
				pCode = "";
			}

			// The flag byte is read in the final argument, after the three strings, so it stays in
			// step with the write order.
			return new SearchProspectCriteria(name, sName, pCode, parcel.readByte() != (byte) 0);
		}

		@NotNull
		public Object[] newArray(int size) {
			return new SearchProspectCriteria[size];
		}
	}

	//region kotlin generated
	//region copy
	// Each set mask bit takes that field from the source instead of the given argument
	public static SearchProspectCriteria copy$default(SearchProspectCriteria source, String name, String sName,
													  String pCode, boolean showNew, int mask) {
		// Bit 1 means name, bit 2 sName, bit 4 pCode and bit 8 showNew; for mask 5 the copy keeps
		// the source's name and pCode and uses the given sName and showNew.
		String newName = name;
		if ((mask & 1) != 0) {
			newName = source.name;
		}

		String newSName = sName;
		if ((mask & 2) != 0) {
			newSName = source.sName;
		}

		String newPCode = pCode;
		if ((mask & 4) != 0) {
			newPCode = source.pCode;
		}

		if ((mask & 8) != 0) {
			showNew = source.showNew;
		}

		return new SearchProspectCriteria(newName, newSName, newPCode, showNew);
	}

	//endregion

	//region equals & hashCode
	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof SearchProspectCriteria) {
				SearchProspectCriteria criteria = (SearchProspectCriteria)other;
				if (!Intrinsics.areEqual(this.name, criteria.name)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.sName, criteria.sName)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.pCode, criteria.pCode)) {
					return false;
				}

				if (this.showNew != criteria.showNew) {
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
		int result = this.name.hashCode();
		result = result * 31 + this.sName.hashCode();
		result = result * 31 + this.pCode.hashCode();
		// For four empty strings and showNew true: ((0*31+0)*31+0)*31+1 = 1.
		return result * 31 + (this.showNew ? 1 : 0);
	}
	//endregion

	//region toString
	@NotNull
	public String toString() {
		return "SearchProspectCriteria(name=" + this.name + ", sName=" + this.sName + ", pCode=" + this.pCode + ", showNew=" + this.showNew + ")";
	}
	//endregion
	//endregion
	// endregion
}
