/*
 * Columns selected from DefaultValue, each aliased DefaultValue_column, covering the table, field
 * and value of each stored default.
 */
package app.cache.response;

public final class DefaultValueProjection {

    public static final String[] PROJECTION = new String[]{
        "DefaultValue.kco AS DefaultValue_kco",
        "DefaultValue.user_id AS DefaultValue_user_id",
        "DefaultValue.tableName AS DefaultValue_tableName",
        "DefaultValue.field AS DefaultValue_field",
        "DefaultValue.value AS DefaultValue_value",
    };
}
