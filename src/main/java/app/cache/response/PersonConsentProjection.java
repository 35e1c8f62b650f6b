/*
 * Consent row columns: the category code from ConsentCategory plus source and consent flag from
 * PersonConsent, so the query must join both tables.
 */
package app.cache.response;

public final class PersonConsentProjection {

    public static final String[] PROJECTION = new String[]{
        "ConsentCategory.code AS ConsentCategory_code ",
        "PersonConsent.dpc_source AS PersonConsent_dpc_source",
        "PersonConsent.dpc_consent AS PersonConsent_dpc_consent"
    };
}
