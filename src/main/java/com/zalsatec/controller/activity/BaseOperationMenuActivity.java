/*
 * Shows a bottom operation menu that slides up on creation, lays the items in mDatas out as pages
 * of grids inside a ViewPager, and slides back down before finishing. Subclasses fill mDatas after
 * super.onCreate and then call displayMenu. Tapping the shadow or cancel, pressing back and
 * choosing an item all go through onBackPressed, so the hide animation plays before finish. A
 * chosen item's type is returned in the result intent under box_intent_pull_down_menu_type.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baseview.WrapContentHeightViewPager;
import com.zalsatec.view.adapter.MenuGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseOperationMenuActivity extends LDFragmentActivity implements
		MenuGridAdapter.MenuClickListener {

	private View shadowView;
	private LinearLayout pulldownMenu;
	private RelativeLayout operationLayout;

	private Animation showAnimation;
	private Animation hideAnimation;

	private LayoutInflater inflater;
	private TextView cancelView;
	/**
	 * Public so subclasses can set the file name and add items.
	 */
	public TextView mFileName;
	private RadioGroup pageIndicatorGroup;
	private RadioButton firstPageButton;
	private RadioButton secondPageButton;
	/**
	 * Filled by subclasses before displayMenu; each MenuGridAdapter receives this whole list plus
	 * its page index.
	 */
	public List<PullDownMenuItem> mDatas = new ArrayList<PullDownMenuItem>();
	private List<View> pageViews;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_filelist);
		initViews();
	}

	// 填充下拉菜单
	public void displayMenu() {

		// Each call replaces the previous pager in operationLayout, so calling again rebuilds the
		// whole menu.
		WrapContentHeightViewPager viewPager = (WrapContentHeightViewPager) View
				.inflate(this, R.layout.layout_filelist_button_viewpager, null);
		operationLayout.removeAllViews();
		operationLayout.addView(viewPager);
		// Eight items per page and a column width of a quarter of the screen: 9 items give 2
		// pages, and a 1080-pixel-wide screen gives 270-pixel columns, also used as the grid
		// height. An empty mDatas gives no pages.
		int pages = (int) Math.ceil(mDatas.size() * 1.0 / 8);
		int width = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels * 1.0 / 4);
		pageViews = new ArrayList<View>();
		for (int i = 0; i < pages; i++) {
			GridView pageGridView = (GridView) inflater.inflate(
					R.layout.layout_filelist_button_gradview, viewPager, false);
			pageGridView.setColumnWidth(width);
			// -1 is MATCH_PARENT, so each grid fills the pager's width.
			pageGridView.setLayoutParams(new AbsListView.LayoutParams(-1,
					width));
			MenuGridAdapter gridAdapter = new MenuGridAdapter(this, mDatas, i);
			gridAdapter.setMenuClickListener(this);
			pageGridView.setAdapter(gridAdapter);
			pageViews.add(pageGridView);
		}

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// 当滑动状态改变时调用
					public void onPageScrollStateChanged(int arg0) {
					}

					// 当当前页面被滑动时调用
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					// 当新的页面被选中时调用
					public void onPageSelected(int position) {

						// The indicator follows only pages 0 and 1; on a later page the previous
						// button stays checked.
						if (pageViews.size() <= 1) {
							return;
						}

						if (position == 0) {
							firstPageButton.setChecked(true);
						} else if (position == 1) {
							secondPageButton.setChecked(true);
						}
					}
				});

		viewPager
				.setAdapter(new FileListButtonViewPagerAdapter(pageViews));
		// The indicator shows only for more than one page; INVISIBLE keeps its space in the
		// layout.
		if (pageViews.size()>1) {
			pageIndicatorGroup.setVisibility(View.VISIBLE);
		}
		else{
			pageIndicatorGroup.setVisibility(View.INVISIBLE);
		}
	}

	public class FileListButtonViewPagerAdapter extends PagerAdapter{

		private List<View> pageViews;

		public FileListButtonViewPagerAdapter(List<View> pageViews) {
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount()
		{
			return pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The page view itself is the key object, which isViewFromObject compares by identity.
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			return view == obj;
		}
	}

	public PullDownMenuItem newDate(String name, int drawableId, int data) {
		return new PullDownMenuItem(name, drawableId, data);
	}

	@Override
	public void onBackPressed() {

		// The listener is set just after the animation starts, which still works because the
		// animation ends on a later frame; finish waits for that end, and
		// overridePendingTransition(0, 0) drops the window transition so only the slide shows.
		pulldownMenu.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	private void initAnimations() {

		hideAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_to_down);
		showAnimation = AnimationUtils.loadAnimation(this,
				R.anim.anim_translate_to_up);
	}

	private void initViews() {

		shadowView = findViewById(R.id.view_shadow);
		pulldownMenu = (LinearLayout) findViewById(R.id.pulldowm_menu);
		initAnimations();
		// The show animation starts as soon as the views are found, before any subclass adds
		// items.
		pulldownMenu.startAnimation(showAnimation);

		operationLayout = (RelativeLayout) findViewById(R.id.view_file_operation);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		mFileName = (TextView) findViewById(R.id.tv_file_name);

		pageIndicatorGroup = (RadioGroup) findViewById(R.id.rg_round_operation_list);
		firstPageButton = (RadioButton) findViewById(R.id.rb_first_page);
		secondPageButton = (RadioButton) findViewById(R.id.rb_second_page);

		// Stays empty until displayMenu builds the pages.
		pageViews = new ArrayList<View>();
		inflater = getLayoutInflater();
		
		bindClickListeners();
	}

	private void bindClickListeners() {

		shadowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onClick(PullDownMenuItem data) {
		// Returns the item type with result code 0, then closes through the hide animation.
		Intent intent = new Intent();
		intent.putExtra("box_intent_pull_down_menu_type", data.type);
		setResult(0, intent);
		onBackPressed();
	}
}
