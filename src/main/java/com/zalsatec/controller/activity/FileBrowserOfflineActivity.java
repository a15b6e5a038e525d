/*
 * Browses downloaded files on local storage under a root built from the user's download location,
 * the path type and the path passed in the intent. pathStack holds the folders entered, and its
 * top is the one on screen. enterFolder pushes, goBackDirectory pops, and back finishes once only
 * the root is left. The more button of a row opens OfflineListMenuActivity and records the row in
 * selectedPosition. onActivityResult then applies the returned type to that row: open, delete, or
 * one of two share actions.
 */
package com.zalsatec.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.exchange.LocalFileOpener;
import com.zalsatec.view.expandablelist.ActionSlideExpandableListView;
import com.zalsatec.commonview.expandablelist.BaseListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class FileBrowserOfflineActivity extends LDFragmentActivity {
	private ImageView backButton;
	private TextView titleView;
	private ActionSlideExpandableListView listView;
	private FileListAdapter adapter;
	private View emptyView;
	private String rootPath;
	/**
	 * Not empty after onCreate, because the first enterFolder call pushes the root even if it does
	 * not exist; each peek elsewhere relies on that.
	 */
	private Stack<File> pathStack = new Stack<>();
	/**
	 * Receives the map of each regular file listed, across every listFileMaps call; nothing in
	 * this class clears it.
	 */
	private List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
	/**
	 * A value of 1 makes openFile use the local opener even for supported extensions; it defaults
	 * to 0.
	 */
	private int isExtract = 0;
	/**
	 * The row whose more button was pressed last; onActivityResult applies the menu choice to this
	 * index.
	 */
	private int selectedPosition;

	/**
	 * Re-reads the top folder so files changed while the activity was away appear. If the folder
	 * no longer exists, the old list stays in place.
	 */
	private void refreshList() {
		File current = pathStack.peek();
		if (current.exists() && current.isDirectory()) {
			adapter.setData(listFileMaps(current));
			adapter.notifyDataSetChanged();
		}
	}

	private void updateTitle() {
		File current = pathStack.peek();
		String title = current.getName();
		titleView.setText(title);
	}

	private void init() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.activity_title);
		listView = (ActionSlideExpandableListView) findViewById(R.id.files_list);
		adapter = new FileListAdapter(this);
		listView.setAdapter(adapter);
		emptyView = findViewById(R.id.empty_view);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openItem(position);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: at the root the activity closes instead of popping.
				if (pathStack.size() <= 1) {
					finish();
				} else {
					goBackDirectory();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			int type =
					data.getIntExtra("box_intent_pull_down_menu_type", -1);
			if (type == -1) {
				return;
			} else if (type == PullDownMenuTypes.OPERATION_TYPE_OPEN_LOCAL) {
				openItem(selectedPosition);
			} else if (type == PullDownMenuTypes.OPERATION_TYPE_CANCEL_OFFLINE) {
				deleteItem(selectedPosition);
			} else if (type == PullDownMenuTypes.OPERATION_TYPE_OPEN_OTHER) {
				handleMenuAction(selectedPosition, PullDownMenuTypes.OPERATION_TYPE_OPEN_OTHER);
			} else if (type == PullDownMenuTypes.OPERATION_TYPE_SHARE_SOURCE_FILE) {
				handleMenuAction(selectedPosition,
						PullDownMenuTypes.OPERATION_TYPE_SHARE_SOURCE_FILE);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (pathStack.size() <= 1) {
			finish();
		} else {
			goBackDirectory();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_files_offline);
		/** 解析传递进来的信息 **/
		Intent intent = getIntent();
		String currentUrl = intent.getStringExtra("pathType");
		String currentPath = intent.getStringExtra("path");
		// For example, download location "/sdcard/box", pathType "ent" and path "/docs" give
		// "/sdcard/box/ent/docs". No separator is inserted between pathType and path.
		this.rootPath = PreferenceStore.getInstance()
				.getDownloadPosition(ContextBase.userId)
				+ "/"
				+ currentUrl
				+ currentPath;
		isExtract = intent.getIntExtra("isExtract", 0);
		init();
		// The empty name is never used, because with an empty stack enterFolder starts at
		// rootPath.
		enterFolder("");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs after onCreate has pushed the root, so peek finds a folder.
		refreshList();
	}

	/**
	 * Needs at least two entries. Both callers check that size is above 1 first, so the root is
	 * never popped.
	 */
	private void goBackDirectory() {
		// should not be empty
		pathStack.pop();
		File current = pathStack.peek();
		if (current.exists() && current.isDirectory()) {
			adapter.setData(listFileMaps(current));
			adapter.notifyDataSetChanged();
		}
		updateTitle();
	}

	/**
	 * Removes the row immediately while the file is deleted asynchronously, then collapses the
	 * last expanded row.
	 */
	private void deleteItem(int index) {
		String name = (String) ((Map) adapter.getItem(index)).get("name");
		File file = new File(pathStack.peek(), name);
		FileOperationHelper.asyncDeleteLocalFile(file);
		adapter.removeItem(index);
		adapter.notifyDataSetChanged();
		listView.expandAdapter.collapseLastOpen();
	}

	private void openItem(int index) {

		String name = (String) ((Map) adapter.getItem(index)).get("name");
		// Decided from the file system rather than the stored type, so a name that no longer
		// exists is treated as a file, and openFile then ignores it.
		boolean isDir = new File(pathStack.peek(), name).isDirectory();
		if (isDir) {
			enterFolder(name);
		} else {
			openFile(name);
		}
	}

	/**
	 * 进入下一级目录
	 *
	 * @param name 将要进入的目录名称
	 */
	private void enterFolder(String name) {
		File folder;
		// The first call starts from rootPath; later calls resolve name against the current top of
		// the stack.
		if (pathStack.size() > 0) {
			folder = new File(pathStack.peek(), name);
		} else {
			folder = new File(this.rootPath);
		}
		// A folder is pushed only if it exists as a directory. Otherwise the list and stack stay
		// as they were, except that the root is always pushed so the stack is never empty.
		if (folder.isDirectory() && folder.exists()) {
			adapter.setData(listFileMaps(folder));
			adapter.notifyDataSetChanged();
			pathStack.push(folder);
		} else if (pathStack.isEmpty()) {
			pathStack.push(folder);
		}
		updateTitle();
	}

	/**
	 * A folder is entered rather than shared, and a file that no longer exists is skipped.
	 */
	private void handleMenuAction(int index, int menuType) {
		String name = (String) ((Map) adapter.getItem(index)).get("name");
		File file = new File(pathStack.peek(), name);
		if (file.isDirectory()) {
			enterFolder(name);
		} else if (file.exists()) {
			if (menuType == PullDownMenuTypes.OPERATION_TYPE_SHARE_SOURCE_FILE) {
				FileTypeUtils.shareOriginalOnLocal(this, file);
			} else
				FileTypeUtils.shareFileOnLocal(this, file);
		}

	}

	/**
	 * 打开文件
	 *
	 * @param name FileName
	 */
	private void openFile(String name) {
		File file = new File(pathStack.peek(), name);
		// Only existing regular files are opened; anything else is ignored without a message.
		if (file.exists() && file.isFile()) {
			if (!FileTypeUtils.isFileAssoc(this, file.getPath())) {
				// 没有关联程序 友好提示
				Toast.makeText(
						this,
						R.string.file_format_not_support,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Supported extensions go to the online opener unless the browser was opened with
			// isExtract set to 1; all other cases open locally.
			if (FileTypeUtils.isSupportedExtension(name) && isExtract != 1) {
				LocalFileOpener.openOnline(this, file);
			} else {
				LocalFileOpener.openFileOnLocal(this, file);
			}
		}
	}

	/**
	 * 列举出指定目录中的所有文件以及文件夹名
	 */
	private List<Map<String, Object>> listFileMaps(File folder) {
		// Keeps the order returned by File.listFiles, which is unsorted. When listFiles returns
		// null, for a missing or unreadable folder, the result is an empty list.
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		File[] files = folder.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", files[i].getName());
				map.put("path", files[i].getPath());
				// Anything that is not a regular file gets the type "folder". Only files get a
				// "size" entry, and getView reads it for files alone.
				map.put("type", files[i].isFile() ? "file" : "folder");
				map.put("modified", files[i].lastModified());
				map.put("isSelected", false);
				if (files[i].isDirectory()) {//文件夹
					map.put("img", R.drawable.img_folder);
				} else { // 文件
					map.put("img", ResourceUtil.getFileIcon(files[i].getName()));
					map.put("size", StorageBase.formatSize(files[i].length()));
					fileItems.add(map);
				}
				items.add(map);
			}

		}
		return items;
	}

	/**
	 * Adapter over the maps from listFileMaps. data stays null until the first setData, and
	 * getCount reports 0 until then.
	 */
	public class FileListAdapter extends BaseListAdapter {

		private LayoutInflater inflater;
		private List<Map<String, Object>> data;

		public FileListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setData(List<Map<String, Object>> data) {
			this.data = data;
		}

		public void removeItem(int position) {
			data.remove(position);
		}

		@Override
		public int getCount() {
			if (data != null) {
				return data.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when a row above is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.layout_collection_item, null);
				viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.type);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_or_folder_name);
				viewHolder.infoView = (TextView) convertView.findViewById(R.id.file_info);
				viewHolder.checkBox = (CheckBox) convertView
						.findViewById(R.id.item_select);
				viewHolder.moreButton = (ImageView) convertView
						.findViewById(R.id.iv_item_more);
				viewHolder.statusIcon = (ImageView) convertView
						.findViewById(R.id.status);
				viewHolder.lockIcon = (ImageView) convertView
						.findViewById(R.id.icon_lock);
				viewHolder.versionView = (TextView) convertView
						.findViewById(R.id.tv_version);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//文件列表页需要隐藏的view
			viewHolder.versionView.setVisibility(View.GONE);
			viewHolder.lockIcon.setVisibility(View.GONE);
			viewHolder.statusIcon.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.moreButton.setVisibility(View.VISIBLE);

			final String name = (String) data.get(position).get("name");
			viewHolder.nameView.setText(name);
			viewHolder.typeIcon.setImageResource((int) data.get(position)
					.get("img"));
			String type = (String) data.get(position).get("type");
			long time = (long) data.get(position).get("modified");
			String info = null;
			if (type.equals("file")) {
				info = (String) data.get(position).get("size");
			} else {
				info = "";
			}
			viewHolder.infoView.setVisibility(View.VISIBLE);
			// The info line is the formatted modification time, four spaces, then the size for a
			// file or nothing for a folder.
			viewHolder.infoView.setText(StringUtils.formatTimestamp(time) + "    " + info);
			// Image files get a thumbnail loaded from their local path, replacing the type icon
			// set above.
			if (FileTypeUtils.isImageExtension(name)) {
				String path = pathStack.peek().getPath() + "/" + name;
				loadLocalImage(path, viewHolder.typeIcon);
			}

			viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recorded so onActivityResult knows which row the menu choice applies to.
					selectedPosition = position;
					Intent intent = new Intent(FileBrowserOfflineActivity.this, OfflineListMenuActivity.class);
					intent.putExtra("box_intent_pull_down_menu_data", name);
					intent.putExtra("box_intent_pull_down_menu_data_can_update", false);
					// The folder flag is read from the file system at tap time; if that throws,
					// the extra is left out and the menu still opens.
					try {
						String fileName = (String) ((Map) adapter.getItem(position))
								.get("name");
						boolean isDir = new File(pathStack.peek(), fileName).isDirectory();
						intent.putExtra("BOX_INTENT_PULL_DOWN_MENU_IS_DIR", isDir);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivityForResult(intent, 0);
					overridePendingTransition(0, 0);
				}
			});
			return convertView;
		}

		public final class ViewHolder {
			public ImageView typeIcon;
			public TextView nameView;
			public TextView infoView;
			public CheckBox checkBox;
			public ImageView moreButton;
			public ImageView statusIcon;
			public ImageView lockIcon;
			public TextView versionView;
		}

	}
}
