/*
 * Extends the document parent id with an int type, so equality and hashing depend on both. It
 * defines its own parcel layout, writing the type before the id, and its own CREATOR reads them
 * back in that order.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies the parent of a photo, together with its type
 */
public class PhotoParentInfo extends DocumentParentInfo implements Parcelable {

    public static final long serialVersionUID = 2L;

    // ----------------------- INSTANCE VARIABLES

    public final int type;

    // ----------------------- PUBLIC METHODS

    public PhotoParentInfo(String id, int type) {
        super(id);
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check mirrors the parent's, so equals stays symmetric with
        // DocumentParentInfo.
        if (obj == null || PhotoParentInfo.class != obj.getClass()) return false;
        if (!super.equals(obj)) return false;

        PhotoParentInfo that = (PhotoParentInfo) obj;
        return type == that.type;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the parent's case-insensitive id hash with the type: a parent hash h and type 2
        // give 31*h + 2.
        result = 31 * result + type;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(id);
    }

    public static final Parcelable.Creator<PhotoParentInfo> CREATOR = new Parcelable.Creator<PhotoParentInfo>() {
        public PhotoParentInfo createFromParcel(Parcel in) {
            // The order must match writeToParcel, with the int first and then the string.
            int type = in.readInt();
            String id = in.readString();
            return new PhotoParentInfo(id, type);
        }

        public PhotoParentInfo[] newArray(int size) {
            return new PhotoParentInfo[size];
        }
    };
}
