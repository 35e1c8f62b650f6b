/*
 * Columns selected from ConsentSource, each aliased ConsentSource_column.
 */
package app.cache.response;

public final class ConsentSourceProjection {

    public static final String[] PROJECTION = new String[]{
        "ConsentSource.code AS ConsentSource_code ",
        "ConsentSource.desc AS ConsentSource_desc",
    };
}
