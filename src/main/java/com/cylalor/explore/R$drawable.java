/*
 * Holds the integer identifiers through which Android code refers to drawable resources, with one
 * public constant per drawable name. Callers pass a field such as explore_ic_selected to a
 * platform method that loads or sets an image, instead of writing the number. There are no
 * methods, no shared state and no call order: the class only maps names to fixed ints, and every
 * field is read statically through the class name.
 */
package com.cylalor.explore;

/**
 * Declared final with a private constructor, so it acts only as a namespace of constants: it can
 * be neither subclassed nor instantiated, and every reference goes through R$drawable itself.
 */
public final class R$drawable {
    /**
     * Each value is a compile-time constant, so javac copies the number into every class that
     * reads it. Editing a value here without rebuilding those classes leaves them using the old
     * number. The value must also match the drawable entry in the resource table the app is
     * packaged with, because the platform looks the resource up by this int. An id the table does
     * not contain makes the lookup throw Resources.NotFoundException.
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
     * The ids rise in the same order as the names, but they are not contiguous. abc_vector_test is
     * 2131230814 and this field is 2131230816, so no name in this class holds 2131230815. Never
     * derive one drawable's id by adding an offset to another's; always read the named field.
     */
    public static final int ad_bg_full_loading_dialog = 2131230816;
    public static final int ad_browser_progressbar = 2131230817;
    public static final int ad_consent_dialog_background = 2131230818;
    public static final int ad_consent_dialog_background_dark = 2131230819;
    public static final int ad_consent_dialog_btn_background = 2131230820;
    public static final int ad_consent_dialog_btn_background_dark = 2131230821;
    /**
     * This is a second single gap. ad_consent_dialog_btn_background_dark is 2131230821 and ad_mark
     * is 2131230823, so 2131230822 is absent here. Any table or switch keyed on these ids needs an
     * entry per field, not per value in a range.
     */
    public static final int ad_mark = 2131230823;
    public static final int ad_native_banner_background = 2131230824;
    public static final int ad_native_bunner_btn_background = 2131230825;
    public static final int ad_native_card_btn_background = 2131230826;
    /**
     * The step from 2131230826 on the line above to 2131230843 here skips sixteen values,
     * 2131230827 through 2131230842. The list therefore covers only part of the numeric span
     * between its smallest and largest ids.
     */
    public static final int avd_hide_password = 2131230843;
    public static final int avd_show_password = 2131230844;
    /**
     * The gap before this field is wider. The previous id is 2131230844, so 164 values, 2131230845
     * through 2131231008, have no constant here before 2131231009.
     */
    public static final int brvah_sample_footer_loading = 2131231009;
    public static final int brvah_sample_footer_loading_progress = 2131231010;
    /**
     * From here through common_google_signin_btn_text_light_normal_background the ids run without
     * a gap, from 2131231039 to 2131231057. That is nineteen consecutive values for nineteen
     * consecutive fields.
     */
    public static final int common_full_open_on_phone = 2131231039;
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
     * This short run is also contiguous, 2131231093 to 2131231098 for six fields. It starts after
     * a gap of 35 values following 2131231057.
     */
    public static final int design_bottom_navigation_item_background = 2131231093;
    public static final int design_fab_background = 2131231094;
    public static final int design_ic_visibility = 2131231095;
    public static final int design_ic_visibility_off = 2131231096;
    public static final int design_password_eye = 2131231097;
    public static final int design_snackbar_background = 2131231098;
    /**
     * These are the fields whose names carry the same explore word as this package. Their values
     * 2131231114 to 2131231135 are contiguous: twenty-two ids for twenty-two names, ending at
     * explore_widget_general_row_selector.
     */
    public static final int explore_ic_chevron_left_blue = 2131231114;
    public static final int explore_ic_chevron_right_blue = 2131231115;
    public static final int explore_ic_detail_web_close = 2131231116;
    public static final int explore_ic_mytraining_addnew = 2131231117;
    public static final int explore_ic_mytraining_item = 2131231118;
    public static final int explore_ic_search_delete = 2131231119;
    public static final int explore_ic_selected = 2131231120;
    public static final int explore_module_mytraining_itembg = 2131231121;
    public static final int explore_module_mytraining_newitembg = 2131231122;
    public static final int explore_module_selecthlist_itembg_1 = 2131231123;
    public static final int explore_module_selecthlist_progressbar = 2131231124;
    public static final int explore_search_cursor = 2131231125;
    public static final int explore_search_flow_item_bg = 2131231126;
    public static final int explore_search_flow_item_bg_ripple = 2131231127;
    public static final int explore_search_view_bg = 2131231128;
    /**
     * Field names have to stay exactly as spelled, including this one. Every reference to the
     * field uses the name, and the constant stands for a drawable with the same name. Renaming it
     * here alone breaks those references at compile time.
     */
    public static final int explore_sharch_cancel_bg_ripple = 2131231129;
    public static final int explore_tips_default_image = 2131231130;
    public static final int explore_tips_ic_not_yet_prise = 2131231131;
    public static final int explore_tips_ic_prised = 2131231132;
    public static final int explore_tips_ic_youtube = 2131231133;
    public static final int explore_tips_sublist_item_placehoder = 2131231134;
    public static final int explore_widget_general_row_selector = 2131231135;
    /**
     * The ids resume at 2131231141, five past the last explore_ value of 2131231135.
     */
    public static final int googleg_disabled_color_18 = 2131231141;
    public static final int googleg_standard_color_18 = 2131231142;
    /**
     * This single field sits between two gaps. It comes 83 values after googleg_standard_color_18,
     * and the next id is 2131231279.
     */
    public static final int ic_help = 2131231226;
    /**
     * Three consecutive ids, 2131231279 to 2131231281, belong to the chip fields that follow.
     */
    public static final int ic_mtrl_chip_checked_black = 2131231279;
    public static final int ic_mtrl_chip_checked_circle = 2131231280;
    public static final int ic_mtrl_chip_close_circle = 2131231281;
    /**
     * The jump to 2131231547 skips 265 values after ic_mtrl_chip_close_circle, 2131231282 through
     * 2131231546. From here to notify_panel_notification_icon_bg the ids stay consecutive except
     * for one hole further down.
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
     * This is that hole. notification_bg_normal_pressed is 2131231556 and this field is
     * 2131231558, so 2131231557 has no constant in this class.
     */
    public static final int notification_icon_background = 2131231558;
    public static final int notification_template_icon_bg = 2131231559;
    public static final int notification_template_icon_low_bg = 2131231560;
    public static final int notification_tile_bg = 2131231561;
    public static final int notify_panel_notification_icon_bg = 2131231562;
    /**
     * The last two fields hold the largest ids in the class, 2131231716 and 2131231717. They come
     * after a skip of 153 values following 2131231562.
     */
    public static final int tooltip_frame_dark = 2131231716;
    public static final int tooltip_frame_light = 2131231717;

    /**
     * Private and empty, so only code inside this class could create an instance, and none does.
     * Every member is static, so an instance would carry no state of its own.
     */
    private R$drawable() {
    }
}
