/*
 * Columns selected from Priorities, each aliased Priorities_column: code and description.
 */
package app.cache.response;

public final class PrioritiesProjection {

    public static final String[] PROJECTION = new String[]{
        "Priorities.code AS Priorities_code",
        "Priorities.description AS Priorities_description"
    };
}
