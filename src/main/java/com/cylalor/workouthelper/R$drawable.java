/*
 * Maps drawable resource names to the int IDs that code passes to resource lookups, so a drawable
 * can be referenced by a checked field name rather than a raw number. Every field is a static
 * final int, and every value shares the same upper 16 bits, 0x7f08, with only the low 16 bits
 * differing. Most fields are set inline and are compile-time constants. Four fields are blank
 * finals set in the static initializer, which makes them ordinary runtime reads. There is no
 * mutable state and no instance, so call order does not matter.
 */
package com.cylalor.workouthelper;

/**
 * Declared final with a private constructor, so it can be neither subclassed nor instantiated and
 * serves only as a namespace for its constants. Its name contains a dollar sign, so Java source
 * must spell it exactly as R$drawable.
 */
public final class R$drawable {
  /**
   * Each value starts with the byte 0x7f, so it is positive as a signed int: this one is
   * 0x7f080000 plus 11, which is 2131230731. Reading down the file, the values rise in the same
   * order as the names, but they are not consecutive. Look an ID up by its field rather than
   * computing it from a neighbour.
   */
  public static final int abc_ab_share_pack_mtrl_alpha=0x7f08000b;

  public static final int abc_action_bar_item_background_material=0x7f08000c;

  public static final int abc_btn_borderless_material=0x7f08000d;

  public static final int abc_btn_check_material=0x7f08000e;

  public static final int abc_btn_check_to_on_mtrl_000=0x7f08000f;

  public static final int abc_btn_check_to_on_mtrl_015=0x7f080010;

  public static final int abc_btn_colored_material=0x7f080011;

  public static final int abc_btn_default_mtrl_shape=0x7f080012;

  public static final int abc_btn_radio_material=0x7f080013;

  public static final int abc_btn_radio_to_on_mtrl_000=0x7f080014;

  public static final int abc_btn_radio_to_on_mtrl_015=0x7f080015;

  public static final int abc_btn_switch_to_on_mtrl_00001=0x7f080016;

  public static final int abc_btn_switch_to_on_mtrl_00012=0x7f080017;

  public static final int abc_cab_background_internal_bg=0x7f080018;

  public static final int abc_cab_background_top_material=0x7f080019;

  public static final int abc_cab_background_top_mtrl_alpha=0x7f08001a;

  public static final int abc_control_background_material=0x7f08001b;

  public static final int abc_dialog_material_background=0x7f08001c;

  public static final int abc_edit_text_material=0x7f08001d;

  public static final int abc_ic_ab_back_material=0x7f08001e;

  public static final int abc_ic_arrow_drop_right_black_24dp=0x7f08001f;

  public static final int abc_ic_clear_material=0x7f080020;

  public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f080021;

  public static final int abc_ic_go_search_api_material=0x7f080022;

  public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f080023;

  public static final int abc_ic_menu_cut_mtrl_alpha=0x7f080024;

  public static final int abc_ic_menu_overflow_material=0x7f080025;

  public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f080026;

  public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f080027;

  public static final int abc_ic_menu_share_mtrl_alpha=0x7f080028;

  public static final int abc_ic_search_api_material=0x7f080029;

  public static final int abc_ic_star_black_16dp=0x7f08002a;

  public static final int abc_ic_star_black_36dp=0x7f08002b;

  public static final int abc_ic_star_black_48dp=0x7f08002c;

  public static final int abc_ic_star_half_black_16dp=0x7f08002d;

  public static final int abc_ic_star_half_black_36dp=0x7f08002e;

  public static final int abc_ic_star_half_black_48dp=0x7f08002f;

  public static final int abc_ic_voice_search_api_material=0x7f080030;

  public static final int abc_item_background_holo_dark=0x7f080031;

  public static final int abc_item_background_holo_light=0x7f080032;

  public static final int abc_list_divider_material=0x7f080033;

  public static final int abc_list_divider_mtrl_alpha=0x7f080034;

  public static final int abc_list_focused_holo=0x7f080035;

  public static final int abc_list_longpressed_holo=0x7f080036;

  public static final int abc_list_pressed_holo_dark=0x7f080037;

  public static final int abc_list_pressed_holo_light=0x7f080038;

  public static final int abc_list_selector_background_transition_holo_dark=0x7f080039;

  public static final int abc_list_selector_background_transition_holo_light=0x7f08003a;

  public static final int abc_list_selector_disabled_holo_dark=0x7f08003b;

  public static final int abc_list_selector_disabled_holo_light=0x7f08003c;

  public static final int abc_list_selector_holo_dark=0x7f08003d;

  public static final int abc_list_selector_holo_light=0x7f08003e;

  public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f08003f;

  public static final int abc_popup_background_mtrl_mult=0x7f080040;

  public static final int abc_ratingbar_indicator_material=0x7f080041;

  public static final int abc_ratingbar_material=0x7f080042;

  public static final int abc_ratingbar_small_material=0x7f080043;

  public static final int abc_scrubber_control_off_mtrl_alpha=0x7f080044;

  public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f080045;

  public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f080046;

  public static final int abc_scrubber_primary_mtrl_alpha=0x7f080047;

  public static final int abc_scrubber_track_mtrl_alpha=0x7f080048;

  public static final int abc_seekbar_thumb_material=0x7f080049;

  public static final int abc_seekbar_tick_mark_material=0x7f08004a;

  public static final int abc_seekbar_track_material=0x7f08004b;

  public static final int abc_spinner_mtrl_am_alpha=0x7f08004c;

  public static final int abc_spinner_textfield_background_material=0x7f08004d;

  public static final int abc_switch_thumb_material=0x7f08004e;

  public static final int abc_switch_track_mtrl_alpha=0x7f08004f;

  public static final int abc_tab_indicator_material=0x7f080050;

  public static final int abc_tab_indicator_mtrl_alpha=0x7f080051;

  public static final int abc_text_cursor_material=0x7f080052;

  public static final int abc_text_select_handle_left_mtrl_dark=0x7f080053;

  public static final int abc_text_select_handle_left_mtrl_light=0x7f080054;

  public static final int abc_text_select_handle_middle_mtrl_dark=0x7f080055;

  public static final int abc_text_select_handle_middle_mtrl_light=0x7f080056;

  public static final int abc_text_select_handle_right_mtrl_dark=0x7f080057;

  public static final int abc_text_select_handle_right_mtrl_light=0x7f080058;

  public static final int abc_textfield_activated_mtrl_alpha=0x7f080059;

  public static final int abc_textfield_default_mtrl_alpha=0x7f08005a;

  public static final int abc_textfield_search_activated_mtrl_alpha=0x7f08005b;

  public static final int abc_textfield_search_default_mtrl_alpha=0x7f08005c;

  public static final int abc_textfield_search_material=0x7f08005d;

  /**
   * This is the last abc_ entry. The next field skips 0x7f08005f, so an entry's position in this
   * list says nothing about its exact value.
   */
  public static final int abc_vector_test=0x7f08005e;

  /**
   * The ad_ entries run from 0x7f080060 to 0x7f08006a. Between
   * ad_consent_dialog_btn_background_dark (0x7f080065) and ad_mark (0x7f080067) the value
   * 0x7f080066 is skipped.
   */
  public static final int ad_bg_full_loading_dialog=0x7f080060;

  public static final int ad_browser_progressbar=0x7f080061;

  public static final int ad_consent_dialog_background=0x7f080062;

  public static final int ad_consent_dialog_background_dark=0x7f080063;

  public static final int ad_consent_dialog_btn_background=0x7f080064;

  public static final int ad_consent_dialog_btn_background_dark=0x7f080065;

  public static final int ad_mark=0x7f080067;

  public static final int ad_native_banner_background=0x7f080068;

  public static final int ad_native_bunner_btn_background=0x7f080069;

  public static final int ad_native_card_btn_background=0x7f08006a;

  /**
   * The value jumps here from 0x7f08006a to 0x7f08007b. A drawable ID can only be treated as valid
   * if it appears as a field, not because it falls inside the range seen in this class.
   */
  public static final int avd_hide_password=0x7f08007b;

  public static final int avd_show_password=0x7f08007c;

  public static final int bg_exercise_info=0x7f0800b4;

  public static final int bg_exercise_info_bottom_white=0x7f0800b5;

  /**
   * The common_google_signin_btn_ entries hold contiguous values from 0x7f080140 through
   * 0x7f080151. Like all the inline entries, they are compile-time constants, so compiled callers
   * carry a copy of the number rather than a read of this field.
   */
  public static final int common_full_open_on_phone=0x7f08013f;

  public static final int common_google_signin_btn_icon_dark=0x7f080140;

  public static final int common_google_signin_btn_icon_dark_focused=0x7f080141;

  public static final int common_google_signin_btn_icon_dark_normal=0x7f080142;

  public static final int common_google_signin_btn_icon_dark_normal_background=0x7f080143;

  public static final int common_google_signin_btn_icon_disabled=0x7f080144;

  public static final int common_google_signin_btn_icon_light=0x7f080145;

  public static final int common_google_signin_btn_icon_light_focused=0x7f080146;

  public static final int common_google_signin_btn_icon_light_normal=0x7f080147;

  public static final int common_google_signin_btn_icon_light_normal_background=0x7f080148;

  public static final int common_google_signin_btn_text_dark=0x7f080149;

  public static final int common_google_signin_btn_text_dark_focused=0x7f08014a;

  public static final int common_google_signin_btn_text_dark_normal=0x7f08014b;

  public static final int common_google_signin_btn_text_dark_normal_background=0x7f08014c;

  public static final int common_google_signin_btn_text_disabled=0x7f08014d;

  public static final int common_google_signin_btn_text_light=0x7f08014e;

  public static final int common_google_signin_btn_text_light_focused=0x7f08014f;

  public static final int common_google_signin_btn_text_light_normal=0x7f080150;

  public static final int common_google_signin_btn_text_light_normal_background=0x7f080151;

  /**
   * After a jump from 0x7f08013f to 0x7f080175, the design_ entries run contiguously up to
   * 0x7f08017a.
   */
  public static final int design_bottom_navigation_item_background=0x7f080175;

  public static final int design_fab_background=0x7f080176;

  public static final int design_ic_visibility=0x7f080177;

  public static final int design_ic_visibility_off=0x7f080178;

  public static final int design_password_eye=0x7f080179;

  public static final int design_snackbar_background=0x7f08017a;

  public static final int googleg_disabled_color_18=0x7f0801a5;

  public static final int googleg_standard_color_18=0x7f0801a6;

  /**
   * The ic_ entries are spread widely, from 0x7f0801b2 to 0x7f080271, with large jumps between
   * neighbours such as 0x7f0801b2 and 0x7f0801f1. Each must be used by name.
   */
  public static final int ic_add_time=0x7f0801b2;

  public static final int ic_exercise_info_close=0x7f0801f1;

  public static final int ic_help=0x7f0801fa;

  public static final int ic_minus_time=0x7f08022e;

  public static final int ic_mtrl_chip_checked_black=0x7f08022f;

  public static final int ic_mtrl_chip_checked_circle=0x7f080230;

  public static final int ic_mtrl_chip_close_circle=0x7f080231;

  public static final int ic_next_disable_exercies_info=0x7f080235;

  public static final int ic_next_exercise_info=0x7f080237;

  public static final int ic_pre_disable_exercies_info=0x7f080245;

  public static final int ic_pre_exercise_info=0x7f080247;

  public static final int ic_video_exercise_info=0x7f080271;

  /**
   * The mtrl_, navigation_ and notification_ entries run mostly contiguously from 0x7f08033b. The
   * exception is 0x7f080345, which is skipped between notification_bg_normal_pressed and
   * notification_icon_background.
   */
  public static final int mtrl_snackbar_background=0x7f08033b;

  public static final int mtrl_tabs_default_indicator=0x7f08033c;

  public static final int navigation_empty_icon=0x7f08033d;

  public static final int notification_action_background=0x7f08033e;

  public static final int notification_bg=0x7f08033f;

  public static final int notification_bg_low=0x7f080340;

  public static final int notification_bg_low_normal=0x7f080341;

  public static final int notification_bg_low_pressed=0x7f080342;

  public static final int notification_bg_normal=0x7f080343;

  public static final int notification_bg_normal_pressed=0x7f080344;

  public static final int notification_icon_background=0x7f080346;

  public static final int notification_template_icon_bg=0x7f080347;

  public static final int notification_template_icon_low_bg=0x7f080348;

  public static final int notification_tile_bg=0x7f080349;

  public static final int notify_panel_notification_icon_bg=0x7f08034a;

  /**
   * The two tooltip_frame_ entries are adjacent values. They are followed by the wp_ group, which
   * starts at 0x7f0803f3.
   */
  public static final int tooltip_frame_dark=0x7f0803e4;

  public static final int tooltip_frame_light=0x7f0803e5;

  /**
   * This field is a blank final, so it has no value until the static initializer runs. It is not a
   * compile-time constant, so it cannot be used where Java requires one, such as a switch case
   * label or an annotation element. Each read goes through this class, which triggers its
   * initialization on first use.
   */
  public static final int wp_bg_watch_video_btn;

  public static final int wp_ic_animation;

  /**
   * Unlike its wp_ neighbours, this entry is initialized inline, so it remains a compile-time
   * constant. It can appear in switch case labels, while wp_bg_watch_video_btn, wp_ic_animation,
   * wp_ic_watch_animation and wp_ic_watch_video cannot.
   */
  public static final int wp_ic_info_close=0x7f080401;

  public static final int wp_ic_watch_animation;

  public static final int wp_ic_watch_video;

  static {
    // Each blank final must be assigned exactly once here, or the class fails to compile.
    // Assigning one twice is also a compile error. The values keep the ascending order of the
    // inline entries around them: 0x7f0803f3 and 0x7f0803f6 fall before wp_ic_info_close at
    // 0x7f080401, and 0x7f080408 and 0x7f080409 fall after it.
    wp_bg_watch_video_btn=0x7f0803f3;
    wp_ic_animation=0x7f0803f6;
    wp_ic_watch_animation=0x7f080408;
    wp_ic_watch_video=0x7f080409;
  }

  /**
   * The only constructor is private and empty, so no code outside this class can create an
   * instance. All access to the IDs is static.
   */
  private R$drawable() {
  }
}
