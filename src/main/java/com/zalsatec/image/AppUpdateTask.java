/*
 * Checks a server for a newer build of the app, asks the user to update, then downloads and
 * installs the package. execute() shows a loading dialog, and doInBackground then fetches the
 * update path and the version XML, compares the version with the installed version name, and fixes
 * mApkFile in the upgrade workspace. Worker threads never touch the UI; they post messages to
 * UpdateHandler, which shows the dialogs on the constructing thread. A confirmed update starts a
 * DownloadThread that resumes into a temporary file, renames it to mApkFile and hands it to the
 * package installer. mVersion, mApkFile and mUpdatePath are written during the check and read
 * later by the dialog, download and install steps, so download() is only meaningful after a check
 * has posted MSG_DIALOG.
 */
package com.zalsatec.image;

import android.Manifest;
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
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.d.session.SessionManager;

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

public class AppUpdateTask extends AsyncTask<Void, Void, Void> {
    /**
     * 更新请求指定的消息ID为主消息 用于更新状态和文本提示
     */
    private static final int MSG_NORMAL = 2;
    /**
     * 显示新版本下载对话框ID
     */
    private static final int MSG_DIALOG = 1;
    /**
     * 下载安装包失败的消息ID
     */
    private static final int MSG_ERROR = 4;
    /**
     * 更新下载进度的消息ID
     */
    private static final int MSG_DOWNLAOD_RUNNING = 8;
    /**
     * 更新下载完成的消息ID
     */
    private static final int MSG_DOWNLAOD_COMPLETE = 16;
    /**
     * 下载每隔16次发一个更新进度的消息
     */
    private static final int INTERVAL = 16;
    /**
     * Must be an Activity; the positive button later casts it to BaseActivity for the permission
     * request.
     */
    private Activity mContext;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this task, so
     * construction must happen on a thread with a Looper, normally the main thread, because its
     * messages show dialogs.
     */
    private UpdateHandler mNotifyHandler = new UpdateHandler();
    /**
     * Written on the UI thread by the progress dialog's cancel listener and polled by the download
     * thread after each read, hence atomic.
     */
    private AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * Null until doInBackground parses a version document; dialog, download and install code
     * dereference it without checks.
     */
    private VersionInfo mVersion;
    private Dialog mloadDialog;
    private ProgressDialog mProgress;
    /**
     * Final package location, chosen in doInBackground before the update dialog is offered; the
     * download renames its temporary file to this path.
     */
    private File mApkFile;
    private File mWorkspace;
    private DynamicUrlConfig mDynamicURIBase;
    /**
     * When true, every informational or failure message is suppressed, so a silent check only ever
     * surfaces the update dialog; set it before execute().
     */
    private Boolean mBackgroundUpdate = false;
    /**
     * Holds the value returned by getVersion so the download URL can later be derived from it.
     */
    private String mUpdatePath = "";

    /**
     * 进度条取消事件用的监听
     */
    private DialogInterface.OnCancelListener mListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mCanceled.set(true);
        }
    };

    public AppUpdateTask(Activity activity) {
        mContext = activity;
        mDynamicURIBase = DynamicUrlConfig.getInstance();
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
        mProgress.setOnCancelListener(mListener);

        // Both the temporary and the final package files live here, and isInsideWorkspace checks
        // paths against it.
        mWorkspace = new File(StorageBase.getZalsaTecDir(), "upgrade");
        if (!mWorkspace.exists()) {
            mWorkspace.mkdirs();
        }
    }

    /**
     * Executes synchronously on the calling thread, so it must run off the UI thread; any status
     * other than 200 becomes an exception.
     */
    private String getUpdateInfo() throws Exception {
        Request.Builder builder = new
                Request.Builder();
        builder.get();
        builder.url(mDynamicURIBase.getUpdateInfoURI());
        Request request = builder.build();
        Response response = SessionManager.getClient().newCall(request).execute();
        try {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // optString yields an empty string when the key is missing, which doInBackground
                // treats as "nothing to do" and returns without any message.
                return jsonObject.optString("update_path");
            } else {
                throw new Exception();
            }
        } finally {
            if (null != response && null != response.body()) {
                response.body().close();
            }
        }
    }


    private boolean isCanceled() {
        return mCanceled.get();
    }

    /**
     * Streams the XML body through a pull parser and maps child tags of a "root" element onto a
     * new VersionInfo; returns null if no "root" tag appears.
     */
    private VersionInfo requestVersion(String path) throws Exception {
        Request.Builder builder = new Request.Builder();
        builder.get();
        builder.url(path);
        Request request = builder.build();
        Response response = SessionManager.getClient().newCall(request).execute();
        try {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(response.body().byteStream(), "UTF-8");
                int event = parser.getEventType();
                VersionInfo version = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG: {
                            String tag = parser.getName();
                            switch (tag) {
                                // Each "root" start tag replaces the object, so only fields read
                                // after the last "root" survive.
                                case "root":
                                    version = new VersionInfo();
                                    break;
                                case "version":
                                    version.version = parser.nextText();
                                    break;
                                case "description":
                                    version.description = parser.nextText();
                                    break;
                                case "package":
                                    version.packageUrl = parser.nextText();
                                    break;
                                case "force_update":
                                    // Only the exact text "true" forces an update; "TRUE" or "1"
                                    // give false.
                                    version.forceUpdate = parser.nextText().equals("true") ? true : false;
                                    break;
                            }
                        }
                        break;
                    }
                    event = parser.next();
                }
                return version;
            } else {
                throw new Exception();
            }
        } finally {
            if (null != response && null != response.body()) {
                response.body().close();
            }
        }
    }

    /**
     * With forceUpdate the dialog has no cancel button and ignores the back key, so the only way
     * out is to update.
     */
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String description = mContext.getString(R.string.setting_update_version) + mVersion.version + "\n" + mContext.getString(R.string.setting_update_desc) + "\n" + mVersion.description;
        builder.setTitle(mContext.getString(R.string.setting_update_new));
        builder.setMessage(description);
        builder.setPositiveButton(R.string.setting_update_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download writes under external storage, so it starts only from the granted
                // callback; nothing happens on denial.
                PermissionChecker.getInstance().requestPermission((BaseActivity) mContext,
                        R.string.permission_prompt_message_storage,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        new PermissionChecker.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The isShowing guard stops a second grant or tap from starting a
                                // parallel DownloadThread on the same temporary file.
                                if (mProgress != null && !mProgress.isShowing()) {
                                    mProgress.show();
                                    download();
                                }
                            }
                        });
            }
        });
        if (!mVersion.forceUpdate) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        AlertDialog dialog = builder.create();
        if (mVersion.forceUpdate) {
            dialog.setCancelable(false);
        } else {
            dialog.setCancelable(true);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showInfoDialog(String text) {
        AppUtils.showErrorDialog(mContext, mContext.getString(R.string.setting_update_update), text);
    }

    /**
     * Runs on the handler thread after MSG_DOWNLAOD_COMPLETE, when mApkFile is complete.
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the file is passed as a content URI, so the installer needs a read grant on
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(CommonUtils.getUriForFile(mContext, mApkFile), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * The thread's constructor resolves the download URL on the calling thread, so mVersion and
     * mUpdatePath must already be set.
     */
    public void download() {
        DownloadThread downloadThread = new DownloadThread();
        downloadThread.start();
    }

    // 按方法名动态调用
    public String getRootDownloadPath() {
        // ActivityLauncher resolves the method by name at run time, which is how the suffixed
        // variants below are reached.
        return (String) ActivityLauncher.invokeMethod(this, "getRootDownloadPath");
    }

    public String getRootDownloadPathprivate60() {
        // Joins the master URI with the package path taken from the version XML.
        return mDynamicURIBase.getMasterURI() + mVersion.packageUrl;
    }

    /**
     * Derives the package URL from the version-document URL by replacing its XML file name with
     * the package file name; the language decides which XML name is replaced, and an unmatched
     * name leaves the URL unchanged.
     */
    public String getRootDownloadPathpublic() {
        String currentLang = DynamicUrlConfig.getInstance().getCurrentLanguage(mContext);
        // 根据当前语言版本，取相应版本的更新信息
        if (currentLang.contains("en")) {
            return mUpdatePath.replace("LenovoBox_en.xml", "LenovoBox.apk");
        } else {
            return mUpdatePath.replace("LenovoBox.xml", "LenovoBox.apk");
        }
    }

    // 按方法名动态调用
    public String getVersion() {
        // Resolved by name like getRootDownloadPath; the string it returns becomes mUpdatePath,
        // the URL of the version XML.
        return (String) ActivityLauncher.invokeMethod(this, "getVersion");
    }

    public String getVersionprivate60() {
        return mDynamicURIBase.getUpgradeURI();
    }

    /**
     * Reports its own failure and returns null, so doInBackground stops on the empty path without
     * posting a second message.
     */
    public String getVersionpublic() {
        try {
            return getUpdateInfo();
        } catch (Exception e) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_request_version_failed);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }

        }
        return null;
    }

    public Boolean isBackgroundUpdate() {
        return mBackgroundUpdate;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created in the constructor, so the null test never fails here.
        if (!mloadDialog.isShowing() && mloadDialog != null) {
            mloadDialog.show();
        }
    }

    public void setBackgroundUpdate(Boolean backgroundUpdate) {
        mBackgroundUpdate = backgroundUpdate;
    }

    /**
     * Runs on a worker thread and ends at the first failed step, posting at most one MSG_NORMAL
     * (unless in background mode) or, when a newer version is found, one MSG_DIALOG.
     */
    @Override
    protected Void doInBackground(Void... params) {
        try {
            mUpdatePath = getVersion();
            // TextUtils.isEmpty covers both the null from a failed lookup and the empty string
            // from a missing key.
            if (TextUtils.isEmpty(mUpdatePath)) {
                return null;
            }
            mVersion = requestVersion(mUpdatePath);
        } catch (Exception e) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_request_version_failed);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }
            return null;
        }
        if (null == mVersion) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_request_version_failed);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }
            return null;
        }
        // The installed version name is the left operand of the comparison, so it must be
        // dot-separated integers as well.
        String appVersion = CommonUtils.getAppVersionName(mContext);
        if (TextUtils.isEmpty(appVersion)) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_get_version_failed);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }
            return null;
        }
        // Example: installed "1.2" against server "1.2.1" compares equal on the shared parts, then
        // the server's extra 1 makes the result -1, so an update is offered.
        if (!mVersion.needsUpdate(appVersion)) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_latest_version);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }
            return null;
        }
        // The file name embeds the server-supplied version string, so it is resolved and checked
        // before any write.
        mApkFile = new File(mWorkspace, "LenovoBox_" + mVersion.version + ".apk");
        if (!isInsideWorkspace(mApkFile)) {
            if (!mBackgroundUpdate) {
                String msg = mContext.getResources().getString(R.string.setting_request_version_failed);
                Message.obtain(mNotifyHandler, MSG_NORMAL, msg).sendToTarget();
            }
            return null;
        }
        // mVersion and mApkFile are assigned before this message, so the dialog and the download
        // it may start see both.
        Message.obtain(mNotifyHandler, MSG_DIALOG).sendToTarget();
        return null;
    }

    /**
     * Compares canonical paths with a trailing separator so that ".." segments are resolved and a
     * sibling such as "upgrade2" cannot match the "upgrade" prefix. Example: version "1/../../x"
     * resolves to a file beside the workspace and is rejected.
     */
    private boolean isInsideWorkspace(File file) {
        try {
            String base = mWorkspace.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Void Result) {

        if (mloadDialog.isShowing() && mloadDialog != null) {
            mloadDialog.dismiss();
        }
    }

    void downloadApk(VersionInfo versionInfo) throws Exception {
    }

    /**
     * Filled only by requestVersion; fields stay null or false for tags absent from the document.
     */
    static class VersionInfo {
        private String version;
        public String description;
        public String packageUrl;
        private boolean forceUpdate;

        /**
         * True only when the server version is strictly newer than curVersion.
         */
        private boolean needsUpdate(String curVersion) {
            return compareVersions(curVersion, version) < 0;
        }

        /**
         * Splits on dots and compares part by part as integers, so "1.10" is newer than "1.9" (10
         * - 9 = 1); every part must parse as an int or parseInt throws.
         */
        private static int compareVersions(String v1, String v2) {
            if (v1.equals(v2)) {
                return 0;
            }
            String[] s1 = v1.split("\\.");
            String[] s2 = v2.split("\\.");
            int l = Math.min(s1.length, s2.length);
            int i = 0;
            int result = 0;
            for (; i < l; i++) {
                result = Integer.parseInt(s1[i]) - Integer.parseInt(s2[i]);
                if (result != 0) {
                    break;
                }
            }
            // Equal shared parts: the longer string is larger only if a remaining part is
            // non-zero, so "1.2.0" equals "1.2".
            if (0 == result) {
                for (int j = i; j < s1.length; j++) {
                    if (Integer.parseInt(s1[j]) > 0) {
                        return 1;
                    }
                }
                for (int j = i; j < s2.length; j++) {
                    if (Integer.parseInt(s2[j]) > 0) {
                        return -1;
                    }
                }
                return 0;
            }
            return result > 0 ? 1 : -1;
        }
    }

    /**
     * Runs on the Looper of the constructing thread, which lets worker threads drive dialogs and
     * the progress bar.
     */
    class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj carries a boxed percentage from the download loop.
                case MSG_DOWNLAOD_RUNNING:
                    if (null != mProgress) {
                        mProgress.setProgress((Integer) msg.obj);
                    }
                    break;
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
                case MSG_DOWNLAOD_COMPLETE:
                    mProgress.dismiss();
                    installApk();
                    break;
            }
        }

    }

    /**
     * Downloads the package into a ".apk.tmp" file and resumes from whatever that file already
     * holds.
     */
    class DownloadThread extends Thread {
        String downloadUrl;

        /**
         * The URL is fixed when the thread object is built, not when it runs.
         */
        private DownloadThread() {
            downloadUrl = getRootDownloadPath();
        }

        @Override
        public void run() {
            File file = new File(mWorkspace, "LenovoBox_" + mVersion.version + ".apk.tmp");

            OkHttpClient httpClient = SessionManager.getClient();
            Request.Builder builder = new
                    Request.Builder();
            builder.get();
            builder.url(downloadUrl);
            // Asks only for bytes past the current temporary file length; an empty file yields
            // "bytes=0-", the whole package.
            builder.addHeader("Range", String.format("bytes=%1$d-", file.length()));
            Request request = builder.build();
            Call call = SessionManager.getClient().newCall(request);
            Response response = null;
            RandomAccessFile randomAccessFile = null;
            try {
                response = httpClient.newCall(request).execute();
                long fileLength = response.body().contentLength();
                if (response.code() == HttpURLConnection.HTTP_PARTIAL || response.code() == HttpURLConnection.HTTP_OK) {
                    InputStream is = response.body().byteStream();
                    randomAccessFile = new RandomAccessFile(file, "rw");

                    byte[] buffer = new byte[8 * 1024];
                    int length = 0;
                    int downloadSize = 0;
                    int readCount = 0;
                    // 206 means the server honoured the range, so existing bytes stay and writing
                    // continues at their end; 200 means a full body, so the file is truncated to
                    // zero and rewritten from the start.
                    long remains = response.code() == HttpURLConnection.HTTP_OK ? 0 : file.length();
                    randomAccessFile.setLength(remains);
                    randomAccessFile.seek(remains);
                    while ((length = is.read(buffer)) != -1) {
                        // Checked before each write, so a cancel loses at most one buffer; the
                        // partial file remains for the next resume.
                        if (isCanceled()) {
                            call.cancel();
                            return;
                        }
                        randomAccessFile.write(buffer, 0, length);
                        downloadSize += length;
                        // readCount returns to 0 once it reaches 17, so progress goes out every
                        // 17th read, plus once when the byte count equals the reported length.
                        // Example: 17 full 8 KB reads of a 1,000,000-byte body give 139,264 bytes,
                        // which is 13%.
                        if (++readCount > INTERVAL || downloadSize == fileLength) {
                            readCount = 0;
                            // downloadSize and fileLength count only this response's bytes, so
                            // after a resume the percentage covers the remaining part, not the
                            // whole package.
                            int percentage = (int) (downloadSize * 100L / fileLength);
                            Message.obtain(mNotifyHandler, MSG_DOWNLAOD_RUNNING, percentage).sendToTarget();
                        }
                    }
                    // The final name appears only after the body has been read to its end, so
                    // mApkFile never holds a partial download.
                    if (file.renameTo(mApkFile)) {
                        Message.obtain(mNotifyHandler, MSG_DOWNLAOD_COMPLETE).sendToTarget();
                    } else {
                        String msg = mContext.getResources().getString(R.string.setting_downloading_package_failed);
                        Message.obtain(mNotifyHandler, MSG_ERROR, msg).sendToTarget();
                    }
                } else {
                    String msg = mContext.getResources().getString(R.string.setting_downloading_package_failed);
                    Message.obtain(mNotifyHandler, MSG_ERROR, msg).sendToTarget();
                }
            } catch (Exception e2) {
                String msg = mContext.getResources().getString(R.string.setting_downloading_package_failed);
                Message.obtain(mNotifyHandler, MSG_ERROR, msg).sendToTarget();
            } finally {
                if (null != randomAccessFile) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                    }
                }
                if (null != response && null != response.body()) {
                    response.body().close();
                }
            }
        }
    }

}
