/*
 * Hosts the preview of one cloud or offline file and decides whether the file can be shown
 * directly or must first be fetched, checked or opened elsewhere. onCreate reads intent extras
 * into the mode flags and currentFile, binds the title bar, loading view, the three bottom bars
 * and the download overlay, then runs checkFile and a metadata, preview-limit and access chain
 * over the network. Transfer callbacks arrive through TaskListener between onStart and onStop, are
 * filtered down to the current file, and are routed by transferMode: MODE_IDLE feeds the loading
 * percent and ends in onPreviewFileDownloaded, MODE_DOWNLOAD drives the overlay and opens another
 * app. startPreview, onPreviewFileDownloaded, onTaskProgress and progressException do nothing here
 * and are the points where rendering and upload feedback are added. Swipe-back and the float
 * button can park the file in the float window, shrinking a snapshot of the page into it.
 */
package com.zalreren.previewmudule.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.billy.android.swipe.SmartSwipe;
import com.billy.android.swipe.SmartSwipeWrapper;
import com.billy.android.swipe.SwipeConsumer;
import com.billy.android.swipe.internal.ActivityTranslucentUtil;
import com.billy.android.swipe.listener.SimpleSwipeListener;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.favorite.FavoriteMenuController;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.LinkBatchOperator;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.FileModelFactory;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.baseview.adapter.FavoriteGroupAdapter;
import com.zalsatec.baseview.floatwindow.FloatWindowManager;
import com.zalsatec.commonview.dialog.DownloadProgressDialog;
import com.zalsatec.commonview.dialog.ResDialogBuilder;
import com.zalsatec.commonview.dialog.UpdateReplaceDialog;
import com.zalsatec.commonview.menu.BottomPopupListMenu;
import com.zalsatec.professionnetwork.request2.CanDeleteTask;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.request2.PreViewLimitTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.specialfile.DocsEditHelper;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;
import com.zalreren.previewmudule.swipeback.RecentBrowseHelper;
import com.zalreren.previewmudule.swipeback.SwipeBackHelper;
import com.zalsatec.view.GifView;
import com.zalreren.previewmudule.view.ScaleCircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens to transfer tasks (TaskListener), to file operations such as deletion
 * (IFileOperationListener), and to the approval menu, whose answer becomes a download task in
 * onapprovalInfo.
 */
public class BasePreviewActivity extends BaseActivity implements TaskListener, IFileOperationListener, PrivateLinkApprovalMenu.ApprovalInfoListener {
    /**
     * Duration in milliseconds shared by all four title and bottom bar slide animations built in
     * initAnimations.
     */
    private static int animDuration = 300;
    /**
     * Values of transferMode: MODE_IDLE sends a finished download to the in-page preview and a
     * failure to the error layout, MODE_DOWNLOAD sends them to the download overlay, and MODE_EDIT
     * reaches neither branch of onDownloadCompleted or of the failure display, though its progress
     * still feeds setLoadingPercent.
     */
    private static int MODE_IDLE = 0;
    private static int MODE_DOWNLOAD = 1;
    private static int MODE_EDIT = 2;

    /**
     * Last task seen by onProgressChanged, stored before the current-file filter runs, so it can
     * belong to another file; resetUploadState zeroes its position.
     */
    private TaskInfo currentProgressTask;
    /**
     * Set whenever a task reports state 64; the progress dialog's redownload button re-adds it or
     * shows a size prompt from its length.
     */
    private TaskInfo lastFailedTask;
    protected RelativeLayout customView;
    /**
     * Starts idle and is changed only by the bottom bar actions; no code in this class assigns
     * MODE_IDLE again, so once an action sets it the value lasts for the life of the screen.
     */
    private int transferMode = MODE_IDLE;
    /**
     * Holds the PreferenceStore singleton, used here to build local download and past-version
     * paths for the signed-in user.
     */
    private PreferenceStore downloadPathHelper;

    public boolean mOpenLocalFile = false;// 离线文件访问
    public boolean mIsNewLenovoBoxNote = false;
    public boolean mIsNewLenovoBoxTxt = false;
    public boolean mIsOnlyPreview = false;//只允许预览的文件类型
    protected FileEntity parentFile;    // 父目录
    /**
     * Read from the intent in initLoadingViews and replaced by the fresh entity when getMetadata
     * succeeds, so actions after a share use the refreshed fields.
     */
    protected FileEntity currentFile;
    /**
     * Copied from currentFile at start; checkFileIsLocked only warns with a toast when another
     * user holds the lock.
     */
    public String lockUid;

    /**
     * Hides the float view in onResume and makes the back key play the shrink-to-float animation
     * instead of a plain close.
     */
    public boolean isFromFloating = false;
    /**
     * Chosen by initNsid and passed to every uploadEditFile call made here.
     */
    public String mCurrentNsid;
    /**
     * Kept by applyOrientation; in landscape the back key never runs the float animation and
     * onResume hides the float view.
     */
    public boolean isLandscape = false;
    /**
     * Last transfer task that matched currentFile in either listener callback; the back key, the
     * exit dialog and cancelTask act on it.
     */
    public TaskInfo mCurrentTask;

    /**
     * applyOrientation shows floatViewButton in portrait only when this is true.
     */
    public boolean isSupportFloatView = false;
    /**
     * Cleared when metadata answers 404; after that, orientation changes and the show animation no
     * longer make bottomBar visible.
     */
    private boolean allowBottomBar = true;

    // 是否可编辑
    protected boolean editable = true;
    /**
     * Bound in initViews; each approval callback loads it with the file list and server response
     * and toggles it open.
     */
    public PrivateLinkApprovalMenu mLinkApprovalMenu;
    /**
     * Set to 1 each time approval data is put into the menu; onapprovalInfo creates a download
     * task only while it is 1.
     */
    private int approvalState;

    public boolean mIsPastVersionPreview;//是否为文件历史版本预览
    public boolean mIsCurrentVersion;//是否为文件当前版本

    /**
     * Window coordinates [x, y] of the float view, the end point of startScaleToFloatAnim; a
     * non-null value also makes the back key use that animation.
     */
    protected int[] floatViewLocation;
    /**
     * Built in initViews with no second argument and used for batch downloads and for creating
     * tasks after approval, while other operations go through mFileOperationHelper.
     */
    private FileOperationHelper fileHelper;
    private ShareLinkController shareLinkController;

    protected View basePreviewLayout;

    private ImageView downloadIcon;
    private ImageView commentIcon;
    private ImageView openButton;
    private ImageView collectionIcon;
    private TextView collectionText;
    private ImageView shareIcon;
    private ImageView moreIcon;
    private View collectionLayout;
    private View shareLayout;
    private View commentLayout;
    private View downloadLayout;
    private View moreLayout;

    /**
     * Shown in place of bottomBar for offline files; its GONE state is also what lets the back key
     * ask before leaving an unfinished transfer.
     */
    private FrameLayout offlineBottomBar;
    private ImageView offlineDownloadIcon;
    private ImageView offlineOpenIcon;
    private ImageView offlineDeleteIcon;

    private FrameLayout bottomBar;

    /**
     * Overlay with bar, percent text and cancel button used only while transferMode is
     * MODE_DOWNLOAD.
     */
    private FrameLayout downloadingLayout;
    private ProgressBar downloadProgress;
    private TextView progressPercent;
    private TextView progressError;
    private Button downloadCancelButton;

    protected ImageView closeButton;
    private TextView documentName;
    private RelativeLayout titleBar;

    private GifView loadingGif;
    private TextView loadingQuotesText;
    private TextView loadingNameText;
    private TextView loadingText;
    private TextView openWithOtherText;
    private TextView contactUsText;
    private ScaleCircleImageView scaleCircleImage;
    protected View floatViewButton;
    private View floatWindowInject;
    private LinearLayout previewTypeLayout;
    private FrameLayout pastVersionBottomBar;
    private ImageView pastVersionDownloadIcon;
    private ImageView pastVersionOpenIcon;
    private ImageView setCurrentIcon;
    private View loadingQuotesLayout;
    private View previewErrorLayout;
    private FavoriteGroupAdapter favoriteAdapter;
    protected DownloadProgressDialog progressDialog;
    private BottomPopupListMenu favoriteGroupMenu;
    private TextView errorRetryButton;
    protected UpdateReplaceDialog fileDialog;
    private RelativeLayout iconView;
    private ImageView fileIcon;
    private TextView unsupportText;
    private LinearLayout loadingProgress;
    private Button retryButton;
    private TextView virusWarningText;

    /**
     * Parallel arrays: a quote and its author name share the index loadingTextIndex, so both must
     * come from resources of the same length.
     */
    private String[] loadingTexts = null;
    private String[] loadingNames = null;
    private int loadingTextIndex = 0;
    private int loadingTextCount = 0;
    private Random random = new Random();
    private boolean touchInFloatArea = false; //手指是否在小悬浮窗上

    /**
     * When true, txt files are no longer previewed directly and go through the local-copy check
     * and download path instead.
     */
    public boolean mIsTxtEdit = false;

    /**
     * Filled from the batch query in checkFilepublic; openByOtherApppublic reads its own local
     * copy of the same answer instead.
     */
    protected boolean isManaged;
    public RecentBrowseHelper mAddRecentBrowseHelper;
    private FavoriteMenuController favoriteMenuHelper;

    /**
     * One listener serves every bar button; it branches on the clicked view's identity, and each
     * icon shares its action with the layout around it so both take taps.
     */
    private View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == downloadIcon || v == downloadLayout) {
                // downloadBoxFiles takes a list, so the single current file is wrapped in one.
                ArrayList<FileEntity> list = new ArrayList<>();
                list.add(currentFile);
                downloadBoxFiles(list);
            } else if (v == collectionIcon || v == collectionLayout) {
                collectFile(currentFile);
            } else if (v == shareIcon || v == shareLayout) {
                getMetadata(currentFile);
            } else if (v == commentIcon || v == commentLayout) {
                commentFile();
            } else if (v == openButton || v == offlineOpenIcon) {
                // MODE_DOWNLOAD makes the finished transfer hide the overlay and open the file in
                // another app; the dispatched openByOtherApp runs only when the helper returns
                // false.
                transferMode = MODE_DOWNLOAD;
                if (!mFileOperationHelper.openByOtherApp(currentFile, mIsPastVersionPreview)) {
                    openByOtherApp();
                }
            } else if (v == offlineDeleteIcon) {
                mFileOperationHelper.deleteOfflineFile(currentFile);
            } else if (v == offlineDownloadIcon) {
                // MODE_EDIT keeps the refreshed offline copy from starting the in-page preview or
                // the overlay when it completes.
                transferMode = MODE_EDIT;
                mFileOperationHelper.refreshOffline(currentFile);
            } else if (v == pastVersionDownloadIcon) {
                // A file flagged as a virus is blocked outright when the virus-download preference
                // is on; otherwise the download waits for the user's confirmation.
                if (currentFile.isVirus) {
                    if (PreferenceStore.getInstance().isVirusFileDownload()) {
                        ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                    } else {
                        DialogUtils.showConfirmDialog(BasePreviewActivity.this, R.string.ok,
                                getResources().getString(R.string.text_file_has_virus),
                                new DialogUtils.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        transferMode = MODE_EDIT;
                                        mFileOperationHelper.downloadFile(currentFile, false, true);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    }
                } else {
                    transferMode = MODE_EDIT;
                    mFileOperationHelper.downloadFile(currentFile, false, true);
                }
            } else if (v == pastVersionOpenIcon) {
                // Same virus gate as the download icon, but the download is asked to open
                // afterwards and the overlay is shown first.
                transferMode = MODE_DOWNLOAD;
                if (!mFileOperationHelper.openByOtherApp(currentFile, mIsPastVersionPreview)) {
                    if (currentFile.isVirus) {
                        if (PreferenceStore.getInstance().isVirusFileDownload()) {
                            ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                        } else {
                            DialogUtils.showConfirmDialog(BasePreviewActivity.this, R.string.ok,
                                    getResources().getString(R.string.text_file_has_virus),
                                    new DialogUtils.ConfirmCallback() {
                                        @Override
                                        public void onConfirm() {
                                            showDownloadingLayout();
                                            mFileOperationHelper.downloadFile(currentFile, true, true);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                        }
                    } else {
                        showDownloadingLayout();
                        mFileOperationHelper.downloadFile(currentFile, true, true);
                    }
                }
            } else if (v == setCurrentIcon) {
                // The button stays disabled until onVersionRestored re-enables it, so a second tap
                // cannot start another restore meanwhile.
                v.setEnabled(false);
                mFileOperationHelper.restoreOldVersion(parentFile, currentFile.path, currentFile.neid, currentFile.rev,
                        new FileOperationHelper.RestoreVersionCallback() {
                            @Override
                            public void onVersionRestored() {
                                v.setEnabled(true);
                            }
                        });
            } else if (v == moreIcon || v == moreLayout) {
                showOpenBottomDialog();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mPortraitLocked = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_doc_preview);
        // May be null; only the float button or an extra from the caller provides it.
        floatViewLocation = getIntent().getIntArrayExtra("floatViewXY");
        isFromFloating = getIntent().getBooleanExtra("fromFloatView", false);
        editable = getIntent().getBooleanExtra("box_intent_preview_editable", true);
        loadingTexts = getResources().getStringArray(R.array.preview_loading_text);
        loadingNames = getResources().getStringArray(R.array.preview_loading_name);
        // Both arrays must be non-empty, since Random.nextInt(0) throws IllegalArgumentException;
        // a count of 5 gives a start index from 0 to 4.
        loadingTextCount = loadingTexts.length;
        loadingTextIndex = random.nextInt(loadingTextCount);
        // initLoadingViews must run first: it fills currentFile and the flags that the title,
        // icon, bottom bar and checkFile read.
        initLoadingViews();
        initViews();
        // A zero-byte file cannot be previewed, but the new note and txt modes may legitimately
        // start empty and skip this error.
        if (currentFile.bytes == 0 && !mIsNewLenovoBoxNote && !mIsNewLenovoBoxTxt) {
            showErrorView(R.string.text_null_file_no_preview);
        } else {
            checkFile();
        }
        // Sets the bar for the starting orientation, since onConfigurationChanged only fires on
        // later changes; applyOrientation adds the float button and swipe settings.
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bottomBar.setVisibility(View.GONE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && allowBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
        }
        applyOrientation(configuration);
        // The network chain starts last, because a 404 from loadMetadata hides bottomBar and must
        // override the orientation setting above.
        shareLinkController = new ShareLinkController(this);
        mAddRecentBrowseHelper = new RecentBrowseHelper();
        initNsid();
        loadMetadata();
    }

    //加载中动画
    protected void startLoadingAnimation() {
        // A closed preview starts no quote timer: an answer that arrives after onDestroy would
        // otherwise keep it cycling and holding the finished screen.
        if (isDestroyed()) {
            return;
        }

        // Resetting to 0 lets the new timer keep cycling until a later setLoadingPercent(100).
        loadingPercent = 0;
        loadingQuotesLayout.setVisibility(View.VISIBLE);
        loadingGif.setVisibility(View.VISIBLE);
        loadingText.setTextColor(getResources().getColor(R.color.dark_gray));
        loadingText.setVisibility(View.GONE);
        loadingNameText.setVisibility(View.GONE);
        loadingQuotesText.setText(loadingTexts[loadingTextIndex]);
        loadingNameText.setText(loadingNames[loadingTextIndex]);
        retryButton.setVisibility(View.GONE);
        unsupportText.setVisibility(View.GONE);
        fileIcon.setVisibility(View.GONE);

        // Runs four seconds with a tick every 100 ms; each tick stops it once loading reaches 100,
        // and each finish picks a new random quote and restarts, so quotes change about every 4
        // seconds until loading completes.
        loadingTimer = new CountDownTimer(4000, 100) {
            public void onTick(long millisUntilFinished) {
                // Only exactly 100 stops the cycle; any lower percent lets it continue.
                if (loadingPercent == 100 && loadingTimer != null) {
                    loadingTimer.cancel();
                    loadingTimer = null;
                }
            }

            @Override
            public void onFinish() {
                // A cleared timer means loading finished, an error was shown or the screen was
                // destroyed, so onFinish does not restart the cycle.
                if (loadingTimer != null && loadingPercent < 100) {
                    loadingTextIndex = random.nextInt(loadingTextCount);
                    loadingQuotesText.setText(loadingTexts[loadingTextIndex]);
                    loadingNameText.setText(loadingNames[loadingTextIndex]);
                    loadingTimer.start();
                }
            }
        };
        loadingTimer.start();
    }

    /**
     * A null timer means no quote cycle is running; every stop path both cancels and nulls it.
     */
    private CountDownTimer loadingTimer;
    private int loadingPercent = 0;

    //加载中内容页面
    protected void showIconView() {
        iconView.setVisibility(View.VISIBLE);
    }

    protected void hideIconView() {
        iconView.setVisibility(View.GONE);
    }

    /**
     * Edge and shadow sizes are 20 dp and 10 dp converted to pixels for this device; the listener
     * turns a completed swipe into closing the screen, optionally parking the file in the float
     * window first.
     */
    protected void initSlidingBack() {
        int edgeSize = SmartSwipe.dp2px(20, this.getApplicationContext());
        int shadowSize = SmartSwipe.dp2px(10, this.getApplicationContext());
        SmartSwipeWrapper wrapper = SmartSwipe.wrap(this);
        SwipeBackHelper swipe = new SwipeBackHelper(this);
        swipe.setRelativeMoveFactor(0.5f);
        swipe.setScrimColor(0);
        swipe.setShadowColor(Integer.MIN_VALUE);
        swipe.setShadowSize(shadowSize);
        swipe.setEdgeSize(edgeSize);
        swipe.enableDirection(1);
        swipe.addListener(new SimpleSwipeListener() {
            @Override
            public void onSwipeStart(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                super.onSwipeStart(wrapper, consumer, direction);
                // Cleared at each swipe start, so only a touch inside the float area during this
                // gesture can park the file.
                touchInFloatArea = false;
                FloatWindowManager.getInstance().bindActivity(BasePreviewActivity.this);
                // The float view is added as the swipe begins so dispatchTouchEvent can test
                // whether the finger reaches it.
                FloatWindowManager.getInstance().addFloatView();
                updateFloatWindow();
            }

            @Override
            public void onSwipeOpened(SmartSwipeWrapper wrapper, SwipeConsumer consumer, int direction) {
                // A swipe that ended over the float view adds the file to the float window before
                // the screen closes without a transition.
                if (touchInFloatArea) {
                    addToFloatWindow();
                }
                finish();
                overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
            }
        });
        wrapper.addConsumer(swipe);

    }

    // 加入悬浮窗，已满时提示
    private boolean addToFloatWindow() {
        // Up to five entries are accepted: with four stored the file becomes the fifth, with five
        // stored the toast appears and false is returned.
        if (ContextBase.mFloatData.size() > 4) {
            ContextBase.getInstance().showToast(R.string.floating_is_full, Toast.LENGTH_SHORT);
            return false;
        }
        ContextBase.getInstance().addFloatData(currentFile);
        FloatWindowManager.getInstance().refreshIcons();
        return true;
    }

    /**
     * Past-version mode first swaps in its own bar; then only-preview, new note or txt, and
     * offline files preview at once with their bars set, and every other file goes to the
     * name-based dispatch for "checkFile".
     */
    public void checkFile() {
        if (mIsPastVersionPreview) {
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);
        }
        if (mIsOnlyPreview) {
            hideIconView();
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            startPreview();
        } else if (mIsNewLenovoBoxNote || mIsNewLenovoBoxTxt) {
            hideIconView();
            bottomBar.setVisibility(View.GONE);
            offlineBottomBar.setVisibility(View.GONE);
            pastVersionBottomBar.setVisibility(View.GONE);
            openButton.setVisibility(View.GONE);
            startPreview();
        } else {
            if (mOpenLocalFile) {
                hideIconView();
                bottomBar.setVisibility(View.GONE);
                offlineBottomBar.setVisibility(View.VISIBLE);
                pastVersionBottomBar.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                startPreview();
            } else {
                ActivityLauncher.invokeMethod(this, "checkFile", new Object[0]);
            }
        }
    }

    /**
     * Both checks must pass; each also writes its own refusal message. The long condition picks
     * the types that need a verified local copy: not CAD, not online-preview, txt only in edit
     * mode, not PDF, and media only on SDK 17 or below; all other types preview straight away.
     */
    public void checkFileprivate60() {
        if (checkPreviewPermission() && checkSupportedFormat()) {
            if (!FileTypeUtils.isCadExtension(currentFile.path)
                    && !FileTypeUtils.isONlinePreviewFile(currentFile.path)
                    && (!FileTypeUtils.isTxtExtension(currentFile.path) || mIsTxtEdit)
                    && !FileTypeUtils.isPDFExtension(currentFile.path)
                    && (!FileTypeUtils.isMediaExtension(currentFile.path) || !CommonUtils.isSdkGreaterThan17())) {
                if (mIsPastVersionPreview) {
                    // Past versions live under the user's download root at a path built from type,
                    // version and path; without that file the download flow starts.
                    File pastVersionLocalFile = new File(downloadPathHelper.getDownloadPosition(ContextBase.userId), downloadPathHelper.getPastVersionDownloadPosition(currentFile.pathType, currentFile.version, currentFile.path));
                    if (pastVersionLocalFile.exists()) {
                        hideIconView();
                        startPreview();
                    } else {
                        // With isDownload true, ExceptionProgress applies the network rules and
                        // then downloads currentFile.
                        ExceptionProgress(currentFile, null, true);
                    }
                } else {
                    EditData file = EditData.findByPath(currentFile.path);
                    // The current version is cached at download root plus path type plus path, the
                    // same place onStateChanged later rehashes.
                    File localFile = new File(downloadPathHelper.getDownloadPosition(ContextBase.userId), currentFile.pathType + currentFile.path);

                    // The copy is reused only if all five checks hold: it exists, an edit record
                    // exists and is marked updated, the server hash equals the record's hash, and
                    // the record's hash equals a fresh hash of the file bytes; any mismatch
                    // downloads again.
                    if (localFile.exists()
                            && file != null
                            && file.isUpdated() // 文件已更新完毕
                            && currentFile.hash.equals(file.hash) // 比较线上线下hash
                            && file.hash.equals(FileHashUtils.computeFileHash(localFile))) {
                        hideIconView();
                        startPreview();
                    } else {
                        ExceptionProgress(currentFile, null, true);
                    }
                }
            } else {
                // Media files skip the icon view, which the other direct types keep until the
                // subclass preview replaces it.
                if (FileTypeUtils.isMediaExtension(currentFile.path)) {
                    hideIconView();
                }
                startPreview();
            }
        }
    }

    /**
     * Same checks, then one batch query for the file's neid: 401 shows the server message and
     * stops, 200 records isManaged and chooses between direct preview and the local-copy path, and
     * other codes do nothing.
     */
    public void checkFilepublic() {
        if (checkPreviewPermission() && checkSupportedFormat()) {
            long[] neids = new long[1];
            neids[0] = currentFile.neid;
            LinkBatchOperator batchOperator = new LinkBatchOperator();
            batchOperator.batchOperate(neids, new LinkBatchOperator.BatchCallback() {
                @Override
                public void onBatchResult(int statusCode, JSONObject result) {
                    if (statusCode == 401) {
                        String message = result.optString("message");
                        Toast.makeText(BasePreviewActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else if (statusCode == 200) {
                        isManaged = result.optBoolean("isManaged");
                        // Online-preview types, PDF, media above SDK 17 and txt outside edit mode
                        // are shown without a local copy.
                        if (FileTypeUtils.isONlinePreviewFile(currentFile.path)
                                || FileTypeUtils.isPDFExtension(currentFile.path)
                                || (FileTypeUtils.isMediaExtension(currentFile.path) && CommonUtils.isSdkGreaterThan17())
                                || ((FileTypeUtils.isTxtExtension(currentFile.path)) && (!mIsTxtEdit))) {
                            if (FileTypeUtils.isMediaExtension(currentFile.path)) {
                                hideIconView();
                            }
                            startPreview();
                        } else if (mIsPastVersionPreview) {
                            File pastVersionLocalFile = new File(downloadPathHelper.getDownloadPosition(ContextBase.userId), downloadPathHelper.getPastVersionDownloadPosition(currentFile.pathType, currentFile.version, currentFile.path));
                            // With the isDlpAi preference on, only CAD and note extensions still
                            // need a verified local copy; every other type previews directly.
                            if (PreferenceStore.getInstance().isDlpAi()){
                                if (FileTypeUtils.isCadExtension(currentFile.path) || FileTypeUtils.isLenovoNoteExtension(currentFile.path)) {
                                    if (pastVersionLocalFile.exists()) {
                                        hideIconView();
                                        startPreview();
                                    } else {
                                        ExceptionProgress(currentFile, null, true);
                                    }
                                } else {
                                    hideIconView();
                                    startPreview();
                                }
                            }else {
                                if (pastVersionLocalFile.exists()) {
                                    hideIconView();
                                    startPreview();
                                } else {
                                    ExceptionProgress(currentFile, null, true);
                                }
                            }
                        } else {
                            // The same five-part cache test as checkFileprivate60, again bypassed
                            // under isDlpAi for types other than CAD and notes.
                            EditData file = EditData.findByPath(currentFile.path);
                            File localFile = new File(downloadPathHelper.getDownloadPosition(ContextBase.userId), currentFile.pathType + currentFile.path);
                                if (PreferenceStore.getInstance().isDlpAi()){
                                    if (FileTypeUtils.isCadExtension(currentFile.path) || FileTypeUtils.isLenovoNoteExtension(currentFile.path)) {
                                        if (localFile.exists()
                                                && file != null
                                                && file.isUpdated() // 文件已更新完毕
                                                && currentFile.hash.equals(file.hash) // 比较线上线下hash
                                                && file.hash.equals(FileHashUtils.computeFileHash(localFile))) {
                                            hideIconView();
                                            startPreview();
                                        } else {
                                            ExceptionProgress(currentFile, null, true);
                                        }
                                    } else {
                                        hideIconView();
                                        startPreview();
                                    }
                                }else {
                                    if (localFile.exists()
                                            && file != null
                                            && file.isUpdated() // 文件已更新完毕
                                            && currentFile.hash.equals(file.hash) // 比较线上线下hash
                                            && file.hash.equals(FileHashUtils.computeFileHash(localFile))) {
                                        hideIconView();
                                        startPreview();
                                    } else {
                                        ExceptionProgress(currentFile, null, true);
                                    }
                                }


                        }
                    }
                }
            });

        }
    }

    public void checkFileIsLocked() {
        if (FileEntity.isLockedByOther(lockUid)) {
            Toast.makeText(this, getResources().getString(R.string.preview_error_lock_byother_noedit),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing in this class; onDownloadCompleted calls it when a MODE_IDLE download finishes.
     */
    protected void onPreviewFileDownloaded() {

    }

    /**
     * Does nothing in this class; each successful check path calls it to show the file.
     */
    protected void startPreview() {

    }

    /**
     * Hides the custom preview and swaps the spinner for the too-big text inside the icon view.
     */
    public void previewTxtTooBig() {
        customView.setVisibility(View.GONE);
        showIconView();
        loadingProgress.setVisibility(View.GONE);
        unsupportText.setVisibility(View.VISIBLE);
        unsupportText.setText(R.string.error_opentxt_toobig);
    }

    public void onlyShowIconView() {
        iconView.setVisibility(View.VISIBLE);
        fileIcon.setVisibility(View.VISIBLE);
        unsupportText.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    // 检查是否有权限预览
    private boolean checkPreviewPermission() {
        boolean canPreview;
        if (FileTypeUtils.isONlinePreviewFile(currentFile.path) && !currentFile.canPreview()) {
            canPreview = false;
        } else if (FileTypeUtils.isSupportedExtension(currentFile.path) && !currentFile.canDownload()) {
            if (AppConstants.enableFlagD && FileTypeUtils.isMediaExtension(currentFile.path)
                    && currentFile.canPreview() && CommonUtils.isSdkGreaterThan17()) {
                canPreview = true;
            } else {
                canPreview = false;
            }
            if (AppConstants.enableFlagA && FileTypeUtils.isPDFExtension(currentFile.path) && currentFile.canPreview()) {
                canPreview = true;
            }
            if (FileTypeUtils.isTxtExtension(currentFile.path) && currentFile.canPreview()) {
                canPreview = txtIsCanOnlinePreview();
            }
            if (FileTypeUtils.isCadExtension(currentFile.path) && currentFile.canPreview()) {
                canPreview = cadIsCanOnlinePreview();
            }
        } else {
            canPreview = true;
        }
        // The message is written only while the spinner is showing; the first refusal hides it, so
        // repeat calls keep the first text.
        if (!canPreview && loadingProgress.getVisibility() == View.VISIBLE) {
            loadingProgress.setVisibility(View.GONE);
            unsupportText.setVisibility(View.VISIBLE);
            // Preview plus download rights gives the "only preview" text, preview alone the
            // no-online-preview text, and no preview right the permission text.
            if (currentFile.canPreview()) {
                if (currentFile.canDownload()) {
                    unsupportText.setText(R.string.no_preivew_only_preview);
                } else {
                    unsupportText.setText(R.string.no_owa_preivew);
                }
            } else {
                unsupportText.setText(R.string.no_permission_preivew);
            }
        }
        return canPreview;
    }

    private boolean checkSupportedFormat() {

        boolean isSupport = true;

        // A file is refused only when it is neither an online-preview type nor a supported
        // extension.
        if (!FileTypeUtils.isONlinePreviewFile(currentFile.path) && !FileTypeUtils.isSupportedExtension(currentFile.path)) {
            isSupport = false;
            if (loadingProgress.getVisibility() == View.VISIBLE) {
                loadingProgress.setVisibility(View.GONE);
                unsupportText.setVisibility(View.VISIBLE);
                unsupportText.setText(R.string.file_format_not_support);

            }
        }

        return isSupport;
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(0, 0);
    }

    /**
     * Does nothing here; onStateChanged calls it with the failure text when an upload fails.
     */
    public void progressException(String errorText) {

    }

    /**
     * Gates a transfer by network type: type 3 shows a toast and stops; any type other than 3 and
     * 1 asks for confirmation with the size; type 1 asks only for files of 10 MiB or more and
     * otherwise starts at once. With type 1, a 12 MB file gets the dialog and a 5 MB file starts
     * directly.
     */
    public void ExceptionProgress(FileEntity mFileEntity, EditData model, boolean isDownload) {
        if (AppUtils.getNetworkType(this) == 3) {
            Toast.makeText(BasePreviewActivity.this, R.string.open_file_failed_for_network, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        long fileLength;
        if (isDownload) {
            // Downloads are sized from the server byte count, uploads from the local file, so
            // model must be non-null when isDownload is false.
            fileLength = mFileEntity.bytes;
        } else {
            fileLength = new File(downloadPathHelper.getDownloadPosition(ContextBase.userId) + "/" + model.pathType
                    + model.path).length();
        }
        if (AppUtils.getNetworkType(BasePreviewActivity.this) != 3
                && AppUtils.getNetworkType(BasePreviewActivity.this) != 1) {
            if (isDownload) {
                createNetExceptionDialog(getString(R.string.net_3g_msg_download, StorageBase.formatSize(fileLength)), mFileEntity, model, isDownload);
            } else {
                createNetExceptionDialog(getString(R.string.net_3g_msg_upload, StorageBase.formatSize(fileLength)), mFileEntity, model, isDownload);
            }
            return;
        }
        if (AppUtils.getNetworkType(BasePreviewActivity.this) == 1) {
            // 文件超过10M，提示警告
            if (fileLength >= 10 * 1024 * 1024) {
                if (isDownload) {
                    createNetExceptionDialog(getString(R.string.more_tenM_msg_download, StorageBase.formatSize(fileLength)), mFileEntity, model,
                            isDownload);
                } else {
                    createNetExceptionDialog(getString(R.string.more_tenM_msg_upload, StorageBase.formatSize(fileLength)), mFileEntity, model,
                            isDownload);
                }
            } else {
                if (isDownload) {
                    // The overlay appears only for MODE_DOWNLOAD; in MODE_IDLE the loading view
                    // shows progress instead.
                    if (downloadingLayout != null && transferMode == MODE_DOWNLOAD) {
                        showDownloadingLayout();
                    }
                    // The download passes through approval; when approval data comes back the menu
                    // opens and approvalState becomes 1 so the user's answer can create the task.
                    mFileOperationHelper.downloadFileApprove(currentFile, mIsPastVersionPreview, new FileOperationHelper.DownloadApproveCallback() {
                        @Override
                        public void onDownloadApproved(List<FileEntity> ids, JSONArray approvalInfoResponse) {
                            mLinkApprovalMenu.setApprovalData(ids, approvalInfoResponse);
                            mLinkApprovalMenu.toggleMenu();
                            approvalState = 1;
                        }
                    });
                } else {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    // New note and txt files are uploaded with valid set true, every other edit
                    // with false.
                    model.valid = mIsNewLenovoBoxTxt || mIsNewLenovoBoxNote;
                    mFileOperationHelper.uploadEditFile(model, mCurrentNsid);
                }
            }
        }
    }

    /**
     * Stops the quote timer before swapping the loading animation for the error layout, so no
     * later finish brings a quote back.
     */
    public void setPerViewErrorLayoutVisible() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        loadingGif.setVisibility(View.GONE);
        previewErrorLayout.setVisibility(View.VISIBLE);
        loadingQuotesLayout.setVisibility(View.GONE);
    }

    /**
     * Only restarts the loading animation; showPreviewError later replaces the button that calls
     * this.
     */
    public void onPreviewRetry() {
        startLoadingAnimation();
    }

    /**
     * Runs the retry button's action: restart the loading animation and request the download again
     * through ExceptionProgress.
     */
    public void onPreviewDownloadRetry() {
        retryButton.performClick();
    }


    /**
     * Builds an upload record from currentFile's path, type, parent, origin, prefix neid and
     * server hash; the hash is the server's, not one computed from local bytes.
     */
    public EditData editFileFromFileEntity() {
        EditData editData = new EditData();
        editData.path = currentFile.path;
        editData.pathType = currentFile.pathType;
        editData.parentUrl = currentFile.parent;
        editData.from = currentFile.from;
        editData.prefixNeid = currentFile.prefix_neid;
        editData.hash = currentFile.hash;

        return editData;
    }

    /**
     * Requests metadata using only path and path type; on 200 the result becomes the saved,
     * computed currentFile and is passed to the share controller, and any other status leaves
     * everything unchanged.
     */
    public void getMetadata(FileEntity fileEntity) {
        FileEntity file = new FileEntity();
        file.path = fileEntity.path;
        file.pathType = fileEntity.pathType;
        RequestEngine.execute(new MetadataTask(file, new MetadataTask.MetadataCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    FileEntity entity = FileEntity.fromJson(result);
                    FileEntityHelper.compute(entity);
                    entity.saveOrUpdate();
                    currentFile = entity;
                    shareLinkController.sharelink(currentFile);
                }
            }
        }));
    }

    /**
     * Passes the list on through ActivityLauncher.invokeMethod under the name "downloadBoxFiles";
     * the suffixed variants below share that name.
     */
    public void downloadBoxFiles(ArrayList<FileEntity> list) {
        ActivityLauncher.invokeMethod(this, "downloadBoxFiles", new Object[]{list});
    }

    /**
     * After the approval check, approval is requested for the first file with the whole list, so
     * the list must hold at least one file; the callback fills and opens the approval menu.
     */
    public void downloadBoxFilesprivate60(final ArrayList<FileEntity> list) {
        fileHelper.isApproval(list, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                fileHelper.downloadFileApprove(list.get(0), list, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> ids, JSONArray approvalInfoResponse) {
                        mLinkApprovalMenu.setApprovalData(ids, approvalInfoResponse);
                        mLinkApprovalMenu.toggleMenu();
                        approvalState = 1;
                    }
                });
            }
        });
    }

    /**
     * Starts downloads for the whole list directly, with no approval step.
     */
    public void downloadBoxFilespublic(ArrayList<FileEntity> list) {
        fileHelper.downloadFiles(list, null, false, false);
    }

    /**
     * Reads every mode flag and the two files from the intent; when no FileEntity extra is
     * present, currentFile is built from the Favorite extra and computed, and lockUid is copied
     * from it.
     */
    private void initLoadingViews() {
        Intent rIntent = getIntent();
        mIsPastVersionPreview = rIntent.getBooleanExtra("is_pastverion_preview", false);
        mIsCurrentVersion = rIntent.getBooleanExtra("is_current_version", false);
        mOpenLocalFile = rIntent.getBooleanExtra("openFile_Offline", false);
        mIsNewLenovoBoxNote = rIntent.getBooleanExtra("is_new_lenovo_box_note", false);
        mIsNewLenovoBoxTxt = rIntent.getBooleanExtra("is_new_lenovo_box_txt", false);
        mIsOnlyPreview = rIntent.getBooleanExtra("openFile_isOnlyPreview", false);
        parentFile = (FileEntity) rIntent
                .getSerializableExtra("openFile_parentFile");
        currentFile = (FileEntity) rIntent.getSerializableExtra("openFile_FileEntity");
        if (currentFile == null) {
            FileEntity file = FileEntityHelper.fromFavorite((Favorite) rIntent.getSerializableExtra("openFile_Favorite"));
            FileEntityHelper.compute(file);
            currentFile = file;
        }
        lockUid = currentFile.lock_uid;

        downloadPathHelper = PreferenceStore.getInstance();
    }

    /**
     * Binds the loading views, sets the file icon by extension and starts the quote cycle; the
     * retry button restarts the cycle and requests the download again, and the error retry hides
     * the error and calls onPreviewRetry until showPreviewError replaces that listener.
     */
    private void initLoadingViewsBinding() {
        iconView = (RelativeLayout) findViewById(R.id.icon_view);
        fileIcon = (ImageView) findViewById(R.id.file_icon);
        unsupportText = (TextView) findViewById(R.id.unsupport_text);
        loadingProgress = (LinearLayout) findViewById(R.id.loading_progress);
        loadingQuotesLayout = findViewById(R.id.loading_quotes_layout);
        previewErrorLayout = findViewById(R.id.preview_error_layout);
        loadingQuotesText = (TextView) findViewById(R.id.loading_quotes_text);
        contactUsText = (TextView) findViewById(R.id.perview_error_contact_us_text);
        errorRetryButton = (TextView) findViewById(R.id.perview_error_retry_btn);
        loadingText = (TextView) findViewById(R.id.loading_text);
        openWithOtherText = (TextView) findViewById(R.id.open_with_other);
        // Underlines the text so it reads as a link; tapping it acts like the open button in the
        // title bar.
        openWithOtherText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        openWithOtherText.getPaint().setAntiAlias(true);
        loadingNameText = (TextView) findViewById(R.id.loading_name_text);
        loadingGif = (GifView) findViewById(R.id.loading_gif_progress);
        loadingGif.setMovieResource(R.drawable.preview_loading);
        retryButton = (Button) findViewById(R.id.btn_retry);

        String fileExt = currentFile.getExtension();
        fileIcon.setImageResource(ResourceUtil.getIconByExtension(fileExt));

        openWithOtherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.performClick();
            }
        });

        startLoadingAnimation();
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadingAnimation();
                ExceptionProgress(currentFile, null, true);
            }
        });

        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialPhone();
            }
        });

        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewErrorLayout.setVisibility(View.GONE);
                onPreviewRetry();
            }
        });

    }

    /**
     * Called on the UI thread after a completed download: MODE_DOWNLOAD hides the overlay and
     * opens the file externally, MODE_IDLE restarts the loading view and hands over to
     * onPreviewFileDownloaded, and MODE_EDIT does nothing.
     */
    private void onDownloadCompleted() {
        if (transferMode == MODE_DOWNLOAD) {
            hideDownloadingLayout();
            mFileOperationHelper.openByOtherApp(currentFile, mIsPastVersionPreview);
        } else if (transferMode == MODE_IDLE) {
            startLoadingAnimation();
            hideIconView();
            onPreviewFileDownloaded();
        }
    }

    /**
     * Shows the overlay and requests approval for the current version, passing false for the
     * past-version flag.
     */
    public void openByOtherAppprivate60() {
        showDownloadingLayout();
        mFileOperationHelper.downloadFileApprove(currentFile, false, new FileOperationHelper.DownloadApproveCallback() {
            @Override
            public void onDownloadApproved(List<FileEntity> ids, JSONArray approvalInfoResponse) {
                mLinkApprovalMenu.setApprovalData(ids, approvalInfoResponse);
                mLinkApprovalMenu.toggleMenu();
                approvalState = 1;
            }
        });
    }

    /**
     * Asks the batch query for this file: 401 shows the server message, 200 either downloads the
     * file to open it or, for managed users, shows a toast instead.
     */
    public void openByOtherApppublic() {
        long[] neids = new long[1];
        neids[0] = currentFile.neid;
        LinkBatchOperator batchOperator = new LinkBatchOperator();
        batchOperator.batchOperate(neids, new LinkBatchOperator.BatchCallback() {
            @Override
            public void onBatchResult(int statusCode, JSONObject result) {
                if (statusCode == 401) {
                    String message = result.optString("message");
                    Toast.makeText(BasePreviewActivity.this, message, Toast.LENGTH_SHORT).show();
                } else if (statusCode == 200) {
                    // A local variable; the isManaged field set by checkFilepublic is left
                    // unchanged here.
                    boolean isManaged = result.optBoolean("isManaged");
                    if (!isManaged) {
                        showDownloadingLayout();
                        mFileOperationHelper.downloadFile(currentFile, true, false);
                    } else {
                        Toast.makeText(BasePreviewActivity.this, R.string.user_managed, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Routes through ActivityLauncher.invokeMethod under the name "openByOtherApp"; the suffixed
     * methods above share that name.
     */
    private void openByOtherApp() {
        ActivityLauncher.invokeMethod(this, "openByOtherApp", new Object[0]);
    }

    /**
     * Uses the file's nsid first, then the parent's, and falls back to an empty string so uploads
     * never receive null.
     */
    private void initNsid() {
        if (currentFile != null && !TextUtils.isEmpty(currentFile.nsid)) {
            mCurrentNsid = currentFile.nsid;
        } else if (parentFile != null && !TextUtils.isEmpty(parentFile.nsid)) {
            mCurrentNsid = parentFile.nsid;
        } else {
            mCurrentNsid = "";
        }
    }

    /**
     * Shows the last path segment as the title, closes on the close icon, and shows the warning
     * line only for files flagged as virus.
     */
    private void initTitleBar() {
        closeButton = (ImageView) findViewById(R.id.close_preview);
        documentName = (TextView) findViewById(R.id.document_name);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        String fileName = StringUtils.getFileName(currentFile.path);
        documentName.setText(fileName);
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        virusWarningText = (TextView) findViewById(R.id.tv_state_warning);
        if (currentFile.isVirus) {
            virusWarningText.setVisibility(View.VISIBLE);
        } else {
            virusWarningText.setVisibility(View.GONE);
        }
    }

    /**
     * initTitleBar must precede initBottomBar, which looks up openButton inside titleBar; both
     * need currentFile from initLoadingViews.
     */
    private void initViews() {

        // 初始化动画
        initAnimations();

        initTitleBar();

        // 显示加载信息
        initLoadingViewsBinding();

        // 初始化操作栏
        initBottomBar();

        initDownloadingViews();

        initProgressDialog();
        initFileDialog();
        initFavoriteMenu();

        customView = (RelativeLayout) findViewById(R.id.custom_view);

        basePreviewLayout = findViewById(R.id.base_preview_layout);

        scaleCircleImage = (ScaleCircleImageView) findViewById(R.id.base_preview_anim_image);

        floatWindowInject = findViewById(R.id.float_window_inject);

        floatViewButton = findViewById(R.id.icon_collect_float_view_btn);

        floatViewButton.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A full float window refuses the file, and the preview stays open.
                        if (!addToFloatWindow()) {
                            return;
                        }
                        updateFloatWindow();
                        // A fresh array is filled by the Runnable posted 180 ms later, which reads
                        // the float view's window position and then starts the shrink animation
                        // toward it.
                        floatViewLocation = new int[2];
                        floatViewButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FloatWindowManager.getInstance().getFloatView().getLocationInWindow(floatViewLocation);
                                startScaleToFloatAnim();
                            }
                        }, 180);
                    }
                });

        fileHelper = new FileOperationHelper(this, null);

        // This activity receives the approval menu's answers through onapprovalInfo.
        mLinkApprovalMenu = (PrivateLinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        mLinkApprovalMenu.setOnApprovalInfoListener(this);

    }

    /**
     * The favorite controller is both the menu's listener and the owner of the adapter; when it
     * reports a change, bottomBar reappears (collectFilepublic hid it) and the button follows the
     * new bookmark state.
     */
    private void initFavoriteMenu() {
        favoriteGroupMenu = (BottomPopupListMenu) findViewById(R.id.favorite_group_list);
        favoriteAdapter = new FavoriteGroupAdapter(this);
        favoriteMenuHelper = new FavoriteMenuController(this, favoriteAdapter);
        favoriteGroupMenu.setAdapter(favoriteAdapter);
        favoriteGroupMenu.setOnPopupListListener(favoriteMenuHelper);
        favoriteMenuHelper.setFavoriteChangeListener(new FavoriteMenuController.FavoriteChangeListener() {
            @Override
            public void onFileChanged(FileEntity entity) {
                bottomBar.setVisibility(View.VISIBLE);
                updateCollectionButton(entity.is_bookmark);
            }
        });
    }

    /**
     * The cloud choice uploads the edited copy through ExceptionProgress, the native choice
     * downloads after a space check, and the third choice opens the dialog's file locally.
     */
    private void initFileDialog() {
        fileDialog = new UpdateReplaceDialog(this, R.style.resDialogStyle);
        fileDialog.setCloudListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExceptionProgress(fileDialog.getCurrentFileEntity(), fileDialog.getCurrentEditModel(), false);
            }
        });

        fileDialog.setNativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final long length = fileDialog.getCurrentFileEntity().bytes;
                // Free external space must exceed the file size; equal space is refused, so a
                // 100-byte file needs at least 101 bytes free.
                if (StorageBase.getExternalAvailableSpace() <= length) {
                    Toast.makeText(BasePreviewActivity.this, R.string.local_space_insufficient, Toast.LENGTH_SHORT).show();
                    return;
                }

                ExceptionProgress(fileDialog.getCurrentFileEntity(), fileDialog.getCurrentEditModel(), true);
            }
        });

        fileDialog.setOpenLocalListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                FilePreviewHelper.openFileOnLocal(BasePreviewActivity.this, fileDialog.getCurrentFile());

            }
        });
    }

    /**
     * Redownload re-adds the failed task at once on network type 3 or 1; on other types a download
     * failure asks with the download text and an upload failure asks with the upload text, both
     * sized by the failed task's length.
     */
    private void initProgressDialog() {
        progressDialog = new DownloadProgressDialog(this, R.style.resDialogStyle);
        progressDialog.setRedownloadListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.getNetworkType(BasePreviewActivity.this) == 3
                        || AppUtils.getNetworkType(BasePreviewActivity.this) == 1) {
                    mFileOperationHelper.addTask(lastFailedTask);
                } else {
                    if (lastFailedTask != null && TaskInfo.Direction.D.toString().equals(lastFailedTask.direction)) {
                        createNetExceptionDialog(
                                getString(R.string.net_3g_msg_download, StorageBase.formatSize(lastFailedTask.length)),
                                currentFile, EditData.findByPath(currentFile.path), true);
                    } else {
                        // For an upload retry the record is rebuilt from currentFile rather than
                        // looked up.
                        EditData em = editFileFromFileEntity();
                        createNetExceptionDialog(
                                getString(R.string.net_3g_msg_upload, StorageBase.formatSize(lastFailedTask.length)),
                                currentFile, em, false);
                    }
                }
            }
        });
        progressDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelTask();
            }
        });
    }

    /**
     * Marks the task with state 32, the value the cancel paths here assign, then cancels it and
     * deletes its record; nothing happens when no task matched.
     */
    public void cancelTask() {
        if (mCurrentTask != null) {
            mCurrentTask.state = 32;
            mFileOperationHelper.cancelTask(mCurrentTask);
            mCurrentTask.delete();
        }
    }

    // 显示或隐藏操作项
    public void dismissHeaderFooter() {
        hideBars();
    }

    public void showHeaderFooter() {
        showBars();
    }

    /**
     * Positive downloads currentFile, not the file argument, with the past-version flag as the
     * third argument, or uploads the model with the progress dialog shown; negative closes the
     * progress dialog and finishes the screen. Outside taps cannot dismiss it.
     */
    public void createNetExceptionDialog(final String msg_dignosis, final FileEntity file, final EditData model,
                                         final boolean isDownload) {

        View dialogView = View.inflate(BasePreviewActivity.this, R.layout.layout_netexception_dialog, null);

        TextView message = (TextView) dialogView.findViewById(R.id.dialog_message);
        message.setText(msg_dignosis);
        CommonDialog netExceptionDialog = null;
        ResDialogBuilder builder = new ResDialogBuilder(BasePreviewActivity.this);
        builder.setTitleVisibility(View.GONE);
        builder.setContentView(dialogView);
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (isDownload) {
                    if (downloadingLayout != null && transferMode == MODE_DOWNLOAD) {
                        showDownloadingLayout();
                    }
                    mFileOperationHelper.downloadFile(currentFile, true, mIsPastVersionPreview);
                } else {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    model.valid = mIsNewLenovoBoxTxt || mIsNewLenovoBoxNote;
                    mFileOperationHelper.uploadEditFile(model, mCurrentNsid);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }
        });
        netExceptionDialog = builder.create();
        netExceptionDialog.setCanceledOnTouchOutside(false);
        netExceptionDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFromFloating || this.isLandscape) {
            FloatWindowManager.getInstance().getFloatView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        // Registration here pairs with unregisterTask in onStop, so the listener callbacks below
        // arrive only while the screen is started.
        super.onStart();
        // 监听进度改变
        TransmissionManager.getInstance().registerTask(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止监听进度改变
        TransmissionManager.getInstance().unregisterTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A preview closed before loading reached 100 would otherwise keep its quote timer going.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
    }

    @Override
    public void onFileDeleted(List<FileEntity> deletedFiles) {
        finish();
    }

    @Override
    public FileEntity getPreviewCurrentFile() {
        return currentFile;
    }

    @Override
    public void onMoveFilesSucceeded(List<FileEntity> files) {

    }

    @Override
    public void onCopyFilesSucceeded() {

    }

    @Override
    public void onCreateFolderSucceeded(FileEntity newFolder) {

    }

    @Override
    public void onOfflineFileDeleted(FileEntity deletedFile) {
        finish();
    }

    @Override
    public void onStateChanged(TaskInfo task) {

        String savePath = downloadPathHelper.getDownloadPosition(ContextBase.userId);
        if ((task.id.equals(currentFile.path) == false && task.direction.equals(TaskInfo.Direction.D.toString()))
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && !task.id.substring(savePath.length())
                .equals("/" + currentFile.pathType + currentFile.path))) {
            return;
        }
        // Matching download or upload tasks become mCurrentTask; tasks with any other direction
        // pass the filter above but are not recorded.
        if ((task.id.equals(currentFile.path) && task.direction.equals(TaskInfo.Direction.D.toString()))
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && task.id.substring(savePath.length())
                .equals("/" + currentFile.pathType + currentFile.path))) {
            mCurrentTask = task;
        }

        String openPath = task.id;
        String openSavePath = downloadPathHelper.getDownloadPosition(ContextBase.userId); // 设置的保存地址
        // 16: 传输完成
        if (task.state == 16) {
            if (task.direction.equals(TaskInfo.Direction.D.toString())) {
                // A download id without the save root is a server path, so the local file is
                // rebuilt: past-version location, or root plus path type plus id, or the thumbnail
                // path for CAD files that may be previewed but not downloaded.
                if (task.id.indexOf(openSavePath) == -1) {
                    if (mIsPastVersionPreview) {
                        openPath = openSavePath + "/" + downloadPathHelper.getPastVersionDownloadPosition(currentFile.pathType, currentFile.version, currentFile.path);
                    } else {
                        openPath = openSavePath + "/" + task.path_type + task.id;
                    }
                    if (FileTypeUtils.isCadExtension(task.id) && PrivilegeFlags.isPreview(task.accessMode) && !PrivilegeFlags.isDownload(task.accessMode)) {
                        openPath = StorageBase.getThumbnailPath(this, task.id);
                    }
                }
            } else {
                openPath = task.local_path;
            }

            File file = new File(openPath);
            // Nothing happens if the expected file is missing.
            if (file.exists()) {
                // 源文件已经修改过的 hash值，重新保存
                if (!mIsPastVersionPreview) {
                    // Storing a hash computed from the new bytes lets the later five-part cache
                    // check in checkFileprivate60 accept this copy; past versions keep no edit
                    // record.
                    EditData ed = FileModelFactory.fromTask(task);
                    ed.hash = FileHashUtils.computeFileHash(file);
                    ed.save();
                }

                // Completed uploads go to the onTaskProgress hook; completed downloads are handled
                // on the UI thread by onDownloadCompleted.
                if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                    onTaskProgress(task);
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            onDownloadCompleted();
                        }
                    });
                }
            }
        } else if (task.state == 2) {
        } else if (task.state == 64) { // 64: 传输失败
            // Network and timeout errors get their own text, worded for overwriting on uploads and
            // for opening on downloads; any other error keeps the general open-failed text.
            String errorText = getString(R.string.open_file_failed);
            if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                if (TaskInfo.TRANS_ERROR_NETWORK.equals(task.error) || TaskInfo.TRANS_ERROR_TIMEOUT.equals(task.error)) {
                    errorText = getString(R.string.cover_file_failed_for_network);
                }
            } else {
                if (TaskInfo.TRANS_ERROR_NETWORK.equals(task.error) || TaskInfo.TRANS_ERROR_TIMEOUT.equals(task.error)) {
                    errorText = getString(R.string.open_file_failed_for_network);
                }

                // A failed download of the current file has its task record removed.
                if (task.id.equals(currentFile.path)) {
                    task.delete();
                }
            }

            // Kept for the progress dialog's redownload button.
            lastFailedTask = task;
            final String errorTextFin = errorText;

            if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                progressException(errorTextFin);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // MODE_IDLE shows the preview error layout, MODE_DOWNLOAD writes the error
                        // into the overlay, and MODE_EDIT shows nothing.
                        if (transferMode == MODE_IDLE) {
                            showPreviewError(errorTextFin);
                        } else if (transferMode == MODE_DOWNLOAD) {
                            showDownloadError(errorTextFin);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onProgressChanged(final TaskInfo task) {
        currentProgressTask = task;
        String savePath = downloadPathHelper.getDownloadPosition(ContextBase.userId);
        if ((task.id.equals(currentFile.path) == false && task.direction.equals(TaskInfo.Direction.D.toString()))
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && !task.id.substring(savePath.length())
                .equals("/" + currentFile.pathType + currentFile.path))) {
            return;
        }
        if ((task.id.equals(currentFile.path) && task.direction.equals(TaskInfo.Direction.D.toString()))
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && task.id.substring(savePath.length())
                .equals("/" + currentFile.pathType + currentFile.path))) {
            mCurrentTask = task;
        }
        if (task.direction.equals(TaskInfo.Direction.U.toString())) {
            setProgress(task);
        } else {
            // Integer division floors the value: position 2,621,440 of length 10,485,760 gives 25.
            final int percent = (int) (task.position * 100 / task.length);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The UI-thread step checks again that the task is the current file's download
                    // before showing the number.
                    if (currentFile.path.equals(task.id)) {
                        if (transferMode == MODE_DOWNLOAD) {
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
     * Does nothing here; completed uploads of the current file arrive at it.
     */
    protected void onTaskProgress(TaskInfo task) {

    }

    /**
     * Acts only while the progress dialog is showing: an error closes it, then the dialog bar and
     * the last progress task's saved position return to 0.
     */
    protected void resetUploadState(boolean isError) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (isError) {
                progressDialog.dismiss();
            }
            progressDialog.resetProgress();
            currentProgressTask.position = 0;
            currentProgressTask.update();
        }
    }

    /**
     * Passes the task to the progress dialog and redraws on the UI thread, but only while the
     * dialog is showing.
     */
    public void setProgress(TaskInfo task) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setTask(task);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    progressDialog.updateProgress();
                }

            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (floatWindowInject.getVisibility() == View.VISIBLE) {
            if (!touchInFloatArea) {
                touchInFloatArea = isPointInView(floatWindowInject, (int) ev.getX(), (int) ev.getY());
            }
            Log.e("onTouch=", String.valueOf(touchInFloatArea));
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Bounds are inclusive: with left 100 and width 50, x 150 is inside and x 151 is outside; a
     * null view is never hit.
     */
    private synchronized boolean isPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        return (y >= top && y <= top + height && x >= left && x <= left + width);
    }

    // ------------- 下载项 >>>>>>>>>>>>>

    private void initDownloadingViews() {
        downloadingLayout = (FrameLayout) findViewById(R.id.layout_downloading);
        downloadProgress = (ProgressBar) findViewById(R.id.downloading_progress);
        downloadProgress.setMax(100);
        progressPercent = (TextView) findViewById(R.id.progress_percent);
        progressError = (TextView) findViewById(R.id.progress_error);
        resetDownloadProgress();

        downloadCancelButton = (Button) findViewById(R.id.download_cancel);
        downloadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileOperationHelper.cancelTask(currentFile);
                if (mCurrentTask != null) {
                    mCurrentTask.state = 32;
                }
                resetDownloadProgress();
                hideDownloadingLayout();
            }
        });
    }

    /**
     * Shows the loading text followed by 0% and clears any earlier error text.
     */
    private void resetDownloadProgress() {
        String loadingFileText = getResources().getString(R.string.loading_file);
        downloadProgress.setProgress(0);
        progressPercent.setVisibility(View.VISIBLE);
        progressPercent.setText(loadingFileText + "0%");
        progressError.setVisibility(View.GONE);
    }

    /**
     * Adds one so the bar moves as soon as the transfer starts: 0 shows 1%, 99 shows 100%, and the
     * text is capped at 100 while the bar is clamped to its maximum.
     */
    private void updateDownloadProgress(int progress) {
        String loadingFileText = getResources().getString(R.string.loading_file);
        downloadProgress.setProgress(progress + 1);
        progressPercent.setText(loadingFileText + Math.min(progress + 1, 100) + "%");
    }

    /**
     * Only the value 100 makes the quote timer stop on its next tick.
     */
    protected void setLoadingPercent(int progress) {
        loadingPercent = progress;
    }

    /**
     * Swaps the percent text for the error text; the overlay stays open so the user can cancel or
     * go back.
     */
    private void showDownloadError(String errorText) {
        progressPercent.setVisibility(View.GONE);
        progressError.setVisibility(View.VISIBLE);
        progressError.setText(errorText);
    }

    /**
     * After a download failure the error retry button restarts the download through the retry
     * button instead of calling onPreviewRetry.
     */
    private void showPreviewError(String errorText) {
        setPerViewErrorLayoutVisible();
        errorRetryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previewErrorLayout.setVisibility(View.GONE);
                onPreviewDownloadRetry();
            }
        });
    }

    private void hideDownloadingLayout() {
        downloadingLayout.setVisibility(View.GONE);
    }

    /**
     * Resets before showing so a previous percent or error text never shows up for a new transfer.
     */
    private void showDownloadingLayout() {
        resetDownloadProgress();
        downloadingLayout.setVisibility(View.VISIBLE);
    }

    private TranslateAnimation hideBottomAnim;
    private TranslateAnimation hideTopAnim;
    private TranslateAnimation showTopAnim;
    private TranslateAnimation showBottomAnim;

    //显示bottomBar和titleBar
    private void showBars() {
        if (titleBar.getVisibility() == View.GONE) {
            titleBar.startAnimation(showTopAnim);
        }
        if (bottomBar.getVisibility() == View.GONE) {
            if (!mIsOnlyPreview) {
                bottomBar.startAnimation(showBottomAnim);
            }
        }

    }

    //隐藏bottomBar和titleBar
    private void hideBars() {
        // Hiding sets GONE at once while the slide plays, so a later showBars sees GONE and
        // animates back in.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.startAnimation(hideTopAnim);
            titleBar.setVisibility(View.GONE);
        }
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.startAnimation(hideBottomAnim);
            bottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Offsets are relative to each bar's own height: the bottom bar slides down by 1.0 of its
     * height, the title bar up by -1.0, and the show animations reverse these.
     */
    private void initAnimations() {
        hideBottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        showBottomAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showTopAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        hideTopAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideBottomAnim.setDuration(animDuration);
        showBottomAnim.setDuration(animDuration);
        showTopAnim.setDuration(animDuration);
        hideTopAnim.setDuration(animDuration);
        showTopAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                titleBar.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                // A bar disabled after metadata answered 404 stays hidden even after its show
                // animation.
                if (allowBottomBar) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

    }

    /**
     * Confirming cancels and deletes mCurrentTask before closing, so it must be non-null;
     * onBackPressed checks this before calling.
     */
    private void showExitDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.loading_isout);
        builder.setPositiveButton(R.string.action_logout, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mFileOperationHelper.cancelTask(mCurrentTask);
                mCurrentTask.delete();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        if (downloadingLayout != null && downloadingLayout.getVisibility() == View.VISIBLE) {
            downloadingLayout.setVisibility(View.GONE);
        } else if (offlineBottomBar.getVisibility() == View.GONE &&
                mCurrentTask != null &&
                mCurrentTask.state != 16 &&
                mCurrentTask.state != 32) {
            showExitDialog();
        } else if (this.favoriteGroupMenu.isMenuShowing()) {
            this.favoriteGroupMenu.hideMenu();
        } else if (!isLandscape && (floatViewLocation != null || isFromFloating)) {
            startScaleToFloatAnim();
        } else {
            super.onBackPressed();
        }
    }

    // 截取当前页面并缩放到悬浮窗位置
    private void startScaleToFloatAnim() {
        ActivityTranslucentUtil.convertActivityToTranslucent(this, new ActivityTranslucentUtil.TranslucentCallback() {

            @Override
            public void onTranslucentCallback(boolean success) {
            }
        });
        ActivityTranslucentUtil.convertWindowToTranslucent(this);
        final View imageContent = findViewById(R.id.base_preview_layout);
        FrameLayout mFWInject = FloatWindowManager.getInstance().getFloatView();
        mFWInject.setVisibility(View.GONE);
        Bitmap bitmap = Bitmap.createBitmap(imageContent.getWidth(), imageContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        imageContent.draw(canvas);
        mFWInject.setVisibility(View.VISIBLE);
        ScaleCircleImageView.ScaleParams info = scaleCircleImage.getScaleParams();
        info.setStartLeft(0);
        info.setEndLeft(floatViewLocation[0]);
        info.setStartRight(imageContent.getWidth());
        info.setEndRight(floatViewLocation[0] + mFWInject.getWidth());
        info.setStartTop(0);
        info.setEndTop(floatViewLocation[1]);
        info.setStartBottom(imageContent.getHeight());
        info.setStartRadius(0);
        // Half the float view's width as radius, with equal width and height, turns the end shape
        // into a circle.
        info.setEndRadius(mFWInject.getWidth() / 2);
        info.setEndBottom(floatViewLocation[1] + mFWInject.getWidth());
        scaleCircleImage.startScale(bitmap, mFWInject.getWidth());
        findViewById(R.id.base_preview_content_layout).setVisibility(View.GONE);
        scaleCircleImage.setScaleCircleListener(new ScaleCircleImageView.ScaleCircleListener() {
            @Override
            public void onScaleFinished() {
                finish();
                overridePendingTransition(0, R.anim.popwindow_fade_out);
            }
        });
    }

    /**
     * The edit entry shows when the docs-edit check passes or when the file supports edit and the
     * second editor check passes, with its label switched when is_open_wps_edit is set; open works
     * like the title bar open button. The dialog spans the full screen width at the bottom.
     */
    private void showOpenBottomDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_preview_open_bottom, null);
        dialog.setContentView(contentView);
        TextView docsEditText = (TextView) contentView.findViewById(R.id.dialog_preview_bottom_Docs_edit);
        View docsEditLine = contentView.findViewById(R.id.dialog_preview_bottom_Docs_edit_line);
        previewTypeLayout = (LinearLayout) contentView.findViewById(R.id.ll_preview_type);
        previewTypeLayout.setVisibility(View.GONE);
        if (DocsEditHelper.isShowDocsEdit(currentFile)
                || (currentFile.support_edit && DocsEditHelper.isShowWpsEdit(currentFile))) {
            docsEditText.setVisibility(View.VISIBLE);
            docsEditLine.setVisibility(View.VISIBLE);
            if (currentFile.is_open_wps_edit) {
                docsEditText.setText(getString(R.string.wps_edit));
            }
        }
        docsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("file_docs_edit", currentFile);
                ActivityLauncher.openDocsEdit(BasePreviewActivity.this, bundle);
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_preview_bottom_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openButton.performClick();
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_preview_bottom_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
    }

    /**
     * Any status other than 200 closes the preview and shows the server's message.
     */
    private void checkFileAccess() {
        List<FileEntity> list = new ArrayList<>();
        list.add(currentFile);
        RequestEngine.execute(new CanDeleteTask(list, currentFile.nsid, new CanDeleteTask.CanDeleteCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode != 200) {
                    finish();
                    ContextBase.getInstance().showToast(result.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    /**
     * Starts the post-create chain: 404 disables the bottom bar for good, and 200 moves on to the
     * preview-limit check.
     */
    private void loadMetadata() {
        RequestEngine.execute(new MetadataTask(currentFile, new MetadataTask.MetadataCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 404) {
                    bottomBar.setVisibility(View.GONE);
                    allowBottomBar = false;
                } else if (statusCode == 200) {
                    checkPreviewLimit();
                }
            }
        }));
    }

    private void checkPreviewLimit() {
        RequestEngine.execute(new PreViewLimitTask(currentFile.neid, currentFile.nsid, new PreViewLimitTask.ResultListener() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    // A false size check closes the preview; otherwise, with the security setting
                    // equal to 1, access is checked too.
                    if (!result.optBoolean("checkSizeResult")) {
                        finish();
                        ContextBase.getInstance().showToast(getString(R.string.text_preview_limit), Toast.LENGTH_SHORT);
                    } else if (PreferenceStore.getInstance().getSecurityOpen(ContextBase.userId) == 1) {
                        checkFileAccess();
                    }
                }
            }
        }));
    }

    /**
     * Routes through ActivityLauncher.invokeMethod under the name "commentFile"; the suffixed
     * variants below share that name.
     */
    private void commentFile() {
        ActivityLauncher.invokeMethod(this, "commentFile", new Object[0]);
    }

    // 没有收藏，则收藏
    // 收藏则取消收藏
    public void collectFileprivate60(final FileEntity fileEntity) {
        if (!AppConstants.enableFlagE) {
            mFileOperationHelper.collectFileOnNative(currentFile);
        } else {
            if (fileEntity.is_bookmark) {
                ArrayList<Favorite> list = new ArrayList<>();
                Favorite favorite = Favorite.fromFileEntity(fileEntity);
                if (favorite == null || (favorite != null && favorite.online_id == 0)) {
                    favorite = Favorite.select(fileEntity.neid, ContextBase.userId);
                }
                if (favorite != null) {
                    list.add(favorite);
                }
                mFileOperationHelper.deletePrivateCollection(list, new FileOperationHelper.FavoriteDeleteCallback() {
                    @Override
                    public void onFavoritesDeleted(List<Favorite> favorites) {
                        fileEntity.is_bookmark = false;
                        updateCollectionButton(false);
                    }
                });
            } else {
                mFileOperationHelper.privateCollectFile(fileEntity, new FileOperationHelper.CollectCallback() {
                    @Override
                    public void onCollected() {
                        fileEntity.is_bookmark = true;
                        updateCollectionButton(true);
                        Toast.makeText(BasePreviewActivity.this, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Works on currentFile, not the argument: a bookmarked file goes to the removal confirmation,
     * and any other file hides bottomBar, opens the group menu and loads the groups, with the
     * favorite change callback showing the bar again.
     */
    public void collectFilepublic (final FileEntity fileEntity) {
        if (currentFile.is_bookmark) {
            favoriteMenuHelper.setCurrentFile(currentFile);
            favoriteMenuHelper.confirmRemoveFavorite();
        } else {
            bottomBar.setVisibility(View.GONE);
            favoriteGroupMenu.showMenu();
            favoriteMenuHelper.setCurrentFile(currentFile);
            favoriteMenuHelper.loadFavoriteGroups();
        }
    }

    public void collectFile(FileEntity fileEntity) {
        // Routes through ActivityLauncher.invokeMethod under the name "collectFile"; the suffixed
        // variants above share that name.
        ActivityLauncher.invokeMethod(this, "collectFile", new Object[]{fileEntity});
    }


    /**
     * Shows the cancel icon and text for a bookmarked file and the collect icon and text
     * otherwise.
     */
    private void updateCollectionButton(boolean isCollection) {
        String title = null;
        Drawable icon = null;
        if (isCollection) {
            icon = ContextBase.getInstance().getResources().getDrawable(R.drawable.bottom_calcel_collection_img);
            title = ContextBase.getInstance().getResources().getString(R.string.document_show_bottom_collection_cancel);
        } else {
            icon = ContextBase.getInstance().getResources().getDrawable(R.drawable.bottom_collection_img);
            title = ContextBase.getInstance().getResources().getString(R.string.document_show_bottom_collection);
        }
        collectionIcon.setBackgroundDrawable(icon);
        collectionText.setText(title);
    }

    /**
     * Binds the three bars to the shared listener; openButton belongs to the title bar and starts
     * hidden, offline refresh is disabled for a negative neid, and "set as current" is disabled
     * when this already is the current version.
     */
    private void initBottomBar() {

        bottomBar = (FrameLayout) findViewById(R.id.bottom_bar);
        downloadIcon = (ImageView) bottomBar.findViewById(R.id.photo_file_download);
        commentIcon = (ImageView) bottomBar.findViewById(R.id.btn_comment);
        collectionIcon = (ImageView) bottomBar.findViewById(R.id.photo_file_collection);
        collectionText = (TextView) bottomBar.findViewById(R.id.photo_file_collection_tv);
        shareIcon = (ImageView) bottomBar.findViewById(R.id.photo_file_share);
        moreIcon = (ImageView) bottomBar.findViewById(R.id.document_show_bottom_more_iv);
        collectionLayout = bottomBar.findViewById(R.id.photo_file_collection_layout);
        shareLayout = bottomBar.findViewById(R.id.photo_file_share_layout);
        downloadLayout = bottomBar.findViewById(R.id.photo_file_download_layout);
        commentLayout = bottomBar.findViewById(R.id.ll_comment);
        moreLayout = bottomBar.findViewById(R.id.document_show_bottom_more_layout);
        openButton = (ImageView) titleBar.findViewById(R.id.btn_open);
        openButton.setVisibility(View.GONE);


        downloadIcon.setOnClickListener(bottomClickListener);
        collectionIcon.setOnClickListener(bottomClickListener);
        moreIcon.setOnClickListener(bottomClickListener);
        shareIcon.setOnClickListener(bottomClickListener);
        commentIcon.setOnClickListener(bottomClickListener);

        openButton.setOnClickListener(bottomClickListener);
        collectionLayout.setOnClickListener(bottomClickListener);
        shareLayout.setOnClickListener(bottomClickListener);
        downloadLayout.setOnClickListener(bottomClickListener);
        commentLayout.setOnClickListener(bottomClickListener);
        moreLayout.setOnClickListener(bottomClickListener);

        // 判断当前文件是否已经收藏
        updateCollectionButton(currentFile.is_bookmark);

        offlineBottomBar = (FrameLayout) findViewById(R.id.offline_bottom_bar);
        offlineDownloadIcon = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_download);
        offlineOpenIcon = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_open);
        offlineDeleteIcon = (ImageView) offlineBottomBar.findViewById(R.id.offline_file_delete);
        offlineDownloadIcon.setOnClickListener(bottomClickListener);
        offlineOpenIcon.setOnClickListener(bottomClickListener);
        offlineDeleteIcon.setOnClickListener(bottomClickListener);
        if (currentFile.neid < 0) {
            offlineDownloadIcon.setEnabled(false);
        }

        pastVersionBottomBar = (FrameLayout) findViewById(R.id.pastversion_bottom_bar);
        pastVersionDownloadIcon = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_download);
        pastVersionOpenIcon = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_open);
        setCurrentIcon = (ImageView) pastVersionBottomBar.findViewById(R.id.pastversion_file_setcurrent);
        if (mIsCurrentVersion) {
            setCurrentIcon.setEnabled(false);
        }
        pastVersionDownloadIcon.setOnClickListener(bottomClickListener);
        pastVersionOpenIcon.setOnClickListener(bottomClickListener);
        setCurrentIcon.setOnClickListener(bottomClickListener);

    }

    /**
     * Opens comments only when the file grants the comment right; otherwise a toast explains.
     */
    public void commentFileprivate60() {
        if (currentFile.canComment()) {
            ActivityLauncher.openComment(this, currentFile);
        } else {
            Toast.makeText(this, R.string.no_permission_comment, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Opens comments only for the "ent" path type; any other type gets a not-supported toast.
     */
    public void commentFilepublic() {
        if (currentFile.pathType.equals("ent")) {
            ActivityLauncher.openComment(this, currentFile);
        } else {
            Toast.makeText(this, R.string.comment_not_support_info, Toast.LENGTH_SHORT).show();
        }
    }

    // 拨打联系人电话
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000"));
        startActivity(intent);
    }

    @Override
    public void startBottomButtonToDisplay() {

    }

    @Override
    public void finishBottomButtonDisplaying() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        //检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {   //当前为横屏
            bottomBar.setVisibility(View.GONE);
        } else if (allowBottomBar) {
            bottomBar.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onMoveFilesFinished() {

    }

    @Override
    public void onCopyFilesFinished() {

    }

    /**
     * Swaps the loading state for a fixed message over the file icon, with no retry offered.
     */
    public void showErrorView(int textRes) {
        // As with the error layout, the cleared timer stops the quote cycle behind the error.
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        iconView.setVisibility(View.VISIBLE);
        fileIcon.setVisibility(View.VISIBLE);
        unsupportText.setVisibility(View.VISIBLE);
        unsupportText.setText(textRes);
        loadingProgress.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    /**
     * With the download right the file is handed off at once by clicking the past-version or title
     * open button under a not-supported text; without it the text depends on whether preview is
     * allowed.
     */
    public void privateOfficePreview() {
        loadingProgress.setVisibility(View.GONE);
        unsupportText.setVisibility(View.VISIBLE);
        if (currentFile.canDownload()) {
            unsupportText.setText(R.string.file_owa_not_support);
            if (mIsPastVersionPreview) {
                pastVersionOpenIcon.performClick();
            } else {
                openButton.performClick();
            }
        } else {
            if (currentFile.canPreview()) {
                unsupportText.setText(R.string.no_owa_preivew);
            } else {
                unsupportText.setText(R.string.no_permission_preivew);
            }
        }
    }

    /**
     * Landscape turns the float window manager on, hides the float button and disables swipe
     * direction 1; portrait reverses all three, showing the button only when isSupportFloatView is
     * set. Both end by updating the float window.
     */
    protected void applyOrientation(Configuration newConfig) {
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 当前为横屏
            isLandscape = true;
            FloatWindowManager.getInstance().enabled = true;
            floatViewButton.setVisibility(View.GONE);
            SmartSwipe.switchDirectionEnable(this, false, 1);
        } else {
            isLandscape = false;
            FloatWindowManager.getInstance().enabled = false;
            if (isSupportFloatView) {
                floatViewButton.setVisibility(View.VISIBLE);
            }
            SmartSwipe.switchDirectionEnable(this, true, 1);
        }

        updateFloatWindow();

    }

    @Override
    public void onapprovalInfo(List<FileEntity> ids, String accessCode) {
        if (approvalState == 1) {
            String rev = ids.size() == 1 ? ids.get(0).rev : "";
            fileHelper.approveCreateDownloadTask(ids, accessCode, rev);
        }
    }

    /**
     * Returns the dispatched result for "cadIsCanOnlinePreview"; of the variants, public answers
     * true and private60 false.
     */
    public Boolean cadIsCanOnlinePreview() {
        return (Boolean) ActivityLauncher.invokeMethod(this, "cadIsCanOnlinePreview", new Object[0]);
    }

    public Boolean cadIsCanOnlinePreviewpublic() {
        return true;
    }

    public Boolean cadIsCanOnlinePreviewprivate60() {
        return false;
    }

    /**
     * Returns the dispatched result for "txtIsCanOnlinePreview"; both variants answer true.
     */
    public Boolean txtIsCanOnlinePreview() {
        return (Boolean) ActivityLauncher.invokeMethod(this, "txtIsCanOnlinePreview", new Object[0]);
    }

    public Boolean txtIsCanOnlinePreviewprivate60() {
        return true;
    }

    public Boolean txtIsCanOnlinePreviewpublic() {
        return true;
    }
}
