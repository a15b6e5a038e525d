/*
 * Shows a downloaded text file either as a web preview or in an EditText, and writes edits back to
 * the local copy. init, called from startPreview and onPreviewFileDownloaded, picks the route: the
 * text route (initTextViews then initData) reads the file into the editor, and the web route
 * inflates a WebView whose address arrives through requestPreview and displayPreview. The save
 * button also acts as the unsaved-changes flag: a TextWatcher enables it only when the text
 * differs from what was read, and onBackPressed reads its state to choose between asking,
 * discarding or a plain back. saveAndFinish lets the save dialog have onTaskProgress close the
 * screen.
 */
package com.zalreren.previewmudule.controller.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.specialfile.TaskReporter;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.swipeback.TextFileUtils;
import com.zalreren.previewmudule.controller.BaseUpgradePreviewActivity;

import java.io.File;

public class PreviewTXTActivity extends BaseUpgradePreviewActivity {
    private EditText txtContent;
    private TextView saveButton;
    private File localFile;

    /**
     * Text as read from disk; the TextWatcher compares against it so unchanged content keeps
     * saving disabled.
     */
    private String originalText;
    /**
     * Charset detected by TextFileUtils for the read and reused by saveFile, so the file is
     * written back in the same encoding; set to an empty string when detection returns nothing.
     */
    private String encoding;
    /**
     * Set by the save dialog's Save choice so that onTaskProgress closes the activity instead of
     * leaving the editor open.
     */
    private boolean saveAndFinish = false;
    private WebView webView;
    private TextView editButton;

    /**
     * Resolves the local copy, with past versions under their per-version download position and
     * current files under pathType followed by path in the user's download folder, then loads it
     * and sets the editable state.
     */
    private void initData() {
        if (mIsPastVersionPreview) {
            localFile = new File(PreferenceStore.getInstance()
                    .getDownloadPosition(ContextBase.userId),
                    PreferenceStore.getInstance().getPastVersionDownloadPosition(
                            currentFile.pathType, currentFile.version, currentFile.path));
        } else {
            localFile = new File(PreferenceStore.getInstance().getDownloadPosition(
                    ContextBase.userId),
                    currentFile.pathType + currentFile.path);
        }

        if (localFile.exists()) {
            // Only files up to 5 * 1024 * 1024 = 5,242,880 bytes are loaded into the EditText; a 6
            // MB file hides the save button and goes to previewTxtTooBig instead.
            if (localFile.length() <= 5 * 1024 * 1024) {
                encoding = TextFileUtils.detectFileEncoding(localFile);

                if (StringUtils.isEmpty(encoding)) {
                    encoding = "";
                }

                originalText = TextFileUtils.readTextFile(localFile, encoding);

                this.txtContent.setText(originalText);
            } else {
				saveButton.setVisibility(View.GONE);
				previewTxtTooBig();
            }
        } else {
            // A missing download ends the screen, since there is nothing to show or save.
            Toast.makeText(this, R.string.error_opentxt_noexist, Toast.LENGTH_SHORT).show();
            this.finish();
        }

		//只有非我加锁或未加锁的时候才能编辑
		if (!mIsOnlyPreview && !mOpenLocalFile && !mIsPastVersionPreview && !FileEntity.isLockedByOther(lockUid)
				&& txtContent.getInputType() == InputType.TYPE_NULL) {
			// The TYPE_NULL check makes this a one-way switch from read-only to editable, so a
			// second call leaves an already editable field alone.
			enableEditing();
		}
    }

    /**
     * 校验文件是否可编辑
     */
    private void checkEditable() {
        // Runs after initTextViews has made the save button visible, so these three modes override
        // that and never offer saving.
        if (mIsOnlyPreview || mOpenLocalFile || mIsPastVersionPreview) {
            saveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the download when it has zero bytes; called when leaving without saving, from
     * onBackPressed or the dialog's do-not-save choice. The "/" join gives the same location as
     * the File(parent, child) form in initData.
     */
    private void deleteEmptyLocalFile() {
        String path = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)
                + "/" + currentFile.pathType + currentFile.path;
        File localFile = new File(path);
        if (localFile.length() == 0) {
            localFile.delete();
        }
    }

    private void openUrl() {
        requestPreview();
    }

    private void initWebPreview() {
        View.inflate(this, R.layout.layout_preview_owa_preview, customView);
        webView = (WebView) findViewById(R.id.webview);
        editButton = (TextView)findViewById(R.id.edit);

        // The edit button appears only for editable, current-version files that may be downloaded,
        // and only when isDlpAi() is false.
        if(editable && !mIsPastVersionPreview && !PreferenceStore.getInstance().isDlpAi()&&currentFile.canDownload()){
			editButton.setVisibility(View.VISIBLE);
		}

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				// Hides the button and sets mIsTxtEdit, the flag init checks to take the text
				// route on its next call.
				editButton.setVisibility(View.GONE);
				mIsTxtEdit = true;
				checkFileprivate60();
            }
        });
		initWebSettings();
    }

    private void initWebSettings(){
        WebSettings settings = webView.getSettings();
        // setting options
        settings.setJavaScriptEnabled(true);   // support JavaScript
        settings.setLoadWithOverviewMode(true);   // zoom out to fit the content width

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);

        settings.setUseWideViewPort(true);

        // Set webView focusable
        webView.requestFocus();

        // Progress callbacks drive the loading percentage and reveal the content at 100; page
        // loading is handled by the OWA activity's client.
        webView.setWebChromeClient(new WebProgressChromeClient());
        webView.setWebViewClient(new PreviewOWAActivity.OwaWebViewClient());
    }

    /**
     * Builds the text editor once: inflates the layout, wires the watcher and button handlers,
     * then sets the read-only state and checks the lock. Returning early when txtContent exists
     * stops a repeated init from inflating the layout into customView a second time.
     */
    private void initTextViews(){
        // 只初始化一次
		if (txtContent != null) {
			return;
		}
        customView.setVisibility(View.VISIBLE);

        View.inflate(this, R.layout.layout_previewtxt_content_preview,
                customView);
        txtContent = (EditText) findViewById(R.id.et_txt_content);
        txtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked cases: original "abc" and text "abc" disable save, and "abcd" enables it;
                // empty text or a lone newline disables it. With an empty original the first test
                // is skipped, so any other non-empty text enables saving.
                if(!StringUtils.isEmpty(originalText) && originalText.equals(s.toString())){
                    saveButton.setEnabled(false);
                }else if (!StringUtils.isEmpty(s.toString()) && !"\n".equals(s.toString())) {
                    saveButton.setEnabled(true);
                }else{
                    saveButton.setEnabled(false);
                }
            }
        });

        saveButton = (TextView) findViewById(R.id.save);
		// Shown when the file can be downloaded or cannot be previewed; checkEditable below can
		// still hide it.
		if(currentFile.canDownload()||!currentFile.canPreview()){
			saveButton.setVisibility(View.VISIBLE);
		}
		if(mIsNewLenovoBoxTxt){
			saveButton.setEnabled(false);
		}
        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling right after saving makes a later back press take the
                // discard-and-finish branch rather than asking again.
                saveFile();
                saveButton.setEnabled(false);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        checkEditable();

		if (!mIsNewLenovoBoxTxt) {
			// The field starts read-only and becomes editable through the click handler below or
			// initData.
			disableEditing();
		}

        txtContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
				//只有非我加锁或未加锁的时候才能编辑
				if (!mIsOnlyPreview && !mOpenLocalFile && !mIsPastVersionPreview && !FileEntity.isLockedByOther(lockUid)
						&& txtContent.getInputType() == InputType.TYPE_NULL) {
					enableEditing();
				}
            }
        });

        checkFileIsLocked();
	}

	/**
	 * Views must exist before initData, which writes into txtContent and hides saveButton.
	 */
	private void openLocalText() {
		initTextViews();
		initData();
	}

	private void openWebPreview() {
		initWebPreview();
		openUrl();
    }

    private void saveFile() {
        final String content = this.txtContent.getText().toString();
        if (StringUtils.isEmpty(encoding)) {
            if(mIsNewLenovoBoxTxt) {
                encoding = "";
            }else{
                encoding = "";
            }
        }
        // A failed write stops here, so ExceptionProgress is never reached for content that did
        // not reach disk.
        if (!TextFileUtils.writeTextFile(localFile, content, encoding)) {
            Toast.makeText(this, R.string.transport_error_file_store, Toast.LENGTH_SHORT).show();
            return;
        }

        ExceptionProgress(null, editFileFromFileEntity(), false);
    }

    /**
     * A plain TYPE_CLASS_TEXT input type turns a TextView single-line, so setSingleLine(false)
     * restores multi-line display.
     */
    private void enableEditing() {
        txtContent.setInputType(InputType.TYPE_CLASS_TEXT);
        txtContent.setSingleLine(false);
    }

    /**
     * TYPE_NULL keeps the soft keyboard away and is the marker that the click handler and initData
     * test before enabling edits.
     */
    private void disableEditing() {
        txtContent.setInputType(InputType.TYPE_NULL);
        txtContent.setSingleLine(false);
    }

    private void showSaveDialog(){
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.ask_for_saving);
        builder.setPositiveButton(R.string.save_document, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveFile();
                // Read in onTaskProgress, which then finishes the activity.
                saveAndFinish = true;
            }
        });
        builder.setNegativeButton(R.string.do_not_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEmptyLocalFile();
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Preview-only, local-file and edit-request modes open the EditText route; every other case
     * goes to the web preview.
     */
    public void init() {
        if (mIsOnlyPreview || mIsNewLenovoBoxTxt || mOpenLocalFile || mIsTxtEdit) {
            openLocalText();
        } else {
			openWebPreview();
        }
    }

	@Override
	public void onBackPressed() {
		// A visible save button means the text route is active: enabled means unsaved changes, so
		// the user is asked; disabled means nothing to save, so an empty download is removed and
		// the screen closes.
		if( saveButton != null && saveButton.getVisibility() == View.VISIBLE ){
			if(saveButton.isEnabled()) {
				showSaveDialog();
			}else{
                deleteEmptyLocalFile();
                finish();
			}
		}else{
			super.onBackPressed();
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		TaskReporter.reportFileOperation(currentFile, 7);
	}

    @Override
    public void progressException(final String message) {
        // The error is shown on the UI thread because this callback can arrive from another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.showError(message);
            }
        });
    }

    @Override
    protected void displayPreview(String uri) {
		super.displayPreview(uri);
        // A real address is loaded with the client info appended to the user agent; an empty one
        // falls back to the bundled preview.html asset.
        if (!TextUtils.isEmpty(uri)) {
            WebSettings webSettings = webView.getSettings();
            String oldUserAgent = webSettings.getUserAgentString();
            String newUserAgent = oldUserAgent.concat(HttpApi.getClientInfo());
            webSettings.setUserAgentString(newUserAgent);
            webView.loadUrl(uri);
        }else{
            webView.loadUrl("file:///android_asset/preview.html");
        }
    }

    class WebProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            setLoadingPercent(newProgress);
            // At 100 the page is complete, so the content view is shown and the loading icon
            // removed.
            if (newProgress == 100) {
                customView.setVisibility(View.VISIBLE);
                hideIconView();
            }
        }
    }

    @Override
    protected void startPreview() {
		init();
    }

    @Override
    protected void onPreviewFileDownloaded() {
		init();
	}

	@Override
	protected void onTaskProgress(TaskInfo job) {
		super.onTaskProgress(job);

		// Cleared after the upload report so later saves and init calls take the ordinary paths.
		mIsNewLenovoBoxTxt = false;

		// Screen updates run on the main thread; finish happens only when the save came from the
		// exit dialog.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ContextBase.getInstance().showToast(R.string.save_file_upload_success, Toast.LENGTH_LONG);
				resetUploadState(true);
				if (saveAndFinish) {
					finish();
				}
			}
		});

		// Fetches fresh metadata so the recent-browse list records the updated file.
		mFileOperationHelper.getFileMetadata(currentFile, new FileOperationHelper.FileMetadataCallback() {
			@Override
			public void onMetadataLoaded(FileEntity entity) {
				mAddRecentBrowseHelper.addRecentBrowseFile(entity);
			}
		});
	}

}
