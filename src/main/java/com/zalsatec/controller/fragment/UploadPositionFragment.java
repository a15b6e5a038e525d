/*
 * Lists the direct children of one local directory so the user can open subfolders or tick files
 * to upload. The directory path travels through the arguments set by newInstance and is read in
 * onAttach, so it is in place before onCreateView calls initListView, which scans the directory
 * with loadFileList and binds the resulting row maps to FileListAdapter. Each row is a map keyed
 * by name, path, type, modified, isSelected, img and, for files only, size; the adapter reads
 * those keys and the click listener flips isSelected. Folder clicks and selection changes go to
 * callbackListener, and onResume hands it the file-only list built during the scan.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.BaseFragment;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadPositionFragment extends BaseFragment {

	/**
	 * Directory listed when the fragment was created without arguments.
	 */
	public static String rootPath = "/";

	/**
	 * Directory being listed; set in onAttach and read by loadFileList.
	 */
	String currentDirPath = null;
	private ListView listView = null;
	private RelativeLayout emptyView = null;
	public FileListAdapter adapter = null;
	/**
	 * Replaced by the scan result in initListView before the adapter is built, so the adapter and
	 * the click listener index the very same list and the same map objects.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Only the plain-file rows of the last scan, cleared and refilled by loadFileList and passed
	 * to callbackListener in onResume.
	 */
	private List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();

	List<Object> operateFileList = new ArrayList<Object>();

	/**
	 * Holds the caller's list itself, so a change to a row map followed by notifyDataSetChanged
	 * shows up without rebuilding the adapter.
	 */
	public static class FileListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<Map<String, Object>> items;

		public final class ViewHolder {
			public ImageView icon;
			public TextView nameText;
			public TextView infoText;
			public CheckBox checkBox;

		}

		public FileListAdapter(Context context, List<Map<String, Object>> items) {
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// Inflates and looks up the child views only when no recycled row is offered; a
			// recycled row brings its lookups back through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.upload_position_listview_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.type);
				holder.nameText = (TextView) convertView.findViewById(R.id.file_or_folder_name);
				holder.infoText = (TextView) convertView.findViewById(R.id.file_info);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row map must hold an Integer under img and a Long under modified, or the casts
			// and unboxing here fail.
			holder.icon.setBackgroundResource((Integer) items.get(position).get("img"));
			holder.nameText.setText((String) items.get(position).get("name"));

			String type = (String) items.get(position).get("type");
			long modified = (Long) items.get(position).get("modified");
			// Only files show the checkbox and the date-plus-size line, which is why size is only
			// stored for files; folders hide both views since a recycled row may have shown them.
			if (type.equals("file")) {
				holder.checkBox.setVisibility(View.VISIBLE);
				String size = (String) items.get(position).get("size");
				holder.infoText.setVisibility(View.VISIBLE);
				holder.infoText.setText(StringUtils.formatDate(modified) + "    " + size);
				if ((Boolean) items.get(position).get("isSelected"))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			} else {
				holder.checkBox.setVisibility(View.GONE);
				holder.infoText.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Returns one map per directory entry in the order listFiles gives them. If the path is not a
	 * readable directory, listFiles returns null, the loop ends at once and the list is empty.
	 */
	private List<Map<String, Object>> loadFileList() {

		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		fileItems.clear();

		File scannerFiles = new File(currentDirPath);

		File[] filesList = scannerFiles.listFiles();
		for (int i = 0; filesList != null && i < filesList.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("name", filesList[i].getName());
			map.put("path", filesList[i].getPath());
			map.put("type", filesList[i].isDirectory() ? "folder" : "file");
			long date = filesList[i].lastModified();

			map.put("modified", date);
			map.put("isSelected", false);
			// Folders get a fixed icon and no size; files get an icon picked from their name and a
			// formatted length, and only they go into fileItems.
			if (filesList[i].isDirectory()) {
				map.put("img", R.drawable.img_folder);
			} else {
				map.put("img", CommonUtils.getFileIconRes(filesList[i].getName()));
				long size = filesList[i].length();
				map.put("size", StorageBase.formatFileSize(size));
				fileItems.add(map);
			}
			list.add(map);
		}
		return list;
	}

	private void initListView() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Position maps directly into items because the adapter shows that same list with
				// no header rows.
				Map<String, Object> map = items.get(position);
				if (((String) map.get("type")).equals("folder")) {
					String path = (String) map.get("path");
					callbackListener.openFolder(path);
				} else {
					Map<String, Object> item = items.get(position);
					boolean isSelected = (Boolean) item.get("isSelected");
					// Flips the flag inside the shared map, redraws so the checkbox follows, then
					// reports the new state, e.g. false becomes true and onItemSelected gets true.
					item.put("isSelected", !isSelected);
					adapter.notifyDataSetChanged();
					callbackListener.onItemSelected(item, !isSelected);
				}
			}
		});

		// The directory is scanned here, inside onCreateView, before the adapter exists.
		items = loadFileList();
		if (items.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		}
		adapter = new FileListAdapter(context, items);
		listView.setAdapter(adapter);

	}

	/**
	 * Keeps num and the path in the arguments bundle so they survive re-creation of the fragment;
	 * onAttach reads the path back.
	 */
	public static UploadPositionFragment newInstance(int num, String currentPath) {
		UploadPositionFragment f = new UploadPositionFragment();

		Bundle args = new Bundle();
		args.putInt("num", num);
		args.putString("currentDirPath", currentPath);

		f.setArguments(args);

		return f;
	}

	@Override
	public void updateItem(Map<String, Object> item, boolean deleted) {

		// Finds the row by map equality and stores the given map at that index; the list is
		// redrawn even when no row matches.
		if (items.contains(item)) {
			int position = items.indexOf(item);
			items.set(position, item);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		int num = getArguments() != null ? getArguments().getInt("num") : 1;

		// Falls back to rootPath, so a fragment made without newInstance lists the root directory.
		currentDirPath = getArguments() != null ? getArguments().getString("currentDirPath") : rootPath;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chose_upload_position_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.chose_upload_listview);

		Dialog wait = new Dialog(context, R.style.noback_dialog);

		emptyView = (RelativeLayout) view.findViewById(R.id.current_folder_null);
		initListView();

		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();
		// By the time onResume runs, onCreateView has already scanned, so the listener gets the
		// files of the current directory.
		callbackListener.onFileListLoaded(fileItems);
	}
}
