/*
 * Holds a fixed table of named int constants, one per identifier, in a final class that cannot be
 * instantiated, so callers read them only as static fields such as R$id.title. Each value is a
 * compile-time constant, and Java copies it into every class that reads it when that class is
 * compiled. Editing a number here therefore changes nothing in already-compiled callers until they
 * are rebuilt as well. The values rise strictly from top to bottom, in the same order as the names
 * sorted by character code, so no two fields share a value.
 */
package com.zalreren.previewmudule;

/**
 * Final, with a single private constructor and no instance fields, so it acts purely as a
 * namespace for constants. There is no state to share, no call order to respect and nothing to set
 * up at run time. Every value is a literal, so no static initializer is involved in giving the
 * fields their values.
 */
public final class R$id {
  /**
   * CB_isSelect has the smallest value in the table, 0x7f090001. Names that start with an
   * uppercase letter come first because the ordering follows character codes, and 'C' (67) and 'S'
   * (83) sort before every lowercase letter.
   */
  public static final int CB_isSelect = 0x7f090001;

  /**
   * From 0x7f090001 to 0x7f09001d the value rises by 0x1c, that is 28, so values are not
   * consecutive. One id cannot be reached by adding an offset to another; each must be referenced
   * through its own field.
   */
  public static final int SearchEditText = 0x7f09001d;

  /**
   * account_input (0x7f090026) follows SearchEditText (0x7f09001d) even though 'a' comes before
   * 'S' in the alphabet, because the order uses character codes and 'S' (83) is lower than 'a'
   * (97).
   */
  public static final int account_input = 0x7f090026;

  /**
   * action0 through action_text run one apart, from 0x7f090027 to 0x7f090038. That contiguity
   * holds only for the present set of names. Any code that walks a numeric range instead of naming
   * fields would cover different entries once a name sorting inside the run is added.
   */
  public static final int action0 = 0x7f090027;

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

  /**
   * alertTitle at 0x7f090041 follows adview at 0x7f09003f and skips 0x7f090040. A skipped number
   * matches none of the fields in this table, so a lookup using it finds nothing declared here.
   */
  public static final int alertTitle = 0x7f090041;

  public static final int all_extract_to = 0x7f090044;

  public static final int async = 0x7f090055;

  public static final int audio_image = 0x7f090056;

  public static final int auto = 0x7f090058;

  public static final int back = 0x7f09005d;

  public static final int bar = 0x7f09005f;

  public static final int base_preview_anim_image = 0x7f090061;

  public static final int base_preview_content_layout = 0x7f090062;

  public static final int base_preview_layout = 0x7f090063;

  public static final int blocking = 0x7f090068;

  public static final int bottom = 0x7f09006b;

  public static final int bottom_bar = 0x7f09006c;

  public static final int bottom_buttons_bar = 0x7f09006d;

  public static final int bottom_popup_menu = 0x7f09006e;

  public static final int breadCrumbs_container = 0x7f090072;

  public static final int breadcrumbs = 0x7f090073;

  public static final int btn_comment = 0x7f090079;

  public static final int btn_delete = 0x7f09007c;

  public static final int btn_full_screen = 0x7f090080;

  public static final int btn_open = 0x7f090088;

  public static final int btn_retry = 0x7f09008c;

  public static final int btn_search = 0x7f09008d;

  public static final int btn_thumbnails = 0x7f090090;

  public static final int button = 0x7f090093;

  /**
   * buttonPanel (0x7f0900b4) sorts right after button (0x7f090093), yet the two are 0x21, or 33,
   * apart. Being close by name says nothing about being close by value.
   */
  public static final int buttonPanel = 0x7f0900b4;

  public static final int cancel = 0x7f0900c0;

  public static final int cancel_action = 0x7f0900c1;

  public static final int cancel_left = 0x7f0900c2;

  public static final int cb_all_select = 0x7f0900ce;

  public static final int center = 0x7f0900df;

  public static final int check = 0x7f0900ed;

  /**
   * checkBox (0x7f0900ee) and checkbox (0x7f0900f0) differ only in letter case but are separate
   * ids. Java names are case-sensitive, so picking the wrong one still compiles and quietly refers
   * to a different value.
   */
  public static final int checkBox = 0x7f0900ee;

  /**
   * check_origin_image (0x7f0900ef) falls between checkBox and checkbox because '_' (95) lies
   * between 'B' (66) and 'b' (98) at the first character where the names differ.
   */
  public static final int check_origin_image = 0x7f0900ef;

  public static final int checkbox = 0x7f0900f0;

  public static final int chose_disk = 0x7f0900f2;

  public static final int chose_personalfile = 0x7f0900f3;

  public static final int chose_personalshare = 0x7f0900f4;

  public static final int chose_position_listview = 0x7f0900f5;

  public static final int chose_receivedshare = 0x7f0900f6;

  public static final int chronometer = 0x7f0900fb;

  public static final int clean = 0x7f0900ff;

  public static final int close_preview = 0x7f090105;

  public static final int close_search = 0x7f090106;

  public static final int container = 0x7f090127;

  public static final int content = 0x7f090128;

  public static final int contentPanel = 0x7f090129;

  public static final int coordinator = 0x7f09012b;

  public static final int could = 0x7f09012e;

  public static final int createlinkmenu = 0x7f090132;

  public static final int csb_always_hint = 0x7f09013a;

  public static final int current_folder_null = 0x7f09014a;

  public static final int current_title_left_directory = 0x7f09014c;

  public static final int custom = 0x7f09014d;

  public static final int customPanel = 0x7f09014e;

  public static final int custom_view = 0x7f09014f;

  public static final int decor_content_parent = 0x7f090157;

  public static final int default_activity_button = 0x7f090158;

  public static final int design_bottom_sheet = 0x7f09015d;

  public static final int design_menu_item_action_area = 0x7f09015e;

  public static final int design_menu_item_action_area_stub = 0x7f09015f;

  public static final int design_menu_item_text = 0x7f090160;

  public static final int design_navigation_view = 0x7f090161;

  public static final int dialog_content = 0x7f090165;

  public static final int dialog_message = 0x7f090166;

  /**
   * dialog_preview_bottom_Docs_edit (0x7f090167) sorts ahead of dialog_preview_bottom_cancel
   * (0x7f090169) because 'D' (68) is lower than 'c' (99). An uppercase letter in the middle of a
   * name moves it within the order, just as a leading one does.
   */
  public static final int dialog_preview_bottom_Docs_edit = 0x7f090167;

  public static final int dialog_preview_bottom_Docs_edit_line = 0x7f090168;

  public static final int dialog_preview_bottom_cancel = 0x7f090169;

  public static final int dialog_preview_bottom_open = 0x7f09016a;

  public static final int dialog_preview_exchange = 0x7f09016b;

  public static final int dialog_title = 0x7f09016c;

  public static final int discuss_more = 0x7f090172;

  public static final int docNameText = 0x7f090176;

  public static final int document_name = 0x7f090177;

  public static final int document_show_bottom_more_iv = 0x7f090178;

  public static final int document_show_bottom_more_layout = 0x7f090179;

  public static final int download_cancel = 0x7f09017b;

  public static final int downloading_progress = 0x7f09017c;

  public static final int dropdown = 0x7f090183;

  public static final int edit = 0x7f090188;

  public static final int edit_bold = 0x7f090189;

  public static final int edit_query = 0x7f09018f;

  public static final int editor = 0x7f090193;

  public static final int editor_close = 0x7f090194;

  public static final int editor_list = 0x7f090195;

  public static final int editor_photo = 0x7f090196;

  public static final int editor_text_color = 0x7f090197;

  public static final int editor_text_size = 0x7f090198;

  public static final int edt_input = 0x7f090199;

  public static final int empty_view = 0x7f09019d;

  public static final int en_float_window_logo = 0x7f09019f;

  /**
   * Numeric suffixes sort character by character. en_float_window_logo2_1 (0x7f0901a0) and logo2_2
   * (0x7f0901a1) come before logo2_layout (0x7f0901a2) because the digits (48 to 57) are lower
   * than 'l' (108).
   */
  public static final int en_float_window_logo2_1 = 0x7f0901a0;

  public static final int en_float_window_logo2_2 = 0x7f0901a1;

  public static final int en_float_window_logo2_layout = 0x7f0901a2;

  public static final int en_float_window_logo3_1 = 0x7f0901a3;

  public static final int en_float_window_logo3_2 = 0x7f0901a4;

  public static final int en_float_window_logo3_3 = 0x7f0901a5;

  public static final int en_float_window_logo3_layout = 0x7f0901a6;

  public static final int en_float_window_logo4_1 = 0x7f0901a7;

  public static final int en_float_window_logo4_2 = 0x7f0901a8;

  public static final int en_float_window_logo4_3 = 0x7f0901a9;

  public static final int en_float_window_logo4_4 = 0x7f0901aa;

  public static final int en_float_window_logo4_layout = 0x7f0901ab;

  /**
   * en_float_window_logo5 at 0x7f0901ac directly follows logo4_layout at 0x7f0901ab because '5'
   * (53) is higher than '4' (52) at the first differing character. The suffix after that character
   * does not affect the order.
   */
  public static final int en_float_window_logo5 = 0x7f0901ac;

  public static final int end = 0x7f0901af;

  public static final int end_padder = 0x7f0901b0;

  public static final int et_approval_info = 0x7f0901b5;

  public static final int et_floder_name = 0x7f0901bd;

  public static final int et_txt_content = 0x7f0901c9;

  public static final int expand_activities_button = 0x7f0901cf;

  public static final int expand_note_bottombar = 0x7f0901d0;

  public static final int expandable = 0x7f0901d1;

  public static final int expandable_toggle_button = 0x7f0901d2;

  public static final int expanded_menu = 0x7f0901d3;

  public static final int extract_to = 0x7f0901d5;

  public static final int favorite_group_list = 0x7f0901d8;

  public static final int file_icon = 0x7f0901db;

  public static final int file_info = 0x7f0901dd;

  public static final int file_or_folder_name = 0x7f0901de;

  public static final int filemanager = 0x7f0901e0;

  public static final int fill = 0x7f0901e2;

  public static final int filled = 0x7f0901e5;

  public static final int filter = 0x7f0901e6;

  public static final int fixed = 0x7f0901e7;

  public static final int float_view_background = 0x7f0901ec;

  public static final int float_view_data_list = 0x7f0901ed;

  public static final int float_window_inject = 0x7f0901ee;

  public static final int folder_name = 0x7f0901f0;

  public static final int forever = 0x7f0901fc;

  public static final int generic_loading_bar = 0x7f090208;

  public static final int ghost_view = 0x7f09020a;

  public static final int gif_view = 0x7f09020b;

  public static final int glide_custom_view_target_tag = 0x7f09020c;

  public static final int gone = 0x7f09020d;

  public static final int group_divider = 0x7f090216;

  public static final int group_image = 0x7f090217;

  public static final int group_name = 0x7f090218;

  public static final int group_quantity = 0x7f090219;

  public static final int header = 0x7f09021b;

  public static final int home = 0x7f09022d;

  public static final int icon = 0x7f090231;

  public static final int icon_collect_float_view_btn = 0x7f090232;

  public static final int icon_group = 0x7f090235;

  public static final int icon_loading_faile = 0x7f090236;

  public static final int icon_lock = 0x7f090237;

  public static final int icon_view = 0x7f090238;

  public static final int im_privilege_introduce = 0x7f09023c;

  /**
   * image (0x7f09023e) and imageView (0x7f09024e) are 16 apart, even though one name is a prefix
   * of the other. A shorter name that is a prefix of a longer one always sorts, and so numbers,
   * first.
   */
  public static final int image = 0x7f09023e;

  public static final int imageView = 0x7f09024e;

  public static final int img = 0x7f090252;

  public static final int incloud_off_net = 0x7f090255;

  public static final int include_title = 0x7f090258;

  public static final int info = 0x7f090259;

  public static final int inputbox = 0x7f09025b;

  public static final int invisible = 0x7f09025c;

  public static final int italic = 0x7f09025d;

  public static final int item_float_back_item = 0x7f09025e;

  public static final int item_float_close_item = 0x7f09025f;

  public static final int item_float_icon = 0x7f090260;

  public static final int item_float_text_content = 0x7f090261;

  public static final int item_overlayout_content_layout = 0x7f090262;

  public static final int item_select = 0x7f090263;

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

  public static final int iv_preview_type = 0x7f09029f;

  public static final int iv_scanner = 0x7f0902a7;

  public static final int iv_select = 0x7f0902a8;

  public static final int iv_show_password = 0x7f0902aa;

  public static final int iv_upload_more = 0x7f0902b2;

  public static final int labeled = 0x7f0902b8;

  public static final int largeLabel = 0x7f0902b9;

  public static final int large_text_size = 0x7f0902ba;

  public static final int layout_downloading = 0x7f0902c2;

  public static final int layout_floatwindow = 0x7f0902c3;

  public static final int left = 0x7f0902c5;

  public static final int left_text_format = 0x7f0902c6;

  public static final int limit_hint = 0x7f0902c7;

  /**
   * line1 (0x7f0902c8) and line3 (0x7f0902c9) are consecutive values. The digit in a name has no
   * arithmetic tie to the number it holds.
   */
  public static final int line1 = 0x7f0902c8;

  public static final int line3 = 0x7f0902c9;

  public static final int line_horizontal = 0x7f0902cc;

  public static final int line_vertical = 0x7f0902d1;

  public static final int link = 0x7f0902db;

  public static final int linkApprovalMenu = 0x7f0902dc;

  public static final int list = 0x7f0902e0;

  public static final int listMode = 0x7f0902e1;

  public static final int listView = 0x7f0902e2;

  public static final int list_item = 0x7f0902e6;

  public static final int listview_approval = 0x7f0902e8;

  public static final int listview_file_list = 0x7f0902e9;

  public static final int ll_approval_user = 0x7f0902ee;

  public static final int ll_cancel_retry = 0x7f0902f3;

  public static final int ll_comment = 0x7f0902f5;

  public static final int ll_extract_progress = 0x7f0902fd;

  public static final int ll_favorite_group_info = 0x7f090300;

  public static final int ll_listview_search = 0x7f090306;

  public static final int ll_preview_progress = 0x7f090315;

  public static final int ll_preview_type = 0x7f090316;

  public static final int ll_progress = 0x7f090317;

  public static final int ll_secret = 0x7f09031e;

  public static final int ll_userinfo = 0x7f090328;

  public static final int loading = 0x7f09032a;

  public static final int loading_gif_progress = 0x7f09032b;

  public static final int loading_name_text = 0x7f09032c;

  public static final int loading_progress = 0x7f09032d;

  public static final int loading_progressbar = 0x7f09032e;

  public static final int loading_quotes_layout = 0x7f09032f;

  public static final int loading_quotes_text = 0x7f090330;

  public static final int loading_text = 0x7f090331;

  public static final int logView1 = 0x7f090333;

  public static final int login_name = 0x7f090336;

  public static final int lowerButtons = 0x7f09033d;

  public static final int lv_data_center_listview = 0x7f090341;

  public static final int masked = 0x7f090353;

  public static final int media_actions = 0x7f09035a;

  public static final int media_type_icon = 0x7f09035b;

  public static final int menu_title = 0x7f09035f;

  public static final int message = 0x7f090360;

  public static final int middle_text_format = 0x7f090363;

  public static final int middle_text_size = 0x7f090364;

  public static final int mini = 0x7f090366;

  public static final int move_or_copy_back = 0x7f09036c;

  public static final int move_or_copy_title = 0x7f09036d;

  public static final int mtrl_child_content_container = 0x7f09036e;

  public static final int mtrl_internal_children_alpha_tag = 0x7f09036f;

  public static final int multiply = 0x7f090370;

  public static final int name = 0x7f090371;

  public static final int name_layout = 0x7f090375;

  public static final int navigation_header_container = 0x7f090376;

  public static final int negativeButton = 0x7f090377;

  public static final int negativeButton_LinearLayout = 0x7f090378;

  public static final int news_detail_header = 0x7f09037e;

  public static final int none = 0x7f090380;

  public static final int normal = 0x7f090381;

  public static final int noteImportPictureMenu = 0x7f090389;

  public static final int note_bottom_bar = 0x7f09038a;

  public static final int note_edit_bar = 0x7f09038b;

  public static final int note_import_picture_menu = 0x7f09038c;

  public static final int notification_background = 0x7f09038d;

  public static final int notification_main_column = 0x7f09038e;

  public static final int notification_main_column_container = 0x7f09038f;

  public static final int number_text_format = 0x7f090390;

  public static final int offline_bottom_bar = 0x7f090391;

  public static final int offline_file_delete = 0x7f090392;

  public static final int offline_file_download = 0x7f090393;

  public static final int offline_file_open = 0x7f090394;

  public static final int open_nativeapp = 0x7f090398;

  public static final int open_online = 0x7f090399;

  public static final int open_with_other = 0x7f09039a;

  public static final int openlocal = 0x7f09039b;

  public static final int original_image = 0x7f09039c;

  public static final int outline = 0x7f09039d;

  public static final int over_ppt = 0x7f09039e;

  public static final int packed = 0x7f09039f;

  public static final int pageNumber = 0x7f0903a0;

  public static final int pageSlider = 0x7f0903a1;

  public static final int pager = 0x7f0903a2;

  public static final int parallax = 0x7f0903a3;

  public static final int parent = 0x7f0903a4;

  public static final int parentPanel = 0x7f0903a5;

  public static final int parent_matrix = 0x7f0903a7;

  /**
   * pastverion_bottom_bar (0x7f0903a8) and pastversion_bottom_bar (0x7f0903a9) are two separate
   * constants whose names differ by one letter. Each resolves only to its own value, so using one
   * in place of the other refers to a different id.
   */
  public static final int pastverion_bottom_bar = 0x7f0903a8;

  public static final int pastversion_bottom_bar = 0x7f0903a9;

  public static final int pastversion_file_download = 0x7f0903aa;

  public static final int pastversion_file_open = 0x7f0903ab;

  public static final int pastversion_file_setcurrent = 0x7f0903ac;

  public static final int pb_loading_progress = 0x7f0903b0;

  public static final int pb_progres_extract = 0x7f0903b1;

  public static final int pb_will_visible = 0x7f0903b3;

  public static final int pdf_grid = 0x7f0903b4;

  public static final int pdf_image = 0x7f0903b5;

  public static final int pdf_image_frame = 0x7f0903b6;

  public static final int pdf_view = 0x7f0903b7;

  public static final int percent = 0x7f0903b8;

  public static final int perview_error_contact_us_text = 0x7f0903b9;

  public static final int perview_error_retry_btn = 0x7f0903ba;

  public static final int photo_file_collection = 0x7f0903bb;

  public static final int photo_file_collection_layout = 0x7f0903bc;

  public static final int photo_file_collection_tv = 0x7f0903bd;

  public static final int photo_file_comment = 0x7f0903be;

  public static final int photo_file_delete = 0x7f0903bf;

  public static final int photo_file_download = 0x7f0903c0;

  public static final int photo_file_download_layout = 0x7f0903c1;

  public static final int photo_file_share = 0x7f0903c2;

  public static final int photo_file_share_layout = 0x7f0903c3;

  public static final int photo_index = 0x7f0903c4;

  public static final int photo_name = 0x7f0903c5;

  public static final int pin = 0x7f0903c6;

  public static final int play_ppt = 0x7f0903c7;

  public static final int point_text_format = 0x7f0903ca;

  public static final int pop_title = 0x7f0903cd;

  public static final int positiveButton = 0x7f0903d0;

  public static final int positiveButton_LinearLayout = 0x7f0903d1;

  public static final int positive_negative_Button_LinearLayout = 0x7f0903d2;

  public static final int preview_back = 0x7f0903d5;

  public static final int preview_error_layout = 0x7f0903d6;

  public static final int preview_header = 0x7f0903d7;

  public static final int preview_progressbar = 0x7f0903d8;

  public static final int progre_procent = 0x7f0903da;

  public static final int progress_bar = 0x7f0903de;

  public static final int progress_circular = 0x7f0903df;

  public static final int progress_download = 0x7f0903e0;

  public static final int progress_error = 0x7f0903e1;

  public static final int progress_horizontal = 0x7f0903e2;

  public static final int progress_percent = 0x7f0903e3;

  /**
   * property_contain through property_version form a run of seven values, from 0x7f0903e4 to
   * 0x7f0903ea. As with the other runs, that adjacency comes from the names sorting together and
   * is not a grouping that code can depend on.
   */
  public static final int property_contain = 0x7f0903e4;

  public static final int property_name = 0x7f0903e5;

  public static final int property_path = 0x7f0903e6;

  public static final int property_size = 0x7f0903e7;

  public static final int property_update_time = 0x7f0903e8;

  public static final int property_utime = 0x7f0903e9;

  public static final int property_version = 0x7f0903ea;

  public static final int pulldowm_menu = 0x7f0903ed;

  public static final int radio = 0x7f0903f0;

  public static final int radio_group = 0x7f0903f4;

  public static final int rb_first_page = 0x7f0903fd;

  public static final int rb_second_page = 0x7f090400;

  public static final int refresh_image = 0x7f09040b;

  public static final int refresh_image_text = 0x7f09040c;

  public static final int refresh_linearlayout = 0x7f09040d;

  public static final int refresh_loading = 0x7f09040e;

  public static final int refresh_progress = 0x7f09040f;

  public static final int refresh_text = 0x7f090410;

  public static final int rel_bottom_view = 0x7f09041c;

  public static final int rel_content_view = 0x7f090420;

  public static final int rel_create_folder = 0x7f090421;

  public static final int rel_extract_progress = 0x7f090435;

  public static final int rel_extract_to_chose = 0x7f090436;

  public static final int rel_extract_to_current = 0x7f090437;

  public static final int rel_file_extract_text_info = 0x7f09043c;

  public static final int rel_off_net = 0x7f090450;

  public static final int rel_package_extract_progress = 0x7f090452;

  public static final int rel_right_view = 0x7f09045c;

  public static final int rel_share_link_view = 0x7f090463;

  public static final int rel_top_view = 0x7f09046a;

  public static final int rg_round_operation_list = 0x7f09047b;

  public static final int right = 0x7f09047e;

  public static final int right_icon = 0x7f09047f;

  public static final int right_side = 0x7f090480;

  public static final int right_text_format = 0x7f090481;

  public static final int rl_progress_close = 0x7f0904a2;

  public static final int rl_title = 0x7f0904ae;

  public static final int rl_video_transcodview = 0x7f0904b4;

  public static final int save = 0x7f0904b9;

  public static final int save_image_matrix = 0x7f0904ba;

  public static final int save_non_transition_alpha = 0x7f0904bb;

  public static final int save_scale_type = 0x7f0904bc;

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

  public static final int smallLabel = 0x7f0904f0;

  public static final int small_text_size = 0x7f0904f1;

  public static final int snackbar_action = 0x7f0904f2;

  public static final int snackbar_text = 0x7f0904f3;

  public static final int spacer = 0x7f0904f8;

  public static final int split_action_bar = 0x7f0904fb;

  public static final int spread = 0x7f0904fc;

  public static final int spread_inside = 0x7f0904fd;

  public static final int src_atop = 0x7f0904ff;

  public static final int src_in = 0x7f090500;

  public static final int src_over = 0x7f090501;

  public static final int ssr_classics_progress = 0x7f090503;

  public static final int ssr_classics_title = 0x7f090504;

  public static final int start = 0x7f090506;

  public static final int status = 0x7f09050c;

  public static final int status_bar_latest_event_content = 0x7f09050d;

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

  /**
   * text2 (0x7f090535) sits two above text (0x7f090533). Each field takes its value independently,
   * so no number can be derived from a neighbouring name.
   */
  public static final int text2 = 0x7f090535;

  public static final int textSpacerNoButtons = 0x7f090536;

  public static final int textSpacerNoTitle = 0x7f090537;

  public static final int textView = 0x7f090539;

  public static final int text_color_black = 0x7f09053c;

  public static final int text_color_blue = 0x7f09053d;

  public static final int text_color_green = 0x7f09053e;

  public static final int text_color_red = 0x7f09053f;

  public static final int text_input_password_toggle = 0x7f090540;

  public static final int textinput_counter = 0x7f090541;

  public static final int textinput_error = 0x7f090542;

  public static final int textinput_helper_text = 0x7f090543;

  public static final int time = 0x7f090544;

  public static final int title = 0x7f090546;

  public static final int titleDividerNoCustom = 0x7f090547;

  public static final int title_bar = 0x7f090548;

  public static final int title_template = 0x7f09054e;

  public static final int titlebar_lefticon = 0x7f090550;

  public static final int titlebar_lefttext = 0x7f090551;

  public static final int titlebar_righticon = 0x7f090552;

  public static final int titlebar_righttext = 0x7f090553;

  public static final int titlebar_title = 0x7f090554;

  public static final int top = 0x7f090556;

  public static final int topPanel = 0x7f090557;

  public static final int touch_outside = 0x7f090559;

  public static final int transcoding_image = 0x7f09055b;

  public static final int transcoding_text = 0x7f09055c;

  public static final int transition_current_scene = 0x7f09055f;

  public static final int transition_layout_save = 0x7f090560;

  public static final int transition_position = 0x7f090561;

  public static final int transition_scene_layoutid_cache = 0x7f090562;

  public static final int transition_transform = 0x7f090563;

  /**
   * tv_OK (0x7f09056b) sorts before tv_approval_user_name (0x7f09057c) because 'O' (79) is lower
   * than 'a' (97). This puts it first among the tv_ names.
   */
  public static final int tv_OK = 0x7f09056b;

  public static final int tv_approval_user_name = 0x7f09057c;

  public static final int tv_approval_user_slug = 0x7f09057d;

  public static final int tv_approval_user_xing = 0x7f09057e;

  public static final int tv_back = 0x7f090583;

  public static final int tv_cancel = 0x7f090586;

  public static final int tv_cancel_download = 0x7f090587;

  public static final int tv_chose_disk = 0x7f09058d;

  public static final int tv_chose_personalfile = 0x7f09058e;

  public static final int tv_chose_picture_from_box = 0x7f09058f;

  public static final int tv_chose_picture_from_library = 0x7f090590;

  public static final int tv_close = 0x7f090593;

  public static final int tv_content = 0x7f090599;

  public static final int tv_continue = 0x7f09059a;

  public static final int tv_count_info = 0x7f0905a2;

  public static final int tv_count_selected = 0x7f0905a8;

  public static final int tv_data_center_name = 0x7f0905ae;

  public static final int tv_error_info = 0x7f0905c2;

  public static final int tv_extract_download = 0x7f0905d3;

  public static final int tv_extract_restore_position = 0x7f0905d4;

  public static final int tv_extract_to_box = 0x7f0905d5;

  public static final int tv_extract_to_current = 0x7f0905d6;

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

  public static final int tv_menu_cancel = 0x7f090611;

  public static final int tv_message = 0x7f090616;

  public static final int tv_net_exception = 0x7f090624;

  public static final int tv_offline_notice = 0x7f090635;

  public static final int tv_offline_notice_info = 0x7f090636;

  public static final int tv_open_special = 0x7f090637;

  public static final int tv_operation_title = 0x7f09063a;

  public static final int tv_pkg_name = 0x7f090643;

  public static final int tv_preview_extract = 0x7f090646;

  public static final int tv_preview_extract_result = 0x7f090647;

  public static final int tv_progress = 0x7f090651;

  public static final int tv_progress_extract = 0x7f090652;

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

  public static final int type = 0x7f0906a4;

  public static final int uniform = 0x7f0906a7;

  public static final int unlabeled = 0x7f0906a8;

  public static final int unsupport_text = 0x7f0906a9;

  public static final int up = 0x7f0906aa;

  public static final int updatecloud = 0x7f0906ad;

  public static final int updatecloud_upload = 0x7f0906ae;

  public static final int updatenative = 0x7f0906af;

  public static final int updatenative_download = 0x7f0906b0;

  public static final int user_email = 0x7f0906b7;

  public static final int user_group = 0x7f0906b8;

  public static final int user_name = 0x7f0906bc;

  public static final int videoview = 0x7f0906c5;

  public static final int view_file_operation = 0x7f0906c9;

  public static final int view_line = 0x7f0906cd;

  public static final int view_offset_helper = 0x7f0906d0;

  public static final int view_shadow = 0x7f0906d1;

  public static final int visible = 0x7f0906d2;

  /**
   * webView1 (0x7f0906d6), web_view (0x7f0906d7) and webview (0x7f0906d8) are three different ids.
   * They sort in that order because 'V' (86) is lower than '_' (95), and '_' is lower than 'v'
   * (118), at the fourth character.
   */
  public static final int webView1 = 0x7f0906d6;

  public static final int web_view = 0x7f0906d7;

  public static final int webview = 0x7f0906d8;

  public static final int wrap = 0x7f0906db;

  public static final int wrap_content = 0x7f0906dc;

  /**
   * wv_html5 holds the largest value, 0x7f0906dd. The table spans from 0x7f090001 to this value, a
   * difference of 0x6dc, or 1756, while only 542 fields are declared, so most numbers in the span
   * belong to none of them.
   */
  public static final int wv_html5 = 0x7f0906dd;

  /**
   * This is the only constructor, and it is private, so no outside code can create an instance.
   * Because the class is also final, nothing can extend it, and all access goes through the static
   * fields.
   */
  private R$id() {}
}
