/*
 * Records app usage statistics as JSON events and delivers them from a background looper thread
 * through a network server object. Most public helpers put one field, usually "type", into a fresh
 * content object and pass it with an event name to set. set adds device, user-agent, account and
 * user fields, wraps the content with "app" and "stat_type", and posts the resulting string as a
 * RECORD message. The static initializer and set share init, which lazily creates the thread, its
 * handler and the server; SentLogHandler then hands each string to the server on the worker
 * thread, and set drops every event while the router reports isPublic as true.
 */
package com.zalsatec.baseutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SentLogSahara {
	private static final String TAG = "LenovoBox";
	public static final String SaharaLogURL = "https://stats.example/stat?data=";
	private static final String STAT_TYPE = "stat_type";
	public static final String STAT_TYPE_PAGE_CLICK = "page_click";
	public static final String STAT_TYPE_TAB_CLICK = "tab_click";
	public static final String STAT_TYPE_ITEM_CLICK = "item_click";
	/**
	 * The worker thread, its handler and the server are shared by every caller and assigned only
	 * inside init, which set calls again whenever the thread is missing or not alive.
	 */
	private static HandlerThread thread;
	private static SentLogHandler handler;
	/**
	 * Message code that set attaches to each posted event; SentLogHandler acts on this code alone.
	 */
	private static final int RECORD = 0;
	private static IBoxNetServer sBoxNetServer;
	
	public static final String ITEM_CLICK_RECENT_BROWSE_FILE = "recent_browse_file"; // 最近浏览列表中文件
	public static final String ITEM_CLICK_FAVORITES_FILE ="favorites_file"; // 收藏文件列表中文件
	public static final String ITEM_CLICK_FAVORITES_LIST ="favorites_list"; // 收藏列表中群组列表
	public static final String ITEM_CLICK_OFFLINE_FILE = "offline_file"; // 离线文件列表中文件
	
	public static final String TAB_CLICK_TRANSPORT = "transport";
	public static final String PAGE_CLICK_RECENT_BROWSE_LIST = "recent_browse_list"; // 最近浏览界面
	public static final String PAGE_CLICK_FAVORITES_GROUP = "favorites_group"; // 收藏界面
	public static final String PAGE_CLICK_OFFLINE_LIST = "offline_list"; // 离线下载界面
	public static final String PAGE_CLICK_TRANSPORT_UPLOAD = "transport_upload"; // "传输"上传
	public static final String PAGE_CLICK_TRANSPORT_DOWNLOAD = "transport_download"; // "传输"下载
	
	/**
	 * Unlike its neighbours this is used as the event name itself: sendLogCountNum passes it to
	 * set as stat_type.
	 */
	public static final String COUNT_INSTALLATION_NUM = "installation"; // 激活
	public static final String TRANSPORT_HIT_DELETE = "delete";
	public static final String TRANSPORT_HIT_PAUSE = "pause";
	public static final String TRANSPORT_HIT_PREVIEW = "preview";
	public static final String TRANSPORT_HIT_TRANSPORT = "transport";
	
	public static final String COMMON_USE_HIT_COMMON = "common";
	public static final String COMMON_USE_HIT_BOOK_MARK = "book_mark";
	public static final String COMMON_USE_HIT_RECENT = "recent";
	public static final String COMMON_USE_HIT_RECENT_SHARE = "recent_share";
	public static final String COMMON_USE_HIT_BOOK_MARK_SHARE = "book_mark_share";

	public static final String BOX_ACT_HIT_CREATE_FOLDER = "create_folder";
	public static final String BOX_ACT_HIT_CREATE_TXT = "create_txt";
	public static final String BOX_ACT_HIT_CREATE_NOTE = "create_note";
	public static final String BOX_ACT_HIT_CREATE_TEMPLATE_FOLDER = "create_template_folder";
	public static final String BOX_ACT_HIT_TAKE_PHOTO_UPLOADING = "take_photo_uploading";
	public static final String BOX_ACT_HIT_UPLOAD_PIC_VIDEO = "upload_pic_video";
	public static final String BOX_ACT_HIT_UPLOAD_FILE = "upload_file";
	public static final String BOX_ACT_HIT_SETTING = "setting";
	public static final String BOX_ACT_HIT_LOGOUT = "logout";
	public static final String BOX_ACT_HIT_NOTICE = "notice";
	public static final String BOX_ACT_HIT_SORT = "sort";
	
	/**
	 * Several groups share the same strings, such as "preview" or "share", so the server can tell
	 * them apart only by the event name that the matching helper passes to set, not by this value.
	 */
	public static final String BOX_FILE_LIST_HIT_PREVIEW = "preview";
	public static final String BOX_FILE_LIST_HIT_COPY_LINK = "copy_link";
	public static final String BOX_FILE_LIST_HIT_SHARE = "share";
	public static final String BOX_FILE_LIST_HIT_WX_SHARE = "wx_share";
	public static final String BOX_FILE_LIST_HIT_WWX_SHARE = "wwx_share";
	public static final String BOX_FILE_LIST_HIT_DING_SHARE = "ding_ding_share";
	public static final String BOX_FILE_LIST_HIT_MAIL = "mail";
	public static final String BOX_FILE_LIST_HIT_SMS = "sms";
	public static final String BOX_FILE_LIST_HIT_MOMENTS = "moments";

	public static final String BOX_FILE_BROWSER_HIT_OFFLINE = "offline";
	public static final String BOX_FILE_BROWSER_HIT_SHARE = "share";
	public static final String BOX_FILE_BROWSER_HIT_PREVIEW = "preview";
	public static final String BOX_FILE_BROWSER_HIT_THR_OPEN = "thr_open";
	public static final String BOX_FILE_BROWSER_HIT_BOOK_MARK = "book_mark";
	public static final String BOX_FILE_BROWSER_HIT_COMMENTS = "comments";

	public static final String BOX_PIC_BROWSER_HIT_OFFLINE = "offline";
	public static final String BOX_PIC_BROWSER_HIT_SHARE = "share";
	public static final String BOX_PIC_BROWSER_HIT_PREVIEW = "preview";
	public static final String BOX_PIC_BROWSER_HIT_THR_OPEN = "thr_open";
	public static final String BOX_PIC_BROWSER_HIT_BOOK_MARK = "book_mark";
	public static final String BOX_PIC_BROWSER_HIT_COMMENTS = "comments";
	
	public static final String box_file_act_hit_book_mark = "book_mark";
	public static final String box_file_act_hit_share = "share";
	public static final String box_file_act_hit_rename = "rename";
	public static final String box_file_act_hit_delete = "delete";
	public static final String box_file_act_hit_move = "move";
	public static final String box_file_act_hit_copy = "copy";
	public static final String box_file_act_hit_off_line="off_line";
	public static final String box_file_act_hit_comments="comments";
	
	public static final String box_folder_act_hit_book_mark = "book_mark";
	public static final String box_folder_act_hit_share = "share";
	public static final String box_folder_act_hit_rename = "rename";
	public static final String box_folder_act_hit_delete = "delete";
	public static final String box_folder_act_hit_move = "move";
	public static final String box_folder_act_hit_copy = "copy";
	public static final String box_folder_act_hit_off_line="off_line";//离线

	public static final String LINK_TO_APP_OPEN = "open_link";
	public static final String LINK_TO_APP_DOWNLOAD = "download_link";

	static {
		init();
	}

	/**
	 * Synchronized so two threads calling at once cannot create two worker threads or handlers.
	 * The handler is built only after start, because a HandlerThread gives no looper before it is
	 * started; if the thread is already alive but no handler exists, the second branch supplies
	 * one, and the server is created once and then kept.
	 */
	private static synchronized void init() {
		if (thread == null) {
			thread = new HandlerThread("sendlogsahara");
		}
		if (!thread.isAlive()) {
			thread.start();
			handler = new SentLogHandler(thread.getLooper());
		} else if (null == handler) {
			handler = new SentLogHandler(thread.getLooper());
		}
		if (null == sBoxNetServer) {
			sBoxNetServer = new BoxNetServer();
		}
	}

	/**
	 * Asks the router for a flag by method name and casts the result; set unboxes it, so the
	 * router must return a non-null Boolean.
	 */
	public static Boolean isPublic() {
		return (Boolean) RouterController.methodRouter(SentLogSahara.class, "isPublic");
	}

	public static Boolean isPublicpublic() {
		return true;
	}

	public static Boolean isPublicprivate60() {
		return false;
	}

	/**
	 * Builds and queues one event without waiting for the network. The caller's content object is
	 * changed in place: device_id, user_agent, account_id and uid are added, replacing any values
	 * under those keys. For example set("box_act_hit", {"type":"share"}) posts
	 * {"app":"android","stat_type":"box_act_hit","content":{"type":"share","device_id":...,"user_agent":...,"account_id":...,"uid":...}}
	 * as a string.
	 */
	public static void set(String stat_type, JSONObject jsonObject_content) {
		if(isPublic()){
			return;
		}
		// Checked before each event so a missing or stopped worker is set up again before the
		// handler is used.
		if (null == thread || !thread.isAlive()) {
			init();
		}
		String androidId = ParamsBase.getInstance().getAndroidId();
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject_content.put("device_id", androidId);
			jsonObject_content.put("user_agent", RequestParser.getUserAgent());
			jsonObject_content.put("account_id", ContextBase.accountId);
			jsonObject_content.put("uid", ContextBase.userId);
			jsonObject.put("app", "android");
			jsonObject.put(STAT_TYPE, stat_type);
			jsonObject.put("content", jsonObject_content);
			// The object is serialized here, so later changes to either JSONObject do not affect
			// what is sent; the handler thread receives only the string.
			Message message = Message.obtain(handler, RECORD, jsonObject.toString());
			message.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户登录发送普通登录次数
	 */
	public static void sendLogforLogin() {
		// Content starts empty; set still fills in the device and user fields.
		final JSONObject jsonObject = new JSONObject();
		set("mobile_start", jsonObject);
	}

	/**
	 * 用户在线参与活动发送数量（用户活跃）
	 * 
	 * 
	 * @param elapse_time
	 */
	public static void sendLogforElapseTime(long elapse_time) {
		final JSONObject jsonObject = new JSONObject();
		try {
			// The duration is stored as a JSON number under elapse_time, in whatever unit the
			// caller measures.
			jsonObject.put("elapse_time", elapse_time);
			set("mobile_elapse", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 统计空间按钮的点击次数
	 * 
	 * 
	 * @param path_type
	 */
	public static void sendLogforOnclickSpace(String path_type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			// Stored under path_type rather than type, unlike the neighbouring click helpers.
			jsonObject.put("path_type", path_type);
			set("path_type_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击执行的动作的统计
	 * 
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickAction(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_act_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 列表中点击某个文件时的点击次数统计
	 * 
	 * 
	 * @param type
	 */

	public static void sendLogforOnclickFileList(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_file_list_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 文件统计次数
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickFileBrowser(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_file_browser_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 图片统计次数
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickPicBrowser(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_pic_browser_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对文件操作的统计
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickFileAction(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_file_act_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对文件夹操作的统计
	 * 
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickFolderAction(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("box_folder_act_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对某个文件做传输的时候执行动作的统计
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickTransport(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("transport_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 常用、书签、最近 点击的次数统计和分享的次数
	 * 
	 * @param type
	 */
	public static void sendLogforOnclickCommon(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("common_use_hit", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 激活（安装）次数统计
	 * 
	 * @param str
	 *            未使用
	 * @param type
	 */
	public static void sendLogCountNum(String str, String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			// The event name is fixed to COUNT_INSTALLATION_NUM and only type goes into the
			// content.
			jsonObject.put("type", type);
			set(COUNT_INSTALLATION_NUM, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendLogGuestLogin() {
		final JSONObject jsonObject = new JSONObject();
		try {
			// Guest logins are recorded under the login event with a fixed type of guest.
			jsonObject.put("type", "guest");
			set("login", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendLogLinkToApp(String type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", type);
			set("link_to_app", jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parameter named STAT_TYPE hides the class constant of the same name, so the caller's
	 * value becomes the event name passed to set, while str_type becomes the type field.
	 */
	public static void sendLog(String STAT_TYPE, String str_type) {
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", str_type);
			set(STAT_TYPE, jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Bound to the worker thread's looper, so each network call runs there and never on the thread
	 * that called set.
	 */
	static class SentLogHandler extends Handler {
		private SentLogHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages without a payload are ignored, since the server needs the JSON string.
			if (null == msg.obj) {
				return;
			}
			// Only RECORD messages are sent; any other code is dropped without effect.
			switch (msg.what) {
			case RECORD:
				sBoxNetServer.sendLogSahara((String) msg.obj);
				break;
			}
		}
	}
}
