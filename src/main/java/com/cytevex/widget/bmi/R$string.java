/*
 * Holds named integer ids for string entries as static final fields, for other code to read by
 * name; the class cannot be subclassed or instantiated. Most ids are constant expressions, while
 * the eight bmi_ ids are blank finals filled in by the static initializer when the class is first
 * initialized.
 */
package com.cytevex.widget.bmi;

public final class R$string
{
    /**
     * Fields with a constant initializer are compile-time constants, so javac copies their values
     * into each class that reads them; changing one here has no effect on those classes until they
     * are recompiled too.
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
     * Ids are not contiguous across the file: app_name skips well past the preceding run, so one
     * id cannot be derived from a neighbouring one by arithmetic.
     */
    public static final int app_name = 2131689553;
    /**
     * Blank final: the compiler requires exactly one assignment to it in the static block below,
     * and readers fetch its value from this class at run time rather than from a copied constant.
     */
    public static final int bmi_healthy_weight;
    public static final int bmi_moderately_obese;
    public static final int bmi_overweight;
    public static final int bmi_severely_obese;
    public static final int bmi_severely_underweight;
    public static final int bmi_underweight;
    public static final int bmi_very_severely_obese;
    public static final int bmi_very_severely_underweight;
    public static final int search_menu_title = 2131690137;
    public static final int status_bar_notification_info_overflow = 2131690193;

    // Assigned at class initialization so these ids are not compile-time constants
    static {
        // The eight assigned ids run consecutively from 2131689566 to 2131689573 in alphabetical
        // name order, for example bmi_overweight is 2131689568; any added bmi_ field needs its own
        // assignment here or compilation fails.
        bmi_healthy_weight = 2131689566;
        bmi_moderately_obese = 2131689567;
        bmi_overweight = 2131689568;
        bmi_severely_obese = 2131689569;
        bmi_severely_underweight = 2131689570;
        bmi_underweight = 2131689571;
        bmi_very_severely_obese = 2131689572;
        bmi_very_severely_underweight = 2131689573;
    }
    
    /**
     * The private constructor blocks instantiation, and with the class final, only the static
     * fields are usable.
     */
    private R$string() {
        super();
    }
}
