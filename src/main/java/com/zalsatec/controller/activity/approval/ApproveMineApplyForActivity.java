/*
 * Shows the server's approval page in a WebView and lets that page's script drive native screens
 * through a bridge object named "BoxMessage". Each bridge call parses JSON or an id sent by the
 * page, often loads metadata asynchronously through FileOperationHelper or RequestEngine, and then
 * opens a folder browser, a preview, a share-link menu or an upload screen. Before the first load,
 * onCreate replaces the WebView cookies for the master URI with the app's session values. The
 * WebView client keeps links on the master scheme, host and port inside the view and hands all
 * other links to other apps. Back presses walk the page history until it is back on the approval
 * start URL.
 */
package com.zalsatec.controller.activity.approval;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the approval WebView. The fields are only usable after onCreate assigns them.
 */
public class ApproveMineApplyForActivity extends BaseActivity {
    /**
     * Used only for the per-user preview switch in previewEntity. onCreate's local WebSettings
     * variable of the same name hides it there.
     */
    private PreferenceStore settings;
    private ContextBase appContext;
    private FileOperationHelper fileController;
    private WebView webView;
    /**
     * Start URL of the approval page, built in onCreate. onBackPressed compares the current page
     * against it.
     */
    private String approveUrl;

    /**
     * Methods marked JavascriptInterface can be called by page script as BoxMessage.name(...).
     * WebView runs them on its own background thread, not the UI thread.
     */
    public class MessageBridge {
        @JavascriptInterface
        public void previewFolder(String param) {
            try {
                JSONObject object = new JSONObject(param);
                final FileEntity folderEntity = new FileEntity();
                folderEntity.path = object.optString("path");
                // optString returns "" when the key is absent, so a missing or empty id gives neid
                // 0. For example, {"path":"/a","id":"42"} gives neid 42 with pathType "ent".
                if (StringUtils.isEmpty(object.optString("id"))) {
                    folderEntity.neid = 0;
                } else {
                    folderEntity.neid = Long.parseLong(object.optString("id"));
                }
                folderEntity.pathType = "ent";
                // The folder opens only when the metadata callback fires, and it uses the loaded
                // entity rather than this partial one.
                fileController.getFileMetadata(folderEntity, new FileOperationHelper.FileMetadataCallback() {
                    @Override
                    public void onMetadataLoaded(FileEntity metadataFolder) {
                        openFolder(metadataFolder);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void shareLink(final String param) {
            try {
                final PrivateShareLinkInfo shareLinkInfo = PrivateShareLinkInfo.fromJson(new JSONObject(param));
                FileEntity entity = new FileEntity();
                // Only neid and pathType are copied, which is enough for the metadata lookup.
                entity.neid = shareLinkInfo.neid;
                entity.pathType = shareLinkInfo.pathType;
                fileController.getFileMetadata(entity, new FileOperationHelper.FileMetadataCallback() {
                    @Override
                    public void onMetadataLoaded(FileEntity metadataFolder) {
                        // The loaded file is attached before the link info is serialized into the
                        // bundle, so the share menu receives full metadata.
                        shareLinkInfo.shareFile = metadataFolder;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("box_intent_link_share_link_info", shareLinkInfo);
                        ActivityLauncher.openPrivateShareLinkMenu(ApproveMineApplyForActivity.this, bundle);
                        // Zero animation ids make the share menu appear without a transition.
                        overridePendingTransition(0, 0);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toBack() {
            // Closes the screen directly, skipping the page-history handling in onBackPressed.
            ApproveMineApplyForActivity.this.finish();
        }

        @JavascriptInterface
        public void previewFile(String param) {
            try {
                final FileEntity entity = FileEntity.fromJson(new JSONObject(param));
                // Directories open in the folder browser with the message button turned off. Files
                // go through previewEntity's permission checks.
                if (entity.isDir) {
                    Intent intent = new Intent(ApproveMineApplyForActivity.this, FileBrowserActivity.class);
                    intent.putExtra("OpenFolder", entity);
                    intent.putExtra(AppConstants.hasMessageButtonKey, false);
                    startActivity(intent);
                } else {
                    previewEntity(entity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void downloadFile(String param) {
            try {
                // The page sends a JSON array of file objects. An empty array hands an empty list
                // to downloadFiles.
                JSONArray jsonArray = new JSONArray(param);
                ArrayList<FileEntity> entities = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    entities.add(FileEntity.fromJson(jsonArray.optJSONObject(i)));
                }
                // A new, empty FileEntity is passed as the second argument, together with two
                // false flags.
                fileController.downloadFiles(entities, new FileEntity(), false, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void uploadFile(String param) {
            // The page passes the task id as a decimal string, for example "17" becomes 17.
            final int taskId = Integer.parseInt(param);
            // Two chained asynchronous steps run here. First the task info gives a snapshot folder
            // id and p_id, then that folder's metadata is fetched before the upload screen opens.
            fileController.getApproveGetTaskInfo(taskId, new FileOperationHelper.ApproveTaskInfoCallback() {
                @Override
                public void onApproveTaskLoaded(JSONObject jsonObject) {
                    final FileEntity entEntity = new FileEntity();
                    // A missing snapshot_neid gives neid 0, the same rule previewFolder uses for
                    // id.
                    if (StringUtils.isEmpty(jsonObject.optString("snapshot_neid"))) {
                        entEntity.neid = 0;
                    } else {
                        entEntity.neid = Long.parseLong(jsonObject.optString("snapshot_neid"));
                    }
                    entEntity.pathType = "share_in";
                    // p_id is read as a long and later narrowed to int for the intent extra.
                    final long p_id = jsonObject.optLong("p_id");
                    RequestEngine.submit(new MetadataTask(entEntity, new MetadataTask.MetadataCallback() {
                        @Override
                        public void onResult(int code, JSONObject metadata) {
                            // Only code 200 opens the upload screen. Any other code shows the
                            // server's message if the response has a non-empty one.
                            if (code == 200) {
                                // This local variable hides the outer entEntity. The saved entity
                                // is rebuilt from the returned metadata, computed and stored
                                // before its neid is passed on.
                                FileEntity entEntity = FileEntity.fromJson(metadata);
                                entEntity.compute();
                                entEntity.saveOrUpdate();
                                // The folder's content array is passed on as a JSON string extra.
                                JSONArray jsonArray = metadata.optJSONArray("content");

                                Intent intent = new Intent(ApproveMineApplyForActivity.this, ApproveUploadActivity.class);
                                intent.putExtra("box_intent_approve_upload_neid", entEntity.neid);
                                intent.putExtra("box_intent_approve_upload_taskid", taskId);
                                intent.putExtra("box_intent_approve_id", (int)p_id);
                                intent.putExtra("box_intent_approve_upload_file_array", jsonArray.toString());
                                startActivity(intent);
                            } else {
                                // On failure the metadata object can be null, so it is checked
                                // before reading the message.
                                if (metadata != null) {
                                    String s = metadata.optString("message");
                                    if (!StringUtils.isEmpty(s)) {
                                        fileController.showToast(s);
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
     * Passes a one-element list as the photo list, so the viewer shows only this image.
     */
    private void previewImages(FileEntity entity) {
        if (entity.canPreview()) {
            ArrayList previewEntities = new ArrayList();
            previewEntities.add(entity);
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", entity);
            bundle.putSerializable("box_intent_preview_photos_List", previewEntities);
            ActivityLauncher.openPreviewMainAgain(this, bundle);
        } else {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Checks run in this order: the user's global preview switch, then preview or download
     * permission, then image versus other file type.
     */
    private void previewEntity(FileEntity entity) {
        if (!settings.isPreviewSupport(ContextBase.userId)) {
            appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
        } else if (entity.canPreview() || entity.canDownload()) {
            if (FileTypeUtils.isImageExtension(entity.path)) {
                previewImages(entity);
            } else {
                ActivityLauncher.openPreview(this, null, entity, false, false, true);
            }
        } else {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Unlike the directory branch of previewFile, this does not set the message-button extra.
     */
    private void openFolder(FileEntity folder) {
        Intent intent = new Intent(ApproveMineApplyForActivity.this, FileBrowserActivity.class);
        intent.putExtra("OpenFolder", folder);
        startActivity(intent);
    }

    /**
     * Static, so it holds no reference to the activity and reaches a Context only through the
     * view.
     */
    static class InAppWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error, so the page is not shown.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true at the end means the WebView never loads the URL on its own. Master
            // links are reloaded here explicitly, and other links go to an ACTION_VIEW intent.
            if (isMasterUrl(url)) {
                view.loadUrl(url);
            } else {
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        private static boolean isMasterUrl(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri target = Uri.parse(url);
            Uri master = Uri.parse(DynamicUrlConfig.getInstance().getMasterURI());
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(master.getHost())
                    && target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(master.getScheme())
                    && target.getPort() == master.getPort();
        }
    }

    /**
     * An empty URL does nothing. Otherwise every existing cookie is removed, then language, uid, S
     * and the session cookie are set for the URL.
     */
    public static void synchronousWebCookies(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            List cookieList = new ArrayList();
            cookieList.add(HttpApi.getLanguage());
            cookieList.add("uid=" + ContextBase.userId);
            cookieList.add("S=" + PreferenceStore.getInstance().getHttpParamS());
            cookieList.add(com.zalsatec.sdklibrary.remote.api.HttpApi.getSessionCookie());
            // createInstance must run before the CookieSyncManager.getInstance call at the end of
            // this block.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // API 21 and later use the callback-based removal methods. Older versions use the
            // synchronous ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
                cookieManager.removeAllCookies(null);
            } else {
                cookieManager.removeSessionCookie();
                cookieManager.removeAllCookie();
            }
            Iterator it = cookieList.iterator();
            while (it.hasNext()) {
                cookieManager.setCookie(url, (String) it.next());
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onBackPressed() {
        // Leave the screen once the history is back at the approval start page
        if (webView.canGoBack()) {
            // Any history entry whose URL contains the start URL counts as the start page, so back
            // leaves the screen there.
            if (webView.getUrl().contains(approveUrl)) {
                super.onBackPressed();
            } else {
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
        settings = PreferenceStore.getInstance();
        appContext = ContextBase.getInstance();
        // The helper is built with this activity and null, and serves every bridge call.
        fileController = new FileOperationHelper(this, null);
        webView = (WebView) findViewById(R.id.webview);
        // Configures the WebView itself. Repeated setters simply store the same value again.
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(com.zalsatec.sdklibrary.remote.api.HttpApi.getClientInfo());
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // "BoxMessage" is the name page script must use to reach MessageBridge.
        webView.addJavascriptInterface(new MessageBridge(), "BoxMessage");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new InAppWebViewClient());
        approveUrl = DynamicUrlConfig.getInstance().getMasterURI() + "/mobile/approve?flag=1";
        // Cookies are set for the master URI root before loadUrl, so the very first request
        // carries the session.
        synchronousWebCookies(this, DynamicUrlConfig.getInstance().getMasterURI());
        webView.loadUrl(approveUrl);
    }

    @Override
    protected void onDestroy() {
        // Clears history, SSL choices and the cache, including disk files because of the true
        // argument. destroy comes last because the WebView cannot be used after it.
        super.onDestroy();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }
}
