/*
 * Shows the current user's favorites, loaded from the local store through Favorite.getAll with the
 * user id and 0, in a CollectionAdapter list. initDate picks the screen state. An expired session
 * gives the guest-login view with an empty list. No network gives the no-network view with an
 * empty list. Otherwise it loads in the background and hides any error view. Tapping a row asks
 * for storage write permission before opening the file, and the more button opens
 * CommonFileListMoreActivity. A scroll listener tells the parent fragment when the first visible
 * row moves between 0 and 1. The FileListener callbacks have empty bodies.
 */
package com.zalsatec.controller.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.controller.activity.CommonFileListMoreActivity;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.baseview.FileListMoreMenu;

import java.util.ArrayList;
import java.util.List;

public class PrivateRecentBrowseFragment extends BaseCommonFragment implements CollectionAdapter.OnMoreClickListener, FileListener {
    private FileListMoreMenu moreMenu;
    /**
     * First visible row seen on the previous scroll event; it starts at 0, the int default,
     * matching a list that opens at the top.
     */
    private int lastFirstVisibleItem;

    @Override
    public void initDate() {
        // The session check comes first, so an expired session shows the guest view even when the
        // network is up.
        if (!ContextBase.mIsSessionOut) {
            // The local load only runs when the network is available; otherwise the list is
            // emptied rather than left with stale rows.
            if (NetworkChecker.isNetworkAvailable(mParent)) {
                loadFavorites();
                dismissErrorStateView();
            } else {
                showNoNetView();
                mCollectionAdapter.setItems(new ArrayList<Favorite>());
                notifyDataChanged();
            }
        } else {
            showGuestLoginView();
            mCollectionAdapter.setItems(new ArrayList<Favorite>());
            notifyDataChanged();
        }
    }

    @Override
    public void initView(View mMainView) {
        currentListType = 2;
        mFavoriteGroupDetail = (RelativeLayout) mMainView.findViewById(R.id.ll_favorite_group_detail);
        mEmptyIcon.setImageResource(R.drawable.icon_empty_recent);
        mEmptyTextView.setText(R.string.text_emptyview_no_recentbrose);
        collectionBottomView.setCurrentType(0);
        mCollectionAdapter = new CollectionAdapter(mParent);
        mCollectionAdapter.setViewMode(0);
        mRefreshListView.setAdapter(mCollectionAdapter);

        mCollectionAdapter.setMoreListener(this);
        moreMenu = (FileListMoreMenu) mMainView.findViewById(R.id.more_menu);
        moreMenu.setOnFileItemButtonOnclickListener(this);
        mRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires only on the exact 0 to 1 step. For example, 0 then 1 calls ScrollToUp if
                // the parent allows it, while a fling from 0 straight to 3 calls nothing.
                if (firstVisibleItem > lastFirstVisibleItem && firstVisibleItem == 1 && lastFirstVisibleItem == 0) {
                    Log.d("scroll", "上滑");
                    if (mParentFragment != null && mParentFragment.mNeedUPScroll) {
                        mParentFragment.ScrollToUp();
                    }
                }

                // Mirror case: only the 1 to 0 step calls ScrollToDown, gated by the parent's
                // mNeedDownScroll flag.
                if (firstVisibleItem < lastFirstVisibleItem && firstVisibleItem == 0 && lastFirstVisibleItem == 1) {
                    Log.d("scroll", "下滑");
                    if (mParentFragment != null && mParentFragment.mNeedDownScroll) {
                        mParentFragment.ScrollToDown();
                    }
                }

                // The stored value changes only when the first visible row changes, so repeated
                // events at the same row leave both checks idle.
                if (firstVisibleItem == lastFirstVisibleItem) {
                    return;
                }
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    @Override
    public void notifyDataChanged() {
        // An empty adapter leaves manage mode via dismissManage before the redraw, so a manage
        // state never stays open over no rows.
        if (mCollectionAdapter.getItems().size() == 0) {
            dismissManage();
        }
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is fixed before the permission request, so the callback opens that row
        // even if it runs after the prompt.
        final Favorite favorite = (Favorite) mCollectionAdapter.getItem(position);
        PermissionChecker.getInstance().requestPermission(mParent, R.string.permission_prompt_message_storage,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
            @Override
            public void onGranted() {
                openFile(favorite);
            }
        });
    }

    @Override
    public void onItemLongClicked(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMoreClick(Favorite item, int position) {
        mCurrentFavorite = item;

        Intent intent = new Intent(mParent, CommonFileListMoreActivity.class);
        // The true flag tells the more-menu activity that the item comes from this common-collect
        // list; RecentBrowseFragment passes false.
        intent.putExtra("box_intent_pull_down_menu_data", mCurrentFavorite);
        intent.putExtra("box_intent_is_common_collect", true);
        startActivityForResult(intent, Constants.REQUEST_COMMONT_LIST_MORE);
        mParent.overridePendingTransition(0, 0);
    }

    private void loadFavorites() {
        // Favorite.getAll runs on a worker thread. onPostExecute then runs on the UI thread, where
        // the adapter can safely be changed.
        new AsyncTask<Void, Void, List<Favorite>>() {
            @Override
            protected List<Favorite> doInBackground(Void... params) {
                return Favorite.getAll(ContextBase.userId, 0);
            }

            @Override
            protected void onPostExecute(List<Favorite> items) {
                super.onPostExecute(items);

                mCollectionAdapter.setItems(items);
                notifyDataChanged();
                // Ends any pull-to-refresh still in progress once the new rows are shown.
                mRefreshListView.resetIfNotIdle();
            }
        }.execute();
    }

    @Override
    public void onFileDownloaded(FileEntity downloadedFile) {

    }

    @Override
    public void onFileDownloaded(OldVersionInfo downloadedFile) {

    }

    @Override
    public void onFileDownloaded(Exchange downloadedFile) {

    }

    @Override
    public void onFileDownloaded(List<FileEntity> entities) {

    }

    @Override
    public void onFileUploaded(FileEntity entity) {

    }

    @Override
    public void onFileUploaded(OldVersionInfo entity) {

    }

    @Override
    public void onFileUploaded(Exchange entity) {

    }

    @Override
    public void onFileUploaded(List<FileEntity> uploadedFiles) {

    }

    @Override
    public void onFileDeleted(FileEntity deletedFile) {

    }

    @Override
    public void onFileDeleted(OldVersionInfo deletedFile) {

    }
    @Override
    public void onFileDeleted(List<FileEntity> deletedFiles) {

    }
    @Override
    public void onFileShared(FileEntity sharedFile) {

    }

    @Override
    public void onFileShared(OldVersionInfo sharedFile) {

    }

    @Override
    public void onFileShared(List<FileEntity> sharedFiles) {

    }

    @Override
    public void onFileMoved(FileEntity entity) {

    }
    @Override
    public void onFileMoved(List<FileEntity> entity) {

    }

    @Override
    public void onFileCopied(FileEntity enitity) {

    }
    @Override
    public void onFileCopied(List<FileEntity> enitity) {

    }

    @Override
    public void onFileLocked(FileEntity lockedFile) {

    }

    @Override
    public void gotoFolder(FileEntity folder) {

    }

    @Override
    public void onFileUnlocked(FileEntity unlockedFile) {

    }

    @Override
    public void onFileFavorited(FileEntity favoritedFile) {

    }

    @Override
    public void onFileUnfavorited(FileEntity unfavoritedFile) {

    }

    @Override
    public void onFileSelected(FileEntity selectedFile) {

    }

    public void onCancel() {

    }

    @Override
    public void onAttach() {

    }
}
