/*
 * Holds six int identifier constants that are compile-time values, so Java inlines them at each
 * use and callers must be recompiled if one changes.
 */
package app.resources;

public final class TimeIds {

    public static final int mtrl_badge_content_description = 2131689472;

    public static final int password_expiration_warning = 2131689473;

    public static final int time_duration_days = 2131689474;

    public static final int time_duration_hours = 2131689475;

    public static final int time_duration_minutes = 2131689476;
    public static final int time_duration_seconds = 2131689477;
}
