/*
 * Column lists for Location, with a plain list and a list that reads descriptions through two
 * references to the table.
 */
package app.cache.response;

public final class LocationContract {

    public static final LocationContract NONE = new LocationContract();
    /**
     * Reads description from Location and from a second reference named Location_alias, so one row
     * can carry two location descriptions; ProspectsContract adds this list to its joined
     * projection.
     */
    public static final String[] ALIAS_PROJECTION = new String[]{
        "Location.description AS Location_description",
        "Location_alias.description AS Location_alias_description"
    };
    public static final String[] PROJECTION = new String[]{
        "Location.kco AS Location_kco",
        "Location.code AS Location_code",
        "Location.description AS Location_description"
    };

}
