/*
 * Maps string resource names to the int IDs that Android's resource lookup calls, such as
 * Resources.getString, take in order to fetch text. The class has no behavior: every member is a
 * public static final int, so callers read the values directly and never need an instance. Values
 * rise in declaration order with gaps between some neighbors, and each name carries a distinct
 * number.
 */
package com.cylalor.workouthelper;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * from outside; the type serves purely as a namespace for the constants.
 */
public final class R$string {
	/**
	 * Because these fields are compile-time constants, javac copies their values into every class
	 * that references them; changing a number here without recompiling those classes leaves them
	 * holding the old ID, which would then fetch the wrong string or fail to resolve.
	 */
	public static final int abc_action_bar_home_description = 2131689481;
	public static final int abc_action_bar_up_description = 2131689482;
	public static final int abc_action_menu_overflow_description = 2131689483;
	public static final int abc_action_mode_done = 2131689484;
	public static final int abc_activity_chooser_view_see_all = 2131689485;
	public static final int abc_activitychooserview_choose_application = 2131689486;
	public static final int abc_capital_off = 2131689487;
	public static final int abc_capital_on = 2131689488;
	public static final int abc_font_family_body_1_material = 2131689489;
	public static final int abc_font_family_body_2_material = 2131689490;
	public static final int abc_font_family_button_material = 2131689491;
	public static final int abc_font_family_caption_material = 2131689492;
	public static final int abc_font_family_display_1_material = 2131689493;
	public static final int abc_font_family_display_2_material = 2131689494;
	public static final int abc_font_family_display_3_material = 2131689495;
	public static final int abc_font_family_display_4_material = 2131689496;
	public static final int abc_font_family_headline_material = 2131689497;
	public static final int abc_font_family_menu_material = 2131689498;
	public static final int abc_font_family_subhead_material = 2131689499;
	public static final int abc_font_family_title_material = 2131689500;
	public static final int abc_menu_alt_shortcut_label = 2131689501;
	public static final int abc_menu_ctrl_shortcut_label = 2131689502;
	public static final int abc_menu_delete_shortcut_label = 2131689503;
	public static final int abc_menu_enter_shortcut_label = 2131689504;
	public static final int abc_menu_function_shortcut_label = 2131689505;
	public static final int abc_menu_meta_shortcut_label = 2131689506;
	public static final int abc_menu_shift_shortcut_label = 2131689507;
	public static final int abc_menu_space_shortcut_label = 2131689508;
	public static final int abc_menu_sym_shortcut_label = 2131689509;
	public static final int abc_prepend_shortcut_label = 2131689510;
	public static final int abc_search_hint = 2131689511;
	public static final int abc_searchview_description_clear = 2131689512;
	public static final int abc_searchview_description_query = 2131689513;
	public static final int abc_searchview_description_search = 2131689514;
	public static final int abc_searchview_description_submit = 2131689515;
	public static final int abc_searchview_description_voice = 2131689516;
	public static final int abc_shareactionprovider_share_with = 2131689517;
	public static final int abc_shareactionprovider_share_with_application = 2131689518;
	public static final int abc_toolbar_collapse_description = 2131689519;
	/**
	 * The numbering jumps from 2131689519 to 2131689531 here, so IDs are not contiguous and no ID
	 * may be computed from another by offset: ad_consent_tip minus one happens to equal
	 * ad_consent_dialog_title, but ad_privacy_policy minus one is 2131689534, which names no field
	 * in this class.
	 */
	public static final int ad_consent_dialog_title = 2131689531;
	public static final int ad_consent_tip = 2131689532;
	public static final int ad_continue = 2131689533;
	public static final int ad_privacy_policy = 2131689535;
	public static final int ad_showing_ads = 2131689536;
	public static final int app_name = 2131689553;
	public static final int appbar_scrolling_view_behavior = 2131689554;
	public static final int bottom_sheet_behavior = 2131689575;
	public static final int character_counter_content_description = 2131689600;
	public static final int character_counter_pattern = 2131689601;
	/**
	 * These fifteen entries share one prefix and form a single unbroken run from 2131689635 to
	 * 2131689649, each one above the last.
	 */
	public static final int common_google_play_services_enable_button = 2131689635;
	public static final int common_google_play_services_enable_text = 2131689636;
	public static final int common_google_play_services_enable_title = 2131689637;
	public static final int common_google_play_services_install_button = 2131689638;
	public static final int common_google_play_services_install_text = 2131689639;
	public static final int common_google_play_services_install_title = 2131689640;
	public static final int common_google_play_services_notification_channel_name = 2131689641;
	public static final int common_google_play_services_notification_ticker = 2131689642;
	public static final int common_google_play_services_unknown_issue = 2131689643;
	public static final int common_google_play_services_unsupported_text = 2131689644;
	public static final int common_google_play_services_update_button = 2131689645;
	public static final int common_google_play_services_update_text = 2131689646;
	public static final int common_google_play_services_update_title = 2131689647;
	public static final int common_google_play_services_updating_text = 2131689648;
	public static final int common_google_play_services_wear_update_text = 2131689649;
	public static final int common_open_on_phone = 2131689650;
	public static final int common_signin_button_text = 2131689651;
	public static final int common_signin_button_text_long = 2131689652;
	public static final int each_side = 2131689703;
	public static final int exercise = 2131689712;
	public static final int fab_transformation_scrim_behavior = 2131689728;
	public static final int fab_transformation_sheet_behavior = 2131689729;
	public static final int files_path_core_ad = 2131689748;
	public static final int hide_bottom_view_on_scroll_behavior = 2131689810;
	public static final int install = 2131689826;
	/**
	 * Despite the key_ prefix, this is an int resource ID like its neighbors; any text a caller
	 * obtains comes from resolving the string resource, not from this number.
	 */
	public static final int key_is_new_user = 2131689839;
	public static final int min = 2131689917;
	public static final int mtrl_chip_close_icon_content_description = 2131689929;
	public static final int multi_language_default_text = 2131689932;
	public static final int password_toggle_content_description = 2131689970;
	public static final int path_password_eye = 2131689971;
	public static final int path_password_eye_mask_strike_through = 2131689972;
	public static final int path_password_eye_mask_visible = 2131689973;
	public static final int path_password_strike_through = 2131689974;
	public static final int replace = 2131690049;
	public static final int reset = 2131690053;
	public static final int roboto_condensed = 2131690068;
	public static final int roboto_light = 2131690069;
	public static final int roboto_medium = 2131690070;
	public static final int roboto_regular = 2131690071;
	public static final int save = 2131690135;
	public static final int search_menu_title = 2131690137;
	public static final int status_bar_notification_info_overflow = 2131690193;
	/**
	 * The last two entries are 29 apart (2131690366 and 2131690395), another gap showing that
	 * position in this list does not predict the numeric ID.
	 */
	public static final int wp_animation = 2131690366;
	public static final int wp_video = 2131690395;

	/**
	 * Private and empty so that no R$string object can be created; all access goes through the
	 * static fields.
	 */
	private R$string() {
	}
}
