/*
 * Builds analytics events as JSON and sends them to a remote API on a background thread. Each
 * sendLog* helper puts one value, usually under "type", into a content object and calls set with a
 * fixed stat type. set returns at once when isPublic is true; otherwise it adds device and user
 * fields, wraps the content in an envelope with app and stat_type, and posts the envelope as a
 * string to SaharaHandler. The handler runs on a HandlerThread started from the static initializer
 * and passes each string to RemoteApi.sendLogSahara, one at a time in posting order. The string
 * constants are values for the type field.
 */
package com.zalsatec.specialfile;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApi;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SaharaLogger {
    private static final String TAG = "CloudDrive";
    private static final String STAT_TYPE = "stat_type";

    public static final String COUNT_INSTALLATION_NUM = "installation";//记录用户安装次数
    public static final String ITEM_CLICK_FAVORITES_FILE = "favorites_file";//记录打开收藏列表文件
    public static final String ITEM_CLICK_OFFLINE_FILE = "offline_file";//记录点击、打开离线成功文件
    public static final String ITEM_CLICK_RECENT_BROWSE_FILE = "recent_browse_file";//记录打开最近浏览列表内有效文件
    public static final String PAGE_CLICK_TRANSPORT_DOWNLOAD = "transport_download";//记录点击总中下载项
    public static final String PAGE_CLICK_FAVORITES_GROUP = "favorites_group";//记录点击文件分组
    public static final String PAGE_CLICK_OFFLINE_LIST = "offline_list";//打开离线文件列表
    public static final String PAGE_CLICK_TRANSPORT_UPLOAD = "transport_upload";//记录点击总中上传项
    public static final String PAGE_CLICK_RECENT_BROWSE_LIST = "recent_browse_list";//记录打开最近浏览文件列表
    public static final String BOX_ACT_HIT_TAKE_PHOTO_UPLOADING = "take_photo_uploading";
    public static final String BOX_ACT_HIT_NOTICE = "notice";//记录显示通知消息事件
    /**
     * All three PREVIEW constants equal "preview"; the events are told apart only by the stat type
     * of the sending method, such as box_file_list_hit versus box_pic_browser_hit.
     */
    public static final String BOX_FILE_LIST_HIT_PREVIEW = "preview";//预览
    public static final String BOX_PIC_BROWSER_HIT_PREVIEW = "preview";//记录预览图片操作
    public static final String BOX_FILE_BROWSER_HIT_PREVIEW = "preview";//记录文件打开或预览
    public static final String STAT_TYPE_ITEM_CLICK = "item_click";//ItemClick
    public static final String STAT_TYPE_PAGE_CLICK = "page_click";//PageClick
    public static final String STAT_TYPE_TAB_CLICK = "tab_click";

    /**
     * Created once in init and then used by the handler thread to send each event.
     */
    private static RemoteApi sBoxNetServer = null;
    public static final String SaharaLogURL = "https://stats.box.example/stat?data=";
    /**
     * Worker thread for network sends; set reruns init when this is null or no longer alive.
     */
    private static HandlerThread thread = null;
    /**
     * Bound to the worker thread's looper, so every message it receives runs on that thread rather
     * than on the caller's.
     */
    private static SaharaHandler handler = null;

    static {
        // Runs on first use of the class, so the worker thread is already running before any set
        // call can post to it.
        init();
    }

    /**
     * Synchronized because set may call it from several threads at once; without the lock, two
     * callers could both build a handler or a RemoteApiImpl.
     */
    private static synchronized void init() {
        if (thread == null) {
            thread = new HandlerThread("sendlogsahara");
        }
        // The handler is built only after start, because HandlerThread.getLooper returns null for
        // a thread that is not alive and otherwise waits until the looper is ready.
        if (!thread.isAlive()) {
            thread.start();
            handler = new SaharaHandler(thread.getLooper());
        } else if (handler == null) {
            handler = new SaharaHandler(thread.getLooper());
        }
        if (sBoxNetServer == null) {
            sBoxNetServer = new RemoteApiImpl();
        }
    }

    /**
     * Sends an event with no fields of its own; set still adds device_id, user_agent, account_id
     * and uid.
     */
    public static void sendLogforLogin() {
        JSONObject content = new JSONObject();
        SaharaLogger.set("mobile_start", content);
    }

    /**
     * The time is stored as a JSON number; for example, 1500 becomes "elapse_time":1500 under the
     * stat type mobile_elapse.
     */
    public static void sendLogforElapseTime(long time) {
        JSONObject content = new JSONObject();
        try {
            content.put("elapse_time", time);
            SaharaLogger.set("mobile_elapse", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogGuestLogin() {
        JSONObject content = new JSONObject();
        try {
            content.put("type", "guest");
            SaharaLogger.set("login", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * As in the helpers below, a JSONException is only printed, so that event is dropped and the
     * caller is not told.
     */
    public static void sendLogforOnclickFolderAction(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_folder_act_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickFileAction(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_file_act_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the neighbouring helpers, this one puts the value under path_type instead of type.
     */
    public static void sendLogforOnclickSpace(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("path_type", type);
            SaharaLogger.set("path_type_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickAction(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_act_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickTransport(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("transport_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickCommon(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("common_use_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickFileList(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_file_list_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickPicBrowser(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_pic_browser_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogforOnclickFileBrowser(String type) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", type);
            SaharaLogger.set("box_file_browser_hit", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The stat type here is fixed as "installation", the same string as COUNT_INSTALLATION_NUM,
     * and the value goes under type.
     */
    public static void sendLogCountNum(String key, String value) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", value);
            SaharaLogger.set("installation", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void sendLogLinkToApp(String value) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", value);
            SaharaLogger.set("link_to_app", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * General form, where key becomes the stat type. For example, sendLog(STAT_TYPE_TAB_CLICK,
     * TAB_CLICK_TRANSPORT) sends stat_type "tab_click" with content {"type":"transport", ...}.
     */
    public static void sendLog(String key, String value) {
        JSONObject content = new JSONObject();
        try {
            content.put("type", value);
            SaharaLogger.set(key, content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's content object is changed in place: the four identity fields are added and
     * replace any existing keys with the same names.
     */
    public static void set(String statType, JSONObject content) {
        // Checked before the thread is touched, so when isPublic is true nothing is built or
        // queued; the Boolean is unboxed here and must not be null.
        if (SaharaLogger.isPublic()) {
            return;
        }

        // Brings the worker back before posting when it was never created or has stopped.
        if (thread == null || !thread.isAlive()){
            init();
        }

        String deviceId = PreferenceStore.getInstance().getAndroidId();
        JSONObject params = new JSONObject();
        try {
            content.put("device_id", deviceId);
            content.put("user_agent", HttpApi.getClientInfo());
            content.put("account_id", ContextBase.accountId);
            content.put("uid", ContextBase.userId);
            // Envelope example:
            // {"app":"android","stat_type":"box_act_hit","content":{"type":"sort","device_id":...}}.
            params.put("app", "android");
            params.put(STAT_TYPE, statType);
            params.put("content", content);
            // The envelope is passed as a string, so later changes to content do not reach what is
            // sent; sendToTarget only enqueues and returns, leaving the network call to the worker
            // thread.
            Message msg = Message.obtain(handler, SaharaLogger.RECORD, params.toString());
            msg.sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message code that set uses for every event and that SaharaHandler checks.
     */
    private static final int RECORD = 0;

    /**
     * Handles queued events one by one on the worker thread, so sends never overlap and keep their
     * posting order.
     */
    static class SaharaHandler extends Handler {
        private SaharaHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // A message without a payload has nothing to send and is skipped.
            if (msg.obj == null) {
                return;
            }
            String buff;
            // Only RECORD is acted on; any other what value falls through and is ignored.
            switch (msg.what) {
                case RECORD : {
                    buff = (String) msg.obj;
                    sBoxNetServer.sendLogSahara(buff);
                    break;
                }

            }

        }
    }

    /**
     * Decides whether set sends anything; the answer comes from ActivityLauncher.callOnNewInstance
     * with this class and the name "isPublic", cast to Boolean.
     */
    public static Boolean isPublic() {
        return (Boolean) ActivityLauncher.callOnNewInstance(SaharaLogger.class, "isPublic");
    }

    /**
     * Always returns false; when isPublic yields false, set goes on to send.
     */
    public static Boolean isPublicprivate60()
    {
        return false;
    }

    /**
     * Always returns true; when isPublic yields true, set returns without sending.
     */
    public static Boolean isPublicpublic()
    {
        return true;
    }

    //Api SendLog
    public static final String BOX_ACT_HIT_CREATE_FOLDER="create_folder";
    public static final String BOX_ACT_HIT_CREATE_TXT="create_txt";
    public static final String BOX_ACT_HIT_CREATE_NOTE="create_note";
    public static final String BOX_ACT_HIT_CREATE_TEMPLATE_FOLDER="create_template_folder";
    public static final String BOX_ACT_HIT_LOGOUT="logout";
    public static final String BOX_ACT_HIT_UPLOAD_FILE="upload_file";
    public static final String BOX_ACT_HIT_UPLOAD_PIC_VIDEO="upload_pic_video";
    public static final String BOX_ACT_HIT_SETTING="setting";
    public static final String BOX_ACT_HIT_SORT="sort";

    /**
     * Same string as TRANSPORT_HIT_TRANSPORT; only the stat type given to sendLog or to a helper
     * tells them apart.
     */
    public static final String TAB_CLICK_TRANSPORT="transport";

    public static final String TRANSPORT_HIT_PAUSE="pause";
    public static final String TRANSPORT_HIT_DELETE="delete";
    public static final String TRANSPORT_HIT_TRANSPORT="transport";
    public static final String TRANSPORT_HIT_PREVIEW="preview";

    public static final String COMMON_USE_HIT_COMMON="common";
    public static final String COMMON_USE_HIT_RECENT="recent";
    public static final String COMMON_USE_HIT_RECENT_SHARE="recent_share";
    public static final String COMMON_USE_HIT_BOOK_MARK="book_mark";
    public static final String COMMON_USE_HIT_BOOK_MARK_SHARE="book_mark_share";

    public static final String BOX_FILE_LIST_HIT_SMS="sms";
    public static final String BOX_FILE_LIST_HIT_MAIL="mail";
    public static final String BOX_FILE_LIST_HIT_COPY_LINK="copy_link";
    public static final String BOX_FILE_LIST_HIT_MOMENTS="moments";
    public static final String BOX_FILE_LIST_HIT_WX_SHARE="wx_share";
    public static final String BOX_FILE_LIST_HIT_WWX_SHARE="wwx_share";
    public static final String BOX_FILE_LIST_HIT_DING_SHARE="ding_ding_share";
    public static final String BOX_FILE_LIST_HIT_SHARE="share";

    public static final String BOX_PIC_BROWSER_HIT_THR_OPEN="thr_open";
    public static final String BOX_PIC_BROWSER_HIT_BOOK_MARK="book_mark";
    public static final String BOX_PIC_BROWSER_HIT_OFFLINE="offline";
    public static final String BOX_PIC_BROWSER_HIT_COMMENTS="comments";
    public static final String BOX_PIC_BROWSER_HIT_SHARE="share";

    /**
     * The file and folder groups share values such as "move" and "delete";
     * sendLogforOnclickFileAction and sendLogforOnclickFolderAction keep them apart through the
     * stat types box_file_act_hit and box_folder_act_hit.
     */
    public static final String box_file_act_hit_move="move";
    public static final String box_file_act_hit_delete="delete";
    public static final String box_file_act_hit_copy="copy";
    public static final String box_file_act_hit_share="share";
    public static final String box_file_act_hit_book_mark="book_mark";
    public static final String box_file_act_hit_off_line="off_line";
    public static final String box_file_act_hit_rename="rename";
    public static final String box_file_act_hit_comments="comments";

    /**
     * Same strings as the file group, except that there is no comments entry.
     */
    public static final String box_folder_act_hit_move="move";
    public static final String box_folder_act_hit_delete="delete";
    public static final String box_folder_act_hit_copy="copy";
    public static final String box_folder_act_hit_share="share";
    public static final String box_folder_act_hit_book_mark="book_mark";
    public static final String box_folder_act_hit_off_line="off_line";
    public static final String box_folder_act_hit_rename="rename";

    public static final String BOX_FILE_BROWSER_HIT_THR_OPEN="thr_open";
    public static final String BOX_FILE_BROWSER_HIT_BOOK_MARK="book_mark";
    public static final String BOX_FILE_BROWSER_HIT_OFFLINE="offline";
    public static final String BOX_FILE_BROWSER_HIT_COMMENTS="comments";
    public static final String BOX_FILE_BROWSER_HIT_SHARE="share";

    public static final String ITEM_CLICK_FAVORITES_LIST="favorites_list";//点击收藏列表

    /**
     * sendLogLinkToApp sends a value such as these under type with the stat type link_to_app.
     */
    public static final String LINK_TO_APP_OPEN="open_link";
    public static final String LINK_TO_APP_DOWNLOAD="download_link";

}
