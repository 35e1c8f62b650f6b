/*
 * Integer identifiers for layout resources, held as compile-time constants that other code can use
 * wherever a constant int expression is required.
 */
package app.resources.ids;

/** Resource identifiers for the application */
public final class ModuleLayoutIds {

	/**
	 * Values rise by one from here through mcm_search, in declaration order.
	 */
	public static final int mcm_base = 2131558403;

	public static final int mcm_dialog = 2131558404;

	public static final int mcm_image_editor_options = 2131558405;

	public static final int mcm_image_viewer_options = 2131558406;

	public static final int mcm_info = 2131558407;

	public static final int mcm_login = 2131558408;

	public static final int mcm_search = 2131558409;

}
