/*
 * Gives each name a fixed, positive int value, listed so that every value is larger than the one
 * above it. That keeps all values distinct and lets any of them serve as a switch case label.
 * Values climb with gaps between some neighbours, while names sharing a prefix mostly occupy
 * unbroken runs of consecutive values.
 */
package app.resources;

/**
 * Each field is a static final int initialised from a literal, which makes it a compile-time
 * constant: the compiler copies the number into every class that reads it, so a changed value here
 * reaches those classes only once they are recompiled as well. Because each field is final,
 * nothing can assign it anywhere else.
 */
public final class StringResources
  {
    //  String Resources

    public static final int abc_action_bar_home_description = 2131820544;
    /**
     * The abc_ names, beginning with the field just above, take every value from 2131820544 to
     * 2131820570 without a break: twenty-seven names for twenty-seven values. Within this run the
     * difference from 2131820544 gives a name's position; for example 2131820545 here is position
     * 1.
     */
    public static final int abc_action_bar_up_description = 2131820545;
    public static final int abc_action_menu_overflow_description = 2131820546;
    public static final int abc_action_mode_done = 2131820547;
    public static final int abc_activity_chooser_view_see_all = 2131820548;
    public static final int abc_activitychooserview_choose_application = 2131820549;
    public static final int abc_capital_off = 2131820550;
    public static final int abc_capital_on = 2131820551;
    public static final int abc_menu_alt_shortcut_label = 2131820552;
    public static final int abc_menu_ctrl_shortcut_label = 2131820553;
    public static final int abc_menu_delete_shortcut_label = 2131820554;
    public static final int abc_menu_enter_shortcut_label = 2131820555;
    public static final int abc_menu_function_shortcut_label = 2131820556;
    public static final int abc_menu_meta_shortcut_label = 2131820557;
    public static final int abc_menu_shift_shortcut_label = 2131820558;
    public static final int abc_menu_space_shortcut_label = 2131820559;
    public static final int abc_menu_sym_shortcut_label = 2131820560;
    public static final int abc_prepend_shortcut_label = 2131820561;
    public static final int abc_search_hint = 2131820562;
    public static final int abc_searchview_description_clear = 2131820563;
    public static final int abc_searchview_description_query = 2131820564;
    public static final int abc_searchview_description_search = 2131820565;
    public static final int abc_searchview_description_submit = 2131820566;
    public static final int abc_searchview_description_voice = 2131820567;
    public static final int abc_shareactionprovider_share_with = 2131820568;
    public static final int abc_shareactionprovider_share_with_application = 2131820569;
    public static final int abc_toolbar_collapse_description = 2131820570;
    /**
     * After 2131820570 the next value is 2131820572, skipping one, and action_retry skips again to
     * 2131820574. Because of such gaps, adding one to a field outside a known unbroken run does
     * not reliably give the next field, so read the named field instead.
     */
    public static final int action_exit = 2131820572;
    public static final int action_retry = 2131820574;
    public static final int action_retry_insert = 2131820575;
    /**
     * annotate jumps from 2131820575 to 2131820589, a gap of fourteen values that no field in this
     * class holds; a lookup keyed on any of them finds no name here.
     */
    public static final int annotate = 2131820589;
    public static final int app_loading = 2131820590;
    public static final int appbar_scrolling_view_behavior = 2131820592;
    public static final int ascending = 2131820596;
    public static final int authenticating_message = 2131820597;
    public static final int bottom_sheet_behavior = 2131820599;
    public static final int bottomsheet_action_expand_halfway = 2131820600;
    /**
     * The broker_helper_ names and broker_processing form one unbroken run from 2131820601 to
     * 2131820606, six names for six values, directly after bottomsheet_action_expand_halfway at
     * 2131820600.
     */
    public static final int broker_helper_manifest = 2131820601;
    public static final int broker_helper_package = 2131820602;
    public static final int broker_helper_redirect = 2131820603;
    public static final int broker_helper_signature = 2131820604;
    public static final int broker_helper_title = 2131820605;
    public static final int broker_processing = 2131820606;
    public static final int category = 2131820610;
    /**
     * Three character_counter_ names sit at 2131820611, 2131820612 and 2131820613, consecutive and
     * in the same order as their names.
     */
    public static final int character_counter_content_description = 2131820611;
    public static final int character_counter_overflowed_content_description = 2131820612;
    public static final int character_counter_pattern = 2131820613;
    public static final int chip_text = 2131820615;
    /**
     * The six names from clear through close take 2131820617 to 2131820622 with no gap, and
     * chip_text sits two below at 2131820615.
     */
    public static final int clear = 2131820617;
    public static final int clear_all_message = 2131820618;
    public static final int clear_buffer = 2131820619;
    public static final int clear_communication_buffer_message = 2131820620;
    public static final int clear_text_end_icon_content_description = 2131820621;
    public static final int close = 2131820622;
    public static final int common_google_play_services_unknown_issue = 2131820626;
    public static final int company_selection = 2131820627;
    /**
     * config_updates at 2131820631 and confirm_device_credential_password at 2131820632 are
     * adjacent, then copy_toast_msg jumps nine to 2131820641.
     */
    public static final int config_updates = 2131820631;
    public static final int confirm_device_credential_password = 2131820632;
    public static final int copy_toast_msg = 2131820641;
    public static final int default_error_msg = 2131820645;
    public static final int descending = 2131820648;
    /**
     * The seven dialog_ names, back through scan, take 2131820656 to 2131820662 with no gap; the
     * next value, 2131820663, already belongs to domain_message.
     */
    public static final int dialog_back = 2131820656;
    public static final int dialog_cancel = 2131820657;
    public static final int dialog_clear = 2131820658;
    public static final int dialog_ok = 2131820659;
    public static final int dialog_other = 2131820660;
    public static final int dialog_retry = 2131820661;
    public static final int dialog_scan = 2131820662;
    public static final int domain_message = 2131820663;
    /**
     * drawer_close and drawer_open are adjacent, 2131820666 and 2131820667, two unused values
     * above domain_message.
     */
    public static final int drawer_close = 2131820666;
    public static final int drawer_open = 2131820667;
    /**
     * The e_ names form an unbroken block of eighteen names on 2131820670 through 2131820687.
     * Since no other field falls between those bounds, a value v from this class is one of the e_
     * fields exactly when 2131820670 <= v <= 2131820687; for example 2131820684 is e_server.
     */
    public static final int e_action_not_found = 2131820670;
    public static final int e_action_not_handled = 2131820671;
    public static final int e_authentication = 2131820672;
    public static final int e_authentication_alt = 2131820673;
    public static final int e_cache_insertion = 2131820674;
    public static final int e_communication = 2131820675;
    public static final int e_fail_to_delete = 2131820676;
    public static final int e_fetch_authentication_config_failed = 2131820677;
    public static final int e_fetch_azure_token_failed = 2131820678;
    public static final int e_invalid_session = 2131820679;
    public static final int e_no_domain_master = 2131820680;
    public static final int e_no_user_pass = 2131820681;
    public static final int e_not_in_cache = 2131820682;
    public static final int e_parsing = 2131820683;
    public static final int e_server = 2131820684;
    public static final int e_server_custom = 2131820685;
    public static final int e_unknown = 2131820686;
    public static final int e_user_suspended = 2131820687;
    public static final int edit = 2131820688;
    public static final int enable_fingerprint_message = 2131820694;
    /**
     * error_icon_content_description follows enable_fingerprint_message after a jump from
     * 2131820694 to 2131820737, forty-three values apart, the widest gap in this class.
     */
    public static final int error_icon_content_description = 2131820737;
    /**
     * From here at 2131820741 through fingerprint_not_recognized at 2131820754 the values are
     * unbroken: fourteen names, including both fab_transformation_ fields and all three
     * fallback_menu_item_ fields.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820741;
    public static final int fab_transformation_scrim_behavior = 2131820742;
    public static final int fab_transformation_sheet_behavior = 2131820743;
    public static final int fallback_menu_item_copy_link = 2131820744;
    public static final int fallback_menu_item_open_in_browser = 2131820745;
    public static final int fallback_menu_item_share_link = 2131820746;
    public static final int filters = 2131820747;
    /**
     * The seven fingerprint_ names run from 2131820748 to 2131820754, with
     * fingerprint_not_recognized taking the last of them after the five fingerprint_error_ names.
     */
    public static final int fingerprint_dialog_touch_sensor = 2131820748;
    public static final int fingerprint_error_hw_not_available = 2131820749;
    public static final int fingerprint_error_hw_not_present = 2131820750;
    public static final int fingerprint_error_lockout = 2131820751;
    public static final int fingerprint_error_no_fingerprints = 2131820752;
    public static final int fingerprint_error_user_canceled = 2131820753;
    public static final int fingerprint_not_recognized = 2131820754;
    /**
     * The three generic_error_ names are consecutive, 2131820763 to 2131820765, nine above
     * fingerprint_not_recognized.
     */
    public static final int generic_error_no_device_credential = 2131820763;
    public static final int generic_error_no_keyguard = 2131820764;
    public static final int generic_error_user_canceled = 2131820765;
    public static final int group_by = 2131820770;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820771;
    /**
     * The five http_auth_dialog_ names cover 2131820779 to 2131820783 in order, followed at once
     * by icon_content_description at 2131820784 and information at 2131820785.
     */
    public static final int http_auth_dialog_cancel = 2131820779;
    public static final int http_auth_dialog_login = 2131820780;
    public static final int http_auth_dialog_password = 2131820781;
    public static final int http_auth_dialog_title = 2131820782;
    public static final int http_auth_dialog_username = 2131820783;
    public static final int icon_content_description = 2131820784;
    public static final int information = 2131820785;
    public static final int item_view_role_description = 2131820790;
    public static final int loading_message = 2131820799;
    public static final int logout_message = 2131820803;
    public static final int masterhost_message = 2131820806;
    /**
     * Fifteen material_ names fill 2131820807 to 2131820821 with no gap, and the first mcm_ value,
     * 2131820822, comes immediately after.
     */
    public static final int material_clock_display_divider = 2131820807;
    public static final int material_clock_toggle_content_description = 2131820808;
    public static final int material_hour_selection = 2131820809;
    public static final int material_hour_suffix = 2131820810;
    public static final int material_minute_selection = 2131820811;
    public static final int material_minute_suffix = 2131820812;
    public static final int material_slider_range_end = 2131820813;
    public static final int material_slider_range_start = 2131820814;
    public static final int material_timepicker_am = 2131820815;
    public static final int material_timepicker_clock_mode_description = 2131820816;
    public static final int material_timepicker_hour = 2131820817;
    public static final int material_timepicker_minute = 2131820818;
    public static final int material_timepicker_pm = 2131820819;
    public static final int material_timepicker_select_time = 2131820820;
    public static final int material_timepicker_text_input_mode_description = 2131820821;
    /**
     * The mcm_ names span 2131820822 to 2131820887, sixty-six values, but only fifty names sit
     * there, so sixteen values inside the span belong to no field and a bounds check on this span
     * alone would accept them. The first hole appears at once: the next field jumps to 2131820825.
     */
    public static final int mcm_biometrics_label = 2131820822;
    public static final int mcm_change = 2131820825;
    public static final int mcm_change_company = 2131820826;
    public static final int mcm_change_password = 2131820827;
    public static final int mcm_configuration = 2131820828;
    public static final int mcm_current_password = 2131820829;
    public static final int mcm_default_notification_channel_description = 2131820830;
    public static final int mcm_default_notification_channel_id = 2131820831;
    public static final int mcm_default_notification_channel_name = 2131820832;
    public static final int mcm_done_label = 2131820833;
    public static final int mcm_fingerprint_promt_message = 2131820836;
    public static final int mcm_general = 2131820838;
    /**
     * From mcm_info_title at 2131820840 up to mcm_new_password_repeated at 2131820859 the mcm_
     * values are unbroken, twenty names for twenty values.
     */
    public static final int mcm_info_title = 2131820840;
    public static final int mcm_installation_id = 2131820841;
    public static final int mcm_kco = 2131820842;
    public static final int mcm_loading_data_title = 2131820843;
    public static final int mcm_loading_terminology = 2131820844;
    public static final int mcm_loading_user_config = 2131820845;
    public static final int mcm_login = 2131820846;
    public static final int mcm_login_configuration_issue_message = 2131820847;
    public static final int mcm_login_configuration_wait_title = 2131820848;
    public static final int mcm_login_time = 2131820849;
    public static final int mcm_login_via_azure_label = 2131820850;
    public static final int mcm_login_via_touch_id_label = 2131820851;
    public static final int mcm_login_wait_title = 2131820852;
    public static final int mcm_logout = 2131820853;
    public static final int mcm_m1x_central_dev_base_url = 2131820854;
    public static final int mcm_m1x_central_live_base_url = 2131820855;
    public static final int mcm_m1x_central_test_base_url = 2131820856;
    public static final int mcm_msal_path = 2131820857;
    public static final int mcm_new_password = 2131820858;
    public static final int mcm_new_password_repeated = 2131820859;
    /**
     * mcm_password is at 2131820862, three above mcm_new_password_repeated at 2131820859, and
     * mcm_password_repeated follows at 2131820863.
     */
    public static final int mcm_password = 2131820862;
    public static final int mcm_password_repeated = 2131820863;
    public static final int mcm_pending_submissions = 2131820864;
    /**
     * The five mcm_preferences_ names are consecutive, 2131820870 to 2131820874, after a gap of
     * five values above mcm_pending_submissions at 2131820864.
     */
    public static final int mcm_preferences_default_domain = 2131820870;
    public static final int mcm_preferences_default_update_frequency = 2131820871;
    public static final int mcm_preferences_default_update_frequency_with_notifications = 2131820872;
    public static final int mcm_preferences_min_update_frequency = 2131820873;
    public static final int mcm_preferences_min_update_frequency_with_notifications = 2131820874;
    public static final int mcm_search = 2131820876;
    public static final int mcm_settings = 2131820877;
    public static final int mcm_sign_in = 2131820878;
    /**
     * From mcm_submit at 2131820881 to mcm_version at 2131820887 the values are unbroken, closing
     * the mcm_ span eight below the first mtrl_ value.
     */
    public static final int mcm_submit = 2131820881;
    public static final int mcm_touch_id = 2131820882;
    public static final int mcm_update_frequency = 2131820883;
    public static final int mcm_update_frequency_value = 2131820884;
    public static final int mcm_user = 2131820885;
    public static final int mcm_username = 2131820886;
    public static final int mcm_version = 2131820887;
    /**
     * The thirty-five mtrl_ names fill 2131820895 to 2131820929 in one unbroken run, second in
     * length only to the zxing_ run; mtrl_picker_ alone accounts for thirty-one of them, from
     * 2131820899 onward.
     */
    public static final int mtrl_badge_numberless_content_description = 2131820895;
    public static final int mtrl_chip_close_icon_content_description = 2131820896;
    public static final int mtrl_exceed_max_badge_number_content_description = 2131820897;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131820898;
    public static final int mtrl_picker_a11y_next_month = 2131820899;
    public static final int mtrl_picker_a11y_prev_month = 2131820900;
    public static final int mtrl_picker_announce_current_selection = 2131820901;
    public static final int mtrl_picker_cancel = 2131820902;
    public static final int mtrl_picker_confirm = 2131820903;
    public static final int mtrl_picker_date_header_selected = 2131820904;
    public static final int mtrl_picker_date_header_title = 2131820905;
    public static final int mtrl_picker_date_header_unselected = 2131820906;
    public static final int mtrl_picker_day_of_week_column_header = 2131820907;
    public static final int mtrl_picker_invalid_format = 2131820908;
    public static final int mtrl_picker_invalid_format_example = 2131820909;
    public static final int mtrl_picker_invalid_format_use = 2131820910;
    public static final int mtrl_picker_invalid_range = 2131820911;
    public static final int mtrl_picker_navigate_to_year_description = 2131820912;
    public static final int mtrl_picker_out_of_range = 2131820913;
    public static final int mtrl_picker_range_header_only_end_selected = 2131820914;
    public static final int mtrl_picker_range_header_only_start_selected = 2131820915;
    public static final int mtrl_picker_range_header_selected = 2131820916;
    public static final int mtrl_picker_range_header_title = 2131820917;
    public static final int mtrl_picker_range_header_unselected = 2131820918;
    public static final int mtrl_picker_save = 2131820919;
    public static final int mtrl_picker_text_input_date_hint = 2131820920;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820921;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820922;
    public static final int mtrl_picker_text_input_day_abbr = 2131820923;
    public static final int mtrl_picker_text_input_month_abbr = 2131820924;
    public static final int mtrl_picker_text_input_year_abbr = 2131820925;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820926;
    public static final int mtrl_picker_toggle_to_day_selection = 2131820927;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820928;
    public static final int mtrl_picker_toggle_to_year_selection = 2131820929;
    public static final int new_password_must = 2131820934;
    public static final int no = 2131820937;
    /**
     * The nine no_ names occupy 2131820939 to 2131820947 without a break; none follows directly at
     * 2131820948, and no sits two below at 2131820937.
     */
    public static final int no_application_for_file = 2131820939;
    public static final int no_application_to_send = 2131820940;
    public static final int no_browser_application = 2131820941;
    public static final int no_camera_gallery_application = 2131820942;
    public static final int no_email_application = 2131820943;
    public static final int no_internet = 2131820944;
    public static final int no_items_to_display = 2131820945;
    public static final int no_maps_application = 2131820946;
    public static final int no_phone_application = 2131820947;
    public static final int none = 2131820948;
    /**
     * notification_updates stands alone at 2131820954, six above none and six below
     * password_expired_message.
     */
    public static final int notification_updates = 2131820954;
    public static final int password_expired_message = 2131820960;
    public static final int password_toggle_content_description = 2131820961;
    /**
     * The thirteen password_validation_ names run from 2131820962 to 2131820974, preceded by the
     * two fields at 2131820960 and 2131820961 and followed at once by the four path_password_
     * names ending at 2131820978.
     */
    public static final int password_validation_at_least_digit = 2131820962;
    public static final int password_validation_at_least_lower_case = 2131820963;
    public static final int password_validation_at_least_n_length = 2131820964;
    public static final int password_validation_at_least_special = 2131820965;
    public static final int password_validation_at_least_upper_case = 2131820966;
    public static final int password_validation_line_prefix = 2131820967;
    public static final int password_validation_min_six_lenght = 2131820968;
    public static final int password_validation_no_spaces = 2131820969;
    public static final int password_validation_not_empty = 2131820970;
    public static final int password_validation_not_equal_to_current = 2131820971;
    public static final int password_validation_not_from_history = 2131820972;
    public static final int password_validation_prefix = 2131820973;
    public static final int password_validation_repeated_do_not_match = 2131820974;
    public static final int path_password_eye = 2131820975;
    public static final int path_password_eye_mask_strike_through = 2131820976;
    public static final int path_password_eye_mask_visible = 2131820977;
    public static final int path_password_strike_through = 2131820978;
    /**
     * The ten pref_ names take 2131820985 to 2131820994 consecutively, after a gap of six values
     * above path_password_strike_through at 2131820978.
     */
    public static final int pref_domain = 2131820985;
    public static final int pref_header_about = 2131820986;
    public static final int pref_header_application = 2131820987;
    public static final int pref_header_connection = 2131820988;
    public static final int pref_header_debug = 2131820989;
    public static final int pref_master_host = 2131820990;
    public static final int pref_reset_all_data = 2131820991;
    public static final int pref_reset_all_data_summary = 2131820992;
    public static final int pref_update_frequency = 2131820993;
    public static final int pref_version = 2131820994;
    public static final int press_again_to_exist = 2131820997;
    /**
     * redo jumps thirty-one values above press_again_to_exist, from 2131820997 to 2131821028, the
     * second widest gap in the class.
     */
    public static final int redo = 2131821028;
    public static final int refresh = 2131821029;
    public static final int reset = 2131821036;
    /**
     * reset and retrying_message are adjacent at 2131821036 and 2131821037, seven above refresh;
     * save, search and search_menu_title then follow at 2131821039 to 2131821041.
     */
    public static final int retrying_message = 2131821037;
    public static final int save = 2131821039;
    public static final int search = 2131821040;
    public static final int search_menu_title = 2131821041;
    public static final int secret_key_name = 2131821044;
    /**
     * The four session_ names sit on 2131821056 to 2131821059, twelve above secret_key_name at
     * 2131821044.
     */
    public static final int session_expired = 2131821056;
    public static final int session_not_valid = 2131821057;
    public static final int session_not_valid_re_enter = 2131821058;
    public static final int session_not_valid_sign_in = 2131821059;
    /**
     * set_date, set_time and settings are consecutive, 2131821061 to 2131821063, two above the
     * last session_ value.
     */
    public static final int set_date = 2131821061;
    public static final int set_time = 2131821062;
    public static final int settings = 2131821063;
    public static final int sort_by = 2131821066;
    /**
     * status_bar_notification_info_overflow at 2131821074 is followed by type at 2131821087, a
     * jump of thirteen.
     */
    public static final int status_bar_notification_info_overflow = 2131821074;
    public static final int type = 2131821087;
    public static final int undo = 2131821088;
    public static final int update_frequency_message = 2131821090;
    public static final int updates = 2131821091;
    public static final int wait_connection_message = 2131821093;
    /**
     * From yes at 2131821096 through yes_i_do and every zxing_ name, values run unbroken to the
     * end of the class.
     */
    public static final int yes = 2131821096;
    public static final int yes_i_do = 2131821097;
    /**
     * The forty-three zxing_ names fill 2131821098 to 2131821140, the longest unbroken run here;
     * zxing_result_text at 2131821140 holds the largest value in the class, still below the
     * smallest value in MiscResources, 2132017152.
     */
    public static final int zxing_activity_label = 2131821098;
    public static final int zxing_button_ok = 2131821099;
    public static final int zxing_msg_camera_framework_bug = 2131821100;
    public static final int zxing_msg_default_format = 2131821101;
    public static final int zxing_msg_default_meta = 2131821102;
    public static final int zxing_msg_default_status = 2131821103;
    public static final int zxing_msg_default_time = 2131821104;
    public static final int zxing_msg_default_type = 2131821105;
    public static final int zxing_preferences_actions_title = 2131821106;
    public static final int zxing_preferences_auto_focus_title = 2131821107;
    public static final int zxing_preferences_auto_open_web_title = 2131821108;
    public static final int zxing_preferences_bulk_mode_summary = 2131821109;
    public static final int zxing_preferences_bulk_mode_title = 2131821110;
    public static final int zxing_preferences_copy_to_clipboard_title = 2131821111;
    public static final int zxing_preferences_decode_1D_industrial_title = 2131821112;
    public static final int zxing_preferences_decode_1D_product_title = 2131821113;
    public static final int zxing_preferences_decode_Aztec_title = 2131821114;
    public static final int zxing_preferences_decode_Data_Matrix_title = 2131821115;
    public static final int zxing_preferences_decode_PDF417_title = 2131821116;
    public static final int zxing_preferences_decode_QR_title = 2131821117;
    public static final int zxing_preferences_device_bug_workarounds_title = 2131821118;
    public static final int zxing_preferences_disable_barcode_scene_mode_title = 2131821119;
    public static final int zxing_preferences_disable_continuous_focus_summary = 2131821120;
    public static final int zxing_preferences_disable_continuous_focus_title = 2131821121;
    public static final int zxing_preferences_disable_exposure_title = 2131821122;
    public static final int zxing_preferences_disable_metering_title = 2131821123;
    public static final int zxing_preferences_front_light_auto = 2131821124;
    public static final int zxing_preferences_front_light_off = 2131821125;
    public static final int zxing_preferences_front_light_on = 2131821126;
    public static final int zxing_preferences_front_light_summary = 2131821127;
    public static final int zxing_preferences_front_light_title = 2131821128;
    public static final int zxing_preferences_general_title = 2131821129;
    public static final int zxing_preferences_invert_scan_summary = 2131821130;
    public static final int zxing_preferences_invert_scan_title = 2131821131;
    public static final int zxing_preferences_orientation_title = 2131821132;
    public static final int zxing_preferences_play_beep_title = 2131821133;
    public static final int zxing_preferences_remember_duplicates_summary = 2131821134;
    public static final int zxing_preferences_remember_duplicates_title = 2131821135;
    public static final int zxing_preferences_scanning_title = 2131821136;
    public static final int zxing_preferences_supplemental_summary = 2131821137;
    public static final int zxing_preferences_supplemental_title = 2131821138;
    public static final int zxing_preferences_vibrate_title = 2131821139;
    public static final int zxing_result_text = 2131821140;

  }
