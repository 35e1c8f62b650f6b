/*
 * Columns selected from Statuses, each aliased Statuses_column: code and description.
 */
package app.cache.response;

public final class StatusesProjection {

    public static final String[] PROJECTION = new String[]{
        "Statuses.code AS Statuses_code",
        "Statuses.description AS Statuses_description",
    };
}
