/*
 * Hosts the file screen: a tab strip over a pager of FileBrowserFragment pages, one page for each
 * storage space the current user may see, plus a header, a grid of feature introductions and a
 * guest or session-expired login banner. onAttach must run before onCreateView, because initView
 * reads the activity and preference store that onAttach sets up. Header buttons, back presses and
 * activity results are all forwarded to the browser page currently shown in the pager. A
 * session-timeout broadcast receiver registered in onAttach and unregistered in onDetach sets the
 * shared session-out flag and shows the banner. Two title animations toggle the public
 * titleHidden, titleShowEnabled and titleHideEnabled flags that showTitleBar and the scroll
 * methods also use.
 */
package com.zalsatec.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.NoScrollViewPager;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.activity.AppStart;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.receiver.SessionOutReceiver;
import com.zalsatec.model.CountStats;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.view.adapter.FunctionIntroAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Implements the activity's back-press callback so that the back key goes to the visible browser
 * page.
 */
public class FileFragment extends BaseFragment implements MainActivity.BackPressListener {
    private FrameLayout titleFrame;
    private RelativeLayout bigTitleLayout;
    private ImageView userIcon;
    private RelativeLayout guestLoginInfoLayout;
    private TextView guestLoginText;
    private Button loginButton;

    private GridView functionGridView;
    /**
     * Each CountStats entry is reused as a feature card: pendingCount holds the icon drawable id,
     * doneCount the title string id and failedCount the description string id.
     */
    private List<CountStats> functionIntroItems;
    private FunctionIntroAdapter functionIntroAdapter;
    
    private ImageView headerLongClickView;
    private ImageView sortButton;
    private RelativeLayout titleLayout;
    private TabLayout tabLayout;
    private NoScrollViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    /**
     * Holds the browser pages in the same order as tabTitles and the pager positions, so a pager
     * index can be used directly as a list index; the adapter writes back the instances the
     * FragmentManager actually attaches.
     */
    private ArrayList<FileBrowserFragment> fragments;

    //企业空间在tab列表中的位置
    public int companyTabIndex = 0;
    //个人空间在tab列表中的位置
    public int selfTabIndex = 1;
    //我的分享在tab列表中的位置
    public int shareOutTabIndex = 2;
    //共享给我在tab列表中的位置
    public int shareInTabIndex = 3;

    /**
     * Both animations move the title vertically by one full height of the view itself over 50 ms:
     * show goes from -100% to 0, hide from 0 to -100%.
     */
    private TranslateAnimation showTitleAnimation;
    private TranslateAnimation hideTitleAnimation;
    
    private LDFragmentActivity activity;
    private ArrayList<String> tabTitles = new ArrayList<String>();

    private PreferenceStore userManager;
    private SessionOutReceiver sessionOutReceiver;
    //功能介绍界面图标、标题、文字说明
    private int[] functionIconIds = { R.drawable.function_introduce_cloudfile, R.drawable.function_introduce_worknote,
                                      R.drawable.function_introduce_filehistory, R.drawable.function_introduce_fileshare,
    								  R.drawable.function_introduce_filepreview, R.drawable.function_introduce_filecomment};

    private int[] functionTitleIds = { R.string.function_intro_cloud_file, R.string.function_intro_cloud_work_note,
    		                           R.string.function_intro_cloud_file_history, R.string.function_intro_cloud_file_share,
                                       R.string.function_intro_cloud_file_preview, R.string.function_intro_cloud_file_comment};

    private int[] functionDescriptionIds = { R.string.function_intro_cloud_file_info,
    		R.string.function_intro_cloud_work_note_info, R.string.function_intro_cloud_file_history_info,
    		R.string.function_intro_cloud_file_share_info, R.string.function_intro_cloud_file_preview_info,R.string.function_intro_cloud_file_comment_info
    		};

    /**
     * Must run after initView, because the listeners change titleFrame and bigTitleLayout, which
     * initView finds.
     */
    private void initAnimation() {
        showTitleAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showTitleAnimation.setDuration(50);
        // Keeps the title at its final position after the slide instead of snapping back.
        showTitleAnimation.setFillAfter(true);

        hideTitleAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        hideTitleAnimation.setDuration(50);
        hideTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When hiding starts, the compact title frame is shown and titleHidden is set
                // right away, before the big title has finished sliding out.
                titleFrame.setVisibility(View.VISIBLE);
                titleHidden = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bigTitleLayout.setVisibility(View.GONE);
                // Handler() binds to the current thread's looper (the UI thread for animation
                // callbacks). Hiding is allowed again only 100 ms after the animation ends, which
                // keeps rapid scroll events from retriggering it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleHideEnabled = true;
                    }
                }, 100);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        showTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the show slide, the big title replaces the compact frame; showing is
                // re-enabled after the same 100 ms delay as hiding.
                bigTitleLayout.setVisibility(View.VISIBLE);
                titleFrame.setVisibility(View.GONE);

                titleHidden = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        titleShowEnabled = true;
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
    
    /**
     * 初始化功能介绍
     * */
    private void initFuntionIntroDate(){
    	// Builds one card for each icon id, taking the title and description at the same index,
    	// then refreshes the grid once after all six are added.
    	for (int index = 0; index < functionIconIds.length; index++) {
			CountStats countStats = new CountStats();
			countStats.pendingCount = functionIconIds[index];
			countStats.doneCount = functionTitleIds[index];
			countStats.failedCount = functionDescriptionIds[index];
			functionIntroItems.add(countStats);
		}
    	functionIntroAdapter.notifyDataSetChanged();
    }

    /**
     * ScrollToDown and ScrollToUp only clear these enable flags; the animation listeners set them
     * back to true 100 ms after an animation ends. titleHidden records whether the compact frame
     * is the one showing.
     */
    public boolean titleShowEnabled = true;
    public boolean titleHideEnabled = false;
    public boolean titleHidden = false;

    public void ScrollToDown() {
        titleHideEnabled = false;
    }

    public void ScrollToUp() {
        titleShowEnabled = false;
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * 获得当前显示的FileBrowserFragment
     */
    public FileBrowserFragment getCurrentBrowserFragment() {
        // Depends on the fragments list and the pager positions staying aligned; the list also
        // holds the adapter's restored instances, so this returns the page that is actually on
        // screen.
        return fragments.get(viewPager.getCurrentItem());
    }

    /**
     * 初始化tabs头
     */
    public void initView(View v) {
        titleFrame = (FrameLayout) v.findViewById(R.id.Frame_title);
        bigTitleLayout = (RelativeLayout)v.findViewById(R.id.rel_big_title);
        userIcon = (ImageView)v.findViewById(R.id.tv_user_icon);
        userIcon.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				ActivityLauncher.openSettings(getActivity());
			}
        	
        });
        
        guestLoginInfoLayout = (RelativeLayout)v.findViewById(R.id.rel_guest_login_info);
        guestLoginText = (TextView)v.findViewById(R.id.tv_guest_login_text);
        // This only makes the banner visible; onResume sets both its visibility and its text from
        // the guest and session-out state.
        if(userManager.getIsGuestMode()){
        	guestLoginInfoLayout.setVisibility(View.VISIBLE);
        }
        loginButton = (Button)v.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a session timeout, logs out before going to the start activity, so the
				// login starts from a cleared session.
				if(ContextBase.mIsSessionOut){
					AppContext.getInstance().sessionOutLogout();
				}
				Intent intent = new Intent(activity, AppStart.class);		
				startActivity(intent);
			}
		});
        
        functionGridView = (GridView)v.findViewById(R.id.gridview_function_introduce);
        // The list must exist before the adapter is built around it, because the adapter is given
        // this same list and initFuntionIntroDate fills it afterwards.
        functionIntroItems = new ArrayList<CountStats>();
        functionIntroAdapter = new FunctionIntroAdapter(activity, functionIntroItems);
        functionGridView.setAdapter(functionIntroAdapter);
        initFuntionIntroDate();
        
        
        headerLongClickView = (ImageView) v.findViewById(R.id.header_long_click);
        headerLongClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileBrowserFragment fragment = getCurrentBrowserFragment();
                fragment.longClick();
            }
        });

        sortButton = (ImageView) v.findViewById(R.id.iv_header_view_sort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileBrowserFragment fragment = getCurrentBrowserFragment();
                fragment.showSort(sortButton);
            }
        });

        titleLayout = (RelativeLayout) v.findViewById(R.id.Rel_title);

        viewPager = (NoScrollViewPager) v.findViewById(R.id.file_viewpapger);
        fragments = new ArrayList<FileBrowserFragment>();
        // tabTitles is a field that outlives the view, so it is cleared here to avoid duplicate
        // titles when the view is created again.
        tabTitles.clear();
        // All four pages are created with their space type and parent, but only the ones added
        // below become tabs.
        FileBrowserFragment space_fragment = new FileBrowserFragment();
        space_fragment.setSpaceType("ent");
        space_fragment.setParentFragment(this);
        FileBrowserFragment self_fragment = new FileBrowserFragment();
        self_fragment.setSpaceType("self");
        self_fragment.setParentFragment(this);
        FileBrowserFragment share_out_fragment = new FileBrowserFragment();
        share_out_fragment.setSpaceType("share_out");
        share_out_fragment.setParentFragment(this);
        FileBrowserFragment share_in_fragment = new FileBrowserFragment();
        share_in_fragment.setSpaceType("share_in");
        share_in_fragment.setParentFragment(this);

        String companyTitle = userManager.getCompanySpaceName(activity);
        String selfTitle = userManager.getSelfSpaceName(activity);
        String shareOutTitle = activity.getResources().getString(R.string.menu_personalshare);
        String shareInTitle = activity.getResources().getString(R.string.menu_receivedshare);

        // Chooses the tabs. With no custom node sort, an admin gets only the company tab, and a
        // non-admin gets all four unless personal space is disabled, in which case only company.
        // With a custom sort, a local quota of 0 gives company and share-in (indexes 0 and 1, self
        // and share-out set to -1); any other quota gives all four.
        if(StringUtils.isEmpty(userManager.getCustomNodesSort())){
            if("admin".equals(userManager.getUserRole())){
                fragments.add(space_fragment);
                tabTitles.add(companyTitle);
            }else{
                fragments.add(space_fragment);
                tabTitles.add(companyTitle);
                if (!userManager.getDisablePersonalSpaceState()) {
                    fragments.add(self_fragment);
                    tabTitles.add(selfTitle);
                    fragments.add(share_out_fragment);
                    tabTitles.add(shareOutTitle);
                    fragments.add(share_in_fragment);
                    tabTitles.add(shareInTitle);
                }
            }
        }else{
            if (PreferenceStore.getInstance().getUserLocalQuota() == 0) {
                fragments.add(space_fragment);
                tabTitles.add(companyTitle);
                companyTabIndex = 0;
                fragments.add(share_in_fragment);
                tabTitles.add(shareInTitle);
                shareInTabIndex = 1;
                selfTabIndex = -1;
                shareOutTabIndex = -1;
            }else {
                fragments.add(space_fragment);
                tabTitles.add(companyTitle);
                fragments.add(self_fragment);
                tabTitles.add(selfTitle);
                fragments.add(share_out_fragment);
                tabTitles.add(shareOutTitle);
                fragments.add(share_in_fragment);
                tabTitles.add(shareInTitle);
            }
        }

        // Only the pages that became tabs are registered with the transfer manager.
        for(FileBrowserFragment fragment:fragments){
            TransmissionManager.getInstance().registerTask(fragment);
        }

        // The adapter's page count comes from this title array, so it matches the number of
        // fragments added above.
        String[] array = new String[tabTitles.size()];
        tabTitles.toArray(array);
        pagerAdapter = new TabFragmentAdapter(fragments, array, getChildFragmentManager(), activity);
        viewPager.setAdapter(pagerAdapter);
        // With at most four tabs, a limit of four on each side keeps every page alive, so
        // switching tabs does not lose folder state.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // On a tab change, refreshes that page's title view and tells the activity which
                // folder is now current.
                FileBrowserFragment fragment = fragments.get(position);
                fragment.changeShowTtileView();


                String space = fragment.getSpaceType();
                Stack<FileEntity> os = fragment.getOpenFolders();
                // An empty or null folder stack means the page is at its root, so the activity's
                // current folder is left unchanged.
                if(os != null && !os.empty()){
                    activity.setFileBrowserFolder(os.peek());
                }
                // Each space type sends its own click log and analytics event; an unknown space
                // type sends neither.
                if ("ent".equals(space)) {
                    SaharaLogger.sendLogforOnclickSpace("ent");
                    AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_file_ent_tap");
                } else if ("self".equals(space)) {
                    SaharaLogger.sendLogforOnclickSpace("self");
                    AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_file_self_tap");
                } else if ("share_out".equals(space)) {
                    SaharaLogger.sendLogforOnclickSpace("share_out");
                    AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_file_shareout_tap");
                } else if ("share_in".equals(space)) {
                    SaharaLogger.sendLogforOnclickSpace("share_in");
                    AnalyticsTracker.getInstance().trackEvent(getContext(), "ld_tab_file_sharein_tap");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout = (TabLayout) v.findViewById(R.id.tablayout_file);
        // Creates one tab for each page, with the label from getPageTitle, and keeps tab and pager
        // selection in sync.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(activity.getResources().getColor(R.color.tab_text_color),
                activity.getResources().getColor(R.color.tab_text_color_selected));
        tabLayout.setTabIndicatorFullWidth(false);
    }

    /**
     * Restores the title row and tabs. If the title was collapsed, the compact frame is shown
     * again instead of the big title.
     */
    public void showTitleBar() {
        titleLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        if (titleHidden) {
            titleFrame.setVisibility(View.VISIBLE);
            bigTitleLayout.setVisibility(View.GONE);
        }
    }

    public void hideTitleBar() {
        titleLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        titleFrame.setVisibility(View.GONE);
    }

    /**
     * Finds the first page whose space type equals the entity's pathType and switches the pager to
     * it. For example, pathType "share_in" in the zero-quota layout selects index 1. If nothing
     * matches, it returns page 0 without changing the current page.
     */
    public FileBrowserFragment selectFragmentByEntity(FileEntity fileEntity) {
        int index = 0;
        for (; index < fragments.size(); index++) {
            if (fragments.get(index).getSpaceType().equals(fileEntity.pathType)) {
                viewPager.setCurrentItem(index);
                return fragments.get(index);
            }
        }
        return fragments.get(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with result code 2 re-sorts the visible page; any other result is only
        // passed to the superclass.
        if (1 == requestCode && 2 == resultCode) {
            getCurrentBrowserFragment().sortList();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be an LDFragmentActivity, or this cast throws ClassCastException.
        activity = (LDFragmentActivity) context;
        userManager = PreferenceStore.getInstance();
        // On timeout, sets the shared session-out flag and switches the banner to the
        // session-expired text. This assumes initView has already found the banner views.
        sessionOutReceiver = new SessionOutReceiver(new SessionOutReceiver.SessionOutListener() {

			@Override
			public void onSessionOut() {
				ContextBase.mIsSessionOut = true;
				guestLoginInfoLayout.setVisibility(View.VISIBLE);
				guestLoginText.setText(R.string.text_sessionout_login);
			}
		});
		// Listens for the session-timeout broadcast action; the matching unregister is in
		// onDetach.
		IntentFilter filter = new IntentFilter("box.zalsatec.session.timeout");
	    activity.registerReceiver(sessionOutReceiver, filter);
        
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the current browser page, which can, for example, pop
        // its folder stack.
        getCurrentBrowserFragment().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the views and tabs before the animations, because the animation listeners refer
        // to views that initView finds.
        View v = View.inflate(activity, R.layout.fragment_file, null);
        initView(v);
        initAnimation();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach, so the receiver lives only while the fragment
        // is attached.
        activity.unregisterReceiver(sessionOutReceiver);
    }

	@Override
	public void onResume() {
		super.onResume();
		// The banner shows for guest mode or an expired session, and the session-expired text
		// takes precedence. When neither applies, it is hidden again, which undoes a banner shown
		// earlier.
		if(userManager.getIsGuestMode() || ContextBase.mIsSessionOut){
			guestLoginInfoLayout.setVisibility(View.VISIBLE);
			if(!ContextBase.mIsSessionOut){
				 guestLoginText.setText(R.string.text_guest_login_info);
			}else{
				guestLoginText.setText(R.string.text_sessionout_login);
			}
	       
		}else{
			guestLoginInfoLayout.setVisibility(View.GONE);
		}
	}

    /**
     * Serves pages from the outer fragments list and takes its page count and labels from the
     * title array, so the list and the array must be the same length.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        /**
         * This is the same list instance as the outer fragments field, so the write-back in
         * instantiateItem is also seen by getCurrentBrowserFragment.
         */
        private List<FileBrowserFragment> fragments;

        public TabFragmentAdapter(List<FileBrowserFragment> fragments, String[] titles, FragmentManager fm,
                                  Context context) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment already held by the FragmentManager (for
            // example, after re-creation) instead of the one from getItem. Storing it back keeps
            // the list pointing at the attached instance.
            FileBrowserFragment fragment = (FileBrowserFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
    
    /**
     * 设置是否滑动
     * */
    public void setScrollEnabled(boolean scrollEnable) {
       // Needs initView to have run first, because viewPager is assigned there.
       viewPager.setScanScroll(scrollEnable);
    }


}
