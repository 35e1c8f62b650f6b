/*
 * Seven bare column names with no table prefix or alias.
 */
package app.cache.response;

public final class HsLookupColumns {

    public static final String[] PROJECTION = new String[]{
        "HSLEVINT",
        "HSACTYPE",
        "HSPURSTAT",
        "HSCAT",
        "HSPARK",
        "HSREAS",
        "HSENQCAT"
    };
}
