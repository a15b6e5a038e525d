/*
 * Builds a drop-down menu of upload, create and sort buttons that opens under an anchor view. Each
 * tap is passed to the registered OperationMenuListener, logged under an action name, and then the
 * popup closes. Feature flags decide at construction whether the text and note buttons appear.
 * Callers may disable or hide groups of buttons after construction. They must set the listener
 * before the first tap, and then call showPopupWindow to open or close the menu.
 */
package com.zalsatec.view.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.baseutil.SentLogSahara;

public class HeaderMorePopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Root of the inflated menu layout; every button and divider below is looked up from it once,
     * in the constructor.
     */
    private View conentView;
    private RadioButton upload_pic_video = null;
    private RadioButton camera_upload = null;
    private RadioButton upload_file = null;
    private RadioButton new_folder = null;
    private RadioButton template_folder = null;
    private RadioButton new_note = null;
    private View line_new_note = null;
    private View line_template_folder = null;
    private RadioButton new_txt = null;
    private RadioButton set_sort = null;
    private final RadioButton upload_video;
    private final LinearLayout button_no_upload;


    private int px;

    /**
     * Called by onClick without a null check, so it must be set through setOnStatusListener before
     * any button can be tapped.
     */
    public OperationMenuListener statusListener;

    @SuppressLint("InflateParams")
    public HeaderMorePopWindow(Activity context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the popup window itself becomes the parent through
        // setContentView.
        conentView = inflater.inflate(R.layout.fragment_top_right_dialog, null);


        upload_pic_video = (RadioButton) conentView.findViewById(R.id.upload_pic_video);
        camera_upload = (RadioButton) conentView.findViewById(R.id.camera_upload);
        upload_file = (RadioButton) conentView.findViewById(R.id.upload_file);
        new_folder = (RadioButton) conentView.findViewById(R.id.new_folder);
        template_folder = (RadioButton) conentView.findViewById(R.id.new_template_folder);
        line_template_folder = conentView.findViewById(R.id.line_template_folder);
        new_note = (RadioButton) conentView.findViewById(R.id.new_note);
        line_new_note = conentView.findViewById(R.id.line_new_note);
        new_txt = (RadioButton) conentView.findViewById(R.id.new_txt);
        set_sort = (RadioButton) conentView.findViewById(R.id.set_sort);
        upload_video = (RadioButton) conentView.findViewById(R.id.upload_video);
        button_no_upload = (LinearLayout)conentView.findViewById(R.id.ll_button_no_upload);
        // Text-file creation is shown or hidden once here from the static flag; nothing later in
        // this class changes it back.
        if (Constants.TXT_CREATE_READ) {
            new_txt.setVisibility(View.VISIBLE);
        } else {
            new_txt.setVisibility(View.GONE);
        }
        // The note button and its divider line are hidden together so that no stray separator is
        // left behind.
        if (Constants.FEATURE_NEW_LENOVOBOXNOTE) {
            new_note.setVisibility(View.VISIBLE);
            line_new_note.setVisibility(View.VISIBLE);
        } else {
            new_note.setVisibility(View.GONE);
            line_new_note.setVisibility(View.GONE);
        }
        // The popup is half the display width plus 50 pixels, for example 1080 / 2 + 50 = 590 px
        // on a 1080 px wide screen.
        int width = context.getWindowManager().getDefaultDisplay()
                .getWidth();
        int height = context.getWindowManager().getDefaultDisplay()
                .getHeight();
        this.setContentView(conentView);
        this.setWidth(width / 2 + 50);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable and touchable outside lets the back key or a tap elsewhere close the
        // menu.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // A background drawable must be set for outside touches to dismiss a PopupWindow on older
        // Android releases; a fully transparent one keeps the layout's own look.
        ColorDrawable dw = new ColorDrawable(0x00000000);

        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(com.valdenex.logan.R.style.AnimationPreview);
        upload_video.setOnClickListener(this);
        upload_pic_video.setOnClickListener(this);
        camera_upload.setOnClickListener(this);
        upload_file.setOnClickListener(this);
        new_folder.setOnClickListener(this);
        template_folder.setOnClickListener(this);
        new_note.setOnClickListener(this);
        new_txt.setOnClickListener(this);
        set_sort.setOnClickListener(this);

        // Four dp converted to pixels, used by showPopupWindow as the vertical gap below the
        // anchor.
        px = CommonUtils.dip2px(context, 4);
    }


    /**
     * Acts as a toggle: it opens the menu if it is hidden and closes it if it is showing. The
     * horizontal offset is half the anchor's layout-params width, not its measured width, so a 96
     * px fixed width gives 48, while MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2) gives -1.
     */
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            this.showAsDropDown(v, v.getLayoutParams().width / 2, px);
        } else {
            this.dismiss();
        }
    }

    /**
     * Makes uploads reachable by removing the container that stands in when upload is unavailable.
     */
    public void showUploadButton(){
        button_no_upload.setVisibility(View.GONE);
    }

    /**
     * Greys out all four upload entries; no method here re-enables them, so the change lasts for
     * this instance.
     */
    public void setUploadDisabled(){
        upload_file.setEnabled(false);
        upload_pic_video.setEnabled(false);
        camera_upload.setEnabled(false);
        upload_video.setEnabled(false);
    }

    /**
     * Disables every create entry; setNewFileDisabled is the narrower form that leaves the folder
     * and template buttons usable.
     */
    public void setNewDisabled(){
        new_folder.setEnabled(false);
        template_folder.setEnabled(false);
        new_note.setEnabled(false);
        new_txt.setEnabled(false);
    }

    public void setNewFileDisabled(){
        new_note.setEnabled(false);
        new_txt.setEnabled(false);
    }

    /**
     * Hides the template button together with its divider line.
     */
    public void setTemplateInvisible() {
        template_folder.setVisibility(View.GONE);
        line_template_folder.setVisibility(View.GONE);
    }

    public void setOnStatusListener(OperationMenuListener ol) {
        statusListener = ol;
    }

    /**
     * Each known id calls one listener method and then sends one log action. dismiss runs after
     * the switch, so every tap closes the menu, including a tap on an id that matches no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_pic_video:
                statusListener.onUploadPicOrVideo();
                SentLogSahara.sendLogforOnclickAction("upload_pic_video");
                break;
            case R.id.camera_upload:
                statusListener.onUploadCamera();
                SentLogSahara.sendLogforOnclickAction("take_photo_uploading");
                break;
            case R.id.upload_file:
                statusListener.onUploadFile();
                SentLogSahara.sendLogforOnclickAction("upload_file");
                break;
            case R.id.new_folder:
                statusListener.onNewFolder();
                SentLogSahara.sendLogforOnclickAction("create_folder");
                break;
            case R.id.new_template_folder:
                statusListener.onNewTemplateFolder();
                SentLogSahara.sendLogforOnclickAction("create_template_folder");
                break;
            case R.id.new_note:
                statusListener.onNewNote();
                SentLogSahara.sendLogforOnclickAction("create_note");
                break;
            case R.id.new_txt:
                statusListener.onNewTxt();
                SentLogSahara.sendLogforOnclickAction("create_txt");
                break;
            case R.id.set_sort:
                statusListener.onSetSort();
                SentLogSahara.sendLogforOnclickAction("sort");
                break;
            case R.id.upload_video:
                statusListener.onRefresh2();
                SentLogSahara.sendLogforOnclickAction("upload_pic_video");
                break;
        }
        dismiss();
    }

}
