/*
 * Immutable prospect-status row of a code table that moves three ways: into ContentValues for
 * writes, out of a Cursor row for reads, and through a Parcel between components. The primary
 * constructor rejects a null code or description through Intrinsics checks. Every path that builds
 * an instance must therefore supply non-null strings, which is why CREATOR turns parcel nulls into
 * empty strings. equals and hashCode use all three fields, and a named nested Creator class backs
 * the static CREATOR field.
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Row of a code table that can be written to a ContentValues, read back from a Cursor, and passed
 * through a Parcel. The three fields are only ever set in the constructor.
 */
public final class ProspectStatus implements ContentValuesConvertible, Parcelable {
    public final int kcoId;
    public final String code;
    public final String description;
    
    public ProspectStatus(int kcoId, String code, String description) {
        // Both checks run before any field is assigned, so a null argument throws and no partly
        // built object escapes.
        Intrinsics.checkNotNullParameter(code, "code");
        Intrinsics.checkNotNullParameter(description, "description");
        this.kcoId = kcoId;
        this.code = code;
        this.description = description;
    }
    
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // These keys ("kco", "code", "desc") have to match the ones the Cursor constructor reads.
        // If they are renamed here and not there, the object will not survive a round trip.
        values.put("kco", kcoId);
        values.put("code", code);
        values.put("desc", description);
        return values;
    }
    
    @Override
    public String toString() {
        // Returns only the description, so any list or spinner that shows this object by its
        // string displays the description text.
        return description;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * The column names have to be present in the cursor. The code never checks the index returned
     * by getColumnIndex before using it.
     */
    public ProspectStatus(Cursor cursor) {
        // A column holding SQL NULL makes getString return null, and the check in the primary
        // constructor then throws.
        this(cursor.getInt(cursor.getColumnIndex("kco")),
                cursor.getString(cursor.getColumnIndex("code")),
                cursor.getString(cursor.getColumnIndex("desc")));
    }

    public ProspectStatus() {
        // Placeholder row with id -1 and empty strings. It is a real object, not null, so callers
        // that need "no selection" can still hold a value.
        this(-1, "", "");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProspectStatus)) return false;
        ProspectStatus that = (ProspectStatus) other;
        if (this.kcoId != that.kcoId) return false;
        // Intrinsics.areEqual is an equals that tolerates null; since the constructor forbids
        // nulls, this amounts to code.equals.
        if (!Intrinsics.areEqual(this.code, that.code)) return false;
        if (!Intrinsics.areEqual(this.description, that.description)) return false;
        return true;
    }
    
    @Override
    public int hashCode() {
        // Starts from kcoId, so the result expands to 961*kcoId + 31*code hash + description hash.
        // For example, kcoId 5 contributes 4805.
        int result = this.kcoId;
        // Hashes the same three fields that equals compares, so objects that are equal always get
        // the same hash.
        result = 31 * result + this.code.hashCode();
        result = 31 * result + this.description.hashCode();
        return result;
    }
    
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order here (int, then string, then string) must stay identical to the read
        // order in createFromParcel.
        parcel.writeInt(this.kcoId);
        parcel.writeString(this.code);
        parcel.writeString(this.description);
    }
    
    public static final class Creator implements Parcelable.Creator<ProspectStatus> {
        /**
         * The marker argument is ignored. CREATOR passes null for it.
         */
        public Creator(DefaultConstructorMarker marker) {
            super();
        }
        
        @Override
        public ProspectStatus createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // The int is read first because writeToParcel writes it first; the reads that follow
            // depend on this order.
            int kcoId = parcel.readInt();
            String code = parcel.readString();
            // If the parcel gives back a null string, it is replaced with "" so the constructor's
            // non-null checks on code pass.
            if (code == null) {
                code = "";
            }

            String desc = parcel.readString();
            // Same substitution for the description, which the constructor also requires to be
            // non-null.
            if (desc == null) {
                desc = "";
            }

            // By this point both strings are non-null, so the constructor's checks cannot fail
            // here.
            return new ProspectStatus(kcoId, code, desc);
        }
        
        @Override
        public ProspectStatus[] newArray(int size) {
            return new ProspectStatus[size];
        }
    }
    
    /**
     * Parcelable requires a static field named CREATOR. Android finds it by reflection when it
     * unparcels this class.
     */
    public static final Creator CREATOR = new Creator(null);
}
