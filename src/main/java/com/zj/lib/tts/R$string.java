/*
 * Maps symbolic names to fixed int identifiers, one public static final int per name, so other
 * code can refer to a name instead of a literal number. Each value is a compile-time constant, so
 * Java copies it into every class that reads it. A changed number here reaches those classes only
 * after they are recompiled. The class holds no state and has no methods besides its constructor.
 */
package com.zj.lib.tts;

public final class R$string {

  /**
   * Values rise in the same alphabetical order as the names but skip ranges, for example
   * 2131689500 for abc_font_family_title_material is followed by 2131689511 for abc_search_hint,
   * so one identifier cannot be derived from another by adding an offset.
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
  public static final int abc_search_hint = 2131689511;
  public static final int abc_searchview_description_clear = 2131689512;
  public static final int abc_searchview_description_query = 2131689513;
  public static final int abc_searchview_description_search = 2131689514;
  public static final int abc_searchview_description_submit = 2131689515;
  public static final int abc_searchview_description_voice = 2131689516;
  public static final int abc_shareactionprovider_share_with = 2131689517;
  public static final int abc_shareactionprovider_share_with_application = 2131689518;
  public static final int abc_toolbar_collapse_description = 2131689519;
  public static final int roboto_condensed = 2131690068;
  public static final int roboto_light = 2131690069;
  public static final int roboto_medium = 2131690070;
  public static final int roboto_regular = 2131690071;
  public static final int search_menu_title = 2131690137;
  public static final int status_bar_notification_info_overflow = 2131690193;
  /**
   * The ttslib_ entries form one unbroken run from 2131690283 to 2131690298, sixteen values for
   * sixteen names with no duplicates, so inserting a name inside this run would shift every value
   * after it.
   */
  public static final int ttslib_OK = 2131690283;
  public static final int ttslib_cancel = 2131690284;
  public static final int ttslib_download = 2131690285;
  public static final int ttslib_download_audio_file = 2131690286;
  public static final int ttslib_download_tts = 2131690287;
  public static final int ttslib_initialize_tts = 2131690288;
  public static final int ttslib_loading = 2131690289;
  public static final int ttslib_no = 2131690290;
  public static final int ttslib_no_tts_engine = 2131690291;
  public static final int ttslib_select_tts = 2131690292;
  public static final int ttslib_setting = 2131690293;
  public static final int ttslib_test_result_tip = 2131690294;
  public static final int ttslib_tip = 2131690295;
  public static final int ttslib_tts_engine_list_title = 2131690296;
  public static final int ttslib_tts_not_hear_tip = 2131690297;
  public static final int ttslib_yes = 2131690298;

  /**
   * The constructor is private and empty, so no instance can be created and the constants are
   * reached only statically through the class name.
   */
  private R$string() {}
}
