/*
 * Creates a new file from a chosen template inside a chosen folder. onCreate takes the template id
 * and the target folder from the launching intent, binds the views and configures the WebView. The
 * create button opens a name dialog, and a valid name goes to createTemplateFile, which sends the
 * request through RequestEngine. The callback returns to MainActivity at that folder, reopens the
 * dialog on a 409 conflict, or shows the server message and closes.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.BasicDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.request2.CreateFileByTemplateOperation;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import org.json.JSONObject;

public class TemplateFileCreateActivity extends BaseKickActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView cancelButton;
    private WebView webView;
    private Button createButton;

    private PreferenceStore settingsManager = PreferenceStore.getInstance();
    /**
     * When non-empty, this text is passed to the page's message() script after each page load.
     */
    private String pageMessage;
    private String templateId;
    /**
     * Target folder: its neid and path form the request, and its path and pathType form the return
     * location.
     */
    private FileEntity folderInfo;

    /**
     * Reuses the folder-name dialog layout for the file name. OK dismisses the dialog only when
     * StringUtils.isValidFileName accepts the trimmed text, so an invalid name leaves it open for
     * another try. Cancel just dismisses.
     */
    private void showNameDialog() {
        final View contentView = View.inflate(this, R.layout.disk_create_folder_dialog, null);
        final EditText nameText = (EditText) contentView.findViewById(R.id.folder_name);
        nameText.setSelectAllOnFocus(true);

        BasicDialog.Builder builder = new BasicDialog.Builder(this);
        builder.setTitle(R.string.new_file_name);
        builder.setContentView(contentView);

        builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String path = nameText.getText().toString().trim();
                if (StringUtils.isValidFileName(TemplateFileCreateActivity.this, path)) {
                    createTemplateFile(path);
                    dialog.dismiss();
                }
            }
        });

        Dialog dialog = builder.create();
        // Keeps the soft keyboard shown while the dialog is up, so the name field can be typed
        // into at once.
        dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Back and cancel both close the screen; only the create button leads to a request, and it
        // goes through the name dialog first.
        switch (v.getId()) {
        case R.id.back:
            TemplateFileCreateActivity.this.finish();
            break;
        case R.id.cancel:
            TemplateFileCreateActivity.this.finish();
            break;
        case R.id.btn_create:
            showNameDialog();
            break;
        default:
            break;
        }

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_create_template_file);
        // Expects extras set by TemplateFileSelectActivity: a "file_template_id" string and a
        // "folderInfo" serializable FileEntity.
        Bundle bundle = getIntent().getExtras();
        templateId = bundle.getString("file_template_id");
        folderInfo = (FileEntity) getIntent().getExtras().getSerializable("folderInfo");
        // Binds the views first, because initWebView uses webView.
        initViews();
        initWebView();
    }

    private void initViews() {
        // 视图初始化
        backButton = (ImageView) findViewById(R.id.back);
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setVisibility(View.VISIBLE);
        TextView activityTitle = (TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.select_template_file_create);

        webView = (WebView) findViewById(R.id.web_view);
        createButton = (Button) findViewById(R.id.btn_create);
        // 指定按钮监听器
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

    }

    /** 配置WebView */
    private void initWebView() {
        // Enables JavaScript, wide viewport, overview mode and pinch zoom without on-screen zoom
        // buttons; password saving is off.
        WebSettings webSettings = webView.getSettings();
        // 不保存密码
        webSettings.setSavePassword(false);
        // 接收JS脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        // 让WebView支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // 获取touch焦点
        webView.requestFocus();
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new TemplateWebViewClient());
    }

    /**
     * An inner, non-static class, so it can read the activity's pageMessage and webView.
     */
    class TemplateWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!TextUtils.isEmpty(pageMessage)) {
                // Wraps the text in single quotes inside a javascript: URL. For example,
                // pageMessage "hi" loads javascript:message('hi').
                String message = "javascript:message('" + pageMessage + "')";
                webView.loadUrl(message);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error instead of proceeding.
            handler.cancel();
        }
    }

    /**
     * Builds the target path by joining the folder path and the name with "/". For example, folder
     * "/docs" and name "plan.docx" give "/docs/plan.docx". The region id and the folder neid are
     * sent as strings.
     */
    private void createTemplateFile(String fileName){
        String regionId = settingsManager.getRegionID() + "";
        CreateFileByTemplateOperation operation = new CreateFileByTemplateOperation(ContextBase.accountId,ContextBase.userId,templateId,"" + folderInfo.neid,folderInfo.path + "/" + fileName,regionId,
            new CreateFileByTemplateOperation.CreateFileByTemplateCallback() {

            @Override
            public void onResult(int code, JSONObject jsonObject) {
                if (code == 200) {
                    // Returns to MainActivity with a FileEntity that holds only the folder's
                    // pathType and path, under "location_folder", so the list opens at the folder
                    // that now holds the file.
                    Intent intent = new Intent(TemplateFileCreateActivity.this,MainActivity.class);
                    FileEntity fileEntity = new FileEntity();
                    fileEntity.pathType = folderInfo.pathType;
                    fileEntity.path = folderInfo.path;
                    intent.putExtra("location_folder",fileEntity);
                    TemplateFileCreateActivity.this.startActivity(intent);
                    TemplateFileCreateActivity.this.finish();
                    Toast.makeText(TemplateFileCreateActivity.this,TemplateFileCreateActivity.this.getString(R.string.create_template_file_success),Toast.LENGTH_SHORT).show();
                } else if (code == 409) {
                    showNameDialog();
                    String message = jsonObject.optString("message");
                    Toast.makeText(TemplateFileCreateActivity.this,message, Toast.LENGTH_SHORT).show();
                } else{
                    // Any other code shows the server message and closes the screen.
                    String message = jsonObject.optString("message");
                    Toast.makeText(TemplateFileCreateActivity.this,message, Toast.LENGTH_SHORT).show();
                    TemplateFileCreateActivity.this.finish();
                }
            }
        });
        RequestEngine.execute(operation);

    }
}
