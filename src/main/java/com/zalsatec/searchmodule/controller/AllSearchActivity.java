/*
 * Screen that searches files under a folder passed in the launching intent, keeps a keyword
 * history, and pages results into a list topped by a count header. Keywords arrive through the
 * SearchEditText listener callbacks. search, searchSource and downloadBoxFiles forward by name to
 * ActivityLauncher.invokeMethod, and the class also defines variants of those names ending in
 * public and private60. Result callbacks clear the list when nextIndex is 0 and append otherwise,
 * take hasMore and the next offset from the response, and clear pageLoading so scrolling can fetch
 * the next page. A row's more button opens a menu activity whose choice returns in
 * onActivityResult and acts on selectedFile.
 */
package com.zalsatec.searchmodule.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.basecontroller.file.ShareLinkController;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.FileEntityHelper;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.controller.activity.AllSearchFileListMoreActivity;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.SearchEditText;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataTask;
import com.zalsatec.professionnetwork.request2.PrivateCollectionSearchTask;
import com.zalsatec.professionnetwork.request2.SearchGotoTask;
import com.zalsatec.professionnetwork.request2.SearchTask;
import com.zalsatec.searchmodule.R;
import com.zalsatec.searchmodule.adapter.SearchHistoryAdapter;
import com.zalsatec.searchmodule.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the edit box's search listener, the result adapter's more-button listener, the close
 * button's click listener and the approval menu's listener, so several callbacks below are entered
 * from those widgets rather than called here.
 */
public class AllSearchActivity extends BaseActivity implements SearchEditText.SearchEditListener, SearchResultAdapter.OnItemMoreListener, View.OnClickListener, PrivateLinkApprovalMenu.ApprovalInfoListener {
    private ListView searchListView;
    private TextView closeSearchView;
    private EmptyView emptyView;
    private SearchEditText searchEditText;
    private ListView historyListView;
    private Button clearHistoryButton;
    private TextView containBodyText;
    private TextView noContainBodyText;
    private LinearLayout searchTypeLayout;
    private LinearLayout historyLayout;
    private SearchHistoryAdapter historyAdapter;
    /**
     * Built in initResultList over searchResults; every path that changes searchResults calls
     * notifyDataSetChanged on it afterwards.
     */
    public SearchResultAdapter searchResultAdapter;
    /**
     * Folder read from the intent extra box_intent_search_folder; it is the scope of every search
     * request and the parent passed to the history-version screen.
     */
    private FileEntity searchFolder;
    /**
     * File the user last acted on, set when its more button is tapped and replaced by fresh
     * metadata before sharing; onActivityResult and the download callbacks read it, so it must be
     * set before the menu result comes back.
     */
    private FileEntity selectedFile;
    private ContextBase contextBase;
    private Context context;
    private FileOperationHelper fileOperationHelper;
    /**
     * Whether the request also matches file contents; the two chooser labels set it and pass it to
     * the search tasks, and a history tap forces it to true.
     */
    private boolean searchContainBody = false;
    /**
     * Copied from the server's has_more flag on each successful page; the scroll listener loads
     * another page only while it is true.
     */
    private boolean hasMore = false;
    /**
     * Set just before a search task is submitted and cleared in its callback, so an idle scroll
     * cannot send a second request for the same page while one is outstanding.
     */
    private boolean pageLoading = false;
    /**
     * Offset of the next page. Zero means a fresh search whose first result replaces the list;
     * keyword changes and new searches reset it to 0, and each successful page stores the server's
     * next offset here.
     */
    private int nextIndex = 0;
    /**
     * Set to 1 only when the download approval menu is opened, so onapprovalInfo creates download
     * tasks only for approvals started from a download.
     */
    private int approvalType;
    private Dialog progressDialog;
    /**
     * Rows shown in the result list, in the order pages arrived; list position p maps to index p -
     * 1 because of the header view.
     */
    private List<FileEntity> searchResults = new ArrayList<>();
    private View headerView;
    private TextView countInfoView;
    /**
     * Keyword of the current search, reused for paging and for the chooser taps; it is shown in
     * the header count text.
     */
    private String searchKey;
    private ShareLinkController shareLinkController;
    /**
     * Slide-in menu that collects approval details for downloads needing approval; its answer
     * comes back through onapprovalInfo.
     */
    public PrivateLinkApprovalMenu mLinkApprovalMenu;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_disk_search_search);

        this.contextBase = ContextBase.getInstance();
        this.context = this;
        this.closeSearchView = (TextView) findViewById(R.id.close_search);
        this.searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
        this.searchListView = (ListView) findViewById(R.id.Search_ListView);
        // The header is inflated without a parent and added before the adapter is set, so it
        // occupies list position 0 and shifts every result row down by one.
        this.headerView = getLayoutInflater().inflate(R.layout.layout_allsearch_header, null);
        this.searchListView.addHeaderView(this.headerView);
        this.countInfoView = (TextView) this.headerView.findViewById(R.id.tv_count_info);

        this.emptyView = (EmptyView) findViewById(R.id.empty_view);
        this.emptyView.setDrawable(R.drawable.icon_empty_allsearch);

        // The loading dialog can be cancelled with back but not by touching outside it, and the
        // cancel listener does nothing extra, so a cancel only hides the spinner while the request
        // continues.
        progressDialog = new Dialog(this.context, R.style.noback_dialog);
        progressDialog.setContentView(R.layout.loading_dialog_content_view);
        progressDialog.setOwnerActivity(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        // Result list listeners and the adapter are wired before the extras check, so the list
        // exists even when the activity starts without extras.
        initResultList();

        Bundle extras = getIntent().getExtras();
        // Without extras the method stops here: history views, the search-type chooser, the share
        // and file helpers and the approval menu are only set up when extras are present.
        if (extras == null) {
            return;
        }

        this.searchFolder = (FileEntity) extras.get("box_intent_search_folder");
        initHistoryViews();

        this.searchTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
        // The chooser between name-only and content search stays hidden until a keyword is entered
        // or a search needs the user's choice.
        this.searchTypeLayout.setVisibility(View.GONE);
        this.noContainBodyText = (TextView) findViewById(R.id.tv_key_no_contain_body_text);
        this.noContainBodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing name-only search turns off content matching and runs the search at once
                // with the current folder and keyword.
                AllSearchActivity.this.searchContainBody = false;
                AllSearchActivity.this.searchSource(AllSearchActivity.this.searchFolder, AllSearchActivity.this.searchKey);
            }
        });
        this.containBodyText = (TextView) findViewById(R.id.tv_key_contain_body_text);
        this.containBodyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing content search turns on body matching and starts the search with the
                // same folder and keyword.
                AllSearchActivity.this.searchContainBody = true;
                AllSearchActivity.this.searchSource(AllSearchActivity.this.searchFolder, AllSearchActivity.this.searchKey);
            }
        });
        this.shareLinkController = new ShareLinkController(this);
        this.fileOperationHelper = new FileOperationHelper(this, null);

        this.mLinkApprovalMenu = (PrivateLinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        this.mLinkApprovalMenu.setOnApprovalInfoListener(this);
    }

    @Override
    protected void onDestroy() {
        // Saving in onDestroy keeps history entries added during this screen's lifetime. The null
        // check covers a start without extras, where the adapter is never created.
        super.onDestroy();
        if (this.historyAdapter != null) {
            this.historyAdapter.saveHistory();
        }
    }

    @Override
    public void onItemMoreClick(FileEntity fileEntity) {
        // Stored so onActivityResult knows which file the chosen menu action applies to.
        this.selectedFile = fileEntity;
        Intent intent = new Intent(this, AllSearchFileListMoreActivity.class);
        intent.putExtra("box_intent_pull_down_menu_data", fileEntity);
        intent.putExtra("box_intent_is_all_search", false);
        // Request code 4099 is the one onActivityResult checks, and overridePendingTransition(0,
        // 0) opens the menu with no animation.
        startActivityForResult(intent, 4099);
        overridePendingTransition(0, 0);
    }

    @Override
    public void showSearchType(String keyword) {
        // Typing a keyword resets paging to the first page and shows the chooser with its default
        // labels, without sending a request yet.
        this.nextIndex = 0;
        this.searchKey = keyword;
        this.emptyView.setVisibility(View.GONE);
        this.emptyView.resetText();
        this.containBodyText.setText(R.string.text_search_contain_text);
        this.noContainBodyText.setText(R.string.text_search_no_contain_text);
        this.searchTypeLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissSearchType() {
        // Clearing the keyword forgets it and resets paging, so no page load can continue with the
        // old keyword.
        this.nextIndex = 0;
        this.searchKey = "";
        this.searchTypeLayout.setVisibility(View.GONE);
    }

    @Override
    public void clean() {
        // Empties the list and header count, hides the empty view and chooser, and brings the
        // history list back, leaving the screen as it was before any search.
        this.searchResults.clear();
        this.countInfoView.setText("");
        this.searchResultAdapter.notifyDataSetChanged();
        this.emptyView.setVisibility(View.GONE);
        this.emptyView.resetText();
        this.searchTypeLayout.setVisibility(View.GONE);
        this.historyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void search(String keyword) {
        // An empty keyword only shows a hint toast, and a network type of 3 shows the network
        // error toast; in both cases nextIndex and searchKey stay unchanged.
        if (StringUtils.isEmpty(keyword)) {
            this.contextBase.showToast(getString(R.string.search_default), Toast.LENGTH_LONG);
        } else if (AppUtils.getNetworkType(this) == 3) {
            this.contextBase.showToast(getString(R.string.error_net), Toast.LENGTH_LONG);
        } else {
            // nextIndex is set to 0 before the search runs, so the first page that returns
            // replaces the old results instead of appending to them.
            this.nextIndex = 0;
            this.searchKey = keyword;
            ActivityLauncher.invokeMethod(this, "search", new Object[0]);
        }
    }

    public void searchpublic() {
        // When the stored full-text flag is on, the chooser appears and the search waits for the
        // user to pick a mode; otherwise it searches names only right away.
        if (PreferenceStore.getInstance().getIsOpenFts()) {
            this.emptyView.setVisibility(View.GONE);
            this.emptyView.resetText();
            this.containBodyText.setText(R.string.text_search_contain_text);
            this.noContainBodyText.setText(R.string.text_search_no_contain_text);
            this.searchTypeLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.searchContainBody = false;
        searchSource(this.searchFolder, this.searchKey);
    }

    public void searchprivate60() {
        // Here the chooser appears only when content search is already selected, for example after
        // a history tap set it to true; otherwise a name-only search runs.
        if (this.searchContainBody) {
            this.emptyView.setVisibility(View.GONE);
            this.emptyView.resetText();
            this.containBodyText.setText(R.string.text_search_contain_text);
            this.noContainBodyText.setText(R.string.text_search_no_contain_text);
            this.searchTypeLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.searchContainBody = false;
        searchSource(this.searchFolder, this.searchKey);
    }

    public void searchSource(FileEntity fileEntity, String keyword) {
        // Scroll paging calls this too, passing the current folder and keyword so each page reuses
        // the same query.
        ActivityLauncher.invokeMethod(this, "searchSource", new Object[]{fileEntity, keyword});
    }

    public void searchSourcepublic(FileEntity fileEntity, String keyword) {
        SearchTask.SearchCallback callback = new SearchTask.SearchCallback() {

            @Override
            public void onResult(int status, JSONObject response) {
                AllSearchActivity.this.dismissProgress();
                // The chooser is hidden once any response arrives, whatever its status.
                if (AllSearchActivity.this.searchTypeLayout.getVisibility() == View.VISIBLE) {
                    AllSearchActivity.this.searchTypeLayout.setVisibility(View.GONE);
                }
                // Only status 302 leads to results. The follow-up request reads the Location field
                // of the first response and renders its content, so pageLoading stays true until
                // that second request answers.
                if (status == 302) {
                    // the search result has to be fetched from the redirect location
                    SearchGotoTask searchGotoTask = new SearchGotoTask(response.optString("Location"), new SearchGotoTask.SearchGotoCallback() {
                        @Override
                        public void onResult(int status, JSONObject response) {
                            AllSearchActivity.this.pageLoading = false;
                            AllSearchActivity.this.dismissProgress();
                            if (status == 200) {
                                // On the first page, earlier results and the count are cleared.
                                // Later pages append. For example, a first page of 20 files with
                                // next_offset 20 and has_more true fills 20 rows; scrolling to the
                                // end then asks for offset 20 and appends, and the header shows
                                // 40.
                                if (AllSearchActivity.this.nextIndex == 0) {
                                    AllSearchActivity.this.searchResults.clear();
                                    AllSearchActivity.this.countInfoView.setText("");
                                }
                                AllSearchActivity.this.hasMore = response.optBoolean("has_more");
                                AllSearchActivity.this.nextIndex = response.optInt("next_offset");
                                ArrayList pageFiles = new ArrayList();
                                JSONArray content = response.optJSONArray("content");
                                // The content array must be present in a 200 response, since
                                // length() is called on it directly. Each entry is parsed, has its
                                // derived fields computed and is saved locally before it is shown.
                                int length = content.length();
                                for (int i = 0; i < length; i++) {
                                    FileEntity file = FileEntity.fromJson(content.optJSONObject(i));
                                    file.compute();
                                    file.saveOrUpdate();
                                    pageFiles.add(file);
                                }
                                AllSearchActivity.this.searchResults.addAll(pageFiles);
                                // The list view and the empty view swap visibility: an empty total
                                // shows the empty view, and anything else shows the list with a
                                // header built from the quoted keyword and the running count.
                                if (AllSearchActivity.this.searchResults.isEmpty()) {
                                    AllSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                                    AllSearchActivity.this.emptyView.resetText();
                                    AllSearchActivity.this.searchListView.setVisibility(View.GONE);
                                } else {
                                    AllSearchActivity.this.countInfoView.setText(AllSearchActivity.this.getString(R.string.allsearch_header_info, "\'\'" + AllSearchActivity.this.searchKey + "\'\'", Integer.valueOf(AllSearchActivity.this.searchResults.size())));
                                    AllSearchActivity.this.emptyView.setVisibility(View.GONE);
                                    AllSearchActivity.this.emptyView.resetText();
                                    AllSearchActivity.this.searchListView.setVisibility(View.VISIBLE);
                                    AllSearchActivity.this.searchResultAdapter.notifyDataSetChanged();
                                }
                                AllSearchActivity.this.historyLayout.setVisibility(View.GONE);
                                // A SocketTimeout error code only changes the empty view's text to
                                // the timeout message; the results already drawn above stay as
                                // they are.
                                if (response != null && "SocketTimeout".equals(response.optString("search_errorCode"))) {
                                    AllSearchActivity.this.emptyView.setText(AllSearchActivity.this.getResources().getString(R.string.request_timeout));
                                    return;
                                }
                                return;
                            }
                            // A failed follow-up request keeps whatever results were already shown
                            // and redraws them, so earlier pages are not lost.
                            if (AllSearchActivity.this.searchResults.isEmpty()) {
                                AllSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                                AllSearchActivity.this.emptyView.resetText();
                                AllSearchActivity.this.searchListView.setVisibility(View.GONE);
                            } else {
                                AllSearchActivity.this.emptyView.setVisibility(View.GONE);
                                AllSearchActivity.this.emptyView.resetText();
                                AllSearchActivity.this.searchListView.setVisibility(View.VISIBLE);
                                AllSearchActivity.this.notifyDataChanged();
                            }
                            AllSearchActivity.this.historyLayout.setVisibility(View.GONE);
                            if (response != null && "SocketTimeout".equals(response.optString("search_errorCode"))) {
                                AllSearchActivity.this.emptyView.setText(AllSearchActivity.this.getResources().getString(R.string.request_timeout));
                            }
                        }
                    });
                    // The spinner was dismissed at the top of the callback and is shown again for
                    // the follow-up request.
                    AllSearchActivity.this.showProgress();
                    RequestEngine.submit(searchGotoTask);
                    return;
                }
                // Any status other than 302 ends here and becomes a toast, using the server's
                // message when it sends one and a generic search error text otherwise.
                AllSearchActivity.this.pageLoading = false;
                String message = response.optString("message");
                if (!StringUtils.isEmpty(message)) {
                    Toast.makeText(AllSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AllSearchActivity.this, R.string.text_search_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The task carries the current offset and the content flag, so the same method serves both
        // new searches, with offset 0, and page loads.
        SearchTask searchTask = new SearchTask(fileEntity, keyword, this.nextIndex, this.searchContainBody, callback);
        showProgress();
        this.pageLoading = true;
        RequestEngine.submit(searchTask);
        // History records the edit text contents, not keyword. It runs on every submission, including
        // the paging loads triggered by scrolling.
        this.historyAdapter.addHistory(this.searchEditText.getText());
        this.historyAdapter.notifyDataSetChanged();
        // Starting a search hides the history list and shows the clear button, since history now
        // holds at least one entry.
        this.historyLayout.setVisibility(View.GONE);
        this.clearHistoryButton.setVisibility(View.VISIBLE);
    }

    public void searchSourceprivate60(FileEntity fileEntity, String keyword) {
        PrivateCollectionSearchTask.ResultListener listener = new PrivateCollectionSearchTask.ResultListener() {

            @Override
            public void onResult(int status, JSONObject response) {
                // pageLoading is cleared before the status check, so failed requests also let
                // scrolling retry.
                AllSearchActivity.this.pageLoading = false;
                AllSearchActivity.this.dismissProgress();
                if (AllSearchActivity.this.searchTypeLayout.getVisibility() == View.VISIBLE) {
                    AllSearchActivity.this.searchTypeLayout.setVisibility(View.GONE);
                }
                // Unlike the other variant, this task returns results directly with status 200.
                // Its fields are next_index and entrys instead of next_offset and content, and
                // they go through the same clear-or-append and display steps.
                if (status == 200) {
                    if (AllSearchActivity.this.nextIndex == 0) {
                        AllSearchActivity.this.searchResults.clear();
                        AllSearchActivity.this.countInfoView.setText("");
                    }
                    AllSearchActivity.this.hasMore = response.optBoolean("has_more");
                    AllSearchActivity.this.nextIndex = response.optInt("next_index");
                    ArrayList pageFiles = new ArrayList();
                    // A 200 response must include the entrys array, because length() is called on
                    // it without a null check.
                    JSONArray entries = response.optJSONArray("entrys");
                    int length = entries.length();
                    for (int i = 0; i < length; i++) {
                        FileEntity file = FileEntity.fromJson(entries.optJSONObject(i));
                        file.compute();
                        file.saveOrUpdate();
                        pageFiles.add(file);
                    }
                    AllSearchActivity.this.searchResults.addAll(pageFiles);
                    if (AllSearchActivity.this.searchResults.isEmpty()) {
                        AllSearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                        AllSearchActivity.this.emptyView.resetText();
                        AllSearchActivity.this.searchListView.setVisibility(View.GONE);
                    } else {
                        AllSearchActivity.this.countInfoView.setText(AllSearchActivity.this.getString(R.string.allsearch_header_info, "\'\'" + AllSearchActivity.this.searchKey + "\'\'", Integer.valueOf(AllSearchActivity.this.searchResults.size())));
                        AllSearchActivity.this.emptyView.setVisibility(View.GONE);
                        AllSearchActivity.this.emptyView.resetText();
                        AllSearchActivity.this.searchListView.setVisibility(View.VISIBLE);
                        AllSearchActivity.this.searchResultAdapter.notifyDataSetChanged();
                    }
                    AllSearchActivity.this.historyLayout.setVisibility(View.GONE);
                    if (response != null && "SocketTimeout".equals(response.optString("search_errorCode"))) {
                        AllSearchActivity.this.emptyView.setText(AllSearchActivity.this.getResources().getString(R.string.request_timeout));
                        return;
                    }
                    return;
                }
                String message = response.optString("message");
                if (!StringUtils.isEmpty(message)) {
                    Toast.makeText(AllSearchActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AllSearchActivity.this, R.string.text_search_error, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // The request, progress, pageLoading and history steps mirror searchSourcepublic, so a
        // page load here also records the edit text in history.
        PrivateCollectionSearchTask privateCollectionSearchTask = new PrivateCollectionSearchTask(fileEntity, keyword, this.nextIndex, this.searchContainBody, listener);
        showProgress();
        this.pageLoading = true;
        RequestEngine.submit(privateCollectionSearchTask);
        this.historyAdapter.addHistory(this.searchEditText.getText());
        this.historyAdapter.notifyDataSetChanged();
        this.historyLayout.setVisibility(View.GONE);
        this.clearHistoryButton.setVisibility(View.VISIBLE);
    }

    public void gotoFolder(FileEntity fileEntity) {
        FileEntity parentFolder = new FileEntity();
        parentFolder.pathType = fileEntity.pathType;
        // The parent is the path before the last slash. For "/docs/a.txt" the slash is at 5,
        // giving "/docs". For "/a.txt" it is at 0, giving the root "/". The path must contain a
        // slash, because an index of -1 would make substring throw.
        int lastSlash = fileEntity.path.lastIndexOf('/');
        if (lastSlash == 0) {
            parentFolder.path = "/";
        } else {
            parentFolder.path = fileEntity.path.substring(0, lastSlash);
        }
        // The source and prefix fields are copied so the file browser resolves the parent in the
        // same space as the file.
        parentFolder.from = fileEntity.from;
        parentFolder.prefix_neid = fileEntity.prefix_neid;
        Bundle bundle = new Bundle();
        bundle.putSerializable("OpenFolder", parentFolder);
        // The same folder object is passed under both keys, once as the folder to open and once as
        // the folder to locate.
        bundle.putSerializable("location_folder", parentFolder);
        // Alternate auth info is forwarded as a string only when it is set, so the browser can
        // open folders reached with that auth.
        if (ContextBase.otherAuthInfo != null) {
            bundle.putString("box.zalsatec.intent.action_other_auth_info", ContextBase.otherAuthInfo.toString());
        }
        ActivityLauncher.navigate("/valdeNex/FileBrowserActivity", bundle, this);
    }

    private void initHistoryViews() {
        this.historyLayout = (LinearLayout) findViewById(R.id.histoty);
        this.historyListView = (ListView) findViewById(R.id.histoty_listView);
        this.historyAdapter = new SearchHistoryAdapter(this);
        this.clearHistoryButton = (Button) findViewById(R.id.btn_clear_histoty);
        this.historyListView.setAdapter(this.historyAdapter);
        // The clear button starts hidden by the layout and is shown only when saved history
        // already has entries.
        if (this.historyAdapter.getCount() > 0) {
            this.clearHistoryButton.setVisibility(View.VISIBLE);
        }
        this.historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SearchHistory.HistoryItem historyItem = (SearchHistory.HistoryItem) AllSearchActivity.this.historyAdapter.getItem(position);
                AllSearchActivity.this.searchEditText.setText(historyItem.keyword);
                // A history tap always asks for content search. Under the private60 variant, where
                // this flag brings up the chooser, the user still has to pick a mode.
                AllSearchActivity.this.searchContainBody = true;
                AllSearchActivity.this.search(historyItem.keyword);
            }
        });
        this.clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing history hides the whole history panel but leaves the clear button's
                // visibility as it was.
                AllSearchActivity.this.historyAdapter.clearHistory();
                AllSearchActivity.this.historyLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showProgress() {
        Dialog dialog = this.progressDialog;
        // Checking isShowing keeps repeated calls, such as the follow-up 302 request, from calling
        // show or dismiss twice on the same dialog.
        if (dialog != null && !dialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        Dialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    public void notifyDataChanged() {
        // Used by the failed follow-up path in searchSourcepublic to redraw results without
        // changing them.
        this.searchResultAdapter.notifyDataSetChanged();
    }

    private void initResultList() {
        this.searchListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Returning true consumes long presses, so they never also trigger the item click
                // handler.
                return true;
            }
        });
        this.searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // Positions are shifted by one for the header: position 1 is searchResults
                    // index 0. A tap on the header, position 0, is ignored.
                    FileEntity fileEntity = AllSearchActivity.this.searchResults.get(position - 1);
                    // Folders open in the file browser, and anything else goes through
                    // openPreview's permission checks.
                    if (fileEntity.isDir) {
                        ActivityLauncher.openFileBrowser(AllSearchActivity.this, fileEntity);
                    } else {
                        AllSearchActivity.this.openPreview(fileEntity);
                    }
                }
            }
        });
        this.closeSearchView.setOnClickListener(this);
        this.searchEditText.SetOnSearchListener(this);
        this.searchListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Scroll state 0 is idle. getCount() includes the header view, so this fires only
                // when the last result row is visible, no fling is in progress, the server
                // reported has_more and no page is still on its way. It requests the next page
                // from nextIndex.
                if (scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == absListView.getCount() - 1 && AllSearchActivity.this.hasMore && !AllSearchActivity.this.pageLoading) {
                    AllSearchActivity.this.searchSource(AllSearchActivity.this.searchFolder, AllSearchActivity.this.searchKey);
                }
            }
        });
        // The adapter is built over searchResults, which the search callbacks fill, and this
        // activity receives its more-button taps.
        this.searchResultAdapter = new SearchResultAdapter(this, this.searchResults);
        this.searchListView.setAdapter(this.searchResultAdapter);
        this.searchResultAdapter.setOnItemMoreListener(this);
    }

    private void openPreview(FileEntity fileEntity) {
        // Checks run in order: preview must be allowed for the current user; a package file that
        // cannot be previewed is refused with a specific message; then either preview or download
        // rights are enough to open it.
        if (!PreferenceStore.getInstance().isPreviewSupport(ContextBase.userId)) {
            this.contextBase.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
        } else if (FileTypeUtils.isPackageExtension(fileEntity.path) && !fileEntity.canPreview()) {
            this.contextBase.showToast(R.string.text_zip_cannotpreview, Toast.LENGTH_SHORT);
        } else if (fileEntity.canPreview() || fileEntity.canDownload()) {
            // Images open in the photo viewer, which receives the adapter's photo items with the
            // tapped one. Other types open in the general previewer, flagged as a server file
            // rather than a local one.
            if (FileTypeUtils.isImageExtension(fileEntity.path)) {
                previewImage(fileEntity);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("box_intent_preview_file", fileEntity);
                bundle.putBoolean("box_intent_preview_toOpenLocalFile", false);
                ActivityLauncher.openPreviewMain(this, bundle);
            }
            // Only files that actually opened are recorded as recently browsed; refused files are
            // not.
            FavoriteCreator.addRecentBrowsedFile(fileEntity);
        } else {
            this.contextBase.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
        }
    }

    private void previewImage(FileEntity fileEntity) {
        // The photo list comes from the adapter, so the viewer can page through the images in the
        // current results starting at the tapped file.
        ArrayList<FileEntity> photoItems = this.searchResultAdapter.getPhotoItems();
        Bundle bundle = new Bundle();
        bundle.putSerializable("box_intent_preview_file", fileEntity);
        bundle.putSerializable("box_intent_preview_photos_List", photoItems);
        ActivityLauncher.openPreviewPhoto(this, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only answers from the more menu, request code 4099, are handled, and a missing result
        // intent means the menu closed without a choice. A missing type reads as -1, which falls
        // to default and does nothing.
        if (requestCode == 4099 && intent != null) {
            switch (intent.getIntExtra("box_intent_pull_down_menu_type", -1)) {
                case PullDownMenuTypes.OPERATION_TYPE_OPEN_ZIP:
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("openFile_FileEntity", this.selectedFile);
                    ActivityLauncher.openPackageExtract(this, bundle);
                    return;
                case PullDownMenuTypes.OPERATION_TYPE_SHARE_LINK:
                    // Sharing first reloads the file's metadata, and getMetadata then creates the
                    // link from the fresh copy.
                    getMetadata(this.selectedFile);
                    return;
                case PullDownMenuTypes.OPERATION_TYPE_DOWNLOAD:
                    // Downloads wait for the storage write permission and then pass a one-element
                    // list holding the selected file.
                    PermissionChecker.getInstance().requestPermission(this, R.string.permission_prompt_message_storage, "android.permission.WRITE_EXTERNAL_STORAGE", new PermissionChecker.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            ArrayList files = new ArrayList();
                            files.add(AllSearchActivity.this.selectedFile);
                            AllSearchActivity.this.downloadBoxFiles(files);
                        }
                    });
                    return;
                case PullDownMenuTypes.OPERATION_TYPE_HISTORY_VERSION:
                    showOldVersion(this.selectedFile);
                    return;
                case PullDownMenuTypes.OPERATION_TYPE_GOTO_FOLDER:
                    gotoFolder(this.selectedFile);
                    return;
                case PullDownMenuTypes.OPERATION_TYPE_DOCS_EDIT:
                    Bundle docsEditBundle = new Bundle();
                    docsEditBundle.putSerializable("file_docs_edit", this.selectedFile);
                    ActivityLauncher.openDocsEdit(this, docsEditBundle);
                    return;
                // Menu type 10030 sends the selected file, wrapped in a one-element list, to the
                // special-file opener.
                case 10030:
                    Bundle specialFileBundle = new Bundle();
                    ArrayList files = new ArrayList();
                    files.add(this.selectedFile);
                    specialFileBundle.putSerializable("special_openFiles", files);
                    ActivityLauncher.openSpecialFile(this, specialFileBundle);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void startBottomButtonToDisplay() {
    }

    @Override
    public void finishBottomButtonDisplaying() {
    }

    public void showOldVersion(final FileEntity fileEntity) {
        Bundle bundle = new Bundle();
        // The history screen gets the searched folder as its parent, not the folder that holds the
        // file, since search results can come from subfolders.
        bundle.putSerializable("box_intent_history_parentFile", this.searchFolder);
        bundle.putSerializable("box_intent_history_file", fileEntity);
        ActivityLauncher.openHistoryVersion(this, bundle);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_search) {
            finish();
        }
    }

    public void downloadBoxFiles(final ArrayList<FileEntity> files) {
        // Forwards by name with the list as the only argument; the class defines matching variants
        // ending in public and private60.
        ActivityLauncher.invokeMethod(this, "downloadBoxFiles", new Object[]{files});
    }

    public void downloadBoxFilespublic(ArrayList<FileEntity> files) {
        // This variant downloads directly with no approval step.
        this.fileOperationHelper.downloadFiles(files, null, false, false);
    }

    public void downloadBoxFilesprivate60(final ArrayList<FileEntity> files) {
        // The approval check must pass before the request below runs. That request uses the first
        // file as its reference, so the list must not be empty.
        this.fileOperationHelper.isApproval(files, 4, new FileOperationHelper.ApprovalCallback() {
            @Override
            public void onApprovalChecked() {
                AllSearchActivity.this.fileOperationHelper.downloadFileApprove(files.get(0), files, new FileOperationHelper.DownloadApproveCallback() {
                    @Override
                    public void onDownloadApproved(List<FileEntity> list, JSONArray approvers) {
                        // When approval is needed, the menu is filled with the files and approvers
                        // and opened. approvalType is set to 1 so onapprovalInfo later turns the
                        // user's answer into download tasks.
                        AllSearchActivity.this.mLinkApprovalMenu.setApprovalData(list, approvers);
                        AllSearchActivity.this.mLinkApprovalMenu.toggleMenu();
                        AllSearchActivity.this.approvalType = 1;
                    }
                });
            }
        });
    }

    public void getMetadata(FileEntity fileEntity) {
        // Only the path and path type are copied into the query, so the server returns the file's
        // current record rather than the search result's copy.
        FileEntity query = new FileEntity();
        query.path = fileEntity.path;
        query.pathType = fileEntity.pathType;
        RequestEngine.submit(new MetadataTask(query, new MetadataTask.MetadataCallback() {
            @Override
            public void onResult(int status, JSONObject response) {
                if (status == 200) {
                    FileEntity file = FileEntity.fromJson(response);
                    FileEntityHelper.compute(file);
                    file.saveOrUpdate();
                    // selectedFile is replaced with the refreshed record before sharing. Any
                    // status other than 200 shares nothing and shows no message.
                    AllSearchActivity.this.selectedFile = file;
                    AllSearchActivity.this.shareLinkController.sharelink(AllSearchActivity.this.selectedFile);
                }
            }
        }));
    }

    @Override
    public void onapprovalInfo(List<FileEntity> list, String info) {
        if (this.approvalType == 1) {
            String rev = "";
            // A revision is sent only for a single file; with several files the empty string is
            // passed.
            if (list.size() == 1) {
                rev = list.get(0).rev;
            }
            this.fileOperationHelper.approveCreateDownloadTask(list, info, rev);
        }
    }
}
