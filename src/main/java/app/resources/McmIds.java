/*
 * Groups the mcm_ int identifier constants; the values are not contiguous, so none can be derived
 * from mcm_base by adding an offset.
 */
package app.resources;

public final class McmIds {

    public final static int mcm_base = 2131558403;

    public static final int mcm_dialog = 2131558404;
    public static final int mcm_info = 2131558407;
    public static final int mcm_login = 2131558408;
    public static final int mcm_search = 2131558409;
}
