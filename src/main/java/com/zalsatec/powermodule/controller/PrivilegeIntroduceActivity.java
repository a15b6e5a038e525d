/*
 * Shows a scrolling list of privilege names with their explanations. onCreate reads whether the
 * target is a folder and reads a path type. initViews sets up the title, the back button and the
 * adapter, and initData fills the shared items list that PrivilegeAdapter renders. The fixed
 * entries come from paired string arrays. When the path type is "ent", one entry per
 * ImPowerManager permission is appended, with its text built from its allowed mask by
 * buildPrivilegeText.
 */
package com.zalsatec.powermodule.controller;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.model.impower.ImPowerItem;
import com.zalsatec.baselibrary.model.impower.PrivilegeIntroduce;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.basemodel.impower.ImPowerManager;
import com.zalsatec.powermodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限介绍界面
 */
public class PrivilegeIntroduceActivity extends BaseKickActivity {
	// 权限类型名称
	private String[] typeNames;

	// 权限介绍文本
	private String[] introduceTexts;

	// 是否是文件夹权限
	private Boolean isDir;

	/**
	 * Compared with "ent" in initData to decide whether permission entries are appended.
	 */
	private String pathType;

	// 展示的数据
	private List<PrivilegeIntroduce> items = new ArrayList<PrivilegeIntroduce>();

	private ImageView backView;

	private TextView titleView;

	private ListView listView;

	private PrivilegeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_privilege_introduce);
		isDir = getIntent().getBooleanExtra(
				"box_intent_privilege_introduce_isDir", false);
		pathType = getIntent().getStringExtra(
				"box_intent_define_privilege_path_type");
		initViews();
		initData();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.activity_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.title_privilege_introduce);
		backView = (ImageView) findViewById(R.id.iv_back);
		backView.setVisibility(View.VISIBLE);
		// Finishes without setting a result.
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.lv_privilege_introduce);
		adapter = new PrivilegeAdapter();

		// The adapter starts empty; initData fills items and then notifies it.
		listView.setAdapter(adapter);
	}

	private void initData() {
		// getBooleanExtra returns a primitive with default false, so the unboxed Boolean always
		// holds a value here.
		if (isDir) {
			getPrivilegeDir();
		} else {
			getPrivilegeFile();
		}

		// Names and texts are paired by index, so introduceTexts must be at least as long as
		// typeNames.
		for (int i = 0; i < typeNames.length; i++) {
			PrivilegeIntroduce item = new PrivilegeIntroduce();
			item.name = typeNames[i];
			item.introduce = introduceTexts[i];
			items.add(item);
		}

		// Permission entries follow the fixed ones, in the order ImPowerManager returns them.
		if (pathType.equals("ent")) {
			for (ImPowerItem record : ImPowerManager.getInstance()
					.getPermissions()) {
				PrivilegeIntroduce item = new PrivilegeIntroduce();
				item.name = record.name;
				item.introduce = buildPrivilegeText(record.allowedMask);
				items.add(item);
			}
		}

		// Needed because items changed after the adapter was attached.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Calls ActivityLauncher.invokeMethod with this method's own name and no arguments. In this
	 * class, only getPrivilegeDirprivate60 and getPrivilegeDirpublic assign the folder arrays.
	 */
	public void getPrivilegeDir() {
		ActivityLauncher.invokeMethod(this, "getPrivilegeDir", new Object[0]);
	}

	public void getPrivilegeDirprivate60() {
		typeNames = getResources().getStringArray(
				R.array.privilege_type_dir_private);

		introduceTexts = getResources().getStringArray(
				R.array.privilege_introduce_dir_private);
	}

	public void getPrivilegeDirpublic() {
		typeNames = getResources().getStringArray(R.array.privilege_type_dir);

		introduceTexts = getResources().getStringArray(
				R.array.privilege_introduce_dir);
	}

	/**
	 * Works the same as getPrivilegeDir, but for files. Only getPrivilegeFileprivate60 and
	 * getPrivilegeFilepublic assign the file arrays.
	 */
	public void getPrivilegeFile() {
		ActivityLauncher.invokeMethod(this, "getPrivilegeFile", new Object[0]);
	}

	public void getPrivilegeFileprivate60() {
		typeNames = getResources().getStringArray(
				R.array.privilege_type_file_private);

		introduceTexts = getResources().getStringArray(
				R.array.privilege_introduce_file_private);
	}

	public void getPrivilegeFilepublic() {
		typeNames = getResources().getStringArray(R.array.privilege_type_file);

		introduceTexts = getResources().getStringArray(
				R.array.privilege_introduce_file);
	}

	class PrivilegeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Inflates a row only when no recycled view is given, and caches its two text views in an
		 * ItemViewHolder tag. Recycled rows therefore skip findViewById.
		 */
		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ItemViewHolder holder;
			PrivilegeIntroduce item = getItem(i);
			if (view == null) {
				view = View.inflate(PrivilegeIntroduceActivity.this,
						R.layout.layout_privilege_introduce_item, null);
				holder = new ItemViewHolder();
				holder.nameView = (TextView) view
						.findViewById(R.id.tv_privilege_name);
				holder.introduceView = (TextView) view
						.findViewById(R.id.tv_privilege_introduce);
				view.setTag(holder);
			} else {
				holder = (ItemViewHolder) view.getTag();
			}

			holder.nameView.setText(item.name);
			holder.introduceView.setText(item.introduce);
			return view;
		}

		@Override
		public PrivilegeIntroduce getItem(int i) {
			return items.get(i);
		}

		/**
		 * The position doubles as the id.
		 */
		@Override
		public long getItemId(int i) {
			return i;
		}
	}

	class ItemViewHolder {
		TextView nameView;
		TextView introduceView;
	}

	/**
	 * Joins the labels of the flags set in the mask with "、", in a fixed order: list, preview,
	 * upload, download, share, link, new, delete, rename, move, copy. Each label gets a trailing
	 * separator and the last character is then cut off. So a mask whose list and preview checks
	 * are true gives the list label, then "、", then the preview label.
	 */
	private String buildPrivilegeText(int aAllowedMask) {

		// A zero mask returns an empty string before reaching the trim below.
		if (aAllowedMask == 0) {
			return "";
		}

		StringBuilder str = new StringBuilder();
		if (PrivilegeFlags.isList(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_list) + "、");
		}
		if (PrivilegeFlags.isPreview(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_preview) + "、");
		}
		if (PrivilegeFlags.isUpload(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_upload) + "、");
		}
		if (PrivilegeFlags.isDownload(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_download) + "、");
		}
		// The share check uses the upload-link label, and the link check uses the download-link
		// label.
		if (PrivilegeFlags.isShareEnabled(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_upload_link) + "、");
		}
		if (PrivilegeFlags.isLinkEnabled(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_download_link)
					+ "、");
		}
		if (PrivilegeFlags.isCreate(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_new) + "、");
		}
		if (PrivilegeFlags.isDelete(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_delete) + "、");
		}
		if (PrivilegeFlags.isRename(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_rename) + "、");
		}
		if (PrivilegeFlags.isMove(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_move) + "、");
		}
		if (PrivilegeFlags.isCopy(aAllowedMask)) {
			str.append(getString(R.string.define_privilege_copy) + "、");
		}
		return str.substring(0, str.length() - 1);
	}
}
