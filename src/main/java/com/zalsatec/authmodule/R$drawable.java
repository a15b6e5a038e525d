/*
 * Maps drawable names to Android resource ids, with one public static final int field per image,
 * shape or state entry, for code to pass wherever a drawable id is expected. No method runs. The
 * class holds no state beyond these constants and cannot be instantiated, so callers read fields
 * statically by name. Each value is a constant expression, so the Java compiler copies it into the
 * bytecode of every class that reads it. A changed value therefore reaches a caller only after
 * that caller is recompiled.
 */
package com.zalsatec.authmodule;

/**
 * Being final with only static constants, the class is a namespace and never a type to extend.
 * Every value is a compile-time constant, so a field can serve as a case label in a switch, such
 * as case R$drawable.icon_file_pdf:. Two fields with the same value would make such a switch fail
 * to compile; the values listed here are distinct.
 */
public final class R$drawable {
    /**
     * This is the smallest id in the list, and values climb down the file from here. The climb is
     * not a step of one each time. This field plus one, 2131230728, happens to be the next field,
     * but later runs skip numbers. Code must name each constant rather than compute one id from
     * another.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
    public static final int abc_action_bar_item_background_material = 2131230728;
    public static final int abc_btn_borderless_material = 2131230729;
    public static final int abc_btn_check_material = 2131230730;
    /**
     * Numeric suffixes in these names are part of the name, not an offset. The _000 entry is
     * 2131230731 and the _015 entry is 2131230732, which differ by 1, not 15.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230731;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230732;
    public static final int abc_btn_colored_material = 2131230733;
    public static final int abc_btn_default_mtrl_shape = 2131230734;
    public static final int abc_btn_radio_material = 2131230735;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230736;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230737;
    /**
     * The suffixes _00001 and _00012 suggest a gap of eleven, but the ids are 2131230738 and
     * 2131230739, only one apart. Picking a frame therefore means choosing the field, not doing
     * arithmetic on the suffix.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230738;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230739;
    public static final int abc_cab_background_internal_bg = 2131230740;
    public static final int abc_cab_background_top_material = 2131230741;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230742;
    public static final int abc_control_background_material = 2131230743;
    public static final int abc_dialog_material_background = 2131230744;
    public static final int abc_edit_text_material = 2131230745;
    public static final int abc_ic_ab_back_material = 2131230746;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230747;
    public static final int abc_ic_clear_material = 2131230748;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230749;
    public static final int abc_ic_go_search_api_material = 2131230750;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230751;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230752;
    public static final int abc_ic_menu_overflow_material = 2131230753;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230754;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230755;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230756;
    public static final int abc_ic_search_api_material = 2131230757;
    public static final int abc_ic_star_black_16dp = 2131230758;
    public static final int abc_ic_star_black_36dp = 2131230759;
    public static final int abc_ic_star_black_48dp = 2131230760;
    public static final int abc_ic_star_half_black_16dp = 2131230761;
    public static final int abc_ic_star_half_black_36dp = 2131230762;
    public static final int abc_ic_star_half_black_48dp = 2131230763;
    public static final int abc_ic_voice_search_api_material = 2131230764;
    /**
     * Two holo list entries here have dark and light twins with neighbouring ids, 2131230765 and
     * 2131230766. A caller that switches themes must name each variant, because nothing links the
     * pair but the spelling.
     */
    public static final int abc_item_background_holo_dark = 2131230765;
    public static final int abc_item_background_holo_light = 2131230766;
    public static final int abc_list_divider_material = 2131230767;
    public static final int abc_list_divider_mtrl_alpha = 2131230768;
    public static final int abc_list_focused_holo = 2131230769;
    public static final int abc_list_longpressed_holo = 2131230770;
    public static final int abc_list_pressed_holo_dark = 2131230771;
    public static final int abc_list_pressed_holo_light = 2131230772;
    /**
     * Each name in this holo selector block pairs a _dark and a _light entry, and the two always
     * sit one id apart (2131230773 and 2131230774 here). That spacing follows sort order, so no
     * code should rely on it.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230773;
    public static final int abc_list_selector_background_transition_holo_light = 2131230774;
    public static final int abc_list_selector_disabled_holo_dark = 2131230775;
    public static final int abc_list_selector_disabled_holo_light = 2131230776;
    public static final int abc_list_selector_holo_dark = 2131230777;
    public static final int abc_list_selector_holo_light = 2131230778;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230779;
    public static final int abc_popup_background_mtrl_mult = 2131230780;
    public static final int abc_ratingbar_indicator_material = 2131230781;
    public static final int abc_ratingbar_material = 2131230782;
    public static final int abc_ratingbar_small_material = 2131230783;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230784;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230785;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230786;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230787;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230788;
    public static final int abc_seekbar_thumb_material = 2131230789;
    public static final int abc_seekbar_tick_mark_material = 2131230790;
    public static final int abc_seekbar_track_material = 2131230791;
    public static final int abc_spinner_mtrl_am_alpha = 2131230792;
    public static final int abc_spinner_textfield_background_material = 2131230793;
    public static final int abc_switch_thumb_material = 2131230794;
    public static final int abc_switch_track_mtrl_alpha = 2131230795;
    public static final int abc_tab_indicator_material = 2131230796;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230797;
    public static final int abc_text_cursor_material = 2131230798;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230799;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230800;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230801;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230802;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230803;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230804;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230805;
    public static final int abc_textfield_default_mtrl_alpha = 2131230806;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230807;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230808;
    public static final int abc_textfield_search_material = 2131230809;
    /**
     * After this field the list jumps from 2131230810 to 2131230813 for account_clean. Adding 1 to
     * abc_vector_test gives 2131230811, which no field in this class holds, so id arithmetic can
     * land on a value with no name here.
     */
    public static final int abc_vector_test = 2131230810;
    public static final int account_clean = 2131230813;
    public static final int arrow_down = 2131230818;
    public static final int arrow_up = 2131230819;
    public static final int auth_back = 2131230820;
    public static final int auth_close = 2131230821;
    /**
     * The show and hide password entries are separate ids, 2131230822 and 2131230823. A toggle has
     * to hold both constants and choose one by the current visibility state.
     */
    public static final int avd_hide_password = 2131230822;
    public static final int avd_show_password = 2131230823;
    public static final int bg_border_white = 2131230826;
    public static final int bg_bottom_corn = 2131230827;
    public static final int bg_box_login_input = 2131230828;
    public static final int bg_box_login_input_listview = 2131230829;
    /**
     * The checked and normal checkbox backgrounds are separate constants. A caller drawing a
     * checkbox by hand picks one from its own boolean state; nothing here records which is which
     * beyond the suffix.
     */
    public static final int bg_checkbox_savepassword_check = 2131230832;
    public static final int bg_checkbox_savepassword_normal = 2131230833;
    public static final int bg_common_underline = 2131230834;
    public static final int bg_input_check = 2131230845;
    public static final int bg_input_message = 2131230846;
    public static final int bg_listview_item = 2131230854;
    public static final int bg_listview_item_normal = 2131230855;
    public static final int bg_listview_item_pressed = 2131230856;
    public static final int bg_listview_search = 2131230857;
    /**
     * The login button has a plain entry plus _disabled, _normal and _pressed variants, at
     * 2131230858 through 2131230861. Each is its own id, so setting a state image in code takes
     * the matching suffixed field. The plain name is a fourth, distinct value.
     */
    public static final int bg_login_button = 2131230858;
    public static final int bg_login_button_disabled = 2131230859;
    public static final int bg_login_button_normal = 2131230860;
    public static final int bg_login_button_pressed = 2131230861;
    public static final int bg_login_input = 2131230862;
    public static final int bg_login_input_blue = 2131230863;
    public static final int bg_login_input_gray = 2131230864;
    /**
     * The splash entry and its _private twin, 2131230865 and 2131230885, are 20 apart despite
     * adjacent names. Ids follow sort order across the whole package's drawables, so closeness in
     * this list says nothing about closeness in value.
     */
    public static final int bg_login_splash = 2131230865;
    public static final int bg_login_splash_private = 2131230885;
    public static final int bg_resend = 2131230902;
    public static final int bg_resend_blue = 2131230903;
    public static final int bg_resend_shallow_blue = 2131230904;
    public static final int bg_shape_flash_time = 2131230906;
    public static final int bg_state_warning = 2131230907;
    public static final int bg_upload_pic_checkbox = 2131230916;
    public static final int bg_upload_pic_checkbox_normal = 2131230917;
    /**
     * The delete stem has four entries, including _selected. The retry, share and transfer stems
     * that follow have three each: _disabled, _img and _normal. Code building a per-stem table
     * must not assume every stem has the same set of suffixes.
     */
    public static final int bottom_delete_disabled = 2131230932;
    public static final int bottom_delete_img = 2131230933;
    public static final int bottom_delete_normal = 2131230934;
    public static final int bottom_delete_selected = 2131230935;
    public static final int bottom_retry_disabled = 2131230944;
    public static final int bottom_retry_img = 2131230945;
    public static final int bottom_retry_normal = 2131230946;
    public static final int bottom_share_disabled = 2131230951;
    public static final int bottom_share_img = 2131230952;
    public static final int bottom_share_normal = 2131230953;
    public static final int bottom_transfer_disabled = 2131230955;
    public static final int bottom_transfer_img = 2131230956;
    public static final int bottom_transfer_normal = 2131230957;
    public static final int box_confirm_login = 2131230962;
    public static final int btn_dialog = 2131230974;
    public static final int btn_gray_normal = 2131230977;
    public static final int btn_gray_pressed = 2131230978;
    /**
     * The header back stem has _normal, _selected and _white entries besides the plain name. The
     * plain name and its variants are all distinct constants, with ids 2131230979 through
     * 2131230982.
     */
    public static final int btn_header_back = 2131230979;
    public static final int btn_header_back_normal = 2131230980;
    public static final int btn_header_back_selected = 2131230981;
    public static final int btn_header_back_white = 2131230982;
    public static final int btn_header_filter = 2131230988;
    public static final int btn_header_filter_normal = 2131230989;
    public static final int btn_header_filter_selected = 2131230990;
    public static final int btn_header_more = 2131230994;
    public static final int btn_header_more_normal = 2131230995;
    public static final int btn_header_more_selected = 2131230996;
    public static final int btn_header_play_ppt = 2131230997;
    public static final int btn_header_playppt_normal = 2131230998;
    public static final int btn_header_playppt_pressed = 2131230999;
    public static final int btn_header_scan = 2131231004;
    public static final int btn_header_search = 2131231006;
    public static final int btn_header_single_page_dray = 2131231008;
    public static final int btn_header_thumbnails_gray = 2131231012;
    public static final int btn_login_img = 2131231016;
    public static final int btn_login_normal = 2131231017;
    public static final int btn_login_select = 2131231018;
    public static final int btn_manual_operation_selected = 2131231019;
    public static final int btn_manual_operatoin = 2131231020;
    public static final int btn_manual_operatoin_normal = 2131231021;
    /**
     * The list jumps from 2131231021 to 2131231053 here. The spacing between neighbouring fields
     * varies widely across the file and carries no meaning a caller can use.
     */
    public static final int busy = 2131231053;
    public static final int button_gray_selector = 2131231054;
    public static final int checkswitch_bottom = 2131231081;
    public static final int checkswitch_btn_pressed = 2131231082;
    public static final int checkswitch_frame = 2131231083;
    public static final int checkswitch_mask = 2131231084;
    public static final int close_window = 2131231085;
    /**
     * These three names share a stem and hold consecutive ids, 2131231160 to 2131231162. They are
     * referenced individually like every other field; their spelling is the only key callers have.
     */
    public static final int could_current_floder_null = 2131231160;
    public static final int could_icon = 2131231161;
    public static final int could_loading_faile = 2131231162;
    public static final int darkdenim3 = 2131231169;
    public static final int design_bottom_navigation_item_background = 2131231171;
    public static final int design_fab_background = 2131231172;
    public static final int design_ic_visibility = 2131231173;
    public static final int design_ic_visibility_off = 2131231174;
    public static final int design_password_eye = 2131231175;
    public static final int design_snackbar_background = 2131231176;
    public static final int dialog_corner_bg = 2131231177;
    public static final int drop_down = 2131231179;
    public static final int drop_up = 2131231180;
    public static final int empty_photo = 2131231212;
    public static final int exchange_bottom = 2131231215;
    public static final int favorite_added_normal = 2131231218;
    public static final int favorite_added_pressed = 2131231219;
    /**
     * The five favorite group entries hold consecutive ids, 2131231220 to 2131231224, so
     * favorite_group_0 + 3 yields 2131231223, equal to favorite_group_3. That holds only while the
     * numbering stays as listed. An array of the five constants indexed 0 to 4 keeps working if
     * the values move.
     */
    public static final int favorite_group_0 = 2131231220;
    public static final int favorite_group_1 = 2131231221;
    public static final int favorite_group_2 = 2131231222;
    public static final int favorite_group_3 = 2131231223;
    public static final int favorite_group_4 = 2131231224;
    public static final int filled_activity_bg = 2131231225;
    public static final int fuction_menu_bg = 2131231226;
    /**
     * These entries repeat the holo list names of the earlier block under a double-underscore
     * prefix, but with different ids. For example, the focused holo entry is 2131230769 in the
     * first block and 2131231241 here. A caller must pick the prefix it means, because the two are
     * not interchangeable.
     */
    public static final int hag__background_dark = 2131231237;
    public static final int hag__background_light = 2131231238;
    public static final int hag__divider_dark = 2131231239;
    public static final int hag__divider_light = 2131231240;
    public static final int hag__list_focused_holo = 2131231241;
    public static final int hag__list_longpressed_holo = 2131231242;
    public static final int hag__list_pressed_holo_dark = 2131231243;
    public static final int hag__list_pressed_holo_light = 2131231244;
    public static final int hag__list_selector_background_transition_holo_dark = 2131231245;
    public static final int hag__list_selector_background_transition_holo_light = 2131231246;
    public static final int hag__list_selector_disabled_holo_dark = 2131231247;
    public static final int hag__list_selector_disabled_holo_light = 2131231248;
    public static final int help_phone_3 = 2131231255;
    public static final int help_phone_4 = 2131231256;
    public static final int history_edit = 2131231257;
    public static final int history_edit_normal = 2131231258;
    public static final int history_edit_selected = 2131231259;
    public static final int history_mark = 2131231260;
    public static final int history_mark_normal = 2131231261;
    public static final int history_mark_selected = 2131231262;
    public static final int history_milestone_bg = 2131231263;
    /**
     * Each history action, such as edit, mark, set current and unmark, has a plain, a _normal and
     * a _selected entry in three consecutive ids. For set current these are 2131231264, 2131231265
     * and 2131231266.
     */
    public static final int history_set_current = 2131231264;
    public static final int history_set_current_normal = 2131231265;
    public static final int history_set_current_selected = 2131231266;
    public static final int history_unmark = 2131231267;
    public static final int history_unmark_normal = 2131231268;
    public static final int history_unmark_selected = 2131231269;
    public static final int ic_gallery_play = 2131231272;
    public static final int ic_mtrl_chip_checked_black = 2131231277;
    public static final int ic_mtrl_chip_checked_circle = 2131231278;
    public static final int ic_mtrl_chip_close_circle = 2131231279;
    public static final int ico_file_sort = 2131231283;
    /**
     * A one-word name like this is still just a distinct id, 2131231284. The name alone gives no
     * hint of where it is used, so a search of the callers is the only guide before changing it.
     */
    public static final int icon = 2131231284;
    public static final int icon_add_service_extract_pkg = 2131231286;
    public static final int icon_app_start = 2131231287;
    public static final int icon_arrow_to_right = 2131231290;
    public static final int icon_check_back = 2131231291;
    public static final int icon_clean_text = 2131231299;
    public static final int icon_collect_float_view = 2131231303;
    public static final int icon_copyright_information_deepgray = 2131231305;
    public static final int icon_copyright_information_gray = 2131231306;
    public static final int icon_dingding = 2131231309;
    public static final int icon_empty_exchange = 2131231315;
    public static final int icon_empty_no_comment = 2131231318;
    public static final int icon_empty_no_net = 2131231319;
    public static final int icon_favorite = 2131231324;
    public static final int icon_favorite_pressed = 2131231326;
    /**
     * The icon_file_ entries hold one constant per file kind, for example pdf at 2131231440 and
     * word at 2131231452. A caller that maps a file type to an icon chooses among these fields by
     * its own rule; this class only supplies the ids.
     */
    public static final int icon_file_3d = 2131231327;
    public static final int icon_file_ae = 2131231328;
    public static final int icon_file_ai = 2131231329;
    public static final int icon_file_apk = 2131231330;
    public static final int icon_file_au = 2131231331;
    public static final int icon_file_cad = 2131231332;
    public static final int icon_file_cpp = 2131231333;
    public static final int icon_file_dps = 2131231334;
    public static final int icon_file_dw = 2131231335;
    public static final int icon_file_exe = 2131231336;
    public static final int icon_file_fl = 2131231337;
    public static final int icon_file_font = 2131231338;
    public static final int icon_file_html = 2131231339;
    public static final int icon_file_id = 2131231340;
    public static final int icon_file_iso = 2131231341;
    public static final int icon_file_key = 2131231342;
    public static final int icon_file_leboxnote = 2131231343;
    /**
     * Most icon_file_list actions come as a triple of plain, _normal and _pressed entries with
     * consecutive ids. Here these are 2131231344, 2131231345 and 2131231346.
     */
    public static final int icon_file_list_cancel_collection = 2131231344;
    public static final int icon_file_list_cancel_collection_normal = 2131231345;
    public static final int icon_file_list_cancel_collection_pressed = 2131231346;
    public static final int icon_file_list_cancel_offline = 2131231347;
    public static final int icon_file_list_cancel_offline_normal = 2131231348;
    public static final int icon_file_list_cancel_offline_pressed = 2131231349;
    public static final int icon_file_list_collect_collected = 2131231350;
    public static final int icon_file_list_collection = 2131231351;
    public static final int icon_file_list_collection_normal = 2131231352;
    public static final int icon_file_list_collection_pressed = 2131231353;
    public static final int icon_file_list_comment = 2131231354;
    public static final int icon_file_list_comment_normal = 2131231355;
    public static final int icon_file_list_comment_pressed = 2131231356;
    public static final int icon_file_list_copy = 2131231357;
    public static final int icon_file_list_copy_normal = 2131231358;
    public static final int icon_file_list_copy_pressed = 2131231359;
    public static final int icon_file_list_create_mirror = 2131231360;
    public static final int icon_file_list_create_mirror_normal = 2131231361;
    public static final int icon_file_list_create_mirror_pressed = 2131231362;
    /**
     * The delete action has six entries rather than three, adding _new, _disable_new and
     * _normal_new forms. In value order these interleave with the older ones: 2131231363,
     * 2131231364, 2131231365, 2131231366, 2131231367, 2131231368. So new and old variants are not
     * grouped by id.
     */
    public static final int icon_file_list_delete = 2131231363;
    public static final int icon_file_list_delete_disable_new = 2131231364;
    public static final int icon_file_list_delete_new = 2131231365;
    public static final int icon_file_list_delete_normal = 2131231366;
    public static final int icon_file_list_delete_normal_new = 2131231367;
    public static final int icon_file_list_delete_pressed = 2131231368;
    public static final int icon_file_list_download = 2131231369;
    public static final int icon_file_list_download_normal = 2131231370;
    public static final int icon_file_list_download_pressed = 2131231371;
    public static final int icon_file_list_edit = 2131231372;
    public static final int icon_file_list_edit_normal = 2131231373;
    public static final int icon_file_list_edit_pressed = 2131231374;
    /**
     * The ids jump from 2131231374 to 2131231381 between the edit and goto-folder entries. This is
     * another gap where adding to a neighbour's id gives no field in this class.
     */
    public static final int icon_file_list_goto_folder = 2131231381;
    public static final int icon_file_list_goto_folder_normal = 2131231382;
    public static final int icon_file_list_goto_folder_pressed = 2131231383;
    public static final int icon_file_list_history_link = 2131231384;
    public static final int icon_file_list_history_link_normal = 2131231385;
    public static final int icon_file_list_history_link_pressed = 2131231386;
    public static final int icon_file_list_historyversion = 2131231387;
    public static final int icon_file_list_historyversion_normal = 2131231388;
    public static final int icon_file_list_historyversion_pressed = 2131231389;
    public static final int icon_file_list_impower = 2131231390;
    public static final int icon_file_list_impower_normal = 2131231391;
    public static final int icon_file_list_impower_pressed = 2131231392;
    public static final int icon_file_list_move = 2131231393;
    public static final int icon_file_list_move_normal = 2131231394;
    public static final int icon_file_list_move_pressed = 2131231395;
    public static final int icon_file_list_open_local = 2131231396;
    public static final int icon_file_list_open_local_normal = 2131231397;
    public static final int icon_file_list_open_local_pressed = 2131231398;
    public static final int icon_file_list_openzip = 2131231402;
    public static final int icon_file_list_preview_fast = 2131231403;
    public static final int icon_file_list_preview_senior = 2131231404;
    public static final int icon_file_list_property = 2131231405;
    public static final int icon_file_list_property_normal = 2131231406;
    public static final int icon_file_list_property_pressed = 2131231407;
    public static final int icon_file_list_rename = 2131231408;
    public static final int icon_file_list_rename_input = 2131231409;
    public static final int icon_file_list_rename_normal = 2131231410;
    public static final int icon_file_list_rename_pressed = 2131231411;
    public static final int icon_file_list_retry = 2131231412;
    public static final int icon_file_list_retry_disable = 2131231413;
    public static final int icon_file_list_retry_normal = 2131231414;
    public static final int icon_file_list_share_link = 2131231415;
    public static final int icon_file_list_share_link_normal = 2131231416;
    public static final int icon_file_list_share_link_pressed = 2131231417;
    /**
     * The state variants of this entry carry an extra _file_ segment: share_pic then
     * share_pic_file_normal and share_pic_file_pressed. Building a variant name by appending
     * _normal to the stem would find no matching field.
     */
    public static final int icon_file_list_share_pic = 2131231418;
    public static final int icon_file_list_share_pic_file_normal = 2131231419;
    public static final int icon_file_list_share_pic_file_pressed = 2131231420;
    public static final int icon_file_list_special_file = 2131231421;
    public static final int icon_file_list_special_file_normal = 2131231422;
    public static final int icon_file_list_special_file_pressed = 2131231423;
    public static final int icon_file_list_transfer = 2131231424;
    public static final int icon_file_list_transfer_disable = 2131231425;
    public static final int icon_file_list_transfer_normal = 2131231426;
    public static final int icon_file_list_update_offline = 2131231427;
    public static final int icon_file_list_update_offline_normal = 2131231428;
    public static final int icon_file_list_update_offline_pressed = 2131231429;
    /**
     * The zip action has only _normal and _pressed entries and no plain entry, unlike most stems
     * around it. Code that expects a plain stem constant for every action cannot find one for zip.
     */
    public static final int icon_file_list_zip_normal = 2131231430;
    public static final int icon_file_list_zip_pressed = 2131231431;
    public static final int icon_file_lock = 2131231432;
    public static final int icon_file_max = 2131231433;
    public static final int icon_file_music = 2131231434;
    public static final int icon_file_new_project = 2131231435;
    public static final int icon_file_new_viso = 2131231436;
    public static final int icon_file_new_xls = 2131231437;
    public static final int icon_file_numbers = 2131231438;
    public static final int icon_file_pages = 2131231439;
    public static final int icon_file_pdf = 2131231440;
    public static final int icon_file_pic = 2131231441;
    public static final int icon_file_ppt = 2131231442;
    public static final int icon_file_proj = 2131231443;
    public static final int icon_file_psd = 2131231444;
    public static final int icon_file_rp = 2131231445;
    public static final int icon_file_setting = 2131231446;
    public static final int icon_file_sketch = 2131231447;
    public static final int icon_file_svg = 2131231448;
    public static final int icon_file_txt = 2131231449;
    public static final int icon_file_unknow = 2131231450;
    public static final int icon_file_video = 2131231451;
    public static final int icon_file_word = 2131231452;
    public static final int icon_file_wps = 2131231453;
    public static final int icon_file_xlsx = 2131231454;
    public static final int icon_file_zip = 2131231455;
    public static final int icon_filter = 2131231458;
    public static final int icon_float_window_logo_5 = 2131231459;
    public static final int icon_floating_drag = 2131231460;
    public static final int icon_floating_left = 2131231461;
    public static final int icon_floating_right = 2131231462;
    public static final int icon_guide_circle = 2131231464;
    public static final int icon_item_more = 2131231467;
    public static final int icon_item_select_right = 2131231468;
    public static final int icon_item_select_right_drak = 2131231469;
    /**
     * This field sits between icon_item_select_right_drak and icon_lock, and its value 2131231470
     * lies between theirs (2131231469 and 2131231478). Values still climb down the file even where
     * the names do not follow alphabetical order.
     */
    public static final int icon_valdenex = 2131231470;
    public static final int icon_lock = 2131231478;
    public static final int icon_privilege_info = 2131231499;
    public static final int icon_protection = 2131231500;
    public static final int icon_round_normal = 2131231502;
    public static final int icon_round_operation_list = 2131231503;
    public static final int icon_round_select = 2131231504;
    public static final int icon_send_message_error = 2131231507;
    public static final int icon_setting_password_succeed = 2131231508;
    public static final int icon_show_password_close = 2131231532;
    public static final int icon_show_password_open = 2131231533;
    public static final int icon_special_arrow_right = 2131231539;
    public static final int icon_task_checkbox_normal = 2131231540;
    public static final int icon_task_checkbox_selected = 2131231541;
    public static final int icon_to_back = 2131231548;
    public static final int icon_to_more = 2131231549;
    public static final int icon_type_exchange = 2131231553;
    public static final int icon_wechat_work = 2131231554;
    public static final int img_administrator = 2131231559;
    public static final int img_floder_ronghe = 2131231560;
    public static final int img_folder = 2131231561;
    public static final int img_folder_native = 2131231562;
    public static final int img_group_folder = 2131231563;
    public static final int img_share_ronghe = 2131231565;
    public static final int img_shared = 2131231566;
    public static final int img_shared_native = 2131231567;
    public static final int img_team = 2131231568;
    public static final int img_team_native = 2131231569;
    public static final int img_team_ronghe = 2131231570;
    public static final int img_yun_normal = 2131231571;
    public static final int img_yun_share = 2131231572;
    public static final int invalid_qr_code = 2131231573;
    public static final int item_bg = 2131231574;
    public static final int item_checkbox = 2131231575;
    public static final int item_privilege_detail_checkbox = 2131231580;
    public static final int item_privilege_detail_checkbox_normal = 2131231581;
    public static final int item_privilege_detail_checkbox_selected = 2131231582;
    public static final int layer_splash = 2131231594;
    /**
     * The collapse and expand stems each have a plain, a _normal and a selected-state entry. Their
     * ids, 2131231597 to 2131231599 and 2131231601 to 2131231603, leave 2131231600 without a field
     * here.
     */
    public static final int listview_collapse_img = 2131231597;
    public static final int listview_collapse_normal = 2131231598;
    public static final int listview_collapse_selected = 2131231599;
    public static final int listview_expand_img = 2131231601;
    public static final int listview_expand_normal = 2131231602;
    public static final int listview_expand_slected = 2131231603;
    public static final int listview_item_select_bg = 2131231605;
    public static final int loading_1 = 2131231606;
    public static final int loading_progress = 2131231614;
    /**
     * The login icon and its _private twin hold consecutive ids, 2131231617 and 2131231618.
     * Compare the splash pair, which is 20 apart; spacing depends on every drawable sorted between
     * two names.
     */
    public static final int login_icon = 2131231617;
    public static final int login_icon_private = 2131231618;
    public static final int menu_dask_normal = 2131231624;
    public static final int menu_personalfile_normal = 2131231637;
    public static final int menu_personalshare_normal = 2131231639;
    public static final int menu_receivedshare_normal = 2131231641;
    public static final int message_notice = 2131231650;
    public static final int mtrl_snackbar_background = 2131231676;
    public static final int mtrl_tabs_default_indicator = 2131231677;
    public static final int navigation_empty_icon = 2131231695;
    public static final int new_name_edittext_bg = 2131231709;
    /**
     * The notification entries form one consecutive run from 2131231716 to 2131231728. Low and
     * normal backgrounds each have their own pressed variant, and the caller has to pick the
     * matching one for its priority.
     */
    public static final int notification_action_background = 2131231716;
    public static final int notification_bg = 2131231717;
    public static final int notification_bg_low = 2131231718;
    public static final int notification_bg_low_normal = 2131231719;
    public static final int notification_bg_low_pressed = 2131231720;
    public static final int notification_bg_normal = 2131231721;
    public static final int notification_bg_normal_pressed = 2131231722;
    public static final int notification_icon = 2131231723;
    public static final int notification_icon_background = 2131231724;
    public static final int notification_template_icon_bg = 2131231725;
    public static final int notification_template_icon_low_bg = 2131231726;
    public static final int notification_tile_bg = 2131231727;
    public static final int notify_panel_notification_icon_bg = 2131231728;
    /**
     * Despite its name, this entry holds a real nonzero id, 2131231729. No field in this class is
     * zero or negative, so a caller using 0 to mean "no drawable" cannot collide with any value
     * here.
     */
    public static final int null_bg = 2131231729;
    public static final int page_num = 2131231741;
    public static final int popwindow_filter_background_selector = 2131231755;
    public static final int preview_delete_img = 2131231775;
    public static final int progressbar_style = 2131231789;
    public static final int qr_code_bg = 2131231800;
    /**
     * Fields are matched by exact spelling, and a reflective or string lookup must use the name as
     * written here. Renaming a field breaks every caller that refers to it, even if the value
     * stays the same.
     */
    public static final int savepasswod_checkbox = 2131231810;
    public static final int scan_line = 2131231811;
    public static final int seek_progress = 2131231818;
    public static final int seek_thumb = 2131231819;
    public static final int selector_favorite = 2131231848;
    public static final int selector_open_gray = 2131231853;
    public static final int selector_textcolor_blue_base = 2131231857;
    public static final int selector_thumb_item_bkg = 2131231858;
    public static final int setting_arrow = 2131231862;
    public static final int setting_arrow_define = 2131231863;
    public static final int setting_arrow_right = 2131231864;
    public static final int setting_to_right = 2131231868;
    public static final int setting_user_icon = 2131231869;
    public static final int shadow = 2131231872;
    public static final int shape_bg_comment_edit = 2131231873;
    public static final int special_file_empty = 2131231905;
    public static final int status_shared = 2131231907;
    public static final int textview_btn_textcolor = 2131231917;
    public static final int themed_background = 2131231918;
    public static final int themed_divider = 2131231919;
    public static final int themed_item_background = 2131231920;
    public static final int tiled_background = 2131231921;
    public static final int tooltip_frame_dark = 2131231925;
    public static final int tooltip_frame_light = 2131231926;
    public static final int user_pass_bg = 2131231942;
    public static final int user_protocal_normal = 2131231943;
    public static final int user_protocal_selected = 2131231944;
    public static final int user_protocol = 2131231945;
    public static final int view_bg = 2131231948;
    public static final int widget_float_action_button_bg = 2131231951;
    public static final int widget_float_button_close = 2131231952;
    public static final int widget_float_button_logo_bg = 2131231953;
    public static final int widget_float_button_right_bg = 2131231954;
    /**
     * The three entries of this stem are consecutive, 2131231955 to 2131231957, and the last is
     * the largest id in the class. Across the file, 480 fields span 2131230727 to 2131231957, a
     * range of 1231 values, so most integers in that range name no field here.
     */
    public static final int wifi_toogle_normal = 2131231955;
    public static final int wifi_toogle_selected = 2131231956;
    public static final int wifi_toogle_selector = 2131231957;

    /**
     * A private constructor stops callers from creating an instance of a class that has only
     * static members. Since the class is final, nothing can extend it to reach the constructor
     * either.
     */
    private R$drawable() {
    }
}
