/*
 * Shows three tabbed lists in a ViewPager: offline copies, favorites and recently browsed entries.
 * It runs the selection-mode actions on them: open, download, collect or uncollect, delete, share,
 * comment, and refresh or cancel offline copies. The static currentType picks the tab. switchType
 * sets it when the page changes, and setListListeners then rewires the current list and reloads
 * its data. A loader with id 238 reloads on each start, after deletions and after download state
 * changes. Downloads and deletes that need approval open LinkApprovalMenu and record
 * pendingAction, which onSubmit reads to send the matching request, while refreshView redraws the
 * current adapter and the bottom bar's enabled buttons on the UI thread.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.AppContext;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.commentmodule.controller.CommentPrivateActivity;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.controller.activity.FileBrowserOfflineActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalreren.previewmudule.controller.activity.PreviewPhotoActivity;
import com.zalsatec.sharelinkmodule.controller.private60.PrivateLinkHistoryActivity;
import com.zalsatec.sharelinkmodule.controller.private60.PrivateShareLinkActivity;
import com.zalsatec.basecontroller.file.SharedFileHolder;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalreren.previewmudule.controller.open.FilePreviewHelper;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityCreator;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.basemodel.OfflineCreator;
import com.zalsatec.baselibrary.model.interfaces.OnShareLinkListener;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.BitFlags;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.CollectionBottomView;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.view.adapter.OfflineAdapter;
import com.zalsatec.view.expandablelist.ActionSlideExpandableListView;
import com.zalsatec.view.menu.LinkApprovalMenu;
import com.zalsatec.view.menu.ShareLinkMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the loader callbacks for its own reload, the bottom bar's operation listener,
 * MainActivity's back-press handler, and the listener for favorite sync, transfer tasks, the share
 * menu and the approval menu; several of these interface methods have empty bodies.
 */
public class CollectionFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Boolean>, OperationMenuListener, MainActivity.BackPressListener, FavoriteSyncTask.FavoriteStateListener, TaskListener, OnShareLinkListener, LinkApprovalMenu.ApprovalListener {
    /**
     * One page per tab, where the page index equals currentType, so setCurrentItem and
     * onPageSelected are how the tab changes.
     */
    public ViewPager viewPager;
    /**
     * The current tab's list, swapped by switchType; item listeners, the empty view and
     * dismissPopup act on this list alone.
     */
    private ActionSlideExpandableListView listView;
    /**
     * Three lists in tab order 0, 1 and 2, created once in initViews and reused by the pager
     * adapter for the fragment's lifetime.
     */
    private List<ActionSlideExpandableListView> listViews = new ArrayList<ActionSlideExpandableListView>();
    /**
     * Last local favorites read by loadCollections, shown at once the next time the favorites tab
     * is set up before a fresh read replaces them.
     */
    private List<Favorite> collectionItems = new ArrayList<Favorite>();
    /**
     * Last recently browsed entries read by loadRecentFiles, shown first on the next switch to
     * that tab.
     */
    private List<Favorite> recentItems = new ArrayList<Favorite>();
    /**
     * Last offline records read by loadOfflineFiles, shown first on the next switch to the offline
     * tab.
     */
    private List<OfflineFile> offlineItems = new ArrayList<OfflineFile>();
    // 0: offline files, 1: favorites, 2: recently browsed
    private static int currentType;
    /**
     * Selection-mode bar; while it shows, the activity's main navigation is kept hidden.
     */
    private CollectionBottomView bottomView;
    /**
     * Adapter for tab 0; its mIsManage flag is the offline tab's selection mode.
     */
    public OfflineAdapter offlineAdapter;
    /**
     * Shared by tabs 1 and 2: setViewMode and setItems switch it between favorites and recently
     * browsed, and its showCheckBoxes flag is their selection mode.
     */
    public CollectionAdapter collectionAdapter;
    /**
     * Created in onActivityCreated and used by openOfflineFile to open supported files as a local
     * FileEntity.
     */
    private FilePreviewHelper contentHelper;
    private LDFragmentActivity activity;
    private AppContext appContext;
    /**
     * Created in onCreateView and used for server calls, property dialogs and deletes; its
     * listener restarts the loader after files are deleted.
     */
    private FileOperationHelper fileController;
    private CheckBox selectAllBox;
    private TextView emptyText;
    private RelativeLayout emptyLayout;
    private RadioButton offlineRadio;
    private RadioButton collectionRadio;
    private RadioButton recentBrowseRadio;
    private ImageView slideMenuButton;
    private View grayLine;
    private FrameLayout diskBottomFrame;
    /**
     * Share-link menu, filled from the link info that onActivityResult receives.
     */
    private ShareLinkMenu shareMenu;
    /**
     * Approval menu shared by the download and delete chains; which of them opened it is kept in
     * pendingAction.
     */
    private LinkApprovalMenu approvalMenu;
    /**
     * Read only for the per-user preview switch checked in openItem.
     */
    private PreferenceStore networkChecker = PreferenceStore.getInstance();
    /**
     * Zero-based page index of server favorites; page n covers entries n*50 to n*50+49.
     */
    private int pageOffset = 0;
    /**
     * Server's has-more flag from the latest page, checked before scrolling asks for the next
     * page.
     */
    private boolean hasMore = false;
    // 1: download approval, 2: delete approval
    private int pendingAction;

    /**
     * The loader holds no cursor or other data source, so there is nothing to release here.
     */
    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }

    /**
     * The loader lives in the activity's loader manager rather than the fragment's, so it is torn
     * down here by the same id 238.
     */
    @Override
    public void onDestroy() {
        activity.getLoaderManager().destroyLoader(238);
        super.onDestroy();
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // Every id gets the same loader type; the fragment passes itself so the loader can read
        // currentType and fill its adapters.
        return new CollectionLoader(activity, this);
    }

    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean data) {
        // loadInBackground returns true on every path, so this redraw runs after each completed
        // load.
        if (data) {
            refreshView();
        }
    }

    /**
     * Static, so the fragment is held explicitly; the loader reads the static currentType and
     * fills whichever adapter belongs to that tab.
     */
    public static class CollectionLoader extends AsyncTaskLoader<Boolean> {
        CollectionFragment fragment;

        public CollectionLoader(Context context, CollectionFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public Boolean loadInBackground() {
            // Local-store reads run on the loader thread, and their results reach the adapters
            // through runOnUiThread.
            if (currentType == 1) {
                if (AppConfig.serverFavorites) {
                    // Only the first page is applied here. When pageOffset is above 0, the pages
                    // already appended by scrolling stay in place and only hasMore is updated.
                    fragment.fileController.getOnlineCollectionList(fragment.pageOffset * 50, 50, 0, new FileOperationHelper.OnlineCollectionListCallback() {
                        @Override
                        public void onLoadFailed() {
                        }

                        @Override
                        public void onCollectionsLoaded(List<Favorite> items, boolean hasMore) {
                            fragment.hasMore = hasMore;
                            if (fragment.pageOffset == 0) {
                                fragment.collectionAdapter.setItems(items);
                                fragment.refreshView();
                            }
                        }
                    });
                } else {
                    // Favorite.getAll takes 1 for favorites of the current user; the recently
                    // browsed branch below makes the same call with 2.
                    final List<Favorite> items = Favorite.getAll(AppContext.userId, 1);
                    fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.collectionAdapter.setItems(items);
                        }
                    });
                }
            } else if (currentType == 2) {
                final List<Favorite> items = Favorite.getAll(AppContext.userId, 2);
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.collectionAdapter.setItems(items);
                    }
                });
            } else if (currentType == 0) {
                // Offline records are read for all users alike, with no user id passed.
                final List<OfflineFile> files = OfflineFile.getAll();
                fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.offlineAdapter.set(files);
                    }
                });
            }

            // Both calls post their view work through runOnUiThread, so they can be made from the
            // loader thread.
            fragment.syncTabSelection();
            fragment.refreshView();
            return true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View collectionView = View.inflate(activity, R.layout.fragment_collection, null);
        // Created before setViewListeners, because setListListeners may already call loadPage,
        // which needs fileController.
        fileController = new FileOperationHelper(activity, new IFileOperationListener() {
            @Override
            public void onCopyFilesSucceeded() {
            }

            @Override
            public void onCreateFolderSucceeded(FileEntity file) {
            }

            @Override
            public void onOfflineFileDeleted(FileEntity file) {
            }

            @Override
            public void onMoveFilesSucceeded(List<FileEntity> files) {
            }

            // Deletion is the only result that feeds back here: the loader reload re-reads the
            // current tab and refreshView redraws at once.
            @Override
            public void onFileDeleted(List<FileEntity> files) {
                restartCollectionLoader();
                refreshView();
            }

            @Override
            public void onMoveFilesFinished() {
            }

            @Override
            public void onCopyFilesFinished() {
            }
        });
        // initViews must run first, since setViewListeners attaches to the views it finds.
        initViews(collectionView);
        setViewListeners();
        return collectionView;
    }

    private void initViews(View collectionView) {
        grayLine = collectionView.findViewById(R.id.gray_line);
        viewPager = (ViewPager) collectionView.findViewById(R.id.collection_viewpapger);
        // With three pages, a limit of 3 keeps every page instantiated, because no page is more
        // than two away from the current one.
        viewPager.setOffscreenPageLimit(3);
        listViews.add(new ActionSlideExpandableListView(activity));
        listViews.add(new ActionSlideExpandableListView(activity));
        listViews.add(new ActionSlideExpandableListView(activity));
        viewPager.setAdapter(new CollectionPagerAdapter());
        // Page 0 is the initial current list until switchType replaces it.
        listView = listViews.get(0);
        offlineRadio = (RadioButton) collectionView.findViewById(R.id.rb_offline);
        collectionRadio = (RadioButton) collectionView.findViewById(R.id.rb_collection);
        recentBrowseRadio = (RadioButton) collectionView.findViewById(R.id.rb_recentBrowse);
        slideMenuButton = (ImageView) collectionView.findViewById(R.id.collection_show_or_hidden_slidermenu);
        bottomView = (CollectionBottomView) collectionView.findViewById(R.id.collection_bottom);
        diskBottomFrame = (FrameLayout) collectionView.findViewById(R.id.frame_disk_bottom);
        selectAllBox = (CheckBox) collectionView.findViewById(R.id.collection_all_select);
        emptyLayout = (RelativeLayout) collectionView.findViewById(R.id.current_collection_null);
        emptyText = (TextView) collectionView.findViewById(R.id.tv_notes_null);
        // The shared empty layout is attached to one list at a time; switchType moves it to the
        // new current list.
        listView.setEmptyView(emptyLayout);
        shareMenu = (ShareLinkMenu) collectionView.findViewById(R.id.shareLinkMenu);
        shareMenu.setOnShareLinkListener(this);
        approvalMenu = (LinkApprovalMenu) collectionView.findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);
    }

    private void setViewListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int pageState) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float pageOffset, int pageOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pageIndex) {
                // The same three steps the radio buttons take; switchType is the step that changes
                // currentType and reloads the list.
                showMainNavigation();
                setEmptyText(pageIndex);
                CollectionFragment.this.switchType(pageIndex);
            }
        });
        offlineRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMainNavigation();
                setEmptyText(0);
                // setCurrentItem fires onPageSelected only when the page actually changes, and
                // that runs switchType, so tapping the radio of the tab already shown does not
                // reload it.
                viewPager.setCurrentItem(0);
            }
        });
        collectionRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMainNavigation();
                setEmptyText(1);
                viewPager.setCurrentItem(1);

            }
        });
        recentBrowseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showMainNavigation();
                setEmptyText(2);
                viewPager.setCurrentItem(2);
            }
        });
        slideMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                activity.toggleSlideMenu();
            }
        });
        // Bottom-bar buttons call back into this fragment's OperationMenuListener methods, such as
        // onDelete, onShare and onUpdateOffline.
        bottomView.setOnStatusListener(this);
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box's new checked state is applied to both adapters by setSelectAll.
                setSelectAll(((CheckBox) view).isChecked());
            }
        });
        // Adapters are created here, before setListListeners attaches one of them to the current
        // list.
        collectionAdapter = new CollectionAdapter(activity);
        offlineAdapter = new OfflineAdapter(activity);

        // currentType is static, so on a recreated view it still holds the tab last selected, and
        // that tab's data is loaded here.
        setListListeners();
    }

    /**
     * The parameter hides the static field of the same name; an index outside 0 to 2 leaves the
     * text unchanged.
     */
    private void setEmptyText(int currentType) {
        if (currentType == 1) {
            emptyText.setText(R.string.file_collection_null);
        } else if (currentType == 2) {
            emptyText.setText(R.string.file_recentBrowse_null);
        } else if (currentType == 0) {
            emptyText.setText(R.string.file_offline_null);
        }
    }

    /**
     * The only writer of currentType. An open selection bar is closed because its checked rows
     * belong to the previous tab.
     */
    private void switchType(int type) {
        currentType = type;
        bottomView.setCurrentType(type);
        if (bottomView.isShowing()) {
            bottomView.hide();
        }
        if (currentType == 1) {
            collectionRadio.setChecked(true);
        } else if (currentType == 2) {
            recentBrowseRadio.setChecked(true);
        } else if (currentType == 0) {
            offlineRadio.setChecked(true);
        }
        // The new page's list gets the empty view, the listeners and the adapter, and
        // setListListeners also reloads that tab's data, so each page change triggers a reload.
        listView = listViews.get(type);
        listView.setEmptyView(emptyLayout);
        setListListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the activity's loader manager with id 238; restartCollectionLoader relies on the same
        // manager and id.
        activity.getLoaderManager().initLoader(238, null, this);
        contentHelper = new FilePreviewHelper(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share-link request is handled, and only when a result intent came back.
        if (ContextBase.REQUEST_SHARE == requestCode && data != null) {
            ShareLinkInfo linkInfo = (ShareLinkInfo) data.getSerializableExtra("box_intent_link_share_link_info");
            if (linkInfo != null) {
                // The returned link info goes into the share menu, which is then toggled open.
                shareMenu.setShareLinkInfo(linkInfo);
                shareMenu.toggleMenu();
            }
        }
    }

    /**
     * Called on each tab switch: it replaces the click, long-click, action and scroll listeners of
     * the current list, then sets the adapter and starts loading data for currentType.
     */
    private void setListListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
                // Tabs 1 and 2 share collectionAdapter; showCheckBoxes decides between opening the
                // entry and toggling its check.
                if ((currentType == 1) || (currentType == 2)) {
                    Favorite entry = (Favorite) collectionAdapter.getItem(position);
                    if (!collectionAdapter.showCheckBoxes) {
                        // An entry flagged as updated has the flag cleared and saved before
                        // opening, and the row's update icon is hidden at once instead of waiting
                        // for a redraw.
                        if (entry.isUpdated()) {
                            entry.updateState();
                            entry.update();
                        }
                        view.findViewById(R.id.update_icon).setVisibility(View.GONE);
                        openItem(entry);
                    } else {
                        // refreshView recounts the checked rows through updateBottomBar, which
                        // enables or disables the bar's buttons.
                        entry.check = !entry.check;
                        refreshView();
                    }
                } else if (currentType == 0) {
                    OfflineFile offlineFile = (OfflineFile) offlineAdapter.getItem(position);
                    if (!offlineAdapter.mIsManage) {
                        openOfflineFile(offlineFile);
                    } else {
                        offlineFile.check = !offlineFile.check;
                        // Refresh and cancel are enabled only when at least one row is selected
                        // and none is refreshing; for example, two selected rows with one of them
                        // refreshing disable both buttons.
                        if (offlineAdapter.hasRefreshingItem() || offlineAdapter.getSelectedItemCount() == 0) {
                            bottomView.setEnableRefreshOffline(false);
                            bottomView.setEnableCancelOffline(false);
                        } else {
                            bottomView.setEnableRefreshOffline(true);
                            bottomView.setEnableCancelOffline(true);
                        }
                        refreshView();
                    }
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parant, View view, int position, long id) {
                // Any open row action panel is collapsed before selection mode starts.
                dismissPopup();
                if ((currentType == 1) || (currentType == 2)) {
                    Favorite entry = collectionAdapter.getItems().get(position);
                    // Already in selection mode: the long press is consumed without changing any
                    // check.
                    if (collectionAdapter.showCheckBoxes) {
                        return true;
                    }
                    // Showing the bar hides the activity's navigation; the bar stays open while
                    // further rows are toggled by plain clicks.
                    if (!bottomView.isShowing()) {
                        bottomView.show();
                        activity.hideBottomBar();
                    }
                    // The pressed row becomes the first checked entry before the buttons are
                    // recomputed.
                    entry.check = true;
                    updateBottomBar();
                } else if (currentType == 0) {
                    OfflineFile file = offlineAdapter.getAllItems().get(position);
                    if (offlineAdapter.mIsManage) {
                        return true;
                    }
                    if (!bottomView.isShowing()) {
                        bottomView.show();
                        activity.hideBottomBar();
                    }
                    file.check = true;
                    if (offlineAdapter.hasRefreshingItem() || offlineAdapter.getSelectedItemCount() == 0) {
                        bottomView.setEnableRefreshOffline(false);
                        bottomView.setEnableCancelOffline(false);
                    } else {
                        bottomView.setEnableRefreshOffline(true);
                        bottomView.setEnableCancelOffline(true);
                    }
                } else {
                    // Any other type has no list, so the press is only consumed.
                    return true;
                }
                refreshView();
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });
        // The ids listed after the listener are the action buttons reported to onActionClick; the
        // branch on currentType decides which of them apply.
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onActionClick(View itemView, View buttonView, int position) {
                if ((currentType == 1) || (currentType == 2)) {
                    Favorite entry = (Favorite) collectionAdapter.getItem(position);
                    if (buttonView.getId() == R.id.folder_show_bottom_download) {
                        downloadItem(entry);
                    } else if (buttonView.getId() == R.id.folder_show_bottom_collection) {
                        // In favorites the button always removes the favorite; in recently browsed
                        // it removes only when server favorites are on and the entry is already
                        // collected, and adds it otherwise.
                        if ((currentType == 1) || (AppConfig.serverFavorites && (entry.collection == 1))) {
                            CollectionFragment.this.uncollectItem(entry);
                        } else {
                            CollectionFragment.this.favoriteItem(entry);
                        }
                    } else if (buttonView.getId() == R.id.folder_show_bottom_delete) {
                        dismissPopup();
                        deleteItem(entry);
                    } else if (buttonView.getId() == R.id.folder_show_bottom_share) {
                        // The link screen opens only when the file allows link creation; otherwise
                        // the tap does nothing.
                        final FileEntity file = FileEntityCreator.fromFavorite(entry);
                        if (file.canCreateLink()) {
                                Intent linkIntent = new Intent(activity, PrivateShareLinkActivity.class);
                                linkIntent.putExtra("FileToShare", file);
                                linkIntent.putExtra("box_intent_link_new_link", true);
                                // Request code 9 is shared with onShare and toLinkInfo.
                                // onActivityResult reads the returned ShareLinkInfo for this code
                                // and opens the share menu.
                                startActivityForResult(linkIntent, ContextBase.REQUEST_SHARE);
                        }
                    } else if (buttonView.getId() == R.id.folder_show_bottom_property) {
                        FileEntity file = FileEntityCreator.fromFavorite(entry);
                        // Folders and files have separate property dialogs.
                        if (file.isDir) {
                            fileController.showFolerProperty(file);
                        } else {
                            fileController.showFileProperty(file);
                        }
                    } else if (buttonView.getId() == R.id.folder_show_bottom_comment) {
                        FileEntity file = FileEntityCreator.fromFavorite(entry);
                        Intent commentIntent = new Intent(activity, CommentPrivateActivity.class);
                        commentIntent.putExtra("box_intent_comment_file", file);
                        startActivity(commentIntent);
                    }
                } else if (currentType == 0) {
                    final OfflineFile entry = (OfflineFile) offlineAdapter.getItem(position);

                    if (buttonView.getId() == R.id.folder_show_bottom_open) {
                        openOfflineFile(entry);
                    } else if (buttonView.getId() == R.id.folder_show_bottom_updateoffline) {
                        // The offline record is converted to a FileEntity and wrapped in a
                        // one-element list for the privilege check.
                        final FileEntity offlineFile = FileEntityCreator.fromOfflineFile(entry);
                        final List<FileEntity> entries = new ArrayList<FileEntity>();
                        entries.add(offlineFile);

                        // Runs as a chain: file info, then privilege check, then download. A
                        // download that needs approval opens the approval menu and sets
                        // pendingAction to 1, so onSubmit sends a download approval.
                        fileController.getFileMetadata(offlineFile, new FileOperationHelper.FileMetadataCallback() {
                            @Override
                            public void onMetadataLoaded(final FileEntity parent) {
                                fileController.isApproval(entries, 4, new FileOperationHelper.ApprovalCallback() {
                                    @Override
                                    public void onApprovalChecked() {
                                        fileController.downloadFileApprove(parent, false, new FileOperationHelper.DownloadApproveCallback() {
                                            @Override
                                            public void onDownloadApproved(List<FileEntity> files, JSONArray results) {
                                                approvalMenu.setApprovalData(files, results);
                                                approvalMenu.toggleMenu();
                                                pendingAction = 1;
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        // The panel collapses at once while the chain continues through its
                        // callbacks.
                        dismissPopup();
                    } else if (buttonView.getId() == R.id.folder_show_bottom_canceloffline) {
                        // Cancels one offline copy: the record, then the local file, then the row
                        // at this position, and only the adapter is redrawn.
                        entry.delete();
                        FileOperationHelper.deleteLocalFile(new File(entry.offlinePath));
                        offlineAdapter.remove(position);
                        offlineAdapter.notifyDataSetChanged();
                        dismissPopup();
                        Toast.makeText(activity, R.string.info_canceloffline, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, R.id.folder_show_bottom_download, R.id.folder_show_bottom_collection, R.id.folder_show_bottom_delete, R.id.folder_show_bottom_share, R.id.folder_show_bottom_property, R.id.folder_show_bottom_comment, R.id.folder_show_bottom_open, R.id.folder_show_bottom_updateoffline, R.id.folder_show_bottom_canceloffline);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // scrollState 0 is SCROLL_STATE_IDLE. The next page is requested only when the
                // list rests on its last row and the server reported more entries than the list
                // holds (has_more).
                if (currentType == 1 && AppConfig.serverFavorites) {
                    if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0 && hasMore) {
                        // Incremented before the request; loadPage rolls it back if this page
                        // fails, so the next scroll to the end asks for the same page again.
                        pageOffset++;
                        loadPage(pageOffset, true, true);
                    }
                }
            }
        });

        // Each tab shows its cached rows first where it has them and starts a fresh load, while
        // server favorites restart from page 0.
        if (currentType == 1) {
            if (AppConfig.serverFavorites) {
                collectionAdapter.setViewMode(currentType);
                listView.setAdapter(collectionAdapter);
                // Switching back to server favorites resets paging and replaces the rows with page
                // 0.
                pageOffset = 0;
                loadPage(pageOffset, false, false);
            } else {
                // The last local list shows at once, then loadCollections replaces it with a fresh
                // read.
                collectionAdapter.setItems(collectionItems);
                collectionAdapter.setViewMode(currentType);
                listView.setAdapter(collectionAdapter);
                loadCollections();
            }
        } else if (currentType == 2) {
            collectionAdapter.setItems(recentItems);
            // Recently browsed uses the same adapter in another view mode.
            collectionAdapter.setViewMode(Favorite.COMMON_LIST_RECENTBROWSE);
            listView.setAdapter(collectionAdapter);
            loadRecentFiles();
        } else if (currentType == 0) {
            // The offline tab shows its cached records first, then loadOfflineFiles reads them
            // again.
            offlineAdapter.set(offlineItems);
            listView.setAdapter(offlineAdapter);
            loadOfflineFiles();
        }
    }

    /**
     * append false replaces the adapter contents; true adds the page after the existing rows.
     * hasMore is taken from every response and feeds the scroll check.
     */
    private void loadPage(final int pageOffset, final boolean append, boolean nocache) {
        // The parameter pageOffset hides the field and is the page being asked for; for example, 2
        // requests entries 100 to 149.
        fileController.getOnlineCollectionList(pageOffset * 50, 50, 0, new FileOperationHelper.OnlineCollectionListCallback() {
            @Override
            public void onLoadFailed() {
                // The field is rolled back only for an append whose page is still the latest
                // requested: a failed page 3 with the field at 3 sets it to 2, while a failed
                // first load leaves it alone.
                if (append && CollectionFragment.this.pageOffset == pageOffset) {
                    CollectionFragment.this.pageOffset--;
                }
            }

            @Override
            public void onCollectionsLoaded(List<Favorite> items, boolean hasMore) {
                CollectionFragment.this.hasMore = hasMore;
                // A first load replaces the rows, while scrolling appends the new page after the
                // rows already shown.
                if (!append) {
                    collectionAdapter.setItems(items);
                } else {
                    collectionAdapter.addItems(items);
                }
                refreshView();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads the current tab through the loader, and any row action panel left
        // open is collapsed.
        restartCollectionLoader();
        dismissPopup();
    }

    /**
     * Reads local favorites off the UI thread and hands them to the adapter in onPostExecute on
     * the UI thread; collectionItems keeps the result for the next switch to this tab.
     */
    private void loadCollections() {
        new AsyncTask<Void, Void, List<Favorite>>() {
            @Override
            protected List<Favorite> doInBackground(Void... voids) {
                collectionItems = Favorite.getAll(AppContext.userId, 1);
                return collectionItems;
            }

            @Override
            protected void onPostExecute(List<Favorite> collectionEntries) {
                super.onPostExecute(collectionEntries);
                collectionAdapter.setItems(collectionEntries);
                refreshView();
            }
        }.execute();
    }

    /**
     * Same pattern for offline records: read in the background, applied on the UI thread, kept in
     * offlineItems.
     */
    private void loadOfflineFiles() {
        new AsyncTask<Void, Void, List<OfflineFile>>() {
            @Override
            protected List<OfflineFile> doInBackground(Void... voids) {
                offlineItems = OfflineFile.getAll();
                return offlineItems;
            }

            @Override
            protected void onPostExecute(List<OfflineFile> offlineFiles) {
                super.onPostExecute(offlineFiles);
                offlineAdapter.set(offlineFiles);
                refreshView();
            }
        }.execute();
    }


    /**
     * Same pattern for recently browsed entries, kept in recentItems.
     */
    private void loadRecentFiles() {
        new AsyncTask<Void, Void, List<Favorite>>() {
            @Override
            protected List<Favorite> doInBackground(Void... voids) {
                recentItems = Favorite.getAll(AppContext.userId, 2);
                return recentItems;
            }

            @Override
            protected void onPostExecute(List<Favorite> collectionEntries) {
                super.onPostExecute(collectionEntries);
                collectionAdapter.setItems(collectionEntries);
                refreshView();
            }
        }.execute();
    }

    /**
     * Removes the checked entries from the recently browsed list: only their recentBrowse flag is
     * cleared, and a record is deleted only when it is not a favorite either.
     */
    private void cancelAllCollections() {
        ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
        // With nothing checked, nothing changes and no analytics event is sent.
        if (items.isEmpty()) {
            return;
        }
        for (Favorite item : items) {
            item.recentBrowse = 0;
            item.saveOrUpdate();
            // recentBrowse was just set to 0, so this test comes down to whether the entry is
            // still collected.
            if (item.recentBrowse == 0 && item.collection == 0) {
                item.delete();
            }
            collectionAdapter.removeItem(item);
        }
        refreshView();
        AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_colllist_cancelcoll), getString(R.string.content_file));
    }

    /**
     * Moves the pager and the radio group to currentType on the UI thread, so after a reload the
     * visible tab matches the static type.
     */
    public void syncTabSelection() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(currentType);
                if (currentType == 1) {
                    collectionRadio.setChecked(true);
                } else if (currentType == 2) {
                    recentBrowseRadio.setChecked(true);
                } else if (currentType == 0) {
                    offlineRadio.setChecked(true);
                }
            }
        });

    }

    /**
     * Posts its work to the UI thread, so it may be called from any thread, including the loader.
     */
    public void refreshView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentType == 1 || currentType == 2) {
                    // An empty list closes selection mode and brings back the navigation.
                    if (collectionAdapter.getItems().size() == 0) {
                        grayLine.setVisibility(View.GONE);
                        if (bottomView.isShowing()) {
                            bottomView.hide();
                            activity.showBottomBar();
                        }
                    } else {
                        grayLine.setVisibility(View.VISIBLE);
                    }
                    // updateBottomBar recomputes the enabled buttons from the checked entries
                    // before the list redraws.
                    updateBottomBar();
                    collectionAdapter.notifyDataSetChanged();
                } else if (currentType == 0) {
                    if (offlineAdapter.getAllItems().size() == 0) {
                        grayLine.setVisibility(View.GONE);
                        if (bottomView.isShowing()) {
                            bottomView.hide();
                            activity.showBottomBar();
                        }
                    } else {
                        grayLine.setVisibility(View.VISIBLE);
                    }
                    // With an empty offline list both counts are 0, so the select-all box shows
                    // checked.
                    if (offlineAdapter.getSelectedItems().size() == offlineAdapter.getCount()) {
                        selectAllBox.setChecked(true);
                    } else {
                        selectAllBox.setChecked(false);
                    }
                    offlineAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.appContext = AppContext.getInstance();
        // The host must be an LDFragmentActivity, or this cast fails; nearly every other method
        // uses activity, and onAttach runs before onCreateView.
        this.activity = (LDFragmentActivity) activity;
    }

    public void restartCollectionLoader() {
        // restartLoader discards any load running for id 238, and forceLoad starts a new one at
        // once.
        activity.getLoaderManager().restartLoader(238, null, this).forceLoad();
    }

    /**
     * Serves the three fixed list views, with positions equal to the currentType values.
     */
    class CollectionPagerAdapter extends PagerAdapter {
        /**
         * Removing the view from the pager lets the same instance be added again in
         * instantiateItem, since a View can have only one parent.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return listViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView currentView = listViews.get(position);
            // Each list fills the pager's width and wraps its height to the content.
            container.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return currentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view itself, so identity is enough.
            return view == object;
        }
    }

    @Override
    public void onDestroyView() {
        // onShow and onDismiss toggle the selection flags, so they are reset here and a recreated
        // view starts outside selection mode.
        super.onDestroyView();
        if (collectionAdapter != null) {
            collectionAdapter.showCheckBoxes = false;
        }
        if (offlineAdapter != null) {
            offlineAdapter.mIsManage = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first, in this order: approval menu, share menu, selection
        // bar; only when none is open does it leave through onFinishApp.
        if (approvalMenu.isMenuVisible()) {
            approvalMenu.hide();
            return;
        }
        if (shareMenu.isMenuVisible()) {
            shareMenu.hideMenu();
            return;
        }
        if (bottomView.isShowing()) {
            bottomView.hide();
            activity.showBottomBar();
            return;
        }
        activity.onFinishApp();
    }

    @Override
    public void onRenameFinished() {
    }

    /**
     * Adds the checked entries to favorites, one by one in the local store, or through
     * collectItems against the server.
     */
    @Override
    public void onCollection() {
        ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }

        if (!AppConfig.serverFavorites) {
            for (Favorite item : items) fileController.collectFileOnNative(FileEntityCreator.fromFavorite(item));
        } else {
            collectItems(items);
        }

        AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_filelist_collection), getString(R.string.content_file));
    }

    /**
     * Entries already collected are skipped; each other entry sends its own request, and each
     * success reloads the whole adapter from the local store.
     */
    private void collectItems(List<Favorite> items) {
        for (Favorite item : items) {
            if (item.collection == 1) {
                continue;
            }
            FileEntity parent = FileEntityCreator.fromFavorite(item);
            fileController.privateCollectFile(parent, new FileOperationHelper.CollectCallback() {
                @Override
                public void onCollected() {
                    if (currentType == 1) {
                        // In the favorites tab the online favorites are read; other tabs read the
                        // local list for their type.
                        collectionAdapter.setItems(Favorite.getOnlineAll(AppContext.userId, currentType));
                    } else {
                        collectionAdapter.setItems(Favorite.getAll(AppContext.userId, currentType));
                    }
                    refreshView();
                }
            });
        }
        // The toast is shown once after the requests are sent and does not depend on their
        // callbacks.
        Toast.makeText(activity, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelCollection() {
        // Local mode clears the collection flags directly; server mode removes the favorites on
        // the server first and updates the local records in its callback.
        ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }
        if (!AppConfig.serverFavorites) {
            cancelCollections(items);
        } else {
            uncollectItems(items);
        }
        AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_colllist_cancelcoll), getString(R.string.content_file));
    }

    @Override
    public void onDelete() {
        // Files are deleted only from the favorites tab; in recently browsed, delete only removes
        // entries from that list, and the offline tab does nothing here.
        if (currentType == 1) {
            // When getNetworkType returns 3, no request is made and the error_net toast is shown
            // instead.
            if (AppUtils.getNetworkType(activity) != 3) {
                ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
                if (items.isEmpty()) {
                    return;
                }
                final List<FileEntity> entries = new ArrayList<FileEntity>();
                for (Favorite item : items) {
                    entries.add(FileEntityCreator.fromFavorite(item));
                }

                // Privilege check with flag 64 over all checked files, then the approval policy of
                // the first file decides between deleting directly and asking for approval.
                fileController.isApproval(entries, 64, new FileOperationHelper.ApprovalCallback() {
                    @Override
                    public void onApprovalChecked() {
                        FileEntity parent = entries.get(0);
                        fileController.approveIsExistPolicy(parent, new FileOperationHelper.ApprovalPolicyCallback() {
                            @Override
                            public void onPolicyLoaded(int parentPermission, long fileSize, int uploadSize, int downloadSize) {
                                // When the permission has the tested bit, deletion goes through
                                // approval: downloadLink becomes 1 or 2 depending on which of the
                                // two size values has the same bit, tested in that order, or stays
                                // -1 if neither has it.
                                if (BitFlags.isFlagBit64(parentPermission)) {
                                    int downloadLink = -1;
                                    if (BitFlags.isFlagBit64(uploadSize)) {
                                        downloadLink = 1;
                                    } else if (BitFlags.isFlagBit64(downloadSize)) {
                                        downloadLink = 2;
                                    }
                                    fileController.approveGetUsers(fileSize, downloadLink, new FileOperationHelper.ApproveUsersCallback() {
                                        @Override
                                        public void onApproversLoaded(JSONObject links) {
                                            approvalMenu.setApprovalData(entries, links.optJSONArray("result"));
                                            approvalMenu.toggleMenu();
                                            // Marks the pending approval as a delete, so
                                            // onSubmit routes the submission to
                                            // approveCreateDeleteTask.
                                            pendingAction = 2;
                                        }
                                    });
                                } else {
                                    // No approval needed: the files are deleted at once, and
                                    // onFileDeleted then restarts the loader.
                                    fileController.deleteFiles(entries, false);
                                }
                            }
                        });
                    }
                });
            } else {
                appContext.showToast(R.string.error_net, Toast.LENGTH_LONG);
            }
        } else if (currentType == 2) {
            cancelAllCollections();
        }
    }

    @Override
    public void onSetSort() {
    }

    public void onTitleClick(View view) {

    }

    /**
     * Thin wrappers over the activity's bottom navigation bar.
     */
    public void showMainNavigation() {
        activity.showBottomBar();
    }

    public void hideMainNavigation() {
        activity.hideBottomBar();
    }

    public void onCopyClick() {
    }

    public void onMoveClick() {
    }

    /**
     * Shows properties for the first checked entry; with none checked it returns.
     */
    public void onPropertyClick() {
        ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }
        FileEntity file = FileEntityCreator.fromFavorite(items.get(0));
        if (file.isDir) {
            fileController.showFolerProperty(file);
        } else {
            fileController.showFileProperty(file);
        }
    }

    @Override
    public void onComment() {
        // Uses the first checked entry; updateBottomBar enables the comment button only when
        // exactly one entry is checked.
        FileEntity file = FileEntityCreator.fromFavorite(collectionAdapter.getCheckedItems().get(0));
        Intent commentIntent = new Intent(activity, CommentPrivateActivity.class);
        commentIntent.putExtra("box_intent_comment_file", file);
        startActivity(commentIntent);
    }

    @Override
    public void onShare() {
        ArrayList<Favorite> items = collectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }
        FileEntity file = FileEntityCreator.fromFavorite(items.get(0));
        // A non-empty delivery code opens the link history screen; otherwise a new link is
        // created, and its result comes back through onActivityResult.
        if (!StringUtils.isEmpty(file.deliveryCode)) {
            Intent historyIntent = new Intent(activity, PrivateLinkHistoryActivity.class);
            historyIntent.putExtra("box_intent_link_history_file", file);
            startActivity(historyIntent);
        } else {
            Intent linkIntent = new Intent(activity, PrivateShareLinkActivity.class);
            linkIntent.putExtra("FileToShare", file);
            linkIntent.putExtra("box_intent_link_new_link", true);
            startActivityForResult(linkIntent, ContextBase.REQUEST_SHARE);
        }
    }

    @Override
    public void onCancelOffline() {
        // For each selected offline file the local file is removed, then its record, then its row.
        for (OfflineFile file : offlineAdapter.getSelectedItems()) {
            FileOperationHelper.deleteLocalFile(new File(file.offlinePath));
            file.delete();
            offlineAdapter.remove(file);
        }
        refreshView();
        Toast.makeText(activity, R.string.info_canceloffline, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpdateOffline() {
        // One approval chain for all selected offline files, with the first one passed as the
        // parent; the bar enables this button only when at least one row is selected.
        final ArrayList<OfflineFile> entries = offlineAdapter.getSelectedItems();
        final ArrayList<FileEntity> files = new ArrayList<FileEntity>();
        for (OfflineFile entry : entries) {
            files.add(FileEntityCreator.fromOfflineFile(entry));
        }

        fileController.isApproval(files, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                FileEntity parent = files.get(0);
                fileController.downloadFileApprove(parent, files, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> files, JSONArray results) {
                        approvalMenu.setApprovalData(files, results);
                        approvalMenu.toggleMenu();
                        pendingAction = 1;
                    }
                });
            }
        });
    }

    @Override
    public void onMore(View anchor) {
    }

    /**
     * Toggles instead of setting, so onShow and onDismiss must alternate; onDestroyView
     * resets both adapters to false. Both adapters flip together whichever tab is current.
     */
    @Override
    public void onShow() {
        if (collectionAdapter != null) {
            collectionAdapter.showCheckBoxes = !collectionAdapter.showCheckBoxes;
        }
        if (offlineAdapter != null) {
            offlineAdapter.mIsManage = !offlineAdapter.mIsManage;
        }
        // The disk bottom frame and the select-all box appear with selection mode; in recently
        // browsed the cancel button reads file_attention, elsewhere file_dis_attention.
        diskBottomFrame.setVisibility(View.VISIBLE);
        if (currentType == 2) {
            bottomView.setCancelText(activity.getString(R.string.file_attention));
        } else {
            bottomView.setCancelText(activity.getString(R.string.file_dis_attention));
        }
        selectAllBox.setVisibility(View.VISIBLE);
    }

    public void onSearchClick() {
    }

    @Override
    public void onDismiss() {
        if (collectionAdapter != null) {
            collectionAdapter.showCheckBoxes = !collectionAdapter.showCheckBoxes;
        }
        if (offlineAdapter != null) {
            offlineAdapter.mIsManage = !offlineAdapter.mIsManage;
        }
        diskBottomFrame.setVisibility(View.GONE);
        selectAllBox.setVisibility(View.GONE);
        // Dismissing unchecks every row, so the next onShow starts with nothing selected.
        setSelectAll(false);
    }

    /**
     * Applies to both adapters whatever the tab, then re-evaluates the offline buttons with the
     * same rule as single clicks, and redraws.
     */
    public void setSelectAll(boolean selectAll) {
        if (collectionAdapter != null) {
            collectionAdapter.setAllChecked(selectAll);
        }
        if (offlineAdapter != null) {
            offlineAdapter.markAllItem(selectAll);
            if (offlineAdapter.hasRefreshingItem() || offlineAdapter.getSelectedItemCount() == 0) {
                bottomView.setEnableRefreshOffline(false);
                bottomView.setEnableCancelOffline(false);
            } else {
                bottomView.setEnableRefreshOffline(true);
                bottomView.setEnableCancelOffline(true);
            }
        }
        refreshView();
    }

    @Override
    public void onNewFolder() {
    }

    @Override
    public void onUploadFile() {
    }

    @Override
    public void onNewTxt() {
    }

    @Override
    public void onNewNote() {
    }

    @Override
    public void onNewTemplateFolder() {
    }

    @Override
    public void onUploadPicOrVideo() {
    }

    @Override
    public void onUploadCamera() {
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void startBottomButtonToDisplay() {
        // Hides the main navigation when a menu or the bar starts to show.
        hideMainNavigation();
    }

    @Override
    public void finishBottomButtonDisplaying() {
        // The navigation comes back only if the selection bar is closed, so closing a menu while
        // selecting keeps it hidden.
        if (!bottomView.isShowing()) {
            showMainNavigation();
        }
    }

    /**
     * The approval menu hides and restores the navigation as the share menu does.
     */
    @Override
    public void onMenuShown() {
        startBottomButtonToDisplay();
    }

    @Override
    public void onMenuHidden() {
        finishBottomButtonDisplaying();
    }

    @Override
    public void onCreateCommonLink(FileEntity file) {
    }

    @Override
    public void onCreateSecurityLink(FileEntity file) {
    }

    @Override
    public void onHistoryLink(FileEntity file) {
    }

    @Override
    public void onFavoriteStateChanged(Favorite item) {
        // A favorite changed elsewhere replaces its row before the redraw.
        if (collectionAdapter != null) {
            collectionAdapter.updateItem(item);
        }
        refreshView();
    }

    @Override
    public void toLinkInfo(ShareLinkInfo linkInfo) {
        // Opens an existing link for editing, with the new-link flag false and the link info
        // passed; the result returns to onActivityResult in the same way as for a new link.
        Intent linkIntent = new Intent(activity, PrivateShareLinkActivity.class);
        linkIntent.putExtra("FileToShare", linkInfo.shareFile);
        linkIntent.putExtra("box_intent_link_new_link", false);
        linkIntent.putExtra("box_intent_link_history_link_info", linkInfo);
        startActivityForResult(linkIntent, ContextBase.REQUEST_SHARE);
    }

    @Override
    public void onSubmit(List<FileEntity> files, String message) {
        // pendingAction records which chain last opened the approval menu; while it still holds
        // its initial 0, nothing is sent.
        if (pendingAction == 1) {
            String approver = "";
            // An approver value taken from the file's rev is passed only when exactly one file is
            // submitted.
            if (files.size() == 1) {
                approver = files.get(0).rev;
            }
            fileController.approveCreateDownloadTask(files, message, approver);
        } else if (pendingAction == 2) {
            fileController.approveCreateDeleteTask(files, message);
        }
    }

    @Override
    public void onDownload() {
        // Checked favorites go through the privilege check with flag 4; then downloadFileApprove
        // on the first file returns the results that fill the approval menu.
        final ArrayList<Favorite> entries = collectionAdapter.getCheckedItems();
        if (entries.isEmpty()) {
            return;
        }
        ArrayList<FileEntity> files = new ArrayList<FileEntity>();
        for (Favorite entry : entries) {
            files.add(FileEntityCreator.fromFavorite(entry));
        }

        fileController.isApproval(files, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                FileOperationHelper.DownloadApproveCallback callback = new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> files, JSONArray results) {
                        approvalMenu.setApprovalData(files, results);
                        approvalMenu.toggleMenu();
                        pendingAction = 1;
                    }
                };
                fileController.downloadFileApprove(files.get(0), files, callback);
            }
        });
    }

    /**
     * Single-entry version of onDownload, started from a row's download button.
     */
    public void downloadItem(Favorite entry) {
        final List<Favorite> entries = new ArrayList<Favorite>();
        entries.add(entry);
        List<FileEntity> files = new ArrayList<FileEntity>();
        files.add(FileEntityCreator.fromFavorite(entry));
        fileController.isApproval(files, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                fileController.downloadFileApprove(files.get(0), files, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> files, JSONArray results) {
                        approvalMenu.setApprovalData(files, results);
                        approvalMenu.toggleMenu();
                        pendingAction = 1;
                    }
                });
            }
        });
    }

    /**
     * Removes one favorite, through the server when server favorites are on and locally otherwise;
     * the server path tracks no analytics event here.
     */
    public void uncollectItem(Favorite entry) {
        List<Favorite> items = new ArrayList<Favorite>();
        items.add(entry);
        if (AppConfig.serverFavorites) {
            uncollectItems(items);
        } else {
            cancelCollections(items);
            AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_colllist_cancelcoll), getString(R.string.content_file));
        }
    }

    /**
     * Local mode collects at once; server mode reloads the adapter and shows the toast only after
     * the server confirms. The analytics event is sent in both modes when the request is made.
     */
    public void favoriteItem(Favorite entry) {
        if (!AppConfig.serverFavorites) {
            ArrayList<Favorite> entries = new ArrayList<Favorite>();
            entries.add(entry);
            fileController.collectFileOnNative(FileEntityCreator.fromFavorite(entry));
        } else {
            FileEntity parent = FileEntityCreator.fromFavorite(entry);
            fileController.privateCollectFile(parent, new FileOperationHelper.CollectCallback() {
                @Override
                public void onCollected() {
                    if (currentType == 1) {
                        collectionAdapter.setItems(Favorite.getOnlineAll(AppContext.userId, currentType));
                    } else {
                        collectionAdapter.setItems(Favorite.getAll(AppContext.userId, currentType));
                    }
                    refreshView();

                    Toast.makeText(activity, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                }
            });
        }
        AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_filelist_collection), getString(R.string.content_file));
    }

    /**
     * Single-entry version of onDelete with the same approval chain; in recently browsed it calls
     * cancelCollection, which only clears the recent flag.
     */
    public void deleteItem(final Favorite entry) {
        if (currentType == 1) {
            if (AppUtils.getNetworkType(activity) != 3) {
                final List<FileEntity> entries = new ArrayList<FileEntity>();
                entries.add(FileEntityCreator.fromFavorite(entry));
                fileController.isApproval(entries, 64, new FileOperationHelper.ApprovalCallback() {
                    @Override
                    public void onApprovalChecked() {
                        FileEntity parent = entries.get(0);
                        fileController.approveIsExistPolicy(parent, new FileOperationHelper.ApprovalPolicyCallback() {
                            @Override
                            public void onPolicyLoaded(int parentPermission, long fileSize, int uploadSize, int downloadSize) {
                                if (BitFlags.isFlagBit64(parentPermission)) {
                                    int downloadLink = -1;
                                    if (BitFlags.isFlagBit64(uploadSize)) {
                                        downloadLink = 1;
                                    } else if (BitFlags.isFlagBit64(downloadSize)) {
                                        downloadLink = 2;
                                    }
                                    fileController.approveGetUsers(fileSize, downloadLink, new FileOperationHelper.ApproveUsersCallback() {
                                        @Override
                                        public void onApproversLoaded(JSONObject linkInfo) {
                                            approvalMenu.setApprovalData(entries, linkInfo.optJSONArray("result"));
                                            approvalMenu.toggleMenu();
                                            pendingAction = 2;
                                        }
                                    });
                                } else {
                                    fileController.deleteFiles(entries, false);
                                }
                            }
                        });
                    }
                });
            } else {
                appContext.showToast(R.string.error_net, Toast.LENGTH_LONG);
            }
        } else if (currentType == 2) {
            cancelCollection(entry);
        }

    }


    /**
     * Recomputes the select-all box and each bar button from the checked favorites; with none
     * checked every action is disabled and the method stops.
     */
    public void updateBottomBar() {
        List<Favorite> entries = collectionAdapter.getCheckedItems();
        if (entries.size() == collectionAdapter.getCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        if (entries.isEmpty()) {
            bottomView.setEnableDelete(false);
            bottomView.setEnableShare(false);
            bottomView.setEnableDownload(false);
            bottomView.setEnableFavorite(false);
            bottomView.setEnableComment(false);
            return;
        }
        // Starts with the low 16 bits set and ANDs in each checked entry's access mode, so only
        // rights common to all remain; for example, modes 0x6 and 0x3 leave 0x2.
        int permissionSet = 0xFFFF;
        boolean isCollected = false;
        boolean isEveryCollected = true;
        boolean containsRoot = false;
        for (Favorite entry : entries) {
            permissionSet &= entry.getAccessMode();
            // isCollected becomes true when any entry reports isDeleted, and that disables delete,
            // download, share, favorite and comment.
            if (entry.isDeleted()) {
                isCollected = true;
            }
            if (entry.collection == 0) {
                isEveryCollected = false;
            }
            // An entry whose parent is the root and whose pathType is not self sets containsRoot,
            // which disables delete.
            String parentPath = CommonUtils.getParentPath(entry.path);
            if ("/".equals(parentPath) && !"self".equals(entry.pathType)) {
                containsRoot = true;
            }
        }
        if (PrivilegeFlags.isDelete(permissionSet) && !isCollected) {
            bottomView.setEnableDelete(true);
        } else {
            bottomView.setEnableDelete(false);
        }

        if (containsRoot) {
            bottomView.setEnableDelete(false);
        }

        // With any entry checked, recently browsed enables delete regardless of the checks above,
        // since delete there calls cancelAllCollections.
        if (currentType == 2) {
            bottomView.setEnableDelete(true);
        }

        if (PrivilegeFlags.isDownload(permissionSet) && !isCollected) {
            bottomView.setEnableDownload(true);
        } else {
            bottomView.setEnableDownload(false);
        }

        // Share needs exactly one entry and either share or link rights.
        if (entries.size() == 1 && (PrivilegeFlags.isShareEnabled(permissionSet) || PrivilegeFlags.isLinkEnabled(permissionSet)) && !isCollected) {
            bottomView.setEnableShare(true);
        } else {
            bottomView.setEnableShare(false);
        }

        if (!isCollected) {
            bottomView.setEnableFavorite(true);
        } else {
            bottomView.setEnableFavorite(false);
        }

        if (entries.size() == 1 && !isCollected && PrivilegeFlags.isComment(permissionSet)) {
            bottomView.setEnableComment(true);
        } else {
            bottomView.setEnableComment(false);
        }

        // With server favorites, the favorites tab enables favorite and sets the state true, while
        // other tabs show whether every entry is collected; without them, favorites sets true and
        // other tabs false.
        if (AppConfig.serverFavorites) {
            if (currentType == 1) {
                bottomView.setEnableFavorite(true);
            } else {
                bottomView.setCollectionState(isEveryCollected);
                return;
            }
        } else if (currentType != 1) {
            bottomView.setCollectionState(false);
            return;
        }

        bottomView.setCollectionState(true);

    }

    public void dismissPopup() {
        // Collapses only the last opened action panel of the current list; other pages keep
        // theirs.
        listView.expandAdapter.collapseLastOpen();
    }

    protected void openOfflineFile(OfflineFile entry) {
        File f = new File(entry.offlinePath);
        // Returns without any message when the local copy no longer exists.
        if (!f.exists()) {
            return;
        }
        if (entry.isDir) {
            Intent targetIntent = new Intent(activity, FileBrowserOfflineActivity.class);
            // Folders open in the offline browser by their online path and path type.
            targetIntent.putExtra("path", entry.onlinePath);
            targetIntent.putExtra("pathType", entry.pathType);
            activity.startActivity(targetIntent);
        } else if (!FileTypeUtils.isFileAssoc(activity, f.getPath())) {
            Toast.makeText(activity, R.string.file_format_not_support, Toast.LENGTH_SHORT).show();
        } else if (FileTypeUtils.isSupportedExtension(entry.name)) {
            FileEntity fileEntry = FileEntityCreator.fromOfflineFile(entry);
            // Previewable files open through FilePreviewHelper as a local FileEntity; other
            // supported files open from the local File.
            contentHelper.openOnline(activity, fileEntry, true);
        } else {
            FilePreviewHelper.openFileOnLocal(activity, f);
        }
    }

    /**
     * Deleted entries only get a toast; folders open in the file browser before the preview switch
     * is checked.
     */
    private void openItem(final Favorite entry) {
        if (!entry.isDeleted()) {
            if (entry.isDir) {
                FileEntity fileEntry = FileEntityCreator.fromFavorite(entry);
                Intent intent = new Intent(activity, FileBrowserActivity.class);
                intent.putExtra("OpenFolder", fileEntry);
                startActivity(intent);
                return;
            } else if (!networkChecker.isPreviewSupport(AppContext.userId)) {
                appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
                return;
            }
            // Either the preview or the download right is enough to open a file; images go to the
            // photo viewer, and other files open online together with their parent folder's
            // entity.
            if (entry.canPreview() || entry.canDownload()) {
                if (FileTypeUtils.isImageExtension(entry.path)) {
                    previewPhoto(entry);
                } else {
                    FileEntity dialogFile = FileEntity.select(getParentPath(entry.path), entry.pathType);
                    FilePreviewHelper.openOnline(activity, entry, dialogFile);
                }
                // Opening a file records it as recently browsed in the local store.
                Favorite.addRecentToLocalDatabase(entry);
                AnalyticsTracker.track(getString(R.string.category_preview), getString(R.string.action_preview_disklist), getString(R.string.content_file));
            } else {
                appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            }
        } else {
            appContext.showToast(R.string.file_del_move_rename, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Cuts at the last slash: "/a/b.txt" gives "/a", and "/b.txt", with its slash at index 0,
     * gives "/". The path must contain a slash, because lastIndexOf returns -1 otherwise and
     * substring would throw.
     */
    private String getParentPath(String fullPath) {
        String parentPath;
        int marker = fullPath.lastIndexOf("/");
        if (marker != 0) {
            parentPath = fullPath.substring(0, marker);
        } else {
            parentPath = "/";
        }
        return parentPath;
    }

    /**
     * The adapter's image list is searched by path for the start index, which stays 0 if there is
     * no match; SharedFileHolder passes the list to PreviewPhotoActivity instead of the intent.
     */
    private void previewPhoto(Favorite file) {
        if (file.canPreview()) {
            int position = 0;
            final ArrayList<FileEntity> files = collectionAdapter.getImageFiles();
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).path.equals(file.path)) {
                    position = i;
                    break;
                }
            }
            SharedFileHolder.setFiles(files, position);
            Intent intent = new Intent(activity, PreviewPhotoActivity.class);
            startActivity(intent);
        } else {
            appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Local changes wait for the server's confirmation and use the entries the callback returns.
     */
    private void uncollectItems(List<Favorite> items) {
        fileController.deletePrivateCollection(items, new FileOperationHelper.FavoriteDeleteCallback() {
            @Override
            public void onFavoritesDeleted(List<Favorite> items) {
                for (Favorite entry : items) {
                    // In favorites the row goes away, and a record that is not also recently
                    // browsed is deleted; otherwise only its collection flag is cleared and saved.
                    // Other tabs keep the row and just clear the flag.
                    if (currentType == 1) {
                        collectionAdapter.removeItem(entry);
                        dismissPopup();
                        if (entry.recentBrowse != 1) {
                            entry.delete();
                            continue;
                        }
                    }
                    entry.collection = 0;
                    entry.saveOrUpdate();
                }
                refreshView();
            }
        });
    }

    /**
     * Removes one entry from recently browsed; its record survives while it is still a favorite.
     */
    private void cancelCollection(Favorite entry) {
        entry.recentBrowse = 0;
        entry.saveOrUpdate();
        if (entry.recentBrowse == 0 && entry.collection == 0) {
            entry.delete();
        }
        collectionAdapter.removeItem(entry);

        refreshView();
        AnalyticsTracker.track(getString(R.string.category_collection), getString(R.string.action_long_colllist_cancelcoll), getString(R.string.content_file));
    }

    /**
     * Local favorite removal: each record survives while it is still recently browsed, and each
     * removed row also collapses the open panel.
     */
    public void cancelCollections(List<Favorite> items) {
        for (Favorite entry : items) {
            entry.collection = 0;
            entry.saveOrUpdate();
            if (entry.recentBrowse == 0 && entry.collection == 0) {
                entry.delete();
            }
            collectionAdapter.removeItem(entry);
            dismissPopup();
        }
        refreshView();
    }

    @Override
    public void onProgressChanged(TaskInfo task) {
    }

    @Override
    public void onStateChanged(TaskInfo task) {
        // Upload tasks and preview-only downloads leave offline copies unchanged.
        if (task.isOnlineTask == TaskInfo.UPLOAD_TASK) {
            return;
        }
        if (task.direction.equals(TaskInfo.Direction.D.toString())) {
            if (task.isOnlyPreivewTask) {
                return;
            }
            // The record key is the user's download position, a slash, then path_type followed
            // directly by the task id.
            OfflineFile offlineFile = OfflineFile.select(PreferenceStore.getInstance().getDownloadPosition(AppContext.userId) + "/" + task.path_type + task.id);
            // With no record yet, a new one is built from the task unless the task marks the copy
            // as deleted; an existing record with that mark is deleted and nothing else changes.
            if (offlineFile == null) {
                if (task.isOfflineDeleted) {
                    return;
                }
                offlineFile = OfflineCreator.fromTask(task);
            } else if (task.isOfflineDeleted) {
                offlineFile.delete();
                return;
            }
            offlineFile.rev = task.rev;
            // refreshing_state follows the task state: 2 and 4 set 1; 16 rebuilds the record from
            // the task and sets 0 if completed, else 2; 8, 32 and 64 set 2; any other state keeps
            // the old value.
            switch (task.state) {
                case 2:
                case 4:
                    offlineFile.refreshing_state = 1;
                    break;
                case 16:
                    offlineFile = OfflineCreator.fromTask(task);
                    if (task.isCompleted()) {
                        offlineFile.refreshing_state = 0;
                    } else {
                        offlineFile.refreshing_state = 2;
                    }
                    break;
                case 8:
                case 32:
                case 64:
                    offlineFile.refreshing_state = 2;
                    break;
                default:
                    break;
            }
            // The record is saved in every remaining case, then the loader reloads so the offline
            // tab shows the new state.
            offlineFile.saveOrUpdate();
            restartCollectionLoader();
        }
    }
}
