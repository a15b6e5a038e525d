/*
 * Runs a page's file work (delete, copy, move, create, download, favorites, sharing grants,
 * approvals, notices, property dialogs) through one helper tied to an Activity. Most public
 * methods first test AppUtils.getNetStatus, build a request object and pass it to
 * AsyncOperationEngine.submitOperation. Each callback then answers with toasts, dialogs, local
 * database updates and a caller's listener or the shared IFileOperationListener. Two dialogs are
 * shared state: mProgress, a spinner shown before a request and dismissed in its callback, and
 * mLoadingProgress, a bar driven either by MyThread and mHandler or by the polling in asyncQuery.
 * The delete async check, folder size and batch download go by name through
 * RouterController.methodRouter; the methods here for those names carry the suffixes public and
 * private60.
 */
package com.zalsatec.basecontroller.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditFile;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.baselibrary.model.impower.ImPowerInfo;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.tools.ApproveUtil;
import com.zalsatec.baselibrary.util.tools.DialogTools;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.wiget.DiskCustomDialog;
import com.zalsatec.basemodel.impower.ImPowerParser;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.local.ComputeMD5AO;
import com.zalsatec.professionnetwork.operation.remote.AsyncQueryAO;
import com.zalsatec.professionnetwork.operation.remote.CancelLinkAO;
import com.zalsatec.professionnetwork.operation.remote.CopyFilesAO;
import com.zalsatec.professionnetwork.operation.remote.CreatDirAO;
import com.zalsatec.professionnetwork.operation.remote.DeleteFilesAO;
import com.zalsatec.professionnetwork.operation.remote.DeleteOnlineCollectionAO;
import com.zalsatec.professionnetwork.operation.remote.DownLoadRouterAO;
import com.zalsatec.professionnetwork.operation.remote.GetDirInfoAO;
import com.zalsatec.professionnetwork.operation.remote.GetFileMetadataInfoAO;
import com.zalsatec.professionnetwork.operation.remote.GetFileMetadataPageAO;
import com.zalsatec.professionnetwork.operation.remote.GetFileVersionAO;
import com.zalsatec.professionnetwork.operation.remote.GetIsCanOperateAO;
import com.zalsatec.professionnetwork.operation.remote.GetPrivateCollectionListAO;
import com.zalsatec.professionnetwork.operation.remote.MoveFilesAO;
import com.zalsatec.professionnetwork.operation.remote.OnlineCollectionAO;
import com.zalsatec.professionnetwork.operation.remote.OnlineCollectionFilesAO;
import com.zalsatec.professionnetwork.operation.remote.PackerRouterAO;
import com.zalsatec.professionnetwork.operation.remote.PrivateCollectionAO;
import com.zalsatec.professionnetwork.operation.remote.RestoreOldVersionsAO;
import com.zalsatec.professionnetwork.operation.remote.RetrieveMetadataAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveCreateDeletionTaskAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveCreateDownloadTaskAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveCreateUploadTaskAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveGetTaskInfoAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveGetUsersAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveIsExistPolicyAO;
import com.zalsatec.professionnetwork.operation.remote.approval.ApproveUpdateTaskCommitAO;
import com.zalsatec.professionnetwork.operation.remote.approval.IsApprovalAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.DeletePrivateCollectionAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.GetFavoriteGroupsAO;
import com.zalsatec.professionnetwork.operation.remote.favorites.GetOnlineCollectionListAO;
import com.zalsatec.professionnetwork.operation.remote.impower.BatchCreateAO;
import com.zalsatec.professionnetwork.operation.remote.impower.BatchDeleteAO;
import com.zalsatec.professionnetwork.operation.remote.impower.ListByResourceAO;
import com.zalsatec.professionnetwork.operation.remote.impower.UserTeamSearchAO;
import com.zalsatec.professionnetwork.operation.remote.message.GetNoticeAO;
import com.zalsatec.professionnetwork.operation.remote.message.MessageUrlAO;
import com.zalsatec.professionnetwork.operation.remote.message.MsgUnreadAO;
import com.zalsatec.professionnetwork.operation.remote.message_private.GetRedPointAO;
import com.zalsatec.transmission.TransportHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件管理基类操作
 */
public class FileOperationHelperBase {
    /**
     * Shared ContextBase instance, used for toasts and resource strings inside callbacks instead
     * of the activity.
     */
    private ContextBase mInstance;
    /**
     * Must be the hosting Activity: dialogs are owned by it, and uploadEditFile and
     * downloadFilesprivate60 cast it to BaseActivity.
     */
    public Activity mContext;
    private ParamsBase mParams;
    private DynamicURIBase mDynamic;


    /**
     * Every download, upload and task pause or cancel in this class ends up in this helper.
     */
    private TransportHelper mTransportHelper;             // 传输助手
    // 文件属性助手
    private FilePropertyHelper mFilePropertyHelper;
    // 文件操作处理监听器
    private IFileOperationListener mListener;
    /**加载的进度条*/
    private Dialog mProgress;
    /**
     * Bar dialog built once in initProgressView and shared by the file check started in
     * startProgress and by asyncQuery polling, so only one of them should drive it at a time.
     */
    private Dialog mLoadingProgress;


    /**
     * Simulated percent shown while asyncQuery polls; it is put back to 0 whenever a poll sequence
     * ends, whether in success, failure or a non-200 answer.
     */
    private int mAsyncProgress = 0;
    /**
     * Counter for the file check bar: MyThread resets it, mHandler adds steps and completeProgress
     * jumps it to the maximum.
     */
    private int mFileCheckProgress = 0;

    /**
     * Message codes for mHandler: 0 adds one step to the bar, 1 closes the bar dialog.
     */
    private static final int STATE_UPDATE_PROGRESS = 0;
    private static final int STATE_UPDATE_PROGRESS_COMPLETE = 1;
    /**
     * Tick of MyThread in milliseconds, and the delay before the finished bar is closed, so a full
     * bar stays visible for half a second.
     */
    private static final int SLEEP_TIME = 1000;
    private static final int SLEEP_TIME_COMPLETE = 500;
    private static final int PROGRESS_MIX = 0;
    private static final int PROGRESS_MAX = 100;
    /**
     * Step per tick; from PROGRESS_MIX 0 the counter reaches PROGRESS_MAX 100 after 20 ticks,
     * about 20 seconds at SLEEP_TIME.
     */
    private static final int PROGRESS_SIZE = 5;

    /**
     * Views inside mLoadingProgress, looked up once: a title set by asyncQuery, the bar, and a
     * text showing dlp_check_info or a percentage.
     */
    private TextView mOperationTitle;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    /**
     * Besides naming the create type, the note and txt values are appended as file extensions when
     * paths are built in checkOnlineFileIsExist, checkNativeFileIsExist and
     * checkfolderNameRegular.
     */
    public final String CREATE_TYPE_FOLDER = "folder";
    public final String CREATE_TYPE_NOTE = "leboxnote";
    public final String CREATE_TYPE_TXT = "txt";

    /**
     * Created as a field, so it binds to the looper of the thread that constructs this helper;
     * handleMessage and the delayed polls in asyncQuery run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case STATE_UPDATE_PROGRESS:
                    // The bar is set only while the counter is under 100, so ticks leave it at 95
                    // at most (19 ticks from 0); the value 100 is shown only by completeProgress.
                    mFileCheckProgress += PROGRESS_SIZE;
                    if (mFileCheckProgress < PROGRESS_MAX) {
                        mProgressBar.setProgress(mFileCheckProgress);
                    }
                    break;
                // Sent by completeProgress with a 500 ms delay; dismissLoadingProgress also puts
                // the bar back to 0.
                case STATE_UPDATE_PROGRESS_COMPLETE:
                    dismissLoadingProgress();
                    break;
            }

        }
    };

    /**
     * This constructor leaves mListener and mFilePropertyHelper null, and createDir, copyFiles,
     * transExchangeFiles, moveFiles, deleteOfflineFile and the property dialogs call them with no
     * null check, so those need the two-argument constructor.
     */
    public FileOperationHelperBase(final Activity context) {
        this.mContext = context;
        mInstance = ContextBase.getInstance();
        mParams = ParamsBase.getInstance();
        mDynamic = DynamicURIBase.getInstance();
        mTransportHelper = new TransportHelper(context);
        initProgressView();
    }

    /**
     * 文件操作前必须使用此方法来实例化操作助手
     *
     * @param context  当前页面的 Context
     * @param listener 文件操作监听器
     */
    public FileOperationHelperBase(final Activity context, IFileOperationListener listener) {
        // Same setup as the one-argument constructor plus the listener and the property helper,
        // which the folder, copy, move and property flows depend on.
        this.mContext = context;
        this.mListener = listener;
        mFilePropertyHelper = new FilePropertyHelper(context);
        mInstance = ContextBase.getInstance();
        mParams = ParamsBase.getInstance();
        mDynamic = DynamicURIBase.getInstance();
        mTransportHelper = new TransportHelper(context);
        initProgressView();
    }

    /**
     * mProgress is built through runOnUiThread, at once on the UI thread and posted from any
     * other, so it may still be null just after construction; showProgress and dismissProgress
     * test for null. mLoadingProgress and its views are built at once on the calling thread.
     */
    private void initProgressView() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress = new Dialog(mContext, R.style.noback_dialog);
                mProgress.setContentView(R.layout.loading_dialog_content_view);
                mProgress.setOwnerActivity(mContext);
                // Back can cancel the spinner but a touch outside cannot; the empty cancel
                // listener only hides it, the request goes on and its callback later finds the
                // dialog not showing.
                mProgress.setCancelable(true);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
            }
        });


        // Inflated once; the same title, bar and text views are reused by every check and every
        // polling run.
        View view = View.inflate(mContext, R.layout.loading_dialog_progress_view, null);
        mOperationTitle = (TextView) view.findViewById(R.id.tv_operation_title);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_loading_progress);
        mTvProgress = (TextView) view.findViewById(R.id.tv_progress);
        mLoadingProgress = new Dialog(mContext, R.style.noback_dialog);
        mLoadingProgress.setContentView(view);
        mLoadingProgress.setOwnerActivity(mContext);
        // Not cancellable at all, so it closes only through dismissLoadingProgress.
        mLoadingProgress.setCancelable(false);
        mLoadingProgress.setCanceledOnTouchOutside(false);
        mLoadingProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * One spinner serves every request, and isShowing stops a second show when requests overlap;
     * the first callback to call dismissProgress closes it for all of them.
     */
    public void showProgress() {
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgress != null && !mProgress.isShowing()) {
                    mProgress.show();
                }
            }
        });
    }

    /**
     * 隐藏请求服务器端信息的进度条
     */
    public void dismissProgress() {
        // Posted to the UI thread like showProgress; an exception thrown by dismiss is logged as a
        // warning and never reaches the caller.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgress != null && mProgress.isShowing()) {
                    try {
                        mProgress.dismiss();
                    } catch (Exception e) {
                        Logger.w("LenovoBox", e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * 显示检查本地文件进度文件的进度条
     */
    private void showLoadingProgress() {
        // Unlike showProgress this is not posted to the UI thread; it runs on the caller's thread.
        if (null != mLoadingProgress && mLoadingProgress.isShowing() == false) {
            mLoadingProgress.show();
        }
    }

    /**
     * 隐藏检查本地文件进度文件的进度条
     */
    private void dismissLoadingProgress() {
        // Putting the bar back to 0 here means the next check or poll starts from an empty bar;
        // errors while dismissing are dropped.
        if (null != mLoadingProgress && mLoadingProgress.isShowing() == true) {
            try {
                mLoadingProgress.dismiss();
                mProgressBar.setProgress(0);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示Toast信息
     *
     * @param str
     */
    public void showToast(String str) {
        // Short toast through the shared ContextBase instance rather than the activity; the
        // private overload below does the same for a string resource.
        Toast.makeText(mInstance, str, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int res) {
        Toast.makeText(mInstance, res, Toast.LENGTH_SHORT).show();
    }

    //分享模块开始

    /**
     * 分享文件或目录的新增权限
     * @param fileInfo 被分享文件
     * @param modifyList 可修改权限列表
     * @param nonModifyList 不可修改权限列表
     * @param listener 回调接口
     */
    public void batchCreate(FileEntity fileInfo, final List<ImPowerInfo> modifyList, final List<ImPowerInfo> nonModifyList, final BatchCreateListener listener) {
        // Gate used by most methods here: any network status other than 3 submits the request,
        // status 3 shows the long error_net toast and nothing is sent.
        if (AppUtils.getNetStatus(mContext) != 3) {
            AsyncOperationEngine.submitOperation(new BatchCreateAO(fileInfo, modifyList, nonModifyList, new BatchCreateAO.OnBatchCreateResultListener() {
                @Override
                public void onBatchCreateResult(int resultCode, JSONObject jsonObject) {
                    // On 200 the listener gets the modifiable entries followed by the
                    // non-modifiable ones, a null list adding nothing; e.g. 2 entries and null
                    // give a list of 2. Any other code shows the server message and the listener
                    // is not called.
                    if (resultCode == 200) {
                        Toast.makeText(mContext, R.string.add_auth_success, Toast.LENGTH_SHORT).show();
                        ArrayList<ImPowerInfo> listPower = new ArrayList<>();
                        if (modifyList != null) {
                            listPower.addAll(modifyList);
                        }
                        if (nonModifyList != null) {
                            listPower.addAll(nonModifyList);
                        }
                        listener.onBatchCreateSucceed(listPower);
                    } else {
                        showToast(jsonObject.optString("message"));
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only after a 200 answer, with the merged list of grants just added.
     */
    public interface BatchCreateListener {
        void onBatchCreateSucceed(ArrayList<ImPowerInfo> listPower);
    }

    /**
     * 分享给谁的查询
     * @param fileInfo 被分享的文件或文件夹信息
     * @param listener 回调
     */
    public void listByResource(FileEntity fileInfo, final ListByResourceListener listener) {
        // Only a 200 answer reaches the listener; other codes are dropped without a toast.
        if (AppUtils.getNetStatus(mContext) != 3) {
            AsyncOperationEngine.submitOperation(new ListByResourceAO(fileInfo, new ListByResourceAO.OnGetListByResourceResultListener() {
                @Override
                public void onGetListByResourceResult(int resultCode, JSONObject jsonObject) {
                    if (resultCode == 200) {
                        //判断是个人权限使用的解析，还是团队权限使用的解析
                        boolean isModifiable = false;
                        // Scans the top-level keys: either Modifiable or nonModifiable selects the
                        // personal parsing, which reads only the Modifiable array; with neither
                        // key the team array under result is parsed.
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            if (key != null && (key.equals("Modifiable") || key.equals("nonModifiable"))) {
                                isModifiable = true;
                                break;
                            }
                        }
                        ArrayList<ImPowerInfo> listPower;
                        if (isModifiable) {
                            listPower = ImPowerParser.parseImPowerInfoList(jsonObject.optJSONArray("Modifiable"));
                        } else {
                            listPower = ImPowerParser.parseImPowerInfoList(jsonObject.optJSONArray("result")); //团队权限解析
                        }
                        listener.onListByResourceSucceed(listPower);
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the parsed grant list; never called on failure.
     */
    public interface ListByResourceListener {
        void onListByResourceSucceed(ArrayList<ImPowerInfo> listPower);

    }

    //分享模块结束

    //短链接 开始
    /**
     * 根据返回的url来获取metadata
     * @param url 跳转路径
     * @param listener 回调接口
     */

    public void messageUrl(final String type, String url, final MessageUrlListener listener) {
        // Two steps: the url is resolved first; a type containing notice returns that JSON at
        // once, otherwise a partial FileEntity is built from it and a second request fetches full
        // metadata. A non-200 code at either step ends the flow silently.
        if (AppUtils.getNetStatus(mContext) != 3) {
            AsyncOperationEngine.submitOperation(new MessageUrlAO(url, new MessageUrlAO.OnMessageUrlListener() {
                @Override
                public void onMessageUrlResult(int resultCode, JSONObject jsonObject) {
                    if (resultCode == 200) {
                        if (type.contains("notice")) {
                            listener.onMessageUrlSucceed(jsonObject);
                            return;
                        }
                        final FileEntity fileEntity = new FileEntity();
                        fileEntity.from = jsonObject.optString("from");
                        fileEntity.isDir = jsonObject.optBoolean("isFolder");
                        // An empty neid becomes 0; anything else goes through Long.parseLong,
                        // which throws NumberFormatException on a non-numeric value.
                        if (StringUtils.isEmpty(jsonObject.optString("neid"))) {
                            fileEntity.neid = 0;
                        } else {
                            fileEntity.neid = Long.parseLong(jsonObject.optString("neid"));
                        }
                        fileEntity.path = jsonObject.optString("path");
                        fileEntity.pathType = jsonObject.optString("path_type");
                        fileEntity.prefix_neid = jsonObject.optString("prefix_neid");
                        AsyncOperationEngine.submitOperation(new GetFileMetadataInfoAO(fileEntity, new GetFileMetadataInfoAO.GetFileMetadataInfoListener() {
                            @Override
                            public void getFileMetadataInfoResult(int resultCode, JSONObject jsonObject) {
                                switch (resultCode) {
                                    case 200:
                                        // The fetched entity is computed and saved to the local
                                        // store before the listener sees it.
                                        FileEntity fileResult = FileEntity.fromJson(jsonObject);
                                        fileResult.compute();
                                        fileResult.saveOrUpdate();
                                        listener.onMessageUrlSucceed(fileResult);
                                        break;
                                }
                            }
                        }));
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The FileEntity overload serves resolved file links, the JSONObject overload serves notice
     * types, whose raw response is passed on.
     */
    public interface MessageUrlListener {
        void onMessageUrlSucceed(FileEntity fileEntity);
        void onMessageUrlSucceed(JSONObject result);
    }


    //短链接 结束

    /**
     * 根据neid获取文件metadata
     * @param neid 文件neid
     * @param listener 回调接口
     */
    public void getFileMetadata(long neid, final MetadataListener listener) {
        // Builds an entity holding only the neid, so the server resolves it from that id alone; no
        // spinner is shown for this variant.
        if (AppUtils.getNetStatus(mContext) != 3) {
            FileEntity fileEntity = new FileEntity();
            fileEntity.neid = neid;
            AsyncOperationEngine.submitOperation(new GetFileMetadataInfoAO(fileEntity, new GetFileMetadataInfoAO.GetFileMetadataInfoListener() {
                @Override
                public void getFileMetadataInfoResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            FileEntity fileResult = FileEntity.fromJson(jsonObject);
                            fileResult.compute();
                            fileResult.saveOrUpdate();
                            listener.onMetadataResult(fileResult);
                            break;
                        default:
                            // Failure text is the server's message when present and non-empty,
                            // otherwise file_del_move_rename; a null response also falls back to
                            // that resource.
                            String defaultMessage = mContext.getResources().getString(R.string.file_del_move_rename);
                            String message = jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("message", ""))
                                    ? jsonObject.optString("message", "") : defaultMessage;
                            showToast(message);
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 获取文件metadata，请求期间显示加载框
     * @param fileEntity 文件信息
     * @param listener 回调接口
     */
    public void getFileMetadata(FileEntity fileEntity, final MetadataListener listener) {
        // Same handling as the neid overload but with the spinner: shown just before submission
        // and dismissed first thing in the callback, before any result branch.
        if (AppUtils.getNetStatus(mContext) != 3) {
            GetFileMetadataInfoAO getFileMetadataInfoAO = new GetFileMetadataInfoAO(fileEntity, new GetFileMetadataInfoAO.GetFileMetadataInfoListener() {
                @Override
                public void getFileMetadataInfoResult(int resultCode, JSONObject jsonObject) {
                    dismissProgress();
                    switch (resultCode) {
                        case 200:
                            FileEntity fileResult = FileEntity.fromJson(jsonObject);
                            fileResult.compute();
                            fileResult.saveOrUpdate();
                            listener.onMetadataResult(fileResult);
                            break;
                        default:
                            String defaultMessage = mContext.getResources().getString(R.string.file_del_move_rename);
                            String message = jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("message", ""))
                                    ? jsonObject.optString("message", "") : defaultMessage;
                            showToast(message);
                            break;
                    }
                }
            });
            showProgress();
            AsyncOperationEngine.submitOperation(getFileMetadataInfoAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only on a 200 answer with the saved entity.
     */
    public interface MetadataListener {
        void onMetadataResult(FileEntity fileEntity);
    }

    // 红点  开始

    public void getRedPoint(final GetRedPointListener listener) {
        // The three counters come from optInt, so a missing field counts as 0; non-200 answers are
        // ignored.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new GetRedPointAO(new GetRedPointAO.OnGetRedPointListener() {
                @Override
                public void onGetRedPointResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            int comment = jsonObject.optInt("comment_retval");
                            int notice = jsonObject.optInt("notice_retval");
                            int message = jsonObject.optInt("message_retval");
                            listener.onGetRedPointSucceed(comment, notice, message);
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the comment, notice and message counters in that order.
     */
    public interface GetRedPointListener {
        void onGetRedPointSucceed(int comment, int notice, int message);
    }
    // 红点  结束


    //公告  修改后的接口  开始

    /**
     * 给开发使用的公告接口 
     * @param currentpage 当前页
     * @param limit 限制返回的数量
     * @param isNeedProgress 是否显示加载框
     * @param listener 公告接口获得后的回调函数
     */

    public void getAnnouncementInfo(int currentpage, int limit, final boolean isNeedProgress, final GetAnnouncementInfoListener listener) {
        // Requests notices sorted desc; the spinner is used only when isNeedProgress is true, and
        // is then closed before the result is dispatched.
        if (AppUtils.getNetStatus(mContext)!=3) {
            GetNoticeAO getNoticeAO = new GetNoticeAO(currentpage, limit, "desc", new GetNoticeAO.OnGetNoticeListener() {

                @Override
                public void OnGetNoticeResult(int resultCode, List<NoticeInfo> listNotice, int total) {
                    if (isNeedProgress) {
                        dismissProgress();
                    }
                    switch (resultCode) {
                        case 200:
                            listener.getAnnouncementInfoSuccess(resultCode, listNotice, total);
                            break;
                    }

                }
            });

            if (isNeedProgress) {
                showProgress();
            }
            AsyncOperationEngine.submitOperation(getNoticeAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Called only on 200, with the page of notices and the total count.
     */
    public interface GetAnnouncementInfoListener {
        void getAnnouncementInfoSuccess(int resultCode, List<NoticeInfo> listNotice, int total);
    }
    //公告  修改后的接口

    //审批

    /**
     * 获取审批记录
     * @param taskid
     * @param listener
     */
    public void getApproveGetTaskInfo(int taskid, final ApproveGetTaskInfoListener listener) {
        // On non-200 a toast appears only when the response is non-null and its message non-empty;
        // otherwise the failure is silent.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new ApproveGetTaskInfoAO(taskid, new ApproveGetTaskInfoAO.OnApproveGetTaskInfoListener() {
                @Override
                public void onApproveGetTaskInfoResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            listener.onApproveGetTaskInfo(jsonObject);
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");

                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }

                            }
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the raw task info JSON on success.
     */
    public interface ApproveGetTaskInfoListener {
        void onApproveGetTaskInfo(JSONObject jsonObject);
    }


    /**
     * 接受或者拒绝一个审批
     * @param taskid
     * @param status
     * @param listener
     */

    public void approveUpdateTaskCommit(long taskid, String status, final ApproveUpdateTaskCommitListener listener) {
        // Sends the given status string for the task as is; failure handling matches
        // getApproveGetTaskInfo.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new ApproveUpdateTaskCommitAO(taskid, status, new ApproveUpdateTaskCommitAO.OnApproveUpdateTaskCommitListener() {
                @Override
                public void onApproveUpdateTaskCommitResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            listener.onApproveUpdateTaskCommitResult(jsonObject);
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }
                            break;
                    }
                }
            }));

        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the raw commit result on success.
     */
    public interface ApproveUpdateTaskCommitListener {
        void onApproveUpdateTaskCommitResult(JSONObject jsonObject);
    }


    /**
     * 获取可以审批的用户列表
     * @param id 文件或者文件夹的policyId指
     * @param level
     * @param listener
     */

    public void approveGetUsers(long id, int level, final ApproveGetUsersListener listener) {
        // Shows the spinner during the request. A 200 answer whose result array is empty shows
        // info_approve_no_approver and does not call the listener.
        if (AppUtils.getNetStatus(mContext)!=3) {
            ApproveGetUsersAO getUsersAO = new ApproveGetUsersAO(id, level, new ApproveGetUsersAO.OnApproveGetUsersListener() {
                @Override
                public void onApproveGetUsersResult(int resultCode, JSONObject jsonObject) {
                    dismissProgress();
                    switch (resultCode) {
                        case 200:
                            if (jsonObject.optJSONArray("result").length() < 1) {
                                showToast(R.string.info_approve_no_approver);
                            } else {
                                listener.onApproveGetUsersResult(jsonObject);
                            }
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");

                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }

                            }
                            break;
                    }
                }
            });
            showProgress();
            AsyncOperationEngine.submitOperation(getUsersAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only when at least one approver came back.
     */
    public interface ApproveGetUsersListener {
        void onApproveGetUsersResult(JSONObject jsonObject);
    }




    //审批 结束

    /**
     * 恢复早期文件
     * @param metadata
     * @param nsid
     * @param neid
     * @param version
     * @param listener
     */
    public void restoreOldVersion(FileEntity metadata, String nsid, long neid, String version, final RestoreOldVersionListener listener) {
        // Two gates before the request: the network status and metadata.canUpload(); without
        // upload rights the no_permission_restore toast is shown and nothing is sent.
        if (AppUtils.getNetStatus(mContext)!=3) {
            if (metadata.canUpload()) {
                AsyncOperationEngine.submitOperation(new RestoreOldVersionsAO(nsid, neid, version, new RestoreOldVersionsAO.OnRestoreOldVersionsListener() {
                    @Override
                    public void onRestoreOldVersionsResult(int resultCode, JSONObject jsonObject) {

                        switch (resultCode) {
                            case 200:
                                showToast(mInstance.getResources().getString(R.string.setcurrent_success));
                                // The listener may be null; the success toast is shown either way.
                                if (listener != null) {
                                    listener.onRestoreOldVersionSuccess();
                                }
                                break;
                            default:
                                showToast(mInstance.getResources().getString(R.string.request_faile));
                                break;
                        }
                    }
                }));
            } else {
                Toast.makeText(mContext, R.string.no_permission_restore, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Called after a 200 restore, following the success toast.
     */
    public interface RestoreOldVersionListener {
        void onRestoreOldVersionSuccess();
    }

    /**
     * 扫描接口
     * @param metadata
     * @param listener
     */
    public void getDownLoadRouter(final FileEntity metadata, final OnDownLoadRouterListener listener) {
        // Has no network gate. startProgress shows the check bar and starts MyThread on the
        // calling thread; the callback forwards any response whose state is not 0, toasts
        // request_faile otherwise, and always finishes the bar.
        startProgress();
        AsyncOperationEngine.submitOperation(new DownLoadRouterAO(metadata, new DownLoadRouterAO.DownLoadRouterListener() {
            @Override
            public void DownLoadRouterResult(int resultCode, JSONObject jsonObject) {
                if (jsonObject.optInt("state") != 0) {
                    listener.onDownLoadRouterResult(jsonObject);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.request_faile);
                }
                completeProgress();
            }
        }));
    }

    /**
     * Receives the scan response for getJsonInfo to judge; state 0 never reaches it.
     */
    public interface OnDownLoadRouterListener {
        void onDownLoadRouterResult(JSONObject jsonObject);
    }

    /**
     * Batch form of getDownLoadRouter: opinfo carries the op_info JSON built in
     * downloadFilespublic and path the folder it came from; bar and result handling are the same.
     */
    public void getPackerRouter(String opinfo, String path, final OnPackerRouterListener listener) {
        startProgress();
        AsyncOperationEngine.submitOperation(new PackerRouterAO(opinfo, path, new PackerRouterAO.PackerRouterListener() {
            @Override
            public void PackerRouterResult(int resultCode, JSONObject jsonObject) {
                if (jsonObject.optInt("state") != 0) {
                    listener.onPackerRouterResult(jsonObject);
                } else {
                    ContextBase.getInstance().showToastShort(R.string.request_faile);
                }
                completeProgress();
            }
        }));
    }

    /**
     * Receives the batch scan response for getJsonInfo; state 0 never reaches it.
     */
    public interface OnPackerRouterListener {
        void onPackerRouterResult(JSONObject jsonObject);
    }

    /**
     * Order matters: the dialog is shown, the bar put at 0 and the text set before MyThread starts
     * ticking; each call starts a new MyThread.
     */
    private void startProgress() {
        showLoadingProgress();
        mProgressBar.setProgress(0);
        mTvProgress.setText(R.string.dlp_check_info);
        new MyThread().start();
    }

    /**
     * Ticks once every SLEEP_TIME, and each tick makes the handler add PROGRESS_SIZE. The loop
     * stops once the counter reaches PROGRESS_MAX or more. Counting up by 5 from 0, that is
     * after 20 ticks, or earlier once completeProgress sets it. The counter is written by the
     * handler thread and read here.
     */
    private class MyThread extends Thread {
        @Override
        public void run() {
            // Each run starts the shared counter from 0, so a second check restarts the bar.
            mFileCheckProgress = PROGRESS_MIX;
            while (true) {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    // An interrupt only prints the trace and the loop keeps ticking, so
                    // interrupting does not stop the thread.
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = STATE_UPDATE_PROGRESS;
                mHandler.sendMessage(message);

                if (mFileCheckProgress >= PROGRESS_MAX) {
                    return;
                }
            }
        }

    }

    /**
     * The counter is set to 100 first so MyThread leaves its loop at the next check; the bar shows
     * 100, then the close message is sent 500 ms later.
     */
    private void completeProgress() {
        mFileCheckProgress = PROGRESS_MAX;
        mProgressBar.setProgress(PROGRESS_MAX);
        Message mMessage = new Message();
        mMessage.what = STATE_UPDATE_PROGRESS_COMPLETE;
        mHandler.sendMessageDelayed(mMessage, SLEEP_TIME_COMPLETE);
    }

    /**
     * Returns false only when the local copy, or for the current version its EditFile record, is
     * missing; it returns true after opening and also when downloading is not allowed, after the
     * no_permission_download toast.
     */
    public boolean openByOtherApp(FileEntity metadata, boolean isPastVersionPreview){
        if (metadata.canDownload()) {
            File file;
            if (isPastVersionPreview) {
                // A past version is looked up under the user's download root at the path
                // ParamsBase builds from pathType, version and path.
                file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), ParamsBase.getInstance().getPastVersionDownloadPosition(metadata.pathType, metadata.version, metadata.path));
                if (file == null || !file.exists()) {
                    return false;
                }
                openFileOnLocal(mContext, file);
            } else {
                EditFile editFile = EditFile.select(metadata.path);
                // The current copy lives at download root plus pathType plus path, e.g. pathType
                // self and path /a.txt give self/a.txt under the root; an EditFile record for the
                // path must also exist.
                file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), metadata.pathType + metadata.path);
                if (file == null || !file.exists() || editFile == null || !editFile.exists()) {
                    return false;
                }
                openFileOnLocal(mContext, file);
            }
        } else {
            Toast.makeText(mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * 本地文件打开
     *
     * @param context 打开文件依赖的Context
     * @param file    本地文件
     */
    public static void openFileOnLocal(Context context, File file) {
        // A null file is ignored. When FileTypeUtils finds an app for the path, the file opens
        // with the MIME type taken from its name; otherwise a not-found toast is shown.
        if (file == null) {
            return;
        }
        if (FileTypeUtils.hasApp(context, file.getPath())) {
            FileTypeUtils.open(context, file, FileTypeUtils.getMimeTypeFromUrl(file.getPath()));
        } else {
            ContextBase.getInstance().showToast(R.string.not_found_preview_application, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 删除服务器端文件
     *
     * @param entity
     */
    public void deleteFile(FileEntity entity) {
        // Wraps the single entity in a list and checks canDelete before the confirmation dialog;
        // the actual request is sent only after the user confirms.
        if (AppUtils.getNetStatus(mContext)!=3) {
            if (entity.canDelete()) {
                ArrayList<FileEntity> list = new ArrayList<>();
                list.add(entity);
                showDeleteDialog(list);
            } else {
                Toast.makeText(mContext, R.string.no_permission_delete, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从服务器上刷新获取远程和本地存储的文件metadata
     */
    public void refreshOffline(FileEntity metaData) {
        // Rechecks an offline copy: fetches current metadata and downloads again unless the local
        // file's MD5 equals the remote hash.
        if (AppUtils.getNetStatus(mContext)==3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }

        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(metaData, 0, 10, 0,
                "", "", false, new RetrieveMetadataAO.OnRetrieveMetadataResult() {

            @Override
            public void onRetrieveMetadataResult(int resultCode,
                                                 final List<FileEntity> listFiles) {
                if (resultCode == 200) {
                    // The first returned entity is taken as the remote state; the local copy is
                    // looked up at download root plus pathType plus path, as in openByOtherApp.
                    final FileEntity remoteFile =  listFiles.get(0);
                    final File localFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), metaData.pathType + metaData.path);
                    if (localFile.exists()) {
                        if (localFile.isFile()) {
                            // The MD5 is computed as a separate operation; equal hashes give
                            // file_up_to_date, a difference triggers a download of the remote
                            // entity.
                            AsyncOperationEngine.submitOperation(new ComputeMD5AO(localFile, new ComputeMD5AO.OnMD5RetrievedListener() {
                                @Override
                                public void onMD5Computed(String md5) {
                                    if (remoteFile.hash.equals(md5)) {
                                        Toast.makeText(mContext, R.string.file_up_to_date, Toast.LENGTH_SHORT).show();
                                    } else {
                                        downloadFile(remoteFile, false, false);
                                    }
                                }
                            }));
                        } else {
                            // A directory at that path, or no local copy at all, leads straight to
                            // a download without hashing.
                            downloadFile(remoteFile, false, false);
                        }
                    } else {
                        downloadFile(remoteFile, false, false);
                    }
                } else {
                    // Any non-200 answer is reported as remote_file_not_exist.
                    Toast.makeText(mContext, R.string.remote_file_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * 异步删除本地文件或文件夹
     *
     * @param f 要删除的文件对象
     */
    public static void asyncDeleteLocalFile(final File f) {
        // Fire-and-forget: deletion runs on a new plain thread and the caller gets no result or
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteLocalFile(f);
            }
        }).start();
    }

    /**
     * 删除本地文件或文件夹
     *
     * @param f 要删除的文件对象
     */
    public static void deleteLocalFile(final File f) {
        // Children go first because java.io.File.delete fails on a non-empty directory; a path
        // that does not exist is left alone.
        if (f.exists()) {
            if (f.isFile()) {
                f.delete();
            } else if (f.isDirectory()) {
                File[] files = f.listFiles();
                for (File file : files) {
                    deleteLocalFile(file);
                }
                f.delete();
            }
        }
    }

    /**
     * 下载收藏文件
     *
     * @param favorites
     */

    public void downloadFavorites(List<Favorite> favorites) {
        // Turns each favorite into a FileEntity and downloads with an empty parent folder, isFirst
        // false and no past version; unlike downloadFile(FileEntity, ...) no download permission
        // check is done here.
        ArrayList<FileEntity> list = new ArrayList<>();
        for (Favorite item : favorites) {
            list.add(FileEntityCreator.fromFavorite(item));
        }
        downloadFiles(list, new FileEntity(),false,false);
    }

    /**
     * 返回在线收藏信息
     * @param currentpage
     * @param limit
     * @param type
     * @param listener
     */
    public void getOnlineCollectionList(int currentpage, final int limit, int type, final GetOnlineCollectionListener listener) {
        // Shows the spinner for the request; success passes the content array and has_more (false
        // when missing), failure calls getOnlineCollectionFailed; a null listener is allowed.
        if (AppUtils.getNetStatus(mContext)!=3) {
            GetOnlineCollectionListAO getOnlineCollectionListAO = new GetOnlineCollectionListAO(currentpage, limit, type, new GetOnlineCollectionListAO.GetOnlineCollectionListListener() {
                @Override
                public void getOnlineCollectionListResult(int resultCode, JSONObject jsonObject) {
                    dismissProgress();
                    switch (resultCode) {
                        case 200:
                            List<Favorite> list = Favorite.fromJson(jsonObject.optJSONArray("content"));
                            boolean hasMore = jsonObject.optBoolean("has_more");
                            if (listener != null) {
                                listener.getOnlineCollectionSuccess(list, hasMore);
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.getOnlineCollectionFailed();
                            }
                            break;
                    }
                }
            });
            showProgress();
            AsyncOperationEngine.submitOperation(getOnlineCollectionListAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Success gives the page of favorites and whether more pages exist; failure covers any non-200
     * code.
     */
    public interface GetOnlineCollectionListener {
        void getOnlineCollectionSuccess(List<Favorite> list, boolean hasMore);
        void getOnlineCollectionFailed();
    }

    /**
     * On non-200 the server message is toasted when non-empty; the listener is called only on
     * success.
     */
    public void getFavoriteList(final GetFavoriteListListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new GetFavoriteGroupsAO(new GetFavoriteGroupsAO.OnGetFavoriteGroupListener() {
                @Override
                public void OnRetrievedResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            listener.onGetFavoriteListResult(jsonObject);
                            break;
                        default:
                            String message = jsonObject.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the raw favorite groups JSON.
     */
    public interface GetFavoriteListListener {
        void onGetFavoriteListResult(JSONObject jsonObject);
    }

    /**
     * 取消在线收藏
     * @param list
     * @param listener
     */
    public void cancelOnlineCollection(List<Favorite> list, OnlineCancelCollectSuccessListener listener) {
        // Joins online_id values with commas and cuts the trailing comma, e.g. ids 12 and 34 give
        // 12,34, before the string form runs; an empty list passes an empty string on.
        String collect_ids = "";
        for (Favorite favorite : list) {
            collect_ids += favorite.online_id + ",";
        }
        if (!collect_ids.equals("")) {
            collect_ids = collect_ids.substring(0, collect_ids.length() - 1);
        }
        cancelOnlineCollection(collect_ids, listener);
    }

    /**
     * On 200 the listener, which may be null, runs before the success toast; any other code toasts
     * the server message even when it is empty.
     */
    public void cancelOnlineCollection(String collect_ids, final OnlineCancelCollectSuccessListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {

            AsyncOperationEngine.submitOperation(new DeleteOnlineCollectionAO(collect_ids, new DeleteOnlineCollectionAO.DeleteOnlineCollectionListener() {
                @Override
                public void deleteOnlineCollectionResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            if (listener != null) {
                                listener.onlineCancelCollectSuccess();
                            }
                            Toast.makeText(mInstance, R.string.file_cancelcollect_success, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mInstance, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Called once all given collection ids were removed on the server.
     */
    public interface OnlineCancelCollectSuccessListener {
        void onlineCancelCollectSuccess();
    }

    /**
     * Converts favorites to entities and opens the same confirmation as file deletion; no
     * canDelete check is done on these entities.
     */
    public void deleteFavorites(List<Favorite> favorites) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            ArrayList<FileEntity> list = new ArrayList<>();
            for (Favorite item : favorites) {
                list.add(FileEntityCreator.fromFavorite(item));
            }
            showDeleteDialog(list);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * 显示删除确认提示
     *
     * @param list
     */
    private void showDeleteDialog(final List<FileEntity> list) {
        // The list must not be empty: the dialog text is chosen from the first entity alone,
        // share_out giving a warning about others and any other pathType a count of the items.
        final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        FileEntity entity = list.get(0);
        builder.setTitle(mContext.getString(R.string.info));
        if (entity.pathType.equals("share_out")) {
            builder.setMessage(R.string.delete_may_effect_others);
        } else {
            builder.setMessage(String.format(mContext.getString(R.string.file_delete_or_not), list.size()));
        }

        builder.setPositiveButton(R.string.delete,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When getSecurityOpen for the user returns 0 the delete is sent at once;
                        // any other value first asks the server through isCanDelete.
                        if (ParamsBase.getInstance().getSecurityOpen(ContextBase.userId) == 0) {
                            deleteFile(false, list);
                        } else {
                            isCanDelete(list);
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * Uses the nsid of the first entry for the whole list. A 200 with success true sends the
     * delete; a 200 with success false does nothing and shows nothing; other codes toast the
     * server message.
     */
    private void isCanDelete(final List<FileEntity> list) {
        AsyncOperationEngine.submitOperation(new GetIsCanOperateAO(
                list, list.get(0).nsid, new GetIsCanOperateAO.GetCanOperateListener() {
            @Override
            public void GetCanOperateResult(int resultCode, JSONObject jsonObject) {
                if (resultCode == 200) {
                    if (jsonObject.optBoolean("success")) {
                        deleteFile(false, list);
                    }
                } else {
                    ContextBase.getInstance().showToast(jsonObject.optString("message"), Toast.LENGTH_SHORT);
                }
            }
        }));
    }

    /**
     * 删除结果是否为异步任务，按名称经 RouterController 分发到对应版本的实现
     */
    public boolean getDeleteAsync(JSONObject jsonObject) {
        // The router returns an Object that is cast to Boolean and unboxed, so the selected
        // variant must return a boolean.
        return (Boolean) RouterController.methodRouter(this, "getDeleteAsync", jsonObject);
    }

    /**
     * In this variant a delete is asynchronous whenever the response has a task_id key.
     */
    public boolean getDeleteAsyncprivate60(JSONObject jsonObject) {
        return jsonObject.has("task_id");
    }

    /**
     * In this variant the is_async flag decides, false when missing.
     */
    public boolean getDeleteAsyncpublic(JSONObject jsonObject) {
        return jsonObject.optBoolean("is_async");
    }

    /**
     * 删除
     *
     * @param isDeleteDirecrly
     * @param list
     */
    private void deleteFile(boolean isDeleteDirecrly, final List<FileEntity> list) {
        // The first attempt passes false; only the 412 confirmation below repeats the request with
        // true.
        DeleteFilesAO deleteFilesAO = new DeleteFilesAO(list, isDeleteDirecrly, new DeleteFilesAO.OnDeleteFilesResult() {

            @Override
            public void onDeleteFilesResult(int resultCode, JSONObject jsonObject,
                                            List<FileEntity> listFiles) {
                dismissProgress();
                switch (resultCode) {
                    case 200:
                        // For an asynchronous delete nothing is cleaned locally until asyncQuery
                        // reports a finished state of 200; the three-argument asyncQuery is used,
                        // so a 412 while polling ends as a toast.
                        if (getDeleteAsync(jsonObject)) {
                            String taskId = jsonObject.optString("task_id");
                            asyncQuery("delete", taskId, new OperationSucceedListener() {
                                @Override
                                public void onOperationSucceed() {
                                    mInstance.showToast(R.string.delete_success, Toast.LENGTH_SHORT);
                                    if (mListener != null) {
                                        mListener.onFileDeleted(list);
                                    }
                                    // Local cleanup per item: its entity row, any EditFile and
                                    // Favorite record, and for leboxnote files the downloaded copy
                                    // under download root plus pathType plus path; downloaded
                                    // copies of other types stay on disk.
                                    for (FileEntity item : list) {
                                        item.delete();
                                        EditFile editFile = EditFile.select(item.path, item.pathType, item.neid);
                                        if (editFile != null && editFile.exists()) {
                                            editFile.delete();
                                        }

                                        Favorite favorite = Favorite.select(item.path, item.pathType, item.neid);
                                        if (favorite != null) {
                                            favorite.delete();
                                        }
                                        if ("leboxnote".equals(FileTypeUtils.getFileExtension(item.path))) {
                                            String localPath = mParams.getDownloadPosition(ContextBase.userId) + "/" + item.pathType + item.path;
                                            File file = new File(localPath);
                                            if (file.exists()) {
                                                file.delete();
                                            }
                                        }
                                    }
                                }
                            });

                        } else {
                            // Synchronous delete: same listener call and cleanup as the async
                            // branch, done at once.
                            mInstance.showToast(R.string.delete_success, Toast.LENGTH_SHORT);
                            if (mListener != null) {
                                mListener.onFileDeleted(list);
                            }

                            for (FileEntity item : list) {
                                item.delete();
                                EditFile editFile = EditFile.select(item.path, item.pathType, item.neid);
                                if (editFile != null && editFile.exists()) {
                                    editFile.delete();
                                }

                                Favorite favorite = Favorite.select(item.path, item.pathType, item.neid);
                                if (favorite != null) {
                                    favorite.delete();
                                }
                                if ("leboxnote".equals(FileTypeUtils.getFileExtension(item.path))) {
                                    String localPath = mParams.getDownloadPosition(ContextBase.userId) + "/" + item.pathType + item.path;
                                    File file = new File(localPath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                        break;
                    // A 412 answer shows the server message with a continue button that repeats
                    // the delete with the flag set to true.
                    case 412:
                        String messageContinue = jsonObject.optString("message");
                        showDeleteContinue(list, messageContinue);
                        break;
                    // Other failures open an error dialog only when the server gave a non-empty
                    // message.
                    default:
                        String message = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(message)) {
                            AppUtils.showDiskDialog(mContext, mContext.getString(R.string.error), message);
                        }
                        break;
                }
            }

            // Confirmation for a 412 answer; cancel leaves the list untouched and sends nothing.
            private void showDeleteContinue(final List<FileEntity> list, String message) {
                final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
                builder.setTitle(R.string.info);
                builder.setMessage(message);
                builder.setPositiveButton(R.string.btn_continue,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteFile(true, list);
                            }
                        });
                builder.setNegativeButton(R.string.cancel,
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.create().show();
            }
        });
        // Spinner first, then submit; the callback dismisses it before reading the result.
        showProgress();
        AsyncOperationEngine.submitOperation(deleteFilesAO);
    }

    /**
     * 请求异步接口返回结果
     *
     * @param operationType 操作类型: move | copy | delete | trans
     * @param taskId        任务Id
     */
    public void asyncQuery(final String operationType, final String taskId, final List<FileEntity> listFiles, final FileEntity toFileEntity, final OperationSucceedListener listener) {
        // Each poll is a fresh request and passes the network gate again, so status 3 during
        // polling shows error_net and stops it.
        if (AppUtils.getNetStatus(mContext)!=3) {

            AsyncOperationEngine.submitOperation(new AsyncQueryAO(taskId, new AsyncQueryAO.OnAsyncQueryResult() {
                @Override
                public void onAsyncQueryResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            // While the task is unfinished the bar dialog opens and the title is
                            // set for move, copy or delete; trans sets no title, so the last text
                            // stays.
                            if (!jsonObject.optBoolean("is_finish")) {
                                showLoadingProgress();
                                if (operationType.equals("move") || operationType.equals("copy")) {
                                    mOperationTitle.setText(R.string.async_query_move_copy);
                                } else if (operationType.equals("delete")) {
                                    mOperationTitle.setText(R.string.async_query_delete);
                                }
                                if (mAsyncProgress < 100) {
                                    // Math.random() * 4 cast to int adds 0 to 3 each poll, so from
                                    // 0 it takes at least 34 polls, about 68 seconds, to reach the
                                    // 100 cap; the bar is simulated and not read from the server.
                                    mAsyncProgress += (int) (Math.random() * 4);
                                    if (mAsyncProgress >= 100) {
                                        mAsyncProgress = 100;
                                    }
                                }
                                mProgressBar.setProgress(mAsyncProgress);
                                mTvProgress.setText(mAsyncProgress + "%");
                                // This is the polling loop. It posts the same query to run
                                // again two seconds later without blocking the current thread.
                                // Polling ends only when is_finish is true, when a non-200
                                // code arrives, or when the network check in the next call
                                // fails and shows error_net.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        asyncQuery(operationType, taskId, listFiles, toFileEntity, listener);
                                    }
                                }, 2000);
                            } else {
                                // The finished state defaults to 200 when the field is missing or
                                // not an int, so a bare is_finish true counts as success.
                                int state = 200;
                                try {
                                    state = jsonObject.getInt("state");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (state == 200) {
                                    mProgressBar.setProgress(100);
                                    mTvProgress.setText("100%");
                                    // Reset so the next task's simulated bar starts from
                                    // zero.
                                    mAsyncProgress = 0;
                                    // The listener runs before the bar closes and before the
                                    // success toast; any type other than delete, copy or trans
                                    // gets the move_success text.
                                    listener.onOperationSucceed();
                                    dismissLoadingProgress();
                                    int resId = R.string.move_success;
                                    if (operationType.equals("move")) {
                                        resId = R.string.move_success;
                                    } else if (operationType.equals("delete")) {
                                        resId = R.string.delete_success;
                                    } else if (operationType.equals("copy")) {
                                        resId = R.string.copy_success;
                                    }else if (operationType.equals("trans")) {
                                        resId = R.string.trans_success;
                                    }
                                    Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
                                } else {
                                    mAsyncProgress = 0;
                                    dismissLoadingProgress();
                                    // The text starts as copy_failed and is replaced by the server
                                    // message when present. A 412 with both a file list and a
                                    // target opens the move continue dialog and the break skips
                                    // the toast.
                                    String message = mContext.getString(R.string.copy_failed);
                                    try {
                                        message = jsonObject.getString("message");
                                        if (state == 412 && listFiles != null && toFileEntity != null) {
                                            showMoveContinue(listFiles, toFileEntity, message);
                                            break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                            break;

                        default:
                            // A non-200 poll stops polling, resets the simulated percent and shows
                            // async_query_error.
                            mAsyncProgress = 0;
                            dismissLoadingProgress();
                            Toast.makeText(mContext, R.string.async_query_error, Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 请求异步接口返回结果
     *
     * @param operationType 操作类型: move | copy | delete | trans
     * @param taskId        任务Id
     * @param listener      请求异步接口成功后的返回的回调接口
     */
    public void asyncQuery(final String operationType, final String taskId, final OperationSucceedListener listener) {
        // Passes null for the files and target, so a 412 state from this overload always ends as a
        // toast, never the continue dialog.
        asyncQuery(operationType, taskId, null, null, listener);
    }

    /**
     * Called once when polling finds the task finished with state 200.
     */
    public interface OperationSucceedListener {
        void onOperationSucceed();
    }

    /**
     * Keeps at most the first 15 matches. Each entry's type comes from _id and its name from
     * user_name when agent_type is user, otherwise from name; non-200 answers are ignored.
     */
    public void userTeamSearch(String policy, String keyword, final UserTeamSearchListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new UserTeamSearchAO(policy, keyword, new UserTeamSearchAO.OnUserTeamSeatchResultListener() {
                @Override
                public void onUserTeamSeatchResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            ArrayList<ImPowerInfo> list = new ArrayList<>();
                            JSONArray jsonArray = jsonObject.optJSONArray("content");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                if (i == 15) {
                                    break;
                                }
                                JSONObject data = jsonArray.optJSONObject(i);
                                ImPowerInfo item = new ImPowerInfo();
                                item.type = data.optInt("_id");
                                item.remark = data.optString("agent_type");
                                if ("user".equals(item.remark)) {
                                    item.name = data.optString("user_name");
                                } else {
                                    item.name = data.optString("name");
                                }
                                item.label = data.optString("email");
                                list.add(item);
                            }
                            listener.onUserTeamSearchSucceed(list);
                            break;
                        default:
                            break;
                    }

                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives the trimmed list of up to 15 matches.
     */
    public interface UserTeamSearchListener {
        void onUserTeamSearchSucceed(ArrayList<ImPowerInfo> list);
    }

    /**
     * The first argument of the request is fixed at 1. When asked for, the spinner is closed after
     * the result is dispatched, whatever the code; only 200 reaches the listener.
     */
    public void getPrivateCollectionList(int limit, int currentpage, final boolean isNeedProgress, final GetPrivateCollectionListListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            GetPrivateCollectionListAO getPrivateCollectionListAO = new GetPrivateCollectionListAO(1, limit, currentpage, new GetPrivateCollectionListAO.GetPrivateCollectionListListener() {
                @Override
                public void getPrivateCollectionListResult(int resultCode, List<Favorite> listFavorite, int total) {
                    switch (resultCode) {
                        case 200:
                            if (listener != null) {
                                listener.getPrivateCollectionListSuccess(listFavorite, total);
                            }
                            break;
                    }

                    if (isNeedProgress) {
                        dismissProgress();
                    }
                }
            });

            if (isNeedProgress) {
                showProgress();
            }
            AsyncOperationEngine.submitOperation(getPrivateCollectionListAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Called only on 200, with this page of favorites and the total.
     */
    public interface GetPrivateCollectionListListener {
        void getPrivateCollectionListSuccess(List<Favorite> listFavorite, int total);
    }

    /**
     * 创建文件夹
     *
     * @param parent
     * @param folderName
     */
    public void createDir(final FileEntity parent, String folderName, final boolean isNeedProgress) {
        // On 200 the created folder is parsed and handed to mListener. Failure feedback appears
        // only when isNeedProgress is true; the code target name exists also reopens the create
        // dialog so another name can be typed.
        CreatDirAO creatDirAO = new CreatDirAO(parent, folderName, new CreatDirAO.OnCreateDirResult() {

            @Override
            public void onCreateDirResult(int resultCode, JSONObject jsonObject) {
                if (isNeedProgress) {
                    dismissProgress();
                }

                switch (resultCode) {
                    case 200:
                        FileEntity subFileEntity = FileEntity.fromJson(jsonObject);
                        mListener.onCreateFolderSucceeded(subFileEntity);
                        break;
                    default:
                        if (jsonObject != null && isNeedProgress) {
                            String error_code = jsonObject.optString("code");
                            String message = jsonObject.optString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            if (error_code.equals("target name exists")) {
                                showCreateDialog(parent, CREATE_TYPE_FOLDER);
                            }
                        }
                        break;
                }
            }
        });

        if (isNeedProgress) {
            showProgress();
        }
        AsyncOperationEngine.submitOperation(creatDirAO);
    }

    /**
     * 新建文件或者文件夹弹出窗
     *
     * @param parent     父文件夹
     * @param createType folder： 创建文件夹 其他字符串是创建文件
     */
    public void showCreateDialog(final FileEntity parent, final String createType) {
        // Content view holds the name field read when OK is pressed.
        View view = View.inflate(mContext, R.layout.disk_create_folder_dialog, null);

        final EditText folder_name = (EditText) view.findViewById(R.id.folder_name);

        // An unknown createType leaves titleId 0 for the title.
        int titleId = 0;
        if ("folder".equals(createType)) {
            titleId = R.string.create_new_folder;
        } else if ("leboxnote".equals(createType)) {
            titleId = R.string.create_new_note;
        } else if ("txt".equals(createType)) {
            titleId = R.string.create_new_txt;
        }
        final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        builder.setTitle(titleId);
        builder.setContentView(view);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name is trimmed and validated first; on failure setIsDismiss(false) is
                // called on the builder and nothing is created.
                String folderName = folder_name.getText().toString().trim();
                if (!checkfolderNameRegular(parent.path, folderName, createType)) {
                    builder.setIsDismiss(false);
                    return;
                }

                // Folders are created at once with the spinner; notes and txt files go through a
                // remote existence check, then the local one, then local creation.
                if (CREATE_TYPE_FOLDER.equals(createType)) {
                    createDir(parent, folderName, true);
                } else if (CREATE_TYPE_NOTE.equals(createType)) {
                    checkOnlineFileIsExist(parent, folderName, CREATE_TYPE_NOTE);
                } else if (CREATE_TYPE_TXT.equals(createType)) {
                    checkOnlineFileIsExist(parent, folderName, CREATE_TYPE_TXT);
                }
            }
        });
        DiskCustomDialog dialog = builder.create();
        // The soft keyboard is set to show as the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }


    private void checkOnlineFileIsExist(final FileEntity parent, final String folderName, final String createType) {
        FileEntity file = new FileEntity();
        // Remote path of the new file; a root parent / becomes empty so no double slash appears,
        // e.g. parent /docs with name a and type txt gives /docs/a.txt, parent / gives /a.txt.
        file.path = (parent.path.equals("/") ? "" : parent.path) + "/" + folderName + "." + createType;
        file.pathType = parent.pathType;
        file.from = parent.from;
        file.prefix_neid = parent.prefix_neid;
        AsyncOperationEngine.submitOperation(new RetrieveMetadataAO(file, 0, 10, 0,
                "", "", false, new RetrieveMetadataAO.OnRetrieveMetadataResult() {

            @Override
            public void onRetrieveMetadataResult(int resultCode, final List<FileEntity> listFiles) {
                // 200 means the name is taken: the dialog reopens with file_exists. 404 moves on
                // to the local check. Any other code reopens the dialog with create_new_file_fail.
                if (resultCode == 200) {
                    showCreateDialog(parent, createType);
                    Toast.makeText(mContext, R.string.file_exists, Toast.LENGTH_SHORT).show();
                } else if (resultCode == 404) {
                    checkNativeFileIsExist(parent, folderName, createType);
                } else {
                    showCreateDialog(parent, createType);
                    Toast.makeText(mContext, R.string.create_new_file_fail, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    private void checkNativeFileIsExist(final FileEntity parent, final String folderName, final String createType) {
        // Local path is download root, pathType, parent path (root as empty) and name plus
        // extension; a stale local copy there is deleted before the new file is made.
        String path = ParamsBase.getInstance().getDownloadPosition(ContextBase.userId) + "/" +
                parent.pathType + (parent.path.equals("/") ? "" : parent.path)
                + "/" + folderName + "." + createType;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        createFile(parent, folderName, createType);
    }

    /**
     * Only note and txt are handled; any other type does nothing.
     */
    private void createFile(final FileEntity parent, final String folderName, final String createType) {
        if (CREATE_TYPE_NOTE.equals(createType)) {
            createNote(parent, folderName);
        } else if (CREATE_TYPE_TXT.equals(createType)) {
            createTxt(parent, folderName);
        }
    }

    private void createTxt(final FileEntity parent, final String folderName) {
        // Parent folders are created when missing and an existing file is deleted so createNewFile
        // starts from empty; a false result returns silently.
        File parentFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), parent.pathType + parent.path);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        File file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), parent.pathType + parent.path + "/" + folderName + ".txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            boolean addresult = file.createNewFile();

            if (!addresult) {
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
            // An IOException whose message contains File name too long shows file_path_too_long;
            // every IOException stops creation.
            if (e.getMessage().contains("File name too long")) {
                ContextBase.getInstance().showToast(R.string.file_path_too_long, Toast.LENGTH_SHORT);
            }
            return;
        }

        // Describes the new file for the editor: remote path built like in checkOnlineFileIsExist,
        // parent path, from, prefix_neid and accessMode 65535, sent with the parent and a new-txt
        // flag; request code 1 marks txt, createNote uses 2.
        FileEntity file_do = new FileEntity();
        file_do.path = (parent.path.equals("/") ? "" : parent.path) + "/" + folderName + ".txt";
        file_do.pathType = parent.pathType;
        file_do.accessMode = 65535;
        file_do.parent = parent.path;
        file_do.from = parent.from;
        file_do.prefix_neid = parent.prefix_neid;
        Bundle params = new Bundle();
        params.putSerializable("openFile_FileEntity", file_do);
        params.putSerializable("openFile_parentFile", parent);
        params.putBoolean("is_new_lenovo_box_txt", true);
        RouterController.toCreateFile(mContext, params, 1);

    }

    private void createNote(final FileEntity parent, final String folderName) {
        // The editor assets are copied into app space before the note file is made; the remaining
        // steps match createTxt with the leboxnote extension, a new-note flag and request code 2.
        CommonUtils.copyAssetFileToAppSpace(mContext, "normalize.css");
        CommonUtils.copyAssetFileToAppSpace(mContext, "style.css");
        CommonUtils.copyAssetFileToAppSpace(mContext, "rich_editor.js");
        CommonUtils.copyAssetFileToAppSpace(mContext, "loading.gif");
        CommonUtils.copyAssetFileToAppSpace(mContext, "loading_image_failed.png");
        CommonUtils.copyAssetFileToAppSpace(mContext, "editor.html");
        File parentFile = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), parent.pathType + parent.path);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        File file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), parent.pathType + parent.path + "/" + folderName + ".leboxnote");
        if (file.exists()) {
            file.delete();
        }
        try {
            boolean addresult = file.createNewFile();

            if (!addresult) {
                return;
            }

        } catch (IOException e) {
            e.printStackTrace();
            if (e.getMessage().contains("File name too long")) {
                ContextBase.getInstance().showToast(R.string.file_path_too_long, Toast.LENGTH_SHORT);
            }
            return;
        }

        FileEntity file_do = new FileEntity();
        file_do.path = (parent.path.equals("/") ? "" : parent.path) + "/" + folderName + ".leboxnote";
        file_do.pathType = parent.pathType;
        file_do.accessMode = 65535;
        file_do.parent = parent.path;
        file_do.from = parent.from;
        file_do.prefix_neid = parent.prefix_neid;
        Bundle params = new Bundle();
        params.putSerializable("openFile_FileEntity", file_do);
        params.putSerializable("openFile_parentFile", parent);
        params.putBoolean("is_new_lenovo_box_note", true);
        RouterController.toCreateFile(mContext, params, 2);

    }

    /**
     * 复制文件
     *
     * @param listFiles
     * @param toFileEntity
     */
    public void copyFiles(List<FileEntity> listFiles, FileEntity toFileEntity) {
        // Plain copy: spinner and toasts shown, isInToShare false.
        copyFiles(listFiles, toFileEntity, false, false);
    }



    /**
     * 复制文件
     *
     * @param listFiles
     * @param toFileEntity
     */
    public void copyFiles(final List<FileEntity> listFiles, final FileEntity toFileEntity, final boolean isNoteCopy, boolean isInToShare) {
        // isNoteCopy suppresses the spinner and the success toast; isInToShare goes straight to
        // the copy request.
        CopyFilesAO copyFilesAO = new CopyFilesAO(listFiles, toFileEntity, isInToShare, new CopyFilesAO.OnCopyFilesResult() {

            @Override
            public void onCopyFilesResult(int resultCode, JSONObject jsonObject, String logTitle) {
                if (!isNoteCopy) {
                    dismissProgress();
                }

                switch (resultCode) {
                    case 200:
                        // A task_id means the server copies in the background; success is reported
                        // after asyncQuery, which shows its own copy_success toast as well.
                        if (jsonObject.has("task_id")) {
                            final String taskId = jsonObject.optString("task_id");
                            asyncQuery("copy", taskId, new OperationSucceedListener() {
                                @Override
                                public void onOperationSucceed() {
                                    if (!isNoteCopy) {
                                        Toast.makeText(mContext, R.string.copy_success, Toast.LENGTH_SHORT).show();
                                    }
                                    mListener.onCopyFilesSucceeded();
                                }
                            });
                        } else {
                            if (!isNoteCopy) {
                                Toast.makeText(mContext, R.string.copy_success, Toast.LENGTH_SHORT).show();
                            }
                            mListener.onCopyFilesSucceeded();
                        }

                        break;
                    default:
                        if (!TextUtils.isEmpty(logTitle)) {
                            Toast.makeText(mContext, logTitle, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                // Called after every result, including right after an async task starts and before
                // it finishes.
                mListener.onCopyFilesFinished();
            }
        });

        if (!isNoteCopy) {
            showProgress();
        }

        AsyncOperationEngine.submitOperation(copyFilesAO);
    }

    /**
     * Same flow as copyFiles but polls as trans; the async branch adds no toast because asyncQuery
     * already shows trans_success, the sync branch shows it whatever isNoteCopy is.
     */
    public void transExchangeFiles(final List<FileEntity> listFiles, final FileEntity toFileEntity, final boolean isNoteCopy, boolean isInToShare) {
        CopyFilesAO copyFilesAO = new CopyFilesAO(listFiles, toFileEntity, isInToShare, new CopyFilesAO.OnCopyFilesResult() {

            @Override
            public void onCopyFilesResult(int resultCode, JSONObject jsonObject, String logTitle) {
                if (!isNoteCopy) {
                    dismissProgress();
                }

                switch (resultCode) {
                    case 200:
                        if (jsonObject.has("task_id")) {
                            final String taskId = jsonObject.optString("task_id");
                            asyncQuery("trans", taskId, new OperationSucceedListener() {
                                @Override
                                public void onOperationSucceed() {
                                    mListener.onCopyFilesSucceeded();
                                }
                            });
                        } else {
                            Toast.makeText(mContext, R.string.trans_success, Toast.LENGTH_SHORT).show();
                            mListener.onCopyFilesSucceeded();
                        }

                        break;
                    default:
                        if (!TextUtils.isEmpty(logTitle)) {
                            Toast.makeText(mContext, logTitle, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
                mListener.onCopyFilesFinished();
            }
        });

        if (!isNoteCopy) {
            showProgress();
        }

        AsyncOperationEngine.submitOperation(copyFilesAO);
    }
    /**
     * Confirmation showing logTitle; OK repeats the copy with the spinner and isInToShare true.
     */
    private void showCopySureDialog(final List<FileEntity> listFiles, final FileEntity toFileEntity, String logTitle) {

        DialogTools.showDialog(mContext, true, R.string.ok, R.string.cancel, R.string.info, logTitle, R.color.dialog_blue_pressed, new DialogTools.DialogOkListener() {
            @Override
            public void onDialogOkResult() {
                copyFiles(listFiles, toFileEntity, false, true);
            }

            @Override
            public void onDialogCancelResult() {

            }
        });
    }

    /**
     * 检索新建时候文件夹名字正则
     *
     * @param folderName 文件夹名称
     * @return true为没有不合法字符， false为有不合法字符
     */
    public boolean checkfolderNameRegular(String path, String folderName, String createType) {
        // Checks run in this order and the first failure shows an info dialog and returns false:
        // empty name, . or .., a forbidden character, then a full path over 255 characters.
        if (StringUtils.isEmpty(folderName)) {
            if (CREATE_TYPE_FOLDER.equals(createType)) {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_dir_null));
            } else {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_null));
            }
            return false;
        }
        if (folderName.equals(".") || folderName.equals("..")) {
            AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_is_point));
            return false;
        }

        // 特殊字符
        String regulars = "\uff1c\uff1e\uff1f\uff02\uff0f\uff1a\uff3c\uff0a\uff5c/\\:*?\"<>|";
        // Each character is looked up in the regulars string; any match rejects the name.
        char[] charArray = folderName.toCharArray();
        for (char c : charArray) {
            if (regulars.contains(c + "")) {
                AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.edit_file_dir_error));
                return false;
            }
        }

        // The root is treated as empty before joining, e.g. path / and name a give /a of length 2.
        if ("/".equals(path)) path = "";
        String filePath = "";
        if (CREATE_TYPE_FOLDER.equals(createType)) {
            filePath = path + "/" + folderName;
        } else if (CREATE_TYPE_NOTE.equals(createType)) {
            filePath = path + "/" + folderName + ".leboxnote";
        } else if (CREATE_TYPE_TXT.equals(createType)) {
            filePath = path + "/" + folderName + ".txt";
        }

        // Limit is 255 characters including extension; a 254-character folder name under root
        // gives exactly 255 and passes, one more fails. An unrecognised createType leaves the path
        // empty, which passes.
        if (filePath.length() > 255) {
            AppUtils.showDiskDialog(mContext, mContext.getString(R.string.info), mContext.getString(R.string.transport_error_path_toolong));
            return false;
        }

        return true;
    }

    /**
     * Allowed when the entity can be downloaded or its path has a CAD extension; an empty
     * FileEntity serves as the parent folder.
     */
    public void downloadFile(FileEntity fileEntity, boolean isFirst, Boolean isPastVersionPreview) {
        if (fileEntity.canDownload() || FileTypeUtils.isCadExtension(fileEntity.path)) {
            downloadFile(fileEntity, new FileEntity(), isFirst, isPastVersionPreview);
        } else {
            Toast.makeText(mContext, R.string.no_permission_download, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps one entity in a list so every download goes through the routed downloadFiles.
     */
    public void downloadFile(FileEntity fileEntity, FileEntity parentFolder, boolean isFirst, Boolean isPastVersionPreview) {
        ArrayList<FileEntity> fileEntities = new ArrayList<>();
        fileEntities.add(fileEntity);
        downloadFiles(fileEntities, parentFolder, isFirst, isPastVersionPreview);
    }


    /**
     * 下载文件夹  混合模块下载
     * @param fileEntities
     * @param parentFolder
     * @param isFirst
     */
    public void downloadFiles(ArrayList<FileEntity> fileEntities, FileEntity parentFolder, Boolean isFirst, Boolean isPastVersionPreviews) {
        // Dispatched by name, with these four arguments, to the downloadFilespublic or
        // downloadFilesprivate60 form defined below.
        RouterController.methodRouter(this, "downloadFiles", fileEntities, parentFolder, isFirst, isPastVersionPreviews);
    }

    /**
     * These pass-throughs go straight to mTransportHelper with no network or permission check of
     * their own.
     */
    public void downloadFile(JSONObject param) {
        mTransportHelper.downloadFile(param);
    }

    public void cancelTask(FileEntity fileEntity) {
        mTransportHelper.cancelTask(fileEntity);
    }

    public void addTask(TaskInfo taskInfo) {
        mTransportHelper.addTask(taskInfo);
    }

    public void addTasks(List<TaskInfo> list) {
        mTransportHelper.addTasks(list);
    }

    public void cancelTask(TaskInfo taskInfo) {
        mTransportHelper.cancelTask(taskInfo);
    }

    public void pauseTask(TaskInfo taskInfo) {
        mTransportHelper.pauseTask(taskInfo);
    }

    /**
     * Uploads only after the storage write permission is granted; mContext is cast to BaseActivity
     * for the request.
     */
    public void uploadEditFile(final EditFile editFile, final String mCommitId) {
        SystemPermissionHelper.getInstance().checkPermissionOperation((BaseActivity) mContext, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SystemPermissionHelper.OnPermissionListener() {
            @Override
            public void onPermissionAllow() {
                mTransportHelper.uploadEditFile(editFile, mCommitId);
            }
        });
    }

    public void upload(FileEntity metaData, List<String> listLocal, int parentLevel) {
        mTransportHelper.upload(metaData, listLocal, parentLevel);
    }

    /**
     * Answer comes entirely from the transport helper.
     */
    public boolean canUploadFile(FileEntity metaData) {
        return mTransportHelper.canUploadFile(metaData);
    }

    /**
     * The list must not be empty; when the first entity's pathType is self the whole list
     * downloads at once with no managed check or scan.
     */
    public void downloadFilespublic(final ArrayList<FileEntity> fileEntities, FileEntity parentFolder, final Boolean isFirst, final Boolean isPastVersionPreview) {
        if (fileEntities.get(0).pathType.equals("self")) {
            mTransportHelper.downloadFiles(fileEntities, isFirst, isPastVersionPreview);
        } else {
            // Every neid is collected so one managed check covers all selected files.
            long[] neids = new long[fileEntities.size()];
            for (int i = 0; i < fileEntities.size(); i++) {
                neids[i] = fileEntities.get(i).neid;
            }
            new UserHelper().getUserManaged(neids, new UserHelper.UserManagedListener() {
                @Override
                public void onUserManagedResult(int resultCode, JSONObject jsonObject) {
                    if (resultCode == 200) {
                        // A managed result stops with user_managed. With isOpenAvAndDlpAi false
                        // the files download directly; a single non-folder goes through
                        // getDownLoadRouter; anything else through getPackerRouter.
                        boolean isManaged = jsonObject.optBoolean("isManaged");
                        if (isManaged) {
                            Toast.makeText(mContext, R.string.user_managed, Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!ParamsBase.getInstance().isOpenAvAndDlpAi()) {
                            mTransportHelper.downloadFiles(fileEntities, isFirst, isPastVersionPreview);
                        } else if (fileEntities.size() == 1 && !fileEntities.get(0).isDir) {
                            getDownLoadRouter(fileEntities.get(0), new OnDownLoadRouterListener() {
                                @Override
                                public void onDownLoadRouterResult(JSONObject jsonObject) {
                                    getJsonInfo(jsonObject, fileEntities, isFirst, isPastVersionPreview);
                                }
                            });
                        } else {
                            // op_info is an array of neid, path_type, from and prefix_neid per
                            // file; the path is the given parent folder's path, or the first
                            // file's parent when that is empty.
                            JSONObject param = new JSONObject();
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray();
                                for (int i = 0; i < fileEntities.size(); i++) {
                                    FileEntity fileEntity = fileEntities.get(i);
                                    JSONObject item = new JSONObject();
                                    item.put("neid", fileEntity.neid);
                                    item.put("path_type", fileEntity.pathType);
                                    item.put("from", fileEntity.from);
                                    item.put("prefix_neid", fileEntity.prefix_neid);
                                    jsonArray.put(item);
                                }
                                param.put("op_info", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String path = TextUtils.isEmpty(parentFolder.path) ? fileEntities.get(0).parent : parentFolder.path;
                            getPackerRouter(param.toString(), path, new OnPackerRouterListener() {
                                @Override
                                public void onPackerRouterResult(JSONObject jsonObject) {
                                    getJsonInfo(jsonObject, fileEntities, isFirst, isPastVersionPreview);
                                }
                            });
                        }
                    } else {
                        // A non-200 managed check toasts the server message and downloads nothing.
                        String message = jsonObject.optString("message");
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * State 200 downloads at once. Otherwise warnType is read from the JSON held as a string in
     * extra_info, falling back to toast when it cannot be parsed.
     */
    private void getJsonInfo(JSONObject jsonObject, final ArrayList<FileEntity> fileEntities, final Boolean isFirst, final Boolean isPastVersionPreviews) {
        int state = jsonObject.optInt("state");
        final String message = jsonObject.optString("message");
        String warn_type;
        try {
            String extra_info = jsonObject.optString("extra_info");
            warn_type = new JSONObject(extra_info).optString("warnType");
        } catch (JSONException e) {
            e.printStackTrace();
            warn_type = "toast";
        }
        if (state == 200) {
            mTransportHelper.downloadFiles(fileEntities, isFirst, isPastVersionPreviews);
        } else {
            // windows shows a dialog whose OK downloads anyway; any other warnType shows the
            // message as a toast and nothing downloads.
            if (warn_type.equals("windows")) {
                DialogTools.showDialog(mContext, R.string.ok, message, new DialogTools.DialogOkListener() {
                    @Override
                    public void onDialogOkResult() {
                        mTransportHelper.downloadFiles(fileEntities, isFirst, isPastVersionPreviews);
                    }

                    @Override
                    public void onDialogCancelResult() {

                    }
                });
            } else {
                ContextBase.getInstance().showToastShort(message);
            }
        }
    }

    /**
     * This form only waits for the storage write permission and then downloads the list directly.
     */
    public void downloadFilesprivate60(final ArrayList<FileEntity> fileEntities, FileEntity parentFolder, final Boolean isFirst, final Boolean isPastVersionPreview) {
        SystemPermissionHelper.getInstance().checkPermissionOperation((BaseActivity) mContext, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SystemPermissionHelper.OnPermissionListener() {
            @Override
            public void onPermissionAllow() {
                mTransportHelper.downloadFiles(fileEntities, isFirst, isPastVersionPreview);
            }
        });
    }

    /**
     * 审批API
     * @param listFiles
     * @param use
     * @param listener
     */
    public void isApproval(List<FileEntity> listFiles, int use, final IsApprovalListener listener) {
        // The nsid sent is the last entity's. The listener runs only for a 200 whose success flag
        // is false or missing; other codes toast a non-empty message.
        if (AppUtils.getNetStatus(mContext)!=3) {
            long[] neids = new long[listFiles.size()];
            String nsid = "";
            for (int i = 0; i < listFiles.size(); i++) {
                neids[i] = listFiles.get(i).neid;
                nsid = listFiles.get(i).nsid;
            }
            IsApprovalAO isApprovalAO = new IsApprovalAO(nsid, neids, use, new IsApprovalAO.OnIsApprovalListener() {
                @Override
                public void onIsApprovalResult(int resultCode, JSONObject jsonObject) {
                    dismissProgress();
                    switch (resultCode) {
                        case 200:
                            if (!jsonObject.optBoolean("success")) {
                                listener.onIsApprovalResult();
                            }
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");

                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }

                            }
                            break;
                    }
                }
            });

            showProgress();

            AsyncOperationEngine.submitOperation(isApprovalAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 审批流程
     * @param metaData
     * @param isPastVersion
     * @param listener
     */
    public  void downloadFileApprove(final FileEntity metaData, final boolean isPastVersion, final DownloadFileApproveListener listener) {
        // The policy check decides: when canDownload(pdm) holds, approvers are fetched at level 1
        // if approvepdm passes, else 2 if dlppdm passes, else -1, and the listener gets them;
        // otherwise the file downloads through the permission-checked downloadFile.
        final List<FileEntity> list = new ArrayList<>();
        list.add(metaData);
        approveIsExistPolicy(metaData, new ApproveIsExistPolicyListener() {
            @Override
            public void onApproveIsExistPolicyResult(int pdm, long id, int approvepdm, int dlppdm) {
                if (ApproveUtil.canDownload(pdm)) {
                    int level = -1;
                    if (ApproveUtil.canDownload(approvepdm)) {
                        level = 1;
                    } else if (ApproveUtil.canDownload(dlppdm)) {
                        level = 2;
                    }
                    approveGetUsers(id, level, new ApproveGetUsersListener() {
                        @Override
                        public void onApproveGetUsersResult(JSONObject jsonObject) {
                            listener.onDownloadFileApproveResult(list, jsonObject.optJSONArray("result"));
                        }
                    });
                } else {
                    downloadFile(metaData, false, isPastVersion);
                }
            }
        });
    }

    /**
     * Multi-file form of the same flow; without a policy it casts listFiles to ArrayList, so
     * callers must pass an ArrayList, and it downloads with no permission check.
     */
    public  void downloadFileApprove(FileEntity metaData, final List<FileEntity> listFiles, final DownloadFileApproveListener listener) {
        approveIsExistPolicy(metaData, new ApproveIsExistPolicyListener() {
            @Override
            public void onApproveIsExistPolicyResult(int pdm, long id, int approvepdm, int dlppdm) {
                if (ApproveUtil.canDownload(pdm)) {
                    int level = -1;
                    if (ApproveUtil.canDownload(approvepdm)) {
                        level = 1;
                    } else if (ApproveUtil.canDownload(dlppdm)) {
                        level = 2;
                    }
                    approveGetUsers(id, level, new ApproveGetUsersListener() {
                        @Override
                        public void onApproveGetUsersResult(JSONObject jsonObject) {
                            listener.onDownloadFileApproveResult(listFiles, jsonObject.optJSONArray("result"));
                        }
                    });
                } else {
                    downloadFiles((ArrayList<FileEntity>) listFiles, new FileEntity(), false, false);
                }
            }
        });
    }

    /**
     * Receives the files to approve and the approver array from the result field.
     */
    public interface DownloadFileApproveListener {
        void onDownloadFileApproveResult(List<FileEntity> listFileEntities, JSONArray jsonArray);
    }

    /**
     * The listener is always called, also on failure; with no 200 answer or no content the
     * defaults below reach it. Only the first policy in content is read.
     */
    public void approveIsExistPolicy(FileEntity metaData, final ApproveIsExistPolicyListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            ApproveIsExistPolicyAO approveIsExistPolicyAO = new ApproveIsExistPolicyAO(metaData, new ApproveIsExistPolicyAO.OnApproveIsExistPolicyListener() {
                @Override
                public void onApproveIsExistPolicyResult(int resultCode, JSONObject jsonObject) {
                    dismissProgress();
                    // Defaults sent when no policy is found: pdm, approvepdm and dlppdm 0 and id
                    // -1, so callers decide by ApproveUtil.canDownload(0).
                    int pdm = 0, id = -1, approvepdm = 0, dlppdm = 0;
                    if (resultCode == 200 && jsonObject.has("content")) {
                        JSONArray contentArray = jsonObject.optJSONArray("content");
                        if (contentArray.length() > 0) {
                            JSONObject policy = contentArray.optJSONObject(0);
                            pdm = policy.optInt("pdm");
                            id = policy.optInt("id");
                            approvepdm = policy.optInt("approvePdm");
                            dlppdm = policy.optInt("dlpPdm");
                        }
                    }
                    listener.onApproveIsExistPolicyResult(pdm, id, approvepdm, dlppdm);
                }
            });
            showProgress();
            AsyncOperationEngine.submitOperation(approveIsExistPolicyAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives the four policy values, defaults included when the lookup failed.
     */
    public interface ApproveIsExistPolicyListener {
        void onApproveIsExistPolicyResult(int pdm, long id, int approvepdm, int dlppdm);
    }

    /**
     * Called when isApproval's 200 answer has no true success flag.
     */
    public interface IsApprovalListener {
        void onIsApprovalResult();
    }

    //收藏功能，数据收藏到本地数据库
    /**
     * 私有收藏
     * @param metaData
     */
    public void privateCollectFile(final FileEntity metaData, final OnPrivateCollectionSuccessListener listener) {
        // Metadata is fetched first; ResponseCode and content are removed and the rest of the
        // JSON, as a string, becomes the title of the private collection request.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new GetFileMetadataInfoAO(metaData, new GetFileMetadataInfoAO.GetFileMetadataInfoListener() {
                @Override
                public void getFileMetadataInfoResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            if (jsonObject != null) {
                                jsonObject.remove("ResponseCode");
                                if (jsonObject.has("content")) {
                                    jsonObject.remove("content");
                                }
                                submitCollectionFile(metaData, jsonObject.toString(), listener);
                            } else {
                                showToast(mInstance.getString(R.string.server_error));
                            }
                            break;
                        // A 404 shows the server message when present, otherwise
                        // info_file_isnotexisted.
                        case 404:
                            if (jsonObject.has("message")) {
                                showToast(jsonObject.optString("message"));
                            } else {
                                showToast(mInstance.getString(R.string.info_file_isnotexisted));
                            }
                            break;
                        default:
                            showToast(mInstance.getString(R.string.server_error));
                            break;
                    }
                }
            }));

        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Private collection request: on 200 a Favorite built from metaData is filled with the
     * server's ctime, id, neid, title, type and uid and marked collected.
     */
    private void submitCollectionFile(final FileEntity metaData, String title, final OnPrivateCollectionSuccessListener listener) {

        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new PrivateCollectionAO(metaData, 1, title, new PrivateCollectionAO.PrivateCollectionListener() {
                @Override
                public void privateCollectionResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            Favorite favorite = Favorite.fromFileEntity(metaData);
                            favorite.ctime = jsonObject.optString("ctime");
                            favorite.online_id = jsonObject.optInt("id");
                            // An empty neid becomes 0, otherwise it is parsed as a long.
                            if (StringUtils.isEmpty(jsonObject.optString("neid"))) {
                                favorite.neid = 0;
                            } else {
                                favorite.neid = Long.parseLong(jsonObject.optString("neid"));
                            }
                            favorite.title = jsonObject.optString("title");
                            favorite.type = jsonObject.optInt("type");
                            favorite.uid = jsonObject.optString("uid");
                            favorite.collection = 1;
                            // When a local row already exists its state, recentBrowse and
                            // latestTime are carried over so saving does not reset them.
                            if (favorite.exists()) {
                                Favorite exisedItem = Favorite.select(favorite.neid, ContextBase.userId);
                                favorite.setState(exisedItem.getState());
                                favorite.recentBrowse = exisedItem.recentBrowse;
                                favorite.latestTime = exisedItem.latestTime;
                            }
                            favorite.saveOrUpdate();
                            // The file itself is marked bookmarked and saved after the favorite,
                            // then the listener, which may be null, runs.
                            metaData.is_bookmark = true;
                            metaData.saveOrUpdate();
                            if (listener != null) {
                                listener.onPrivateCollectionSuccess();
                            }
                            break;
                        // 403 shows the server message, or info_file_iscollected when there is
                        // none.
                        case 403:
                            String file_exist_but_disabled_msg = jsonObject.optString("message", mInstance.getString(R.string.info_file_iscollected));
                            showToast(file_exist_but_disabled_msg);
                            break;
                        default:
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            } else {
                                showToast(mInstance.getString(R.string.server_error));
                            }
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called after both the favorite and the file were saved.
     */
    public interface OnPrivateCollectionSuccessListener {
        void onPrivateCollectionSuccess();
    }

    /**
     *评论 :  跳转到评论类
     * @param metaData
     */
    public void comment(FileEntity metaData) {
        // Opens the comment page for this file.
        RouterController.toComment(mContext, metaData);
    }

    /**
     *收藏在本地数据库
     * @param metaData
     */
    public void collectFileOnNative(FileEntity metaData) {
        // Local-only collecting: the toast says already collected when an existing row has
        // collection 1, success otherwise; the row is then saved with collection 1 and a
        // latestTime built from the current time in seconds, keeping any earlier recentBrowse.
        Favorite favorite = Favorite.fromFileEntity(metaData);
        if (favorite.exists()) {
            Favorite exisedItem = Favorite.select(favorite.neid, ContextBase.userId);
            favorite.recentBrowse = exisedItem.recentBrowse;
            if (exisedItem.collection == 1) {
                Toast.makeText(mContext, R.string.file_already_collected, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, R.string.file_collect_success, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.file_collect_success, Toast.LENGTH_LONG).show();
        }
        favorite.collection = 1;
        favorite.latestTime = AppUtils.timeStamp2Date(String.valueOf(System.currentTimeMillis() / 1000), "");
        favorite.saveOrUpdate();
    }

    /**
     * 删除私有收藏
     *
     * @param favorites
     * @param listener
     */
    public void deletePrivateCollection(final List<Favorite> favorites, final DeletePrivateCollectSuccessListener listener) {
        // On failure a non-empty message is toasted, otherwise the raw response JSON; a null
        // response shows nothing.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new DeletePrivateCollectionAO(favorites, new DeletePrivateCollectionAO.DeleteOnlineCollectionListener() {
                @Override
                public void deleteOnlineCollectionResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            if (listener != null) {
                                listener.onDeletePrivateCollectSuccess(favorites);
                            }
                            ContextBase.getInstance().showToast(R.string.file_cancelcollect_success, Toast.LENGTH_SHORT);
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");
                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(mInstance, message, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mInstance, jsonObject.toString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            break;
                    }

                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the same favorites that were sent for removal.
     */
    public interface DeletePrivateCollectSuccessListener {
        void onDeletePrivateCollectSuccess(List<Favorite> favorites);
    }

    /**
     * Opens the delete confirmation for the list; unlike deleteFile(entity) no canDelete check is
     * done.
     */
    public void deleteFiles(List<FileEntity> files) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            showDeleteDialog(files);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 申请下载文件到审批人服务
     * @param listFiles 文件列表
     * @param listApprover 审批人列表字符串
     * @param description 审批申请内容说明
     */
    public void approveCreateDownloadTask(List<FileEntity> listFiles, String listApprover, String description) {
        // neids are collected and the nsid taken from the last file before the network gate; there
        // is no spinner and success shows only text_approve_desc_commit.
        long[] neids = new long[listFiles.size()];
        String nsid = "";
        for (int i = 0; i < listFiles.size(); i++) {
            neids[i] = listFiles.get(i).neid;
            nsid = listFiles.get(i).nsid;
        }
        if (AppUtils.getNetStatus(mContext)!=3) {
            ApproveCreateDownloadTaskAO createDownloadTaskAO = new ApproveCreateDownloadTaskAO(nsid, neids, listApprover, description, new ApproveCreateDownloadTaskAO.OnApproveCreateDownloadTaskListener() {

                @Override
                public void onApproveCreateDownloadTaskResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            showToast(R.string.text_approve_desc_commit);

                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");

                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }

                            }
                            break;
                    }
                }
            });
            AsyncOperationEngine.submitOperation(createDownloadTaskAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletion approval request built like approveCreateDownloadTask, without an approver list.
     */
    public void approveCreateDeleteTask(List<FileEntity> listFiles, String description) {
        long[] neids = new long[listFiles.size()];
        String nsid = "";
        for (int i = 0; i < listFiles.size(); i++) {
            neids[i] = listFiles.get(i).neid;
            nsid = listFiles.get(i).nsid;
        }
        if (AppUtils.getNetStatus(mContext)!=3) {
            ApproveCreateDeletionTaskAO approveCreateDeletionTaskAO = new ApproveCreateDeletionTaskAO(nsid, neids, description, new ApproveCreateDeletionTaskAO.OnApproveCreateDeleteTaskListener() {
                @Override
                public void onApproveCreateDeleteTaskResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            showToast(R.string.text_approve_desc_commit);
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }
                            break;
                    }
                }
            });
            AsyncOperationEngine.submitOperation(approveCreateDeletionTaskAO);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 删除图片或者下载的离线文件
     *
     * @param metaData
     */
    public void deleteOfflineFile(final FileEntity metaData) {
        // Removes only the local copy at download root plus pathType plus path; the result of
        // File.delete is not checked and mListener is told either way.
        final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.info));
        builder.setMessage(String.format(mContext.getString(R.string.delete_offline_file)));
        builder.setPositiveButton(R.string.delete,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(ParamsBase.getInstance().getDownloadPosition(ContextBase.userId), metaData.pathType + metaData.path);
                        file.delete();
                        mListener.onOfflineFileDeleted(metaData);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }


    /**
     * 移动文件
     *
     * @param listFiles
     * @param toFileEntity
     */
    public void moveFiles(List<FileEntity> listFiles, FileEntity toFileEntity, boolean isInToShare) {
        // Shortcut that sends isContinue false.
        moveFiles(listFiles, toFileEntity, isInToShare, false);
    }

    /**
     * 移动文件
     *
     * @param listFiles
     * @param toFileEntity
     */
    public void moveFiles(final List<FileEntity> listFiles, final FileEntity toFileEntity, boolean isInToShare, boolean isContinue) {
        // isContinue is forwarded to the move request; the continue dialogs are what send a
        // repeated move.
        MoveFilesAO moveFilesAO = new MoveFilesAO(listFiles, toFileEntity, isInToShare, isContinue, new MoveFilesAO.OnMoveFilesResult() {

            @Override
            public void onMoveFilesResult(int resultCode, JSONObject jsonObject, String logTitle) {
                dismissProgress();

                switch (resultCode) {
                    case 200:
                        if (jsonObject.has("task_id")) {
                            final String taskId = jsonObject.optString("task_id");
                            // Uses the five-argument asyncQuery so a 412 state while polling can
                            // open the move continue dialog for these files and this target.
                            asyncQuery("move", taskId, listFiles, toFileEntity, new OperationSucceedListener() {
                                @Override
                                public void onOperationSucceed() {
                                    Toast.makeText(mContext, R.string.move_success, Toast.LENGTH_SHORT).show();
                                    mListener.onMoveFilesSucceeded(listFiles);
                                    // Cleanup after a move: each item's entity row, EditFile and
                                    // Favorite records are removed; downloaded local copies stay
                                    // on disk.
                                    for (FileEntity item : listFiles) {
                                        item.delete();

                                        EditFile editFile = EditFile.select(item.path, item.pathType, item.neid);
                                        if (editFile != null && editFile.exists()) {
                                            editFile.delete();
                                        }

                                        Favorite favorite = Favorite.select(item.path, item.pathType, item.neid);
                                        if (favorite != null) {
                                            favorite.delete();
                                        }
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(mContext, R.string.move_success, Toast.LENGTH_SHORT).show();
                            mListener.onMoveFilesSucceeded(listFiles);
                            for (FileEntity item : listFiles) {
                                item.delete();

                                EditFile editFile = EditFile.select(item.path, item.pathType, item.neid);
                                if (editFile != null && editFile.exists()) {
                                    editFile.delete();
                                }
                                Favorite favorite = Favorite.select(item.path, item.pathType, item.neid);
                                if (favorite != null) {
                                    favorite.delete();
                                }
                            }
                        }
                        break;
                    // 412 opens the continue dialog with logTitle as its text.
                    case 412:
                        showMoveContinue(listFiles, toFileEntity, logTitle);
                        break;
                    default:
                        if (!TextUtils.isEmpty(logTitle)) {
                            Toast.makeText(mContext, logTitle, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                // Called after every result, including right after an async move starts.
                mListener.onMoveFilesFinished();
            }
        });

        showProgress();
        AsyncOperationEngine.submitOperation(moveFilesAO);
    }

    /**
     * Continue repeats the move through the three-argument overload, which sends isInToShare true
     * and isContinue false.
     */
    private void showMoveContinue(final List<FileEntity> listFiles, final FileEntity toFileEntity, String message) {
        final DiskCustomDialog.Builder builder = new DiskCustomDialog.Builder(mContext);
        builder.setTitle(R.string.info);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_continue,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moveFiles(listFiles, toFileEntity, true);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.create().show();
    }

    /**
     * OK repeats the move with the given isInToShare and isContinue true.
     */
    private void showMoveSureDialog(final List<FileEntity> listFiles, final FileEntity toFileEntity, final boolean isInToShare, String logTitle) {
        DialogTools.showDialog(mContext, true, R.string.ok, R.string.cancel, R.string.info, logTitle, R.color.dialog_blue_pressed, new DialogTools.DialogOkListener() {
            @Override
            public void onDialogOkResult() {
                moveFiles(listFiles, toFileEntity,isInToShare, true);
            }

            @Override
            public void onDialogCancelResult() {

            }
        });
    }

    /**
     * 申请上传 发起审批
     * @param metaData
     * @param listener
     */
    public void approveCreateUploadTask(FileEntity metaData, final ApproveCreateUploadTaskListener listener) {
        // On 200 the raw result goes to the listener; failure toasts a non-empty server message.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new ApproveCreateUploadTaskAO(metaData, new ApproveCreateUploadTaskAO.OnApproveCreateUploadTaskListener() {
                @Override
                public void onApproveCreateUploadTaskResult(int resultCode, JSONObject jsonObject) {

                    switch (resultCode) {
                        case 200:
                            listener.onApproveCreateUploadTaskResult(jsonObject);
                            break;
                        default:
                            if (jsonObject != null) {
                                String message = jsonObject.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    showToast(message);
                                }
                            }
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the raw upload approval result.
     */
    public interface ApproveCreateUploadTaskListener {
        void onApproveCreateUploadTaskResult(JSONObject jsonObject);
    }

    /**
     * Has no network gate and no spinner; failures toast a non-empty message only.
     */
    public void getMetadataPageInfo(FileEntity metaData, final GetMetadataPageInfoListener listener) {
        AsyncOperationEngine.submitOperation(new GetFileMetadataPageAO(metaData, new GetFileMetadataPageAO.GetFileMetadataPageListener() {
            @Override
            public void getFileMetadataPageResult(int resultCode, JSONObject jsonObject) {
                switch (resultCode){
                    case 200:
                        listener.onGetMetadataPageInfo(jsonObject);
                        break;
                    default:
                        if (jsonObject != null) {
                            String message = jsonObject.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                showToast(message);
                            }
                        }
                        break;
                }
            }
        }));
    }

    /**
     * Receives the raw metadata page JSON on 200.
     */
    public interface GetMetadataPageInfoListener {
        void onGetMetadataPageInfo(JSONObject jsonObject);
    }

    /**
     * The caller's listener goes straight to the request, so all result handling is theirs.
     */
    public void msgUnread(MsgUnreadAO.OnMsgUnreadListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new MsgUnreadAO(listener));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 展示目录详细信息对话框
     *
     * @param metaData
     */
    public void showFolerProperty(final FileEntity metaData) {
        // On 200 the size text is chosen by routed name getDirSize, file and folder counts default
        // to 0, and the dialog opens; any other code only closes the spinner.
        if (AppUtils.getNetStatus(mContext)==3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        GetDirInfoAO getDirInfoAO = new GetDirInfoAO(metaData, new GetDirInfoAO.OnGetDirInfoListener() {
            @Override
            public void OnGetDirInfoResult(int resultCode, JSONObject jsonObject) {
                dismissProgress();
                switch (resultCode) {
                    case 200:
                        String size = (String) RouterController.methodRouter(FileOperationHelperBase.this, "getDirSize", jsonObject);
                        metaData.size = size;
                        metaData.files = jsonObject.optInt("file_num", 0);
                        metaData.dirs = jsonObject.optInt("dir_num", 0);
                        metaData.dc_name = jsonObject.optString("dc_name");
                        mFilePropertyHelper.ShowFolderPropertyDialog(metaData);
                        break;
                }
            }
        });
        showProgress();
        AsyncOperationEngine.submitOperation(getDirInfoAO);
    }


    /**
     * Turns the byte count into a unit string through StorageBase.toUnit; a missing size counts as
     * 0.
     */
    public String getDirSizepublic(JSONObject jsonObject) {
        return StorageBase.toUnit(jsonObject.optLong("size"));
    }

    /**
     * Uses the server's ready-made size text, 0 KB when missing.
     */
    public String getDirSizeprivate60(JSONObject jsonObject) {
        return jsonObject.optString("size", "0 KB");
    }

    /**
     * 展示文件详细信息对话框
     *
     * @param metaData
     */
    public void showFileProperty(final FileEntity metaData) {
        // Starts the chain getFileSecretLevel, then getFileVersion, then the property dialog.
        if (AppUtils.getNetStatus(mContext)!=3) {
            getFileSecretLevel(metaData);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The spinner opens here and closes either in the error branch or in getFileVersion. On 200
     * the security file id and name are copied onto the entity before the version lookup.
     */
    private void getFileSecretLevel(final FileEntity metaData) {
        if (AppUtils.getNetStatus(mContext)==3) {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        GetDirInfoAO getDirInfoAO = new GetDirInfoAO(metaData, new GetDirInfoAO.OnGetDirInfoListener() {
            @Override
            public void OnGetDirInfoResult(int resultCode, JSONObject jsonObject) {
                switch (resultCode) {
                    case 200:
                        metaData.security_file_id = jsonObject.optInt("security_file_id");
                        metaData.security_file_name = jsonObject.optString("security_file_name");
                        getFileVersion(metaData);
                        break;
                    default:
                        ContextBase.getInstance().showToast(jsonObject.optString("message"), Toast.LENGTH_SHORT);
                        dismissProgress();
                        break;
                }
            }
        });
        showProgress();
        AsyncOperationEngine.submitOperation(getDirInfoAO);
    }

    /**
     * The version comes from the last entry of the result array, with its first character removed
     * by substring(1), e.g. x12 becomes 12.
     */
    private void getFileVersion(final FileEntity metaData) {
        AsyncOperationEngine.submitOperation(new GetFileVersionAO(metaData, new GetFileVersionAO.OnGetFileVersionListener() {
            @Override
            public void OnGetFileVersionResult(int resultCode, JSONObject jsonObject) {
                dismissProgress();
                if (resultCode == 200 && jsonObject != null && jsonObject.has("result")) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonObject.optString("result"));
                        // An empty array makes getJSONObject(-1) throw, which shows server_error
                        // and no dialog.
                        JSONObject object = jsonArray.getJSONObject(jsonArray.length() - 1);
                        if (object != null) {
                            metaData.version = object.optString("version").substring(1);
                        }
                        mFilePropertyHelper.ShowFilePropertyDialog(metaData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, mContext.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Without a usable version answer the dialog still opens, with the version
                    // already on the entity.
                    mFilePropertyHelper.ShowFilePropertyDialog(metaData);
                }
            }
        }));
    }

    /**
     * 从file列表中取消收藏
     *
     * @param mListFiles
     * @param listener
     */
    public void cancelCollectionFromFileEneity(List<FileEntity> mListFiles, OnlineCancelCollectSuccessListener listener) {

        // Joins bookmarkId values with commas, e.g. 7 and 9 give 7,9, then removes them as online
        // collections.
        String collect_ids = "";
        for (FileEntity fileEntity : mListFiles) {
            collect_ids += fileEntity.bookmarkId + ",";
        }
        if (!collect_ids.equals("")) {
            collect_ids = collect_ids.substring(0, collect_ids.length() - 1);
        }
        cancelOnlineCollection(collect_ids, listener);
    }

    /**
     * 在线收藏
     *
     * @param metaData
     */


    public void onlineCollectionFile(final FileEntity metaData, final OnlineCollectionSuccessListener listener) {
        // Thin entry to the two-argument submitCollectionFile.
        submitCollectionFile(metaData, listener);
    }

    /**
     * On 200 the returned id becomes bookmarkId and the file is saved as bookmarked before the
     * listener, which may be null, gets it; 403 means already collected; other codes toast the
     * server message.
     */
    private void submitCollectionFile(final FileEntity metaData, final OnlineCollectionSuccessListener listener) {

        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new OnlineCollectionAO(metaData, 1, new OnlineCollectionAO.OnlineCollectionListener() {
                @Override
                public void onlineCollectionResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            showToast(mInstance.getString(R.string.file_collect_success));
                            metaData.bookmarkId = jsonObject.optInt("id");
                            metaData.is_bookmark = true;
                            metaData.saveOrUpdate();
                            if (listener != null) {
                                listener.onlineCollectionSuccess(metaData);
                            }
                            break;
                        case 403:
                            showToast(mInstance.getString(R.string.info_file_iscollected));
                            break;
                        default:
                            String message = jsonObject.optString("message");
                            showToast(message);
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives the same entity, now carrying its bookmarkId.
     */
    public interface OnlineCollectionSuccessListener {
        void onlineCollectionSuccess(FileEntity entity);
    }

    /**
     * 取消外链分享
     * @param listFileInfos
     * @param listener
     */
    public void cancelLinkItems(final List<FileEntity> listFileInfos, final CancelLinkListener listener) {
        // On 200 the success toast shows and the listener gets the same list; failures toast the
        // server message or toast_cancel_link_faild when it is empty.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new CancelLinkAO(listFileInfos, new CancelLinkAO.OnCancelLinkListener() {
                @Override
                public void onCancelLinkResult(int resultCode, JSONObject jsonObject) {

                    switch (resultCode) {
                        case 200:
                            Toast.makeText(mContext, R.string.toast_cancel_link_succeed, Toast.LENGTH_SHORT).show();
                            listener.onCancelLinkSucceed(listFileInfos);
                            break;
                        default:
                            String message = jsonObject.optString("message");
                            if (!StringUtils.isEmpty(message)) {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.toast_cancel_link_faild, Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
            }));


        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the items whose links were removed.
     */
    public interface CancelLinkListener {
        void onCancelLinkSucceed(List<FileEntity> listFileInfos);
    }

    /**
     * 删除权限
     */

    public void authBatchDelete(long grantId, final BatchDeleteListener listener) {
        // Removes the grant with this id; the listener runs before the success toast and failures
        // toast the server message.
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new BatchDeleteAO(grantId, new BatchDeleteAO.OnBatchDeleteResultListener() {
                @Override
                public void onBatchDeleteResult(int resultCode, JSONObject jsonObject) {
                    switch (resultCode) {
                        case 200:
                            listener.onBatchDeleteSucceed();
                            Toast.makeText(mContext, R.string.file_share_flower_cancel_success, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            showToast(jsonObject.optString("message"));
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called once the grant was removed.
     */
    public interface BatchDeleteListener {
        void onBatchDeleteSucceed();
    }

    /**
     * Before the code is checked, each file gets the bookmark id of the result entry whose neid
     * string matches its own, e.g. neid 42 matches 42.
     */
    public void onlineCollectionFiles(final List<FileEntity> fileEntities, final PrivateCollectionSuccessListener listener) {
        if (AppUtils.getNetStatus(mContext)!=3) {
            AsyncOperationEngine.submitOperation(new OnlineCollectionFilesAO(fileEntities, new OnlineCollectionFilesAO.OnlineCollectionListener() {
                @Override
                public void onlineCollectionResult(int resultCode, JSONObject jsonObject) {
                    JSONArray jsonArray = jsonObject.optJSONArray("result");
                    if (jsonArray != null) {
                        for (FileEntity fileEntity : fileEntities) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject collectionObj = jsonArray.optJSONObject(i);
                                if (String.valueOf(fileEntity.neid).equals(collectionObj.optString("neid"))) {
                                    fileEntity.bookmarkId = collectionObj.optInt("id");
                                }
                            }
                        }
                    }
                    // A 200 with a non-empty message shows it and skips the listener; only a 200
                    // with no message reports success.
                    switch (resultCode) {
                        case 200:
                            String message = jsonObject.optString("message");
                            if (!TextUtils.isEmpty(message)) {
                                showToast(message);
                            } else {
                                if (listener != null) {
                                    listener.privateCollectionSuccess();
                                }
                            }
                            break;
                        case 403:
                            showToast(mInstance.getString(R.string.info_file_iscollected));
                            break;
                        default:
                            message = jsonObject.optString("message");
                            showToast(message);
                            break;
                    }
                }
            }));
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Called only for a 200 answer that carries no message.
     */
    public interface PrivateCollectionSuccessListener {
        void privateCollectionSuccess();
    }
}
