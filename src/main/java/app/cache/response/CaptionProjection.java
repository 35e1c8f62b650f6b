/*
 * Columns selected from the Caption table, each aliased Caption_column so they stay distinct in
 * joins; _id becomes Caption__id with two underscores.
 */
package app.cache.response;

public final class CaptionProjection {

    public static final String[] PROJECTION = new String[]{
        "Caption._id AS Caption__id ",
        "Caption.kco AS Caption_kco ",
        "Caption.scp_code AS Caption_scp_code ",
        "Caption.caption_index AS Caption_caption_index",
        "Caption.label AS Caption_label",
        "Caption.type AS Caption_type",
        "Caption.retired AS Caption_retired",
        "Caption.caption_values AS Caption_caption_values",
        "Caption.description AS Caption_description",
    };
}
