/*
 * Runs a file search screen scoped to the folder passed in the intent extras. A keyword from the
 * SearchEditText either goes straight to searchFiles or first opens a chooser between the two
 * search types, which is stored in containBody. searchFiles sends a paged SearchRequest through
 * HttpExecutor, and its callback appends parsed FileEntity rows to searchResults, which the
 * SearchResultAdapter shows under a count header; scrolling to the end fetches the next page from
 * nextIndex. Tapping a result opens a folder or previews a file, while the per-item menu returns a
 * chosen action through onActivityResult. Searched keywords go into a history list that is saved
 * on destroy.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.network.core.HttpExecutor;
import com.zalsatec.network.request.search.SearchRequest;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.helper.DownloadController;
import com.zalsatec.controller.helper.FilePreviewer;
import com.zalsatec.controller.helper.PhotoListHolder;
import com.zalsatec.controller.activity.link.LinkHistoryActivity;
import com.zalsatec.controller.activity.link.ShareLinkActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.basemodel.FavoriteCreator;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.SearchEditText;
import com.zalsatec.view.adapter.HistoryAdapter;
import com.zalsatec.view.adapter.SearchResultAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class AllSearchActivity extends BaseFragmentActivity implements
		SearchEditText.SearchListener, SearchResultAdapter.SearchResultListener {

	private Context context;
	private ListView resultListView;
	/**
	 * Built in bindListeners over the same searchResults list, so adding to searchResults and then
	 * calling notifyDataSetChanged is how rows appear.
	 */
	public SearchResultAdapter searchResultAdapter;
	private View headerView;

	/**
	 * Passed to SearchRequest on every call, page fetches included; the two chooser options set it
	 * to false or true before starting a fresh search.
	 */
	private boolean containBody;

	/**
	 * Shown only when a search returns status 0, and hidden again on the next status 200.
	 */
	private RelativeLayout timeoutLayout;

	/**
	 * Grows page by page: every fresh search clears it first, while the scroll-triggered page
	 * fetch only appends.
	 */
	private List<FileEntity> searchResults = new ArrayList<FileEntity>();
	private AppContext appContext;
	/**
	 * hasMore comes from the last successful response; pageLoading is true from sending a request
	 * until its callback runs, which keeps the scroll listener from starting a second fetch.
	 */
	private boolean hasMore = false;
	private boolean pageLoading = false;
	/**
	 * Offset sent with the next request; reset to 0 whenever a new keyword is taken, then replaced
	 * by next_index from each 200 response.
	 */
	private int nextIndex = 0;

	/**
	 * Keyword used by searchFiles and the header text; set by search and showSearchType, emptied
	 * by dismissSearchType.
	 */
	private String searchKeyword;

	/**
	 * Scope of every search, read from the "folder" extra; also sent as the parent file to the
	 * version history screen.
	 */
	private FileEntity folder;

	private ImageView closeButton;
	private SearchEditText searchEditText;

	private TextView countInfoView;

	// History
	private LinearLayout historyLayout;

	private ListView historyListView;

	private HistoryAdapter historyAdapter;

	private Button clearHistoryButton;

	private EmptyView emptyView;

	private Dialog loadingDialog;

	// 搜索文档类型
	private LinearLayout searchTypeLayout;

	private TextView noContainBodyText;

	private TextView containBodyText;

	/**
	 * File whose item menu was opened last; onActivityResult applies the returned action to it.
	 */
	private FileEntity selectedFile;

	private DownloadController downloadController;

	// 从头开始搜索
	@Override
	public void doDefaultSearch(String keyword) {
		// Title-only search from offset 0 using the stored searchKeyword rather than the keyword
		// argument.
		searchResults.clear();
		containBody = false;
		searchFiles(folder, searchKeyword);
	}

	// 搜索文档类型
	@Override
	public void showSearchType(String keyword) {
		// Only records the keyword and opens the chooser; the search itself waits for a tap on one
		// of its two options.
		nextIndex = 0;
		this.searchKeyword = keyword;
		emptyView.setVisibility(View.GONE);
		emptyView.refresh();
		containBodyText.setText(R.string.text_search_contain_text);
		noContainBodyText.setText(R.string.text_search_no_contain_text);
		searchTypeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void dismissSearchType() {
		nextIndex = 0;
		this.searchKeyword = "";
		searchTypeLayout.setVisibility(View.GONE);
	}

	// 显示加载框
	@Override
	public void showProgress() {
		// Guarded so a call while the dialog is already up, as during a page fetch, does not show
		// it twice.
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	// 取消加载框
	@Override
	public void dismissProgress() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disk_search);
		appContext = AppContext.getInstance();
		context = this;
		closeButton = (ImageView) findViewById(R.id.close_search);
		searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
		resultListView = (ListView) findViewById(R.id.Search_ListView);
		timeoutLayout = (RelativeLayout) findViewById(R.id.rl_timeout);

		// The header holds the result count; as list position 0 it shifts every result by one,
		// which the item click handler undoes.
		headerView = getLayoutInflater().inflate(
				R.layout.layout_allsearch_header, null);
		resultListView.addHeaderView(headerView);
		countInfoView = (TextView) headerView
				.findViewById(R.id.tv_count_info);
		emptyView = (EmptyView) findViewById(R.id.empty_view);
		emptyView.setDrawable(R.drawable.icon_empty_allsearch);
		// Closable with back but not by touching outside; the cancel listener does nothing, so
		// cancelling only hides the dialog.
		loadingDialog = new Dialog(context, R.style.noback_dialog);
		loadingDialog.setContentView(R.layout.loading_dialog_content_view);
		loadingDialog.setOwnerActivity(AllSearchActivity.this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface p1) {
			}
		});

		// bindListeners creates the result adapter, so it has to run before any search can start.
		bindListeners();
		Intent inIntent = getIntent();
		Bundle bundle = inIntent.getExtras();
		// Without extras, creation stops here, leaving folder, the history views, the type chooser
		// and the download controller unset.
		if (bundle == null)
			return;

		folder = (FileEntity) bundle.get("folder");
		initHistoryViews();

		// 关键词搜索
		searchTypeLayout = (LinearLayout) findViewById(R.id.ll_search_type);
		searchTypeLayout.setVisibility(View.GONE);
		// 搜索不包含正文
		noContainBodyText = (TextView) findViewById(R.id.tv_key_no_contain_body_text);
		noContainBodyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Title-only option: starts over from the offset 0 that showSearchType set.
				searchResults.clear();
				containBody = false;
				searchFiles(folder, searchKeyword);
			}
		});
		// 搜索包含正文
		containBodyText = (TextView) findViewById(R.id.tv_key_contain_body_text);
		containBodyText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Full-text option: the same fresh search, with containBody true.
				searchResults.clear();
				containBody = true;
				searchFiles(folder, searchKeyword);
			}
		});
		initController();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Persists the keyword history that searchFiles built up.
		if (historyAdapter != null)
			historyAdapter.save();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.close_search) {
			finish();
			return;
		}
	}

	@Override
	public void search(String keyword) {
		// Checks run in order: an empty keyword gives the default toast, a network type of 3 gives
		// the network-error toast, and only otherwise does a search start.
		if (StringUtils.isEmpty(keyword)) {
			appContext.showToast(getString(R.string.search_default), 1);
		} else if (AppUtils.getNetworkType(this) == 3) {
			appContext.showToast(getString(R.string.error_net), 1);
		} else {
			nextIndex = 0;
			this.searchKeyword = keyword;
			searchResults.clear();
			// When containBody is already true, as the history click sets it, the type chooser
			// opens again instead of searching at once; otherwise a title-only search starts and
			// is tracked.
			if (containBody) {
				emptyView.setVisibility(View.GONE);
				emptyView.refresh();
				containBodyText.setText(R.string.text_search_contain_text);
				noContainBodyText.setText(R.string.text_search_no_contain_text);
				searchTypeLayout.setVisibility(View.VISIBLE);
			} else {
				containBody = false;
				searchFiles(folder, searchKeyword);
				AnalyticsTracker.trackEvent(
						getString(R.string.category_search),
						getString(R.string.action_search),
						getString(R.string.content_file_or_directory));
			}

		}
	}

	private void previewFile(FileEntity current) {
		// 控制预览
		if (!mParams.isPreviewAllowed(AppContext.userId)) {
			appContext.showToast(R.string.preview_forbidden,
					Toast.LENGTH_SHORT);
			return;
		}
		if (!current.canPreview() && !current.canDownload()) {
			appContext.showToast(R.string.no_permission_preivew,
					Toast.LENGTH_SHORT);
			return;
		}
		// Images go to the in-app photo pager; every other type goes to FilePreviewer.
		if (FileTypeUtils.isImage(current.path)) {
			previewImage(current);
		} else {
			FilePreviewer.preview(this, current, false);
		}

		// Recorded and tracked after either branch.
		FavoriteCreator.record(current);
		AnalyticsTracker.trackEvent(getString(R.string.category_preview),
				getString(R.string.action_preview_search),
				getString(R.string.content_file));
	}

	private void previewImage(FileEntity current) {
		if (current.canPreview()) {
			// Finds the tapped image in the adapter's list by path so the pager opens on it; if no
			// path matches, index stays 0 and the pager starts at the first entry.
			ArrayList<FileEntity> arr = searchResultAdapter.getFiles();
			int index = 0;
			for (int i = 0; i < arr.size(); i++) {
				if (!arr.get(i).path.equals(current.path))
					continue;
				index = i;
				break;
			}

			// The list and start index reach PreviewPhotoActivity through PhotoListHolder, not
			// through the intent.
			PhotoListHolder.setPhotos(arr, index);

			Intent intent = new Intent(this, PreviewPhotoActivity.class);
			startActivity(intent);

		} else {
			appContext.showToast(R.string.no_permission_preivew,
					Toast.LENGTH_SHORT);
			return;
		}
	}

	private void searchFiles(FileEntity folder, String keyword) {
		// Reads the current nextIndex and containBody, so callers set both before calling.
		SearchRequest request = new SearchRequest(folder, keyword, nextIndex,
				containBody, new SearchRequest.SearchCallback() {
					@Override
					public void onResult(int statusCode, JSONObject data) {
						// Runs for every status: clears the loading flag and the dialog, and
						// closes the type chooser.
						pageLoading = false;
						dismissProgress();
						if (searchTypeLayout.getVisibility() == View.VISIBLE) {
							searchTypeLayout.setVisibility(View.GONE);
						}
						// Only status 200 changes the results; status 0 shows the timeout layout,
						// and any other status leaves the list as it was.
						if (statusCode == 200) {
							timeoutLayout.setVisibility(View.GONE);
							hasMore = data.optBoolean("has_more");
							nextIndex = data.optInt("next_index");
							List<FileEntity> entrys = new ArrayList<FileEntity>();
							JSONArray _entrys = data.optJSONArray("entrys");
							int length = _entrys.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = _entrys.optJSONObject(i);
								FileEntity e = FileEntity.fromJson(obj);
								e.parseAccess();
								e.initDisplayInfo();
								entrys.add(e);
							}
							// Appended, not replaced, so the header count is the total loaded so
							// far: for the keyword report with 20 rows loaded, the format gets
							// ''report'' and 20.
							searchResults.addAll(entrys);
							if (searchResults.isEmpty()) {
								emptyView.setVisibility(View.VISIBLE);
								emptyView.refresh();
								resultListView.setVisibility(View.GONE);
							} else {
								countInfoView.setText(getString(R.string.allsearch_header_info,("''" + searchKeyword + "''"),searchResults.size()));
								emptyView.setVisibility(View.GONE);
								emptyView.refresh();
								resultListView.setVisibility(View.VISIBLE);
								searchResultAdapter.notifyDataSetChanged();
							}

							historyLayout.setVisibility(View.GONE);
							// A SocketTimeout error code inside a 200 response switches the empty
							// view text to the timeout message.
							if (null != data && "SocketTimeout".equals(data.optString("search_errorCode"))) {
								emptyView.setText(getResources().getString(R.string.request_timeout));
							}
						} else if (statusCode == 0) {
							timeoutLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		// The dialog and pageLoading are set before sending, and the callback clears both.
		showProgress();
		pageLoading = true;
		HttpExecutor.execute(request);
		// History takes the text in the edit box rather than the keyword argument, and page
		// fetches pass it again.
		historyAdapter.addKeyword(searchEditText.getText());
		historyAdapter.notifyDataSetChanged();
		historyLayout.setVisibility(View.GONE);
		clearHistoryButton.setVisibility(View.VISIBLE);
	}

	private void bindListeners() {

		// Returning true consumes long presses so they do nothing.
		resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> paramAdapterView,
					View paramView, int paramInt, long paramLong) {
				return true;
			}
		});

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
				// Position 0 is the header, so position 1 maps to searchResults index 0.
				if (position > 0) {
					FileEntity current = searchResults.get(position - 1);
					if (current.isDir) {
						Intent intent = new Intent(AllSearchActivity.this, FileBrowserActivity.class);
						intent.putExtra("OpenFolder", current);
						startActivity(intent);
					} else {
						previewFile(current);
					}
				}
			}
		});
		closeButton.setOnClickListener(this);
		searchEditText.setSearchListener(this);

		resultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fetches the next page only when scrolling stops with the last row visible;
				// getCount includes the header, so with 20 results the count is 21 and the last
				// position 20.
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState
						&& view.getLastVisiblePosition() == view.getCount() - 1
						&& hasMore && !pageLoading) {
					searchFiles(folder, searchKeyword);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		searchResultAdapter = new SearchResultAdapter(this, searchResults);
		resultListView.setAdapter(searchResultAdapter);
		searchResultAdapter.setSearchResultListener(this);

	}

	private void initHistoryViews() {
		this.historyLayout = (LinearLayout) findViewById(R.id.histoty);
		this.historyListView = (ListView) findViewById(R.id.histoty_listView);
		this.historyAdapter = new HistoryAdapter(this);
		clearHistoryButton = (Button) findViewById(R.id.btn_clear_histoty);
		historyListView.setAdapter(historyAdapter);
		// The clear button starts visible only when saved history exists.
		if (historyAdapter.getCount() > 0) {
			clearHistoryButton.setVisibility(View.VISIBLE);
		}
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View convertView, int position, long id) {
				SearchHistory.SearchHistoryItem historyKey = (SearchHistory.SearchHistoryItem) historyAdapter.getItem(position);
				searchEditText.setText(historyKey.keyword);
				// Setting containBody first makes search open the type chooser for the chosen
				// keyword.
				containBody = true;
				search(historyKey.keyword);
			}
		});
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				historyAdapter.clearHistory();
				historyLayout.setVisibility(View.GONE);
			}
		});
	}

	public void onShare(FileEntity entry) {
		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("FileToShare", entry);
		startActivityForResult(intent, 9);
	}

	@Override
	public void onItemMoreClick(FileEntity current) {
		// Kept so onActivityResult knows which file the returned menu choice is for.
		this.selectedFile = current;

		Intent intent = new Intent(this, AllSearchFileListMoreActivity.class);
		intent.putExtra("box_intent_pull_down_menu_data", current);
		intent.putExtra("box_intent_is_all_search", false);
		startActivityForResult(intent, 4099);
		// Zero animations let the menu screen's own slide-up be the only transition.
		overridePendingTransition(0, 0);
	}

	@Override
	public void clean() {

		searchResults.clear();
		countInfoView.setText("");
		searchResultAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		emptyView.refresh();
		searchTypeLayout.setVisibility(View.GONE);
		// Clearing the keyword puts the screen back to the history list.
		historyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 下载
	 * 
	 * @param toDownloadlist
	 */
	public void downloadFiles(List<FileEntity> toDownloadlist) {
		downloadController.download(toDownloadlist);
	}

	public void gotoFolder(FileEntity current) {
		FileEntity folder = new FileEntity();
		folder.pathType = current.pathType;
		// Parent path from the last slash: /docs/a.txt gives /docs, while /a.txt gives index 0 and
		// the root /.
		int index = current.path.lastIndexOf('/');
		if (index == 0) {
			folder.path = "/";
		} else {
			folder.path = current.path.substring(0, index);
		}
		// Shared entries carry shareFrom and shareTo over to the parent they open.
		if (current.pathType.equals("share_in") || current.pathType.equals("share_out")) {
			folder.shareFrom = current.shareFrom;
			folder.shareTo = current.shareTo;
		}
		Intent intent = new Intent(this, FileBrowserActivity.class);
		intent.putExtra("OpenFolder", folder);
		startActivity(intent);
	}

	/**
	 * 创建新链接
	 * 
	 * @param toShare
	 */
	public void newLink(FileEntity toShare) {
		Intent intent = new Intent(this, ShareLinkActivity.class);
		intent.putExtra("FileToShare", toShare);
		intent.putExtra("box_intent_link_new_link", true);
		startActivityForResult(intent, 9);
	}

	/**
	 * 分享链接
	 * 
	 * @param selectedFile
	 */
	public void shareLink(FileEntity selectedFile) {
		Intent intent = new Intent(this, LinkHistoryActivity.class);
		intent.putExtra("box_intent_link_history_file", selectedFile);
		startActivity(intent);
	}

	public void showOldVersion(FileEntity selectFile) {
		Intent intent = new Intent(this, HistoryVersionActivity.class);
		// The parent sent is the search scope folder, not the file's own parent directory.
		intent.putExtra("parentFile", folder);// 父文件
		intent.putExtra("currentFile", selectFile);// 当前文件
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4099 && data != null) {
			// A missing type reads as -1, which matches no case.
			int newPosition = data.getIntExtra("box_intent_pull_down_menu_type", -1);
			switch (newPosition) {
			case 1001:
				// A file that already has a linkId opens its link history; otherwise a new link is
				// created.
				if(!StringUtils.isEmpty(selectedFile.linkId))
					shareLink(selectedFile);
				else
					newLink(selectedFile);
				
				break;
			case 1003:
				// Wraps the single file in a list, since the controller takes a list.
				downloadFiles(Arrays.asList(new FileEntity[] { selectedFile }));
				break;
			case 10010:
				showOldVersion(selectedFile);
				break;
			case 10017:
				gotoFolder(selectedFile);
				break;
			}
		}
	}


	private void initController() {
		downloadController = new DownloadController(this, null);
	}
}
