/*
 * Lets the user choose photos and videos from the device media store, either several to upload or
 * a single one whose path goes back to the caller. onResume starts a cursor loader whose query
 * onCreateLoader builds from the type bits in the intent, and onLoadFinished streams the rows into
 * MediaAdapter through an AsyncTask. In multi mode, taps toggle each MediaItem's selected flag,
 * and the upload button turns the selected items into upload tasks for TransmissionManager. In
 * pick mode, one tap ends the activity with the chosen path. A change anywhere under external
 * media makes the loader reload, which rebuilds the grid from scratch.
 */
package com.zalsatec.controller.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MediaFileSelectActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
        View.OnClickListener {
    /**
     * Intent extra holding a bit mask of TYPE_IMAGE and TYPE_VIDEO; onCreate defaults it to both,
     * 0x01 | 0x02 = 0x03.
     */
    public static String typeExtraKey = "type_to_select";
    public static int TYPE_IMAGE = 0x01;
    public static int TYPE_VIDEO = 0x02;
    /**
     * Intent extra holding MODE_MULTI or MODE_PICK; onCreate defaults it to MODE_MULTI.
     */
    public static String choiceExtraKey = "type_of_choice";
    public static int MODE_MULTI = 0x01;
    public static int MODE_PICK = 0x02;
    /**
     * Width and height requested from ImageLoader for every grid thumbnail.
     */
    public static int thumbSize = 300;
    private MediaAdapter mediaAdapter;
    private GridView gridView;
    private int selectType;
    private Button cancelButton;
    private Button sureButton;
    private LinearLayout bottomBar;
    private ImageView backButton;
    private CheckBox allSelectBox;
    private TextView titleView;
    private int choiceMode;
    /**
     * Path of the upload destination folder; onCreate falls back to "/" when the extra is missing
     * or empty.
     */
    private String remoteUrl;
    private String pathType;
    /**
     * Id of the target folder from the intent, -1 when absent. It is passed when resolving a share
     * parent and copied onto each upload task.
     */
    private int currentDirId;
    private int approveTask;

    /**
     * Only items whose media type is image or video get a thumbnail; any other item keeps the
     * placeholder that getView sets.
     */
    private void loadThumbnail(MediaItem media, ImageView imageView) {
        if (media.isVideo()) {
            ImageLoader.loadVideoThumbnail(media.path, thumbSize, thumbSize, imageView);
        } else if (media.isImage()) {
            ImageLoader.loadImageThumbnail(media.path, thumbSize, thumbSize, imageView);
        }
    }

    private void initViews() {
        // R here is the support library's R from the imports, while the other views use the app's
        // R by its full name.
        titleView = (TextView) findViewById(R.id.title);
        cancelButton = (Button) findViewById(com.valdenex.filez.privatecloud.R.id.cancel);
        sureButton = (Button) findViewById(com.valdenex.filez.privatecloud.R.id.sure);
        bottomBar = (LinearLayout) findViewById(com.valdenex.filez.privatecloud.R.id.bottom_buttons_bar);

        backButton = (ImageView) findViewById(com.valdenex.filez.privatecloud.R.id.back);
        allSelectBox = (CheckBox) findViewById(com.valdenex.filez.privatecloud.R.id.all_select);

        // Pick mode hides the upload bar and the select-all box, because a single tap already ends
        // the selection.
        if (choiceMode == MODE_PICK) {
            bottomBar.setVisibility(View.GONE);
            allSelectBox.setVisibility(View.INVISIBLE);
        }
        // Select-all sets every loaded item to the box's state and refreshes both the grid and the
        // title count.
        allSelectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mediaAdapter.selectAll(isChecked);
                mediaAdapter.notifyDataSetChanged();
                updateTitle();
            }
        });

        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sureButton.setText(com.valdenex.filez.privatecloud.R.string.upload);

        gridView = (GridView) findViewById(com.valdenex.filez.privatecloud.R.id.gridView1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                MediaItem item = (MediaItem) mediaAdapter.getItem(position);
                // In pick mode the tapped path goes back as the result and the activity ends;
                // otherwise the tap toggles the item and the title count is updated.
                if (choiceMode == MODE_PICK) {
                    Intent data = new Intent();
                    data.putExtra("path", item.path);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    item.selected = !item.selected;
                    mediaAdapter.notifyDataSetChanged();
                    updateTitle();
                }
            }
        });

        mediaAdapter = new MediaAdapter(this);
        gridView.setAdapter(mediaAdapter);
    }

    /**
     * Shows the album title when nothing is selected, otherwise the selected-count string; with
     * three items selected, 3 is passed as its format argument.
     */
    private void updateTitle() {
        int selectedCount = mediaAdapter.getSelectedCount();

        if (selectedCount == 0) {
            titleView.setText(com.valdenex.filez.privatecloud.R.string.album);
        } else {
            titleView.setText(getString(com.valdenex.filez.privatecloud.R.string.selected_count_title, selectedCount));
        }
    }

    /**
     * Builds one upload task for each selected item, hands the tasks to TransmissionManager, then
     * finishes. With nothing selected it shows a toast and the activity stays open.
     */
    void uploadSelected() {
        List<TaskInfo> uploads = new ArrayList<TaskInfo>();

        List<MediaItem> selectedItems = mediaAdapter.getSelectedItems();

        if (selectedItems.size() == 0) {
            Toast.makeText(this, com.valdenex.filez.privatecloud.R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
            return;
        }

        FileEntity parent;
        // Shared folders are resolved with the folder id as well as the path and type; every other
        // path type uses path and type alone. The parent supplies the type code, root id and owner
        // id copied onto each task.
        if ("share_in".equals(pathType) || "share_out".equals(pathType)) {
            parent = FileEntity.fromSharePath(remoteUrl, pathType, currentDirId);
        } else {
            parent = FileEntity.fromPath(remoteUrl, pathType);
        }

        for (MediaItem item : selectedItems) {
            if (item.selected) {
                // Each task uploads the local file to remoteUrl and is stamped with the current
                // time, the user, the folder id and the approval value from the intent.
                TaskInfo task = new TaskInfo();
                task.path = (item.path);
                task.direction = (TaskInfo.Direction.U.toString());
                task.localPath = (item.path);
                task.remotePath = (remoteUrl);
                task.state = 1;
                task.time = (System.currentTimeMillis());
                task.userId = (AppContext.userId);
                task.typeCode = (parent.typeCode);
                task.rootId = (parent.rootId);
                task.ownerId = (parent.ownerId);
                task.neid = currentDirId;
                task.approveTask = approveTask;
                uploads.add(task);
            }
        }
        // Tasks are queued only when TransmissionManager allows uploads; the activity finishes
        // either way, so a refusal drops the selection.
        if (!uploads.isEmpty() && TransmissionManager.getInstance().canUpload()) {
            // qualified to perform upload operation
            TransmissionManager.getInstance().addTasks(uploads);
        }
        finish();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // onPreExecute clears the list on the main thread. doInBackground hands each file to
        // onProgressUpdate, which adds it on the main thread and refreshes the grid.
        new AsyncTask<Cursor, MediaItem, Void>() {

            @Override
            protected Void doInBackground(Cursor... params) {
                // An empty cursor is already after its last row once moveToFirst runs, so the loop
                // then adds nothing. Rows whose path fails StorageBase.isValidFile are skipped.
                Cursor cursor = params[0];
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    int pathIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                    int typeIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

                    String path = cursor.getString(pathIndex);
                    int type = cursor.getInt(typeIndex);
                    if (StorageBase.isValidFile(path)) {
                        publishProgress(new MediaItem(path, type));
                    }
                    cursor.moveToNext();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // A final refresh after the last published item.
                mediaAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onProgressUpdate(MediaItem... values) {
                mediaAdapter.add(values[0]);
                mediaAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onPreExecute() {
                // Clearing before the background pass means each reload, including one caused by a
                // media change, replaces the grid with new unselected items, so earlier selections
                // are lost.
                mediaAdapter.clear();
            }

        }.execute(cursor);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == com.valdenex.filez.privatecloud.R.id.back || id == com.valdenex.filez.privatecloud.R.id.cancel) {
            finish();
        } else if (id == com.valdenex.filez.privatecloud.R.id.sure) {
            uploadSelected();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdenex.filez.privatecloud.R.layout.layout_media);
        Intent intent = getIntent();

        selectType = intent.getIntExtra(typeExtraKey, TYPE_IMAGE | TYPE_VIDEO);
        // choiceMode must be read before initViews, which hides controls in pick mode.
        choiceMode = intent.getIntExtra(choiceExtraKey, MODE_MULTI);
        approveTask = intent.getIntExtra("box_intent_approve_task_approve", 0);
        initViews();
        // These extras are read after initViews; initViews does not use them, and only
        // uploadSelected needs them.
        remoteUrl = getIntent().getStringExtra("remote_url");
        pathType = getIntent().getStringExtra("path_type");
        currentDirId = getIntent().getIntExtra("currentDir_neid", -1);
        if (TextUtils.isEmpty(remoteUrl)) {
            remoteUrl = "/";
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the external files table for the id, path, date and type columns, newest first
        // by date added.
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] columns = new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE};

        String selection;

        // Both bits set, as in the default 0x03, selects images OR videos. Otherwise the image bit
        // alone selects images, and any mask without it, such as 0x02, selects videos.
        if ((selectType & TYPE_IMAGE) != 0 && (selectType & TYPE_VIDEO) != 0) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " == " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + " == " +
                    MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else {
            if ((selectType & TYPE_IMAGE) != 0) {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " == " + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            } else {
                selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " == " + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            }
        }
        CursorLoader cursorLoader = new MediaCursorLoader(this, uri, columns, selection, null,
                MediaStore.Files.FileColumns.DATE_ADDED + " DESC");

        return cursorLoader;
    }

    @Override
    protected void onDestroy() {
        // The loader id, (1 << 13) - 1 = 8191, must match the one passed to initLoader in
        // onResume.
        getLoaderManager().destroyLoader((1 << 13) - 1);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The cursor is going away, so the items built from it are dropped; the grid is not
        // refreshed here.
        mediaAdapter.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with the same id that onDestroy destroys, and resets the title to
        // the album name.
        getLoaderManager().initLoader((1 << 13) - 1, null, this);
        titleView.setText(com.valdenex.filez.privatecloud.R.string.album);
    }

    /**
     * Cursor loader that also watches the whole external media tree. The observer is registered,
     * with descendants, when loading starts and removed on reset, and a change there forces a
     * reload.
     */
    private static class MediaCursorLoader extends CursorLoader {
        static Uri MEDIA_URI = Uri.parse("content://media/external/");
        final ContentObserver observer = new ForceLoadContentObserver();

        public MediaCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] args,
                                 String orderBy) {
            super(context, uri, projection, selection, args, orderBy);
        }

        @Override
        protected void onReset() {
            super.onReset();
            getContext().getContentResolver().unregisterContentObserver(observer);
        }

        @Override
        protected void onStartLoading() {
            super.onStartLoading();
            getContext().getContentResolver().registerContentObserver(MEDIA_URI, true, observer);
        }
    }

    /**
     * Caches the child views of one grid cell.
     */
    private static class MediaViewHolder {
        public ImageView image;
        public CheckBox checkBox;
        public ImageView typeIcon;
    }

    /**
     * Holds MediaItems in load order and keeps the selection on the items themselves, so counts
     * and the selected list are recomputed by scanning all items.
     */
    private class MediaAdapter extends BaseAdapter {
        private List<MediaItem> items = new ArrayList<MediaItem>();
        private MediaFileSelectActivity act;

        public MediaAdapter(MediaFileSelectActivity innerAct) {
            act = innerAct;
        }

        public void clear() {
            items.clear();
        }

        public void add(MediaItem item) {
            items.add(item);
        }

        public void selectAll(boolean selectState) {
            for (MediaItem item : items) {
                item.selected = selectState;
            }
        }

        public int getSelectedCount() {
            int count = 0;
            for (MediaItem item : items) {
                if (item.selected) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns a new list, so later changes to the adapter do not alter a list that
         * uploadSelected already holds.
         */
        public List<MediaItem> getSelectedItems() {
            List<MediaItem> result = new ArrayList<MediaFileSelectActivity.MediaItem>();
            for (MediaItem item : items) {
                if (item.selected) {
                    result.add(item);
                }
            }
            return result;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return items.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            MediaItem item = (MediaItem) getItem(position);
            MediaViewHolder holder;

            // Only new cells look up their children; recycled cells reuse the holder, so the
            // image, check state and icon are set again on every call.
            if (cv == null) {
                cv = View.inflate(act, com.valdenex.filez.privatecloud.R.layout.layout_media_item, null);
                holder = new MediaViewHolder();
                holder.image = (ImageView) cv.findViewById(com.valdenex.filez.privatecloud.R.id.img);
                holder.checkBox = (CheckBox) cv.findViewById(com.valdenex.filez.privatecloud.R.id.CB_isSelect);
                holder.typeIcon = (ImageView) cv.findViewById(com.valdenex.filez.privatecloud.R.id.media_type_icon);
                cv.setTag(holder);
            } else {
                holder = (MediaViewHolder) cv.getTag();
            }

            // The placeholder is set before the thumbnail load so a recycled cell does not keep
            // another item's picture.
            holder.image.setImageResource(com.valdenex.filez.privatecloud.R.drawable.empty_photo);
            act.loadThumbnail(item, holder.image);
            holder.checkBox.setChecked(item.selected);

            holder.typeIcon.setVisibility(item.isVideo() ? View.VISIBLE : View.INVISIBLE);

            // In pick mode the check box is hidden; choiceMode does not change after onCreate, so
            // no branch shows it again.
            if (MediaFileSelectActivity.this.choiceMode == MODE_PICK) {
                holder.checkBox.setVisibility(View.GONE);
            }

            return cv;
        }
    }

    /**
     * One media-store row. The path and type are fixed, and selected is the only mutable state,
     * starting false.
     */
    private static class MediaItem {
        public final String path;
        public final int mediaType;
        public boolean selected = false;

        public MediaItem(String filePath, int type) {
            path = filePath;
            mediaType = type;
        }

        /**
         * Compared against MediaStore's media type codes, stored from the query's type column.
         */
        public boolean isImage() {
            return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE == mediaType;
        }

        public boolean isVideo() {
            return (MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO == mediaType);
        }

        @Override
        public String toString() {
            return path;
        }
    }
}
