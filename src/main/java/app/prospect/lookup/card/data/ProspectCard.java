/*
 * Carries the fields of one prospect lookup card, either read from a cursor row or passed one by
 * one. The no-argument constructor builds a placeholder with -1 ids, empty strings and false
 * flags. The cursor constructor reads the same columns as the lookup adapter and turns integer
 * columns into flags. getPhoneNumbers joins the three phone numbers for display. equals, hashCode
 * and toString each cover all seventeen fields in declaration order.
 */
package app.prospect.lookup.card.data;

import android.database.Cursor;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.support.ContentUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

/**
 * Represents the fields that describe a prospect in a prospect lookup card.
 *
 * @property id prospect id (primary key).
 * @property kco prospect kco.
 * @property reference prospect reference.
 * @property levelOfInterest the level of interest.
 * @property lastEventDesc the description of the last event.
 * @property fullName the full name.
 * @property address the address of this prospect.
 * @property levelOfInterestColor the color of the level of interest.
 * @property levelOfInterestDesc the description of the level of interest.
 * @property personMobilePhone the mobile phone of the person.
 * @property personHomePhone   the home   phone of the person.
 * @property personWorkPhone   the work   phone of the person.
 * @property email email address of the person.
 * @property noEmail flag that denotes that no email should be used.
 * @property notes notes.
 * @property isMy flag that denotes that the prospect belongs to the current user.
 * @property emailConsent flag that denotes that the prospect has given consent
 *                        to be communicated via their email address.
 */
public final class ProspectCard {

    public final long id;
    public final int kco;
    /**
     * Filled from the Prospects_hvi_ref column in the cursor constructor.
     */
    public final long reference;

    public final String levelOfInterest;
    public final String lastEventDesc;
    public final String fullName;
    public final String address;

    public final String levelOfInterestColor;
    public final String levelOfInterestDesc;
    public final String personMobilePhone;
    public final String personHomePhone;
    public final String personWorkPhone;
    public final String email;
    /**
     * From the cursor, this is true only when the stored value is exactly 1.
     */
    public final boolean noEmail;

    /**
     * The cursor constructor always sets this to "", so it holds text only when given through the
     * full constructor.
     */
    public final String notes;
    public final boolean isMy;
    public final boolean emailConsent;

    /**
     * The placeholder card has -1 for id, kco and reference, "" for every string field and false
     * for noEmail, isMy and emailConsent.
     */
    public ProspectCard() {
        this(-1L,
             -1,
             -1L,
             "",
             "",
             "",
             "",
             "",
             "",
             "",
             "",
             "",
             "",
             false,
             "",
             false,
             false);
    }

    /**
     * Joins the numbers in mobile, home, work order, with each number on its own line, the same
     * way the lookup adapter fills its phone view.
     */
    public final String getPhoneNumbers() {

        final String phoneNumbers = Preferences.joinNonEmptyVarargs("\n",
                                                    personMobilePhone,
                                                    personHomePhone,
                                                    personWorkPhone);
        return phoneNumbers;
    }

    /**
     * Arguments follow field declaration order and are stored unchecked, so any string field may
     * be null.
     */
    public ProspectCard(final long id,
                        final int kco,
                        final long reference,
                        final String levelOfInterest,
                        final String lastEventDesc,
                        final String fullName,
                        final String address,
                        final String levelOfInterestColor,
                        final String levelOfInterestDesc,
                        final String personMobilePhone,
                        final String personHomePhone,
                        final String personWorkPhone,
                        final String email,
                        final boolean noEmail,
                        final String notes,
                        final boolean isMy,
                        final boolean emailConsent) {

        this.id        = id;
        this.kco       = kco;
        this.reference = reference;
        this.levelOfInterest      = levelOfInterest;
        this.lastEventDesc        = lastEventDesc;
        this.fullName             = fullName;
        this.address              = address;
        this.levelOfInterestColor = levelOfInterestColor;
        this.levelOfInterestDesc  = levelOfInterestDesc;
        this.personMobilePhone    = personMobilePhone;
        this.personHomePhone      = personHomePhone;
        this.personWorkPhone      = personWorkPhone;
        this.email                = email;
        this.noEmail              = noEmail;
        this.notes                = notes;
        this.isMy                 = isMy;
        this.emailConsent         = emailConsent;
    }

    /**
     * @param cursor a cursor with a projection which includes all fields
     *               required by this class' constructor.
     */
    public ProspectCard(final Cursor cursor) {

        // getColumnIndex returns -1 for a column missing from the projection, so the projection
        // must include every column read here.
        final long id     = cursor.getLong(cursor.getColumnIndex("Prospects__id"));
        final int kco     = cursor.getInt(cursor.getColumnIndex("Prospects_kco"));
        final long hviRef = cursor.getLong(cursor.getColumnIndex("Prospects_hvi_ref"));

        final String levelOfInterest = cursor.getString(cursor.getColumnIndex("Prospects_hvi_level"));
        final String lastEventDesc   = cursor.getString(cursor.getColumnIndex("Prospects_RO_hvi_eventDesc"));
        // The name and address are composed from the cursor row by ContentUtils, with ", " as the
        // address separator.
        final String fullName        = ContentUtils.getFullName(cursor);
        final String address         = ContentUtils.getAddress(", ", cursor);
        // Only the color and level-of-interest description are turned from null into "". The
        // phone, email, level and event strings keep any null the cursor returns.
        final String color           = Objects.toString(
                                                     cursor.getString(cursor.getColumnIndex("color")), "");
        final String description     = Objects.toString(
                                                     cursor.getString(cursor.getColumnIndex("LevelOfInterest_desc")), "");
        final String mobilePhone     = cursor.getString(cursor.getColumnIndex("Persons_ppp_mphone"));
        final String homePhone       = cursor.getString(cursor.getColumnIndex("Persons_ppp_hphone"));
        final String workPhone       = cursor.getString(cursor.getColumnIndex("Persons_ppp_wphone"));
        final String email           = cursor.getString(cursor.getColumnIndex("Persons_ppp_email"));

        this.id        = id;
        this.kco       = kco;
        this.reference = hviRef;
        this.levelOfInterest = levelOfInterest;
        this.lastEventDesc   = lastEventDesc;

        this.fullName = fullName;
        this.address  = address;

        this.levelOfInterestColor = color;
        this.levelOfInterestDesc  = description;
        this.personMobilePhone = mobilePhone;
        this.personHomePhone   = homePhone;
        this.personWorkPhone   = workPhone;
        this.email             = email;
        // The flag tests differ: a stored 2 gives noEmail false, since it is not exactly 1, but
        // gives isMy and emailConsent true, since 2 > 0.
        this.noEmail           = cursor.getInt(cursor.getColumnIndex("Persons_ppp_noemail")) == 1;
        // Notes have no column in this projection, so a cursor-built card always has empty notes.
        this.notes             = "";

        final int isMy         = cursor.getInt(cursor.getColumnIndex("isMy"));
        // A negative isMy value counts as false, like 0.
        this.isMy              = isMy > 0;

        final int hasEmailConsent = cursor.getInt(cursor.getColumnIndex("Persons_email_consent"));
        this.emailConsent         = hasEmailConsent > 0;
    }

    @Override
    public boolean equals(final Object other) {
        // Compares all seventeen fields in declaration order. The string comparisons accept nulls,
        // so two cards with null phones in the same places can still be equal.
        if (this == other) { return true; }
        if (!(other instanceof ProspectCard)) { return false; }
        final ProspectCard prospectCard = (ProspectCard) other;
        if (id != prospectCard.id) { return false; }
        if (kco != prospectCard.kco) { return false; }
        if (reference != prospectCard.reference) { return false; }
        if (!Intrinsics.areEqual(levelOfInterest, prospectCard.levelOfInterest)) { return false; }
        if (!Intrinsics.areEqual(lastEventDesc, prospectCard.lastEventDesc)) { return false; }
        if (!Intrinsics.areEqual(fullName, prospectCard.fullName)) { return false; }
        if (!Intrinsics.areEqual(address, prospectCard.address)) { return false; }
        if (!Intrinsics.areEqual(levelOfInterestColor, prospectCard.levelOfInterestColor)) { return false; }
        if (!Intrinsics.areEqual(levelOfInterestDesc, prospectCard.levelOfInterestDesc)) { return false; }
        if (!Intrinsics.areEqual(personMobilePhone, prospectCard.personMobilePhone)) { return false; }
        if (!Intrinsics.areEqual(personHomePhone, prospectCard.personHomePhone)) { return false; }
        if (!Intrinsics.areEqual(personWorkPhone, prospectCard.personWorkPhone)) { return false; }
        if (!Intrinsics.areEqual(email, prospectCard.email)) { return false; }
        if (noEmail != prospectCard.noEmail) { return false; }
        if (!Intrinsics.areEqual(notes, prospectCard.notes)) { return false; }
        if (isMy != prospectCard.isMy) { return false; }
        return emailConsent == prospectCard.emailConsent;
    }

    @Override
    public int hashCode() {
        // The fields are mixed in the same order equals compares them. Each string goes through
        // Objects.hashCode, so a null string field hashes as 0.
        int result = Long.hashCode(id);
        result = result * 31 + kco;
        result = result * 31 + Long.hashCode(reference);
        result = result * 31 + Objects.hashCode(levelOfInterest);
        result = result * 31 + Objects.hashCode(lastEventDesc);
        result = result * 31 + Objects.hashCode(fullName);
        result = result * 31 + Objects.hashCode(address);
        result = result * 31 + Objects.hashCode(levelOfInterestColor);
        result = result * 31 + Objects.hashCode(levelOfInterestDesc);
        result = result * 31 + Objects.hashCode(personMobilePhone);
        result = result * 31 + Objects.hashCode(personHomePhone);
        result = result * 31 + Objects.hashCode(personWorkPhone);
        result = result * 31 + Objects.hashCode(email);
        // Booleans add 1 or 0, so two cards that differ only in noEmail get hashes that differ by
        // a multiple of 31 cubed.
        result = result * 31 + (noEmail ? 1 : 0);
        result = result * 31 + Objects.hashCode(notes);
        result = result * 31 + (isMy ? 1 : 0);
        result = result * 31 + (emailConsent ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The result includes the phone numbers, email and address as plain text.
        return "ProspectCard(id=" + id +
               ", kco=" + kco +
               ", reference=" + reference +
               ", levelOfInterest=" + levelOfInterest +
               ", lastEventDesc=" + lastEventDesc +
               ", fullName=" + fullName +
               ", address=" + address +
               ", levelOfInterestColor=" + levelOfInterestColor +
               ", levelOfInterestDesc=" + levelOfInterestDesc +
               ", personMobilePhone=" + personMobilePhone +
               ", personHomePhone=" + personHomePhone +
               ", personWorkPhone=" + personWorkPhone +
               ", email=" + email +
               ", noEmail=" + noEmail +
               ", notes=" + notes +
               ", isMy=" + isMy +
               ", emailConsent=" + emailConsent +
               ')';
    }
}
