/*
 * Shows a local text file in an editable view, writes edits back to disk and passes the file on
 * for upload. Both preview callbacks run isFormatSupported. It first builds the editor and the
 * save button once, then reads the file into the editor with its detected charset. Saving writes
 * the text with the stored charset and starts the base-class transfer. onPreviewUpdated then shows
 * the success toast, and closes the page if finishAfterSave was set from the back-press dialog.
 * Back press asks to save only when the save button is visible and enabled.
 */
package com.zalsatec.controller.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BasePreviewActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalreren.previewmudule.swipeback.TextFileUtils;
import com.zalsatec.view.dialog.CustomDialog;

import java.io.File;

/**
 * 预览txt文件的页面
 */
public class PreviewTXTActivity extends BasePreviewActivity
{
	// 原始文本值
	private String originalText;

	/** 文件编码 */
	private String charset;

	/**
	 * Created once in hideTitleAndBottomBars; its being non-null is what stops the layout from
	 * being inflated a second time.
	 */
	private EditText editor;

	/** 当前页面打开的txt类型文件对象 */
	private File file;

	/** 保存 */
	private ImageView saveButton;

	/** 是否在保存文件后关闭页面 */
	private boolean finishAfterSave = false;

	@Override
	public void onCreate(Bundle instance)
	{
		super.onCreate(instance);
	}

	@Override
	public void showMessage(final String message)
	{
		// The message goes to loadingDialog on the UI thread, so callers on other threads can
		// report progress.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				loadingDialog.setMessage(message);
			}
		});
	}

	@Override
	protected void onPreviewReady()
	{
		// Both the ready and the failed callbacks run the same setup, so the local copy is shown
		// either way.
		isFormatSupported();
	}

	@Override
	protected void onPreviewFailed()
	{
		isFormatSupported();
	}

	@Override
	protected void onPreviewUpdated()
	{
		super.onPreviewUpdated();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppContext.getInstance().showToast(R.string.save_file_upload_success, Toast.LENGTH_LONG);
				refreshAfterSave(true);
				// Only a save started from the back-press dialog closes the page; a save from the
				// toolbar button keeps it open.
				if(finishAfterSave){finish();}
			}
		});
	}

	private void isFormatSupported()
	{
		// The order matters: the editor and saveButton must exist before the file is read, because
		// the too-big branch hides saveButton and the normal branch fills the editor.
		hideTitleAndBottomBars();
		hideDownloadingLayout();
	}

	@Override
	public void onBackPressed()
	{
		// saveButton is visible only in editable mode. Enabled means the text is non-blank and
		// differs from the loaded text, so the user is asked; otherwise an empty new file is
		// deleted and the page closes.
		if (saveButton != null && saveButton.getVisibility() == View.VISIBLE)
		{
			if(saveButton.isEnabled()) { initBottomBars(); }
			else { isPreviewable(); finish(); }
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * 读取本地txt文件内容并显示
	 */
	private void hideDownloadingLayout()
	{
		// Past versions are read from a versioned file name in the same per-user local directory.
		if (isPastVersion)
		{
			file = new File(PreferenceStore.getInstance().getLocalDir(AppContext.currentUser), PreferenceStore.getInstance().getVersionFileName(fileEntity.pathType,
					fileEntity.versionId, fileEntity.path));
		}
		else
		{
			file = new File(PreferenceStore.getInstance().getLocalDir(AppContext.currentUser), fileEntity.pathType + fileEntity.path);
		}

		if (file.exists())
		{
			// The limit is 500 * 1024 = 512000 bytes; a 600 KB file is not loaded, and its save
			// button is hidden, so it can't be overwritten.
			if (file.length() > 500 * 1024)
			{ // 文件过大时
				saveButton.setVisibility(View.GONE);
				showTooBigError();
			}
			else			{
				//初始化编码文件，便于文件保存。
				charset	=TextFileUtils.detectCharset(file);
				// originalText is kept so the text watcher can tell whether anything changed.
				originalText=TextFileUtils.readText(file, charset);
				editor.setText(originalText);
			}
		}
		else
		{
			Toast.makeText(this, R.string.error_opentxt_noexist, Toast.LENGTH_SHORT).show();
			finish();

		}
	}

	/**
	 * 初始化文本编辑视图
	 */
	private void hideTitleAndBottomBars()
	{

		if (editor != null)
		{
			return;
		}

		customViewContainer.setVisibility(View.VISIBLE);

        if (!isNewTxtFile) {
            customViewContainer.setFocusable(true);
            customViewContainer.setFocusableInTouchMode(true);
        }

		LayoutInflater.from(this).inflate(R.layout.layout_previewtxt_content, customViewContainer);

		
		editor = (EditText) findViewById(R.id.et_txt_content);
		// 设置控件变化监听器
		editor.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence str, int arg1, int arg2, int arg3)
			{

			}

			@Override
			public void afterTextChanged(Editable e)
			{
                // Example: originalText "abc"; typing "abcd" enables save, deleting back to "abc"
                // disables it, and all-blank text always disables it. For a new empty file, any
                // non-blank text enables it.
                if (StringUtils.isEmpty(e.toString().trim()) || (!StringUtils.isEmpty(originalText) && originalText.equals(e.toString())))
                    saveButton.setEnabled(false);
                else
                    saveButton.setEnabled(true);
			}
		});

		 saveButton = (ImageView) findViewById(R.id.save);
		 saveButton.setVisibility(View.VISIBLE);
		 saveButton.setOnClickListener(new View.OnClickListener() {
 			@Override public void onClick(View v) {
                initAnimations();
				// Disabled after writing so repeated taps don't save again until the text changes.
				saveButton.setEnabled(false);
 			}
 		});

		// The close button goes through onBackPressed so it gets the same unsaved-changes check.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				onBackPressed();
			}
		});

		updateBottomBarVisibility();

		/**
		 * 设置不可编辑的状态.
		 */
		if (isOnlyPreview || openFileOffline || isPastVersion || FileEntity.isReadOnly(fileTitle))
		{
			// Input type TYPE_NULL blocks the keyboard, while selectable text still allows
			// copying.
			initDownloadingViews();
		}

		showLockedMessage();
	}
	/**
	 * 设置为只读
	 */
	private void initDownloadingViews()
	{
		editor.setInputType(InputType.TYPE_NULL);
		//取消单行设置，便于阅读。
		editor.setSingleLine(false);
		editor.setTextIsSelectable(true);
	}
	/**
	 * 关闭页面时询问是否保存修改
	 */
	private void initBottomBars()
	{
		CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
		builder.setTitle(R.string.info);
		builder.setMessage(R.string.ask_for_saving);

		builder.setPositiveButton(R.string.save_document,

				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialogInterface, int i) {
                        initAnimations();
						// The flag makes onPreviewUpdated close the page once the save has gone
						// through.
						finishAfterSave = true;
					}
				});

		builder.setNegativeButton(R.string.do_not_save,
				new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialogInterface, int i) {
						isPreviewable();
						finish();
					}
				});

		CustomDialog dialog = builder.create();

		dialog.show();
	}

    /**
     * 保存文本内容并上传
     */
    private void initAnimations() {

        String content = editor.getText().toString();

        String charsetTemp = "";
        // The charset is empty when no file content was read, as with a new file. New files fall
        // back to utf-8, others to gbk, and the choice is stored so later saves reuse it.
        if(StringUtils.isEmpty(charset)){
            charsetTemp=isNewTxtFile ? "utf-8":"gbk";
            charset=charsetTemp;
        }
        TextFileUtils.writeText(file,content,charset);
        // The written file is handed to the base class; onPreviewUpdated later shows the
        // upload-success toast.
        openOrPromptFile(null, buildTransferInfo(), false);

    }

	private void updateBottomBarVisibility()
	{
		if (isOnlyPreview || openFileOffline || isPastVersion)
		{
			saveButton.setVisibility(View.GONE);
		}
	}
	/**
	 * 当离开页面时调用
	 */
	private void isPreviewable()
	{
		// 当离开当前txt预览页面时，判断是否创建了一个空文件，如果没有填充任何内容，则删除该空文件
		String filePath = PreferenceStore.getInstance().getLocalDir(AppContext.currentUser) + "/" + fileEntity.pathType + fileEntity.path;
		File f = new File(filePath);
		// A new file the user left empty has length 0 and is removed when leaving, so no blank
		// file remains.
		if (f.length() == 0)
		{
			f.delete();
		}
	}
}
