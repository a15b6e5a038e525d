/*
 * Lets the user pick a remote folder for the local files passed in the
 * "box.intent.share.to.box.paths" extra, then queues one upload task per path. Each folder level
 * is a ShareUploadPositionFragment. onFolderSelected pushes a new level onto the fragment back
 * stack and onBackPressed pops it, while currentFile, level and fragmentStack track the folder and
 * listener of the top fragment. onAttachFragment records each attached fragment that implements
 * IBtnCallListener and makes it the target of the create-folder button. The confirm and
 * create-folder buttons are hidden or greyed according to the current folder's canUpload and
 * canCreateFolder rights.
 */
package com.zalsatec.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.network.core.RequestDispatcher;
import com.zalsatec.network.request.file.ListFilesRequest;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.fragment.ShareUploadPositionFragment;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ShareUploadPositionActivity extends BaseFragmentActivity implements
		IBtnCallListener {

	private ImageView backButton = null;
	public ImageView createFolderButton = null;
	private TextView titleView = null;
	/**
	 * Depth of the shown folder fragment, starting at 0 for the root. It is passed to each new
	 * fragment and saved across recreation.
	 */
	int level = 0;
	private Button cancelButton = null;
	public Button sureButton = null;
	/**
	 * Folder that the confirm button uploads into. It follows navigation forward and back.
	 */
	private FileEntity currentFile;
	/**
	 * Taken from the intent. It selects the root folder's storage space and the breadcrumb title.
	 */
	private String pathType = null;
	private List<String> sharePaths;
	/**
	 * Listeners of attached fragments in attach order. The last entry belongs to the top fragment.
	 */
	public List<IBtnCallListener> fragmentStack = new ArrayList<IBtnCallListener>();

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// The back icon and cancel both finish with RESULT_CANCELED.
		case R.id.move_or_copy_back:
			intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.cancel:
			intent = new Intent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			break;
		case R.id.sure:
			// Confirm does nothing while no folder is known, for example while the root lookup is
			// pending or after it failed.
			if (currentFile == null) {
				break;
			}
			// Tasks are queued and the activity closes without setting a result.
			uploadSharePaths(currentFile);
			finish();
			break;
		case R.id.create_folder:
			// Forwarded to the listener chosen by onAttachFragment or restored by onBackPressed.
			buttonCallListener.createFolder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_move_or_copy_position);

		backButton = (ImageView) findViewById(R.id.move_or_copy_back);
		createFolderButton = (ImageView) findViewById(R.id.create_folder);
		titleView = (TextView) findViewById(R.id.move_or_copy_title);
		cancelButton = (Button) findViewById(R.id.cancel);
		sureButton = (Button) findViewById(R.id.sure);

		backButton.setOnClickListener(this);
		createFolderButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		titleView.setText(R.string.chose_upload_position);

		pathType = this.getIntent().getStringExtra(
				"com.zalsatec.intent.extra.PATH_TYPE");
		sharePaths = this.getIntent().getStringArrayListExtra(
				"box.intent.share.to.box.paths");

		// The folder shown before a recreation is kept. Otherwise the root is looked up locally
		// first. If it is missing, loadRootFolder fetches it and applies the button rules when the
		// reply arrives.
		currentFile = savedInstanceState != null ? (FileEntity) savedInstanceState.getSerializable("currentFile") : null;
		if (currentFile == null) {
			currentFile = FileEntity.find("/", pathType);
		}
		if (currentFile == null) {
			this.loadRootFolder();
		}
		// When the root is already known, its rights are applied here. Otherwise the
		// loadRootFolder callback applies them.
		if (currentFile != null) {
			if (!currentFile.canUpload()) {
				this.sureButton.setVisibility(View.GONE);
			}
			if (!currentFile.canCreateFolder()) {
				this.createFolderButton.setVisibility(View.GONE);
			}
		}
		FragmentBreadCrumbs fragmentBreadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		fragmentBreadCrumbs.setActivity(this);
		// Each of the four known space types gets its own root breadcrumb title. Any other value
		// leaves the title unset.
		if (pathType.equals("ent")) {
			String userProvider = PreferenceStore.getInstance().getEntTitle();
			fragmentBreadCrumbs.setTitle(userProvider, null);
		} else if (pathType.equals("self")) {
			String personalNotes = PreferenceStore.getInstance().getSelfTitle();
			fragmentBreadCrumbs.setTitle(personalNotes, null);
		} else if (pathType.equals("share_in")) {
			String receivedShare = this.getString(R.string.menu_receivedshare);
			fragmentBreadCrumbs.setTitle(receivedShare, null);
		} else if (pathType.equals("share_out")) {
			String personalShare = this.getString(R.string.menu_personalshare);
			fragmentBreadCrumbs.setTitle(personalShare, null);
		}

		// Only a fresh start adds the root fragment. After recreation the fragment manager
		// restores the fragments itself, and only level has to be read back.
		if (savedInstanceState == null) {
			ShareUploadPositionFragment listFragment = ShareUploadPositionFragment
					.newInstance(level, pathType, null);

			FragmentTransaction transaction = this.getSupportFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.simple_fragment, listFragment);
			transaction.commit();
		} else {
			level = savedInstanceState.getInt("level");
		}
	}

	/**
	 * Lists "/" in the current space. If the reply is not 200, currentFile stays null, so both
	 * buttons stay visible and confirm does nothing.
	 */
	private void loadRootFolder() {
		ListFilesRequest request = new ListFilesRequest("/", pathType, 0, 0,
				"", "", false,
				new ListFilesRequest.ListFilesCallback() {
					@Override
					public void onResult(int code, List<FileEntity> entries) {
						if ( code == 200)
						{
							// The first entry is taken as the root and saved locally, so later
							// FileEntity.find("/") calls find it. Only a 200 reply changes
							// currentFile.
							currentFile = entries.get(0);
							currentFile.save();
						}
						// Runs for every reply code, so a folder found earlier still has its
						// rights applied.
						if (currentFile != null) {
							if (!currentFile.canUpload()) {
								sureButton.setVisibility(View.GONE);
							}
						}
						if (currentFile != null) {
							if (!currentFile.canCreateFolder()) {
								createFolderButton.setVisibility(View.GONE);
							}
						}
					}
				});
		RequestDispatcher.dispatch(request);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("level", level);
		// currentFile is stored so the onCreate lookup can reuse it after recreation.
		outState.putSerializable("currentFile", currentFile);
	}

	@Override
	public void onFolderSelected(FileEntity parent) {
		// The chosen folder becomes the upload target before its fragment is shown.
		currentFile = parent;
		this.showFolderFragment(parent);
	}

	/**
	 * Each call adds one back stack entry and raises level by one, which onBackPressed undoes. The
	 * breadcrumb shows the folder's file name, or "" for a null parent.
	 */
	public void showFolderFragment(FileEntity parent) {
		level++;
		ShareUploadPositionFragment listFragment = ShareUploadPositionFragment
				.newInstance(level, pathType, parent);

		FragmentTransaction transaction = this.getSupportFragmentManager()
				.beginTransaction();
		transaction
				.setBreadCrumbTitle(parent != null ? StringUtils.getFileName(parent.path) : "");
		transaction.replace(R.id.simple_fragment, listFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// Buttons are reset to their default state first, then restricted again according to the
		// parent folder reached below.
		sureButton.setEnabled(true);
		sureButton.setTextColor(Color.BLACK);
		createFolderButton.setVisibility(View.VISIBLE);
		// An empty back stack means the root fragment is showing. The result is set to cancelled
		// before super.onBackPressed handles the key.
		if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
			Intent intent = new Intent(context,
					ChoseShareFileSpaceActivity.class);
			setResult(Activity.RESULT_CANCELED, intent);
		} else {
			// Keeps level equal to the depth of the fragment about to be uncovered.
			level--;
			if (currentFile != null) {
				// Step back to the parent folder and to the listener of its fragment.
				List<FileEntity> parents = FileEntity.findAll(currentFile.parentPath, currentFile.pathType);
				// A single folder at the parent path must be the parent. The top listener is
				// dropped and the one below becomes active.
				if (parents.size() == 1) {
					currentFile = parents.get(0);
					fragmentStack.remove(fragmentStack.size() - 1);
					buttonCallListener = fragmentStack.get(fragmentStack.size() - 1);
				} else if (parents.size() > 1) {
					for (FileEntity p : parents) {
						List<FileEntity> subFiles = FileEntity.listChildren(
								p, FileEntity.DEFAULT_ORDER, 0, 100);
						for (FileEntity subFile : subFiles) {
							if (subFile.id == currentFile.id) {
								currentFile = p;
								fragmentStack.remove(fragmentStack.size() - 1);
								buttonCallListener = fragmentStack.get(fragmentStack
										.size() - 1);
							}
						}
					}
				}
				// The root is hidden outright. Deeper folders keep a visible but disabled, grey
				// confirm button.
				if (!currentFile.canUpload()) {
					if ("/".equals(currentFile.path)) {
						sureButton.setVisibility(View.GONE);
					} else {
						sureButton.setEnabled(false);
						sureButton.setTextColor(Color.GRAY);
					}
				}
				if (!currentFile.canCreateFolder()) {
					// INVISIBLE keeps the button's layout space, whereas onCreate uses GONE.
					createFolderButton.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Pops the fragment back stack, or leaves the activity when the stack is empty.
		super.onBackPressed();
	}

	@Override
	public void onAttachFragment(Fragment frag) {

		// A fragment that does not implement IBtnCallListener fails the cast and is skipped, so
		// it never enters fragmentStack.
		try {
			// A fragment that does not implement the interface throws ClassCastException here, and
			// the catch below handles it.
			buttonCallListener = (IBtnCallListener) frag;
			fragmentStack.add(buttonCallListener);
		} catch (Exception e) {

		}
		super.onAttachFragment(frag);
	}

	/**
	 * The remaining IBtnCallListener methods do nothing here. The activity acts only on
	 * onFolderSelected.
	 */
	@Override
	public void createFolder() {
	}

	@Override
	public void onItemsLoaded(List<Map<String, Object>> infos) {
	}

	@Override
	public void onFileNameSet(String fileName) {
	}

	@Override
	public void onItemResult(Map<String, Object> info, boolean isError) {
	}

	/**
	 * Builds one TaskInfo per shared path, all aimed at the entry folder's path, space, owner and
	 * id. Local and source path are both the file's absolute path. An empty path list queues an
	 * empty task list.
	 */
	public void uploadSharePaths(FileEntity entry) {
		ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
		for (String sharePath : sharePaths) {
			File file = new File(sharePath);
			TaskInfo task = new TaskInfo();
			task.localPath = file.getAbsolutePath();
			task.direction = TaskInfo.Direction.U.toString();
			task.sourcePath = file.getAbsolutePath();
			task.remotePath = entry.path;
			task.status = 1;
			task.createTime = System.currentTimeMillis();
			task.userId = AppContext.userId;
			task.pathType = entry.pathType;
			task.spaceId =entry.spaceId;
			task.ownerId = entry.ownerId;
			task.parentId = entry.id;
			tasks.add(task);
		}
		TransmissionManager.getInstance().addTasks(tasks);
	}
}
