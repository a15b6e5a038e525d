/*
 * Shows a note as HTML in a NoteEditor and lets the user format it, insert pictures and save it
 * back. When the base class reports the preview ready or failed, initAnimations copies the note
 * into the files directory, loads it into the editor and wires the toolbar, the popup panels and
 * the bar animations. Saving calls editor.loadContent and hands buildTransferInfo's result to
 * openOrPromptFile; upload events then come back through onFileEvent, which marks the note changed
 * or drives image insertion. Pictures come from the device (copied into a per-note folder under
 * "leboxnote images", then uploaded) or from cloud space (folders created and the file copied
 * through FileController). Either way a loading placeholder IMAGE_n is inserted first and replaced
 * later, and only then does the shared image suffix move on to n+1.
 */
package com.zalsatec.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BasePreviewActivity;
import com.zalsatec.controller.helper.FileController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.model.listener.CollectionListener;
import com.zalsatec.model.listener.ImportPictureListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.net.api.file.CreateFolderRequest2;
import com.zalsatec.net.api.file.ListFilesRequest;
import com.zalsatec.net.core.RequestDispatcher;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.util.image.ImageLoadTask.ImageLoadCallback;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.view.NoteEditor;
import com.zalsatec.view.dialog.CustomDialog;
import com.zalsatec.view.menu.NoteImportPictureMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PreviewNoteActivity extends BasePreviewActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult compares requestCode against them
     * to tell the device picker (1000) from the cloud space chooser (1001).
     */
    private static int pickMediaRequest = 1000;
    private static int pickSpaceRequest = 1001;

    /**
     * Values handed to editor.setFontSize by the large, middle and small buttons of the text size
     * panel.
     */
    private static int fontSizeLarge = 5;
    private static int fontSizeMiddle = 3;
    private static int fontSizeSmall = 1;

    private PopupWindow popupWindow;
    /**
     * Id of the toolbar button whose panel is in popupWindow, or 0 when none is open; set by
     * openPopup and reset to 0 by the dismiss listener.
     */
    private int popupTargetId;

    private View textSizeView;
    private ImageView largeTextSizeButton;
    private ImageView middleTextSizeButton;
    private ImageView smallTextSizeButton;

    private View textColorView;
    private ImageView blackColorButton;
    private ImageView redColorButton;
    private ImageView blueColorButton;
    private ImageView greenColorButton;

    private View textFormatView;
    private ImageView numberFormatButton;
    private ImageView pointFormatButton;
    private ImageView leftFormatButton;
    private ImageView middleFormatButton;
    private ImageView rightFormatButton;

    private NoteEditor editor;
    private ImageView saveButton;
    private ImageView boldButton;
    private ImageView textSizeButton;
    private ImageView textColorButton;
    private ImageView listButton;
    private ImageView photoButton;
    private ImageView expandButton;
    private ImageView closeEditorButton;
    private NoteImportPictureMenu importPictureMenu;
    private View bottomBar2;

    /**
     * Stays true until the editor first reports the "JUSTIFYLEFT" state; that first report enables
     * the photo button, and later reports are ignored.
     */
    private boolean awaitingFirstAlignment = true;
    /**
     * Set only by the "save" choice of the exit dialog, so that onPreviewUpdated closes the screen
     * once the save is reported.
     */
    private boolean finishAfterSave = false;
    /**
     * Unsaved-edit flag: set by the first text change or by markChanged, cleared by the save
     * button. Close and back ask about saving only while it is true.
     */
    private boolean contentChanged = false;

    /**
     * Set on every onActivityResult to "/leboxnote images" + noteFileName + " images". For
     * fileEntity.path "/docs/plan.note", noteFileName is "/plan.note" and this becomes "/leboxnote
     * images/plan.note images".
     */
    private String imageFolderPath;
    /**
     * Device picture that was copied into the note's image folder and queued for upload;
     * onFileEvent matches upload events against its path.
     */
    private FileEntity pickedImageFile;
    private FileController fileTransferHelper;
    private String noteFileName;
    /**
     * True when FileEntity.query finds no record for the picked image's parent folder; after the
     * upload completes, the "leboxnote images" folder is listed and a 200 response clears it.
     */
    private boolean needsImageFolder = false;

    /**
     * Cloud file chosen in the space chooser; it is copied into the note's image folder once that
     * folder exists, and its name is reused in onCopyFinished.
     */
    private FileEntity targetSpaceFile;

    private AnimationSet popupShowAnimation;
    private AnimationSet expandInAnimation;
    private AnimationSet expandOutAnimation;
    private AnimationSet bottomBarInAnimation;
    private AnimationSet bottomBarOutAnimation;

    /**
     * Dismisses popupWindow if it is open, which also runs its dismiss listener and so resets
     * popupTargetId to 0.
     */
    private void hideDownloadingLayout() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Returns the note's parent path, or "" when the parent is the root "/", so that appending
     * "/leboxnote images" gives "/leboxnote images" instead of "//leboxnote images". With
     * parentPath "/docs" callers get "/docs/leboxnote images".
     */
    private String hideTitleAndBottomBars() {
        return fileEntity.parentPath.equals("/") ? ""
                : fileEntity.parentPath;
    }

    /**
     * Builds the editing screen once; the early return stops a second build because both
     * onPreviewReady and onPreviewFailed call this method. The popup window, panels and animation
     * sets are created first, since later steps (setPopupWindow, the expand and close listeners)
     * use them.
     */
    private void initAnimations() {
        if (editor != null) {
            return;
        }

        // Creates the animation sets used by the expand and close buttons, then the popup window
        // with its three panels; editor.setPopupWindow below needs popupWindow already built.
        initDownloadingViews();
        readIntentExtras();

        View
                .inflate(this, R.layout.layout_preview_note,
                        customViewContainer);
        editor = (NoteEditor) findViewById(R.id.editor);

        // Local copy of the note: local root + "/" + pathType + path for the current file, or the
        // path from PreferenceStore.getVersionPath when a past version is being shown.
        String source =
                !isPastVersion ? PreferenceStore.getInstance().getLocalRoot(AppContext.userId) + "/" +
                        fileEntity.pathType
                        + fileEntity.path : PreferenceStore.getInstance().getLocalRoot(AppContext.userId) + "/"
                        + PreferenceStore.getInstance().getVersionPath(fileEntity.pathType, fileEntity.versionId, fileEntity.path);
        // The editor works on a copy in the app's files directory. A missing or empty note file is
        // not copied; the blank editor.html asset replaces any earlier copy instead.
        String dest = getFilesDir().toString() + "/editor.html";

        File note = new File(source);
        if (note.exists() && note.length() != 0) {
            CommonUtils.copyFile(source, dest);
        } else {
            CommonUtils.copyAssetToFiles(this, "editor.html");
        }

        // The editor always loads the working copy through a file URL, never the original note
        // file.
        editor.setUrl("file://" + dest);
        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder(getString(R.string.note_input_text_here));
        editor.setPopupWindow(popupWindow);

        // Only the first text change does anything: it marks the note changed and enables saving;
        // later changes find the flag already set.
        editor.setOnTextChangeListener(new NoteEditor.OnTextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                if (!PreviewNoteActivity.this.contentChanged) {
                    PreviewNoteActivity.this.contentChanged = true;
                    PreviewNoteActivity.this.saveButton.setEnabled(true);
                }

            }
        });

        // Picture insertion remains disabled until this state listener first sees "JUSTIFYLEFT".
        editor.setOnStateChangeListener(new NoteEditor.OnStateChangeListener() {
            @Override
            public void onStateChanged(String state) {
                if (awaitingFirstAlignment && state.equals("JUSTIFYLEFT")) {
                    photoButton.setEnabled(true);
                    awaitingFirstAlignment = false;
                }
            }
        });

        customViewContainer.setVisibility(View.VISIBLE);
        // With unsaved edits the close button opens the save dialog; otherwise it removes an empty
        // local note file and closes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentChanged) {
                    initContentViews();
                } else {
                    isFormatSupported();
                    finish();
                }
            }
        });

        saveButton = (ImageView) findViewById(R.id.save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setEnabled(false);
        // Save runs editor.loadContent with the note and the next image suffix, then passes
        // buildTransferInfo's result to openOrPromptFile. The changed flag and the button are
        // reset at once rather than on the upload result; markChanged can set them again from a
        // later upload event.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editor.loadContent(fileEntity, editor.getNextImageSuffix());
                EditData info = buildTransferInfo();
                openOrPromptFile(null, info, false);
                contentChanged = false;
                saveButton.setEnabled(false);
            }
        });

        boldButton = (ImageView) findViewById(R.id.edit_bold);
        boldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any open panel is dismissed before the formatting call, and the same happens for
                // each toolbar and panel action below.
                hideDownloadingLayout();
                editor.setBold();
            }
        });

        textSizeButton = (ImageView) findViewById(R.id.editor_text_size);
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last argument is a dp offset that showPopupAt subtracts from the anchor's
                // centre x; the size and color panels use 75, the list panel 108.
                showPopup(textSizeButton, textSizeView,
                        R.id.editor_text_size, 75);
            }
        });

        textColorButton = (ImageView) findViewById(R.id.editor_text_color);
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(textColorButton, textColorView,
                        R.id.editor_text_color, 75);
            }
        });

        listButton = (ImageView) findViewById(R.id.editor_list);
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(listButton, textFormatView,
                        R.id.editor_list, 108);
            }
        });

        importPictureMenu =
                (NoteImportPictureMenu) findViewById(R.id.noteImportPictureMenu);
        // Album pick opens MediaFileSelectActivity for one image under pickMediaRequest; cloud
        // pick opens ChoseShareFileSpaceActivity for pictures under pickSpaceRequest. Both results
        // arrive in onActivityResult.
        importPictureMenu
                .setOnImportPictureItemClickListener(new ImportPictureListener() {
                    @Override
                    public void onImportFromAlbum() {
                        Intent intent = new Intent(PreviewNoteActivity.this,
                                MediaFileSelectActivity.class);
                        intent.putExtra(MediaFileSelectActivity.EXTRA_FILE_TYPE,
                                MediaFileSelectActivity.FILE_TYPE_IMAGE);
                        intent.putExtra(MediaFileSelectActivity.EXTRA_SELECT_MODE,
                                MediaFileSelectActivity.SELECT_MODE_SINGLE);
                        startActivityForResult(intent, pickMediaRequest);
                    }

                    @Override
                    public void onImportFromCloud() {
                        Intent intent = new Intent(
                                PreviewNoteActivity.this,
                                ChoseShareFileSpaceActivity.class);
                        intent.putExtra(AppConfig.EXTRA_CHOOSE_TYPE, AppConfig.CHOOSE_TYPE_PICTURE);
                        startActivityForResult(intent, pickSpaceRequest);
                    }

                    @Override
                    public void cancel() {

                    }
                });

        photoButton = (ImageView) findViewById(R.id.editor_photo);
        // Starts disabled; it is enabled by the first "JUSTIFYLEFT" state, and after that it is
        // turned off while a picture is pending and back on when the placeholder is replaced.
        photoButton.setEnabled(false);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDownloadingLayout();
                importPictureMenu.toggleMenu();
            }
        });

        expandButton = (ImageView) findViewById(R.id.expand_note_bottombar);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expand button rotates, shrinks and fades out, then its set's end listener
                // makes it GONE; at the same time the bottom bar slides up and fades in, becoming
                // VISIBLE with the close button at the end.
                expandButton.startAnimation(expandOutAnimation);
                bottomBar2.startAnimation(bottomBarInAnimation);
            }
        });

        bottomBar2 = findViewById(R.id.note_bottom_bar);
        // An open panel was positioned from the anchor's window location when shown and does not
        // follow the bar, so any move of the bar's top edge dismisses it.
        bottomBar2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (top != oldTop) {
                    hideDownloadingLayout();
                }
            }
        });

        // Close hides itself immediately; the expand button animates back in and the bar slides
        // out, turning GONE when its animation ends.
        closeEditorButton = (ImageView) findViewById(R.id.editor_close);
        closeEditorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDownloadingLayout();
                closeEditorButton.setVisibility(View.INVISIBLE);
                expandButton.startAnimation(expandInAnimation);
                bottomBar2.startAnimation(bottomBarOutAnimation);
            }
        });

        // Must come after expandButton and saveButton have been looked up, because a locked note
        // hides both.
        isPreviewable();

        // Only onFolderCreated and onCopyFinished act; they continue the cloud-picture flow
        // started in onActivityResult.
        fileTransferHelper =
                new FileController(this, new CollectionListener() {
                    @Override
                    public void onFilesChanged(List<FileEntity> entries) {

                    }

                    @Override
                    public void onFilesMoved(List<FileEntity> entries) {

                    }

                    @Override
                    public void onFilesDeleted(List<FileEntity> entries) {

                    }

                    @Override
                    public void onFileChanged(FileEntity entry) {

                    }

                    @Override
                    public void onFolderCreated(FileEntity targetFile) {
                        // The folder creation chain: when "leboxnote images" under the note's
                        // parent has been created, the per-note folder is created inside it; when
                        // the per-note folder (parent + imageFolderPath) has been created, the
                        // chosen cloud file is copied into it. Other created folders only get
                        // saved and notified.
                        targetFile.saveOrUpdate();
                        targetFile.notifyChanged();
                        if (targetFile.path.equals(hideTitleAndBottomBars() +
                                "/leboxnote images")) {
                            fileTransferHelper.createFolder(targetFile,
                                    noteFileName + " images",
                                    false);
                        } else if (targetFile.path.equals(hideTitleAndBottomBars() +
                                imageFolderPath)) {
                            ArrayList<FileEntity> files = new ArrayList<>();
                            files.add(targetSpaceFile);
                            fileTransferHelper.copyFiles(files, targetFile, true);
                        }
                    }

                    @Override
                    public void onCopyFinished() {
                        // Builds the path the copied file should now have: for parent "/docs",
                        // imageFolderPath "/leboxnote images/plan.note images" and a chosen
                        // "/pics/cat.jpg", it is "/docs/leboxnote images/plan.note
                        // images/cat.jpg".
                        FileEntity entry = new FileEntity();
                        entry.path = hideTitleAndBottomBars() + imageFolderPath
                                +
                                showDownloadError(targetSpaceFile.path);
                        entry.pathType = fileEntity.pathType;
                        entry.from = fileEntity.from;
                        entry.prefixNeid = fileEntity.prefixNeid;
                        RequestDispatcher.submit(new CreateFolderRequest2(entry,
                                new CreateFolderRequest2.CreateFolderCallback() {
                                    @Override
                                    public void onResult(int statusCode,
                                                         JSONObject json) {
                                        // Only a 200 status with JSON that FileEntity.fromJson can
                                        // turn into an entity replaces the placeholder; any other
                                        // result leaves the loading image and keeps the photo
                                        // button disabled.
                                        if (statusCode == 200) {
                                            FileEntity result =
                                                    FileEntity.fromJson(json);
                                            if (result != null) {
                                                insertImage(result);
                                            }
                                        }
                                    }
                                }));
                    }

                    @Override
                    public void onActionCancelled() {

                    }
                });
    }

    /**
     * Builds all view animations, each 200 ms. The alpha animations show and hide are shared
     * between several sets, and each AnimationSet(false) lets its children keep their own
     * interpolators.
     */
    private void initDownloadingViews() {
        AlphaAnimation show = new AlphaAnimation(0, 1.0f);
        show.setDuration(200);

        AlphaAnimation hide = new AlphaAnimation(1, 0);
        hide.setDuration(200);

        // Scales height from 0 to 1 around the bottom centre, so a panel grows upward from its
        // lower edge while fading in.
        ScaleAnimation up = new ScaleAnimation(1, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 1);
        up.setDuration(200);

        popupShowAnimation = new AnimationSet(false);
        popupShowAnimation.addAnimation(show);
        popupShowAnimation.addAnimation(up);

        // in moves the view from one own height below its place up to rest; out does the reverse.
        // The bottom bar uses them to slide in and out.
        TranslateAnimation in =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(200);

        TranslateAnimation out =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1);
        out.setDuration(200);

        // Rotation between 315 and 360 degrees around a point at 73% of the width and half the
        // height, paired with a zoom between 0.4 and 1 about the centre for the expand button.
        RotateAnimation rotateIn =
                new RotateAnimation(315, 360,
                        Animation.RELATIVE_TO_SELF, 0.73f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateIn.setDuration(200);

        RotateAnimation rotateOut =
                new RotateAnimation(360, 315,
                        Animation.RELATIVE_TO_SELF, 0.73f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateOut.setDuration(200);

        ScaleAnimation zoomIn = new ScaleAnimation(0.4f, 1, 0.4f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomIn.setDuration(200);

        ScaleAnimation zoomOut = new ScaleAnimation(1, 0.4f, 1, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        zoomOut.setDuration(200);

        expandInAnimation = new AnimationSet(false);
        expandInAnimation.addAnimation(rotateIn);
        expandInAnimation.addAnimation(zoomIn);
        expandInAnimation.addAnimation(show);
        expandInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                expandButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        expandOutAnimation = new AnimationSet(false);
        expandOutAnimation.addAnimation(rotateOut);
        expandOutAnimation.addAnimation(zoomOut);
        expandOutAnimation.addAnimation(hide);
        expandOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                expandButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomBarInAnimation = new AnimationSet(false);
        bottomBarInAnimation.addAnimation(in);
        bottomBarInAnimation.addAnimation(show);
        bottomBarInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar2.setVisibility(View.VISIBLE);
                closeEditorButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomBarOutAnimation = new AnimationSet(false);
        bottomBarOutAnimation.addAnimation(out);
        bottomBarOutAnimation.addAnimation(hide);
        bottomBarOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Sends every button of the three popup panels to this activity's onClick; the buttons must
     * already have been found, which readIntentExtras does just before calling this.
     */
    private void initBottomBars() {
        largeTextSizeButton.setOnClickListener(this);
        middleTextSizeButton.setOnClickListener(this);
        smallTextSizeButton.setOnClickListener(this);

        blackColorButton.setOnClickListener(this);
        redColorButton.setOnClickListener(this);
        blueColorButton.setOnClickListener(this);
        greenColorButton.setOnClickListener(this);

        numberFormatButton.setOnClickListener(this);
        pointFormatButton.setOnClickListener(this);
        leftFormatButton.setOnClickListener(this);
        middleFormatButton.setOnClickListener(this);
        rightFormatButton.setOnClickListener(this);
    }

    /*
     * Builds the popup window and the text size, color and format panels.
     */
    private void readIntentExtras() {
        // -2 is WRAP_CONTENT for both width and height; a ColorDrawable of 0 gives a fully
        // transparent background.
        popupWindow = new PopupWindow(-2, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupTargetId = 0;
            }
        });

        textSizeView = View.inflate(this,
                R.layout.pupwindow_note_textsize, null);
        largeTextSizeButton =
                (ImageView) textSizeView.findViewById(R.id.large_text_size);
        middleTextSizeButton =
                (ImageView) textSizeView.findViewById(R.id.middle_text_size);
        smallTextSizeButton =
                (ImageView) textSizeView.findViewById(R.id.small_text_size);

        textColorView = View.inflate(this,
                R.layout.pupwindow_note_textcolor, null);
        blackColorButton =
                (ImageView) textColorView.findViewById(R.id.text_color_black);
        redColorButton =
                (ImageView) textColorView.findViewById(R.id.text_color_red);
        blueColorButton =
                (ImageView) textColorView.findViewById(R.id.text_color_blue);
        greenColorButton =
                (ImageView) textColorView.findViewById(R.id.text_color_green);

        textFormatView = View.inflate(this,
                R.layout.pupwindow_note_textformat, null);
        numberFormatButton =
                (ImageView) textFormatView
                        .findViewById(R.id.number_text_format);
        pointFormatButton =
                (ImageView) textFormatView.findViewById(R.id.point_text_format);
        leftFormatButton =
                (ImageView) textFormatView.findViewById(R.id.left_text_format);
        middleFormatButton =
                (ImageView) textFormatView
                        .findViewById(R.id.middle_text_format);
        rightFormatButton =
                (ImageView) textFormatView.findViewById(R.id.right_text_format);

        initBottomBars();
    }

    /**
     * Asks whether to save before leaving. "Save" saves the note and leaves closing to
     * onPreviewUpdated via finishAfterSave; "don't save" deletes an empty local note file and
     * closes at once.
     */
    private void initContentViews() {
        CustomDialog.CustomDialogBuilder builder =
                new CustomDialog.CustomDialogBuilder(
                        this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.ask_for_saving);

        DialogInterface.OnClickListener yesListener = new

                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // A disabled photo button means an image placeholder is still waiting for
                        // its upload or copy. The placeholder sits in the current slot, which is
                        // removed before saving, so the placeholder is not saved. Example: suffix 3
                        // deletes IMAGE_3 and keeps the suffix at 3.
                        if (!photoButton.isEnabled()) {
                            int i = editor.getNextImageSuffix();
                            editor.deleteImage("IMAGE_" + i);
                            editor.setNextImageSuffix(i);
                        }

                        // Same save steps as the save button, but the activity is not closed here;
                        // closing waits for onPreviewUpdated.
                        editor.loadContent(fileEntity,
                                editor.getNextImageSuffix());
                        EditData info = buildTransferInfo();
                        openOrPromptFile(null, info, false);
                        finishAfterSave = true;
                    }
                };
        builder.setPositiveButton(R.string.save_document, yesListener);

        DialogInterface.OnClickListener noListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        isFormatSupported();
                        finish();
                    }
                };
        builder.setNegativeButton(R.string.do_not_save, noListener);
        builder.create().show();
    }

    /**
     * Toggles panels. With the text size panel open, tapping text size again only dismisses it;
     * tapping text color dismisses it and opens the color panel. openId keeps the id before
     * dismissing, because the dismiss listener resets popupTargetId to 0.
     */
    private void showPopup(View anchor, View popup, int id,
                           int targetDistanceDp) {
        if (popupTargetId != 0) {
            int openId = popupTargetId;
            hideDownloadingLayout();
            if (openId == id) {
                return;
            }
        }

        // Reached when no panel was open or a different one was just closed.
        openPopup(anchor, popup, id, targetDistanceDp);
    }

    /**
     * Places the panel's top-left at x = anchor x - dip2px(targetDistanceDp) + anchor width / 2
     * and y = anchor top - dip2px(48). If dip2px gives 150 for 75 and 96 for 48, an anchor at
     * (300, 1000) and 80 wide puts the panel at (190, 904).
     */
    private void showPopupAt(View anchor, View popup, int x, int y,
                             int targetDistanceDp) {
        // The show animation runs on the panel view each time it is shown.
        popup.startAnimation(popupShowAnimation);
        popupWindow
                .showAtLocation(
                        anchor,
                        Gravity.TOP | Gravity.LEFT,
                        x
                                - CommonUtils.dip2px(this,
                                (float) targetDistanceDp)
                                + anchor.getWidth() / 2
                                , y -
                                CommonUtils.dip2px(this, 48));
    }

    /**
     * Returns the last path segment with its leading slash: "/docs/plan.note" gives "/plan.note".
     * For a path with no "/", lastIndexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private String showDownloadError(String path) {
        return path.substring(path.lastIndexOf("/"));
    }

    /**
     * Records which button owns the panel before showing it, so showPopup can later tell a second
     * tap on the same button from a tap on another.
     */
    private void openPopup(View anchor, View popup, int id,
                           int targetDistanceDp) {
        popupTargetId = id;
        popupWindow.setContentView(popup);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        showPopupAt(anchor, popup, location[0], location[1],
                targetDistanceDp);
    }

    /**
     * Replaces the placeholder IMAGE_n, where n is the current next suffix, with the picture and
     * its params string, then moves the suffix to n+1 and re-enables the photo button. With suffix
     * 2, IMAGE_2 is updated and the next picture uses IMAGE_3.
     */
    private void insertImage(final FileEntity targetFile) {
        final String basePath =
                PreferenceStore.getInstance().getLocalRoot(AppContext.userId);
        String path = targetFile != null ? basePath + "/" + targetFile.pathType +
                targetFile.path : "";
        File imageFile = new File(path);

        // A copy already in the local mirror is used directly; otherwise ImageLoader fetches it
        // and the callback does the same replacement.
        if (imageFile.exists() && imageFile.isFile()) {
            String url = "file://" + path;
            int i = editor.getNextImageSuffix();
            String params = "type=pic" +
                    "&root=databox" +
                    "&path=" + targetFile.path +
                    "&path_type=" + targetFile.pathType +
                    "&neid=" + targetFile.neid +
                    "&from=" + targetFile.from +
                    "&prefix_neid=" + targetFile.prefixNeid +
                    "&hash=" + targetFile.hash +
                    "&rev=" + targetFile.rev;
            editor.updateImage("IMAGE_" + i, url, params);
            editor.setNextImageSuffix(i + 1);
            photoButton.setEnabled(true);
        } else {
            // 下载之
            ImageLoader.load(targetFile, 4,
                    new ImageLoadCallback() {
                        @Override
                        public void onLoaded(int statusCode, String path,
                                             BitmapDrawable drawable) {
                            // The callback reads and advances the shared suffix while holding the
                            // editor's monitor; on a failed load the placeholder becomes
                            // "./loading_image_failed.png" and the suffix still advances.
                            synchronized (editor) {
                                int i = editor.getNextImageSuffix();
                                String params = "type=pic" +
                                        "&root=databox" +
                                        "&path=" + targetFile.path +
                                        "&path_type=" + targetFile.pathType +
                                        "&neid=" + targetFile.neid +
                                        "&from=" + targetFile.from +
                                        "&prefix_neid=" + targetFile.prefixNeid +
                                        "&hash=" + targetFile.hash +
                                        "&rev=" + targetFile.rev;
                                if (statusCode == AppConfig.STATUS_SUCCESS) {
                                    editor.updateImage("IMAGE_" + i,
                                            path, params);
                                } else {
                                    editor.updateImage("IMAGE_" + i,
                                            "./loading_image_failed.png", params);
                                }
                                editor.setNextImageSuffix(i + 1);
                                photoButton.setEnabled(true);
                            }
                        }
                    });
        }
    }

    /**
     * An upload event for the note itself with state 64 marks the note changed again and
     * re-enables saving.
     */
    private void markChanged(TaskInfo arg) {
        if (arg.state == 64) {
            contentChanged = true;
            saveButton.setEnabled(true);
        }
    }

    /**
     * Upload events for the picked device image: state 64 swaps the placeholder for the failure
     * image on the UI thread and advances the suffix; state 16 lists the uploaded file and inserts
     * the first entry returned, or only re-enables the photo button on any status other than 200.
     */
    private void handleImageTransfer(TaskInfo arg) {
        if (arg.state == 64) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int i = editor.getNextImageSuffix();
                    editor.updateImage("IMAGE_" + i,
                            "./loading_image_failed.png", "");
                    editor.setNextImageSuffix(i + 1);
                    photoButton.setEnabled(true);
                }
            });
            return;
        }

        if (arg.state == 16) {
            RequestDispatcher
                    .submit(new ListFilesRequest(pickedImageFile,
                            0, 10, "", "", false,
                            new ListFilesRequest.ListFilesCallback() {
                                @Override
                                public void onResult(int statusCode,
                                                     List<FileEntity> entries) {
                                    if (statusCode == 200) {
                                        FileEntity uploadedFile = entries.get(0);
                                        insertImage(uploadedFile);
                                    } else {
                                        photoButton.setEnabled(true);
                                    }
                                }
                            }));

            // After the image upload, the "leboxnote images" folder under the note's parent is
            // listed if the image's folder had no local record; a 200 status clears
            // needsImageFolder.
            if (needsImageFolder) {
                FileEntity tempFolder = new FileEntity();
                tempFolder.path = hideTitleAndBottomBars() +
                        "/leboxnote images";
                tempFolder.pathType = fileEntity.pathType;
                tempFolder.from = fileEntity.from;
                tempFolder.prefixNeid = fileEntity.prefixNeid;
                RequestDispatcher
                        .submit(new ListFilesRequest(tempFolder, -1, -1,
                                "", "", false,
                                new ListFilesRequest.ListFilesCallback() {
                                    @Override
                                    public void onResult(int statusCode,
                                                         List<FileEntity> entries) {
                                        if (statusCode == 200) {
                                            needsImageFolder = false;
                                        }
                                    }
                                }));
            }
        }
    }

    /**
     * Locks the note when it is preview-only, opened offline, a past version, or a title
     * FileEntity.isReadOnly accepts: expand and save are hidden, editing is turned off and the
     * locked message shown. With save hidden, onBackPressed falls back to the default behaviour.
     */
    private void isPreviewable() {
        if (isOnlyPreview || openFileOffline || isPastVersion
                || FileEntity.isReadOnly(fileTitle)) {
            expandButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            editor.disableEditable(false);
            showLockedMessage();
        }
    }

    /**
     * Deletes the local note file if it is empty.
     */
    private void isFormatSupported() {
        // Always the current file's local path, never a version path. File.length() is 0 for a
        // missing file too, so delete is also called then and simply fails.
        String source =
                PreferenceStore.getInstance().getLocalRoot(AppContext.userId) + "/" +
                        fileEntity.pathType
                        + fileEntity.path;
        File note = new File(source);

        if (note.length() == 0) {
            note.delete();
        }
    }

    /**
     * Posts the text to the UI thread before changing loadingDialog, so callers on any thread can
     * use it.
     */
    @Override
    public void showMessage(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.setMessage(msg);
            }
        });
    }

    @Override
    public void onFileEvent(TaskInfo arg) {
        super.onFileEvent(arg);
        // Until an image has been picked from the device, only the note check below can match.

        // note与图片都不是folder
        if (arg.isDir == 1) {
            return;
        }

        // localPath is compared with the local root cut off. For root "/r", pathType "P" and path
        // "/docs/plan.note", a localPath of "/r/P/docs/plan.note" becomes "/P/docs/plan.note" and
        // matches the note.
        String prefix =
                PreferenceStore.getInstance().getLocalRoot(AppContext.userId);
        String pickedImageName = pickedImageFile == null ? null :
                "/" + pickedImageFile.pathType +
                        pickedImageFile.path;
        // Only upload events (direction U) count, first for the picked image, then for the note.
        if (arg.localPath.substring(prefix.length()).equals(pickedImageName)
                && arg.direction.equals(TaskInfo.Direction.U.toString())) {
            handleImageTransfer(arg);
            return;
        }

        String noteName = "/" + fileEntity.pathType +
                fileEntity.path;
        if (arg.localPath.substring(prefix.length()).equals
                (noteName) &&
                arg.direction.equals(TaskInfo.Direction.U.toString())) {
            markChanged(arg);
        }
    }

    /**
     * Both the ready and the failed callbacks build the editor, and initAnimations keeps that to
     * one build.
     */
    @Override
    protected void onPreviewReady() {
        Log.e("PreviewNoteActivity", "loadFile");
        initAnimations();
    }

    @Override
    protected void onPreviewFailed() {
        Log.d("PreviewNoteActivity", "onDownloadingFinished");
        initAnimations();
    }

    /**
     * After a reported save: shows the success toast, refreshes the file info, and closes only if
     * the save came from the exit dialog.
     */
    @Override
    protected void onPreviewUpdated() {
        super.onPreviewUpdated();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppContext.getInstance().showToast(R.string.save_file_upload_success, Toast.LENGTH_LONG);
                refreshFileInfo(true);
                if (finishAfterSave) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // Both names are recomputed on every result, before the request code is checked, so the
        // folder callbacks and onCopyFinished later see the values for this note; the result code
        // is not looked at.
        noteFileName = showDownloadError(fileEntity.path);
        imageFolderPath = "/leboxnote images" + noteFileName + " images";

        if (requestCode == pickMediaRequest) {
            // A null intent or an empty "path" extra ends the call with nothing inserted.
            if (intent == null) {
                return;
            }

            String path = intent.getStringExtra("path");
            if (path == null || path.equals("")) {
                return;
            }

            photoButton.setEnabled(false);// 上传完毕之前，禁止再次插入图片

            // 先以 loading图代替，并且插入空行，以保证下次插入图片时可以换行
            editor.insertImage("IMAGE_" + editor.getNextImageSuffix(),
                    "./loading.gif", "", "sample drive photo");
            editor.insertColumn();

            // Copies the picture into the local mirror of the note's image folder. For parent
            // "/docs", note "/docs/plan.note" and a pick "/sd/cat.jpg", the target is root + "/" +
            // pathType + "/docs/leboxnote images/plan.note images/cat.jpg".
            String photo = showDownloadError(path);
            String targetPath =
                    PreferenceStore.getInstance().getLocalRoot(AppContext.userId) + "/" +
                            fileEntity.pathType
                            + hideTitleAndBottomBars() +
                            imageFolderPath + photo;
            CommonUtils.copyFile(path, targetPath);
            File photoFile = new File(targetPath);
            pickedImageFile = new FileEntity();
            pickedImageFile.path = hideTitleAndBottomBars() + imageFolderPath + photo;
            pickedImageFile.parentPath = hideTitleAndBottomBars() +
                    imageFolderPath;
            pickedImageFile.pathType = fileEntity.pathType;
            pickedImageFile.from = fileEntity.from;
            pickedImageFile.prefixNeid = fileEntity.prefixNeid;
            // The hash is taken from the copy just made in the image folder, and that copy is what
            // gets uploaded.
            pickedImageFile.hash =
                    FileHashUtils.getHash(photoFile);
            if (FileEntity.query(pickedImageFile.parentPath,
                    fileEntity.pathType, fileEntity.from, fileEntity.prefixNeid) == null) {
                needsImageFolder = true;
            }
            // Progress and the final state come back through onFileEvent, which routes them to
            // handleImageTransfer.
            AppContext.getInstance().uploadFile(pickedImageFile);
        } else if (requestCode == pickSpaceRequest) {
            if (intent == null) {
                return;
            }

            // Three cases: both folders have records, so the file is copied straight away; only
            // "leboxnote images" exists, so the per-note folder is created there first; neither
            // exists, so "leboxnote images" is created under parentFile. onFolderCreated continues
            // the chain and onCopyFinished inserts the picture.
            targetSpaceFile =
                    (FileEntity) intent
                            .getSerializableExtra(AppConfig.EXTRA_CHOSEN_FILE);
            FileEntity localFile =
                    FileEntity.query(hideTitleAndBottomBars() + "/leboxnote images",
                            fileEntity.pathType, fileEntity.from, fileEntity.prefixNeid);
            if (localFile != null) {
                FileEntity targetFile =
                        FileEntity.query(hideTitleAndBottomBars() +
                                        imageFolderPath,
                                fileEntity.pathType, fileEntity.from,
                                fileEntity.prefixNeid);
                if (targetFile != null) {
                    ArrayList<FileEntity> files = new ArrayList<>();
                    files.add(targetSpaceFile);
                    fileTransferHelper.copyFiles(files, targetFile, true);
                } else {
                    fileTransferHelper
                            .createFolder(localFile, noteFileName + " images",
                                    false);
                }
            } else {
                fileTransferHelper
                        .createFolder(parentFile, "leboxnote images", false);
            }

            // The placeholder goes in at once in all three cases, while the folder and copy work
            // runs asynchronously.
            photoButton.setEnabled(false);
            editor.insertImage("IMAGE_" + editor.getNextImageSuffix(),
                    "./loading.gif", "", "sample drive photo");
            editor.insertColumn();
        }
    }

    @Override
    public void onBackPressed() {
        // saveButton is null until the editor is built and hidden for locked notes; in both cases
        // back behaves as usual. Otherwise it follows the close button's rules.
        if (saveButton != null && saveButton.getVisibility() == View.VISIBLE) {
            if (contentChanged) {
                initContentViews();
            } else {
                isFormatSupported();
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the buttons of the three popup panels; each dismisses the panel before applying
        // the change. Black and red come from Color, blue and green from app color resources.
        switch (view.getId()) {
            case R.id.text_color_black:
                hideDownloadingLayout();
                editor.setTextColor(Color.BLACK);
                break;
            case R.id.text_color_blue:
                hideDownloadingLayout();
                editor.setTextColor(getResources().getColor(
                        R.color.note_text_blue));
                break;
            case R.id.text_color_green:
                hideDownloadingLayout();
                editor.setTextColor(getResources().getColor(
                        R.color.note_text_green));
                break;
            case R.id.text_color_red:
                hideDownloadingLayout();
                editor.setTextColor(Color.RED);
                break;
            case R.id.large_text_size:
                hideDownloadingLayout();
                editor.setFontSize(fontSizeLarge);
                break;
            case R.id.middle_text_size:
                hideDownloadingLayout();
                editor.setFontSize(fontSizeMiddle);
                break;
            case R.id.small_text_size:
                hideDownloadingLayout();
                editor.setFontSize(fontSizeSmall);
                break;
            case R.id.number_text_format:
                hideDownloadingLayout();
                editor.setOrderedList();
                break;
            case R.id.point_text_format:
                hideDownloadingLayout();
                editor.setUnorderedList();
                break;
            case R.id.left_text_format:
                hideDownloadingLayout();
                editor.setJustifyLeft();
                break;
            case R.id.middle_text_format:
                hideDownloadingLayout();
                editor.setJustifyCenter();
                break;
            case R.id.right_text_format:
                hideDownloadingLayout();
                editor.setJustifyRight();
                break;
        }
    }

    /**
     * Nothing is built here; the editor is set up later from onPreviewReady or onPreviewFailed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
