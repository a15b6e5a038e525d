/*
 * Shows a slide-up menu of buttons built from mDatas, eight to a page, in a ViewPager of grid
 * views, with a radio group marking the page. onCreate inflates the layout and finds the views;
 * displayMenu reads mDatas, so entries must be in it before the call, and it must run after
 * onCreate. Tapping the shadow, the cancel text or a button plays the hide animation. The activity
 * finishes only when that animation ends. A button tap first stores a result intent carrying the
 * item's type.
 */
package com.zalsatec.baseview;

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

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baseview.adapter.FileButtonAdapter;

import java.util.ArrayList;
import java.util.List;

public class BaseOperationMenuActivity extends BaseActivity implements FileButtonAdapter.ButtonClickListener {
    /**
     * Read by displayMenu. The whole list goes to every page's FileButtonAdapter together with
     * that page's index.
     */
    public List<PullDownMenuItem> mDatas = new ArrayList<PullDownMenuItem>();
    private RadioButton mFirstPageRadio;
    private RadioButton mSecondPageRadio;
    public TextView mFileName;
    private TextView mCancelView;
    private View mShadowView;
    private List<View> mPageViews;
    private LinearLayout mPulldownMenu;
    private Animation mHideAnimation;
    private Animation mShowAnimation;
    private LayoutInflater mInflater;
    private RadioGroup mPageRadioGroup;
    private RelativeLayout mFileOperationView;

    /**
     * Serves views that already exist rather than creating them. Each page's key object is the
     * view itself, so isViewFromObject compares by identity.
     */
    public class FileListButtonViewPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        public FileListButtonViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view is added to the container and returned as the page key, which
            // destroyItem later removes by position.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

    }

    private void initViews() {
        mShadowView = findViewById(R.id.view_shadow);
        mPulldownMenu = (LinearLayout) findViewById(R.id.pulldowm_menu);
        loadAnimations();
        // The show animation starts as soon as the menu is found, so the menu slides in when the
        // activity opens.
        mPulldownMenu.startAnimation(mShowAnimation);
        mFileOperationView = (RelativeLayout) findViewById(R.id.view_file_operation);
        mCancelView = (TextView) findViewById(R.id.tv_cancel);
        mFileName = (TextView) findViewById(R.id.tv_file_name);
        mPageRadioGroup = (RadioGroup) findViewById(R.id.rg_round_operation_list);
        mFirstPageRadio = (RadioButton) findViewById(R.id.rb_first_page);
        mSecondPageRadio = (RadioButton) findViewById(R.id.rb_second_page);
        mPageViews = new ArrayList<View>();
        mInflater = getLayoutInflater();
        bindListeners();
    }

    public void displayMenu() {
        // A new pager is inflated on each call and replaces anything already in
        // mFileOperationView. The cast requires the layout's root to be a
        // WrapContentHeightViewPager.
        ViewPager mPager = (WrapContentHeightViewPager) View.inflate(this, R.layout.layout_filelist_button_viewpager_base, null);
        mFileOperationView.removeAllViews();
        mFileOperationView.addView(mPager);
        // Eight items fill a page. For example, 10 items give ceil(1.25) = 2 pages, 8 give 1, and
        // 0 give no pages, which leaves an empty pager.
        int pages = (int) Math.ceil(mDatas.size() * 1.0 / 8);
        // A column is a quarter of the screen width, rounded up. For example, 1080 px gives 270.
        int item_width = (int) Math.ceil(getResources().getDisplayMetrics().widthPixels * 1.0 / 4);
        for (int i = 0; i < pages; i++) {
            GridView gridView = (GridView) mInflater.inflate(R.layout.layout_filelist_button_gradview, mPager, false);
            gridView.setColumnWidth(item_width);
            gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, item_width));
            // The adapter gets the full list plus the page index i.
            FileButtonAdapter adapter = new FileButtonAdapter(this, mDatas, i);
            adapter.setOnButtonClickListener(this);
            gridView.setAdapter(adapter);
            mPageViews.add(gridView);
        }
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 have radio buttons. On any later page the previous check
                // stays.
                if (mPageViews.size() > 1) {
                    if (position == 0) {
                        mFirstPageRadio.setChecked(true);
                    } else if (position == 1) {
                        mSecondPageRadio.setChecked(true);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        mPager.setAdapter(new FileListButtonViewPagerAdapter(mPageViews));
        // The indicator appears only for two or more pages. INVISIBLE keeps its space in the
        // layout.
        if (mPageViews.size() > 1) {
            mPageRadioGroup.setVisibility(View.VISIBLE);
        } else {
            mPageRadioGroup.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a menu entry from its title, id and icon for callers filling mDatas.
     */
    public PullDownMenuItem newDate(String title, int id, int iconId) {
        return new PullDownMenuItem(title, id, iconId);
    }

    private void bindListeners() {
        mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadAnimations() {
        mHideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate_to_down);
        mShowAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_translate_to_up);
    }

    /**
     * super is not called. Instead the hide animation runs, and finish happens in its end
     * callback. overridePendingTransition(0, 0) suppresses the window transition because the slide
     * has already played.
     */
    @Override
    public void onBackPressed() {
        mPulldownMenu.startAnimation(mHideAnimation);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    @Override
    public void onClick(PullDownMenuItem type) {
        // The item's type goes under the "box_intent_pull_down_menu_type" key. setResult runs
        // before onBackPressed, so the result is set before finish.
        Intent i = new Intent();
        i.putExtra("box_intent_pull_down_menu_type", type.type);
        setResult(RESULT_CANCELED, i);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_filelist);
        // setContentView must come first, since initViews looks up views from this layout.
        initViews();
    }
}
