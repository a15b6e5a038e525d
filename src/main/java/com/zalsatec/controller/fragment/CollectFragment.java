/*
 * Shows the user's online favorites in two levels: a list of favorite groups and, after a group is
 * tapped, a paged list of that group's favorited files. Which of the two panels is visible decides
 * what initDate loads, whether the parent fragment's top view is shown, and what back does. Files
 * arrive in pages of 50 through mFileOperationHelper, and the fields currentGroup, hasMoreData and
 * loadingMore are shared by the click, scroll and callback code. Group rename and delete run from
 * a menu activity's result, through a dialog and a RequestEngine task, and end by reloading the
 * group list. The FileListener callbacks from the file more-menu either do nothing or open, share,
 * download, delete or uncollect the chosen file.
 */
package com.zalsatec.controller.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.BasicDialog;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FavoriteGroup;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.adapter.FavoriteGroupAdapter;
import com.zalsatec.controller.activity.CollectGroupListMoreActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.favorite.DeleteFavoriteGroupTask;
import com.zalsatec.professionnetwork.remote.favorite.UpdateFavoriteGroupTask;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.baseview.FileListMoreMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CollectionAdapter.OnMoreClickListener so each row's more button opens moreMenu, and
 * FileListener so moreMenu's actions call back here.
 */
public class CollectFragment extends BaseCommonFragment implements CollectionAdapter.OnMoreClickListener, FileListener {
    /**
     * True while the last response for the open group reported more pages; cleared whenever the
     * detail list is emptied, so bottom-of-list paging stops.
     */
    public boolean hasMoreData = false;
    private FavoriteGroupAdapter groupAdapter;
    /**
     * Group whose files are shown or whose menu was last opened; paging, reloads after
     * uncollecting, and rename or delete results all read it, so it must be set before any of
     * those run.
     */
    private FavoriteGroup currentGroup;
    /**
     * firstVisibleItem of the group list at the last scroll event that changed it; used to detect
     * crossing between item 0 and item 1.
     */
    private int lastScrollTop;
    /**
     * Guards against a second next-page request while one is in flight; set before the request and
     * cleared in both callbacks.
     */
    private boolean loadingMore = false;
    private ImageButton backButton;
    private TextView groupNameView;
    /**
     * Last group list parsed from the server; replaced on every loadFavoriteGroups response.
     */
    private List<FavoriteGroup> groups;
    private FileListMoreMenu moreMenu;

    public void onFileActionDone() {

    }

    @Override
    public void onFileUploaded(FileEntity stateInfo) {

    }

    /**
     * Removes the given favorites on the server, then removes each one from the adapter. Once the
     * adapter is empty, it fetches the first 50 items of currentGroup again, so any items beyond
     * the removed page reappear.
     */
    @Override
    public void cancelOnlineCollection(final List<Favorite> favorites) {
        mFileOperationHelper.cancelOnlineCollection(favorites, new FileOperationHelper.CancelCollectCallback() {
            @Override
            public void onCollectionCancelled() {
                for (Favorite item : favorites) {
                    mCollectionAdapter.removeItem(item);
                    if (mCollectionAdapter.getCount() == 0) {
                        // Reload starts at offset 0 and replaces the adapter items rather than
                        // appending them.
                        mFileOperationHelper.getOnlineCollectionList(0, 50, currentGroup.getGroupId(), new FileOperationHelper.OnlineCollectionListCallback() {
                            @Override
                            public void onCollectionsLoaded(List<Favorite> items, boolean hasMoreData) {
                                CollectFragment.this.hasMoreData = hasMoreData;
                                mCollectionAdapter.setItems(items);
                                notifyDataChanged();
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        });
                    }
                    // Runs after every removed item, so the item state is reset even when the loop
                    // removes several favorites.
                    resetAdapterItemState();
                }
                // One refresh after the loop also leaves manage mode if the list ended up empty.
                notifyDataChanged();
            }
        });
    }

    /**
     * The parent's top view belongs only to the group list; it is hidden while a group's files are
     * shown.
     */
    @Override
    public void checkTitleState() {
        if (mFavoriteFolderListView.getVisibility() == View.VISIBLE) {
            mParentFragment.showTopView();
        } else {
            mParentFragment.dismissTopView();
        }
    }

    /**
     * Undoes startBottomButtonToDisplay: brings back the bottom bar, brings back the top view only
     * on the group list, and leaves manage mode.
     */
    @Override
    public void finishBottomButtonDisplaying() {
        mParent.showBottomBar();
        if (mFavoriteFolderListView.getVisibility() == View.VISIBLE) {
            mParentFragment.showTopView();
        }
        dismissManage();
    }

    /**
     * Opens MainActivity at the folder that contains the entity, passing a new FileEntity that
     * carries only pathType, prefix_neid, from and the parent path.
     */
    @Override
    public void gotoFolder(FileEntity entity) {
        Intent intent = new Intent(mParent, MainActivity.class);
        FileEntity file = new FileEntity();
        file.pathType = entity.pathType;
        file.prefix_neid = entity.prefix_neid;
        file.from = entity.from;

        // Cuts the path at its last slash, e.g. "/docs/a.txt" gives index 5 and path "/docs",
        // while "/a.txt" gives index 0 and so the root "/".
        int index = entity.path.lastIndexOf('/');
        if (index == 0) {
            file.path = "/";
        } else {
            file.path = entity.path.substring(0, index);
        }
        intent.putExtra("location_folder", file);
        startActivity(intent);
    }

    /**
     * Fetches all favorite groups, reads the "result" array of the response into groups, and
     * redraws the group list; deleteGroup and requestRenameGroup call it after success.
     */
    public void loadFavoriteGroups() {
        mFileOperationHelper.getFavoriteList(new FileOperationHelper.FavoriteQueryCallback() {
            @Override
            public void onFavoriteQueried(JSONObject response) {
                groups = FavoriteGroup.fromJson(response.optJSONArray("result"));
                groupAdapter.setGroups(groups);
                groupAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Reloads whichever panel is visible, or empties the file list when the user is a guest, the
     * session has ended, or there is no network. Runs on every onStart and on every connectivity
     * change.
     */
    @Override
    public void initDate() {
        // Guest or session-out takes priority over the network check, so the guest login view is
        // shown even when offline.
        if (mParams.getIsGuestMode() || ContextBase.mIsSessionOut) {
            showGuestLoginView();
            hasMoreData = false;
            mCollectionAdapter.setItems(new ArrayList<Favorite>());
            notifyDataChanged();
        } else if (NetworkChecker.isNetworkAvailable(mParent)) {
            if (mFavoriteFolderListView.getVisibility() == View.VISIBLE) {
                loadFavoriteGroups();
            } else {

                // In detail mode only the first page of currentGroup is reloaded, and it replaces
                // any pages loaded earlier by scrolling.
                mFileOperationHelper.getOnlineCollectionList(0, 50, currentGroup.getGroupId(), new FileOperationHelper.OnlineCollectionListCallback() {
                    @Override
                    public void onCollectionsLoaded(List<Favorite> items, boolean hasMoreData) {
                        CollectFragment.this.hasMoreData = hasMoreData;
                        mCollectionAdapter.setItems(items);
                        notifyDataChanged();
                        // Both success and failure end the pull-to-refresh state, so a refresh
                        // started by the user does not stay spinning.
                        mRefreshListView.resetIfNotIdle();
                    }

                    @Override
                    public void onLoadFailed() {
                        mRefreshListView.resetIfNotIdle();
                        mInstance.showToast(R.string.error_net, Toast.LENGTH_LONG);
                    }
                });
            }

            // Clears any earlier error view as soon as a request is started, before its result
            // arrives.
            dismissErrorStateView();

        } else {
            showNoNetView();
            hasMoreData = false;
            mCollectionAdapter.setItems(new ArrayList<Favorite>());
            notifyDataChanged();
        }
    }

    @Override
    public void onFileUploaded(Exchange stateInfo) {

    }

    @Override
    public void onFileUploaded(List<FileEntity> stateInfo) {

    }

    @Override
    public void onFileUploaded(OldVersionInfo stateInfo) {

    }

    /**
     * Binds the two panels and builds both adapters and all listeners. initDate, notifyDataChanged
     * and the listeners below all dereference the adapters and views assigned here.
     */
    @Override
    public void initView(View mPageView) {
        mFavoriteFolderListView = (ListView) mPageView.findViewById(R.id.favorite_folder_listview);
        mFavoriteGroupDetail = (RelativeLayout) mPageView.findViewById(R.id.ll_favorite_group_detail);
        mFavoriteGroupHeader = (RelativeLayout) mPageView.findViewById(R.id.rel_favorite_group_header);
        backButton = (ImageButton) mPageView.findViewById(R.id.ib_back);
        groupNameView = (TextView) mPageView.findViewById(R.id.tv_favorite_group_name);
        // Starts on the group list; the detail panel is hidden just below.
        mFavoriteFolderListView.setVisibility(View.VISIBLE);

        groupAdapter = new FavoriteGroupAdapter(mParent);
        groupAdapter.setMoreOptions(true, new FavoriteGroupAdapter.GroupMoreListener() {
            @Override
            public void onGroupMoreClick(FavoriteGroup group) {
                SaharaLogger.sendLog("item_click", "favorites_list");
                currentGroup = group;
                Intent intent = new Intent(mParent, CollectGroupListMoreActivity.class);
                intent.putExtra("box_intent_pull_down_menu_data", group);
                CollectFragment.this.startActivityForResult(intent, Constants.REQUEST_COLLECT_GROUP_LIST_MORE);
                // Zero animation resources so the menu activity appears without a transition.
                mParent.overridePendingTransition(0, 0);
            }
        });
        mFavoriteFolderListView.setAdapter(groupAdapter);

        mFavoriteGroupDetail.setVisibility(View.GONE);
        mFavoriteGroupHeader.setVisibility(View.VISIBLE);

        mEmptyIcon.setImageResource(R.drawable.icon_empty_collection);
        mEmptyTextView.setText(R.string.text_emptyview_no_collect);
        collectionBottomView.setCurrentType(1);
        mCollectionAdapter = new CollectionAdapter(mParent);
        mCollectionAdapter.setViewMode(1);
        mRefreshListView.setAdapter(mCollectionAdapter);
        mCollectionAdapter.setMoreListener(this);
        moreMenu = (FileListMoreMenu) mPageView.findViewById(R.id.more_menu);
        moreMenu.setOnFileItemButtonOnclickListener(this);

        // Loads the next page when scrolling stops with the last row visible, more data is
        // reported, and no load is running.
        mRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // True only when the final row is on screen, e.g. 50 rows means last visible
                    // position 49.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        if (CollectFragment.this.hasMoreData && !loadingMore) {
                            CollectFragment.this.loadingMore = true;
                            // The current row count is used as the offset, e.g. after one page of
                            // 50 the next request asks for offset 50 with size 50.
                            mFileOperationHelper.getOnlineCollectionList(view.getCount(), 50, currentGroup.getGroupId(), new FileOperationHelper.OnlineCollectionListCallback() {
                                @Override
                                public void onCollectionsLoaded(List<Favorite> items, boolean hasMoreData) {
                                    CollectFragment.this.loadingMore = false;
                                    CollectFragment.this.hasMoreData = hasMoreData;
                                    // Later pages are appended, unlike the first page, which
                                    // replaces the items.
                                    mCollectionAdapter.addItems(items);
                                    notifyDataChanged();

                                }

                                @Override
                                public void onLoadFailed() {
                                    // hasMoreData is left as it was after a failure, so stopping
                                    // at the bottom again retries the same offset.
                                    CollectFragment.this.loadingMore = false;
                                }
                            });

                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // Opening a group switches to the detail panel, shows its name, and loads its first page
        // of 50 files.
        mFavoriteFolderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SaharaLogger.sendLog("item_click", "favorites_list");
                FavoriteGroup group = groupAdapter.getItem(position);
                currentGroup = group;
                mParentFragment.dismissTopView();
                mFavoriteFolderListView.setVisibility(View.GONE);
                mFavoriteGroupDetail.setVisibility(View.VISIBLE);
                groupNameView.setText(currentGroup.getName());
                mFileOperationHelper.getOnlineCollectionList(0, 50, group.getGroupId(), new FileOperationHelper.OnlineCollectionListCallback() {
                    @Override
                    public void onCollectionsLoaded(List<Favorite> items, boolean hasMoreData) {
                        CollectFragment.this.hasMoreData = hasMoreData;
                        mCollectionAdapter.setItems(items);
                        notifyDataChanged();
                    }

                    @Override
                    public void onLoadFailed() {

                    }
                });
            }

        });
        // Same steps as the second branch of onBackPressed: back to the group list with an empty
        // file list and paging off.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParentFragment.showTopView();
                mFavoriteFolderListView.setVisibility(View.VISIBLE);
                mFavoriteGroupDetail.setVisibility(View.GONE);
                hasMoreData = false;
                mCollectionAdapter.setItems(new ArrayList<Favorite>());
                notifyDataChanged();

            }
        });
        // Tells the parent fragment to collapse or expand its header when the group list moves
        // between its first and second row.
        mFavoriteFolderListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires only on the move from row 0 to row 1, e.g. lastScrollTop 0 and
                // firstVisibleItem 1; jumps past row 1 do not trigger it.
                if (firstVisibleItem > lastScrollTop
                        && firstVisibleItem == 1
                        && lastScrollTop == 0) {
                    Log.d("scroll", "上滑");

                    CommonFragment parent = mParentFragment;

                    if (parent != null) {
                        if (parent.mNeedUPScroll) {
                            parent.ScrollToUp();
                        }
                    }
                }
                // The reverse move, from row 1 back to row 0; the parent acts only when its
                // mNeedDownScroll flag is set.
                if (firstVisibleItem < lastScrollTop
                        && firstVisibleItem == 0
                        && lastScrollTop == 1) {
                    Log.d("scroll", "下滑");

                    CommonFragment parent = mParentFragment;

                    if (parent != null) {
                        if (parent.mNeedDownScroll) {
                            parent.ScrollToDown();
                        }
                    }
                }

                if (firstVisibleItem == lastScrollTop) {
                    return;
                }

                // Updated only on change, so the next event is compared with the previous distinct
                // top row.
                lastScrollTop = firstVisibleItem;// saves previous top item index
            }
        });

    }

    @Override
    public void onFileDeleted(OldVersionInfo stateInfo) {

    }

    @Override
    public void onFileDeleted(List<FileEntity> stateInfo) {

    }

    @Override
    public void onFileDeleted(FileEntity stateInfo) {

    }

    /**
     * Opens the package-extract screen with the entity stored under "openFile_FileEntity".
     */
    @Override
    public void onFileDownloaded(FileEntity stateInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", stateInfo);
        ActivityLauncher.openPackageExtract(mParent, bundle);
    }

    @Override
    public void onFileDownloaded(Exchange stateInfo) {

    }

    @Override
    public void onFileDownloaded(OldVersionInfo stateInfo) {

    }

    /**
     * Asks for external-storage write permission, then downloads only the first entity of the
     * list, converted to a Favorite; nothing happens here if permission is refused.
     */
    @Override
    public void onFileDownloaded(final List<FileEntity> stateInfo) {
        PermissionChecker.getInstance().requestPermission(mParent, R.string.permission_prompt_message_storage, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
            @Override
            public void onGranted() {
                Favorite item = Favorite.fromFileEntity(stateInfo.get(0));
                onItemDownload(item);
            }
        });

    }

    @Override
    public void onFileFavorited(FileEntity stateInfo) {

    }

    /**
     * Opens the docs editor with the entity stored under "file_docs_edit".
     */
    @Override
    public void onFileUnfavorited(FileEntity stateInfo) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("file_docs_edit", stateInfo);
        ActivityLauncher.openDocsEdit(mParent, mBundle);
    }

    @Override
    public void onFileLocked(FileEntity stateInfo) {

    }

    @Override
    public void onFileUnlocked(FileEntity stateInfo) {

    }

    @Override
    public void onFileShared(List<FileEntity> stateInfo) {

    }

    /**
     * Builds a share link for the entity through a new ShareLinkController.
     */
    @Override
    public void onFileShared(FileEntity stateInfo) {
        new ShareLinkController(mParent).sharelink(stateInfo);
        //应用统计分享埋点
        SaharaLogger.sendLogforOnclickCommon("book_mark_share");
    }

    @Override
    public void onFileShared(OldVersionInfo stateInfo) {

    }

    /**
     * Passes the whole list to the special-file screen under "special_openFiles"; the cast relies
     * on the runtime List being Serializable.
     */
    @Override
    public void onFileMoved(List<FileEntity> stateInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("special_openFiles", (Serializable) stateInfo);
        ActivityLauncher.openSpecialFile(mParent, bundle);
    }

    @Override
    public void onFileMoved(FileEntity stateInfo) {

    }

    /**
     * Deletes the first entity of the list as a favorite through onItemDelete; any other entries
     * are ignored.
     */
    @Override
    public void onFileCopied(List<FileEntity> stateInfo) {
        Favorite item = Favorite.fromFileEntity(stateInfo.get(0));
        onItemDelete(item);
    }

    @Override
    public void onFileCopied(FileEntity stateInfo) {

    }

    /**
     * Wraps the single entity in a one-element list so it goes through the same uncollect and
     * reload path as a batch.
     */
    @Override
    public void onFileSelected(FileEntity stateInfo) {
        Favorite favorite = Favorite.fromFileEntity(stateInfo);
        List<Favorite> favorites = new ArrayList<>();
        favorites.add(favorite);
        cancelOnlineCollection(favorites);
    }

    /**
     * Leaves manage mode whenever the list is empty, so no checkbox mode stays on with nothing
     * left to check.
     */
    @Override
    public void notifyDataChanged() {
        if (mCollectionAdapter.getItems().size() == 0) {
            dismissManage();
        }
        mCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the choice made in the group menu activity opened from the group list; a missing
     * type extra gives -1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理从上下文菜单接收返回的结果
        if (requestCode == Constants.REQUEST_COLLECT_GROUP_LIST_MORE && data != null) {
            int resultType = data.getIntExtra(
                    "box_intent_pull_down_menu_type", -1);
            switch (resultType) {
                case PullDownMenuTypes.OPERATION_TYPE_DELETE:
                    // Both actions use currentGroup, which was set when the menu was opened.
                    promptDeleteGroup(currentGroup);
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_RENAME:
                    renameGroup(currentGroup);
                    break;

            }
        }
    }

    /**
     * Back first closes the more menu, then leaves the detail panel, and only otherwise goes to
     * the superclass.
     */
    @Override
    public void onBackPressed() {
        if (moreMenu.isShowing()) {
            moreMenu.ShowAndDismiss();
        } else if (mFavoriteGroupDetail.getVisibility() == View.VISIBLE) {
            mParentFragment.showTopView();
            mFavoriteFolderListView.setVisibility(View.VISIBLE);
            mFavoriteGroupDetail.setVisibility(View.GONE);
            hasMoreData = false;
            mCollectionAdapter.setItems(new ArrayList<Favorite>());
            notifyDataChanged();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConnectChange() {
        initDate();
    }

    /**
     * Deletes the checked favorites when the network type is not 3; an empty selection sends no
     * request.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onDelete() {
        // network type 3 means no connection
        if (AppUtils.getNetworkType(mParent) != 3) {
            ArrayList<Favorite> items = mCollectionAdapter.getCheckedItems();
            if (items.isEmpty()) {
                return;
            }
            deleteFavorites(items);
        } else {

            mInstance.showToast(R.string.error_net, Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends a single favorite through the same batch delete used for checked items.
     */
    @Override
    public void onItemDelete(Favorite item) {
        ArrayList<Favorite> items = new ArrayList<>();
        items.add(item);
        deleteFavorites(items);
    }

    @Override
    public void onStart() {
        super.onStart();
        initDate();
    }

    @Override
    public void renameFileItem(FileEntity fileEntity) {
        mFileRenameHelper.showRenameDialog(fileEntity);
    }

    /**
     * In checkbox mode a tap toggles the item's check and updates the bottom buttons instead of
     * opening the file.
     */
    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        //应用统计文件打开埋点
        SaharaLogger.sendLog("item_click", "favorites_file");
        Favorite item = (Favorite) mCollectionAdapter.getItem(position);
        if (!mCollectionAdapter.showCheckBoxes) {
            openFile(item);
        } else {
            item.check = !item.check;
            notifyDataChanged();
            setButtonState();
        }
    }

    @Override
    public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Entering manage mode hides the bottom bar, and also the top view when the group list is
     * showing; finishBottomButtonDisplaying restores both.
     */
    @Override
    public void startBottomButtonToDisplay() {
        mParent.hideBottomBar();
        if (mFavoriteFolderListView.getVisibility() == View.VISIBLE) {
            mParentFragment.dismissTopView();
        }

    }

    /**
     * Only delegates to the helper; nothing in this class removes the items from the adapter
     * afterwards.
     */
    public void deleteFavorites(final ArrayList<Favorite> items) {
        mFileOperationHelper.deleteFavorites(items);
    }

    /**
     * Deletes the group on the server and reloads the group list only on status 200; any other
     * status shows nothing to the user.
     */
    private void deleteGroup(final FavoriteGroup group) {
        RequestEngine.execute(new DeleteFavoriteGroupTask(group.getGroupId(), new DeleteFavoriteGroupTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    loadFavoriteGroups();
                }
            }
        }));
    }

    /**
     * Renames the group on the server; as with delete, only status 200 triggers a reload of the
     * group list.
     */
    private void requestRenameGroup(final FavoriteGroup group, final String newName) {
        RequestEngine.execute(new UpdateFavoriteGroupTask(group.getGroupId(), newName, new UpdateFavoriteGroupTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    loadFavoriteGroups();
                }
            }
        }));
    }

    /**
     * Confirms before deleting; the negative button does nothing but close the dialog.
     */
    private void showDeleteGroupDialog(final FavoriteGroup group) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(mParent);
        builder.setTitle(mParent.getString(R.string.info));
        builder.setMessage(R.string.text_group_delete);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteGroup(group);
            }

        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Edits the group name in a dialog that stays open while the input is unchanged or invalid,
     * and closes only after the rename request is sent.
     */
    public void showRenameGroupDialog(final FavoriteGroup group) {
        final String originName = group.getName();
        final View mFileNameView = View.inflate(mParent,
                R.layout.disk_create_folder_dialog, null);
        final EditText mFileName = (EditText) mFileNameView.findViewById(R.id.folder_name);
        mFileName.setText(group.getName());
        mFileName.setSelectAllOnFocus(true);
        // Input is capped at 8 characters.
        mFileName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        BasicDialog.Builder builder = new BasicDialog.Builder(mParent);
        builder.setTitle(R.string.text_group_rename);
        builder.setContentView(mFileNameView);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fileName = mFileName.getText().toString().trim();
                        // The name is compared after trimming, so " work " against "work" counts
                        // as unchanged and the dialog stays open.
                        if (fileName.equals(originName)) {
                            Toast.makeText(mParent, R.string.need_unique_name, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (isValidGroupName(fileName)) {
                            requestRenameGroup(group, fileName);
                            dialog.dismiss();
                        }

                    }
                });
        Dialog dialog = builder.create();
        // Shows the soft keyboard as soon as the dialog opens, so the preselected name can be
        // typed over at once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setOwnerActivity(mParent);
        dialog.show();
    }

    public void renameGroup(FavoriteGroup group) {
        showRenameGroupDialog(group);

    }

    /**
     * Returns false after showing an error dialog when the name is empty or contains any character
     * from the forbidden set below; it returns true otherwise.
     */
    public boolean isValidGroupName(String str) {
        if (StringUtils.isEmpty(str)) {

            AppUtils.showErrorDialog(mParent, mParent.getString(R.string.info), mParent
                    .getString(R.string.text_group_name_null));
            return false;
        }
        char[] chars = str.toCharArray();

        for (char ch : chars) {
            // Each character is tested as a one-character string against a fixed list that
            // includes the ASCII characters / \ : * ? " < > | and other escaped characters.
            if ("\uff1c\uff1e\uff1f\uff02\uff0f\uff1a\uff3c\uff0a\uff5c/\\:*?\"<>|".contains(ch + "")) {
                AppUtils.showErrorDialog(mParent, mParent.getString(R.string.info), mParent
                        .getString(R.string.edit_file_dir_error));

                return false;
            }
        }
        return true;
    }

    public void promptDeleteGroup(final FavoriteGroup group) {
        showDeleteGroupDialog(group);
    }

    /**
     * The collect type is set before the file, so the menu shows favorite actions; ShowAndDismiss
     * then toggles the menu's visibility.
     */
    @Override
    public void onMoreClick(Favorite item, int position) {
        //应用统计文件打开埋点
        SaharaLogger.sendLog("item_click", "favorites_file");
        moreMenu.setIsCollectType(true);
        moreMenu.setCurrentFile(item);
        moreMenu.ShowAndDismiss();
    }

    @Override
    public void onAttach() {

    }

}
