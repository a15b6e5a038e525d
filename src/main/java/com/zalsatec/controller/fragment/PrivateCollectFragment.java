/*
 * Shows the user's private favorites in a pull-to-refresh list loaded in pages of 50, and opens or
 * manages entries from it. initView builds the CollectionAdapter and a scroll listener. initDate
 * loads the first page, or empties the list behind a no-network or guest view. Reaching the list's
 * end loads the next page while total exceeds the adapter count, and loadCollections either
 * replaces or appends items. Small scrolls near the top are passed to the parent CommonFragment to
 * show or hide its header. Of the FileListener callbacks, only onFileUploaded(List),
 * onFileSelected and onFileUnfavorited act, each opening a screen through ActivityLauncher.
 */
package com.zalsatec.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OldVersionInfo;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.k.FileListener;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.controller.activity.CommonFileListMoreActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.view.adapter.CollectionAdapter;
import com.zalsatec.baseview.FileListMoreMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PrivateCollectFragment extends BaseCommonFragment implements CollectionAdapter.OnMoreClickListener, FileListener {

    private FileListMoreMenu moreMenu;
    /**
     * pageNo is the last requested page. total is the item count the server reports, lowered to
     * the loaded count once a short page arrives, so scrolling stops requesting more.
     */
    private int pageNo = 0, total = 0;
    /**
     * Set while a next-page request is pending, so repeated idle events at the bottom don't
     * request the same page twice.
     */
    private boolean isLoadingMore = false;
    /**
     * The first visible row from the previous onScroll call, used to tell the scroll direction.
     */
    private int lastVisiblePos;

    @Override
    public void checkTitleState() {
        // The header is shown only when no child fragment is open in mFragment.
        if (mFragment == null) {
            mParentFragment.showTopView();
        } else {
            mParentFragment.dismissTopView();
        }
    }

    @Override
    public void gotoFolder(FileEntity entity) {
        Intent intent = new Intent(mParent, MainActivity.class);
        FileEntity fileEntity = new FileEntity();
        fileEntity.pathType = entity.pathType;
        fileEntity.from = entity.from;
        fileEntity.prefix_neid = entity.prefix_neid;
        // The parent folder is the path up to the last '/', and the path must contain one. For
        // example, "/a/b.txt" gives "/a", and "/b.txt" gives index 0 and so "/".
        int index = entity.path.lastIndexOf('/');
        if (index == 0) {
            fileEntity.path = "/";
        } else {
            fileEntity.path = entity.path.substring(0, index);
        }
        intent.putExtra("location_folder", fileEntity);
        startActivity(intent);
    }

    @Override
    public void initDate() {
        // A timed-out session shows the guest login view, and no network shows the no-network
        // view. In both cases the adapter is emptied so stale favorites are not shown.
        if (!ContextBase.mIsSessionOut) {
            if (NetworkChecker.isNetworkAvailable(mParent)) {
                // A fresh load restarts paging at page 0 and clears any pending load-more flag,
                // without forcing a refresh.
                pageNo = 0;
                isLoadingMore = false;
                loadCollections(pageNo, false, false);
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
    public void onAttach() {

    }

    @Override
    public void initView(View rootView) {
        // List type 1 is used for both the adapter's view mode and the bottom view.
        this.currentListType = 1;
        this.mFavoriteGroupDetail = (RelativeLayout) rootView.findViewById(R.id.ll_favorite_group_detail);
        mEmptyIcon.setImageResource(R.drawable.icon_empty_collection);
        mEmptyTextView.setText(R.string.text_emptyview_no_collect);
        collectionBottomView.setCurrentType(1);
        mCollectionAdapter = new CollectionAdapter(mParent);
        mCollectionAdapter.setViewMode(currentListType);
        mRefreshListView.setAdapter(mCollectionAdapter);
        //注册 点击事件
        mCollectionAdapter.setMoreListener(this);
        moreMenu = (FileListMoreMenu) rootView.findViewById(R.id.more_menu);
        moreMenu.setOnFileItemButtonOnclickListener(this);
        mRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when idle on the last row, with more items reported than shown
                // and no load pending. For example, with total 120 and 50 shown, page 1 is
                // requested with a forced refresh.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                        && (total > mCollectionAdapter.getCount()) && !isLoadingMore) {
                    isLoadingMore = true;
                    loadCollections(++pageNo, true, true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the move from row 0 to row 1 counts as scrolling up, and only row 1 to row
                // 0 as scrolling down; the parent reacts only when its matching flag is set.
                if (firstVisibleItem > lastVisiblePos && firstVisibleItem == 1 && lastVisiblePos == 0) {
                    Log.d("scroll", "上滑");
                    CommonFragment fragment = mParentFragment;
                    if (fragment != null && fragment.mNeedUPScroll) {
                        fragment.ScrollToUp();
                    }
                }
                if (firstVisibleItem < lastVisiblePos) {
                    if (firstVisibleItem == 0 && lastVisiblePos == 1) {
                        Log.d("scroll", "下滑");
                        CommonFragment fragment = mParentFragment;
                        if (fragment != null && fragment.mNeedDownScroll) {
                            fragment.ScrollToDown();
                        }
                    }
                }
                // lastVisiblePos changes only when the first visible row changes, so repeated
                // calls for the same row are ignored.
                if (firstVisibleItem == lastVisiblePos) {
                    return;
                }
                lastVisiblePos = firstVisibleItem;
            }
        });
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position,
                                       long id) {
        Favorite favorite = (Favorite) mCollectionAdapter.getItem(position);
        openFile(favorite);
    }

    @Override
    public void onItemLongClicked(AdapterView<?> parent, View view, int position,
                                           long id) {
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null) {
            mFragment.onBackPressed();
        }
    }

    @Override
    public void notifyDataChanged() {
        // An empty list also leaves manage mode.
        if (mCollectionAdapter.getItems().size() == 0) {
            dismissManage();
        }
        mCollectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFileDownloaded(FileEntity file) {

    }

    @Override
    public void onFileDownloaded(List<FileEntity> files) {

    }

    @Override
    public void onFileDownloaded(OldVersionInfo files) {

    }

    @Override
    public void onFileDownloaded(Exchange file) {

    }

    @Override
    public void onFileUploaded(FileEntity file) {

    }


    @Override
    public void onFileUploaded(List<FileEntity> files) {
        Bundle bundle = new Bundle();
        // The list is cast to Serializable, so it must be a serializable List implementation such
        // as ArrayList.
        bundle.putSerializable("special_openFiles", (Serializable) files);
        ActivityLauncher.openSpecialFile(mParent, bundle);
    }

    @Override
    public void onFileUploaded(OldVersionInfo file) {

    }

    @Override
    public void onFileUploaded(Exchange files) {

    }

    @Override
    public void onFileSelected(FileEntity file) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("openFile_FileEntity", file);
        ActivityLauncher.openPackageExtract(mParent, bundle);
    }

    @Override
    public void onFileShared(FileEntity file) {

    }

    @Override
    public void onFileMoved(FileEntity file) {

    }

    @Override
    public void onFileMoved(List<FileEntity> files) {

    }

    @Override
    public void onFileCopied(FileEntity file) {

    }

    @Override
    public void onFileCopied(List<FileEntity> files) {

    }


    @Override
    public void onFileDeleted(FileEntity file) {

    }


    @Override
    public void onFileDeleted(List<FileEntity> files) {

    }

    @Override
    public void onFileLocked(FileEntity file) {

    }

    @Override
    public void onFileUnlocked(FileEntity file) {

    }

    @Override
    public void onFileFavorited(FileEntity file) {

    }

    @Override
    public void onFileUnfavorited(FileEntity file) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("file_docs_edit", file);
        ActivityLauncher.openDocsEdit(mParent, bundle);
    }

    @Override
    public void onFileDeleted(OldVersionInfo file) {

    }


    @Override
    public void onFileShared(List<FileEntity> files) {

    }


    @Override
    public void onFileShared(OldVersionInfo file) {
    }


    /**
     * The page size of 50 here must match the short-page check in the callback.
     */
    private void loadCollections(int pageNo, final boolean isLoadMore, boolean isForceRefresh) {
        mFileOperationHelper.getPrivateCollectionList(pageNo, 50, isForceRefresh, new FileOperationHelper.FavoriteListCallback() {
            @Override
            public void onFavoritesLoaded(List<Favorite> asList, int total) {
                // The reported total is stored first, and may be replaced below.
                PrivateCollectFragment.this.total = total;
                if (!isLoadMore) {
                    // A first load replaces the items. A load-more appends them and clears
                    // isLoadingMore, so the next page can be requested.
                    mCollectionAdapter.setItems(asList);
                } else {
                    mCollectionAdapter.addItems(asList);
                    isLoadingMore = false;
                }
                notifyDataChanged();
                mRefreshListView.resetIfNotIdle();
                // a short page means there is nothing more to load
                if (asList.size() < 50) {
                    // For example, if the server reports 120 but page 0 returns 30 items, total
                    // becomes 30 and no further page is requested.
                    PrivateCollectFragment.this.total = mCollectionAdapter.getCount();
                }
            }
        });
    }

    @Override
    public void onMoreClick(Favorite favorite, int index) {
        // The tapped favorite is kept in mCurrentFavorite, so the result returned under
        // REQUEST_COMMONT_LIST_MORE can be applied to it.
        mCurrentFavorite = favorite;
        Intent moreMenuIntent = new Intent(mParent,
                CommonFileListMoreActivity.class);
        moreMenuIntent.putExtra("box_intent_pull_down_menu_data",
                mCurrentFavorite);
        moreMenuIntent.putExtra("box_intent_is_common_collect", true);
        startActivityForResult(moreMenuIntent, Constants.REQUEST_COMMONT_LIST_MORE);
        // Passing 0 for both animations opens the menu activity with no transition.
        mParent.overridePendingTransition(0, 0);
    }

    public void onCheckStateChanged() {
    }
}
