/*
 * Item menu for one search result: it reads the FileEntity extra, shows its name, and adds share
 * link, offline download and old-version entries only when the file allows linking, allows
 * download, or is not a folder. Go to folder is always added last, and then displayMenu lays out
 * the items. A tap returns the item's type in the result intent for the caller's onActivityResult.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baselibrary.util.PullDownMenuTypes;
import com.zalsatec.baseview.BaseOperationMenuActivity;

/**
 * The single-type import of com.zalsatec.baseview.BaseOperationMenuActivity takes precedence over
 * the same-named class in this package, so mDatas, mFileName, newDate and displayMenu come from
 * that base.
 */
public class AllSearchFileListMoreActivity extends BaseOperationMenuActivity{
	private FileEntity file;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Not checked for null, so the caller has to put the file under this key.
		file = (FileEntity) intent.getSerializableExtra("box_intent_pull_down_menu_data");
		mFileName.setText(file.name);
		mFileName.setVisibility(View.VISIBLE);
		//分享链接
		if(file.canLink()){
			PullDownMenuItem item = newDate(getResources().getString(R.string.file_list_button_share_link),
					R.drawable.icon_file_list_share_link,
					PullDownMenuTypes.OPERATION_TYPE_SHARE_LINK);
			mDatas.add(item);
		}
		
		//离线下载
		if(file.canDownload()){
			PullDownMenuItem item = newDate(getResources().getString(R.string.offline_download),
					R.drawable.icon_file_list_download,
					PullDownMenuTypes.OPERATION_TYPE_DOWNLOAD);
			mDatas.add(item);
		}
		//旧版本
		if(!file.isDir){
			PullDownMenuItem item = newDate(getResources().getString(R.string.oldversion),
					R.drawable.icon_file_list_historyversion,
					PullDownMenuTypes.OPERATION_TYPE_HISTORY_VERSION);
			mDatas.add(item);
		}
		
		//切换到文件夹
		PullDownMenuItem item = newDate(getResources().getString(R.string.define_privilege_goto_folder),
				R.drawable.icon_file_list_goto_folder,
				PullDownMenuTypes.OPERATION_TYPE_GOTO_FOLDER);
		mDatas.add(item);
		
		displayMenu();
	} 

	@Override
	public void onClick(PullDownMenuItem data) {
		Intent intent = new Intent();
		intent.putExtra("box_intent_pull_down_menu_type", data.type);
		// Every choice is sent with result code 0; the caller tells choices apart only by the
		// data, and onBackPressed then closes the screen.
		setResult(0, intent);
		onBackPressed();
	}
}
