/*
 * Loads the server's mobile approval page from the master URI into a WebView and lets that page's
 * script call back into the app to close the screen, preview or open files and folders, download,
 * share a link or start an approval upload. onCreate configures the WebView, writes the session
 * cookies for the master URI and only then loads the page, so the first request already carries
 * them. The bridge methods parse the JSON the page passes, several of them fetch full file
 * metadata through the shared FileOperationHelper, and they start the next activity from the
 * asynchronous callback. The back key and onDestroy manage the page history and release the
 * WebView.
 */
package com.zalsatec.controller.activity.approval;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

///待我审核
public class ApproveWaitForMeActivity  extends BaseActivity {
    /**
     * Inflated in onCreate; back navigation and the bridge's page both live in it, and onDestroy
     * destroys it, so nothing may use it after that.
     */
    private WebView webView;
    private FileOperationHelper fileController;
    private ContextBase appContext;
    private PreferenceStore sessionManager = null;
    /**
     * Built once in onCreate; onBackPressed treats any URL containing it as the entry page.
     */
    private String approveUrl;
    @Override
    public void onBackPressed() {
        // When the page has history, the activity still closes if the current URL contains
        // approveUrl. Example: at master + "/mobile/approve?flag=2&tab=1" the screen closes; on a
        // detail page it steps back one page instead.
        if (webView.canGoBack()) {
            //            当前页面Url 包好目录id为跟目录。直接关闭。
            if(webView.getUrl().contains(approveUrl)){
                super.onBackPressed();
            }else {
                webView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_new_message);
        sessionManager = PreferenceStore.getInstance();
        appContext = ContextBase.getInstance();
        fileController = new FileOperationHelper(this);
        webView = (WebView) this.findViewById(R.id.webview);
        WebSettings setting = webView.getSettings();
        setting.setSavePassword(false);

        // 设置UA，与HTTP协议中的UA一致.
        setting.setUserAgentString(HttpApi.getClientInfo());
        // The bridge registered below can only be called from page script when JavaScript is on.
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setAllowFileAccess(true);
        setting.setDomStorageEnabled(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true); // 显示缩放按钮

        //js和java对象传递 BoxMessage为别名，可以在js调用时使用。此时app中可以使用JsInterface这个对象。
        webView.addJavascriptInterface(new JsInterface(), "BoxMessage");
        // 重写一些处理
        webView.setWebChromeClient(new WebChromeClient()); // 正确处理onJsAlert回调.
        // Same-origin links stay in this view and all others go to an outside app; certificate
        // errors get the default handling.
        webView.setWebViewClient(new TrustSslWebViewClient());

        // Cookies are written for the same master URI before loadUrl, so the very first page
        // request is already authenticated.
        approveUrl=DynamicUrlConfig.getInstance().getMasterURI()+"/mobile/approve?flag=2";
        synchronousWebCookies(ApproveWaitForMeActivity.this,DynamicUrlConfig.getInstance().getMasterURI());

        webView.loadUrl(approveUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history, SSL choices and cache (true also clears disk files) are cleared before
        // destroy, which must come last because the WebView is unusable afterwards.
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }


    public class JsInterface {
        @JavascriptInterface
        public void toBack() {
            // Closing the activity leads to onDestroy, which tears down the WebView.
            finish();
        }

        /**
         * 预览文件，若为目录则打开目录
         *
         * @param jsonData 文件信息的JSON对象
         */
        @JavascriptInterface
        public void previewFile(String jsonData) {
            // A directory opens in FileBrowserActivity with the message button hidden and editing
            // off; any other entry goes through previewEntity's permission checks. Malformed JSON
            // is only logged, and the page gets no reply.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                FileEntity file = FileEntity.fromJson(jsonObject);
                if (file.isDir) {
                    Intent intent = new Intent(ApproveWaitForMeActivity.this, FileBrowserActivity.class);
                    intent.putExtra("OpenFolder", file);
                    intent.putExtra(AppConstants.hasMessageButtonKey, false);
                    intent.putExtra("box_intent_preview_editable", false);
                    startActivity(intent);
                } else {
                    previewEntity(file);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 预览子目录
         *
         * @param jsonData {"id":目录id,"path":目录路径}
         */
        @JavascriptInterface
        public void previewFolder(String jsonData) {
            // Only id and path come from the page; an empty or missing id becomes neid 0, and the
            // type is fixed to "ent". Example: {"id":"","path":"/docs"} gives neid 0 with path
            // "/docs". The full entry is fetched before the folder opens.
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                FileEntity folderEntity = new FileEntity();
                folderEntity.path = jsonObject.optString("path");
                if (StringUtils.isEmpty(jsonObject.optString("id"))) {
                    folderEntity.neid = 0;
                } else {
                    folderEntity.neid = Long.parseLong(jsonObject.optString("id"));
                }

                String pathType = "ent";
                folderEntity.pathType = pathType;
                // The callback fires after the metadata request returns, so the folder opens
                // asynchronously, after this method has already returned.
                fileController.getFileMetadata(folderEntity, new FileOperationHelper.FileMetadataCallback() {
                    @Override
                    public void onMetadataLoaded(FileEntity file) {
                        openFolder(file);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 下载文件
         */
        @JavascriptInterface
        public void downloadFile(final String jsonData) {
            // Expects a JSON array of file objects; all of them are handed over in a single
            // download call, with a fresh empty FileEntity as the second argument.
            try {
                JSONArray jsonArray = new JSONArray(jsonData);
                ArrayList<FileEntity> downloadFiles = new ArrayList<FileEntity>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    FileEntity file = FileEntity.fromJson(jsonObject);
                    downloadFiles.add(file);

                }
                fileController.downloadFiles(downloadFiles, new FileEntity(), false, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 分享链接
         */
        @JavascriptInterface
        public void shareLink(String jsonData) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Declared final so the metadata callback can attach the fetched file to it before
                // it is put into the bundle.
                final PrivateShareLinkInfo shareLinkInfo = PrivateShareLinkInfo.fromJson(jsonObject);
                FileEntity shareFile = new FileEntity();
                shareFile.neid = shareLinkInfo.neid;
                shareFile.pathType = shareLinkInfo.pathType;

                fileController.getFileMetadata(shareFile, new FileOperationHelper.FileMetadataCallback() {
                    @Override
                    public void onMetadataLoaded(FileEntity file) {
                        shareLinkInfo.shareFile = file;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("box_intent_link_share_link_info", shareLinkInfo);
                        ActivityLauncher.openPrivateShareLinkMenu(ApproveWaitForMeActivity.this, bundle);
                        // Zero animations make the share-link menu appear without a transition.
                        overridePendingTransition(0, 0);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 上传文件
         *
         * @param approveId 审批任务的id
         */
        @JavascriptInterface
        public void uploadFile(String approveId) {
            // The page passes the task id as text and it is parsed as an int. Two requests follow:
            // the task info gives snapshot_neid (empty becomes 0) and p_id, then the metadata of
            // that snapshot is read under type "share_in".
            final int taskId = Integer.parseInt(approveId);
            fileController.getApproveGetTaskInfo(taskId, new FileOperationHelper.ApproveTaskInfoCallback() {
                @Override
                public void onApproveTaskLoaded(JSONObject data) {
                    FileEntity uploadFile = new FileEntity();
                    if (StringUtils.isEmpty(data.optString("snapshot_neid"))) {
                        uploadFile.neid = (0);
                    } else {
                        uploadFile.neid = Long.parseLong(data.optString("snapshot_neid"));
                    }
                    uploadFile.pathType = "share_in";
                    final long pId = data.optLong("p_id");
                    RequestEngine.submit(new MetadataTask(uploadFile, new MetadataTask.MetadataCallback() {
                        @Override
                        public void onResult(int statusCode, JSONObject data) {
                            if (statusCode == 200) {
                                FileEntity uploadFile = FileEntity.fromJson(data);
                                // The entry is computed and written to the local cache before the
                                // upload screen opens, so that screen can read it by neid.
                                uploadFile.compute();
                                uploadFile.saveOrUpdate();//更新缓存
                                JSONArray jsonValue = data.optJSONArray("content");
                                Intent intent = new Intent(ApproveWaitForMeActivity.this, ApproveUploadActivity.class);
                                intent.putExtra("box_intent_approve_upload_neid", uploadFile.neid);
                                intent.putExtra("box_intent_approve_upload_taskid", taskId);
                                // p_id is read as a long and narrowed to int, which keeps only the
                                // low 32 bits; for example 4294967297 becomes 1.
                                intent.putExtra("box_intent_approve_id", (int) pId);
                                intent.putExtra("box_intent_approve_upload_file_array", jsonValue.toString());
                                startActivity(intent);

                            } else {
                                // On a non-200 result, data may be null; a toast appears only when
                                // the response holds a non-empty message, otherwise the failure is
                                // silent.
                                if (data != null) {
                                    String message = data.optString("message");
                                    if (!StringUtils.isEmpty(message)) {
                                        fileController.showToast(message);
                                    }
                                }
                            }

                        }
                    }));
                }
            });
        }
    }

    /**
     * 文件预览
     */
    private void previewEntity(FileEntity previewFile) {
        // There are three gates, in order. First, preview must be enabled for the current user.
        // Second, the file must allow preview or download; one of the two is enough. Third, the
        // path's extension picks between the image viewer and the general preview.
        if (!sessionManager.isPreviewSupport(ContextBase.userId)) {
            appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        }
        if (!previewFile.canPreview() && !previewFile.canDownload()) {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }
        if (FileTypeUtils.isImageExtension(previewFile.path)) {
            previewImage(previewFile);
        } else {
            ActivityLauncher.openPreview(this, null, previewFile, false, false, false);
        }
    }

    /**
     * 打开文件夹
     */
    private void openFolder(FileEntity openFolder) {
        // Unlike the directory branch in previewFile, this does not set the message-button extra.
        Intent intent = new Intent(this, FileBrowserActivity.class);
        intent.putExtra("OpenFolder", openFolder);
        intent.putExtra("box_intent_preview_editable", false);
        startActivity(intent);
    }

    /**
     * This re-checks canPreview alone, so a file that passed previewEntity only because it is
     * downloadable still gets the no-permission toast here. The viewer receives a one-item photo
     * list.
     */
    private void previewImage(FileEntity currentFile) {
        if (currentFile.canPreview()) {
            ArrayList<FileEntity> photos = new ArrayList<FileEntity>();
            photos.add(currentFile);
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", currentFile);
            bundle.putSerializable("box_intent_preview_photos_List", photos);
            ActivityLauncher.openPreviewMainAgain(this, bundle);
        } else {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }

    }

    /**
     * sessionId同步
     */
    public static void synchronousWebCookies(Context context, String url) {
        // An empty URL does nothing. Four cookie strings are built: language, uid, S and the
        // session cookie.
        if (!TextUtils.isEmpty(url)) {
            List<String> cookie = new ArrayList<>();
            cookie.add(HttpApi.getLanguage());
            cookie.add("uid=" + ContextBase.userId);
            cookie.add("S=" + PreferenceStore.getInstance().getHttpParamS());
            cookie.add(HttpApi.getSessionCookie());

            //同步Cookie
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Existing cookies are removed first, so after this loop the store holds only the four
            // values just set.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            for (String item : cookie) {
                cookieManager.setCookie(url, item);
            }
            CookieSyncManager.getInstance().sync();
            // Reads back the cookie header the WebView will send for this URL and logs it.
            String newCookie = cookieManager.getCookie(url);
            Log.i("newCookie", newCookie);
        }
    }

    /**
     * 解决webview的https证书问题
     */
    static class TrustSslWebViewClient extends WebViewClient {
        //重写父类方法，ssl错误交由系统默认方式处理
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient behaviour cancels the load, so a page with a certificate
            // error is not shown.
            super.onReceivedSslError(view, handler, error);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 如果待转向的URL不需要转向（例如拼写错误等），请返回true，避免网络堆栈尝试处理这个URL请求
            Uri target = Uri.parse(url);
            Uri master = Uri.parse(DynamicUrlConfig.getInstance().getMasterURI());
            if (target.getHost() != null && target.getHost().equalsIgnoreCase(master.getHost())
                    && TextUtils.equals(target.getScheme(), master.getScheme())
                    && target.getPort() == master.getPort()) {
                view.loadUrl(url);
            } else {
                // Other sites open in an outside app, as on the "my applications" screen.
                try {
                    // The view's context is the hosting activity; when no app can handle the link,
                    // the exception is only logged.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, target));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // It always returns true because both branches handle the URL themselves, so the
            // WebView never loads it on its own.
            return true;
        }
    }

}
