/*
 * Holds string constants that name app screens as routes of the form /group/ScreenName, plus two
 * environment tags and three integer type codes. The first path segment groups related screens, so
 * entries that share a segment, such as the several /uploadmodule paths, belong to one group even
 * where they sit under different headings here. Nothing is computed; callers pass these values
 * wherever a screen is opened by path.
 */
package com.zalsatec.baselibrary.router;

/**
 * 存放路由路径地址
 */
public class RouterPath
{
	
	/**
	 * Plain tags for the two environments; several features below come as a public and a private
	 * route pair, such as auth, comment, message and share link.
	 */
	public static final String ENV_PUBLIC = "public";
	public static final String ENV_PRIVATE60 = "private60";
	
	/**
	 * app入口
	 */
	public static final String ROUTER_PATH_ACTIVITY_APP_LAUNCHER = "/valdeNex/AppStart";
	public static final String ROUTER_PATH_ACTIVITY_MAIN = "/valdeNex/MainActivity";
	public static final String ROUTER_PATH_ACTIVITY_DOCS_EDIT = "/valdeNex/DocsEditActivity";
	public static final String ROUTER_PATH_ACTIVITY_SETTING = "/valdeNex/SettingsActivity";
	public static final String ROUTER_PATH_ACTIVITY_NOTICE_DETAIL = "/valdeNex/NoticeDetailActivity";
	/**
	 * The constant name and the target differ here: OPEN_FOLDER routes to FileBrowserActivity, so
	 * read the string rather than the name when tracing which screen opens.
	 */
	public static final String ROUTER_PATH_ACTIVITY_OPEN_FOLDER = "/valdeNex/FileBrowserActivity";
	public static final String ROUTER_PATH_ACTIVITY_APPROVEWAITFORMEACTIVITY = "/valdeNex/ApproveWaitForMeActivity";
	public static final String ROUTER_PATH_ACTIVITY_APPROVEMINEAPPLYFORACTIVITY = "/valdeNex/ApproveMineApplyForActivity";
	public static final String ROUTER_PATH_ACTIVITY_APPROVE_UPLOAD = "/valdeNex/ApproveUploadActivity";

	/**
	 * 日志
	 */
	public static final String ROUTER_PATH_ACTIVITY_LOG_MESSAGE = "/logan/StartLoganActivity";

	/**
	 * 消息
	 */
	public static final String ROUTER_PATH_ACTIVITY_MESSAGE = "/messagemodule/NewMessageActivity";
	/**
	 * MESSAGE points to NewMessageActivity while the _PRIVATE variant points to MessageActivity,
	 * so the two are not interchangeable.
	 */
	public static final String ROUTER_PATH_ACTIVITY_MESSAGE_PRIVATE = "/messagemodule/MessageActivity";

	/**
	 * 搜索
	 */
	public static final String ROUTER_PATH_ACTIVITY_SEARCH = "/searchmodule/AllSearchActivity";

	/**
	 * 扫描登录
	 */
	public static final String ROUTER_PATH_ACTIVITY_AUTH_PUBLIC = "/authmodule/Auth_PublicActivity";
	public static final String ROUTER_PATH_ACTIVITY_AUTH_PRIVATE = "/authmodule/Auth_PrivateActivity";
	public static final String ROUTER_PATH_ACTIVITY_CONFIRM_LOGIN = "/authmodule/ConfirmLoginActivity";
	public static final String ROUTER_PATH_ACTIVITY_INVALID_QRCODE = "/authmodule/InvalidQRCodeActivity";

	public static final String ROUTER_PATH_ACTIVITY_POWER = "/powermodule/ImPowerActivity";

	/**
	 * 预览
	 */
	public static final String ROUTER_PATH_ACTIVITY_PREVIEW = "/previewmudule/Preview_MainActivity";
	public static final String ROUTER_PATH_ACTIVITY_PREVIEW_PHOTO = "/previewmudule/PreviewPhotoActivity";
	/**
	 * OPEN_ZIP opens PackageExtractActivity, and the note and text creation constants that follow
	 * also land in the preview group, not in upload.
	 */
	public static final String ROUTER_PATH_ACTIVITY_OPEN_ZIP = "/previewmudule/PackageExtractActivity";
	public static final String ROUTER_PATH_ACTIVITY_CREATE_NOTE = "/previewmudule/PreviewNoteActivity";
	public static final String ROUTER_PATH_ACTIVITY_CREATE_TXT = "/previewmudule/PreviewTXTActivity";

	/**
	 * 分享链接
	 */
	public static final String ROUTER_PATH_ACTIVITY_SHARELINK_CREATE = "/sharelinkmodule/CreateLinkMenuActivity";
	public static final String ROUTER_PATH_ACTIVITY_SHARELINK_CREATE_PRIVATE = "/sharelinkmodule/PrivateShareLinkActivity";
	public static final String ROUTER_PATH_ACTIVITY_SHARELINK_SHARE = "/sharelinkmodule/SharelinkMenuActivity";
	public static final String ROUTER_PATH_ACTIVITY_SHARELINK_PRIVATE_SHARELINKMENU = "/sharelinkmodule/PrivateSharelinkMenuActivity";
	/**
	 * SHARE_PRIVATE targets PrivateLinkHistoryActivity, a history screen, while the private menu
	 * is the constant just above it.
	 */
	public static final String ROUTER_PATH_ACTIVITY_SHARELINK_SHARE_PRIVATE = "/sharelinkmodule/PrivateLinkHistoryActivity";

	/**
	 * 评论
	 */
	public static final String ROUTER_PATH_ACTIVITY_COMMENT_PUBLIC = "/commentmodule/CommentActivity";
	public static final String ROUTER_PATH_ACTIVITY_COMMENT_PRIVATE = "/commentmodule/CommentPrivateActivity";
	
	/**
	 * 版本
	 */
	public static final String ROUTER_PATH_ACTIVITY_HISTORY_VERSION = "/historyversionmodule/HistoryVersionActivity";


	/**
	 * 相册、拍摄、选择位置上传
	 */
	public static final String ROUTER_PATH_ACTIVITY_UPLOAD_FILE = "/uploadmodule/ChoseUploadPositionActivity";
	public static final String ROUTER_PATH_ACTIVITY_MEDIA_ALBUM = "/uploadmodule/MediaAlbumActivity";
	public static final String ROUTER_PATH_ACTIVITY_UPLOAD_PIC = "/uploadmodule/MediaFileUploadActivity";
	public static final String ROUTER_PATH_ACTIVITY_UPLOAD_VIDEO = "/uploadmodule/MediaVideoSelectActivity";
	public static final String ROUTER_PATH_ACTIVITY_TAKE_PICTURE = "/uploadmodule/TakePictureActivity";

	/**
	 * 文件传件盒
	 */
	public static final String ROUTER_PATH_ACTIVITY_SEND_UPLOAD_BOX = "/uploadmodule/SendUploadBoxActivity";
	public static final String ROUTER_PATH_ACTIVITY_CHOSE_UPLOAD_PATH = "/uploadmodule/ChoseUploadPathActivity";

	/**
	 * CREATE_FILE routes to NewEditInfoActivity in the upload group; the three integer codes after
	 * the template-folder path are not paths.
	 */
	public static final String ROUTER_PATH_ACTIVITY_CREATE_FILE = "/uploadmodule/NewEditInfoActivity";
	public static final String ROUTER_PATH_ACTIVITY_CREATE_TEMPLATEFOLDER = "/uploadmodule/CreateTemplateFolderActivity";
	/**
	 * Integer codes 1 to 3 for kinds of created item; being ints they cannot stand in for a path
	 * string, and each value must stay distinct from the others.
	 */
	public static final int ROUTER_PATH_ACTIVITY_CREATE_TYPE_NOTE = 1;
	public static final int ROUTER_PATH_ACTIVITY_CREATE_TYPE_TXT = 2;
	public static final int ROUTER_PATH_ACTIVITY_CREATE_TYPE_TEMPLATEFOLDER = 3;

	public static final String ROUTER_PATH_ACTIVITY_EXCHANGE_TIMER = "/exchangemodule/ExchangeTimerActivity";
	public static final String ROUTER_PATH_ACTIVITY_EXCHANGE_SPACE = "/exchangemodule/ExchangeSpaceActivity";
	public static final String ROUTER_PATH_ACTIVITY_EXCHANGE_MANUAL = "/exchangemodule/ExchangeManualActivity";
}
