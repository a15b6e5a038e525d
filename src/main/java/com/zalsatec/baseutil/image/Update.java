/*
 * Checks a server for a newer app release and, if one exists, downloads the package and hands it
 * to the system installer. As an AsyncTask, it shows a spinner dialog and then, on the background
 * thread, resolves a descriptor address through RouterController, fetches and parses an XML
 * version descriptor, and compares it with the installed version name. Results reach the UI only
 * as messages to NotifyHandler, which shows info dialogs, the update prompt or progress, or starts
 * installation. Accepting the prompt (after the storage permission check) starts DownloadThread.
 * It resumes a .tmp file with a Range request, renames the file to the final package and posts
 * completion, while cancelling the progress dialog sets a flag the read loop polls.
 */
package com.zalsatec.baseutil.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.helper.SystemPermissionHelper;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.sdklibrary.http.BoxClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Update extends AsyncTask<Void, Void, Void> {
    /**
     * Progress is posted only when more than this many reads have passed since the last post, that
     * is every 17th read of up to 8 KB, or when the byte count reaches the reported length.
     */
    private final static int INTERVAL = 16; // 每读取若干块更新一次进度
    private final static int MSG_DIALOG = 0X1; // 跳出升级dialog
    private final static int MSG_NORMAL = 0X2; // 请求获取版本更新，跳出获取fail
    /**
     * Used for download failures; unlike MSG_NORMAL, the handler dismisses the progress dialog
     * before showing the text.
     */
    private final static int MSG_ERROR = 0x4;
    private final static int MSG_DOWNLAOD_RUNNING = 0X8; // 下载中
    private final static int MSG_DOWNLAOD_COMPLETE = 0X10; // 下载完了，进行安装

    private Activity mContext;
    /**
     * The upgrade subfolder of the app workspace, holding both the partial .tmp file and the
     * finished package.
     */
    private File mWorkspace;
    private File mApkFile; // 安装包

    private ProgressDialog mProgress; // 进度条
    private NotifyHandler mNotifyHandler = new NotifyHandler(); // 消息处理器
    private AtomicBoolean mCanceled = new AtomicBoolean(false); // 取消下载标志
    /**
     * Null until doInBackground parses a descriptor; showDownloadDialog and DownloadThread
     * dereference it, so they must only run after MSG_DIALOG has been posted.
     */
    private Version mVersion; // 新版本
    // 如果是后台进行的升级检查，则不需要针对已是最新版，以及更新失败进行提示.
    private Boolean mBackgroundUpdate = false;
    private Dialog mloadDialog;     //正在请求版本，转圈
    /**
     * Descriptor URL returned by getVersion; getRootDownloadPathpublic derives the package URL
     * from it by swapping the file name.
     */
    private String mUpdatePath = "";  //新版本地址
    private DynamicURIBase mDynamicURIBase;

    /**
     * Construct on the UI thread: the field-initialized NotifyHandler binds to the constructing
     * thread's Looper, and every dialog change and the install step later run there.
     */
    public Update(Activity context) {
        mContext = context;
        mDynamicURIBase = DynamicURIBase.getInstance();
        mloadDialog = new Dialog(mContext, R.style.noback_dialog);
        mloadDialog.getWindow().setContentView(R.layout.loading_dialog_content_view);
        mloadDialog.setCancelable(false);
        mloadDialog.setCanceledOnTouchOutside(false);

        mProgress = new ProgressDialog(mContext);
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setTitle(mContext.getString(R.string.setting_update_update));
        mProgress.setMessage(mContext.getString(R.string.setting_update_download));
        mProgress.setIndeterminate(false);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
        // mListener is declared further down, but field initializers run before the constructor
        // body, so it is already set here.
        mProgress.setOnCancelListener(mListener);

        mWorkspace = new File(StorageBase.getAppWorkspace(), "upgrade");
        if (!mWorkspace.exists()) {
            mWorkspace.mkdirs();
        }
    }






    @Override
    protected void onPostExecute(Void s) {
        // Runs on the UI thread after doInBackground returns, so the spinner goes away on every
        // outcome; any follow-up dialog arrives separately through NotifyHandler.
        if (mloadDialog.isShowing() && mloadDialog != null) {
            mloadDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        if (!mloadDialog.isShowing() && mloadDialog != null) {
            mloadDialog.show();
        }
    }

    // 获取版本，checkVersion
    @Override
    protected Void doInBackground(Void... arg) {
        // Each check below ends the task early, and a message is posted only when the check was
        // started in the foreground.
        try {
            mUpdatePath = getVersion();
            // An empty or null path stops silently even in the foreground; getVersionpublic has
            // already posted its own failure message in that case, and optString yields an empty
            // string when the key is missing.
            if (TextUtils.isEmpty(mUpdatePath)) {
                return null;
            }
            // Any non-200 status, I/O error or XML error lands in the catch as "request failed".
            mVersion = requestVersion(mUpdatePath);
        } catch (Exception e) {
            if (!mBackgroundUpdate) {
                Message.obtain(mNotifyHandler, MSG_NORMAL, mContext.getResources().getString(R.string.setting_request_version_failed)).sendToTarget();
            }
            return null;
        }

        // A descriptor without a root tag leaves the result null and is reported the same way as a
        // failed request.
        if (null == mVersion) {
            if (!mBackgroundUpdate) {
                Message.obtain(mNotifyHandler, MSG_NORMAL, mContext.getResources().getString(R.string.setting_request_version_failed)).sendToTarget();
            }
            return null;
        }

        String versionName = CommonUtils.getVersionName(mContext);
        if (TextUtils.isEmpty(versionName)) {
            if (!mBackgroundUpdate) {
                Message.obtain(mNotifyHandler, MSG_NORMAL, mContext.getResources().getString(R.string.setting_get_version_failed)).sendToTarget();
            }
            return null;
        }

        // True only when the remote version is strictly greater, so an equal or older server
        // version reports "latest".
        if (!mVersion.isNewVersion(versionName)) {
            if (!mBackgroundUpdate) {
                Message.obtain(mNotifyHandler, MSG_NORMAL, mContext.getResources().getString(R.string.setting_latest_version)).sendToTarget();
            }
            return null;
        }
        // DownloadThread appends .tmp to this same name, so a partial file is only resumed for the
        // same remote version name.
        mApkFile = new File(mWorkspace, "LenovoBox_" + mVersion.versionName + ".apk");
        // The prompt is posted rather than shown directly because doInBackground does not run on
        // the UI thread.
        Message.obtain(mNotifyHandler, MSG_DIALOG).sendToTarget();
        return null;
    }

    public String getVersion() {
        // The router result is cast, so it must be a String or null.
        return (String) RouterController.methodRouter(this, "getVersion");
    }

    /**
     * Reports a failure itself and returns null, which doInBackground treats as empty and stops
     * without posting a second message.
     */
    public String getVersionpublic() {
        try {
            return getUpdateInfo();
        } catch (Exception e) {
            if (!mBackgroundUpdate) {
                Message.obtain(mNotifyHandler, MSG_NORMAL, mContext.getResources().getString(R.string.setting_request_version_failed)).sendToTarget();
            }
        }
        return null;
    }

    public String getVersionprivate60() {
        return mDynamicURIBase.getUpgradeURI();
    }

    // 创建一个Handler
    class NotifyHandler extends Handler {
        /**
         * MSG_ERROR and MSG_DOWNLAOD_COMPLETE dismiss the progress dialog before going on; the
         * other cases leave it as it is.
         */
        @Override
        public void handleMessage (Message msg){
            switch (msg.what)
            {
                case MSG_DIALOG:
                    showDownloadDialog();
                    break;
                case MSG_NORMAL:
                    showInfoDialog((String) msg.obj);
                    break;
                case MSG_ERROR:
                    mProgress.dismiss();
                    showInfoDialog((String) msg.obj);
                    break;
                case MSG_DOWNLAOD_RUNNING:
                    if (mProgress != null) {
                        // The payload is a boxed percentage computed in DownloadThread.
                        mProgress.setProgress((Integer) msg.obj);
                    }
                    break;
                case MSG_DOWNLAOD_COMPLETE:
                    mProgress.dismiss();
                    installApk();
                    break;
            }
        }
    }

    void downloadApk(Version mVersion) throws Exception {
    }

    /**
     * Synchronous GET that parses the XML by tag name at any depth. For example, root, version
     * 2.1.0, description, package and force_update true give a Version with those fields. A tag
     * met before root dereferences null and throws, a repeated tag overwrites the earlier value,
     * and only the exact text "true" sets force_update.
     */
    private Version requestVersion(String url) throws Exception {
        Request request = new Request.Builder().get().url(url).build();
        Response response = BoxClient.getHttpClient().newCall(request).execute();

        Version version = null;
        try {
            // Throwing here still runs the finally block, so the body is closed on a non-200
            // reply.
            if (response.code() != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(response.body().byteStream(), "UTF-8");

            String name = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        switch (name) {
                            case "root":
                                version = new Version();
                                break;
                            case "version":
                                version.versionName = parser.nextText();
                                break;
                            case "description":
                                version.description = parser.nextText();
                                break;
                            case "package":
                                version.path = parser.nextText();
                                break;
                            case "force_update":
                                version.force_update = parser.nextText().equals("true");
                                break;
                        }
                        break;
                }
            }
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return version;
    }

    /**
     * Fetches JSON from the update-info URI and returns its update_path member. A non-200 status
     * or a JSON parse error throws to getVersionpublic.
     */
    private String getUpdateInfo() throws Exception {
        Request request = new Request.Builder().get().url(mDynamicURIBase.getUpdateInfoURI()).build();
        Response response = BoxClient.getHttpClient().newCall(request).execute();
        try {
            if (response.code() != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }
            String info = response.body().string();
            JSONObject jsonObject = new JSONObject(info);
            return jsonObject.optString("update_path");
        } finally {
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }

    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 7.0 the installer needs an explicit read grant for the URI that
        // CommonUtils.getFileUri returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(CommonUtils.getFileUri(mContext, mApkFile), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK is set above so the installer starts as its own task.
        mContext.startActivity(intent);
    }

    public void download() {
        // Each call starts a separate thread; showDownloadDialog avoids a second one by calling
        // this only while the progress dialog is hidden.
        DownloadThread thread = new DownloadThread();
        thread.start();
    }

    private boolean isCanceled() {
        return mCanceled.get();
    }

    /**
     * 获取下载链接
     */
    public String getRootDownloadPath() {
        return (String) RouterController.methodRouter(this, "getRootDownloadPath");
    }

    public String getRootDownloadPathpublic() {
        if (DynamicURIBase.getInstance().getCurrentLanguage(mContext).contains("en")) {
            // English locales use a different descriptor name. replace leaves the path as it is if
            // the expected name is absent.
            return mUpdatePath.replace("LenovoBox_en.xml", "LenovoBox.apk");
        } else {
            return mUpdatePath.replace("LenovoBox.xml", "LenovoBox.apk");
        }

    }

    public String getRootDownloadPathprivate60() {
        // Joins the master URI with the package path read from the descriptor's package tag.
        return mDynamicURIBase.getMasterURI() + mVersion.path;
    }

    /**
     * Plain holder filled by requestVersion; the private fields are still read by the enclosing
     * class.
     */
    static class Version {
        private String versionName;

        public String description;
        public String path;
        private boolean force_update;


        private boolean isNewVersion(String current) {
            return compareVersion(current, versionName) < 0;
        }

        /**
         * 比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
         */
        private static int compareVersion(String v1, String v2) {
            if (v1.equals(v2)) {
                return 0;
            }
            // Components are split on dots and parsed with parseInt, so each one must be numeric.
            String[] version1Array = v1.split("\\.");
            String[] version2Array = v2.split("\\.");
            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            // Walks the shared prefix until two parts differ. For example, 1.10 vs 1.9 stops at
            // index 1 with diff 10 - 9 = 1, which returns 1.
            while (index < minLen
                    && (diff = Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index])) == 0) {
                index++;
            }
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            } else {
                // Only the sign of diff is kept.
                return diff > 0 ? 1 : -1;
            }
        }
    }

    class DownloadThread extends Thread {
        /**
         * Initialized when the thread object is created, so the router lookup runs on the caller's
         * thread, before run starts.
         */
        String url = getRootDownloadPath();

        @Override
        public void run() {
            // The current length of this file is the resume offset.
            File tmp = new File(mWorkspace, "LenovoBox_" + mVersion.versionName + ".apk.tmp");
            OkHttpClient httpClient = BoxClient.getHttpClient();
            // With 40960 bytes already saved the header is "bytes=40960-"; with no file it is
            // "bytes=0-", asking for the whole package.
            Request request = new Request.Builder().get().url(url).addHeader("Range", String.format("bytes=%1$d-", tmp.length())).build();
            Call call = BoxClient.getHttpClient().newCall(request);
            Response response = null;

            RandomAccessFile raf = null;

            try {
                // On failure raf is still null, so only the error message has any effect.
                response = httpClient.newCall(request).execute();
            } catch (Exception e) {
                Message.obtain(mNotifyHandler, MSG_ERROR, mContext.getResources().getString(R.string.setting_downloading_package_failed)).sendToTarget();
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e1) {
                    }
                }
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                return;
            }

            try {
                // Length of this response body only, so for a 206 reply it covers the remaining
                // bytes, not the whole package.
                long fileLength = response.body().contentLength();
                // Only 200 and 206 are accepted; the finally block still closes the body on this
                // return.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL && response.code() != HttpURLConnection.HTTP_OK) {
                    Message.obtain(mNotifyHandler, MSG_ERROR, mContext.getResources().getString(R.string.setting_downloading_package_failed)).sendToTarget();
                    return;
                }
                InputStream is = response.body().byteStream();
                // "rw" creates the .tmp file if it does not exist yet.
                raf = new RandomAccessFile(tmp, "rw");
                byte buff[] = new byte[1024 * 8];
                // A full answer (200, Range ignored) is written from the start, as AppUpdateTask does.
                long start = response.code() == HttpURLConnection.HTTP_OK ? 0 : tmp.length();
                // For a 200 reply this empties the file. For 206 it keeps exactly the bytes the
                // Range header was built from.
                raf.setLength(start);
                raf.seek(start);
                int downloaded = 0;
                int count = 0;
                int c = 0;
                while ((c = is.read(buff)) != -1) {
                    count++;
                    // Checked after each read and before writing, so cancelling keeps what was
                    // saved and a later download resumes from there.
                    if (isCanceled()) {
                        call.cancel();
                        return;
                    }
                    raf.write(buff, 0, c);
                    downloaded += c;
                    if (count > INTERVAL || downloaded == fileLength) {
                        // The 100L keeps the multiplication in long, since int would overflow past
                        // about 21 MB. For example, 17 reads of 8192 bytes are 139264 of 1000000,
                        // which gives 13.
                        int progress = (int) (downloaded * 100L / fileLength);
                        Message.obtain(mNotifyHandler, MSG_DOWNLAOD_RUNNING, Integer.valueOf(progress)).sendToTarget();
                        count = 0;
                    }
                }

                // The package only gets its final name after the stream reaches its end, so an
                // interrupted download stays a .tmp file.
                if (tmp.renameTo(mApkFile)) {
                    Message.obtain(mNotifyHandler, MSG_DOWNLAOD_COMPLETE).sendToTarget();
                } else {
                    Message.obtain(mNotifyHandler, MSG_ERROR, mContext.getResources().getString(R.string.setting_downloading_package_failed)).sendToTarget();
                }
            } catch (Exception e) {
                Message.obtain(mNotifyHandler, MSG_ERROR, mContext.getResources().getString(R.string.setting_downloading_package_failed)).sendToTarget();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e1) {
                    }
                }
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }
    }

    /**
     * Builds the prompt from the parsed version. Its update button first runs the
     * storage-permission check and only then shows progress and starts the download.
     */
    private void showDownloadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String msg = mContext.getString(R.string.setting_update_version) + mVersion.versionName + "\n"
                + mContext.getString(R.string.setting_update_desc) + "\n" + mVersion.description;
        builder.setTitle(mContext.getString(R.string.setting_update_new));
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.setting_update_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemPermissionHelper.getInstance().checkPermissionOperation((BaseActivity) mContext, R.string.permission_prompt_message_storage, "android.permission.WRITE_EXTERNAL_STORAGE", new SystemPermissionHelper.OnPermissionListener() {
                    @Override
                    public void onPermissionAllow() {
                        // The showing check keeps a repeated tap from starting a second
                        // DownloadThread.
                        if (mProgress != null && !mProgress.isShowing()) {
                            mProgress.show();
                            download();
                        }
                    }
                });


            }
        });

        // A forced update gets no cancel button.
        if (!mVersion.force_update) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        AlertDialog alertDialog = builder.create();
        if (mVersion.force_update) {
            alertDialog.setCancelable(true);
        } else {
            alertDialog.setCancelable(true);
        }
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void showInfoDialog(String msg){
        // Info and error texts share this dialog, titled with the update string.
        AppUtils.showDiskDialog(mContext, mContext.getString(R.string.setting_update_update), msg);
    }

    /**
     * The only code that sets the cancel flag; the constructor attaches it to the progress dialog.
     */
    private DialogInterface.OnCancelListener mListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            mCanceled.set(true);
        }

    };

    /**
     * Background mode hides only the failure and "latest" messages in doInBackground. The update
     * prompt and download errors still show.
     */
    public Boolean isBackgroundUpdate() {
        return mBackgroundUpdate;
    }

    public void setBackgroundUpdate(Boolean mBackgroundUpdate) {
        this.mBackgroundUpdate = mBackgroundUpdate;
    }
}
