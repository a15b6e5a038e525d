/*
 * Routes a file, a favorite or a downloaded local file to the preview activity that suits its
 * type, and runs the download, upload and conflict dialogs for local copies. The openOnline
 * overloads copy each request into instance fields before handing off through ActivityLauncher.
 * openOnlinepublic then applies the virus-flag and permission checks and calls openOnlineSure,
 * which picks an activity class and fills an Intent with the extras that every launch path here
 * shares. An instance built with an Activity owns three dialogs whose buttons call
 * ExceptionProgress, openOnline or openFileOnLocal; these share previewFile and failedTask with
 * setProgress and cancelTask. The shared instance from getInstance has no Activity, so it suits
 * only paths that use neither mActivity nor the dialogs.
 */
package com.zalreren.previewmudule.controller.open;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.floatwindow.EnFloatingView;
import com.zalsatec.baseview.floatwindow.FloatWindowManager;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.LinkBatchOperator;
import com.zalsatec.commonview.dialog.CloudNativeDialog;
import com.zalsatec.commonview.dialog.DownloadProgressDialog;
import com.zalsatec.commonview.dialog.ResDialogBuilder;
import com.zalsatec.commonview.dialog.UpdateReplaceDialog;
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
import com.zalreren.previewmudule.swipeback.RecentBrowseHelper;

import java.io.File;

import org.json.JSONObject;

public class FilePreviewHelper {
    /**
     * 1024 * 1024 * 50 equals 52,428,800 bytes.
     */
    private static final long File50M = 1024 * 1024 * 50;
    /**
     * Holds the last task given to setProgress, whatever its state. The redownload button
     * re-queues it, or reads its direction and length to word the network dialog.
     */
    private TaskInfo failedTask;
    private Activity mActivity;
    /**
     * File of the current transfer, set through setOperationFile. cancelTask builds its task id
     * from this path, and the redownload button reads it for the network dialog.
     */
    private FileEntity previewFile;
    /**
     * Keeps the toast most recently made by showToast; each call replaces it.
     */
    private Toast mToast;
    private CloudNativeDialog mOpenWidget;
    private UpdateReplaceDialog mReplaceWidget;
    private DownloadProgressDialog mProgressWidget;
    /**
     * Preference store that supplies the per-user download directory, which local copies are
     * resolved against.
     */
    private PreferenceStore mParams = PreferenceStore.getInstance();
    private FileOperationHelper mFileOperationHelper;
    private RecentBrowseHelper mAddRecentBrowseHelper;
    private int[] position; //parameters for float view animation
    /**
     * Sent as the fromFloatView extra. Only the ten-argument openOnline sets it, so the other
     * overloads reuse whatever value the last such call left.
     */
    private boolean isFromFloating = false;

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first getInstance call, so the
     * shared instance is built once and only when first needed.
     */
    private static class InstanceHolder {
        private static FilePreviewHelper instance = new FilePreviewHelper();
    }

    public static FilePreviewHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * This constructor creates only the recent-browse helper. mActivity, the file helper and all
     * dialogs stay null here.
     */
    private FilePreviewHelper(){
        mAddRecentBrowseHelper = new RecentBrowseHelper();
    }

    /**
     * mActivity is assigned before the init calls because each dialog is constructed with it. The
     * listeners read mFileOperationHelper only when clicked, so it just has to exist before the
     * user can press a button.
     */
    public FilePreviewHelper(Activity activity) {
        this.mActivity = activity;
        mAddRecentBrowseHelper = new RecentBrowseHelper();
        mFileOperationHelper = new FileOperationHelper(activity);
        initProgressWidget();
        initOpenWidget();
        initReplaceWidget();
    }

    /**
     * Builds the transfer progress dialog. Redownload either re-queues failedTask or first asks
     * for confirmation; cancel stops the transfer of previewFile.
     */
    private void initProgressWidget() {
        mProgressWidget = new DownloadProgressDialog(mActivity, R.style.resDialogStyle);
        mProgressWidget.setRedownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network types 3 and 1 re-queue the failed task without asking. Any other type
                // shows the confirmation dialog, and that dialog starts a fresh download or upload
                // of previewFile rather than re-queuing failedTask.
                if (AppUtils.getNetworkType(mActivity) == 3 || AppUtils.getNetworkType(mActivity) == 1) {
                    mFileOperationHelper.addTask(failedTask);
                } else {
                    // A task whose direction equals TaskInfo.Direction.D gets the download wording
                    // with nonEdit true; every other direction gets the upload wording with
                    // nonEdit false.
                    if (null != failedTask && TaskInfo.Direction.D.toString().equals(failedTask.direction))
                        createNetExceptionDialog(mActivity.getString((R.string.net_3g_msg_download), StorageBase.formatSize(failedTask.length)), previewFile, EditData.findByPath(previewFile.path), true);
                    else
                        createNetExceptionDialog(mActivity.getString((R.string.net_3g_msg_upload), StorageBase.formatSize(failedTask.length)), previewFile, EditData.findByPath(previewFile.path), false);
                }
            }
        });

        // Cancelling relies on previewFile, so setOperationFile must already have been called for
        // this transfer.
        mProgressWidget.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTask();
            }
        });
    }

    /**
     * Builds the open-choice dialog. Online launches a preview and clears previewFile; the
     * native-app button downloads the file so that another app can open it.
     */
    private void initOpenWidget() {
        mOpenWidget = new CloudNativeDialog(mActivity, R.style.resDialogStyle);
        mOpenWidget.setOnlineListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens in preview mode (toOpenLocalFile false) and then clears previewFile,
                // because no transfer belongs to this file any more.
                openOnline(mActivity, previewFile, false);
                setOperationFile(null);
            }
        });
        mOpenWidget.setNativeAppListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nonEdit true makes ExceptionProgress download the file. The edit record is
                // looked up by the path the dialog holds, not by previewFile.
                ExceptionProgress(previewFile, EditData.findByPath(mOpenWidget.getFilePath()), true);
            }
        });
    }

    /**
     * Builds the conflict dialog that previewCommonFile shows. The cloud button uploads the local
     * edit, the native button downloads the remote copy, and the third button opens the local file
     * in another app.
     */
    private void initReplaceWidget() {
        mReplaceWidget = new UpdateReplaceDialog(mActivity, R.style.resDialogStyle);
        mReplaceWidget.setCloudListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nonEdit false sends this request down the upload branch, which uploads the saved
                // edit record into the file's nsid.
                ExceptionProgress(mReplaceWidget.getCurrentFileEntity(), mReplaceWidget
                        .getCurrentEditModel(), false);
            }
        });
        mReplaceWidget.setNativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download is refused when free space is not larger than the file. With
                // exactly 5 MB free and a 5 MB file, 5 <= 5 holds, so the toast shows and nothing
                // is downloaded.
                long fileSize = mReplaceWidget.getCurrentFileEntity().bytes;
                if (StorageBase.getExternalAvailableSpace() <= fileSize) {
                    Toast.makeText(mActivity, R.string.local_space_insufficient, Toast.LENGTH_SHORT).show();
                    return;
                }
                ExceptionProgress(mReplaceWidget.getCurrentFileEntity(), mReplaceWidget
                        .getCurrentEditModel(), true);
            }
        });
        mReplaceWidget.setOpenLocalListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog's current local File without any network check.
                openFileOnLocal(mActivity, mReplaceWidget.getCurrentFile());
            }
        });
    }

    /**
     * Request state written by the eight-argument openOnline and read by openOnlinepublic,
     * openOnlineprivate60, goToCadActivity and previewCad. Each new request overwrites every one
     * of these fields, so only the latest request is kept.
     */
    private FileEntity file;
    private FileEntity parentFile;
    private boolean previewEditable;
    private boolean toOpenLocalFile;
    private boolean isOnlyPreview;
    private boolean isPastverionPreview;
    private boolean isCurrentVersion;

    /**
     * Context used to start the preview activities. It is held until the next request replaces it.
     */
    private Context context;

    /**
     * The short overloads chain down to the eight-argument form: this one passes isOnlyPreview
     * false, the next passes parentFile null, and that one passes isPastverionPreview false,
     * isCurrentVersion false and previewEditable true.
     */
    public void openOnline(Context context, FileEntity file, boolean toOpenLocalFile) {
        openOnline(context, file, toOpenLocalFile, false);
    }

    public void openOnline(Context context, FileEntity file, boolean toOpenLocalFile, boolean isOnlyPreview) {
        openOnline(context, null, file, toOpenLocalFile, isOnlyPreview);
    }

    /**
     * The only overload that sets position and isFromFloating, which control the scale-up launch
     * animation from the floating view.
     */
    public void openOnline(final Context context, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile,
                           boolean isOnlyPreview, boolean isPastverionPreview, boolean isCurrentVersion, int[] position, boolean isFromFloating, boolean previewEditable) {
        this.position = position;
        this.isFromFloating = isFromFloating;
        openOnline(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion, previewEditable);
    }

    public void openOnline(final Context context, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile,
                           boolean isOnlyPreview) {
        // Defaults: not a past-version preview, not the current version, and editable in preview.
        openOnline(context, parentFile, file, toOpenLocalFile, isOnlyPreview, false, false, true);
    }

    public void openOnline(final Context context, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile,
                           boolean isOnlyPreview, boolean isPastverionPreview, boolean isCurrentVersion, boolean previewEditable) {
        // All fields are stored before the hand-off, because the parameterless methods that
        // continue the request, such as openOnlinepublic and openOnlineprivate60, read only these
        // fields.
        this.context = context;
        this.parentFile = parentFile;
        this.file = file;
        this.toOpenLocalFile = toOpenLocalFile;
        this.isOnlyPreview = isOnlyPreview;
        this.isPastverionPreview = isPastverionPreview;
        this.isCurrentVersion = isCurrentVersion;
        this.previewEditable = previewEditable;

        // Hands the request to ActivityLauncher under the name "openOnline", passing this helper
        // so the request can continue from the fields stored above.
        ActivityLauncher.invokeMethod(this, "openOnline");
    }

    /**
     * Checks the stored request against its virus flag and either opens it, asks for confirmation,
     * or refuses with a toast. A null file does nothing.
     */
    public void openOnlinepublic() {
        if (file != null) {
            // A file without the virus flag skips every check below and opens at once.
            if (!file.isVirus) {
                openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
            } else {
                // When checkPermission or checkSupportedState fails, the file still opens;
                // warnings and refusals happen only when both pass.
                if (checkPermission(file)) {
                    if (checkSupportedState(file)) {
                        // Online-preview, PDF and text types open directly. Media types join them
                        // only when media preview is enabled and the SDK check passes.
                        if (FileTypeUtils.isONlinePreviewFile(file.path) ||
                                FileTypeUtils.isPDFExtension(file.path) ||
                                (AppConstants.enableMediaPreview && FileTypeUtils.isMediaExtension(file.path) && CommonUtils.isSdkGreaterThan17()) ||
                                FileTypeUtils.isTxtExtension(file.path)) {
                            openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                        } else if (!PreferenceStore.getInstance().isVirusFileDownload()) {
                            DialogUtils.showTitledDialog(context, R.string.ok, context.getResources().getString(R.string.text_file_has_virus), new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            // With the preference on, the file opens only if it is text or PDF and
                            // has preview rights; otherwise the forbidden toast shows.
                            if ((FileTypeUtils.isTxtExtension(file.path) || FileTypeUtils.isPDFExtension(file.path)) && file.canPreview()) {
                                openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                            } else {
                                ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                            }
                        }
                    } else {
                        // Reached only when the file passed checkPermission but failed
                        // checkSupportedState.
                        openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                    }
                } else {
                    openOnlineSure(context, parentFile, file, toOpenLocalFile, isOnlyPreview, isPastverionPreview, isCurrentVersion);
                }
            }
        }
    }

    /**
     * Second route for the stored request. It records the file as recently browsed, then picks an
     * activity by type and starts it, with a scale animation when position is set.
     */
    public void openOnlineprivate60() {
        if (file != null) {
            // The file is recorded before routing, so it is added even when the CAD or archive
            // branch later returns early.
            mAddRecentBrowseHelper.addRecentBrowseFile(file);

            Class<?> clazz = BasePreviewActivity.class;

            // The order of checks matters because a path can match several tests. Media is tested
            // first, and online-preview files go to PreviewOWAActivity only when toOpenLocalFile
            // is false; otherwise they fall through to the later tests.
            if (FileTypeUtils.isMediaExtension(file.path)) {
                clazz = PreviewVideoActivity.class;
            } else if (FileTypeUtils.isONlinePreviewFile(file.path) && !toOpenLocalFile) {
                clazz = PreviewOWAActivity.class;
            } else if (FileTypeUtils.isPDFExtension(file.path)) {
                //pdf根据是否可以下载和是否水印决定打开方式
                clazz = (file.canDownload() || PreferenceStore.getInstance().getWaterMarkState()) ? PreviewPDFActivity.class : PreviewOWAActivity.class;
            } else if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                // The note screen needs these five assets among the app's files, so they are
                // copied before it launches. The same five copies appear wherever the note
                // activity is started.
                clazz = PreviewNoteActivity.class;
                CommonUtils.copyAssetToFiles(context, "normalize.css");
                CommonUtils.copyAssetToFiles(context, "style.css");
                CommonUtils.copyAssetToFiles(context, "rich_editor.js");
                CommonUtils.copyAssetToFiles(context, "loading.gif");
                CommonUtils.copyAssetToFiles(context, "loading_image_failed.png");
            } else if (AppConstants.enableTxtPreview && FileTypeUtils.isTxtExtension(file.path)) {
                // Text preview is also gated by AppConstants.enableTxtPreview; without it, text
                // files reach BasePreviewActivity.
                clazz = PreviewTXTActivity.class;
            } else if (FileTypeUtils.isCadExtension(file.path)) {
                // CAD files leave this method here. goToCadActivity builds its own Intent for
                // PreviewCADH5Activity from the same fields, without the floating-view extras.
                goToCadActivity();
                return;
            } else if (FileTypeUtils.isPackageExtension(file.path) || FileTypeUtils.is7zExtension(file.path)) {
                //压缩包预览
                if (!file.canPreview()) {
                    // Archives, including 7z, need preview rights. Without them a toast shows and
                    // no activity starts.
                    ContextBase.getInstance().showToastShort(context.getResources().getString(R.string.text_zip_cannotpreview));
                    return;
                }
                clazz = PackageExtractActivity.class;
            }

            // Any type not matched above keeps the default BasePreviewActivity.
            Intent intent = new Intent(context, clazz);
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
            // previewEditable is always sent, true or false, while the other flags are added only
            // when true.
            intent.putExtra("box_intent_preview_editable", previewEditable);

            // floatViewXY is sent even when position is null; the receiving activity then gets a
            // null array.
            intent.putExtra("floatViewXY", position);
            intent.putExtra("fromFloatView", isFromFloating);
            if (position != null) {
                EnFloatingView floatView = FloatWindowManager.getInstance().getFloatView();
                // Scale-up animation from a 100 by 100 region at position[0], position[1] inside
                // the floating view; position must hold at least two values.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(floatView, position[0], position[1], 100, 100);
                context.startActivity(intent, options.toBundle());
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Sets the file of the current transfer; passing null clears it.
     */
    public void setOperationFile(FileEntity file) {
        this.previewFile = file;
    }

    /**
     * Rebuilds a FileEntity from a file inside the download directory and opens it in local mode.
     * The file must lie under that directory, since its leading part is cut off by length alone.
     */
    public void openOnline(Context context, File file) {
        if (file != null) {
            FileEntity fileEntity = new FileEntity();
            String downloadDir = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
            // Drops the directory and one separator. With directory /sd/dl and file
            // /sd/dl/self/docs/a.txt, filePath becomes self/docs/a.txt.
            String filePath = file.getPath().substring(downloadDir.length() + 1);

            if (filePath.startsWith("ent"))
                fileEntity.pathType = ("ent");
            else if (filePath.startsWith("self"))
                fileEntity.pathType = ("self");
            else if (filePath.startsWith("share_out"))
                fileEntity.pathType = ("share_out");
            else if (filePath.startsWith("Link"))
                fileEntity.pathType = ("Link");
            else
                fileEntity.pathType = ("share_in");

            // The prefix is matched in the order ent, self, share_out, Link; any other path is
            // given share_in.
            fileEntity.bytes = file.length();
            // Cutting the prefix off leaves the path relative to its space: for self/docs/a.txt,
            // pathType is self and path is /docs/a.txt.
            fileEntity.path = filePath.substring(fileEntity.pathType.length());
            fileEntity.accessMode = 5;
            // toOpenLocalFile is true here, so the Intent carries openFile_Offline and
            // online-preview types skip PreviewOWAActivity.
            openOnline(context, fileEntity, true);
        }
    }

    /**
     * Opens a favorite with no parent file.
     */
    public static void openOnline(Context context, Favorite favorite) {
        openOnline(context, favorite, null);
    }

    /**
     * Applies the same virus-flag gating as openOnlinepublic to a favorite, converted to a
     * FileEntity only for the checks. Every launch then passes the Favorite itself.
     */
    public static void openOnline(Context context, Favorite favorite, FileEntity parentFile) {
        if (favorite != null) {
            FileEntity file = FileEntityHelper.fromFavorite(favorite);
            // Unlike the FileEntity path, this one records nothing in recent browse history.
            if (!file.isVirus) {
                openOnlineSure(context, favorite, parentFile);
            } else {
                if (checkPermission(file)) {
                    if (checkSupportedState(file)) {
                        if (FileTypeUtils.isONlinePreviewFile(file.path) ||
                                FileTypeUtils.isPDFExtension(file.path) ||
                                (AppConstants.enableMediaPreview && FileTypeUtils.isMediaExtension(file.path) && CommonUtils.isSdkGreaterThan17()) ||
                                FileTypeUtils.isTxtExtension(file.path)) {
                            openOnlineSure(context, favorite, parentFile);
                        } else if (!PreferenceStore.getInstance().isVirusFileDownload()) {
                            DialogUtils.showTitledDialog(context, R.string.ok, context.getResources().getString(R.string.text_file_has_virus), new DialogUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    openOnlineSure(context, favorite, parentFile);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        } else {
                            if ((FileTypeUtils.isTxtExtension(file.path) || FileTypeUtils.isPDFExtension(file.path)) && file.canPreview()) {
                                openOnlineSure(context, favorite, parentFile);
                            } else {
                                ContextBase.getInstance().showToastShort(R.string.text_file_has_virus_forbidden);
                            }
                        }
                    } else {
                        openOnlineSure(context, favorite, parentFile);
                    }
                } else {
                    openOnlineSure(context, favorite, parentFile);
                }

            }
        }
    }

    /**
     * Launches a favorite's preview. Note and CAD types must first pass a server check on the
     * favorite's neid; other types start at once.
     */
    public static void openOnlineSure(Context context, Favorite favorite, FileEntity parentFile) {
        if (favorite != null) {
            if (FileTypeUtils.isLenovoNoteExtension(favorite.path)) {
                // The check is asynchronous, so the activity starts later inside the callback, and
                // only for code 200.
                new LinkBatchOperator().batchOperate(new long[]{favorite.neid}, new LinkBatchOperator.BatchCallback() {
                    @Override
                    public void onBatchResult(int code, JSONObject jsonObject) {
                        // Code 401 shows the message from the response. Any code other than 401 or
                        // 200 ends silently.
                        if (code == 401) {
                            String message = jsonObject.optString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            // A managed result blocks the preview and shows the user_managed toast
                            // instead.
                            boolean isManaged = jsonObject.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CommonUtils.copyAssetToFiles(context, "normalize.css");
                            CommonUtils.copyAssetToFiles(context, "style.css");
                            CommonUtils.copyAssetToFiles(context, "rich_editor.js");
                            CommonUtils.copyAssetToFiles(context, "loading.gif");
                            CommonUtils.copyAssetToFiles(context, "loading_image_failed.png");
                            Intent intent = new Intent(context, PreviewNoteActivity.class);
                            intent.putExtra("openFile_Favorite", favorite);
                            if (parentFile != null) {
                                intent.putExtra("openFile_parentFile", parentFile);
                            }
                            context.startActivity(intent);
                        }
                    }
                });

            }else if(FileTypeUtils.isCadExtension(favorite.path)){
                new LinkBatchOperator().batchOperate(new long[]{favorite.neid}, new LinkBatchOperator.BatchCallback() {
                    @Override
                    public void onBatchResult(int code, JSONObject jsonObject) {
                        if (code == 401) {
                            String message = jsonObject.optString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            boolean isManaged = jsonObject.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Favorite CAD files go to PreviewCADActivity here, whereas
                            // openOnlineprivate60 sends FileEntity CAD files to
                            // PreviewCADH5Activity.
                            Intent intent = new Intent(context, PreviewCADActivity.class);
                            intent.putExtra("openFile_Favorite", favorite);
                            if (parentFile != null) {
                                intent.putExtra("openFile_parentFile", parentFile);
                            }
                            context.startActivity(intent);
                        }
                    }
                });
            } else {
                // Routing for all other favorites. Favorites carry only openFile_Favorite and,
                // when present, the parent; none of the version, offline or floating extras are
                // sent.
                Class<?> clazz = BasePreviewActivity.class;

                // Media is tested first, then OWA preview types, and then PDF by preview type or
                // by extension.
                if (FileTypeUtils.isMediaExtension(favorite.path)) {
                    clazz = PreviewVideoActivity.class;
                } else if (FileTypeUtils.isOWAPreviewFile(favorite.path)) {
                    clazz = PreviewOWAActivity.class;
                } else if (FileTypeUtils.isPDFPreviewFile(favorite.path)) {
                    clazz = PreviewPDFActivity.class;
                } else if (FileTypeUtils.isPDFExtension(favorite.path)) {
                    clazz = PreviewPDFActivity.class;
                } else if (FileTypeUtils.isLenovoNoteExtension(favorite.path)) {
                    clazz = PreviewNoteActivity.class;
                    CommonUtils.copyAssetToFiles(context, "normalize.css");
                    CommonUtils.copyAssetToFiles(context, "style.css");
                    CommonUtils.copyAssetToFiles(context, "rich_editor.js");
                    CommonUtils.copyAssetToFiles(context, "loading.gif");
                    CommonUtils.copyAssetToFiles(context, "loading_image_failed.png");
                } else if (AppConstants.enableTxtPreview && FileTypeUtils.isTxtExtension(favorite.path)) {
                    clazz = PreviewTXTActivity.class;
                } else if (FileTypeUtils.is3dExtension(favorite.path)) {
                    clazz = Preview3DActivity.class;
                } else if (FileTypeUtils.isCadExtension(favorite.path)) {
                    clazz = PreviewCADActivity.class;
                } else if (FileTypeUtils.isPackageExtension(favorite.path)) {
                    clazz = PackageExtractActivity.class;
                }

                Intent intent = new Intent(context, clazz);
                intent.putExtra("openFile_Favorite", favorite);
                if (parentFile != null) {
                    intent.putExtra("openFile_parentFile", parentFile);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Launches a FileEntity preview with explicit flags. Note and CAD files pass the server check
     * first; other types start at once, with the floating-view animation when position is set.
     */
    public void openOnlineSure(Context context, FileEntity parentFile, FileEntity file, boolean toOpenLocalFile,
                               boolean isOnlyPreview, boolean isPastverionPreview, boolean isCurrentVersion) {

        if (file != null) {
            // The file is recorded as recently browsed before any check, so it is added even when
            // the server check later blocks it.
            mAddRecentBrowseHelper.addRecentBrowseFile(file);
            if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                // The note launch waits for code 200 and a result that is not managed, then copies
                // the note assets and starts PreviewNoteActivity with the flags captured from the
                // parameters.
                new LinkBatchOperator().batchOperate(new long[]{file.neid}, new LinkBatchOperator.BatchCallback() {
                    @Override
                    public void onBatchResult(int code, JSONObject jsonObject) {
                        if (code == 401) {
                            String message = jsonObject.optString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            boolean isManaged = jsonObject.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            CommonUtils.copyAssetToFiles(context, "normalize.css");
                            CommonUtils.copyAssetToFiles(context, "style.css");
                            CommonUtils.copyAssetToFiles(context, "rich_editor.js");
                            CommonUtils.copyAssetToFiles(context, "loading.gif");
                            CommonUtils.copyAssetToFiles(context, "loading_image_failed.png");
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
                });

            } else if (FileTypeUtils.isCadExtension(file.path)) {
                // A preview-only CAD request skips the server check. previewCad reads the instance
                // fields rather than these parameters, so the fields must already describe this
                // file.
                if (isOnlyPreview) {
                    previewCad();
                    return;
                }

                // For CAD files that are not preview-only, previewCad runs only after code 200
                // with a result that is not managed.
                new LinkBatchOperator().batchOperate(new long[]{file.neid}, new LinkBatchOperator.BatchCallback() {
                    @Override
                    public void onBatchResult(int code, JSONObject jsonObject) {
                        if (code == 401) {
                            String message = jsonObject.optString("message");
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                        } else if (code == 200) {
                            boolean isManaged = jsonObject.optBoolean("isManaged");
                            if (isManaged) {
                                Toast.makeText(context, R.string.user_managed, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            previewCad();
                        }
                    }
                });


            } else {
                // Routing for all other types. Here OWA preview types open PreviewOWAActivity
                // whatever toOpenLocalFile is, unlike in openOnlineprivate60.
                Class<?> clazz = BasePreviewActivity.class;

                if (FileTypeUtils.isMediaExtension(file.path)) {
                    clazz = PreviewVideoActivity.class;
                } else if (FileTypeUtils.isOWAPreviewFile(file.path)) {
                    clazz = PreviewOWAActivity.class;
                } else if (FileTypeUtils.isPDFPreviewFile(file.path)) {
                    clazz = PreviewPDFActivity.class;
                } else if (FileTypeUtils.isPDFExtension(file.path)) {
                    clazz = PreviewPDFActivity.class;
                } else if (FileTypeUtils.isLenovoNoteExtension(file.path)) {
                    clazz = PreviewNoteActivity.class;
                    CommonUtils.copyAssetToFiles(context, "normalize.css");
                    CommonUtils.copyAssetToFiles(context, "style.css");
                    CommonUtils.copyAssetToFiles(context, "rich_editor.js");
                    CommonUtils.copyAssetToFiles(context, "loading.gif");
                    CommonUtils.copyAssetToFiles(context, "loading_image_failed.png");
                } else if (AppConstants.enableTxtPreview && FileTypeUtils.isTxtExtension(file.path)) {
                    clazz = PreviewTXTActivity.class;
                } else if (FileTypeUtils.is3dExtension(file.path)) {
                    clazz = Preview3DActivity.class;
                } else if (FileTypeUtils.isCadExtension(file.path)) {
                    clazz = PreviewCADActivity.class;
                } else if (FileTypeUtils.isPackageExtension(file.path)) {
                    clazz = PackageExtractActivity.class;
                }

                Intent intent = new Intent(context, clazz);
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

                // Unlike openOnlineprivate60, this launch never adds box_intent_preview_editable.
                intent.putExtra("floatViewXY", position);
                intent.putExtra("fromFloatView", isFromFloating);
                if (position != null) {
                    EnFloatingView floatView = FloatWindowManager.getInstance().getFloatView();
                    context.startActivity(intent, ActivityOptionsCompat.makeScaleUpAnimation(floatView, position[0], position[1], 100, 100).toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Keeps at most one local copy of an office file when an edit record exists, choosing between
     * the path and its twin, which has a trailing x added or removed. Without an edit record
     * nothing changes.
     */
    public static void preDefineOfficeFile(FileEntity fileEntity) {

        EditData currentEditModel = EditData.findByPath(fileEntity.path);
        // This is the location the surviving copy must end at: the download directory joined with
        // pathType and path.
        File local_file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), fileEntity.pathType + fileEntity.path);

        boolean isModifiable = currentEditModel != null && currentEditModel.exists();
        if (isModifiable) {
            // 如果有相对应的可修改版本, 删除对应的其他版本
            String otherVersionPath;
            // xxxx x --> xxxxx, xxxxx ---> xxxx
            if (fileEntity.path.endsWith("x")) {
                // The twin path has the trailing x removed or added: /a/report.docx pairs with
                // /a/report.doc, and /a/report.doc pairs with /a/report.docx.
                otherVersionPath = fileEntity.path.substring(0, fileEntity.path.length() - 1);
            } else {
                otherVersionPath = fileEntity.path + "x";
            }

            File iwork_file;
            File local_file_otherVersion;

            // This resolves to the same location as local_file.
            iwork_file = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), fileEntity.pathType + fileEntity                                            .path);

            local_file_otherVersion = new File(PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId), fileEntity
                    .pathType + otherVersionPath);

            //已经有可修改的文件和对应不可修改的文件

            if (iwork_file.exists() && local_file_otherVersion.exists()) {
                // 删除较早修改的文件
                long local_edit_last = iwork_file.lastModified();
                long local_file_last = local_file_otherVersion.lastModified();

                // The newer copy wins, and a tie keeps this path. If the twin is newer, this copy
                // is deleted and the twin is renamed to local_file.
                if (local_edit_last >= local_file_last) {
                    local_file_otherVersion.delete();
                } else {
                    iwork_file.delete();
                    local_file_otherVersion.renameTo(local_file);
                }
            } else if (local_file_otherVersion.exists()) {
                // When only the twin exists, it is renamed onto this path so later lookups find
                // it.
                local_file_otherVersion.renameTo(local_file);
            }

        }

    }

    /**
     * Chooses how to react to a file with no usable local copy, based on its type and on its
     * preview, download and edit rights.
     */
    private void checkFile(final FileEntity previewFile) {
        // PDF and HTML files rely on download rights alone: when they have them, the open-choice
        // dialog shows with its native button relabelled as download to local.
        if (FileTypeUtils.isPDFExtension(previewFile.path) ||
                FileTypeUtils.isHTMLExtension(previewFile.path)) {
            if (previewFile.canDownload()) {
                mOpenWidget.showForEntity(false, previewFile);
                final String textString = mActivity.getResources().getString(R.string.download_to_local);
                mOpenWidget.setOpenNativeText(textString);
            } else {
                // An HTML file that has preview rights but cannot be downloaded gets the
                // unsupported-format toast; every other case here gets the no-permission toast.
                if (FileTypeUtils.isHTMLExtension(previewFile.path)) {
                    if (previewFile.isPreview()) {
                        showToast(R.string.file_format_not_support, Toast.LENGTH_SHORT);
                    } else {
                        showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
                }
            }
        } else if (previewFile.isPreview()) {

            // With preview rights, office files open online and text files get the
            // unsupported-format toast; other types get no response at all.
            if (FileTypeUtils.isOfficeExtension(previewFile.path)) {
                openOnline(mActivity, previewFile, false);
            }

            if (FileTypeUtils.isTxtExtension(previewFile.path)) {
                showToast(R.string.file_format_not_support, Toast.LENGTH_SHORT);
            }
        } else {

            // Without preview rights, only edit rights allow anything further.
            if (previewFile.isEdit()) {
                if (FileTypeUtils.isTxtExtension(previewFile.path)) {
                    // Text files need an installed app that can open them; when one exists, the
                    // open-choice dialog shows with false as its first argument, whereas other
                    // types pass true.
                    if (FileTypeUtils.hasApp(mActivity, previewFile.path)) {
                        mOpenWidget.showForEntity(false, previewFile);
                    } else {
                        showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
                    }
                } else {
                    if (FileTypeUtils.hasApp(mActivity, previewFile.path)) {
                        mOpenWidget.showForEntity(true, previewFile);
                    } else {
                        // When no app can open the file, this dialog offers online preview, and
                        // its cancel button just closes it.
                        CommonDialog.Builder builderDialog = new CommonDialog.Builder(mActivity);
                        builderDialog.setTitle(R.string.info);
                        builderDialog.setMessage(R.string.not_found_preview_application);
                        builderDialog.setPositiveButton(R.string.open_online, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openOnline(mActivity, previewFile, false);
                            }
                        });

                        builderDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }

                        });
                        builderDialog.create().show();
                    }
                }
            } else {
                showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Opens a local file with another installed app, chosen by the MIME type of its path. The
     * click is logged before the null check, so a null file is still logged.
     */
    public static void openFileOnLocal(Context context, File file) {
        SaharaLogger.sendLogforOnclickFileBrowser("thr_open");
        if (file == null) {
            return;
        }
        // When no installed app matches the path, a toast shows instead of an error.
        if (FileTypeUtils.hasApp(context, file.getPath())) {
            FileTypeUtils.open(context, file, FileTypeUtils.getMimeTypeFromUrl(file.getPath()));
        } else {
            ContextBase.getInstance().showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gates a download (nonEdit true) or an upload of the edit record (nonEdit false) on network
     * type and file size before starting it.
     */
    public void ExceptionProgress(FileEntity previewFile, final EditData currentEditModel, boolean nonEdit) {
        long file_size = previewFile.bytes;
        // network type 3 means no connection
        if (AppUtils.getNetworkType(mActivity) == 3) {
            // Type 3 stops here with a toast; nothing is started.
            Toast.makeText(mActivity, R.string.open_file_failed_for_network, Toast.LENGTH_SHORT).show();
            return;
        } else if (AppUtils.getNetworkType(mActivity) != 3 && AppUtils.getNetworkType(mActivity) != 1) {
            // Any type other than 3 or 1 always asks first, whatever the size. The dialog text
            // shows the formatted size of the file.
            if (nonEdit) {
                createNetExceptionDialog(mActivity.getString((R.string.net_3g_msg_download), StorageBase.formatSize(file_size)), previewFile, currentEditModel, nonEdit);
            } else {
                createNetExceptionDialog(mActivity.getString((R.string.net_3g_msg_upload), StorageBase.formatSize(file_size)), previewFile, currentEditModel, nonEdit);
            }
            return;
        }

        if (AppUtils.getNetworkType(mActivity) == 1) {
            // On type 1 the limit is 10 * 1024 * 1024 = 10,485,760 bytes: a 12 MB file asks first,
            // while a 4 MB file starts without asking.
            if (file_size >= 10 * 1024 * 1024) {

                if (nonEdit) {
                    createNetExceptionDialog(mActivity.getString(R.string.more_tenM_msg_download, StorageBase.formatSize(file_size)), previewFile, currentEditModel, nonEdit);
                } else {
                    createNetExceptionDialog(mActivity.getString(R.string.more_tenM_msg_upload, StorageBase.formatSize(file_size)), previewFile, currentEditModel, nonEdit);
                }
            } else {
                // The direct start clears the preview-download preference and records the file in
                // previewFile, which cancelTask and the redownload button read later.
                PreferenceStore.getInstance().setPreviewFileDownload(false);
                setOperationFile(previewFile);
                if (nonEdit) {
                    // Downloads show progress in the frame from setProgressView unless the screen
                    // is a PDF view; uploads show the progress dialog instead.
                    if (mProgressControl != null && !isPDFview) {
                        mProgressControl.setVisibility(View.VISIBLE);
                    }
                    mFileOperationHelper.downloadFile(previewFile, true, false);
                } else {
                    if (mProgressWidget != null && !mProgressWidget.isShowing()) {
                        mProgressWidget.show();
                    }
                    mFileOperationHelper.uploadEditFile(currentEditModel, previewFile.nsid);
                }
            }
        }
    }

    /**
     * Shows the progress dialog if it is not already showing.
     */
    public void showTransportProgress() {
        if (mProgressWidget != null && !mProgressWidget.isShowing()) {
            mProgressWidget.show();
        }
    }

    /**
     * Call with every transfer update. The task is always stored for redownload, but the dialog is
     * refreshed only while it is showing.
     */
    public void setProgress(final TaskInfo task) {
        failedTask = task;
        if (mProgressWidget != null && mProgressWidget.isShowing()) {
            mProgressWidget.setTask(task);
            // updateProgress is posted through runOnUiThread, which runs it at once when already
            // on the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressWidget.updateProgress();
                }
            });
        }
    }

    /**
     * Shows the error text in the progress dialog on the UI thread. mActivity must be set, so the
     * instance from getInstance cannot use it.
     */
    public void progressException(final String errorString) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressWidget.showError(errorString);
            }
        });
    }

    /**
     * Cancels the task whose id is previewFile's path. previewFile must be non-null because its
     * path is read.
     */
    public void cancelTask() {
        TaskInfo info = new TaskInfo();
        info.id = previewFile.path;
        mFileOperationHelper.cancelTask(info);
    }

    /**
     * Does nothing while the dialog is hidden. When it is showing, progress is always reset, and
     * isEnd also dismisses it.
     */
    public void resetProgressWidget(boolean isEnd) {
        if (mProgressWidget != null && mProgressWidget.isShowing()) {
            if (isEnd) {
                mProgressWidget.dismiss();
            }
            mProgressWidget.resetProgress();
        }
    }

    /**
     * Builds and shows the toast on the UI thread, so it can be called from any thread that has an
     * Activity set.
     */
    public void showToast(final int resid, final int duration) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast = Toast.makeText(mActivity, resid, duration);
                mToast.show();
            }
        });
    }

    /**
     * Asks the user to confirm a transfer over the current network. Open starts the download or
     * upload directly; cancel closes this dialog and the progress dialog.
     */
    public void createNetExceptionDialog(String text, final FileEntity previewFile, final EditData currentEditModel, final boolean nonEdit) {
        View contentView = View.inflate(mActivity, R.layout.layout_netexception_dialog, null);
        TextView dialogMsg = (TextView) contentView.findViewById(R.id.dialog_message);
        dialogMsg.setText(text);
        ResDialogBuilder builder = new ResDialogBuilder(mActivity);
        builder.setTitleVisibility(View.GONE);
        builder.setContentView(contentView);
        // The open button starts the transfer but neither sets previewFile nor clears the
        // preview-download preference, unlike the direct start in ExceptionProgress.
        builder.setPositiveButton(R.string.open, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (nonEdit) {
                    if (mProgressControl != null && !isPDFview) {
                        mProgressControl.setVisibility(View.VISIBLE);
                    }
                    mFileOperationHelper.downloadFile(previewFile, true, false);
                } else {
                    if (mProgressWidget != null && !mProgressWidget.isShowing()) {
                        mProgressWidget.show();
                    }
                    mFileOperationHelper.uploadEditFile(currentEditModel, previewFile.nsid);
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

        CommonDialog dialog = builder.create();
        // Touching outside does not close the dialog, so the user must press one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Compares the local copy, its edit record and the remote file by hash, and shows the conflict
     * dialog when they differ.
     */
    public void previewCommonFile(FileEntity previewFile) {
        EditData currentEditModel = EditData.findByPath(previewFile.path);
        File local_file = new File(mParams.getDownloadPosition(ContextBase.userId), previewFile.pathType + previewFile.path);

        boolean isFileExist = local_file.exists();
        // With no local copy, a stale edit record is deleted only while the network is available;
        // offline, a toast shows and the record stays.
        if (!isFileExist) {
            if (NetworkChecker.isNetworkAvailable(mActivity)) {
                if (currentEditModel != null && currentEditModel.exists()) {
                    currentEditModel.deleteByNeid();
                }
            } else {
                showToast(R.string.error_net, Toast.LENGTH_SHORT);
            }
            return;
        }

        boolean isModifiable = currentEditModel != null && currentEditModel.exists();
        if (isModifiable) {
            // Hash of the local copy, compared with the hash stored in the edit record and with
            // the remote hash.
            String md5 = FileHashUtils.computeFileHash(local_file);
            // When the record matches the remote file, the remote side is unchanged, so only a
            // changed local copy is reported.
            if (currentEditModel.hash.equals(previewFile.hash)) {
                if (!currentEditModel.hash.equals(md5)) {
                    String contentStr = mActivity.getResources().getString(R.string.local_file_changed);
                    mReplaceWidget.showOptions(previewFile.canUpload(), previewFile.canDownload(), contentStr, previewFile.path, previewFile.pathType);
                }
            } else {
                String contentStr;
                // The remote side changed. If the local copy still matches the record, only the
                // remote changed; if it already matches the remote, the record is updated
                // silently; otherwise both sides changed.
                if (currentEditModel.hash.equals(md5)) {
                    contentStr = mActivity.getResources().getString(R.string.remote_file_changed);
                } else if (previewFile.hash.equals(md5)) {
                    // Adopting the local hash means the next comparison takes the branch where
                    // record and remote agree.
                    currentEditModel.hash = md5;
                    currentEditModel.save();
                    return;
                } else {
                    contentStr = mActivity.getResources().getString(R.string.local_remote_changed);
                }

                mReplaceWidget.showOptions(previewFile.canUpload(), previewFile.canDownload(), contentStr, previewFile.path, previewFile.pathType);
                // For PDFs the cloud button, which uploads, is disabled, leaving only the download
                // and open-local choices.
                if (FileTypeUtils.isPDFExtension(previewFile.path))
                    mReplaceWidget.setCloudEnabled(false);
            }
        } else if (AppUtils.getNetworkType(mActivity) == 3) {
            // Reached when no edit record exists; a toast shows only when the network type is 3.
            showToast(R.string.open_file_failed_for_network, Toast.LENGTH_SHORT);
        }
    }

    public void setIsPDFview(boolean isPDFview) {
        this.isPDFview = isPDFview;
    }

    /**
     * When true, downloads skip showing the inline progress frame; it is set through setIsPDFview.
     */
    private boolean isPDFview;
    /**
     * Inline progress view for downloads. It must be set through setProgressView before
     * toOpenByLocal is called.
     */
    private FrameLayout mProgressControl;

    public void setProgressView(FrameLayout frameLayouts) {
        this.mProgressControl = frameLayouts;
    }

    /**
     * Reports whether a download is still showing inline progress.
     */
    public boolean toOpenByLocal() {
        return mProgressControl.getVisibility() == View.VISIBLE;
    }

    /**
     * 检查是否允许预览（目前仅支持预览文件被查毒标记的情况）
     */
    private static boolean checkPermission(FileEntity file) {
        // Online-preview types without preview rights are refused outright.
        if (FileTypeUtils.isONlinePreviewFile(file.path) && !file.canPreview()) {
            return false;
        } else if (!FileTypeUtils.isSupportedExtension(file.path) || file.canDownload()) {
            return true;
        } else {
            // A supported file that cannot be downloaded passes only as media (feature flag,
            // preview right and SDK check), PDF (feature flag and preview right) or text with
            // preview rights.
            boolean result = false;
            if (AppConstants.enableMediaPreview && FileTypeUtils.isMediaExtension(file.path)) {
                if (file.canPreview()) {
                    if (CommonUtils.isSdkGreaterThan17()) {
                        result = true;
                    }
                }
            }
            if (AppConstants.enablePdfPreview && FileTypeUtils.isPDFExtension(file.path)) {
                if (file.canPreview()) {
                    result = true;
                }
            }
            if (FileTypeUtils.isTxtExtension(file.path)) {
                if (file.canPreview()) {
                    result = true;
                }
            }
            return result;
        }
    }

    /**
     * True for any type that is either an online-preview type or a supported extension.
     */
    private static boolean checkSupportedState(FileEntity file) {
        return FileTypeUtils.isONlinePreviewFile(file.path) || FileTypeUtils.isSupportedExtension(file.path);
    }

    /**
     * Starts the CAD viewer in PreviewCADH5Activity from the stored fields, so it must follow an
     * openOnline call that filled them.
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
     * Starts PreviewCADActivity from the stored request fields, never from parameters, so the
     * fields must describe the intended file when this runs.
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
}
