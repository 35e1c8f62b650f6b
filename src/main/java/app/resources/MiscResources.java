/*
 * Declares fifteen distinct int constants set from literals, all above every value in
 * StringResources, so an int from one class never matches one from the other.
 */
package app.resources;

public final class MiscResources
  {
    public static final int image_share_filepaths = 2132017152;
    public static final int mcm_app_restrictions = 2132017153;
    public static final int mcm_pref_about = 2132017154;
    public static final int mcm_pref_application = 2132017155;
    public static final int mcm_pref_connection = 2132017156;
    public static final int mcm_pref_debug = 2132017157;
    public static final int mcm_pref_empty = 2132017158;
    public static final int mcm_pref_headers = 2132017159;
    public static final int mcm_provider_paths = 2132017160;
    public static final int preferences = 2132017161;
    public static final int standalone_badge = 2132017162;
    public static final int standalone_badge_gravity_bottom_end = 2132017163;
    public static final int standalone_badge_gravity_bottom_start = 2132017164;
    public static final int standalone_badge_gravity_top_start = 2132017165;
    /**
     * Values run without gaps up to this one, so subtracting 2132017152 gives a field's list
     * position, 0 to 14.
     */
    public static final int standalone_badge_offset = 2132017166;

  }
