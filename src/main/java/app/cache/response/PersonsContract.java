/*
 * Column lists for cached persons. PROJECTION aliases each Persons column as Persons_column.
 * EMAIL_CONSENT_PROJECTION adds one computed column from a correlated subquery. ProspectsContract
 * concatenates both into its joined projection, so the outer query there must have the Persons
 * table in scope.
 */
package app.cache.response;

import android.net.Uri;

public final class PersonsContract {

    public static final PersonsContract NONE = null;

    /**
     * _id becomes Persons__id with two underscores; the rest keep their column name after the
     * Persons_ prefix.
     */
    public static final String[] PROJECTION = new String[]{
        "Persons._id AS Persons__id",
        "Persons.prospect_id AS Persons_prospect_id",
        "Persons.ppp_intref AS Persons_ppp_intref",
        "Persons.hsp_first AS Persons_hsp_first",
        "Persons.hsp_maincont AS Persons_hsp_maincont",
        "Persons.ppp_title AS Persons_ppp_title",
        "Persons.ppp_fname AS Persons_ppp_fname",
        "Persons.ppp_sname AS Persons_ppp_sname",
        "Persons.ppp_add__1 AS Persons_ppp_add__1",
        "Persons.ppp_add__2 AS Persons_ppp_add__2",
        "Persons.ppp_add__3 AS Persons_ppp_add__3",
        "Persons.ppp_add__4 AS Persons_ppp_add__4",
        "Persons.ppp_pcode AS Persons_ppp_pcode",
        "Persons.ppp_email AS Persons_ppp_email",
        "Persons.ppp_mphone AS Persons_ppp_mphone",
        "Persons.ppp_hphone AS Persons_ppp_hphone",
        "Persons.ppp_wphone AS Persons_ppp_wphone",
        "Persons.ppp_conmeth AS Persons_ppp_conmeth",
        "Persons.ppp_nomail AS Persons_ppp_nomail",
        "Persons.ppp_noemail AS Persons_ppp_noemail",
        "Persons.ppp_nosms AS Persons_ppp_nosms",
        "Persons.ppp_consent AS Persons_ppp_consent"
    };

    /**
     * For the current Persons row, counts the PersonConsent rows whose category has mapping 'DNE'
     * in ConsentCategory and whose dpc_consent is 'Y', returned as Persons_email_consent. For
     * example, two such rows give 2 and none gives 0, never null, because count(*) always returns
     * a number.
     */
    public static final String[] EMAIL_CONSENT_PROJECTION = new String[]{
        "( SELECT count(*) FROM PersonConsent\n" +
        "            INNER JOIN ConsentCategory\n" +
        "              ON ConsentCategory.code =\n" +
        "                 PersonConsent.hcc_cat AND\n" +
        "                 ConsentCategory.mapping = 'DNE'\n" +
        "            WHERE\n" +
        "                 PersonConsent.personId =\n" +
        "                 Persons._id AND\n" +
        "                 PersonConsent.dpc_consent = 'Y'\n" +
        "            ) AS Persons_email_consent"
    };

    static {
        // parsed, result not kept
        Uri.parse("content://com.coinsglobal.msales/persons");
    }
}
