package app.resources.ids;

/** String resource identifiers for the application */
public final class StringResourceIds {

	/** R.string.abc_action_bar_home_description */
	public static final int abc_action_bar_home_description = 2131820544;

	/** R.string.abc_action_bar_up_description */
	public static final int abc_action_bar_up_description = 2131820545;

	/** R.string.abc_action_menu_overflow_description */
	public static final int abc_action_menu_overflow_description = 2131820546;

	/** R.string.abc_action_mode_done */
	public static final int abc_action_mode_done = 2131820547;

	/** R.string.abc_activity_chooser_view_see_all */
	public static final int abc_activity_chooser_view_see_all = 2131820548;

	/** R.string.abc_activitychooserview_choose_application */
	public static final int abc_activitychooserview_choose_application = 2131820549;

	/** R.string.abc_capital_off */
	public static final int abc_capital_off = 2131820550;

	/** R.string.abc_capital_on */
	public static final int abc_capital_on = 2131820551;

	/** R.string.abc_menu_alt_shortcut_label */
	public static final int abc_menu_alt_shortcut_label = 2131820552;

	/** R.string.abc_menu_ctrl_shortcut_label */
	public static final int abc_menu_ctrl_shortcut_label = 2131820553;

	/** R.string.abc_menu_delete_shortcut_label */
	public static final int abc_menu_delete_shortcut_label = 2131820554;

	/** R.string.abc_menu_enter_shortcut_label */
	public static final int abc_menu_enter_shortcut_label = 2131820555;

	/** R.string.abc_menu_function_shortcut_label */
	public static final int abc_menu_function_shortcut_label = 2131820556;

	/** R.string.abc_menu_meta_shortcut_label */
	public static final int abc_menu_meta_shortcut_label = 2131820557;

	/** R.string.abc_menu_shift_shortcut_label */
	public static final int abc_menu_shift_shortcut_label = 2131820558;

	/** R.string.abc_menu_space_shortcut_label */
	public static final int abc_menu_space_shortcut_label = 2131820559;

	/** R.string.abc_menu_sym_shortcut_label */
	public static final int abc_menu_sym_shortcut_label = 2131820560;

	/** R.string.abc_prepend_shortcut_label */
	public static final int abc_prepend_shortcut_label = 2131820561;

	/** R.string.abc_search_hint */
	public static final int abc_search_hint = 2131820562;

	/** R.string.abc_searchview_description_clear */
	public static final int abc_searchview_description_clear = 2131820563;

	/** R.string.abc_searchview_description_query */
	public static final int abc_searchview_description_query = 2131820564;

	/** R.string.abc_searchview_description_search */
	public static final int abc_searchview_description_search = 2131820565;

	/** R.string.abc_searchview_description_submit */
	public static final int abc_searchview_description_submit = 2131820566;

	/** R.string.abc_searchview_description_voice */
	public static final int abc_searchview_description_voice = 2131820567;

	/** R.string.abc_shareactionprovider_share_with */
	public static final int abc_shareactionprovider_share_with = 2131820568;

	/** R.string.abc_shareactionprovider_share_with_application */
	public static final int abc_shareactionprovider_share_with_application = 2131820569;

	/** R.string.abc_toolbar_collapse_description */
	public static final int abc_toolbar_collapse_description = 2131820570;

	/** R.string.action_exit */
	public static final int action_exit = 2131820572;

	/** R.string.action_retry */
	public static final int action_retry = 2131820574;

	/** R.string.action_retry_insert */
	public static final int action_retry_insert = 2131820575;

	/** R.string.annotate */
	public static final int annotate = 2131820589;

	/** R.string.app_loading */
	public static final int app_loading = 2131820590;

	/** R.string.appbar_scrolling_view_behavior */
	public static final int appbar_scrolling_view_behavior = 2131820592;

	/** R.string.ascending */
	public static final int ascending = 2131820596;

	/** R.string.authenticating_message */
	public static final int authenticating_message = 2131820597;

	/** R.string.bottom_sheet_behavior */
	public static final int bottom_sheet_behavior = 2131820599;

	/** R.string.bottomsheet_action_expand_halfway */
	public static final int bottomsheet_action_expand_halfway = 2131820600;

	/** R.string.broker_helper_manifest */
	public static final int broker_helper_manifest = 2131820601;

	/** R.string.broker_helper_package */
	public static final int broker_helper_package = 2131820602;

	/** R.string.broker_helper_redirect */
	public static final int broker_helper_redirect = 2131820603;

	/** R.string.broker_helper_signature */
	public static final int broker_helper_signature = 2131820604;

	/** R.string.broker_helper_title */
	public static final int broker_helper_title = 2131820605;

	/** R.string.broker_processing */
	public static final int broker_processing = 2131820606;

	/** R.string.category */
	public static final int category = 2131820610;

	/** R.string.character_counter_content_description */
	public static final int character_counter_content_description = 2131820611;

	/** R.string.character_counter_overflowed_content_description */
	public static final int character_counter_overflowed_content_description = 2131820612;

	/** R.string.character_counter_pattern */
	public static final int character_counter_pattern = 2131820613;

	/** R.string.chip_text */
	public static final int chip_text = 2131820615;

	/** R.string.clear */
	public static final int clear = 2131820617;

	/** R.string.clear_all_message */
	public static final int clear_all_message = 2131820618;

	/** R.string.clear_buffer */
	public static final int clear_buffer = 2131820619;

	/** R.string.clear_communication_buffer_message */
	public static final int clear_communication_buffer_message = 2131820620;

	/** R.string.clear_text_end_icon_content_description */
	public static final int clear_text_end_icon_content_description = 2131820621;

	/** R.string.close */
	public static final int close = 2131820622;

	/** R.string.common_google_play_services_unknown_issue */
	public static final int common_google_play_services_unknown_issue = 2131820626;

	/** R.string.company_selection */
	public static final int company_selection = 2131820627;

	/** R.string.config_updates */
	public static final int config_updates = 2131820631;

	/** R.string.confirm_device_credential_password */
	public static final int confirm_device_credential_password = 2131820632;

	/** R.string.copy_toast_msg */
	public static final int copy_toast_msg = 2131820641;

	/** R.string.default_error_msg */
	public static final int default_error_msg = 2131820645;

	/** R.string.descending */
	public static final int descending = 2131820648;

	/** R.string.dialog_back */
	public static final int dialog_back = 2131820656;

	/** R.string.dialog_cancel */
	public static final int dialog_cancel = 2131820657;

	/** R.string.dialog_clear */
	public static final int dialog_clear = 2131820658;

	/** R.string.dialog_ok */
	public static final int dialog_ok = 2131820659;

	/** R.string.dialog_other */
	public static final int dialog_other = 2131820660;

	/** R.string.dialog_retry */
	public static final int dialog_retry = 2131820661;

	/** R.string.dialog_scan */
	public static final int dialog_scan = 2131820662;

	/** R.string.domain_message */
	public static final int domain_message = 2131820663;

	/** R.string.drawer_close */
	public static final int drawer_close = 2131820666;

	/** R.string.drawer_open */
	public static final int drawer_open = 2131820667;

	/** R.string.e_action_not_found */
	public static final int e_action_not_found = 2131820670;

	/** R.string.e_action_not_handled */
	public static final int e_action_not_handled = 2131820671;

	/** R.string.e_authentication */
	public static final int e_authentication = 2131820672;

	/** R.string.e_authentication_alt */
	public static final int e_authentication_alt = 2131820673;

	/** R.string.e_cache_insertion */
	public static final int e_cache_insertion = 2131820674;

	/** R.string.e_communication */
	public static final int e_communication = 2131820675;

	/** R.string.e_fail_to_delete */
	public static final int e_fail_to_delete = 2131820676;

	/** R.string.e_fetch_authentication_config_failed */
	public static final int e_fetch_authentication_config_failed = 2131820677;

	/** R.string.e_fetch_azure_token_failed */
	public static final int e_fetch_azure_token_failed = 2131820678;

	/** R.string.e_invalid_session */
	public static final int e_invalid_session = 2131820679;

	/** R.string.e_no_domain_master */
	public static final int e_no_domain_master = 2131820680;

	/** R.string.e_no_user_pass */
	public static final int e_no_user_pass = 2131820681;

	/** R.string.e_not_in_cache */
	public static final int e_not_in_cache = 2131820682;

	/** R.string.e_parsing */
	public static final int e_parsing = 2131820683;

	/** R.string.e_server */
	public static final int e_server = 2131820684;

	/** R.string.e_server_custom */
	public static final int e_server_custom = 2131820685;

	/** R.string.e_unknown */
	public static final int e_unknown = 2131820686;

	/** R.string.e_user_suspended */
	public static final int e_user_suspended = 2131820687;

	/** R.string.edit */
	public static final int edit = 2131820688;

	/** R.string.enable_fingerprint_message */
	public static final int enable_fingerprint_message = 2131820694;

	/** R.string.error_icon_content_description */
	public static final int error_icon_content_description = 2131820737;

	/** R.string.exposed_dropdown_menu_content_description */
	public static final int exposed_dropdown_menu_content_description = 2131820741;

	/** R.string.fab_transformation_scrim_behavior */
	public static final int fab_transformation_scrim_behavior = 2131820742;

	/** R.string.fab_transformation_sheet_behavior */
	public static final int fab_transformation_sheet_behavior = 2131820743;

	/** R.string.fallback_menu_item_copy_link */
	public static final int fallback_menu_item_copy_link = 2131820744;

	/** R.string.fallback_menu_item_open_in_browser */
	public static final int fallback_menu_item_open_in_browser = 2131820745;

	/** R.string.fallback_menu_item_share_link */
	public static final int fallback_menu_item_share_link = 2131820746;

	/** R.string.filters */
	public static final int filters = 2131820747;

	/** R.string.fingerprint_dialog_touch_sensor */
	public static final int fingerprint_dialog_touch_sensor = 2131820748;

	/** R.string.fingerprint_error_hw_not_available */
	public static final int fingerprint_error_hw_not_available = 2131820749;

	/** R.string.fingerprint_error_hw_not_present */
	public static final int fingerprint_error_hw_not_present = 2131820750;

	/** R.string.fingerprint_error_lockout */
	public static final int fingerprint_error_lockout = 2131820751;

	/** R.string.fingerprint_error_no_fingerprints */
	public static final int fingerprint_error_no_fingerprints = 2131820752;

	/** R.string.fingerprint_error_user_canceled */
	public static final int fingerprint_error_user_canceled = 2131820753;

	/** R.string.fingerprint_not_recognized */
	public static final int fingerprint_not_recognized = 2131820754;

	/** R.string.generic_error_no_device_credential */
	public static final int generic_error_no_device_credential = 2131820763;

	/** R.string.generic_error_no_keyguard */
	public static final int generic_error_no_keyguard = 2131820764;

	/** R.string.generic_error_user_canceled */
	public static final int generic_error_user_canceled = 2131820765;

	/** R.string.group_by */
	public static final int group_by = 2131820770;

	/** R.string.hide_bottom_view_on_scroll_behavior */
	public static final int hide_bottom_view_on_scroll_behavior = 2131820771;

	/** R.string.http_auth_dialog_cancel */
	public static final int http_auth_dialog_cancel = 2131820779;

	/** R.string.http_auth_dialog_login */
	public static final int http_auth_dialog_login = 2131820780;

	/** R.string.http_auth_dialog_password */
	public static final int http_auth_dialog_password = 2131820781;

	/** R.string.http_auth_dialog_title */
	public static final int http_auth_dialog_title = 2131820782;

	/** R.string.http_auth_dialog_username */
	public static final int http_auth_dialog_username = 2131820783;

	/** R.string.icon_content_description */
	public static final int icon_content_description = 2131820784;

	/** R.string.information */
	public static final int information = 2131820785;

	/** R.string.item_view_role_description */
	public static final int item_view_role_description = 2131820790;

	/** R.string.loading_message */
	public static final int loading_message = 2131820799;

	/** R.string.logout_message */
	public static final int logout_message = 2131820803;

	/** R.string.masterhost_message */
	public static final int masterhost_message = 2131820806;

	/** R.string.material_clock_display_divider */
	public static final int material_clock_display_divider = 2131820807;

	/** R.string.material_clock_toggle_content_description */
	public static final int material_clock_toggle_content_description = 2131820808;

	/** R.string.material_hour_selection */
	public static final int material_hour_selection = 2131820809;

	/** R.string.material_hour_suffix */
	public static final int material_hour_suffix = 2131820810;

	/** R.string.material_minute_selection */
	public static final int material_minute_selection = 2131820811;

	/** R.string.material_minute_suffix */
	public static final int material_minute_suffix = 2131820812;

	/** R.string.material_slider_range_end */
	public static final int material_slider_range_end = 2131820813;

	/** R.string.material_slider_range_start */
	public static final int material_slider_range_start = 2131820814;

	/** R.string.material_timepicker_am */
	public static final int material_timepicker_am = 2131820815;

	/** R.string.material_timepicker_clock_mode_description */
	public static final int material_timepicker_clock_mode_description = 2131820816;

	/** R.string.material_timepicker_hour */
	public static final int material_timepicker_hour = 2131820817;

	/** R.string.material_timepicker_minute */
	public static final int material_timepicker_minute = 2131820818;

	/** R.string.material_timepicker_pm */
	public static final int material_timepicker_pm = 2131820819;

	/** R.string.material_timepicker_select_time */
	public static final int material_timepicker_select_time = 2131820820;

	/** R.string.material_timepicker_text_input_mode_description */
	public static final int material_timepicker_text_input_mode_description = 2131820821;

	/** R.string.mcm_biometrics_label */
	public static final int mcm_biometrics_label = 2131820822;

	/** R.string.mcm_camera */
	public static final int mcm_camera = 2131820823;

	/** R.string.mcm_cancel_confirmation_message */
	public static final int mcm_cancel_confirmation_message = 2131820824;

	/** R.string.mcm_change */
	public static final int mcm_change = 2131820825;

	/** R.string.mcm_change_company */
	public static final int mcm_change_company = 2131820826;

	/** R.string.mcm_change_password */
	public static final int mcm_change_password = 2131820827;

	/** R.string.mcm_configuration */
	public static final int mcm_configuration = 2131820828;

	/** R.string.mcm_current_password */
	public static final int mcm_current_password = 2131820829;

	/** R.string.mcm_default_notification_channel_description */
	public static final int mcm_default_notification_channel_description = 2131820830;

	/** R.string.mcm_default_notification_channel_id */
	public static final int mcm_default_notification_channel_id = 2131820831;

	/** R.string.mcm_default_notification_channel_name */
	public static final int mcm_default_notification_channel_name = 2131820832;

	/** R.string.mcm_done_label */
	public static final int mcm_done_label = 2131820833;

	/** R.string.mcm_error_image_downloading_message */
	public static final int mcm_error_image_downloading_message = 2131820834;

	/** R.string.mcm_error_image_saving_message */
	public static final int mcm_error_image_saving_message = 2131820835;

	/** R.string.mcm_fingerprint_promt_message */
	public static final int mcm_fingerprint_promt_message = 2131820836;

	/** R.string.mcm_gallery */
	public static final int mcm_gallery = 2131820837;

	/** R.string.mcm_general */
	public static final int mcm_general = 2131820838;

	/** R.string.mcm_image_saved_message */
	public static final int mcm_image_saved_message = 2131820839;

	/** R.string.mcm_info_title */
	public static final int mcm_info_title = 2131820840;

	/** R.string.mcm_installation_id */
	public static final int mcm_installation_id = 2131820841;

	/** R.string.mcm_kco */
	public static final int mcm_kco = 2131820842;

	/** R.string.mcm_loading_data_title */
	public static final int mcm_loading_data_title = 2131820843;

	/** R.string.mcm_loading_terminology */
	public static final int mcm_loading_terminology = 2131820844;

	/** R.string.mcm_loading_user_config */
	public static final int mcm_loading_user_config = 2131820845;

	/** R.string.mcm_login */
	public static final int mcm_login = 2131820846;

	/** R.string.mcm_login_configuration_issue_message */
	public static final int mcm_login_configuration_issue_message = 2131820847;

	/** R.string.mcm_login_configuration_wait_title */
	public static final int mcm_login_configuration_wait_title = 2131820848;

	/** R.string.mcm_login_time */
	public static final int mcm_login_time = 2131820849;

	/** R.string.mcm_login_via_azure_label */
	public static final int mcm_login_via_azure_label = 2131820850;

	/** R.string.mcm_login_via_touch_id_label */
	public static final int mcm_login_via_touch_id_label = 2131820851;

	/** R.string.mcm_login_wait_title */
	public static final int mcm_login_wait_title = 2131820852;

	/** R.string.mcm_logout */
	public static final int mcm_logout = 2131820853;

	/** R.string.mcm_m1x_central_dev_base_url */
	public static final int mcm_m1x_central_dev_base_url = 2131820854;

	/** R.string.mcm_m1x_central_live_base_url */
	public static final int mcm_m1x_central_live_base_url = 2131820855;

	/** R.string.mcm_m1x_central_test_base_url */
	public static final int mcm_m1x_central_test_base_url = 2131820856;

	/** R.string.mcm_msal_path */
	public static final int mcm_msal_path = 2131820857;

	/** R.string.mcm_new_password */
	public static final int mcm_new_password = 2131820858;

	/** R.string.mcm_new_password_repeated */
	public static final int mcm_new_password_repeated = 2131820859;

	/** R.string.mcm_no_notes */
	public static final int mcm_no_notes = 2131820860;

	/** R.string.mcm_notes */
	public static final int mcm_notes = 2131820861;

	/** R.string.mcm_password */
	public static final int mcm_password = 2131820862;

	/** R.string.mcm_password_repeated */
	public static final int mcm_password_repeated = 2131820863;

	/** R.string.mcm_pending_submissions */
	public static final int mcm_pending_submissions = 2131820864;

	/** R.string.mcm_photo_filename */
	public static final int mcm_photo_filename = 2131820865;

	/** R.string.mcm_photo_label */
	public static final int mcm_photo_label = 2131820866;

	/** R.string.mcm_photo_tag_placeholder */
	public static final int mcm_photo_tag_placeholder = 2131820867;

	/** R.string.mcm_photos_tag_location_access_required */
	public static final int mcm_photos_tag_location_access_required = 2131820868;

	/** R.string.mcm_please_enter_your_notes */
	public static final int mcm_please_enter_your_notes = 2131820869;

	/** R.string.mcm_preferences_default_domain */
	public static final int mcm_preferences_default_domain = 2131820870;

	/** R.string.mcm_preferences_default_update_frequency */
	public static final int mcm_preferences_default_update_frequency = 2131820871;

	/** R.string.mcm_preferences_default_update_frequency_with_notifications */
	public static final int mcm_preferences_default_update_frequency_with_notifications = 2131820872;

	/** R.string.mcm_preferences_min_update_frequency */
	public static final int mcm_preferences_min_update_frequency = 2131820873;

	/** R.string.mcm_preferences_min_update_frequency_with_notifications */
	public static final int mcm_preferences_min_update_frequency_with_notifications = 2131820874;

	/** R.string.mcm_remove_photo_confirm_message */
	public static final int mcm_remove_photo_confirm_message = 2131820875;

	/** R.string.mcm_search */
	public static final int mcm_search = 2131820876;

	/** R.string.mcm_settings */
	public static final int mcm_settings = 2131820877;

	/** R.string.mcm_sign_in */
	public static final int mcm_sign_in = 2131820878;

	/** R.string.mcm_stamp_coordinates_not_available */
	public static final int mcm_stamp_coordinates_not_available = 2131820879;

	/** R.string.mcm_stamp_location */
	public static final int mcm_stamp_location = 2131820880;

	/** R.string.mcm_submit */
	public static final int mcm_submit = 2131820881;

	/** R.string.mcm_touch_id */
	public static final int mcm_touch_id = 2131820882;

	/** R.string.mcm_update_frequency */
	public static final int mcm_update_frequency = 2131820883;

	/** R.string.mcm_update_frequency_value */
	public static final int mcm_update_frequency_value = 2131820884;

	/** R.string.mcm_user */
	public static final int mcm_user = 2131820885;

	/** R.string.mcm_username */
	public static final int mcm_username = 2131820886;

	/** R.string.mcm_version */
	public static final int mcm_version = 2131820887;

	/** R.string.mtrl_badge_numberless_content_description */
	public static final int mtrl_badge_numberless_content_description = 2131820895;

	/** R.string.mtrl_chip_close_icon_content_description */
	public static final int mtrl_chip_close_icon_content_description = 2131820896;

	/** R.string.mtrl_exceed_max_badge_number_content_description */
	public static final int mtrl_exceed_max_badge_number_content_description = 2131820897;

	/** R.string.mtrl_exceed_max_badge_number_suffix */
	public static final int mtrl_exceed_max_badge_number_suffix = 2131820898;

	/** R.string.mtrl_picker_a11y_next_month */
	public static final int mtrl_picker_a11y_next_month = 2131820899;

	/** R.string.mtrl_picker_a11y_prev_month */
	public static final int mtrl_picker_a11y_prev_month = 2131820900;

	/** R.string.mtrl_picker_announce_current_selection */
	public static final int mtrl_picker_announce_current_selection = 2131820901;

	/** R.string.mtrl_picker_cancel */
	public static final int mtrl_picker_cancel = 2131820902;

	/** R.string.mtrl_picker_confirm */
	public static final int mtrl_picker_confirm = 2131820903;

	/** R.string.mtrl_picker_date_header_selected */
	public static final int mtrl_picker_date_header_selected = 2131820904;

	/** R.string.mtrl_picker_date_header_title */
	public static final int mtrl_picker_date_header_title = 2131820905;

	/** R.string.mtrl_picker_date_header_unselected */
	public static final int mtrl_picker_date_header_unselected = 2131820906;

	/** R.string.mtrl_picker_day_of_week_column_header */
	public static final int mtrl_picker_day_of_week_column_header = 2131820907;

	/** R.string.mtrl_picker_invalid_format */
	public static final int mtrl_picker_invalid_format = 2131820908;

	/** R.string.mtrl_picker_invalid_format_example */
	public static final int mtrl_picker_invalid_format_example = 2131820909;

	/** R.string.mtrl_picker_invalid_format_use */
	public static final int mtrl_picker_invalid_format_use = 2131820910;

	/** R.string.mtrl_picker_invalid_range */
	public static final int mtrl_picker_invalid_range = 2131820911;

	/** R.string.mtrl_picker_navigate_to_year_description */
	public static final int mtrl_picker_navigate_to_year_description = 2131820912;

	/** R.string.mtrl_picker_out_of_range */
	public static final int mtrl_picker_out_of_range = 2131820913;

	/** R.string.mtrl_picker_range_header_only_end_selected */
	public static final int mtrl_picker_range_header_only_end_selected = 2131820914;

	/** R.string.mtrl_picker_range_header_only_start_selected */
	public static final int mtrl_picker_range_header_only_start_selected = 2131820915;

	/** R.string.mtrl_picker_range_header_selected */
	public static final int mtrl_picker_range_header_selected = 2131820916;

	/** R.string.mtrl_picker_range_header_title */
	public static final int mtrl_picker_range_header_title = 2131820917;

	/** R.string.mtrl_picker_range_header_unselected */
	public static final int mtrl_picker_range_header_unselected = 2131820918;

	/** R.string.mtrl_picker_save */
	public static final int mtrl_picker_save = 2131820919;

	/** R.string.mtrl_picker_text_input_date_hint */
	public static final int mtrl_picker_text_input_date_hint = 2131820920;

	/** R.string.mtrl_picker_text_input_date_range_end_hint */
	public static final int mtrl_picker_text_input_date_range_end_hint = 2131820921;

	/** R.string.mtrl_picker_text_input_date_range_start_hint */
	public static final int mtrl_picker_text_input_date_range_start_hint = 2131820922;

	/** R.string.mtrl_picker_text_input_day_abbr */
	public static final int mtrl_picker_text_input_day_abbr = 2131820923;

	/** R.string.mtrl_picker_text_input_month_abbr */
	public static final int mtrl_picker_text_input_month_abbr = 2131820924;

	/** R.string.mtrl_picker_text_input_year_abbr */
	public static final int mtrl_picker_text_input_year_abbr = 2131820925;

	/** R.string.mtrl_picker_toggle_to_calendar_input_mode */
	public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820926;

	/** R.string.mtrl_picker_toggle_to_day_selection */
	public static final int mtrl_picker_toggle_to_day_selection = 2131820927;

	/** R.string.mtrl_picker_toggle_to_text_input_mode */
	public static final int mtrl_picker_toggle_to_text_input_mode = 2131820928;

	/** R.string.mtrl_picker_toggle_to_year_selection */
	public static final int mtrl_picker_toggle_to_year_selection = 2131820929;

	/** R.string.new_password_must */
	public static final int new_password_must = 2131820934;

	/** R.string.no */
	public static final int no = 2131820937;

	/** R.string.no_application_for_file */
	public static final int no_application_for_file = 2131820939;

	/** R.string.no_application_to_send */
	public static final int no_application_to_send = 2131820940;

	/** R.string.no_browser_application */
	public static final int no_browser_application = 2131820941;

	/** R.string.no_camera_gallery_application */
	public static final int no_camera_gallery_application = 2131820942;

	/** R.string.no_email_application */
	public static final int no_email_application = 2131820943;

	/** R.string.no_internet */
	public static final int no_internet = 2131820944;

	/** R.string.no_items_to_display */
	public static final int no_items_to_display = 2131820945;

	/** R.string.no_maps_application */
	public static final int no_maps_application = 2131820946;

	/** R.string.no_phone_application */
	public static final int no_phone_application = 2131820947;

	/** R.string.none */
	public static final int none = 2131820948;

	/** R.string.notification_updates */
	public static final int notification_updates = 2131820954;

	/** R.string.password_expired_message */
	public static final int password_expired_message = 2131820960;

	/** R.string.password_toggle_content_description */
	public static final int password_toggle_content_description = 2131820961;

	/** R.string.password_validation_at_least_digit */
	public static final int password_validation_at_least_digit = 2131820962;

	/** R.string.password_validation_at_least_lower_case */
	public static final int password_validation_at_least_lower_case = 2131820963;

	/** R.string.password_validation_at_least_n_length */
	public static final int password_validation_at_least_n_length = 2131820964;

	/** R.string.password_validation_at_least_special */
	public static final int password_validation_at_least_special = 2131820965;

	/** R.string.password_validation_at_least_upper_case */
	public static final int password_validation_at_least_upper_case = 2131820966;

	/** R.string.password_validation_line_prefix */
	public static final int password_validation_line_prefix = 2131820967;

	/** R.string.password_validation_min_six_lenght */
	public static final int password_validation_min_six_lenght = 2131820968;

	/** R.string.password_validation_no_spaces */
	public static final int password_validation_no_spaces = 2131820969;

	/** R.string.password_validation_not_empty */
	public static final int password_validation_not_empty = 2131820970;

	/** R.string.password_validation_not_equal_to_current */
	public static final int password_validation_not_equal_to_current = 2131820971;

	/** R.string.password_validation_not_from_history */
	public static final int password_validation_not_from_history = 2131820972;

	/** R.string.password_validation_prefix */
	public static final int password_validation_prefix = 2131820973;

	/** R.string.password_validation_repeated_do_not_match */
	public static final int password_validation_repeated_do_not_match = 2131820974;

	/** R.string.path_password_eye */
	public static final int path_password_eye = 2131820975;

	/** R.string.path_password_eye_mask_strike_through */
	public static final int path_password_eye_mask_strike_through = 2131820976;

	/** R.string.path_password_eye_mask_visible */
	public static final int path_password_eye_mask_visible = 2131820977;

	/** R.string.path_password_strike_through */
	public static final int path_password_strike_through = 2131820978;

	/** R.string.pref_domain */
	public static final int pref_domain = 2131820985;

	/** R.string.pref_header_about */
	public static final int pref_header_about = 2131820986;

	/** R.string.pref_header_application */
	public static final int pref_header_application = 2131820987;

	/** R.string.pref_header_connection */
	public static final int pref_header_connection = 2131820988;

	/** R.string.pref_header_debug */
	public static final int pref_header_debug = 2131820989;

	/** R.string.pref_master_host */
	public static final int pref_master_host = 2131820990;

	/** R.string.pref_reset_all_data */
	public static final int pref_reset_all_data = 2131820991;

	/** R.string.pref_reset_all_data_summary */
	public static final int pref_reset_all_data_summary = 2131820992;

	/** R.string.pref_update_frequency */
	public static final int pref_update_frequency = 2131820993;

	/** R.string.pref_version */
	public static final int pref_version = 2131820994;

	/** R.string.press_again_to_exist */
	public static final int press_again_to_exist = 2131820997;

	/** R.string.redo */
	public static final int redo = 2131821028;

	/** R.string.refresh */
	public static final int refresh = 2131821029;

	/** R.string.reset */
	public static final int reset = 2131821036;

	/** R.string.retrying_message */
	public static final int retrying_message = 2131821037;

	/** R.string.save */
	public static final int save = 2131821039;

	/** R.string.search */
	public static final int search = 2131821040;

	/** R.string.search_menu_title */
	public static final int search_menu_title = 2131821041;

	/** R.string.secret_key_name */
	public static final int secret_key_name = 2131821044;

	/** R.string.session_expired */
	public static final int session_expired = 2131821056;

	/** R.string.session_not_valid */
	public static final int session_not_valid = 2131821057;

	/** R.string.session_not_valid_re_enter */
	public static final int session_not_valid_re_enter = 2131821058;

	/** R.string.session_not_valid_sign_in */
	public static final int session_not_valid_sign_in = 2131821059;

	/** R.string.set_date */
	public static final int set_date = 2131821061;

	/** R.string.set_time */
	public static final int set_time = 2131821062;

	/** R.string.settings */
	public static final int settings = 2131821063;

	/** R.string.sort_by */
	public static final int sort_by = 2131821066;

	/** R.string.status_bar_notification_info_overflow */
	public static final int status_bar_notification_info_overflow = 2131821074;

	/** R.string.type */
	public static final int type = 2131821087;

	/** R.string.undo */
	public static final int undo = 2131821088;

	/** R.string.update_frequency_message */
	public static final int update_frequency_message = 2131821090;

	/** R.string.updates */
	public static final int updates = 2131821091;

	/** R.string.wait_connection_message */
	public static final int wait_connection_message = 2131821093;

	/** R.string.yes */
	public static final int yes = 2131821096;

	/** R.string.yes_i_do */
	public static final int yes_i_do = 2131821097;

	/** R.string.zxing_activity_label */
	public static final int zxing_activity_label = 2131821098;

	/** R.string.zxing_button_ok */
	public static final int zxing_button_ok = 2131821099;

	/** R.string.zxing_msg_camera_framework_bug */
	public static final int zxing_msg_camera_framework_bug = 2131821100;

	/** R.string.zxing_msg_default_format */
	public static final int zxing_msg_default_format = 2131821101;

	/** R.string.zxing_msg_default_meta */
	public static final int zxing_msg_default_meta = 2131821102;

	/** R.string.zxing_msg_default_status */
	public static final int zxing_msg_default_status = 2131821103;

	/** R.string.zxing_msg_default_time */
	public static final int zxing_msg_default_time = 2131821104;

	/** R.string.zxing_msg_default_type */
	public static final int zxing_msg_default_type = 2131821105;

	/** R.string.zxing_preferences_actions_title */
	public static final int zxing_preferences_actions_title = 2131821106;

	/** R.string.zxing_preferences_auto_focus_title */
	public static final int zxing_preferences_auto_focus_title = 2131821107;

	/** R.string.zxing_preferences_auto_open_web_title */
	public static final int zxing_preferences_auto_open_web_title = 2131821108;

	/** R.string.zxing_preferences_bulk_mode_summary */
	public static final int zxing_preferences_bulk_mode_summary = 2131821109;

	/** R.string.zxing_preferences_bulk_mode_title */
	public static final int zxing_preferences_bulk_mode_title = 2131821110;

	/** R.string.zxing_preferences_copy_to_clipboard_title */
	public static final int zxing_preferences_copy_to_clipboard_title = 2131821111;

	/** R.string.zxing_preferences_decode_1D_industrial_title */
	public static final int zxing_preferences_decode_1D_industrial_title = 2131821112;

	/** R.string.zxing_preferences_decode_1D_product_title */
	public static final int zxing_preferences_decode_1D_product_title = 2131821113;

	/** R.string.zxing_preferences_decode_Aztec_title */
	public static final int zxing_preferences_decode_Aztec_title = 2131821114;

	/** R.string.zxing_preferences_decode_Data_Matrix_title */
	public static final int zxing_preferences_decode_Data_Matrix_title = 2131821115;

	/** R.string.zxing_preferences_decode_PDF417_title */
	public static final int zxing_preferences_decode_PDF417_title = 2131821116;

	/** R.string.zxing_preferences_decode_QR_title */
	public static final int zxing_preferences_decode_QR_title = 2131821117;

	/** R.string.zxing_preferences_device_bug_workarounds_title */
	public static final int zxing_preferences_device_bug_workarounds_title = 2131821118;

	/** R.string.zxing_preferences_disable_barcode_scene_mode_title */
	public static final int zxing_preferences_disable_barcode_scene_mode_title = 2131821119;

	/** R.string.zxing_preferences_disable_continuous_focus_summary */
	public static final int zxing_preferences_disable_continuous_focus_summary = 2131821120;

	/** R.string.zxing_preferences_disable_continuous_focus_title */
	public static final int zxing_preferences_disable_continuous_focus_title = 2131821121;

	/** R.string.zxing_preferences_disable_exposure_title */
	public static final int zxing_preferences_disable_exposure_title = 2131821122;

	/** R.string.zxing_preferences_disable_metering_title */
	public static final int zxing_preferences_disable_metering_title = 2131821123;

	/** R.string.zxing_preferences_front_light_auto */
	public static final int zxing_preferences_front_light_auto = 2131821124;

	/** R.string.zxing_preferences_front_light_off */
	public static final int zxing_preferences_front_light_off = 2131821125;

	/** R.string.zxing_preferences_front_light_on */
	public static final int zxing_preferences_front_light_on = 2131821126;

	/** R.string.zxing_preferences_front_light_summary */
	public static final int zxing_preferences_front_light_summary = 2131821127;

	/** R.string.zxing_preferences_front_light_title */
	public static final int zxing_preferences_front_light_title = 2131821128;

	/** R.string.zxing_preferences_general_title */
	public static final int zxing_preferences_general_title = 2131821129;

	/** R.string.zxing_preferences_invert_scan_summary */
	public static final int zxing_preferences_invert_scan_summary = 2131821130;

	/** R.string.zxing_preferences_invert_scan_title */
	public static final int zxing_preferences_invert_scan_title = 2131821131;

	/** R.string.zxing_preferences_orientation_title */
	public static final int zxing_preferences_orientation_title = 2131821132;

	/** R.string.zxing_preferences_play_beep_title */
	public static final int zxing_preferences_play_beep_title = 2131821133;

	/** R.string.zxing_preferences_remember_duplicates_summary */
	public static final int zxing_preferences_remember_duplicates_summary = 2131821134;

	/** R.string.zxing_preferences_remember_duplicates_title */
	public static final int zxing_preferences_remember_duplicates_title = 2131821135;

	/** R.string.zxing_preferences_scanning_title */
	public static final int zxing_preferences_scanning_title = 2131821136;

	/** R.string.zxing_preferences_supplemental_summary */
	public static final int zxing_preferences_supplemental_summary = 2131821137;

	/** R.string.zxing_preferences_supplemental_title */
	public static final int zxing_preferences_supplemental_title = 2131821138;

	/** R.string.zxing_preferences_vibrate_title */
	public static final int zxing_preferences_vibrate_title = 2131821139;

	/** R.string.zxing_result_text */
	public static final int zxing_result_text = 2131821140;

}
