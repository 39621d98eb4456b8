/*
 * Holds integer ids for string resources as constants, each name mapped to one value, with values
 * ascending in declaration order but with gaps between some neighbours. All but one are
 * initialised where they are declared. lib_dlg_alert_title is a blank final assigned in the static
 * block instead.
 */
package app.res;

/** Auto-generated. Do not modify. */
public final class StringIds {
	public static final int abc_action_bar_home_description = 2131623941;
	public static final int abc_action_bar_up_description = 2131623942;
	public static final int abc_action_menu_overflow_description = 2131623943;
	public static final int abc_action_mode_done = 2131623944;
	public static final int abc_activity_chooser_view_see_all = 2131623945;
	public static final int abc_activitychooserview_choose_application = 2131623946;
	public static final int abc_capital_off = 2131623947;
	public static final int abc_capital_on = 2131623948;
	public static final int abc_menu_alt_shortcut_label = 2131623949;
	public static final int abc_menu_ctrl_shortcut_label = 2131623950;
	public static final int abc_menu_delete_shortcut_label = 2131623951;
	public static final int abc_menu_enter_shortcut_label = 2131623952;
	public static final int abc_menu_function_shortcut_label = 2131623953;
	public static final int abc_menu_meta_shortcut_label = 2131623954;
	public static final int abc_menu_shift_shortcut_label = 2131623955;
	public static final int abc_menu_space_shortcut_label = 2131623956;
	public static final int abc_menu_sym_shortcut_label = 2131623957;
	public static final int abc_prepend_shortcut_label = 2131623958;
	public static final int abc_search_hint = 2131623959;
	public static final int abc_searchview_description_clear = 2131623960;
	public static final int abc_searchview_description_query = 2131623961;
	public static final int abc_searchview_description_search = 2131623962;
	public static final int abc_searchview_description_submit = 2131623963;
	public static final int abc_searchview_description_voice = 2131623964;
	public static final int abc_shareactionprovider_share_with = 2131623965;
	public static final int abc_shareactionprovider_share_with_application = 2131623966;
	public static final int abc_toolbar_collapse_description = 2131623967;
	public static final int app_name = 2131623974;
	public static final int err_exp_default = 2131624001;
	public static final int err_sql_default = 2131624006;
	public static final int err_sql_primary_key_not_found = 2131624007;
	public static final int err_txno_invalid = 2131624008;
	/**
	 * A blank final is not a constant expression, so unlike its neighbours it cannot serve as a
	 * case label in a switch. Java requires it to be assigned exactly once before class
	 * initialisation ends.
	 */
	public static final int lib_dlg_alert_title;
	public static final int lib_dlg_error_title = 2131624031;
	public static final int search_menu_title = 2131624125;
	public static final int status_bar_notification_info_overflow = 2131624131;

	static {
		// This is the only assignment the blank final gets.
		lib_dlg_alert_title = 2131624030;
	}
}
