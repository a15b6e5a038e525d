/*
 * Shows the paged list of comments in the message screen and opens the file a comment refers to.
 * loadComments fetches pages of 30 from the server. requestData and onRefreshData restart at page
 * 1, while onListScrolled asks for the next page when the last row is reached. The page and
 * totalCount fields are shared between these callbacks. The list footer serves as the loading
 * indicator: it blocks duplicate scroll loads and is removed when a request ends.
 */
package com.zalsatec.controller.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.CommentInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.messagemodule.adapter.CommentAdapter;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.request.comment.GetCommentListTask;
import com.zalsatec.professionnetwork.remote.request.comment.SetCommentReadTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.util.List;

import org.json.JSONObject;

public class CommentFragment extends MessageFragment {
    private CommentAdapter adapter;

    /**
     * Last page requested; raised before an append request and lowered again when that request
     * cannot complete.
     */
    private int page = 1;
    /**
     * Total number of comments reported by the server, compared with the list size to decide
     * whether more pages exist.
     */
    private int totalCount;

    /**
     * offline, a toast is shown and the refresh and load-more indicators are stopped.
     */
    private void loadComments(final int page, final boolean isAppend) {
        // 3: no network connection
        if (AppUtils.getNetworkType(activity) == 3) {
            Toast.makeText(activity, R.string.error_net, Toast.LENGTH_LONG).show();
            if (refreshListView.isRefreshing()) {
                refreshListView.resetIfNotIdle();
            }
            refreshListView.removeFooter();
            // Rolls back only if no newer request has changed page in the meantime; for example, a
            // failed load of page 3 leaves page at 2, so the next scroll retries page 3.
            if (isAppend && this.page == page)
                this.page--;
        } else {
            RequestEngine.submit(new GetCommentListTask(page, 30, new GetCommentListTask.CommentListListener() {
                @Override
                public void onCommentList(int status, List<CommentInfo> tables, int count) {
                    if (refreshListView.isRefreshing()) {
                        refreshListView.resetIfNotIdle();
                    }

                    // A null list means the request failed; an empty list is a success, which
                    // clears the rows when it is page 1.
                    if (tables == null) {
                        showLoadFailed();
                        refreshListView.removeFooter();
                        if (isAppend && CommentFragment.this.page == page)
                            CommentFragment.this.page--;
                        return;
                    }

                    totalCount = count;
                    // only while the comment tab is shown
                    if (activity.mCurrentMessageType == 1) {
                        if (totalCount > 0)
                            activity.showCleanButton();
                        else
                            activity.dissmissCleanButton();

                        // an empty first page has no newest comment
                        if (page == 1 && totalCount > 0) {
                            // The first row of page 1 is taken as the newest comment and reported
                            // through handleComment.
                            handleComment(tables.get(0));
                        }
                    }

                    if (page == 1) {
                        adapter.setItems(tables);

                    } else if (isAppend) {
                        adapter.addItems(tables);
                    } else
                        return;

                    adapter.notifyDataSetChanged();
                    refreshListView.removeFooter();
                }
            }));
        }
    }

    /**
     * Folders open in the file browser with the browse flag off; anything else goes to the
     * inherited preview.
     */
    private void openItem(FileEntity fileEntry) {
        if (fileEntry.isDir) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("OpenFolder", fileEntry);
            bundle.putBoolean(AppConfig.EXTRA_BROWSE_FLAG, false);
            ActivityLauncher.navigate("/valdeNex/FileBrowserActivity", bundle, activity);
        } else {
            previewFile(fileEntry);
        }
    }

    @Override
    public void onDataReset() {
        // Clears the rows and the footer without touching page or totalCount; requestData resets
        // page on the next load.
        adapter.clear();
        adapter.notifyDataSetChanged();
        refreshListView.removeFooter();

    }

    @Override
    public void requestData() {
        page = 1;
        loadComments(page, false);
    }

    @Override
    public void initAdapter() {
        adapter = new CommentAdapter(activity);
        listView.setAdapter(adapter);
        emptyView.setText(activity.getResources().getString(R.string.comment_empty_text));
        emptyView.setDrawable(R.drawable.no_data_comment);
    }


    @Override
    public void onRefreshData() {
        page = 1;
        loadComments(page, false);
    }

    @Override
    public void onListScrolled(AbsListView view, int scrollState) {
        // Loads only when the last row is visible and scrolling has stopped (state 0 is idle); the
        // footer check stops a second request while one is still running.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0) {
            if (refreshListView.isFooterAdded())
                return;
            refreshListView.showFooter();
            // Example: totalCount 45 with a list count of 31 gives 45 > 30, so page 2 is
            // requested. Once totalCount is no longer greater, the footer is removed and nothing
            // loads.
            if (totalCount > view.getCount() - 1) {
                // page is incremented before the request and is rolled back if the request
                // fails.
                loadComments(++page, true);
            } else {
                refreshListView.removeFooter();
            }
        }
    }


    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        CommentInfo comment = adapter.getItem(position);

        FileEntity fileEntry = comment.file;
        // the entry is looked up on the server first; only a 200 with a non-empty list opens its first item,
        // a 404 reports a missing source, and anything else gives a generic error.
        RequestEngine.submit(new MetadataListTask(fileEntry, -1, -1, 0, null, null, false, new MetadataListTask.MetadataListListener() {

            @Override
            public void onResult(int statusCode, List<FileEntity> tables) {
                if (statusCode == 200 && tables != null && !tables.isEmpty()) {
                    openItem(tables.get(0));
                } else {
                    Toast.makeText(activity, statusCode == 404 ? R.string.source_not_found : R.string.open_file_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }));

    }

    public void handleComment(CommentInfo comment){
        // Submits SetCommentReadTask for the comment and ignores the response, so a failure has no
        // visible effect.
        RequestEngine.submit(new SetCommentReadTask(comment, new SetCommentReadTask.CommentReadListener() {
            @Override
            public void onCommentRead(int statusCode, JSONObject data) {

            }
        }));

    }

}
