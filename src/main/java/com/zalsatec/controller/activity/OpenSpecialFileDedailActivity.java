/*
 * Shows the details of one special file passed in as a serialized SpecialFileInfo: its name,
 * location, creator, locker, lock expiry, and which of the lock, editing and protection panels
 * apply. onCreate binds every view before showFileInfo fills them in, and showFileInfo ends by
 * calling showStatePanels to show or hide the panels. Tapping the creator or locker row opens
 * showUserInfoDialog. That method parses the matching JSON string in the SpecialFileInfo and shows
 * that user's name, login, email and group in a dialog.
 */
package com.zalsatec.controller.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.ResourceUtil;
import com.zalsatec.basemodel.SpecialFileInfo;
import com.zalsatec.commonview.TitleBar;

public class OpenSpecialFileDedailActivity extends BaseActivity {
	/**
	 * Set once in onCreate from the "special_file_detail" extra; every other method reads it and
	 * assumes it is non-null.
	 */
	private SpecialFileInfo fileInfo;

	private ImageView fileIconView;
	private TextView nameView;
	private TextView pathView;
	private TextView creatorView;
	private LinearLayout lockLayout;
	private LinearLayout editLayout;
	private LinearLayout protectLayout;
	private LinearLayout lockDetailLayout;
	private TextView lockerView;
	private TextView lockTimeView;
	private LinearLayout createUserInfoLayout;
	private LinearLayout lockerLayout;
	private TitleBar titleBar;

	/**
	 * Copies the file fields into the views, so it must run after onCreate has looked up all of
	 * them.
	 */
	private void showFileInfo() {
		nameView.setText(fileInfo.name);
		String path = fileInfo.path;
		// For enterprise-space files the localized space name is put in front of the path, so
		// "/docs/a.txt" shows as that name followed by "/docs/a.txt"; other path types show the
		// path as stored.
		if (TextUtils.equals(fileInfo.path_type, "ent")) {
			path = this.getString(R.string.spacename_ent) + path;
		}
		pathView.setText(path);
		creatorView.setText(fileInfo.createUsername);
		lockerView.setText(fileInfo.lockedUser);
		// 锁定时长达到 50 年及以上视为永久锁定
		if (DateUtils.getDaysFromNow(fileInfo.lockedEtime) / 365L >= 50L) {
			lockTimeView.setText(R.string.text_lock_forever);
		} else {
			lockTimeView.setText(fileInfo.lockedEtime);
		}
		showStatePanels();
	}
	
	/**
	 * Each panel is set both ways so its visibility always matches its flag; the lock flag drives
	 * both the lock badge and the locker detail block together.
	 */
	private void showStatePanels() {
		if (fileInfo.fileLock) {
			lockLayout.setVisibility(View.VISIBLE);
			lockDetailLayout.setVisibility(View.VISIBLE);
		} else {
			lockLayout.setVisibility(View.GONE);
			lockDetailLayout.setVisibility(View.GONE);
		}
		if (fileInfo.beingEdited) {
			editLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
		}
		if (fileInfo.protectionLock) {
			protectLayout.setVisibility(View.VISIBLE);
		} else {
			protectLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_special_file_detail);
		// A missing extra ends onCreate here, leaving the inflated layout with no data bound and
		// no click handlers.
		fileInfo = (SpecialFileInfo) this.getIntent().getSerializableExtra("special_file_detail");
		if (null == fileInfo) {
			return;
		}
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setLeftIcon(R.drawable.icon_check_back);
		titleBar.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(getString(R.string.text_spacial_file_detail_title));

		fileIconView = (ImageView) findViewById(R.id.iv_fileicon);

		nameView = (TextView) findViewById(R.id.tv_filename);
		pathView = (TextView) findViewById(R.id.tv_filepath);
		creatorView = (TextView) findViewById(R.id.tv_filecreator);

		lockLayout = (LinearLayout) findViewById(R.id.ll_detail_lock);
		editLayout = (LinearLayout) findViewById(R.id.ll_detail_edit);
		protectLayout = (LinearLayout) findViewById(R.id.ll_detail_protect);
		lockDetailLayout = (LinearLayout) findViewById(R.id.ll_lock_detail);
		lockerView = (TextView) findViewById(R.id.tv_locker);
		lockTimeView = (TextView) findViewById(R.id.tv_locktime);

		createUserInfoLayout = (LinearLayout) findViewById(R.id.ll_userinfo);
		lockerLayout = (LinearLayout) findViewById(R.id.ll_locker);

		// The icon is chosen from the extension of the file name, not from any type field.
		String ext = FileTypeUtils.getFileExtension(fileInfo.name);
		int iconRes = ResourceUtil.getIconByExtension(ext);

		fileIconView.setImageResource(iconRes);

		// Passing true makes showUserInfoDialog read the creator's JSON; the locker row below
		// passes false.
		createUserInfoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserInfoDialog(true);
			}
		});

		lockerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserInfoDialog(false);
			}
		});

		// Runs last because it writes into the views found above.
		showFileInfo();
	}

	/**
	 * Builds an information dialog for either the creator (isCreate true) or the locker; each
	 * branch parses its own JSON string from fileInfo and reads fields under its own key names.
	 */
	private void showUserInfoDialog(boolean isCreate) {
		View view = View.inflate(this, R.layout.layout_special_info_dialog, null);

		TextView userNameText = (TextView) view.findViewById(R.id.user_name);
		TextView loginNmaeText = (TextView) view.findViewById(R.id.login_name);
		TextView emailText = (TextView) view.findViewById(R.id.user_email);
		TextView userGroupNameText = (TextView) view.findViewById(R.id.user_group);

		// Both branches share this group label rule: an empty team array keeps "-", one entry
		// shows that name, and more entries format the first name with the total. For example,
		// ["A","B","C"] fills text_user_group with "A" and 3.
		String createUserGroup = "-";
		if (isCreate) {
			JSONObject jsonObject = JSON.parseObject(fileInfo.create);
			JSONArray array = jsonObject.getJSONArray("createUserTeam");
			if (array.size() != 0) {
				if (array.size() == 1) {
					createUserGroup = (String) array.get(0);
				} else {
					createUserGroup = this.getString(R.string.text_user_group, (String) array.get(0), array.size());
				}
			}
			userNameText.setText(this.getString(R.string.text_specialfile_username, jsonObject.getString("createUserName")));
			loginNmaeText.setText(this.getString(R.string.text_specialfile_loginname, jsonObject.getString("createUerSlug")));
			emailText.setText(this.getString(R.string.text_specialfile_email, jsonObject.getString("createUserEmail")));
			userGroupNameText.setText(this.getString(R.string.text_specialfile_group, createUserGroup));
		} else {
			// Same layout as the creator branch, but the locked JSON is read with lock-prefixed
			// keys.
			JSONObject jo = JSON.parseObject(fileInfo.locked);
			JSONArray array = jo.getJSONArray("lockUserTeam");
			if (array.size() != 0) {
				if (array.size() == 1) {
					createUserGroup = (String) array.get(0);
				} else {
					createUserGroup = this.getString(R.string.text_user_group, (String) array.get(0), array.size());
				}
			}
			userNameText.setText(this.getString(R.string.text_specialfile_username, jo.getString("lockUserName")));
			loginNmaeText.setText(this.getString(R.string.text_specialfile_loginname, jo.getString("lockUerSlug")));
			emailText.setText(this.getString(R.string.text_specialfile_email, jo.getString("lockUserEmail")));
			userGroupNameText.setText(this.getString(R.string.text_specialfile_group, createUserGroup));
		}

		// 创建一个提示的dialog
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(getString(R.string.text_user_info_title));
		builder.setContentView(view);

		// The button's listener does nothing itself; the dialog only presents information.
		builder.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

}
