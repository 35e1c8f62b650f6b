/*
 * Columns selected from LeadStatus, each aliased LeadStatus_column; hls_desc is also appended to
 * ProspectsContract.JOINED_PROJECTION under this alias.
 */
package app.cache.response;

public final class LeadStatusProjection {

    public static final String[] PROJECTION = new String[]{
        "LeadStatus.kco AS LeadStatus_kco ",
        "LeadStatus.hls_status AS LeadStatus_hls_status ",
        "LeadStatus.hls_desc AS LeadStatus_hls_desc",
        "LeadStatus.hls_seq AS LeadStatus_hls_seq",
        "LeadStatus.hls_retired AS LeadStatus_hls_retired",
    };
}
