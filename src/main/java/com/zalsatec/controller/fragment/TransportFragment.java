/*
 * Shows the current user's transfer tasks for one direction (download or upload) in a list backed
 * by TransferListAdapter, and keeps that list in step with the transfer engine through the
 * TaskListener callbacks. Tasks reach the adapter by three paths: the loader with id 221 started
 * in onActivityCreated, the two direction radio buttons, and loadPausedTasks at the end of
 * onViewCreated. The static direction field tells all three which side to load. A long press
 * enters edit mode, which is tracked by the adapter's static checkMode flag and by selectedTasks.
 * Clean-ups run in AsyncTasks behind a loading dialog the user cannot cancel, and list redraws go
 * through refreshList.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;
import com.zalsatec.controller.activity.FileBrowserOfflineActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.exchange.LocalFileOpener;
import com.zalsatec.basemodel.FileModelFactory;
import com.zalsatec.baselibrary.model.EditData;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.view.adapter.TransferListAdapter;
import com.zalsatec.view.dialog.CustomDialog;

import com.zalsatec.baselibrary.util.MediaUtil;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Lists transfer tasks of one direction at a time, with an edit mode for multi-select deletion;
 * task progress and state changes arrive through TaskListener.
 */
public class TransportFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<TaskInfo>>, MainActivity.BackPressListener, View.OnClickListener, TaskListener {
  private ListView transportListView;
  private AppContext appContext;
  private RadioButton downloadRadio;
  /**
   * One instance serves as both the click and the long-click listener of the list, so both
   * handlers share selectedTasks and edit-mode state.
   */
  private ItemListener itemListener;
  /**
   * Static so the static TransportLoader can read it; it is written only by the radio buttons, and
   * every load, clean-up and direction filter reads it.
   */
  private static int direction;
  private Dialog loadingDialog;
  private LDFragmentActivity activity;
  private RadioButton uploadRadio;
  private ImageButton backButton = null;
  private RelativeLayout bottomBar = null;
  private Button cleanCompletedButton = null;
  private Button cleanSelectedButton = null;
  private TextView selectedCountText = null;
  // 正在传输队列适配器
  private TransferListAdapter adapter = null;
  private View emptyView;
  private ImageView slidingMenuButton = null;
  private RelativeLayout editHeader = null;
  private CheckBox selectAllBox = null;
  /**
   * Tasks ticked in edit mode, kept in parallel with the adapter's checked-state map; the
   * select-all box compares its size with adapter.getCount().
   */
  private ArrayList<TaskInfo> selectedTasks = new ArrayList<TaskInfo>();

  @Override
  public void onClick(View view) {
    // 全选的处理
    boolean checked = ((CheckBox) view).isChecked();
    if (checked) {
      Iterator<String> it = adapter.getTaskMap().keySet().iterator();
      while (it.hasNext()) {
        String key = it.next();
        TaskInfo task = adapter.getTaskMap().get(key);
        TransferListAdapter.getCheckedStates().put(key, true);
        if (!selectedTasks.contains(task)) {
          selectedTasks.add(task);
        }
      }
    } else {
      Iterator<String> it = adapter.getTaskMap().keySet().iterator();
      while (it.hasNext()) {
        Object key = it.next();
        TaskInfo task = adapter.getTaskMap().get(key);
        TransferListAdapter.getCheckedStates().put((String) key, false);
        if (selectedTasks.contains(task)) {
          selectedTasks.remove(task);
        }
      }
    }
    // Refreshes the list so every row's checkbox redraws from the updated checked-state map, then
    // shows the new count.
    updateSelectedCount();
  }

  class ItemListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Clicks at position 0 are ignored; the rest of the method only runs for later rows.
      if (position == 0) {// 第一项不响应点击
        return;
      }
      TaskInfo item = (TaskInfo) adapter.getItem(position);
      if (item == null) {
        return;
      }

      // In edit mode a click toggles the row's checkbox and keeps the checked-state map,
      // selectedTasks and the select-all box consistent; for example, with 3 rows, ticking the
      // third while two are selected checks select-all.
      if (TransferListAdapter.checkMode) {
        // 编辑模式
        CheckBox ckbox = (CheckBox) view.findViewById(R.id.item_select);
        ckbox.toggle();
        TransferListAdapter.getCheckedStates().put(item.id,
            ckbox.isChecked());

        if (ckbox.isChecked()) {
          selectedTasks.add(item);
        } else {
          selectedTasks.remove(item);
        }
        if (selectedTasks.size() == adapter.getCount()) {
          selectAllBox.setChecked(true);
        } else {
          selectAllBox.setChecked(false);
        }
        selectedCountText.setText(String.format(getString(R.string.selected_count), selectedTasks.size()));
      } else {
        // 列表模式
        if (item.isFolderTask == 1) {
          // Folder tasks open the offline browser only if the folder exists locally, at download
          // root + "/" + path_type + remote_path, e.g. "/sd/dl" + "/" + "p" + "/a" gives
          // "/sd/dl/p/a".
          String fullPath = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId) + "/" + item.path_type + item.remote_path;
          File file = new File(fullPath);
          if (file.exists()) {
            Intent intent = new Intent(activity, FileBrowserOfflineActivity.class);
            intent.putExtra("path", item.remote_path);
            intent.putExtra("pathType", item.path_type);
            activity.startActivity(intent);
          }
        } else {
          File f = new File(item.local_path);
          // File tasks need an existing regular file at local_path and a file association;
          // otherwise a toast explains which check failed.
          if (f.exists() && f.isFile()) {
            if (FileTypeUtils.isFileAssoc(activity, f.getPath())) {
              if (item.direction.equals(TaskInfo.Direction.D.toString())) {
                String absFePath = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId) + "/" + PreferenceStore.getInstance().getPastVersionDownloadPosition(item.path_type, item.version, item.remote_path);
                // A download whose local_path equals the past-version download path opens locally;
                // any other download opens through the online preview helper when its extension is
                // supported, and locally otherwise.
                if (item.local_path.equals(absFePath)) {
                  // 本地文件，直接打开
                  LocalFileOpener.openFileOnLocal(activity, f);
                } else {
                  if (FileTypeUtils.isSupportedExtension(item.id)) {
                    // 云文件，打开
                    FileEntity tmpEntry = FileEntityCreator.fromTaskInfo(item);
                    new FilePreviewHelper(activity).openOnline(activity, tmpEntry, false, true);
                  } else {
                    // 本地文件，直接打开
                    LocalFileOpener.openFileOnLocal(activity, f);
                  }
                }
              } else {
                // Uploads open locally unless this extension check on the task id passes, in which
                // case the online preview helper is used.
                if (FileTypeUtils.isLenovoNoteExtension(item.id)) {
                  new FilePreviewHelper(activity).openOnline(activity, FileEntityCreator.fromTaskInfo(item), false, true);
                } else {
                  LocalFileOpener.openFileOnLocal(activity, f);
                }
              }
            } else {
              Toast.makeText(activity, R.string.file_format_not_support, Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(activity, R.string.error_native_noexist, Toast.LENGTH_SHORT).show();
          }
        }

        // Tracked for every list-mode click that passes the null checks, even when a toast reports
        // a missing or unsupported file.
        AnalyticsTracker.track(getString(R.string.category_preview), getString(R.string.action_preview_transport), getString(R.string.content_file));
      }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

      // Acts only outside edit mode. Returning true consumes the press, so onItemClick does not
      // also fire for it.
      if (!TransferListAdapter.checkMode) {
        toggleCleanButtons();
        // 进入编辑模式
        editHeader.setVisibility(View.VISIBLE);
        TransferListAdapter.checkMode = true;
        // Edit mode is switched on before the item is looked up, so a null item still leaves the
        // list in edit mode, with nothing selected and false returned.
        adapter.notifyDataSetChanged();
        TaskInfo item = (TaskInfo) adapter.getItem(position);
        if (item == null) {
          return false;
        }
        CheckBox ckbox = (CheckBox) view.findViewById(R.id.item_select);
        ckbox.setChecked(true);
        TransferListAdapter.getCheckedStates().put(item.id, ckbox.isChecked());

        selectedTasks.add(item);
        if (selectedTasks.size() == adapter.getCount()) {
          selectAllBox.setChecked(true);
        } else {
          selectAllBox.setChecked(false);
        }
        selectedCountText.setText(String.format(getString(R.string.selected_count), selectedTasks.size()));
      }
      return true;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    appContext = AppContext.getInstance();
    this.activity = (LDFragmentActivity) activity;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    itemListener = new ItemListener();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated with a null root, so the layout's root parameters are not resolved against the
    // container.
    return inflater.inflate(R.layout.layout_transport, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    downloadRadio = (RadioButton) view.findViewById(R.id.rb_download);
    uploadRadio = (RadioButton) view.findViewById(R.id.rb_upload);

    transportListView = (ListView) view.findViewById(R.id.transport_listview);
    selectedCountText = (TextView) view.findViewById(R.id.count_selected);
    selectedCountText.setText(R.string.transport_selectno);
    backButton = (ImageButton) view.findViewById(R.id.back);

    selectAllBox = (CheckBox) view.findViewById(R.id.all_select);
    selectAllBox.setOnClickListener(this);

    adapter = new TransferListAdapter(activity);

    emptyView = view.findViewById(R.id.empty_view);
    bottomBar = (RelativeLayout) view.findViewById(android.support.v4.R.id.bottom);
    cleanSelectedButton = (Button) view.findViewById(R.id.clean_more);
    cleanCompletedButton = (Button) view.findViewById(R.id.clean_completed);
    slidingMenuButton = (ImageView) view.findViewById(R.id.transport_show_or_hidden_slidermenu);
    editHeader = (RelativeLayout) view.findViewById(R.id.transport_edit_header);

    // One loading dialog is shared by all clean-ups and by loadPausedTasks; it cannot be cancelled
    // by back or by an outside touch, so only dismissLoading or the pause-scan code closes it.
    loadingDialog = new Dialog(activity, R.style.noback_dialog);
    loadingDialog.setContentView(R.layout.loading_dialog_content_view);
    loadingDialog.setOwnerActivity(getActivity());
    loadingDialog.setCancelable(false);
    loadingDialog.setCanceledOnTouchOutside(false);

    transportListView.setAdapter(adapter);
    transportListView.setEmptyView(emptyView);
    transportListView.setOnItemLongClickListener(itemListener);
    transportListView.setOnItemClickListener(itemListener);

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Leaves edit mode only if the header is showing, so toggleCleanButtons is never called
        // without a matching earlier toggle.
        if (editHeader.getVisibility() == View.VISIBLE) {
          // 存在编辑模块 关闭编辑模块
          toggleCleanButtons();
          editHeader.setVisibility(View.GONE);
          TransferListAdapter.uncheckAll();
          selectedTasks.clear();
          TransferListAdapter.checkMode = false;
          refreshList();
        }
      }
    });

    slidingMenuButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        activity.toggleSlideMenu();
      }
    });

    cleanCompletedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cleanCompletedTasks();
        AnalyticsTracker.track(getString(R.string.category_transportwork), getString(R.string.action_tansport_delect_finish), getString(R.string.content_file));
      }
    });

    cleanSelectedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        cleanSelectedTasks();
        AnalyticsTracker.track(getString(R.string.category_transportwork), getString(R.string.action_tansport_delect), getString(R.string.content_file));
      }
    });

    downloadRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitEditMode();
        // Reloads synchronously on the UI thread from TaskInfo.selectAll, after clearing any edit
        // selection, so that old selections never refer to the other direction's tasks.
        direction = 0;
        List<TaskInfo> tasks = TaskInfo.selectAll(AppContext.userId, direction);
        adapter.setTransportType(0);
        for (TaskInfo task : tasks) {
          adapter.addTask(task);
        }
        refreshList();
        adapter.updatePauseButton();
      }
    });

    uploadRadio.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        exitEditMode();
        direction = 1;
        List<TaskInfo> tasks = TaskInfo.selectAll(AppContext.userId, direction);
        adapter.setTransportType(1);
        for (TaskInfo task : tasks) {
          adapter.addTask(task);
        }
        refreshList();
        adapter.updatePauseButton();
      }
    });

    // Runs after all listeners and the adapter are set up, because its onPostExecute fills the
    // adapter and may show a dialog.
    loadPausedTasks();
  }

  /**
   * Flips each button's visibility on its own; entering and leaving edit mode each call it once,
   * so the pair ends in its starting state after a full cycle.
   */
  private void toggleCleanButtons() {
    if (cleanSelectedButton.getVisibility() == View.VISIBLE) {
      cleanSelectedButton.setVisibility(View.GONE);
    } else {
      cleanSelectedButton.setVisibility(View.VISIBLE);
    }
    if (cleanCompletedButton.getVisibility() == View.VISIBLE) {
      cleanCompletedButton.setVisibility(View.GONE);
    } else {
      cleanCompletedButton.setVisibility(View.VISIBLE);
    }
  }

  private void updateSelectedCount() {
    refreshList();
    selectedCountText.setText(String.format(getString(R.string.transport_selected), selectedTasks.size()));
  }

  /**
   * src is in seconds; appending "000" turns it into milliseconds, e.g. "5" becomes 5000 ms. A
   * null, empty or "null" src gives "", and a null or empty format falls back to the built-in
   * pattern.
   */
  public static String formatTimestamp(String src, String format) {

    if (src == null || src.isEmpty() || src.equals("null")) {
      return "";
    }
    if (format == null || format.isEmpty()) {
      format = "yyyy-MM-dd HH:mm:ss";
    }
    SimpleDateFormat sdFormat = new SimpleDateFormat(format);
    return sdFormat.format(new Date(Long.valueOf(src + "000")));
  }

  // 任务方向是否与当前列表一致（0 下载，1 上传）
  private boolean isCurrentDirection(TaskInfo task) {
    // && binds tighter than ||, so this is true when a download task meets direction 0 or an
    // upload task meets direction 1.
    return task.direction.equals(TaskInfo.Direction.D.toString()) && direction == 0 || task.direction.equals(TaskInfo.Direction.U.toString()) && direction == 1;
  }

  // 检查是否还有任务项目
  public void checkEmptyState() {
    // When the header is visible, onBackPressed only leaves edit mode; otherwise it calls
    // onFinishApp.
    if (adapter.getCount() == 0) {
      onBackPressed();
    }
  }

  /**
   * Same steps as leaving edit mode in onBackPressed but without refreshList; callers refresh
   * afterwards.
   */
  public void exitEditMode() {
    if (editHeader.getVisibility() == View.VISIBLE) {
      toggleCleanButtons();
      editHeader.setVisibility(View.GONE);
      TransferListAdapter.uncheckAll();
      selectedTasks.clear();
      TransferListAdapter.checkMode = false;
    }
  }

  public void dismissLoading() {
    // The showing check runs on the calling thread and the dismissal runs on the UI thread; any
    // exception from dismiss is swallowed.
    if (loadingDialog != null && loadingDialog.isShowing()) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          try {
            loadingDialog.dismiss();
          } catch (Exception ex) {

          }
        }
      });
    }
  }

  // 刷新列表
  public void refreshList() {
    // Runs through runOnUiThread, so TaskListener callbacks can call it from any thread. The
    // bottom bar is hidden while the adapter is empty.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        adapter.notifyDataSetChanged();
        if (adapter.getCount() == 0) {
          bottomBar.setVisibility(View.GONE);
        } else {
          bottomBar.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  void cleanCompletedTasks() {
    new AsyncTask<Void, Void, List<TaskInfo>>() {

      @Override
      protected List<TaskInfo> doInBackground(Void... voids) {
        // 清理完成任务
        List<TaskInfo> tasks = TaskInfo.selectAll(AppContext.userId, direction);
        for (TaskInfo task : tasks) {
          if (task.state == 16) {
            task.delete();
          }
        }
        return tasks;
      }

      @Override
      protected void onPostExecute(List<TaskInfo> tasks) {
        for (TaskInfo task : tasks) {
          if (task.state == 16) {
            adapter.removeTask(task);
          }
        }
        // Called after the removals, before the redraw in refreshList.
        adapter.rebuildLists();
        refreshList();
        dismissLoading();
      }

      @Override
      protected void onPreExecute() {
        showLoading();
      }
    }.execute();
  }

  void cleanSelectedTasks() {
    new AsyncTask<Void, Void, List<TaskInfo>>() {
      @Override
      protected void onPreExecute() {
        showLoading();
      }

      @Override
      protected List<TaskInfo> doInBackground(Void... voids) {
        // 清理选中的任务
        List<TaskInfo> deleteTasks = selectedTasks;
        for (TaskInfo task : selectedTasks) {
          // Tasks in states 2, 4 or 8 are also removed from the TransmissionManager before their
          // record is deleted.
          if (task.state == 2 || task.state == 4 || task.state == 8) {
            TransmissionManager.getInstance().removeTask(task);
          }
          task.delete();
        }
        return deleteTasks;
      }

      @Override
      protected void onPostExecute(List<TaskInfo> tasks) {
        for (TaskInfo task : tasks) {
          adapter.removeTask(task);
        }
        selectedCountText.setText(R.string.transport_selectedno);
        selectAllBox.setChecked(false);
        adapter.rebuildLists();
        // Runs before selectedTasks is cleared; when the adapter is empty it leaves edit mode
        // through onBackPressed.
        checkEmptyState();
        refreshList();
        selectedTasks.clear();
        dismissLoading();

      }
    }.execute();
  }

  public void reloadTasks() {
    try {
      // Restarts loader 221 and forces a load; any exception is swallowed. onLoadFinished then
      // adds the result to the adapter.
      activity.getLoaderManager().restartLoader(221, null, this).forceLoad();
    } catch (Exception ex) {

    }
  }

  @Override
  public void onLoadFinished(Loader<List<TaskInfo>> tasksLoader, List<TaskInfo> tasks) {
    // Uses the static direction, which is also what TransportLoader queried, so the adapter type
    // and its tasks match.
    adapter.setTransportType(direction);
    for (TaskInfo task : tasks) {
      adapter.addTask(task);
    }
    refreshList();
    adapter.updatePauseButton();
  }

  @Override
  public Loader<List<TaskInfo>> onCreateLoader(int i, Bundle bundle) {
    return new TransportLoader(activity);
  }

  @Override
  public void onLoaderReset(Loader<List<TaskInfo>> tasksLoader) {
  }

  public static class TransportLoader extends AsyncTaskLoader<List<TaskInfo>> {
    public TransportLoader(Context context) {
      super(context);
    }

    @Override
    public List<TaskInfo> loadInBackground() {
      // Runs on the loader's background thread and reads the static direction field, so it loads
      // whichever side is selected when the load starts.
      return TaskInfo.selectAll(AppContext.userId, direction);
    }

  }

  @Override
  public void onProgressChanged(TaskInfo task) {
    // Progress for the direction not shown is ignored; the adapter keeps only one direction's
    // tasks.
    if (isCurrentDirection(task)) {
      adapter.updateTask(task);
      refreshList();
    }
  }

  public void showLoading() {
    if (loadingDialog != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          loadingDialog.show();
        }
      });
    }
  }

  void loadPausedTasks() {

    new AsyncTask<Void, Void, List<TaskInfo>>() {

      @Override
      protected void onPreExecute() {
        // Shows the dialog directly, not through showLoading, and only when it is not already
        // showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
          loadingDialog.show();
        }
      }

      @Override
      protected List<TaskInfo> doInBackground(Void... voids) {
        // Loads tasks of both directions and keeps every task not in state 16.
        List<TaskInfo> allTask = TaskInfo.selectAll(AppContext.userId);
        List<TaskInfo> pausedTasks = new ArrayList<TaskInfo>();
        if (allTask != null) {
          for (TaskInfo task : allTask) {
            if (task.state != 16) {
              pausedTasks.add(task);
            }
          }
        }
        return pausedTasks;
      }

      @Override
      protected void onPostExecute(final List<TaskInfo> pausedTasks) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
        // Only tasks of the shown direction are added to the adapter, but the dialog count and the
        // Continue action use the whole list, covering both directions.
        for (TaskInfo task : pausedTasks) {
          if (isCurrentDirection(task)) {
            adapter.addTask(task);
          }
        }
        refreshList();
        if (pausedTasks != null && pausedTasks.size() > 0) {
          CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(activity);
          builder.setTitle(R.string.info);
          builder.setMessage(getString(R.string.task_paused_count, pausedTasks.size()));
          builder.setPositiveButton(R.string.contnue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Continue passes all of these tasks to the TransmissionManager; Cancel only closes
              // the dialog and leaves the tasks listed.
              TransmissionManager.getInstance().addTasks(pausedTasks);
              dialog.dismiss();
            }
          });

          builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
            }
          });
          Dialog dialog = builder.create();
          dialog.setOwnerActivity(activity);
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }
      }
    }.execute();
  }

  public void scanFile(Context context, String filePath) {
    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    // The file URI is built with the fragment's context, while the broadcast is sent through the
    // context passed in.
    Uri contentUri = MediaUtil.getFileUri(getContext(), new File(filePath));
    scanIntent.setData(contentUri);
    context.sendBroadcast(scanIntent);
  }

  @Override
  public void onStateChanged(final TaskInfo task) {
    // State 32 removes the task from the adapter and returns early, so the updateTask call at the
    // end never runs for it; the rebuild and redraw run on the UI thread.
    if (task.state == 32) {
      if (isCurrentDirection(task)) {
        adapter.removeTask(task);
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            adapter.rebuildLists();
            refreshList();
          }
        });
      }
      return;
    }

    if (task.state == 16) {
      // Seconds are formatted again with "000" appended, so sub-second precision is dropped: 12345
      // ms gives "12", which is formatted as 12000 ms.
      task.completedTime = formatTimestamp(String.valueOf(System.currentTimeMillis() / 1000), "");
      task.update();

      if (task.direction.equals(TaskInfo.Direction.D.toString())) {

        if (FileTypeUtils.isDocExtension(task.id) || FileTypeUtils.isXlsExtension(task.id) || FileTypeUtils.isPPTExtension(task.id) || FileTypeUtils.isPDFExtension(task.id) || FileTypeUtils.isTxtExtension(task.id)) {
          if (task.is_oldversion_download == 0) {
            // If task.id does not contain the download root, the file path is root + "/" +
            // path_type + id; otherwise task.id is already the full path.
            String fakePath = task.id, fullSyncPath = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId);
            if (task.id.indexOf(fullSyncPath) == -1) {
              fullSyncPath += "/" + task.path_type + task.id;
            } else {
              fullSyncPath = fakePath;
            }
            File targetFile = new File(fullSyncPath);
            if (targetFile.exists()) {
              // Records the downloaded file's content hash, but only when the file actually exists
              // at the computed path.
              EditData localFileInfo = FileModelFactory.create(task);
              localFileInfo.hash = FileHashUtils.computeFileHash(targetFile);
              localFileInfo.save();
            }
          }
        } else if (FileTypeUtils.isMediaExtension(task.id)) {
          String filePath = task.id, fullSyncPath = PreferenceStore.getInstance().getDownloadPosition(AppContext.userId);
          // Media files are passed to the media scanner at the normal download path, or at the
          // past-version path when is_oldversion_download is non-zero.
          if (task.is_oldversion_download == 0) {
            scanFile(AppContext.getInstance(), fullSyncPath + "/" + task.path_type + filePath);
          } else {
            scanFile(AppContext.getInstance(), fullSyncPath + "/" + PreferenceStore.getInstance().getPastVersionDownloadPosition(task.path_type, task.version, task.remote_path));
          }
        }
      }
    } else if (task.state == 64 && TaskInfo.TRANS_ERROR_LOCK_BY_OTHER.equals(task.error)) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast.makeText(activity, task.error, Toast.LENGTH_LONG).show();
        }
      });
    }
    // Reached for every state except 32, including after the state-16 and state-64 handling above.
    if (isCurrentDirection(task)) {
      adapter.updateTask(task);
      refreshList();
    }
  }

  @Override
  public void onActivityCreated(Bundle paramBundle) {
    super.onActivityCreated(paramBundle);
    // Uses the framework LoaderManager of the activity with id 221; reloadTasks restarts and
    // onDestroy destroys the same id.
    activity.getLoaderManager().initLoader(221, null, this);
  }

  @Override
  public void onBackPressed() {
    // Back first leaves edit mode and clears all selections; only outside edit mode does it close
    // the app through the activity.
    if (editHeader.getVisibility() == View.VISIBLE) {
      toggleCleanButtons();
      editHeader.setVisibility(View.GONE);
      TransferListAdapter.uncheckAll();
      selectedTasks.clear();
      TransferListAdapter.checkMode = false;
      refreshList();
    } else {
      activity.onFinishApp();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    activity.getLoaderManager().destroyLoader(221);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // checkMode is static on the adapter and outlives this view, so it is reset here to keep a
    // recreated list from starting in edit mode.
    TransferListAdapter.checkMode = false;
    selectedTasks.clear();
  }

  @Override
  public void onPause() {
    super.onPause();
  }
}
