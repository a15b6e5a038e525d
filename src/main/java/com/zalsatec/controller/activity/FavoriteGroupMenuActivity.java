/*
 * Bottom popup that lists favorite groups for the file passed in the intent. onCreate slides the
 * panel up and wires the back, shadow, add-group and list taps. It then hands the adapter and the
 * file to FavoriteMenuController, which loads the groups and handles create and item clicks.
 * Closing always goes through onBackPressed, which slides the panel down and finishes only when
 * that animation ends.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.basecontroller.favorite.FavoriteMenuController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baseview.adapter.FavoriteGroupAdapter;

public class FavoriteGroupMenuActivity extends BaseKickActivity {

	private Animation showAnimation;
	private Animation hideAnimation;
	private FavoriteGroupAdapter adapter;
	private ListView listView;
	private FileEntity fileEntity;

	private LinearLayout popupMenu;
	/**
	 * Assigned near the end of onCreate; the click listeners reach it only after onCreate has
	 * returned.
	 */
	private FavoriteMenuController presenter;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_group:
				presenter.onCreateClick();
				break;
			case R.id.back:
			// Tapping the shaded area outside the panel closes it the same way as the back button.
			case R.id.view_shadow:
				onBackPressed();
				break;
			}
		}
	};

	private void loadAnimations() {
		hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_to_down);
		showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_to_up);
	}

	@Override
	public void onBackPressed() {
		popupMenu.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_collect_group_menu);
		Intent intent = getIntent();
		// Passed unchanged to the presenter and may be null if the extra is missing.
		fileEntity = (FileEntity) intent
				.getSerializableExtra("box_intent_pull_down_menu_data");

		popupMenu = (LinearLayout) findViewById(R.id.bottom_popup_menu);
		loadAnimations();
		popupMenu.startAnimation(showAnimation);

		View shadowView = findViewById(R.id.view_shadow);
		listView = (ListView) findViewById(R.id.list);
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		ImageButton addGroupButton = (ImageButton) findViewById(R.id.add_group);

		shadowView.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		addGroupButton.setOnClickListener(clickListener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				presenter.onItemClick(position);
			}
		});

		// The adapter is created first because the presenter takes it in its constructor, and the
		// presenter receives the file before groups are loaded.
		adapter = new FavoriteGroupAdapter(this);
		presenter = new FavoriteMenuController(this, adapter);
		listView.setAdapter(adapter);
		presenter.setCurrentFile(fileEntity);
		presenter.loadFavoriteGroups();
	}
}
