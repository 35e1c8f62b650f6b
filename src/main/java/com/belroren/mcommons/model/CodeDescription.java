/*
 * Holds a code and its description by handing both to AbstractItem, and adds the Parcelable
 * CREATOR. The CREATOR rebuilds an instance through the Parcel constructor, which leaves all
 * reading to AbstractItem.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pair of some code and its human-readable description.
 */
public final class CodeDescription extends AbstractItem {

    /**
     * Needed for Parcelable
     */
    public static final Parcelable.Creator<CodeDescription> CREATOR = new Parcelable.Creator() {
        @Override
        public CodeDescription createFromParcel(Parcel src) {
            return new CodeDescription(src);
        }

        @Override
        public CodeDescription[] newArray(int size) {
            return new CodeDescription[size];
        }
    };

    public CodeDescription(String code, String description) {
        super(code, description);
    }

    public CodeDescription(Parcel parcel) {
        super(parcel);
    }
}
