/*
 * Immutable location value, built from a server JSON object or read back from a parcel. equals and
 * hashCode compare all three fields, and writeToParcel and createFromParcel must keep the same
 * field order.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Immutable location value from server JSON or a parcel; there is no cursor or ContentValues form.
 */
public final class Location implements Parcelable {
    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a parcel.
     */
    public static final LocationCreator CREATOR = new LocationCreator();
    public final int kcoId;
    public final String code;
    public final String description;

    /**
     * Accepts null code or description, which equals copes with.
     */
    public Location(int kcoId, String code, String description) {
        this.kcoId = kcoId;
        this.code = code;
        this.description = description;
    }

    public Location(JSONObject json) throws JSONException {
        // "kco" and "jcl_loc" must be present or JSONException is thrown; a missing "jcl_desc"
        // becomes "".
        this(json.getInt("kco"),
                json.getString("jcl_loc"),
                json.optString("jcl_desc"));
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order kcoId, code, description must match createFromParcel.
        parcel.writeInt(kcoId);
        // writeString accepts null, and createFromParcel then reads it back as "".
        parcel.writeString(code);
        parcel.writeString(description);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so instanceof gives a symmetric test; a ParkingRequired with the
        // same fields is never equal.
        if (!(o instanceof Location)) {
            return false;
        }
        Location other = (Location) o;
        if (kcoId != other.kcoId) {
            return false;
        }
        if (!Objects.equals(code, other.code)) {
            return false;
        }
        if (!Objects.equals(description, other.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is (kco*31 + hash(code))*31 + hash(description); Location(1, "W", "") gives (31
        // + 87)*31 + 0 = 3658.
        int result = kcoId * 31;
        // A null code or description makes this throw, even though equals handles null.
        result = (code.hashCode() + result) * 31;
        return description.hashCode() + result;
    }

    @Override
    public String toString() {
        // Debug text, e.g. "Location(kco=1, code=W, description=Warehouse)".
        return new StringBuilder("Location(kco=").append(kcoId).append(", code=").append(code)
                .append(", description=").append(description).append(')').toString();
    }

    public static final class LocationCreator implements Parcelable.Creator<Location> {
        @Override
        public Location createFromParcel(Parcel parcel) {
            // Read in the same order writeToParcel wrote.
            int kcoId = parcel.readInt();
            String code = parcel.readString();
            // Nulls read from the parcel become "", so a null field does not survive a round trip.
            if (code == null) {
                code = "";
            }
            String description = parcel.readString();
            if (description == null) {
                description = "";
            }
            return new Location(kcoId, code, description);
        }

        @Override
        public Location[] newArray(int size) {
            // Elements start as null.
            return new Location[size];
        }
    }
}
