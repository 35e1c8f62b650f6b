/*
 * A search condition item whose title is either the plain description from AbstractItem or, when a
 * string resource id is set, a resolved string stored beside it. Both the resource id and its
 * resolved value travel through parcels, after the code and the description.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for a search condition entry
 */
public final class SearchConditionEntry extends AbstractItem implements Parcelable {

	public static final Parcelable.Creator<SearchConditionEntry> CREATOR = new Parcelable.Creator() {
		@Override
		public SearchConditionEntry createFromParcel(Parcel src) {
			return new SearchConditionEntry(src);
		}

		@Override
		public SearchConditionEntry[] newArray(int size) {
			return new SearchConditionEntry[size];
		}
	};

	// ----------------------- INSTANCE VARIABLES

	public int descriptionRes = 0;
	public String descriptionResValue;

	// ----------------------- PUBLIC METHODS

	public SearchConditionEntry(String id, String title) {
		super(id, title);
	}

	@Override
	public String getTitle() {
		// A resource id of 0 means no resource, and the inherited title is used.
		if (descriptionRes == 0)
			return super.getTitle();

		// Once a resource id is set, the resolved text must already be stored; otherwise getTitle
		// throws.
		if (descriptionResValue == null)
			throw new RuntimeException("updateStrings() was never called");

		return descriptionResValue;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(description);
		dest.writeInt(descriptionRes);
		dest.writeString(descriptionResValue);
	}

	public SearchConditionEntry(Parcel in) {
		// The superclass constructor has to consume exactly the code and description that
		// writeToParcel writes first, or the int and string below are read from the wrong place.
		super(in);
		descriptionRes = in.readInt();
		descriptionResValue = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
