/*
 * Lists announcements in pages of 30, requested in "desc" order, inside the shared message list
 * layout. Each start and each pull-to-refresh loads page 0, which replaces the list, and reaching
 * the end of the list fetches the next page and appends it. When activity.mCurrentMessageType is
 * 2, loading page 0 also sends a read mark for one of its first two items. Tapping a row opens
 * NoticeDetailActivity with that announcement.
 */
package com.zalsatec.controller.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.activity.NoticeDetailActivity;
import com.zalsatec.baselibrary.model.NoticeInfo;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.notice.NoticeListTask;
import com.zalsatec.professionnetwork.request.task.notice.NoticeReadTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeFragment extends MessageFragment {
    /**
     * The adapter's backing list; only the request callback changes it.
     */
    private List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
    private NoticeAdapter adapter;
    /**
     * pageIndex is the last page requested, and totalCount is the total from the last successful
     * reply, which stops paging.
     */
    private int pageIndex = 0;
    private int totalCount = 0;

    /**
     * Requests 30 items at offset page*30, e.g. page 2 asks for items 60 to 89. append is true
     * only for loads started by scrolling.
     */
    private void loadNotices(final int page, final boolean append) {
        RequestEngine.submit(new NoticeListTask(30, page * 30, "desc", new NoticeListTask.NoticeListCallback() {
            @Override
            public void onResult(int statusCode, List<NoticeInfo> noticeList, int total) {
                // Ends the pull-to-refresh spinner whatever the status.
                if (refreshListView.isRefreshing()) {
                    refreshListView.resetIfNotIdle();
                }
                if (statusCode == 200) {
                    totalCount = total;
                    // 当前显示的是NoticeFragment,且page为0表示是最新数据
                    if (activity.mCurrentMessageType == 2 && page == 0) {
                        NoticeInfo notice = null;
                        // The item whose mtime string compares greater is chosen, so the choice
                        // follows string order, not parsed time.
                        if (noticeList.size() > 1) {
                            // 取前两条中时间较大的一条设为已读
                            notice = noticeList.get(0).getMtime().compareTo(noticeList.get(1).getMtime()) > 0 ? noticeList.get(0) : noticeList.get(1);
                        } else if (noticeList.size() == 1) {
                            notice = noticeList.get(0);
                        }
                        if (notice != null) {
                            markNoticeRead(notice);
                        }
                    }

                    // Page 0 always replaces the list. A later page is added only when append is
                    // true; otherwise the reply is dropped.
                    if (page == 0) {
                        notices.clear();
                    } else if (!append) {
                        return;
                    }

                    notices.addAll(noticeList);
                    adapter.notifyDataSetChanged();

                    // Removes the load-more footer that onListScrolled showed.
                    refreshListView.removeFooter();
                } else {
                    // Undoes the early increment so the next scroll asks for the same page. The
                    // pageIndex == page check skips this if pageIndex has since changed. Example:
                    // page 3 fails, pageIndex becomes 2, and the next scroll requests page 3
                    // again.
                    if (append && pageIndex == page) {
                        pageIndex = page - 1;
                    }
                    refreshListView.removeFooter();
                    showLoadFailed();
                }
            }
        }));
    }

    @Override
    public void onDataReset() {

    }

    @Override
    public void requestData() {
        // Starts again from page 0, since pageIndex may be past 0 after scrolling.
        pageIndex = 0;
        loadNotices(pageIndex, false);
    }

    @Override
    public void initAdapter() {
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        // The empty view gets text and a picture specific to announcements.
        emptyView.setText(activity.getResources().getString(R.string.notice_empty_text));
        emptyView.setDrawable(R.drawable.no_data_notice);
    }

    @Override
    public void onRefreshData() {
        // Same effect as requestData: the reply to page 0 clears and refills the list.
        pageIndex = 0;
        loadNotices(pageIndex, false);
    }

    @Override
    public void onListScrolled(AbsListView view, int scrollState) {
        // Acts only when scrolling settles with the last row visible.
        if (view.getLastVisiblePosition() == view.getCount() - 1
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // A footer that is already shown means a load is running, so this prevents a second
            // request.
            if (refreshListView.isFooterAdded()) {
                return;
            }
            refreshListView.showFooter();

            // Example: totalCount 30 and getCount 31 give 30 <= 30, so the footer is removed and
            // no request is made.
            if (totalCount <= view.getCount() - 1) {
                refreshListView.removeFooter();
                return;
            }

            // pageIndex advances before the request and is rolled back if the request fails.
            pageIndex++;
            loadNotices(pageIndex, true);
        }
    }

    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into notices, the same list the adapter draws
        // from.
        final NoticeInfo notice = notices.get(position);
        Intent intent = new Intent(activity, NoticeDetailActivity.class);
        // NoticeInfo goes into the intent as an extra, so it must be Serializable or Parcelable.
        intent.putExtra("box_intent_notice_info", notice);
        startActivity(intent);
    }

    /**
     * Caches a row's two text views so that rebinding a row skips findViewById.
     */
    class ViewHolder {
        public TextView timeView;
        public TextView titleView;
    }

    class NoticeAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call, so it always refers to the row being bound.
         */
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public NoticeInfo getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are row positions, so they change when the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final NoticeInfo notice = getItem(position);

            // A new row is inflated and tagged with its holder only when no recycled view is
            // given; recycled rows reuse their tagged holder.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_notice_adapter, null);
                holder = new ViewHolder();

                holder.timeView = (TextView) convertView.findViewById(R.id.tv_mtime);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_notice_title);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //更改为公告发布时间
            holder.timeView.setText(notice.getMtime());
            holder.titleView.setText(notice.getTitle());

            return convertView;
        }

    }

    /**
     * The callback is empty, so the reply changes nothing in the list.
     */
    public void markNoticeRead(NoticeInfo notice) {
        RequestEngine.submit(new NoticeReadTask(notice, new NoticeReadTask.NoticeReadCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
            }
        }));

    }
}
