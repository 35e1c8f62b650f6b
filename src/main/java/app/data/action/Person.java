/*
 * Holds one person's contact record (ids, name, address lines, phone numbers, contact-preference
 * flags, a consent comment, a display name and address, and a list of PersonConsent entries) and
 * moves it between a database cursor row, an Android Parcel and callers. Instances come from the
 * cursor constructor, the default-filling mask constructor, the no-argument constructor, the
 * parcel creator or copy(). writeToParcel and PersonCreator.createFromParcel must handle the
 * fields in the same order. equals and hashCode cover the same 26 fields, so two instances are
 * equal only when every field matches, including the consent list.
 */
package app.data.action;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.support.ContentUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Person implements Parcelable {
    /**
     * Android rebuilds a Parcelable by looking up this public static CREATOR field, so it must
     * keep this name and stay static.
     */
    public static final PersonCreator CREATOR = new PersonCreator();
    /**
     * The three long ids get -1 when the mask constructor's bit for them is set; getHasNoProspect
     * treats -1 in prospectId as "no prospect".
     */
    public final long personId;
    public final long prospectId;
    public final long reference;
    public final boolean hspFirst;
    public final boolean mainContact;
    public String title;
    public String firstName;
    public String lastName;
    public String address1;
    public String address2;
    public String address3;
    public String address4;
    public String postCode;
    public String email;
    public String mPhone;
    public String hPhone;
    public String wPhone;
    public final String contactMeth;
    public final boolean noMail;
    public final boolean noEmail;
    public final boolean noSms;
    public String conSentComment;
    /**
     * fullName and fullAddress are fixed at construction, so changing firstName, lastName or an
     * address line later does not update them.
     */
    public final String fullName;
    public final String fullAddress;
    /**
     * The cursor and no-argument constructors fill this with a fresh random UUID string, so two
     * instances built from the same row get different values and are not equal.
     */
    public final String uuid;
    /**
     * Mutable list that addConsents appends to; copy() and the main constructor keep the same list
     * object, not a copy of it.
     */
    public ArrayList<PersonConsent> personConsents;

    /**
     * Stores each argument exactly as given, with no null checks, trimming or derived values;
     * every other constructor and the parcel creator funnel into this one.
     */
    public Person(long personId, long prospectId, long reference, boolean hspFirst, boolean mainContact, String title, String firstName, String lastName, String address1, String address2, String address3, String address4, String postCode, String email, String mPhone, String hPhone, String wPhone, String contactMeth, boolean noMail, boolean noEmail, boolean noSms, String conSentComment, String fullName, String fullAddress, String uuid, ArrayList<PersonConsent> personConsents) {
        this.personId = personId;
        this.prospectId = prospectId;
        this.reference = reference;
        this.hspFirst = hspFirst;
        this.mainContact = mainContact;
        this.title = title;
        this.firstName = firstName;
        this.lastName = lastName;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.address4 = address4;
        this.postCode = postCode;
        this.email = email;
        this.mPhone = mPhone;
        this.hPhone = hPhone;
        this.wPhone = wPhone;
        this.contactMeth = contactMeth;
        this.noMail = noMail;
        this.noEmail = noEmail;
        this.noSms = noSms;
        this.conSentComment = conSentComment;
        this.fullName = fullName;
        this.fullAddress = fullAddress;
        this.uuid = uuid;
        this.personConsents = personConsents;
    }

    /**
     * Appends one entry per category, with this personId, the category code, and empty consent and
     * source. For two categories A and B, two entries are added. Existing entries are not checked,
     * so a second call adds duplicates. personConsents must be non-null here.
     */
    public final void addConsents(List<ConsentCategory> consentCategories) {
        for (ConsentCategory category : consentCategories) {
            personConsents.add(new PersonConsent(personId, category.code, "", ""));
        }
    }

    // First non-empty number of mobile, work and home phone, else an empty string.
    public final String getPreferredPhone() {
        // Null and empty are treated alike. Example: mPhone "", wPhone null and hPhone "555" skip
        // the first two checks and return "555".
        if (mPhone != null && mPhone.length() != 0) {
            return mPhone;
        }
        if (wPhone != null && wPhone.length() != 0) {
            return wPhone;
        }
        if (hPhone != null && hPhone.length() != 0) {
            return hPhone;
        }
        return "";
    }

    public final boolean getHasNoProspect() {
        // -1 is the sentinel the mask constructor writes when bit 2 is set, and both the
        // cursor-free constructors can produce it.
        return this.prospectId == -1L;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the read order in PersonCreator.createFromParcel; adding,
        // removing or reordering a field on one side without the other shifts every later value.
        parcel.writeLong(personId);
        parcel.writeLong(prospectId);
        parcel.writeLong(reference);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        parcel.writeByte((byte)(hspFirst ? 1 : 0));
        parcel.writeByte((byte)(mainContact ? 1 : 0));
        parcel.writeString(title);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(address1);
        parcel.writeString(address2);
        parcel.writeString(address3);
        parcel.writeString(address4);
        parcel.writeString(postCode);
        parcel.writeString(email);
        parcel.writeString(mPhone);
        parcel.writeString(hPhone);
        parcel.writeString(wPhone);
        parcel.writeString(contactMeth);
        parcel.writeByte((byte)(noMail ? 1 : 0));
        parcel.writeByte((byte)(noEmail ? 1 : 0));
        parcel.writeByte((byte)(noSms ? 1 : 0));
        parcel.writeString(conSentComment);
        parcel.writeString(fullName);
        parcel.writeString(fullAddress);
        parcel.writeString(uuid);
        // Each consent is written through its own writeToParcel, and the reader rebuilds the list
        // with PersonConsent.CREATOR.
        parcel.writeTypedList(personConsents);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public Person(long personId, long prospectId, long reference, boolean hspFirst, boolean mainContact, String title, String firstName, String lastName, String address1, String address2, String address3, String address4, String postCode, String email, String mPhone, String hPhone, String wPhone, String contactMeth, boolean noMail, boolean noEmail, boolean noSms, String conSentComment, String fullName, String fullAddress, String uuid, ArrayList personConsents, int defaultsMask) {
        // Bit n (1 << n) stands for the n-th argument, counting from personId at 0 up to
        // personConsents at 25. Example: a mask of 6 (2 + 4) replaces prospectId and reference
        // with -1 and keeps the rest. Long ids default to -1, booleans to false and strings to "".
        // Bit 16777216 generates a new random UUID, and bit 33554432 gives a new empty consent
        // list.
        this((defaultsMask & 1) != 0 ? -1L : personId,
                (defaultsMask & 2) != 0 ? -1L : prospectId,
                (defaultsMask & 4) != 0 ? -1L : reference,
                (defaultsMask & 8) != 0 ? false : hspFirst,
                (defaultsMask & 16) != 0 ? false : mainContact,
                (defaultsMask & 32) != 0 ? "" : title,
                (defaultsMask & 64) != 0 ? "" : firstName,
                (defaultsMask & 128) != 0 ? "" : lastName,
                (defaultsMask & 256) != 0 ? "" : address1,
                (defaultsMask & 512) != 0 ? "" : address2,
                (defaultsMask & 1024) != 0 ? "" : address3,
                (defaultsMask & 2048) != 0 ? "" : address4,
                (defaultsMask & 4096) != 0 ? "" : postCode,
                (defaultsMask & 8192) != 0 ? "" : email,
                (defaultsMask & 16384) != 0 ? "" : mPhone,
                (defaultsMask & 32768) != 0 ? "" : hPhone,
                (defaultsMask & 65536) != 0 ? "" : wPhone,
                (defaultsMask & 131072) != 0 ? "" : contactMeth,
                (defaultsMask & 262144) != 0 ? false : noMail,
                (defaultsMask & 524288) != 0 ? false : noEmail,
                (defaultsMask & 1048576) != 0 ? false : noSms,
                (defaultsMask & 2097152) != 0 ? "" : conSentComment,
                (defaultsMask & 4194304) != 0 ? "" : fullName,
                (defaultsMask & 8388608) != 0 ? "" : fullAddress,
                (defaultsMask & 16777216) != 0 ? UUID.randomUUID().toString() : uuid,
                (defaultsMask & 33554432) != 0 ? new ArrayList<PersonConsent>() : personConsents);
    }

    public Person(Cursor cursor) {
        // Reads one row whose columns carry a "Persons_" prefix. The cursor must already be
        // positioned on that row. Integer flag columns count as true when greater than 0. Address,
        // post code, email, phone and contact-method columns are checked for SQL NULL and passed
        // as null. Title, names and the consent comment are read without that check.
        this(cursor.getLong(cursor.getColumnIndex("Persons__id")),
                cursor.getLong(cursor.getColumnIndex("Persons_prospect_id")),
                cursor.getLong(cursor.getColumnIndex("Persons_ppp_intref")),
                cursor.getInt(cursor.getColumnIndex("Persons_hsp_first")) > 0,
                cursor.getInt(cursor.getColumnIndex("Persons_hsp_maincont")) > 0,
                cursor.getString(cursor.getColumnIndex("Persons_ppp_title")),
                cursor.getString(cursor.getColumnIndex("Persons_ppp_fname")),
                cursor.getString(cursor.getColumnIndex("Persons_ppp_sname")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_add__1")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_add__1")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_add__2")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_add__2")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_add__3")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_add__3")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_add__4")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_add__4")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_pcode")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_pcode")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_email")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_email")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_mphone")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_mphone")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_hphone")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_hphone")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_wphone")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_wphone")),
                cursor.isNull(cursor.getColumnIndex("Persons_ppp_conmeth")) ? null
                        : cursor.getString(cursor.getColumnIndex("Persons_ppp_conmeth")),
                cursor.getInt(cursor.getColumnIndex("Persons_ppp_nomail")) > 0,
                cursor.getInt(cursor.getColumnIndex("Persons_ppp_noemail")) > 0,
                cursor.getInt(cursor.getColumnIndex("Persons_ppp_nosms")) > 0,
                cursor.getString(cursor.getColumnIndex("Persons_ppp_consent")),
                ContentUtils.getFullName(cursor),
                ContentUtils.getAddress(",\n", cursor),
                null, null, 50331648);
    }

    public Person() {
        // The mask 67108863 is 2^26 - 1, which sets all 26 bits, so every value passed here is
        // ignored. The 0L ids become -1, booleans false, strings "", uuid a random UUID and the
        // list empty, which makes getHasNoProspect() return true.
        this(0L, 0L, 0L, false, false, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, false, false, false, (String)null, (String)null, (String)null, (String)null, (ArrayList)null, 67108863);
    }

    @Override
    public String toString() {
        long var10001 = this.personId;
        // Labels differ from some field names (id, ref, fname, sname), and the consent list prints
        // through each PersonConsent's toString.
        return "Person(id=" + var10001 + ", prospectId=" + this.prospectId + ", ref=" + this.reference + ", hspFirst=" + this.hspFirst + ", mainContact=" + this.mainContact + ", title=" + this.title + ", fname=" + this.firstName + ", sname=" + this.lastName + ", address1=" + this.address1 + ", address2=" + this.address2 + ", address3=" + this.address3 + ", address4=" + this.address4 + ", postCode=" + this.postCode + ", email=" + this.email + ", mPhone=" + this.mPhone + ", hPhone=" + this.hPhone + ", wPhone=" + this.wPhone + ", contactMeth=" + this.contactMeth + ", noMail=" + this.noMail + ", noEmail=" + this.noEmail + ", noSms=" + this.noSms + ", conSentComment=" + this.conSentComment + ", fullName=" + this.fullName + ", fullAddress=" + this.fullAddress + ", uuid=" + this.uuid + ", personConsents=" + this.personConsents + ")";
    }

    @Override
    public int hashCode() {
        // Uses the usual fold of result * 31 + field hash over the same fields, in the same order,
        // that equals compares. Booleans contribute 1 or 0.
        int result = Long.hashCode(this.personId);
        result = result * 31 + Long.hashCode(this.prospectId);
        result = result * 31 + Long.hashCode(this.reference);
        result = result * 31 + (this.hspFirst ? 1 : 0);
        result = result * 31 + (this.mainContact ? 1 : 0);
        // title, firstName, lastName, fullName, fullAddress, uuid and personConsents are hashed
        // without a null check, so they must be non-null when hashCode is called. The other
        // strings contribute 0 when null.
        result = result * 31 + this.title.hashCode();
        result = result * 31 + this.firstName.hashCode();
        result = result * 31 + this.lastName.hashCode();
        result = result * 31 + (this.address1 == null ? 0 : this.address1.hashCode());
        result = result * 31 + (this.address2 == null ? 0 : this.address2.hashCode());
        result = result * 31 + (this.address3 == null ? 0 : this.address3.hashCode());
        result = result * 31 + (this.address4 == null ? 0 : this.address4.hashCode());
        result = result * 31 + (this.postCode == null ? 0 : this.postCode.hashCode());
        result = result * 31 + (this.email == null ? 0 : this.email.hashCode());
        result = result * 31 + (this.mPhone == null ? 0 : this.mPhone.hashCode());
        result = result * 31 + (this.hPhone == null ? 0 : this.hPhone.hashCode());
        result = result * 31 + (this.wPhone == null ? 0 : this.wPhone.hashCode());
        result = result * 31 + (this.contactMeth == null ? 0 : this.contactMeth.hashCode());
        result = result * 31 + (this.noMail ? 1 : 0);
        result = result * 31 + (this.noEmail ? 1 : 0);
        result = result * 31 + (this.noSms ? 1 : 0);
        result = result * 31 + (this.conSentComment == null ? 0 : this.conSentComment.hashCode());
        result = result * 31 + this.fullName.hashCode();
        result = result * 31 + this.fullAddress.hashCode();
        result = result * 31 + this.uuid.hashCode();
        // The list hash combines each PersonConsent.hashCode, so changing a consent entry changes
        // this Person's hash.
        result = result * 31 + this.personConsents.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        // Every string and the list are compared with Intrinsics.areEqual, which treats two nulls
        // as equal and otherwise calls equals. The list therefore matches element by element
        // through PersonConsent.equals, order included.
        if (this == other) {
            return true;
        } else if (!(other instanceof Person)) {
            return false;
        } else {
            Person person = (Person)other;
            if (this.personId != person.personId) {
                return false;
            } else if (this.prospectId != person.prospectId) {
                return false;
            } else if (this.reference != person.reference) {
                return false;
            } else if (this.hspFirst != person.hspFirst) {
                return false;
            } else if (this.mainContact != person.mainContact) {
                return false;
            } else if (!Intrinsics.areEqual(this.title, person.title)) {
                return false;
            } else if (!Intrinsics.areEqual(this.firstName, person.firstName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.lastName, person.lastName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.address1, person.address1)) {
                return false;
            } else if (!Intrinsics.areEqual(this.address2, person.address2)) {
                return false;
            } else if (!Intrinsics.areEqual(this.address3, person.address3)) {
                return false;
            } else if (!Intrinsics.areEqual(this.address4, person.address4)) {
                return false;
            } else if (!Intrinsics.areEqual(this.postCode, person.postCode)) {
                return false;
            } else if (!Intrinsics.areEqual(this.email, person.email)) {
                return false;
            } else if (!Intrinsics.areEqual(this.mPhone, person.mPhone)) {
                return false;
            } else if (!Intrinsics.areEqual(this.hPhone, person.hPhone)) {
                return false;
            } else if (!Intrinsics.areEqual(this.wPhone, person.wPhone)) {
                return false;
            } else if (!Intrinsics.areEqual(this.contactMeth, person.contactMeth)) {
                return false;
            } else if (this.noMail != person.noMail) {
                return false;
            } else if (this.noEmail != person.noEmail) {
                return false;
            } else if (this.noSms != person.noSms) {
                return false;
            } else if (!Intrinsics.areEqual(this.conSentComment, person.conSentComment)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fullName, person.fullName)) {
                return false;
            } else if (!Intrinsics.areEqual(this.fullAddress, person.fullAddress)) {
                return false;
            } else if (!Intrinsics.areEqual(this.uuid, person.uuid)) {
                return false;
            } else if (!Intrinsics.areEqual(this.personConsents, person.personConsents)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Each string read back as null is
     * replaced with "", so a Person sent with null address or phone fields returns with "" there
     * and no longer equals the sender's instance.
     */
    public static final class PersonCreator implements android.os.Parcelable.Creator {
        @Override
        public Object createFromParcel(Parcel parcel) {
            long personId = parcel.readLong();
            long prospectId = parcel.readLong();
            long reference = parcel.readLong();
            // A boolean is true for any nonzero byte, matching the 1/0 written by writeToParcel.
            boolean hspFirst = parcel.readByte() != 0;
            boolean mainContact = parcel.readByte() != 0;
            String title = parcel.readString();
            title = title == null ? "" : title;
            String firstName = parcel.readString();
            firstName = firstName == null ? "" : firstName;
            String lastName = parcel.readString();
            lastName = lastName == null ? "" : lastName;
            String address1 = parcel.readString();
            address1 = address1 == null ? "" : address1;
            String address2 = parcel.readString();
            address2 = address2 == null ? "" : address2;
            String address3 = parcel.readString();
            address3 = address3 == null ? "" : address3;
            String address4 = parcel.readString();
            address4 = address4 == null ? "" : address4;
            String postCode = parcel.readString();
            postCode = postCode == null ? "" : postCode;
            String email = parcel.readString();
            email = email == null ? "" : email;
            String mPhone = parcel.readString();
            mPhone = mPhone == null ? "" : mPhone;
            String hPhone = parcel.readString();
            hPhone = hPhone == null ? "" : hPhone;
            String wPhone = parcel.readString();
            wPhone = wPhone == null ? "" : wPhone;
            String contactMeth = parcel.readString();
            contactMeth = contactMeth == null ? "" : contactMeth;
            boolean noMail = parcel.readByte() != 0;
            boolean noEmail = parcel.readByte() != 0;
            boolean noSms = parcel.readByte() != 0;
            String conSentComment = parcel.readString();
            conSentComment = conSentComment == null ? "" : conSentComment;
            String fullName = parcel.readString();
            fullName = fullName == null ? "" : fullName;
            String fullAddress = parcel.readString();
            fullAddress = fullAddress == null ? "" : fullAddress;
            String uuid = parcel.readString();
            uuid = uuid == null ? "" : uuid;
            // The list is created empty and filled in place by readTypedList, which calls
            // PersonConsent.CREATOR once per stored entry.
            ArrayList<PersonConsent> personConsents = new ArrayList<>();
            parcel.readTypedList(personConsents, PersonConsent.CREATOR);
            // Uses the plain constructor, so the values read here, including uuid, are kept and
            // not replaced by defaults.
            return new Person(personId, prospectId, reference, hspFirst, mainContact, title, firstName, lastName, address1, address2, address3, address4, postCode, email, mPhone, hPhone, wPhone, contactMeth, noMail, noEmail, noSms, conSentComment, fullName, fullAddress, uuid, personConsents);
        }

        @Override
        public Object[] newArray(int size) {
            // Android uses this to allocate typed arrays when unparcelling arrays of Person.
            return new Person[size];
        }
    }

    /**
     * Shallow copy of every field, as the copy() of a Kotlin data class (Kotlin callers use
     * it to keep an unchanged original for comparison).
     */
    public Person copy() {
        // The new instance shares personConsents with this one, so adding or editing a consent
        // through either is seen by both. The other fields are immutable strings or primitives.
        return new Person(
                this.personId, this.prospectId, this.reference, this.hspFirst, this.mainContact,
                this.title, this.firstName, this.lastName, this.address1, this.address2,
                this.address3, this.address4, this.postCode, this.email, this.mPhone, this.hPhone,
                this.wPhone, this.contactMeth, this.noMail, this.noEmail, this.noSms,
                this.conSentComment, this.fullName, this.fullAddress, this.uuid, this.personConsents);
    }
}
