/*
 * A popup of action buttons: upload, new folder or template folder, note, text file and sort. Each
 * click calls one OperationMenuListener method, sends a log tag and closes the popup. The note and
 * text entries show only when their AppConstants flags are on. The width is half the display width
 * plus 50 px and the height wraps the content. actionListener must be set through
 * setActionListener before any button is pressed, since onClick calls it directly.
 */
package com.zalsatec.view.menu;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.specialfile.SaharaLogger;

/**
 * 右上角菜单
 */
public class TopRightMenu extends PopupWindow implements View.OnClickListener {
	private View contentView;
	private RadioButton uploadPicVideoRadio = null;
	private final RadioButton uploadVideoRadio;
	private RadioButton cameraUploadRadio = null;
	private RadioButton uploadFileRadio = null;
	private RadioButton newFolderRadio = null;
	private RadioButton newTemplateFolderRadio = null;
	private RadioButton newNoteRadio = null;
    private View newNoteLine = null;
    private RadioButton newTxtRadio = null;
    private RadioButton setSortRadio = null;

	/**
	 * Hidden on request through hideNoUploadLayout; nothing here shows it again.
	 */
	private final LinearLayout noUploadLayout;
	public OperationMenuListener actionListener;

	public TopRightMenu(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.fragment_top_right_dialog, null);

		uploadPicVideoRadio = (RadioButton) contentView.findViewById(R.id.upload_pic_video);
		cameraUploadRadio = (RadioButton) contentView.findViewById(R.id.camera_upload);
		uploadFileRadio = (RadioButton) contentView.findViewById(R.id.upload_file);
		newFolderRadio = (RadioButton) contentView.findViewById(R.id.new_folder);
		newTemplateFolderRadio = (RadioButton) contentView.findViewById(R.id.new_template_folder);
		contentView.findViewById(R.id.line_template_folder);
		newNoteRadio = (RadioButton) contentView.findViewById(R.id.new_note);
		newNoteLine = contentView.findViewById(R.id.line_new_note);
		newTxtRadio = (RadioButton) contentView.findViewById(R.id.new_txt);
        setSortRadio=(RadioButton) contentView.findViewById(R.id.set_sort);
		uploadVideoRadio = (RadioButton) contentView.findViewById(R.id.upload_video);
		 noUploadLayout = (LinearLayout)contentView.findViewById(R.id.ll_button_no_upload);


		// Visibility is set in both branches, so the layout's default does not matter.
		if (AppConstants.enableNewTxt) {
            newTxtRadio.setVisibility(View.VISIBLE);
        }else {
            newTxtRadio.setVisibility(View.GONE);

        }
		// The note button and its divider line are shown or hidden together.
		if (AppConstants.enableNewNote) {
			newNoteRadio.setVisibility(View.VISIBLE);
            newNoteLine.setVisibility(View.VISIBLE);

        } else {
			newNoteRadio.setVisibility(View.GONE);
            newNoteLine.setVisibility(View.GONE);
        }

		context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(contentView);
		// For example, a display 1080 px wide gives a popup 590 px wide.
		this.setWidth((w / 2) + 50);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// Color 0 is fully transparent, so only the inflated layout's own background shows.
		setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.AnimationPreview);



		// 设置按钮监听
		uploadVideoRadio.setOnClickListener(this);
		uploadPicVideoRadio.setOnClickListener(this);
		cameraUploadRadio.setOnClickListener(this);
		uploadFileRadio.setOnClickListener(this);
		newFolderRadio.setOnClickListener(this);
		newTemplateFolderRadio.setOnClickListener(this);
		newNoteRadio.setOnClickListener(this);
		newTxtRadio.setOnClickListener(this);
        setSortRadio.setOnClickListener(this);

		CommonUtils.dipToPx(context, 4);
	}

	public void hideNoUploadLayout (){
		noUploadLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		// Each case calls one listener method and then logs a tag; the upload_video case calls
		// onRefresh2 and logs the same tag as upload_pic_video.
		switch (v.getId()) {
			case R.id.upload_pic_video:
				actionListener.onUploadPicOrVideo();
				SaharaLogger.sendLogforOnclickAction("upload_pic_video");
				break;
			case R.id.camera_upload:
				actionListener.onUploadCamera();
				SaharaLogger.sendLogforOnclickAction("take_photo_uploading");
				break;
			case R.id.upload_file:
				actionListener.onUploadFile();
				SaharaLogger.sendLogforOnclickAction("upload_file");
				break;
			case R.id.upload_video:
				actionListener.onRefresh2();
				SaharaLogger.sendLogforOnclickAction("upload_pic_video");
				break;
			case R.id.new_folder:
				actionListener.onNewFolder();
				SaharaLogger.sendLogforOnclickAction("create_folder");
				break;
			case R.id.new_template_folder:
				actionListener.onNewTemplateFolder();
				SaharaLogger.sendLogforOnclickAction("create_template_folder");
				break;
			case R.id.new_note:
				actionListener.onNewNote();
				SaharaLogger.sendLogforOnclickAction("create_note");
				break;
			case R.id.new_txt:
				actionListener.onNewTxt();
				SaharaLogger.sendLogforOnclickAction("create_txt");
				break;
			case R.id.set_sort:
				actionListener.onSetSort();
				SaharaLogger.sendLogforOnclickAction("sort");
				break;
			default:
				break;
		}
		// Runs after every click, including ids that fall to default, so the popup always closes.
		this.dismiss();
	}

	public void setActionListener(OperationMenuListener listener) {
		this.actionListener = listener;
	}
}
