/*
 * Value type holding kco, code and description. It converts to and from a database row,
 * ContentValues and a Parcel, and shows in list dialogs with the description as title and the code
 * as subtitle. The cursor constructor and toContentValues use the same column names, kco, code and
 * desc, so a row written by one is read by the other.
 */
package com.braletix.mobile.msales.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.action.ContentValuesConvertible;

import com.belroren.mcommons.model.ListDialogElem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ReasonToMove implements ListDialogElem, ContentValuesConvertible, Parcelable {
    public ReasonToMove(int kco, String code, String description) {
        this.kco = kco;
        this.code = code;
        this.description = description;
    }

    public final int kco;

    public String code;
    public String description;

    public static final ReasonToMove.Creator CREATOR = new ReasonToMove.Creator(null);

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order int, string, string must match the reads in createFromParcel.
        parcel.writeInt(this.kco);
        parcel.writeString(this.code);
        parcel.writeString(this.description);
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return code;
    }



    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ReasonToMove)) {
            return false;
        } else {
            ReasonToMove other = (ReasonToMove) o;
            // Fields are compared one by one; Intrinsics.areEqual treats two nulls as equal.
            if (kco != other.kco) {
                return false;
            } else if (!Intrinsics.areEqual(this.code, other.code)) {
                return false;
            } else if (!Intrinsics.areEqual(this.description, other.description)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Example: kco 5, code "A" (hash 65) and description "B" (hash 66) give 5*31+65 = 220,
        // then 220*31+66 = 6886.
        int result = Integer.valueOf(kco).hashCode();
        result = result * 31 + this.code.hashCode();
        result = result * 31 + this.description.hashCode();
        return result;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("kco", kco);
        values.put("code", code);
        values.put("desc", description);
        return values;
    }

    public String toString() {
        return description;
    }

    public static final class Creator implements Parcelable.Creator {

        public ReasonToMove createFromParcel(Parcel parcel) {
            Parcel input = parcel;
            int kco = input.readInt();
            String code = input.readString();
            // A null code or description read from the parcel becomes an empty string.
            if (code == null)
                code = "";
            String desc = input.readString();
            if (desc == null)
                desc = "";
            return new ReasonToMove(kco, code, desc);

        }

        public ReasonToMove[] newArray(int size) {
            return new ReasonToMove[size];
        }


        public Creator(DefaultConstructorMarker marker) {
        }
    }

    public ReasonToMove(Cursor cursor) {
        // Column indexes are looked up by name, so the query may return the columns in any order.
        this(cursor.getInt(cursor.getColumnIndex("kco")), cursor.getString(cursor.getColumnIndex("code")), cursor.getString(cursor.getColumnIndex("desc")));
    }
}
