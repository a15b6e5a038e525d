/*
 * Hosts a single FileBrowserFragment in the main layout, configured from intent extras, with the
 * bottom tab bar hidden. Back presses go to the fragment when it implements
 * MainActivity.BackPressListener; otherwise they finish the activity.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.fragment.FileBrowserFragment;
import com.zalsatec.view.TabBar;

public class FileBrowserActivity extends LDFragmentActivity {
	private TabBar tabBar;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	private FileBrowserFragment fileBrowserFragment;

	@Override
	public void onBackPressed() {
		// fileBrowserFragment is always set in onCreate, so this branch depends only on whether
		// the fragment class implements the listener.
		if (fileBrowserFragment instanceof MainActivity.BackPressListener) {
			fileBrowserFragment.onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();

		fileBrowserFragment = new FileBrowserFragment();
		FileEntity specificFolder = (FileEntity) getIntent().getSerializableExtra(
				"OpenFolder");
		fileBrowserFragment.setSpecificFolder(specificFolder);
		// A value of 0 means no type filter was passed, and the fragment keeps its own default.
		int fileType = getIntent().getIntExtra(AppConstants.fileTypeKey, 0);
		if (fileType != 0) {
			fileBrowserFragment.setSelectFileType(fileType);
		}
		// Both this flag and the editable flag below default to true when the caller omits them.
		boolean isHasMessage =
				getIntent().getBooleanExtra("box_intent_has_message_button", true);
		fileBrowserFragment.setHasHeadMessage(isHasMessage);

		boolean isEditable =
				getIntent().getBooleanExtra("box_intent_preview_editable", true);
		fileBrowserFragment.setPreviewEditable(isEditable);

		fragmentTransaction.add(R.id.content, fileBrowserFragment);
		fragmentTransaction.show(fileBrowserFragment);
		// Commits even if the activity state has already been saved, at the risk of losing the
		// addition on restore.
		fragmentTransaction.commitAllowingStateLoss();
		tabBar = (TabBar) findViewById(R.id.bottom_bar);
		// 不需要显示的bar
		tabBar.setVisibility(View.GONE);
	}

	@Override
	public void onFinishApp() {
		finish();
	}

}
