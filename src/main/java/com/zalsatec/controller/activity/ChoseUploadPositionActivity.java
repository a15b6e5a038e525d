/*
 * Lets the user browse local folders and pick files to upload into a remote folder named by the
 * intent extras. onCreate reads those extras and shows the starting folder in an
 * UploadPositionFragment, and each onPathChanged pushes a deeper fragment onto the back stack with
 * a breadcrumb title. The onItemsLoaded and onItemCheckedChanged callbacks, together with the
 * select-all box, keep allItems, selectedItems and the count text in step. Pressing sure turns
 * each selected item into an upload TaskInfo, hands the whole list to TransmissionManager, and
 * closes the screen.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.fragment.UploadPositionFragment;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.StorageBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoseUploadPositionActivity extends BaseFragmentActivity
		implements IBtnCallListener {

	public static String rootPath = "/";
	/**
	 * Counts the folder levels pushed so far. It is passed to each new fragment and saved under
	 * "level" so it survives recreation; the first fragment from onCreate gets 0.
	 */
	int fragmentLevel = 0;
	private Button cancelButton = null;
	private Button sureButton = null;
	private ImageView backButton = null;
	private CheckBox allSelectCheckBox = null;
	private String remoteUrl;
	private String pathType;
	private int currentDirId;
	private int approveTaskId;
	private String mountPoint = null;
	private TextView selectCountText = null;
	/**
	 * Holds the same map instances that allItems holds. contains and remove use Map equality, so
	 * two items with equal contents count as one entry.
	 */
	private List<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> allItems = new ArrayList<Map<String, Object>>();

	@Override
	public void onRemoteFolderChanged(FileEntity direntry) {

	}

	@Override
	public void onPathChanged(String path) {
		mountPoint = path;
		navigateTo(path);
	}

	@Override
	public void onItemsLoaded(List<Map<String, Object>> items) {
		allItems.clear();
		selectedItems.clear();
		// The selection was just emptied, so select-all must start unchecked for the new folder.
		allSelectCheckBox.setChecked(false);
		// Keeps a reference to the caller's list rather than a copy.
		allItems = items;
		if (allItems.size() == 0) {
			selectCountText.setText(R.string.no_file_under_current_folder);
			allSelectCheckBox.setVisibility(View.GONE);
		} else {
			selectCountText.setText(getString(R.string.selected_count,
					selectedItems.size()));
			allSelectCheckBox.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemCheckedChanged(Map<String, Object> selectedDatas, boolean isSelected) {
		if (isSelected) {
			if (!selectedItems.contains(selectedDatas))
				selectedItems.add(selectedDatas);
		} else {
			if (selectedItems.contains(selectedDatas))
				selectedItems.remove(selectedDatas);
		}
		// Select-all follows the counts. For example, with 3 items and 3 selected it is checked,
		// and deselecting one gives 2 ≠ 3, so it is unchecked.
		if (allItems.size() == selectedItems.size()) {
			allSelectCheckBox.setChecked(true);
		} else {
			allSelectCheckBox.setChecked(false);
		}
		selectCountText.setText(getString(R.string.selected_count,
				selectedItems.size()));

	}

	@Override
	public void onPositionCleared() {

	}

	public void navigateTo(String rootPath) {
		// Incremented before the fragment is built, so the first folder opened below the root gets
		// level 1.
		fragmentLevel++;
		Fragment
		newFragment = UploadPositionFragment.newInstance(fragmentLevel, rootPath);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// The breadcrumb shows only the last path segment, for example "/sdcard/DCIM" gives
		// "DCIM". A path ending in "/" gives an empty title.
		transaction.setBreadCrumbTitle(rootPath.substring(rootPath.lastIndexOf("/") +1));
		transaction.replace(R.id.simple_fragment, newFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The back stack entry lets Back return to the previous folder's fragment.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		try {
			// The listener ends up as the most recently attached fragment that implements
			// IBtnCallListener. Fragments that do not implement it are ignored and leave the
			// previous listener in place.
			listener = (IBtnCallListener) fragment;
		} catch (Exception e) {

		}
		super.onAttachFragment(fragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel and the back image fall through to finish() without queuing anything.
		case R.id.cancel:
		case R.id.chose_upload_position_back:
			break;
		case R.id.sure:
			if (selectedItems.size() == 0) {
				Toast.makeText(ChoseUploadPositionActivity.this,
						R.string.please_select_an_file, Toast.LENGTH_SHORT).show();
				// Stay on this screen so the user can pick a file
				return;
			} else {
				ArrayList<TaskInfo> taskList = new ArrayList<TaskInfo>();

				FileEntity direntry;
				// Share paths also need the current directory id, which is -1 when the extra was
				// absent.
				if ("share_in".equals(pathType)
						|| "share_out".equals(pathType)) {
					direntry = FileEntity.fromSharePath(remoteUrl, pathType, currentDirId);
				} else {
					direntry = FileEntity.fromPath(remoteUrl, pathType);
				}

				// If no entity was resolved, the method returns before finish(), so the screen
				// stays open and no task is queued.
				if (null == direntry) {
					return;
				}

				for (int i = 0; i < selectedItems.size(); i++) {
					Map<String, Object> map = selectedItems.get(i);
					TaskInfo task = new TaskInfo();
					// The item's "path" value fills both the local and the remote path.
					task.localPath = (String) map.get("path");
					task.direction = TaskInfo.Direction.U.toString();
					task.remotePath = (String) map.get("path");
					task.remoteUrl = remoteUrl;
					task.type = 1;
					task.createTime = System.currentTimeMillis();
					task.account = AppContext.account;
					task.entryId = direntry.id;
					task.entryRev = direntry.rev;
					task.entryName = direntry.name;
					task.entryType = direntry.type;
					task.approveTaskId = approveTaskId;
					taskList.add(task);
				}
				// All tasks are handed over in a single call once the loop has built them.
				TransmissionManager.getInstance().addTasks(taskList);

			}
			break;
		// Other view ids return early so that finish() is skipped.
		default:
			return;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_upload_position_activity);
		cancelButton = (Button) findViewById(R.id.cancel);
		sureButton = (Button) findViewById(R.id.sure);
		sureButton.setText(R.string.upload);
		backButton = (ImageView) findViewById(R.id.chose_upload_position_back);
		selectCountText = (TextView) findViewById(R.id.select_count);
		allSelectCheckBox = (CheckBox) findViewById(R.id.all_select);
		allSelectCheckBox.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		final FragmentBreadCrumbs fragmentBreadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		fragmentBreadCrumbs.setActivity(this);
		Bundle bundle = getIntent().getExtras();
		boolean isSdCard = bundle.getBoolean("is_sdcard");
		remoteUrl = getIntent().getStringExtra("remote_url");
		pathType = getIntent().getStringExtra("path_type");
		currentDirId = getIntent().getIntExtra("currentDir_neid", -1);
		approveTaskId = getIntent().getIntExtra("box_intent_approve_task_approve", 0);
		// An empty or missing remote URL falls back to the root "/".
		if (TextUtils.isEmpty(remoteUrl)) {
			remoteUrl = "/";
		}
		mountPoint = getIntent().getStringExtra("mount_point");

		// When the given mount point is not available, the breadcrumb and the starting folder both
		// fall back to rootPath.
		if (StorageBase.isMountPointAvailable(this, mountPoint)) {
			fragmentBreadCrumbs.setTitle(
					getString(isSdCard ? R.string.sd_card : R.string.cell_phone),
					"");
		} else {
			fragmentBreadCrumbs.setTitle(rootPath, "");
			mountPoint = rootPath;
		}
		// The first fragment is added only on a fresh start. On recreation the fragment manager
		// restores the fragments and back stack, so only the level counter has to be read back.
		if (savedInstanceState == null) {
			Fragment
			newFragment = UploadPositionFragment.newInstance(fragmentLevel, mountPoint);
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.simple_fragment, newFragment);
			transaction.commit();
		} else {
			fragmentLevel = savedInstanceState.getInt("level");
		}
		allSelectCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isAllSelected = ((CheckBox) v).isChecked();
				for (int i = 0; i < allItems.size(); i++) {
					Map<String, Object> map = allItems.get(i);
					// Writes the new state into each item's map and reports every item to the
					// listener one call at a time, so the list view and selectedItems stay
					// aligned.
					map.put("isSelected", isAllSelected);
					boolean isContained = selectedItems.contains(map);
					if (isAllSelected) {
						if (!isContained) {
							selectedItems.add(map);
						}
					} else {
						if (isContained) {
							selectedItems.remove(map);
						}
					}
					listener.onItemCheckedChanged(map, isAllSelected);
				}
				// Refreshes the count after the whole loop, so it shows the final number of
				// selected items.
				selectCountText.setText(String.format(getString(
						R.string.selected_count, selectedItems.size())));
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the depth that onCreate reads back under the same key.
		outState.putInt("level", fragmentLevel);
	}

}
