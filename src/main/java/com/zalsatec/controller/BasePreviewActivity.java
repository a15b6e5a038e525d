/*
 * Provides the shared shell for file preview screens. It reads the file and its flags from the
 * launching Intent and builds the title bar, three bottom bars (online, offline, past version),
 * the loading and download progress views, and the transfer and option dialogs. It then decides
 * whether a subclass can render the file now or whether a cached copy must first be downloaded
 * through FileController. Transfer progress and status come back through the TaskListener
 * callbacks, which filter tasks by path, record currentTask and use the mode field to update
 * progress, show errors or hand off to onPreviewReady. Listener registration is tied to onStart
 * and onStop, and onCreate must read the extras before building views because the views read
 * fileEntity.
 */
package com.zalsatec.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.controller.a.FileController;
import com.zalsatec.controller.a.FileOpenHelper;
import com.zalsatec.controller.activity.CommentActivity;
import com.zalsatec.controller.activity.link.ShareLinkActivity;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.e.p.CollectionListener;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.f.t.PathManager;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.f.t.PermissionChecker;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.dialog.CustomDialog;
import com.zalsatec.view.dialog.DialogBuilder;
import com.zalsatec.view.f.OptionsDialog;
import com.zalsatec.view.f.TransferDialog;
import com.zalsatec.view.menu.LinkApprovalMenu;
import com.zalsatec.view.menu.ShareLinkMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预览基类，在启动预览逻辑统一处理后再分发到子类真正进行预览的逻辑
 */
public class BasePreviewActivity extends Activity implements TaskListener, CollectionListener, OnShareLinkListener, LinkApprovalMenu.ApprovalListener {
    /**
     * Values for the mode field. Idle is the default and means the preview itself is waiting for
     * the file. The open buttons set loading, which makes onFileReady call openLocalFile. The
     * download buttons set saving, which makes onFileReady and the error branch do nothing
     * further.
     */
    private static int modeIdle = 0;
    private static int modeLoading = 1;
    private static int modeSaving = 2;
    /**
     * Shared duration for all four bar animations; setDuration takes milliseconds, so each slide
     * lasts 300 ms.
     */
    private static int animationDuration = 300;

    // manage file open, cache etc.
    private FileController presenter;

    // 当前显示的文件实体，用于异步执行时保存当前状态
    protected FileEntity parentFile;
    /**
     * Replaced inside the onStart refresh callback, so listeners read the field when they fire
     * instead of capturing the entity at construction time.
     */
    protected FileEntity fileEntity;

    // 当前的工作模式（空闲、加载、保存）
    private int mode = modeIdle;

    // complex components
    private LinkApprovalMenu linkApprovalMenu;
    public ShareLinkMenu shareLinkMenu;
    protected OptionsDialog optionsDialog;
    protected TransferDialog loadingDialog;

    // animations
    private TranslateAnimation titleBarShowAnim;
    private TranslateAnimation titleBarHideAnim;
    private TranslateAnimation bottomBarShowAnim;
    private TranslateAnimation bottomBarHideAnim;

    // common ui elements
    private RelativeLayout titleBar;
    private FrameLayout bottomBar;
    protected RelativeLayout customViewContainer;

    // top title bar elements
    protected ImageView closeButton;
    private TextView documentNameView;
    /**
     * Holds the entity's lockUid, not its name; showLockedMessage passes it to
     * FileEntity.isLockedByOther.
     */
    public String fileTitle;

    // bottom bar
    private ImageView shareButton;
    private ImageView downloadButton;
    private ImageView collectionButton;
    private ImageView deleteButton;
    private ImageView openButton;
    private ImageView commentButton;
    private LinearLayout commentLayout;
    private LinearLayout openFileLayout;
    /**
     * Set from the "openFile_Offline" extra; when true, updateBottomBarVisibility shows the
     * offline bar and skips the previewability checks.
     */
    public boolean openFileOffline = false;

    // loading indicators
    private LinearLayout loadingLayout;
    private Button retryButton;
    private ProgressBar loadingProgressBar;
    private TextView loadingText;
    private TextView unsupportedText;
    private ImageView fileIconView;
    private RelativeLayout iconViewContainer;
    //新建笔记
    private boolean isNewLenovoBoxNote = false;
    //txt文件创建
    public boolean isNewTxtFile = false;

    // downloading controls
    private FrameLayout downloadingLayout;
    private ProgressBar downloadingProgress;
    private TextView progressPercentText;
    private TextView progressErrorText;
    private Button downloadCancelButton;

    // offline bottom bar
    private FrameLayout offlineBottomBar;
    private ImageView offlineDownloadButton;
    private ImageView offlineOpenButton;
    private ImageView offlineDeleteButton;

    //past version bottom bar
    private FrameLayout pastVersionBottomBar;
    private ImageView pastVersionDownloadButton;
    private ImageView pastVersionOpenButton;
    private ImageView pastVersionSetCurrentButton;

    // app context
    private PathManager pathManager;
    private AppContext appContext;

    // task
    private TaskInfo currentTask;
    /**
     * Set when a task reports status 64; the transfer dialog's retry button restarts or re-prompts
     * this task.
     */
    private TaskInfo lastErrorTask;
    public boolean isPastVersion;
    public boolean isCurrentVersion;
    /**
     * Selects what onApprovalConfirmed requests: download callbacks set 1, the delete path sets 2,
     * and the initial 0 makes a confirmation do nothing.
     */
    private int approvalMode;
    /**
     * Set from the "openFile_isOnlyPreview" extra; hides all bottom bars and stops
     * showTitleAndBottomBars from bringing the online bar back.
     */
    public boolean isOnlyPreview = false;

    /** 设置UI 与 动画 相关 **/
    protected void showIconView() {
        iconViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏当前模块中的iconView
     */
    protected void hideIconView() {
        iconViewContainer.setVisibility(View.GONE);
    }

    /**
     * 显示Preview的icon，隐藏文字
     */
    public void showPreviewIcon() {
        // Resets the icon area to show only the file icon, clearing any unsupported message,
        // loading indicator and retry button left by an earlier state.
        iconViewContainer.setVisibility(View.VISIBLE);
        fileIconView.setVisibility(View.VISIBLE);
        unsupportedText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    public void showTooBigError(){
        // Hides the subclass content area and reuses the icon area's text view for the size error,
        // with the loading indicator removed.
        customViewContainer.setVisibility(View.GONE);
        showIconView();
        loadingLayout.setVisibility(View.GONE);
        unsupportedText.setVisibility(View.VISIBLE);
        unsupportedText.setText(R.string.error_opentxt_toobig);
    }

    public void showOwaError() {
        loadingLayout.setVisibility(View.GONE);
        unsupportedText.setVisibility(View.VISIBLE);
        // An online-unsupported file gets the message and an immediate programmatic click on the
        // matching open button. That click goes through toolbarClickListener, which opens a valid
        // local copy or starts a download.
        if (fileEntity.isOnlineUnsupported()) {
            unsupportedText.setText(R.string.file_owa_not_support);
            (isPastVersion ? pastVersionOpenButton : openButton).performClick();
        } else if (!fileEntity.canPreview()) {
            unsupportedText.setText(R.string.no_permission_preivew);
        } else {
            unsupportedText.setText(R.string.no_owa_preivew);
        }
    }

    private void initAnimations() {
        // Offsets are fractions of the view's own size: the bottom bar slides between 0 and 1 of
        // its height (down off screen), and the title bar between 0 and -1 (up off screen).
        bottomBarHideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        bottomBarShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        titleBarShowAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        titleBarHideAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

        bottomBarHideAnim.setDuration(animationDuration);
        bottomBarShowAnim.setDuration(animationDuration);
        titleBarShowAnim.setDuration(animationDuration);
        titleBarHideAnim.setDuration(animationDuration);

        // The bar is made VISIBLE only when the show animation ends, so showTitleAndBottomBars
        // still sees it as GONE until the slide has finished.
        titleBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleBar.setVisibility(View.VISIBLE);
            }
        });

        bottomBarShowAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomBar.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void setLoadingPercent(int percent) {
        // Both branches write the same text. Only values below 100 make sure the progress bar is
        // visible, so a first report of 100 leaves a GONE bar hidden.
        if (percent == 100) {
            loadingProgressBar.setProgress(100);
            loadingText.setText(getResources().getString(R.string.loading_file) + percent + "%");
        } else {
            if (loadingProgressBar.getVisibility() == View.GONE) {
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
            loadingProgressBar.setProgress(percent);
            loadingText.setText(getResources().getString(R.string.loading_file) + percent + "%");
        }
    }

    private void updateDownloadProgress(int percent) {
        String loadingFileText = getResources().getString(R.string.loading_file);
        // The displayed value is shifted up by one, so the bar moves as soon as a download starts;
        // the text caps at 100 via Math.min. For example, 99 shows 100%, and 100 sends 101 to a
        // bar whose max is 100, which ProgressBar clamps.
        downloadingProgress.setProgress(percent + 1);
        progressPercentText.setText(loadingFileText + Math.min(percent + 1, 100) + "%");
    }

    /** 下载进度 相关 **/
    private void initDownloadingViews() {
        downloadingLayout = (FrameLayout) findViewById(R.id.layout_downloading);
        downloadingProgress = (ProgressBar) findViewById(R.id.downloading_progress);
        // Max of 100 matches the percentages computed in onTaskProgress, which are passed straight
        // in.
        downloadingProgress.setMax(100);
        progressPercentText = (TextView) findViewById(R.id.progress_percent);
        progressErrorText = (TextView) findViewById(R.id.progress_error);

        // Must come after the four lookups above, because showLoadingProgress writes to the bar
        // and both text views.
        showLoadingProgress();

        downloadCancelButton = (Button) findViewById(R.id.download_cancel);
        downloadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path only cancels through the presenter and marks the task 32. It does not
                // call cancelDownload, so the task is not removed from the app context and its
                // local file is not deleted here.
                presenter.cancelDownload(fileEntity);

                if (currentTask != null) {
                    currentTask.status = 32;
                }

                // Resets bar and text to 0% before hiding, so the next showDownloadingLayout
                // starts clean.
                showLoadingProgress();
                hideDownloadingLayout();
            }
        });
    }

    private void showLoadingProgress() {
        String loadingFileText = getResources().getString(R.string.loading_file);
        downloadingProgress.setProgress(0);
        progressPercentText.setVisibility(View.VISIBLE);
        progressPercentText.setText(loadingFileText + "0%");
        progressErrorText.setVisibility(View.GONE);
    }

    private void showDownloadingLayout() {
        // Resetting first keeps a previous run's percentage or error text from flashing when the
        // layout reappears.
        showLoadingProgress();
        downloadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideDownloadingLayout() {
        downloadingLayout.setVisibility(View.GONE);
    }

    private void showDownloadError(String errMessage) {
        // Swaps the percentage text for the error text in the same spot; showLoadingProgress swaps
        // them back.
        progressPercentText.setVisibility(View.GONE);
        progressErrorText.setVisibility(View.VISIBLE);
        progressErrorText.setText(errMessage);
    }

    protected void resetDialog(boolean dismiss) {
        // Acts only on a dialog that is currently showing; reset runs whether or not it is
        // dismissed, so the dialog can be reused.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            if(dismiss) {
                loadingDialog.dismiss();
            }
            loadingDialog.reset();
        }
    }

    private void showLoadError(String message) {
        // Turns the loading text red and shows retry; showLoadingState turns it back to black and
        // hides retry.
        loadingText.setTextColor(getResources().getColor(R.color.red));
        loadingText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        loadingProgressBar.setProgress(0);
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.loading_file) + "0%");
        loadingText.setTextColor(getResources().getColor(R.color.black));
        retryButton.setVisibility(View.GONE);
        unsupportedText.setVisibility(View.GONE);
    }

    private void showLogoutDialog() {
        // Called from onBackPressed only when currentTask is non-null, which the confirm handler
        // relies on when it removes the task and deletes its local file before closing.
        CustomDialog.Builder customDialogBuilder = new CustomDialog.Builder(this);
        customDialogBuilder.setTitle(R.string.info);
        customDialogBuilder.setMessage(R.string.loading_isout);
        customDialogBuilder.setPositiveButton(R.string.action_logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppContext.getInstance().removeTask(currentTask);
                currentTask.deleteLocalFile();
                finish();
            }
        });
        customDialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        customDialogBuilder.create().show();
    }

    /** 传输对话框的重试、取消操作 **/
    private void initNetworkDialog() {
        loadingDialog = new TransferDialog(this, R.style.resDialogStyle);
        loadingDialog.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For network types 3 and 1 the failed task is restarted directly. Any other type
                // re-prompts through showNetworkDialog with a size message, choosing download or
                // upload wording from the failed task's direction.
                if (AppUtils.getNetworkType(BasePreviewActivity.this) == 3 || AppUtils.getNetworkType(BasePreviewActivity.this) == 1) {
                    appContext.startTask(lastErrorTask);
                } else {
                    if (lastErrorTask != null && TaskInfo.Direction.D.toString().equals(lastErrorTask.direction)) {
                        String message = getString(R.string.net_3g_msg_download, StorageBase.formatSize(lastErrorTask.total));
                        // Download re-prompt passes the stored local record for this path; the
                        // upload branch builds a fresh record from the current entity via
                        // buildTransferInfo.
                        showNetworkDialog(message, fileEntity, EditData.query(fileEntity.path), true);
                    } else {
                        EditData info = buildTransferInfo();
                        String message = getString(R.string.net_3g_msg_upload, StorageBase.formatSize(lastErrorTask.total));
                        showNetworkDialog(message, fileEntity, info, false);
                    }
                }
            }
        });

        loadingDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling from the transfer dialog goes through cancelDownload, which removes
                // the current task and deletes its local file.
                cancelDownload();
            }
        });
    }

    private void initOptionsDialog() {
        optionsDialog = new OptionsDialog(this, R.style.resDialogStyle);
        optionsDialog.setCoverListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover action uploads: shouldDownload is false, so openOrPromptFile measures
                // the cached local file and calls startUpload.
                openOrPromptFile(optionsDialog.getFile(), optionsDialog.getLocalInfo(), false);
            }
        });
        optionsDialog.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long fileSize = optionsDialog.getFile().size;
                // The download must fit strictly in free space; when available space equals the
                // file size, it is refused with a toast.
                boolean storageSufficient = StorageBase.getAvailableSpace() > fileSize;
                if (!storageSufficient) {
                    Toast.makeText(BasePreviewActivity.this, R.string.local_space_insufficient, Toast.LENGTH_SHORT).show();
                    return;
                }
                openOrPromptFile(optionsDialog.getFile(), optionsDialog.getLocalInfo(), true);
            }
        });
        optionsDialog.setOpenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpenHelper.openWith(BasePreviewActivity.this, optionsDialog.getOpenTarget());
            }
        });
    }

    /**
     * Empty hooks for subclasses: onPreviewReady runs once the file can be shown, and
     * onPreviewUpdated runs after an upload of the current file finishes.
     */
    protected void onPreviewFailed() {
    }

    protected void onPreviewReady() {
    }

    protected void onPreviewUpdated() {
    }

    public void openOrPromptFile(FileEntity fileEntity, EditData info, boolean shouldDownload) {
        // Network type 3 stops both download and upload with a toast before any size is measured.
        if (AppUtils.getNetworkType(this) == 3) {
            Toast.makeText(this, R.string.open_file_failed_for_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // A download is sized by the server entity; an upload is sized by the cached file at
        // cacheDir/pathType+path, whose File.length() is 0 if it is missing. For an upload, info
        // must be non-null here.
        long fileSize = shouldDownload ? fileEntity.size : new File(pathManager.getCacheDir(AppContext.userId) + "/" + info.pathType + info.path).length();
        if (AppUtils.getNetworkType(this) == 3 || AppUtils.getNetworkType(this) == 1) {
            if (AppUtils.getNetworkType(this) == 1) {
                // 10485760 bytes is 10 × 1024 × 1024. At or above it the user must confirm; below
                // it the transfer starts at once.
                if (fileSize >= 10485760) {
                    String message = shouldDownload ?
                            getString(R.string.more_tenM_msg_download, StorageBase.formatSize(fileSize)) :
                            getString(R.string.more_tenM_msg_upload, StorageBase.formatSize(fileSize));
                    showNetworkDialog(message, fileEntity, info, shouldDownload);
                } else {
                    if (shouldDownload) {
                        if (downloadingLayout != null && mode == modeLoading) {
                            showDownloadingLayout();
                        }
                        // Downloads this.fileEntity and this.isPastVersion, not the fileEntity
                        // parameter. If the server requires approval, the callback fills and shows
                        // the approval menu and sets approvalMode to 1, so a confirmation becomes
                        // a download request.
                        presenter.download(this.fileEntity, this.isPastVersion, new FileController.ApprovalCallback() {
                            @Override
                            public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                                linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                                linkApprovalMenu.show();
                                approvalMode = 1;
                            }
                        });
                    } else {
                        // The transfer dialog is shown before the upload starts, so
                        // updateTransferDialog, which only acts on a showing dialog, can report
                        // progress.
                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                            loadingDialog.show();
                        }

                        appContext.startUpload(info);
                    }
                }
            }
        } else {
            // Any network type other than 1 or 3 always asks for confirmation, with the size in
            // the message.
            String message = shouldDownload ?
                    getString(R.string.net_3g_msg_download, StorageBase.formatSize(fileSize)) :
                    getString(R.string.net_3g_msg_upload, StorageBase.formatSize(fileSize));
            showNetworkDialog(message, fileEntity, info, shouldDownload);
        }
    }

    /**
     * @param msg  弹出框提示信息
     * @param info 本地文件信息
     * @param type 弹出框提示(true:下载查看，false:上传)
     */
    public void showNetworkDialog(String msg, final FileEntity fileEntity, final EditData info, final boolean type) {
        View convertView = View.inflate(this, R.layout.layout_netexception_dialog, null);
        TextView tv = (TextView) convertView.findViewById(R.id.dialog_message);
        tv.setText(msg);
        DialogBuilder builder = new DialogBuilder(this);
        // 8 is the value of View.GONE, so the dialog has no title and only the inflated message
        // view.
        builder.setTitleVisibility(8);
        builder.setContentView(convertView);
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (type){
                    // The downloading overlay appears only when an open button set mode to
                    // loading; a plain download (saving) or the idle preview path relies on the
                    // other progress views.
                    if (downloadingLayout != null && mode == modeLoading) {
                        showDownloadingLayout();
                    }
                    presenter.download(BasePreviewActivity.this.fileEntity, isPastVersion, new FileController.ApprovalCallback() {
                        @Override
                        public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                            linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                            linkApprovalMenu.show();
                            approvalMode = 1;
                        }
                    });
                } else {
                    if(loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    appContext.startUpload(info);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the prompt also closes any transfer dialog left showing from an
                // earlier retry.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /** 控制底部菜单项的显示/隐藏、下载、收藏、删除操作 **/
    private void initBottomBars() {
        // on-line bottom bar
        bottomBar = (FrameLayout) findViewById(R.id.bottom_bar);
        downloadButton = (ImageView) bottomBar.findViewById(R.id.photo_file_download);
        collectionButton = (ImageView) bottomBar.findViewById(R.id.photo_file_collection);
        deleteButton = (ImageView) bottomBar.findViewById(R.id.photo_file_delete);
        shareButton = (ImageView) bottomBar.findViewById(R.id.photo_file_share);
        commentLayout = (LinearLayout) bottomBar.findViewById(R.id.ll_comment);
        openFileLayout = (LinearLayout) bottomBar.findViewById(R.id.ll_file_open);

        // With comments disabled the open button lives in the bottom bar. With comments enabled it
        // is taken from the title bar, which is why initTitleBar must run before this method, and
        // the comment button replaces the bar's open slot.
        if (!AppConfig.commentEnabled){
            openButton = (ImageView) bottomBar.findViewById(R.id.photo_file_open);
        }else{
            commentButton = (ImageView) bottomBar.findViewById(R.id.btn_comment);
            openButton = (ImageView) titleBar.findViewById(R.id.btn_open);
            commentButton.setOnClickListener(toolbarClickListener);
            commentLayout.setVisibility(View.VISIBLE);
            openFileLayout.setVisibility(View.GONE);
        }
        openButton.setVisibility(View.VISIBLE);

        downloadButton.setOnClickListener(toolbarClickListener);
        collectionButton.setOnClickListener(toolbarClickListener);
        deleteButton.setOnClickListener(toolbarClickListener);
        shareButton.setOnClickListener(toolbarClickListener);
        openButton.setOnClickListener(toolbarClickListener);

        // Needs collectionButton, looked up above, and reads the collected flag carried by the
        // entity from the Intent.
        updateCollectionIcon(fileEntity.collected);

        // off-line bottom bar
        offlineBottomBar = (FrameLayout) findViewById(R.id.offline_bottom_bar);
        offlineDownloadButton = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_download);
        offlineOpenButton = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_open);
        offlineDeleteButton = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_delete);
        offlineDownloadButton.setOnClickListener(toolbarClickListener);
        offlineOpenButton.setOnClickListener(toolbarClickListener);
        offlineDeleteButton.setOnClickListener(toolbarClickListener);

        // A negative fileId disables the offline bar's download button, because that button asks
        // the server for the latest version by this entity.
        if(fileEntity.fileId < 0) {
            offlineDownloadButton.setEnabled(false);
        }

        // past version bottom bar
        pastVersionBottomBar = (FrameLayout) findViewById(R.id.pastversion_bottom_bar);
        pastVersionDownloadButton = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_download);
        pastVersionOpenButton = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_open);
        pastVersionSetCurrentButton = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_setcurrent);
        // When previewing the version that is already current, the set-as-current button is
        // disabled.
        if(isCurrentVersion) {
            pastVersionSetCurrentButton.setEnabled(false);
        }

        pastVersionDownloadButton.setOnClickListener(toolbarClickListener);
        pastVersionOpenButton.setOnClickListener(toolbarClickListener);
        pastVersionSetCurrentButton.setOnClickListener(toolbarClickListener);
    }


    /**
     * 根据收藏状态更新收藏状态ICON
     *
     * @param isCollected
     */
    private void updateCollectionIcon(boolean isCollected) {
        Drawable drawable;
        if (isCollected) {
            // Resources come from the AppContext singleton rather than this activity; the icon
            // toggles between the collected and not-collected images.
            drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
        } else {
            drawable = AppContext.getInstance().getResources().getDrawable(R.drawable.bottom_collection_img);
        }
        collectionButton.setBackgroundDrawable(drawable);
    }

    /**
     * 点击下载、收藏、删除、分享、打开按钮时调用的方法，控制程序的流程
     */
    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        // All bottom-bar and title-bar buttons share this listener, and it branches by comparing
        // the clicked view to each field. A null field (commentButton when comments are disabled)
        // never matches a real view, so that branch is skipped.
        @Override
        public void onClick(View v) {
            if (v == downloadButton) {
                // Saving mode means that when the download later finishes, onFileReady neither
                // reopens the file nor signals preview ready.
                mode = modeSaving;
                presenter.download(fileEntity, false, new FileController.ApprovalCallback() {
                    @Override
                    public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                        linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                        linkApprovalMenu.show();
                        approvalMode = 1;
                    }
                });
            } else if (v == collectionButton) {
                // When collectionEnabled is false the click goes to presenter.collect with no
                // local state change. Otherwise the entity's collected flag picks cancel or add,
                // and each callback updates the flag and icon.
                if (!AppConfig.collectionEnabled){
                    presenter.collect(fileEntity);
                }else{
                    if (fileEntity.collected) {
                        List<Favorite> entryList = new ArrayList<Favorite>();
                        // An empty list is passed on if no favorite record exists for this file
                        // and user.
                        Favorite entry = Favorite.find(fileEntity.fileId, AppContext.userId);
                        if (entry != null) {
                            entryList.add(entry);
                        }

                        presenter.cancelCollections(entryList, new FileController.CancelCollectionCallback() {
                            @Override
                            public void onCancelled(List<Favorite> entries) {
                                BasePreviewActivity.this.fileEntity.collected = false;
                                updateCollectionIcon(false);
                            }
                        });
                    } else {
                        presenter.addCollection(fileEntity, new FileController.CollectCallback() {
                            @Override
                            public void onCollected() {
                                fileEntity.collected = true;
                                updateCollectionIcon(true);
                                Toast.makeText(BasePreviewActivity.this, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            } else if (v == deleteButton) {
                final List<FileEntity> list = new ArrayList<FileEntity>();
                list.add(fileEntity);
                presenter.checkDelete(fileEntity, new FileController.PermissionCallback() {
                    @Override
                    public void onResult(int needApproval, long fileId, final int downloadFlag, final int uploadFlag) {
                        // If approval is needed, the approval type comes from the flags: a granted
                        // download flag gives 1, else a granted upload flag gives 2, else -1. The
                        // server's approval list then fills the menu with approvalMode 2, so
                        // confirming requests delete approval.
                        if (PermissionChecker.isGranted(needApproval)) {
                            int type = -1;
                            if (PermissionChecker.isGranted(downloadFlag)) {
                                type = 1;
                            } else if (PermissionChecker.isGranted(uploadFlag)) {
                                type = 2;
                            }

                            presenter.getApprovalInfo(fileId, type, new FileController.LinkInfoCallback() {
                                @Override
                                public void onLoaded(JSONObject result) {
                                    // optJSONArray yields null when "result" is missing or not an
                                    // array, and that null is handed to the menu as is.
                                    JSONArray arr = result.optJSONArray("result");
                                    linkApprovalMenu.setData(list, arr);
                                    linkApprovalMenu.show();
                                    approvalMode = 2;
                                }
                            });
                        } else {
                            presenter.delete(fileEntity);
                        }
                    }
                });
            } else if (v == shareButton) {
                presenter.checkShare(fileEntity, new FileController.ShareReadyCallback() {
                    @Override
                    public void onReady() {
                        // Request code 9 ties this launch to onActivityResult, which shows the
                        // share-link menu from the returned info.
                        Intent intent = new Intent(BasePreviewActivity.this, ShareLinkActivity.class);
                        intent.putExtra("FileToShare", fileEntity);
                        intent.putExtra("box_intent_link_new_link", true);
                        startActivityForResult(intent, 9);
                    }
                });
            } else if (v == openButton || v == offlineOpenButton) {
                // Loading mode makes onFileReady open the file once the download completes. If a
                // valid local copy opens immediately, no download or overlay is started.
                mode = modeLoading;
                if(presenter.openLocalFile(fileEntity, isPastVersion)) {
                    return;
                }
                showDownloadingLayout();
                presenter.download(fileEntity, false, new FileController.ApprovalCallback() {
                    @Override
                    public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                        linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                        linkApprovalMenu.show();
                        approvalMode = 1;
                    }
                });
            } else if (v == commentButton) {
                if (!fileEntity.canComment()) {
                    Toast.makeText(BasePreviewActivity.this, R.string.no_permission_comment, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(BasePreviewActivity.this, CommentActivity.class);
                intent.putExtra("file", fileEntity);
                startActivity(intent);
            } else if (v == offlineDeleteButton) {
                presenter.deleteOffline(fileEntity);
            } else if (v == offlineDownloadButton) {
                mode = modeSaving;
                // The offline bar downloads the server's latest entity returned by getLatest, not
                // the stored offline one.
                presenter.getLatest(fileEntity, new FileController.OfflineUpdateCallback() {
                    @Override
                    public void onUpdated(FileEntity latest) {
                        presenter.download(latest, false, new FileController.ApprovalCallback() {
                            @Override
                            public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                                linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                                linkApprovalMenu.show();
                                approvalMode = 1;
                            }
                        });
                    }
                });
            } else if(v == pastVersionDownloadButton) {
                mode = modeSaving;
                // The true argument requests the past-version download, unlike the online download
                // button, which passes false.
                presenter.download(fileEntity, true, new FileController.ApprovalCallback() {
                    @Override
                    public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                        linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                        linkApprovalMenu.show();
                        approvalMode = 1;
                    }
                });
            } else if(v == pastVersionOpenButton) {
                mode = modeLoading;
                if(presenter.openLocalFile(fileEntity, isPastVersion)) {
                    return;
                }
                showDownloadingLayout();
                presenter.download(fileEntity, true, new FileController.ApprovalCallback() {
                    @Override
                    public void onApprovalRequired(List<FileEntity> fileEntryList, JSONArray approvalInfoList) {
                        linkApprovalMenu.setData(fileEntryList, approvalInfoList);
                        linkApprovalMenu.show();
                        approvalMode = 1;
                    }
                });
            } else if (v == pastVersionSetCurrentButton) {
                // The button stays disabled until the presenter reports the set-current call
                // finished, which blocks repeated requests. The parentFile from the Intent is
                // passed along with this version's path, id and rev.
                v.setEnabled(false);
                presenter.setCurrentVersion(parentFile, fileEntity.path, fileEntity.fileId, fileEntity.rev, new FileController.SetCurrentCallback() {
                    @Override
                    public void onFinished() {
                        v.setEnabled(true);
                    }
                });
            }
        }
    };


    /** 初始化 整个layout(titileBar+content+bottomBar+downloadingLayout+networkDialog+dialog+customViewContainer) **/
    private void initTitleBar() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        documentNameView = (TextView) findViewById(R.id.document_name);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);

        // The title shows the file name from the entity's path, not fileTitle.
        String escapedFileName = StringUtils.getFileName(fileEntity.path);
        documentNameView.setText(escapedFileName);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initContentViews() {
        shareLinkMenu = (ShareLinkMenu) findViewById(R.id.shareLinkMenu);
        // Both menus call back into this activity: share-link selections reach
        // onShareLinkSelected, and approval confirmations reach onApprovalConfirmed.
        shareLinkMenu.setOnShareLinkListener(this);

        linkApprovalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        linkApprovalMenu.setOnApprovalInfoListener(this);

        iconViewContainer = (RelativeLayout) findViewById(R.id.icon_view);
        fileIconView = (ImageView) findViewById(R.id.file_icon);
        unsupportedText = (TextView) findViewById(R.id.unsupport_text);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_progress);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        loadingText = (TextView) findViewById(R.id.loading_text);
        retryButton = (Button) findViewById(R.id.btn_retry);

        String category = fileEntity.getFileType();
        // The icon is chosen from the entity's file type category, so it is set before any preview
        // decision.
        fileIconView.setImageResource(CommonUtils.getFileIcon(category));

        showLoadingState();
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry resets the loading view first, then restarts currentTask through the app
                // context.
                showLoadingState();
                appContext.startTask(currentTask);
            }
        });
    }

    /**
     * Order matters: initTitleBar must precede initBottomBars (the open button may come from the
     * title bar), and every view lookup must precede updateBottomBarVisibility, which onCreate
     * calls next.
     */
    private void initViews() {
        initAnimations();
        initTitleBar();
        initContentViews();
        initBottomBars();
        initDownloadingViews();
        initNetworkDialog();
        initOptionsDialog();

        customViewContainer = (RelativeLayout) findViewById(R.id.custom_view);
    }

    /**
     * 获取对应位置数据，Activity的参数传递
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // All flags default to false when the extra is absent; the past-version and
        // current-version flags later choose the bottom bar and the set-current state.
        isPastVersion = intent.getBooleanExtra("is_pastverion_preview", false);
        isCurrentVersion = intent.getBooleanExtra("is_current_version", false);
        openFileOffline = intent.getBooleanExtra("openFile_Offline", false);
        isNewLenovoBoxNote = intent.getBooleanExtra("is_new_lenovo_box_note",false);
        isNewTxtFile = intent.getBooleanExtra("is_new_lenovo_box_txt",false);
        isOnlyPreview = intent.getBooleanExtra("openFile_isOnlyPreview",false);
        parentFile = (FileEntity) intent.getSerializableExtra("openFile_parentFile");
        fileEntity = (FileEntity) intent.getSerializableExtra("openFile_FileEntity");
        // Without a FileEntity extra, the entity is built from a "openFile_Favorite" extra and its
        // details are loaded. One of the two extras must be present for the lines below to have an
        // entity.
        if (fileEntity == null) {
            Favorite entry = (Favorite) intent.getSerializableExtra("openFile_Favorite");
            FileEntity fileEntry = FileEntity.fromCollection(entry);
            fileEntry.loadDetails();
            fileEntity = fileEntry;
        }
        fileTitle = fileEntity.lockUid;

        appContext = AppContext.getInstance();
        pathManager = PathManager.getInstance();

        // Created last, after appContext and pathManager, with this activity passed both as
        // context and as listener.
        presenter = new FileController(this, this);
    }


    private void onFileReady() {
        // Loading mode came from an open button, so the finished download is opened as a local
        // file. Idle mode is the preview path, so the icon is hidden and the subclass renders.
        // Saving does nothing.
        if (mode == modeLoading) {
            hideDownloadingLayout();
            presenter.openLocalFile(fileEntity, isPastVersion);
        } else if (mode == modeIdle) {
            hideIconView();
            onPreviewReady();
        }
    }

    /**
     * 检查当前打开的文件是否可以预览，如果不可以预览则给提示
     *
     * @return
     */
    private boolean isPreviewable() {
        boolean previewable;
        // 无权限则无法预览
        if (FileTypeUtils.isInlinePreviewType(fileEntity.path) && !fileEntity.canPreview()) {
            previewable = false;
        } else if (FileTypeUtils.isDocumentType(fileEntity.path) && !fileEntity.isOnlineUnsupported()) {
            previewable = (AppConfig.webPreviewEnabled && FileTypeUtils.isWebPreviewType(fileEntity.path) &&
                    fileEntity.canPreview() && supportsInlinePreview())
                    || (AppConfig.serverPreviewEnabled && FileTypeUtils.isServerPreviewType(fileEntity.path) && fileEntity.canPreview());
        } else {
            previewable = true;
        }

        // The message is written only while the loading layout is visible, and hiding it means a
        // later failing check, such as isFormatSupported, leaves this first message in place.
        if (!previewable) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                loadingLayout.setVisibility(View.GONE);
                unsupportedText.setVisibility(View.VISIBLE);

                if (fileEntity.canPreview()){
                    unsupportedText.setText(R.string.no_preivew_only_preview);
                }else{
                    unsupportedText.setText(R.string.no_permission_preivew);
                }
            }
        }

        return previewable;
    }

    /**
     * 检查当前打开的文件是否格式不支持，如果不可以预览则给提示
     *
     * @return
     */
    private boolean isFormatSupported() {
        // not all formats supported yet
        if (FileTypeUtils.isInlinePreviewType(fileEntity.path) || FileTypeUtils.isDocumentType(fileEntity.path)) {
            return true;
        }

        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
            unsupportedText.setVisibility(View.VISIBLE);
            unsupportedText.setText(R.string.file_format_not_support);
        }

        return false;
    }

    /**
     * 更新bottombar的显示状态，本地无可用文件时下载
     */
    private void updateBottomBarVisibility() {
        // This is not part of the else-if chain below, so a past-version file still runs through
        // the preview checks after its own bar is shown.
        if (isPastVersion) {
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.VISIBLE);
            if (AppConfig.commentEnabled) {
                openButton.setVisibility(View.GONE);
            }
        }
        // Only-preview, new-note or new-text, and offline cases skip permission, format and cache
        // checks and go straight to onPreviewReady. They differ only in which bottom bar stays
        // visible.
        if (isOnlyPreview) {
            hideIconView();
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.GONE);
            if (AppConfig.commentEnabled) {
                openButton.setVisibility(View.GONE);
            }
            onPreviewReady();
        } else if (isNewLenovoBoxNote || isNewTxtFile) {
            hideIconView();
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.GONE);
            if (AppConfig.commentEnabled) {
                openButton.setVisibility(View.GONE);
            }
            onPreviewReady();
        } else if (openFileOffline) {
            hideIconView();
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.VISIBLE);
            pastVersionBottomBar.setVisibility(View.GONE);
            if (AppConfig.commentEnabled) {
                openButton.setVisibility(View.GONE);
            }
            onPreviewReady();
        } else if (isPreviewable() && isFormatSupported()) {
            // The file is shown in place when it is an inline type, a supported server-preview
            // type the user may preview, or a web-preview type on API 18 or later. Only
            // web-preview files hide the icon here, since other in-place types keep it until the
            // subclass replaces it.
            boolean shouldShowImage =
                    ((FileTypeUtils.isInlinePreviewType(fileEntity.path))
                            || ((AppConfig.serverPreviewEnabled && FileTypeUtils.isServerPreviewType(fileEntity.path)) &&
                            !fileEntity.isOnlineUnsupported() && fileEntity.canPreview())
                            || ((AppConfig.webPreviewEnabled && FileTypeUtils.isWebPreviewType(fileEntity.path))
                            && supportsInlinePreview()));

            if (shouldShowImage) {
                if (FileTypeUtils.isWebPreviewType(fileEntity.path)) {
                    hideIconView();
                }
            } else {
                // Past versions are cached under a name built from pathType, versionId and path;
                // if that file is absent the version is downloaded and onPreviewReady waits for
                // onTaskStatusChanged.
                if (isPastVersion) {
                    File cache = new File(pathManager.getCacheDir(AppContext.userId),
                            pathManager.getVersionFileName(fileEntity.pathType, fileEntity.versionId, fileEntity.path));
                    if (!cache.exists()) {
                        openOrPromptFile(fileEntity, null, true);
                        return;
                    }
                } else {
                    // A cached copy is used only if the file exists, its stored record exists and
                    // is valid, the record's hash equals the server hash, and the record's hash
                    // equals a hash freshly computed from the file. Any mismatch triggers a
                    // download.
                    EditData localFileInfo = EditData.query(fileEntity.path);
                    File localFile = new File(pathManager.getCacheDir(AppContext.userId), fileEntity.pathType + fileEntity.path);
                    if (!localFile.exists() || localFileInfo == null || !localFileInfo.isValid() ||
                            !fileEntity.hash.equals(localFileInfo.hash) ||
                            (!localFileInfo.hash.equals(FileHashUtils.computeHash(localFile)))) {
                        // Passing null info is allowed here because shouldDownload is true, so
                        // openOrPromptFile sizes the download from the entity and never reads
                        // info.
                        openOrPromptFile(fileEntity, null, true);
                        return;
                    }
                }
                hideIconView();
            }
            onPreviewReady();
        }
    }

    /**
     * 初始化整个界面的布局
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_doc_preview); //初始化layout
        // The soft keyboard starts hidden, and the window pans rather than resizes if one opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //隐藏软键盘

        // The entity and flags must be read before initViews, which reads fileEntity, and both
        // must run before updateBottomBarVisibility, which reads the views.
        readIntentExtras();
        initViews();
        updateBottomBarVisibility();
    }

    /**
     * start阶段，恢复或初始化
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so transfer callbacks reach this screen only
        // while it is started.
        TransmissionManager.getInstance().register(this);// 监听当前文件

        // New notes and new text files skip the server refresh; the registration above still
        // happens so their uploads report back.
        if (isNewLenovoBoxNote || isNewTxtFile) {
            return;
        }

        presenter.refresh(fileEntity, new FileController.OnFileRefreshed() {
            @Override
            public void onRefreshed(FileEntity latestFile) { // 刷新当前文件实体
                // Replaces the whole entity, so later path matches in the task callbacks use the
                // refreshed values.
                fileEntity = latestFile;
            }
        });
    }

    /**
     * stop 取消监听
     */
    @Override
    protected void onStop() {
        super.onStop();

        TransmissionManager.getInstance().unregister(this);
    }


    /**
     * 实现接口 LinkApprovalMenu.ApprovalListener的方法
     */
    @Override
    public void onApprovalConfirmed(List<FileEntity> selected, String msg) {
        if (approvalMode == 1) {
            String name = "";
            // For a single file its rev is passed along with the request; for several files an
            // empty string is sent.
            if (selected.size() == 1) {
                name = selected.get(0).rev;
            }
            presenter.requestDownloadApproval(selected, msg, name);
        } else if (approvalMode == 2) {
            presenter.requestDeleteApproval(selected, msg);
        }
    }
    @Override
    public void onMenuShown() {

    }

    @Override
    public void onMenuHidden() {
    }


    /**
     * 上传失败时的提示，默认不处理
     * @param message
     */
    public void showMessage(String message) {
    }

    @Override
    public void onFilesAdded(List<FileEntity> fileEntityList) {

    }

    @Override
    public void onFilesRemoved(List<FileEntity> fileEntityList) {
        // Removing or deleting files through the shared listener closes the preview; the removed
        // list is not checked against the current file.
        finish();
    }

    @Override
    public void onFileUpdated(FileEntity fileEntity) {

    }

    @Override
    public void onFilesUpdated(List<FileEntity> fileEntityList) {

    }

    @Override
    public void onFileDeleted(FileEntity fileEntity) {
        finish();
    }

    @Override
    public void onSyncStarted() {
    }

    @Override
    public void onSyncFinished() {
    }

    @Override
    public void onTaskProgress(TaskInfo task) {
        String localPath = pathManager.getCacheDir(AppContext.userId);
        // Download tasks are matched by the server path. Upload tasks carry a local path, so the
        // cache-dir prefix is cut off and the rest is compared with "/"+pathType+path. For
        // example, cache dir "/c/u" and task path "/c/u/ent/a.doc" give "/ent/a.doc", which
        // matches pathType "ent" with path "/a.doc".
        if ((!task.path.equals(fileEntity.path))
                && task.direction.equals(TaskInfo.Direction.D.toString())) {// 下载，此时与当前文件ID不相同
            return;
        }
        if (task.direction.equals(TaskInfo.Direction.U.toString())) {// 上传，此时与当前文件路径(包含版本号)不相同
            if (!task.path.substring(localPath.length()).equals("/" + fileEntity.pathType + fileEntity.path)) {
                return;
            }
        }
        if (task.path.equals(fileEntity.path) && task.direction.equals(TaskInfo.Direction.D.toString())) {// 下载
            this.currentTask = task;
        } else if (task.direction.equals(TaskInfo.Direction.U.toString())) {// 上传
            if (task.path.substring(localPath.length()).equals("/" + fileEntity.pathType + fileEntity.path)) {
                this.currentTask = task;
            }
        }
        if (task.direction.equals(TaskInfo.Direction.U.toString())) {
            updateTransferDialog(task);
        } else {
            // Integer percentage from transferred and total bytes; 512 of 2048 gives 25. It is
            // computed here on the callback's thread and only applied inside runOnUiThread.
            final int percent = (int) (task.transferred * 100 / task.total);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(fileEntity.path.equals(task.path)) {// 下载
                        // Open-button fetches (loading) update the downloading overlay, and any
                        // other mode updates the inline loading bar.
                        if (mode == modeLoading) {
                            updateDownloadProgress(percent);
                        } else {
                            setLoadingPercent(percent);
                        }
                    }
                }
            });
        }
    }

    /**
     * 更新当前进度条
     * @param currentTask
     */
    public void updateTransferDialog(TaskInfo currentTask) {
        // Progress is forwarded only while the transfer dialog is showing; the task is set on the
        // calling thread and the redraw is posted to the UI thread.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setTask(currentTask);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.refreshProgress();
                }
            });
        }
    }

    /**
     * 更新当前文件的传输状态
     */
    @Override
    public void onTaskStatusChanged(TaskInfo task) {
        // 包含已下载文件的判断
        String localPath = pathManager.getCacheDir(AppContext.userId);
        // Same path filtering as onTaskProgress, so only tasks for the file shown here update
        // currentTask and the screen.
        if ((!task.path.equals(fileEntity.path)) && task.direction.equals(TaskInfo.Direction.D.toString())) {// 下载，此时与当前文件ID不相同
            return;
        }
        if (task.direction.equals(TaskInfo.Direction.U.toString())) {// 上传，此时与当前文件路径(包含版本号)不相同
            if (!task.path.substring(localPath.length()).equals("/" + fileEntity.pathType + fileEntity.path)) {
                return;
            }
        }

        if (task.path.equals(fileEntity.path) && task.direction.equals(TaskInfo.Direction.D.toString())) { // 下载，此时与当前文件ID相同
            this.currentTask = task;
        } else if (task.direction.equals(TaskInfo.Direction.U.toString())) {// 上传
            if (task.path.substring(localPath.length()).equals("/" + fileEntity.pathType + fileEntity.path)) {
                this.currentTask = task;
            }
        }


        // 本地文件path
        String filePath = task.path;
        String localTempPath = pathManager.getCacheDir(AppContext.userId);
        // Status 16 is the branch that treats the transfer as complete. A download whose path lies
        // outside the cache dir is located in the cache: by version name for past versions, else
        // cacheDir/pathType+path from the task. An upload uses the task's localPath.
        if (task.status == 16) {
            if (task.direction.equals(TaskInfo.Direction.D.toString())) {// 下载成功
                if (task.path.indexOf(localTempPath) == -1) {
                    if (isPastVersion) {
                        filePath = localTempPath + "/"
                                + pathManager.getVersionFileName(this.fileEntity.pathType, this.fileEntity.versionId, this.fileEntity.path);
                    } else {
                        filePath = localTempPath + "/" + task.pathType + task.path;
                    }
                }
            } else {// 上传成功
                filePath = task.localPath;
            }
            File file = new File(filePath);
            // If the file is not at the computed location nothing is recorded and no preview is
            // triggered.
            if (!file.exists()) {// 文件不存在
                return;
            }

            // For the current version, the task is turned into a local record with the file's
            // computed hash and saved. This record is what updateBottomBarVisibility later checks
            // to accept the cache. Past versions are not recorded.
            if (!isPastVersion) {
                EditData myFile = EditData.fromTask(task);
                myFile.hash = FileHashUtils.computeHash(file);// 计算本地文件哈希值
                myFile.save();
            }

            if (task.direction.equals(TaskInfo.Direction.U.toString())) {// 上传
                // A finished upload calls the subclass hook on the callback's thread, while a
                // finished download is posted to the UI thread because onFileReady changes views.
                this.onPreviewUpdated();// 由子类实现
            } else {
                // 这里的下载可能在async线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFileReady();
                    }
                });
            }
        } else if (task.status == 2) {
            return;
        } else if (task.status == 64) {
            String msg = getString(R.string.open_file_failed);
            if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                if (TaskInfo.NETWORK_ERROR.equals(task.errorMessage) || TaskInfo.NETWORK_TIMEOUT.equals(task.errorMessage)) {
                    msg = getString(R.string.cover_file_failed_for_network);
                }
            } else {
                if (TaskInfo.NETWORK_ERROR.equals(task.errorMessage) || TaskInfo.NETWORK_TIMEOUT.equals(task.errorMessage)) {
                    msg = getString(R.string.open_file_failed_for_network);
                }

                if(task.path.equals(fileEntity.path)) {
                    task.deleteLocalFile();// 删除下载失败的文件
                }
            }
            // Kept so the transfer dialog's retry can restart this task.
            lastErrorTask = task;
            final String errorMessage = msg;

            if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                // Upload failures go to the subclass showMessage hook, which is empty here.
                // Download failures appear in the loading view when idle or in the downloading
                // overlay when loading, and nothing is shown in saving mode.
                showMessage(errorMessage);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mode == modeIdle) {
                            showLoadError(errorMessage);
                        } else if (mode == modeLoading) {
                            showDownloadError(errorMessage);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only share results with data are handled; a missing link-info extra leaves the menu
        // closed.
        if (9 == requestCode && data != null) {
            ShareLinkInfo info = (ShareLinkInfo) data.getSerializableExtra("box_intent_link_share_link_info");
            if (info != null) {
                shareLinkMenu.setShareLinkInfo(info);
                shareLinkMenu.show();
            }
        }
    }

    /**
     * 补充实现接口 ShareLinkListener的方法
     */
    @Override
    public void onShareLinkSelected(ShareLinkInfo info) {
        // Reopens the share screen for an existing link (new-link flag false, with its info),
        // using the same request code 9 so its result also returns to onActivityResult.
        Intent intent = new Intent(this, ShareLinkActivity.class);
        intent.putExtra("FileToShare", info.file);
        intent.putExtra("box_intent_link_new_link", false);
        intent.putExtra("box_intent_link_history_link_info", info);
        startActivityForResult(intent, 9);
    }

    /**
     * 文件被他人锁定时给出提示
     */
    public void showLockedMessage() {
        // Checks the entity's lockUid, stored in fileTitle by readIntentExtras, and only toasts
        // when another user holds the lock.
        if (FileEntity.isLockedByOther(fileTitle)) {
            Toast.makeText(this,
                    getResources().getString(R.string.preview_error_lock_byother_noedit),
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 取消下载操作，清除当前任务
     */
    public void cancelDownload() {
        // With no current task there is nothing to cancel. Otherwise it is marked 32, removed
        // from the app's tasks, and its local file deleted.
        if (currentTask == null) {
            return;
        }
        currentTask.status = 32;
        appContext.removeTask(currentTask);
        currentTask.deleteLocalFile();
    }

    /**
     * 显示title_bar和bottom_bar
     */
    private void showTitleAndBottomBars() {
        if (titleBar.getVisibility() == View.GONE) {
            titleBar.startAnimation(titleBarShowAnim);
        }
        // The online bottom bar is never brought back in only-preview mode; the title bar is
        // restored regardless.
        if (bottomBar.getVisibility() == View.GONE && !isOnlyPreview) {
            bottomBar.startAnimation(bottomBarShowAnim);
        }
    }

    public void showBarsAnimated() {
        showTitleAndBottomBars();
    }

    /**
     * 隐藏可见的title_bar和bottom_bar
     */
    private void hideTitleAndBottomBars() {
        // Visibility is set to GONE right after the animation starts, so the view is already GONE
        // while it slides out.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.startAnimation(titleBarHideAnim);
            titleBar.setVisibility(View.GONE);
        }

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.startAnimation(bottomBarHideAnim);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Despite the name, it only hides the bars; showing them again goes through showBarsAnimated.
     */
    public void toggleBars() {
        hideTitleAndBottomBars();
    }

    /**
     * 菜单打开时先关闭菜单，下载中不响应返回，传输未结束时提示
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open menu (approval, then share link), is ignored while the
        // downloading overlay is visible, and asks for confirmation when the offline bar is hidden
        // and the current task's status is neither 16 nor 32. Only then does it close normally.
        if (linkApprovalMenu.isShowing()) {
            linkApprovalMenu.hide();
        } else if (shareLinkMenu.isShowing()) {
            shareLinkMenu.hide();
        } else if(downloadingLayout != null && downloadingLayout.getVisibility() == View.VISIBLE) {
            return;
        } else if(offlineBottomBar.getVisibility() == View.GONE && currentTask != null
                && (currentTask.status != 16 && currentTask.status != 32)) {
            showLogoutDialog();
        } else {
            super.onBackPressed();
        }
    }

    public EditData buildTransferInfo() {
        // Copies only path, type, owner, group and hash from the current entity; the retry
        // listener uses it to size and start an upload re-prompt.
        EditData info = new EditData();
        info.path = fileEntity.path;
        info.pathType = fileEntity.pathType;
        info.mimeType = fileEntity.mimeType;
        info.ownerId = fileEntity.ownerId;
        info.groupId = fileEntity.groupId;
        info.hash = fileEntity.hash;

        return info;
    }

    /**
     * 系统版本是否高于API 17
     * @return
     */
    public boolean supportsInlinePreview() {
        // Parses the SDK string of the running system; only API levels 18 and above allow web
        // preview in isPreviewable and updateBottomBarVisibility.
        return Integer.parseInt(android.os.Build.VERSION.SDK) > 17;
    }
}
