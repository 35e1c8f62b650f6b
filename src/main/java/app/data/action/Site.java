/*
 * Represents a site with a numeric code, user id, job number, name, three address lines, region,
 * post code and an active flag. Instances come from the full constructor, a default placeholder, a
 * database cursor row, or a Parcel. The parcel creator reads the ten fields in the order
 * writeToParcel writes them and replaces null strings with "". The cursor path fills only some
 * fields and sets the rest to fixed defaults. The nested Info class carries just the job number
 * and name, and equality and hashing cover all ten fields.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

import java.util.Objects;

/**
 * A site with its job number, name and address information.
 */
public final class Site
        implements Parcelable {

    /**
     * Placeholder with kcoCode -1, every string empty and active false.
     */
    public Site() {
        this(-1, "", "", "", "", "", "", "", "", false);
    }

    /**
     * userId, jobNum and name are expected non-null because hashCode and toString use them
     * directly; the address fields, region and post code may be null.
     */
    public Site(int kcoCode,
                @NonNull String userId,
                @NonNull String jobNum,
                @NonNull String name,
                @Nullable String address1,
                @Nullable String address2,
                @Nullable String address3,
                @Nullable String region,
                @Nullable String postCode,
                boolean active) {
        this.kcoCode = kcoCode;
        this.userId = userId;
        this.jobNum = jobNum;
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.region = region;
        this.postCode = postCode;
        this.active = active;
    }

    /**
     * Reads kco, user_id, job_num, vsi_name, vsi_add1 and vsi_pcode from the current row, which
     * must contain those columns. address2, address3 and region are set to "" and active to false
     * whatever the row holds, so a site read this way is never active.
     */
    public Site(@NonNull Cursor cursor) {
        this(
                cursor.getInt(
                        cursor.getColumnIndex(
                                "kco")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "user_id")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "job_num")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "vsi_name")),
                cursor.getString(
                        cursor.getColumnIndex(
                                "vsi_add1")),
                "",
                "",
                "",
                cursor.getString(
                        cursor.getColumnIndex(
                                "vsi_pcode")),
                false);
    }

    /**
     * With an empty name only the job number is returned: jobNum "J7" and name "" give "J7", while
     * name "Depot" gives "J7: Depot".
     */
    @Nullable
    @Override
    @Contract(pure = true)
    public String toString() {
        if (this.name.length() == 0)
            return this.jobNum;
        return this.jobNum + ": " + this.name;
    }

    /**
     * The field order here is the contract with SiteCreator.createFromParcel; adding a field means
     * writing and reading it at the same position in both.
     */
    @Override
    public void writeToParcel(@NonNull Parcel parcel,
                              int i) {
        parcel.writeInt(this.kcoCode);
        parcel.writeString(this.userId);
        parcel.writeString(this.jobNum);
        parcel.writeString(this.name);
        parcel.writeString(this.address1);
        parcel.writeString(this.address2);
        parcel.writeString(this.address3);
        parcel.writeString(this.region);
        parcel.writeString(this.postCode);
        // The flag travels as a single byte, 1 for true and 0 for false.
        parcel.writeByte(
                (byte) (this.active ?
                        1 :
                        0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    @Contract(value = "null -> false", pure = true)
    public boolean equals(Object other) {

        if (this == other)
            return true;
        if (!(other instanceof Site))
            return false;
        // Strings are compared with Objects.equals, so two null address fields count as equal,
        // matching the 0 that hashCode uses for null.
        @NonNull Site right = (Site) other;
        if (kcoCode != right.kcoCode) return false;
        if (!Objects.equals(userId, right.userId)) return false;
        if (!Objects.equals(jobNum, right.jobNum)) return false;
        if (!Objects.equals(name, right.name)) return false;
        if (!Objects.equals(address1, right.address1)) return false;
        if (!Objects.equals(address2, right.address2)) return false;
        if (!Objects.equals(address3, right.address3)) return false;
        if (!Objects.equals(region, right.region)) return false;
        if (!Objects.equals(postCode, right.postCode)) return false;
        return active == right.active;
    }

    @Override
    @Contract(pure = true)
    public int hashCode() {
        // Starts from kcoCode and folds in each field with multiplier 31. Nullable fields add 0
        // when null and active adds 1 or 0, covering the same fields equals checks.
        int result = kcoCode;
        result = 31 * result + userId.hashCode();
        result = 31 * result + jobNum.hashCode();
        result = 31 * result + name.hashCode();
        result = 31 * result + (address1 != null ? address1.hashCode() : 0);
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (address3 != null ? address3.hashCode() : 0);
        result = 31 * result + (region != null ? region.hashCode() : 0);
        result = 31 * result + (postCode != null ? postCode.hashCode() : 0);
        result = 31 * result + (active ? 1 : 0);
        return result;
    }

    public static final class SiteCreator
            implements Parcelable.Creator {
        @Override
        @NonNull
        public Object createFromParcel(@NonNull Parcel parcel) {

            int kcoCode;
            String userId;
            String jobNum;
            String name;
            String address1;
            String address2;
            String address3;
            String region;
            String postCode;
            boolean active;

            kcoCode = parcel.readInt();
            userId = parcel.readString();
            jobNum = parcel.readString();
            name = parcel.readString();
            address1 = parcel.readString();
            address2 = parcel.readString();
            address3 = parcel.readString();
            region = parcel.readString();
            postCode = parcel.readString();
            // Any nonzero byte reads as true, which covers the 1 written for true.
            active = parcel.readByte() != 0;

            // Each null string becomes "", so a null address line or region written out comes back
            // as an empty string.
            return new Site(
                    kcoCode,
                    userId != null ?
                            userId :
                            "",
                    jobNum != null ?
                            jobNum :
                            "",
                    name != null ?
                            name :
                            "",
                    address1 != null ?
                            address1 :
                            "",
                    address2 != null ?
                            address2 :
                            "",
                    address3 != null ?
                            address3 :
                            "",
                    region != null ?
                            region :
                            "",
                    postCode != null ?
                            postCode :
                            "",
                    active);
        }

        @Override
        @NonNull
        public Object[] newArray(int i) {
            return new Site[i];
        }
    }

    /**
     * Compact version of a site, only including job number and site name.
     */
    public static final class Info {

        /**
         * Both arguments must be non-null, since equals and hashCode call methods on them without
         * checks.
         */
        public Info(@NonNull String jobNum,
                    @NonNull String name) {
            this.jobNum = jobNum;
            this.name = name;
        }

        public final String jobNum;

        public final String name;

        @Override
        @Contract(value = "null -> false", pure = true)
        public boolean equals(Object other) {

            if (this == other)
                return true;
            if (!(other instanceof Info))
                return false;
            @NonNull Info right = (Info) other;
            if (!this.jobNum.equals(right.jobNum))
                return false;
            return this.name.equals(right.name);
        }

        @Override
        @Contract(pure = true)
        public int hashCode() {
            int result = jobNum.hashCode();
            result = 31 * result + name.hashCode();
            return result;
        }

        @NonNull
        @Override
        @Contract(pure = true)
        public String toString() {
            return new StringBuilder("Info(jobNum=")
                    .append(this.jobNum)
                    .append(", name=")
                    .append(this.name)
                    .append(')')
                    .toString();
        }

    }

    public final int kcoCode;

    public final String userId;

    public final String jobNum;

    public final String name;

    public final String address1;

    public final String address2;

    public final String address3;

    public final String region;

    public final String postCode;

    public final boolean active;

    /**
     * Android finds this public static field by name to rebuild Site objects from a Parcel.
     */
    public static final SiteCreator CREATOR = new SiteCreator();

}
