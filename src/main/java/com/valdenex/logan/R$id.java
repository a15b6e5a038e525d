/*
 * Holds Android-style resource identifiers of one type, one public int constant per id, so Java
 * code can name an id instead of writing its number. Each field is static final with a literal
 * value, which makes it a compile-time constant: javac copies the number into every class that
 * reads it, so a changed value only reaches callers once they are recompiled. The class has no
 * state and no behaviour; its private constructor keeps it from being instantiated, and all access
 * goes through the class name.
 */
package com.valdenex.logan;

/**
 * Final and made up only of static members, so it cannot be subclassed and every use reads as
 * R$id.name, for example R$id.title; the dollar sign is a legal identifier character in Java, so
 * this is an ordinary top-level class name.
 */
public final class R$id {
  /**
   * Each value packs three fields in the layout 0xPPTTEEEE: 0x7f090001 splits into package byte
   * 0x7f, type byte 0x09 and entry 0x0001. Every constant in this class shares the high half
   * 0x7f09, so (id >>> 16) & 0xff gives 0x09 for any of them, and id & 0xffff gives the entry,
   * here 1.
   */
  public static final int CB_isSelect = 0x7f090001;
  
  /**
   * The entry part jumps from 0x0001 to 0x0007 between these neighbours, so the ids are not
   * consecutive. Code must never derive one id from another by adding an offset or loop over a
   * numeric range; each id has to be named directly.
   */
  public static final int NO_DEBUG = 0x7f090007;
  
  /**
   * Being final, this field cannot be reassigned at run time; code that wants to switch between
   * ids must hold the chosen one in a variable of its own rather than alter the constant.
   */
  public static final int SHOW_ALL = 0x7f09000a;
  
  public static final int SHOW_PATH = 0x7f09000b;
  
  public static final int SHOW_PROGRESS = 0x7f09000c;
  
  /**
   * Comes after SHOW_PROGRESS because names are listed in ASCII order, where the uppercase H
   * (0x48) sorts before the lowercase e (0x65). All names with an uppercase first letter therefore
   * come before the lowercase ones, which begin at accelerate.
   */
  public static final int SearchEditText = 0x7f09001d;
  
  /**
   * First name with a lowercase initial; its entry 0x0025 is larger than the 0x001d of
   * SearchEditText above it, showing that the values climb along with the ASCII order of the
   * names.
   */
  public static final int accelerate = 0x7f090025;
  
  public static final int account_input = 0x7f090026;
  
  public static final int action0 = 0x7f090027;
  
  /**
   * A name that is a prefix of another sorts first, so action_bar (0x7f090028) precedes
   * action_bar_activity_content (0x7f090029), and the rest of the action_bar_ family follows one
   * entry apart up to action_bar_title at 0x7f09002e.
   */
  public static final int action_bar = 0x7f090028;
  
  public static final int action_bar_activity_content = 0x7f090029;
  
  public static final int action_bar_container = 0x7f09002a;
  
  public static final int action_bar_root = 0x7f09002b;
  
  public static final int action_bar_spinner = 0x7f09002c;
  
  public static final int action_bar_subtitle = 0x7f09002d;
  
  public static final int action_bar_title = 0x7f09002e;
  
  public static final int action_container = 0x7f09002f;
  
  public static final int action_context_bar = 0x7f090030;
  
  public static final int action_divider = 0x7f090031;
  
  public static final int action_image = 0x7f090032;
  
  public static final int action_menu_divider = 0x7f090033;
  
  public static final int action_menu_presenter = 0x7f090034;
  
  public static final int action_mode_bar = 0x7f090035;
  
  public static final int action_mode_bar_stub = 0x7f090036;
  
  public static final int action_mode_close_button = 0x7f090037;
  
  public static final int action_text = 0x7f090038;
  
  public static final int actions = 0x7f090039;
  
  public static final int activity_chooser_view_content = 0x7f09003a;
  
  public static final int activity_header = 0x7f09003b;
  
  public static final int activity_title = 0x7f09003c;
  
  public static final int add = 0x7f09003d;
  
  public static final int add_group = 0x7f09003e;
  
  public static final int adview = 0x7f09003f;
  
  public static final int alertTitle = 0x7f090041;
  
  public static final int aligned = 0x7f090042;
  
  public static final int animateToEnd = 0x7f09004c;
  
  public static final int animateToStart = 0x7f09004d;
  
  public static final int asConfigured = 0x7f090050;
  
  public static final int async = 0x7f090055;
  
  public static final int auto = 0x7f090058;
  
  public static final int autoComplete = 0x7f090059;
  
  public static final int autoCompleteToEnd = 0x7f09005a;
  
  public static final int autoCompleteToStart = 0x7f09005b;
  
  public static final int back = 0x7f09005d;
  
  public static final int baseline = 0x7f090064;
  
  public static final int blocking = 0x7f090068;
  
  public static final int bottom = 0x7f09006b;
  
  public static final int bottom_bar = 0x7f09006c;
  
  public static final int bottom_popup_menu = 0x7f09006e;
  
  public static final int bounce = 0x7f090071;
  
  public static final int breadCrumbs_container = 0x7f090072;
  
  public static final int breadcrumbs = 0x7f090073;
  
  public static final int btn_delete = 0x7f09007c;
  
  public static final int btn_full_screen = 0x7f090080;
  
  public static final int btn_open = 0x7f090088;
  
  public static final int btn_search = 0x7f09008d;
  
  public static final int btn_thumbnails = 0x7f090090;
  
  public static final int button = 0x7f090093;
  
  /**
   * Sits between button and button_d because the uppercase P (0x50) sorts before the underscore
   * (0x5f); its entry 0x00b4 is far above the 0x0093 of button, so large jumps between
   * neighbouring names are normal here.
   */
  public static final int buttonPanel = 0x7f0900b4;
  
  public static final int button_d = 0x7f0900b5;
  
  public static final int button_e = 0x7f0900b6;
  
  public static final int button_i = 0x7f0900b8;
  
  public static final int button_share = 0x7f0900b9;
  
  public static final int button_v = 0x7f0900ba;
  
  public static final int button_w = 0x7f0900bb;
  
  /**
   * Because every field in this class is a compile-time constant, any of them can serve as a case
   * label in a switch on an id, as in case R$id.cancel:. Two labels in one switch may not share a
   * value, which holds for these since the values rise down the listing.
   */
  public static final int cancel = 0x7f0900c0;
  
  public static final int cancel_action = 0x7f0900c1;
  
  public static final int cancel_left = 0x7f0900c2;
  
  public static final int cb_all_select = 0x7f0900ce;
  
  public static final int center = 0x7f0900df;
  
  public static final int chain = 0x7f0900e8;
  
  public static final int checkBox = 0x7f0900ee;
  
  /**
   * Differs from checkBox only in the case of one letter, yet it is a separate id with its own
   * value, 0x7f0900f0 against 0x7f0900ee. Passing the wrong one compiles without complaint but
   * names a different id, so the exact spelling matters; the uppercase B also explains why
   * checkBox is listed first.
   */
  public static final int checkbox = 0x7f0900f0;
  
  public static final int chose_position_listview = 0x7f0900f5;
  
  public static final int chronometer = 0x7f0900fb;
  
  public static final int clean = 0x7f0900ff;
  
  public static final int close_preview = 0x7f090105;
  
  public static final int close_search = 0x7f090106;
  
  public static final int container = 0x7f090127;
  
  public static final int content = 0x7f090128;
  
  public static final int contentPanel = 0x7f090129;
  
  public static final int coordinator = 0x7f09012b;
  
  public static final int cos = 0x7f09012d;
  
  public static final int createlinkmenu = 0x7f090132;
  
  public static final int csb_always_hint = 0x7f09013a;
  
  public static final int current_folder_null = 0x7f09014a;
  
  public static final int current_title_left_directory = 0x7f09014c;
  
  public static final int custom = 0x7f09014d;
  
  public static final int customPanel = 0x7f09014e;
  
  public static final int decelerate = 0x7f090152;
  
  public static final int decelerateAndComplete = 0x7f090153;
  
  public static final int decor_content_parent = 0x7f090157;
  
  public static final int default_activity_button = 0x7f090158;
  
  public static final int deltaRelative = 0x7f090159;
  
  public static final int design_bottom_sheet = 0x7f09015d;
  
  public static final int design_menu_item_action_area = 0x7f09015e;
  
  public static final int design_menu_item_action_area_stub = 0x7f09015f;
  
  public static final int design_menu_item_text = 0x7f090160;
  
  public static final int design_navigation_view = 0x7f090161;
  
  public static final int dialog_content = 0x7f090165;
  
  public static final int dialog_message = 0x7f090166;
  
  public static final int dialog_title = 0x7f09016c;
  
  public static final int discuss_more = 0x7f090172;
  
  public static final int docNameText = 0x7f090176;
  
  public static final int document_name = 0x7f090177;
  
  public static final int dragDown = 0x7f09017d;
  
  public static final int dragEnd = 0x7f09017e;
  
  public static final int dragLeft = 0x7f09017f;
  
  public static final int dragRight = 0x7f090180;
  
  public static final int dragStart = 0x7f090181;
  
  public static final int dragUp = 0x7f090182;
  
  public static final int dropdown = 0x7f090183;
  
  public static final int easeIn = 0x7f090185;
  
  public static final int easeInOut = 0x7f090186;
  
  public static final int easeOut = 0x7f090187;
  
  public static final int edit = 0x7f090188;
  
  public static final int edit_query = 0x7f09018f;
  
  public static final int edt_input = 0x7f090199;
  
  public static final int en_float_window_logo = 0x7f09019f;
  
  /**
   * Names containing digits sort character by character, not by number: the logo2_ group follows
   * the plain en_float_window_logo because a name that is a prefix sorts first, and within it
   * logo2_layout follows logo2_2 since the digit 2 (0x32) comes before l (0x6c).
   */
  public static final int en_float_window_logo2_1 = 0x7f0901a0;
  
  public static final int en_float_window_logo2_2 = 0x7f0901a1;
  
  public static final int en_float_window_logo2_layout = 0x7f0901a2;
  
  public static final int en_float_window_logo3_1 = 0x7f0901a3;
  
  public static final int en_float_window_logo3_2 = 0x7f0901a4;
  
  public static final int en_float_window_logo3_3 = 0x7f0901a5;
  
  /**
   * The numbered groups stay in digit order, logo2_ then logo3_ then logo4_, because 2, 3 and 4
   * compare by their ASCII codes; the group ends with its _layout entry at 0x7f0901a6, one above
   * logo3_3.
   */
  public static final int en_float_window_logo3_layout = 0x7f0901a6;
  
  public static final int en_float_window_logo4_1 = 0x7f0901a7;
  
  public static final int en_float_window_logo4_2 = 0x7f0901a8;
  
  public static final int en_float_window_logo4_3 = 0x7f0901a9;
  
  public static final int en_float_window_logo4_4 = 0x7f0901aa;
  
  public static final int en_float_window_logo4_layout = 0x7f0901ab;
  
  public static final int en_float_window_logo5 = 0x7f0901ac;
  
  public static final int end = 0x7f0901af;
  
  public static final int end_padder = 0x7f0901b0;
  
  public static final int et_approval_info = 0x7f0901b5;
  
  public static final int et_floder_name = 0x7f0901bd;
  
  public static final int etdit_text = 0x7f0901ca;
  
  public static final int expand_activities_button = 0x7f0901cf;
  
  public static final int expandable = 0x7f0901d1;
  
  public static final int expandable_toggle_button = 0x7f0901d2;
  
  public static final int expanded_menu = 0x7f0901d3;
  
  public static final int filemanager = 0x7f0901e0;
  
  public static final int fill = 0x7f0901e2;
  
  public static final int filled = 0x7f0901e5;
  
  public static final int filter = 0x7f0901e6;
  
  public static final int fixed = 0x7f0901e7;
  
  public static final int flip = 0x7f0901eb;
  
  public static final int float_view_background = 0x7f0901ec;
  
  public static final int float_view_data_list = 0x7f0901ed;
  
  public static final int folder_name = 0x7f0901f0;
  
  public static final int forever = 0x7f0901fc;
  
  public static final int generic_loading_bar = 0x7f090208;
  
  public static final int getLog = 0x7f090209;
  
  public static final int ghost_view = 0x7f09020a;
  
  public static final int glide_custom_view_target_tag = 0x7f09020c;
  
  public static final int gone = 0x7f09020d;
  
  public static final int group_divider = 0x7f090216;
  
  public static final int group_image = 0x7f090217;
  
  public static final int group_name = 0x7f090218;
  
  public static final int group_quantity = 0x7f090219;
  
  public static final int header = 0x7f09021b;
  
  public static final int histBtn = 0x7f090227;
  
  public static final int history_logan = 0x7f090228;
  
  public static final int home = 0x7f09022d;
  
  public static final int honorRequest = 0x7f09022f;
  
  public static final int icon = 0x7f090231;
  
  public static final int icon_collect_float_view_btn = 0x7f090232;
  
  public static final int icon_group = 0x7f090235;
  
  public static final int icon_loading_faile = 0x7f090236;
  
  public static final int icon_lock = 0x7f090237;
  
  public static final int ignore = 0x7f09023a;
  
  public static final int ignoreRequest = 0x7f09023b;
  
  public static final int im_privilege_introduce = 0x7f09023c;
  
  public static final int image = 0x7f09023e;
  
  /**
   * Follows image (0x7f09023e) because image is its prefix; the entry climbs by 0x10 between the
   * two, another gap that rules out computing one id from the other.
   */
  public static final int imageView = 0x7f09024e;
  
  public static final int img = 0x7f090252;
  
  public static final int incloud_off_net = 0x7f090255;
  
  public static final int info = 0x7f090259;
  
  public static final int inputbox = 0x7f09025b;
  
  public static final int invisible = 0x7f09025c;
  
  public static final int italic = 0x7f09025d;
  
  public static final int item_float_back_item = 0x7f09025e;
  
  public static final int item_float_close_item = 0x7f09025f;
  
  public static final int item_float_icon = 0x7f090260;
  
  public static final int item_float_text_content = 0x7f090261;
  
  public static final int item_overlayout_content_layout = 0x7f090262;
  
  public static final int item_touch_helper_previous_elevation = 0x7f090265;
  
  public static final int iv_arrow = 0x7f09026a;
  
  public static final int iv_back = 0x7f09026d;
  
  public static final int iv_check = 0x7f09026e;
  
  public static final int iv_clean = 0x7f09026f;
  
  public static final int iv_close = 0x7f090272;
  
  public static final int iv_delete = 0x7f090274;
  
  public static final int iv_dropdown = 0x7f090276;
  
  public static final int iv_header_view_sort = 0x7f090281;
  
  public static final int iv_icon = 0x7f090283;
  
  public static final int iv_item_more = 0x7f090286;
  
  public static final int iv_offline_icon = 0x7f09029b;
  
  public static final int iv_scanner = 0x7f0902a7;
  
  public static final int iv_select = 0x7f0902a8;
  
  public static final int iv_show_password = 0x7f0902aa;
  
  public static final int iv_upload_more = 0x7f0902b2;
  
  public static final int jumpToEnd = 0x7f0902b4;
  
  public static final int jumpToStart = 0x7f0902b5;
  
  public static final int labeled = 0x7f0902b8;
  
  public static final int largeLabel = 0x7f0902b9;
  
  public static final int layout = 0x7f0902c0;
  
  public static final int layout_floatwindow = 0x7f0902c3;
  
  public static final int left = 0x7f0902c5;
  
  public static final int limit_hint = 0x7f0902c7;
  
  public static final int line1 = 0x7f0902c8;
  
  public static final int line3 = 0x7f0902c9;
  
  public static final int line_horizontal = 0x7f0902cc;
  
  public static final int line_vertical = 0x7f0902d1;
  
  public static final int linear = 0x7f0902d2;
  
  public static final int link = 0x7f0902db;
  
  public static final int list = 0x7f0902e0;
  
  /**
   * The list family shows how ASCII order treats case and underscore: list, then listMode and
   * listView (uppercase M and V, 0x4d and 0x56), then list_item (underscore, 0x5f), with values
   * 0x02e0, 0x02e1, 0x02e2 and 0x02e6 in the same order.
   */
  public static final int listMode = 0x7f0902e1;
  
  public static final int listView = 0x7f0902e2;
  
  public static final int list_item = 0x7f0902e6;
  
  public static final int listview_approval = 0x7f0902e8;
  
  public static final int ll_approval_user = 0x7f0902ee;
  
  public static final int ll_bg = 0x7f0902ef;
  
  public static final int ll_cancel_retry = 0x7f0902f3;
  
  public static final int ll_favorite_group_info = 0x7f090300;
  
  public static final int ll_listview_search = 0x7f090306;
  
  public static final int ll_progress = 0x7f090317;
  
  public static final int ll_secret = 0x7f09031e;
  
  public static final int ll_test = 0x7f090327;
  
  public static final int ll_userinfo = 0x7f090328;
  
  public static final int loading_progress = 0x7f09032d;
  
  public static final int login_name = 0x7f090336;
  
  public static final int lowerButtons = 0x7f09033d;
  
  public static final int lv_data_center_listview = 0x7f090341;
  
  public static final int masked = 0x7f090353;
  
  public static final int media_actions = 0x7f09035a;
  
  public static final int media_type_icon = 0x7f09035b;
  
  public static final int menu_title = 0x7f09035f;
  
  public static final int message = 0x7f090360;
  
  public static final int middle = 0x7f090362;
  
  public static final int mini = 0x7f090366;
  
  public static final int motion_base = 0x7f09036b;
  
  public static final int move_or_copy_back = 0x7f09036c;
  
  public static final int move_or_copy_title = 0x7f09036d;
  
  public static final int mtrl_child_content_container = 0x7f09036e;
  
  public static final int mtrl_internal_children_alpha_tag = 0x7f09036f;
  
  public static final int multiply = 0x7f090370;
  
  public static final int name = 0x7f090371;
  
  public static final int name_layout = 0x7f090375;
  
  public static final int navigation_header_container = 0x7f090376;
  
  public static final int negativeButton = 0x7f090377;
  
  /**
   * Directly follows negativeButton, one entry higher at 0x0378, because the longer name only adds
   * a suffix; like every constant here it is a separate id, not something derived from the shorter
   * one.
   */
  public static final int negativeButton_LinearLayout = 0x7f090378;
  
  public static final int news_detail_header = 0x7f09037e;
  
  public static final int none = 0x7f090380;
  
  public static final int normal = 0x7f090381;
  
  public static final int notification_background = 0x7f09038d;
  
  public static final int notification_main_column = 0x7f09038e;
  
  public static final int notification_main_column_container = 0x7f09038f;
  
  public static final int open_nativeapp = 0x7f090398;
  
  public static final int open_online = 0x7f090399;
  
  public static final int openlocal = 0x7f09039b;
  
  public static final int outline = 0x7f09039d;
  
  public static final int over_ppt = 0x7f09039e;
  
  public static final int packed = 0x7f09039f;
  
  public static final int pageNumber = 0x7f0903a0;
  
  public static final int pageSlider = 0x7f0903a1;
  
  public static final int parallax = 0x7f0903a3;
  
  public static final int parent = 0x7f0903a4;
  
  public static final int parentPanel = 0x7f0903a5;
  
  public static final int parentRelative = 0x7f0903a6;
  
  public static final int parent_matrix = 0x7f0903a7;
  
  public static final int path = 0x7f0903ad;
  
  public static final int pathRelative = 0x7f0903ae;
  
  public static final int pb_loading_progress = 0x7f0903b0;
  
  public static final int pdf_image = 0x7f0903b5;
  
  public static final int pdf_image_frame = 0x7f0903b6;
  
  public static final int percent = 0x7f0903b8;
  
  public static final int pin = 0x7f0903c6;
  
  public static final int play_ppt = 0x7f0903c7;
  
  public static final int pop_title = 0x7f0903cd;
  
  public static final int position = 0x7f0903cf;
  
  public static final int positiveButton = 0x7f0903d0;
  
  public static final int positiveButton_LinearLayout = 0x7f0903d1;
  
  public static final int positive_negative_Button_LinearLayout = 0x7f0903d2;
  
  public static final int postLayout = 0x7f0903d3;
  
  public static final int progre_procent = 0x7f0903da;
  
  public static final int progress_bar = 0x7f0903de;
  
  public static final int progress_circular = 0x7f0903df;
  
  public static final int progress_download = 0x7f0903e0;
  
  public static final int progress_horizontal = 0x7f0903e2;
  
  public static final int property_contain = 0x7f0903e4;
  
  public static final int property_name = 0x7f0903e5;
  
  public static final int property_path = 0x7f0903e6;
  
  public static final int property_size = 0x7f0903e7;
  
  public static final int property_update_time = 0x7f0903e8;
  
  public static final int property_utime = 0x7f0903e9;
  
  public static final int property_version = 0x7f0903ea;
  
  public static final int pulldowm_menu = 0x7f0903ed;
  
  public static final int radio = 0x7f0903f0;
  
  public static final int radioGroup = 0x7f0903f2;
  
  /**
   * Another pair that differs only in spelling: radioGroup is 0x7f0903f2 and radio_group is
   * 0x7f0903f4. The uppercase G (0x47) sorts before the underscore (0x5f), so radioGroup comes
   * first, and code must use whichever exact name it means.
   */
  public static final int radio_group = 0x7f0903f4;
  
  public static final int rb_debug = 0x7f0903f9;
  
  public static final int rb_error = 0x7f0903fc;
  
  public static final int rb_first_page = 0x7f0903fd;
  
  public static final int rb_second_page = 0x7f090400;
  
  public static final int rb_warn = 0x7f090403;
  
  public static final int rectangles = 0x7f090405;
  
  public static final int refresh_image = 0x7f09040b;
  
  public static final int refresh_image_text = 0x7f09040c;
  
  public static final int refresh_progress = 0x7f09040f;
  
  public static final int refresh_text = 0x7f090410;
  
  public static final int rel_content_view = 0x7f090420;
  
  public static final int rel_create_folder = 0x7f090421;
  
  public static final int rel_off_net = 0x7f090450;
  
  public static final int rel_right_view = 0x7f09045c;
  
  public static final int rel_share_link_view = 0x7f090463;
  
  public static final int reverseSawtooth = 0x7f090477;
  
  public static final int rg_round_operation_list = 0x7f09047b;
  
  public static final int right = 0x7f09047e;
  
  public static final int right_icon = 0x7f09047f;
  
  public static final int right_side = 0x7f090480;
  
  public static final int rl_title = 0x7f0904ae;
  
  public static final int save = 0x7f0904b9;
  
  public static final int save_image_matrix = 0x7f0904ba;
  
  public static final int save_non_transition_alpha = 0x7f0904bb;
  
  public static final int save_scale_type = 0x7f0904bc;
  
  public static final int sawtooth = 0x7f0904bd;
  
  public static final int screen = 0x7f0904c3;
  
  public static final int scrollIndicatorDown = 0x7f0904c5;
  
  public static final int scrollIndicatorUp = 0x7f0904c6;
  
  public static final int scrollView = 0x7f0904c7;
  
  public static final int scrollable = 0x7f0904c8;
  
  public static final int search_badge = 0x7f0904cb;
  
  public static final int search_bar = 0x7f0904cc;
  
  public static final int search_button = 0x7f0904cf;
  
  public static final int search_close_btn = 0x7f0904d0;
  
  public static final int search_edit_frame = 0x7f0904d1;
  
  public static final int search_go_btn = 0x7f0904d2;
  
  public static final int search_mag_icon = 0x7f0904d4;
  
  public static final int search_plate = 0x7f0904d5;
  
  public static final int search_src_text = 0x7f0904d6;
  
  public static final int search_voice_btn = 0x7f0904d8;
  
  public static final int select_dialog_listview = 0x7f0904dc;
  
  public static final int selected = 0x7f0904dd;
  
  public static final int share_link_pulldown_menu = 0x7f0904e4;
  
  public static final int sharelinkmenu = 0x7f0904e6;
  
  public static final int shortcut = 0x7f0904e7;
  
  public static final int show_password = 0x7f0904eb;
  
  public static final int simple_fragment = 0x7f0904ee;
  
  public static final int sin = 0x7f0904ef;
  
  public static final int smallLabel = 0x7f0904f0;
  
  public static final int snackbar_action = 0x7f0904f2;
  
  public static final int snackbar_text = 0x7f0904f3;
  
  public static final int spacer = 0x7f0904f8;
  
  public static final int spline = 0x7f0904fa;
  
  public static final int split_action_bar = 0x7f0904fb;
  
  public static final int spread = 0x7f0904fc;
  
  public static final int spread_inside = 0x7f0904fd;
  
  public static final int square = 0x7f0904fe;
  
  public static final int src_atop = 0x7f0904ff;
  
  public static final int src_in = 0x7f090500;
  
  public static final int src_over = 0x7f090501;
  
  public static final int ssr_classics_progress = 0x7f090503;
  
  public static final int ssr_classics_title = 0x7f090504;
  
  public static final int standard = 0x7f090505;
  
  public static final int start = 0x7f090506;
  
  /**
   * start, startHorizontal, startVertical and start_grap_logan follow the same rule as the list
   * family: the bare prefix first, then the uppercase continuations, then the underscore one, with
   * entries 0x0506 through 0x0509 in a row.
   */
  public static final int startHorizontal = 0x7f090507;
  
  public static final int startVertical = 0x7f090508;
  
  public static final int start_grap_logan = 0x7f090509;
  
  public static final int staticLayout = 0x7f09050a;
  
  public static final int staticPostLayout = 0x7f09050b;
  
  public static final int status_bar_latest_event_content = 0x7f09050d;
  
  public static final int stop = 0x7f090511;
  
  public static final int stretch = 0x7f090512;
  
  public static final int submenuarrow = 0x7f090513;
  
  public static final int submit_area = 0x7f090514;
  
  public static final int sure = 0x7f090515;
  
  public static final int switcher = 0x7f09051c;
  
  public static final int tabMode = 0x7f090520;
  
  public static final int tag_transition_group = 0x7f090528;
  
  public static final int tag_unhandled_key_event_manager = 0x7f090529;
  
  public static final int tag_unhandled_key_listeners = 0x7f09052a;
  
  public static final int text = 0x7f090533;
  
  public static final int text2 = 0x7f090535;
  
  public static final int textSpacerNoButtons = 0x7f090536;
  
  public static final int textSpacerNoTitle = 0x7f090537;
  
  public static final int textView = 0x7f090539;
  
  public static final int text_input_password_toggle = 0x7f090540;
  
  public static final int textinput_counter = 0x7f090541;
  
  public static final int textinput_error = 0x7f090542;
  
  public static final int textinput_helper_text = 0x7f090543;
  
  public static final int time = 0x7f090544;
  
  public static final int title = 0x7f090546;
  
  public static final int titleDividerNoCustom = 0x7f090547;
  
  public static final int title_template = 0x7f09054e;
  
  public static final int titlebar_lefticon = 0x7f090550;
  
  public static final int titlebar_lefttext = 0x7f090551;
  
  public static final int titlebar_righticon = 0x7f090552;
  
  public static final int titlebar_righttext = 0x7f090553;
  
  public static final int titlebar_title = 0x7f090554;
  
  public static final int top = 0x7f090556;
  
  public static final int topPanel = 0x7f090557;
  
  public static final int touch_outside = 0x7f090559;
  
  public static final int transition_current_scene = 0x7f09055f;
  
  public static final int transition_layout_save = 0x7f090560;
  
  public static final int transition_position = 0x7f090561;
  
  public static final int transition_scene_layoutid_cache = 0x7f090562;
  
  public static final int transition_transform = 0x7f090563;
  
  public static final int triangle = 0x7f090568;
  
  /**
   * First of the tv_ names because the uppercase O (0x4f) sorts before every lowercase letter; the
   * next entry, tv_approval_user_name, jumps from 0x056b to 0x057c.
   */
  public static final int tv_OK = 0x7f09056b;
  
  public static final int tv_approval_user_name = 0x7f09057c;
  
  public static final int tv_approval_user_slug = 0x7f09057d;
  
  public static final int tv_approval_user_xing = 0x7f09057e;
  
  public static final int tv_back = 0x7f090583;
  
  public static final int tv_cancel = 0x7f090586;
  
  public static final int tv_cancel_download = 0x7f090587;
  
  public static final int tv_close = 0x7f090593;
  
  public static final int tv_content = 0x7f090599;
  
  public static final int tv_continue = 0x7f09059a;
  
  public static final int tv_count_info = 0x7f0905a2;
  
  public static final int tv_count_selected = 0x7f0905a8;
  
  public static final int tv_data_center_name = 0x7f0905ae;
  
  public static final int tv_error_info = 0x7f0905c2;
  
  public static final int tv_file_list_button = 0x7f0905e0;
  
  public static final int tv_file_name = 0x7f0905e1;
  
  public static final int tv_file_secret = 0x7f0905e2;
  
  public static final int tv_guide_1 = 0x7f0905f0;
  
  public static final int tv_guide_2 = 0x7f0905f1;
  
  public static final int tv_guide_3 = 0x7f0905f2;
  
  public static final int tv_hint_msg = 0x7f0905f3;
  
  public static final int tv_history_create_link = 0x7f0905f4;
  
  public static final int tv_link_share_link = 0x7f090609;
  
  public static final int tv_loading = 0x7f09060c;
  
  public static final int tv_message = 0x7f090616;
  
  public static final int tv_net_exception = 0x7f090624;
  
  public static final int tv_offline_notice = 0x7f090635;
  
  public static final int tv_offline_notice_info = 0x7f090636;
  
  public static final int tv_open_special = 0x7f090637;
  
  public static final int tv_operation_title = 0x7f09063a;
  
  public static final int tv_progress = 0x7f090651;
  
  public static final int tv_redownload = 0x7f09065d;
  
  public static final int tv_save = 0x7f090662;
  
  public static final int tv_service_icon = 0x7f090670;
  
  public static final int tv_service_msg = 0x7f090671;
  
  public static final int tv_service_title = 0x7f090672;
  
  public static final int tv_show_data_center = 0x7f090677;
  
  public static final int tv_showupdate = 0x7f090678;
  
  public static final int tv_spinner = 0x7f090681;
  
  public static final int tv_state_warning = 0x7f090687;
  
  public static final int tv_sure = 0x7f090689;
  
  public static final int uniform = 0x7f0906a7;
  
  public static final int unlabeled = 0x7f0906a8;
  
  public static final int up = 0x7f0906aa;
  
  public static final int updatecloud = 0x7f0906ad;
  
  public static final int updatecloud_upload = 0x7f0906ae;
  
  public static final int updatenative = 0x7f0906af;
  
  public static final int updatenative_download = 0x7f0906b0;
  
  public static final int user_email = 0x7f0906b7;
  
  public static final int user_group = 0x7f0906b8;
  
  public static final int user_name = 0x7f0906bc;
  
  public static final int view_file_operation = 0x7f0906c9;
  
  public static final int view_line = 0x7f0906cd;
  
  public static final int view_offset_helper = 0x7f0906d0;
  
  public static final int view_shadow = 0x7f0906d1;
  
  public static final int visible = 0x7f0906d2;
  
  public static final int webview = 0x7f0906d8;
  
  public static final int wrap = 0x7f0906db;
  
  public static final int wrap_content = 0x7f0906dc;
  
  /**
   * Highest value in the class, entry 0x06dd, which is 1757. Since every constant here starts with
   * 0x7f, each is a positive int no greater than Integer.MAX_VALUE (0x7fffffff), so none is zero
   * or negative and a check such as id > 0 holds for all of them.
   */
  public static final int wv_html5 = 0x7f0906dd;
  
  /**
   * Private and empty, so no code outside the class can create an instance; there is no state to
   * initialise, and the constants are all reached statically.
   */
  private R$id() {}
}
