/*
 * Wraps one id string that names a parent document and can travel through both Java serialization
 * and Android parcels. Equality compares ids ignoring case, and the hash uses
 * Preferences.caseInsensitiveHash so that equal objects hash alike. writeToParcel and the Parcel
 * constructor carry only the id.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belroren.mcommons.controller.datahandling.Preferences;

import java.io.Serializable;

/**
 * Identifies the parent of a document
 */
public class DocumentParentInfo implements Serializable, Parcelable {

    public static final long serialVersionUID = 1L;

    // ----------------------- INSTANCE VARIABLES

    public final String id;

    // ----------------------- PUBLIC METHODS

    public DocumentParentInfo(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact-class check means a PhotoParentInfo never equals a plain DocumentParentInfo
        // with the same id.
        if (obj == null || getClass() != obj.getClass()) return false;

        // equalsIgnoreCase is called on this id, so equals needs a non-null id on the receiving
        // object.
        DocumentParentInfo that = (DocumentParentInfo) obj;
        // Ids match case-insensitively, so hashCode folds the case of each char the same way.
        return id.equalsIgnoreCase(that.id);
    }

    @Override
    public int hashCode() {
        return Preferences.caseInsensitiveHash(id) * 31;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public static final Parcelable.Creator<DocumentParentInfo> CREATOR = new Parcelable.Creator<DocumentParentInfo>() {
        public DocumentParentInfo createFromParcel(Parcel in) {
            return new DocumentParentInfo(in);
        }

        public DocumentParentInfo[] newArray(int size) {
            return new DocumentParentInfo[size];
        }
    };

    public DocumentParentInfo(Parcel in) {
        // Reads back the single string written by writeToParcel.
        id = in.readString();
    }
}
