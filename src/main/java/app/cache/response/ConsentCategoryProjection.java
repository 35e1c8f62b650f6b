/*
 * Columns selected from ConsentCategory, each aliased ConsentCategory_column; the mapping column
 * is what PersonsContract matches against 'DNE'.
 */
package app.cache.response;

public final class ConsentCategoryProjection {

    public static final String[] PROJECTION = new String[]{
        "ConsentCategory.code AS ConsentCategory_code ",
        "ConsentCategory.mapping AS ConsentCategory_mapping ",
        "ConsentCategory.desc AS ConsentCategory_desc",
    };
}
