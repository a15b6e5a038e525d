/*
 * Builds the operation menu for an offline item from intent extras. Items are appended to mDatas
 * in display order, and displayMenu then shows them. Open-in-another-app, original image and
 * update are added only when their condition holds; delete is always added, last.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baseview.BaseOperationMenuActivity;

public class OfflineListMenuActivity extends BaseOperationMenuActivity {
	private String fileName;
	private boolean canUpdate;
	private boolean isDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fileName = this.getIntent().getStringExtra("box_intent_pull_down_menu_data");
		// Both flags default to true when the extra is missing, so update is shown and open-other
		// is hidden.
		canUpdate = this.getIntent().getBooleanExtra("box_intent_pull_down_menu_data_can_update", true);
		isDir = this.getIntent().getBooleanExtra("BOX_INTENT_PULL_DOWN_MENU_IS_DIR", true);

		mFileName.setText(fileName);
		mFileName.setVisibility(View.VISIBLE);

		// 从其他应用打开
		if (!isDir) {
			PullDownMenuItem item11 = newDate(getResources().getString(R.string.dialog_preview_another_app),
					R.drawable.icon_file_list_open_other, PullDownMenuTypes.OPERATION_TYPE_OPEN_OTHER);
			mDatas.add(item11);
		}
		//原图
		if(FileTypeUtils.isSupportedSourceExtension(fileName)){
			PullDownMenuItem item12 = newDate(getResources().getString(R.string.op_original),
					R.drawable.icon_file_list_share_pic, PullDownMenuTypes.OPERATION_TYPE_SHARE_SOURCE_FILE);
			mDatas.add(item12);
		}
		// 更新
		if (canUpdate) {
			PullDownMenuItem waitDailg = newDate(getResources().getString(R.string.op_update),
					R.drawable.icon_file_list_update_offline, PullDownMenuTypes.OPERATION_TYPE_UPDATE_OFFLINE);
			mDatas.add(waitDailg);
		}
		// 删除
		PullDownMenuItem item7 = newDate(getResources().getString(R.string.op_delete),
				R.drawable.icon_file_list_cancel_offline, PullDownMenuTypes.OPERATION_TYPE_CANCEL_OFFLINE);
		mDatas.add(item7);

		this.displayMenu();
	}
}
