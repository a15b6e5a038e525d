/*
 * Asks the server which of the files passed in "special_openFiles" are special and lists them.
 * SpecialFileTask sends them with the account and user ids, and a progress view stays up until the
 * answer arrives. A non-empty answer fills specialFileInfos, which the adapter shows, along with a
 * message chosen by the fileLockTotalMax flag. An empty answer shows the empty view. Tapping a row
 * opens the detail activity for that entry.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.basemodel.SpecialFileInfo;
import com.zalsatec.commonview.EmptyView;
import com.zalsatec.commonview.TitleBar;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.SpecialFileTask;
import com.zalsatec.view.adapter.SpecialFileAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OpenSpecialFileActivity extends BaseActivity {

	private List<FileEntity> openFiles;
	private TitleBar titleBar;
	private ListView listView;
	private SpecialFileAdapter adapter;
	/**
	 * Shared by the adapter and the click handler; a row position indexes straight into it.
	 */
	private List<SpecialFileInfo> specialFileInfos = new ArrayList<SpecialFileInfo>();
	private EmptyView emptyView;
	private LinearLayout messageLayout;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_open_special_file);

		openFiles = (List<FileEntity>) getIntent().getSerializableExtra("special_openFiles");
		// Without the extra it returns before any view is bound or any request is sent.
		if (openFiles == null) {
			return;
		}
		titleBar = (TitleBar) findViewById(R.id.title_bar);

		listView = (ListView) findViewById(R.id.lv_list);
		emptyView = (EmptyView) findViewById(R.id.ev_empty);
		messageLayout = (LinearLayout) findViewById(R.id.ll_message);
		messageView = (TextView) findViewById(R.id.tv_message);

		// Set up once here and shown only when the result holds no entries.
		emptyView.setButtonEnable(false);
		emptyView.setText(getString(R.string.text_special_empty_msg));
		emptyView.setDrawable(R.drawable.special_file_empty);

		adapter = new SpecialFileAdapter(OpenSpecialFileActivity.this, specialFileInfos);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Valid because the list view is backed by this same list.
				SpecialFileInfo item = specialFileInfos.get(position);

				Intent detailIntent = new Intent(OpenSpecialFileActivity.this, OpenSpecialFileDedailActivity.class);
				detailIntent.putExtra("special_file_detail", item);
				startActivity(detailIntent);
			}
		});

		titleBar.setLeftIcon(R.drawable.icon_check_back);
		titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTitle(getString(R.string.text_special_file_list_title));
		loadSpecialFiles();
		showProgress();
	}

	private void loadSpecialFiles() {
		SpecialFileTask ser = new SpecialFileTask(ContextBase.accountId, ContextBase.userId, openFiles,
				new SpecialFileTask.SpecialFileListener() {
					@Override
					public void onResult(int status, JSONObject result) {
						// Dismissed for every status, before the result is examined.
						dismissProgress();
						if (status == 200) {
							JSONObject jsonData = result.optJSONObject("data");
							// Decides only which of the two messages shows above a non-empty list.
							boolean fileLockTotalMax = jsonData.optBoolean("fileLockTotalMax");
							List<SpecialFileInfo> specialFiles = SpecialFileInfo.getSpecialFile(jsonData);
							if (specialFiles.size() > 0) {
								if (fileLockTotalMax) {
									messageView.setText(R.string.text_special_file_moreten);
								} else {
									messageView.setText(R.string.text_special_file_lessten);
								}
								emptyView.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								messageLayout.setVisibility(View.VISIBLE);
								// Appends to the list the adapter holds; it is loaded once per
								// onCreate, so it starts empty.
								specialFileInfos.addAll(specialFiles);
							    refreshList();
							} else {
								emptyView.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
								messageLayout.setVisibility(View.GONE);
							}
						} else {
							// On failure the server message is toasted only when it is non-empty,
							// and the views are left unchanged.
							String message = result.optString("message");
							if (!TextUtils.isEmpty(message)) {
								Toast.makeText(OpenSpecialFileActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
		RequestEngine.execute(ser);
	}

	private void refreshList() {
		// Hands the adapter the same list object, then notifies it so the new rows are drawn.
		adapter.setSpecialFiles(specialFileInfos);
		adapter.notifyDataSetChanged();
	}
}
