/*
 * Shows a grid of image files for one recent-access entry, loading them 30 at a time with
 * GetRecentImageListTask and appending them to MediaAdapter. The screen has two modes held in
 * mode. In browse mode (1), tapping an image opens a preview of all loaded images. In select mode
 * (2), taps toggle checks and a bottom bar offers download, comment, bookmark, delete and share.
 * Each change to the checked set runs refreshSelectionUi and then updateSelectedFile, which keep
 * button states, the select-all toggle and selectedFile in step with the adapter. File actions go
 * through FileOperationHelper, whose delete callback removes files from the grid.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.image.ImageLoader;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baseview.adapter.MediaAdapter;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.task.recent.GetRecentImageListTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最近列表图片预览界面
 */
public class RecentImageAcivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener {
    private TextView titleView;
    private LinearLayout bottomBar;
    private RelativeLayout selectAllLayout;
    private ImageView backButton;
    private TextView selectAllView;
    private TextView deselectAllView;
    private TextView selectModeView;
    private TextView browseModeView;

    private ImageView downloadButton;
    private ImageView commentButton;
    private ImageView collectionButton;
    private ImageView deleteButton;
    private ImageView shareButton;
    private FileOperationHelper fileController;
    private BGARefreshLayout refreshLayout;
    private GridView gridView;
    private MediaAdapter mediaAdapter;
    /**
     * Comes from the "access_time" extra and is used only for the title, cut to its first 10
     * characters.
     */
    private String accessTime;
    /**
     * The recent entry whose images are requested; -1 when the extra is absent.
     */
    private long recentId;

    /**
     * Set by the initPage variants and incremented after each successful load, but requests take
     * their offset from the adapter's item count instead.
     */
    private int pageIndex = 0;
    /**
     * Starts true so the first load runs; afterwards it mirrors the server's has_more flag from
     * the last successful page.
     */
    private boolean hasMore = true;

    // 1 为浏览模式，2 为选择模式
    private int mode = 1;

    /**
     * Non-null only while exactly one item is checked. updateSelectedFile builds it from that
     * item's tag, and the comment, collect, delete and share actions read it.
     */
    private FileEntity selectedFile;

    /**
     * 收藏动作，按方法名反射调用对应的实现
     */
    public void collectFile(FileEntity file) {
        ActivityLauncher.invokeMethod(this, "collectFile", new Object[]{file});
    }

    /**
     * Toggles the bookmark. Both callbacks update the given file and the tag of the item that was
     * first checked when the action started, which relies on exactly one item being checked; the
     * collection button is enabled only then.
     */
    public void collectFileprivate60(final FileEntity file) {
        final PreviewFileInfo checkedItem = mediaAdapter.getCheckedItems().get(0);
        if (file.is_bookmark) {
            final List<Favorite> fs = new ArrayList<Favorite>();
            Favorite f = new Favorite();
            f.online_id = file.bookmarkId;
            fs.add(f);
            fileController.deletePrivateCollection(fs, new FileOperationHelper.FavoriteDeleteCallback() {

                @Override
                public void onFavoritesDeleted(List<Favorite> favorites) {
                    file.is_bookmark = false;
                    file.bookmarkId = 0;
                    ((RecentFile) checkedItem.getTag()).online_id = 0;
                    updateSelectedFile();
                }
            });
        } else {
            fileController.privateCollectFile(file, new FileOperationHelper.CollectCallback() {

                @Override
                public void onCollected() {
                    file.is_bookmark = true;
                    // The new bookmark id is looked up with Favorite.select by the file's neid and
                    // ContextBase.userId, then stored on the captured item's tag so the rebuilt
                    // selectedFile sees it.
                    Favorite f = Favorite.select(file.neid, ContextBase.userId);
                    PreviewFileInfo checked = checkedItem;
                    RecentFile theFile = (RecentFile) checked.getTag();
                    theFile.online_id = f.online_id;
                    updateSelectedFile();
                    Toast.makeText(RecentImageAcivity.this, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Toggles the bookmark of selectedFile: when it is already bookmarked it cancels through
     * cancelCollectionFromFileEneity, otherwise it calls onlineCollectionFile. Both callbacks
     * write into the first checked item's tag and then call updateSelectedFile, so exactly one
     * item must still be checked when they run.
     */
    public void collectFilepublic(FileEntity file) {
        if (selectedFile.is_bookmark) {
            List<FileEntity> fs = new ArrayList<FileEntity>();
            fs.add(selectedFile);
            fileController.cancelCollectionFromFileEneity(fs, new FileOperationHelper.CancelCollectCallback() {
                @Override
                public void onCollectionCancelled() {
                    selectedFile.is_bookmark = false;
                    selectedFile.bookmarkId = 0;
                    ((RecentFile) mediaAdapter.getCheckedItems().get(0).getTag()).online_id = 0;
                    updateSelectedFile();
                }
            });
        } else {
            fileController.onlineCollectionFile(selectedFile, new FileOperationHelper.FileCollectCallback() {

                @Override
                public void onFileCollected(FileEntity file) {
                    PreviewFileInfo checked = mediaAdapter.getCheckedItems().get(0);
                    RecentFile f = (RecentFile) checked.getTag();
                    // Copies the bookmark id from the callback into the recent-file tag so the
                    // rebuilt selectedFile reflects the new state.
                    f.online_id = file.bookmarkId;
                    updateSelectedFile();
                }
            });
        }
    }

    /**
     * Starts at page 0; onCreate reaches the page-initialising methods through
     * ActivityLauncher.invokeMethod under the name "initPage".
     */
    public void initPagepublic() {
        this.pageIndex = 0;
    }

    /**
     * Same as initPagepublic but starts from page 1.
     */
    public void initPageprivate60() {
        this.pageIndex = 1;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true means a request is in flight and its callback will call endLoadingMore;
        // false means nothing was started.
        if (hasMore) {
            loadMoreImages();
        }

        return hasMore;
    }

    @Override
    public void onBackPressed() {

        // In select mode, Back returns to browse mode, which clears all checks, instead of closing
        // the screen.
        if (mode == 2) {
            this.setMode(1);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_select_mode:
                this.setMode(2);
                break;
            case R.id.tv_browse_mode:
                this.setMode(1);
                break;
            case R.id.tv_select_all:
                mediaAdapter.setAllChecked(true);
                mediaAdapter.notifyDataSetChanged();
                // Button states are refreshed before updateSelectedFile, so the "ent" check there
                // has the final say on the comment button.
                refreshSelectionUi();
                updateSelectedFile();
                break;
            case R.id.tv_deselect_all:
                // With none checked, updateButtonStates disables every action button.
                mediaAdapter.setAllChecked(false);
                mediaAdapter.notifyDataSetChanged();
                refreshSelectionUi();
                break;

            case R.id.photo_file_download:
                // Gathers the tag of every checked item; download is the only action left enabled
                // when more than one item is checked.
                List<Favorite> fs = new ArrayList<Favorite>(mediaAdapter.getCheckedCount());
                // The double cast reinterprets the adapter's PreviewFileInfo list as MediaFile
                // items.
                for (MediaAdapter.MediaFile checked : (List<MediaAdapter.MediaFile>) (List) mediaAdapter.getCheckedItems()) {
                    fs.add((Favorite) checked.getTag());
                }
                fileController.downloadFavorites(fs);
                break;
            // Comment, collect, delete and share act on selectedFile, which is set only while one
            // item is checked.
            case R.id.photo_file_comment:
                ActivityLauncher.openComment(this, selectedFile);
                break;
            case R.id.photo_file_collection:
                collectFile(selectedFile);
                break;
            case R.id.photo_file_delete:
                fileController.deleteFile(selectedFile);
                break;
            case R.id.photo_file_share:
                ShareLinkController shareLinkController = new ShareLinkController(this);
                shareLinkController.sharelink(selectedFile);
                SaharaLogger.sendLogforOnclickCommon("recent_share");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the page-initialising method by name before any view or request is set up.
        ActivityLauncher.invokeMethod(this, "initPage", new Object[0]);

        setContentView(R.layout.layout_recent_image_list);
        Intent intent = getIntent();
        recentId = intent.getLongExtra("recent_id", -1L);

        accessTime = getIntent().getStringExtra("access_time");

        initViews();
        // A value longer than 10 characters, such as one of 19, shows only its first 10
        // characters; shorter values show in full, and an empty or missing value leaves the
        // layout's own title.
        if (!TextUtils.isEmpty(accessTime)) {
            if (accessTime.length() >= 10) {
                titleView.setText(accessTime.substring(0, 10));
            } else {
                titleView.setText(accessTime);
            }
        }
        // Must follow initViews, because setMode uses the adapter and mode views that initViews
        // creates.
        setMode(1);

        // Only onFileDeleted reacts here: the deleted files are removed from the adapter and the
        // grid is redrawn.
        this.fileController = new FileOperationHelper(this, new IFileOperationListener() {
            @Override
            public void onFileDeleted(List<FileEntity> files) {
                mediaAdapter.removeFavorites(files);
                mediaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMoveFilesFinished() {

            }

            @Override
            public void onCreateFolderSucceeded(FileEntity file) {

            }

            @Override
            public void onCopyFilesFinished() {

            }

            @Override
            public void onOfflineFileDeleted(FileEntity file) {

            }

            @Override
            public void onMoveFilesSucceeded(List<FileEntity> files) {

            }

            @Override
            public void onCopyFilesSucceeded() {

            }
        });

    }

    private void initViews() {
        titleView = (TextView) findViewById(com.umeng.umcrash.R.id.title);

        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        selectAllLayout = (RelativeLayout) findViewById(R.id.rel_selectall);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        selectAllView = (TextView) findViewById(R.id.tv_select_all);
        selectAllView.setOnClickListener(this);
        deselectAllView = (TextView) findViewById(R.id.tv_deselect_all);
        deselectAllView.setOnClickListener(this);
        selectModeView = (TextView) findViewById(R.id.tv_select_mode);
        selectModeView.setOnClickListener(this);
        browseModeView = (TextView) findViewById(R.id.tv_browse_mode);
        browseModeView.setOnClickListener(this);

        downloadButton = (ImageView) findViewById(R.id.photo_file_download);
        downloadButton.setOnClickListener(this);
        commentButton = (ImageView) findViewById(R.id.photo_file_comment);
        commentButton.setOnClickListener(this);
        collectionButton = (ImageView) findViewById(R.id.photo_file_collection);
        collectionButton.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.photo_file_delete);
        deleteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.photo_file_share);
        shareButton.setOnClickListener(this);

        // 加载更多
        refreshLayout = (BGARefreshLayout) findViewById(R.id.ll_bga_refresh);
        // Routes load-more requests to onBGARefreshLayoutBeginLoadingMore.
        refreshLayout.setDelegate(this);
        // Every holder hook is empty and no header view is supplied; together with pull-down
        // refresh being disabled below, only load-more behaviour applies.
        BGARefreshViewHolder refreshViewHolder = new BGARefreshViewHolder(this, true) {

            @Override
            public void changeToIdle() {

            }

            @Override
            public void handleScale(float scale, int moveYDistance) {

            }

            @Override
            public void changeToRefreshing() {

            }

            @Override
            public void changeToReleaseRefresh() {

            }

            @Override
            public void changeToPullDown() {

            }

            @Override
            public View getRefreshHeaderView() {
                return null;
            }
        };
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        refreshLayout.setPullDownRefreshEnable(false);

        gridView = (GridView) findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                final MediaAdapter.MediaFile item = (MediaAdapter.MediaFile) mediaAdapter.getItem(position);
                // In browse mode a tap opens the preview with every loaded image, converted to
                // FileEntity in adapter order so that allFiles.get(position) is the tapped image.
                if (mode == 1) {
                    List<FileEntity> allFiles = new ArrayList<FileEntity>(mediaAdapter.getCount());
                    for (int i = 0; i < mediaAdapter.getCount(); i++) {
                        RecentFile rf = (RecentFile) mediaAdapter.getItem(i).getTag();
                        FileEntity ei = FileEntityHelper.fromFavorite(rf);
                        allFiles.add(ei);
                    }

                    Bundle extras = new Bundle();

                    FileEntity currFileEntity = allFiles.get(position);
                    extras.putSerializable("box_intent_preview_file", currFileEntity);
                    extras.putSerializable("box_intent_preview_photos_List", (ArrayList) allFiles);

                    extras.putBoolean("box_intent_preview_save_to_recent", false);

                    ActivityLauncher.openPreviewMainAgain(RecentImageAcivity.this, extras);
                    return;
                }
                // In select mode the tap flips the check, then the grid, buttons and selectedFile
                // are refreshed in that order.
                item.isChecked = !item.isChecked;

                mediaAdapter.notifyDataSetChanged();
                refreshSelectionUi();
                updateSelectedFile();

            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press in browse mode checks the item before calling setMode(2), which
                // keeps the check because setMode clears checks only when entering mode 1. In
                // select mode the handler returns false and leaves the press unconsumed.
                if (mode == 1) {
                    MediaAdapter.MediaFile item = (MediaAdapter.MediaFile) mediaAdapter.getItem(position);
                    item.isChecked = true;
                    setMode(2);
                    mediaAdapter.notifyDataSetChanged();
                    refreshSelectionUi();
                    updateSelectedFile();
                    return true;
                }
                return false;
            }
        });
        // The adapter must exist before the first loadMoreImages call below and before onCreate
        // calls setMode, since both use it.
        mediaAdapter = new MediaAdapter(this, new MediaAdapter.ImageLoader() {

            @Override
            public void loadImage(PreviewFileInfo dataItem, ImageView view) {

                // The thumbnail is loaded from the tag that toMediaFile attached.
                Favorite file = (Favorite) dataItem.getTag();
                ImageLoader.loadThumbnail(RecentImageAcivity.this, file, 0, view, null);

            }
        });
        // Starts non-selectable; setMode switches this flag along with the mode.
        mediaAdapter.setSelectable(false);

        gridView.setAdapter(mediaAdapter);

        // The first page request uses offset 0 because the adapter is still empty.
        loadMoreImages();

        // Tapping a check mark toggles the item only in select mode, with the same refresh order
        // as a grid tap.
        mediaAdapter.setItemCheckListener(new MediaAdapter.ItemCheckListener() {

            @Override
            public void checkItem(int position, PreviewFileInfo info) {
                if (mode == 2) {

                    MediaAdapter.MediaFile item = (MediaAdapter.MediaFile) mediaAdapter.getItem(position);
                    item.isChecked = !item.isChecked;

                    mediaAdapter.notifyDataSetChanged();
                    refreshSelectionUi();
                    updateSelectedFile();

                }
            }
        });

    }

    /**
     * Refreshes button states first, then the select-all toggle; callers run updateSelectedFile
     * after this.
     */
    private void refreshSelectionUi() {
        updateButtonStates();
        updateSelectAllVisibility();
    }

    private void loadMoreImages() {
        // The offset is the number of items already loaded and the page size is 30, so after two
        // full pages the next request starts at 60.
        RequestEngine.execute(new GetRecentImageListTask(recentId, mediaAdapter.getCount(), 30, new GetRecentImageListTask.Callback() {

            @Override
            public void onResult(int statusCode, JSONObject json) {
                // Only a 200 response appends items and updates hasMore; on other codes hasMore
                // keeps its previous value.
                if (statusCode == 200) {
                    // optBoolean gives false when has_more is absent, which stops further loads.
                    hasMore = json.optBoolean("has_more");
                    JSONArray contentJson = json.optJSONArray("content");
                    List<MediaAdapter.MediaFile> result = new ArrayList<MediaAdapter.MediaFile>(contentJson.length());
                    for (int i = 0; i < contentJson.length(); i++) {
                        JSONObject f = contentJson.optJSONObject(i);
                        MediaAdapter.MediaFile item = toMediaFile(f);
                        result.add(item);
                    }

                    // Items are added to the adapter, so the next request's offset grows by the
                    // number of entries in this page.
                    pageIndex++;
                    mediaAdapter.addItems(result);
                    mediaAdapter.notifyDataSetChanged();
                }
                // Called for every status code so the load-more indicator always stops.
                refreshLayout.endLoadingMore();
            }
        }));
    }

    /**
     * When exactly one item is checked, selectedFile is built from its tag; the collection icon
     * shows the cancel image if it is bookmarked, and the comment button is enabled only for
     * pathType "ent". Any other count clears selectedFile and leaves both buttons as they were.
     */
    private void updateSelectedFile() {
        if (mediaAdapter.getCheckedCount() == 1) {
            selectedFile = FileEntityHelper.fromFavorite((Favorite) mediaAdapter.getCheckedItems().get(0).getTag());
            if (selectedFile.is_bookmark) {

                collectionButton.setBackground(getResources().getDrawable(R.drawable.bottom_calcel_collection_img));
            } else {
                collectionButton.setBackground(getResources().getDrawable(R.drawable.bottom_collection_img));
            }
            if (selectedFile.pathType.equals("ent")) {
                commentButton.setEnabled(true);
            } else {
                commentButton.setEnabled(false);
            }
        } else {
            selectedFile = null;
        }
    }

    /**
     * Enables buttons by checked count: 0 disables all of them; 1 enables download, comment,
     * collect and share; 2 or more enables only download.
     */
    private void updateButtonStates() {
        int checked = mediaAdapter.getCheckedCount();
        if (checked == 0) {
            downloadButton.setEnabled(false);
            commentButton.setEnabled(false);
            collectionButton.setEnabled(false);
            deleteButton.setEnabled(false);
            shareButton.setEnabled(false);
        } else if (checked == 1) {
            downloadButton.setEnabled(true);
            commentButton.setEnabled(true);
            collectionButton.setEnabled(true);
            deleteButton.setEnabled(false);
            shareButton.setEnabled(true);
        } else {
            downloadButton.setEnabled(true);
            commentButton.setEnabled(false);
            collectionButton.setEnabled(false);
            deleteButton.setEnabled(false);
            shareButton.setEnabled(false);
        }
    }

    private void updateSelectAllVisibility() {
        // Equal counts show deselect-all, and this includes an empty grid, where 0 equals 0.
        if (mediaAdapter.getCheckedCount() == mediaAdapter.getCount()) {
            selectAllView.setVisibility(View.GONE);
            deselectAllView.setVisibility(View.VISIBLE);
        } else {
            selectAllView.setVisibility(View.VISIBLE);
            deselectAllView.setVisibility(View.GONE);
        }

    }

    /**
     * Mode 1 clears every check and hides the selection UI; mode 2 shows it and refreshes the
     * buttons. In both modes the adapter's selectable flag follows the mode and the grid is
     * redrawn.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 1) {
            for (PreviewFileInfo dataItem : mediaAdapter.getCheckedItems()) {
                dataItem.isChecked = false;
            }
            backButton.setVisibility(View.VISIBLE);
            selectAllLayout.setVisibility(View.GONE);
            selectModeView.setVisibility(View.VISIBLE);
            browseModeView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.VISIBLE);
            selectModeView.setVisibility(View.GONE);
            browseModeView.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            refreshSelectionUi();
        }

        mediaAdapter.setSelectable(this.mode == 2);
        mediaAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps one JSON entry as a MediaFile keyed by its path. The parsed recent file is kept as the
     * tag, which the preview, download, bookmark and thumbnail code all read back.
     */
    private MediaAdapter.MediaFile toMediaFile(JSONObject f) {
        Favorite recentFile = RecentFile.fromJson(f, this);
        MediaAdapter.MediaFile item = new MediaAdapter.MediaFile(recentFile.path, 1);
        item.setTag(recentFile);
        return item;
    }

}
