/*
 * Holds the integer IDs under which Android string resources are looked up: one public static
 * final int per resource name, and no methods or other state. IDs of this kind are what
 * Resources.getString and Context.getString accept, but nothing in this class resolves them to
 * text. Every initializer is an int literal, so each field is a compile-time constant. The fields
 * are listed in ASCII order of name, and the values rise down the list with them, from 2131689472
 * to 2131690950.
 */
package com.zalsatec.searchmodule;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and serves purely as a namespace of constants. Each field is a constant variable,
 * so the Java compiler copies its literal value into every class that reads it. A class compiled
 * against one set of values therefore keeps those numbers until that class is itself recompiled.
 */
public final class R$string {
   /**
    * This is the lowest ID and comes first because uppercase 'D' (0x44) sorts before every
    * lowercase letter in ASCII. Android resource IDs pack package, type and entry into one int,
    * and 2131689472 is 0x7F0F0000. The largest value here, 2131690950, is only 1478 higher, so
    * every field shares the high half 0x7F0F and differs only in the low 16 bits.
    */
   public static final int Docs_edit = 2131689472;
   /**
    * The abc_ names run without a gap from here to abc_toolbar_collapse_description. That is 39
    * fields holding 2131689502 through 2131689540, since 2131689540 - 2131689502 + 1 = 39. The
    * jump of 30 from Docs_edit shows that values are not dense across the class, so no ID can be
    * computed from a neighbour's value.
    */
   public static final int abc_action_bar_home_description = 2131689502;
   public static final int abc_action_bar_up_description = 2131689503;
   public static final int abc_action_menu_overflow_description = 2131689504;
   public static final int abc_action_mode_done = 2131689505;
   public static final int abc_activity_chooser_view_see_all = 2131689506;
   public static final int abc_activitychooserview_choose_application = 2131689507;
   public static final int abc_capital_off = 2131689508;
   public static final int abc_capital_on = 2131689509;
   /**
    * There are twelve font-family entries, 2131689510 through 2131689521, one value per step.
    * Their order follows the suffix alphabetically: body_1, body_2, button, caption, display_1 to
    * display_4, headline, menu, subhead, title.
    */
   public static final int abc_font_family_body_1_material = 2131689510;
   public static final int abc_font_family_body_2_material = 2131689511;
   public static final int abc_font_family_button_material = 2131689512;
   public static final int abc_font_family_caption_material = 2131689513;
   public static final int abc_font_family_display_1_material = 2131689514;
   public static final int abc_font_family_display_2_material = 2131689515;
   public static final int abc_font_family_display_3_material = 2131689516;
   public static final int abc_font_family_display_4_material = 2131689517;
   public static final int abc_font_family_headline_material = 2131689518;
   public static final int abc_font_family_menu_material = 2131689519;
   public static final int abc_font_family_subhead_material = 2131689520;
   public static final int abc_font_family_title_material = 2131689521;
   /**
    * The nine abc_menu_*_shortcut_label fields take 2131689522 through 2131689530.
    * abc_prepend_shortcut_label follows at 2131689531 because 'p' sorts after 'm' in the second
    * word.
    */
   public static final int abc_menu_alt_shortcut_label = 2131689522;
   public static final int abc_menu_ctrl_shortcut_label = 2131689523;
   public static final int abc_menu_delete_shortcut_label = 2131689524;
   public static final int abc_menu_enter_shortcut_label = 2131689525;
   public static final int abc_menu_function_shortcut_label = 2131689526;
   public static final int abc_menu_meta_shortcut_label = 2131689527;
   public static final int abc_menu_shift_shortcut_label = 2131689528;
   public static final int abc_menu_space_shortcut_label = 2131689529;
   public static final int abc_menu_sym_shortcut_label = 2131689530;
   public static final int abc_prepend_shortcut_label = 2131689531;
   /**
    * abc_search_hint (2131689532) comes before the five abc_searchview_description_* fields
    * (2131689533 to 2131689537). At the seventh character '_' (95) is lower than 'v' (118).
    */
   public static final int abc_search_hint = 2131689532;
   public static final int abc_searchview_description_clear = 2131689533;
   public static final int abc_searchview_description_query = 2131689534;
   public static final int abc_searchview_description_search = 2131689535;
   public static final int abc_searchview_description_submit = 2131689536;
   public static final int abc_searchview_description_voice = 2131689537;
   public static final int abc_shareactionprovider_share_with = 2131689538;
   public static final int abc_shareactionprovider_share_with_application = 2131689539;
   public static final int abc_toolbar_collapse_description = 2131689540;
   /**
    * accept and access_log take the two values right after the abc_ run, 2131689541 and
    * 2131689542. action_new_directory then jumps to 2131689545, a step of 3. Such steps recur
    * throughout the class and change nothing about how any single field is used.
    */
   public static final int accept = 2131689541;
   public static final int access_log = 2131689542;
   public static final int action_new_directory = 2131689545;
   public static final int action_refresh = 2131689546;
   public static final int add_auth_success = 2131689548;
   public static final int add_to_favorite_group = 2131689550;
   public static final int add_to_favorite_group_failed = 2131689551;
   public static final int add_to_favorite_group_success = 2131689552;
   public static final int again_leave = 2131689553;
   public static final int all_versions = 2131689558;
   public static final int allsearch_header_info = 2131689560;
   public static final int app_name = 2131689562;
   public static final int appbar_scrolling_view_behavior = 2131689564;
   /**
    * The five approve_info_ fields are consecutive, 2131689566 through 2131689570.
    * approve_info_always_hint sorts first because 'a' is lower than 'u'.
    */
   public static final int approve_info_always_hint = 2131689566;
   public static final int approve_info_upload = 2131689567;
   public static final int approve_info_upload_commit = 2131689568;
   public static final int approve_info_upload_pass = 2131689569;
   public static final int approve_info_upload_succeed = 2131689570;
   /**
    * The three async_query_ fields, 2131689575 through 2131689577, are separate IDs. Picking one
    * of them for a delete, error or move/copy case means passing that exact constant.
    */
   public static final int async_query_delete = 2131689575;
   public static final int async_query_error = 2131689576;
   public static final int async_query_move_copy = 2131689577;
   public static final int auth_management = 2131689581;
   public static final int avatar_tran_task_complete_type_download = 2131689589;
   public static final int avatar_tran_task_complete_type_upload = 2131689590;
   public static final int basecontroller_repeat_file_upload_file_content = 2131689591;
   public static final int bottom_sheet_behavior = 2131689594;
   public static final int btn_continue = 2131689599;
   public static final int cancel = 2131689612;
   public static final int cannot_open_buffer = 2131689615;
   public static final int cannot_open_document = 2131689616;
   public static final int cannot_open_file_Path = 2131689617;
   public static final int character_counter_content_description = 2131689623;
   public static final int character_counter_pattern = 2131689624;
   public static final int choose_email_app = 2131689634;
   public static final int choose_value = 2131689635;
   public static final int chose_copy_position = 2131689636;
   /**
    * The field is an int resource ID, not the text it names. cloud_url is 2131689642, so turning
    * it into a string takes a resource lookup with this ID.
    */
   public static final int cloud_url = 2131689642;
   public static final int comment = 2131689653;
   public static final int content = 2131689679;
   public static final int contnue = 2131689681;
   public static final int copy = 2131689682;
   public static final int copy_failed = 2131689683;
   public static final int copy_success = 2131689685;
   public static final int create_group_failed = 2131689687;
   public static final int create_group_success = 2131689688;
   public static final int create_new_file_fail = 2131689689;
   public static final int create_new_folder = 2131689690;
   public static final int create_new_note = 2131689691;
   public static final int create_new_txt = 2131689692;
   /**
    * The relative-time names are spread across the class because placement follows name, not
    * meaning. These are just_now, minutes_before, hours_before, days_before, months_before,
    * years_before, today, yesterday and the_day_before_yesterday. For example, days_before is
    * 2131689698 while hours_before is 2131690045, so no range test on values can pick out this
    * family.
    */
   public static final int days_before = 2131689698;
   /**
    * The 23 define_privilege_ fields run from 2131689701 to 2131689725, a span of 25 values.
    * 2131689702 and 2131689704 are held by no field here; they fall between add_warehouse, copy
    * and delete. From define_privilege_download onward the values are consecutive.
    */
   public static final int define_privilege_add_warehouse = 2131689701;
   public static final int define_privilege_copy = 2131689703;
   public static final int define_privilege_delete = 2131689705;
   public static final int define_privilege_download = 2131689706;
   public static final int define_privilege_download_link = 2131689707;
   public static final int define_privilege_exchange = 2131689708;
   public static final int define_privilege_exchange_batch = 2131689709;
   public static final int define_privilege_exchange_cancel = 2131689710;
   public static final int define_privilege_exchange_timer = 2131689711;
   public static final int define_privilege_goto_folder = 2131689712;
   public static final int define_privilege_link = 2131689713;
   public static final int define_privilege_list = 2131689714;
   public static final int define_privilege_move = 2131689715;
   public static final int define_privilege_new = 2131689716;
   public static final int define_privilege_preview = 2131689717;
   public static final int define_privilege_print = 2131689718;
   public static final int define_privilege_rename = 2131689719;
   public static final int define_privilege_retry = 2131689720;
   public static final int define_privilege_tag = 2131689721;
   public static final int define_privilege_transfer = 2131689722;
   public static final int define_privilege_update = 2131689723;
   public static final int define_privilege_upload = 2131689724;
   public static final int define_privilege_upload_link = 2131689725;
   /**
    * delete (2131689726) follows define_privilege_upload_link (2131689725) directly, because "def"
    * sorts before "del".
    */
   public static final int delete = 2131689726;
   public static final int delete_may_effect_others = 2131689727;
   public static final int delete_offline_file = 2131689728;
   public static final int delete_success = 2131689729;
   public static final int detail = 2131689732;
   public static final int dialog_known = 2131689736;
   /**
    * dialog_ok_btn is one of four separate IDs with similar names. The others are text_ok
    * (2131690728), ok (2131690303) and okay (2131690304), and each resolves independently.
    */
   public static final int dialog_ok_btn = 2131689738;
   public static final int dir_contains = 2131689744;
   public static final int disk_default_name = 2131689746;
   public static final int disk_title_new = 2131689747;
   public static final int dismiss = 2131689749;
   public static final int dlp_check_info = 2131689750;
   public static final int document_heat_statistics_text = 2131689752;
   public static final int dont_remind_again = 2131689761;
   public static final int download = 2131689762;
   public static final int download_to_local = 2131689764;
   public static final int download_to_local_edit = 2131689765;
   /**
    * The seven edit_ fields are consecutive, 2131689812 through 2131689818. edit_file_dir_is_point
    * sorts before edit_file_dir_is_point_start_with because a name precedes any longer name that
    * begins with it.
    */
   public static final int edit_dir_null = 2131689812;
   public static final int edit_file_dir_error = 2131689813;
   public static final int edit_file_dir_is_point = 2131689814;
   public static final int edit_file_dir_is_point_start_with = 2131689815;
   public static final int edit_file_null = 2131689816;
   public static final int edit_mark_milestone = 2131689817;
   public static final int edit_milestone = 2131689818;
   public static final int empty_folder = 2131689820;
   public static final int enter_password = 2131689823;
   public static final int error = 2131689828;
   public static final int error_catch = 2131689829;
   public static final int error_connection_timeout = 2131689830;
   public static final int error_md5 = 2131689832;
   public static final int error_net = 2131689834;
   /**
    * There are six exchange_ fields. exchange_isnot_icon is 2131689879, the four exchange_no_*
    * fields are 2131689886 to 2131689889, and the receive-status field is 2131689910.
    */
   public static final int exchange_isnot_icon = 2131689879;
   public static final int exchange_no_find = 2131689886;
   public static final int exchange_no_receive = 2131689887;
   public static final int exchange_no_send = 2131689888;
   public static final int exchange_no_send_baidu = 2131689889;
   public static final int exchange_receive_status_transfer_successfully = 2131689910;
   public static final int fab_transformation_scrim_behavior = 2131689973;
   public static final int fab_transformation_sheet_behavior = 2131689974;
   /**
    * The file_ fields run from 2131689977 to 2131690004, which is 16 fields across a span of 28
    * values (2131690004 - 2131689977 + 1 = 28).
    */
   public static final int file_already_collected = 2131689977;
   public static final int file_cancelcollect_success = 2131689979;
   public static final int file_cannot_open = 2131689980;
   public static final int file_collect_success = 2131689981;
   public static final int file_del_move_rename = 2131689984;
   public static final int file_delete_or_not = 2131689986;
   public static final int file_dis_attention = 2131689987;
   public static final int file_exists = 2131689988;
   public static final int file_list_button_new_link = 2131689990;
   public static final int file_list_button_share_link = 2131689991;
   public static final int file_path_too_long = 2131689996;
   public static final int file_property = 2131689997;
   public static final int file_share_flower = 2131690001;
   public static final int file_share_flower_cancel_success = 2131690002;
   public static final int file_share_flower_manage = 2131690003;
   public static final int file_up_to_date = 2131690004;
   public static final int fill_out_text_field = 2131690006;
   public static final int finish_playing = 2131690007;
   public static final int floating_is_full = 2131690008;
   public static final int folder_property = 2131690010;
   public static final int for_ever = 2131690011;
   public static final int go_setting = 2131690030;
   public static final int grab_log = 2131690031;
   public static final int gravity_center = 2131690032;
   public static final int gravity_left = 2131690033;
   public static final int gravity_right = 2131690034;
   public static final int group_count = 2131690035;
   public static final int group_delete_text = 2131690036;
   public static final int hide_bottom_view_on_scroll_behavior = 2131690038;
   public static final int highlight = 2131690039;
   public static final int history_log = 2131690044;
   public static final int hours_before = 2131690045;
   public static final int info = 2131690049;
   /**
    * info_Loading_fail_pulldown has an uppercase 'L' (0x4C), which sorts before lowercase 'a'.
    * That places it, at 2131690050, ahead of info_approve_no_approver at 2131690051.
    */
   public static final int info_Loading_fail_pulldown = 2131690050;
   public static final int info_approve_no_approver = 2131690051;
   public static final int info_file_iscollected = 2131690055;
   public static final int info_file_isnotexisted = 2131690056;
   public static final int input_group_name = 2131690058;
   public static final int item_index_in_datasection = 2131690063;
   public static final int just_now = 2131690064;
   public static final int lenovobox_name = 2131690069;
   public static final int level = 2131690070;
   public static final int level_log = 2131690071;
   public static final int link_add_approval_info = 2131690075;
   public static final int link_approval_submit_info = 2131690086;
   public static final int link_approvaler = 2131690087;
   public static final int link_create_link = 2131690090;
   public static final int link_expiration_more_than_days = 2131690099;
   public static final int link_expiration_more_than_years = 2131690101;
   public static final int link_save_link = 2131690163;
   public static final int loading_more = 2131690203;
   public static final int local_replace_remote = 2131690206;
   public static final int log_collection = 2131690208;
   public static final int log_share = 2131690209;
   public static final int log_url = 2131690210;
   public static final int main_btn_search = 2131690231;
   public static final int main_list_fail = 2131690233;
   public static final int main_retry = 2131690234;
   public static final int mark_milestone = 2131690235;
   public static final int mark_milestone_hint = 2131690236;
   public static final int marked_versions = 2131690237;
   public static final int menu_collection = 2131690239;
   public static final int menu_disk = 2131690240;
   public static final int menu_myself = 2131690241;
   public static final int menu_personalfile = 2131690242;
   public static final int menu_personalshare = 2131690243;
   public static final int menu_receivedshare = 2131690244;
   public static final int minutes_before = 2131690251;
   public static final int mix_share_sort_info = 2131690252;
   public static final int mix_share_sort_title = 2131690253;
   public static final int months_before = 2131690254;
   public static final int more = 2131690255;
   public static final int move = 2131690266;
   public static final int move_success = 2131690267;
   public static final int mtrl_chip_close_icon_content_description = 2131690268;
   public static final int network_disconnect_check = 2131690272;
   public static final int network_error = 2131690273;
   public static final int no = 2131690276;
   public static final int no_folder_under_current_folder = 2131690280;
   public static final int no_permission_delete = 2131690283;
   public static final int no_permission_download = 2131690284;
   public static final int no_permission_preivew = 2131690286;
   public static final int no_permission_restore = 2131690287;
   public static final int no_permission_share = 2131690288;
   public static final int not_enough_permission = 2131690291;
   public static final int not_found_preview_application = 2131690293;
   public static final int not_groupped = 2131690294;
   public static final int not_supported = 2131690295;
   public static final int notice_title = 2131690300;
   public static final int offline_download = 2131690302;
   public static final int ok = 2131690303;
   public static final int okay = 2131690304;
   public static final int oldversion = 2131690305;
   /**
    * The seven op_ fields are consecutive, 2131690308 through 2131690314.
    */
   public static final int op_create = 2131690308;
   public static final int op_delete = 2131690309;
   public static final int op_move = 2131690310;
   public static final int op_original = 2131690311;
   public static final int op_rename = 2131690312;
   public static final int op_restore = 2131690313;
   public static final int op_update = 2131690314;
   public static final int open_filepath = 2131690319;
   /**
    * The five password-related fields, password_toggle_content_description and the four
    * path_password_*, take 2131690330 through 2131690334 with no gap.
    */
   public static final int password_toggle_content_description = 2131690330;
   public static final int path_password_eye = 2131690331;
   public static final int path_password_eye_mask_strike_through = 2131690332;
   public static final int path_password_eye_mask_visible = 2131690333;
   public static final int path_password_strike_through = 2131690334;
   public static final int permission_prompt_message_camera = 2131690337;
   public static final int permission_prompt_message_storage = 2131690338;
   public static final int pinned_item_data_type = 2131690343;
   public static final int pinned_item_status = 2131690344;
   public static final int please_select = 2131690347;
   public static final int please_select_an_file = 2131690348;
   public static final int preview_document = 2131690350;
   public static final int preview_forbidden = 2131690352;
   public static final int preview_online = 2131690354;
   /**
    * The 28 privilege_ fields run from 2131690363 to 2131690399, a span of 37 values. Many names
    * have a _private partner with its own ID rather than a derived one. For example,
    * privilege_download is 2131690364 and privilege_download_private is 2131690369, so neither can
    * be reached from the other by arithmetic.
    */
   public static final int privilege_comment = 2131690363;
   public static final int privilege_download = 2131690364;
   public static final int privilege_download_link = 2131690366;
   public static final int privilege_download_link_private = 2131690368;
   public static final int privilege_download_private = 2131690369;
   public static final int privilege_editor = 2131690370;
   public static final int privilege_editor_no_delete = 2131690372;
   public static final int privilege_editor_no_delete_private = 2131690373;
   public static final int privilege_editor_no_link = 2131690374;
   public static final int privilege_editor_no_link_private = 2131690375;
   public static final int privilege_editor_private = 2131690376;
   public static final int privilege_forbidden = 2131690377;
   public static final int privilege_list = 2131690378;
   public static final int privilege_preview = 2131690379;
   public static final int privilege_preview_private = 2131690381;
   public static final int privilege_preview_upload = 2131690382;
   public static final int privilege_preview_upload_private = 2131690383;
   public static final int privilege_self_defined = 2131690384;
   public static final int privilege_update_download_link = 2131690385;
   public static final int privilege_update_download_link_private = 2131690387;
   public static final int privilege_upload = 2131690388;
   public static final int privilege_upload_download = 2131690389;
   public static final int privilege_upload_download_link = 2131690391;
   public static final int privilege_upload_download_link_private = 2131690393;
   public static final int privilege_upload_download_private = 2131690394;
   public static final int privilege_upload_link = 2131690396;
   public static final int privilege_upload_link_private = 2131690398;
   public static final int privilege_upload_private = 2131690399;
   /**
    * process_filenum_max and process_filesize_max are resource IDs (2131690400 and 2131690401),
    * not limits themselves. Any count or size has to come from the resolved resource.
    */
   public static final int process_filenum_max = 2131690400;
   public static final int process_filesize_max = 2131690401;
   /**
    * The eleven property fields, property through property_utime, are consecutive: 2131690402
    * through 2131690412.
    */
   public static final int property = 2131690402;
   public static final int property_contains = 2131690403;
   public static final int property_creator = 2131690404;
   public static final int property_current_version = 2131690405;
   public static final int property_dc = 2131690406;
   public static final int property_modify_time = 2131690407;
   public static final int property_name = 2131690408;
   public static final int property_path = 2131690409;
   public static final int property_size = 2131690410;
   public static final int property_updator = 2131690411;
   public static final int property_utime = 2131690412;
   /**
    * The three refresh_*_label fields take 2131690417, 2131690418 and 2131690419. Their order is
    * pull, refreshing, release, because that is alphabetical.
    */
   public static final int refresh_pull_label = 2131690417;
   public static final int refresh_refreshing_label = 2131690418;
   public static final int refresh_release_label = 2131690419;
   public static final int remote_file_locked = 2131690438;
   public static final int remote_file_not_exist = 2131690439;
   public static final int remove_from_favorite_failed = 2131690441;
   public static final int remove_from_favorite_success = 2131690442;
   public static final int rename = 2131690443;
   public static final int request_faile = 2131690446;
   public static final int request_timeout = 2131690447;
   public static final int save_document = 2131690456;
   public static final int screen_record = 2131690461;
   public static final int search_default = 2131690463;
   public static final int search_menu_title = 2131690465;
   public static final int search_title = 2131690466;
   public static final int selected_count = 2131690473;
   public static final int server_error = 2131690481;
   /**
    * The six service_ fields lie between 2131690482 and 2131690488. 2131690486 is held by no field
    * here, so the online_media pair starts at 2131690487.
    */
   public static final int service_cad_preview_msg = 2131690482;
   public static final int service_cad_preview_title = 2131690483;
   public static final int service_extract_pkg_msg = 2131690484;
   public static final int service_extract_pkg_title = 2131690485;
   public static final int service_online_media_preview_msg = 2131690487;
   public static final int service_online_media_preview_title = 2131690488;
   public static final int setcurrent = 2131690495;
   public static final int setcurrent_success = 2131690496;
   /**
    * The nine setting_ fields spread over 2131690506 to 2131690519. Only the five setting_update_*
    * entries, 2131690515 through 2131690519, are consecutive.
    */
   public static final int setting_downloading_package_failed = 2131690506;
   public static final int setting_get_version_failed = 2131690507;
   public static final int setting_latest_version = 2131690509;
   public static final int setting_request_version_failed = 2131690512;
   public static final int setting_update_desc = 2131690515;
   public static final int setting_update_download = 2131690516;
   public static final int setting_update_new = 2131690517;
   public static final int setting_update_update = 2131690518;
   public static final int setting_update_version = 2131690519;
   public static final int share_link_menu_time_end = 2131690529;
   public static final int share_surplus_time = 2131690534;
   public static final int spacename_ent = 2131690549;
   /**
    * The eleven ssr_ fields are consecutive, 2131690551 through 2131690561. The six footer entries
    * come first because 'f' precedes 'h'. Footer has ssr_footer_no_more_data, which has no header
    * counterpart.
    */
   public static final int ssr_footer_failed = 2131690551;
   public static final int ssr_footer_finish = 2131690552;
   public static final int ssr_footer_no_more_data = 2131690553;
   public static final int ssr_footer_pulling = 2131690554;
   public static final int ssr_footer_refreshing = 2131690555;
   public static final int ssr_footer_release = 2131690556;
   public static final int ssr_header_failed = 2131690557;
   public static final int ssr_header_finish = 2131690558;
   public static final int ssr_header_pulling = 2131690559;
   public static final int ssr_header_refreshing = 2131690560;
   public static final int ssr_header_release = 2131690561;
   public static final int status_bar_notification_info_overflow = 2131690562;
   public static final int string_ssl_error = 2131690563;
   public static final int sure_to_remove_from_favorites = 2131690565;
   public static final int task_download_add_to_list = 2131690567;
   public static final int task_upload_add_to_list = 2131690570;
   /**
    * The text_ prefix is the largest block, 78 fields from 2131690579 to 2131690827, a span of 249
    * values.
    */
   public static final int text_admin_error_message = 2131690579;
   public static final int text_admin_special_message = 2131690580;
   public static final int text_approve_desc_commit = 2131690587;
   public static final int text_can_not_create_link = 2131690590;
   public static final int text_clear_all_mark = 2131690607;
   public static final int text_clear_mark = 2131690608;
   public static final int text_contains_special_edting_file = 2131690610;
   public static final int text_copy_quick_link = 2131690611;
   public static final int text_copy_success = 2131690612;
   public static final int text_create_mirror = 2131690613;
   public static final int text_data_center = 2131690615;
   public static final int text_data_center_lenovo_cloud = 2131690616;
   public static final int text_delete_admin_error = 2131690617;
   public static final int text_delete_admin_message = 2131690618;
   public static final int text_delete_error = 2131690619;
   public static final int text_delete_error_msg = 2131690620;
   public static final int text_delete_link_retry = 2131690621;
   public static final int text_edit = 2131690630;
   public static final int text_emptyview_no_net = 2131690638;
   public static final int text_file_has_virus = 2131690660;
   public static final int text_file_has_virus_forbidden = 2131690661;
   public static final int text_file_or_folder_delete = 2131690664;
   public static final int text_file_security = 2131690665;
   public static final int text_info_offline = 2131690675;
   /**
    * The 255 in this name is part of the identifier only; the field's value is 2131690681.
    */
   public static final int text_length_than_255 = 2131690681;
   public static final int text_link_expire = 2131690689;
   public static final int text_link_share = 2131690694;
   public static final int text_lock_forever = 2131690700;
   public static final int text_more_than_link_count_max = 2131690709;
   public static final int text_move_admin_error = 2131690710;
   public static final int text_move_error = 2131690711;
   public static final int text_move_error_msg = 2131690712;
   public static final int text_move_error_special_message = 2131690713;
   public static final int text_move_file_error = 2131690714;
   public static final int text_name_not_null = 2131690715;
   public static final int text_new_floder_success = 2131690717;
   public static final int text_not_enter = 2131690725;
   public static final int text_notice_clean = 2131690726;
   public static final int text_ok = 2131690728;
   public static final int text_open_filepath = 2131690729;
   public static final int text_operation_clear_mark = 2131690730;
   public static final int text_operation_openzip = 2131690731;
   public static final int text_operation_special_file = 2131690732;
   public static final int text_rename_error = 2131690769;
   public static final int text_rename_error_file = 2131690770;
   public static final int text_rename_error_folder = 2131690771;
   public static final int text_search_contain_text = 2131690774;
   public static final int text_search_error = 2131690775;
   public static final int text_search_history_clear = 2131690776;
   public static final int text_search_no_contain_text = 2131690777;
   public static final int text_search_speial_file = 2131690778;
   public static final int text_select_most = 2131690780;
   /**
    * text_spacial_file_detail_title through text_specialfile_username are 18 consecutive fields,
    * 2131690791 to 2131690808. text_special_title_status precedes text_specialfile_email because
    * '_' (95) is lower than 'f' (102).
    */
   public static final int text_spacial_file_detail_title = 2131690791;
   public static final int text_special_empty_msg = 2131690792;
   public static final int text_special_file_detail_edting = 2131690793;
   public static final int text_special_file_detail_lock = 2131690794;
   public static final int text_special_file_detail_protect = 2131690795;
   public static final int text_special_file_edting = 2131690796;
   public static final int text_special_file_lessten = 2131690797;
   public static final int text_special_file_list_title = 2131690798;
   public static final int text_special_file_moreten = 2131690799;
   public static final int text_special_title_creator = 2131690800;
   public static final int text_special_title_lock_time = 2131690801;
   public static final int text_special_title_locker = 2131690802;
   public static final int text_special_title_path = 2131690803;
   public static final int text_special_title_status = 2131690804;
   public static final int text_specialfile_email = 2131690805;
   public static final int text_specialfile_group = 2131690806;
   public static final int text_specialfile_loginname = 2131690807;
   public static final int text_specialfile_username = 2131690808;
   public static final int text_toast_clear_all_mark = 2131690815;
   public static final int text_toast_clear_mark = 2131690816;
   public static final int text_upload_to_box = 2131690820;
   public static final int text_user_delete_error_message = 2131690821;
   public static final int text_user_group = 2131690822;
   public static final int text_user_info_title = 2131690823;
   public static final int text_warning_virus = 2131690826;
   public static final int text_zip_cannotpreview = 2131690827;
   public static final int the_day_before_yesterday = 2131690828;
   public static final int time = 2131690829;
   public static final int title = 2131690867;
   public static final int toast_cancel_link_faild = 2131690874;
   public static final int toast_cancel_link_succeed = 2131690875;
   /**
    * today (2131690881) and yesterday (2131690950) are far apart because their names sort far
    * apart. the_day_before_yesterday sits between them at 2131690828.
    */
   public static final int today = 2131690881;
   public static final int trans_success = 2131690882;
   public static final int transfer_completed = 2131690883;
   public static final int transmission = 2131690884;
   public static final int transmission_completed = 2131690885;
   public static final int transmission_completed_upload = 2131690886;
   /**
    * The 23 transport_error_ fields are consecutive, 2131690893 through 2131690915.
    * transport_error_file_not_found and its 2, 3 and 4 variants are four distinct IDs, 2131690898
    * through 2131690901. The unsuffixed name comes first because it is a prefix of the others.
    */
   public static final int transport_error_box_space = 2131690893;
   public static final int transport_error_content = 2131690894;
   public static final int transport_error_empty_file = 2131690895;
   public static final int transport_error_ent_space = 2131690896;
   public static final int transport_error_file_length = 2131690897;
   public static final int transport_error_file_not_found = 2131690898;
   public static final int transport_error_file_not_found2 = 2131690899;
   public static final int transport_error_file_not_found3 = 2131690900;
   public static final int transport_error_file_not_found4 = 2131690901;
   public static final int transport_error_file_store = 2131690902;
   public static final int transport_error_illegal_state = 2131690903;
   public static final int transport_error_lock_byother = 2131690904;
   public static final int transport_error_need_approve = 2131690905;
   public static final int transport_error_network = 2131690906;
   public static final int transport_error_path_toolong = 2131690907;
   public static final int transport_error_protocol = 2131690908;
   public static final int transport_error_session = 2131690909;
   public static final int transport_error_space = 2131690910;
   public static final int transport_error_timeout = 2131690911;
   public static final int transport_error_unknown = 2131690912;
   public static final int transport_error_upload_permission = 2131690913;
   public static final int transport_error_wifi_only = 2131690914;
   public static final int transport_error_write_permission = 2131690915;
   /**
    * unmark_milestone (2131690930), mark_milestone (2131690235) and edit_mark_milestone
    * (2131689817) are unrelated values. A paired mark/unmark choice has to name each constant and
    * cannot step from one to the other.
    */
   public static final int unmark_milestone = 2131690930;
   public static final int upload = 2131690934;
   public static final int user_managed = 2131690941;
   public static final int warm_tip = 2131690944;
   public static final int wps_edit = 2131690945;
   public static final int years_before = 2131690949;
   /**
    * This is the highest ID, 2131690950, or 0x7F0F05C6. Its low half 0x05C6 = 1478 is also the
    * distance from Docs_edit.
    */
   public static final int yesterday = 2131690950;

   /**
    * This is the only constructor, and it is private, so no instance of the class is ever created
    * outside it. All access goes through the static fields.
    */
   private R$string() {
   }
}
