/*
 * Abstract base for list fragments that show favorites or recent files in a pull-to-refresh list,
 * with a manage mode that drives a bottom action bar and per-item menus. onAttach builds the file
 * helpers and registers connectivity and session-timeout receivers, which onDestroy unregisters.
 * onViewCreated binds the shared views, calls the subclass initView and wires refresh, click and
 * login actions; refreshes, resumes, renames and finished deletes all reload through the subclass
 * initDate. Per-item actions are passed by base name to ActivityLauncher.invokeMethod. The
 * private60 delete and download variants run an approval check that ends in mLinkApprovalMenu, and
 * the menu's reply in onapprovalInfo uses mApproveType to create a download or delete task.
 */
package com.zalsatec.controller.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.DoubleClickUtils;
import com.zalsatec.basecontroller.BrowserFolderHolder;
import com.zalsatec.basecontroller.favorite.FavoriteMenuController;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.basemodel.menu.OperationMenuListener;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.RefreshListViewBase;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.exchange.FileActions;
import com.zalsatec.controller.exchange.FileRenameController;
import com.zalsatec.controller.activity.AppStart;
import com.zalsatec.controller.activity.FavoriteGroupMenuActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.receiver.SessionOutReceiver;
import com.zalsatec.professionnetwork.request2.ClearMarkTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.transmission.internal.ConnectivtyChangedReceiver;
import com.zalsatec.view.CollectionBottomView;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.view.adapter.OfflineAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the bottom-bar menu listener, the file-operation listener and the approval-menu
 * listener, so the views and helpers created here call back into this fragment.
 */
public abstract class BaseCommonFragment extends BaseFragment implements OperationMenuListener, IFileOperationListener, PrivateLinkApprovalMenu.ApprovalInfoListener {
    public static final int COMMON_LIST_COLLECTION = 1;
    public static final int COMMON_LIST_RECENTBROWSE = 2;
    public static final int PAGE_SIZE = 50;
    /**
     * Shared preference store; onDismiss reads guest mode from it and openFile reads per-user
     * preview support.
     */
    public PreferenceStore mParams = PreferenceStore.getInstance();
    public RefreshListView mRefreshListView;
    public AppContext mInstance;
    public Button mBtnRefresh;
    public TextView mEmptyTextView;
    public ImageView mIvNoNet;
    public ImageView mEmptyIcon;
    public RelativeLayout mEmptyView;
    public FrameLayout frame_disk_bottom;
    public CollectionBottomView collectionBottomView;
    public ConnectivtyChangedReceiver nConnectivtyChangedReceiver;
    public RelativeLayout mFavoriteGroupHeader;
    public RelativeLayout mFavoriteGroupDetail;
    public ListView mFavoriteFolderListView;
    /**
     * The favorite the per-item menu acts on; getMenuOperation converts it and
     * unCollectFileprivate60 removes it, so it must be set before the menu result arrives.
     */
    public Favorite mCurrentFavorite;
    /**
     * Recent record whose id clearMark sends to the server.
     */
    public RecentFile mRecentFile;
    /**
     * Per-instance list type, starting as recent browse; unCollectFileprivate60 reads it, while
     * the static type checks below read CommonFragment.currentListType instead.
     */
    public int currentListType = COMMON_LIST_RECENTBROWSE;
    protected CollectionAdapter mCollectionAdapter;
    public OfflineAdapter mOfflineAdapter;
    public CommonFragment mParentFragment;
    public LDFragmentActivity mParent;
    /**
     * Created in onAttach; carries the approval, download, delete and collection requests of this
     * class and of the three approval callback classes.
     */
    public FileOperationHelper mFileOperationHelper;
    public FileRenameController mFileRenameHelper;
    public FavoriteMenuController mFavoriteGroupDelegate;
    public RelativeLayout mRelNoNet;
    public RelativeLayout mRelGuestLogin;
    public RelativeLayout mRelGuestLoginBg;
    public Button mGuestLoginButton;
    public TextView mGuestLoginText;
    protected FileBrowserFragment mFragment;
    private FrameLayout mFrameLayout;
    private SessionOutReceiver sessionOutReceiver;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private RelativeLayout mShareLinkView;
    private ShareLinkController mShareLinkHelper;
    /**
     * Public so ApprovalUsersCallback can fill and toggle it from outside this class.
     */
    public PrivateLinkApprovalMenu mLinkApprovalMenu;
    /**
     * Read by setButtonState, onShow and the share logging in getMenuOperation.
     */
    public static boolean currentTypeIsCollection() {
    	return CommonFragment.currentListType == COMMON_LIST_COLLECTION;
    }
    /**
     * True only when CommonFragment.currentListType equals 0.
     */
    public static boolean currentTypeIsRecentBrowse() {
    	return CommonFragment.currentListType == 0;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be an LDFragmentActivity or this cast throws; every later use of mParent
        // relies on it.
        mParent = (LDFragmentActivity) activity;
        mInstance = AppContext.getInstance();
        mFileOperationHelper = new FileOperationHelper(mParent, this);
        mShareLinkHelper = new ShareLinkController(mParent);
        nConnectivtyChangedReceiver = new ConnectivtyChangedReceiver(this);
        // Registered on the activity, so the registration outlives the view and is undone only in
        // onDestroy.
        mParent.registerReceiver(nConnectivtyChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        sessionOutReceiver = new SessionOutReceiver(new SessionOutReceiver.SessionOutListener() {
            @Override
            public void onSessionOut() {
                // The flag is set before onsessionOut runs, so showGuestLoginView picks the
                // session-out text and the login button logs the stale session out.
                ContextBase.mIsSessionOut = true;
                onsessionOut();
            }
        });
        mParent.registerReceiver(sessionOutReceiver, new IntentFilter("box.zalsatec.session.timeout"));

        // Subclass hook, run last so it can rely on the helpers and receivers created above.
        onAttach();
    }

    public abstract void onAttach();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout for every subclass; initViews looks up its ids, so a subclass layout change
        // must keep them.
        return inflater.inflate(R.layout.layout_messagefragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound before the rename helper and its listener exist; initViews also runs the
        // subclass initView.
        initViews(view);

        mFileRenameHelper = new FileRenameController(mParent);
        // Only onRenameFinished acts: it reloads the list through initDate so the new name shows.
        // Every other callback of this listener is empty.
        mFileRenameHelper.setOnStatusListener(new OperationMenuListener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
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
            public void onNewFolder() {
            }

            @Override
            public void onUploadPicOrVideo() {
            }

            @Override
            public void onUploadFile() {
            }

            @Override
            public void onUploadCamera() {
            }

            @Override
            public void onSetSort() {
            }

            @Override
            public void onRenameFinished() {
                initDate();
            }

            @Override
            public void onRefresh2() {
            }

            @Override
            public void onDownload() {
            }

            @Override
            public void onDelete() {
            }

            @Override
            public void onCancelCollection() {
            }

            @Override
            public void onComment() {
            }

            @Override
            public void onShare() {
            }

            @Override
            public void onMore(View anchor) {
            }

            @Override
            public void onCollection() {
            }

            @Override
            public void onUpdateOffline() {
            }

            @Override
            public void onCancelOffline() {
            }
        });
    }

    public void setParentFragment(CommonFragment fragment) {
        mParentFragment = fragment;
    }

    public abstract void initView(View v);

    private void initViews(View view) {
        // Used only by unCollectFilepublic, to confirm removing a favorite.
        mFavoriteGroupDelegate = new FavoriteMenuController(mParent, null);
        mRefreshListView = (RefreshListView) view.findViewById(R.id.message_listview);
        mEmptyView = (RelativeLayout) view.findViewById(R.id.current_list_null);
        // The list shows mEmptyView in place of rows whenever its adapter is empty.
        mRefreshListView.getRefreshableView().setEmptyView(mEmptyView);
        mBtnRefresh = (Button) view.findViewById(R.id.button_emptyview);
        mEmptyIcon = (ImageView) view.findViewById(R.id.iv_emptyview_icon);
        mEmptyTextView = (TextView) view.findViewById(R.id.tv_notes_null);
        frame_disk_bottom = (FrameLayout) view.findViewById(R.id.frame_disk_bottom);
        collectionBottomView = (CollectionBottomView) view.findViewById(R.id.collection_bottom);
        // The bottom bar reports its button events to this fragment's OperationMenuListener
        // methods.
        collectionBottomView.setOnStatusListener(this);
        mShareLinkView = (RelativeLayout) view.findViewById(R.id.rel_share_link_view);
        mRelGuestLogin = (RelativeLayout) view.findViewById(R.id.rel_guest_login);
        mRelGuestLoginBg = (RelativeLayout) view.findViewById(R.id.rel_guest_login_bg);
        mGuestLoginButton = (Button) view.findViewById(R.id.btn_login);
        mGuestLoginText = (TextView) view.findViewById(R.id.tv_guest_login_text);
        mRelNoNet = (RelativeLayout) view.findViewById(R.id.rel_no_net);
        mIvNoNet = (ImageView) view.findViewById(R.id.iv_no_net_icon);
        mFrameLayout = (FrameLayout) view.findViewById(com.umeng.umcrash.R.id.content);
        mLinkApprovalMenu = (PrivateLinkApprovalMenu) view.findViewById(R.id.linkApprovalMenu);
        // Replies from the approval menu arrive in onapprovalInfo.
        mLinkApprovalMenu.setOnApprovalInfoListener(this);

        // Runs after the shared views are found, so subclasses can configure them, and before the
        // listeners below are attached.
        initView(view);

        mRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(parent, view, position, id);
            }
        });

        mRefreshListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {
                // Clears the adapter's item state before the subclass handles the long press.
                // Returning true consumes the event, so no item click follows.
                resetAdapterItemState();
                onItemLongClicked(parent, view, position, id);
                return true;
            }
        });

        mGuestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a session timeout the stale session is logged out first; in plain guest
                // mode the start screen opens directly.
                if (ContextBase.mIsSessionOut) {
                    AppContext.getInstance().sessionOutLogout();
                }

                Intent toAppStart = new Intent(mParent, AppStart.class);
                startActivity(toAppStart);
            }
        });

        mRefreshListView.setOnRefreshListener(new RefreshListViewBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh and the empty-view button both reload through the subclass
                // initDate.
                initDate();
            }
        });
        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initDate();
            }
        });

    }

    public abstract void initDate();

    /**
     * Empty by default; runs before every long-press handler.
     */
    public void resetAdapterItemState() {
    }

    /**
     * The no-network and guest-login overlays are kept apart: this method hides both, and the two
     * show methods below each show one and hide the other.
     */
    public void dismissErrorStateView() {
        mRelGuestLogin.setVisibility(View.GONE);
        mRelNoNet.setVisibility(View.GONE);
    }

    public void showNoNetView() {
        mRelNoNet.setVisibility(View.VISIBLE);
        mRelGuestLogin.setVisibility(View.GONE);
    }

    public void showGuestLoginView() {
        mRelNoNet.setVisibility(View.GONE);
        mRelGuestLogin.setVisibility(View.VISIBLE);
        // mIsSessionOut is set by the timeout receiver in onAttach; it separates an expired
        // session from ordinary guest use.
        if (ContextBase.mIsSessionOut) {
            mGuestLoginText.setText(R.string.text_sessionout_login);
        } else {
            mGuestLoginText.setText(R.string.text_guest_login_info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list is refetched whenever the fragment becomes visible
        // again.
        initDate();
    }

    public void checkTitleState() {
    }

    /**
     * Leaves manage mode only if the bottom bar is showing. It hides the bar, restores the
     * activity's bottom bar and unchecks select-all. The return value tells onBackPressed whether
     * anything was closed.
     */
    public boolean dismissManage() {
        if (collectionBottomView != null && collectionBottomView.isShowing()) {
            collectionBottomView.hide();
            mParent.showBottomBar();
            mParentFragment.mMakeAll.setChecked(false);
            return true;
        }
        return false;
    }

    public void onBackPressed() {
        // Back first closes the approval menu, then manage mode. Only when neither is open does it
        // ask the activity to finish the app.
        if (mLinkApprovalMenu.isShowing()) {
            mLinkApprovalMenu.hideMenu();
            return;
        }
        if (!dismissManage()) {
            mParent.onFinishApp();
        }
    }

    /**
     * Recomputes select-all and the five bottom-bar buttons from the checked favorites. Example:
     * with 3 of 3 rows checked select-all is checked, with 2 of 3 it is cleared. With nothing
     * checked, every button is disabled.
     */
    public void setButtonState() {
        List<Favorite> items = mCollectionAdapter.getCheckedItems();
        if (items.size() == mCollectionAdapter.getCount()) {
            mParentFragment.mMakeAll.setChecked(true);
        } else {
            mParentFragment.mMakeAll.setChecked(false);
        }

        if (items.isEmpty()) {
            collectionBottomView.setEnableDelete(false);
            collectionBottomView.setEnableShare(false);
            collectionBottomView.setEnableDownload(false);
            collectionBottomView.setEnableFavorite(false);
            collectionBottomView.setEnableComment(false);
        } else {
            boolean hasRecentFile = false;
            // Starts with the low 16 bits set and ANDs in each item's access mode, so a privilege
            // bit survives only if every checked item has it. Example: modes 6 and 3 give 0xffff &
            // 6 & 3 = 2.
            int result = 0xffff;
            boolean hasDeleted = false;
            boolean isCollected = true;
            for (Favorite item : items) {
                result &= item.getAccessMode();
                if (item.isDelete) {
                    hasDeleted = true;
                }
                if (item.collection == 0) {
                    isCollected = false;
                }
                if (item.recentFileType == 1) {
                    hasRecentFile = true;
                }
            }

            // Any checked item with recentFileType 1 leaves only delete enabled, whatever the
            // privileges of the others.
            if (hasRecentFile) {
                collectionBottomView.setEnableDelete(true);
                collectionBottomView.setEnableShare(false);
                collectionBottomView.setEnableDownload(false);
                collectionBottomView.setEnableFavorite(false);
                collectionBottomView.setEnableComment(false);
            } else {
                // Delete needs the delete bit on all items and no deleted item, and even then a
                // single item in the collection list. The recent-browse check below then enables
                // delete regardless of bits or count.
                if (PrivilegeFlags.isDelete(result) && !hasDeleted) {
                    if (currentTypeIsCollection() && items.size() == 1) {
                        collectionBottomView.setEnableDelete(true);
                    } else {
                        collectionBottomView.setEnableDelete(false);
                    }
                } else {
                    collectionBottomView.setEnableDelete(false);
                }

                if (currentTypeIsRecentBrowse()) {
                    collectionBottomView.setEnableDelete(true);
                }

                // Download uses the same bit and deleted rules. The collection list needs exactly
                // one item, while recent browse allows any number.
                if (PrivilegeFlags.isDownload(result) && !hasDeleted) {
                    if ((currentTypeIsCollection() && items.size() == 1) ||
                            currentTypeIsRecentBrowse()) {
                        collectionBottomView.setEnableDownload(true);
                    } else {
                        collectionBottomView.setEnableDownload(false);
                    }
                } else {
                    collectionBottomView.setEnableDownload(false);
                }

                // Share needs exactly one non-deleted item that carries either the link bit or the
                // share bit.
                if (items.size() == 1 && (PrivilegeFlags.isLinkEnabled(result) || PrivilegeFlags.isShareEnabled(result))
                        && !hasDeleted) {
                    collectionBottomView.setEnableShare(true);
                } else {
                    collectionBottomView.setEnableShare(false);
                }

                // Comment is offered only for a single non-deleted file, not a folder, whose
                // pathType is "ent".
                if (items.size() == 1 && !hasDeleted && items.get(0).pathType.equals("ent") &&
                        !items.get(0).isDir) {
                    collectionBottomView.setEnableComment(true);
                } else {
                    collectionBottomView.setEnableComment(false);
                }

                // Favorite is disabled only when several items are checked and at least one is not
                // collected. Example: two items with one collected gives disabled; one uncollected
                // item gives enabled.
                if (!isCollected && items.size() > 1) {
                    collectionBottomView.setEnableFavorite(false);
                } else {
                    collectionBottomView.setEnableFavorite(true);
                }
                // Tells the bar whether every checked item is already collected.
                collectionBottomView.setCollectionState(isCollected);
            }
        }

    }

    /**
     * Acts only on the per-item more-menu request code with non-null data; the chosen action comes
     * in the extra box_intent_pull_down_menu_type, defaulting to -1. Every branch targets
     * mCurrentFavorite, converted once to a FileEntity.
     */
    public void getMenuOperation(Integer code, Intent data) {

        if (code == Constants.REQUEST_COMMONT_LIST_MORE && data != null) {
            final int intExtra = data.getIntExtra(
                    "box_intent_pull_down_menu_type", -1);
            final FileEntity entity = FileEntityHelper.fromFavorite(mCurrentFavorite);
            // Download runs only inside onGranted, after the storage write permission is granted.
            if (intExtra == PullDownMenuTypes.OPERATION_TYPE_DOWNLOAD) {
                PermissionChecker.getInstance().requestPermission(mParent, R.string.permission_prompt_message_storage,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                download(entity);
                            }
                        });
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_COMMENT) {
                mFileOperationHelper.comment(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_COLLECTION) {
                collectFile(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_UNCOLLECTION) {
                unCollectFile(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_DELETE) {
                delete(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_SHARE_LINK) {
                // Share is logged under an event name chosen by list type before the link is
                // shared.
                if (currentTypeIsCollection()) {
                    SaharaLogger.sendLogforOnclickCommon("book_mark_share");
                }
                if (currentTypeIsRecentBrowse()) {
                    SaharaLogger.sendLogforOnclickCommon("recent_share");
                }

                mShareLinkHelper.sharelink(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_RENAME) {
                if (entity.isDir) {
                    SaharaLogger.sendLogforOnclickFolderAction("rename");
                } else {
                    SaharaLogger.sendLogforOnclickFileAction("rename");
                }
                renameFileItem(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_GOTO_FOLDER) {// 定位文件夹
                gotoFolder(entity);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_DOCS_EDIT) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("file_docs_edit",
                        entity);
                ActivityLauncher.openDocsEdit(mParent, bundle);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_OPEN_FILEPATH) {
                FileActions.copyShareLink(entity, mParent);
            } else if (intExtra == PullDownMenuTypes.OPERATION_TYPE_OPEN_ZIP) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("openFile_FileEntity", entity);
                ActivityLauncher.openPackageExtract(mParent, bundle);
            } else if (intExtra == 10030) {
                Bundle bundle = new Bundle();
                ArrayList<FileEntity> files = new ArrayList<FileEntity>();
                files.add(entity);
                bundle.putSerializable("special_openFiles", files);
                ActivityLauncher.openSpecialFile(mParent, bundle);
            } else if (intExtra == 10040) {
                // Clears the mark of mRecentFile, not of the converted entity.
                clearMark();
            }
        }

    }

    /**
     * Asks for confirmation, then sends ClearMarkTask with the account, the user and mRecentFile's
     * recent id. Only status 200 with result "success" reloads the list and shows a toast; any
     * other reply is dropped silently. Cancel just closes the dialog.
     */
    private void clearMark() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mParent);
        builder.setTitle(R.string.info);
        builder.setMessage((CharSequence) (this.getString(R.string.text_clear_mark)));
        builder.setPositiveButton(R.string.dialog_ok_btn, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestEngine.execute(new ClearMarkTask(ContextBase.accountId,
                        ContextBase.userId, String
                                .valueOf(mRecentFile.getRecentId()),
                        new ClearMarkTask.ClearMarkListener() {

                            @Override
                            public void onResult(int statusCode, JSONObject json) {
                                if (statusCode == 200
                                        && TextUtils.equals(json.optString("result"), "success")) {
                                    initDate();
                                    ContextBase.getInstance().showToastShort(
                                            getString(R.string.text_toast_clear_mark));
                                }
                            }
                        }));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        CommonDialog ensureDeleteDialog = builder.create();
        ensureDeleteDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to getMenuOperation, which ignores request codes other than
        // the more-menu one.
        getMenuOperation(requestCode, data);
    }

    @Override
    public void onShow() {
        // Toggles rather than sets the adapters' manage flags, so onShow and onDismiss must
        // alternate. Two onShow calls in a row would flip the checkboxes back off.
        if (mCollectionAdapter != null) {
            mCollectionAdapter.showCheckBoxes = !mCollectionAdapter.showCheckBoxes;
        }
        if (mOfflineAdapter != null) {
            mOfflineAdapter.mIsManage = !mOfflineAdapter.mIsManage;
        }
        frame_disk_bottom.setVisibility(View.VISIBLE);


        // The cancel button's label depends on the list type, with different strings for recent
        // browse and collection.
        if (currentTypeIsRecentBrowse()) {
            collectionBottomView.setCancelText(mParent.getString(R.string.file_attention));
        } else if (currentTypeIsCollection()) {
            collectionBottomView.setCancelText(mParent.getString(R.string.file_dis_attention));
        }

        mParentFragment.mMakeAll.setVisibility(View.VISIBLE);
        mParentFragment.relHeaderMessage.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss() {
        // Flips the same flags back, so it must follow an onShow. It also hides the bar and
        // select-all, restores the header unless in guest mode, and unchecks all items.
        if (mCollectionAdapter != null) {
            mCollectionAdapter.showCheckBoxes = !mCollectionAdapter.showCheckBoxes;
        }
        if (mOfflineAdapter != null) {
            mOfflineAdapter.mIsManage = !mOfflineAdapter.mIsManage;
        }
        frame_disk_bottom.setVisibility(View.GONE);
        mParentFragment.mMakeAll.setVisibility(View.GONE);

        if (!mParams.getIsGuestMode()) {
            mParentFragment.relHeaderMessage.setVisibility(View.VISIBLE);
        }

        markAllItem(false);
    }

    @Override
    public void onSetSort() {
    }

    @Override
    public void onRefresh2() {
    }

    @Override
    public void onNewTxt() {
    };

    @Override
    public void onNewNote() {
    };

    @Override
    public void onNewTemplateFolder() {
    };

    @Override
    public void onNewFolder() {
    }

    @Override
    public void onUploadPicOrVideo() {
    }

    @Override
    public void onUploadFile() {
    }

    @Override
    public void onUploadCamera() {
    }

    @Override
    public void onDownload() {
        // Bulk download of the checked favorites; with none checked nothing happens.
        List<Favorite> items = mCollectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }
        mFileOperationHelper.downloadFavorites(items);
    }

    public void onCopy() {
    };

    public void onMove() {
    };

    public void onReName() {
    };

    public void onProperty() {
    };

    @Override
    public void onDelete() {
    }

    @Override
    public void onCancelCollection() {
        // Hands the checked favorites to cancelOnlineCollection, which does nothing in this class
        // unless it is overridden.
        List<Favorite> items = mCollectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        }
        cancelOnlineCollection(items);
    }

    @Override
    public void onCollection() {
        List<Favorite> items = mCollectionAdapter.getCheckedItems();
        if (items.isEmpty()) {
            return;
        } else {
        }
    }

    public void onShowOldVersion() {
    };

    public void cancelOnlineCollection(List<Favorite> items) {
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCollectionAdapter != null) {
            // Forces manage mode off, so a recreated view starts with checkboxes hidden and the
            // onShow/onDismiss toggles start in step.
            mCollectionAdapter.showCheckBoxes = false;
        }
        if (mOfflineAdapter != null) {
            mOfflineAdapter.mIsManage = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onAttach.
        mParent.unregisterReceiver(nConnectivtyChangedReceiver);
        mParent.unregisterReceiver(sessionOutReceiver);
    }

    /**
     * Single-item form of onDownload, using the same downloadFavorites call.
     */
    public void onItemDownload(Favorite item) {
        List<Favorite> items = new ArrayList<Favorite>();
        items.add(item);
        mFileOperationHelper.downloadFavorites(items);
    }

    public void onItemDelete(Favorite item) {
    }

    public abstract void notifyDataChanged();

    private void onCleanRecentBrowseItem(Favorite item) {

        item.recentBrowse = 0;

        item.saveOrUpdate();
        if (item.recentBrowse == 0 && item.collection == 0) {
            item.delete();
        }

        mCollectionAdapter.removeItem(item);
        notifyDataChanged();
    }

    private void previewPhoto(Favorite item) {
        ArrayList<FileEntity> photos = mCollectionAdapter.getImageFiles();
        Bundle bundle = new Bundle();
        FileEntity entity = FileEntityHelper.fromFavorite(item);
        bundle.putSerializable("box_intent_preview_file", entity);
        bundle.putSerializable("box_intent_preview_photos_List", photos);
        ActivityLauncher.openPreviewMainAgain(mParent, bundle);
    }

    protected boolean saveToRecentList() {
        return true;
    }

    /**
     * 获取父路径
     */
    private String getParentPath(String path) {
        // Cuts at the last slash and maps a top-level path to the root. Example: "/docs/a.txt"
        // gives "/docs", and "/a.txt" gives "/".
        int index = path.lastIndexOf("/");
        String parentPath = "";
        if (index == 0) {
            parentPath = "/";
        } else {
            parentPath = path.substring(0, index);
        }
        return parentPath;
    }

    /**
     * For the collection adapter it sets each row's check flag, redraws and recomputes the buttons
     * through setButtonState. The offline adapter is loaded and marked through its own
     * markAllItem.
     */
    public void checkAll(boolean checked) {
        if (mCollectionAdapter != null) {
            for (Favorite favor : mCollectionAdapter.getItems()) {
                favor.check = checked;
            }
            mCollectionAdapter.notifyDataSetChanged();
            setButtonState();
        }
        if (mOfflineAdapter != null) {
            mOfflineAdapter.getAllItems();
            mOfflineAdapter.markAllItem(checked);
        }
    }

    /**
     * Which flow the approval menu's reply belongs to: downloadprivate60 sets 1 and
     * ApprovalUsersCallback sets 2 for delete. The default 0 makes onapprovalInfo do nothing. It
     * is package-private so that callback can set it.
     */
    int mApproveType;
    @Override
    public void onapprovalInfo(List<FileEntity> files, String info) {
        if (mApproveType == 1) {
            String rev = "";
            // A revision is sent only for a single file; with several files rev stays empty.
            if (files.size() == 1) {
                rev = files.get(0).rev;
            }
            mFileOperationHelper.approveCreateDownloadTask(files, info, rev);
        } else if (mApproveType == 2){
            mFileOperationHelper.approveCreateDeleteTask(files, info);
        }
    }

    @Override
    public void onFileDeleted(List<FileEntity> entitys) {
        initDate();
        dismissManage();
    }

    @Override
    public void onCopyFilesFinished() {
    }

    @Override
    public void onCopyFilesSucceeded() {
    }

    @Override
    public void onMoveFilesFinished() {
    }

    @Override
    public void onMoveFilesSucceeded(List<FileEntity> entitys) {
    }

    public void onsessionOut() {
        // Called by the timeout receiver after mIsSessionOut is set, so the guest view shows the
        // session-out text.
        showGuestLoginView();
    }

    @Override
    public void onRenameFinished() {

    }

    @Override
    public void onMore(View anchor) {
    }

    @Override
    public void onCreateFolderSucceeded(FileEntity entity) {
    }
    @Override
    public void onOfflineFileDeleted(FileEntity entity) {
    }
    /**
     * Paired with startBottomButtonToDisplay. That method hides the activity's bar and the top
     * view; this one restores both and leaves manage mode.
     */
    @Override
    public void finishBottomButtonDisplaying() {
        mParent.showBottomBar();
        mParentFragment.showTopView();
        dismissManage();
    }
    @Override
    public void startBottomButtonToDisplay() {
        mParent.hideBottomBar();
        mParentFragment.dismissTopView();
    }
    @Override
    public void onUpdateOffline() {
    }
    @Override
    public void onCancelOffline() {
    }
    @Override
    public void onComment() {
    }
    @Override
    public void onShare() {
    }
    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

    public abstract void onItemLongClicked(AdapterView<?> parent, View view, int position, long id);

    /**
     * Checks run in order, and each failure shows one toast and stops: rapid repeat click, deleted
     * item or accessMode 0, show flag set. Files then need preview support for this user, a
     * previewable archive, and preview or download rights. Images open in the photo previewer,
     * other files in the main previewer, and folders in an embedded browser.
     */
    public void openFile(Favorite favorite) {
        if (DoubleClickUtils.isRapidClick()) {
            return;
        }

        if (favorite.isDelete || favorite.accessMode == 0) {
            mInstance.showToast(R.string.text_file_not_exist,Toast.LENGTH_SHORT);
            return;
        }

        if (favorite.isShowFlag()) {
            mInstance.showToast(R.string.file_del_move_rename,Toast.LENGTH_SHORT);
            return;
        }

        if (!favorite.getIsDir()) {

            if (!mParams.isPreviewSupport(ContextBase.userId)) {
                mInstance.showToast(R.string.preview_forbidden,Toast.LENGTH_SHORT);
                return;
            }

            if (FileTypeUtils.isPackageExtension(favorite.path)
                    && !favorite.canPreview()) {
                mInstance.showToast(R.string.text_zip_cannotpreview,Toast.LENGTH_SHORT);
                return;
            }

            if (!favorite.canPreview() && !favorite.canDownload()) {
                mInstance.showToast(R.string.no_permission_preivew,Toast.LENGTH_SHORT);
                return;
            }

            if (FileTypeUtils.isImageExtension(favorite.path)) {
                // The photo previewer also gets the adapter's image files, so it can page through
                // the list's other images.
                previewPhoto(favorite);
                return;
            }

            // The main previewer gets the parent folder's entity, looked up by parent path and
            // pathType, together with the file.
            FileEntity parentFileEntity = FileEntity.select(
                    getParentPath(favorite.path),favorite.pathType);
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_parentFile",
                    parentFileEntity);
            bundle.putSerializable("box_intent_preview_file",
                    FileEntityHelper.fromFavorite(favorite));
            bundle.putBoolean("box_intent_preview_toOpenLocalFile",
                    false);
            bundle.putBoolean("box_intent_preview_isOnlyPreview", false);
            ActivityLauncher.openPreviewMain(mParent, bundle);
            return;
        }

        // Folders open in a FileBrowserFragment added to the content frame through the child
        // fragment manager. The top view is hidden while the browser shows, and
        // BrowserFolderHolder records the folder.
        FileEntity fileEntity = FileEntityHelper.fromFavorite(favorite);
        mParentFragment.dismissTopView();
        mFrameLayout.setVisibility(View.VISIBLE);
        mFragmentManager = getChildFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragment = FileBrowserFragment.newInstance(2);
        mFragment.setSpecificFolder(fileEntity);
        BrowserFolderHolder.setFileBrowserFolder(fileEntity);
        // On finish, a new transaction hides the browser rather than removing it. The frame is
        // hidden, mFragment is cleared and the top view returns.
        mFragment.setOnFileBrowserFinishListener(() -> {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.hide(mFragment);
            mFragmentTransaction.commitAllowingStateLoss();
            mFrameLayout.setVisibility(View.GONE);
            mFragment = null;
            mParentFragment.showTopView();
        });
        mFragmentTransaction.add(com.umeng.umcrash.R.id.content, mFragment);
        mFragmentTransaction.show(mFragment);

        // commitAllowingStateLoss lets the commit run even after the state was saved, at the cost
        // of this change not being restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    public void delete(FileEntity entity) {
        // Passes the base name and this fragment to ActivityLauncher.invokeMethod. deleteprivate60
        // and deletepublic below share that name, and unCollectFile, collectFile and download
        // follow the same pattern.
        ActivityLauncher.invokeMethod(this, "delete", entity);
    }

    public void deleteprivate60(FileEntity entity) {
        // network type 3 means no connection
        if (AppUtils.getNetworkType(mParent) != 3) {
            // The single entity is wrapped in a list and checked with code 64.
            // DeleteApprovalCallback continues the chain into ApprovalCheckCallback, which either
            // deletes directly or opens the approval menu.
            List<FileEntity> entities = new ArrayList<FileEntity>();
            entities.add(entity);
            mFileOperationHelper.isApproval(entities, 64, new DeleteApprovalCallback(this, entities));
        } else {
            // Without a connection only an error toast is shown and no request is sent.
            mInstance.showToast(R.string.error_net, Toast.LENGTH_LONG);
        }
    }

    public void deletepublic(FileEntity entity) {
    }

    public void unCollectFile(FileEntity entity) {
        ActivityLauncher.invokeMethod(this, "unCollectFile", entity);
    }

    /**
     * Works on mCurrentFavorite; the entity argument is not read.
     */
    public void unCollectFileprivate60(FileEntity entity) {
        List<Favorite> entities = new ArrayList<Favorite>();
        entities.add(mCurrentFavorite);
        mFileOperationHelper.deletePrivateCollection(
                entities, new FileOperationHelper.FavoriteDeleteCallback() {
                    @Override
                    public void onFavoritesDeleted(List<Favorite> items) {
                        // In the collection list, the stored record is reloaded by path, pathType
                        // and neid and cleared only if it is also a recent-browse entry. Elsewhere
                        // the current favorite itself is cleared. Clearing sets collection to 0
                        // and online_id to -1, and both branches then refresh.
                        if (currentListType == BaseCommonFragment.COMMON_LIST_COLLECTION) {
                            Favorite favorite = Favorite
                                    .select(mCurrentFavorite.path,
                                            mCurrentFavorite.pathType,
                                            mCurrentFavorite.neid);
                            if (favorite != null && favorite.recentBrowse == 1) {
                                favorite.collection = 0;
                                favorite.online_id = -1;
                                favorite.saveOrUpdate();
                            }
                        } else {
                            mCurrentFavorite.collection = 0;
                            mCurrentFavorite.online_id = -1;
                            mCurrentFavorite.saveOrUpdate();
                        }
                        notifyDataChanged();
                        initDate();
                    }
                });
    }

    public void unCollectFilepublic(FileEntity entity) {
        // The favorite-group controller asks the user to confirm before removing.
        mFavoriteGroupDelegate.setCurrentFile(entity);
        mFavoriteGroupDelegate.confirmRemoveFavorite();
    }

    public void collectFile(FileEntity entity) {
        ActivityLauncher.invokeMethod(this, "collectFile", entity);
    }

    public void collectFileprivate60(FileEntity entity) {
        // On success the list reloads and a toast confirms.
        mFileOperationHelper.privateCollectFile(entity,
                new FileOperationHelper.CollectCallback() {
                    @Override
                    public void onCollected() {
                        initDate();
                        Toast.makeText(mParent, R.string.file_collect_success, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void collectFilepublic(FileEntity entity) {
        // Opens the favorite-group picker with the entity; the transition 0, 0 turns off the open
        // animation.
        Intent intent = new Intent(mParent, FavoriteGroupMenuActivity.class);
        intent.putExtra(
                "box_intent_pull_down_menu_data", entity);
        startActivity(intent);
        mParent.overridePendingTransition(0, 0);
    }

    public void download(FileEntity entity) {
        ActivityLauncher.invokeMethod(this, "download", entity);
    }

    public void downloadprivate60(final FileEntity entity) {
        final ArrayList<FileEntity> entityList = new ArrayList<FileEntity>();
        entityList.add(entity);
        // After the check with code 4 reports back, downloadFileApprove gets the first entity and
        // the whole list. Its reply fills and toggles the approval menu and sets mApproveType to
        // 1, so onapprovalInfo creates a download task.
        mFileOperationHelper.isApproval(entityList,
                4,
                new FileOperationHelper.ApprovalCallback() {
                    @Override
                    public void onApprovalChecked() {
                        mFileOperationHelper.downloadFileApprove(
                                entityList.get(0), entityList,
                                new FileOperationHelper.DownloadApproveCallback() {
                                    @Override
                                    public void onDownloadApproved(
                                            List<FileEntity> fileEntities, JSONArray approvalListJson) {
                                        mLinkApprovalMenu.setApprovalData(fileEntities, approvalListJson);
                                        mLinkApprovalMenu.toggleMenu();
                                        mApproveType = 1;
                                    }
                                });
                    }
                });
    }

    public void downloadpublic(FileEntity entity) {
        // Downloads directly, with both flags false.
        mFileOperationHelper.downloadFile(entity, false, false);
    }

    public void renameFileItem(FileEntity entity) {
        mFileRenameHelper.showRenameDialog(entity);
    }

    /**
     * Opens MainActivity at the folder containing the entity. A new entity carries pathType, from
     * and prefix_neid, with the path cut at the last slash as in getParentPath, so "/docs/a.txt"
     * becomes "/docs".
     */
    public void gotoFolder(FileEntity entity) {
        Intent goInApp = new Intent(mParent, MainActivity.class);
        FileEntity fileEntity = new FileEntity();
        fileEntity.pathType = entity.pathType;
        fileEntity.from = entity.from;
        fileEntity.prefix_neid = entity.prefix_neid;
        String folderPath = "";
        int index = entity.path.lastIndexOf('/');
        if (index == 0) {
            folderPath = "/";
        } else {
            folderPath = entity.path.substring(0, index);
        }

        fileEntity.path = folderPath;
        goInApp.putExtra("location_folder", fileEntity);
        startActivity(goInApp);
    }

    /**
     * Unlike checkAll, this uses the adapter's setAllChecked and the subclass notifyDataChanged,
     * and it does not recompute the bottom-bar buttons.
     */
    public void markAllItem(boolean isSelected) {
        if (mCollectionAdapter != null) {
            mCollectionAdapter.setAllChecked(isSelected);
        }
        if (mOfflineAdapter != null) {
            mOfflineAdapter.markAllItem(isSelected);
        }
        notifyDataChanged();
    }
}
