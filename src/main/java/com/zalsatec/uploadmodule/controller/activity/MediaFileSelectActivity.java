/*
 * Shows the album's media files, taken from ContextBase.mAlbumFiles, in a three-column grid and
 * turns the checked ones into upload tasks for a destination folder. Each item's isChecked flag is
 * the single selection state. The check box, long-press drag selection and the preview screen all
 * write it, and the title, upload button and task builder all read it. When the choice type is
 * MediaAdapter.MODE_VIEW, a tap returns the tapped file's path to the caller instead. A seek bar
 * beside the grid works as an inverted scroll thumb with one step per grid row, and scroll
 * callbacks keep it in sync.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.image.ImageLoader;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.view.AsirSeekBar;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;
import com.zalsatec.uploadmodule.view.dragselectrecyclerview.DragSelectTouchListener;
import com.zalsatec.uploadmodule.view.dragselectrecyclerview.DragSelectionProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MediaFileSelectActivity extends BaseKickActivity implements View.OnClickListener, ChoseUploadPathBar.UploadListener {
    public static int SELECT_TYPE_IMAGE = 1;
    public static int SELECT_TYPE_VIDEO = 2;
    /**
     * Requested width and height for image thumbnails; videos are loaded with 0 for both instead.
     */
    public static int IMAGE_SIZE = 300;
    public static String TYPE_TO_SELECT = "type_to_select";
    public  static String TYPE_OF_CHOICE = "type_of_choice";
    private RecyclerView recyclerView;
    private MediaItemAdapter mediaAdapter;
    private DragSelectionProcessor dragProcessor;
    private DragSelectTouchListener dragTouchListener;
    private DragSelectionProcessor.Mode selectionMode = DragSelectionProcessor.Mode.FirstItemDependent;
    private ChoseUploadPathBar uploadPathBar;
    private FileEntity destFile;
    private String albumName;
    private int chooseType;
    private List<? extends PreviewFileInfo> albumFiles;
    private String remoteUrl;
    private int approveTaskApprove;
    private int currentFileCount;
    private AsirSeekBar seekBar;
    /**
     * True while the user drags the list. The scroll listener calls setProgress during a drag, and
     * SeekBar fires onProgressChanged for those calls too, so this flag stops that callback from
     * scrolling the list back.
     */
    private boolean isDragging = false;
    /**
     * True between ACTION_DOWN and ACTION_UP on the seek bar, so scroll-state changes caused by
     * seeking do not overwrite the progress the finger is setting.
     */
    private boolean isSeekBarTouched = false;
    /**
     * Created on the thread that builds the activity and used only to post and cancel
     * hideSeekBarTask.
     */
    private Handler handler = new Handler();
    private int lastVisiblePosition;

    private Runnable hideSeekBarTask = new Runnable() {
        @Override
        public void run() {
            seekBar.setVisibility(View.GONE);
        }
    };

    @Override
    public void Upload(final FileEntity destFile) {
        // Runs when the path bar's upload button is pressed; uploadSelected reads the activity's
        // destFile field for the task destination.
        uploadSelected();
    }

    @Override
    public void UploadFinish() {

    }

    private TextView titleText;
    private ImageView backButton;

    public interface ThumbnailLoader {
        void loadThumbnail(PreviewFileInfo previewFileInfo, ImageView imageView);
    }

    public void loadImage( PreviewFileInfo previewFileInfo,  ImageView imageView) {
        // Every item must be a MediaAdapter.MediaFile or this cast throws. A file that is neither
        // video nor image gets no load and keeps the placeholder set in onBindViewHolder.
        MediaAdapter.MediaFile mediaFile = (MediaAdapter.MediaFile) previewFileInfo;
        if (mediaFile.isVideo()) {
            ImageLoader.loadImage(this, mediaFile.path, 0, 0, imageView);
        } else if (mediaFile.isImage()) {
            ImageLoader.loadImage(this, mediaFile.path, IMAGE_SIZE, IMAGE_SIZE, imageView);
        }
    }

    class MediaViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public CheckBox selectBox;
        public ImageView typeIcon;
        public ImageView thumbnail;

        public MediaViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.img);
            selectBox = (CheckBox) itemView.findViewById(R.id.CB_isSelect);
            typeIcon = (ImageView)itemView.findViewById(R.id.media_type_icon);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Drag selection begins at the long-pressed cell; after that, DragSelectTouchListener
            // turns finger movement into range updates through the processor built in initViews.
            if (chooseType != MediaAdapter.MODE_VIEW) {
                dragTouchListener.startDragSelection(getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    class MediaItemAdapter extends RecyclerView.Adapter<MediaViewHolder>  {
        public List<? extends PreviewFileInfo> items;
        private boolean selectable = false;
        private ThumbnailLoader thumbnailLoader;
        /**
         * Position of the most recent check-box tap, so onBindViewHolder animates only that cell
         * when it becomes checked.
         */
        private int lastClickedPosition = 0;

        /**
         * Reused by getSelection, which clears and refills it on each call.
         */
        public HashSet<Integer> selectedPositions = new HashSet<>();

        public MediaItemAdapter(List<? extends PreviewFileInfo> items, ThumbnailLoader thumbnailLoader) {
            this.items = items;
            this.thumbnailLoader = thumbnailLoader;
        }

        /**
         * Scans the whole list on every call, so its cost grows with album size; updateTitle calls
         * it after each selection change.
         */
        public int countChecked() {
            int checkedCount = 0;
            for (PreviewFileInfo fileInfo : items) {
                if (fileInfo.isChecked) {
                    checkedCount++;
                }
            }
            return checkedCount;
        }

        public List<PreviewFileInfo> getCheckedItems() {
            List<PreviewFileInfo> original = new ArrayList<>();
            for (PreviewFileInfo item: items) {
                if (item.isChecked) {
                    original.add(item);
                }
            }
            return original;
        }

        /**
         * Rebuilds the set from the isChecked flags, so it always matches them. The same set
         * instance is returned each time, so a caller holding it sees it change on the next call.
         */
        public HashSet<Integer> getSelection() {
            selectedPositions.clear();
            for(int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked) {
                    selectedPositions.add(i);
                }
            }
            return selectedPositions;
        }

        public void setSelectable(boolean flag) {
            selectable = flag;
        }

        /**
         * Both ends are inclusive. For example, start 3 and end 7 set items 3 to 7 and notify 7 -
         * 3 + 1 = 5 changed items. Indices must lie inside items.
         */
        public void setRangeChecked(int start, int end, boolean isAdd) {
            for (int i = start; i <= end; i++) {
                if (isAdd) {
                    items.get(i).isChecked = true;
                } else {
                    items.get(i).isChecked = false;
                }
            }
            notifyItemRangeChanged(start, end - start + 1);
            updateTitle();
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_media_item, parent, false);
            final MediaViewHolder holder = new MediaViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not when the view was bound, so
                    // a recycled holder acts on the item it shows now.
                    final PreviewFileInfo fileInfo = items.get(holder.getAdapterPosition());
                    if (chooseType == MediaAdapter.MODE_VIEW) {
                        Intent intent = new Intent();
                        intent.putExtra("path", fileInfo.path);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(MediaFileSelectActivity.this, PreviewPhotoUploadActivity.class);
                        // The preview screen gets the very same list through the static
                        // ContextBase.mImageList, so checks made there change these objects.
                        // onActivityResult reads the list back on result code 1.
                        ContextBase.mImageList = mediaAdapter.items;
                        intent.putExtra("box_intent_current_index", holder.getAdapterPosition());
                        intent.putExtra("box_intent_dest_floder", destFile);
                        intent.putExtra("box_intent_approve_task_approve", approveTaskApprove);
                        intent.putExtra("currentFileListSize", currentFileCount);
                        // Request code 0 is not checked in onActivityResult, which tells results
                        // apart by result code only.
                        startActivityForResult(intent, 0);
                    }

                }
            });

            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreviewFileInfo previewFileInfo = items.get(holder.getAdapterPosition());
                    lastClickedPosition = holder.getAdapterPosition();
                    if (chooseType == MediaAdapter.MODE_VIEW) {
                        Intent intent = new Intent();
                        intent.putExtra("path", previewFileInfo.path);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // The flag is toggled in place and the whole grid is refreshed, so the
                        // animation check in onBindViewHolder sees the new state together with
                        // lastClickedPosition.
                        previewFileInfo.isChecked = !previewFileInfo.isChecked;
                        mediaAdapter.notifyDataSetChanged();
                        updateTitle();
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(MediaViewHolder holder, final int position) {
            PreviewFileInfo previewFileInfo = items.get(position);
            // Holders are recycled, so the placeholder is set first to keep a previous item's
            // thumbnail from showing while the new one loads.
            holder.thumbnail.setImageResource(R.drawable.empty_photo);
            thumbnailLoader.loadThumbnail(previewFileInfo, holder.thumbnail);
            if (selectable) {
                holder.selectBox.setVisibility(View.VISIBLE);
                holder.selectBox.setChecked(previewFileInfo.isChecked);
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }

            MediaAdapter.MediaFile mediaFile = (MediaAdapter.MediaFile) previewFileInfo;
            if (mediaFile.isVideo()) {
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }

            // For choice type 2 the check box is hidden even when the adapter is selectable.
            if (chooseType == 2) {
                holder.selectBox.setVisibility(View.GONE);
            }
            ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(MediaFileSelectActivity.this,
                    R.anim.anim_amplification);
            // The scale animation plays only on the cell that was just tapped and is now checked,
            // not on every checked cell being rebound.
            if (previewFileInfo.isChecked && lastClickedPosition == position) {
                holder.selectBox.startAnimation(animation);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            // Result code 0 may carry a newly chosen folder under box_intent_fileentity; if it is
            // missing, the destination stays unchanged.
            if (resultCode == 0) {
                final FileEntity file = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
                if (file != null) {
                    destFile = file;
                    uploadPathBar.setDestFile(destFile);
                }
            }

            if (resultCode == 1) {
                final boolean isFinish = data.getBooleanExtra("box_intent_is_finish", false);
                if (isFinish) {
                    // Passes result 1 on to this screen's caller and closes; uploadSelected uses
                    // the same code.
                    setResult(1);
                    finish();
                } else {
                    FileEntity folder = (FileEntity) data.getSerializableExtra("box_intent_dest_floder");
                    destFile = folder;
                    uploadPathBar.setDestFile(destFile);
                    // Takes back the list the preview screen worked on, then clears the static
                    // field so it no longer holds the list.
                    mediaAdapter.items = ContextBase.mImageList;
                    mediaAdapter.notifyDataSetChanged();
                    ContextBase.mImageList = null;
                    updateTitle();
                }
            }
        }
    }
    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.back) {
            finish();
        } else if (R.id.sure == viewId) {
            uploadSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_module_layout_media_file);
        getIntent().getIntExtra(TYPE_TO_SELECT, SELECT_TYPE_IMAGE | SELECT_TYPE_VIDEO);
        // With no choice type in the intent, the screen runs in MediaAdapter.MODE_NORMAL.
        chooseType = getIntent().getIntExtra(TYPE_OF_CHOICE, MediaAdapter.MODE_NORMAL);
        destFile = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        remoteUrl = getIntent().getStringExtra("remote_url");
        getIntent().getStringExtra("path_type");
        getIntent().getLongExtra("currentDir_neid", -1L);
        albumName = getIntent().getStringExtra("box_intent_album_name");
        approveTaskApprove = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        currentFileCount = getIntent().getIntExtra("currentFileListSize", 0);
        // A missing or empty remote URL becomes "/".
        if (TextUtils.isEmpty(remoteUrl)) {
            remoteUrl = "/";
        }
        // Must be set before this screen starts, because initViews calls size() on it.
        albumFiles = ContextBase.mAlbumFiles;
        initViews();
    }

    @Override
    protected void onDestroy() {
        getLoaderManager().destroyLoader(8191);
        // Clears the shared list on exit so it does not outlive this screen.
        ContextBase.mImageList = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_upload_path_bar);
        // Stays disabled until updateTitle counts at least one checked item.
        uploadPathBar.setButtonEnable(false);
        uploadPathBar.setUploadOperationListenr(this);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back);
        // In view mode a tap returns a path, so the upload bar is hidden.
        if (chooseType == MediaAdapter.MODE_VIEW) {
            uploadPathBar.setVisibility(View.GONE);
        } else {
            uploadPathBar.setDestFile(destFile);
        }

        backButton.setOnClickListener(this);

        seekBar = (AsirSeekBar) findViewById(R.id.sb_pic_list);
        // One seek step per grid row, using integer division: 31 files give max 10. Progress
        // starts at max, which stands for the top of the list, so the scale runs opposite to
        // scroll direction.
        seekBar.setMax(albumFiles.size() / 3);
        seekBar.setProgress(albumFiles.size() / 3);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch is only recorded; returning false lets the seek bar still handle it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isSeekBarTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isSeekBarTouched = false;
                        break;
                }
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change shows the bar and restarts the 1500 ms hide timer, so the
                // bar disappears 1.5 s after the last change.
                MediaFileSelectActivity.this.seekBar.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideSeekBarTask);
                handler.postDelayed(hideSeekBarTask, 1500);
                if (isDragging) {
                    return;
                }
                // Turns progress back into the first item of a row. With 30 files (max 10),
                // progress 4 scrolls to (10 - 4) * 3 = 18.
                recyclerView.scrollToPosition((albumFiles.size() / 3 - progress) * 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_media_file);
        mediaAdapter = new MediaItemAdapter(albumFiles, new ThumbnailLoader() {
            @Override
            public void loadThumbnail(PreviewFileInfo previewFileInfo, ImageView imageView) {
               loadImage(previewFileInfo, imageView);
            }
        });
        mediaAdapter.setSelectable(true);
        // The span count of 3 must match the /3 and *3 row arithmetic used for the seek bar.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mediaAdapter);

        titleText.setText(albumName);
        // Connects the drag processor to the isChecked flags: it reads the selection from the
        // adapter and writes ranges back through setRangeChecked, which also refreshes the title.
        DragSelectionProcessor processor = new DragSelectionProcessor(new DragSelectionProcessor.SelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                return mediaAdapter.getSelection();
            }

            @Override
            public boolean isSelected(int index) {
                return mediaAdapter.items.get(index).isChecked;
            }

            @Override
            public void updateSelection(int start, int end, boolean isSelected, boolean flag) {
                mediaAdapter.setRangeChecked(start, end, isSelected);
            }
        });
        processor.setMode(selectionMode);
        dragProcessor = processor;
        dragTouchListener = new DragSelectTouchListener();
        dragTouchListener.setSelectListener(dragProcessor);
        applySelectionMode();
        // Registered as an item touch listener so it can take over move events after onLongClick
        // starts a drag.
        recyclerView.addOnItemTouchListener(dragTouchListener);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the seek bar is held, the grid is scrolling because of the seek bar, so
                // its progress is left alone.
                if (isSeekBarTouched) return;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MediaFileSelectActivity.this.seekBar.setVisibility(View.VISIBLE);
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // At the top, progress is pinned to max because the last-visible formula would
                    // not reach it. With 30 files and items 0 to 11 visible, it would give 10 - 11
                    // / 3 = 7 instead of 10.
                    if (firstVisible == 0) {
                        MediaFileSelectActivity.this.seekBar.setProgress(albumFiles.size()/3);
                    } else {
                        MediaFileSelectActivity.this.seekBar.setProgress(albumFiles.size() / 3 - lastVisiblePosition / 3);
                    }
                    // Cleared only after setProgress, so that progress update does not trigger a
                    // scroll; later seek-bar moves scroll the grid again.
                    isDragging = false;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    MediaFileSelectActivity.this.seekBar.setVisibility(View.VISIBLE);
                    // Set before setProgress so the onProgressChanged it triggers returns without
                    // scrolling.
                    isDragging = true;
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    MediaFileSelectActivity.this.seekBar.setProgress(albumFiles.size() / 3 - lastVisiblePosition / 3);
                } else {
                    // Any other state, such as settling after a fling, hides the bar until
                    // scrolling stops.
                    MediaFileSelectActivity.this.seekBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void updateTitle() {
        int checkedCount = mediaAdapter.countChecked();
        if (checkedCount == 0) {
            // With nothing checked, the title falls back to the album name.
            titleText.setText(albumName);
        } else {
            titleText.setText(getString(R.string.selected_count_title, checkedCount));
        }
        // Called after every selection change, so the button is enabled exactly when at least one
        // item is checked.
        uploadPathBar.setButtonEnable(checkedCount != 0);
    }

    private void applySelectionMode() {
        dragProcessor.setMode(selectionMode);
    }


    /**
     * Creates upload tasks for the checked files and closes the screen.
     */
    void uploadSelected() {
        // Checks run in this order: nothing selected, more than 999 selected, then the approval
        // limit. For example, with approval on, 150 current files and 60 selected, 150 + 60 = 210
        // is over 200 and nothing is uploaded.
        ArrayList<TaskInfo> dataList = new ArrayList<>();
        List<PreviewFileInfo> selectedFiles = mediaAdapter.getCheckedItems();
        int selectedCount = selectedFiles.size();
        if (selectedCount == 0) {
            Toast.makeText(this, R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
            return;
        } else if (selectedCount > 999) {
            String promptMsg = String.format(
                    getString(R.string.text_select_most), 999);
            ContextBase.getInstance().showToastShort(promptMsg);
            return;
        } else if (approveTaskApprove == 1
                && currentFileCount + selectedCount > 200) {
            ContextBase.getInstance().showToast(R.string.transport_error_need_approve, Toast.LENGTH_LONG);
            return;
        }
        // This prefix is read once and put in front of every task's upload name.
        String prefix = PreferenceStore.getInstance().getPrefixOfUploadingPicture();
        for (PreviewFileInfo fileInfo : selectedFiles) {
            if (fileInfo.isChecked) {
                final TaskInfo task = new TaskInfo();
                // The local path doubles as the task id, so one file maps to one id.
                task.id = fileInfo.path; // unique id
                task.direction = TaskInfo.Direction.U.toString();
                task.local_path = fileInfo.path;
                // destFile must be set by now; every task copies its path and identifiers.
                task.remote_path = destFile.path;
                task.state = 1;
                task.time = System.currentTimeMillis();
                task.uid = ContextBase.userId;
                task.path_type = destFile.pathType;
                task.from = destFile.from;
                task.prefix_neid = destFile.prefix_neid;
                task.neid = destFile.neid;
                task.upload_name = prefix + task.getUpladName();
                task.isOnlineTask = 2;
                task.isApprove = approveTaskApprove;
                dataList.add(task);
            }
        }
        if (!dataList.isEmpty()) {
            // All tasks are handed over in one batch.
            mFileOperationHelper.addTasks(dataList);
        }

        // Result 1 tells the caller the upload was queued; onActivityResult passes the same code
        // up when the preview screen finishes.
        setResult(1);
        finish();
    }
}
