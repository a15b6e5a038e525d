/*
 * Shows a downloaded note as an HTML page in a rich-text NoteEditor, lets the user format text and
 * insert pictures, and saves the note through the base preview's upload flow. The base class calls
 * startPreview or onPreviewFileDownloaded, and both reach init. init copies the file into a
 * private editor.html, wires the toolbar, formatting popup and animations, and creates a
 * FileOperationHelper whose callbacks carry picture imports forward. Picked pictures arrive in
 * onActivityResult, go in as "IMAGE_"-numbered placeholders, and are resolved later by the helper
 * callbacks or by onStateChanged; a disabled photo button marks a placeholder still in flight.
 * hasUnsavedChanges and finishAfterSave link the save button, the leave dialog and upload
 * completion.
 */
package com.zalreren.previewmudule.controller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.specialfile.TaskReporter;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BasePreviewActivity;
import com.zalreren.previewmudule.listener.menu.NoteImportPictureListener;
import com.zalsatec.view.NoteEditor;
import com.zalsatec.view.menu.NoteImportPictureMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件预览：笔记
 */
public class PreviewNoteActivity extends BasePreviewActivity implements View.OnClickListener {
    /**
     * One PopupWindow is shared by all three formatting panels: each show swaps its content view,
     * and its dismiss listener resets activePopupId to 0.
     */
    private PopupWindow popupWindow = null;
    /**
     * Stays null until init runs, so it also serves as init's run-once guard.
     */
    private NoteEditor editor = null;
    /**
     * Panel roots inflated once in initPopupWindow and handed to the popup by togglePopup.
     */
    private View textSizeView;
    private View textColorView;
    private View textFormatView;
    private ImageView textSizeButton;
    private ImageView textColorButton;
    private ImageView listButton;
    private TextView saveButton;
    private ImageView largeTextSizeView;
    private ImageView middleTextSizeView;
    private ImageView smallTextSizeView;
    private ImageView blackColorView;
    private ImageView redColorView;
    private ImageView blueColorView;
    private ImageView greenColorView;
    private ImageView numberFormatView;
    private ImageView pointFormatView;
    private ImageView leftFormatView;
    private ImageView centerFormatView;
    private ImageView rightFormatView;
    /**
     * Set when the upload's parent folder is not found by FileEntity.select; cleared only after a
     * later listing of the images folder returns 200.
     */
    private boolean folderPending = false;
    /**
     * Played on a panel's content view each time showPopupAtLocation shows it.
     */
    private AnimationSet showPopupAnimation;
    private ImageView boldButton;
    private NoteImportPictureMenu importPictureMenu;
    /**
     * Request codes passed to the picker launches; onActivityResult branches on them.
     */
    private static int REQUEST_CHOOSE_FOLDER = 1000;
    private static int REQUEST_PICK_IMAGE = 1001;

    /**
     * Passed unchanged to editor.setFontSize; onClick maps the large, middle and small panel items
     * to 5, 3 and 1.
     */
    private static int FONT_SIZE_LARGE = 5;
    private static int FONT_SIZE_MIDDLE = 3;
    private static int FONT_SIZE_SMALL = 1;

    /**
     * Last segment of the note path, leading slash included, e.g. "/Plan.html"; recomputed on
     * every onActivityResult.
     */
    private String noteName;

    /**
     * Cloud picture returned by the picker. It must stay set until the folder-create and copy
     * callbacks, which read it, have run.
     */
    private FileEntity selectedEntity;

    /**
     * Created at the end of init; its callbacks read selectedEntity, imageDirPath and noteName set
     * by onActivityResult.
     */
    private FileOperationHelper fileController;

    /**
     * Images folder path for this note, relative to getParentPrefix(); built as the shared images
     * folder name plus noteName plus " images".
     */
    private String imageDirPath;

    /**
     * The local picture being uploaded. Until the first local pick it is null, and onStateChanged
     * then skips the image branch.
     */
    private FileEntity uploadEntity;

    private ImageView photoButton;
    private ImageView expandButton;
    /**
     * Formatting bar that expandButton slides in and closeButton2 slides out.
     */
    private View bottomBar2;
    private ImageView closeButton2;
    private AnimationSet expandShowAnimation;
    private AnimationSet expandHideAnimation;
    private AnimationSet barShowAnimation;
    private AnimationSet barHideAnimation;
    /**
     * Resource id of the toolbar button whose panel is showing, or 0 when none is; togglePopup
     * decides from it.
     */
    private int activePopupId;

    /**
     * One-shot gate so the photo button is enabled only by the first JUSTIFYLEFT state report.
     */
    private boolean awaitingFormatState = true;
    /**
     * Set by the dialog's save path; onTaskProgress finishes the activity when it is true.
     */
    private boolean finishAfterSave = false;
    /**
     * True after the first edit; decides whether closing or back shows the save dialog.
     */
    private boolean hasUnsavedChanges = false;

    /**
     * Download-finished callback of the base preview; shares init with startPreview.
     */
    @Override
    protected void onPreviewFileDownloaded() {
        Log.d("PreviewNoteActivity", "onDownloadingFinished");
        init();
    }

    /**
     * Preview entry point of the base class; init's guard makes whichever of the two runs second
     * do nothing.
     */
    @Override
    protected void startPreview() {
        Log.e("PreviewNoteActivity", "loadFile");
        init();
    }

    /**
     * Builds the editor screen. The animations and popup are created before the layout is inflated
     * because the click listeners and the editor use them. The ending calls verifyFileAccess and
     * creates fileController.
     */
    private void init() {
        // Both onPreviewFileDownloaded and startPreview call init. This guard makes the later call a
        // no-op, so views and listeners are wired once.
        if (editor != null) {
            return;
        }

        initAnimations();
        initPopupWindow();

        View.inflate(this, R.layout.layout_preview_note_preview, customView);
        editor = (NoteEditor) findViewById(R.id.editor);

        // With a past version, the version-specific path from PreferenceStore sits under the
        // download root; otherwise the path is root + "/" + pathType + path, e.g. "/sd/box" + "/"
        // + "ent" + "/docs/Plan.html" gives "/sd/box/ent/docs/Plan.html".
        String localPath;
        if (this.mIsPastVersionPreview) {
            String path = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
            localPath = path + "/" + PreferenceStore.getInstance().getPastVersionDownloadPosition(currentFile.pathType,
                    currentFile.version, currentFile.path);
        } else {
            localPath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/"
                    + currentFile.pathType + currentFile.path;
        }
        // The editor always loads this copy in the private files directory, so relative sources
        // such as ./loading.gif resolve against that directory.
        String temp = getFilesDir().toString() + "/editor.html";
        File file = new File(localPath);
        // The download is copied into the private editor.html only when it exists and is
        // non-empty; otherwise the blank editor.html asset is copied there, so an earlier note's
        // page is not shown.
        if (file.exists() && file.length() != 0) {
            CommonUtils.copyFile(localPath, temp);
        } else {
            CommonUtils.copyAssetToFiles(this, "editor.html");
        }
        editor.setUrl("file://" + temp);

        editor.setPadding(10, 10, 10, 10);
        editor.setPlaceholder(getString(R.string.note_input_text_here));
        editor.setPopupWindow(popupWindow);
        // Only the first change after a save flips the flag and enables saving; the save click
        // clears it again, so the next edit re-arms the button.
        editor.setOnTextChangeListener(new NoteEditor.OnTextChangeListener() {
            @Override
            public void onTextChanged(final String text) {
                // Enable save if content has changed
                if (!hasUnsavedChanges) {
                    hasUnsavedChanges = true;
                    saveButton.setEnabled(true);
                }
            }
        });
        editor.setOnStateChangeListener(new NoteEditor.OnStateChangeListener() {
            @Override
            public void onStateChanged(final String state) {
                // Enable photo import the first time the editor reports JUSTIFYLEFT
                if ((awaitingFormatState) && (state.equals("JUSTIFYLEFT"))) {
                    photoButton.setEnabled(true);
                    awaitingFormatState = false;
                }
            }
        });

        customView.setVisibility(View.VISIBLE);
        // closeButton comes from the base class: with unsaved changes it asks through
        // showSaveDialog, otherwise it drops an empty download and finishes.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedChanges) {
                    showSaveDialog();
                } else {
                    deleteEmptyLocalFile();
                    finish();
                }
            }
        });

        saveButton = (TextView) findViewById(R.id.save);
        saveButton.setVisibility(View.VISIBLE);
        // Stays disabled until the text-change listener sees the first edit.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadContent gets the note and the next image suffix, then editFileFromFileEntity
                // builds the EditData for ExceptionProgress. The flag is cleared at once rather
                // than on upload success; onNoteUploadFailed sets it again when the note's upload
                // reports state 64.
                editor.loadContent(currentFile, editor.getNextImageSuffix());
                EditData note = editFileFromFileEntity();
                ExceptionProgress(null, note, false);
                hasUnsavedChanges = false;
                saveButton.setEnabled(false);
            }
        });
        boldButton = (ImageView) findViewById(R.id.edit_bold);
        boldButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every toolbar action closes an open panel first, so the popup never stays over
                // the text after a command.
                dismissPopup();
                editor.setBold();
            }
        });
        textSizeButton = (ImageView) findViewById(R.id.editor_text_size);
        textSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 75 is the dp offset subtracted from the button's x so the panel sits left of it;
                // the list panel uses 108.
                togglePopup(textSizeButton, textSizeView, R.id.editor_text_size, 75);
            }
        });

        textColorButton = (ImageView) findViewById(R.id.editor_text_color);
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(textColorButton, textColorView, R.id.editor_text_color, 75);
            }
        });

        listButton = (ImageView) findViewById(R.id.editor_list);

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(listButton, textFormatView, R.id.editor_list, 108);
            }
        });

        // Menu with two sources: onSelectFolder returns a local path under REQUEST_CHOOSE_FOLDER,
        // and onSelectImage returns a FileEntity under REQUEST_PICK_IMAGE.
        importPictureMenu = (NoteImportPictureMenu) findViewById(R.id.noteImportPictureMenu);
        importPictureMenu.setOnImportPictureItemClickListener(new NoteImportPictureListener() {

            @Override
            public void onSelectFolder() {
                // Opens the album at parentFile with choice type 2; onActivityResult reads the
                // chosen file from the "path" string extra.
                Bundle bundle = new Bundle();
                bundle.putSerializable("OpenFolder", parentFile);
                bundle.putInt("type_of_choice", 2);
                ActivityLauncher.openMediaAlbum(PreviewNoteActivity.this, bundle, REQUEST_CHOOSE_FOLDER);
            }

            @Override
            public void onSelectImage() {
                // Opens the upload box in select-image mode; the picked entity comes back under
                // AppConstants.selectedImageKey.
                Bundle bundle = new Bundle();
                bundle.putInt(AppConstants.fileTypeKey, AppConstants.requestSelectImage);
                ActivityLauncher.sendUploadBox(PreviewNoteActivity.this, bundle, REQUEST_PICK_IMAGE);

            }

            @Override
            public void cancel() {
            }

        });
        photoButton = (ImageView) findViewById(R.id.editor_photo);
        // Kept disabled until the state listener sees JUSTIFYLEFT; later it is disabled while an
        // image placeholder is pending.
        photoButton.setEnabled(false);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                importPictureMenu.toggleMenu();
            }
        });
        expandButton = (ImageView) findViewById(R.id.expand_note_bottombar);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both views animate at once; the listeners in initAnimations set their final
                // visibility only when each animation ends.
                expandButton.startAnimation(expandHideAnimation);
                bottomBar2.startAnimation(barShowAnimation);
            }
        });
        bottomBar2 = findViewById(R.id.note_bottom_bar);
        bottomBar2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // dismiss the popup window (if shown) when the bottom bar moves
                if (top != oldTop) {
                    dismissPopup();
                }

            }
        });
        // Hidden at once on close and shown again only when barShowAnimation ends, so it cannot be
        // tapped while the bar slides.
        closeButton2 = (ImageView) findViewById(R.id.editor_close);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
                closeButton2.setVisibility(View.INVISIBLE);
                expandButton.startAnimation(expandShowAnimation);
                bottomBar2.startAnimation(barHideAnimation);

            }
        });

        // Must follow the lookups of expandButton, saveButton and editor, because it changes all
        // three.
        verifyFileAccess();


        // Only the copy and create-folder callbacks act; the move, delete and offline callbacks do
        // nothing here.
        fileController = new FileOperationHelper(PreviewNoteActivity.this,
                new IFileOperationListener() {

                    @Override
                    public void onMoveFilesSucceeded(List<FileEntity> fileEntities) {
                    }

                    @Override
                    public void onMoveFilesFinished() {
                    }

                    // Fetches metadata for the copy's new cloud path, parent prefix + imageDirPath
                    // + the picture's last segment, e.g. "/docs" + imageDirPath + "/a.jpg". On
                    // status 200 with parseable JSON the picture is loaded into the note.
                    @Override
                    public void onCopyFilesSucceeded() {
                        FileEntity fileEntity = new FileEntity();
                        String basePath = getParentPrefix();
                        fileEntity.path = basePath + imageDirPath
                                + getLastPathSegment(selectedEntity.path);
                        fileEntity.pathType = currentFile.pathType;
                        fileEntity.from = currentFile.from;
                        fileEntity.prefix_neid = currentFile.prefix_neid;
                        MetadataTask metadataTask = new MetadataTask(fileEntity, new MetadataTask.MetadataCallback() {

                            @Override
                            public void onResult(int status, JSONObject result) {
                                if (status == 200) {
                                    FileEntity fileEntityFromMeta = FileEntity.fromJson(result);
                                    // insert the copied image into the note
                                    if (fileEntityFromMeta != null) {
                                        loadImageFromEntity(fileEntityFromMeta);
                                        return;
                                    }
                                }
                                // show the failed picture in place of the loading placeholder
                                int imageSuffix = editor.getNextImageSuffix();
                                // The failure image takes over the placeholder's id, and the
                                // suffix moves on so the next insert gets a fresh id; re-enabling
                                // the photo button ends the pending state.
                                editor.updateImage("IMAGE_" + imageSuffix, "./loading_image_failed.png", "");
                                editor.setNextImageSuffix(++imageSuffix);
                                photoButton.setEnabled(true);
                            }
                        });
                        RequestEngine.enqueue(metadataTask);
                    }

                    @Override
                    public void onCopyFilesFinished() {
                    }

                    @Override
                    public void onCreateFolderSucceeded(final FileEntity fileEntity) {
                        FileEntityHelper.compute(fileEntity);
                        fileEntity.saveOrUpdate();
                        // if this folder create done, then copy file
                        if (fileEntity.path.equals(getParentPrefix()
                                + "/leboxnote images")) {
                            fileController.createDir(fileEntity, noteName + " images",
                                    false);

                        } else {
                            if (fileEntity.path.equals(getParentPrefix() + imageDirPath)) {
                                List<FileEntity> albumLists = new ArrayList<FileEntity>();
                                albumLists.add(selectedEntity);

                                fileController.copyFiles(albumLists, fileEntity, true, false);
                            }
                        }

                    }

                    @Override
                    public void onFileDeleted(List<FileEntity> files) {
                    }

                    @Override
                    public void onOfflineFileDeleted(FileEntity fileEntity) {
                    }
                }
        );
    }

    private void verifyFileAccess() {
        // Read-only when the file is preview-only, opened locally, a past version, or locked by
        // lockUid. Hiding saveButton also sends onBackPressed straight to the default back.
        if (mIsOnlyPreview || mOpenLocalFile || mIsPastVersionPreview || FileEntity.isLockedByOther(lockUid)) {
            expandButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            editor.disableEditable(false);
            checkFileIsLocked();
        }
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // For "/docs/Plan.html" noteName is "/Plan.html", so imageDirPath ends in "/Plan.html
        // images".
        noteName = getLastPathSegment(currentFile.path);
        // setting the image directory path
        imageDirPath = "/leboxnote images" + noteName + " images";

        if (requestCode == REQUEST_CHOOSE_FOLDER) {
            if (data == null) {
                return;
            }
            String temp = data.getStringExtra("path");
            // Null or empty paths are ignored, and no placeholder is inserted for them.
            if (temp != null && !temp.equals("")) {
                // The placeholder uses the current suffix, which is not advanced here; it advances
                // only when the placeholder is resolved, by an update or the failure image.
                photoButton.setEnabled(false);
                editor.insertImage("IMAGE_" + editor.getNextImageSuffix(), "./loading.gif", "", "cloud drive photo");
                editor.insertColumn();
                // copy the chosen local image into the download area and upload it
                String imageName = getLastPathSegment(temp);
                // The picture is copied to the same local path that task.local_path names below,
                // because the upload task reads its file from there.
                String downloadPath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)
                        + "/" + currentFile.pathType + getParentPrefix()
                        + imageDirPath + imageName;
                CommonUtils.copyFile(temp, downloadPath);
                File chooseFile = new File(downloadPath);
                uploadEntity = new FileEntity();
                uploadEntity.path = getParentPrefix() + imageDirPath
                        + imageName;
                uploadEntity.parent = getParentPrefix() + imageDirPath;
                uploadEntity.pathType = currentFile.pathType;
                uploadEntity.from = currentFile.from;
                uploadEntity.prefix_neid = currentFile.prefix_neid;
                // hash needed for the upload
                uploadEntity.hash = FileHashUtils.computeFileHash(chooseFile);
                // If the parent folder is unknown locally, folderPending makes the upload-complete
                // handler list the images folder again.
                FileEntity tempEntity = FileEntity.select(uploadEntity.parent,
                        currentFile.pathType, currentFile.from, currentFile.prefix_neid);
                if (tempEntity == null) {
                    folderPending = true;
                }
                List<TaskInfo> tasks = new ArrayList<TaskInfo>();
                TaskInfo task = new TaskInfo();
                // The id equals the local path. onStateChanged strips the download root from it
                // and compares the rest with "/" + pathType + path, and that is how it finds this
                // task.
                task.id = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId)
                        + "/" + uploadEntity.pathType + uploadEntity.path;
                task.direction = TaskInfo.Direction.U.toString();
                task.local_path = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/"
                        + uploadEntity.pathType + uploadEntity.path;
                task.remote_path = uploadEntity.parent;
                task.state = 1;
                task.time = System.currentTimeMillis();
                task.uid = ContextBase.userId;
                task.path_type = uploadEntity.pathType;
                task.from = uploadEntity.from;
                task.prefix_neid = uploadEntity.prefix_neid;
                task.hash = uploadEntity.hash;
                task.isOnlineTask = 1;
                tasks.add(task);
                fileController.addTasks(tasks);
            }
        } else {
            // Three cases: if both folders are found, the picture is copied straight away; if only
            // the shared images folder exists, the per-note folder is created; if neither exists,
            // the shared folder is created under parentFile. onCreateFolderSucceeded carries each
            // creation forward.
            if (requestCode == REQUEST_PICK_IMAGE) {
                if (data != null) {
                    selectedEntity = (FileEntity) data
                            .getSerializableExtra(AppConstants.selectedImageKey);
                    // first check if the images folder exist, if not create
                    // it

                    FileEntity entityTemp = FileEntity.select(
                            getParentPrefix() + "/leboxnote images",
                            currentFile.pathType, currentFile.from, currentFile.prefix_neid);
                    if (entityTemp != null) {
                        // if it exists, copy the selected image into
                        // this note's image folder
                        FileEntity entity = FileEntity.select(
                                getParentPrefix()
                                        + imageDirPath,
                                currentFile.pathType, currentFile.from, currentFile.prefix_neid);
                        if (entity != null) {
                            List<FileEntity> albumLists = new ArrayList<FileEntity>();
                            albumLists.add(selectedEntity);
                            fileController.copyFiles(albumLists, entity,
                                    true, true);

                        } else {
                            // create folder
                            fileController.createDir(entityTemp, noteName
                                    + " images", false);

                        }
                    } else {
                        fileController.createDir(parentFile, "leboxnote images",
                                false);
                    }
                    // Same placeholder step as the local branch: the disabled button and a loading
                    // image under the current suffix.
                    photoButton.setEnabled(false);
                    editor.insertImage("IMAGE_" + editor.getNextImageSuffix(), "./loading.gif", "", "cloud drive photo");
                    editor.insertColumn();
                }

            }
        }
    }

    /**
     * Removes a zero-length download, such as a note that was never written. File.length also
     * returns 0 for a missing file, and delete then returns false with no effect.
     */
    private void deleteEmptyLocalFile() {
        String filePath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + currentFile.pathType
                + currentFile.path;
        File file = new File(filePath);
        if (file.length() == 0) {
            file.delete();
        }
    }

    @Override
    public void progressException(final String message) {
        // Posted to the UI thread so progressDialog is changed only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.showError(message);
            }
        });
    }

    /**
     * Dismissing runs the popup's dismiss listener, which resets activePopupId.
     */
    private void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * A parent of "/" maps to "", so joins such as prefix + imageDirPath start with a single slash
     * rather than "//".
     */
    private String getParentPrefix() {
        if (currentFile.parent.equals("/")) {
            return "";
        } else {
            return currentFile.parent;
        }
    }

    /**
     * All animations last 200 ms. The alpha show and hide instances are shared among several sets.
     * Each set is built with false, so every child keeps its own interpolator.
     */
    private void initAnimations() {
        AlphaAnimation alphashow1 = new AlphaAnimation(0f, 1f);
        alphashow1.setDuration(200);
        AlphaAnimation alphahide1 = new AlphaAnimation(1f, 0f);
        alphahide1.setDuration(200);
        // Vertical scale from 0 to 1 pivoted at the bottom centre, so a panel grows upward from
        // the edge nearest its button.
        ScaleAnimation scaleshow1 = new ScaleAnimation(1, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
        scaleshow1.setDuration(200);
        showPopupAnimation = new AnimationSet(false);
        showPopupAnimation.addAnimation(alphashow1);
        showPopupAnimation.addAnimation(scaleshow1);
        // The bar moves from one own-height below into place on show, and back down on hide.
        TranslateAnimation translateshow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translateshow.setDuration(200);
        TranslateAnimation translatehide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translatehide.setDuration(200);

        // The expand button turns 315 to 360 degrees around a point 73% across its width while
        // growing from 40% and fading in; the hide set plays the reverse.
        RotateAnimation rotateshow1 = new RotateAnimation(315, 360, Animation.RELATIVE_TO_SELF, 0.73f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateshow1.setDuration(200);
        RotateAnimation rotatehide1 = new RotateAnimation(360, 315, Animation.RELATIVE_TO_SELF, 0.73f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotatehide1.setDuration(200);
        ScaleAnimation scaleshow2 = new ScaleAnimation(0.4f, 1, 0.4f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleshow2.setDuration(200);
        ScaleAnimation scalehide2 = new ScaleAnimation(1, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scalehide2.setDuration(200);

        expandShowAnimation = new AnimationSet(false);
        expandShowAnimation.addAnimation(rotateshow1);
        expandShowAnimation.addAnimation(scaleshow2);
        expandShowAnimation.addAnimation(alphashow1);
        // View animations do not change visibility, so each listener sets the final state in
        // onAnimationEnd.
        expandShowAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        expandHideAnimation = new AnimationSet(false);
        expandHideAnimation.addAnimation(rotatehide1);
        expandHideAnimation.addAnimation(scalehide2);
        expandHideAnimation.addAnimation(alphahide1);
        expandHideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        barShowAnimation = new AnimationSet(false);
        barShowAnimation.addAnimation(translateshow);
        barShowAnimation.addAnimation(alphashow1);
        barShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar2.setVisibility(View.VISIBLE);
                closeButton2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        barHideAnimation = new AnimationSet(false);
        barHideAnimation.addAnimation(translatehide);
        barHideAnimation.addAnimation(alphahide1);
        barHideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * All twelve panel items route to this activity's onClick, which tells them apart by view id.
     */
    private void setListeners() {
        largeTextSizeView.setOnClickListener(this);
        middleTextSizeView.setOnClickListener(this);
        smallTextSizeView.setOnClickListener(this);
        blackColorView.setOnClickListener(this);
        redColorView.setOnClickListener(this);
        blueColorView.setOnClickListener(this);
        greenColorView.setOnClickListener(this);
        numberFormatView.setOnClickListener(this);
        pointFormatView.setOnClickListener(this);
        leftFormatView.setOnClickListener(this);
        centerFormatView.setOnClickListener(this);
        rightFormatView.setOnClickListener(this);
    }

    /**
     * The popup is created without content; showPopupForView sets the panel each time. The
     * transparent background keeps only the panel's own drawing visible.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                activePopupId = 0;
            }
        });


        textSizeView = View.inflate(this, R.layout.pupwindow_note_textsize, null);
        largeTextSizeView = (ImageView) textSizeView.findViewById(R.id.large_text_size);
        middleTextSizeView = (ImageView) textSizeView.findViewById(R.id.middle_text_size);
        smallTextSizeView = (ImageView) textSizeView.findViewById(R.id.small_text_size);

        textColorView = View.inflate(this, R.layout.pupwindow_note_textcolor, null);
        blackColorView = (ImageView) textColorView.findViewById(R.id.text_color_black);
        redColorView = (ImageView) textColorView.findViewById(R.id.text_color_red);
        blueColorView = (ImageView) textColorView.findViewById(R.id.text_color_blue);
        greenColorView = (ImageView) textColorView.findViewById(R.id.text_color_green);

        textFormatView = View.inflate(this, R.layout.pupwindow_note_textformat, null);
        numberFormatView = (ImageView) textFormatView.findViewById(R.id.number_text_format);
        pointFormatView = (ImageView) textFormatView.findViewById(R.id.point_text_format);
        leftFormatView = (ImageView) textFormatView.findViewById(R.id.left_text_format);
        centerFormatView = (ImageView) textFormatView.findViewById(R.id.middle_text_format);
        rightFormatView = (ImageView) textFormatView.findViewById(R.id.right_text_format);

        setListeners();

    }

    @Override
    public void onClick(View v) {
        int selectId = v.getId();
        if (R.id.large_text_size == selectId) {
            dismissPopup();
            editor.setFontSize(FONT_SIZE_LARGE);
        } else if (R.id.middle_text_size == selectId) {
            dismissPopup();
            editor.setFontSize(FONT_SIZE_MIDDLE);
        } else if (R.id.small_text_size == selectId) {
            dismissPopup();
            editor.setFontSize(FONT_SIZE_SMALL);
        } else if (R.id.text_color_black == selectId) {
            dismissPopup();
            editor.setTextColor(Color.BLACK);
        } else if (R.id.text_color_red == selectId) {
            dismissPopup();
            editor.setTextColor(Color.RED);
        } else if (R.id.text_color_blue == selectId) {
            dismissPopup();
            editor.setTextColor(getResources().getColor(R.color.note_text_blue));
        } else if (R.id.text_color_green == selectId) {
            dismissPopup();
            editor.setTextColor(getResources().getColor(R.color.note_text_green));
        } else if (R.id.number_text_format == selectId) {
            dismissPopup();
            editor.setOrderedList();
        } else if (R.id.point_text_format == selectId) {
            dismissPopup();
            editor.setUnorderedList();
        } else if (R.id.left_text_format == selectId) {
            dismissPopup();
            editor.setJustifyLeft();
        } else if (R.id.middle_text_format == selectId) {
            dismissPopup();
            editor.setJustifyCenter();
        } else if (R.id.right_text_format == selectId) {
            dismissPopup();
            editor.setJustifyRight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports currentFile with operation code 7 after super.onCreate.
        super.onCreate(savedInstanceState);
        TaskReporter.reportFileOperation(currentFile, 7);
    }

    @Override
    public void onBackPressed() {
        // A visible save button means edit mode, which gets the same handling as closeButton;
        // before init or in read-only mode the default back runs.
        if (saveButton != null && saveButton.getVisibility() == View.VISIBLE) {
            if (hasUnsavedChanges) {
                showSaveDialog();
            } else {
                deleteEmptyLocalFile();
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    /*
     * Asks whether to save the changes before leaving
     */
    private void showSaveDialog() {
        // Save writes the note through the same steps as the save button and leaves finishing to
        // onTaskProgress; Don't Save drops an empty download and finishes at once.
        CommonDialog.Builder alertDialog = new CommonDialog.Builder(this);
        alertDialog.setTitle(R.string.info);
        alertDialog.setMessage(R.string.ask_for_saving);
        alertDialog.setPositiveButton(R.string.save_document, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // an image is still loading: drop its placeholder
                if (!photoButton.isEnabled()) {
                    // A disabled photo button is taken as an image still loading. Its placeholder
                    // holds IMAGE_ with the next suffix, so that id is removed and the next suffix
                    // kept: next 4 removes IMAGE_4 and leaves 4.
                    int imageSuffix = editor.getNextImageSuffix();
                    editor.deleteImage("IMAGE_" + imageSuffix);
                    editor.setNextImageSuffix(imageSuffix);
                }
                // hasUnsavedChanges is not cleared here; finishAfterSave makes onTaskProgress
                // finish once the upload reports progress.
                editor.loadContent(currentFile, editor.getNextImageSuffix());
                EditData note = editFileFromFileEntity();
                ExceptionProgress(null, note, false);
                finishAfterSave = true;
            }
        });
        alertDialog.setNegativeButton(R.string.do_not_save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEmptyLocalFile();
                finish();
            }
        });
        alertDialog.create().show();
    }

    private void showPopupForView(View expandViewId, View contentView, int view, int dis) {
        // The id is recorded before showing so togglePopup can tell which panel is open; window
        // coordinates place the popup relative to the button.
        activePopupId = view;
        popupWindow.setContentView(contentView);

        int[] location = new int[2];
        expandViewId.getLocationInWindow(location);
        showPopupAtLocation(expandViewId, contentView, location[0], location[1], dis);
    }

    private void onImageUploadStateChanged(TaskInfo info) {
        // Only states 64 and 16 are handled; every other upload state is ignored.
        switch (info.state) {
            case 64:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same failure handling as the metadata failure: the failure image under
                        // the current suffix, then the suffix advances and the button is
                        // re-enabled, on the UI thread because the editor is a view.
                        int imageSuffix = editor.getNextImageSuffix();
                        editor.updateImage("IMAGE_" + imageSuffix, "./loading_image_failed.png", "");
                        editor.setNextImageSuffix(++imageSuffix);
                        photoButton.setEnabled(true);
                    }
                });
                break;
            case 16:
                // when the upload is complete, insert the image into the note
                MetadataListTask listTask = new MetadataListTask(uploadEntity, 0, 10, 0, "", "", false, new MetadataListTask.MetadataListListener() {
                    @Override
                    public void onResult(int stateCode, List<FileEntity> fileEntities) {
                        if (stateCode == 200) {
                            FileEntity fileEntityFromMeta = fileEntities.get(0);
                            loadImageFromEntity(fileEntityFromMeta);
                        } else {
                            // show default state
                            photoButton.setEnabled(true);
                        }
                    }
                });
                RequestEngine.enqueue(listTask);
                // refresh the images folder, then clear the pending flag
                if (folderPending) {
                    FileEntity entity = new FileEntity();
                    entity.path = getParentPrefix() + "/leboxnote images";
                    entity.pathType = currentFile.pathType;
                    entity.from = currentFile.from;
                    entity.prefix_neid = currentFile.prefix_neid;
                    listTask = new MetadataListTask(entity, -1, -1, 0,
                            "", "", false, new MetadataListTask.MetadataListListener() {
                        @Override
                        public void onResult(int stateCode, List<FileEntity> entities) {
                            if (stateCode == 200) {
                                folderPending = false;
                            }
                        }
                    });
                    RequestEngine.enqueue(listTask);
                }
                break;
        }
    }

    private void onNoteUploadFailed(TaskInfo info) {
        // Re-arms saving after the note's upload reports state 64 so the user can save again;
        // other states leave the button as it is.
        if (info.state == 64) {
            hasUnsavedChanges = true;
            saveButton.setEnabled(true);
        }
    }

    private void loadImageFromEntity(final FileEntity fileEntity) {
        String imagePath;
        String path = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
        if (fileEntity != null) {
            imagePath = path + "/" + fileEntity.pathType + fileEntity.path;
        } else {
            imagePath = "";
        }
        File file = new File(imagePath);
        if (file.exists() && file.isFile()) {
            String webUri = "file://" + imagePath;
            int imageSuffix = editor.getNextImageSuffix();
            // Metadata string stored with the image, e.g.
            // "type=pic&root=databox&path=/docs/a.jpg&path_type=ent&neid=12&...&rev=3", in the
            // fixed key order below.
            StringBuilder builder = new StringBuilder();
            builder.append("type=pic&root=databox&");
            builder.append("path=").append(fileEntity.path).append("&");
            builder.append("path_type=").append(fileEntity.pathType).append("&");
            builder.append("neid=").append(fileEntity.neid).append("&");
            builder.append("from=").append(fileEntity.from).append("&");
            builder.append("prefix_neid=").append(fileEntity.prefix_neid).append("&");
            builder.append("hash=").append(fileEntity.hash).append("&");
            builder.append("rev=").append(fileEntity.rev);
            String data = builder.toString();
            editor.updateImage("IMAGE_" + imageSuffix, webUri, data);
            editor.setNextImageSuffix(++imageSuffix);
            photoButton.setEnabled(true);
        } else {
            ImageLoader.loadThumbnail(this, fileEntity, 4,
                    editor, new ImageLoader.ImageStateListener() {
                        @Override
                        public void onImageState(int state, String result,
                                                 Drawable drawable) {
                            // Holds the editor's monitor while reading and advancing the suffix,
                            // so callbacks that lock it take turns claiming an id.
                            synchronized (editor) {
                                int imageSuffix = editor.getNextImageSuffix();
                                StringBuilder builder = new StringBuilder();
                                builder.append("type=pic&root=databox&");
                                builder.append("path=").append(fileEntity.path).append("&");
                                builder.append("path_type=").append(fileEntity.pathType).append("&");
                                builder.append("neid=").append(fileEntity.neid).append("&");
                                builder.append("from=").append(fileEntity.from).append("&");
                                builder.append("prefix_neid=").append(fileEntity.prefix_neid).append("&");
                                builder.append("hash=").append(fileEntity.hash).append("&");
                                builder.append("rev=").append(fileEntity.rev);
                                String data = builder.toString();
                                // When the state equals AppConstants.requestSort, the source is
                                // the result plus "&" plus the session cookie; otherwise the
                                // failure image is used, but the metadata string is still
                                // attached.
                                if (state == AppConstants.requestSort) {
                                    editor.updateImage("IMAGE_" + imageSuffix, result + "&" + HttpApi.getSessionCookie(), data);
                                } else {
                                    // fail picture
                                    editor.updateImage("IMAGE_" + imageSuffix, "./loading_image_failed.png", data);
                                }
                                editor.setNextImageSuffix(++imageSuffix);
                                photoButton.setEnabled(true);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onTaskProgress(TaskInfo taskInfo) {
        super.onTaskProgress(taskInfo);
        mIsNewLenovoBoxNote = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContextBase.getInstance().showToast(R.string.save_file_upload_success, Toast.LENGTH_LONG);
                resetUploadState(true);
                if (finishAfterSave) {
                    finish();
                }
            }
        });
        fileController.getFileMetadata(currentFile, new FileOperationHelper.FileMetadataCallback() {
            @Override
            public void onMetadataLoaded(FileEntity fileEntity) {
                mAddRecentBrowseHelper.addRecentBrowseFile(fileEntity);
            }
        });
    }

    @Override
    public void onStateChanged(TaskInfo info) {
        super.onStateChanged(info);
        // Image upload states are routed only once an image upload has set uploadEntity; the
        // note's own upload states are routed either way.

        if (info.is_oldversion_download == 1) {
            return;
        }

        String docPath = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
        String imagePath = uploadEntity == null ? null : "/" + uploadEntity.pathType + uploadEntity.path;
        // Example: root "/sd/box" and id "/sd/box/ent/docs/Plan.html" leave "/ent/docs/Plan.html",
        // which matches path for note "/docs/Plan.html" of type "ent". A null imagePath never
        // equals, so before a local pick only the note branch can match.
        String path = "/" + currentFile.pathType + currentFile.path;

        // Every upload task id must begin with the download root, or substring yields the wrong
        // tail; download ids are remote paths, so the direction is checked first. Only upload
        // tasks for the pending image or for this note itself are handled.
        if (info.direction.equals(TaskInfo.Direction.U.toString()) && info.id.substring(docPath.length()).equals(imagePath)) {
            onImageUploadStateChanged(info);
        } else if (info.direction.equals(TaskInfo.Direction.U.toString()) && info.id.substring(docPath.length()).equals(path)) {
            onNoteUploadFailed(info);
        }
    }

    /**
     * No panel open: show this one. This one open: close it. Another open: close it and then show
     * this one; closing first lets the dismiss listener clear the old id before the new one is
     * recorded.
     */
    private void togglePopup(View view, View popupView, int id, int dis) {
        if (activePopupId == 0) {
            showPopupForView(view, popupView, id, dis);
        } else if (activePopupId == id) {
            dismissPopup();
        } else {
            dismissPopup();
            showPopupForView(view, popupView, id, dis);
        }
    }

    private void showPopupAtLocation(View expandViewId, View contentView, int xOffset, int yOffset, int poupWidth) {
        // x = button x - dipToPx(offset) + half the button width, and y = button y - dipToPx(48).
        // E.g. x 300 px, width 40, density 2 and offset 75 give 300 - 150 + 20 = 170.
        contentView.startAnimation(showPopupAnimation);
        popupWindow.showAtLocation(expandViewId, Gravity.LEFT | Gravity.TOP, xOffset - CommonUtils.dipToPx(this, poupWidth) + expandViewId.getWidth() / 2, yOffset - CommonUtils.dipToPx(this, 48));
    }

    private String getLastPathSegment(String path) {
        // Keeps the leading slash: "/docs/Plan.html" gives "/Plan.html". The path must contain
        // "/", because lastIndexOf returns -1 otherwise and substring(-1) throws
        // StringIndexOutOfBoundsException.
        return path.substring(path.lastIndexOf("/"));
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
