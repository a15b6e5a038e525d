/*
 * Shows recently browsed files in a CollectionAdapter2 list. The rows come from the server, or
 * from local "guest" favorites when no user is logged in. initDate picks the source. A logged-in
 * live session with network submits GetRecentListTask, whose 200 reply is turned into RecentFile
 * rows and drives the parent's clear button. An expired session shows the guest-login view. The
 * remaining case builds link rows from local favorites. Row taps, the more button and image taps
 * open links, files, previews or menu activities. Deletions remove rows locally first, then send
 * their recent ids in a DeleteRecentTask. A FavoriteSyncTask is registered on attach, started in
 * onStart unless in guest mode, shut down in onStop and cleared in onDestroy; its callbacks update
 * or delete rows.
 */
package com.zalsatec.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.favorite.FavoriteMenuController;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.model.RecentFile;
import com.zalsatec.baselibrary.model.interfaces.IFileOperationListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.controller.activity.CommonFileListMoreActivity;
import com.zalsatec.controller.activity.RecentClaerListMoreActivity;
import com.zalsatec.controller.activity.RecentImageAcivity;
import com.zalsatec.controller.activity.ShowLinkActivity;
import com.zalsatec.model.sync.FavoriteSyncTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.task.recent.GetRecentListTask;
import com.zalsatec.professionnetwork.task.recent.DeleteRecentTask;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.view.adapter.CollectionAdapter2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecentBrowseFragment extends BaseCommonFragment implements FavoriteSyncTask.FavoriteStateListener,
        CollectionAdapter.OnMoreClickListener, CollectionAdapter2.ImageClickCallback {

    /**
     * Watcher whose favorite-state callbacks come back to this fragment. Its start and stop follow
     * the fragment lifecycle in onStart and onStop.
     */
    private FavoriteSyncTask favoriteStateWatcher = new FavoriteSyncTask();
    private int lastFirstVisibleItem;


    public void onCancel() {
    }

    /**
     * Opens the clear-list menu for a row unconditionally; onMoreClick takes this same path only
     * when the favorite is marked deleted.
     */
    public void openRecentClearList(Favorite item, int position) {
        SaharaLogger.sendLog("item_click", "recent_browse_file");

        mCurrentFavorite = item;
        // The cast holds because every row this fragment puts in the adapter is built as a
        // RecentFile.
        mRecentFile = (RecentFile) mCollectionAdapter.getItem(position);
        Intent intent = new Intent(mParent, RecentClaerListMoreActivity.class);
        intent.putExtra("box_intent_pull_down_menu_data", mCurrentFavorite);
        startActivityForResult(intent, Constants.REQUEST_COMMONT_LIST_MORE);
        mParent.overridePendingTransition(0, 0);
    }

    @Override
    public void initDate() {
        // Logged in with a live session is the only case that reaches the server; the next branch
        // handles an expired session, and the last handles not logged in.
        if (ContextBase.isLogin && !ContextBase.mIsSessionOut) {
            if (NetworkChecker.isNetworkAvailable(mParent)) {
                GetRecentListTask getRecentListTask = new GetRecentListTask(new GetRecentListTask.Callback() {
                    @Override
                    public void onResult(int httpCode, JSONObject content) {
                        // Only a 200 response replaces the rows. Any other code leaves the rows
                        // as they were and only resets the refresh indicator.
                        if (httpCode == 200) {
                            // A 200 body is expected to hold a "content" array. optJSONArray
                            // returns null when the key is absent.
                            JSONArray arr = content.optJSONArray("content");
                            List<Favorite> recentFiles = new ArrayList<>(arr.length());
                            for (int i = 0; i < arr.length(); i++) {
                                recentFiles.add(RecentFile.fromJson(arr.optJSONObject(i), mParent));
                            }
                            mCollectionAdapter.setItems(recentFiles);
                            ((CollectionAdapter2) mCollectionAdapter).refreshBookmarks();
                            notifyDataChanged();
                            mRefreshListView.resetIfNotIdle();
                            // The parent's clear action follows the row count, for example 0 rows
                            // disables it and 5 rows enables it.
                            if (mCollectionAdapter.getCount() == 0) {
                                mParentFragment.setClearEnabled(false);
                            } else {
                                mParentFragment.setClearEnabled(true);
                            }
                        } else {
                            mRefreshListView.resetIfNotIdle();
                        }
                    }
                });
                RequestEngine.submit(getRecentListTask);
                // The error view is hidden as soon as the request is submitted, before any reply
                // comes back.
                dismissErrorStateView();
            } else {
                showNoNetView();
            }
        } else if (ContextBase.mIsSessionOut) {
            showGuestLoginView();
        } else {
            // Not-logged-in path: local favorites stored under "guest" are each turned into a
            // link-style RecentFile for display.
            List<Favorite> recentFiles = Favorite.select("guest");
            List<Favorite> tempFavorites = new ArrayList<>(recentFiles.size());
            for (Favorite f : recentFiles) {
                tempFavorites.add(RecentFile.getLinkRecentFilefromFavorite(f, mParent));
            }
            mCollectionAdapter.setItems(tempFavorites);
            notifyDataChanged();
        }
    }

    @Override
    public void checkTitleState() {
    }

    @Override
    protected boolean saveToRecentList() {
        return false;
    }

    @Override
    public void initView(View mMainView) {
        mEmptyTextView.setText(R.string.text_emptyview_no_recentbrose);
        mEmptyIcon.setImageResource(R.drawable.icon_empty_recent);
        collectionBottomView.setCurrentType(0);
        // The adapter gets this fragment as its image-click callback, and the CollectionAdapter2
        // casts elsewhere in the class depend on this type.
        mCollectionAdapter = new CollectionAdapter2(mParent, this);
        // The cast chooses the CollectionAdapter more-click listener role of this fragment for
        // setMoreListener.
        mCollectionAdapter.setMoreListener((CollectionAdapter.OnMoreClickListener) this);

        mCollectionAdapter.setViewMode(0);

        mRefreshListView.setAdapter(mCollectionAdapter);

        // Only the delete callback does anything here: deleted entities are removed from the
        // adapter and the list is redrawn.
        new FileOperationHelper(mParent, new IFileOperationListener() {

            @Override
            public void onCreateFolderSucceeded(FileEntity item) {

            }

            @Override
            public void onFileDeleted(List<FileEntity> deletedFiles) {
                mCollectionAdapter.removeEntities(deletedFiles);
                notifyDataChanged();
            }

            @Override
            public void onMoveFilesSucceeded(List<FileEntity> movedFiles) {

            }

            @Override
            public void onMoveFilesFinished() {

            }

            @Override
            public void onCopyFilesSucceeded() {

            }

            @Override
            public void onCopyFilesFinished() {

            }

            @Override
            public void onOfflineFileDeleted(FileEntity deletedFile) {

            }
        });

        // Keeps the matching cached row in step with a bookmark change. For example, is_bookmark
        // true sets collection to 1 and copies bookmarkId into online_id. No redraw follows here.
        mFavoriteGroupDelegate.setFavoriteChangeListener(new FavoriteMenuController.FavoriteChangeListener() {
            @Override
            public void onFileChanged(FileEntity entity) {
                Favorite dbFavorite = ((CollectionAdapter2) mCollectionAdapter).findFavorite(entity);
                if (dbFavorite != null) {
                    dbFavorite.collection = entity.is_bookmark ? 1 : 0;
                    dbFavorite.online_id = entity.bookmarkId;
                }
            }
        });

        mRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem > lastFirstVisibleItem && firstVisibleItem == 1 && lastFirstVisibleItem == 0) {
                    Log.d("scroll", "上滑");
                    if (mParentFragment != null && mParentFragment.mNeedUPScroll) {
                        mParentFragment.ScrollToUp();
                    }
                }

                if (firstVisibleItem < lastFirstVisibleItem && firstVisibleItem == 0 && lastFirstVisibleItem == 1) {
                    Log.d("scroll", "下滑");
                    if (mParentFragment != null && mParentFragment.mNeedDownScroll) {
                        mParentFragment.ScrollToDown();
                    }
                }

				// The stored value changes only when the first visible row changes. The two checks
				// above fire only on the exact 0 to 1 and 1 to 0 steps.
				if (firstVisibleItem == lastFirstVisibleItem) {
					return;
				}
				lastFirstVisibleItem = firstVisibleItem;
            }
		});
    }

    @Override
    public void notifyDataChanged() {

        if (mCollectionAdapter.getItems().size() == 0) {
            dismissManage();
        }
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        SaharaLogger.sendLog("item_click", "recent_browse_file");

        RecentFile file = (RecentFile) mCollectionAdapter.getItem(position);
        // In checkbox mode a tap only toggles the row's check and refreshes the action buttons;
        // nothing is opened.
        if (mCollectionAdapter.showCheckBoxes) {
            file.check = !file.check;
            notifyDataChanged();
            setButtonState();
        } else {
            // Links open ShowLinkActivity with the delivery URL, date and person. Other non-image
            // files open directly. Image rows do nothing on a plain tap and are handled by
            // onImageClick.
            if (file.isLink()) {
                Intent intent = new Intent(mParent, ShowLinkActivity.class);
                intent.putExtra("box_intent_link_save", file.getDeliveryUrl());
                intent.putExtra("box_intent_link_date", file.recentLinkDate);
                intent.putExtra("box_intent_link_persion", file.recentLinkPersion);
                startActivity(intent);
            } else if (!file.isImage()) {
                openFile(file);
            }
        }
    }

    @Override
    public void onItemLongClicked(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onMoreClick(Favorite item, int position) {
        SaharaLogger.sendLog("item_click", "recent_browse_file");

        mCurrentFavorite = item;
        mRecentFile = (RecentFile) mCollectionAdapter.getItem(position);
        // Rows marked deleted get the clear-list menu. Others get the common menu, with the
        // common-collect flag set to false.
        if (mCurrentFavorite.isDelete) {
            Intent intent = new Intent(mParent, RecentClaerListMoreActivity.class);
            intent.putExtra("box_intent_pull_down_menu_data", mCurrentFavorite);
            startActivityForResult(intent, Constants.REQUEST_COMMONT_LIST_MORE);
            mParent.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(mParent, CommonFileListMoreActivity.class);
            intent.putExtra("box_intent_pull_down_menu_data", mCurrentFavorite);
            intent.putExtra("box_intent_is_common_collect", false);
            startActivityForResult(intent, Constants.REQUEST_COMMONT_LIST_MORE);
            mParent.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onImageClick(RecentFile fileEntity, int index, boolean multiMode) {
        SaharaLogger.sendLog("item_click", "recent_browse_file");

        if (!multiMode) {
            // Builds the preview list from at most the first 4 images of the group. For example, a
            // group of 6 gives 4 entries, so index must be 0 to 3 for dataList.get.
            ArrayList dataList = new ArrayList<>();
            for (RecentFile recentFile : fileEntity.getImageList()) {
                dataList.add(FileEntityHelper.fromFavorite(recentFile));
                if (dataList.size() >= 4) {
                    break;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", (Serializable) dataList.get(index));
            bundle.putSerializable("box_intent_preview_photos_List", dataList);
            // The preview is told not to record itself into the recent list again.
            bundle.putBoolean("box_intent_preview_save_to_recent", false);
            ActivityLauncher.openPreviewMainAgain(mParent, bundle);
        } else {
            // Multi-image mode opens the full image set for this recent entry, keyed by its recent
            // id and access time.
            Intent intent = new Intent(mParent, RecentImageAcivity.class);
            intent.putExtra("recent_id", fileEntity.getRecentId());
            intent.putExtra("access_time", fileEntity.getAccessTime());
            startActivity(intent);
        }
    }

    @Override
    public void onAttach() {
        favoriteStateWatcher.addFavoriteStateChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConnectChange() {
        // A connectivity change reruns the full initDate branch selection, so it can switch
        // between server data and the no-network view.
        this.initDate();
    }

    @Override
    public void onDelete() {
        deleteFavorites(mCollectionAdapter.getCheckedItems());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favoriteStateWatcher.clearFavoriteStateChangedListener();
    }

    @Override
    public void onFavoriteStateChanged(Favorite item) {
        // The adapter is null-checked because this callback can arrive before initView has created
        // it.
        if (mCollectionAdapter != null) {
            mCollectionAdapter.updateItem(item);
        }

        notifyDataChanged();
    }

    @Override
    public void onItemDelete(Favorite item) {
        ArrayList<Favorite> favorites = new ArrayList<>();
        favorites.add(item);
        deleteFavorites(favorites);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Guest mode skips favorite syncing. onStop still calls shutdown in that case.
        if (!mParams.getIsGuestMode()) {
            favoriteStateWatcher.execute();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        favoriteStateWatcher.shutdown();
    }

    // Deletes locally, then asks the server to drop the recent entries by id
    private void deleteFavorites(ArrayList<Favorite> favorites) {

        // An empty selection returns before any redraw or server request is made.
        if (favorites.isEmpty()) {
            return;
        }

        // The array is sized to the full selection. index advances only for RecentFile items. For
        // example, three RecentFile rows with ids 11, 12 and 13 give {11, 12, 13}.
        long[] ids = new long[favorites.size()];

        int index = 0;
        for (Favorite f : favorites) {
            // Each favorite is deleted locally and removed from the adapter before its id is
            // collected.
            f.delete();
            mCollectionAdapter.removeItem(f);
            if (f instanceof RecentFile) {
                ids[index] = ((RecentFile) f).getRecentId();
                index++;
            }
        }

        // A single redraw after the loop, rather than one per removed item.
        notifyDataChanged();

        // The reply callback is empty, so the local removal stands whatever the server answers.
        RequestEngine.submit(new DeleteRecentTask(ids, new DeleteRecentTask.Callback() {
            @Override
            public void onResult(int httpCode, JSONObject content) {

            }
        }));
    }
}
