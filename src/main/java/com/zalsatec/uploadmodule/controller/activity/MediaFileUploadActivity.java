/*
 * Shows the device's images from MediaStore in a four-column grid grouped under date headers, and
 * lets the user check items by tapping, by a header checkbox or by dragging. It keeps a selected
 * count and the upload button's enabled state in step with those checks. onCreate reads the intent
 * extras, builds the views, shows a progress dialog and starts the loader. onLoadFinished filters
 * the cursor rows on a background thread, then sorts them, rebuilds the header-plus-item display
 * list and binds it on the main thread. The items, groupedItems, headerMap and displayItems fields
 * are rebuilt together by buildDisplayList, and the preview screen shares items through
 * ContextBase.mImageList.
 */
package com.zalsatec.uploadmodule.controller.activity;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.UploadedFileInfo;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.commonview.button.WToggleButton;
import com.zalsatec.uploadmodule.R;
import com.zalsatec.uploadmodule.model.GridHeader;
import com.zalsatec.uploadmodule.model.GridItem;
import com.zalsatec.uploadmodule.model.contract.UploadModelContract;
import com.zalsatec.uploadmodule.sort.ModifiedTimeComparator;
import com.zalsatec.uploadmodule.view.AsirSeekBar;
import com.zalsatec.uploadmodule.view.ChoseUploadPathBar;
import com.zalsatec.uploadmodule.view.adapter.swipe.SwipeAdapter;
import com.zalsatec.uploadmodule.view.adapter.holder.SwipeViewHolder;
import com.zalsatec.uploadmodule.view.adapter.stickygridheaders.StickyGridAdapter;
import com.zalsatec.uploadmodule.view.dragselectrecyclerview.DragSelectTouchListener;
import com.zalsatec.uploadmodule.view.dragselectrecyclerview.DragSelectionProcessor;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ws.dyt.adapter.holder.BaseViewHolder;
import ws.dyt.adapter.typed.ItemWrapper;
import ws.dyt.adapter.typed.base.HeaderFooterAdapter;

public class MediaFileUploadActivity extends BaseKickActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, UploadModelContract {

    public static int IMAGE_SIZE = 300;

    /**
     * Bit flags for the media kinds to query. onCreate defaults to both OR-ed together (0b11), and
     * onCreateLoader tests each bit separately.
     */
    public static int SELECT_TYPE_IMAGE = 0b01;
    public static int SELECT_TYPE_VIDEO = 0b10;

    /**
     * Intent extra keys read in onCreate.
     */
    public static String TYPE_TO_SELECT = "type_to_select";
    public static String TYPE_OF_CHOICE = "type_of_choice";

    private MediaGridAdapter gridAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Read from the intent and forwarded unchanged to the path bar's upload limits and to the
     * album and preview activities.
     */
    private int currentFileListSize;
    /**
     * Adapter position of the last visible row, refreshed on scroll and used to derive the seek
     * bar progress.
     */
    private int lastVisiblePosition;

    /**
     * Recomputes the selected count and the upload button state through updateUploadSelection.
     */
    public void callBackFunction() {
        updateUploadSelection();
    }

    private static class MediaCursorLoader extends CursorLoader {
        final ContentObserver contentObserver = new ForceLoadContentObserver();
        static Uri externalMediaUri = Uri.parse("content://media/external/");

        public MediaCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            super(context, uri, projection, selection, selectionArgs, sortOrder);
        }


        /**
         * Unregisters the observer registered in onStartLoading, so media changes stop forcing
         * loads once the loader is reset, for example by destroyLoader in onDestroy.
         */
        @Override
        protected void onReset() {
            super.onReset();
            getContext().getContentResolver().unregisterContentObserver(contentObserver);
        }


        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            getContext().getContentResolver().registerContentObserver(externalMediaUri, true, contentObserver);
        }
    }


    /**
     * Flips one item's check and rebinds every cell, because the header checkbox and the count
     * depend on that item too.
     */
    public void checkItemListener(int pos, GridItem item) {
        item.setChecked(!item.isChecked());
        gridAdapter.notifyDataSetChanged();
        updateUploadSelection();
    }


    /**
     * Created in initProgressDialog; the show and dismiss helpers null-check it because it does
     * not exist before initViews returns.
     */
    private Dialog progressDialog;

    /**
     * Dismisses only a visible dialog, and swallows any exception thrown by dismiss so the caller
     * continues.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
    }

    /**
     * requestCode is not checked; the resultCode alone picks the branch. Code 0 carries a newly
     * chosen destination folder. Code 1 either closes this screen or brings back the destination
     * and the item list from the preview, then rebuilds the grid so header and count states match
     * the items' current checks.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == 0) {
                FileEntity destFile = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
                if (destFile != null) {
                    this.destFile = destFile;
                    uploadPathBar.setDestFile(this.destFile);
                }
            }
            if (resultCode == 1) {
                boolean isFinish = data.getBooleanExtra("box_intent_is_finish", false);
                if (isFinish) {
                    finish();
                } else {
                    this.destFile = (FileEntity) data.getSerializableExtra("box_intent_dest_floder");
                    uploadPathBar.setDestFile(this.destFile);
                    // Takes the list handed back through ContextBase.mImageList, which onItemClick
                    // set to items before starting the preview.
                    this.items = (List<GridItem>) ContextBase.mImageList;
                    uploadPathBar.setDates(items);
                    // Headers must be recomputed from scratch because the preview may have changed
                    // item checks that the old headers do not reflect.
                    List<ItemWrapper> strip = buildDisplayList();
                    gridAdapter.setDataList(strip);
                    gridAdapter.notifyDataSetChanged();
                    updateSelectedCount();
                }
            }
        }
    }


    /**
     * Cancel just finishes. Back reopens the album screen with the same destination, approval flag
     * and file count, then finishes this screen so it is not left on the stack.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            finish();
        } else if (id == R.id.back) {
            Intent intent = new Intent(MediaFileUploadActivity.this, MediaAlbumActivity.class);
            intent.putExtra("box_intent_fileentity", destFile);
            intent.putExtra("box_intent_approve_task_approve", taskApprove);
            intent.putExtra("currentFileListSize", currentFileListSize);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_module_layout_media_upload);
        // With no extra, both bits are set, so the loader query asks for images and videos.
        selectType = getIntent().getIntExtra(
                TYPE_TO_SELECT, SELECT_TYPE_IMAGE | SELECT_TYPE_VIDEO);
        getIntent().getIntExtra(
                TYPE_OF_CHOICE, MediaAdapter.MODE_NORMAL);
        uploadPathEnabled = getIntent().getBooleanExtra("box_intent_approve_chose_upload_path_bar", true);
        // A missing or empty remote URL becomes "/".
        remoteUrl = getIntent().getStringExtra("remote_url");
        if (TextUtils.isEmpty(remoteUrl)) {
            remoteUrl = "/";
        }
        // These extras must be read before initViews, which passes destFile,
        // currentFileListSize and taskApprove to the upload path bar.
        destFile = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        taskApprove = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
        currentFileListSize = getIntent().getIntExtra("currentFileListSize", 0);
        initViews();
        initProgressDialog();
        // The dialog stays up until onPostExecute calls dismissProgress after the first load
        // finishes.
        showProgress();
        getLoaderManager().initLoader(MEDIA_LOADER_ID, null, this);
        // Must follow initViews, which looks up titleView.
        titleView.setText(R.string.text_all_pic);
    }

    /**
     * Queries the external MediaStore.Files table for id, path, date added and media type, newest
     * first by DATE_ADDED. The WHERE clause comes from selectType: 0b11 matches image or video
     * rows, 0b01 matches only images, and any other value, including 0, falls to the video-only
     * clause.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri imagesUri = MediaStore.Files.getContentUri("external");
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.MEDIA_TYPE
        };
        String selection = null;

        if ((selectType & SELECT_TYPE_IMAGE) != 0
                && (selectType & SELECT_TYPE_VIDEO) != 0) {
            selection =
                    "media_type == " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + " OR media_type == "
                            + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if ((selectType & SELECT_TYPE_IMAGE) != 0) {
            selection = "media_type == "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else {
            selection = "media_type == "
                    + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }

        return new MediaCursorLoader(this, imagesUri,
                projection, selection, null, MediaStore.Files.FileColumns.DATE_ADDED
                + " DESC");
    }

    /**
     * Destroying the loader resets it, which unregisters its content observer. The static shared
     * list is then cleared so it does not keep this screen's items after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        getLoaderManager().destroyLoader(MEDIA_LOADER_ID);
        ContextBase.mImageList = null;
        super.onDestroy();
    }

    /**
     * restartLoader drops the old loader's data, and forceLoad runs the query at once. Any
     * exception here is swallowed, so a failed reload leaves the current grid in place.
     */
    public void reload() {
        try {
            getLoaderManager().restartLoader(MEDIA_LOADER_ID, null, this).forceLoad();
        } catch (Exception e) {}
    }

    /**
     * Debounces hiding: each call cancels the pending hide and schedules a new one, so the seek
     * bar disappears 1.5 seconds after the last scroll or seek event.
     */
    public void seekBarDismiss() {
        handler.removeCallbacks(hideSeekBarTask);
        handler.postDelayed(hideSeekBarTask, 1500);
    }

    public void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * The back key can cancel the dialog but a touch outside cannot. The cancel listener is empty,
     * so cancelling only hides the dialog and the load keeps running.
     */
    private void initProgressDialog() {
        progressDialog = new Dialog(this, R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
            }
        });
    }

    /**
     * Looks up the views, configures the path bar from fields that onCreate has already set, and
     * wires the grid, click, drag-select, scroll and toggle listeners.
     */
    private void initViews() {
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setVisibility(View.VISIBLE);
        noUploadToggle = (WToggleButton) findViewById(R.id.wb_no_upload);
        selectNumView = (TextView) findViewById(R.id.tv_select_num);
        selectNumView.setText(String.format(getString(R.string.text_select_pic_num), 0));
        titleView = (TextView) findViewById(R.id.activity_title);
        backButton = (ImageButton) findViewById(R.id.back);
        backImage = (ImageView) findViewById(R.id.back);
        uploadPathBar = (ChoseUploadPathBar) findViewById(R.id.chose_upload_path_bar);
        uploadPathBar.setIsPicUpload(true);
        uploadPathBar.setDestFile(this.destFile);
        // The button stays disabled until a count update finds at least one checked item.
        uploadPathBar.setButtonEnable(false);
        uploadPathBar.setUploadLimits(currentFileListSize, taskApprove);
        uploadPathBar.setUploadPathEnable(uploadPathEnabled);

        cancelView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backImage.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rv_all_pic_list);
        // set a GridLayoutManager with 4 columns, vertical orientation and false value
        // for reverse layout to show the items from start to end
        gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridAdapter = new MediaGridAdapter(this);
        recyclerView.setAdapter(gridAdapter);
        // Only GridItem rows open the preview; header rows are ignored. The index sent is the
        // item's position in items, not the adapter position, because the display list also
        // contains headers. For example, with rows [H, a, b, H, c], tapping c at position 4 sends
        // index 2.
        gridAdapter.setOnItemClickListener(new HeaderFooterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Object value = gridAdapter.getItem(position).data;
                if (value instanceof GridItem) {
                    GridItem gridItem = (GridItem) value;
                    int index_item = items.indexOf(gridItem);

                    Intent intent = new Intent(MediaFileUploadActivity.this, PreviewPhotoUploadActivity.class);
                    ContextBase.mImageList = items;
                    intent.putExtra("box_intent_current_index", index_item);
                    intent.putExtra("box_intent_dest_floder", destFile);
                    intent.putExtra("box_intent_approve_task_approve", taskApprove);
                    intent.putExtra("currentFileListSize", currentFileListSize);

                    // Request code 0; the answer arrives in onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Resets lastClickedIndex so no cell replays the pop animation, then starts a drag
        // selection at the pressed adapter position.
        gridAdapter.setOnItemLongClickListener(new HeaderFooterAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                lastClickedIndex = -1;
                dragSelectAdapter.startDragSelection(position);
            }
        });


        // Connects the drag processor to the grid. Every index it receives is an adapter position
        // in the display list, headers included.
        DragSelectionProcessor processor = new DragSelectionProcessor(new DragSelectionProcessor.SelectionHandler() {
            @Override
            public HashSet<Integer> getSelection() {
                // Rebuilds the shared selected set on each call, so the caller gets the same set
                // object every time, refilled with the positions of checked item rows.
                selected.clear();
                List<ItemWrapper> strip = gridAdapter.getData();
                for (int i = 0; i < strip.size(); i++) {
                    Object value = strip.get(i).data;
                    if (value instanceof GridItem) {
                        if (((GridItem) value).isChecked()) {
                            selected.add(i);
                        }
                    }
                }
                return selected;
            }

            @Override
            public boolean isSelected(final int i) {
                // Header rows never count as selected.
                Object value = gridAdapter.getItem(i).data;
                if (value instanceof GridItem)
                    return ((GridItem) value).isChecked();
                else
                    return false;
            }

            @Override
            public void updateSelection(final int start, final int end, final boolean isSelected, final boolean calledFromOnStart) {
                // The range is inclusive at both ends, and header rows inside it are skipped.
                // After each item is set, its group's header is recomputed by scanning the whole
                // group, so the header ends up checked only when every item of that date is
                // checked.
                for (int i = start; i <= end; i++) {
                    Object value = gridAdapter.getItem(i).data;
                    if (value instanceof GridItem) {
                        final GridItem gridItem = (GridItem) value;

                        // 当前时间分割标题 全选/全不选
                        if(isSelected) {
                            gridItem.setChecked(true);
                        } else {
                            gridItem.setChecked(false);
                        }
                        // 修改标题CheckBox的状态
                        boolean select = true;
                        // groupedItems and headerMap are keyed by the same getTime() strings that
                        // buildDisplayList used, so an item must come from the current display
                        // list for these lookups to find its group.
                        for (GridItem item : groupedItems.get(gridItem.getTime())) {
                            if (!item.isChecked()) {
                                select = false;
                            }
                        }
                        headerMap.get(gridItem.getTime()).checked = select;
                    }
                }
                gridAdapter.notifyDataSetChanged();
                updateSelectedCount();
            }
        });

        processor.setMode(selectionMode);
        dragSelectProcessor = processor;
        DragSelectTouchListener touchListener = new DragSelectTouchListener();
        touchListener.setSelectListener(dragSelectProcessor);
        dragSelectAdapter = touchListener;

        dragSelectProcessor.setMode(selectionMode);
        recyclerView.addOnItemTouchListener(dragSelectAdapter);

        // Keeps the seek bar in step with scrolling, in units of four-item rows. Progress is
        // items.size()/4 at the top, and otherwise items.size()/4 minus lastVisible/4. For
        // example, with 100 items and last visible position 39, progress is 25 - 9 = 16.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // While a finger is on the seek bar, scroll events are ignored so they cannot
                // overwrite the progress being dragged.
                if(seekBarTouching) {
                    return;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    picSeekBar.setVisibility(View.VISIBLE);
                    seekBarDismiss();

                    int currentFirstVisible = gridLayoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    // 滚动到顶部
                    if (currentFirstVisible == 0) {
                        picSeekBar.setProgress(items.size() / 4);
                    } else {
                        picSeekBar.setProgress((items.size() / 4) - (lastVisiblePosition / 4));
                    }
                    // Cleared only after setProgress, so the progress change made here does not
                    // scroll the list through onProgressChanged.
                    userScrolling = false;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    picSeekBar.setVisibility(View.VISIBLE);
                    seekBarDismiss();

                    // Set before setProgress so the resulting onProgressChanged does not scroll
                    // the list back while the user drags it.
                    userScrolling = true;
                    lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    picSeekBar.setProgress((items.size() / 4) - (lastVisiblePosition / 4));
                } else {
                    picSeekBar.setVisibility(View.GONE);
                }
            }

        });

        // Every toggle change reloads from scratch. The background pass reads toggleOn to decide
        // whether already-uploaded files are left out.
        noUploadToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean ison) {
                showProgress();
                reload();
            }
        });

        // Looked up after the scroll listener is added; that listener only touches picSeekBar when
        // a scroll event fires.
        picSeekBar = (AsirSeekBar) findViewById(R.id.sb_pic_list);

    }

    /**
     * Id under which the single media loader is created, restarted and destroyed.
     */
    static final int MEDIA_LOADER_ID = 8191;
    private WToggleButton noUploadToggle;
    private TextView titleView, cancelView, selectNumView;
    private ImageButton backButton;
    private ImageView backImage;
    private boolean uploadPathEnabled;
    private ChoseUploadPathBar uploadPathBar;
    private DragSelectTouchListener dragSelectAdapter;
    private DragSelectionProcessor.Mode selectionMode = DragSelectionProcessor.Mode.FirstItemDependent;
    private DragSelectionProcessor dragSelectProcessor;
    private AsirSeekBar picSeekBar;
    private RecyclerView recyclerView;

    /**
     * items is the sorted list of all loaded images. groupedItems and headerMap map each date
     * string to its items and to its header. displayItems is the last list built, headers
     * included.
     */
    private List<GridItem> items = new ArrayList<>();
    private Map<String, GridHeader> headerMap = new HashMap<>();
    private Map<String, List<GridItem>> groupedItems = new HashMap<>();
    private List<ItemWrapper> displayItems;
    private int selectType, taskApprove;
    private String remoteUrl;
    private FileEntity destFile;
    private boolean userScrolling = false;
    private boolean seekBarTouching = false;
    /**
     * Created with the no-argument constructor during field setup, so it posts to the thread that
     * constructs the activity.
     */
    private Handler handler = new Handler();
    private Runnable hideSeekBarTask = new Runnable() {
        @Override
        public void run() {
            picSeekBar.setVisibility(View.GONE);
        }
    };

    /**
     * Counts checked item rows in the adapter's data and shows that number. The upload button is
     * enabled only when mFileOperationHelper accepts destFile and the count is above zero, so a
     * destination it rejects keeps the button disabled whatever is checked.
     */
    private void updateSelectedCount() {
        int count = 0;
        for (ItemWrapper value : gridAdapter.getData()) {
            Object object = value.data;
            if (object instanceof GridItem) {
                if (((GridItem) object).isChecked()) {
                    count++;
                }
            }
        }
        selectNumView.setText(String.format(
                getString(R.string.text_select_pic_num),
                count));
        if (mFileOperationHelper.canUploadFile(destFile)) {
            uploadPathBar.setButtonEnable(count == 0 ? false : true);
        } else {
            uploadPathBar.setButtonEnable(false);
        }
    }

    /**
     * Each row wraps either a GridHeader or a GridItem, and the row's layout resource id doubles
     * as its view type.
     */
    class MediaGridAdapter extends SwipeAdapter<ItemWrapper> {

        public MediaGridAdapter(Context context) {
            super(context);
        }

        /**
         * Reports true only for header rows.
         */
        @Override
        public boolean isItemEnabled(int position) {
            return getItem(position).data instanceof GridHeader;
        }

        @Override
        public int getViewType(int position) {
            if (getItem(position).data instanceof GridHeader) {
                return R.layout.gallery_header;
            }else {
                return R.layout.gallery_grid_item;
            }
        }

        /**
         * The int argument is used as the position passed to getItem, and the click handlers
         * capture it as the cell's index.
         */
        @Override
        public void onBindItemView(BaseViewHolder viewHolder, int viewType) {
            final Object object = getItem(viewType).data;
            if (object instanceof GridHeader) {
                final GridHeader header = (GridHeader) object;
                final int i = viewType;
                SwipeViewHolder holder = (SwipeViewHolder) viewHolder;
                holder.setText(R.id.header, header.time);
                holder.setCheckedState(R.id.select, header.checked);
                // Loaded on each bind but started only when this header is checked and was the one
                // just clicked, so the pop plays once on the row the user touched, after
                // notifyDataSetChanged rebinds it.
                ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context,R.anim.anim_amplification);

                holder.setCheckListeners(R.id.select, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the header and copies its new state to every item of that date,
                        // so a header click checks or clears the whole group.
                        lastClickedIndex = i;
                        header.checked = !header.checked;
                        for (GridItem item : groupedItems.get(header.time)) {
                            item.setChecked(header.checked);
                        }
                        gridAdapter.notifyDataSetChanged();
                        updateSelectedCount();
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });

                if(header.checked && lastClickedIndex == i) {
                    holder.getView(R.id.select).startAnimation(animation);
                }

            } else {
                GridItem gridItem = (GridItem) object;
                final GridItem finalGridItem = gridItem;
                final int i = viewType;
                SwipeViewHolder holder = (SwipeViewHolder) viewHolder;
                holder.setCheckedState(R.id.checkBox, gridItem.isChecked());
                // Loads the image with Glide when the holder invokes the callback, using the
                // shared glideOptions.
                holder.setImageClickListener(R.id.grid_item, new SwipeViewHolder.ImageClickListener() {
                            @Override
                            public void onImageClick(View imageView) {
                                ImageView image = (ImageView) imageView;
                                Glide.with(MediaGridAdapter.this.context).load(finalGridItem.getPath()).apply(glideOptions).into(image);
                            }
                        }
                );

                ScaleAnimation animation = (ScaleAnimation) AnimationUtils.loadAnimation(context,R.anim.anim_amplification);

                if(finalGridItem.isChecked() && lastClickedIndex == i) {
                    holder.getView(R.id.checkBox).startAnimation(animation);
                }


                // Toggles this item, then sets its header to checked only if every item of the
                // same date is now checked. For example, in a group of three where two are
                // checked, checking the third turns the header on.
                holder.setCheckListeners(R.id.checkBox, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        lastClickedIndex = i;
                        finalGridItem.setChecked(!finalGridItem.isChecked());

                        boolean select = true;
                        for (GridItem item : groupedItems.get(finalGridItem.getTime())) {
                            if (!item.isChecked()) {
                                select = false;
                            }
                        }
                        headerMap.get(finalGridItem.getTime()).checked = select;

                        gridAdapter.notifyDataSetChanged();
                        updateSelectedCount();
                    }
                }, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    }
                });
            }
        }
    }



    /**
     * Walks items in order and starts a new header the first time a date string is seen. The else
     * branch appends to the most recent group, so this grouping assumes that items of one date are
     * adjacent in items. For example, [d1 unchecked, d1 checked, d2 checked] gives [H(d1, off),
     * i1, i2, H(d2, on), i3]. A header starts from its first item's state and can only drop to
     * off.
     */
    private List<ItemWrapper> buildDisplayList() {
        groupedItems.clear();
        headerMap.clear();

        List<ItemWrapper> strip = new ArrayList<>();
        List<GridItem> currGroup = null;
        GridHeader currHeader = null;
        boolean select = true;
        for (ListIterator<GridItem> iterator = items.listIterator(); iterator.hasNext();) {
            GridItem gridItem =  iterator.next();

            String date = gridItem.getTime();
            if (!groupedItems.containsKey(date)) {
                currGroup = new ArrayList<GridItem>();
                groupedItems.put(date, currGroup);
                currGroup.add(gridItem);
                select = gridItem.isChecked();
                currHeader = new GridHeader();
                currHeader.checked = select;
                headerMap.put(date, currHeader);
                currHeader.time =  date;
                strip.add(new ItemWrapper(-1, currHeader));
                strip.add(new ItemWrapper(-1, gridItem));
            } else {
                strip.add(new ItemWrapper(-1, gridItem));
                currGroup.add(gridItem);
                if (!gridItem.isChecked()) {
                    select = false;
                }
                // Rewritten after each item, so it ends as the AND of all checks in the group.
                currHeader.checked = select;
            }
        }
        // Kept so the seek bar can scroll to the last row when its progress is 0.
        displayItems = strip;
        return strip;
    }

    /**
     * Applies the same count and button rule as updateSelectedCount; used by callBackFunction and
     * checkItemListener.
     */
    private void updateUploadSelection() {
        int count = 0;
        // Counts checked photos in the grid's own data.
        for (ItemWrapper value : gridAdapter.getData()) {
            if (value.data instanceof GridItem && ((GridItem) value.data).isChecked()) {
                count++;
            }
        }
        selectNumView.setText(String.format(
                getString(R.string.text_select_pic_num),
                count));
        if (mFileOperationHelper.canUploadFile(destFile)) {
            uploadPathBar.setButtonEnable(count == 0 ? false : true);
        } else {
            uploadPathBar.setButtonEnable(false);
        }
    }

    private StickyGridAdapter stickyAdapter;

    /**
     * Default Glide options shared by every cell.
     */
    RequestOptions glideOptions = new RequestOptions();
    /**
     * Position of the cell whose checkbox was clicked last; -1 means no cell plays the pop
     * animation.
     */
    int lastClickedIndex = -1;
    /**
     * Reused by getSelection, which clears and refills it on every call.
     */
    public HashSet<Integer> selected = new HashSet<>();

    /**
     * Copies the cursor into GridItem objects on a background thread, then swaps them into the
     * grid on the main thread.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        new AsyncTask<Cursor, Void, List<GridItem>>() {
            @Override
            protected List<GridItem> doInBackground(Cursor... cursors) {
                Cursor cursor = cursors[0];
                List<GridItem> loaded = new ArrayList<>();
                // A closed cursor yields an empty list, which clears the grid in onPostExecute.
                if (cursor.isClosed()) {
                    return loaded;
                }

                // On an empty cursor, moveToFirst leaves it after the last row, so the loop is
                // skipped.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int column_index = cursor
                            .getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int type_index = cursor
                            .getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                    String imagePath = cursor.getString(column_index);
                    int media_type = cursor.getInt(type_index);
                    File file = new File(imagePath);

                    // Keeps only image rows whose file still exists on disk. Video rows that the
                    // query matched are dropped here.
                    if (file.exists()
                            && media_type == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {

                        // With the toggle on, any path that UploadedFileInfo.select finds is left
                        // out. Each kept item holds the absolute path, the formatted modification
                        // date and the raw modification time in milliseconds as text.
                        if (!noUploadToggle.toggleOn || UploadedFileInfo
                                .select(file.getAbsolutePath()) == null) {
                            GridItem image = new GridItem(file.getAbsolutePath(), DateFormatUtils.formatDate(file.lastModified()), false, false, String.valueOf(file.lastModified()));
                            loaded.add(image);
                        }
                    }

                    cursor.moveToNext();
                }

                return loaded;
            }

            // 执行前
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background pass. Items are replaced on the
                // main thread in onPostExecute, so a reload never adds rows to the previous items.
            }

            // 执行后
            @Override
            protected void onPostExecute(List<GridItem> result) {
                // Replaced on the main thread so a reload swaps the whole list rather than adding
                // to it.
                items.clear();
                items.addAll(result);
                // Sorted before grouping, because buildDisplayList relies on the order of items.
                Collections.sort(items, new ModifiedTimeComparator());
                List<ItemWrapper> strip = buildDisplayList();
                gridAdapter.setDataList(strip);
                gridAdapter.notifyDataSetChanged();

                uploadPathBar.setDates(items);
                // Starts at the bottom row, which matches progress 0. That is also the row
                // onProgressChanged scrolls to when progress is 0.
                recyclerView.scrollToPosition(strip.size() - 1);
                // One step per four items; for example, 100 items give a maximum of 25.
                picSeekBar.setMax(items.size() / 4);
                picSeekBar.setProgress(0);

                // Reinstalled on every load, replacing the previous listener. It returns false so
                // the seek bar still handles the touch, and it only records whether a finger is
                // down.
                picSeekBar.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                seekBarTouching = true;  //touch down
                                break;
                            case MotionEvent.ACTION_UP:
                                seekBarTouching = false;  //touch up
                                break;
                        }

                        return false;
                    }
                });

                picSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        picSeekBar.setVisibility(View.VISIBLE);
                        seekBarDismiss();

                        // Ignores progress changes made while the list is being dragged, so the
                        // list is not scrolled in response to its own movement.
                        if (userScrolling) return;
                        if (progress == 0) {
                            recyclerView.scrollToPosition(displayItems.size() - 1);
                        } else {
                            // Maps progress back to a row. For example, with 100 items, progress
                            // 10 scrolls to position 60 and progress 25 scrolls to position 0, the
                            // top.
                            recyclerView.scrollToPosition(items.size()  - progress * 4);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                // Closes the dialog shown in onCreate or by the toggle, once the grid is bound.
                dismissProgress();
            }

            // 执行中
            @Override
            protected void onProgressUpdate(Void... values) {

            }

        }.execute(data);
    }

    /**
     * The rows were already copied into GridItem objects in doInBackground and the cursor is not
     * kept, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
