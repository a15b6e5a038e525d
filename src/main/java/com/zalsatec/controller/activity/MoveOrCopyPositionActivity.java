/*
 * Lets the user pick a destination folder for a move or copy by drilling into folders, where each
 * level is a MoveOrCopyFragment placed on the fragment back stack. Two stacks run alongside that
 * back stack: folderStack holds the folder of each level and fragmentStack holds its listener.
 * Back, the back button and breadcrumb clicks pop both stacks in step, then re-read currentFolder
 * and mBtnCallListener from the tops and re-judge whether confirm and create-folder are allowed.
 * Confirm returns currentFolder with a result code picked from the move and item flags. Saved
 * state carries level, folderStack and the fragments so the stacks match the restored back stack.
 */
package com.zalsatec.controller.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentBreadCrumbs;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.BaseFragmentActivity;
import com.zalsatec.controller.fragment.MoveOrCopyFragment;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.MetadataListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 选择移动或者复制的位置
 */
@SuppressLint("ValidFragment")
public class MoveOrCopyPositionActivity extends BaseFragmentActivity implements IBtnCallListener {
	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	private TextView titleView = null;
	/**
	 * 当前目录的文件信息
	 */
	private FileEntity currentFolder;
	/**
	 * 创建按钮
	 */
	public RelativeLayout mCreateFolder = null;
	private Button cancelButton = null;
	/**
	 * 确认按钮
	 */
	public Button sure = null;

	/**
	 * Passed to MetadataListTask, FileEntity.select and every fragment; onCreate compares it with
	 * "ent", "self", "share_in" and "share_out" to title the root breadcrumb.
	 */
	private String pathType = null;

	/**
	 * 源文件
	 */
	private FileEntity sourceFile;
	/**
	 * 被操作的文件
	 */
	private FileEntity operationFile;

	/**
	 * Chooses the move or copy title and result codes; the same-folder refusal on confirm applies
	 * only when this is true.
	 */
	private boolean isMove = false;

	/**
	 * With isItemCopy below, picks RESULT_ITEM_MOVE or RESULT_ITEM_COPY over the plain codes.
	 */
	private boolean isItemMove = false;

	private boolean isItemCopy = false;

	/**
	 * Bottom entry is the root, which may be null until loadRootFolder fills it; the top is always
	 * re-read into currentFolder after a pop.
	 */
	private Stack<FileEntity> folderStack = new Stack<FileEntity>();
	/**
	 * Filled by onAttachFragment and popped together with folderStack, so both stacks keep the
	 * same depth.
	 */
	private Stack<IBtnCallListener> fragmentStack = new Stack<IBtnCallListener>();

	public List<IBtnCallListener> mLastFragmentList = new ArrayList<IBtnCallListener>();
	/**
	 * Root fragment is level 0; addFragment increments before creating, so the first child is
	 * level 1.
	 */
	int level = 0;

	/**
	 * Runs only when the local database has no entry for "/"; it asks the server for the root
	 * listing instead.
	 */
	private void loadRootFolder() {
		RequestEngine.execute(new MetadataListTask("/", pathType, 0, 0, 0, 50, "", "", false,
				new MetadataListTask.MetadataListListener() {
					@Override
					public void onResult(int status, List<FileEntity> fileLists) {
						// On any other status currentFolder keeps its old value, so the null
						// checks below skip the visibility rules.
						if (status == 200) {
							currentFolder = fileLists.get(0);
							currentFolder.saveOrUpdate();
							// onCreate pushed currentFolder while it was still null, so the empty
							// root slot is filled here instead of pushing a second root.
							if (!folderStack.isEmpty() && folderStack.get(0) == null) {
								folderStack.set(0, fileLists.get(0));
							}
						}
						// Confirm is hidden at the root when the folder forbids upload or lies in
						// another region than the operated file.
						if (currentFolder != null && (!currentFolder.canUpload()
								|| (operationFile != null && currentFolder.regionId != operationFile.regionId))) {
							sure.setVisibility(View.GONE);
						}
						
						if (currentFolder != null && !currentFolder.canCreateDir()) {
							mCreateFolder.setVisibility(View.GONE);
						}
					}
				}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.move_or_copy_back:
			// One back stack entry means only the root level is shown, so leaving returns
			// RESULT_MOVE_COPY_CHOSE_SPACE with an empty intent.
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				setResult(ContextBase.RESULT_MOVE_COPY_CHOSE_SPACE, new Intent());
				finish();
			} else {
				// Deeper levels go through onBackPressed, which pops both stacks along with the
				// fragment.
				onBackPressed();
			}
			break;
		case R.id.cancel:
			finish();
			break;
		case R.id.sure:
			// A move into the folder the source already sits in (equal neid) is refused; a copy
			// there is allowed.
			if ((currentFolder == null) || (sourceFile == null)
					|| ((currentFolder.neid == sourceFile.neid) && isMove)) {
				Toast.makeText(context, R.string.same_folder, Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("com.zalsatec.intent.extra.MOVE_COPY_DESTINATION", currentFolder);
			// isMove false, isItemCopy true gives RESULT_ITEM_COPY; isMove true, isItemMove false
			// gives RESULT_MOVE.
			if (isMove) {
				if (!isItemMove) {
					setResult(ContextBase.RESULT_MOVE, intent);
				} else {
					setResult(ContextBase.RESULT_ITEM_MOVE, intent);
				}
			} else {
				if (!isItemCopy) {
					setResult(ContextBase.RESULT_COPY, intent);
				} else {
					setResult(ContextBase.RESULT_ITEM_COPY, intent);
				}
			}			
			finish();
			break;
		case R.id.rel_create_folder:
			// Forwarded to the listener of the top level, which is the fragment that owns the
			// current list.
			mBtnCallListener.noticeFragmentCreateFolder();
			break;
		default:
			break;
		}
	}

	/**
	 * Breadcrumb title is the last path segment from StringUtils.getFileName, or empty for a null
	 * folder; addToBackStack lets back and breadcrumbs return to the previous level.
	 */
	public void addFragment(FileEntity fileEntity) {
		level++;
		MoveOrCopyFragment newFragment = MoveOrCopyFragment.newInstance(level, pathType, fileEntity);

		// 更新后退栈
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		transaction.setBreadCrumbTitle(fileEntity != null ? StringUtils.getFileName(fileEntity.path) : "");

		transaction.replace(R.id.simple_fragment, newFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	/**
	 * The folder becomes current and is pushed before its fragment is created; the fragment's
	 * listener is pushed later in onAttachFragment, keeping both stacks the same depth.
	 */
	@Override
	public void addFragmentToStack(FileEntity fileEntity) {
		this.currentFolder = fileEntity;
		folderStack.push(currentFolder);
		addFragment(fileEntity);
	}

	@Override
	public void addFragmentToStack(String fileName) {
	}

	@Override
	public void noticeFragmentCreateFolder() {
	}

	@Override
	public void refreshFileList() {
	}

	/**
	 * Read by onBackPressed and updateFileinfo to compare regions with the folder being returned
	 * to.
	 */
	public FileEntity getmOperationFile() {
		return operationFile;
	}

	@Override
	public void transferCurrentDirAllFile(List<Map<String, Object>> list) {

	}

	@Override
	public void transferUploadTask(Map<String, Object> item, boolean isStart) {
	}

	@Override
	public void transferFragment(IBtnCallListener btnCallListener) {
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		// Only fragments implementing IBtnCallListener become the listener. A failed cast is
		// swallowed, so other fragments are never pushed.
		try {
			mBtnCallListener = (IBtnCallListener) fragment;
			// A level restored with the activity attaches only when back returns to it, and onCreate
			// has put it on the stack already.
			if (!fragmentStack.contains(mBtnCallListener)) {
				fragmentStack.push(mBtnCallListener);
			}
		} catch (Exception e) {
		}
		super.onAttachFragment(fragment);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chose_move_or_copy_position);

		backButton = (ImageView) findViewById(R.id.move_or_copy_back);
		mCreateFolder = (RelativeLayout) findViewById(R.id.rel_create_folder);
		titleView = (TextView) findViewById(R.id.move_or_copy_title);
		cancelButton = (Button) findViewById(R.id.cancel);
		sure = (Button) findViewById(R.id.sure);

		backButton.setOnClickListener(this);
		mCreateFolder.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Missing extras read as false, which means a plain copy.
		isMove = getIntent().getBooleanExtra("isMove", false);
		isItemMove = getIntent().getBooleanExtra("isItemMove", false);
		isItemCopy = getIntent().getBooleanExtra("isItemCopy", false);

		if (isMove) {
			titleView.setText(R.string.chose_move_position);
		} else {
			titleView.setText(R.string.chose_copy_position);
		}

		pathType = getIntent().getStringExtra("com.zalsatec.intent.extra.PATH_TYPE");
		sourceFile = (FileEntity) getIntent().getSerializableExtra("com.zalsatec.intent.extra.MOVE_COPY_SOURCE_FILE");
		operationFile = (FileEntity) getIntent().getSerializableExtra("com.zalsatec.intent.extra.MOVE_COPY_OPERATION_FILE");

		// 从本地数据库里获得文件信息
		currentFolder = FileEntity.select("/", pathType);

		// 为了防止数据库中找不到根目录文件信息
		if (currentFolder == null) {
			// The request answers later, so the rules below are skipped while currentFolder is
			// null and the callback applies them instead.
			loadRootFolder();
		}
		
		if (currentFolder != null && (!currentFolder.canUpload() || currentFolder.regionId != operationFile.regionId)) {
			sure.setVisibility(View.GONE);
		}

		if (currentFolder != null && !currentFolder.canCreateDir()) {
			mCreateFolder.setVisibility(View.GONE);
		}

		/**
		 * bread crumbs
		 */
		FragmentBreadCrumbs mFragmentBreadCrumbs = (FragmentBreadCrumbs) findViewById(R.id.breadcrumbs);
		mFragmentBreadCrumbs.setActivity(this);

		// Pushed even when null, as the root slot loadRootFolder fills later; on restore the stack
		// is replaced below.
		folderStack.push(currentFolder);

		// 顶层根目录显示的是个人空间或企业空间
		if (savedInstanceState == null) {
			// The root fragment gets level 0 and a null folder; a pathType outside the four values
			// gets no breadcrumb title.
			MoveOrCopyFragment newFragment = MoveOrCopyFragment.newInstance(level, pathType, null);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (pathType.equals("ent")) {
				transaction.setBreadCrumbTitle(PreferenceStore.getInstance()
						.getCompanySpaceName(MoveOrCopyPositionActivity.this));
			} else if (pathType.equals("self")) {
				transaction.setBreadCrumbTitle(PreferenceStore.getInstance()
						.getSelfSpaceName(MoveOrCopyPositionActivity.this));
			} else if (pathType.equals("share_in")) {
				transaction.setBreadCrumbTitle(getString(R.string.menu_receivedshare));
			} else if (pathType.equals("share_out")) {
				transaction.setBreadCrumbTitle(getString(R.string.menu_personalshare));
			}
			transaction.replace(R.id.simple_fragment, newFragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else {
			level = savedInstanceState.getInt("level");
			// The restored back stack holds every level, so both stacks and the current folder are
			// restored with it.
			folderStack = (Stack<FileEntity>) savedInstanceState.getSerializable("folderStack");
			currentFolder = folderStack.peek();
			fragmentStack.clear();
			// Fragments were saved under "fragment" plus their index, root first, so the loop
			// rebuilds fragmentStack to the same depth as folderStack.
			for (int i = 0; i < folderStack.size(); i++) {
				fragmentStack.push((IBtnCallListener) getSupportFragmentManager().getFragment(savedInstanceState, "fragment" + i));
			}
		}

		mFragmentBreadCrumbs
				.setOnBreadCrumbClickListener(new FragmentBreadCrumbs.OnBreadCrumbClickListener() {
					@Override
					public boolean onBreadCrumbClick(FragmentManager.BackStackEntry backStackEntry, int flags) {
						// Returning false keeps the breadcrumbs' default pop of the fragment back
						// stack; updateFileinfo only brings the two stacks down to match it.
						updateFileinfo(backStackEntry.getId());
						return false;
					}

				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Called after super.onStart, which runs the fragment transaction committed in onCreate,
		// so the top level's listener is in place.
		mBtnCallListener.refreshFileList();
	}

	@Override
	public void onBackPressed() {
		// 设置按钮默认状态
		sure.setEnabled(true);
		sure.setTextColor(Color.WHITE);
		mCreateFolder.setVisibility(View.VISIBLE);
		// At the root, back leaves with RESULT_MOVE_COPY_CHOSE_SPACE; super.onBackPressed still
		// runs below.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			setResult(ContextBase.RESULT_MOVE_COPY_CHOSE_SPACE, new Intent());
			finish();
		} else {
			// One level is dropped from both stacks, and the folder and listener underneath become
			// current.
			folderStack.pop();
			currentFolder = folderStack.peek();
			fragmentStack.pop();
			mBtnCallListener = fragmentStack.peek();
			// At "/" confirm is hidden outright; deeper it is disabled and greyed, with a toast
			// for each failing reason, so both toasts can show.
			if (!currentFolder.canUpload() || currentFolder.regionId != getmOperationFile().regionId) {
				if ("/".equals(currentFolder.path)) {
					sure.setVisibility(View.GONE);
				} else {
					sure.setEnabled(false);
					sure.setTextColor(Color.GRAY);
					
					if (!currentFolder.canUpload()) {
						Toast.makeText(MoveOrCopyPositionActivity.this, R.string.cannot_move_copy_to_no_authority, Toast.LENGTH_SHORT).show();
					}
					
					if (currentFolder.regionId != getmOperationFile().regionId) {
						Toast.makeText(MoveOrCopyPositionActivity.this, R.string.cannot_move_copy_to_different_data_center, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			// INVISIBLE keeps the layout space, unlike the GONE used before any level is entered.
			if (!currentFolder.canCreateDir()) {
				mCreateFolder.setVisibility(View.INVISIBLE);
			}
		}
		// The framework pops the fragment back stack here, matching the stack pops above.
		super.onBackPressed();
	}

	/**
	 * id is the back stack entry id of the clicked crumb, and all levels above it are dropped from
	 * both stacks.
	 */
	public void updateFileinfo(int id) {
		// 设置按钮默认状态
		sure.setEnabled(true);
		sure.setTextColor(Color.WHITE);
		mCreateFolder.setVisibility(View.VISIBLE);
		// With 4 entries (ids 0 to 3) and the crumb with id 1 clicked, num = 4 - 1 - 1 = 2, so two
		// levels are popped and level 1 is on top.
		int num = getSupportFragmentManager().getBackStackEntryCount() - id - 1;
		for (int i = 0; i < num; i++) {
			folderStack.pop();
			fragmentStack.pop();
		}
		currentFolder = folderStack.peek();
		mBtnCallListener = fragmentStack.peek();
		// Same permission and region rules as onBackPressed, judged for the folder the crumb leads
		// to.
		if (!currentFolder.canUpload() || currentFolder.regionId != getmOperationFile().regionId) {
			if ("/".equals(currentFolder.path)) {
				sure.setVisibility(View.GONE);
			} else {
				sure.setEnabled(false);
				sure.setTextColor(Color.GRAY);
				
				if (!currentFolder.canUpload()) {
					Toast.makeText(MoveOrCopyPositionActivity.this, R.string.cannot_move_copy_to_no_authority, Toast.LENGTH_SHORT).show();
				}
				
				if (currentFolder.regionId != getmOperationFile().regionId) {
					Toast.makeText(MoveOrCopyPositionActivity.this, R.string.cannot_move_copy_to_different_data_center, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		if (!currentFolder.canCreateDir()) {
			mCreateFolder.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate so addFragment keeps counting from the same level, and back and the
		// breadcrumbs find the levels of the restored back stack.
		outState.putInt("level", level);
		outState.putSerializable("folderStack", folderStack);
		// Each listener is stored as a fragment under "fragment" plus its index, the keys onCreate
		// reads back.
		for (int i = 0; i < fragmentStack.size(); i++) {
			getSupportFragmentManager().putFragment(outState, "fragment" + i, (Fragment) fragmentStack.get(i));
		}

	}
}
