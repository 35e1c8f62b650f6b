/*
 * Pairs a code with its description. Named shows the description as title and the code as
 * subtitle. The Parcel constructor reads the two strings in the order writeToParcel writes them.
 */
package com.belroren.mcommons.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.search.Named;

/**
 * A code with its human-readable description, shown by its description (title) and parcelled as
 * code then description.
 */
public abstract class AbstractItem implements Named, Parcelable {

    public final String code;
    public final String description;

    public AbstractItem(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public AbstractItem(Parcel in) {
        // Subclasses that write more fields must write them after these two and read them in the
        // same order.
        this.code = in.readString();
        this.description = in.readString();
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Lists that display toString show the description.
        return getTitle();
    }
}
