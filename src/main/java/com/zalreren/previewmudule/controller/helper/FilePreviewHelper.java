/*
 * Turns a file request into the launch of a matching preview screen and, for files edited locally,
 * coordinates the dialogs and transfer progress that keep the local copy and the cloud copy in
 * step. An open request is first stored in instance fields by the eight-argument openOnline and
 * then handed to RouterController; openOnlineprivate60 and openOnlinepublic read those same
 * fields, so they depend on that storing step having run first. The virus gate in openOnlinepublic
 * and in the static Favorite variant ends in an openOnlineSure method, which picks an activity
 * from the file's extension, for note and CAD files only after an asynchronous managed-user check.
 * The Activity-bound instance owns the progress, open and replace widgets, whose listeners call
 * ExceptionProgress and createNetExceptionDialog to start downloads or uploads, while previewFile
 * and failedTask hold the file and task that later cancel and retry clicks act on.
 */
package com.zalreren.previewmudule.controller.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.helper.FileOperationHelperBase;
import com.zalsatec.basecontroller.helper.UserHelper;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.DialogTools;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.baseview.floatwindow.FloatingView;
import com.zalsatec.commonview.dialog.DownProgressWidget;
import com.zalsatec.commonview.dialog.OpenLineNativeWidget;
import com.zalsatec.commonview.dialog.ShareAdvancesSettingDialog;
import com.zalsatec.commonview.dialog.UpdateReplaceWidget;
import com.zalreren.previewmudule.R;
import com.zalreren.previewmudule.controller.BasePreviewActivity;
import com.zalreren.previewmudule.controller.activity.PackageExtractActivity;
import com.zalreren.previewmudule.controller.activity.Preview3DActivity;
import com.zalreren.previewmudule.controller.activity.PreviewCADActivity;
import com.zalreren.previewmudule.controller.activity.PreviewCADH5Activity;
import com.zalreren.previewmudule.controller.activity.PreviewNoteActivity;
import com.zalreren.previewmudule.controller.activity.PreviewOWAActivity;
import com.zalreren.previewmudule.controller.activity.PreviewPDFActivity;
import com.zalreren.previewmudule.controller.activity.PreviewTXTActivity;
import com.zalreren.previewmudule.controller.activity.PreviewVideoActivity;
import com.zalreren.previewmudule.util.AddRecentBrowseHelper;

import java.io.File;

import org.json.JSONObject;

/**
 * Two kinds of instance exist: the shared one from getInstance, built without an Activity, and
 * ones built per Activity. Only the Activity constructor sets mActivity, mFileOperationHelper and
 * the three widgets, so the progress, toast and transfer methods need an instance created that
 * way. The open-request fields belong to the instance, so two callers that both use the shared
 * instance overwrite each other's pending request.
 */
public class FilePreviewHelper {
    private static final long File50M = 52428800L;
    /**
     * Cached ParamsBase singleton; only previewCommonFile reads it, while the other methods call
     * ParamsBase.getInstance() directly.
     */
    private ParamsBase mParams = ParamsBase.getInstance();
    /**
     * The pending open request: file, parentFile and the flags below are written together by the
     * eight-argument openOnline and read by openOnlineprivate60, openOnlinepublic, goToCadActivity
     * and previewCad.
     */
    private FileEntity file;
    private FileEntity parentFile;
    private boolean previewEditable;
    private boolean isOnlyPreview;
    private boolean isPastverionPreview;
    private boolean isCurrentVersion;
    private boolean toOpenLocalFile;
    /**
     * Set only by the Activity constructor; used for resources, dialogs, toasts and runOnUiThread.
     */
    private Activity mActivity;
    /**
     * Starts, cancels and re-queues transfers; created with the same Activity.
     */
    private FileOperationHelperBase mFileOperationHelper;
    private AddRecentBrowseHelper mAddRecentBrowseHelper;
    /**
     * Widget that offers to open a file online or download it; both of its clicks act on
     * previewFile.
     */
    private OpenLineNativeWidget mOpenWidget;
    /**
     * Transfer progress dialog; its retry click re-queues failedTask and its cancel click cancels
     * the task for previewFile.
     */
    private DownProgressWidget mProgressWidget;
    /**
     * Dialog shown when the local and cloud copies differ; its buttons upload, download, or open
     * the local file it holds.
     */
    private UpdateReplaceWidget mReplaceWidget;
    /**
     * File that cancel, retry and the open widget act on; set by setOperationFile, including from
     * the direct-transfer path of ExceptionProgress.
     */
    private FileEntity previewFile;

    //导航栏进度（传输中）
    private FrameLayout mProgressControl;
    //预览文件是否pdf的进度标识
    private boolean isPDFview;
    /**
     * Last task passed to setProgress, stored whether or not the progress dialog was showing; the
     * retry listener re-queues it or reads its direction and length for the confirmation text.
     */
    private TaskInfo failedTask;
    /**
     * Most recent toast created by showToast.
     */
    private Toast mToast;
    /**
     * Floating-window launch data; set only by the ten-argument openOnline and kept for later
     * opens through the shorter overloads, which never reset it.
     */
    private boolean isFromFloating = false;
    /**
     * Point, as {x, y}, from which the scale-up launch animation starts; null means a plain
     * launch.
     */
    private int[] position;

    /**
     * Leaves the Activity, the operation helper and all widgets null; only the recent-browse
     * helper is created.
     */
    private FilePreviewHelper() {
        mAddRecentBrowseHelper = new AddRecentBrowseHelper();
    }

    /**
     * Lazy holder idiom: the JVM builds the shared instance on the first call to getInstance, once
     * per class loader.
     */
    private static class Holder {
        private static FilePreviewHelper instance = new FilePreviewHelper();
    }

    /**
     * Returns the shared instance, which has no Activity and no widgets.
     */
    public static FilePreviewHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Builds the Activity-bound instance; the three init calls create the widgets and attach
     * listeners that later use mActivity and mFileOperationHelper, both set just above.
     */
    public FilePreviewHelper(Activity activity) {
        this.mActivity = activity;
        this.mFileOperationHelper = new FileOperationHelperBase(activity);
        this.mAddRecentBrowseHelper = new AddRecentBrowseHelper();
        initProgressWidget();
        initOpenWidget();
        initReplaceWidget();
    }

    /**
     * Overload chain that fills defaults: this one passes isOnlyPreview false, the next adds a
     * null parent, and the five-argument form sets past-version and current-version to false and
     * previewEditable to true.
     */
    public void openOnline(Context context, FileEntity file, boolean localFile) {
        openOnline(context, file, localFile, false);
    }

    public void openOnline(Context context, FileEntity file, boolean localFile, boolean isOnlyPreview) {
        openOnline(context, null, file, localFile, isOnlyPreview);
    }

    public void openOnline(Context context, FileEntity parentFile, FileEntity file, boolean localFile, boolean isOnlyPreview) {
        openOnline(context, parentFile, file, localFile, isOnlyPreview, false, false, true);
    }

    /**
     * Stores every argument in fields before routing, because the routed step takes no parameters
     * and reads the request only from those fields; position and isFromFloating are not touched
     * here.
     */
    public void openOnline(Context context, FileEntity parentFile, FileEntity file, boolean localFile, boolean isOnlyPreview, boolean isPastverionPreview, boolean isCurrentVersion, boolean previewEditable) {
        this.context = context;
        this.parentFile = parentFile;
        this.file = file;
        this.toOpenLocalFile = localFile;
        this.isOnlyPreview = isOnlyPreview;
        this.isPastverionPreview = isPastverionPreview;
        this.isCurrentVersion = isCurrentVersion;
        this.previewEditable = previewEditable;
        // Dispatch goes through RouterController with this instance and the name openOnline; which
        // method then runs is decided there, not in this class.
        RouterController.methodRouter(FilePreviewHelper.this, "openOnline");
    }

    /**
     * Context of the pending request; used to build intents and start activities in the routed
     * open methods.
     */
    private Context context;

    /**
     * Sets the floating-window fields before delegating, so the routed step already sees them; a
     * null position turns the launch animation off.
     */
    public void openOnline(Context context, FileEntity parentFile, FileEntity file, boolean localFile, boolean isOnlyPreview,
                           boolean isPastverionPreview, boolean isCurrentVersion, int[] position, boolean fromFloating, boolean previewEditable) {
        this.position = position;
        isFromFloating = fromFloating;
        openOnline(context, parentFile, file, localFile, isOnlyPreview, isPastverionPreview, isCurrentVersion, previewEditable);
    }

    /**
     * Picks the preview activity by testing the stored file's path in a fixed order, so the first
     * matching test wins; a file that matches no test falls back to BasePreviewActivity. Nothing
     * happens when no file is stored.
     */
    public void openOnlineprivate60() {
        if (file != null) {
            // The file is recorded as recently browsed before any type check, so it is recorded
            // even when the package branch below refuses to open it.
            mAddRecentBrowseHelper.addRecentBrowseFile(file);
            Class<?> activity = BasePreviewActivity.class;
            // Media comes first, so a media file never reaches the online-preview or PDF tests.
            if (FileTypeUtils.isMediaExtension(file.path)) {
                activity = PreviewVideoActivity.class;
            } else if (FileTypeUtils.isONlinePreviewFile(file.path) && !toOpenLocalFile) {
                activity = PreviewOWAActivity.class;
            } else if (FileTypeUtils.isPDFExtension(file.path)) {
                // A PDF that cannot be downloaded is shown through the OWA screen unless the
                // watermark state is on; every other PDF, including every downloadable one, uses
                // the PDF screen.
                if (!file.canDownload() && !ParamsBase.getInstance().getWaterMarkState()) {
                    activity = PreviewOWAActivity.class;
                } else {
                    activity = PreviewPDFActivity.class;
                }
            } else if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                activity = PreviewNoteActivity.class;
                CommonUtils.copyAssetFileToAppSpace(context, "normalize.css");
                CommonUtils.copyAssetFileToAppSpace(context, "style.css");
                CommonUtils.copyAssetFileToAppSpace(context, "rich_editor.js");
                CommonUtils.copyAssetFileToAppSpace(context, "loading.gif");
                CommonUtils.copyAssetFileToAppSpace(context, "loading_image_failed.png");

            } else if (Constants.TXT_CREATE_READ && FileTypeUtils.isTxtExtension(file.path)) {
                activity = PreviewTXTActivity.class;
            } else if (FileTypeUtils.isCadExtension(file.path)) {
                // CAD files get their own intent, so this returns before the shared extras and
                // animation below are applied.
                goToCadActivity();
                return;
            } else if (FileTypeUtils.isPackageExtension(file.path) || FileTypeUtils.is7zExtension(file.path)) {
                if (!file.canPreview()) {//压缩包无预览权限无法打开
                    ContextBase.getInstance().showToastShort(context.getResources().getString(R.string.text_zip_cannotpreview));
                    return;
                }
                activity = PackageExtractActivity.class;
            }

            // Boolean flags are added only when true; previewEditable, the floating position and
            // fromFloatView are always added, the position possibly as null.
            Intent intent = new Intent(context, activity);
            intent.putExtra("openFile_FileEntity", file);
            if (toOpenLocalFile) {
                intent.putExtra("openFile_Offline", true);
            }
            if (isOnlyPreview) {
                intent.putExtra("openFile_isOnlyPreview", true);
            }
            if (parentFile != null) {
                intent.putExtra("openFile_parentFile", parentFile);
            }
            if (isPastverionPreview) {
                intent.putExtra("is_pastverion_preview", true);
            }
            if (isCurrentVersion) {
                intent.putExtra("is_current_version", true);
            }
            intent.putExtra("box_intent_preview_editable", previewEditable);
            intent.putExtra("floatViewXY", position);
            intent.putExtra("fromFloatView", isFromFloating);
            // With a position, the activity scales up from a 100 by 100 area at position[0],
            // position[1] relative to the floating view; e.g. {40, 200} starts 40 pixels right and
            // 200 down from that view's origin. FloatingView.get() is consulted only in this case.
            Bundle compat = null;
            if (position != null) {
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(FloatingView.get().getView(), position[0], position[1], 100, 100);
                compat = optionsCompat.toBundle();
            }
            // A null options bundle starts the activity without a custom animation.
            context.startActivity(intent, compat);
        }
    }

    /**
     * Launches the H5 CAD screen from the stored request; unlike the main path it adds no
     * editable, floating or animation extras.
     */
    public void goToCadActivity() {
        Intent intent = new Intent(context, PreviewCADH5Activity.class);
        intent.putExtra("openFile_FileEntity", file);
        if (toOpenLocalFile) {
            intent.putExtra("openFile_Offline", true);
        }
        if (isOnlyPreview) {
            intent.putExtra("openFile_isOnlyPreview", true);
        }
        if (parentFile != null) {
            intent.putExtra("openFile_parentFile", parentFile);
        }
        if (isPastverionPreview) {
            intent.putExtra("is_pastverion_preview", true);
        }
        if (isCurrentVersion) {
            intent.putExtra("is_current_version", true);
        }
        context.startActivity(intent);
    }

    /**
     * Virus gate: a file not flagged as a virus opens at once. A flagged file also opens straight
     * away when checkPermission or checkSupportedState fails, or when its type is online-preview,
     * PDF, text, or media with online media preview enabled and CommonUtils.morethan17SDK() true.
     */
    public void openOnlinepublic() {
        if (file != null) {
            if (!file.isVirus) {
                openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                return;
            }
            if (checkPermission(file)) {
                if (checkSupportedState(file)) {
                    if ((FileTypeUtils.isONlinePreviewFile(file.path)
                            || FileTypeUtils.isPDFExtension(file.path)
                            || (Constants.ONLINE_MEDIA_PREVIEW && FileTypeUtils.isMediaExtension(file.path) && CommonUtils.morethan17SDK()))
                            || (FileTypeUtils.isTxtExtension(file.path))) {
                        openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                    } else {
                        // Remaining flagged types depend on the virus-download setting: when it is
                        // on, the text-or-PDF check below chooses between opening and the
                        // forbidden toast; when it is off, a virus warning dialog is shown and
                        // opening happens only after OK.
                        if (ParamsBase.getInstance().isVirusFileDownload()) {
                            if ((FileTypeUtils.isTxtExtension(file.path) || FileTypeUtils.isPDFExtension(file.path)) && file.canPreview()) {
                                openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                            } else {
                                ContextBase.getInstance()
                                        .showToastShort(R.string.text_file_has_virus_forbidden);
                            }
                        } else {
                            DialogTools.showDialog(context, R.string.ok,
                                    context.getResources().getString(R.string.text_file_has_virus),
                                    new DialogTools.DialogOkListener() {

                                        @Override
                                        public void onDialogOkResult() {
                                            openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview,
                                                    isCurrentVersion);
                                        }

                                        // Cancelling the warning does nothing, so the file stays
                                        // closed.
                                        @Override
                                        public void onDialogCancelResult() {

                                        }
                                    });
                        }
                    }
                } else {
                    openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                }
            } else {
                openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
            }
        }
    }

    /**
     * Reads the stored fields, not the arguments of openOnlineSure; the two agree when
     * openOnlineSure is reached from openOnlinepublic, which passes exactly those fields.
     */
    public void previewCad() {
        Intent intent = new Intent(context, PreviewCADActivity.class);
        intent.putExtra("openFile_FileEntity", file);
        if (toOpenLocalFile) {
            intent.putExtra("openFile_Offline", true);
        }
        if (isOnlyPreview) {
            intent.putExtra("openFile_isOnlyPreview", true);
        }
        if (parentFile != null) {
            intent.putExtra("openFile_parentFile", parentFile);
        }
        if (isPastverionPreview) {
            intent.putExtra("is_pastverion_preview", true);
        }
        if (isCurrentVersion) {
            intent.putExtra("is_current_version", true);
        }
        context.startActivity(intent);
    }

    /**
     * Launches the preview for a file that has passed the gate. Note and CAD files first ask
     * UserHelper whether the file's neid is managed and launch later from the listener, while
     * other types pick an activity at once; a null file does nothing.
     */
    public void openOnlineSure(final Context context, final FileEntity parentFile, final FileEntity file, final boolean toOpenLocalFile,
                               final boolean isOnlyPreview, final boolean isPastverionPreview, final boolean isCurrentVersion) {
        if (file != null) {
            // Every non-null file is recorded as recently browsed, even if the managed check later
            // stops it.
            mAddRecentBrowseHelper.addRecentBrowseFile(file);
            if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                // The managed check takes an array of ids; here it holds only this file's neid.
                long hostId = file.neid;
                long[] hosts = {hostId};
                new UserHelper().getUserManaged(hosts, new UserHelper.UserManagedListener() {
                    @Override
                    public void onUserManagedResult(int code, JSONObject result) {
                        // Only codes 401 and 200 are handled: 401 shows the server's message, 200
                        // either warns that the user is managed or opens the note. Any other code
                        // ends silently with nothing opened.
                        if (code == 401) {
                            String messageStr = result.optString("message");
                            Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            boolean isManaged;
                            isManaged = result.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                            } else {
                                // The assets are copied only after the managed check has passed,
                                // just before the note screen starts.
                                CommonUtils.copyAssetFileToAppSpace(context, "normalize.css");
                                CommonUtils.copyAssetFileToAppSpace(context, "style.css");
                                CommonUtils.copyAssetFileToAppSpace(context, "rich_editor.js");
                                CommonUtils.copyAssetFileToAppSpace(context, "loading.gif");
                                CommonUtils.copyAssetFileToAppSpace(context, "loading_image_failed.png");

                                Intent intent = new Intent(context, PreviewNoteActivity.class);
                                intent.putExtra("openFile_FileEntity", file);
                                if (toOpenLocalFile) {
                                    intent.putExtra("openFile_Offline", true);
                                }
                                if (isOnlyPreview) {
                                    intent.putExtra("openFile_isOnlyPreview", true);
                                }
                                if (parentFile != null) {
                                    intent.putExtra("openFile_parentFile", parentFile);
                                }
                                if (isPastverionPreview) {
                                    intent.putExtra("is_pastverion_preview", true);
                                }
                                if (isCurrentVersion) {
                                    intent.putExtra("is_current_version", true);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            } else if (FileTypeUtils.isCadExtension(file.path)) {
                // Only-preview CAD opens skip the managed check and launch at once.
                if (isOnlyPreview) {
                    previewCad();
                } else {
                    long hostId = file.neid;
                    long[] hosts = {hostId};
                    // Same 401/200 handling as the note branch; an unmanaged result launches the
                    // CAD screen through previewCad.
                    new UserHelper().getUserManaged(hosts, new UserHelper.UserManagedListener() {
                        @Override
                        public void onUserManagedResult(int code, JSONObject result) {
                            boolean isManaged;
                            if (code == 401) {
                                String messageStr = result.optString("message");
                                Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
                            } else if (code == 200) {
                                isManaged = result.optBoolean("isManaged");
                                if (isManaged) {
                                    Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                                } else {
                                    previewCad();
                                }
                            }
                        }
                    });
                }
            } else {
                // Same first-match-wins order as openOnlineprivate60 but with a different list:
                // the OWA test uses isOWAPreviewFile, PDF preview files and 3D files have their
                // own tests, and the local-copy and watermark conditions are not consulted.
                Class<?> activity = BasePreviewActivity.class;

                if (FileTypeUtils.isMediaExtension(file.path))
                    activity = PreviewVideoActivity.class;
                else if (FileTypeUtils.isOWAPreviewFile(file.path))
                    activity = PreviewOWAActivity.class;
                else if (FileTypeUtils.isPDFPreviewFile(file.path))
                    activity = PreviewPDFActivity.class;
                else if (FileTypeUtils.isPDFExtension(file.path))
                    activity = PreviewPDFActivity.class;
                else if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                    activity = PreviewNoteActivity.class;
                    CommonUtils.copyAssetFileToAppSpace(context, "normalize.css");
                    CommonUtils.copyAssetFileToAppSpace(context, "style.css");
                    CommonUtils.copyAssetFileToAppSpace(context, "rich_editor.js");
                    CommonUtils.copyAssetFileToAppSpace(context, "loading.gif");
                    CommonUtils.copyAssetFileToAppSpace(context, "loading_image_failed.png");
                } else if (Constants.TXT_CREATE_READ && FileTypeUtils.isTxtExtension(file.path))
                    activity = PreviewTXTActivity.class;
                else if (FileTypeUtils.is3dExtension(file.path))
                    activity = Preview3DActivity.class;
                else if (FileTypeUtils.isCadExtension(file.path)) {
                    activity = PreviewCADActivity.class;
                } else if (FileTypeUtils.isPackageExtension(file.path)) {
                    activity = PackageExtractActivity.class;
                }

                // The editable extra is never added on this path.
                Intent intent = new Intent(context, activity);
                intent.putExtra("openFile_FileEntity", file);
                if (toOpenLocalFile) {
                    intent.putExtra("openFile_Offline", true);
                }

                if (isOnlyPreview) {
                    intent.putExtra("openFile_isOnlyPreview", true);
                }
                if (parentFile != null) {
                    intent.putExtra("openFile_parentFile", parentFile);
                }
                if (isPastverionPreview) {
                    intent.putExtra("is_pastverion_preview", true);
                }
                if (isCurrentVersion) {
                    intent.putExtra("is_current_version", true);
                }
                // The floating extras and animation come from the stored fields, not from the
                // parameters of this method.
                intent.putExtra("floatViewXY", position);
                intent.putExtra("fromFloatView", isFromFloating);
                Bundle options = null;
                if (position != null) {
                    ActivityOptionsCompat compat = ActivityOptionsCompat.makeScaleUpAnimation(FloatingView.get().getView(), position[0], position[1], 100, 100);
                    options = compat.toBundle();
                }
                context.startActivity(intent, options);
            }
        }
    }

    /**
     * True unless an online-preview file lacks preview rights, and then only when some right
     * applies: the extension is not a supported one, the file can be downloaded, or online media,
     * PDF or text preview is allowed together with preview rights. E.g. a downloadable file that
     * is not an online-preview type passes.
     */
    private static boolean checkPermission(FileEntity file) {
        return !(FileTypeUtils.isONlinePreviewFile(file.path) && !file.canPreview())
                && ((!FileTypeUtils.isSupportedExtension(file.path))
                || file.canDownload()
                || (Constants.ONLINE_MEDIA_PREVIEW && FileTypeUtils.isMediaExtension(file.path) && file.canPreview()
                && CommonUtils.morethan17SDK())
                || (Constants.ONLINE_PDF_PREVIEW && FileTypeUtils.isPDFExtension(file.path) && file.canPreview())
                || (FileTypeUtils.isTxtExtension(file.path) && file.canPreview()));
    }

    /**
     * True for online-preview types and for any extension listed as supported.
     */
    private static boolean checkSupportedState(FileEntity file) {
        return (FileTypeUtils.isONlinePreviewFile(file.path)
                || FileTypeUtils.isSupportedExtension(file.path));
    }

    /**
     * Static Favorite version of the virus gate with the same decisions; the Favorite is converted
     * to a FileEntity only for the checks, while the Favorite itself is what gets opened. No
     * recent-browse entry is recorded on this path.
     */
    public static void openOnline(final Context context, final Favorite table, final FileEntity parentFile) {
        if (table != null) {
            FileEntity file = FileEntityCreator.fromFavorite(table);
            if (!file.isVirus) {
                openOnlineSure(context, table, parentFile);
                return;
            }
            if (checkPermission(file)) {
                if (checkSupportedState(file)) {
                    if ((FileTypeUtils.isONlinePreviewFile(file.path)
                            || FileTypeUtils.isPDFExtension(file.path)
                            || (Constants.ONLINE_MEDIA_PREVIEW && FileTypeUtils.isMediaExtension(file.path) && CommonUtils.morethan17SDK()))
                            || (FileTypeUtils.isTxtExtension(file.path))) {
                        openOnlineSure(context, table, parentFile);
                    } else {
                        if (ParamsBase.getInstance().isVirusFileDownload()) {
                            if ((FileTypeUtils.isTxtExtension(file.path) || FileTypeUtils.isPDFExtension(file.path)) && file.canPreview()) {
                                openOnlineSure(context, table, parentFile);
                            } else {
                                ContextBase.getInstance()
                                        .showToastShort(R.string.text_file_has_virus_forbidden);
                            }
                        } else {
                            DialogTools.showDialog(context, R.string.ok,
                                    context.getResources().getString(R.string.text_file_has_virus),
                                    new DialogTools.DialogOkListener() {

                                        @Override
                                        public void onDialogOkResult() {
                                            openOnlineSure(context, table, parentFile);
                                        }

                                        @Override
                                        public void onDialogCancelResult() {

                                        }
                                    });
                        }
                    }
                } else {
                    openOnlineSure(context, table, parentFile);
                }
            } else {
                openOnlineSure(context, table, parentFile);
            }
        }
    }

    /**
     * Like the instance openOnlineSure, but the intent carries the Favorite under
     * openFile_Favorite plus an optional parent, and CAD files always go through the managed check
     * because there is no only-preview flag.
     */
    public static void openOnlineSure(final Context context, final Favorite file, final FileEntity parentFile) {
        if (file != null) {
            if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                long hostId = file.neid;
                long[] hosts = {hostId};
                new UserHelper().getUserManaged(hosts, new UserHelper.UserManagedListener() {
                    @Override
                    public void onUserManagedResult(int code, JSONObject result) {
                        // Codes other than 401 and 200 open nothing.
                        if (code == 401) {
                            String messageStr = result.optString("message");
                            Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            boolean isManaged;
                            isManaged = result.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                            } else {
                                CommonUtils.copyAssetFileToAppSpace(context, "normalize.css");
                                CommonUtils.copyAssetFileToAppSpace(context, "style.css");
                                CommonUtils.copyAssetFileToAppSpace(context, "rich_editor.js");
                                CommonUtils.copyAssetFileToAppSpace(context, "loading.gif");
                                CommonUtils.copyAssetFileToAppSpace(context, "loading_image_failed.png");

                                Intent intent = new Intent(context, PreviewNoteActivity.class);
                                intent.putExtra("openFile_Favorite", file);
                                if (parentFile != null) {
                                    intent.putExtra("openFile_parentFile", parentFile);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }
                });

            } else if (FileTypeUtils.isCadExtension(file.path)) {
                long hostId = file.neid;
                long[] hosts = {hostId};
                new UserHelper().getUserManaged(hosts, new UserHelper.UserManagedListener() {
                    @Override
                    public void onUserManagedResult(int code, JSONObject result) {
                        boolean isManaged;
                        if (code == 401) {
                            String messageStr = result.optString("message");
                            Toast.makeText(context, messageStr, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            isManaged = result.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(context, PreviewCADActivity.class);
                                intent.putExtra("openFile_Favorite", file);
                                if (parentFile != null) {
                                    intent.putExtra("openFile_parentFile", parentFile);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            } else {
                // Same activity order as the instance openOnlineSure; there is no floating
                // animation and no local, only-preview or version extras.
                Class<?> activity = BasePreviewActivity.class;

                if (FileTypeUtils.isMediaExtension(file.path))
                    activity = PreviewVideoActivity.class;
                else if (FileTypeUtils.isOWAPreviewFile(file.path))
                    activity = PreviewOWAActivity.class;
                else if (FileTypeUtils.isPDFPreviewFile(file.path))
                    activity = PreviewPDFActivity.class;
                else if (FileTypeUtils.isPDFExtension(file.path))
                    activity = PreviewPDFActivity.class;
                else if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                    activity = PreviewNoteActivity.class;
                    CommonUtils.copyAssetFileToAppSpace(context, "normalize.css");
                    CommonUtils.copyAssetFileToAppSpace(context, "style.css");
                    CommonUtils.copyAssetFileToAppSpace(context, "rich_editor.js");
                    CommonUtils.copyAssetFileToAppSpace(context, "loading.gif");
                    CommonUtils.copyAssetFileToAppSpace(context, "loading_image_failed.png");
                } else if (Constants.TXT_CREATE_READ && FileTypeUtils.isTxtExtension(file.path))
                    activity = PreviewTXTActivity.class;
                else if (FileTypeUtils.is3dExtension(file.path))
                    activity = Preview3DActivity.class;
                else if (FileTypeUtils.isCadExtension(file.path)) {
                    activity = PreviewCADActivity.class;
                } else if (FileTypeUtils.isPackageExtension(file.path)) {
                    activity = PackageExtractActivity.class;
                }

                Intent intent = new Intent(context, activity);
                intent.putExtra("openFile_Favorite", file);
                if (parentFile != null) {
                    intent.putExtra("openFile_parentFile", parentFile);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Opens a Favorite with no parent file.
     */
    public static void openOnline(Context context, Favorite file) {
        openOnline(context, file, null);
    }

    /**
     * Rebuilds a FileEntity from a file under the user's download root and opens it as a local
     * copy through the three-argument openOnline.
     */
    public void openOnline(Context context, File localFile) {
        if (localFile != null) {
            FileEntity file = new FileEntity();

            // The download root is looked up per user, via ContextBase.userId.
            String rootPath = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId);
            // Strips the root and one separator; e.g. root /r and file /r/self/a.doc give
            // self/a.doc. The file is expected to lie under that root for these offsets to line
            // up.
            String localPath = localFile.getPath().substring(rootPath.length() + 1);

            // Prefixes are tested in order and any other start counts as share_in; a path such as
            // entry/a.doc is classed as ent because only the start is compared.
            if (localPath.startsWith("ent")) {
                file.pathType = "ent";
            } else if (localPath.startsWith("self")) {
                file.pathType = "self";
            } else if (localPath.startsWith("share_out")) {
                file.pathType = "share_out";
            } else if (localPath.startsWith("Link")) {
                file.pathType = "Link";
            } else {
                file.pathType = "share_in";
            }

            // Size comes from the local file.
            file.bytes = localFile.length();
            // The path keeps its leading separator: self/a.doc becomes /a.doc, matching the
            // pathType + path form that previewCommonFile uses to rebuild local paths.
            file.path = localPath.substring(file.pathType.length());
            file.accessMode = 5;
            openOnline(context, file, true);
        }
    }

    /**
     * Hands a local file to another installed app chosen by its MIME type; the click log is sent
     * before the null check, so it is logged even when nothing opens.
     */
    public static void openFileOnLocal(Context context, File file) {
        SentLogSahara.sendLogforOnclickFileBrowser("thr_open");
        if (file == null) {
            return;
        }
        // Without a matching app only the not-found toast is shown.
        if (FileTypeUtils.hasApp(context, file.getPath())) {
            String filePath = file.getPath();
            String mimeType = FileTypeUtils.getMimeTypeFromUrl(filePath);
            FileTypeUtils.open(context, file, mimeType);
        } else {
            ContextBase.getInstance().showToast(R.string.not_found_preview_application,
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * previewFile is what cancelTask, the retry listener and the open widget act on; passing null
     * clears it.
     */
    public void setOperationFile(FileEntity file) {
        this.previewFile = file;
    }

    /**
     * True while the navigation progress view is visible; setProgressView must have been called
     * first.
     */
    public boolean toOpenByLocal() {
        if (mProgressControl.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    private void initProgressWidget() {
        mProgressWidget = new DownProgressWidget(mActivity, R.style.resDialogStyle);
        mProgressWidget.setRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status values other than 1 and 3 first ask for confirmation showing failedTask's
                // size; a task whose direction is D gets the download wording, any other the
                // upload wording. Status 1 or 3 re-queues failedTask at once.
                if (AppUtils.getNetStatus(mActivity) != 3 && AppUtils.getNetStatus(mActivity) != 1) {
                    //移动网络下重试前先提示确认
                    if (failedTask != null && TaskInfo.Direction.D.toString().equals(failedTask.direction)) {
                        createNetExceptionDialog(mActivity.getString(R.string.net_3g_msg_download, StorageBase.toUnit(failedTask.length)), previewFile, EditFile.select(previewFile.path), true);
                    } else {
                        createNetExceptionDialog(mActivity.getString(R.string.net_3g_msg_upload, StorageBase.toUnit(failedTask.length)), previewFile, EditFile.select(previewFile.path), false);
                    }
                } else {
                    mFileOperationHelper.addTask(failedTask);
                }
            }

        });

        // Cancel delegates to cancelTask, which uses previewFile.
        mProgressWidget.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancelTask();
            }
        });
    }

    public void cancelTask() {
        // A fresh TaskInfo is used instead of failedTask, so cancelling does not depend on any
        // progress update having arrived; previewFile must be set.
        TaskInfo task = new TaskInfo();
        task.id = previewFile.path;
        // The task passed to cancel is identified by the preview file path.
        mFileOperationHelper.cancelTask(task);
    }

    private void initOpenWidget() {
        mOpenWidget = new OpenLineNativeWidget(mActivity, R.style.resDialogStyle);
        // Open online reuses the three-argument openOnline, which copies previewFile into the
        // request fields before routing, so clearing previewFile afterwards does not change that
        // open.
        mOpenWidget.setOpenOnlineListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openOnline(mActivity, previewFile, false);
                setOperationFile(null);
            }
        });
        mOpenWidget.setOpenNativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open native downloads the file, looking up the edit record by the path the
                // widget holds.
                ExceptionProgress(previewFile, EditFile.select(mOpenWidget.getPath()), true);
            }
        });

    }

    private void initReplaceWidget() {
        mReplaceWidget = new UpdateReplaceWidget(mActivity, R.style.resDialogStyle);
        mReplaceWidget.setUpdateCloudListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Update cloud uploads the widget's edit file for its current entity.
                ExceptionProgress(mReplaceWidget.getCurFileEntity(), mReplaceWidget.getCurEditFile(), false);
            }
        });
        mReplaceWidget.setUpdateNativeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                long updateSize = mReplaceWidget.getCurFileEntity().bytes;
                // Download proceeds only when free external space is strictly larger than the
                // file; e.g. 100 free bytes for a 100-byte file shows the insufficient-space
                // toast.
                long freeSpace = StorageBase.getExternalStorageFreeBytes();
                if (freeSpace <= updateSize) {
                    Toast toast = Toast.makeText(mActivity, R.string.local_space_insufficient,
                            Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    ExceptionProgress(mReplaceWidget.getCurFileEntity(), mReplaceWidget.getCurEditFile(), true);
                }
            }
        });
        mReplaceWidget.setOpenLocalListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the widget's local file in an external app.
                FilePreviewHelper.openFileOnLocal(mActivity, mReplaceWidget.getCurFile());
            }

        });
    }

    /**
     * Decides whether the local copy, the cloud copy or both changed by comparing three hashes:
     * the one stored in the edit record, the cloud hash in file.hash, and the MD5 of the local
     * copy.
     */
    public void previewCommonFile(FileEntity file) {
        EditFile editFile = EditFile.select(file.path);
        // The local copy is looked up at download root plus file.pathType plus file.path.
        File curFile = new File(mParams.getDownloadPosition(ContextBase.userId), file.pathType + file.path);
        String msg;

        // No local copy: without a network it toasts and returns; with a network a leftover edit
        // record is deleted.
        if (!curFile.exists()) {
            if (!NetworkChecker.isNetworkAvailable(mActivity)) {
                showToast(R.string.error_net, Toast.LENGTH_SHORT);
                return;
            }
            if (editFile != null && editFile.exists()) {
                editFile.delete();
            }
        } else {
            // Local copy but no edit record: only network status 3 produces a toast, otherwise
            // nothing further happens.
            if ((editFile == null) || (!editFile.exists())) {
                if (AppUtils.getNetStatus(mActivity) == 3) {
                    showToast(R.string.open_file_failed_for_network, Toast.LENGTH_SHORT);
                }
            } else {
                // Worked cases as (record, cloud, local): A,A,A does nothing; A,A,B means the
                // local copy changed; A,B,A means the cloud copy changed; A,B,B means both now
                // agree, so only the record is updated to B; A,B,C means both changed.
                String currentHash = FileHashUtils.getFileMd5(curFile);
                if (editFile.hash.equals(file.hash)) {
                    if (!editFile.hash.equals(currentHash)) {//本地文件被修改
                        msg = mActivity.getResources().getString(R.string.local_file_changed);
                        mReplaceWidget.show(file.canUpload(), file.canDownload(), msg, file.path, file.pathType);
                    }
                } else if (editFile.hash.equals(currentHash)) {//云端文件相对于本地文件已被修改
                    msg = mActivity.getResources().getString(R.string.remote_file_changed);
                    mReplaceWidget.show(file.canUpload(), file.canDownload(), msg, file.path, file.pathType);
                    if (FileTypeUtils.isPDFExtension(file.path)) {
                        // For PDFs the cloud-update button is disabled whenever the cloud hash
                        // differs from the record.
                        mReplaceWidget.setUpdateCouldEnable(false);
                    }
                } else if (file.hash.equals(currentHash)) {//文件本地未被修改,只需更新edit文件的hash
                    editFile.hash = currentHash;
                    editFile.saveOrUpdate();
                } else {//云端和本地最新以都做了修改
                    msg = mActivity.getResources().getString(R.string.local_remote_changed);
                    mReplaceWidget.show(file.canUpload(), file.canDownload(), msg, file.path, file.pathType);
                    if (FileTypeUtils.isPDFExtension(file.path)) {
                        mReplaceWidget.setUpdateCouldEnable(false);
                    }
                }
            }
        }
    }

    /**
     * Chooses between the open widget, an online open and a toast from the file's type and rights.
     * PDF and HTML files show the widget with the download-to-local label when they can be
     * downloaded; otherwise HTML with preview rights gets the unsupported-format toast and the
     * rest the no-permission toast.
     */
    private void checkFile(final FileEntity file) {
        if (FileTypeUtils.isPDFExtension(file.path)) {
            if (file.canDownload()) {
                mOpenWidget.show(false, file);
                mOpenWidget.setOpenNativeText(mActivity.getResources().getString(R.string.download_to_local));
            } else {
                showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            }
        } else if (FileTypeUtils.isHTMLExtension(file.path)) {
            if (file.canDownload()) {
                mOpenWidget.show(false, file);
                mOpenWidget.setOpenNativeText(mActivity.getResources().getString(R.string.download_to_local));
            } else if (file.isPreview()) {
                showToast(R.string.file_format_not_support, Toast.LENGTH_SHORT);
            } else {
                showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            }
        } else if (file.isPreview()) {
            // Preview-only rights: office files open online and text files get the
            // unsupported-format toast; other types get nothing.
            if (FileTypeUtils.isOfficeExtension(file.path)) {
                openOnline(mActivity, file, false);
            }
            if (FileTypeUtils.isTxtExtension(file.path)) {
                showToast(R.string.file_format_not_support, Toast.LENGTH_SHORT);
            }
        } else if (file.isEdit()) {
            // Edit rights: text files need an installed app and show the widget with false; other
            // types with an app show it with true; with no app a dialog offers to open online
            // instead.
            if (FileTypeUtils.isTxtExtension(file.path)) {
                if (FileTypeUtils.hasApp(mActivity, file.path)) {
                    mOpenWidget.show(false, file);
                } else {
                    showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
                }
            } else if (FileTypeUtils.hasApp(mActivity, file.path)) {
                mOpenWidget.show(true, file);
            } else {//本地未找到APP提示
                DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mActivity);
                builder.setTitle(R.string.info);
                builder.setMessage(R.string.not_found_preview_application);
                builder.setPositiveButton(R.string.open_online, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openOnline(mActivity, file, false);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                DiskCustomDialog dialog = builder.create();
                dialog.show();
            }
        } else {
            // No preview or edit right gives the no-permission toast.
            showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 预定义打开时查询本地是否存在edit文件，存在则对比本地两个版本文件的修改时间，保留较新的文件
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void preDefineOfficeFile(FileEntity file) {
        // Runs only when an edit record exists for the path; otherwise no files are touched.
        EditFile editFile = EditFile.select(file.path);
        File localFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), file.pathType + file.path);

        if (editFile != null && editFile.exists()) {
            //去掉或追加后缀x得到另一版本的文件名
            String curSuffix = file.path.endsWith("x") ?
                    file.path.substring(0, file.path.length() - 1) : file.path + "x";
            // curLocalFile and localFile name the same path, so the renames below put the other
            // version under the current name.
            File curLocalFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), file.pathType + file.path);
            File xfile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), file.pathType + curSuffix);
            if (curLocalFile.exists() && xfile.exists()) {//edit同时存在多个版本时删除较老时段的文件,替换已有
                // Ties keep the current file. The boolean results of delete and renameTo are not
                // checked.
                if (curLocalFile.lastModified() >= xfile.lastModified()) {
                    xfile.delete();//删除时间较老时段已有文件
                } else {//当前文件较旧,删除并用另一版本替换
                    curLocalFile.delete();
                    xfile.renameTo(localFile);
                }
            } else if (xfile.exists()) {//仅另一版本存在时重命名替换
                xfile.renameTo(localFile);
            }
        }
    }

    //检查网络状态，做提示Toast
    public void ExceptionProgress(final FileEntity file, final EditFile editFile, final boolean updateNative) {
        // Status 3 ends with a failure toast. Status 1 transfers at once unless the file is 10 MiB
        // or larger, which asks first; any other status always asks first, with the size in the
        // message. E.g. 12582912 bytes (12 MiB) on status 1 shows the over-ten-megabyte dialog,
        // while 5242880 bytes starts directly.
        long updateSize = file.bytes;
        if (AppUtils.getNetStatus(mActivity) == 3) {
            Toast.makeText(mActivity,
                    R.string.open_file_failed_for_network, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AppUtils.getNetStatus(mActivity) != 3 && AppUtils.getNetStatus(mActivity) != 1) {
            if (updateNative) {
                createNetExceptionDialog(mActivity.getString(R.string.net_3g_msg_download, StorageBase.toUnit(updateSize)), file, editFile, updateNative);
            } else {
                createNetExceptionDialog(mActivity.getString(R.string.net_3g_msg_upload, StorageBase.toUnit(updateSize)), file, editFile, updateNative);
            }
        } else {
            if (AppUtils.getNetStatus(mActivity) == 1) {
                if (updateSize >= 10 * 1024 * 1024)//网络为wifi情况下根据文件大小判断传输是否存在提示
                {
                    if (updateNative) {
                        createNetExceptionDialog(mActivity.getString(R.string.more_tenM_msg_download,
                                StorageBase.toUnit(updateSize)), file, editFile, updateNative);
                        return;
                    }
                    createNetExceptionDialog(mActivity.getString(R.string.more_tenM_msg_upload,
                            StorageBase.toUnit(updateSize)), file, editFile, updateNative);
                    return;
                }
                //网络为wifi情况下根据文件大小判断传输是否存在提示,两种异常都不存在继续传输
                ParamsBase.getInstance().setPreviewFileDownload(false);
                setOperationFile(file);
                if (updateNative) {
                    // Downloads show the navigation progress view unless the screen flagged itself
                    // as a PDF view; uploads use the progress dialog instead.
                    if (mProgressControl != null && !isPDFview) {
                        mProgressControl.setVisibility(View.VISIBLE);
                    }
                    mFileOperationHelper.downloadFile(file, true, false);
                } else {
                    if (mProgressWidget != null && !mProgressWidget.isShowing()) {
                        mProgressWidget.show();
                    }
                    // The upload sends the edit file together with the entity's nsid.
                    mFileOperationHelper.uploadEditFile(editFile, file.nsid);
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog from the netexception layout with the title hidden; Open
     * repeats the transfer step of ExceptionProgress, and Cancel also closes the progress dialog
     * if it is showing.
     */
    public void createNetExceptionDialog(String warningmsg, final FileEntity fileEntity, final EditFile editFile, final boolean updateNative) {
        View netExceptionView = View.inflate(mActivity, R.layout.layout_netexception_dialog, null);
        TextView message = (TextView) netExceptionView.findViewById(R.id.dialog_message);
        message.setText(warningmsg);
        ShareAdvancesSettingDialog.Builder builder = new ShareAdvancesSettingDialog.Builder(mActivity);
        builder.setHasTitle(View.GONE);
        builder.setContentView(netExceptionView);

        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the transfer starts.
                dialog.dismiss();
                if (updateNative) {
                    if (mProgressControl != null && !isPDFview) {
                        mProgressControl.setVisibility(View.VISIBLE);
                    }
                    mFileOperationHelper.downloadFile(fileEntity, true, false);
                } else {
                    if (mProgressWidget != null && !mProgressWidget.isShowing()) {
                        mProgressWidget.show();
                    }
                    mFileOperationHelper.uploadEditFile(editFile, fileEntity.nsid);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mProgressWidget != null && mProgressWidget.isShowing()) {
                    mProgressWidget.dismiss();
                }
            }
        });
        DiskCustomDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);//影响点击点击空白进度框消失
        dialog.show();
    }

    /**
     * Acts only while the progress dialog is showing: success dismisses and resets it, failure
     * resets it and leaves it on screen.
     */
    public void resetProgressWidget(boolean success) {
        if (mProgressWidget != null && mProgressWidget.isShowing()) {
            if (success) {
                mProgressWidget.dismiss();
            }
            mProgressWidget.reset();
        }
    }

    /**
     * Callable from any thread; the widget is updated on the UI thread.
     */
    public void progressException(final String task) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressWidget.exception(task);
            }
        });
    }

    /**
     * failedTask is updated even when the dialog is hidden. setTask runs on the caller's thread
     * and the redraw on the UI thread.
     */
    public void setProgress(TaskInfo task) {
        failedTask = task;
        if (mProgressWidget != null && mProgressWidget.isShowing()) {
            mProgressWidget.setTask(task);
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mProgressWidget.setProgressChange();
                }
            });
        }
    }


    /**
     * Callable from any thread; the toast is built and shown on the UI thread and kept in mToast.
     */
    public void showToast(final int messageId, final int duration) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(mActivity, messageId, duration);
                mToast.show();
            }
        });
    }

    /**
     * 显示传输进度框
     */
    public void showTransportProgress() {
        // Does nothing if the dialog is already showing or the widget was never created.
        if (mProgressWidget != null && !mProgressWidget.isShowing()) {
            mProgressWidget.show();
        }
    }

    /**
     * 设置转圈
     *
     * @param progressControl 转圈显示
     */
    public void setProgressView(FrameLayout progressControl) {
        // Needed before toOpenByLocal; the download paths check it for null before showing it.
        this.mProgressControl = progressControl;
    }

    /**
     * 设置pdf标识
     */
    public void setIsPDFview(boolean pdFview) {
        // When true, downloads do not show the navigation progress view.
        this.isPDFview = pdFview;
    }
}
