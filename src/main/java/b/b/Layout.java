/*
 * Maps each name below to a fixed int identifier in the same constant-only form as Drawable, with
 * values from 2131361792 to 2131361844 that rise as the names go in alphabetical order. None of
 * these numbers falls in the Drawable range or the Strings range of this package, so which class
 * an id came from can be told from its value alone.
 */
package b.b;

public final class Layout {
    public static final int abc_action_bar_title_item = 2131361792;
    public static final int abc_action_bar_up_container = 2131361793;
    public static final int abc_action_menu_item_layout = 2131361794;
    public static final int abc_action_menu_layout = 2131361795;
    public static final int abc_action_mode_bar = 2131361796;
    public static final int abc_action_mode_close_item_material = 2131361797;
    public static final int abc_activity_chooser_view = 2131361798;
    public static final int abc_activity_chooser_view_list_item = 2131361799;
    public static final int abc_alert_dialog_button_bar_material = 2131361800;
    public static final int abc_alert_dialog_material = 2131361801;
    public static final int abc_alert_dialog_title_material = 2131361802;
    public static final int abc_cascading_menu_item_layout = 2131361803;
    public static final int abc_dialog_title_material = 2131361804;
    public static final int abc_expanded_menu_layout = 2131361805;
    public static final int abc_list_menu_item_checkbox = 2131361806;
    public static final int abc_list_menu_item_icon = 2131361807;
    public static final int abc_list_menu_item_layout = 2131361808;
    public static final int abc_list_menu_item_radio = 2131361809;
    public static final int abc_popup_menu_header_item_layout = 2131361810;
    public static final int abc_popup_menu_item_layout = 2131361811;
    public static final int abc_screen_content_include = 2131361812;
    public static final int abc_screen_simple = 2131361813;
    public static final int abc_screen_simple_overlay_action_mode = 2131361814;
    public static final int abc_screen_toolbar = 2131361815;
    public static final int abc_search_dropdown_item_icons_2line = 2131361816;
    public static final int abc_search_view = 2131361817;
    public static final int abc_select_dialog_material = 2131361818;
    public static final int abc_tooltip = 2131361819;
    /**
     * After abc_tooltip at 2131361819 the count skips three values to 2131361823, then two more
     * before notification_action at 2131361826; an array indexed by id minus 2131361792 would need
     * unused slots at those positions.
     */
    public static final int custom_dialog = 2131361823;
    public static final int notification_action = 2131361826;
    public static final int notification_action_tombstone = 2131361827;
    /**
     * A wider gap of six values comes before 2131361834, and three more follow before
     * notification_template_part_chronometer at 2131361839; from there the last six names run one
     * apart up to 2131361844.
     */
    public static final int notification_template_custom_big = 2131361834;
    public static final int notification_template_icon_group = 2131361835;
    public static final int notification_template_part_chronometer = 2131361839;
    public static final int notification_template_part_time = 2131361840;
    public static final int select_dialog_item_material = 2131361841;
    public static final int select_dialog_multichoice_material = 2131361842;
    public static final int select_dialog_singlechoice_material = 2131361843;
    public static final int support_simple_spinner_dropdown_item = 2131361844;
}
