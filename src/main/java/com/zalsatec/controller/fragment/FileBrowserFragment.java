/*
 * A fragment that lists one storage space's folders and runs file operations on the listed items.
 * It keeps a stack of opened folders, with the space root at the bottom and the shown folder on
 * top. Every move between folders (item click, breadcrumb, back, go-to-folder) changes that stack
 * and then calls loadCurrentFolder. That method redraws the title and breadcrumbs and asks
 * FileListLoader for the top folder; the listing comes back through onFolderLoaded, which drops
 * stale results and fills the DiskAdapter. Menu, add-menu and manage-bar actions go to
 * FileOperationHelper, FileRenameController and ShareLinkController, and most of their results
 * reload the list. onAttach builds the root, helpers and loader, so it must run before the view is
 * created and listed.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.BrowserFolderHolder;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.model.trans.TaskListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.baseview.FileListMoreMenu;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.RefreshListViewBase;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.MoveOrCopyPositionActivity;
import com.zalsatec.controller.activity.SortSettingsActivity;
import com.zalsatec.controller.activity.TemplateFileSelectActivity;
import com.zalsatec.controller.exchange.ExchangeRuleFetcher;
import com.zalsatec.controller.exchange.FileListLoader;
import com.zalsatec.controller.exchange.FileRenameController;
import com.zalsatec.model.callback.FileActionCallback;
import com.zalsatec.transmission.internal.ConnectivtyChangedReceiver;
import com.zalsatec.view.LongPressShowBottomView;
import com.zalsatec.view.adapter.DiskAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * The folder list of one space ("ent", "self", "share_out" or "share_in"). It keeps the opened
 * folders as a stack under the space root, shows them as breadcrumbs, and runs the file operations
 * of its menus on the listed items. FileFragment holds one per space tab; FileBrowserActivity and
 * the common page hold one opened at a given folder.
 */
public class FileBrowserFragment extends BaseFragment implements MainActivity.BackPressListener,
        TaskListener, FileListener, OperationMenuListener, DiskAdapter.OnItemMoreClickListener,
        PrivateLinkApprovalMenu.ApprovalInfoListener {
    /**
     * Request codes of the screens started from here; the move/copy target comes back with the
     * result codes of MoveOrCopyPositionActivity (6 move, 85 item move, 8 copy, 136 item copy).
     */
    private static final int REQUEST_SORT = 1;
    /**
     * onActivityResult reads the move/copy destination only under this request code, and only when
     * the returned Intent is not null.
     */
    private static final int REQUEST_MOVE_OR_COPY = 2;
    /**
     * Codes MainActivity's add menu posts: photos, videos, camera, files, note, txt, folder, and
     * its template popup: file template.
     */
    private static final int EVENT_UPLOAD_PHOTOS = 17;
    /**
     * onMenuEvent calls upload(4) directly for this code; the photo code goes through
     * onUploadPicOrVideo, which calls upload(3).
     */
    private static final int EVENT_UPLOAD_VIDEOS = 18;
    private static final int EVENT_UPLOAD_CAMERA = 19;
    private static final int EVENT_UPLOAD_FILES = 20;
    private static final int EVENT_NEW_NOTE = 21;
    private static final int EVENT_NEW_TXT = 22;
    private static final int EVENT_NEW_FOLDER = 23;
    private static final int EVENT_TEMPLATE_FILE = 24;

    /**
     * Called by onBackPressed when only one folder is open and no menu or manage mode is active.
     * Without a listener, the host's onFinishApp is called instead.
     */
    public interface OnFileBrowserFinishListener {
        void onFinish();
    }

    /**
     * Compared with an upload task's path_type in onStateChanged and passed to the move/copy
     * screen. onAttach uses it for the root only when no folder has been set, so setSpaceType must
     * come before the fragment is attached. setSpecificFolder overwrites it with the folder's
     * pathType.
     */
    private String mSpaceType = "ent";
    /**
     * Index 0 is the space root and the top is the folder shown. After onAttach the stack never
     * becomes empty: back, openRootDir and the breadcrumbs pop only down to one entry, and
     * pushFolderWithParents and setSpecificFolder clear the stack and push again at once.
     */
    private Stack<FileEntity> mOpenFolders = new Stack<FileEntity>();
    private FileFragment mParentFragment;
    private OnFileBrowserFinishListener mFinishListener;
    /**
     * 0 is the ordinary browser. Any other value is handed to the adapter, and
     * AppConstants.requestSelectImage turns a file click into returning that image to the host
     * activity.
     */
    private int mSelectFileType;
    private boolean mHasHeadMessage = true;
    private boolean mPreviewEditable = true;
    /**
     * Multi-select state, mirrored into mAdapter.mIsManage by setManage. While set, clicks toggle
     * checked items and finishBottomButtonDisplaying keeps the bottom bar hidden.
     * chooseMoveOrCopyTarget sends its negation as the single-item flag.
     */
    private boolean mIsManage = false;
    /**
     * Holds the files chosen for move or copy while MoveOrCopyPositionActivity is open;
     * onActivityResult then moves or copies exactly these. chooseMoveOrCopyTarget replaces it with
     * a new list, so it is not tied to the list the caller passed.
     */
    private List<FileEntity> mPendingFiles = new ArrayList<FileEntity>();

    private LDFragmentActivity mParent;
    public FileOperationHelper mFileOperationHelperBase;
    private FileRenameController mFileRenameHelper;
    private ShareLinkController mShareLinkHelper;
    private FileListLoader mFileListLoader;
    private DiskAdapter mAdapter;
    private ConnectivtyChangedReceiver mConnectivityReceiver;

    private View mTitleBar;
    private TextView mTitle;
    private LinearLayout mBreadCrumbs;
    private RefreshListView mRefreshListView;
    private LongPressShowBottomView mLongPressBottom;
    private FileListMoreMenu mFileListMoreMenu;
    public PrivateLinkApprovalMenu mLinkApprovalMenu;
    /**
     * 1 makes onapprovalInfo send a download approval (set by onFileDownloaded), 2 a delete
     * approval (set by ApproversLoadedCallback).
     */
    int mApproveType;

    /**
     * type is not used. The new fragment starts in the "ent" space, and callers configure it
     * through the setters.
     */
    public static FileBrowserFragment newInstance(int type) {
        return new FileBrowserFragment();
    }

    public void setSpaceType(String spaceType) {
        mSpaceType = spaceType;
    }

    public String getSpaceType() {
        return mSpaceType;
    }

    public void setParentFragment(FileFragment parentFragment) {
        mParentFragment = parentFragment;
    }

    public void setOnFileBrowserFinishListener(OnFileBrowserFinishListener listener) {
        mFinishListener = listener;
    }

    public void setSelectFileType(int selectFileType) {
        mSelectFileType = selectFileType;
    }

    public void setHasHeadMessage(boolean hasHeadMessage) {
        mHasHeadMessage = hasHeadMessage;
    }

    public void setPreviewEditable(boolean previewEditable) {
        mPreviewEditable = previewEditable;
    }

    /**
     * Opens at the given folder alone: back from it leaves the browser.
     */
    public void setSpecificFolder(FileEntity folder) {
        mSpaceType = folder.pathType;
        // onAttach adds a root only to an empty stack, so this folder stays the only level; back
        // from it reaches the finish listener.
        mOpenFolders.clear();
        mOpenFolders.push(folder);
    }

    /**
     * Opens the remembered folder of the space with its parents under the root, so back walks up
     * to the root. An empty path leaves the browser at the root.
     */
    public void setLastReviewedFolder(String path, String prefixNeid) {
        // The folder takes mSpaceType, so setSpaceType must be called first. Its from field stays
        // null until onFolderLoaded copies in the server's entry for this path.
        FileEntity folder = new FileEntity();
        folder.path = path;
        folder.pathType = mSpaceType;
        folder.prefix_neid = prefixNeid;
        pushFolderWithParents(folder);
    }

    /**
     * A browser whose page is not built yet lists the folder when its view is created.
     */
    public void locationFolder(FileEntity folder) {
        pushFolderWithParents(folder);
        // Before onCreateView, getView() is null and nothing is listed yet; onViewCreated then
        // lists whatever is on top of the stack.
        if (getView() != null) {
            loadCurrentFolder();
        }
    }

    private void pushFolderWithParents(FileEntity folder) {
        mOpenFolders.clear();
        mOpenFolders.push(folderAt("/", folder));
        // For a null, empty or "/" path only the root is pushed. It still carries the folder's
        // pathType, from and prefix_neid through folderAt.
        if (folder.path == null || folder.path.isEmpty() || folder.path.equals("/")) {
            return;
        }
        // "/a/b" gives the levels "/a" and "/a/b" above the root.
        int index = folder.path.indexOf('/', 1);
        // indexOf returns -1 once no '/' is left, which ends the loop. The full path is then
        // pushed as the top level, so the current folder is never pushed twice by the loop.
        while (index > 0) {
            mOpenFolders.push(folderAt(folder.path.substring(0, index), folder));
            index = folder.path.indexOf('/', index + 1);
        }
        mOpenFolders.push(folderAt(folder.path, folder));
    }

    /**
     * Builds a directory entry from a path alone, copying only the space fields of the given
     * entry. neid and the other server fields stay unset until onFolderLoaded swaps in the listed
     * entry.
     */
    private static FileEntity folderAt(String path, FileEntity inside) {
        FileEntity folder = new FileEntity();
        folder.path = path;
        folder.pathType = inside.pathType;
        folder.from = inside.from;
        folder.prefix_neid = inside.prefix_neid;
        folder.isDir = true;
        return folder;
    }

    public Stack<FileEntity> getOpenFolders() {
        return mOpenFolders;
    }

    public FileEntity getCurrentFolder() {
        // Stack.peek throws EmptyStackException on an empty stack. The stack is non-empty once
        // onAttach has run or a folder has been set.
        return mOpenFolders.peek();
    }

    public void saveCurrentFolder() {
        PreferenceStore preferences = PreferenceStore.getInstance();
        FileEntity folder = getCurrentFolder();
        // These three values match the inputs setLastReviewedFolder and setSpaceType take, so they
        // are enough to rebuild the same folder chain.
        preferences.setLastReviewedFolder(folder.path);
        preferences.setLastReviewedSpace(mSpaceType);
        preferences.setLastReviewedPrefixNeid(folder.prefix_neid);
    }

    public void openRootDir() {
        // Keeps index 0, the space root, and drops every opened level above it.
        while (mOpenFolders.size() > 1) {
            mOpenFolders.pop();
        }
        loadCurrentFolder();
    }

    public void sortList() {
        // The loader's sort order is updated before the reload, so the new listing already comes
        // in the new order.
        mFileListLoader.updateSortOrder();
        loadCurrentFolder();
    }

    public void showSort(View anchor) {
        Intent intent = new Intent(mParent, SortSettingsActivity.class);
        // The sort screen answers the fragment that started it: FileFragment re-sorts its current
        // tab; a browser on its own re-sorts itself.
        if (mParentFragment != null) {
            mParentFragment.startActivityForResult(intent, REQUEST_SORT);
        } else {
            startActivityForResult(intent, REQUEST_SORT);
        }
    }

    public void longClick() {
        setManage(!mIsManage);
    }

    /**
     * The menu id names which of the shared spaces this page shows (ShareSpaceActivity).
     */
    public void setTitleChecked(int itemId) {
        if (itemId == R.id.normal_menu_personalshare) {
            mTitle.setText(R.string.menu_personalshare);
        } else if (itemId == R.id.normal_menu_receivedshare) {
            mTitle.setText(R.string.menu_receivedshare);
        }
    }

    /**
     * Inside a folder the browser shows its own title bar with back and breadcrumbs; at the space
     * root FileFragment's tabs are shown instead.
     */
    public void changeShowTtileView() {
        // Only a browser inside FileFragment counts as at root. A browser on its own shows its own
        // title bar even at the root, where back then reaches the finish listener.
        boolean atRoot = mOpenFolders.size() <= 1 && mParentFragment != null;
        if (mParentFragment != null) {
            if (atRoot) {
                mParentFragment.showTitleBar();
            } else {
                mParentFragment.hideTitleBar();
            }
        }
        mTitleBar.setVisibility(atRoot ? View.GONE : View.VISIBLE);
        mTitle.setText(folderName(getCurrentFolder()));
        mBreadCrumbs.removeAllViews();
        // One crumb per stack level, rebuilt on every load. Crumb i keeps i + 1 levels. With "/",
        // "/a" and "/a/b" open, tapping the "a" crumb pops "/a/b" and lists "/a"; tapping the last
        // crumb just reloads the current folder.
        for (int i = 0; i < mOpenFolders.size(); i++) {
            final int level = i;
            TextView crumb = new TextView(mParent);
            crumb.setText((i == 0 ? "" : " > ") + folderName(mOpenFolders.get(i)));
            crumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    while (mOpenFolders.size() > level + 1) {
                        mOpenFolders.pop();
                    }
                    loadCurrentFolder();
                }
            });
            mBreadCrumbs.addView(crumb);
        }
    }

    /**
     * At "/" the name comes from the space type, and any type other than self, share_out and
     * share_in, including "ent", gets the company space name. Elsewhere it is the text after the
     * last '/': "/a/b" gives "b".
     */
    private String folderName(FileEntity folder) {
        if (folder.path.equals("/")) {
            if ("self".equals(folder.pathType)) {
                return PreferenceStore.getInstance().getSelfSpaceName(mParent);
            } else if ("share_out".equals(folder.pathType)) {
                return getString(R.string.menu_personalshare);
            } else if ("share_in".equals(folder.pathType)) {
                return getString(R.string.menu_receivedshare);
            }
            return PreferenceStore.getInstance().getCompanySpaceName(mParent);
        }
        return folder.path.substring(folder.path.lastIndexOf('/') + 1);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an LDFragmentActivity; the cast fails on any other activity.
        mParent = (LDFragmentActivity) activity;
        // The stack is empty here only when no folder was set before attaching, so the root takes
        // the space type set at this moment.
        if (mOpenFolders.isEmpty()) {
            FileEntity root = new FileEntity();
            root.path = "/";
            root.pathType = mSpaceType;
            root.isDir = true;
            mOpenFolders.push(root);
        }
        // Moves, copies and new folders reload the list from the server. Deletion instead removes
        // the items from the adapter and leaves manage mode without reloading.
        mFileOperationHelperBase = new FileOperationHelper(mParent, new IFileOperationListener() {
            @Override
            public void onMoveFilesSucceeded(List<FileEntity> toRemove) {
                loadCurrentFolder();
            }

            @Override
            public void onMoveFilesFinished() {
            }

            @Override
            public void onCopyFilesSucceeded() {
                loadCurrentFolder();
            }

            @Override
            public void onCopyFilesFinished() {
            }

            @Override
            public void onFileDeleted(List<FileEntity> toRemove) {
                mAdapter.remove(toRemove);
                mAdapter.notifyDataSetChanged();
                setManage(false);
            }

            @Override
            public void onOfflineFileDeleted(FileEntity file) {
            }

            @Override
            public void onCreateFolderSucceeded(FileEntity created) {
                loadCurrentFolder();
            }
        });
        mFileRenameHelper = new FileRenameController(mParent);
        mFileRenameHelper.setOnStatusListener(this);
        mShareLinkHelper = new ShareLinkController(mParent);
        // Listings come back through onItemsMoved into onFolderLoaded. onItemStatusChanged only
        // ends the pull-to-refresh state.
        mFileListLoader = new FileListLoader(0, new FileActionCallback() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onItemStatusChanged(FileEntity item, int code, String message) {
                mRefreshListView.resetIfNotIdle();
            }

            @Override
            public void onItemsSelected(List<FileEntity> selectedList) {
            }

            @Override
            public void onItemsMoved(FileEntity folder, List<FileEntity> files, int offset) {
                onFolderLoaded(folder, files, offset);
            }
        });
        // Both registrations are undone in onDestroy; the receiver is registered on the activity,
        // so it must be unregistered there as well.
        EventDispatcher.register(this);
        mConnectivityReceiver = new ConnectivtyChangedReceiver(this);
        mParent.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_file_browser, container, false);
        mTitleBar = view.findViewById(R.id.rel_browser_title);
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mBreadCrumbs = (LinearLayout) view.findViewById(R.id.breadcrumbs);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView message = (ImageView) view.findViewById(R.id.header_message);
        message.setVisibility(mHasHeadMessage ? View.VISIBLE : View.GONE);
        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openMessage(mParent);
            }
        });

        // A new adapter is made with each view. The select type is passed on only when it is not
        // 0.
        mAdapter = new DiskAdapter(mParent);
        mAdapter.setOnItemMoreListener(this);
        if (mSelectFileType != 0) {
            mAdapter.setSelectFileType(mSelectFileType);
        }
        mRefreshListView = (RefreshListView) view.findViewById(R.id.listview_file_list);
        // The search header's search button opens a search scoped to the current folder, and its
        // sort icon opens the sort screen.
        mRefreshListView.addSearchHeader();
        mRefreshListView.setHeaderSearchHintMsg(R.string.browse_search_hint);
        mRefreshListView.setHeaderSearchIconVisible(View.VISIBLE);
        mRefreshListView.setHeaderSearchIcon(R.drawable.ico_file_sort);
        mRefreshListView.setOnSearchListener(new RefreshListViewBase.SearchHeaderListener() {
            @Override
            public void onSearchClick() {
                ActivityLauncher.openSearch(mParent, getCurrentFolder());
            }

            @Override
            public void onSortClick() {
                showSort(mRefreshListView.getHeaderView());
            }
        });
        mRefreshListView.setAdapter(mAdapter);
        // The empty view lies over the list, which stays shown so that an empty folder can be pulled.
        final View emptyView = view.findViewById(R.id.current_folder_null);
        // Every change to the adapter in this class is followed by notifyDataSetChanged, so this
        // observer keeps the empty view in step with the list.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                emptyView.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        mRefreshListView.setOnRefreshListener(new RefreshListViewBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCurrentFolder();
            }
        });
        mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Positions count the list's header rows, so the row is looked up through the
                // view. Rows whose item is not a FileEntity, such as the header, are ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FileEntity) {
                    onFileClick((FileEntity) item);
                }
            }
        });

        mLongPressBottom = (LongPressShowBottomView) view.findViewById(R.id.long_press_show_bottom);
        mLongPressBottom.setOnStatusListener(this);
        mFileListMoreMenu = (FileListMoreMenu) view.findViewById(R.id.more_menu);
        mFileListMoreMenu.setOnFileItemButtonOnclickListener(this);
        mLinkApprovalMenu = (PrivateLinkApprovalMenu) view.findViewById(R.id.linkApprovalMenu);
        mLinkApprovalMenu.setOnApprovalInfoListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Lists the top of the stack: the folder set before attaching, or else the root that
        // onAttach pushed.
        loadCurrentFolder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.unregister(this);
        mParent.unregisterReceiver(mConnectivityReceiver);
    }

    // A folder listed while the network was lost is listed again when it comes back.
    @Override
    public void onConnectChange() {
        loadCurrentFolder();
    }

    private void loadCurrentFolder() {
        // The title and breadcrumbs are redrawn at once from the stack. The listing itself arrives
        // later in onFolderLoaded, which checks that it still matches this folder.
        changeShowTtileView();
        BrowserFolderHolder.setFileBrowserFolder(getCurrentFolder());
        mFileListLoader.refresh(getCurrentFolder(), false);
    }

    /**
     * A listing of another folder than the current one (the user has moved on) is dropped. The
     * listing's folder entry replaces the opened one, which may have been built from a path alone.
     */
    private void onFolderLoaded(FileEntity folder, List<FileEntity> files, int offset) {
        // The refresh state is reset before the stale check, so a pull ends even when its listing
        // is dropped.
        mRefreshListView.resetIfNotIdle();
        FileEntity current = getCurrentFolder();
        // Path and space must both match. For example, a listing of "/a" that arrives after the
        // user has opened "/a/b" is ignored.
        if (!folder.path.equals(current.path) || !folder.pathType.equals(current.pathType)) {
            return;
        }
        // A listed entry without from keeps the opened entry's from and prefix_neid. Otherwise
        // those values would be lost for the parent levels that folderAt builds from this entry
        // later.
        if (folder.from == null || folder.from.isEmpty()) {
            folder.from = current.from;
            folder.prefix_neid = current.prefix_neid;
        }
        mOpenFolders.set(mOpenFolders.size() - 1, folder);
        // Offset 0 replaces the adapter's items, and any other offset appends a further page to
        // them.
        if (offset == 0) {
            mAdapter.set(files);
        } else {
            mAdapter.append(files);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void onFileClick(FileEntity file) {
        // In manage mode folders are toggled as well and are not opened.
        if (mIsManage) {
            file.checked = !file.checked;
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (file.isDir) {
            // The listed folder entry becomes the new top level, so its breadcrumb and later
            // listings use the server's fields.
            mOpenFolders.push(file);
            loadCurrentFolder();
            return;
        }
        // In image-pick mode a non-image click does nothing. An image is returned as the host's
        // result and the host activity finishes.
        if (mSelectFileType == AppConstants.requestSelectImage) {
            // Picking an image for the caller (FileBrowserActivity started for a result).
            if (FileTypeUtils.isImageExtension(file.path)) {
                Intent data = new Intent();
                data.putExtra(AppConstants.selectedImageKey, file);
                mParent.setResult(Activity.RESULT_OK, data);
                mParent.finish();
            }
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_parentFile", getCurrentFolder());
        bundle.putSerializable("box_intent_preview_file", file);
        bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
        bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
        bundle.putBoolean("box_intent_preview_editable", mPreviewEditable);
        if (FileTypeUtils.isImageExtension(file.path)) {
            // Only image files carry the adapter's photo items along to the preview.
            bundle.putSerializable("box_intent_preview_photos_List", mAdapter.getPhotoItems());
        }
        ActivityLauncher.openPreviewMain(mParent, bundle);
    }

    private void setManage(boolean manage) {
        mIsManage = manage;
        mAdapter.mIsManage = manage;
        // Leaving manage mode unchecks every item and hides the manage bar, so no old selection
        // carries over to the next time the mode is entered.
        if (!manage) {
            mAdapter.markAllItem(false);
            mLongPressBottom.hide();
        } else {
            mLongPressBottom.show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Back closes an open menu first, then manage mode, then goes up one folder; at the top it
     * leaves the browser.
     */
    @Override
    public void onBackPressed() {
        // Back runs the first of these steps that applies, one step per press.
        if (mFileListMoreMenu.isShowing()) {
            mFileListMoreMenu.dismiss();
        } else if (mIsManage) {
            setManage(false);
        } else if (mOpenFolders.size() > 1) {
            mOpenFolders.pop();
            loadCurrentFolder();
        } else if (mFinishListener != null) {
            mFinishListener.onFinish();
        } else {
            mParent.onFinishApp();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuEvent(TypedValue event) {
        // Only the browser shown in the file tab acts on the add menu.
        if (mParentFragment == null || !isVisible() || mParentFragment.getCurrentBrowserFragment() != this) {
            return;
        }
        switch (event.getCode()) {
            case EVENT_UPLOAD_PHOTOS:
                onUploadPicOrVideo();
                break;
            case EVENT_UPLOAD_VIDEOS:
                upload(4);
                break;
            case EVENT_UPLOAD_CAMERA:
                onUploadCamera();
                break;
            case EVENT_UPLOAD_FILES:
                onUploadFile();
                break;
            case EVENT_NEW_NOTE:
                onNewNote();
                break;
            case EVENT_NEW_TXT:
                onNewTxt();
                break;
            case EVENT_NEW_FOLDER:
                onNewFolder();
                break;
            case EVENT_TEMPLATE_FILE:
                Intent intent = new Intent(mParent, TemplateFileSelectActivity.class);
                intent.putExtra("folderInfo", getCurrentFolder());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The sort screen must answer with RESULT_SORT; any other result leaves the order as it
        // was.
        if (requestCode == REQUEST_SORT && resultCode == ContextBase.RESULT_SORT) {
            sortList();
        } else if (requestCode == REQUEST_MOVE_OR_COPY && data != null) {
            FileEntity target = (FileEntity) data.getSerializableExtra("com.zalsatec.intent.extra.MOVE_COPY_DESTINATION");
            // The item and non-item result codes lead to the same call on the same pending files.
            if (resultCode == ContextBase.RESULT_MOVE || resultCode == ContextBase.RESULT_ITEM_MOVE) {
                mFileOperationHelperBase.moveFiles(mPendingFiles, target, true);
            } else if (resultCode == ContextBase.RESULT_COPY || resultCode == ContextBase.RESULT_ITEM_COPY) {
                mFileOperationHelperBase.copyFiles(mPendingFiles, target);
            }
            // Manage mode ends as soon as the operation is started. The list reloads later, when
            // the helper reports success.
            setManage(false);
        }
    }

    /**
     * files must not be empty, since its first entry is sent as the operation file. The
     * single-item flag is true outside manage mode; for example, a move from the row's more button
     * sends isItemMove true.
     */
    private void chooseMoveOrCopyTarget(List<FileEntity> files, boolean isMove) {
        mPendingFiles = new ArrayList<FileEntity>(files);
        Intent intent = new Intent(mParent, MoveOrCopyPositionActivity.class);
        intent.putExtra("isMove", isMove);
        intent.putExtra(isMove ? "isItemMove" : "isItemCopy", !mIsManage);
        intent.putExtra("com.zalsatec.intent.extra.PATH_TYPE", mSpaceType);
        intent.putExtra("com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE", getCurrentFolder());
        intent.putExtra("com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE", files.get(0));
        startActivityForResult(intent, REQUEST_MOVE_OR_COPY);
    }

    /**
     * Deletion first asks the server whether it needs approval (ApproveOrDeleteCallback decides
     * between the approver menu and deleting).
     */
    private void delete(final List<FileEntity> files) {
        // The delete path passes 64 to isApproval, while the download path passes 4.
        mFileOperationHelperBase.isApproval(files, 64, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                mFileOperationHelperBase.approveIsExistPolicy(files.get(0), new ApproveOrDeleteCallback(FileBrowserFragment.this, files, false));
            }
        });
    }

    @Override
    public void onItemMoreClick(FileEntity fileEntity) {
        // Wraps the row's file in a list so the more menu and its list callbacks work the same way
        // as for a manage-mode selection.
        List<FileEntity> files = new ArrayList<FileEntity>();
        files.add(fileEntity);
        showMoreMenu(files);
    }

    private void showMoreMenu(List<FileEntity> files) {
        mFileListMoreMenu.setParentFolder(getCurrentFolder());
        mFileListMoreMenu.setCurrentFile(files);
        mFileListMoreMenu.ShowAndDismiss();
        // The exchange items join the menu once the server has sent the file's exchange rules.
        FileEntity file = files.get(0);
        new ExchangeRuleFetcher().fetchExchangeRules(file.neid, file.nsid, file.path, 0, new ExchangeRuleFetcher.ExchangeCallback() {
            @Override
            public void onTimerExchange(Exchange exchange) {
                mFileListMoreMenu.setExchangeTimerOrCancel(exchange);
            }

            @Override
            public void onManualExchange(Exchange exchange) {
                mFileListMoreMenu.setExchangeManual(exchange);
            }
        });
    }

    // TaskListener: a finished upload into this space shows in the list.
    @Override
    public void onStateChanged(TaskInfo taskInfo) {
        // Runs only for completed uploads in this space, and only once the view and adapter exist.
        // The current folder reloads whatever folder of the space the upload went into.
        if (TaskInfo.Direction.U.toString().equals(taskInfo.direction) && mSpaceType.equals(taskInfo.path_type)
                && taskInfo.isCompleted() && mAdapter != null) {
            // Called on the transfer service's thread; the list is reloaded on the main thread.
            mParent.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadCurrentFolder();
                }
            });
        }
    }

    @Override
    public void onProgressChanged(TaskInfo taskInfo) {
    }

    // FileListener: the actions of FileListMoreMenu (see its dispatch for which one is which).
    @Override
    public void onFileDeleted(List<FileEntity> fileEntities) {
        // Goes through the approval check in delete rather than removing the items at once.
        delete(fileEntities);
    }

    @Override
    public void onFileShared(List<FileEntity> fileEntities) {
        // Opens the target picker in move mode for these files.
        chooseMoveOrCopyTarget(fileEntities, true);
    }

    @Override
    public void onFileCopied(List<FileEntity> fileEntities) {
        // Opens the target picker in copy mode for these files.
        chooseMoveOrCopyTarget(fileEntities, false);
    }

    @Override
    public void renameFileItem(FileEntity item) {
        mFileRenameHelper.showRenameDialog(item);
    }

    @Override
    public void onFileMoved(FileEntity fileEntity) {
        // Shows folder properties for a directory and file properties for any other entry.
        if (fileEntity.isDir) {
            mFileOperationHelperBase.showFolerProperty(fileEntity);
        } else {
            mFileOperationHelperBase.showFileProperty(fileEntity);
        }
    }

    /**
     * Downloads as the preview does: a file under a download approval policy opens the approver
     * menu (mApproveType 1) instead.
     */
    @Override
    public void onFileDownloaded(List<FileEntity> fileEntities) {
        // Works on its own list, which is used both for the approval check and for the download.
        final List<FileEntity> files = new ArrayList<FileEntity>(fileEntities);
        mFileOperationHelperBase.isApproval(files, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                mFileOperationHelperBase.downloadFileApprove(files.get(0), files, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> entities, JSONArray approvers) {
                        // The approval type is set right after the menu opens, so onapprovalInfo
                        // treats the user's later submission as a download approval.
                        mLinkApprovalMenu.setApprovalData(entities, approvers);
                        mLinkApprovalMenu.toggleMenu();
                        mApproveType = 1;
                    }
                });
            }
        });
    }

    @Override
    public void onFileDownloaded(FileEntity fileEntity) {
        // Opens the same share-link flow as onFileShared(FileEntity) and the manage bar's share
        // button.
        mShareLinkHelper.sharelink(fileEntity);
    }

    @Override
    public void onFileShared(FileEntity fileEntity) {
        mShareLinkHelper.sharelink(fileEntity);
    }

    @Override
    public void onFileLocked(FileEntity file) {
        // Reloads the list once the collection has been made, so the change shows.
        mFileOperationHelperBase.privateCollectFile(file, new FileOperationHelper.CollectCallback() {
            @Override
            public void onCollected() {
                loadCurrentFolder();
            }
        });
    }

    @Override
    public void onFileFavorited(FileEntity file) {
        mFileOperationHelperBase.comment(file);
    }

    @Override
    public void onFileUploaded(FileEntity fileEntity) {
        // Opens the permission screen for this file.
        ActivityLauncher.openImPower(mParent, fileEntity);
    }

    @Override
    public void onFileDeleted(FileEntity fileEntity) {
        Bundle bundle = new Bundle();
        // Opens the version history of this file, passing the current folder along as its parent.
        bundle.putSerializable("box_intent_history_parentFile", getCurrentFolder());
        bundle.putSerializable("box_intent_history_file", fileEntity);
        ActivityLauncher.openHistoryVersion(mParent, bundle);
    }

    // The favorite menu's go-to-folder item: lists the file's folder.
    @Override
    public void gotoFolder(FileEntity fileEntity) {
        // Cuts the path at its last '/'. "/a/b.txt" gives "/a", and "/b.txt" gives index 0 and
        // therefore the root "/". locationFolder then rebuilds the stack with every parent level.
        int index = fileEntity.path.lastIndexOf('/');
        locationFolder(folderAt(index == 0 ? "/" : fileEntity.path.substring(0, index), fileEntity));
    }

    // The exchange item: sends the files through a manual exchange rule.
    @Override
    public void onFileUploaded(Exchange exchange) {
        openExchange(exchange, 0);
    }

    /**
     * type 0 opens the manual send, 1 the timer screen, which sets a timer (current type 1) or
     * cancels one (current type 2).
     */
    private void openExchange(Exchange exchange, int type) {
        // For example, type 1 with non-null timers sets current type 1; type 1 with null timers
        // sets 2; type 0 always sets 0.
        exchange.setCurrentType(type == 0 ? 0 : exchange.getExchangeTimers() != null ? 1 : 2);
        Bundle bundle = new Bundle();
        bundle.putSerializable("exchange", exchange);
        ActivityLauncher.openExchange(mParent, bundle, type);
    }

    @Override
    public void onFileUploaded(OldVersionInfo oldVersionInfo) {
    }

    @Override
    public void onFileUploaded(List<FileEntity> fileEntities) {
    }

    @Override
    public void onFileDeleted(OldVersionInfo oldVersionInfo) {
    }

    @Override
    public void onFileShared(OldVersionInfo oldVersionInfo) {
    }

    // The exchange timer item (set or cancel the timed exchange).
    @Override
    public void onFileDownloaded(Exchange exchange) {
        openExchange(exchange, 1);
    }

    @Override
    public void onFileDownloaded(OldVersionInfo oldVersionInfo) {
    }

    @Override
    public void onFileMoved(List<FileEntity> fileEntities) {
    }

    @Override
    public void onFileCopied(FileEntity fileEntity) {
    }

    @Override
    public void onFileSelected(FileEntity fileEntity) {
    }

    // The uncollect item: removes the private collection that onFileLocked made.
    @Override
    public void onFileUnlocked(FileEntity file) {
        List<Favorite> favorites = new ArrayList<Favorite>();
        favorites.add(Favorite.fromFileEntity(file));
        mFileOperationHelperBase.deletePrivateCollection(favorites, new FileOperationHelper.FavoriteDeleteCallback() {
            @Override
            public void onFavoritesDeleted(List<Favorite> list) {
                loadCurrentFolder();
            }
        });
    }

    @Override
    public void onFileUnfavorited(FileEntity file) {
    }

    // FileListMoreMenu and the approval menu cover the bottom bar while they are open.
    @Override
    public void startBottomButtonToDisplay() {
        // Hides the host's bottom bar while the menu is open.
        mParent.hideBottomBar();
    }

    @Override
    public void finishBottomButtonDisplaying() {
        // In manage mode the bottom bar stays hidden, because onShow hid it for the manage bar.
        if (!mIsManage) {
            mParent.showBottomBar();
        }
    }

    @Override
    public void onapprovalInfo(List<FileEntity> files, String info) {
        // Only a single file sends its rev; several files send an empty rev. Any other value,
        // including the initial 0, sends nothing.
        if (mApproveType == 1) {
            mFileOperationHelperBase.approveCreateDownloadTask(files, info, files.size() == 1 ? files.get(0).rev : "");
        } else if (mApproveType == 2) {
            mFileOperationHelperBase.approveCreateDeleteTask(files, info);
        }
    }

    // OperationMenuListener: the manage-mode bottom bar and the rename dialog.
    @Override
    public void onShow() {
        // Shows the manage bar and hides the host's bottom bar in its place.
        mLongPressBottom.setVisibility(View.VISIBLE);
        mParent.hideBottomBar();
    }

    @Override
    public void onDismiss() {
        mLongPressBottom.setVisibility(View.GONE);
        mParent.showBottomBar();
    }

    @Override
    public void onMore(View anchor) {
        // With nothing checked the more menu is not opened.
        List<FileEntity> selected = mAdapter.getSelectedItems();
        if (!selected.isEmpty()) {
            showMoreMenu(selected);
        }
    }

    @Override
    public void onDownload() {
        List<FileEntity> selected = mAdapter.getSelectedItems();
        if (!selected.isEmpty()) {
            onFileDownloaded(selected);
        }
    }

    @Override
    public void onShare() {
        List<FileEntity> selected = mAdapter.getSelectedItems();
        if (!selected.isEmpty()) {
            // Only the first checked item gets a share link.
            mShareLinkHelper.sharelink(selected.get(0));
        }
    }

    @Override
    public void onCollection() {
        List<FileEntity> selected = mAdapter.getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        // The count is held in an array so the anonymous callbacks can lower it. Each collected
        // file reloads the list, and only the last one shows the toast: with 3 files checked the
        // list reloads three times and the toast appears once.
        final int[] remaining = {selected.size()};
        for (FileEntity file : selected) {
            mFileOperationHelperBase.privateCollectFile(file, new FileOperationHelper.CollectCallback() {
                @Override
                public void onCollected() {
                    loadCurrentFolder();
                    if (--remaining[0] == 0) {
                        ContextBase.getInstance().showToastShort(R.string.file_collect_success);
                    }
                }
            });
        }
    }

    @Override
    public void onRenameFinished() {
        loadCurrentFolder();
    }

    @Override
    public void onNewFolder() {
        // A new folder reloads the list through the helper's onCreateFolderSucceeded callback.
        mFileOperationHelperBase.showCreateDialog(getCurrentFolder(), mFileOperationHelperBase.CREATE_TYPE_FOLDER);
    }

    @Override
    public void onSetSort() {
        // The sort screen does not use the anchor, so null is passed.
        showSort(null);
    }

    @Override
    public void onRefresh2() {
        loadCurrentFolder();
    }

    @Override
    public void onDelete() {
        List<FileEntity> selected = mAdapter.getSelectedItems();
        if (!selected.isEmpty()) {
            delete(selected);
        }
    }

    @Override
    public void onCancelCollection() {
    }

    @Override
    public void onComment() {
    }

    @Override
    public void onNewTxt() {
        mFileOperationHelperBase.showCreateDialog(getCurrentFolder(), mFileOperationHelperBase.CREATE_TYPE_TXT);
    }

    @Override
    public void onNewNote() {
        mFileOperationHelperBase.showCreateDialog(getCurrentFolder(), mFileOperationHelperBase.CREATE_TYPE_NOTE);
    }

    @Override
    public void onNewTemplateFolder() {
    }

    @Override
    public void onUploadPicOrVideo() {
        upload(3);
    }

    @Override
    public void onUploadFile() {
        upload(1);
    }

    @Override
    public void onUploadCamera() {
        upload(2);
    }

    /**
     * Opens the upload screen of workType (1 files, 2 camera, 3 photos, 4 videos) for the current
     * folder.
     */
    private void upload(int workType) {
        // The camera (2) sends only the parent folder. Files (1) also need a mounted volume and
        // use the first one; with none mounted, a toast is shown and no screen opens. Photos (3)
        // and videos (4) send the folder fields without a volume. For example, upload(1) with two
        // volumes mounted starts the picker at the first volume.
        FileEntity folder = getCurrentFolder();
        Bundle data = new Bundle();
        if (workType == 2) {
            data.putSerializable("parent_file", folder);
        } else {
            if (workType == 1) {
                List<String> volumes = StorageBase.getMountedVolumes(mParent);
                if (volumes.isEmpty()) {
                    ContextBase.getInstance().showToastShort(R.string.browse_no_storage);
                    return;
                }
                data.putBoolean("is_sdcard", false);
                data.putString("mount_point", volumes.get(0));
            }
            data.putString("remote_url", folder.path);
            data.putString("path_type", folder.pathType);
            data.putLong("currentDir_neid", folder.neid);
            data.putSerializable("box_intent_fileentity", folder);
        }
        ActivityLauncher.openUploadPosition(mParent, data, workType);
    }

    @Override
    public void onUpdateOffline() {
    }

    @Override
    public void onCancelOffline() {
    }
}
