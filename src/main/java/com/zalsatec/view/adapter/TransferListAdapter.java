/*
 * Feeds a ListView with transfer tasks split into two sections, each preceded by a title row:
 * tasks not in state 16 first, then tasks in state 16. Tasks are stored by id in tasksById, and
 * the lists allTasks, ingTasks and edTasks are filled from it by addTask or rebuildLists, while
 * updateTask edits the map and lists in place on the UI thread. getCount, getItem and getView
 * share one position scheme that counts the title rows. Clicks on rows and title buttons are
 * forwarded to a TransferActionListener, and pause and resume go through a FileOperationHelper.
 */
package com.zalsatec.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.view.TransferViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class TransferListAdapter extends BaseAdapter {

    /**
     * Static, so every adapter instance shares it; keys are task ids, set to false by addTask,
     * dropped by removeTask, emptied by clearAll and read by getView to restore each row's
     * checkbox.
     */
    private static HashMap<String, Boolean> checkedStates = new HashMap<String, Boolean>();
    /**
     * Static and passed to each TransferViewHolder in getView, so it applies to the rows of every
     * instance at their next bind.
     */
    public static boolean checkMode;

    private LDFragmentActivity activity;
    // ListView Title视图
    private TextView ingClearAllView;
    private TextView ingPauseAllView;
    private TextView ingCountView;
    private View ingTitleView;
    private TextView edClearView;
    private TextView edCountView;
    private View edTitleView;

    /**
     * Keyed store in insertion order from which rebuildLists derives the section lists; removeTask
     * and clearAll touch only this map and checkedStates, so their effect reaches the lists at the
     * next rebuildLists.
     */
    private LinkedHashMap<String, TaskInfo> tasksById = new LinkedHashMap<String, TaskInfo>();
    private FileOperationHelper taskController = null;

    /**
     * When true, the title rows' clear and pause buttons are hidden, and TransferViewHolder
     * receives it as well.
     */
    private boolean hideActions = false;
    private TransferActionListener actionListener;
    public ArrayList<TaskInfo> allTasks = new ArrayList<TaskInfo>();
    public ArrayList<TaskInfo> ingTasks = new ArrayList<TaskInfo>();
    public ArrayList<TaskInfo> edTasks = new ArrayList<TaskInfo>();
    /**
     * 0 selects the download titles in getView and any other value the upload titles; updateTask
     * accepts D tasks only when this is 0 and U tasks only when it is 1.
     */
    private int transportType = 0;

    public interface TransferActionListener {
        void onItemClick(TaskInfo info);

        void onActionClick(TaskInfo info, int position);

        void onClearAll();

        void onClearCompleted();

        void onPauseAll();
    }

    public TransferListAdapter(LDFragmentActivity activity) {
        AppContext.getInstance();
        this.activity = activity;
        taskController = new FileOperationHelper(this.activity);
        initTitleViews();
    }

    /**
     * hideActions must be set before initTitleViews runs, because that method reads it once to set
     * the title buttons' visibility.
     */
    public TransferListAdapter(LDFragmentActivity activity, boolean isLocal) {
        AppContext.getInstance();
        this.activity = activity;
        this.hideActions = isLocal;
        taskController = new FileOperationHelper(this.activity);
        initTitleViews();
    }

    /**
     * Keeps every key and sets each value to false, unlike clearAll, which removes the keys.
     */
    public static void uncheckAll() {
        Iterator<Map.Entry<String, Boolean>> it = checkedStates.entrySet()
                .iterator();
        while (it.hasNext()) {
            HashMap.Entry<String, Boolean> entry = it.next();
            entry.setValue(false);
        }
    }

    public static HashMap<String, Boolean> getCheckedStates() {
        return checkedStates;
    }

    /**
     * Empties only the derived lists; tasksById and checkedStates keep their entries, so
     * rebuildLists can refill the lists.
     */
    public void clearLists() {
        allTasks.clear();
        edTasks.clear();
        ingTasks.clear();
    }

    public int getAllCount() {
        return allTasks.size();
    }

    public int getEdCount() {
        return edTasks.size();
    }

    public int getIngCount() {
        return ingTasks.size();
    }

    /**
     * Adds one title row for each non-empty section. Example: 3 tasks outside state 16 and 2 in
     * state 16 give 3 + 2 + 2 = 7 rows; only the 2 in state 16 give 2 + 1 = 3; both lists empty
     * give 0.
     */
    @Override
    public int getCount() {
        int ingCount = ingTasks.size();
        int edCount = edTasks.size();
        if (ingCount > 0) {
            if (edCount > 0) {
                return ingCount + edCount + 2;
            } else {
                return ingCount + 1;
            }
        } else if (edCount > 0) {
            return edCount + 1;
        }

        return 0;
    }

    /**
     * Returns null for title rows and the TaskInfo for task rows, following the layout in
     * getCount. Example with 3 ingTasks and 2 edTasks: position 0 is the first title, 1 to 3 map
     * to ingTasks 0 to 2, 4 is the second title, and 5 maps to edTasks.get(5 - (3 + 2)) = edTasks
     * 0.
     */
    @Override
    public Object getItem(int position) {
        Object object = null;

        if (position == 0 && ingTasks.size() > 0) {
            return object;
        } else if (edTasks.size() > 0) {
            if (ingTasks.size() > 0) {
                if (position == ingTasks.size() + 1) {
                    return object;
                }
            } else {
                if (position == ingTasks.size()) {
                    return object;
                }
            }
        }

        if (ingTasks.size() > 0) {
            if (position > 0 && position <= ingTasks.size() + 1) {
                object = ingTasks.get(position - 1);
            } else if (edTasks.size() > 0 && position >= ingTasks.size() + 2) {
                object = edTasks.get(position - (ingTasks.size() + 2));
            }
        } else {
            if (position >= 0 && position < ingTasks.size()) {
                object = ingTasks.get(position);
            } else if (edTasks.size() > 0 && position > ingTasks.size()) {
                object = edTasks.get(position - (ingTasks.size() + 1));
            }
        }

        return object;
    }

    /**
     * The id is the position itself, so ids shift whenever tasks are added, removed or moved
     * between sections.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Title rows return the single pre-inflated title view for their section, ignoring
     * convertView, after refreshing its count text; task rows are built from convertView or a
     * fresh layout and bound to the TaskInfo from getItem.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String ingTaskTitle = "";
        String edTaskTitle = "";
        if (transportType == 0) {
            ingTaskTitle = activity.getString(R.string.transport_downloading);
            edTaskTitle = activity.getString(R.string.transport_downloaded);
        } else {
            ingTaskTitle = activity.getString(R.string.transport_uploading);
            edTaskTitle = activity.getString(R.string.transport_uploaded);
        }
        // 添加正在进行中标题栏
        if (position == 0 && ingTasks.size() > 0) {
            // For example, 3 tasks on the download tab give the downloading label followed by (3);
            // the pause-all label is recomputed from task states each time this row is drawn.
            ingCountView.setText(ingTaskTitle + "(" + ingTasks.size() + ")");
            updatePauseButton();
            return ingTitleView;
        } else if (edTasks.size() > 0) {
            if (ingTasks.size() > 0) {
                if (position == ingTasks.size() + 1) {
                    edCountView.setText(edTaskTitle + "(" + edTasks.size()
                            + ")");
                    return edTitleView;
                }
            } else {
                if (position == ingTasks.size()) {
                    edCountView.setText(edTaskTitle + "(" + edTasks.size()
                            + ")");
                    return edTitleView;
                }
            }
        }

        View view = convertView;

        // Only a RelativeLayout is reused as a task row; any other recycled view is replaced by a
        // newly inflated row.
        if (view == null || !(view instanceof RelativeLayout)) {
            view = LayoutInflater.from(activity).inflate(
                    R.layout.download_list_item_new, null);
        }

        final TaskInfo task = (TaskInfo) getItem(position);

        view.setTag(task.id);

        // A new holder is made on every call, so the current checkMode and hideActions take effect
        // on each bind.
        final TransferViewHolder holder = new TransferViewHolder(view,
                checkMode, hideActions);
        holder.bind(task);
        // in case the task is added into adapter, its original state may have
        // been changed
        if (getCheckedStates().containsKey(task.id)) {
            // Only ids already present in checkedStates override the checkbox after bind; other
            // tasks keep whatever bind set.
            boolean isChecked = getCheckedStates().get(task.id);
            holder.selectBox.setChecked(isChecked);
        }

        // 加载缩略图
        if (FileTypeUtils.isImageExtension(task.id)) {
            // Only tasks whose id has an image extension get a thumbnail; D tasks load through a
            // FileEntity built from the task, all others from their local_path.
            if (task.direction.equals(TaskInfo.Direction.D.toString())) {
                FileEntity file = FileEntityHelper.fromTaskInfo(task);
                activity.loadImage(file, holder.typeIcon);
            } else {
                activity.loadLocalImage(task.local_path, holder.typeIcon);
            }
        }

        // task and position are captured when the row is bound, so a click reports the values from
        // that bind even if the lists change before the click.
        holder.moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(task, position);
                }
            }
        });

        holder.itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onItemClick(task);
                }
            }
        });

        return view;
    }

    public int getTotalCount() {
        return ingTasks.size() + edTasks.size();
    }

    public LinkedHashMap<String, TaskInfo> getTaskMap() {
        return tasksById;
    }

    public int getIngTaskCount() {
        return ingTasks.size();
    }

    /**
     * The pause-all label doubles as the state flag: if it reads the start-all string, every
     * ingTasks entry is handed back to taskController and the label becomes pause-all; otherwise
     * each task is paused, set to state 8 and saved with update(), and the label becomes
     * start-all. Does nothing when ingTasks is empty.
     */
    public void toggleAll() {
        if (ingTasks.size() > 0) {
            boolean isAllRunning = ingPauseAllView.getText().toString()
                    .equals(activity.getString(R.string.transport_startall));

            if (isAllRunning) {
                // 全部继续
                ingPauseAllView.setText(R.string.transport_pauseall);
                for (int i = 0; i < ingTasks.size(); i++) {
                    taskController.addTask(ingTasks.get(i));
                }
            } else {
                // 全部暂停
                SaharaLogger.sendLogforOnclickTransport("pause");
                ingPauseAllView.setText(R.string.transport_startall);
                for (int i = 0; i < ingTasks.size(); i++) {
                    taskController.pauseTask(ingTasks.get(i));
                    ingTasks.get(i).state = 8;
                    ingTasks.get(i).update();
                }
            }
        }
    }

    /**
     * Inflates the two title rows once per adapter; getView hands out these same instances, and
     * their buttons forward to actionListener only when one is set.
     */
    public void initTitleViews() {
        ingTitleView = View.inflate(activity, R.layout.transport_title_ing, null);
        ingCountView = (TextView) ingTitleView.findViewById(R.id.tv_count_ing);
        ingClearAllView = (TextView) ingTitleView.findViewById(R.id.tv_clear_all_ing);
        ingClearAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClearAll();
                }
            }
        });

        ingPauseAllView = (TextView) ingTitleView.findViewById(R.id.tv_pause_all_ing);
        ingPauseAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPauseAll();
                }
            }
        });

        edTitleView = View.inflate(activity, R.layout.transport_title_ed, null);
        edCountView = (TextView) edTitleView.findViewById(R.id.tv_count_ed);
        edClearView = (TextView) edTitleView.findViewById(R.id.tv_clear_ed);
        edClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onClearCompleted();
                }
            }
        });

        if (hideActions) {
            ingClearAllView.setVisibility(View.GONE);
            ingPauseAllView.setVisibility(View.GONE);
            edClearView.setVisibility(View.GONE);
        } else {
            ingClearAllView.setVisibility(View.VISIBLE);
            ingPauseAllView.setVisibility(View.VISIBLE);
            edClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refills the lists in tasksById order; each task goes into allTasks and into exactly one
     * section, edTasks when its state is 16, otherwise ingTasks.
     */
    public void rebuildLists() {
        clearLists();

        Iterator<Entry<String, TaskInfo>> it = tasksById.entrySet()
                .iterator();
        while (it.hasNext()) {
            Entry<String, TaskInfo> pairs = it.next();
            TaskInfo task = pairs.getValue();
            this.allTasks.add(task);
            if (task.state == 16) {
                edTasks.add(task);
            } else {
                ingTasks.add(task);
            }
        }
    }

    /**
     * Restarts each ingTasks entry except those in state 8, the state toggleAll sets when pausing,
     * so tasks paused there stay paused.
     */
    public void resumeTasks() {
        if (ingTasks.size() > 0) {
            for (int i = 0; i < ingTasks.size(); i++) {
                if (ingTasks.get(i).state != 8) {
                    taskController.addTask(ingTasks.get(i));
                }
            }
        }
    }

    /**
     * Updates the map, checkedStates (as unchecked) and the lists in one step; a duplicate id
     * replaces the map entry and resets its checkbox but is appended to the lists again.
     */
    public void addTask(TaskInfo task) {
        tasksById.put(task.id, task);
        getCheckedStates().put(task.id, false);
        allTasks.add(task);
        if (task.state == 16) {
            edTasks.add(task);
        } else {
            ingTasks.add(task);
        }
    }

    /**
     * If any ingTasks entry is in state 4 the label reads pause-all; if none is, including when
     * ingTasks is empty, it reads start-all.
     */
    public void updatePauseButton() {
        boolean isAllRunning = true;

        for (TaskInfo task : ingTasks) {
            if (task.state == 4) {
                ingPauseAllView.setText(R.string.transport_pauseall);
                isAllRunning = false;
            }
        }

        if (isAllRunning) {
            ingPauseAllView.setText(R.string.transport_startall);
        }
    }

    /**
     * Empties the map and the static checked states shared with other instances; the section lists
     * are left as they are.
     */
    public void clearAll() {
        tasksById.clear();
        checkedStates.clear();
    }

    /**
     * Changes only the map and checked states; the task stays in the lists until rebuildLists
     * runs.
     */
    public void removeTask(TaskInfo task) {
        tasksById.remove(task.id);
        getCheckedStates().remove(task.id);
    }

    /**
     * The change is posted to the UI thread, so it lands after this call returns; nothing here
     * notifies the ListView, so rows redraw only on a later refresh.
     */
    public void updateTask(final TaskInfo task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean taskInCurrentTab;

                // A task belongs to the current tab when it is D with transportType 0 or U with
                // transportType 1; a task outside the tab in state 16 is still removed from
                // ingTasks below but is added nowhere.
                boolean isDownloadTask = task.direction.equals(TaskInfo.Direction.D.toString())
                        && transportType == 0;
                boolean isUploadTask = task.direction.equals(TaskInfo.Direction.U
                        .toString()) && transportType == 1;

                if (isDownloadTask || isUploadTask) {
                    taskInCurrentTab = true;
                } else {
                    taskInCurrentTab = false;
                }

                if (taskInCurrentTab) {
                    tasksById.put(task.id, task);
                }

                // Removes every ingTasks entry with this id; i-- keeps the index on the element
                // that shifted into the freed slot.
                if (task.state == 16) {
                    for (int i = 0; i < ingTasks.size(); i++) {
                        if (task.id.equals(ingTasks.get(i).id)) {
                            ingTasks.remove(i);
                            i--;
                        }
                    }

                    // Any older copy is dropped from edTasks and the task is inserted first, so
                    // the latest task to reach state 16 heads its section.
                    if (taskInCurrentTab) {
                        for (int j = 0; j < edTasks.size(); j++) {
                            if (task.id.equals(edTasks.get(j).id)) {
                                edTasks.remove(j);
                            }
                        }
                        edTasks.add(0, task);
                    }
                } else {
                    if (taskInCurrentTab) {
                        // An entry with this id is replaced at its index so the row keeps its
                        // place; when none exists the task is appended, and pos still equals the
                        // size because nothing was removed.
                        int pos = ingTasks.size();
                        for (int j = 0; j < ingTasks.size(); j++) {
                            if (task.id.equals(ingTasks.get(j).id)) {
                                ingTasks.remove(j);
                                ingTasks.add(j, task);
                                return;
                            }
                        }
                        ingTasks.add(pos, task);
                    }
                }
            }
        });
    }

    /**
     * Switching tabs empties the lists, the map and the shared checked states before storing the
     * new type, so tasks have to be added again afterwards.
     */
    public void setTransportType(int transportType) {
        clearLists();
        clearAll();
        this.transportType = transportType;
    }

    public void setActionListener(TransferActionListener actionListener) {
        this.actionListener = actionListener;
    }

}
