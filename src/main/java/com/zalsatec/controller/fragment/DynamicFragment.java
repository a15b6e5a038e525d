/*
 * Shows the paged list of activity entries in the message screen and routes a tapped entry by its
 * action type. loadDynamics fetches pages of 30, requestData and onRefreshData restart at page 1,
 * and onListScrolled requests the next page. The shared page and totalCount fields and the list
 * footer coordinate these calls. onItemClicked either ignores the entry, opens an approval screen,
 * opens a download link through an ACTION_VIEW intent, or looks the file up on the server and
 * opens it through openItem.
 */
package com.zalsatec.controller.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppConfig;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.dynamic.DynamicInfo;
import com.zalsatec.baselibrary.model.dynamic.DynamicActionTypes;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.messagemodule.adapter.DynamicAdapter;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request.task.dynamic.DynamicListTask;
import com.zalsatec.professionnetwork.request.task.dynamic.DynamicReadTask;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.util.List;

import org.json.JSONObject;

public class DynamicFragment extends MessageFragment {

    private DynamicAdapter adapter;

    /**
     * Last page requested; raised before an append request and lowered again if that request
     * fails.
     */
    private int page = 1;
    /**
     * Server-reported total, compared with the list size in onListScrolled; 0 until the first
     * response.
     */
    private int totalCount = 0;

    private void loadDynamics(final int page, final boolean isAppend) {
        // 3: no network connection
        if (AppUtils.getNetworkType(activity) == 3) {
            Toast.makeText(activity, R.string.error_net, Toast.LENGTH_LONG).show();
            if (refreshListView.isRefreshing()) {
                refreshListView.resetIfNotIdle();
            }
            refreshListView.removeFooter();
            // Rolls back only while page still equals the requested number, so a later refresh
            // that reset page to 1 is not pushed down to 0.
            if (isAppend && this.page == page)
                this.page--;
        } else {
            RequestEngine.submit(new DynamicListTask(page, 30, new DynamicListTask.DynamicListCallback() {
                @Override
                public void onResult(int statusCode, List<DynamicInfo> tables, int total) {
                    if (refreshListView.isRefreshing()) {
                        refreshListView.resetIfNotIdle();
                    }

                    // A null list is the failure signal; an empty list counts as success and
                    // clears the rows on page 1.
                    if (tables == null) {
                        showLoadFailed();
                        refreshListView.removeFooter();
                        if (isAppend && DynamicFragment.this.page == page)
                            DynamicFragment.this.page--;
                        return;
                    }

                    totalCount = total;
                    // only while the dynamic tab is shown
                    if (activity.mCurrentMessageType == 0) {
                        if (totalCount > 0)
                            activity.showCleanButton();
                        else
                            activity.dissmissCleanButton();

                        // an empty first page has no newest item
                        if (page == 1 && totalCount > 0) {
                            // The first row of page 1 is taken as the newest entry and passed to
                            // requestDetail.
                            requestDetail(tables.get(0));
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
     * Folders open in the file browser with the browse flag off; other entries go to the inherited
     * preview.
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
        // Clears rows and footer only; page and totalCount keep their values until the next load
        // sets them.
        adapter.clear();
        adapter.notifyDataSetChanged();
        refreshListView.removeFooter();
    }

    @Override
    public void requestData() {
        page = 1;
        loadDynamics(page, false);
    }

    @Override
    public void initAdapter() {
        adapter = new DynamicAdapter(activity);
        listView.setAdapter(adapter);
        emptyView.setText(activity.getResources().getString(R.string.dynamic_empty_text));
        emptyView.setDrawable(R.drawable.no_data_dynamic);
    }


    @Override
    public void onRefreshData() {
        page = 1;
        loadDynamics(page, false);
    }

    @Override
    public void onListScrolled(AbsListView view, int scrollState) {
        // Scroll state 0 is idle, so loading waits until scrolling stops on the last row; an
        // attached footer means a load is already running and blocks a duplicate.
        if (view.getLastVisiblePosition() == view.getCount() - 1 && scrollState == 0) {
            if (refreshListView.isFooterAdded())
                return;
            refreshListView.showFooter();
            // Example: totalCount 70 with a list count of 61 gives 70 > 60, so page 3 is
            // requested. When the count catches up, the footer is removed instead.
            if (totalCount > view.getCount() - 1) {
                // page is incremented before the request and is rolled back if the request
                // fails.
                loadDynamics(++page, true);
            } else {
                refreshListView.removeFooter();
            }
        }
    }


    @Override
    public void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        final DynamicInfo item = adapter.getItem(position);

        // Entries with this action open nothing.
        if (item.action.equals("smart_tag_error")) return;

        // Disabled actions stop here. File actions continue only when the entry carries a file
        // with a non-empty path, and that check comes before the approval and download branches.
        if (DynamicActionTypes.disabledActions.containsKey(item.action)) {
            return;
        } else if (DynamicActionTypes.fileActions.containsKey(item.action)) {
            if (item.file == null || StringUtils.isEmpty(item.file.path))
                return;
        }

        if (DynamicActionTypes.approveActions.containsKey(item.action)) {
            // Only the two known jump flags open a screen; any other flag on an approval action
            // does nothing.
            if (item.jumpFlag == DynamicInfo.JUMPFLAG_TYPE_WATEFORME) {
                ActivityLauncher.openApproveWaitForMe(activity, new Bundle());
            } else if (item.jumpFlag == DynamicInfo.JUMPFLAG_TYPE_MINEAPPLYFOR) {
                ActivityLauncher.openApproveMineApply(activity, new Bundle());
            }
            return;
        } else if (DynamicActionTypes.downloadActions.containsKey(item.action)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // The link is the master URI with the entry's delivery link appended, opened through
            // an ACTION_VIEW intent by whatever app handles it.
            Uri content_url = Uri.parse(DynamicUrlConfig.getInstance().getMasterURI().concat(item.operand.deliveryLink));
            intent.setData(content_url);
            startActivity(intent);
            return;
        }

        // Remaining actions look the file up on the server. Only a 200 with a non-empty list opens
        // its first result; 404 reports a missing source, and other outcomes give a generic error.
        RequestEngine.submit(new MetadataListTask(item.file, -1, -1, 0, null, null, false, new MetadataListTask.MetadataListListener() {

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


    public void requestDetail(DynamicInfo item) {
        // Submits DynamicReadTask for the item and ignores the response, so the list does not
        // react to its outcome.
        RequestEngine.submit(new DynamicReadTask(item, new DynamicReadTask.DynamicReadCallback() {
            @Override
            public void onResult(int code, JSONObject result) {

            }
        }));

    }

}
