/*
 * Defines named integer ids as public static final int fields; other code passes these numbers
 * wherever an id is expected, for example to find a view by its id. The class has no methods and
 * no state that changes: each field is a compile-time constant set from a literal, and the private
 * constructor leaves the static fields as the only way to use it. In the order shown, names follow
 * case-sensitive character order and the values rise with them. Because the values strictly
 * increase from first field to last, no two fields share a value.
 */
package com.zalsatec.sharelinkmodule;

/**
 * Declared final with only static members and a private constructor, so it can be neither
 * subclassed nor usefully instantiated. It acts purely as a namespace that groups the id constants
 * under one class name.
 */
public final class R$id {
    /**
     * Each field here is a compile-time constant, a static final primitive set from a literal.
     * Java therefore copies the number into every class that reads it when that class is compiled.
     * Changing a value here has no effect on classes already compiled against the old number until
     * they are recompiled too. Worked example: 2131296257 is 0x7F090001 in hex. Under the
     * well-known Android resource id layout, the top byte (0x7F) is the package, the next byte
     * (0x09) is the type, and the low 16 bits (0x0001) are the entry.
     */
    public static final int CB_isSelect = 2131296257;
    /**
     * Upper-case letters sort before lower-case ones, so SearchEditText comes before about_back:
     * 'S' is 83 and 'a' is 97. The values follow the same order, 2131296285 and then 2131296292.
     * That is also why CB_isSelect and SearchEditText head the list.
     */
    public static final int SearchEditText = 2131296285;
    public static final int about_back = 2131296292;
    public static final int account_input = 2131296294;
    /**
     * A digit sorts before an underscore ('0' is 48, '_' is 95), so action0 (2131296295) comes
     * just before action_bar (2131296296).
     */
    public static final int action0 = 2131296295;
    public static final int action_bar = 2131296296;
    public static final int action_bar_activity_content = 2131296297;
    public static final int action_bar_container = 2131296298;
    public static final int action_bar_root = 2131296299;
    public static final int action_bar_spinner = 2131296300;
    public static final int action_bar_subtitle = 2131296301;
    public static final int action_bar_title = 2131296302;
    public static final int action_container = 2131296303;
    public static final int action_context_bar = 2131296304;
    public static final int action_divider = 2131296305;
    public static final int action_image = 2131296306;
    public static final int action_menu_divider = 2131296307;
    public static final int action_menu_presenter = 2131296308;
    public static final int action_mode_bar = 2131296309;
    public static final int action_mode_bar_stub = 2131296310;
    public static final int action_mode_close_button = 2131296311;
    public static final int action_text = 2131296312;
    /**
     * An underscore sorts before a lower-case letter ('_' is 95, 's' is 115), so every action_
     * name is listed before actions, which therefore gets the higher value 2131296313.
     */
    public static final int actions = 2131296313;
    public static final int activity_chooser_view_content = 2131296314;
    public static final int activity_header = 2131296315;
    public static final int activity_title = 2131296316;
    public static final int add = 2131296317;
    public static final int add_group = 2131296318;
    public static final int adview = 2131296319;
    public static final int alertTitle = 2131296321;
    /**
     * Neighbouring fields do not differ by one as a rule. alertTitle is 2131296321 and async is
     * 2131296341, a step of 20. Code must never derive one id by adding an offset to another; each
     * must be read from its own field.
     */
    public static final int async = 2131296341;
    public static final int auto = 2131296344;
    public static final int back = 2131296349;
    public static final int blocking = 2131296360;
    public static final int bottom = 2131296363;
    public static final int bottom_bar = 2131296364;
    public static final int bottom_popup_menu = 2131296366;
    public static final int breadCrumbs_container = 2131296370;
    public static final int breadcrumbs = 2131296371;
    public static final int btn_delete = 2131296380;
    public static final int btn_full_screen = 2131296384;
    public static final int btn_open = 2131296392;
    public static final int btn_search = 2131296397;
    public static final int btn_thumbnails = 2131296400;
    public static final int button = 2131296403;
    /**
     * The capital P puts buttonPanel after button in character order, and its value 2131296436
     * sits 33 above button's 2131296403. The steps between neighbours vary widely.
     */
    public static final int buttonPanel = 2131296436;
    public static final int cancel = 2131296448;
    public static final int cancel_action = 2131296449;
    public static final int cancel_left = 2131296450;
    public static final int cb_all_select = 2131296462;
    public static final int center = 2131296479;
    public static final int changelinkmenu = 2131296491;
    /**
     * checkBox and checkbox are different Java identifiers because names are case-sensitive. They
     * hold different numbers, 2131296494 and 2131296496, so using one in place of the other refers
     * to a different id. The capital B (66) sorts before b (98), which places checkBox first.
     */
    public static final int checkBox = 2131296494;
    public static final int checkbox = 2131296496;
    public static final int chose_position_listview = 2131296501;
    public static final int chronometer = 2131296507;
    public static final int clean = 2131296511;
    public static final int close_preview = 2131296517;
    public static final int close_search = 2131296518;
    public static final int container = 2131296551;
    public static final int content = 2131296552;
    public static final int contentPanel = 2131296553;
    public static final int coordinator = 2131296555;
    public static final int createlinkmenu = 2131296562;
    /**
     * The csb_ fields run from 2131296564 to 2131296583 but not in unbroken steps.
     * csb_file_only_read is 2131296574 and the next one, csb_mirror_ver, is 2131296578. The series
     * cannot be walked with a loop over a range of numbers.
     */
    public static final int csb_add_watermark = 2131296564;
    public static final int csb_allow_download = 2131296565;
    public static final int csb_allow_preview = 2131296566;
    public static final int csb_allow_print = 2131296567;
    public static final int csb_allow_txt_restore = 2131296568;
    public static final int csb_allow_upload = 2131296569;
    public static final int csb_always_hint = 2131296570;
    public static final int csb_captcha = 2131296571;
    public static final int csb_download = 2131296572;
    public static final int csb_email_phone = 2131296573;
    public static final int csb_file_only_read = 2131296574;
    public static final int csb_mirror_ver = 2131296578;
    public static final int csb_native_control = 2131296579;
    public static final int csb_old_delete = 2131296580;
    public static final int csb_password_switch = 2131296581;
    public static final int csb_staff_only = 2131296582;
    public static final int csb_txt_only_read = 2131296583;
    /**
     * Among the c names, ordering goes character by character. current_folder_null (2131296586)
     * and current_title_left_directory (2131296588) agree up to "current_", and then 'f' sorts
     * before 't'.
     */
    public static final int current_folder_null = 2131296586;
    public static final int current_title_left_directory = 2131296588;
    public static final int custom = 2131296589;
    public static final int customPanel = 2131296590;
    public static final int date_picker = 2131296593;
    public static final int decor_content_parent = 2131296599;
    public static final int default_activity_button = 2131296600;
    public static final int design_bottom_sheet = 2131296605;
    public static final int design_menu_item_action_area = 2131296606;
    public static final int design_menu_item_action_area_stub = 2131296607;
    public static final int design_menu_item_text = 2131296608;
    public static final int design_navigation_view = 2131296609;
    public static final int dialog_content = 2131296613;
    public static final int dialog_message = 2131296614;
    public static final int dialog_title = 2131296620;
    public static final int discuss_more = 2131296626;
    public static final int docNameText = 2131296630;
    public static final int document_name = 2131296631;
    public static final int dropdown = 2131296643;
    public static final int edit = 2131296648;
    public static final int edit_link_name = 2131296650;
    public static final int edit_query = 2131296655;
    public static final int edt_input = 2131296665;
    /**
     * A name that is the exact prefix of a longer name sorts first. en_float_window_logo
     * (2131296671) therefore precedes en_float_window_logo2_1 (2131296672). The numbered logo
     * names follow plain character order, so logo2_layout comes after logo2_2 because '_' (95) is
     * below 'l'... no: '2' (50) and '_' (95) are both below 'l' (108), which is why logo2_1 and
     * logo2_2 come before logo2_layout.
     */
    public static final int en_float_window_logo = 2131296671;
    public static final int en_float_window_logo2_1 = 2131296672;
    public static final int en_float_window_logo2_2 = 2131296673;
    public static final int en_float_window_logo2_layout = 2131296674;
    public static final int en_float_window_logo3_1 = 2131296675;
    public static final int en_float_window_logo3_2 = 2131296676;
    public static final int en_float_window_logo3_3 = 2131296677;
    public static final int en_float_window_logo3_layout = 2131296678;
    public static final int en_float_window_logo4_1 = 2131296679;
    public static final int en_float_window_logo4_2 = 2131296680;
    public static final int en_float_window_logo4_3 = 2131296681;
    public static final int en_float_window_logo4_4 = 2131296682;
    public static final int en_float_window_logo4_layout = 2131296683;
    /**
     * The logo series happens to run in consecutive values, 2131296671 through 2131296684. This
     * follows only from the names sorting next to each other, not from any rule in the code, so it
     * should not be relied on.
     */
    public static final int en_float_window_logo5 = 2131296684;
    public static final int end = 2131296687;
    public static final int end_padder = 2131296688;
    public static final int et_approval_info = 2131296693;
    public static final int et_floder_name = 2131296701;
    public static final int et_link_name = 2131296703;
    public static final int et_password = 2131296707;
    public static final int et_read_time_long = 2131296709;
    public static final int et_read_water_mark = 2131296710;
    public static final int expand_activities_button = 2131296719;
    public static final int expandable = 2131296721;
    public static final int expandable_toggle_button = 2131296722;
    public static final int expanded_menu = 2131296723;
    public static final int filemanager = 2131296736;
    public static final int fill = 2131296738;
    public static final int filled = 2131296741;
    public static final int filter = 2131296742;
    public static final int fixed = 2131296743;
    public static final int fl_header = 2131296744;
    public static final int float_view_background = 2131296748;
    public static final int float_view_data_list = 2131296749;
    public static final int folder_name = 2131296752;
    /**
     * for_ever (2131296762) and forever (2131296764) are separate constants with separate values.
     * The underscore places for_ever first, because '_' (95) sorts below 'e' (101).
     */
    public static final int for_ever = 2131296762;
    public static final int forever = 2131296764;
    public static final int generic_loading_bar = 2131296776;
    public static final int ghost_view = 2131296778;
    public static final int glide_custom_view_target_tag = 2131296780;
    public static final int group_divider = 2131296790;
    public static final int group_image = 2131296791;
    public static final int group_name = 2131296792;
    public static final int group_quantity = 2131296793;
    public static final int header = 2131296795;
    public static final int home = 2131296813;
    public static final int icon = 2131296817;
    public static final int icon_collect_float_view_btn = 2131296818;
    public static final int icon_group = 2131296821;
    public static final int icon_loading_faile = 2131296822;
    public static final int icon_lock = 2131296823;
    public static final int im_privilege_introduce = 2131296828;
    public static final int image = 2131296830;
    /**
     * imageView (2131296846) comes right after image (2131296830) as the longer name with the same
     * prefix. The gap of 16 between them is another case where neighbouring values are not
     * consecutive.
     */
    public static final int imageView = 2131296846;
    public static final int img = 2131296850;
    public static final int incloud_off_net = 2131296853;
    public static final int info = 2131296857;
    public static final int inputbox = 2131296859;
    public static final int italic = 2131296861;
    public static final int item_float_back_item = 2131296862;
    public static final int item_float_close_item = 2131296863;
    public static final int item_float_icon = 2131296864;
    public static final int item_float_text_content = 2131296865;
    public static final int item_overlayout_content_layout = 2131296866;
    public static final int item_touch_helper_previous_elevation = 2131296869;
    public static final int iv_approval_state = 2131296873;
    public static final int iv_arrow = 2131296874;
    public static final int iv_back = 2131296877;
    public static final int iv_check = 2131296878;
    public static final int iv_clean = 2131296879;
    public static final int iv_clean_password = 2131296880;
    public static final int iv_close = 2131296882;
    public static final int iv_delete = 2131296884;
    public static final int iv_dropdown = 2131296886;
    public static final int iv_emptyview_icon = 2131296887;
    public static final int iv_header_view_sort = 2131296897;
    public static final int iv_icon = 2131296899;
    public static final int iv_item_more = 2131296902;
    public static final int iv_link_delete = 2131296905;
    public static final int iv_link_edit = 2131296906;
    public static final int iv_link_name = 2131296907;
    public static final int iv_link_name_clean = 2131296908;
    public static final int iv_link_name_edit = 2131296909;
    public static final int iv_link_type = 2131296910;
    public static final int iv_offline_icon = 2131296923;
    public static final int iv_scanner = 2131296935;
    public static final int iv_select = 2131296936;
    public static final int iv_show_password = 2131296938;
    public static final int iv_upload_more = 2131296946;
    public static final int labeled = 2131296952;
    public static final int largeLabel = 2131296953;
    public static final int layout_floatwindow = 2131296963;
    public static final int left = 2131296965;
    public static final int limit_hint = 2131296967;
    /**
     * line1 (2131296968) and line3 (2131296969) are adjacent in value even though their digits are
     * not. line_horizontal follows both because digits sort below the underscore.
     */
    public static final int line1 = 2131296968;
    public static final int line3 = 2131296969;
    public static final int line_horizontal = 2131296972;
    public static final int line_vertical = 2131296977;
    public static final int link = 2131296987;
    public static final int linkApprovalMenu = 2131296988;
    public static final int link_name_remind = 2131296990;
    public static final int list = 2131296992;
    public static final int listMode = 2131296993;
    public static final int listView = 2131296994;
    public static final int list_item = 2131296998;
    public static final int listview_approval = 2131297000;
    public static final int listview_link_history = 2131297002;
    public static final int ll_approval_user = 2131297006;
    public static final int ll_cancel_retry = 2131297011;
    public static final int ll_favorite_group_info = 2131297024;
    public static final int ll_link_name = 2131297029;
    public static final int ll_listview_search = 2131297030;
    public static final int ll_menu = 2131297033;
    public static final int ll_more_security_setting = 2131297035;
    public static final int ll_native_control = 2131297037;
    public static final int ll_native_security_control = 2131297038;
    public static final int ll_new_history_link = 2131297040;
    public static final int ll_password = 2131297041;
    public static final int ll_password_expiration = 2131297042;
    public static final int ll_password_set = 2131297043;
    public static final int ll_password_settings = 2131297044;
    public static final int ll_progress = 2131297047;
    public static final int ll_remind_add = 2131297048;
    public static final int ll_secret = 2131297054;
    public static final int ll_smartshare_statistics = 2131297058;
    public static final int ll_userinfo = 2131297064;
    public static final int ll_watermark = 2131297065;
    public static final int loading_progress = 2131297069;
    public static final int login_name = 2131297078;
    public static final int lowerButtons = 2131297085;
    public static final int lv_data_center_listview = 2131297089;
    public static final int masked = 2131297107;
    public static final int media_actions = 2131297114;
    public static final int media_type_icon = 2131297115;
    public static final int menu_title = 2131297119;
    public static final int message = 2131297120;
    public static final int mini = 2131297126;
    public static final int move_or_copy_back = 2131297132;
    public static final int move_or_copy_title = 2131297133;
    public static final int mtrl_child_content_container = 2131297134;
    public static final int mtrl_internal_children_alpha_tag = 2131297135;
    public static final int multiply = 2131297136;
    public static final int name = 2131297137;
    public static final int name_layout = 2131297141;
    /**
     * Values stay well below Integer.MAX_VALUE (2147483647), so every field shown is a positive
     * int. It can be compared, stored or used as a switch label without sign issues.
     */
    public static final int navigation_header_container = 2131297142;
    public static final int negativeButton = 2131297143;
    public static final int negativeButton_LinearLayout = 2131297144;
    public static final int news_detail_header = 2131297150;
    public static final int none = 2131297152;
    public static final int normal = 2131297153;
    public static final int notification_background = 2131297165;
    public static final int notification_main_column = 2131297166;
    public static final int notification_main_column_container = 2131297167;
    public static final int open_nativeapp = 2131297176;
    public static final int open_online = 2131297177;
    public static final int openlocal = 2131297179;
    public static final int outline = 2131297181;
    public static final int over_ppt = 2131297182;
    public static final int pageNumber = 2131297184;
    public static final int pageSlider = 2131297185;
    public static final int parallax = 2131297187;
    public static final int parentPanel = 2131297189;
    public static final int parent_matrix = 2131297191;
    public static final int pb_loading_progress = 2131297200;
    public static final int pdf_image = 2131297205;
    public static final int pdf_image_frame = 2131297206;
    public static final int pin = 2131297222;
    public static final int play_ppt = 2131297223;
    public static final int pop_title = 2131297229;
    public static final int positiveButton = 2131297232;
    public static final int positiveButton_LinearLayout = 2131297233;
    public static final int positive_negative_Button_LinearLayout = 2131297234;
    public static final int progre_procent = 2131297242;
    public static final int progress_bar = 2131297246;
    public static final int progress_circular = 2131297247;
    public static final int progress_download = 2131297248;
    public static final int progress_horizontal = 2131297250;
    public static final int property_contain = 2131297252;
    public static final int property_name = 2131297253;
    public static final int property_path = 2131297254;
    public static final int property_size = 2131297255;
    public static final int property_update_time = 2131297256;
    public static final int property_utime = 2131297257;
    public static final int property_version = 2131297258;
    public static final int pulldowm_menu = 2131297261;
    public static final int radio = 2131297264;
    public static final int radio_group = 2131297268;
    /**
     * rb_first_page is 2131297277 and rb_second_page is 2131297280. Their difference of 3 is not a
     * page offset and must not be used to step from one page id to the other.
     */
    public static final int rb_first_page = 2131297277;
    public static final int rb_second_page = 2131297280;
    public static final int recy_share_the_way = 2131297286;
    public static final int refresh_image = 2131297291;
    public static final int refresh_image_text = 2131297292;
    public static final int refresh_progress = 2131297295;
    public static final int refresh_text = 2131297296;
    public static final int rel_abnormal_info = 2131297297;
    public static final int rel_all_link = 2131297300;
    public static final int rel_allow_download = 2131297302;
    public static final int rel_allow_preview = 2131297304;
    public static final int rel_allow_upload = 2131297305;
    public static final int rel_captcha = 2131297310;
    public static final int rel_common_link = 2131297311;
    public static final int rel_content_view = 2131297312;
    public static final int rel_create_folder = 2131297313;
    public static final int rel_download = 2131297326;
    public static final int rel_download_times = 2131297327;
    public static final int rel_email_phone = 2131297328;
    public static final int rel_email_phone_captcha = 2131297329;
    public static final int rel_emptyview = 2131297330;
    public static final int rel_expiration = 2131297332;
    public static final int rel_history_link = 2131297347;
    public static final int rel_linkInfo = 2131297348;
    public static final int rel_link_need_approval = 2131297349;
    public static final int rel_mirror_ver = 2131297351;
    public static final int rel_mrror = 2131297352;
    public static final int rel_native_control = 2131297353;
    public static final int rel_native_control_title = 2131297354;
    public static final int rel_native_password = 2131297355;
    public static final int rel_native_serurity_control = 2131297356;
    public static final int rel_off_net = 2131297360;
    public static final int rel_password = 2131297363;
    public static final int rel_password_settings_info = 2131297364;
    public static final int rel_password_switch = 2131297365;
    /**
     * rel_read_time_long (2131297366) and rel_read_timelong (2131297367) differ only by one
     * underscore yet are distinct constants. '_' (95) sorts below 'l' (108), which puts the
     * underscore form first.
     */
    public static final int rel_read_time_long = 2131297366;
    public static final int rel_read_timelong = 2131297367;
    public static final int rel_read_times = 2131297368;
    public static final int rel_receiver_email_phone = 2131297369;
    public static final int rel_right_view = 2131297372;
    /**
     * rel_security_link (2131297373) and rel_serurity_link (2131297375) are two different fields
     * with different values; selecting by name must use the exact spelling. The third letter pair
     * 'c' and 'r' decides their order.
     */
    public static final int rel_security_link = 2131297373;
    public static final int rel_serurity_link = 2131297375;
    public static final int rel_share_link_view = 2131297379;
    public static final int rel_smartshare_link = 2131297380;
    public static final int rel_staff_only = 2131297381;
    public static final int rel_warning_text = 2131297388;
    public static final int rel_watermark = 2131297389;
    public static final int rel_watermark_above = 2131297390;
    public static final int rel_watermark_detail = 2131297391;
    public static final int rg_round_operation_list = 2131297403;
    public static final int right = 2131297406;
    public static final int right_icon = 2131297407;
    public static final int right_side = 2131297408;
    public static final int rl_title = 2131297454;
    public static final int save = 2131297465;
    public static final int save_image_matrix = 2131297466;
    public static final int save_non_transition_alpha = 2131297467;
    public static final int save_scale_type = 2131297468;
    public static final int screen = 2131297475;
    public static final int scrollIndicatorDown = 2131297477;
    public static final int scrollIndicatorUp = 2131297478;
    /**
     * scrollView (2131297479), scrollable (2131297480) and scrollview (2131297481) show
     * case-sensitive order. Capital V (86) sorts below 'a' (97), which in turn sorts below
     * lower-case 'v' (118). The two scroll view names are therefore not interchangeable.
     */
    public static final int scrollView = 2131297479;
    public static final int scrollable = 2131297480;
    public static final int scrollview = 2131297481;
    public static final int search_badge = 2131297483;
    public static final int search_bar = 2131297484;
    public static final int search_button = 2131297487;
    public static final int search_close_btn = 2131297488;
    public static final int search_edit_frame = 2131297489;
    public static final int search_go_btn = 2131297490;
    public static final int search_mag_icon = 2131297492;
    public static final int search_plate = 2131297493;
    public static final int search_src_text = 2131297494;
    public static final int search_voice_btn = 2131297496;
    public static final int select_dialog_listview = 2131297500;
    public static final int selected = 2131297501;
    public static final int seperator = 2131297504;
    public static final int share_link_pulldown_menu = 2131297508;
    public static final int sharelinkmenu = 2131297510;
    public static final int shortcut = 2131297511;
    public static final int show_password = 2131297515;
    public static final int simple_fragment = 2131297518;
    public static final int smallLabel = 2131297520;
    public static final int snackbar_action = 2131297522;
    public static final int snackbar_text = 2131297523;
    public static final int spacer = 2131297528;
    public static final int split_action_bar = 2131297531;
    public static final int src_atop = 2131297535;
    public static final int src_in = 2131297536;
    public static final int src_over = 2131297537;
    public static final int ssr_classics_progress = 2131297539;
    public static final int ssr_classics_title = 2131297540;
    public static final int start = 2131297542;
    public static final int status_bar_latest_event_content = 2131297549;
    public static final int stretch = 2131297554;
    public static final int submenuarrow = 2131297555;
    public static final int submit_area = 2131297556;
    public static final int sure = 2131297557;
    public static final int swipeLayout_content = 2131297559;
    public static final int switcher = 2131297564;
    public static final int tabMode = 2131297568;
    public static final int tag_transition_group = 2131297576;
    public static final int tag_unhandled_key_event_manager = 2131297577;
    public static final int tag_unhandled_key_listeners = 2131297578;
    /**
     * text (2131297587) and text2 (2131297589) differ in value by 2, not by the digit in the name.
     * The digit only decides that text2 sorts after text and before textSpacerNoButtons.
     */
    public static final int text = 2131297587;
    public static final int text2 = 2131297589;
    public static final int textSpacerNoButtons = 2131297590;
    public static final int textSpacerNoTitle = 2131297591;
    public static final int textView = 2131297593;
    public static final int text_input_password_toggle = 2131297600;
    public static final int textinput_counter = 2131297601;
    public static final int textinput_error = 2131297602;
    public static final int textinput_helper_text = 2131297603;
    public static final int time = 2131297604;
    public static final int time_long_line = 2131297605;
    public static final int title = 2131297606;
    public static final int titleDividerNoCustom = 2131297607;
    public static final int title_template = 2131297614;
    public static final int titlebar_lefticon = 2131297616;
    public static final int titlebar_lefttext = 2131297617;
    public static final int titlebar_righticon = 2131297618;
    public static final int titlebar_righttext = 2131297619;
    public static final int titlebar_title = 2131297620;
    public static final int top = 2131297622;
    public static final int topPanel = 2131297623;
    public static final int touch_outside = 2131297625;
    public static final int transition_current_scene = 2131297631;
    public static final int transition_layout_save = 2131297632;
    public static final int transition_position = 2131297633;
    public static final int transition_scene_layoutid_cache = 2131297634;
    public static final int transition_transform = 2131297635;
    /**
     * tv_OK leads all tv_ fields because 'O' (79) sorts before every lower-case letter. It gets
     * the lowest tv_ value, 2131297643.
     */
    public static final int tv_OK = 2131297643;
    public static final int tv_abnormal_info = 2131297644;
    public static final int tv_access_num = 2131297645;
    public static final int tv_all_link = 2131297649;
    public static final int tv_approval_expiratoin = 2131297655;
    public static final int tv_approval_privilege = 2131297656;
    public static final int tv_approval_range = 2131297657;
    public static final int tv_approval_state = 2131297658;
    public static final int tv_approval_use_download_times = 2131297659;
    public static final int tv_approval_user_name = 2131297660;
    public static final int tv_approval_user_slug = 2131297661;
    public static final int tv_approval_user_xing = 2131297662;
    public static final int tv_back = 2131297667;
    public static final int tv_cancel = 2131297670;
    public static final int tv_cancel_download = 2131297671;
    public static final int tv_captcha = 2131297672;
    public static final int tv_captcha_detail = 2131297673;
    public static final int tv_close = 2131297683;
    public static final int tv_comment_content = 2131297685;
    public static final int tv_common_link = 2131297687;
    public static final int tv_common_link_detail = 2131297688;
    public static final int tv_content = 2131297689;
    public static final int tv_continue = 2131297690;
    public static final int tv_copy_link = 2131297692;
    public static final int tv_count_acess = 2131297693;
    public static final int tv_count_acess_num = 2131297694;
    public static final int tv_count_download = 2131297695;
    public static final int tv_count_download_num = 2131297696;
    public static final int tv_count_info = 2131297698;
    public static final int tv_count_read = 2131297700;
    public static final int tv_count_read_num = 2131297701;
    /**
     * tv_count_read_time_num (2131297702) sorts before tv_count_read_tims (2131297703) because the
     * two names first differ at 'e' versus 's'. Values follow names here, not any grouping by
     * meaning.
     */
    public static final int tv_count_read_time_num = 2131297702;
    public static final int tv_count_read_tims = 2131297703;
    public static final int tv_count_selected = 2131297704;
    public static final int tv_create_link = 2131297706;
    public static final int tv_data_center_name = 2131297710;
    public static final int tv_download = 2131297718;
    public static final int tv_download_detail = 2131297719;
    public static final int tv_download_times = 2131297720;
    public static final int tv_email = 2131297722;
    public static final int tv_email_phone = 2131297723;
    public static final int tv_email_phone_detail = 2131297724;
    public static final int tv_end_time = 2131297725;
    public static final int tv_end_time_title = 2131297726;
    public static final int tv_error_info = 2131297730;
    public static final int tv_expiration = 2131297745;
    public static final int tv_expire_error = 2131297746;
    public static final int tv_file_list_button = 2131297760;
    public static final int tv_file_name = 2131297761;
    public static final int tv_file_secret = 2131297762;
    public static final int tv_guide_1 = 2131297776;
    public static final int tv_guide_2 = 2131297777;
    public static final int tv_guide_3 = 2131297778;
    public static final int tv_hint_msg = 2131297779;
    public static final int tv_history_create_link = 2131297780;
    public static final int tv_history_link = 2131297781;
    public static final int tv_history_link_detail = 2131297782;
    public static final int tv_link_detail = 2131297797;
    public static final int tv_link_expire = 2131297798;
    public static final int tv_link_info = 2131297799;
    public static final int tv_link_name = 2131297800;
    public static final int tv_link_share_link = 2131297801;
    public static final int tv_link_state = 2131297802;
    public static final int tv_loading = 2131297804;
    public static final int tv_menu_cancel = 2131297809;
    public static final int tv_message = 2131297814;
    public static final int tv_mirror_detail = 2131297816;
    public static final int tv_mirror_title = 2131297817;
    public static final int tv_native_control_detail = 2131297826;
    public static final int tv_native_password = 2131297827;
    public static final int tv_net_exception = 2131297828;
    public static final int tv_new_link = 2131297830;
    public static final int tv_no_limit = 2131297834;
    public static final int tv_no_password = 2131297836;
    public static final int tv_offline_notice = 2131297845;
    public static final int tv_offline_notice_info = 2131297846;
    public static final int tv_open_special = 2131297847;
    public static final int tv_operation_title = 2131297850;
    public static final int tv_password = 2131297852;
    public static final int tv_password_settings = 2131297853;
    public static final int tv_password_settings_info = 2131297854;
    public static final int tv_password_swtich = 2131297855;
    public static final int tv_powerset = 2131297860;
    public static final int tv_progress = 2131297873;
    public static final int tv_qq = 2131297877;
    /**
     * tv_read_time_long (2131297879) and tv_read_timelong (2131297880) are a second pair that
     * differ only by an underscore, and they hold different numbers.
     */
    public static final int tv_read_time_long = 2131297879;
    public static final int tv_read_timelong = 2131297880;
    public static final int tv_read_times = 2131297881;
    public static final int tv_redownload = 2131297885;
    public static final int tv_save = 2131297890;
    public static final int tv_security_link = 2131297892;
    public static final int tv_security_link_detail = 2131297893;
    public static final int tv_service_icon = 2131297904;
    public static final int tv_service_msg = 2131297905;
    public static final int tv_service_title = 2131297906;
    public static final int tv_share_link = 2131297909;
    public static final int tv_share_the_way = 2131297910;
    public static final int tv_show_data_center = 2131297911;
    public static final int tv_showupdate = 2131297912;
    public static final int tv_smartshare_link = 2131297915;
    public static final int tv_smartshare_link_detail = 2131297916;
    public static final int tv_spinner = 2131297921;
    public static final int tv_staff_only_detail = 2131297922;
    public static final int tv_start_time = 2131297923;
    public static final int tv_start_time_title = 2131297924;
    public static final int tv_state_warning = 2131297927;
    public static final int tv_sure = 2131297929;
    public static final int tv_time_long_unit = 2131297933;
    public static final int tv_title = 2131297935;
    public static final int tv_version_desc = 2131297947;
    public static final int tv_warning_text = 2131297949;
    public static final int tv_watermark = 2131297951;
    public static final int tv_watermark_hint = 2131297952;
    public static final int tv_wechat = 2131297953;
    /**
     * Because each field is a constant expression, any two can appear as case labels in one
     * switch. Distinct values matter for that: a switch listing two fields that held the same
     * number would not compile.
     */
    public static final int uniform = 2131297959;
    public static final int unlabeled = 2131297960;
    public static final int up = 2131297962;
    /**
     * updatecloud (2131297965) is a prefix of updatecloud_upload (2131297966), so it sorts first.
     * The same holds for updatenative (2131297967) and updatenative_download (2131297968).
     */
    public static final int updatecloud = 2131297965;
    public static final int updatecloud_upload = 2131297966;
    public static final int updatenative = 2131297967;
    public static final int updatenative_download = 2131297968;
    public static final int user_email = 2131297975;
    public static final int user_group = 2131297976;
    public static final int user_name = 2131297980;
    public static final int view_file_operation = 2131297993;
    public static final int view_line = 2131297997;
    public static final int view_line_top_new_history_link = 2131297999;
    public static final int view_offset_helper = 2131298000;
    public static final int view_shadow = 2131298001;
    public static final int visible = 2131298002;
    public static final int webview = 2131298008;
    public static final int wrap_content = 2131298012;
    /**
     * This last field, 2131298013, is 0x7F0906DD in hex, which is entry 1757 under the same 0x7F09
     * high bits. 0x906DD is 589824 + 1757 = 591581, and 2130706432 + 591581 = 2131298013. Since
     * the values rise steadily from 0x7F090001, every field in this class shares those high bits.
     */
    public static final int wv_html5 = 2131298013;

    /**
     * The only constructor is private and empty, so no code outside the class can create an
     * instance. All use goes through the static fields.
     */
    private R$id() {
    }
}
