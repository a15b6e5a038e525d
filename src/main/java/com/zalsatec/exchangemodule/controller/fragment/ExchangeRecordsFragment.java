/*
 * Shows one direction of exchange records, sent or received as set by setExchangeType, as a paged,
 * pull-to-refresh list that can be filtered by status. onViewCreated builds the views, the status
 * tabs and the listeners, then asks for page 1. loadRecords sends the query through
 * ExchangeRepository and either replaces or appends the adapter rows, while page, loadedCount and
 * totalCount track paging. A long press opens a bottom menu for selection. Delete, launch or
 * cancel, and forward act on the checked rows while that menu shows, otherwise on the row whose
 * more button was tapped, and a changed record is then fetched again and swapped into the list.
 */
package com.zalsatec.exchangemodule.controller.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.fragment.BaseFragment;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.model.exchange.fastJsonResponseEntry.ExchangeRecordsResponseEntry;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.basecontroller.file.PrivilegeMenuFactory;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.RefreshListViewBase;
import com.zalsatec.commonview.TitleBarEdit;
import com.zalsatec.commonview.menu.LongPressBottomView;
import com.zalsatec.commonview.menu.spinner.ItemPickerPopup;
import com.zalsatec.commonview.menu.spinner.SpinnerItem;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeMenuProvider;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;
import com.zalsatec.exchangemodule.controller.ExchangeRecordMoreMenuActivity;
import com.zalsatec.exchangemodule.controller.ExchangeSearchActivity;
import com.zalsatec.exchangemodule.controller.ExchangeSpaceActivity;
import com.zalsatec.exchangemodule.controller.FerryDetailActivity;
import com.zalsatec.exchangemodule.view.ExchangeRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's more-button listener, so tapping a row's more control comes back to
 * onItemMoreClick with that row's record.
 */
public class ExchangeRecordsFragment extends BaseFragment implements ExchangeRecordAdapter.OnItemMoreClickListener {
    /**
     * Host activity, cast in onViewCreated; every later call that shows menus, dialogs or toasts
     * or that switches the host header goes through it, so the fragment only works inside
     * ExchangeSpaceActivity.
     */
    private ExchangeSpaceActivity activity;
    private TitleBarEdit titleBar;
    private LongPressBottomView bottomView;
    private RefreshListView refreshListView;
    private ListView listView;
    private EmptyView emptyView;
    private ExchangeRecordAdapter adapter;
    /**
     * Status filter popup, created in loadTabs and opened from the header's sort icon.
     */
    private ItemPickerPopup tabAdapter;
    /**
     * Page number sent to the server, starting at 1; it goes up before each load-more request and
     * back down if that request fails.
     */
    private int page = 1;
    /**
     * Server-reported total for the current filter, compared with loadedCount to decide whether
     * another page exists; with 120 records and pages of 50, loadedCount goes 50, 100, 120 and no
     * fourth request is made.
     */
    private int totalCount;
    private int loadedCount;
    private List<SpinnerItem> tabs;
    private SpinnerItem selectedTab;
    private int selectedTabIndex;
    /**
     * Record whose more button was tapped last; deleteRecords, cancelRecords, launchRecords and
     * sendFile fall back to it when the bottom selection menu is not showing.
     */
    private ExchangeRecord selectedRecord;
    /**
     * Must be set through setExchangeType before the view is created, because initViews, loadTabs
     * and loadRecords all read it on the first pass.
     */
    private int exchangeType;
    /**
     * Namespace of the record being forwarded, passed to chooseTargetLocation; set from the tapped
     * record or from the first checked record.
     */
    private int sendNamespace;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exchange_records, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        activity = ((ExchangeSpaceActivity) getActivity());
        // Order matters: initViews creates the views the other steps touch, and loadTabs must run
        // before loadRecords because loadRecords reads selectedTab's id as the status filter.
        initViews(view);
        loadTabs();
        setListeners();
        loadRecords(false);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter the list actually uses, and rows that yield no
                // record return early.
                ExchangeRecord record = (ExchangeRecord) parent.getAdapter().getItem(position);
                if (record == null)
                    return;
                String mSerialNumber = record.getSerialNumber();
                int mFilenum = record.getFilenum();
                int mType = record.getType();
                // In selection mode a tap only toggles the row's check, using the holder stored in
                // the row's tag, then refreshes the bottom menu and the title count; outside
                // selection mode it opens the detail screen.
                if (adapter.selectionMode) {
                    ExchangeRecordAdapter.RecordHolder tag = (ExchangeRecordAdapter.RecordHolder) view.getTag();
                    record.checked = !record.checked;
                    tag.checkBox.setChecked(record.checked);
                    adapter.notifyDataSetChanged();
                    updateBottomMenu();
                    updateTitleSelection();
                } else {
                    // Passes the record's type, serial number and file count as separate extras,
                    // along with the whole record.
                    startActivity(new Intent(getActivity(), FerryDetailActivity.class).putExtra("exchange_type", mType)
                            .putExtra("mSerialNumber", mSerialNumber)
                            .putExtra("mFilenum", mFilenum)
                            .putExtra("box_intent_pull_down_menu_data", record));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ExchangeRecord record = (ExchangeRecord) parent.getAdapter().getItem(position);
                if (record == null)
                    return true;
                // A long press outside selection mode shows the bottom menu and checks the pressed
                // row; during selection mode it does nothing. Returning true consumes the event so
                // no click follows it.
                if (!adapter.selectionMode) {
                    setSelectMode(true);
                    record.checked = true;
                    adapter.notifyDataSetChanged();
                    updateBottomMenu();
                    updateTitleSelection();
                }
                return true;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load-more starts only when scrolling stops with the last row visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // A footer that is already showing means a request is in flight, so a second
                    // one is not sent.
                    if (refreshListView.isFooterAdded())
                        return;
                    refreshListView.showFooter();
                    // When everything is already loaded, the footer just shown is removed again
                    // right away, so nothing is requested.
                    if (totalCount > loadedCount) {
                        page++;
                        loadRecords(true);
                    } else {
                        refreshListView.removeFooter();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        refreshListView.setOnRefreshListener(new RefreshListViewBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over from page 1 and zeroes loadedCount, so the count
                // builds up again from the fresh first page.
                page = 1;
                loadedCount = 0;
                loadRecords(false);
            }
        });
        refreshListView.setOnSearchListener(new RefreshListViewBase.SearchHeaderListener() {
            @Override
            public void onSearchClick() {
                // Search opens its own screen and passes only the exchange direction.
                Intent searchIntent = new Intent(activity, ExchangeSearchActivity.class);
                Bundle arguments = new Bundle();
                arguments.putInt("exchange_type", exchangeType);
                searchIntent.putExtras(arguments);
                startActivity(searchIntent);
            }

            @Override
            public void onSortClick() {
                // The header's sort icon opens the status popup anchored under the header view.
                tabAdapter.showDropDown(refreshListView.getHeaderView());
            }
        });

        titleBar.setLeftBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back arrow leaves selection mode without acting on the checked
                // rows.
                setSelectMode(false);
            }
        });

        titleBar.setRightCheckBoxOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select-all box checks or clears every row to match its new state.
                boolean checked = titleBar.getCheckBoxState();
                adapter.setAllChecked(checked);
                adapter.notifyDataSetChanged();
                updateBottomMenu();
                updateTitleSelection();
            }
        });
    }

    /**
     * Shows the checked count, and ticks the select-all box only when every row is checked. The
     * local totalCount counts adapter rows and hides the server total field; with zero rows, 0
     * equals 0 and the box shows ticked.
     */
    private void updateTitleSelection() {
        int checkedCount = adapter.getCheckedRecords().size();
        int totalCount = adapter.getCount();
        titleBar.setTitleSelectCount(checkedCount);
        titleBar.setCheckBoxState(checkedCount == totalCount);
    }

    /**
     * Builds the status tabs for the current direction and always resets the filter to the first
     * tab. Picking a tab in the popup marks it, closes the popup and reloads from page 1.
     */
    private void loadTabs() {
        // exchange type 0 is send, 1 is receive
        if (exchangeType == 0) {
            tabs = ExchangeMenuProvider.getInstance().getSendMenuItems(activity);
        } else if (exchangeType == 1) {
            tabs = ExchangeMenuProvider.getInstance().getReceiveMenuItems(activity);
        }
        // The first tab is the default; its id is what loadRecords sends as the status filter.
        selectedTabIndex = 0;
        selectedTab = tabs.get(selectedTabIndex);
        tabAdapter = new ItemPickerPopup(activity, selectedTab, tabs, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTabIndex = position;
                selectedTab = tabs.get(position);
                tabAdapter.selectItem(position);
                tabAdapter.dismissPopup();
                page = 1;
                loadedCount = 0;
                loadRecords(false);
            }
        });
    }

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    /**
     * Looks up the views and sets up the list header and adapter. The bottom menu items are built
     * for exchangeType here, so the direction has to be known before this runs.
     */
    private void initViews(View view) {
        titleBar = (TitleBarEdit) view.findViewById(R.id.title_bar_edit);
        bottomView = (LongPressBottomView) view.findViewById(R.id.long_press_bottom);
        bottomView.setMenuItems(PrivilegeMenuFactory.getInstance().buildMenuItems(activity, exchangeType));
        bottomView.setOnLongPressBottomMenuListener(new BottomMenuCallback());
        refreshListView = (RefreshListView) view.findViewById(R.id.records_list_data);
        refreshListView.addSearchHeader();
        refreshListView.setHeaderSearchIconVisible(View.VISIBLE);
        refreshListView.setHeaderSearchIcon(R.drawable.icon_filter);
        refreshListView.setHeaderSearchHintMsg(R.string.exchange_header_search_hint);
        // The inner ListView receives the click, long-press and scroll listeners, while the
        // wrapper handles refresh, the header and the footer.
        listView = refreshListView.getRefreshableView();
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);

        emptyView.setButtonEnable(false);
        // A transparent selector hides the default press highlight on rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ExchangeRecordAdapter(activity);
        adapter.setOnItemMoreClickListener(this);
        refreshListView.setAdapter(adapter);
    }

    /**
     * Builds the record query and sends it. concat true appends the next page, used by load-more;
     * false replaces the list, used by the first load, refresh and tab changes.
     */
    private void loadRecords(final boolean concat) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", exchangeType);
        int filter = selectedTab.getId();
        // A tab id of -1 or below leaves out the status field, so no status filter is sent.
        if (filter > -1)
            params.put("status", filter);
        String domain = PreferenceStore.getInstance().getDomain();
        // The user's domain is sent as sender for the send list (type 0) and as receiver for any
        // other type.
        if (exchangeType == 0) {
            params.put("sender", domain);
        } else {
            params.put("receiver", domain);
        }
        params.put("page", page);
        // Pages are 50 rows, which sets how fast loadedCount climbs toward totalCount.
        params.put("page_size", 50);
        params.put("account_id", ContextBase.accountId);
        params.put("uid", ContextBase.userId);
        ExchangeRepository.getInstance().submitRequest(params, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The refresh header and the footer are reset on success and on error, so neither
                // spinner stays on screen.
                refreshListView.resetIfNotIdle();
                refreshListView.removeFooter();
                // The response's data object is turned back into a string and parsed with fastjson
                // into the response entry.
                ExchangeRecordsResponseEntry responseEntry = JSON.parseObject(response.optJSONObject("data").toString(), ExchangeRecordsResponseEntry.class);
                if (responseEntry != null) {
                    totalCount = responseEntry.getTotal();
                    // With records, the page size adds to loadedCount; for example, after two full
                    // pages of 50, loadedCount is 100.
                    if (totalCount > 0) {
                        emptyView.setVisibility(View.GONE);
                        List<ExchangeRecord> pageRecords = responseEntry.getList();
                        loadedCount += pageRecords.size();
                        if (concat) {
                            adapter.addRecords(pageRecords);
                        } else {
                            adapter.setRecords(pageRecords);
                        }
                    } else {

                        // With a total of zero the rows are cleared and the empty view is shown.
                        // The first tab gets a message that depends on the direction, while any
                        // other tab gets a single message and icon.
                        adapter.clear();
                        emptyView.setVisibility(View.VISIBLE);
                        if (selectedTabIndex == 0) {
                            if (exchangeType == 0) {
                                emptyView.setText(getString(R.string.exchange_no_send_baidu));
                                emptyView.setDrawable(R.drawable.icon_empty_no_comment);
                            } else if (exchangeType == 1) {
                                emptyView.setText(getString(R.string.exchange_no_receive));
                                emptyView.setDrawable(R.drawable.icon_empty_no_comment);
                            }
                        } else {
                            emptyView.setDrawable(R.drawable.icon_empty_exchange);
                            emptyView.setText(getString(R.string.exchange_no_send));
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message) {
                refreshListView.resetIfNotIdle();
                refreshListView.removeFooter();
                // A failed load-more undoes page++ so the next scroll asks for the same page
                // again.
                if (concat)
                    page--;
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    /**
     * Callable from outside the fragment; rebuilds the tabs, which also resets the filter to the
     * first tab, then reloads from page 1.
     */
    public void refresh() {
        loadTabs();
        page = 1;
        loadedCount = 0;
        loadRecords(false);
    }

    /**
     * Handles results from the more-menu screen and from the file picker that forwarding opens.
     * Results without data are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_EXCHANGE_RECORD_LIST_MORE && data != null) {
            int menuType = data.getIntExtra("box_intent_pull_down_menu_type", -1);
            // menu types: 1009 delete, 10025 launch or cancel, 10026 forward
            switch (menuType) {
                case PullDownMenuTypes.OPERATION_TYPE_DELETE:
                    deleteRecords();
                    break;

                case PullDownMenuTypes.OPERATION_TYPE_RETRY:
                    // The same retry entry launches for the send list and cancels for the receive
                    // list.
                    if (exchangeType == 0)
                        launchRecords();
                    else if (exchangeType == 1)
                        cancelRecords();
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_TRANSFER:
                    // Forwarding first lets the user pick a target, using the namespace saved when
                    // the more menu was opened; the choice returns through the request-code-1
                    // branch below.
                    ExchangeRepository.getInstance().chooseTargetLocation(activity, 1, sendNamespace);
                    break;
            }
        } else if (requestCode == 1 && data != null) {
            // The chosen FileEntity arrives under box_intent_fileentity and is handed to sendFile.
            FileEntity selectedFileEntity = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
            if (selectedFileEntity != null)
                sendFile(selectedFileEntity);
        }
    }

    /**
     * Asks for confirmation, then deletes by serial number and removes those rows from the list. A
     * success toast appears only when the response code is 200, but the rows are removed on any
     * success callback.
     */
    private void deleteRecords() {
        DialogUtils.showOkCancelDialog(activity, R.string.exchange_delete_title,
                R.string.exchange_delete_msg, new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        final List<ExchangeRecord> selected = new ArrayList<>();
                        // The bottom menu showing means the action came from selection mode, so
                        // all checked rows are deleted; otherwise only the record from the more
                        // menu is deleted.
                        if (bottomView.isShowing()) {
                            selected.addAll(adapter.getCheckedRecords());
                        } else {
                            selected.add(selectedRecord);
                        }
                        String[] identities = new String[selected.size()];
                        for (int i = 0; i < selected.size(); i++) {
                            identities[i] = selected.get(i).getSerialNumber();
                        }
                        ExchangeRepository.getInstance().fetchRecordsBySerials(exchangeType, identities, new ExchangeRepository.ExchangeCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    if (response != null && response.getInt("code") == 200) {
                                        ContextBase.getInstance().showToastShort(R.string.delete_success);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setSelectMode(false);
                                adapter.removeRecords(selected);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String message) {
                                ContextBase.getInstance().showToastShort(message);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Cancels one exchange, either the first checked row or the more-menu record, shows the
     * server's msg text, leaves selection mode and then fetches that record again to update its
     * row.
     */
    private void cancelRecords() {
        final String current;
        if (bottomView.isShowing()) {
            List<ExchangeRecord> selected = adapter.getCheckedRecords();
            current = selected.get(0).getSerialNumber();
        } else {
            current = selectedRecord.getSerialNumber();
        }
        ExchangeRepository.getInstance().fetchRecord(current, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                String msg = response.optString("msg");
                ContextBase.getInstance().showToastShort(msg);
                setSelectMode(false);
                // The record is fetched again only after the cancel call succeeds, so the row
                // shows the status that follows the cancel.
                ExchangeRepository.getInstance().fetchList(exchangeType, current, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ExchangeRecord record = JSON.parseObject(response.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            adapter.updateRecord(record);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ContextBase.getInstance().showToastShort(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    /**
     * Launches one exchange, chosen the same way as in cancelRecords, then fetches that record
     * again by serial number and replaces its row in the adapter.
     */
    private void launchRecords() {
        final String current;
        if (bottomView.isShowing()) {
            List<ExchangeRecord> selected = adapter.getCheckedRecords();
            current = selected.get(0).getSerialNumber();
        } else {
            current = selectedRecord.getSerialNumber();
        }

        // Only this first request's success leads to the reload; on error the row stays as it was
        // and only a toast appears.
        ExchangeRepository.getInstance().fetchRecordBySerial(current, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
                setSelectMode(false);

                ExchangeRepository.getInstance().fetchList(exchangeType, current, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ExchangeRecord record = JSON.parseObject(response.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            adapter.updateRecord(record);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ContextBase.getInstance().showToastShort(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    /**
     * Remembers the record and its namespace for the later result, then opens the menu screen with
     * the record attached. Passing 0, 0 to overridePendingTransition turns off the open animation.
     */
    @Override
    public void onItemMoreClick(final ExchangeRecord record) {
        selectedRecord = record;
        sendNamespace=record.getSendNamespace();
        Intent intent = new Intent(activity, ExchangeRecordMoreMenuActivity.class);
        intent.putExtra("box_intent_pull_down_menu_data", record);
        startActivityForResult(intent, Constants.REQUEST_EXCHANGE_RECORD_LIST_MORE);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Called by the host: back leaves selection mode first, and finishes the activity only when
     * selection mode is off.
     */
    public void onBackPressed() {
        if (bottomView.isShowing()) {
            setSelectMode(false);
        } else {
            activity.finish();
        }
    }

    /**
     * Sets which bottom menu items are usable for the current checks. No checks disables all of
     * them; otherwise all are enabled and then items 2 and 3 are narrowed by the first checked
     * record's statuses, and only a single checked row can turn those on.
     */
    private void updateBottomMenu() {
        List<ExchangeRecord> selected = adapter.getCheckedRecords();
        if (selected.isEmpty()) {
            bottomView.setAllChildrenEnabled(false);
            return;
        }
        bottomView.setAllChildrenEnabled(true);

        // Only the first checked record's status and else-status are read, which is why the
        // single-selection checks below matter.
        int recordStatus = selected.get(0).getStatus();
        int serialStatus = selected.get(0).getElseStatus();
        // bottom menu items: 2 launch or cancel, 3 forward
        if (exchangeType == 0) {
            if (selected.size() == 1 && recordStatus == 4) {
                bottomView.setItemEnabled(2, true);
            } else {
                bottomView.setItemEnabled(2, false);
            }
        } else if (exchangeType == 1) {
            // Receive list: both items start off. For example, one row with status 1, namespace 1
            // and else-status 5 enables only item 3; the same row with else-status 10 enables only
            // item 2.
            bottomView.setItemEnabled(3, false);
            bottomView.setItemEnabled(2, false);
            if (selected.size() == 1) {
                if (recordStatus == 0) {
                    bottomView.setItemEnabled(3, true);
                }
                if (recordStatus == 4) {
                    bottomView.setItemEnabled(2, true);
                }
                if (recordStatus == 1) {
                    if (selected.get(0).getSendNamespace() == 1&&serialStatus!=10) {
                        bottomView.setItemEnabled(3, true);
                    }
                    if (serialStatus == 10) {
                        bottomView.setItemEnabled(2, true);
                    }
                }
            }
        }
    }

    /**
     * Forwards the picked file for one record, the first checked row or the more-menu record, then
     * leaves selection mode and fetches that record again to update its row.
     */
    public void sendFile(FileEntity file) {
        final ExchangeRecord current;
        if (bottomView.isShowing()) {
            List<ExchangeRecord> selected = adapter.getCheckedRecords();
            current = selected.get(0);
        } else {
            current = selectedRecord;
        }
        ExchangeRepository.getInstance().transferExchangeFiles(activity, current, file, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                setSelectMode(false);
                ExchangeRepository.getInstance().fetchList(exchangeType, current.getSerialNumber(), new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        ExchangeRecord record = JSON.parseObject(response.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            adapter.updateRecord(record);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        ContextBase.getInstance().showToastShort(message);
                    }
                });
            }

            @Override
            public void onError(String message) {
                ContextBase.getInstance().showToastShort(message);
            }
        });
    }

    /**
     * Only shows or hides the bottom menu; the adapter flag, the title bar and the host header
     * change in BottomMenuCallback, the listener set on bottomView in initViews.
     */
    public void setSelectMode(boolean selectMode) {
        if (selectMode) {
            bottomView.show();
        } else {
            bottomView.dismiss();
        }
    }

    /**
     * Carries out bottom menu picks and keeps selection state in step with the menu's visibility.
     */
    class BottomMenuCallback implements LongPressBottomView.LongPressMenuListener {

        @Override
        public void onMenuItemClick(int itemId) {
            // menu items: 1 delete, 2 launch or cancel, 3 forward
            switch (itemId) {
                case 2:
                    if (exchangeType == 0)
                        launchRecords();
                    else if (exchangeType == 1)
                        cancelRecords();
                    break;

                case 1:
                    deleteRecords();
                    break;

                // Forward uses the first checked record's namespace and, like the other
                // single-record actions, ignores any further checked rows.
                case 3:
                    List<ExchangeRecord> selected = adapter.getCheckedRecords();
                    sendNamespace=selected.get(0).getSendNamespace();
                    ExchangeRepository.getInstance().chooseTargetLocation(activity, 1, sendNamespace);
                    break;
            }
        }

        @Override
        public void onDismiss() {
            // Leaving selection mode clears every check, so the next long press starts from an
            // empty selection, then hides the title bar and shows the host header again.
            adapter.selectionMode = false;
            adapter.setAllChecked(false);
            bottomView.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            ((ExchangeSpaceActivity) getActivity()).showHeaderView();
        }

        @Override
        public void onShow() {
            // Turns on the adapter's selection flag, which the row click handler reads to toggle
            // checks instead of opening details.
            adapter.selectionMode = true;
            bottomView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            ((ExchangeSpaceActivity) getActivity()).hiddenHeaderView();
        }
    }
}
