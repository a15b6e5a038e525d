/*
 * Edits a file's custom privilege bit mask through five check boxes and returns it to the caller.
 * onCreate reads the incoming mask. initViews ticks the matching boxes before it attaches the
 * listeners. onCheckedChanged keeps the boxes consistent, and the OK handler packs them back into
 * privilegeMask through buildMaskFromBoxes. Cancel, back and OK all finish with result code 200
 * and the mask under one extra key, and only OK rebuilds the mask from the boxes.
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
 * 自定义权限-文件权限界面
 */
public class PrivilegeDetailFileActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	private TextView cancelView;

	private TextView okView;

	private CheckBox previewBox;

	private CheckBox downloadBox;

	private CheckBox linkBox;

	private CheckBox copyBox;

	private CheckBox updateBox;

	/**
	 * These are the whole rows around each box; onClick toggles a row's box when the row is
	 * tapped.
	 */
	private RelativeLayout previewLayout;

	private RelativeLayout downloadLayout;

	private RelativeLayout linkLayout;

	private RelativeLayout copyLayout;

	private RelativeLayout updateLayout;

	// 权限值
	private int privilegeMask = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_privilege_detail_file);
		// A missing extra gives 0, so restoreBoxesFromMask ticks nothing.
		privilegeMask = getIntent().getIntExtra(
				"box_intent_define_privilege_mask", 0);
		initViews();
	}

	/**
	 * Rebuilds the mask from scratch out of the current boxes. Link sets 0x8 and 0x10, and update
	 * sets 0x2 and 0x20. For example, preview plus download gives 0x1 | 0x4 = 0x5, which becomes
	 * 0x405 after the step below.
	 */
	private void buildMaskFromBoxes() {
      privilegeMask = 0;
      if (previewBox.isChecked()) {// 预览文件
        privilegeMask = privilegeMask | 0x1;
      }
      if (downloadBox.isChecked()) {// 下载文件
        privilegeMask = privilegeMask | 0x4;
      }
      if (linkBox.isChecked()) {// 可分享给外部
        privilegeMask = privilegeMask | 0x8;
        privilegeMask = privilegeMask | 0x10;

      }
      if (copyBox.isChecked()) {// 复制或者另存为
        privilegeMask = privilegeMask | 0x200;

      }
      if (updateBox.isChecked()) {// 文件更新
        privilegeMask = privilegeMask | 0x2;
        privilegeMask = privilegeMask | 0x20;

      }
      // This bit is added only to a non-empty mask, so an empty selection stays exactly 0 for the
      // OK check.
      if (privilegeMask != 0) {
        privilegeMask = privilegeMask | 0x400;
      }

	}


	/**
	 * Only ever ticks boxes and never clears them.
	 */
	private void restoreBoxesFromMask() {
		if (PrivilegeFlags.isPreview(privilegeMask)) {
			previewBox.setChecked(true);
		}
		if (PrivilegeFlags.isDownload(privilegeMask)) {
			downloadBox.setChecked(true);
		}
		// Either flag alone ticks the link box.
		if (PrivilegeFlags.isShareEnabled(privilegeMask)||PrivilegeFlags.isLinkEnabled(privilegeMask)) {
			linkBox.setChecked(true);
		}
		if (PrivilegeFlags.isCopy(privilegeMask)) {
			copyBox.setChecked(true);
		}
		// Update needs both flags; one alone leaves the box unticked.
		if (PrivilegeFlags.isUpload(privilegeMask)&&PrivilegeFlags.isCreate(privilegeMask)) {
			updateBox.setChecked(true);
		}
	}

	private void initViews() {
		TextView tp = (TextView) findViewById(R.id.activity_title);
		tp.setText(R.string.title_privilege_define);
		previewBox = (CheckBox) findViewById(R.id.cb_preview);
		downloadBox = (CheckBox) findViewById(R.id.cb_download);
		linkBox = (CheckBox) findViewById(R.id.cb_link);
		copyBox = (CheckBox) findViewById(R.id.cb_copy);
		updateBox = (CheckBox) findViewById(R.id.cb_update);
		// Must stay before the listeners are attached. Otherwise a restored link, copy or update
		// box would run onCheckedChanged and also tick preview and download.
		restoreBoxesFromMask();
		previewBox.setOnCheckedChangeListener(this);
		downloadBox.setOnCheckedChangeListener(this);
		linkBox.setOnCheckedChangeListener(this);
		copyBox.setOnCheckedChangeListener(this);
		updateBox.setOnCheckedChangeListener(this);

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
					Toast.makeText(PrivilegeDetailFileActivity.this,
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

		previewLayout = (RelativeLayout) findViewById(R.id.rel_define_preview);
		downloadLayout = (RelativeLayout) findViewById(R.id.rel_define_download);
		linkLayout = (RelativeLayout) findViewById(R.id.rel_define_link);
		copyLayout = (RelativeLayout) findViewById(R.id.rel_define_copy);
		updateLayout = (RelativeLayout) findViewById(R.id.rel_define_update);

		previewLayout.setOnClickListener(this);
		downloadLayout.setOnClickListener(this);
		linkLayout.setOnClickListener(this);
		copyLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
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
	 * Preview is required by every other box, and checking link, copy or update also ticks
	 * download. Unchecking preview clears all four other boxes, while unchecking download clears
	 * copy but leaves link and update alone. CompoundButton calls this listener only on a real
	 * change, so nested setChecked calls cascade and then stop. For example, checking copy ticks
	 * preview and then download, and download's own pass finds preview already ticked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (buttonView == previewBox) {
			if (!isChecked) {
				downloadBox.setChecked(false);
				linkBox.setChecked(false);
				copyBox.setChecked(false);
				updateBox.setChecked(false);
			}
		} else if (buttonView == downloadBox) {
			if (isChecked) {
				previewBox.setChecked(true);
			} else {
				copyBox.setChecked(false);
			}
		} else if (buttonView == linkBox) {
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
			}
		} else if (buttonView == copyBox) {
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
			}
		} else if (buttonView == updateBox) {
			if (isChecked) {
				previewBox.setChecked(true);
				downloadBox.setChecked(true);
			}
		}
	}

	/**
	 * Row taps go through setChecked, so they trigger the same rules as tapping a box.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rel_define_preview) {
			previewBox.setChecked(!previewBox.isChecked());
		} else if (id == R.id.rel_define_download) {
			downloadBox.setChecked(!downloadBox.isChecked());
		} else if (id == R.id.rel_define_link) {
			linkBox.setChecked(!linkBox.isChecked());
		} else if (id == R.id.rel_define_copy) {
			copyBox.setChecked(!copyBox.isChecked());
		} else if (id == R.id.rel_define_update) {
			updateBox.setChecked(!updateBox.isChecked());
		}
	}

}
