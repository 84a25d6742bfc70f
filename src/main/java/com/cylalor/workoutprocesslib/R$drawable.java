/*
 * Maps each drawable resource name to a fixed int identifier, so other code can name a drawable
 * with a checked Java field instead of a bare number. Every member is a public static final int
 * set to a literal. That makes each one a compile-time constant, which Java copies into every
 * class that reads it. No field is written at run time and nothing is mutable, so the class is
 * only read and needs no call order. The values rise strictly from top to bottom and the names are
 * in alphabetical order, so sorting by name and sorting by value agree throughout.
 */
package com.cylalor.workoutprocesslib;

/**
 * The class is final and has only a private constructor, so it can be neither extended nor
 * instantiated. Its fields are read through the class name: for example, R$drawable.wp_ic_back
 * yields 2131231735.
 */
public final class R$drawable {
	/**
	 * This is a constant expression, so a caller compiled against it holds the number 2131230731
	 * itself, not a reference to this field. If the value here changes, every class that uses it
	 * must be recompiled, or it keeps the old number.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 2131230731;
	public static final int abc_action_bar_item_background_material = 2131230732;
	public static final int abc_btn_borderless_material = 2131230733;
	public static final int abc_btn_check_material = 2131230734;
	public static final int abc_btn_check_to_on_mtrl_000 = 2131230735;
	public static final int abc_btn_check_to_on_mtrl_015 = 2131230736;
	public static final int abc_btn_colored_material = 2131230737;
	public static final int abc_btn_default_mtrl_shape = 2131230738;
	public static final int abc_btn_radio_material = 2131230739;
	public static final int abc_btn_radio_to_on_mtrl_000 = 2131230740;
	public static final int abc_btn_radio_to_on_mtrl_015 = 2131230741;
	public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230742;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230743;
	public static final int abc_cab_background_internal_bg = 2131230744;
	public static final int abc_cab_background_top_material = 2131230745;
	public static final int abc_cab_background_top_mtrl_alpha = 2131230746;
	public static final int abc_control_background_material = 2131230747;
	public static final int abc_dialog_material_background = 2131230748;
	public static final int abc_edit_text_material = 2131230749;
	public static final int abc_ic_ab_back_material = 2131230750;
	public static final int abc_ic_arrow_drop_right_black_24dp = 2131230751;
	public static final int abc_ic_clear_material = 2131230752;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230753;
	public static final int abc_ic_go_search_api_material = 2131230754;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230755;
	public static final int abc_ic_menu_cut_mtrl_alpha = 2131230756;
	public static final int abc_ic_menu_overflow_material = 2131230757;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230758;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230759;
	public static final int abc_ic_menu_share_mtrl_alpha = 2131230760;
	public static final int abc_ic_search_api_material = 2131230761;
	public static final int abc_ic_star_black_16dp = 2131230762;
	public static final int abc_ic_star_black_36dp = 2131230763;
	public static final int abc_ic_star_black_48dp = 2131230764;
	public static final int abc_ic_star_half_black_16dp = 2131230765;
	public static final int abc_ic_star_half_black_36dp = 2131230766;
	public static final int abc_ic_star_half_black_48dp = 2131230767;
	public static final int abc_ic_voice_search_api_material = 2131230768;
	public static final int abc_item_background_holo_dark = 2131230769;
	public static final int abc_item_background_holo_light = 2131230770;
	public static final int abc_list_divider_material = 2131230771;
	public static final int abc_list_divider_mtrl_alpha = 2131230772;
	public static final int abc_list_focused_holo = 2131230773;
	public static final int abc_list_longpressed_holo = 2131230774;
	public static final int abc_list_pressed_holo_dark = 2131230775;
	public static final int abc_list_pressed_holo_light = 2131230776;
	public static final int abc_list_selector_background_transition_holo_dark = 2131230777;
	public static final int abc_list_selector_background_transition_holo_light = 2131230778;
	public static final int abc_list_selector_disabled_holo_dark = 2131230779;
	public static final int abc_list_selector_disabled_holo_light = 2131230780;
	public static final int abc_list_selector_holo_dark = 2131230781;
	public static final int abc_list_selector_holo_light = 2131230782;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230783;
	public static final int abc_popup_background_mtrl_mult = 2131230784;
	public static final int abc_ratingbar_indicator_material = 2131230785;
	public static final int abc_ratingbar_material = 2131230786;
	public static final int abc_ratingbar_small_material = 2131230787;
	public static final int abc_scrubber_control_off_mtrl_alpha = 2131230788;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230789;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230790;
	public static final int abc_scrubber_primary_mtrl_alpha = 2131230791;
	public static final int abc_scrubber_track_mtrl_alpha = 2131230792;
	public static final int abc_seekbar_thumb_material = 2131230793;
	public static final int abc_seekbar_tick_mark_material = 2131230794;
	public static final int abc_seekbar_track_material = 2131230795;
	public static final int abc_spinner_mtrl_am_alpha = 2131230796;
	public static final int abc_spinner_textfield_background_material = 2131230797;
	public static final int abc_switch_thumb_material = 2131230798;
	public static final int abc_switch_track_mtrl_alpha = 2131230799;
	public static final int abc_tab_indicator_material = 2131230800;
	public static final int abc_tab_indicator_mtrl_alpha = 2131230801;
	public static final int abc_text_cursor_material = 2131230802;
	public static final int abc_text_select_handle_left_mtrl_dark = 2131230803;
	public static final int abc_text_select_handle_left_mtrl_light = 2131230804;
	public static final int abc_text_select_handle_middle_mtrl_dark = 2131230805;
	public static final int abc_text_select_handle_middle_mtrl_light = 2131230806;
	public static final int abc_text_select_handle_right_mtrl_dark = 2131230807;
	public static final int abc_text_select_handle_right_mtrl_light = 2131230808;
	public static final int abc_textfield_activated_mtrl_alpha = 2131230809;
	public static final int abc_textfield_default_mtrl_alpha = 2131230810;
	public static final int abc_textfield_search_activated_mtrl_alpha = 2131230811;
	public static final int abc_textfield_search_default_mtrl_alpha = 2131230812;
	public static final int abc_textfield_search_material = 2131230813;
	public static final int abc_vector_test = 2131230814;
	/**
	 * The step from abc_vector_test at 2131230814 to this field at 2131230816 is 2, not 1.
	 * Identifiers are not dense, so one field's value cannot be derived by adding an offset to a
	 * neighbour's.
	 */
	public static final int ad_bg_full_loading_dialog = 2131230816;
	public static final int ad_browser_progressbar = 2131230817;
	public static final int ad_consent_dialog_background = 2131230818;
	public static final int ad_consent_dialog_background_dark = 2131230819;
	public static final int ad_consent_dialog_btn_background = 2131230820;
	public static final int ad_consent_dialog_btn_background_dark = 2131230821;
	public static final int ad_exit_card_dialog_bg = 2131230822;
	public static final int ad_mark = 2131230823;
	public static final int ad_native_banner_background = 2131230824;
	public static final int ad_native_bunner_btn_background = 2131230825;
	public static final int ad_native_card_btn_background = 2131230826;
	/**
	 * This pair sits at 2131230843 and 2131230844, a jump of 17 from ad_native_card_btn_background
	 * at 2131230826. The spacing between neighbouring names varies across the class.
	 */
	public static final int avd_hide_password = 2131230843;
	public static final int avd_show_password = 2131230844;
	public static final int bg_exercise_info = 2131230900;
	public static final int bg_exercise_info_bottom_white = 2131230901;
	public static final int bgdialog_dark_normal = 2131231004;
	public static final int bgdialog_light_normal = 2131231005;
	public static final int btn_download_nativead = 2131231013;
	public static final int button_dark = 2131231016;
	public static final int button_light = 2131231017;
	public static final int common_full_open_on_phone = 2131231039;
	/**
	 * The eighteen common_google_signin_btn fields run without a break from 2131231040 to
	 * 2131231057. Each dark, light, focused, normal or disabled name is its own identifier, not a
	 * variant derived from a shared one.
	 */
	public static final int common_google_signin_btn_icon_dark = 2131231040;
	public static final int common_google_signin_btn_icon_dark_focused = 2131231041;
	public static final int common_google_signin_btn_icon_dark_normal = 2131231042;
	public static final int common_google_signin_btn_icon_dark_normal_background = 2131231043;
	public static final int common_google_signin_btn_icon_disabled = 2131231044;
	public static final int common_google_signin_btn_icon_light = 2131231045;
	public static final int common_google_signin_btn_icon_light_focused = 2131231046;
	public static final int common_google_signin_btn_icon_light_normal = 2131231047;
	public static final int common_google_signin_btn_icon_light_normal_background = 2131231048;
	public static final int common_google_signin_btn_text_dark = 2131231049;
	public static final int common_google_signin_btn_text_dark_focused = 2131231050;
	public static final int common_google_signin_btn_text_dark_normal = 2131231051;
	public static final int common_google_signin_btn_text_dark_normal_background = 2131231052;
	public static final int common_google_signin_btn_text_disabled = 2131231053;
	public static final int common_google_signin_btn_text_light = 2131231054;
	public static final int common_google_signin_btn_text_light_focused = 2131231055;
	public static final int common_google_signin_btn_text_light_normal = 2131231056;
	public static final int common_google_signin_btn_text_light_normal_background = 2131231057;
	/**
	 * Values must stay distinct across the class, because two names sharing an int would make a
	 * lookup by number ambiguous. Here every value is strictly larger than the one above it, which
	 * rules out duplicates.
	 */
	public static final int design_bottom_navigation_item_background = 2131231093;
	public static final int design_fab_background = 2131231094;
	public static final int design_ic_visibility = 2131231095;
	public static final int design_ic_visibility_off = 2131231096;
	public static final int design_password_eye = 2131231097;
	public static final int design_snackbar_background = 2131231098;
	public static final int funny_ad_close = 2131231140;
	public static final int googleg_disabled_color_18 = 2131231141;
	public static final int googleg_standard_color_18 = 2131231142;
	/**
	 * All these fields share the plain int type, so nothing in the type system separates one icon
	 * from another. Passing ic_minus_time (2131231278) where ic_add_time (2131231154) was meant
	 * compiles without complaint.
	 */
	public static final int ic_add_time = 2131231154;
	public static final int ic_browser_close_40dp = 2131231170;
	public static final int ic_exercise_info_close = 2131231217;
	public static final int ic_help = 2131231226;
	public static final int ic_minus_time = 2131231278;
	public static final int ic_mtrl_chip_checked_black = 2131231279;
	public static final int ic_mtrl_chip_checked_circle = 2131231280;
	public static final int ic_mtrl_chip_close_circle = 2131231281;
	/**
	 * Names such as ic_next_disable_exercies_info must be used exactly as spelled here. The field
	 * name is the only handle to the value, and any other spelling does not compile.
	 */
	public static final int ic_next_disable_exercies_info = 2131231285;
	public static final int ic_next_exercise_info = 2131231287;
	public static final int ic_pre_disable_exercies_info = 2131231301;
	public static final int ic_pre_exercise_info = 2131231303;
	public static final int ic_video_exercise_info = 2131231345;
	public static final int icon_googleplay = 2131231453;
	public static final int icon_halfstar = 2131231459;
	public static final int icon_star = 2131231474;
	/**
	 * mtrl_snackbar_background at 2131231547 and design_snackbar_background at 2131231098 are
	 * separate identifiers despite their similar names, so choosing one over the other picks a
	 * different drawable.
	 */
	public static final int mtrl_snackbar_background = 2131231547;
	public static final int mtrl_tabs_default_indicator = 2131231548;
	public static final int navigation_empty_icon = 2131231549;
	public static final int notification_action_background = 2131231550;
	public static final int notification_bg = 2131231551;
	public static final int notification_bg_low = 2131231552;
	public static final int notification_bg_low_normal = 2131231553;
	public static final int notification_bg_low_pressed = 2131231554;
	public static final int notification_bg_normal = 2131231555;
	public static final int notification_bg_normal_pressed = 2131231556;
	/**
	 * The values step by one up to notification_bg_normal_pressed at 2131231556. Here they jump to
	 * 2131231558, skipping 2131231557, so a range check between neighbouring names cannot assume
	 * every number inside it is declared.
	 */
	public static final int notification_icon_background = 2131231558;
	public static final int notification_template_icon_bg = 2131231559;
	public static final int notification_template_icon_low_bg = 2131231560;
	public static final int notification_tile_bg = 2131231561;
	public static final int notify_panel_notification_icon_bg = 2131231562;
	public static final int q4 = 2131231590;
	public static final int q5 = 2131231591;
	public static final int q6 = 2131231592;
	public static final int q7 = 2131231593;
	public static final int q8 = 2131231594;
	public static final int q9 = 2131231595;
	public static final int qa = 2131231596;
	public static final int qb = 2131231597;
	public static final int qc = 2131231598;
	public static final int qd = 2131231599;
	public static final int qe = 2131231600;
	public static final int qf = 2131231601;
	public static final int qg = 2131231602;
	public static final int qh = 2131231603;
	public static final int qi = 2131231604;
	public static final int qj = 2131231605;
	public static final int qk = 2131231606;
	public static final int ql = 2131231607;
	public static final int qm = 2131231608;
	public static final int qn = 2131231609;
	public static final int qo = 2131231610;
	public static final int qp = 2131231611;
	public static final int tooltip_frame_dark = 2131231716;
	public static final int tooltip_frame_light = 2131231717;
	public static final int ttslib_dialog_material_background_light = 2131231719;
	public static final int vector_ic_btn_refresh = 2131231720;
	/**
	 * The wp_ fields form the longest unbroken run in the class: 39 values from 2131231724 to
	 * 2131231762. Each keeps the same int type as every other field, so any of them can stand
	 * wherever another is accepted.
	 */
	public static final int wp_bg_btn_add_rest_time = 2131231724;
	public static final int wp_bg_btn_add_rest_time_ripple = 2131231725;
	public static final int wp_bg_exercise_finish_btn = 2131231726;
	public static final int wp_bg_exercise_rest = 2131231727;
	public static final int wp_bg_exit_dialog = 2131231728;
	public static final int wp_bg_exit_dialog_continute_btn = 2131231729;
	public static final int wp_bg_exit_dialog_quit_btn = 2131231730;
	public static final int wp_bg_watch_video_btn = 2131231731;
	/**
	 * wp_fab_pause and wp_fab_play are adjacent at 2131231732 and 2131231733, but nothing in the
	 * class promises that adjacency. Code that toggles between them should name both fields rather
	 * than add or subtract 1.
	 */
	public static final int wp_fab_pause = 2131231732;
	public static final int wp_fab_play = 2131231733;
	public static final int wp_ic_animation = 2131231734;
	public static final int wp_ic_back = 2131231735;
	public static final int wp_ic_bottom_shadow = 2131231736;
	public static final int wp_ic_cross_black = 2131231737;
	public static final int wp_ic_dialog_close = 2131231738;
	public static final int wp_ic_exercise_continue = 2131231739;
	public static final int wp_ic_exercise_previous = 2131231740;
	public static final int wp_ic_exercise_right = 2131231741;
	public static final int wp_ic_fab_check = 2131231742;
	public static final int wp_ic_fab_next = 2131231743;
	public static final int wp_ic_help = 2131231744;
	public static final int wp_ic_info_close = 2131231745;
	public static final int wp_ic_next_exercise = 2131231746;
	public static final int wp_ic_pause_exercise = 2131231747;
	public static final int wp_ic_pre_exercise = 2131231748;
	public static final int wp_ic_skip_next = 2131231749;
	public static final int wp_ic_sound = 2131231750;
	public static final int wp_ic_video = 2131231751;
	public static final int wp_ic_watch_animation = 2131231752;
	public static final int wp_ic_watch_video = 2131231753;
	public static final int wp_info_ic_video = 2131231754;
	public static final int wp_progressbar = 2131231755;
	/**
	 * The five numbered fields hold 2131231756 to 2131231760 in order, so wp_swipearrow3 is
	 * 2131231758. A loop that adds an index to wp_swipearrow1 matches these values only while none
	 * of them moves. Listing the fields by name keeps such code correct.
	 */
	public static final int wp_swipearrow1 = 2131231756;
	public static final int wp_swipearrow2 = 2131231757;
	public static final int wp_swipearrow3 = 2131231758;
	public static final int wp_swipearrow4 = 2131231759;
	public static final int wp_swipearrow5 = 2131231760;
	/**
	 * wp_swipearrowlist follows directly after wp_swipearrow5 with 2131231761. It is still a
	 * distinct identifier with its own name, outside the numbered sequence.
	 */
	public static final int wp_swipearrowlist = 2131231761;
	/**
	 * This is the last and largest value in the class. All values lie between 2131230731 and
	 * 2131231762, below Integer.MAX_VALUE of 2147483647, so each fits a signed int as a positive
	 * number without wrapping.
	 */
	public static final int wp_top_progressbar = 2131231762;

	/**
	 * The constructor is private and empty so that no instance can be made from outside. The class
	 * holds only static constants, so an instance would carry no state of its own.
	 */
	private R$drawable() {
	}
}
