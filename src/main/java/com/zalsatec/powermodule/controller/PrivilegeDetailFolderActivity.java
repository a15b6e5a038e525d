/*
 * Edits a folder's custom privilege bit mask through ten check boxes and returns it to the caller.
 * onCreate reads the incoming mask and attaches the listeners in initViews. Only then does
 * restoreBoxesFromMask tick boxes, so each restored box runs through the dependency rules in
 * onCheckedChanged. The OK handler packs the boxes into privilegeMask with buildMaskFromBoxes.
 * Cancel, back and OK all finish with result code 200 and the mask under one extra key, and only
 * OK rebuilds the mask.
 */
package com.zalsatec.powermodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.powermodule.R;

/**
 * 自定义权限-文件夹权限界面
 */
public class PrivilegeDetailFolderActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView cancelView;

	private TextView okView;

	private CheckBox listBox;

	private CheckBox previewBox;

	private CheckBox uploadBox;

	private CheckBox downloadBox;

	private CheckBox linkBox;

	private CheckBox moveBox;

	private CheckBox copyBox;

	private CheckBox renameBox;

	private CheckBox deleteBox;

	private CheckBox newBox;

	/**
	 * Holds the list row (rel_define_list); the link row is held by linkRowLayout.
	 */
	private RelativeLayout linkLayout;

	private RelativeLayout previewLayout;

	private RelativeLayout uploadLayout;

	private RelativeLayout downloadLayout;

	private RelativeLayout linkRowLayout;

	private RelativeLayout moveLayout;

	private RelativeLayout copyLayout;

	private RelativeLayout renameLayout;

	private RelativeLayout deleteLayout;

	private RelativeLayout newLayout;

	// 权限值
	private int privilegeMask = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_privilege_detail);
		// A missing extra gives 0, so no box is ticked on entry.
		privilegeMask = getIntent().getIntExtra(
				"box_intent_define_privilege_mask", 0);
		initViews();
		// Runs after the listeners exist, so restoring can tick more boxes than the mask holds. A
		// restored link box also ticks list, preview, download, upload and new, and any restored
		// box ticks list.
		restoreBoxesFromMask();
	}

	/**
	 * Rebuilds the mask from scratch, with one or two bits per box; all ten boxes give 0x7FF. A
	 * selection of only rename gives 0x80, which becomes 0x480 after the final step.
	 */
	private void buildMaskFromBoxes() {
		privilegeMask = 0;
		if (listBox.isChecked()) {// 列表
			
			privilegeMask = privilegeMask | 0x400;
		}
		if (previewBox.isChecked()) {// 预览文件
			privilegeMask = privilegeMask | 0x1;
		}
		if (uploadBox.isChecked()) {// 上传文件
			privilegeMask = privilegeMask | 0x2;
		}
		if (downloadBox.isChecked()) {// 下载文件
			privilegeMask = privilegeMask | 0x4;
		}
		if (linkBox.isChecked()) {// 创建外链
			privilegeMask = privilegeMask | 0x8;
			// Link sets two bits at once.
			privilegeMask = privilegeMask | 0x10;
		}
		if (moveBox.isChecked()) {// 移动文件或文件夹
			privilegeMask = privilegeMask | 0x100;
		}
		if (copyBox.isChecked()) {// 复制文件或文件夹
			privilegeMask = privilegeMask | 0x200;
		}
		if (renameBox.isChecked()) {// 重命名
			privilegeMask = privilegeMask | 0x80;
		}
		if (deleteBox.isChecked()) {// 删除
			privilegeMask = privilegeMask | 0x40;
		}
		if (newBox.isChecked()) {// 新建文件夹
			privilegeMask = privilegeMask | 0x20;
		}
      // 0x400 is the same bit the list box sets. Any non-empty selection therefore carries it, and
      // an empty one stays exactly 0 for the OK check.
      if (privilegeMask != 0) {
        privilegeMask = privilegeMask | 0x400;
      }
	}


	/**
	 * Only ever ticks boxes, each from one PrivilegeFlags check; link is ticked by either of two
	 * checks.
	 */
	private void restoreBoxesFromMask() {
		if (PrivilegeFlags.isList(privilegeMask)) {
			listBox.setChecked(true);
		}
		if (PrivilegeFlags.isPreview(privilegeMask)) {
			previewBox.setChecked(true);
		}
		if (PrivilegeFlags.isUpload(privilegeMask)) {
			uploadBox.setChecked(true);
		}
		if (PrivilegeFlags.isDownload(privilegeMask)) {
			downloadBox.setChecked(true);
		}
		if (PrivilegeFlags.isShareEnabled(privilegeMask)||PrivilegeFlags.isLinkEnabled(privilegeMask)) {
			linkBox.setChecked(true);
		}
		if (PrivilegeFlags.isMove(privilegeMask)) {
			moveBox.setChecked(true);
		}
		if (PrivilegeFlags.isCopy(privilegeMask)) {
			copyBox.setChecked(true);
		}
		if (PrivilegeFlags.isRename(privilegeMask)) {
			renameBox.setChecked(true);
		}
		if (PrivilegeFlags.isDelete(privilegeMask)) {
			deleteBox.setChecked(true);
		}
		if (PrivilegeFlags.isCreate(privilegeMask)) {
			newBox.setChecked(true);
		}
	}

	private void initViews() {
		TextView tp = (TextView) findViewById(R.id.activity_title);
		tp.setText(R.string.title_privilege_define);
		listBox = (CheckBox) findViewById(R.id.cb_list);
		previewBox = (CheckBox) findViewById(R.id.cb_preview);
		uploadBox = (CheckBox) findViewById(R.id.cb_upload);
		downloadBox = (CheckBox) findViewById(R.id.cb_download);
		linkBox = (CheckBox) findViewById(R.id.cb_link);
		moveBox = (CheckBox) findViewById(R.id.cb_move);
		copyBox = (CheckBox) findViewById(R.id.cb_copy);
		renameBox = (CheckBox) findViewById(R.id.cb_rename);
		deleteBox = (CheckBox) findViewById(R.id.cb_delete);
		newBox = (CheckBox) findViewById(R.id.cb_new);

		listBox.setOnCheckedChangeListener(this);
		previewBox.setOnCheckedChangeListener(this);
		uploadBox.setOnCheckedChangeListener(this);
		downloadBox.setOnCheckedChangeListener(this);
		linkBox.setOnCheckedChangeListener(this);
		moveBox.setOnCheckedChangeListener(this);
		copyBox.setOnCheckedChangeListener(this);
		renameBox.setOnCheckedChangeListener(this);
		deleteBox.setOnCheckedChangeListener(this);
		newBox.setOnCheckedChangeListener(this);

		// 取消按钮与确定按钮
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setVisibility(View.VISIBLE);

		// Returns the field without reading the boxes. That is the value from onCreate, or 0 if an
		// earlier OK press was refused, because buildMaskFromBoxes had already overwritten it.
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 将权限信息回传
				Intent intent = new Intent();
				intent.putExtra(
						"box_intent_define_privilege_RESULT",
						privilegeMask);
				setResult(200, intent);

				finish();
			}
		});

		okView = (TextView) findViewById(R.id.tv_OK);
		okView.setVisibility(View.VISIBLE);
		okView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				buildMaskFromBoxes();
				// Keeps the screen open when nothing is selected.
				if (privilegeMask == 0) {
					Toast.makeText(PrivilegeDetailFolderActivity.this,
							R.string.message_least_one_privilege,
							Toast.LENGTH_SHORT).show();
					return;
				}

				Intent intent = new Intent();
				intent.putExtra(
						"box_intent_define_privilege_RESULT",
						privilegeMask);
				setResult(200, intent);
				finish();
			}
		});

		linkLayout = (RelativeLayout) findViewById(R.id.rel_define_list);
		previewLayout = (RelativeLayout) findViewById(R.id.rel_define_preview);
		uploadLayout = (RelativeLayout) findViewById(R.id.rel_define_upload);
		downloadLayout = (RelativeLayout) findViewById(R.id.rel_define_download);
		linkRowLayout = (RelativeLayout) findViewById(R.id.rel_define_link);
		moveLayout = (RelativeLayout) findViewById(R.id.rel_define_move);
		copyLayout = (RelativeLayout) findViewById(R.id.rel_define_copy);
		renameLayout = (RelativeLayout) findViewById(R.id.rel_define_rename);
		deleteLayout = (RelativeLayout) findViewById(R.id.rel_define_delete);
		newLayout = (RelativeLayout) findViewById(R.id.rel_define_new);

		linkLayout.setOnClickListener(this);
		previewLayout.setOnClickListener(this);
		uploadLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		linkRowLayout.setOnClickListener(this);
		moveLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		renameLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
	}

	/**
	 * Each change here still runs onCheckedChanged. The rules for unchecking only clear further
	 * boxes, so the end state is all boxes unchecked.
	 */
	private void clearChecks() {
		listBox.setChecked(false);
		previewBox.setChecked(false);
		uploadBox.setChecked(false);
		downloadBox.setChecked(false);
		linkBox.setChecked(false);
		moveBox.setChecked(false);
		copyBox.setChecked(false);
		renameBox.setChecked(false);
		deleteBox.setChecked(false);
		newBox.setChecked(false);
	}

	/**
	 * Works the same as cancel: box changes that were not confirmed with OK are not packed into
	 * the result.
	 */
	@Override
	public void onBackPressed() {

		// 将权限信息回传
		Intent intent = new Intent();
		intent.putExtra("box_intent_define_privilege_RESULT",
				privilegeMask);
		setResult(200, intent);

		finish();
	}

	/**
	 * Ticking any box also ticks list, and unticking list clears everything, so no box stays
	 * checked without list.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			listBox.setChecked(true);
		}

		// This is a separate if rather than else-if. The list box falls through and matches none
		// of the branches below.
		if (buttonView == listBox) {
			if (!isChecked) {
				clearChecks();
			}
		}

		// Unchecking preview clears download, copy and move. Link is then cleared only if upload
		// is also off, since download has just been cleared.
		if (buttonView == previewBox) {
			if (!isChecked) {
				downloadBox.setChecked(false);
				copyBox.setChecked(false);
				moveBox.setChecked(false);

				if (!downloadBox.isChecked() && !uploadBox.isChecked()) {
					linkBox.setChecked(false);
				}
			}
		} else if (buttonView == uploadBox) {
			// Upload and new mirror each other, and the newBox branch sets upload back in turn.
			// setChecked on an unchanged box does not fire the listener, so the pair does not
			// loop.
			if (isChecked) {
				newBox.setChecked(true);
			} else {
				newBox.setChecked(false);
				// Link stays while preview or download is still on; for example, unchecking upload
				// with preview on keeps link.
				if (!previewBox.isChecked() && !downloadBox.isChecked()) {
					linkBox.setChecked(false);
				}
			}

		} else if (buttonView == downloadBox) {
			if (isChecked) {
				previewBox.setChecked(true);
			} else {
				copyBox.setChecked(false);
				moveBox.setChecked(false);

				// The same rule applies to link here: it survives while preview or upload is still
				// on.
				if (!previewBox.isChecked() && !uploadBox.isChecked()) {
					linkBox.setChecked(false);
				}
			}

		} else if (buttonView == linkBox) {
			// Checking link ticks preview, download, upload and new; unchecking it changes nothing
			// else.
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
				uploadBox.setChecked(true);
				newBox.setChecked(true);
			}

		} else if (buttonView == moveBox) {
			// Move pulls in delete as well, and unchecking delete below clears move, so a checked
			// move box implies a checked delete box.
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
				deleteBox.setChecked(true);
			}

		} else if (buttonView == copyBox) {
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
			}

		} else if (buttonView == renameBox) {
			// 重命名不影响其他权限
		} else if (buttonView == deleteBox) {
			if (!isChecked) {
				moveBox.setChecked(false);
			}
		} else if (buttonView == newBox) {
			if (isChecked) {
				uploadBox.setChecked(true);
			} else {
				uploadBox.setChecked(false);
			}

		}
	}

	/**
	 * Row taps go through setChecked, so they trigger the same rules as tapping a box.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rel_define_list) {
			listBox.setChecked(!listBox.isChecked());
		} else if (id == R.id.rel_define_preview) {
			previewBox.setChecked(!previewBox.isChecked());
		} else if (id == R.id.rel_define_upload) {
			uploadBox.setChecked(!uploadBox.isChecked());
		} else if (id == R.id.rel_define_download) {
			downloadBox.setChecked(!downloadBox.isChecked());
		} else if (id == R.id.rel_define_link) {
			linkBox.setChecked(!linkBox.isChecked());
		} else if (id == R.id.rel_define_move) {
			moveBox.setChecked(!moveBox.isChecked());
		} else if (id == R.id.rel_define_copy) {
			copyBox.setChecked(!copyBox.isChecked());
		} else if (id == R.id.rel_define_rename) {
			renameBox.setChecked(!renameBox.isChecked());
		} else if (id == R.id.rel_define_delete) {
			deleteBox.setChecked(!deleteBox.isChecked());
		} else if (id == R.id.rel_define_new) {
			newBox.setChecked(!newBox.isChecked());
		}
	}

}
