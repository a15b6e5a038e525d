/*
 * Shows the user's transfer queue as one list with a download tab and an upload tab, where each
 * tab splits into in-progress and completed tasks. Tasks are loaded from the task store by a
 * loader, a background task and tab switches, then fed into TransferListAdapter. Transfer
 * callbacks (onProgressChanged, onStateChanged) update the rows as tasks run. A long press or the
 * header edit button starts an edit mode in which rows are checked into selectedList and handled
 * by the bottom menu. The static transportType (0 download, 1 upload) picks the tab and is read by
 * the loader, the header labels and the menus.
 */
package com.zalsatec.controller.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basemodel.FileModelFactory;
import com.zalsatec.basemodel.OfflineCreator;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.activity.FileBrowserOfflineActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.OfflineListMenuActivity;
import com.zalsatec.controller.exchange.LocalFileOpener;
import com.zalsatec.controller.receiver.NetSwitchReceiver;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.view.LongPressTransportShowBottomView;
import com.zalsatec.view.adapter.TransferListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class TransportNewFragment extends Fragment implements MainActivity.BackPressListener, View.OnClickListener,
        LoaderManager.LoaderCallbacks<List<TaskInfo>>, TaskListener,
        TransferListAdapter.TransferActionListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        NetSwitchReceiver.NetSwitchListener {

    private LDFragmentActivity activity;
    private AppContext appContext;

    private FrameLayout titleFrame;
    private LongPressTransportShowBottomView bottomView;
    private FrameLayout bottomFrame;
    private TextView titleView;
    private ImageView headerLongClick = null;
    private TextView backView = null;
    private TextView selectedCount = null;
    private CheckBox allSelectBox = null;
    private RadioButton downloadTab;
    private RadioButton uploadTab;
    private RelativeLayout editHeader = null;

    private ListView listView;
    private TransferListAdapter adapter = null;
    private View emptyView;

    private ImageView userIcon;

    /**
     * Tasks the user has checked in edit mode. It is kept alongside TransferListAdapter's static
     * checked-state map, which is keyed by task id. Every path that leaves edit mode clears both,
     * so they stay in step.
     */
    private ArrayList<TaskInfo> selectedList = new ArrayList<>();

    private Dialog progressDialog;
    private PreferenceStore pathHelper = PreferenceStore.getInstance();

    /**
     * True while the collapsed title frame is shown in place of the plain title text. The hide
     * animation sets it and the show animation clears it, and updateTitleVisibility reads it to
     * restore the header after edit mode.
     */
    public boolean titleShown = false;

    /**
     * These two flags gate ScrollToUp and ScrollToDown. Those methods clear the flags, and each
     * flag is set back to true 100 ms after the matching title animation ends.
     */
    public boolean upScrollAllowed = true;
    public boolean downScrollAllowed = false;

    private FileOperationHelper transportManager;

    /**
     * Maps a task id to the position recorded at that task's last throttled UI update.
     * onProgressChanged uses it to work out speed, and it is cleared when a task finishes or the
     * fragment is destroyed.
     */
    private LinkedHashMap<String, Long> progressCache = new LinkedHashMap<String, Long>();
    /**
     * Static so that the static TransportLoader can read it when it queries the task store. It
     * also outlives the fragment instance, which is why onDestroy resets it to 0.
     */
    private static int transportType = 0;

    /**
     * Task whose row action menu was opened last. onActivityResult acts on it, so onActionClick
     * must set it before the menu activity starts.
     */
    private TaskInfo selectedTask;

    private ImageView underline;
    /**
     * Tab index the underline currently rests on. underLineSlide uses it as the start of the next
     * slide and then updates it.
     */
    private float tabPosition;
    /**
     * Widths and gaps are in dp and are overwritten per locale in initUnderLine. One tab step is
     * width plus gap.
     */
    private int underlineWidth = 60;
    private int underlineGap = 20;

    private NetSwitchReceiver netReceiver;

    /**
     * Builds the two title slides, each 50 ms long, measured in the view's own height. The show
     * slide moves from one height above (-1) down to 0, and the hide slide moves from 0 up to -1.
     */
    private void initAnimation() {
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(50);
        showAnimation.setFillAfter(true);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        hideAnimation.setDuration(50);

        // Hiding swaps the header over: the title frame appears and the plain title disappears
        // when the slide ends. Scrolling down is re-enabled 100 ms later.
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                titleFrame.setVisibility(View.VISIBLE);
                titleShown = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.setVisibility(View.GONE);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downScrollAllowed = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Mirror of the hide listener: at the end of the slide the plain title is restored and the
        // frame is hidden, and scrolling up is re-enabled after 100 ms.
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleView.setVisibility(View.VISIBLE);
                titleFrame.setVisibility(View.GONE);
                titleShown = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upScrollAllowed = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader id 1013 + 208 must be the same expression used in reload and onDestroy.
        // Otherwise restartLoader and destroyLoader would address a different loader.
        activity.getLoaderManager().initLoader(1013 + 208, null, this);
        reload();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent != null) {
            int type = intent.getIntExtra("box_intent_pull_down_menu_type", -1);
            // If the selected task cannot be converted to an offline record, every operation is
            // skipped. This includes the two share cases, which only need the local path.
            final OfflineFile offlineFile = OfflineCreator.convert(selectedTask);
            if (offlineFile == null) {
                return;
            }
            switch (type) {
                case PullDownMenuTypes.OPERATION_TYPE_OPEN_OTHER:
                    File localFile = new File(selectedTask.local_path);
                    if (localFile.exists()) {
                        FileTypeUtils.shareFileOnLocal(getContext(), localFile);
                    }
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_SHARE_SOURCE_FILE:
                    File originalFile = new File(selectedTask.local_path);
                    if (originalFile.exists()) {
                        FileTypeUtils.shareOriginalOnLocal(getContext(), originalFile);
                    }
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_UPDATE_OFFLINE:
                    FileEntity entity = FileEntityHelper.fromOfflineFile(offlineFile);
                    transportManager.refreshOffline(entity);
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_CANCEL_OFFLINE:
                    DialogUtils.showOkCancelDialog(activity, R.string.info, R.string.dialog_message_sure_to_delete, new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            offlineFile.delete();
                            selectedTask.delete();
                            transportManager.asyncDeleteLocalFile(new File(offlineFile.offlinePath));
                            adapter.removeTask(selectedTask);
                            adapter.rebuildLists();
                            refreshListAndCount();
                            AppContext.getInstance().showToastShort(R.string.delete_success);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appContext = AppContext.getInstance();
        this.activity = (LDFragmentActivity) activity;
        this.transportManager = new FileOperationHelper(this.activity, null);
        // 注册网路监听的广播
        netReceiver = new NetSwitchReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.activity.registerReceiver(netReceiver, intentFilter);
    }


    @Override
    public void onBackPressed() {
        if (editHeader.getVisibility() == View.VISIBLE) {
            editHeader.setVisibility(View.GONE);
            updateTitleVisibility();
            TransferListAdapter.uncheckAll();
            selectedList.clear();
            TransferListAdapter.checkMode = false;
            refreshListAndCount();
            if (bottomView.isMenuShowing()) {
                bottomView.dismissMenu();
                activity.showBottomBar();
            }
        } else {
            activity.onFinishApp();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*点击退出*/
            case R.id.back:
                onBackPressed();
                break;
            /*点击全选*/
            case R.id.all_select:
                // The checkbox has already toggled when the click arrives, so its new state
                // decides whether every task in the adapter's map is checked or unchecked. The
                // contains checks stop select-all from adding a task to selectedList twice.
                boolean allselect = ((CheckBox) v).isChecked();
                if (allselect) {
                    for (String key : adapter.getTaskMap().keySet()) {
                        TaskInfo task = adapter.getTaskMap().get(key);
                        TransferListAdapter.getCheckedStates().put(key, true);
                        if (!selectedList.contains(task)) {
                            selectedList.add(task);
                        }
                    }
                    refreshList();
                } else {
                    for (String key : adapter.getTaskMap().keySet()) {
                        TaskInfo task = adapter.getTaskMap().get(key);
                        TransferListAdapter.getCheckedStates().put(key, false);
                        if (selectedList.contains(task)) {
                            selectedList.remove(task);
                        }
                    }
                    refreshList();
                }
                break;
            /*点击右上角编辑*/
            case R.id.header_long_click:
                enterEditMode();
                break;
            case R.id.rb_download:
                switchTab(0);
                AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_transmission_download_tap");
                break;
            case R.id.rb_upload:
                switchTab(1);
                AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_transmission_upload_tap");
                break;
            case R.id.tv_clear_all_ing:
                onClearAll();
                break;
            case R.id.tv_pause_all_ing:
                // Start/pause-all asks for storage permission first. After toggleAll,
                // updatePauseAllButton flips the label, so the label tracks the toggle rather than
                // the actual task states.
                PermissionChecker.getInstance().requestPermission(activity, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        adapter.toggleAll();
                        updatePauseAllButton();
                    }
                });
                break;
            case R.id.tv_clear_ed:
                confirmClearCompleted();
                break;
            default:
                break;
        }
    }

    @Override
    public Loader<List<TaskInfo>> onCreateLoader(int transport, Bundle bundle) {
        // The loader id and bundle are ignored. Every loader reads the static transportType at the
        // moment it loads.
        return new TransportLoader(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_transport_new, null, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        progressCache.clear();
        this.transportType = 0;
        activity.getLoaderManager().destroyLoader(1013 + 208);
        activity.unregisterReceiver(netReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TransferListAdapter.checkMode = false;
        selectedList.clear();
    }

    /**
     * A task belongs to the visible tab when its direction string matches Direction.D for tab 0 or
     * Direction.U for tab 1. Callbacks for tasks on the other tab are ignored by the progress and
     * state handlers.
     */
    private boolean isCurrentTab(TaskInfo task) {
        return (task.direction.equals(TaskInfo.Direction.D.toString()) && TransportNewFragment.transportType == 0)
                || (task.direction.equals(TaskInfo.Direction.U.toString()) && TransportNewFragment.transportType == 1);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final TaskInfo task = (TaskInfo) adapter.getItem(position);
        if (task == null) return;
        if (adapter.checkMode) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_select);
            checkBox.toggle();
            TransferListAdapter.getCheckedStates().put(task.id, checkBox.isChecked());
            if (checkBox.isChecked()) {
                selectedList.add(task);
            } else {
                selectedList.remove(task);
            }
            if (selectedList.size() == adapter.getTotalCount()) {
                allSelectBox.setChecked(true);
            } else {
                allSelectBox.setChecked(false);
            }
            updateSelectedCount();
        } else {
            /*判断状态 若是完成就直接预览*/
            if (task.state != 16) {
                PermissionChecker.getInstance().requestPermission(activity, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        switch (task.state) {
                            case 2:
                            case 4:
                                transportManager.pauseTask(task);
                                task.state = 8;
                                adapter.updatePauseButton();
                                SaharaLogger.sendLogforOnclickTransport("pause");
                                break;
                            case 8:
                            case 64:
                                transportManager.addTask(task);
                                task.state = 4;
                                adapter.updatePauseButton();
                                break;
                        }
                    }
                });
            } else {
                // Completed folder task: the matching folder under the user's download root is
                // created if missing (root + "/" + path_type + remote_path), and then the offline
                // folder browser opens on the remote path.
                if (task.isFolderTask == 1) {
                    PermissionChecker.getInstance().requestPermission(activity, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            final String parentFolder = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId) + "/" + task.path_type + task.remote_path;
                            File parentFolderFile = new File(parentFolder);
                            if (!parentFolderFile.exists()) {
                                parentFolderFile.mkdirs();
                            }
                            Intent intent = new Intent(activity, FileBrowserOfflineActivity.class);
                            intent.putExtra("path", task.remote_path);
                            intent.putExtra("pathType", task.path_type);
                            if (task.isExtractUrlTask == 1) {
                                intent.putExtra("isExtract", 1);
                            }
                            activity.startActivity(intent);
                        }
                    });
                } else if (task.direction.equals(TaskInfo.Direction.U.toString())) {
                    FileEntity entity = FileEntityHelper.fromTaskInfo(task);
                    entity.neid = -1;
                    RequestEngine.execute(new MetadataListTask(entity, 0, 0, 0, "", "", false, new MetadataListTask.MetadataListListener() {
                        @Override
                        public void onResult(int code, List<FileEntity> list) {
                            if (code == 200) {
                                if (list.size() > 0) {
                                    openFile(list.get(0));
                                }
                            } else if (code == 404) {
                                AppContext.getInstance().showToastShort(R.string.transport_preview_not_found);
                            } else {
                                AppContext.getInstance().showToastShort(R.string.server_error);
                            }
                        }
                    }));
                } else {
                    PermissionChecker.getInstance().requestPermission(activity, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // A completed download is opened from its local path, and only if that
                            // path is an existing regular file with an app associated to its type.
                            File file = new File(task.local_path);
                            if (file.exists() && file.isFile()) {
                                if (!FileTypeUtils.isFileAssoc(activity, file.getPath())) {
                                    Toast.makeText(activity, R.string.file_format_not_support, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (task.direction.equals(TaskInfo.Direction.D.toString())) {
                                        String space = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
                                        String pastVersionPath = space + "/" + PreferenceStore.getInstance().getPastVersionDownloadPosition(task.path_type, task.version,
                                                task.remote_path);
                                        // A local path equal to the past-version download path
                                        // marks an old-version copy. Those rows open in the in-app
                                        // preview only for the note extension, with the
                                        // past-version flag set, and every other type goes to an
                                        // external app.
                                        if (task.local_path.equals(pastVersionPath)) {
                                            if (FileTypeUtils.isLenovoNoteExtension(task.id)) {
                                                FileEntity entity = FileEntityHelper.fromTaskInfo(task);
                                                Bundle data = new Bundle();
                                                data.putSerializable("box_intent_preview_file", entity);
                                                data.putBoolean("box_intent_preview_isOnlyPreview", true);
                                                data.putBoolean("box_intent_preview_past_version", true);
                                                ActivityLauncher.openPreviewMain(activity, data);
                                            } else {
                                                LocalFileOpener.openFileOnLocal(activity, file);
                                            }
                                        } else {
                                            // Current-version downloads use the in-app preview,
                                            // reading the local file, only for supported
                                            // extensions that are not extract-URL tasks.
                                            // Everything else is handed to LocalFileOpener.
                                            if (FileTypeUtils.isSupportedExtension(task.id) && task.isExtractUrlTask != 1) {
                                                FileEntity entity = FileEntityHelper.fromTaskInfo(task);
                                                Bundle data = new Bundle();
                                                data.putSerializable("box_intent_preview_file", entity);
                                                data.putBoolean("box_intent_preview_toOpenLocalFile", true);
                                                data.putBoolean("box_intent_preview_isOnlyPreview", true);
                                                ActivityLauncher.openPreviewMain(activity, data);
                                            } else {
                                                LocalFileOpener.openFileOnLocal(activity, file);
                                            }
                                        }
                                    } else {
                                        if (FileTypeUtils.isLenovoNoteExtension(task.id)) {
                                            FileEntity entity = FileEntityHelper.fromTaskInfo(task);
                                            Bundle data = new Bundle();
                                            data.putSerializable("box_intent_preview_file", entity);
                                            data.putBoolean("box_intent_preview_toOpenLocalFile", false);
                                            data.putBoolean("box_intent_preview_isOnlyPreview", true);
                                            ActivityLauncher.openPreviewMain(activity, data);
                                        } else {
                                            LocalFileOpener.openFileOnLocal(activity, file);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(activity, R.string.error_native_noexist, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
                SaharaLogger.sendLogforOnclickTransport("preview");
            }
        }
    }

    /*打开文件*/
    private void openFile(FileEntity entity) {
        // Checks run in order and stop at the first that fails: preview allowed for this user,
        // then archive types need preview rights, then the file needs preview or download rights.
        // Only entities that pass every check are opened and added to the recently browsed list.
        if (!pathHelper.isPreviewSupport(ContextBase.userId)) {
            appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        }

        if (FileTypeUtils.isPackageExtension(entity.path) && (!entity.canPreview())) {
            appContext.showToast(R.string.text_zip_cannotpreview, Toast.LENGTH_SHORT);
            return;
        }

        if (!entity.canPreview() && !entity.canDownload()) {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }

        if (FileTypeUtils.isImageExtension(entity.path)) {
            openImagePreview(entity);
        } else {
            Bundle data = new Bundle();
            data.putSerializable("box_intent_preview_file", entity);
            data.putBoolean("box_intent_preview_toOpenLocalFile", false);
            ActivityLauncher.openPreviewMain(activity, data);
        }
        FavoriteCreator.addRecentBrowsedFile(entity);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!adapter.checkMode) {
            if (!bottomView.isMenuShowing()) {
                bottomView.showMenu();
                if (transportType == 0) {
                    bottomView.setUpdateVisibility(View.VISIBLE);
                } else {
                    bottomView.setUpdateVisibility(View.GONE);
                }
                activity.hideBottomBar();
            }
            editHeader.setVisibility(View.VISIBLE);
            hideTitleBar();
            TransferListAdapter.checkMode = true;
            adapter.notifyDataSetChanged();
            final TaskInfo task = (TaskInfo) adapter.getItem(position);
            if (task == null) return false;
            CheckBox box = (CheckBox) view.findViewById(R.id.item_select);
            box.setChecked(true);
            TransferListAdapter.getCheckedStates().put(task.id, box.isChecked());
            selectedList.add(task);
            if (selectedList.size() == adapter.getTotalCount()) {
                allSelectBox.setChecked(true);
            } else {
                allSelectBox.setChecked(false);
            }
            updateSelectedCount();
        }
        return true;
    }

    @Override
    public void onProgressChanged(TaskInfo info) {
        if (isCurrentTab(info)) {
            long time = System.currentTimeMillis();
            if (time - info.mLastUpdateUITime > 500L) {
                long lastPosition = info.position;
                info.speed = 0;
                if (progressCache.containsKey(info.id)) {
                    long cache = progressCache.get(info.id);
                    info.speed = info.position - cache;
                }
                // When position reaches length, the cache entry is dropped so a restarted task
                // does not compute speed from a stale position.
                if (info.position == info.length) {
                    progressCache.remove(info.id);
                } else {
                    progressCache.put(info.id, lastPosition);
                }
                adapter.updateTask(info);
                refreshListAndCount();
                info.mLastUpdateUITime = time;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStateChanged(final TaskInfo task) {
        switch (task.state) {
            case 32:
                if (isCurrentTab(task)) {
                    adapter.removeTask(task);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.rebuildLists();
                            adapter.notifyDataSetChanged();
                            updatePauseAllVisibility();
                        }
                    });
                }
                return;
            case 16:
                // On completion the time is stored as seconds formatted "yyyy-MM-dd HH:mm" and the
                // task is saved. For example, a completion at 1,700,000,000,123 ms is formatted
                // from "1700000000".
                progressCache.remove(task.id);
                task.completedTime = DateUtils.format(String.valueOf(System.currentTimeMillis() / 1000), "yyyy-MM-dd " +
                        "HH:mm");
                task.update();
                if (task.direction.equals(TaskInfo.Direction.D.toString())) {
                    // 对于文本文件才确认写入文档的基准版本，对于其他文件类型则不用记录基准版本
                    if ((FileTypeUtils.isONlinePreviewFile(task.id) || FileTypeUtils.isTxtExtension(task.id) || FileTypeUtils.isPDFExtension(task
                            .id) || FileTypeUtils.isAudioExtension(task.id) || FileTypeUtils.isMediaExtension(task.id)) && task.is_oldversion_download == 0) {
                        // 增加hash
                        String mTaskId = task.id;
                        // The local path is download root + "/" + path_type + task id. For
                        // example, root "/sdcard/dl", type "ent" and id "/docs/a.txt" give
                        // "/sdcard/dl/ent/docs/a.txt". If the id already contains the root, the id
                        // alone is used. A hash of the file is then saved as its EditData, but
                        // only when the file exists.
                        String space = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
                        String mLocalPath = space + "/" + task.path_type + mTaskId;
                        // task.id 已包含下载目录时直接作为本地路径
                        if (task.id.indexOf(space) != -1) {
                            mLocalPath = mTaskId;
                        }
                        File mFile = new File(mLocalPath);
                        if (mFile.exists()) {
                            EditData editData = FileModelFactory.create(task);
                            editData.hash = FileHashUtils.computeFileHash(mFile);
                            editData.save();
                        }
                    }
                    // 如果是媒体文件，刷新文件，让其显示在媒体库
                    if (FileTypeUtils.isImageExtension(task.id) || FileTypeUtils.isVideoExtension(task.id)) {
                        String mTaskId = task.id;
                        String space = PreferenceStore.getInstance().getDownloadPosition(ContextBase.userId);
                        if (task.is_oldversion_download == 0) {
                            String mLocalPath = space + "/" + task.path_type +
                                    mTaskId;
                            scanMediaFile(AppContext.getInstance(), mLocalPath);
                        } else {
                            String mLocalPath = space + "/" + PreferenceStore.getInstance()
                                    .getPastVersionDownloadPosition(task.path_type, task.version, task.remote_path);
                            scanMediaFile(AppContext.getInstance(), mLocalPath);
                        }
                    }
                }
                break;
            /*文件被其他客户端锁定时，下载需弹出提示*/
            case 64:
                // Only the lock-by-other error produces a toast. Other errors in this state just
                // fall through to the row update.
                if (TaskInfo.TRANS_ERROR_LOCK_BY_OTHER.equals(task.error)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, task.error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                break;
            default:
                break;
        }

        if (isCurrentTab(task)) {
            adapter.updateTask(task);
            refreshListAndCount();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initUnderLine(view);
        initView(view);
        initAnimation();
        initAdapter();
        initTabs(view);
        loadTasks();
    }

    /**
     * Restarts the loader so it reads the current transportType again, and leaves edit mode. Any
     * exception here is ignored, for example when this is called before the view is bound.
     */
    public void reload() {
        try {
            Loader<List<TaskInfo>> loader = activity.getLoaderManager().restartLoader(1013 + 208, null, this);
            loader.forceLoad();
            resetEditMode();
        } catch (Exception e) {
        }
    }


    public void showProgress() {
        if (progressDialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
    }

    private void confirmClearCompleted() {
        // The confirmation text depends on the tab. After confirmation every completed row of the
        // current lists is deleted.
        int text = transportType == 0 ? R.string.download_delete_info : R.string
                .upload_delete_info;
        DialogUtils.showOkCancelDialog(activity, R.string.info, text, new DialogUtils.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                deleteFinishedTasks();
            }
        });
    }

    @Override
    public void onPauseAll() {
        PermissionChecker.getInstance().requestPermission(activity, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
            @Override
            public void onGranted() {
                adapter.toggleAll();
            }
        });
    }

    @Override
    public void onMobileConnected() {
        refreshAfterChange();
    }

    @Override
    public void onWifiConnected() {
        refreshAfterChange();
    }

    @Override
    public void onClearAll() {
        DialogUtils.showOkCancelDialog(activity, R.string.info, R.string.transport_delete_info, new DialogUtils.ConfirmCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                cancelAllTasks();
            }
        });
    }

    // 网络改变时恢复传输并更新全部开始/暂停按钮
    private void refreshAfterChange() {
        adapter.resumeTasks();
        updatePauseAllButton();
    }

    /**
     * Runs on a loader thread and returns the stored tasks of the signed-in user for the current
     * static transportType.
     */
    public static class TransportLoader extends AsyncTaskLoader<List<TaskInfo>> {
        public TransportLoader(Context context) {
            super(context);
        }

        @Override
        public List<TaskInfo> loadInBackground() {
            return TaskInfo.selectAll(ContextBase.userId, transportType);
        }
    }


    public void resetEditMode() {
        // Quiet form of leaving edit mode: unlike onBackPressed it neither refreshes the list nor
        // dismisses the bottom menu.
        if (editHeader.getVisibility() == View.VISIBLE) {
            editHeader.setVisibility(View.GONE);
            updateTitleVisibility();
            TransferListAdapter.uncheckAll();
            selectedList.clear();
            TransferListAdapter.checkMode = false;
        }
    }

    // 底部操作菜单的回调
    class TransportMenuListener implements LongPressTransportShowBottomView.OnTransportMenuListener {

        @Override
        public void onUpdate() {
            if (selectedList != null) {
                if (selectedList.size() != 0) {
                    if (selectedList.size() == 1) {
                        FileEntity entity = FileEntityHelper.fromOfflineFile(OfflineCreator.convert(selectedList.get(0)));
                        transportManager.refreshOffline(entity);
                    } else {
                        // 申请外部存储权限
                        final ArrayList<TaskInfo> tasksToUpdate = new ArrayList<>(selectedList);
                        PermissionChecker.getInstance().requestPermission(activity,R.string.permission_prompt_message_storage ,Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                TransmissionManager.getInstance().addTasks(tasksToUpdate);
                            }
                        });
                    }
                    onBackPressed();
                }
            }
        }

        @Override
        public void onDelete() {
            if (adapter.getIngCount() > 0) {
                DialogUtils.showOkCancelDialog(activity, R.string.info, R.string.transport_delete_info, new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        deleteSelectedTasks();
                        SaharaLogger.sendLogforOnclickTransport("delete");
                    }
                });
            } else {
                deleteSelectedTasks();
                SaharaLogger.sendLogforOnclickTransport("delete");
            }
        }

        @Override
        public void onShow() {
            bottomFrame.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDismiss() {
            bottomFrame.setVisibility(View.GONE);
        }
    }

    public void updatePauseAllVisibility() {
        // Sets the label to pause-all when any in-progress task has state 4. It never switches the
        // label back.
        for (TaskInfo task : adapter.ingTasks) {
            if (task.state == 4) {
                pauseAllIng.setText(R.string.transport_pauseall);
            }
        }
    }

    public void hideTitleBar() {
        titleFrame.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
    }


    /**
     * 更新全部开始或暂停的button
     */
    public void updatePauseAllButton() {
        // Does nothing when there are no in-progress tasks. Otherwise the label flips between the
        // start-all and pause-all strings by comparing the current text, and only the change to
        // start-all is logged.
        if (adapter.ingTasks.size() > 0) {
            String currentText = pauseAllIng.getText().toString();
            String all_start = activity.getString(R.string.transport_startall);
            if (all_start.equals(currentText)) {
                pauseAllIng.setText(R.string.transport_pauseall);
            } else {
                SaharaLogger.sendLogforOnclickTransport("pause");
                pauseAllIng.setText(R.string.transport_startall);
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void refreshList() {
        // notifyDataSetChanged is posted to the UI thread, while the selected count is updated on
        // the calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        updateSelectedCount();
    }

    /**
     * Also enables the header edit button only while the adapter has rows, so edit mode cannot be
     * entered on an empty list.
     */
    public void refreshListAndCount() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                updatePauseAllVisibility();
                // titlebar的编辑按钮高亮。
                if (adapter.getCount() == 0) {
                    headerLongClick.setEnabled(false);
                } else {
                    headerLongClick.setEnabled(true);
                }
            }
        });
    }

    private void updateSelectedCount() {
        // Delete is enabled whenever something is selected. Update is enabled only when every
        // selected task is in state 16, so a single unfinished task disables it.
        selectedCount.setText(String.format(getString(R.string.selected_count), selectedList.size()));
        if (selectedList.size() == 0) {
            bottomView.setDeleteEnable(false);
            bottomView.setUpdateEnable(false);
        } else {
            bottomView.setDeleteEnable(true);
            bottomView.setUpdateEnable(true);
            for (TaskInfo task : selectedList) {
                if (task.state != 16) {
                    bottomView.setUpdateEnable(false);
                }
            }
        }
    }

    public void updateTitleVisibility() {
        if (titleShown) {
            titleFrame.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.GONE);
        } else {
            titleFrame.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
        }
    }


    private void enterEditMode() {
        // Same setup as a long press but without checking any row. The select-all box reflects
        // whatever was already selected.
        if (!TransferListAdapter.checkMode) {
            //显示bottomView
            if (!bottomView.isMenuShowing()) {
                bottomView.showMenu();
                if (transportType == 0) {
                    bottomView.setUpdateVisibility(View.VISIBLE);
                } else {
                    bottomView.setUpdateVisibility(View.GONE);
                }
                activity.hideBottomBar();
            }
            editHeader.setVisibility(View.VISIBLE);
            hideTitleBar();
            TransferListAdapter.checkMode = true;
            adapter.notifyDataSetChanged();
            if (selectedList.size() == adapter.getTotalCount()) {
                allSelectBox.setChecked(true);
            } else {
                allSelectBox.setChecked(false);
            }
            updateSelectedCount();
        }
    }

    private void exitEditMode() {
        // Leaves edit mode only if it is showing. It restores the plain title directly rather than
        // through updateTitleVisibility.
        if (editHeader.getVisibility() == View.VISIBLE) {
            editHeader.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            TransferListAdapter.uncheckAll();
            selectedList.clear();
            TransferListAdapter.checkMode = false;
            refreshListAndCount();
            if (bottomView.isMenuShowing()) {
                bottomView.dismissMenu();
                activity.showBottomBar();
            }
        }
    }

    public void ScrollToDown() {
        downScrollAllowed = false;
    }

    public void ScrollToUp() {
        upScrollAllowed = false;
    }

    public void dismissProgress() {
        // The check runs on the calling thread and the dismiss is posted, so a dismiss that fails
        // by the time it runs is ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {

                    }
                }
            });

        }
    }

    @SuppressLint("StaticFieldLeak")
    void deleteFinishedTasks() {
        // Deletes every completed-list record on a background thread. Only tasks still in state 16
        // are removed from the adapter afterwards.
        new AsyncTask<Void, Void, List<TaskInfo>>() {
            @Override
            protected List<TaskInfo> doInBackground(Void... params) {
                List<TaskInfo> tasks = adapter.edTasks;
                for (TaskInfo task : tasks) {
                    task.delete();
                }
                return tasks;
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected void onPostExecute(List<TaskInfo> deletedTasks) {
                for (TaskInfo task : deletedTasks) {
                    if (task.state == 16) {
                        adapter.removeTask(task);
                    }
                }
                adapter.rebuildLists();
                refreshListAndCount();
                dismissProgress();
                exitEditMode();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    void cancelAllTasks() {
        new AsyncTask<Void, Void, List<TaskInfo>>() {
            @Override
            protected List<TaskInfo> doInBackground(Void... params) {
                // Every in-progress task is first paused and saved in state 8. After 200 ms each
                // one is cancelled and its record deleted. onPostExecute then removes them from
                // the adapter and leaves edit mode.
                List<TaskInfo> tasks = adapter.ingTasks;

                for (int ind = 0; ind < tasks.size(); ind++) {
                    transportManager.pauseTask(tasks.get(ind));
                    adapter.ingTasks.get(ind).state = 8;
                    adapter.ingTasks.get(ind).update();
                }
                //休眠200毫秒，等待暂停
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                for (TaskInfo task : tasks) {
                    transportManager.cancelTask(task);
                    task.delete();
                }
                return tasks;
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected void onPostExecute(List<TaskInfo> deletedTasks) {
                for (TaskInfo task : deletedTasks) {
                    adapter.removeTask(task);
                }
                adapter.rebuildLists();
                refreshListAndCount();
                dismissProgress();
                exitEditMode();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    void deleteSelectedTasks() {
        new AsyncTask<Void, Void, List<TaskInfo>>() {
            @Override
            protected List<TaskInfo> doInBackground(Void... params) {
                // Only tasks in states 2, 4 or 8 have a transfer to cancel, and every selected
                // record is deleted. Afterwards the rows are removed, the count and select-all box
                // are reset, and onBackPressed leaves edit mode.
                List<TaskInfo> tasks = selectedList;
                for (TaskInfo task : tasks) {
                    int state = task.state;
                    if (state == 2 || state == 4 || state == 8) {
                        transportManager.cancelTask(task);
                    }

                    task.delete();
                }
                return tasks;
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }

            @Override
            protected void onPostExecute(List<TaskInfo> deletedTasks) {
                for (TaskInfo task : deletedTasks) {
                    adapter.removeTask(task);
                }
                selectedCount.setText(R.string.transport_selectedno);
                allSelectBox.setChecked(false);
                adapter.rebuildLists();
                onBackPressed();
                dismissProgress();
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    void loadTasks() {
        new AsyncTask<Void, Void, List<TaskInfo>>() {
            @Override
            protected List<TaskInfo> doInBackground(Void... params) {
                // Reads tasks of both directions for the user and keeps only those not in state
                // 16. If any remain they are added to the adapter and resumed, so unfinished
                // transfers restart when the view is created.
                List<TaskInfo> tasks = TaskInfo.selectAll(ContextBase.userId);
                List<TaskInfo> cachedTasks = new ArrayList<>();
                if (tasks != null) {
                    for (TaskInfo task : tasks) {
                        if (task.state != 16) {
                            cachedTasks.add(task);
                        }
                    }
                }
                return cachedTasks;
            }

            @Override
            protected void onPreExecute() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            protected void onPostExecute(List<TaskInfo> tasks) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                for (TaskInfo task : tasks) {
                    adapter.addTask(task);
                }
                refreshListAndCount();

                if (tasks != null && tasks.size() > 0) {
                    adapter.resumeTasks();
                }
            }
        }.execute();
    }


    @Override
    public void onItemClick(TaskInfo task) {
        if (task.direction.equals(TaskInfo.Direction.U.toString())) {
            openFolderLocation(task.remote_path, task.path_type);
        }
    }

    @Override
    public void onClearCompleted() {
        confirmClearCompleted();
    }


    /**
     * Opens the image viewer with a one-item photo list holding only this entity.
     */
    private void openImagePreview(FileEntity entity) {
        ArrayList<FileEntity> fileEntities = new ArrayList<FileEntity>();
        fileEntities.add(entity);
        Bundle data = new Bundle();
        data.putSerializable("box_intent_preview_file", entity);
        data.putSerializable("box_intent_preview_photos_List", fileEntities);
        ActivityLauncher.openPreviewMainAgain(activity, data);
    }


    @Override
    public void onActionClick(TaskInfo task, int menuPosition) {
        selectedTask = task;
        Intent intent = new Intent(activity, OfflineListMenuActivity.class);
        intent.putExtra("box_intent_pull_down_menu_data", task.getFullFileName());
        try {
            intent.putExtra("BOX_INTENT_PULL_DOWN_MENU_IS_DIR", task.isFolderTask == 1 ? true : false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onLoadFinished(Loader<List<TaskInfo>> loader, List<TaskInfo> data) {
        adapter.setTransportType(transportType);
        for (TaskInfo task : data) {
            adapter.addTask(task);
        }
        refreshListAndCount();
        adapter.updatePauseButton();
    }

    @Override
    public void onLoaderReset(Loader<List<TaskInfo>> loader) {

    }

    /**
     * Prefers fresh metadata for the folder before opening it in the main screen. If the request
     * throws, a minimal entity carrying only path and path type is passed instead.
     */
    private void openFolderLocation(final String parentDir, final String pathType) {
        FileEntity parentFolder = FileEntity.select(parentDir, pathType);
        try {
            transportManager.getFileMetadata(parentFolder,
                    new FileOperationHelper.FileMetadataCallback() {
                        @Override
                        public void onMetadataLoaded(FileEntity folder) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("location_folder", folder);
                            startActivity(intent);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            FileEntity folder = new FileEntity();
            folder.pathType = pathType;
            folder.path = parentDir;
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("location_folder", folder);
            startActivity(intent);
        }
    }

    private RelativeLayout suspensionBar;
    /**
     * firstVisibleItem from the previous onScroll call, used to detect moving between rows 0 and
     * 1.
     */
    private int lastFirstVisible;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private View edTitle;
    private TextView ingCount;
    private TextView pauseAllIng;
    private TextView clearAllIng;
    private TextView edCount;
    private TextView edClear;
    private String ingLabel = "";
    private String edLabel = "";
    int firstVisibleItem;
    /**
     * Height of the pinned section header, measured when the scroll state changes. It is the
     * distance over which the next section header pushes it up.
     */
    private int headerHeight = 0;
    private View ingTitle;

    private void initTabs(View view) {
        suspensionBar = (RelativeLayout) view.findViewById(R.id.suspension_bar);
        edTitle = (LinearLayout) view.findViewById(R.id.title_ed);
        ingTitle = (LinearLayout) view.findViewById(R.id.title_ing);
        ingCount = (TextView) ingTitle.findViewById(R.id.tv_count_ing);
        pauseAllIng = (TextView) ingTitle.findViewById(R.id.tv_pause_all_ing);
        clearAllIng = (TextView) ingTitle.findViewById(R.id.tv_clear_all_ing);
        edCount = (TextView) edTitle.findViewById(R.id.tv_count_ed);
        edClear = (TextView) edTitle.findViewById(R.id.tv_clear_ed);
        clearAllIng.setOnClickListener(this);
        pauseAllIng.setOnClickListener(this);
        edClear.setOnClickListener(this);
        if (transportType == 0) {
            ingLabel = activity.getString(R.string.transport_downloading);
            edLabel = activity.getString(R.string.transport_downloaded);
        } else {
            ingLabel = activity.getString(R.string.transport_uploading);
            edLabel = activity.getString(R.string.transport_uploaded);
        }
        // The pinned header tracks the list's sections. It is hidden when every row fits on
        // screen. Otherwise it is pushed up by the second visible child: with a header height of
        // 40 and that child's top at 25 it sits at -15.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                if (suspensionBar == null && headerHeight >= 1) {
                    return;
                }
                headerHeight = suspensionBar.getMeasuredHeight();
                updatePauseAllVisibility();
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totleItemCount) {
                TransportNewFragment.this.firstVisibleItem = firstVisibleItem;
                if (visibleItemCount == totleItemCount) {
                    suspensionBar.setVisibility(View.GONE);
                } else {
                    suspensionBar.setVisibility(View.VISIBLE);
                }
                if (suspensionBar.getVisibility() != View.VISIBLE) {
                    return;
                }
                View view = listView.getChildAt(1);
                if (view != null) {
                    if (view.getTop() <= headerHeight)
                        suspensionBar.setY(view.getTop() - headerHeight);
                    else {
                        if (firstVisibleItem == adapter.getIngCount()) {
                            View view1 = listView.getChildAt(1);
                            if (view1.getTop() > headerHeight)
                                suspensionBar.setY(0);
                            else
                                suspensionBar.setY(view1.getTop() - headerHeight);
                        } else
                            suspensionBar.setY(0);
                    }
                }
                updateTitleCount();
                //listview手指向上滑动
                if (firstVisibleItem > lastFirstVisible && firstVisibleItem == 1 && lastFirstVisible == 0) {
                    if (upScrollAllowed)
                        ScrollToUp();
                }
                //listview手指向下滑动
                if (firstVisibleItem < lastFirstVisible && firstVisibleItem == 0 && lastFirstVisible == 1) {
                    if (downScrollAllowed)
                        ScrollToDown();
                }
                if (firstVisibleItem == lastFirstVisible)
                    return;
                lastFirstVisible = firstVisibleItem;
            }
        });
    }

    //根据分组标题的固定位置，动态更新标题
    private void updateTitleCount() {
        // The pinned header shows the in-progress title while firstVisibleItem is below the
        // in-progress count plus one, and the completed title otherwise. For example, with 3
        // in-progress tasks, rows 0 to 3 show the in-progress title and row 4 shows the completed
        // one. The ++ changes only the local copy, and the label rereads the count from the
        // adapter.
        if (transportType == 0) {
            ingLabel = activity.getString(R.string.transport_downloading);
            edLabel = activity.getString(R.string.transport_downloaded);
        } else {
            ingLabel = activity.getString(R.string.transport_uploading);
            edLabel = activity.getString(R.string.transport_uploaded);
        }
        int ingCount = adapter.getIngCount();
        if (ingCount > 0 && firstVisibleItem < ++ingCount) {
            edTitle.setVisibility(View.GONE);
            this.ingCount.setText(ingLabel + "(" + adapter.getIngCount() + ")");
            ingTitle.setVisibility(View.VISIBLE);
        } else {
            ingTitle.setVisibility(View.GONE);
            edCount.setText(edLabel + "(" + adapter.getEdCount() + ")");
            edTitle.setVisibility(View.VISIBLE);
        }
    }


    private void initAdapter() {
        adapter = new TransferListAdapter(activity);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        adapter.setActionListener(this);
    }

    private void initUnderLine(View view) {
        // Picks sizes by matching the locale string, such as "en_US", against "en" and then "ja".
        // Only English also changes the gap. The underline is then sized in px from these dp
        // values and 2 dp high.
        Locale locale = activity.getResources().getConfiguration().locale;
        String language = locale.toString();
        if (language.contains("en")) {
            underlineWidth = 80;
            underlineGap = 27;
        } else if (language.contains("ja")) {
            underlineWidth = 135;
        } else {
            underlineWidth = 62;
        }
        underline = (ImageView) view.findViewById(R.id.iv_common_underline);
        ViewGroup.LayoutParams params = underline.getLayoutParams();
        params.width = CommonUtils.dipToPx(activity, underlineWidth);
        params.height = CommonUtils.dipToPx(activity, 2);
        underline.setLayoutParams(params);
    }

    private void initView(View view) {
        titleFrame = (FrameLayout) view.findViewById(R.id.frame_title);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        headerLongClick = (ImageView) view.findViewById(R.id.header_long_click);
        backView = (TextView) view.findViewById(R.id.back);
        selectedCount = (TextView) view.findViewById(R.id.count_selected);
        selectedCount.setText(R.string.transport_selectno);
        allSelectBox = (CheckBox) view.findViewById(R.id.all_select);
        editHeader = (RelativeLayout) view.findViewById(R.id.transport_edit_header);
        downloadTab = (RadioButton) view.findViewById(R.id.rb_download);
        uploadTab = (RadioButton) view.findViewById(R.id.rb_upload);
        listView = (ListView) view.findViewById(R.id.transport_list_view);
        emptyView = view.findViewById(R.id.empty_view);
        userIcon = (ImageView) view.findViewById(R.id.tv_user_icon);
        userIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityLauncher.openSettings(getActivity());
            }
        });

        bottomFrame = (FrameLayout) view.findViewById(R.id.frame_transport_bottom);
        bottomView = (LongPressTransportShowBottomView) view.findViewById(R.id.long_press_show_bottom);
        bottomView.setOnTransportMenuListener(new TransportMenuListener());

        // The loading dialog cannot be cancelled by back or by an outside touch. It is closed only
        // by dismissProgress or by loadTasks.
        progressDialog = new Dialog(activity, R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(this.getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        allSelectBox.setOnClickListener(this);
        backView.setOnClickListener(this);
        downloadTab.setOnClickListener(this);
        uploadTab.setOnClickListener(this);
        headerLongClick.setOnClickListener(this);
    }

    public void scanMediaFile(Context context, String picPath) {
        MediaScannerConnection.scanFile(context, new String[]{picPath}, null, null);
    }

    /**
     * Leaves edit mode, stores the new tab, and slides the underline to it. Tasks for that tab are
     * then read on the calling thread and added to the adapter, and upload tasks get isOnlineTask
     * set to 2 first.
     */
    private void switchTab(int transportType) {
        if (transportType == 0) {
            SaharaLogger.sendLog("page_click", "transport_download");
        } else {
            SaharaLogger.sendLog("page_click", "transport_download");
        }
        resetEditMode();
        this.transportType = transportType;
        underLineSlide(this.transportType);
        List<TaskInfo> tasks = TaskInfo.selectAll(ContextBase.userId, this.transportType);
        adapter.setTransportType(this.transportType);
        for (TaskInfo task : tasks) {
            if (this.transportType == 1) {
                task.isOnlineTask = 2;
            }
            adapter.addTask(task);
        }
        refreshListAndCount();
        adapter.updatePauseButton();
        if (bottomView.isMenuShowing()) {
            bottomView.dismissMenu();
            activity.showBottomBar();
        }
    }

    private void underLineSlide(int position) {
        // Offsets are tab index times (width + gap) in dp. With the English sizes, moving to the
        // upload tab slides from 0 to 107 dp. fillAfter keeps the underline at its end position.
        int fromXDelta = CommonUtils.dipToPx(activity, tabPosition * (underlineWidth + underlineGap));
        int toXDelta = CommonUtils.dipToPx(activity, position * (underlineWidth + underlineGap));
        TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        underline.startAnimation(animation);
        tabPosition = position;
    }
}
