/*
 * Base for the message-page list fragments. It inflates a pull-to-refresh list with an empty-state
 * view, wires item-click, refresh and scroll events to abstract hooks, and requests data each time
 * the fragment starts. Subclasses supply the adapter and the hooks. The base also offers a
 * load-failure toast and a shared file preview, which checks permissions before opening the photo
 * or general preview screen.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.messagemodule.controller.activity.MessageActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;

import java.util.ArrayList;

/**
 * 消息页面的抽象父类，需要继承此类
 */
public abstract class MessageFragment extends Fragment {

    /**
     * These fields are public so subclasses can reach the host and the list views. They stay null
     * until onAttach and onViewCreated have run.
     */
    public MessageActivity activity;
    public RefreshListView refreshListView;
    public ListView listView;
    public EmptyView emptyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MessageActivity.
        this.activity = (MessageActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_messagefragment, container, false);
    }

    @Override
    public void onStart() {
        // Each start requests data again.
        super.onStart();
        initContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up here, and onStart runs afterwards, so requestData always finds the
        // adapter from initAdapter already in place.
        initViews(view);
    }

    private void initViews(View view) {
        // 初始化message listView
        refreshListView = (RefreshListView) view.findViewById(R.id.message_listview);
        // The inner ListView carries the adapter, empty view and the item and scroll listeners,
        // while the wrapper handles pull-to-refresh.
        listView = refreshListView.getRefreshableView();
        // 初始化empty View
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The empty view shows its message and picture with the button disabled.
        emptyView.setButtonEnable(false);
        // The list hides itself and shows emptyView whenever the adapter has no items.
        listView.setEmptyView(emptyView);
        // 初始化adapter
        initAdapter();
        // 各个代理的listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
                onItemClicked(listView, view, position, id);
            }
        });

        refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshData();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Only scroll-state changes are forwarded, and subclasses use them to detect the
                // end of the list; the per-frame onScroll does nothing.
                onListScrolled(absListView, scrollState);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化adapter
     */
    public abstract void initAdapter();

    public abstract void onDataReset();

    /**
     * 请求网络数据并显示
     */
    public abstract void requestData();

    public void initContent() {
        // The badges are kept by the activity's AnnouncementPoller.
        requestData();
    }

    public abstract void onRefreshData();

    public abstract void onListScrolled(AbsListView view, int scrollState);

    public abstract void onItemClicked(AdapterView<?> parent, View view, int position, long id);

    /**
     * Needs an attached activity, because the toast uses it as its context.
     */
    public void showLoadFailed() {
        Toast.makeText(activity, R.string.info_Loading_fail_pulldown, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks run in order: first the per-user preview switch, then the entry's own rights, where
     * either the preview or the download right lets it pass. Images go to the photo viewer, which
     * needs the preview right, and other files go to the general preview screen flagged not to
     * open a local copy. The file is recorded as recently browsed only when a preview screen was
     * opened. Example: an image with download but no preview right passes the second check, gets
     * the no-permission toast from openPhotoPreview, and returns without being recorded.
     */
    public void previewFile(FileEntity entry) {
        if (!PreferenceStore.getInstance().isPreviewSupport(AppContext.userId)) {
            AppContext.getInstance().showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
            return;
        }
        if (!entry.canPreview() && !entry.canDownload()) {
            AppContext.getInstance().showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
            return;
        }
        if (FileTypeUtils.isImageExtension(entry.path)) {
            openPhotoPreview(entry);
            if (!entry.canPreview()) {
                return;
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", entry);
            bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
            ActivityLauncher.openPreviewMain(activity, bundle);
        }
        FavoriteCreator.addRecentBrowsedFile(entry);
    }

    /**
     * The photo viewer receives the entry and also a one-item list holding only that entry.
     */
    private void openPhotoPreview(FileEntity entry) {
        if (entry.canPreview()) {
            ArrayList<FileEntity> entries = new ArrayList<FileEntity>();
            entries.add(entry);
            Bundle bundle = new Bundle();
            bundle.putSerializable("box_intent_preview_file", entry);
            bundle.putSerializable("box_intent_preview_photos_List", entries);
            ActivityLauncher.openPreviewPhoto(activity, bundle);
        } else {
            AppContext.getInstance().showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }
}
