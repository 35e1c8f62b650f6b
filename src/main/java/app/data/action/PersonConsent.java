/*
 * Holds one consent entry for a person: the person's id, a category code, a consent value and its
 * source. Entries are built from a joined cursor row, a JSON object or a parcel, or with empty
 * consent and source by Person.addConsents. The parcel writer and PersonConsentCreator keep the
 * same field order. equals and hashCode use all four fields.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class PersonConsent implements Parcelable {
    public static final PersonConsentCreator CREATOR = new PersonConsentCreator();
    public long personId;
    public final String category;
    public String consent;
    public String source;

    public PersonConsent(long personId, String category, String consent, String source) {
        this.personId = personId;
        this.category = category;
        this.consent = consent;
        this.source = source;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The field order here must match PersonConsentCreator.createFromParcel.
        parcel.writeLong(this.personId);
        parcel.writeString(this.category);
        parcel.writeString(this.consent);
        parcel.writeString(this.source);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PersonConsent(personId=" + this.personId + ", category=" + this.category + ", consent=" + this.consent + ", source=" + this.source + ")";
    }

    @Override
    public int hashCode() {
        // category, consent and source are hashed without null checks, so they must be non-null.
        // The cursor and parcel paths turn null consent and source into "" to keep that.
        int result = ((Long.hashCode(this.personId) * 31 + this.category.hashCode()) * 31 + this.consent.hashCode()) * 31 + this.source.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PersonConsent)) {
            return false;
        } else {
            PersonConsent personConsent = (PersonConsent)other;
            // Strings are compared with Intrinsics.areEqual, which treats two nulls as equal.
            if (this.personId != personConsent.personId) {
                return false;
            } else if (!Intrinsics.areEqual(this.category, personConsent.category)) {
                return false;
            } else if (!Intrinsics.areEqual(this.consent, personConsent.consent)) {
                return false;
            } else if (!Intrinsics.areEqual(this.source, personConsent.source)) {
                return false;
            } else {
                return true;
            }
        }
    }

    public PersonConsent(final long personId, Cursor cursor) {
        // The person id comes from the caller, not from the row. The category column is read
        // without a NULL check. SQL NULL in the consent or source columns becomes "".
        this(personId, cursor.getString(cursor.getColumnIndex("ConsentCategory_code")), cursor.isNull(cursor.getColumnIndex("PersonConsent_dpc_consent")) ? "" : cursor.getString(cursor.getColumnIndex("PersonConsent_dpc_consent")), cursor.isNull(cursor.getColumnIndex("PersonConsent_dpc_source")) ? "" : cursor.getString(cursor.getColumnIndex("PersonConsent_dpc_source")));
    }

    public PersonConsent(final long personId, JSONObject jsonObject) throws JSONException {
        // Uses the JSON keys hcc_cat, dpc_consent and dpc_source. getString throws JSONException
        // when a key is absent, so no partial entry is built.
        this(personId, jsonObject.getString("hcc_cat"), jsonObject.getString("dpc_consent"), jsonObject.getString("dpc_source"));
    }

    public static final class PersonConsentCreator implements android.os.Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            // Reads in writeToParcel order. Each null string becomes "", so hashCode can run on
            // every field of the result.
            long personId = parcel.readLong();
            String category = parcel.readString();
            if (category == null) {
                category = "";
            }
            String consent = parcel.readString();
            if (consent == null) {
                consent = "";
            }
            String source = parcel.readString();
            if (source == null) {
                source = "";
            }

            return new PersonConsent(personId, category, consent, source);
        }

        @Override
        public Object[] newArray(int size) {
            // Android uses this to allocate typed arrays when unparcelling arrays of
            // PersonConsent.
            return new PersonConsent[size];
        }
    }
}
