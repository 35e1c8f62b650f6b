/*
 * Holds only SQL text for a SourceOfEnquiry table, whose unique (kco, code) pair matches the two
 * arguments of kcoSelection.
 */
package app.db.tables;

public final class SourceOfEnquiryTable {

    public static final String kcoSelection =
            "SourceOfEnquiry.kco= ? " + " AND SourceOfEnquiry.code= ?";

    public static final String createSql =
            "CREATE TABLE IF NOT EXISTS  SourceOfEnquiry\n" +
                    "                    (_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                    "                     kco INTEGER NOT NULL,\n" +
                    "                     code TEXT NOT NULL COLLATE NOCASE,\n" +
                    "                     desc TEXT NOT NULL COLLATE NOCASE,\n" +
                    "                     UNIQUE (kco  ,\n" +
                    "                             code));";

    /**
     * Binds only the kco, so it selects every code for that kco; code is NOCASE elsewhere, but is
     * not matched here.
     */
    public static final String getKcoCondition() {
        return "SourceOfEnquiry.kco= ? ";
    }
}
