/*
 * Holds integer resource ids as named constants for code that looks up strings by id. Most are set
 * at their declaration and are compile-time constants, which Java copies into every class that
 * uses them. Six are blank finals assigned in the static block instead, so they are read from this
 * class at run time, once it is initialized.
 */
package app.resources;

public final class StringResources {

    public final static int abc_action_bar_home_description = 2131886565;
    public final static int abc_action_bar_up_description = 2131886566;
    public final static int abc_action_menu_overflow_description = 2131886567;
    public final static int abc_action_mode_done = 2131886568;
    public final static int abc_activity_chooser_view_see_all = 2131886569;
    public final static int abc_activitychooserview_choose_application = 2131886570;
    public final static int abc_capital_off = 2131886571;
    public final static int abc_capital_on = 2131886572;
    public final static int abc_menu_alt_shortcut_label = 2131886573;
    public final static int abc_menu_ctrl_shortcut_label = 2131886574;
    public final static int abc_menu_delete_shortcut_label = 2131886575;
    public final static int abc_menu_enter_shortcut_label = 2131886576;
    public final static int abc_menu_function_shortcut_label = 2131886577;
    public final static int abc_menu_meta_shortcut_label = 2131886578;
    public final static int abc_menu_shift_shortcut_label = 2131886579;
    public final static int abc_menu_space_shortcut_label = 2131886580;
    public final static int abc_menu_sym_shortcut_label = 2131886581;
    public final static int abc_prepend_shortcut_label = 2131886582;
    public final static int abc_search_hint = 2131886583;
    public final static int abc_searchview_description_clear = 2131886584;
    public final static int abc_searchview_description_query = 2131886585;
    public final static int abc_searchview_description_search = 2131886586;
    public final static int abc_searchview_description_submit = 2131886587;
    public final static int abc_searchview_description_voice = 2131886588;
    public final static int abc_shareactionprovider_share_with = 2131886589;
    public final static int abc_shareactionprovider_share_with_application = 2131886590;
    public final static int abc_toolbar_collapse_description = 2131886591;
    public final static int appbar_scrolling_view_behavior = 2131886596;
    public final static int bottom_sheet_behavior = 2131886597;
    /**
     * A blank final: Java requires the static block to assign it exactly once, and it is not a
     * constant expression, so it cannot serve as a switch case label.
     */
    public final static int btn_title_retry;
    public final static int character_counter_content_description = 2131886609;
    public final static int character_counter_pattern = 2131886611;
    /**
     * Also assigned in the static block; it differs from the declared constants only in not being
     * inlined by the compiler.
     */
    public final static int error_connection_timeout;

    public static final int error_internet_connection = 2131886651;
    /**
     * This and the next two ids are blank finals too, set together in the static block below.
     */
    public static final int error_message_default;
    public static final int error_message_service_protocol;
    public static final int error_retry_request;
    public static final int fab_transformation_scrim_behavior = 2131886657;
    public static final int fab_transformation_sheet_behavior = 2131886658;
    /**
     * Another blank final assigned below; using it where a constant expression is needed, such as
     * an annotation value, would not compile.
     */
    public static final int font_default;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886681;
    public static final int mtrl_chip_close_icon_content_description = 2131886731;
    public static final int not_implemented = 2131886769;
    public static final int password_toggle_content_description = 2131886774;
    public static final int path_password_eye = 2131886775;
    public static final int path_password_eye_mask_strike_through = 2131886776;
    public static final int path_password_eye_mask_visible = 2131886777;
    public static final int path_password_strike_through = 2131886778;

    public static final int search_menu_title = 2131886829;

    public static final int status_bar_notification_info_overflow = 2131886835;

    static {
        btn_title_retry = 2131886599;
        error_connection_timeout = 2131886649;
        error_message_default = 2131886652;
        error_message_service_protocol = 2131886653;
        error_retry_request = 2131886654;
        font_default = 2131886667;
    }

}
