/*
 * Hosts two ExchangeRecordsFragment pages, exchange type 0 under the send title and type 1 under
 * the receive title, in a NoScrollViewPager linked to a TabLayout. Back presses and activity
 * results go to whichever fragment is current. Every page selection after the first refreshes the
 * newly selected fragment, and each selection turns off select mode in both fragments. The title
 * bar closes the screen on the left icon and opens ReceiveRuleActivity on the right, and two
 * public methods hide or show the header layout.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.commonview.NoScrollViewPager;
import com.zalsatec.commonview.TitleBar;
import com.zalsatec.exchangemodule.R;
import com.zalsatec.exchangemodule.controller.fragment.ExchangeRecordsFragment;
import com.zalsatec.exchangemodule.view.RecordsFragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeSpaceActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout headerLayout;
    private NoScrollViewPager viewPager;
    private TabLayout tabLayout;
    private RecordsFragmentTabAdapter pagerAdapter;
    /**
     * Makes onPageSelected skip the refresh the first time it fires; later selections refresh.
     */
    private boolean firstPageChange = true;

    @Override
    public void onBackPressed() {
        // Every page is an ExchangeRecordsFragment, so the cast holds; super is not called, so
        // this method does not close the activity itself.
        ExchangeRecordsFragment fragment = (ExchangeRecordsFragment) pagerAdapter.getCurrentFragment();
        fragment.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_space);
        // initViews assigns titleBar, so it must run before initTitleListeners attaches the click
        // listeners.
        initViews();
        initTitleListeners();
    }

    private void initTabs() {
        // Tab titles come from the pager adapter, which initPager sets before initViews calls
        // this.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.tab_text_color), getResources().getColor(R.color.tab_text_color_selected));
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftIcon(R.drawable.icon_check_back);
        titleBar.setRightIcon(R.mipmap.icon_receive_rule);
        viewPager = (NoScrollViewPager) findViewById(R.id.vp_space);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        initPager();
        initTabs();
    }

    private void initPager() {
        final ArrayList<ExchangeRecordsFragment> list = new ArrayList<>();
        final ExchangeRecordsFragment sendFragment = new ExchangeRecordsFragment();
        // Position 0 holds exchange type 0 and position 1 holds type 1, matching the title order
        // below.
        sendFragment.setExchangeType(0);
        final ExchangeRecordsFragment receiveFragment = new ExchangeRecordsFragment();
        receiveFragment.setExchangeType(1);
        list.add(sendFragment);
        list.add(receiveFragment);
        String sendStr = getString(R.string.exchange_records_send);
        String receiveStr = getString(R.string.exchange_records_receive);
        List<String> titleList = new ArrayList<>();
        titleList.add(sendStr);
        titleList.add(receiveStr);
        pagerAdapter = new RecordsFragmentTabAdapter(list, titleList, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both fragments alive while the other page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: the first selection event only clears the flag; a later switch to
                // position 1 refreshes the receive fragment.
                if (!firstPageChange) {
                    if (position == 0) {
                        sendFragment.refresh();
                    } else if (position == 1) {
                        receiveFragment.refresh();
                    }
                }
                firstPageChange = false;
                // Select mode is cleared on both fragments for every selection, including the
                // first.
                sendFragment.setSelectMode(false);
                receiveFragment.setSelectMode(false);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initTitleListeners() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeSpaceActivity.this.finish();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeSpaceActivity.this, ReceiveRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    public void hiddenHeaderView() {
        headerLayout.setVisibility(View.GONE);
    }

    public void showHeaderView() {
        headerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment shown at the moment they arrive.
        pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
    }
}
