/*
 * Columns selected from ActionType, each aliased ActionType_column so they stay distinct in a
 * joined cursor.
 */
package app.cache.response;

public final class ActionTypeProjection {

    public static final String[] PROJECTION = new String[]{
        "ActionType.kco AS ActionType_kco",
        "ActionType.code AS ActionType_code",
        "ActionType.desc AS ActionType_desc",
    };
}
