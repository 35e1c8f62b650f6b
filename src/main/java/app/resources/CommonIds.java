/*
 * Holds named int identifiers as compile-time constants; values rise by one in declaration order,
 * except that 2131034121 is skipped between isPhone and mtrl_btn_textappearance_all_caps, so a new
 * entry must not reuse any listed value.
 */
package app.resources;

public final class CommonIds {

    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;

    public static final int abc_config_actionMenuItemAllCaps = 2131034114;

    public static final int default_circle_indicator_centered = 2131034115;

    public static final int default_circle_indicator_snap = 2131034116;

    public static final int default_line_indicator_centered = 2131034117;

    public static final int default_title_indicator_selected_bold = 2131034118;

    public static final int default_underline_indicator_fades = 2131034119;
    public static final int isPhone = 2131034120;

    public static final int mtrl_btn_textappearance_all_caps = 2131034122;
}
