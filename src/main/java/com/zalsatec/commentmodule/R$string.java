/*
 * Holds a fixed table of named int constants so that other code can refer to each number by name
 * instead of by its raw value. The class has no methods and no mutable state, so no call order
 * matters. Every value shares the upper 16 bits 0x7f0f and differs only in its lower 16 bits, and
 * each line's trailing comment gives the same number in decimal. Names are listed in ASCII order,
 * and the values rise strictly down the list, so no two fields share a number. Each field is a
 * compile-time constant, so callers embed the literal value when they are compiled.
 */
package com.zalsatec.commentmodule;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated from outside, and every member is reached statically. For example, R$string.cancel
 * evaluates to 0x7f0f008c. Every field is final and set during class initialization, so readers on
 * any thread always see the same value.
 */
public final class R$string {
    /**
     * This field sits at the bottom of the range because its lower 16 bits are zero. Its value is
     * 0x7f0f × 65536 = 32527 × 65536 = 2131689472. Every other field equals this base plus its own
     * lower 16 bits. It comes first because an uppercase D (0x44) sorts before every lowercase
     * letter. As a public static final int with a constant initializer, it is inlined by javac
     * into referencing classes, so a changed number here reaches callers only when they are
     * recompiled as well.
     */
    public final static int Docs_edit = 0x7f0f0000; //2131689472;
    /**
     * This field starts a gapless run: the 39 fields from here through
     * abc_toolbar_collapse_description take 0x7f0f001e to 0x7f0f0044 in steps of one, since 0x44 −
     * 0x1e + 1 = 39. Between Docs_edit at 0x0000 and this field, the 29 values 0x0001 through
     * 0x001d belong to no field in this class. The lower half 0x1e = 30 gives 2131689472 + 30 =
     * 2131689502.
     */
    public final static int abc_action_bar_home_description = 0x7f0f001e; //2131689502;
    public final static int abc_action_bar_up_description = 0x7f0f001f; //2131689503;
    public final static int abc_action_menu_overflow_description = 0x7f0f0020; //2131689504;
    public final static int abc_action_mode_done = 0x7f0f0021; //2131689505;
    public final static int abc_activity_chooser_view_see_all = 0x7f0f0022; //2131689506;
    public final static int abc_activitychooserview_choose_application = 0x7f0f0023; //2131689507;
    public final static int abc_capital_off = 0x7f0f0024; //2131689508;
    public final static int abc_capital_on = 0x7f0f0025; //2131689509;
    public final static int abc_font_family_body_1_material = 0x7f0f0026; //2131689510;
    public final static int abc_font_family_body_2_material = 0x7f0f0027; //2131689511;
    public final static int abc_font_family_button_material = 0x7f0f0028; //2131689512;
    public final static int abc_font_family_caption_material = 0x7f0f0029; //2131689513;
    public final static int abc_font_family_display_1_material = 0x7f0f002a; //2131689514;
    public final static int abc_font_family_display_2_material = 0x7f0f002b; //2131689515;
    /**
     * Inside the gapless run each value is exactly one above the line before it. Here the lower
     * half is 0x2c = 44, so the full number is 2131689472 + 44 = 2131689516. Renaming a field
     * keeps its number but breaks the compilation of any caller still using the old name.
     */
    public final static int abc_font_family_display_3_material = 0x7f0f002c; //2131689516;
    public final static int abc_font_family_display_4_material = 0x7f0f002d; //2131689517;
    public final static int abc_font_family_headline_material = 0x7f0f002e; //2131689518;
    public final static int abc_font_family_menu_material = 0x7f0f002f; //2131689519;
    public final static int abc_font_family_subhead_material = 0x7f0f0030; //2131689520;
    public final static int abc_font_family_title_material = 0x7f0f0031; //2131689521;
    public final static int abc_menu_alt_shortcut_label = 0x7f0f0032; //2131689522;
    public final static int abc_menu_ctrl_shortcut_label = 0x7f0f0033; //2131689523;
    public final static int abc_menu_delete_shortcut_label = 0x7f0f0034; //2131689524;
    public final static int abc_menu_enter_shortcut_label = 0x7f0f0035; //2131689525;
    public final static int abc_menu_function_shortcut_label = 0x7f0f0036; //2131689526;
    public final static int abc_menu_meta_shortcut_label = 0x7f0f0037; //2131689527;
    public final static int abc_menu_shift_shortcut_label = 0x7f0f0038; //2131689528;
    public final static int abc_menu_space_shortcut_label = 0x7f0f0039; //2131689529;
    public final static int abc_menu_sym_shortcut_label = 0x7f0f003a; //2131689530;
    public final static int abc_prepend_shortcut_label = 0x7f0f003b; //2131689531;
    public final static int abc_search_hint = 0x7f0f003c; //2131689532;
    public final static int abc_searchview_description_clear = 0x7f0f003d; //2131689533;
    public final static int abc_searchview_description_query = 0x7f0f003e; //2131689534;
    public final static int abc_searchview_description_search = 0x7f0f003f; //2131689535;
    public final static int abc_searchview_description_submit = 0x7f0f0040; //2131689536;
    public final static int abc_searchview_description_voice = 0x7f0f0041; //2131689537;
    public final static int abc_shareactionprovider_share_with = 0x7f0f0042; //2131689538;
    public final static int abc_shareactionprovider_share_with_application = 0x7f0f0043; //2131689539;
    public final static int abc_toolbar_collapse_description = 0x7f0f0044; //2131689540;
    /**
     * This field takes 0x45, directly after the run that ended at 0x44 on the line above. The
     * following fields then skip ahead, so values here are ordered but not consecutive.
     */
    public final static int accept = 0x7f0f0045; //2131689541;
    public final static int access_log = 0x7f0f0046; //2131689542;
    /**
     * access_log on the line above is 0x7f0f0046 and this field is 0x7f0f0049. Neither 0x47 nor
     * 0x48 is held by any field here, so scanning this class for either raw number finds no name.
     */
    public final static int action_new_directory = 0x7f0f0049; //2131689545;
    public final static int action_refresh = 0x7f0f004a; //2131689546;
    public final static int add_auth_success = 0x7f0f004c; //2131689548;
    public final static int add_to_favorite_group = 0x7f0f004e; //2131689550;
    public final static int add_to_favorite_group_failed = 0x7f0f004f; //2131689551;
    public final static int add_to_favorite_group_success = 0x7f0f0050; //2131689552;
    public final static int again_leave = 0x7f0f0051; //2131689553;
    public final static int all_contact = 0x7f0f0055; //2131689557;
    public final static int all_versions = 0x7f0f0056; //2131689558;
    public final static int allsearch_header_info = 0x7f0f0058; //2131689560;
    /**
     * The lower half 0x5a = 90 gives 2131689472 + 90 = 2131689562. This is how any trailing
     * decimal can be checked against its hex value.
     */
    public final static int app_name = 0x7f0f005a; //2131689562;
    public final static int appbar_scrolling_view_behavior = 0x7f0f005c; //2131689564;
    public final static int approve_info_always_hint = 0x7f0f005e; //2131689566;
    public final static int approve_info_upload = 0x7f0f005f; //2131689567;
    public final static int approve_info_upload_commit = 0x7f0f0060; //2131689568;
    public final static int approve_info_upload_pass = 0x7f0f0061; //2131689569;
    public final static int approve_info_upload_succeed = 0x7f0f0062; //2131689570;
    public final static int async_query_delete = 0x7f0f0067; //2131689575;
    public final static int async_query_error = 0x7f0f0068; //2131689576;
    public final static int async_query_move_copy = 0x7f0f0069; //2131689577;
    public final static int auth_management = 0x7f0f006d; //2131689581;
    public final static int avatar_tran_task_complete_type_download = 0x7f0f0075; //2131689589;
    public final static int avatar_tran_task_complete_type_upload = 0x7f0f0076; //2131689590;
    public final static int basecontroller_repeat_file_upload_file_content = 0x7f0f0077; //2131689591;
    public final static int bottom_sheet_behavior = 0x7f0f007a; //2131689594;
    public final static int btn_continue = 0x7f0f007f; //2131689599;
    public final static int can_not_at_me_same = 0x7f0f008b; //2131689611;
    public final static int cancel = 0x7f0f008c; //2131689612;
    public final static int cannot_open_buffer = 0x7f0f008f; //2131689615;
    public final static int cannot_open_document = 0x7f0f0090; //2131689616;
    public final static int cannot_open_file_Path = 0x7f0f0091; //2131689617;
    public final static int character_counter_content_description = 0x7f0f0097; //2131689623;
    public final static int character_counter_pattern = 0x7f0f0098; //2131689624;
    public final static int choose_email_app = 0x7f0f00a2; //2131689634;
    public final static int choose_value = 0x7f0f00a3; //2131689635;
    public final static int chose_copy_position = 0x7f0f00a4; //2131689636;
    public final static int cloud_url = 0x7f0f00aa; //2131689642;
    /**
     * This field begins a cluster whose names share the comment prefix. Its lower half 0xb5 = 181
     * gives 2131689653. The cluster is split once: comment_delete_success at 0xba is followed by
     * comment_hint at 0xbc, so 0xbb is assigned to no field in this class.
     */
    public final static int comment = 0x7f0f00b5; //2131689653;
    public final static int comment_can_not_empty = 0x7f0f00b6; //2131689654;
    public final static int comment_collapse_reply = 0x7f0f00b7; //2131689655;
    public final static int comment_delete_failed = 0x7f0f00b8; //2131689656;
    public final static int comment_delete_info = 0x7f0f00b9; //2131689657;
    public final static int comment_delete_success = 0x7f0f00ba; //2131689658;
    /**
     * From here to comment_send_comment_failed the twelve fields take 0xbc through 0xc7 without a
     * gap, because 0xc7 − 0xbc + 1 = 12.
     */
    public final static int comment_hint = 0x7f0f00bc; //2131689660;
    public final static int comment_max_users = 0x7f0f00bd; //2131689661;
    public final static int comment_me = 0x7f0f00be; //2131689662;
    public final static int comment_more_than_no_edit = 0x7f0f00bf; //2131689663;
    public final static int comment_no_have = 0x7f0f00c0; //2131689664;
    public final static int comment_no_more_comments = 0x7f0f00c1; //2131689665;
    public final static int comment_not_support_info = 0x7f0f00c2; //2131689666;
    public final static int comment_reply = 0x7f0f00c3; //2131689667;
    public final static int comment_reply_count = 0x7f0f00c4; //2131689668;
    public final static int comment_reply_to = 0x7f0f00c5; //2131689669;
    public final static int comment_retry = 0x7f0f00c6; //2131689670;
    public final static int comment_send_comment_failed = 0x7f0f00c7; //2131689671;
    /**
     * The previous line ends at 0xc7 and this field jumps to 0xcb, so 0xc8 through 0xca belong to
     * no field here.
     */
    public final static int contact_check_permission_failed = 0x7f0f00cb; //2131689675;
    public final static int contact_list_null = 0x7f0f00cc; //2131689676;
    public final static int contact_no_permission = 0x7f0f00cd; //2131689677;
    public final static int contact_search_null = 0x7f0f00ce; //2131689678;
    public final static int content = 0x7f0f00cf; //2131689679;
    public final static int contnue = 0x7f0f00d1; //2131689681;
    public final static int copy = 0x7f0f00d2; //2131689682;
    public final static int copy_failed = 0x7f0f00d3; //2131689683;
    public final static int copy_success = 0x7f0f00d5; //2131689685;
    public final static int create_group_failed = 0x7f0f00d7; //2131689687;
    public final static int create_group_success = 0x7f0f00d8; //2131689688;
    public final static int create_new_file_fail = 0x7f0f00d9; //2131689689;
    public final static int create_new_folder = 0x7f0f00da; //2131689690;
    public final static int create_new_note = 0x7f0f00db; //2131689691;
    public final static int create_new_txt = 0x7f0f00dc; //2131689692;
    /**
     * This field follows create_new_txt at 0xdc with 0xe2, a step of six. The lower half 0xe2 =
     * 226 gives 2131689698.
     */
    public final static int days_before = 0x7f0f00e2; //2131689698;
    /**
     * Of the 23 define_privilege fields, the first three sit on the odd values 0xe5, 0xe7 and
     * 0xe9, skipping 0xe6 and 0xe8. From define_privilege_download at 0xea through
     * define_privilege_upload_link at 0xfd, the remaining twenty are consecutive, since 0xfd −
     * 0xea + 1 = 20.
     */
    public final static int define_privilege_add_warehouse = 0x7f0f00e5; //2131689701;
    public final static int define_privilege_copy = 0x7f0f00e7; //2131689703;
    public final static int define_privilege_delete = 0x7f0f00e9; //2131689705;
    public final static int define_privilege_download = 0x7f0f00ea; //2131689706;
    public final static int define_privilege_download_link = 0x7f0f00eb; //2131689707;
    public final static int define_privilege_exchange = 0x7f0f00ec; //2131689708;
    public final static int define_privilege_exchange_batch = 0x7f0f00ed; //2131689709;
    public final static int define_privilege_exchange_cancel = 0x7f0f00ee; //2131689710;
    public final static int define_privilege_exchange_timer = 0x7f0f00ef; //2131689711;
    public final static int define_privilege_goto_folder = 0x7f0f00f0; //2131689712;
    public final static int define_privilege_link = 0x7f0f00f1; //2131689713;
    public final static int define_privilege_list = 0x7f0f00f2; //2131689714;
    public final static int define_privilege_move = 0x7f0f00f3; //2131689715;
    public final static int define_privilege_new = 0x7f0f00f4; //2131689716;
    public final static int define_privilege_preview = 0x7f0f00f5; //2131689717;
    public final static int define_privilege_print = 0x7f0f00f6; //2131689718;
    public final static int define_privilege_rename = 0x7f0f00f7; //2131689719;
    public final static int define_privilege_retry = 0x7f0f00f8; //2131689720;
    public final static int define_privilege_tag = 0x7f0f00f9; //2131689721;
    public final static int define_privilege_transfer = 0x7f0f00fa; //2131689722;
    public final static int define_privilege_update = 0x7f0f00fb; //2131689723;
    public final static int define_privilege_upload = 0x7f0f00fc; //2131689724;
    public final static int define_privilege_upload_link = 0x7f0f00fd; //2131689725;
    public final static int delete = 0x7f0f00fe; //2131689726;
    public final static int delete_may_effect_others = 0x7f0f00ff; //2131689727;
    /**
     * Here the lower half crosses a byte boundary. The field on the line above is 0x00ff = 255 and
     * this one is 0x0100 = 256, giving 2131689727 and 2131689728. Only the lower 16 bits change,
     * so the shared 0x7f0f prefix is untouched.
     */
    public final static int delete_offline_file = 0x7f0f0100; //2131689728;
    public final static int delete_success = 0x7f0f0101; //2131689729;
    public final static int detail = 0x7f0f0104; //2131689732;
    public final static int dialog_known = 0x7f0f0108; //2131689736;
    public final static int dialog_ok_btn = 0x7f0f010a; //2131689738;
    public final static int dir_contains = 0x7f0f0110; //2131689744;
    public final static int disk_default_name = 0x7f0f0112; //2131689746;
    public final static int disk_title_new = 0x7f0f0113; //2131689747;
    public final static int dismiss = 0x7f0f0115; //2131689749;
    public final static int dlp_check_info = 0x7f0f0116; //2131689750;
    public final static int document_heat_statistics_text = 0x7f0f0118; //2131689752;
    public final static int dont_remind_again = 0x7f0f0121; //2131689761;
    public final static int download = 0x7f0f0122; //2131689762;
    public final static int download_to_local = 0x7f0f0124; //2131689764;
    public final static int download_to_local_edit = 0x7f0f0125; //2131689765;
    /**
     * This field follows download_to_local_edit at 0x125 with 0x154, so the 46 values 0x126
     * through 0x153 belong to no field in this class. The lower half 0x154 = 340 gives 2131689472
     * + 340 = 2131689812.
     */
    public final static int edit_dir_null = 0x7f0f0154; //2131689812;
    public final static int edit_file_dir_error = 0x7f0f0155; //2131689813;
    public final static int edit_file_dir_is_point = 0x7f0f0156; //2131689814;
    public final static int edit_file_dir_is_point_start_with = 0x7f0f0157; //2131689815;
    public final static int edit_file_null = 0x7f0f0158; //2131689816;
    public final static int edit_mark_milestone = 0x7f0f0159; //2131689817;
    public final static int edit_milestone = 0x7f0f015a; //2131689818;
    public final static int empty_folder = 0x7f0f015c; //2131689820;
    public final static int enter_password = 0x7f0f015f; //2131689823;
    public final static int error = 0x7f0f0164; //2131689828;
    public final static int error_catch = 0x7f0f0165; //2131689829;
    public final static int error_connection_timeout = 0x7f0f0166; //2131689830;
    public final static int error_md5 = 0x7f0f0168; //2131689832;
    public final static int error_net = 0x7f0f016a; //2131689834;
    /**
     * The value jumps from error_net at 0x16a to 0x197 here, leaving 44 numbers between them with
     * no field, since 0x196 − 0x16b + 1 = 44.
     */
    public final static int exchange_isnot_icon = 0x7f0f0197; //2131689879;
    public final static int exchange_no_find = 0x7f0f019e; //2131689886;
    public final static int exchange_no_receive = 0x7f0f019f; //2131689887;
    public final static int exchange_no_send = 0x7f0f01a0; //2131689888;
    public final static int exchange_no_send_baidu = 0x7f0f01a1; //2131689889;
    /**
     * This field comes after the previous field at 0x1a1 with 0x1b6, a step of 0x15 = 21, so
     * twenty values lie between them without a field.
     */
    public final static int exchange_receive_status_transfer_successfully = 0x7f0f01b6; //2131689910;
    /**
     * From 0x1b6 on the line above to 0x1f5 here the step is 0x3f = 63, so 62 numbers in between
     * have no field in this class.
     */
    public final static int fab_transformation_scrim_behavior = 0x7f0f01f5; //2131689973;
    public final static int fab_transformation_sheet_behavior = 0x7f0f01f6; //2131689974;
    public final static int file_already_collected = 0x7f0f01f9; //2131689977;
    public final static int file_cancelcollect_success = 0x7f0f01fb; //2131689979;
    public final static int file_cannot_open = 0x7f0f01fc; //2131689980;
    public final static int file_collect_success = 0x7f0f01fd; //2131689981;
    public final static int file_del_move_rename = 0x7f0f0200; //2131689984;
    public final static int file_delete_or_not = 0x7f0f0202; //2131689986;
    public final static int file_dis_attention = 0x7f0f0203; //2131689987;
    public final static int file_exists = 0x7f0f0204; //2131689988;
    public final static int file_list_button_new_link = 0x7f0f0206; //2131689990;
    public final static int file_list_button_share_link = 0x7f0f0207; //2131689991;
    public final static int file_path_too_long = 0x7f0f020c; //2131689996;
    public final static int file_property = 0x7f0f020d; //2131689997;
    public final static int file_share_flower = 0x7f0f0211; //2131690001;
    public final static int file_share_flower_cancel_success = 0x7f0f0212; //2131690002;
    public final static int file_share_flower_manage = 0x7f0f0213; //2131690003;
    public final static int file_up_to_date = 0x7f0f0214; //2131690004;
    public final static int fill_out_text_field = 0x7f0f0216; //2131690006;
    public final static int finish_playing = 0x7f0f0217; //2131690007;
    public final static int floating_is_full = 0x7f0f0218; //2131690008;
    public final static int folder_property = 0x7f0f021a; //2131690010;
    public final static int for_ever = 0x7f0f021b; //2131690011;
    public final static int go_setting = 0x7f0f022e; //2131690030;
    public final static int grab_log = 0x7f0f022f; //2131690031;
    public final static int group_count = 0x7f0f0233; //2131690035;
    public final static int group_delete_text = 0x7f0f0234; //2131690036;
    public final static int hide_bottom_view_on_scroll_behavior = 0x7f0f0236; //2131690038;
    public final static int highlight = 0x7f0f0237; //2131690039;
    public final static int history_log = 0x7f0f023c; //2131690044;
    public final static int hours_before = 0x7f0f023d; //2131690045;
    public final static int info = 0x7f0f0241; //2131690049;
    /**
     * This field precedes info_approve_no_approver because an uppercase L (0x4C) sorts before a
     * lowercase a (0x61). The values follow the same order, 0x242 then 0x243.
     */
    public final static int info_Loading_fail_pulldown = 0x7f0f0242; //2131690050;
    public final static int info_approve_no_approver = 0x7f0f0243; //2131690051;
    public final static int info_file_iscollected = 0x7f0f0247; //2131690055;
    public final static int info_file_isnotexisted = 0x7f0f0248; //2131690056;
    public final static int input_group_name = 0x7f0f024a; //2131690058;
    public final static int item_index_in_datasection = 0x7f0f024f; //2131690063;
    public final static int just_now = 0x7f0f0250; //2131690064;
    public final static int lenovobox_name = 0x7f0f0255; //2131690069;
    public final static int level = 0x7f0f0256; //2131690070;
    public final static int level_log = 0x7f0f0257; //2131690071;
    public final static int link_add_approval_info = 0x7f0f025b; //2131690075;
    public final static int link_approval_submit_info = 0x7f0f0266; //2131690086;
    public final static int link_approvaler = 0x7f0f0267; //2131690087;
    public final static int link_create_link = 0x7f0f026a; //2131690090;
    public final static int link_expiration_more_than_days = 0x7f0f0273; //2131690099;
    public final static int link_expiration_more_than_years = 0x7f0f0275; //2131690101;
    /**
     * link_expiration_more_than_years is 0x275 and this field is 0x2b3, a step of 0x3e = 62. The
     * lower half 0x2b3 = 691 gives 2131689472 + 691 = 2131690163.
     */
    public final static int link_save_link = 0x7f0f02b3; //2131690163;
    public final static int loading_more = 0x7f0f02db; //2131690203;
    public final static int local_replace_remote = 0x7f0f02de; //2131690206;
    public final static int log_collection = 0x7f0f02e0; //2131690208;
    public final static int log_share = 0x7f0f02e1; //2131690209;
    public final static int log_url = 0x7f0f02e2; //2131690210;
    public final static int main_btn_search = 0x7f0f02f7; //2131690231;
    public final static int main_list_fail = 0x7f0f02f9; //2131690233;
    public final static int main_retry = 0x7f0f02fa; //2131690234;
    public final static int mark_milestone = 0x7f0f02fb; //2131690235;
    public final static int mark_milestone_hint = 0x7f0f02fc; //2131690236;
    public final static int marked_versions = 0x7f0f02fd; //2131690237;
    public final static int menu_collection = 0x7f0f02ff; //2131690239;
    public final static int menu_disk = 0x7f0f0300; //2131690240;
    public final static int menu_myself = 0x7f0f0301; //2131690241;
    public final static int menu_personalfile = 0x7f0f0302; //2131690242;
    public final static int menu_personalshare = 0x7f0f0303; //2131690243;
    public final static int menu_receivedshare = 0x7f0f0304; //2131690244;
    public final static int minutes_before = 0x7f0f030b; //2131690251;
    public final static int mix_share_sort_info = 0x7f0f030c; //2131690252;
    public final static int mix_share_sort_title = 0x7f0f030d; //2131690253;
    public final static int months_before = 0x7f0f030e; //2131690254;
    public final static int more = 0x7f0f030f; //2131690255;
    public final static int move = 0x7f0f031a; //2131690266;
    public final static int move_success = 0x7f0f031b; //2131690267;
    public final static int mtrl_chip_close_icon_content_description = 0x7f0f031c; //2131690268;
    public final static int network_disconnect_check = 0x7f0f0320; //2131690272;
    public final static int network_error = 0x7f0f0321; //2131690273;
    public final static int no = 0x7f0f0324; //2131690276;
    public final static int no_folder_under_current_folder = 0x7f0f0328; //2131690280;
    public final static int no_permission_delete = 0x7f0f032b; //2131690283;
    public final static int no_permission_download = 0x7f0f032c; //2131690284;
    public final static int no_permission_preivew = 0x7f0f032e; //2131690286;
    public final static int no_permission_restore = 0x7f0f032f; //2131690287;
    public final static int no_permission_share = 0x7f0f0330; //2131690288;
    public final static int not_enough_permission = 0x7f0f0333; //2131690291;
    public final static int not_found_preview_application = 0x7f0f0335; //2131690293;
    public final static int not_groupped = 0x7f0f0336; //2131690294;
    public final static int not_supported = 0x7f0f0337; //2131690295;
    public final static int notice_title = 0x7f0f033c; //2131690300;
    public final static int offline_download = 0x7f0f033e; //2131690302;
    /**
     * ok precedes okay because a name that is a prefix of another sorts first. Their values 0x33f
     * and 0x340 keep that order, at 2131690303 and 2131690304.
     */
    public final static int ok = 0x7f0f033f; //2131690303;
    public final static int okay = 0x7f0f0340; //2131690304;
    public final static int oldversion = 0x7f0f0341; //2131690305;
    public final static int op_create = 0x7f0f0344; //2131690308;
    public final static int op_delete = 0x7f0f0345; //2131690309;
    public final static int op_move = 0x7f0f0346; //2131690310;
    public final static int op_original = 0x7f0f0347; //2131690311;
    public final static int op_rename = 0x7f0f0348; //2131690312;
    public final static int op_restore = 0x7f0f0349; //2131690313;
    public final static int op_update = 0x7f0f034a; //2131690314;
    public final static int open_filepath = 0x7f0f034f; //2131690319;
    public final static int password_toggle_content_description = 0x7f0f035a; //2131690330;
    public final static int path_password_eye = 0x7f0f035b; //2131690331;
    public final static int path_password_eye_mask_strike_through = 0x7f0f035c; //2131690332;
    public final static int path_password_eye_mask_visible = 0x7f0f035d; //2131690333;
    public final static int path_password_strike_through = 0x7f0f035e; //2131690334;
    public final static int permission_prompt_message_camera = 0x7f0f0361; //2131690337;
    public final static int permission_prompt_message_storage = 0x7f0f0362; //2131690338;
    public final static int pinned_item_data_type = 0x7f0f0367; //2131690343;
    public final static int pinned_item_status = 0x7f0f0368; //2131690344;
    public final static int please_select = 0x7f0f036b; //2131690347;
    public final static int please_select_an_file = 0x7f0f036c; //2131690348;
    public final static int preview_document = 0x7f0f036e; //2131690350;
    public final static int preview_forbidden = 0x7f0f0370; //2131690352;
    public final static int preview_online = 0x7f0f0372; //2131690354;
    /**
     * The 28 privilege fields from here to privilege_upload_private span 0x37b to 0x39f. That span
     * holds 37 numbers, since 0x39f − 0x37b + 1 = 37, so nine values inside it have no field:
     * 0x37d, 0x37f, 0x383, 0x38c, 0x392, 0x396, 0x398, 0x39b and 0x39d.
     */
    public final static int privilege_comment = 0x7f0f037b; //2131690363;
    public final static int privilege_download = 0x7f0f037c; //2131690364;
    public final static int privilege_download_link = 0x7f0f037e; //2131690366;
    public final static int privilege_download_link_private = 0x7f0f0380; //2131690368;
    public final static int privilege_download_private = 0x7f0f0381; //2131690369;
    public final static int privilege_editor = 0x7f0f0382; //2131690370;
    public final static int privilege_editor_no_delete = 0x7f0f0384; //2131690372;
    public final static int privilege_editor_no_delete_private = 0x7f0f0385; //2131690373;
    public final static int privilege_editor_no_link = 0x7f0f0386; //2131690374;
    public final static int privilege_editor_no_link_private = 0x7f0f0387; //2131690375;
    public final static int privilege_editor_private = 0x7f0f0388; //2131690376;
    public final static int privilege_forbidden = 0x7f0f0389; //2131690377;
    public final static int privilege_list = 0x7f0f038a; //2131690378;
    public final static int privilege_preview = 0x7f0f038b; //2131690379;
    public final static int privilege_preview_private = 0x7f0f038d; //2131690381;
    public final static int privilege_preview_upload = 0x7f0f038e; //2131690382;
    public final static int privilege_preview_upload_private = 0x7f0f038f; //2131690383;
    public final static int privilege_self_defined = 0x7f0f0390; //2131690384;
    public final static int privilege_update_download_link = 0x7f0f0391; //2131690385;
    public final static int privilege_update_download_link_private = 0x7f0f0393; //2131690387;
    public final static int privilege_upload = 0x7f0f0394; //2131690388;
    public final static int privilege_upload_download = 0x7f0f0395; //2131690389;
    public final static int privilege_upload_download_link = 0x7f0f0397; //2131690391;
    public final static int privilege_upload_download_link_private = 0x7f0f0399; //2131690393;
    public final static int privilege_upload_download_private = 0x7f0f039a; //2131690394;
    public final static int privilege_upload_link = 0x7f0f039c; //2131690396;
    public final static int privilege_upload_link_private = 0x7f0f039e; //2131690398;
    public final static int privilege_upload_private = 0x7f0f039f; //2131690399;
    /**
     * From process_filenum_max here through property_utime, the thirteen fields occupy 0x3a0 to
     * 0x3ac consecutively, because 0x3ac − 0x3a0 + 1 = 13.
     */
    public final static int process_filenum_max = 0x7f0f03a0; //2131690400;
    public final static int process_filesize_max = 0x7f0f03a1; //2131690401;
    public final static int property = 0x7f0f03a2; //2131690402;
    public final static int property_contains = 0x7f0f03a3; //2131690403;
    public final static int property_creator = 0x7f0f03a4; //2131690404;
    public final static int property_current_version = 0x7f0f03a5; //2131690405;
    public final static int property_dc = 0x7f0f03a6; //2131690406;
    public final static int property_modify_time = 0x7f0f03a7; //2131690407;
    public final static int property_name = 0x7f0f03a8; //2131690408;
    public final static int property_path = 0x7f0f03a9; //2131690409;
    public final static int property_size = 0x7f0f03aa; //2131690410;
    public final static int property_updator = 0x7f0f03ab; //2131690411;
    public final static int property_utime = 0x7f0f03ac; //2131690412;
    public final static int refresh_pull_label = 0x7f0f03b1; //2131690417;
    public final static int refresh_refreshing_label = 0x7f0f03b2; //2131690418;
    public final static int refresh_release_label = 0x7f0f03b3; //2131690419;
    /**
     * This field follows refresh_release_label at 0x3b3 with 0x3c6, a step of 0x13 = 19, so
     * eighteen numbers between them carry no name here.
     */
    public final static int remote_file_locked = 0x7f0f03c6; //2131690438;
    public final static int remote_file_not_exist = 0x7f0f03c7; //2131690439;
    public final static int remove_from_favorite_failed = 0x7f0f03c9; //2131690441;
    public final static int remove_from_favorite_success = 0x7f0f03ca; //2131690442;
    public final static int rename = 0x7f0f03cb; //2131690443;
    public final static int request_faile = 0x7f0f03ce; //2131690446;
    public final static int request_timeout = 0x7f0f03cf; //2131690447;
    public final static int save_document = 0x7f0f03d8; //2131690456;
    public final static int screen_record = 0x7f0f03dd; //2131690461;
    public final static int search_hint_email = 0x7f0f03e0; //2131690464;
    public final static int search_menu_title = 0x7f0f03e1; //2131690465;
    public final static int search_title = 0x7f0f03e2; //2131690466;
    public final static int select_contact = 0x7f0f03e5; //2131690469;
    public final static int selected_count = 0x7f0f03e9; //2131690473;
    public final static int server_error = 0x7f0f03f1; //2131690481;
    public final static int service_cad_preview_msg = 0x7f0f03f2; //2131690482;
    public final static int service_cad_preview_title = 0x7f0f03f3; //2131690483;
    public final static int service_extract_pkg_msg = 0x7f0f03f4; //2131690484;
    public final static int service_extract_pkg_title = 0x7f0f03f5; //2131690485;
    public final static int service_online_media_preview_msg = 0x7f0f03f7; //2131690487;
    public final static int service_online_media_preview_title = 0x7f0f03f8; //2131690488;
    /**
     * setcurrent at 0x3ff = 1023 and the next field at 0x400 = 1024 sit on another carry boundary,
     * giving 2131690495 and 2131690496.
     */
    public final static int setcurrent = 0x7f0f03ff; //2131690495;
    public final static int setcurrent_success = 0x7f0f0400; //2131690496;
    public final static int setting_downloading_package_failed = 0x7f0f040a; //2131690506;
    public final static int setting_get_version_failed = 0x7f0f040b; //2131690507;
    public final static int setting_latest_version = 0x7f0f040d; //2131690509;
    public final static int setting_request_version_failed = 0x7f0f0410; //2131690512;
    public final static int setting_update_desc = 0x7f0f0413; //2131690515;
    public final static int setting_update_download = 0x7f0f0414; //2131690516;
    public final static int setting_update_new = 0x7f0f0415; //2131690517;
    public final static int setting_update_update = 0x7f0f0416; //2131690518;
    public final static int setting_update_version = 0x7f0f0417; //2131690519;
    public final static int share_link_menu_time_end = 0x7f0f0421; //2131690529;
    public final static int share_surplus_time = 0x7f0f0426; //2131690534;
    public final static int spacename_ent = 0x7f0f0435; //2131690549;
    /**
     * The thirteen fields from here through string_ssl_error fill 0x437 to 0x443 with no gap,
     * since 0x443 − 0x437 + 1 = 13. The footer names come before the header names because f sorts
     * before h, and the values follow that order.
     */
    public final static int ssr_footer_failed = 0x7f0f0437; //2131690551;
    public final static int ssr_footer_finish = 0x7f0f0438; //2131690552;
    public final static int ssr_footer_no_more_data = 0x7f0f0439; //2131690553;
    public final static int ssr_footer_pulling = 0x7f0f043a; //2131690554;
    public final static int ssr_footer_refreshing = 0x7f0f043b; //2131690555;
    public final static int ssr_footer_release = 0x7f0f043c; //2131690556;
    public final static int ssr_header_failed = 0x7f0f043d; //2131690557;
    public final static int ssr_header_finish = 0x7f0f043e; //2131690558;
    public final static int ssr_header_pulling = 0x7f0f043f; //2131690559;
    public final static int ssr_header_refreshing = 0x7f0f0440; //2131690560;
    public final static int ssr_header_release = 0x7f0f0441; //2131690561;
    public final static int status_bar_notification_info_overflow = 0x7f0f0442; //2131690562;
    public final static int string_ssl_error = 0x7f0f0443; //2131690563;
    public final static int sure_to_remove_from_favorites = 0x7f0f0445; //2131690565;
    public final static int task_download_add_to_list = 0x7f0f0447; //2131690567;
    public final static int task_upload_add_to_list = 0x7f0f044a; //2131690570;
    public final static int text_admin_error_message = 0x7f0f0453; //2131690579;
    public final static int text_admin_special_message = 0x7f0f0454; //2131690580;
    public final static int text_approve_desc_commit = 0x7f0f045b; //2131690587;
    public final static int text_can_not_create_link = 0x7f0f045e; //2131690590;
    public final static int text_clear_all_mark = 0x7f0f046f; //2131690607;
    public final static int text_clear_mark = 0x7f0f0470; //2131690608;
    public final static int text_contains_special_edting_file = 0x7f0f0472; //2131690610;
    public final static int text_copy_quick_link = 0x7f0f0473; //2131690611;
    public final static int text_copy_success = 0x7f0f0474; //2131690612;
    public final static int text_create_mirror = 0x7f0f0475; //2131690613;
    public final static int text_data_center = 0x7f0f0477; //2131690615;
    public final static int text_data_center_lenovo_cloud = 0x7f0f0478; //2131690616;
    public final static int text_delete_admin_error = 0x7f0f0479; //2131690617;
    public final static int text_delete_admin_message = 0x7f0f047a; //2131690618;
    public final static int text_delete_error = 0x7f0f047b; //2131690619;
    public final static int text_delete_error_msg = 0x7f0f047c; //2131690620;
    public final static int text_delete_link_retry = 0x7f0f047d; //2131690621;
    public final static int text_edit = 0x7f0f0486; //2131690630;
    public final static int text_emptyview_no_comment = 0x7f0f048d; //2131690637;
    public final static int text_emptyview_no_net = 0x7f0f048e; //2131690638;
    public final static int text_file_has_virus = 0x7f0f04a4; //2131690660;
    public final static int text_file_has_virus_forbidden = 0x7f0f04a5; //2131690661;
    public final static int text_file_or_folder_delete = 0x7f0f04a8; //2131690664;
    public final static int text_file_security = 0x7f0f04a9; //2131690665;
    public final static int text_info_offline = 0x7f0f04b3; //2131690675;
    public final static int text_length_than_255 = 0x7f0f04b9; //2131690681;
    public final static int text_link_expire = 0x7f0f04c1; //2131690689;
    public final static int text_link_share = 0x7f0f04c6; //2131690694;
    public final static int text_lock_forever = 0x7f0f04cc; //2131690700;
    public final static int text_more_than_link_count_max = 0x7f0f04d5; //2131690709;
    public final static int text_move_admin_error = 0x7f0f04d6; //2131690710;
    public final static int text_move_error = 0x7f0f04d7; //2131690711;
    public final static int text_move_error_msg = 0x7f0f04d8; //2131690712;
    public final static int text_move_error_special_message = 0x7f0f04d9; //2131690713;
    public final static int text_move_file_error = 0x7f0f04da; //2131690714;
    public final static int text_name_not_null = 0x7f0f04db; //2131690715;
    public final static int text_new_floder_success = 0x7f0f04dd; //2131690717;
    public final static int text_not_enter = 0x7f0f04e5; //2131690725;
    public final static int text_notice_clean = 0x7f0f04e6; //2131690726;
    public final static int text_ok = 0x7f0f04e8; //2131690728;
    public final static int text_open_filepath = 0x7f0f04e9; //2131690729;
    public final static int text_operation_clear_mark = 0x7f0f04ea; //2131690730;
    public final static int text_operation_openzip = 0x7f0f04eb; //2131690731;
    public final static int text_operation_special_file = 0x7f0f04ec; //2131690732;
    public final static int text_rename_error = 0x7f0f0511; //2131690769;
    public final static int text_rename_error_file = 0x7f0f0512; //2131690770;
    public final static int text_rename_error_folder = 0x7f0f0513; //2131690771;
    public final static int text_search_speial_file = 0x7f0f051a; //2131690778;
    public final static int text_select_most = 0x7f0f051c; //2131690780;
    /**
     * The eighteen fields from here through text_specialfile_username take 0x527 to 0x538
     * consecutively, as 0x538 − 0x527 + 1 = 18. text_spacial sorts ahead of text_special because a
     * precedes e. text_specialfile_email sorts after text_special_title_status because an
     * underscore (0x5F) precedes f (0x66).
     */
    public final static int text_spacial_file_detail_title = 0x7f0f0527; //2131690791;
    public final static int text_special_empty_msg = 0x7f0f0528; //2131690792;
    public final static int text_special_file_detail_edting = 0x7f0f0529; //2131690793;
    public final static int text_special_file_detail_lock = 0x7f0f052a; //2131690794;
    public final static int text_special_file_detail_protect = 0x7f0f052b; //2131690795;
    public final static int text_special_file_edting = 0x7f0f052c; //2131690796;
    public final static int text_special_file_lessten = 0x7f0f052d; //2131690797;
    public final static int text_special_file_list_title = 0x7f0f052e; //2131690798;
    public final static int text_special_file_moreten = 0x7f0f052f; //2131690799;
    public final static int text_special_title_creator = 0x7f0f0530; //2131690800;
    public final static int text_special_title_lock_time = 0x7f0f0531; //2131690801;
    public final static int text_special_title_locker = 0x7f0f0532; //2131690802;
    public final static int text_special_title_path = 0x7f0f0533; //2131690803;
    public final static int text_special_title_status = 0x7f0f0534; //2131690804;
    public final static int text_specialfile_email = 0x7f0f0535; //2131690805;
    public final static int text_specialfile_group = 0x7f0f0536; //2131690806;
    public final static int text_specialfile_loginname = 0x7f0f0537; //2131690807;
    public final static int text_specialfile_username = 0x7f0f0538; //2131690808;
    /**
     * This field follows text_specialfile_username at 0x538 with 0x53f, so 0x539 through 0x53e
     * have no field in this class.
     */
    public final static int text_toast_clear_all_mark = 0x7f0f053f; //2131690815;
    public final static int text_toast_clear_mark = 0x7f0f0540; //2131690816;
    public final static int text_upload_to_box = 0x7f0f0544; //2131690820;
    public final static int text_user_delete_error_message = 0x7f0f0545; //2131690821;
    public final static int text_user_group = 0x7f0f0546; //2131690822;
    public final static int text_user_info_title = 0x7f0f0547; //2131690823;
    public final static int text_warning_virus = 0x7f0f054a; //2131690826;
    public final static int text_zip_cannotpreview = 0x7f0f054b; //2131690827;
    public final static int the_day_before_yesterday = 0x7f0f054c; //2131690828;
    public final static int time = 0x7f0f054d; //2131690829;
    /**
     * This field follows time at 0x54d with 0x573, a step of 0x26 = 38 with no field in between.
     * The lower half 0x573 = 1395 gives 2131689472 + 1395 = 2131690867.
     */
    public final static int title = 0x7f0f0573; //2131690867;
    public final static int toast_cancel_link_faild = 0x7f0f057a; //2131690874;
    public final static int toast_cancel_link_succeed = 0x7f0f057b; //2131690875;
    public final static int toast_directory_cannot_at_member = 0x7f0f057c; //2131690876;
    public final static int today = 0x7f0f0581; //2131690881;
    public final static int trans_success = 0x7f0f0582; //2131690882;
    public final static int transfer_completed = 0x7f0f0583; //2131690883;
    public final static int transmission = 0x7f0f0584; //2131690884;
    public final static int transmission_completed = 0x7f0f0585; //2131690885;
    public final static int transmission_completed_upload = 0x7f0f0586; //2131690886;
    /**
     * The 23 transport_error fields from here through transport_error_write_permission take 0x58d
     * to 0x5a3 with no gap, since 0x5a3 − 0x58d + 1 = 23. transport_error_file_not_found2 to 4
     * sort after the unsuffixed name because a shorter prefix always sorts first.
     */
    public final static int transport_error_box_space = 0x7f0f058d; //2131690893;
    public final static int transport_error_content = 0x7f0f058e; //2131690894;
    public final static int transport_error_empty_file = 0x7f0f058f; //2131690895;
    public final static int transport_error_ent_space = 0x7f0f0590; //2131690896;
    public final static int transport_error_file_length = 0x7f0f0591; //2131690897;
    public final static int transport_error_file_not_found = 0x7f0f0592; //2131690898;
    public final static int transport_error_file_not_found2 = 0x7f0f0593; //2131690899;
    public final static int transport_error_file_not_found3 = 0x7f0f0594; //2131690900;
    public final static int transport_error_file_not_found4 = 0x7f0f0595; //2131690901;
    public final static int transport_error_file_store = 0x7f0f0596; //2131690902;
    public final static int transport_error_illegal_state = 0x7f0f0597; //2131690903;
    public final static int transport_error_lock_byother = 0x7f0f0598; //2131690904;
    public final static int transport_error_need_approve = 0x7f0f0599; //2131690905;
    public final static int transport_error_network = 0x7f0f059a; //2131690906;
    public final static int transport_error_path_toolong = 0x7f0f059b; //2131690907;
    public final static int transport_error_protocol = 0x7f0f059c; //2131690908;
    public final static int transport_error_session = 0x7f0f059d; //2131690909;
    public final static int transport_error_space = 0x7f0f059e; //2131690910;
    public final static int transport_error_timeout = 0x7f0f059f; //2131690911;
    public final static int transport_error_unknown = 0x7f0f05a0; //2131690912;
    public final static int transport_error_upload_permission = 0x7f0f05a1; //2131690913;
    public final static int transport_error_wifi_only = 0x7f0f05a2; //2131690914;
    public final static int transport_error_write_permission = 0x7f0f05a3; //2131690915;
    /**
     * This field follows transport_error_write_permission at 0x5a3 with 0x5b2, a step of fifteen.
     * The lower half 0x5b2 = 1458 gives 2131690930.
     */
    public final static int unmark_milestone = 0x7f0f05b2; //2131690930;
    public final static int upload = 0x7f0f05b6; //2131690934;
    public final static int user_managed = 0x7f0f05bd; //2131690941;
    public final static int warm_tip = 0x7f0f05c0; //2131690944;
    public final static int wps_edit = 0x7f0f05c1; //2131690945;
    /**
     * Every value stays inside the positive int range. The top value 0x7f0f05c6 is 0x00f0fa39 =
     * 15792697 below Integer.MAX_VALUE, 0x7fffffff, so none of these constants is negative.
     */
    public final static int years_before = 0x7f0f05c5; //2131690949;
    /**
     * This field holds the highest lower half in the class, 0x5c6 = 1478, so its value is
     * 2131689472 + 1478 = 2131690950.
     */
    public final static int yesterday = 0x7f0f05c6; //2131690950;

    /**
     * The constructor is private and empty, so other classes cannot create instances. Together
     * with final on the class, this leaves the static fields as the only way to use it.
     */
    private R$string() {}
}
