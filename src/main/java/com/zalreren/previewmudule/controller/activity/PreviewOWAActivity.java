/*
 * Shows a cloud file's preview in a WebView hosted by the base preview activity. When the stored
 * preview type is one of three OWA-style values it requests a preview URL; otherwise it falls back
 * to privateOfficePreview. onCreate runs init only for non-empty files, and init inflates the
 * layout, wires the PPT play and stop buttons, configures the WebView, then picks the path. The
 * requested URL comes back through displayPreview, which loads it or a bundled asset page.
 * Separately, onStart compares the hashes of the local download, the edit record and the server
 * copy, and onTaskProgress refreshes the file metadata and requests the preview again.
 */
package com.zalreren.previewmudule.controller.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BaseUpgradePreviewActivity;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;

import java.io.File;
import java.util.List;

public class PreviewOWAActivity extends BaseUpgradePreviewActivity {
    /**
     * Held per screen; OwaWebViewClient uses the WebView passed to its callbacks. Each init call
     * replaces it with the WebView from the newly inflated layout.
     */
    private WebView sharedWebView;
    /**
     * Static so the static OwaWebViewClient can read it after each page load; this also means
     * every instance shares it. onDestroy resets it to an empty string, which makes onPageFinished
     * send nothing.
     */
    private static String pendingMessage;

    private ImageView playPptButton;
    private TextView overPptButton;

    /**
     * Singleton store: isSupportPreviewType picks the preview path, and getDownloadPosition gives
     * the local download root used by the hash check.
     */
    private PreferenceStore previewTypeHelper = PreferenceStore.getInstance();
    /**
     * The layout must be inflated before initWebView, which reads sharedWebView. The PPT
     * buttons are only looked up and wired for PPT files.
     */
    private void init() {
        // Inflates into the base class's customView, so the webview and PPT button lookups below
        // only succeed after this call.
        View.inflate(PreviewOWAActivity.this, R.layout.layout_preview_owa_preview, customView);
        sharedWebView = findViewById(R.id.webview);
        if (isPptFile()) {//判断是否为ppt格式

            playPptButton = findViewById(R.id.play_ppt);
            overPptButton = findViewById(R.id.over_ppt);
            playPptButton.setVisibility(View.VISIBLE);

            // Captured once and mutated by both listeners below, so play and stop toggle flags on
            // the same attributes object.
            final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            playPptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Play mode needs fullscreen, no layout limits, landscape and a hidden header
                    // and footer; the buttons then swap so only "over" is visible.
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;//全屏的重要标志位
                    getWindow().setAttributes(layoutParams);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                    dismissHeaderFooter();
                    playPptButton.setVisibility(View.GONE);
                    overPptButton.setVisibility(View.VISIBLE);
                }
            });

            overPptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Masking with the complement clears only the fullscreen bit and leaves every
                    // other window flag as it was.
                    layoutParams.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏的重要标志位
                    getWindow().setAttributes(layoutParams);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
                    showHeaderFooter();
                    playPptButton.setVisibility(View.VISIBLE);
                    overPptButton.setVisibility(View.GONE);

                }
            });
        }
        initWebView();
        // isSupportPreviewType must return a non-null string here, because equals is called on it.
        // Any value other than the three listed goes to privateOfficePreview.
        if (previewTypeHelper.isSupportPreviewType().equals("owa") ||
                previewTypeHelper.isSupportPreviewType().equals("lenovoDocs_owa") ||
                previewTypeHelper.isSupportPreviewType().equals("sharepoint_owa")) {
            openUrl();
        } else {
            privateOfficePreview();
        }
    }

    private void openUrl() {
        // Delegates to requestPreview; the resulting URL arrives later in displayPreview, not as a
        // return value.
        requestPreview();
    }

    /**
     * Only downloadable files are checked. Office extensions go through preDefineOfficeFile before
     * the hash comparison in previewCommonFile.
     */
    private void checkLocalCopy() {
        if (currentFile.canDownload()) { //能否下载
            if (FileTypeUtils.isOfficeExtension(currentFile.path)){
                FilePreviewHelper.preDefineOfficeFile(currentFile);
            }
            previewCommonFile(currentFile);
        }
    }

    /**
     * 配置WebView：设置、ChromeClient 和 WebViewClient
     */
    private void initWebView() {
        // 基本设置，设置支持的HTML5特性（当然不能缺Javascript）和缩放控件
        WebSettings settings = sharedWebView.getSettings();
        // Activity的生命周期中不保存webview的账号密码
        settings.setSavePassword(false);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);

        // 开启WebView远程调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // Enabled only on API 19 and up for debuggable builds. The call is static, so it
            // affects every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 声明并实例化自定义的WebChromeClient为WebView设置ChromeClient
        sharedWebView.requestFocus();
        sharedWebView.setWebChromeClient(new OwaChromeClient());

        // 声明并实例化自定义的WebViewClient为WebView设置WebViewClient
        sharedWebView.setWebViewClient(new OwaWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A mailto link opens an email-app chooser via ACTION_SENDTO, and returning true
                // stops the WebView from loading it. Any other URL gets the default handling.
                if(url.startsWith("mailto:")){
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_SENDTO,uri);
                    startActivity(Intent.createChooser(intent,
                            getResources().getString(R.string.choose_email_app)));
                    return true;
                }else{
                    return super.shouldOverrideUrlLoading(view,url);
                }
            }
        });

    }

    private boolean isPptFile() {  //判断是否为ppt格式
        return FileTypeUtils.isPPTExtension(currentFile.path);
    }

    @Override
    public void destroy() {
        // The null check lets this run more than once. Nulling the field afterwards makes onPause,
        // onResume and loadPreviewUrl treat the WebView as gone.
        if (sharedWebView!=null){
            sharedWebView.clearHistory();
            sharedWebView.clearSslPreferences();
            sharedWebView.clearCache(true);
            sharedWebView.removeAllViews();
            sharedWebView.destroy();
            sharedWebView = null;
        }
    }

    public boolean isPCType() {
        // The result comes from ActivityLauncher.invokeMethod on this activity with the name
        // "isPCType" and no arguments. It is then cast to Boolean and unboxed, so a null result
        // would throw.
        return (Boolean) ActivityLauncher.invokeMethod(this, "isPCType", new Object[0]);
    }


    public boolean isPCTypeprivate60() {
        // True for xls, doc or WPS doc extensions, whereas isPCTypepublic accepts only xls.
        return FileTypeUtils.isXlsExtension(currentFile.path) ||
                FileTypeUtils.isDocExtension(currentFile.path) || FileTypeUtils.isWPSDocExtension(currentFile.path);
    }

    public boolean isPCTypepublic() {
        return FileTypeUtils.isXlsExtension(currentFile.path);
    }

    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        // Orientation is applied before the base class handles the change.
        applyOrientation(paramConfiguration);
        super.onConfigurationChanged(paramConfiguration);
    }


    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate so the base setup already sees float-view support.
        isSupportFloatView = true;
        super.onCreate(bundle);

        // A zero-byte file shows an error and skips init, so sharedWebView stays null and the
        // lifecycle methods skip it. Sliding back and the float button are still set up either
        // way.
        if (currentFile.bytes==0) {// 0字节大小没有预览模式
            showErrorView(R.string.text_null_file_no_preview);
        } else {
            init();
        }
        initSlidingBack();
        floatViewButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
        // Runs after destroy has released and nulled the WebView.
        System.gc();
        pendingMessage = "";
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (sharedWebView!=null) {
            sharedWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sharedWebView!=null) {
            sharedWebView.onResume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Past-version previews skip the check. Because onStart runs on each return to the
        // activity, the change dialog can appear again.
        if (!mIsPastVersionPreview) {
            checkLocalCopy();
        }
    }

    /* 比较本地文件、编辑记录与云端文件的哈希，有变化时提示 */
    public void previewCommonFile(final FileEntity fileEntity) {
        // Looks up the edit record for this file by path, pathType and neid; the result may be
        // null.
        EditData editData = EditData.findByPathTypeAndNeid(fileEntity.path, fileEntity.pathType, fileEntity.neid);
        // The local copy's name is pathType concatenated directly with path, with no "/" inserted
        // as in PreviewPDFActivity.
        final File file = new File(previewTypeHelper.getDownloadPosition(ContextBase.userId), fileEntity.pathType + fileEntity.path);
        // With no local copy there is nothing to compare, so any stale edit record is deleted.
        if (!file.exists()) {
            if (editData != null && editData.exists()) {
                editData.deleteByNeid();
            }
            return ;
        }
        // Compares the record hash (last known), the server hash and the local file hash. Record
        // equals server but not local means the local file changed. Record equals local but not
        // server means the remote changed. For record "A", server "B" and local "B", the record is
        // silently updated to "B". If all three differ, both sides changed. If all are equal,
        // nothing happens.
        if (editData != null && editData.exists()) {
            String hashString = FileHashUtils.computeFileHash(file);
            if (editData.hash.equals(fileEntity.hash)) {
                if (!editData.hash.equals(hashString)) {
                    String msg = getResources().getString(R.string.local_file_changed);
                    fileDialog.showOptionsForEntity(fileEntity.canUpload(), fileEntity.canDownload(), msg, fileEntity.path, fileEntity.pathType, fileEntity);
                }
            } else if (editData.hash.equals(hashString)) {
                String msg = getResources().getString(R.string.remote_file_changed);
                fileDialog.showOptionsForEntity(fileEntity.canUpload(), fileEntity.canDownload(), msg, fileEntity.path, fileEntity.pathType, fileEntity);
            } else if (fileEntity.hash.equals(hashString)) {
                editData.hash = hashString;
                editData.save();
            } else {
                String msg = getResources().getString(R.string.local_remote_changed);
                fileDialog.showOptionsForEntity(fileEntity.canUpload(), fileEntity.canDownload(), msg, fileEntity.path, fileEntity.pathType, fileEntity);
            }
        }
    }

    @Override
    public void progressException(final String text) {
        // Posted with runOnUiThread so the error dialog is updated on the UI thread whichever
        // thread calls this.
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.showError(text);
                    }
                }
        );
    }

    /**
     * If destroy has nulled the WebView, init runs again instead and starts a fresh request, so
     * this path is not loaded. An empty path loads the bundled asset page.
     */
    private void loadPreviewUrl(String path) {
            if (!TextUtils.isEmpty(path)) {
                if (sharedWebView == null) {
                    init();
                } else {
                    sharedWebView.loadUrl(path);
                }
            } else {
                if (sharedWebView == null) {
                    init();
                } else {
                    sharedWebView.loadUrl("file:///android_asset/preview.html");
                }
            }
    }

    @Override
    protected void displayPreview(String url) {
        // The base class handles the URL first, then it is loaded here.
        super.displayPreview(url);
        loadPreviewUrl(url);
    }

    @Override
    protected void onTaskProgress(TaskInfo taskInfo) {

        // Only the toast and upload-state reset go to the UI thread; the metadata request below is
        // submitted independently.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContextBase.getInstance().showToast(R.string.update_cloud_success,
                        Toast.LENGTH_LONG);
                resetUploadState(true);
            }
        });
        // On code 200 the first returned entry replaces currentFile and is persisted, so the list
        // must be non-empty. For OWA types the preview is then requested again so it reflects the
        // uploaded version. Other codes are ignored.
        RequestEngine.submit(new MetadataListTask(currentFile, 0, 0, 0, "", "",
                false, new MetadataListTask.MetadataListListener() {
            @Override
            public void onResult(int code, List<FileEntity> currentListDatas) {
                if (code == 200) {
                    currentFile = currentListDatas.get(0);
                    currentFile.saveOrUpdate();
                    if (previewTypeHelper.isSupportPreviewType().equals("owa") ||
                            previewTypeHelper.isSupportPreviewType().equals("lenovoDocs_owa") ||
                            previewTypeHelper.isSupportPreviewType().equals("sharepoint_owa")) {
                        openUrl();
                    }
                }
            }
        }));

    }

    /**
     * 自定义的WebChromeClient，更新加载进度，加载完成后显示预览区域
     */
    class OwaChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 覆写加载进度条事件，设置按百分比随webview网页加载进度加载
            super.onProgressChanged(view, newProgress);
            // Mirrors the page's progress into the base loading indicator; only at exactly 100 is
            // the preview area shown and the icon hidden.
            PreviewOWAActivity.this.setLoadingPercent(newProgress);
            if(newProgress == 100)
            {
                PreviewOWAActivity.this.customView.setVisibility(View.VISIBLE);
                hideIconView();
            }
        }
    }

    /**
     * 自定义的WebViewClient，页面加载完成后发送待发送的消息
     */
    static class OwaWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成后，如果有待发送的消息，则通过javascript发送
            super.onPageFinished(view, url);
            // The message is placed inside single quotes in a javascript: URL that calls the
            // page's message function.
            if (!TextUtils.isEmpty(pendingMessage)) {
                view.loadUrl("javascript:message('" + pendingMessage + "')");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so the page is not shown.
            handler.cancel();
        }
    }
}
