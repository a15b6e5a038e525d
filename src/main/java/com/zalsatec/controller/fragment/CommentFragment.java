package com.zalsatec.controller.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.network.core.RequestDispatcher;
import com.zalsatec.network.api.request.ListFilesRequest;
import com.zalsatec.network.api.request.comment.CommentActionRequest;
import com.zalsatec.network.api.request.comment.CommentListRequest;
import com.zalsatec.controller.activity.FileBrowserActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.comment.Comment;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.view.adapter.CommentAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * comment tab of the message screen; loads comments 30 per page and keeps the server's total to
 * decide when to page further.
 */
public class CommentFragment extends MessageFragment {
    private CommentAdapter adapter;

    /**
     * 1-based; advanced by load-more and reset to 1 on refresh.
     */
    private int page = 1;
    private int totalCount;

    /**
     * offline, only a toast is shown; no refresh or load-more indicator is stopped here.
     */
    private void loadComments(final int page, final boolean isAppend) {
        // 3: no network connection
        if (AppUtils.getNetworkType(activity) == 3) {
            Toast.makeText(activity, R.string.error_net, Toast.LENGTH_LONG).show();
        } else {
            RequestDispatcher.submit(new CommentListRequest(page, 30, new CommentListRequest.Callback() {
                @Override
                public void onResult(int status, List<Comment> tables, int count) {
                    // stopped before the null check so that a failed load also ends the
                    // pull-to-refresh.
                    if (refreshListView.isRefreshing()) {
                        refreshListView.stopRefresh();
                    }

                    if (tables == null) {
                        showLoadFailed();
                        return;
                    }

                    // kept even when the tab is hidden, since onListScrolled compares against it.
                    totalCount = count;
                    // only while the comment tab is shown
                    if (activity.currentIndex == 1) {
                        if (totalCount > 0)
                            activity.showClearButton();
                        else
                            activity.hideClearButton();

                        if (page == 1) {
                            // the newest comment of the first page is passed on; the reply to that
                            // request is ignored.
                            handleComment(tables.get(0));
                        }
                    }

                    // page 1 replaces the list and later pages append only when isAppend; any
                    // other result is dropped without a redraw.
                    if (page == 1) {
                        adapter.setData(tables);

                    } else if (isAppend) {
                        adapter.addData(tables);
                    } else
                        return;

                    adapter.notifyDataSetChanged();
                    refreshListView.stopLoadMore();
                }
            }));
        }
    }

    private void openPhotoPreview(FileEntity fileEntry) {
        // folders open in the file browser, other entries in the preview.
        if (fileEntry.isDir) {
            Intent intent = new Intent(activity, FileBrowserActivity.class);
            intent.putExtra("OpenFolder", fileEntry);
            intent.putExtra(AppConfig.EXTRA_BROWSE_FLAG, false);
            startActivity(intent);
        } else {
            previewFile(fileEntry);
        }
    }

    @Override
    public void onDataReset() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        refreshListView.stopLoadMore();

    }

    @Override
    public void requestData() {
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
        // 0 is the idle scroll state, so paging starts only once scrolling stops on the last row.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0) {
            // skips while a load-more is running, so one page is not requested twice.
            if (refreshListView.isLoadingMore())
                return;
            refreshListView.startLoadMore();
            // e.g. with a total of 45 and 31 rows counted, 45 > 30 and page 2 is requested; with a
            // total of 30 and 31 rows the indicator just stops.
            if (totalCount > view.getCount() - 1) {
                // page is incremented before the request and is not rolled back if the request
                // fails.
                loadComments(++page, true);
            } else {
                refreshListView.stopLoadMore();
            }
        }
    }


    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        Comment comment = adapter.getItem(position);

        FileEntity fileEntry = FileEntity.from(comment);
        // the entry is looked up on the server first; only a 200 with a list opens its first item,
        // a 404 reports a missing source, and anything else gives a generic error.
        RequestDispatcher.submit(new ListFilesRequest(fileEntry, -1, -1, null, null, false, new ListFilesRequest.ListFilesCallback() {

            @Override
            public void onResult(int statusCode, List<FileEntity> tables) {
                if (statusCode == 200 && tables != null) {
                    openPhotoPreview(tables.get(0));
                } else {
                    Toast.makeText(activity, statusCode == 404 ? R.string.source_not_found : R.string.open_file_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }));

    }

    public void handleComment(Comment comment){
        RequestDispatcher.submit(new CommentActionRequest(comment, new CommentActionRequest.Callback() {
            @Override
            public void onResult(int statusCode, JSONObject data) {

            }
        }));

    }

}
