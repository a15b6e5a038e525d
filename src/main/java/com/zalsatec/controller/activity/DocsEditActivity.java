/*
 * Shows a server-hosted document editor in a WebView for the FileEntity passed in the launch
 * intent under "file_docs_edit". onCreate may start a server check that closes the screen on
 * failure, then builds the views and the WebView. loadDocument picks either a URL fetched
 * asynchronously from the server or a fixed preview path on the master URI, and
 * loadPageWithCookies sets the session and "S" cookies before loading it. When the page asks for a
 * file, ChromeClient stores the page's callback, asks for camera then storage permission and opens
 * a picker, and onActivityResult hands the pick or the camera file back through
 * handleFileChooserResult.
 */
package com.zalsatec.controller.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.professionnetwork.request2.CanDeleteTask;
import com.zalsatec.professionnetwork.request2.GetWpsUrlOperation;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DocsEditActivity extends LDFragmentActivity {
    /**
     * Read from the launch intent and may be null, in which case only the bundled error page
     * loads.
     */
    private FileEntity fileEntity;

    private WebView webView;
    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView errorView;
    private LinearLayout errorLayout;

    /**
     * Request code that matches a result in onActivityResult to the chooser opened by
     * startFileChooser.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1234;
    /**
     * Callback from the page's file input, held between onShowFileChooser and
     * handleFileChooserResult; null means no chooser is pending.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Output file of a camera capture, set in startFileChooser and returned when the result
     * carries no picked image.
     */
    private Uri cameraUri;

    /**
     * Looks up views from layout_docs_edit, so it must run after setContentView.
     */
    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        errorView = findViewById(R.id.tv_error);
        errorLayout = findViewById(R.id.preview_error_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 缩放至屏幕的大小/设置支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 设置启用 DOM 存储
        webSettings.setDomStorageEnabled(true);
        // 启用广角视图,适配页面宽度
        webSettings.setUseWideViewPort(true);

        webView.requestFocus();
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A load error of the main frame replaces the page with the bundled error asset.
                if (request.isForMainFrame()) {
                    webView.loadUrl("file:///android_asset/docs_edit_error.html");
                }
            }

            // Loading every navigation in this same WebView and returning true keeps links from
            // opening in an outside browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Builds a chooser over the gallery pick intent and offers a camera capture as an extra
     * initial option, told to write to a file named IMG_yyyyMMdd_HHmmss.jpg under the public
     * Pictures folder. The URI is kept in cameraUri before launch because the capture result
     * itself may carry no data.
     */
    private void startFileChooser() {
        String storageFolderPath =
                Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;

        String imageName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar
                .getInstance(Locale.CHINA)) + ".jpg";
        cameraUri = Uri.fromFile(new File(storageFolderPath + imageName));
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        final Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        final Intent chooserIntent = Intent.createChooser(i, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * With the entity's edit flag set, the URL comes from an asynchronous server request: status
     * 200 hides the error layout and loads the "url" field, any other status shows the server's
     * "message". Otherwise the URL is the master URI plus a fixed preview path with the file's
     * neid as the query.
     */
    private void loadDocument() {
        if (fileEntity.is_open_wps_edit) {
            RequestEngine.execute(new GetWpsUrlOperation(fileEntity.neid, ContextBase.userId,
                    new GetWpsUrlOperation.GetWpsUrlCallback() {
                        @Override
                        public void onResult(int statusCode, JSONObject jsonObject) {
                            if (statusCode == 200) {
                                errorLayout.setVisibility(View.GONE);
                                String url = jsonObject.optString("url");
                                loadPageWithCookies(url);
                            } else {
                                errorLayout.setVisibility(View.VISIBLE);
                                errorView.setText(jsonObject.optString("message"));
                            }
                        }
                    }));
        } else {
            loadPageWithCookies(DynamicUrlConfig.getInstance().getMasterURI() + "/view/preview/EditByLenovoDocs.html?neid=" + fileEntity.neid);
        }
    }

    /**
     * Does nothing for a null or empty URL. Cookies are set for the versioned master URI before
     * loadUrl so the first request carries the session and the "S" value; a failure while setting
     * them is only logged and the page still loads.
     */
    private void loadPageWithCookies(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(webView, true);
                }
                cookieManager.setAcceptCookie(true);
                cookieManager.setCookie(DynamicUrlConfig.getInstance().getMasterURIForVersion(), HttpApi.getSessionCookie());
                cookieManager.setCookie(DynamicUrlConfig.getInstance().getMasterURIForVersion(),
                        "S="+PreferenceStore.getInstance().getHttpParamS());
                cookieManager.acceptCookie();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Precondition: filePathCallback is set, as onActivityResult and the permission callbacks
     * ensure. On RESULT_OK a null intent or one without data counts as a camera capture and
     * returns cameraUri, otherwise the picked URI is returned; any other result code sends null,
     * which the WebView treats as a cancelled choice.
     */
    private void handleFileChooserResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            // Runs on every successful result, so a new capture shows up in the gallery.
            scanMediaFile();
            if (null == intent) {
                filePathCallback.onReceiveValue(new Uri[]{cameraUri});
            } else {
                Uri result = intent.getData();
                if (result != null) {
                    final Uri[] uriResults = new Uri[]{result};
                    for (Uri uri : uriResults) {
                    }
                    filePathCallback.onReceiveValue(uriResults);
                } else {
                    // No data is read as a camera capture written to cameraUri.
                    filePathCallback.onReceiveValue(new Uri[]{cameraUri});
                }
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Clearing marks that no chooser is pending, so a later result for this request code only
        // shows the toast in onActivityResult.
        filePathCallback = null;
    }

    /**
     * Broadcasts the media-scanner action for cameraUri so the system indexes the captured file.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        mediaScanIntent.setData(cameraUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Drives the progress bar from page-load progress and answers file-input requests from the
     * page.
     */
    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides, and any lower value shows it again, so a new navigation brings
            // it back.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // The callback is held until onActivityResult, or until a permission is denied.
            // handleFileChooserResult answers it on every path and then clears it, so each chooser
            // session gets exactly one reply.
            DocsEditActivity.this.filePathCallback = filePathCallback;
            // Camera permission is asked first and storage only after it is granted; a denial at
            // either step cancels the chooser so the page's input does not stay waiting.
            PermissionChecker.getInstance().requestPermission(DocsEditActivity.this,
                    R.string.permission_prompt_message_camera, Manifest.permission.CAMERA, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PermissionChecker.getInstance().requestPermission(DocsEditActivity.this,
                                    R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            startFileChooser();
                                        }

                                        @Override
                                        public void onDenied() {
                                            handleFileChooserResult(Activity.RESULT_CANCELED, null);
                                        }
                                    });
                        }

                        @Override
                        public void onDenied() {
                            handleFileChooserResult(Activity.RESULT_CANCELED, null);
                        }
                    });
            // Returning true tells the WebView that this client will answer the callback.
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_docs_edit);
        Intent intent = getIntent();
        fileEntity = (FileEntity) intent.getSerializableExtra("file_docs_edit");

        // checkFileOpen is asynchronous, so the views and page still load and the activity may
        // finish afterwards.
        if (PreferenceStore.getInstance().getSecurityOpen(ContextBase.userId) == 1) {
            checkFileOpen();
        }

        initViews();
        initWebView();

        if (fileEntity != null) {
            titleView.setText(fileEntity.name);
            loadDocument();
        } else {
            webView.loadUrl("file:///android_asset/docs_edit_error.html");
        }
    }

    /**
     * The back event is sent to the page before super.onDestroy and webView.destroy, because a
     * destroyed WebView can no longer run script.
     */
    @Override
    protected void onDestroy() {
        // 关闭页面后回调js中back事件用于处理相关界面逻辑
        String js = "var event = document.createEvent('HTMLEvents');event.initEvent('back', true, true);document.dispatchEvent(event);";
        webView.loadUrl("javascript:" + js);
        super.onDestroy();
        webView.destroy();
    }

    /**
     * Results for other request codes are ignored here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (null == filePathCallback) {
                Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
                return;
            }
            handleFileChooserResult(resultCode, intent);
        }
    }

    /**
     * Sends the single file with its nsid to the server; any status other than 200 finishes the
     * activity and shows the server's "message" as a toast. A null entity sends nothing.
     */
    private void checkFileOpen() {
        if (fileEntity != null) {
            List<FileEntity> f = new ArrayList<>();
            f.add(fileEntity);
            RequestEngine.execute(new CanDeleteTask(f, fileEntity.nsid, new CanDeleteTask.CanDeleteCallback() {
                @Override
                public void onResult(int statusCode, JSONObject jsonObject) {
                    if (statusCode != 200){
                        finish();
                        ContextBase.getInstance().showToast(jsonObject.optString("message"), Toast.LENGTH_SHORT);
                    }
                }
            }));
        }
    }
}
