/*
 * Backs an Android list of transfer tasks for one direction at a time (download or upload), split
 * into an in-progress section and a finished section, each preceded by a header row showing the
 * section's count. Tasks enter through addItemToDataMap, which records them in an id-keyed map and
 * sorts them by state into the two section lists; refresh applies live task updates on the UI
 * thread, and reAllotAdapterDate rebuilds the sections from the map. getCount, getItem and getView
 * share one position layout that puts the two header views around the section lists. Bulk start
 * and pause go through a FileOperationHelperBase, and clicks are forwarded to an
 * OnTransportListener.
 */
package com.zalsatec.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.basecontroller.helper.FileOperationHelperBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.view.ViewHolderNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransportListNewAdapter extends BaseAdapter {

    private AppContext mInstance;

    private LDFragmentActivity mParent;

    private int currentListType = 0; //1,current is upload list , 0 is download list

    private OnTransportListener mListener;

    /**
     * Keyed by task id; its insertion order becomes the row order whenever reAllotAdapterDate
     * rebuilds the section lists.
     */
    private LinkedHashMap<String, TaskInfo> mDataMap = new LinkedHashMap<>();

    private View titleViewing;

    private View titleViewed;

    private TextView mCountIng;

    private TextView mClearAllIng;

    private TextView mStartAllIng;

    private TextView mCountEd;

    private TextView mClearAllEd;

    /**
     * Static, so one value is shared by every adapter instance; it is passed into each
     * ViewHolderNew when a row is bound.
     */
    public static boolean mIsManage = false;

    private FileOperationHelperBase mFileOperationHelper;

    private boolean mIsApproveUpload = false;

    /**
     * Static selection flags keyed by task id, shared by all instances; getView only sets a row's
     * checkbox when its id has an entry here.
     */
    private static HashMap<String, Boolean> mSelected = new HashMap<String, Boolean>();

    /**
     * refresh compares currentListType against these constants, while getView tests the value 0
     * directly.
     */
    private final int DOWNLOAD_LIST_TYPE = 0;
    private final int UPLOAD_LIST_TYPE = 1;


    /**
     * currentTypeList holds every task of the current direction; currentTypeListing and
     * currentTypeListed hold the in-progress and state-16 tasks that form the two sections.
     */
    public ArrayList<TaskInfo> currentTypeList = new ArrayList<>();
    public ArrayList<TaskInfo> currentTypeListing = new ArrayList<>();
    public ArrayList<TaskInfo> currentTypeListed = new ArrayList<>();

    public TransportListNewAdapter(LDFragmentActivity context) {
        mInstance = AppContext.getInstance();
        mParent = context;
        mFileOperationHelper = new FileOperationHelperBase(mParent);
        initView();
    }

    public TransportListNewAdapter(LDFragmentActivity context, boolean isApprove) {
        mInstance = AppContext.getInstance();
        mParent = context;
        // mIsApproveUpload must be assigned before initView runs, because initView reads it to
        // decide whether the bulk buttons are shown.
        mIsApproveUpload = isApprove;
        mFileOperationHelper = new FileOperationHelperBase(mParent);
        initView();
    }

    public void initView() {
        // The two header views are inflated once here and returned by getView for every header
        // row, so their count labels are rewritten on each bind.
        titleViewing = View.inflate(mParent, R.layout.transport_title_ing, null);

        mCountIng = (TextView) titleViewing.findViewById(R.id.tv_count_ing);

        mClearAllIng = (TextView) titleViewing.findViewById(R.id.tv_clear_all_ing);
        mClearAllIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClearAllIng();
                }
            }
        });

        mStartAllIng = (TextView) titleViewing.findViewById(R.id.tv_pause_all_ing);
        mStartAllIng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onStartAllIng();
                }
            }
        });

        titleViewed = View.inflate(mParent, R.layout.transport_title_ed, null);

        mCountEd = (TextView) titleViewed.findViewById(R.id.tv_count_ed);

        mClearAllEd = (TextView) titleViewed.findViewById(R.id.tv_clear_ed);
        mClearAllEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClearAllEd();
                }
            }
        });

        // In approve-upload mode all three bulk buttons are hidden, leaving the headers with only
        // their count labels.
        if (mIsApproveUpload) {
            mClearAllIng.setVisibility(View.GONE);
            mStartAllIng.setVisibility(View.GONE);
            mClearAllEd.setVisibility(View.GONE);
        } else {
            mClearAllIng.setVisibility(View.VISIBLE);
            mStartAllIng.setVisibility(View.VISIBLE);
            mClearAllEd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getCount() {
        // One header row is added for each non-empty section; for example, 3 in-progress and 2
        // finished tasks give 3 + 2 + 2 = 7 rows, and two empty sections give 0.
        int listingCount = currentTypeListing.size();
        int listedCount = currentTypeListed.size();
        if (listingCount > 0) {
            if (listedCount > 0) {
                return listingCount + listedCount + 2;//headerTitle + titleEd
            }
            return listingCount + 1;
        } else {
            if (listedCount > 0) {
                return listedCount + 1; // titleEd
            }
            return 0;

        }
    }

    public int getFileCount() {
        return currentTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Header positions return null. With both sections filled, position 0 is the in-progress
        // header and position listing size + 1 is the finished header.
        if (position == 0 && currentTypeListing.size() > 0) {
            return null;
        }

        if (currentTypeListed.size() > 0) {
            if (currentTypeListing.size() > 0) {
                if (position == currentTypeListing.size() + 1) {
                    return null;
                }
            } else {
                if (position == currentTypeListing.size()) {
                    return null;
                }
            }
        }
        TaskInfo itemData = null;
        // Example with 3 in-progress and 2 finished tasks: positions 1 to 3 map to listing indexes
        // 0 to 2, and positions 5 and 6 map to listed indexes 0 and 1 (position minus 5).
        if (currentTypeListing.size() > 0) {
            if (position > 0 && position <= currentTypeListing.size() + 1) {
                itemData = currentTypeListing.get(position - 1);
            } else if (currentTypeListed.size() > 0 && position >= currentTypeListing.size() + 2) {
                itemData = currentTypeListed.get(position - (currentTypeListing.size() + 2));
            }
        } else {

            // When no task is in progress the finished header sits at position 0, so position p
            // reads listed index p - 1.
            if (position >= 0 && position < currentTypeListing.size()) {
                itemData = currentTypeListing.get(position);
            } else if (currentTypeListed.size() > 0 && position > currentTypeListing.size()) {
                itemData = currentTypeListed.get(position - (currentTypeListing.size() + 1));
            }
        }
        return itemData;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The header labels depend only on the list direction; they are chosen on every call
        // because either header may be rendered.
        String headerIngTitle = "";
        String headerEdTitle = "";
        if (currentListType == 0) {
            headerIngTitle = mParent.getString(R.string.transport_downloading);
            headerEdTitle = mParent.getString(R.string.transport_downloaded);
        } else {
            headerIngTitle = mParent.getString(R.string.transport_uploading);
            headerEdTitle = mParent.getString(R.string.transport_uploaded);
        }

        if (position == 0 && currentTypeListing.size() > 0) {
            mCountIng.setText(headerIngTitle + "(" + currentTypeListing.size() +
                    ")");
            // Each time the in-progress header is shown, the start/pause button label is
            // recomputed from the task states.
            checkStartButtonState();
            return titleViewing;
        }

        if (currentTypeListed.size() > 0) {
            if (currentTypeListing.size() > 0) {
                if (position == currentTypeListing.size() + 1) {
                    mCountEd.setText(headerEdTitle + "(" + currentTypeListed.size() + ")");
                    return titleViewed;
                }
            } else {
                if (position == currentTypeListing.size()) {
                    mCountEd.setText(headerEdTitle + "(" + currentTypeListed.size() + ")");
                    return titleViewed;
                }
            }
        }

        // A recycled view is reused only if it is a RelativeLayout; anything else is replaced by a
        // freshly inflated task row.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            convertView = LayoutInflater.from(mParent).inflate(R.layout.download_list_item_new,
                    null);
        }

        final TaskInfo itemData = (TaskInfo) getItem(position);
        // getItem is non-null here because both header positions have already returned above.
        convertView.setTag(itemData.id);

        ViewHolderNew holder = new ViewHolderNew(convertView, mIsManage, mIsApproveUpload);
        holder.setData(itemData);

        // Tasks without an entry in the selection map keep whatever checkbox state ViewHolderNew
        // set.
        if (getIsSelected().containsKey(itemData.id)) {
            boolean select = getIsSelected().get(itemData.id);
            holder.item_select.setChecked(select);
        }

        // Only image files get a thumbnail: downloads are loaded through a FileEntity built from
        // the task, uploads from the task's local_path.
        if (FileTypeUtils.isImageExtension(itemData.id)) {
            if (itemData.direction.equals(TaskInfo.Direction.D.toString())) {
                FileEntity fileEntity = FileEntityCreator.fromTaskInfo(itemData);
                mParent.loadImage(fileEntity, holder.typeIcon);
            } else {
                mParent.loadLocalImage(itemData.local_path, holder.typeIcon);
            }
        }

        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position passed on is the adapter position, which counts the header
                    // rows, not an index into either section list.
                    mListener.onItemMore(itemData, position);
                }
            }
        });
        holder.taskSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.gotoFolder(itemData);
                }
            }
        });


        return convertView;
    }

    /**
     * handle transporting ing Tasks.
     */
    public void handleAllRunningTasks() {
        // The action is chosen from the button's current text: if it reads the start-all string
        // every in-progress task is re-added, otherwise all of them are paused.
        if (currentTypeListing.size() > 0) {
            String startAll = mStartAllIng.getText().toString();
            if (mParent.getString(R.string.transport_startall).equals(startAll)) {

                mStartAllIng.setText(R.string.transport_pauseall);
                for (int i = 0; i < currentTypeListing.size(); i++) {
                    mFileOperationHelper.addTask(currentTypeListing.get(i));
                }
            } else {
                SentLogSahara.sendLogforOnclickTransport("pause");
                mStartAllIng.setText(R.string.transport_startall);
                for (int i = 0; i < currentTypeListing.size(); i++) {
                    mFileOperationHelper.pauseTask(currentTypeListing.get(i));
                    // Paused tasks get state 8 and are saved with update(); startAllNoPauseTasks
                    // relies on that value to leave them paused.
                    currentTypeListing.get(i).state = 8;

                    currentTypeListing.get(i).update();
                }
            }
        }
    }

     // start all no pause Tasks.
    public void startAllNoPauseTasks() {
        // Re-adds every in-progress task except those in state 8, so tasks paused through
        // handleAllRunningTasks stay paused.
        if (currentTypeListing.size() > 0) {
            for (int i = 0; i < currentTypeListing.size(); i++) {
                if (currentTypeListing.get(i).state != 8) {
                    mFileOperationHelper.addTask(currentTypeListing.get(i));
                }
            }
        }
    }

    public int getTransportingNum() {
        return currentTypeListing.size();
    }

    /**
     * The button reads pause-all as soon as any in-progress task has state 4, and start-all when
     * none has.
     */
    public void checkStartButtonState() {
        boolean isHaveTransportingTask = false;
        for (TaskInfo currentTask : currentTypeListing) {
            if (currentTask.state == 4) {
                isHaveTransportingTask = true;
                mStartAllIng.setText(R.string.transport_pauseall);
            }
        }
        if (!isHaveTransportingTask) {
            mStartAllIng.setText(R.string.transport_startall);
        }
    }

    /**
     * Resets every flag to false but keeps the keys, so getView still finds an entry for each task
     * and unchecks its row.
     */
    public static void cleanSelected() {
        for (Map.Entry<String, Boolean> entry : mSelected.entrySet()) {
            entry.setValue(false);
        }
    }

    public int getTaskCount() {
        return currentTypeListing.size() + currentTypeListed.size();
    }

    /**
     * The task is stored in the map, marked unselected, and placed in the finished list when its
     * state is 16 or in the in-progress list otherwise.
     */
    public void addItemToDataMap(TaskInfo itemData) {
        mDataMap.put(itemData.id, itemData);
        getIsSelected().put(itemData.id, false);
        currentTypeList.add(itemData);
        if (itemData.state == 16) {
            currentTypeListed.add(itemData);
        } else {
            currentTypeListing.add(itemData);
        }
    }

    /**
     * Only the section lists are emptied; the map and selection flags remain, so
     * reAllotAdapterDate can rebuild from them.
     */
    public void cleanTransportListData() {
        currentTypeList.clear();
        currentTypeListed.clear();
        currentTypeListing.clear();
    }

    /**
     * Because mSelected is static, this also clears the selection flags seen by other instances.
     */
    public void cleanTransportDataMap() {
        mDataMap.clear();
        mSelected.clear();
    }

    /**
     * Only the map and the selection entry are removed; the row leaves the section lists once
     * reAllotAdapterDate rebuilds them.
     */
    public void removeItem(TaskInfo itemData) {
        mDataMap.remove(itemData.id);
        getIsSelected().remove(itemData.id);
    }

    /**
     * Rebuilds all three lists from mDataMap in insertion order, using the same state-16 rule as
     * addItemToDataMap.
     */
    public void reAllotAdapterDate() {
        cleanTransportListData();
        for (Map.Entry<String, TaskInfo> item : mDataMap.entrySet()) {
            TaskInfo nextType = item.getValue();
            currentTypeList.add(nextType);
            if (nextType.state == 16) {
                currentTypeListed.add(nextType);
            } else {
                currentTypeListing.add(nextType);
            }
        }
    }

    /**
     * Switching direction discards all tasks and selection flags, so the caller must add the new
     * direction's tasks afterwards.
     */
    public void setCurrentListType(int type) {
        cleanTransportListData();
        cleanTransportDataMap();
        currentListType = type;
    }

    /**
     * Returns the live map, so callers that change it change what reAllotAdapterDate will rebuild.
     */
    public LinkedHashMap<String, TaskInfo> getTransportData() {
        return mDataMap;
    }

    /**
     * Updates the transport lists with the given task on the UI thread.
     */
    public void refresh(final TaskInfo task) {
        mParent.runOnUiThread(new Runnable() {
            public void run() {
                boolean currentType = false;
                // A task belongs to this list when its direction matches the current type: D for
                // the download list, U for the upload list.
                if ((task.direction.equals(TaskInfo.Direction.D.toString())
                        && currentListType == DOWNLOAD_LIST_TYPE)
                        || (task.direction.equals(TaskInfo.Direction.U.toString())
                        && currentListType == UPLOAD_LIST_TYPE)) {
                    currentType = true;
                }
                if (currentType) {
                    mDataMap.put(task.id, task);
                }

                // A task reaching state 16 is removed from the in-progress list whatever its
                // direction; i-- keeps the loop on the element that shifted into the removed slot.
                if (task.state == 16) {
                    for (int i = 0; i < currentTypeListing.size(); i++) {
                        if (task.id.equals(currentTypeListing.get(i).id)) {
                            currentTypeListing.remove(i);
                            i--;
                        }
                    }
                    if (currentType) {
                        for (int j = 0; j < currentTypeListed.size(); j++) {
                            if (task.id.equals(currentTypeListed.get(j).id)) {
                                currentTypeListed.remove(j);
                            }
                        }
                        // The finished task goes to the front, so the most recently finished task
                        // is shown first in its section.
                        currentTypeListed.add(0, task);
                    }
                } else if (currentType) {
                    // size is taken before the search, so a task not yet listed is appended at the
                    // end of the in-progress section.
                    int size = currentTypeListing.size();
                    boolean isSameFile = false;
                    for (int i = 0; i < currentTypeListing.size(); i++) {
                        // A task already in the list is replaced in place, keeping its position,
                        // and the method ends without appending a duplicate.
                        if (task.id.equals(currentTypeListing.get(i).id)) {
                            currentTypeListing.remove(i);
                            currentTypeListing.add(i, task);
                            isSameFile = true;
                            break;
                        }
                    }
                    if (isSameFile) {
                        return;
                    }
                    currentTypeListing.add(size, task);
                }
            }
        });
    }

    public static HashMap<String, Boolean> getIsSelected() {
        return mSelected;
    }

    /**
     * Replaces the shared map for every instance; later adds, removals and clears act on the map
     * passed in.
     */
    public static void setIsSelected(HashMap<String, Boolean> mSelected) {
        TransportListNewAdapter.mSelected = mSelected;
    }

    /**
     * 获取正在传输的文件数
     */
    public int getListingCount() {
        return currentTypeListing.size();
    }


    /**
     * Counts only state-16 tasks of the current direction, without the header row that getCount
     * adds.
     */
    public int getListedCount() {
        return currentTypeListed.size();
    }

    public void setOnTransportListener(OnTransportListener ls) {
        mListener = ls;
    }

    /**
     * Receives the bulk header actions and the per-row more and folder clicks; every call site
     * checks for a null listener first, so none is required.
     */
    public interface OnTransportListener {

        void onClearAllIng();

        void onStartAllIng();

        void onClearAllEd();

        void onItemMore(TaskInfo taskInfo, int position);

        void gotoFolder(TaskInfo beforeCreateTask);
    }

}
