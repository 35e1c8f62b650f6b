/*
 * Gives a fixed int value to each of 607 names so that other code can pass, compare and switch on
 * them as identifiers; there are no methods, no instance state and no calls to order. Every value
 * lies between 2131296257 and 2131297168, and the values rise strictly in the same order as the
 * names sort by character code, so all 607 are distinct. Digits sort before uppercase letters,
 * uppercase letters before the underscore, and the underscore before lowercase letters, which is
 * why the capitalised names come first and why action0 precedes action_bar. Each field is a static
 * final int set from a literal, so javac copies its value into every class that reads it, and a
 * changed value reaches those classes only after they are recompiled.
 */
package app.resources.ids;

/**
 * Being final, the class cannot be subclassed, and since every field is static an instance would
 * carry no data, so the fields are read through the class name. All values are distinct, so any
 * two can serve as case labels in one switch; a switch that lists two equal constants does not
 * compile. None is zero or negative, so 0 or -1 never equals any of them.
 */
public final class ViewIds {

    /**
     * The nine capitalised names fill 2131296257 to 2131296270. No field here holds 2131296259,
     * 2131296260, 2131296262, 2131296264 or 2131296268, so neighbouring names need not differ by
     * exactly one.
     */
    public static final int BOTTOM_END = 2131296257;

    public static final int BOTTOM_START = 2131296258;

    /**
     * LinearLayout1 sorts between BOTTOM_START and NO_DEBUG because only character codes decide
     * the order: 'L' falls between 'B' and 'N'.
     */
    public static final int LinearLayout1 = 2131296261;

    public static final int NO_DEBUG = 2131296263;

    public static final int SHOW_ALL = 2131296265;

    public static final int SHOW_PATH = 2131296266;

    public static final int SHOW_PROGRESS = 2131296267;

    public static final int TOP_END = 2131296269;

    public static final int TOP_START = 2131296270;

    /**
     * From here on every name starts with a lowercase letter, whose code exceeds every uppercase
     * code, so all these values lie above TOP_START's 2131296270; accelerate takes the next value,
     * 2131296271.
     */
    public static final int accelerate = 2131296271;

    /**
     * accessibility_action_clickable_span and the 32 accessibility_custom_action fields fill
     * 2131296272 to 2131296304 without a gap, 33 values for 33 names.
     */
    public static final int accessibility_action_clickable_span = 2131296272;

    /**
     * The numeric suffixes sort as text, not as numbers, so adding n to
     * accessibility_custom_action_0 gives accessibility_custom_action_n only for n of 0 or 1. For
     * n = 2, 2131296273 + 2 = 2131296275, which is accessibility_custom_action_10, while
     * accessibility_custom_action_2 is 2131296285. Adding an index to the _0 value gives the wrong
     * field for every index from 2 to 31.
     */
    public static final int accessibility_custom_action_0 = 2131296273;

    public static final int accessibility_custom_action_1 = 2131296274;

    public static final int accessibility_custom_action_10 = 2131296275;

    public static final int accessibility_custom_action_11 = 2131296276;

    public static final int accessibility_custom_action_12 = 2131296277;

    public static final int accessibility_custom_action_13 = 2131296278;

    public static final int accessibility_custom_action_14 = 2131296279;

    public static final int accessibility_custom_action_15 = 2131296280;

    public static final int accessibility_custom_action_16 = 2131296281;

    public static final int accessibility_custom_action_17 = 2131296282;

    public static final int accessibility_custom_action_18 = 2131296283;

    public static final int accessibility_custom_action_19 = 2131296284;

    public static final int accessibility_custom_action_2 = 2131296285;

    public static final int accessibility_custom_action_20 = 2131296286;

    public static final int accessibility_custom_action_21 = 2131296287;

    public static final int accessibility_custom_action_22 = 2131296288;

    public static final int accessibility_custom_action_23 = 2131296289;

    public static final int accessibility_custom_action_24 = 2131296290;

    public static final int accessibility_custom_action_25 = 2131296291;

    public static final int accessibility_custom_action_26 = 2131296292;

    public static final int accessibility_custom_action_27 = 2131296293;

    public static final int accessibility_custom_action_28 = 2131296294;

    public static final int accessibility_custom_action_29 = 2131296295;

    public static final int accessibility_custom_action_3 = 2131296296;

    public static final int accessibility_custom_action_30 = 2131296297;

    public static final int accessibility_custom_action_31 = 2131296298;

    public static final int accessibility_custom_action_4 = 2131296299;

    public static final int accessibility_custom_action_5 = 2131296300;

    public static final int accessibility_custom_action_6 = 2131296301;

    public static final int accessibility_custom_action_7 = 2131296302;

    public static final int accessibility_custom_action_8 = 2131296303;

    public static final int accessibility_custom_action_9 = 2131296304;

    /**
     * action0 is 2131296305 and action_bar is 2131296357, so no field here holds the 51 values
     * between them; action0 comes first because '0' sorts before '_'.
     */
    public static final int action0 = 2131296305;

    /**
     * The 17 names from action_bar to action_text hold the consecutive values 2131296357 to
     * 2131296373; actions follows at 2131296374 because 's' sorts after '_'.
     */
    public static final int action_bar = 2131296357;

    public static final int action_bar_activity_content = 2131296358;

    public static final int action_bar_container = 2131296359;

    public static final int action_bar_root = 2131296360;

    public static final int action_bar_spinner = 2131296361;

    public static final int action_bar_subtitle = 2131296362;

    public static final int action_bar_title = 2131296363;

    public static final int action_container = 2131296364;

    public static final int action_context_bar = 2131296365;

    public static final int action_divider = 2131296366;

    public static final int action_image = 2131296367;

    public static final int action_menu_divider = 2131296368;

    public static final int action_menu_presenter = 2131296369;

    public static final int action_mode_bar = 2131296370;

    public static final int action_mode_bar_stub = 2131296371;

    public static final int action_mode_close_button = 2131296372;

    public static final int action_text = 2131296373;

    public static final int actions = 2131296374;

    /**
     * 2131296375 is skipped before activity_chooser_view_content. After add at 2131296377 the next
     * field, alertTitle, jumps to 2131296391, leaving thirteen values unheld.
     */
    public static final int activity_chooser_view_content = 2131296376;

    public static final int add = 2131296377;

    /**
     * alertTitle precedes alert_message because uppercase 'T' sorts before '_'. Wherever two names
     * first differ at an uppercase letter in one and '_' in the other, the camel-case name takes
     * the lower value.
     */
    public static final int alertTitle = 2131296391;

    public static final int alert_message = 2131296392;

    public static final int alignBounds = 2131296393;

    public static final int alignMargins = 2131296394;

    public static final int aligned = 2131296395;

    public static final int always = 2131296397;

    public static final int animateToEnd = 2131296398;

    public static final int animateToStart = 2131296399;

    public static final int app_logo = 2131296400;

    public static final int asConfigured = 2131296402;

    public static final int async = 2131296403;

    public static final int auto = 2131296404;

    public static final int autoComplete = 2131296405;

    public static final int autoCompleteToEnd = 2131296406;

    public static final int autoCompleteToStart = 2131296407;

    public static final int barcode_image_view = 2131296408;

    public static final int barrier = 2131296409;

    public static final int baseline = 2131296410;

    public static final int beginning = 2131296412;

    public static final int blocking = 2131296413;

    public static final int bottom = 2131296414;

    public static final int bounce = 2131296417;

    /**
     * The five browser_actions fields sit on 2131296418 to 2131296422 in a row, header_text first
     * and menu_view last, as their suffixes sort.
     */
    public static final int browser_actions_header_text = 2131296418;

    public static final int browser_actions_menu_item_icon = 2131296419;

    public static final int browser_actions_menu_item_text = 2131296420;

    public static final int browser_actions_menu_items = 2131296421;

    public static final int browser_actions_menu_view = 2131296422;

    public static final int buttonPanel = 2131296423;

    public static final int cancel_action = 2131296424;

    public static final int cancel_button = 2131296425;

    public static final int center = 2131296442;

    public static final int chain = 2131296445;

    public static final int checkbox = 2131296448;

    public static final int checked = 2131296449;

    public static final int chip = 2131296450;

    /**
     * chip, chip1, chip2, chip3 and chip_group run from 2131296450 to 2131296454. Their suffixes
     * never reach two digits, so unlike the accessibility block an offset works here: chip1 + 2 =
     * chip3, that is 2131296451 + 2 = 2131296453.
     */
    public static final int chip1 = 2131296451;

    public static final int chip2 = 2131296452;

    public static final int chip3 = 2131296453;

    public static final int chip_group = 2131296454;

    public static final int chronometer = 2131296455;

    public static final int circle_center = 2131296456;

    public static final int clear_text = 2131296457;

    public static final int clockwise = 2131296460;

    public static final int collapseActionView = 2131296461;

    public static final int common_auth_webview = 2131296462;

    public static final int common_auth_webview_progressbar = 2131296463;

    public static final int confirm_button = 2131296465;

    public static final int container = 2131296486;

    public static final int content = 2131296487;

    public static final int contentPanel = 2131296488;

    public static final int contents_supplement_text_view = 2131296489;

    public static final int contents_text_view = 2131296490;

    public static final int contiguous = 2131296491;

    public static final int coordinator = 2131296492;

    public static final int cos = 2131296493;

    public static final int counterclockwise = 2131296494;

    public static final int custom = 2131296495;

    public static final int customPanel = 2131296496;

    public static final int cut = 2131296497;

    /**
     * dateTimePicker at 2131296498 comes before date_picker at 2131296499 because 'T' precedes
     * '_'. The six date and time picker names through date_time_picker_vs fill 2131296498 to
     * 2131296503 with no gap.
     */
    public static final int dateTimePicker = 2131296498;

    public static final int date_picker = 2131296499;

    public static final int date_picker_actions = 2131296500;

    public static final int date_time_dialog = 2131296501;

    public static final int date_time_picker = 2131296502;

    public static final int date_time_picker_vs = 2131296503;

    public static final int decelerate = 2131296504;

    public static final int decelerateAndComplete = 2131296505;

    public static final int decor_content_parent = 2131296506;

    public static final int default_activity_button = 2131296507;

    public static final int deltaRelative = 2131296508;

    /**
     * The five design_ fields take 2131296509 to 2131296513; dialog_button then starts at
     * 2131296519, leaving five values between unheld.
     */
    public static final int design_bottom_sheet = 2131296509;

    public static final int design_menu_item_action_area = 2131296510;

    public static final int design_menu_item_action_area_stub = 2131296511;

    public static final int design_menu_item_text = 2131296512;

    public static final int design_navigation_view = 2131296513;

    /**
     * The four dialog_ fields are consecutive, 2131296519 to 2131296522, and disableHome follows
     * at 2131296525 after two skipped values.
     */
    public static final int dialog_button = 2131296519;

    public static final int dialog_cancel = 2131296520;

    public static final int dialog_ok = 2131296521;

    public static final int dialog_other = 2131296522;

    public static final int disableHome = 2131296525;

    public static final int disjoint = 2131296528;

    /**
     * The six drag fields run from 2131296529 to 2131296534 in spelling order: Down, End, Left,
     * Right, Start, Up. Opposite directions sit at no fixed distance: dragDown and dragUp differ
     * by 5, dragLeft and dragRight by 1.
     */
    public static final int dragDown = 2131296529;

    public static final int dragEnd = 2131296530;

    public static final int dragLeft = 2131296531;

    public static final int dragRight = 2131296532;

    public static final int dragStart = 2131296533;

    public static final int dragUp = 2131296534;

    public static final int drawer_layout = 2131296535;

    public static final int dropdown_menu = 2131296536;

    /**
     * The three dual_screen fields hold 2131296537 to 2131296539, and the ease fields follow at
     * once on 2131296540 to 2131296542. easeIn precedes easeInOut because a name that is a prefix
     * of a longer one sorts first.
     */
    public static final int dual_screen_content = 2131296537;

    public static final int dual_screen_empty_view = 2131296538;

    public static final int dual_screen_layout = 2131296539;

    public static final int easeIn = 2131296540;

    public static final int easeInOut = 2131296541;

    public static final int easeOut = 2131296542;

    /**
     * editPassword and editUserName take 2131296544 and 2131296545, and edit_query and edit_text
     * follow on 2131296546 and 2131296547, again camel-case before underscore.
     */
    public static final int editPassword = 2131296544;

    public static final int editUserName = 2131296545;

    public static final int edit_query = 2131296546;

    public static final int edit_text = 2131296547;

    public static final int elastic = 2131296548;

    public static final int end = 2131296551;

    public static final int endToStart = 2131296552;

    public static final int end_padder = 2131296553;

    /**
     * exception_message jumps to 2131296582 after end_padder at 2131296553, so no field here holds
     * the 28 values between.
     */
    public static final int exception_message = 2131296582;

    public static final int expand_activities_button = 2131296584;

    public static final int expanded_menu = 2131296585;

    public static final int fade = 2131296586;

    public static final int fill = 2131296587;

    public static final int filled = 2131296590;

    /**
     * The four fingerprint fields take 2131296591 to 2131296594 in a row, and fixed follows at
     * 2131296597.
     */
    public static final int fingerprint_description = 2131296591;

    public static final int fingerprint_error = 2131296592;

    public static final int fingerprint_icon = 2131296593;

    public static final int fingerprint_subtitle = 2131296594;

    public static final int fixed = 2131296597;

    public static final int flip = 2131296598;

    public static final int floating = 2131296599;

    public static final int forever = 2131296600;

    public static final int format_text_view = 2131296601;

    public static final int fragment_container_view_tag = 2131296603;

    public static final int ghost_view = 2131296604;

    public static final int ghost_view_holder = 2131296605;

    public static final int gone = 2131296606;

    public static final int group_divider = 2131296609;

    public static final int guideline = 2131296611;

    public static final int header_title = 2131296612;

    public static final int home = 2131296614;

    public static final int homeAsUp = 2131296615;

    public static final int honorRequest = 2131296618;

    public static final int horizontal = 2131296619;

    public static final int horizontal_guideline = 2131296620;

    public static final int icon = 2131296622;

    public static final int icon_group = 2131296623;

    public static final int ifRoom = 2131296624;

    public static final int ignore = 2131296625;

    public static final int ignoreRequest = 2131296626;

    public static final int image = 2131296627;

    /**
     * info and the sixteen info_ names after it hold the 17 consecutive values 2131296628 to
     * 2131296644. info_update_frequency precedes info_update_frequency_label because the shorter
     * name is a prefix of the longer.
     */
    public static final int info = 2131296628;

    public static final int info_app_name = 2131296629;

    public static final int info_configuration_card = 2131296630;

    public static final int info_configuration_code = 2131296631;

    public static final int info_configuration_company = 2131296632;

    public static final int info_configuration_placeholder = 2131296633;

    public static final int info_configuration_recyclerview = 2131296634;

    public static final int info_configuration_value = 2131296635;

    public static final int info_domain = 2131296636;

    public static final int info_installation_id = 2131296637;

    public static final int info_kco = 2131296638;

    public static final int info_pending_submissions = 2131296639;

    public static final int info_session = 2131296640;

    public static final int info_update_frequency = 2131296641;

    public static final int info_update_frequency_label = 2131296642;

    public static final int info_user = 2131296643;

    public static final int info_version = 2131296644;

    public static final int invisible = 2131296645;

    public static final int inward = 2131296646;

    public static final int italic = 2131296654;

    public static final int item_touch_helper_previous_elevation = 2131296655;

    public static final int jumpToEnd = 2131296656;

    public static final int jumpToStart = 2131296657;

    public static final int labelGroup = 2131296658;

    public static final int labeled = 2131296659;

    public static final int largeLabel = 2131296660;

    public static final int layout = 2131296661;

    public static final int left = 2131296665;

    public static final int leftToRight = 2131296666;

    /**
     * line1 and line3 are adjacent at 2131296672 and 2131296673, so their difference is 1, not the
     * 2 their suffixes suggest; no field here is named line2.
     */
    public static final int line1 = 2131296672;

    public static final int line3 = 2131296673;

    public static final int linear = 2131296674;

    public static final int listMode = 2131296675;

    /**
     * The three list_dialog fields take 2131296676 to 2131296678 and list_item follows at
     * 2131296681. The five loading fields after it run from 2131296682 to 2131296686.
     */
    public static final int list_dialog_checked = 2131296676;

    public static final int list_dialog_code = 2131296677;

    public static final int list_dialog_desc = 2131296678;

    public static final int list_item = 2131296681;

    public static final int loading_item_desc = 2131296682;

    public static final int loading_item_progress_bar = 2131296683;

    public static final int loading_item_status = 2131296684;

    public static final int loading_progress_bar = 2131296685;

    public static final int loading_progress_list = 2131296686;

    public static final int lockImage = 2131296687;

    public static final int login_screen = 2131296688;

    public static final int masked = 2131296689;

    /**
     * The nineteen material_ fields cover 2131296690 to 2131296708 without a break. The am and pm
     * period buttons are one apart, 2131296693 and 2131296694, and the period toggle comes next at
     * 2131296695.
     */
    public static final int material_clock_display = 2131296690;

    public static final int material_clock_face = 2131296691;

    public static final int material_clock_hand = 2131296692;

    public static final int material_clock_period_am_button = 2131296693;

    public static final int material_clock_period_pm_button = 2131296694;

    public static final int material_clock_period_toggle = 2131296695;

    public static final int material_hour_text_input = 2131296696;

    public static final int material_hour_tv = 2131296697;

    public static final int material_label = 2131296698;

    public static final int material_minute_text_input = 2131296699;

    public static final int material_minute_tv = 2131296700;

    public static final int material_textinput_timepicker = 2131296701;

    public static final int material_timepicker_cancel_button = 2131296702;

    public static final int material_timepicker_container = 2131296703;

    public static final int material_timepicker_edit_text = 2131296704;

    public static final int material_timepicker_mode_button = 2131296705;

    public static final int material_timepicker_ok_button = 2131296706;

    public static final int material_timepicker_view = 2131296707;

    public static final int material_value_index = 2131296708;

    /**
     * The 93 mcm names fill 2131296709 to 2131296801 with no gap. The five camel-case ones, such
     * as mcmChangeButton, come first because the uppercase letter after mcm sorts before the '_'
     * in the other 88.
     */
    public static final int mcmChangeButton = 2131296709;

    public static final int mcmConstrainsView = 2131296710;

    public static final int mcmDrawerSettings = 2131296711;

    public static final int mcmPleaseWaitConnectionMessage = 2131296712;

    public static final int mcmSingleConstraintView = 2131296713;

    public static final int mcm_activity_content = 2131296714;

    public static final int mcm_activity_toolbar = 2131296715;

    public static final int mcm_arrow_button = 2131296716;

    public static final int mcm_base_info = 2131296717;

    public static final int mcm_calendar_header = 2131296718;

    public static final int mcm_calendar_month_view_id = 2131296719;

    public static final int mcm_calendar_view_pager = 2131296720;

    /**
     * mcm_calendar_weekday1 to mcm_calendar_weekday7 hold the consecutive values 2131296721 to
     * 2131296727, so weekday k equals 2131296720 + k for k from 1 to 7. 2131296720 itself is
     * mcm_calendar_view_pager, not a weekday.
     */
    public static final int mcm_calendar_weekday1 = 2131296721;

    public static final int mcm_calendar_weekday2 = 2131296722;

    public static final int mcm_calendar_weekday3 = 2131296723;

    public static final int mcm_calendar_weekday4 = 2131296724;

    public static final int mcm_calendar_weekday5 = 2131296725;

    public static final int mcm_calendar_weekday6 = 2131296726;

    public static final int mcm_calendar_weekday7 = 2131296727;

    public static final int mcm_card_content = 2131296728;

    public static final int mcm_card_icon = 2131296729;

    public static final int mcm_card_label = 2131296730;

    public static final int mcm_card_num = 2131296731;

    public static final int mcm_change_company = 2131296732;

    public static final int mcm_change_password = 2131296733;

    public static final int mcm_circle_button = 2131296734;

    public static final int mcm_color_picker = 2131296735;

    public static final int mcm_dialog_title = 2131296736;

    public static final int mcm_document_image = 2131296737;

    public static final int mcm_drawer = 2131296738;

    public static final int mcm_drawer_appname = 2131296739;

    public static final int mcm_drawer_footer = 2131296740;

    public static final int mcm_drawer_info = 2131296741;

    public static final int mcm_drawer_item_badge = 2131296742;

    public static final int mcm_drawer_item_text = 2131296743;

    public static final int mcm_drawer_list = 2131296744;

    public static final int mcm_drawer_logout = 2131296745;

    public static final int mcm_drawer_top_panel = 2131296746;

    public static final int mcm_drawer_username = 2131296747;

    public static final int mcm_drawing_view = 2131296748;

    public static final int mcm_fab_label_tag = 2131296749;

    /**
     * mcm_image_edit at 2131296750 is followed by its redo, save and undo variants at 2131296751
     * to 2131296753 in spelling order, so redo and undo are two apart, not adjacent.
     */
    public static final int mcm_image_edit = 2131296750;

    public static final int mcm_image_edit_redo = 2131296751;

    public static final int mcm_image_edit_save = 2131296752;

    public static final int mcm_image_edit_undo = 2131296753;

    public static final int mcm_line_button = 2131296754;

    public static final int mcm_list_dialog_list = 2131296755;

    public static final int mcm_list_viewpager = 2131296756;

    public static final int mcm_list_with_search_dialog_controls = 2131296757;

    public static final int mcm_list_with_search_dialog_list = 2131296758;

    public static final int mcm_list_with_search_dialog_search = 2131296759;

    /**
     * The nine mcm_login names occupy 2131296760 to 2131296768. mcm_login_via_touch_id_button at
     * 2131296767 directly precedes mcm_login_via_touch_id_layout at 2131296768 because 'b' sorts
     * before 'l'.
     */
    public static final int mcm_login_button = 2131296760;

    public static final int mcm_login_container = 2131296761;

    public static final int mcm_login_logo = 2131296762;

    public static final int mcm_login_message = 2131296763;

    public static final int mcm_login_placeholder = 2131296764;

    public static final int mcm_login_title = 2131296765;

    public static final int mcm_login_via_azure_button = 2131296766;

    public static final int mcm_login_via_touch_id_button = 2131296767;

    public static final int mcm_login_via_touch_id_layout = 2131296768;

    public static final int mcm_logout_button = 2131296769;

    /**
     * The six mcm_menu fields run from clear_buffer at 2131296770 to settings at 2131296775, just
     * after mcm_logout_button at 2131296769.
     */
    public static final int mcm_menu_clear_buffer = 2131296770;

    public static final int mcm_menu_dialog_save = 2131296771;

    public static final int mcm_menu_info = 2131296772;

    public static final int mcm_menu_refresh = 2131296773;

    public static final int mcm_menu_search = 2131296774;

    public static final int mcm_menu_settings = 2131296775;

    public static final int mcm_next_month = 2131296776;

    public static final int mcm_oval_button = 2131296777;

    /**
     * mcm_password, mcm_password_layout and mcm_password_repeated are 2131296778 to 2131296780, so
     * the bare name is the lowest of its group. mcm_username and mcm_username_layout repeat this
     * at 2131296800 and 2131296801.
     */
    public static final int mcm_password = 2131296778;

    public static final int mcm_password_layout = 2131296779;

    public static final int mcm_password_repeated = 2131296780;

    public static final int mcm_pencil_button = 2131296781;

    /**
     * The eleven mcm_photo fields run from 2131296782 to 2131296792. The five mcm_photo_item ones
     * sit together at 2131296785 to 2131296789, between mcm_photo_fab and mcm_photo_list_cards.
     */
    public static final int mcm_photo_actions_list = 2131296782;

    public static final int mcm_photo_capture = 2131296783;

    public static final int mcm_photo_fab = 2131296784;

    public static final int mcm_photo_item_delete = 2131296785;

    public static final int mcm_photo_item_image = 2131296786;

    public static final int mcm_photo_item_notes = 2131296787;

    public static final int mcm_photo_item_switch = 2131296788;

    public static final int mcm_photo_item_tag = 2131296789;

    public static final int mcm_photo_list_cards = 2131296790;

    public static final int mcm_photo_pick = 2131296791;

    public static final int mcm_photo_text_info = 2131296792;

    public static final int mcm_pick_color_button = 2131296793;

    public static final int mcm_previous_month = 2131296794;

    public static final int mcm_settings = 2131296795;

    public static final int mcm_square_button = 2131296796;

    public static final int mcm_text_button = 2131296797;

    public static final int mcm_text_to_draw = 2131296798;

    public static final int mcm_toolbar = 2131296799;

    public static final int mcm_username = 2131296800;

    public static final int mcm_username_layout = 2131296801;

    /**
     * media_actions at 2131296802 is the value right after the last mcm field. message then skips
     * to 2131296816, leaving thirteen values unheld.
     */
    public static final int media_actions = 2131296802;

    public static final int message = 2131296816;

    public static final int meta_text_view = 2131296817;

    public static final int meta_text_view_label = 2131296818;

    public static final int middle = 2131296819;

    public static final int mini = 2131296820;

    /**
     * The six month_ fields take 2131296825 to 2131296830 in a row, with month_navigation_next at
     * 2131296828 and month_navigation_previous at 2131296829 adjacent.
     */
    public static final int month_grid = 2131296825;

    public static final int month_navigation_bar = 2131296826;

    public static final int month_navigation_fragment_toggle = 2131296827;

    public static final int month_navigation_next = 2131296828;

    public static final int month_navigation_previous = 2131296829;

    public static final int month_title = 2131296830;

    public static final int motion_base = 2131296831;

    /**
     * The 23 mtrl_ fields fill 2131296833 to 2131296855 with no gap. motion_base precedes them at
     * 2131296831, and no field holds 2131296832.
     */
    public static final int mtrl_anchor_parent = 2131296833;

    public static final int mtrl_calendar_day_selector_frame = 2131296834;

    public static final int mtrl_calendar_days_of_week = 2131296835;

    public static final int mtrl_calendar_frame = 2131296836;

    public static final int mtrl_calendar_main_pane = 2131296837;

    public static final int mtrl_calendar_months = 2131296838;

    public static final int mtrl_calendar_selection_frame = 2131296839;

    public static final int mtrl_calendar_text_input_frame = 2131296840;

    public static final int mtrl_calendar_year_selector_frame = 2131296841;

    public static final int mtrl_card_checked_layer_id = 2131296842;

    public static final int mtrl_child_content_container = 2131296843;

    public static final int mtrl_internal_children_alpha_tag = 2131296844;

    public static final int mtrl_motion_snapshot_view = 2131296845;

    public static final int mtrl_picker_fullscreen = 2131296846;

    public static final int mtrl_picker_header = 2131296847;

    public static final int mtrl_picker_header_selection_text = 2131296848;

    public static final int mtrl_picker_header_title_and_selection = 2131296849;

    public static final int mtrl_picker_header_toggle = 2131296850;

    public static final int mtrl_picker_text_input_date = 2131296851;

    public static final int mtrl_picker_text_input_range_end = 2131296852;

    public static final int mtrl_picker_text_input_range_start = 2131296853;

    public static final int mtrl_picker_title_text = 2131296854;

    public static final int mtrl_view_tag_bottom_padding = 2131296855;

    public static final int multiply = 2131296856;

    public static final int navigation_header_container = 2131296859;

    public static final int never = 2131296860;

    public static final int none = 2131296864;

    public static final int normal = 2131296865;

    public static final int notification_background = 2131296866;

    public static final int notification_main_column = 2131296867;

    public static final int notification_main_column_container = 2131296868;

    public static final int off = 2131296869;

    public static final int on = 2131296870;

    public static final int outline = 2131296871;

    public static final int outward = 2131296872;

    public static final int packed = 2131296873;

    public static final int parallax = 2131296874;

    public static final int parent = 2131296875;

    public static final int parentPanel = 2131296876;

    public static final int parentRelative = 2131296877;

    public static final int parent_matrix = 2131296878;

    /**
     * passwordInput at 2131296881 and passwordRepeatedValidationMatchTick at 2131296882 come
     * before the passwordValidation names because 'I' and 'R' sort before 'V'.
     */
    public static final int passwordInput = 2131296881;

    public static final int passwordRepeatedValidationMatchTick = 2131296882;

    /**
     * Each passwordValidation check has its TextView one below its Tick, since "TextView" sorts
     * before "Tick"; for lower case these are 2131296883 and 2131296884. The pairs keep no fixed
     * stride, because passwordValidationMatchTick has no TextView partner and takes 2131296893.
     * Stepping by 2 five times from 2131296883 lands on that lone tick, while the min-six-length
     * TextView is at 2131296894.
     */
    public static final int passwordValidationAtLeastLowerCaseTextView = 2131296883;

    public static final int passwordValidationAtLeastLowerCaseTick = 2131296884;

    public static final int passwordValidationAtLeastNumCharsTextView = 2131296885;

    public static final int passwordValidationAtLeastNumCharsTick = 2131296886;

    public static final int passwordValidationAtLeastOneNumberTextView = 2131296887;

    public static final int passwordValidationAtLeastOneNumberTick = 2131296888;

    public static final int passwordValidationAtLeastOneSpecCharTextView = 2131296889;

    public static final int passwordValidationAtLeastOneSpecCharTick = 2131296890;

    public static final int passwordValidationAtLeastUpperCaseTextView = 2131296891;

    public static final int passwordValidationAtLeastUpperCaseTick = 2131296892;

    public static final int passwordValidationMatchTick = 2131296893;

    public static final int passwordValidationMinSixLengthTextView = 2131296894;

    public static final int passwordValidationMinSixLengthTick = 2131296895;

    /**
     * password_toggle, path and pathRelative are 2131296896 to 2131296898. percent at 2131296900
     * skips one value, and pin then jumps to 2131296915, leaving 14 values unheld.
     */
    public static final int password_toggle = 2131296896;

    public static final int path = 2131296897;

    public static final int pathRelative = 2131296898;

    public static final int percent = 2131296900;

    public static final int pin = 2131296915;

    public static final int position = 2131296916;

    public static final int postLayout = 2131296918;

    public static final int preview_view = 2131296919;

    public static final int progress_circular = 2131296923;

    /**
     * progress_horizontal at 2131296924 and radio at 2131296969 are 45 apart, and no field here
     * holds any of the 44 values between.
     */
    public static final int progress_horizontal = 2131296924;

    public static final int radio = 2131296969;

    public static final int rectangles = 2131296972;

    public static final int result_view = 2131296976;

    public static final int reverseSawtooth = 2131296977;

    public static final int right = 2131296978;

    public static final int rightToLeft = 2131296979;

    public static final int right_icon = 2131296980;

    public static final int right_side = 2131296981;

    public static final int rounded = 2131296982;

    public static final int row_index_key = 2131296983;

    public static final int save_non_transition_alpha = 2131296986;

    public static final int save_overlay_view = 2131296987;

    public static final int sawtooth = 2131296988;

    public static final int scale = 2131296989;

    public static final int screen = 2131296990;

    public static final int scrollIndicatorDown = 2131296992;

    public static final int scrollIndicatorUp = 2131296993;

    public static final int scrollView = 2131296994;

    public static final int scrollable = 2131296995;

    /**
     * The thirty search_ names span 2131296996 to 2131297026, which is 31 values. Only 2131297010,
     * between search_filter_spinner and search_fragment_text_view, is unheld.
     */
    public static final int search_another_boolean_filter_checkbox = 2131296996;

    public static final int search_another_boolean_filter_label = 2131296997;

    public static final int search_badge = 2131296998;

    public static final int search_bar = 2131296999;

    public static final int search_barcode_button = 2131297000;

    public static final int search_boolean_filter_checkbox = 2131297001;

    public static final int search_boolean_filter_label = 2131297002;

    public static final int search_button = 2131297003;

    /**
     * search_close_btn precedes search_close_button, at 2131297004 and 2131297005, because "btn"
     * and "button" first differ at 't' against 'u'.
     */
    public static final int search_close_btn = 2131297004;

    public static final int search_close_button = 2131297005;

    public static final int search_edit_frame = 2131297006;

    public static final int search_filter_button = 2131297007;

    public static final int search_filter_label = 2131297008;

    public static final int search_filter_spinner = 2131297009;

    public static final int search_fragment_text_view = 2131297011;

    public static final int search_go_btn = 2131297012;

    public static final int search_group_by_frame = 2131297013;

    public static final int search_group_by_label = 2131297014;

    public static final int search_group_by_text = 2131297015;

    public static final int search_mag_icon = 2131297016;

    public static final int search_multi_filter_list = 2131297017;

    public static final int search_plate = 2131297018;

    public static final int search_reset_button = 2131297019;

    public static final int search_sort_by_frame = 2131297020;

    public static final int search_sort_by_label = 2131297021;

    public static final int search_sort_by_text = 2131297022;

    /**
     * search_sort_order_number and search_sort_order_type are adjacent, 2131297023 and 2131297024,
     * directly after the two search_sort_by fields.
     */
    public static final int search_sort_order_number = 2131297023;

    public static final int search_sort_order_type = 2131297024;

    public static final int search_src_text = 2131297025;

    public static final int search_voice_btn = 2131297026;

    public static final int select_dialog_listview = 2131297028;

    public static final int selected = 2131297029;

    public static final int selection_type = 2131297030;

    public static final int shortcut = 2131297031;

    public static final int showCustom = 2131297032;

    public static final int showHome = 2131297033;

    public static final int showTitle = 2131297034;

    public static final int signature_canvas = 2131297035;

    public static final int signature_canvas_container = 2131297036;

    public static final int sin = 2131297037;

    public static final int slide = 2131297039;

    public static final int smallLabel = 2131297041;

    public static final int snackbar_action = 2131297042;

    public static final int snackbar_text = 2131297043;

    public static final int spacer = 2131297046;

    public static final int special_effects_controller_view_tag = 2131297047;

    public static final int spinner_list = 2131297048;

    public static final int spinner_message = 2131297049;

    public static final int spline = 2131297050;

    public static final int split_action_bar = 2131297051;

    public static final int spread = 2131297052;

    public static final int spread_inside = 2131297053;

    public static final int square = 2131297054;

    public static final int src_atop = 2131297055;

    public static final int src_in = 2131297056;

    public static final int src_over = 2131297057;

    public static final int standard = 2131297058;

    public static final int start = 2131297059;

    public static final int startHorizontal = 2131297060;

    public static final int startToEnd = 2131297061;

    public static final int startVertical = 2131297062;

    public static final int start_screen = 2131297063;

    public static final int staticLayout = 2131297064;

    public static final int staticPostLayout = 2131297065;

    public static final int status_bar_latest_event_content = 2131297066;

    public static final int status_view = 2131297067;

    public static final int stop = 2131297070;

    public static final int stretch = 2131297071;

    public static final int submenuarrow = 2131297072;

    public static final int submit_area = 2131297073;

    public static final int switch_to_date = 2131297074;

    public static final int switch_to_time = 2131297075;

    /**
     * swithEnableTouchId takes 2131297076, after switch_to_time at 2131297075, because the two
     * names first differ at 'h' against 'c'.
     */
    public static final int swithEnableTouchId = 2131297076;

    public static final int tabMode = 2131297077;

    /**
     * The eight tag_ fields take the consecutive values 2131297078 to 2131297085. After one
     * skipped value, the four test_ fields take 2131297087 to 2131297090.
     */
    public static final int tag_accessibility_actions = 2131297078;

    public static final int tag_accessibility_clickable_spans = 2131297079;

    public static final int tag_accessibility_heading = 2131297080;

    public static final int tag_accessibility_pane_title = 2131297081;

    public static final int tag_screen_reader_focusable = 2131297082;

    public static final int tag_transition_group = 2131297083;

    public static final int tag_unhandled_key_event_manager = 2131297084;

    public static final int tag_unhandled_key_listeners = 2131297085;

    public static final int test_checkbox_android_button_tint = 2131297087;

    public static final int test_checkbox_app_button_tint = 2131297088;

    public static final int test_radiobutton_android_button_tint = 2131297089;

    public static final int test_radiobutton_app_button_tint = 2131297090;

    /**
     * text and text2 are 2131297091 and 2131297092, and textSpacerNoButtons skips to 2131297094.
     * The camel-case textSpacer names sort before the text_input names since 'S' precedes '_'.
     */
    public static final int text = 2131297091;

    public static final int text2 = 2131297092;

    public static final int textSpacerNoButtons = 2131297094;

    public static final int textSpacerNoTitle = 2131297095;

    /**
     * The three text_input icon fields take 2131297099 to 2131297101, and the six textinput fields
     * follow on 2131297102 to 2131297107; text_input comes first because '_' sorts before 'i'.
     */
    public static final int text_input_end_icon = 2131297099;

    public static final int text_input_error_icon = 2131297100;

    public static final int text_input_start_icon = 2131297101;

    public static final int textinput_counter = 2131297102;

    public static final int textinput_error = 2131297103;

    public static final int textinput_helper_text = 2131297104;

    public static final int textinput_placeholder = 2131297105;

    public static final int textinput_prefix_text = 2131297106;

    public static final int textinput_suffix_text = 2131297107;

    public static final int time = 2131297108;

    public static final int time_picker = 2131297109;

    public static final int time_text_view = 2131297110;

    public static final int title = 2131297111;

    public static final int titleDividerNoCustom = 2131297112;

    public static final int title_template = 2131297113;

    public static final int top = 2131297115;

    public static final int topPanel = 2131297116;

    public static final int touch_outside = 2131297117;

    /**
     * The five transition_ fields fill 2131297120 to 2131297124, after two unheld values that
     * follow touch_outside at 2131297117.
     */
    public static final int transition_current_scene = 2131297120;

    public static final int transition_layout_save = 2131297121;

    public static final int transition_position = 2131297122;

    public static final int transition_scene_layoutid_cache = 2131297123;

    public static final int transition_transform = 2131297124;

    public static final int triangle = 2131297125;

    /**
     * Each txt name and its Label variant sit on adjacent values with the bare name first, as in
     * txtManifest 2131297126 and txtManifestLabel 2131297127. For the package pair the order
     * flips, txtPackageLabel 2131297128 before txtPackageName 2131297129, since 'L' sorts before
     * 'N'. txtTitle closes the run at 2131297134.
     */
    public static final int txtManifest = 2131297126;

    public static final int txtManifestLabel = 2131297127;

    public static final int txtPackageLabel = 2131297128;

    public static final int txtPackageName = 2131297129;

    public static final int txtRedirect = 2131297130;

    public static final int txtRedirectLabel = 2131297131;

    public static final int txtSignature = 2131297132;

    public static final int txtSignatureLabel = 2131297133;

    public static final int txtTitle = 2131297134;

    public static final int type_text_view = 2131297135;

    public static final int unchecked = 2131297136;

    public static final int underline = 2131297137;

    public static final int uniform = 2131297138;

    public static final int unlabeled = 2131297139;

    public static final int up = 2131297140;

    public static final int useLogo = 2131297141;

    public static final int vertical = 2131297142;

    public static final int vertical_guideline = 2131297143;

    public static final int view_offset_helper = 2131297145;

    public static final int view_switch_buttons = 2131297146;

    /**
     * The three view_tree fields take 2131297147 to 2131297149, with view_switch_buttons just
     * before them at 2131297146.
     */
    public static final int view_tree_lifecycle_owner = 2131297147;

    public static final int view_tree_saved_state_registry_owner = 2131297148;

    public static final int view_tree_view_model_store_owner = 2131297149;

    public static final int viewfinder_view = 2131297150;

    public static final int visible = 2131297151;

    public static final int visible_removing_fragment_view_tag = 2131297152;

    public static final int withText = 2131297153;

    /**
     * withinBounds at 2131297154 is followed by four unheld values before wrap at 2131297159, and
     * wrap_content sits directly after wrap.
     */
    public static final int withinBounds = 2131297154;

    public static final int wrap = 2131297159;

    public static final int wrap_content = 2131297160;

    /**
     * zero_corner_chip at 2131297161 sorts before every zxing name because 'e' precedes 'x'.
     */
    public static final int zero_corner_chip = 2131297161;

    /**
     * The seven zxing fields run from 2131297162 to 2131297168 with no gap.
     */
    public static final int zxing_decode = 2131297162;

    public static final int zxing_decode_failed = 2131297163;

    public static final int zxing_decode_succeeded = 2131297164;

    public static final int zxing_launch_product_query = 2131297165;

    public static final int zxing_quit = 2131297166;

    public static final int zxing_restart_preview = 2131297167;

    /**
     * zxing_return_scan_result holds the highest value in the class, 2131297168, which is 16186479
     * below Integer.MAX_VALUE, so every value here fits in an int.
     */
    public static final int zxing_return_scan_result = 2131297168;
}
