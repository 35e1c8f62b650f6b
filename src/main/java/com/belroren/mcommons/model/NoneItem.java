/*
 * Stands for an empty choice among Named items and carries only the localized text for that
 * choice. The text comes from string resources when built from a Context, and is copied through
 * parcels otherwise. Title, equality, hash and toString all derive from that one text, so two
 * instances built under the same locale are equal.
 */
package com.belroren.mcommons.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.StringResources;
import app.search.Named;

import java.io.Serializable;

/**
 * Named that represents an empty value.
 */
public final class NoneItem implements Named, Serializable, Parcelable {

    // ----------------------- INSTANCE VARIABLES

    public final String description;

    // ----------------------- PUBLIC METHODS

    public NoneItem(Context context) {
        this.description = context.getString(StringResources.none);
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSubtitle() {
        // There is no subtitle, and callers get null rather than an empty string.
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        NoneItem that = (NoneItem) obj;
        // Compares by text alone, so instances built from contexts in different languages are not
        // equal.
        return description.equals(that.description);
    }

    @Override
    public int hashCode() {
        return description.hashCode();
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(description);
    }

    public static final Parcelable.Creator<NoneItem> CREATOR = new Parcelable.Creator<NoneItem>() {
        public NoneItem createFromParcel(Parcel in) {
            return new NoneItem(in);
        }

        public NoneItem[] newArray(int size) {
            return new NoneItem[size];
        }
    };

    public NoneItem(Parcel in) {
        // Restores the text saved by writeToParcel without needing a Context.
        this.description = in.readString();
    }
}
