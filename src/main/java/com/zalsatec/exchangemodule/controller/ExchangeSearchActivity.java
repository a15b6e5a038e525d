/*
 * Searches exchange records by a keyword in one of three fields (content, path or serial number),
 * shows the results in a paged list, and runs per-record actions picked from a menu.
 * SearchEditText hands the keyword to showSearchType, which shows the type picker. Tapping a type
 * sets searchType and calls searchRecords, which fills the adapter from the repository. Scrolling
 * to the bottom while totalCount exceeds loadedCount requests the next page. A row's more button
 * stores selectedRecord and selectedNamespace before opening the menu activity, and
 * onActivityResult then dispatches delete, retry or transfer against that stored record.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.exchange.ExchangeRecord;
import com.zalsatec.baselibrary.model.exchange.fastJsonResponseEntry.ExchangeRecordsResponseEntry;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.RefreshListView;
import com.zalsatec.commonview.SearchEditText;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.exchange.ExchangeRepository;
import com.zalsatec.exchangemodule.view.ExchangeRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeSearchActivity extends BaseActivity implements View.OnClickListener, SearchEditText.SearchEditListener, ExchangeRecordAdapter.OnItemMoreClickListener, AbsListView.OnScrollListener {
    private TextView closeButton;
    private SearchEditText searchEditText;
    private RefreshListView refreshListView;
    private ListView listView;
    private LinearLayout searchTypeLayout;
    private TextView contentTypeView;
    private TextView pathTypeView;
    private TextView serialNumberTypeView;
    /**
     * Set only by showSearchType; searchRecords sends it as the value of the chosen condition key
     * and shows it in the header text.
     */
    private String searchKeyword;
    /**
     * 1 is content, 2 is path and 3 is serial number; the default 0 maps to an empty condition key
     * in searchRecords.
     */
    private int searchType;
    /**
     * One-based page index; showSearchType resets it to 1, a bottom scroll increments it, and a
     * failed request steps it back.
     */
    private int page = 1;
    /**
     * Rows received so far for the current keyword; compared with totalCount to decide whether
     * another page exists.
     */
    private int loadedCount;
    private int totalCount;
    private ExchangeRecordAdapter recordAdapter;
    private EmptyView emptyView;
    /**
     * Set in onItemMoreClick and read later by deleteRecord, launchExchange, cancelExchange and
     * attachFileEntity once the menu returns.
     */
    private ExchangeRecord selectedRecord;
    /**
     * Read from the "exchange_type" extra; 0 filters by sender and takes the launch path on retry,
     * 1 takes the cancel path, and any other value filters by receiver.
     */
    private int exchangeType;

    private int selectedNamespace;

    @Override
    public void showSearchType(String content) {
        // Resetting to page 1 makes the next type tap replace the list instead of appending to it.
        page = 1;
        searchKeyword = content;
        emptyView.setVisibility(View.GONE);
        searchTypeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissSearchType() {

    }

    @Override
    public void search(String content) {

    }

    @Override
    public void clean() {
        // Clears rows and header text together so no stale count stays visible over an empty list.
        recordAdapter.clear();
        refreshListView.setHeaderInfo("");
        recordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles a result that carries data; a cancelled menu with no data intent does
        // nothing.
        if (requestCode == Constants.REQUEST_EXCHANGE_RECORD_LIST_MORE && data != null) {
            // The -1 default matches no case, so a result without a menu type is ignored.
            int type = data.getIntExtra("box_intent_pull_down_menu_type", -1);
            switch (type) {
                case PullDownMenuTypes.OPERATION_TYPE_DELETE:
                    deleteRecord();
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_RETRY:
                    // Retry means launch for exchange type 0 and cancel for type 1; other types do
                    // nothing.
                    if (exchangeType == 0) {
                        launchExchange();
                    } else if (exchangeType == 1) {
                        cancelExchange();
                    }
                    break;
                case PullDownMenuTypes.OPERATION_TYPE_TRANSFER:
                    ExchangeRepository.getInstance().chooseTargetLocation(this, 1, selectedNamespace);
                    break;
            }
        } else if (requestCode == 1 && data != null) {
            FileEntity entity = (FileEntity) data.getSerializableExtra("box_intent_fileentity");
            if (entity != null) {
                attachFileEntity(entity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_search) {
            finish();
        } else if (id == R.id.tv_key_contain_content) {
            // Each type tap searches with the current page, which showSearchType has already reset
            // to 1.
            searchType = 1;
            searchRecords();
        } else if (id == R.id.tv_key_contain_path) {
            searchType = 2;
            searchRecords();
        } else if (id == R.id.tv_key_contain_serial_number) {
            searchType = 3;
            searchRecords();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_search);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing extra behaves like exchange
            // type 0.
            exchangeType = bundle.getInt("exchange_type");
        }
        initViews();
    }

    @Override
    public void onItemMoreClick(ExchangeRecord record) {
        // Both values must be stored before the menu starts, because the menu's result arrives
        // later in onActivityResult, which relies on them.
        selectedRecord = record;
        selectedNamespace = record.getSendNamespace();
        Intent menuIntent = new Intent(this, ExchangeRecordMoreMenuActivity.class);
        menuIntent.putExtra("box_intent_pull_down_menu_data", record);
        startActivityForResult(menuIntent, Constants.REQUEST_EXCHANGE_RECORD_LIST_MORE);
        // Zero animation resources turn off the transition animation when the menu opens.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: total 120 with 50 loaded asks for page 2 (100 loaded), then page 3 (120
        // loaded), after which the condition fails and paging stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && totalCount > loadedCount) {
            page++;
            searchRecords();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void deleteRecord() {
        DialogUtils.showOkCancelDialog(this, R.string.exchange_delete_title, R.string.exchange_delete_msg, new DialogUtils.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // The record is wrapped in a final list so the success callback can pass it to
                // removeRecords.
                final List<ExchangeRecord> records = new ArrayList<>();
                records.add(selectedRecord);
                String[] serials = new String[1];
                serials[0] = records.get(0).getSerialNumber();
                // Sends the single serial number; the row is removed locally only after the
                // callback reports success.
                ExchangeRepository.getInstance().fetchRecordsBySerials(exchangeType, serials, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        recordAdapter.removeRecords(records);
                        recordAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String error) {
                        ContextBase.getInstance().showToastShort(error);
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initViews() {
        closeButton = (TextView) findViewById(R.id.close_search);
        searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
        refreshListView = (RefreshListView) findViewById(R.id.lv_search);
        // Pull-to-refresh is turned off, so more results load only through the scroll listener set
        // at the end of this method.
        refreshListView.addAllSearchHeader();
        refreshListView.setPullToRefreshEnabled(false);
        listView = refreshListView.getRefreshableView();
        searchTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
        contentTypeView = (TextView) findViewById(R.id.tv_key_contain_content);
        pathTypeView = (TextView) findViewById(R.id.tv_key_contain_path);
        serialNumberTypeView = (TextView) findViewById(R.id.tv_key_contain_serial_number);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setDrawable(R.drawable.icon_empty_exchange);
        recordAdapter = new ExchangeRecordAdapter(this);
        recordAdapter.setOnItemMoreClickListener(this);
        refreshListView.setAdapter(recordAdapter);

        closeButton.setOnClickListener(this);
        contentTypeView.setOnClickListener(this);
        pathTypeView.setOnClickListener(this);
        serialNumberTypeView.setOnClickListener(this);
        searchEditText.SetOnSearchListener(this);
        listView.setOnScrollListener(this);
    }

    private void cancelExchange() {
        // Captured as final so the nested callbacks can reuse it to reload the same row.
        final String serialNumber = selectedRecord.getSerialNumber();
        ExchangeRepository.getInstance().fetchRecord(serialNumber, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String msg = result.optString("msg");
                ContextBase.getInstance().showToastShort(msg);
                // Reloads just this record by serial number and replaces its row through
                // updateRecord.
                ExchangeRepository.getInstance().fetchList(exchangeType, serialNumber, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ExchangeRecord record = JSON.parseObject(result.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            recordAdapter.updateRecord(record);
                            recordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ContextBase.getInstance().showToastShort(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                ContextBase.getInstance().showToastShort(error);
            }
        });
    }

    private void launchExchange() {
        final String serialNumber = selectedRecord.getSerialNumber();
        // Shows a success toast first, then reloads the row so its new state is displayed.
        ExchangeRepository.getInstance().fetchRecordBySerial(serialNumber, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ContextBase.getInstance().showToastShort(R.string.exchange_launch_successful);
                ExchangeRepository.getInstance().fetchList(exchangeType, serialNumber, new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ExchangeRecord record = JSON.parseObject(result.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            recordAdapter.updateRecord(record);
                            recordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ContextBase.getInstance().showToastShort(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                ContextBase.getInstance().showToastShort(error);

            }
        });
    }

    private void searchRecords() {
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("type", exchangeType);
        // Maps searchType to the request field name; for example searchType 2 sends the keyword
        // under "exchange_path".
        String key = searchType == 1 ? "exchange_content" : (searchType == 2 ? "exchange_path" : (searchType == 3 ? "exchange_serial_number" : ""));
        conditions.put(key, searchKeyword);
        String domain = PreferenceStore.getInstance().getDomain();
        // The stored domain is sent as the sender for exchange type 0 and as the receiver for any
        // other type.
        if (exchangeType == 0) {
            conditions.put("sender", domain);
        } else {
            conditions.put("receiver", domain);
        }
        conditions.put("page", page);
        // The page size is fixed at 50, and the loadedCount and totalCount comparison works in
        // units of this.
        conditions.put("page_size", 50);
        conditions.put("account_id", ContextBase.accountId);
        conditions.put("uid", ContextBase.userId);
        // Every showProgress is matched by a dismissProgress in both the success and error
        // callbacks.
        showProgress();
        ExchangeRepository.getInstance().submitRequest(conditions, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dismissProgress();
                // Results replace the type picker, so it is hidden once any response arrives.
                if (searchTypeLayout.getVisibility() == View.VISIBLE) {
                    searchTypeLayout.setVisibility(View.GONE);
                }
                ExchangeRecordsResponseEntry entry = JSON.parseObject(result.optJSONObject("data").toString(), ExchangeRecordsResponseEntry.class);
                if (entry != null) {
                    totalCount = entry.getTotal();
                    List<ExchangeRecord> list = entry.getList();
                    // a first page starts a new search, so the loaded count starts over
                    loadedCount = page == 1 ? list.size() : loadedCount + list.size();
                    // A first page clears the old rows and header before adding, while later pages
                    // append to what is already shown.
                    if (page == 1) {
                        recordAdapter.clear();
                        refreshListView.setHeaderInfo("");
                    }
                    recordAdapter.addRecords(list);
                }
                // An empty result shows the empty view in place of the list; otherwise the header
                // shows the quoted keyword and the number of rows now held.
                if (recordAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    refreshListView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    refreshListView.setVisibility(View.VISIBLE);
                    refreshListView.setHeaderInfo(getString(R.string.allsearch_header_info, "''" + searchKeyword + "''", recordAdapter.getCount()));
                    recordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                // Undoes the scroll increment so the next bottom scroll asks for the same page
                // again; page never drops below 1.
                if (page > 1) {
                    page--;
                }
                ContextBase.getInstance().showToastShort(error);
            }
        });
    }

    private void attachFileEntity(FileEntity result) {
        // Applies the chosen file entity to the selected record, then reloads that record's row on
        // success.
        ExchangeRepository.getInstance().transferExchangeFiles(this, selectedRecord, result, new ExchangeRepository.ExchangeCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                //刷新当前行数据
                ExchangeRepository.getInstance().fetchList(exchangeType, selectedRecord.getSerialNumber(), new ExchangeRepository.ExchangeCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        ExchangeRecord record = JSON.parseObject(result.optJSONObject("data").toString(), ExchangeRecord.class);
                        if (record != null) {
                            recordAdapter.updateRecord(record);
                            recordAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        ContextBase.getInstance().showToastShort(error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                ContextBase.getInstance().showToastShort(error);
            }
        });
    }
}
