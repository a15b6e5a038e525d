/*
 * Searches files and folders, shows the results, and keeps a keyword history. onCreate builds the
 * loading dialog, wires the result and history lists, and reads an optional folder extra that
 * scopes every search. onSearch checks the keyword and network; search sends the request, shows
 * the loading dialog and records the keyword. The callback replaces the shared results list in
 * place, switches between the empty view and the list, and hides the history. A clicked folder
 * opens the file browser; a file passes permission checks before opening as a photo or through
 * FileOpenHelper.
 */
package com.zalsatec.controller.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.helper.FileCache;
import com.zalsatec.controller.helper.FileOpenHelper;
import com.zalsatec.baselibrary.model.Favorite;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.net.api.request.SearchRequest;
import com.zalsatec.net.core.RequestDispatcher;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.SearchEditText;
import com.zalsatec.view.adapter.HistoryAdapter;
import com.zalsatec.view.adapter.ResultAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索界面，可以搜索文件和文件夹
 */
public class SearchActivity extends BaseFragmentActivity
		implements SearchEditText.SearchListener
{
	/** 全局数据 */
	private AppContext appContext;
	private Button clearHistoryButton;
	private ImageView closeButton;
	/**
	 * Built over the same results list object, so in-place edits to results show up after
	 * notifyDataSetChanged.
	 */
	public ResultAdapter resultAdapter;
	/** 搜索框 */
	private SearchEditText searchEditText;
	private Dialog loadingDialog;
	private EmptyView emptyView;
	private ListView resultListView;
	/** 搜索历史 */
	private LinearLayout historyLayout;
	private ListView historyListView;
	private HistoryAdapter historyAdapter;
	/**
	 * The activity itself, used to build the loading dialog.
	 */
	private Context context;
	/** 搜索结果数据集 */
	private List<FileEntity> results = new ArrayList<FileEntity>();
	/** 当前搜索的文件夹 */
	private FileEntity folder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_disk_search);

		appContext = AppContext.getInstance();
		context = this;
		closeButton = (ImageView) findViewById(R.id.close_search);
		searchEditText = (SearchEditText) findViewById(R.id.SearchEditText);
		resultListView = (ListView) findViewById(R.id.Search_ListView);
		emptyView = (EmptyView) findViewById(R.id.empty_view);
		// Back can cancel the loading dialog, but touching outside it cannot.
		loadingDialog = new Dialog(context, R.style.noback_dialog); // 样式
		loadingDialog.setContentView(R.layout.loading_dialog_content_view); // 设定显示的view
		loadingDialog.setOwnerActivity(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
			}
		});
		// The result list and history are wired even without extras. Folder stays null when
		// there are no extras.
		initResults();
		initHistory();

		Bundle extras = getIntent().getExtras();
		if (extras == null)
		{
			return;
		}
		// Stays null when the extra is missing and is passed unchanged to each SearchRequest.
		folder = (FileEntity) extras.get("folder");
	}

	/**
	 * 打开文件
	 *
	 * @param entry
	 *            点击的条目
	 */
	private void openFile(FileEntity entry)
	{
		// There are two checks in turn: whether preview is allowed for the current user, then
		// preview or download permission. Only a file that gets past both is recorded as a
		// favorite and counted in analytics.
		if (!entry.isPreviewAllowed(AppContext.currentUser))
		{
			appContext.showToast(R.string.preview_forbidden, Toast.LENGTH_SHORT);
			return;
		}
		if (entry.hasPreviewPermission() || entry.hasDownloadPermission())
		{
			if (FileTypeUtils.isImage(entry.path))
			{
				openPhoto(entry);
			}
			else
			{
				FileOpenHelper.open(this, entry, false);
			}
		}
		else
		{
			appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
			return;
		}
		Favorite.record(entry);
		AnalyticsTracker.track(getString(R.string.category_preview), getString(R.string.action_preview_search), getString(R.string.content_file));
	}
	/**
	 * Finds the clicked image by path in the adapter's image list and opens the photo viewer at
	 * that index. Example: for [a.jpg, b.png, c.jpg], clicking c.jpg gives index 2; if no path
	 * matches, the index stays 0.
	 */
	private void openPhoto(FileEntity entry){
		if (entry.hasPreviewPermission())
		{
			int curIndex = 0;
			ArrayList<FileEntity> photoList = resultAdapter.getImageList();
			for (int i = 0; i < photoList.size(); i++)
			{
				FileEntity photoItem = photoList.get(i);
				if (photoItem.path.equals(entry.path))
				{
					curIndex = i;
					break;
				}
			}

			// The list and index are handed over through FileCache, since the intent carries no
			// extras.
			FileCache.setPhotos(photoList, curIndex);
			Intent intent = new Intent(this, PreviewPhotoActivity.class);
			startActivity(intent);
		}
		else
		{
			appContext.showToast(R.string.no_permission_preivew, Toast.LENGTH_SHORT);
			return;
		}
	}
	/**
	 * 初始化搜索历史相关组件
	 */
	private void initHistory()
	{
		historyLayout = (LinearLayout) findViewById(R.id.histoty);
		historyListView = (ListView) findViewById(R.id.histoty_listView);

		clearHistoryButton = (Button) findViewById(R.id.btn_clear_histoty);
		historyAdapter = new HistoryAdapter(this);
		historyListView.setAdapter(historyAdapter);
		// The clear button is shown at start only if there is saved history; search later shows it
		// as well.
		if (historyAdapter.getCount() > 0)
		{
			clearHistoryButton.setVisibility(View.VISIBLE);
		}

		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			/**
			 * 当点击历史列表中的一条时，搜索该列表内容
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SearchHistory.HistoryItem item = (SearchHistory.HistoryItem) historyAdapter
						.getItem(position);
				// Filling the search box first matters because search records the keyword from the
				// box, not from its argument.
				searchEditText.setText(item.keyword);
				onSearch(item.keyword);
			}
		});

		clearHistoryButton.setOnClickListener(new View.OnClickListener()
		{

			/**
			 * 清除历史记录
			 */
			@Override
			public void onClick(View v)
			{
				// Clears the stored history and hides the whole history panel.
				historyAdapter.clear();
				historyLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 初始化搜索结果列表
	 */
	private void initResults()
	{
		resultListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Long clicks are consumed and do nothing.
				return true;
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes results directly, which works because the adapter shows
				// that same list.
				FileEntity entry = results.get(position);
				if (entry.isDir)
				{
					Intent intent = new Intent(SearchActivity.this, FileBrowserActivity.class);
					intent.putExtra("OpenFolder", entry);
					startActivity(intent);
				}
				else
				{
					openFile(entry);
				}
			}
		});

		closeButton.setOnClickListener(this);
		searchEditText.setSearchListener(this);
		resultAdapter = new ResultAdapter(this, results);
		resultListView.setAdapter(resultAdapter);
	}

	/**
	 * 搜索api调用
	 */
	public void search(FileEntity folder, String searchText)
	{
		SearchRequest request = new SearchRequest(folder, searchText,
				new SearchRequest.ResultListener()
				{
					@Override
					public void onResult(int responseCode, JSONObject response)
					{
						// On a non-200 response the previous results stay, and the visibility
						// below is based on them.
						if (responseCode == 200)
						{
							List<FileEntity> searchResult = new ArrayList<FileEntity>();
							JSONArray entries = response.optJSONArray("content");
							int length = entries.length();
                            for(int i = 0; i < length; i++) {
								FileEntity fileEntry = FileEntity.fromJson(entries
										.optJSONObject(i));
								// Permissions and file type are set on each entry before display,
								// and openFile relies on them.
								fileEntry.initPermissions();
								fileEntry.initFileType();
                                searchResult.add(fileEntry);
                            }
							resultAdapter.setKeyword(searchEditText.getText());
							// Cleared and refilled rather than replaced, so the adapter keeps
							// pointing at the list it was given.
							results.clear();
							results.addAll(searchResult);
						}

						if (results.isEmpty())
						{
							emptyView.setVisibility(View.VISIBLE);
							resultListView.setVisibility(View.GONE);
						}
						else
						{
							emptyView.setVisibility(View.GONE);
							resultListView.setVisibility(View.VISIBLE);
							refreshResults();
						}

						historyLayout.setVisibility(View.GONE);
						SearchActivity.this.dismissLoading();
					}
				});

		// The loading dialog is shown before the request is sent, and the callback dismisses it
		// whatever the response code.
		showLoading();
		RequestDispatcher.execute(request);
		// The keyword comes from the search box; for a history click it was set there just before.
		historyAdapter.addKeyword(searchEditText.getText());
		historyAdapter.notifyDataSetChanged();
		historyLayout.setVisibility(View.GONE);
		clearHistoryButton.setVisibility(View.VISIBLE);
	}

	public void dismissLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onSearch(String keyword)
	{
		if (StringUtils.isEmpty(keyword))
		{
			appContext.showToast(getString(R.string.search_default), Toast.LENGTH_LONG);
			return;
		}
		// With this network type the search is refused with a network-error toast.
		if (AppUtils.getNetworkType(this) == 3)
		{
			appContext.showToast(getString(R.string.error_net), Toast.LENGTH_LONG);
			return;
		}
		search(folder, keyword);
		AnalyticsTracker.track(getString(R.string.category_search), getString(R.string.action_search), getString(R.string.content_file_or_directory));
	}

	public void refreshResults()
	{
		resultAdapter.notifyDataSetChanged(); // 通知adapter刷新
	}

	public void showLoading()
	{
		if (loadingDialog != null && !loadingDialog.isShowing())
		{
			loadingDialog.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Closes the history adapter when the page is destroyed.
		historyAdapter.close();
	}

	@Override
	public void onClear()
	{
		// Clearing the box empties the results and brings the history panel back.
		results.clear();
		resultAdapter.notifyDataSetChanged();
		emptyView.setVisibility(View.GONE);
		historyLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.close_search: // 关闭按钮
			finish();
			break;
		default:
			break;
		}
	}
}
