/*
 * Holds SQL fragments for reading consent categories together with one person's consent rows.
 */
package app.db.tables;

public final class ConsentJoinQueries {
    public static final String personConsentWhere = " PersonConsent.personId= ? ";
    public static final String consentJoinQuery;

    public static final String getPersonConsentWhere() {
        return personConsentWhere;
    }

    static {
        StringBuilder builder = new StringBuilder();
        builder = builder.append("ConsentCategory\n") ;
        builder = builder.append("     LEFT OUTER JOIN PersonConsent ON\n");
        builder = builder.append("                      PersonConsent.hcc_cat =\n");
        builder = builder.append("                      ConsentCategory.code\n");
        builder = builder.append("                      AND ");
        builder = builder.append(personConsentWhere);
        builder = builder.append("\n");
        builder = builder.append("                      ");
        consentJoinQuery = builder.toString();
    }
}
