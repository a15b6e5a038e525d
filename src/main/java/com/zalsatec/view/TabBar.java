/*
 * A horizontal bottom navigation bar whose four radio tabs and plus button report taps as fixed
 * codes: 100 files, 101 favorite, 102 transport, 103 settings, 104 plus. onClick maps the tapped
 * view's id to its code and passes it to the OnTabBarClickListener. selectTab runs the same path
 * by calling performClick on the matching view. It also keeps a lazily created badge anchored to
 * the count button.
 */
package com.zalsatec.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.valdenex.filez.privatecloud.R;

/**
 * 底部导航栏
 *
 */

public class TabBar extends LinearLayout implements View.OnClickListener {

    private RadioButton filesTab, favoriteTab, transportTab, settingsTab;
    private ImageView plusButton;
    private Button countButton;
    private OnTabBarClickListener tabBarClickListener;
    /**
     * Created on the first setBadgeCount call and reused afterwards.
     */
    private BadgeView badgeView;

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TabBar(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        inflate(context, R.layout.tab_bar, this);
        filesTab = (RadioButton) findViewById(R.id.tab_files);
        favoriteTab = (RadioButton) findViewById(R.id.tab_favorite);
        transportTab = (RadioButton) findViewById(R.id.tab_transport);
        settingsTab = (RadioButton) findViewById(R.id.tab_settings);
        plusButton = (ImageView) findViewById(R.id.iv_plus);
        countButton = (Button) findViewById(R.id.btn_count);
        // Marks the favorite tab checked before any listener is registered, so no onTabBarClick is
        // sent for this initial state.
        favoriteTab.setChecked(true);
        setClickListener(this);
    }

    private void updateBadge(Context context, Integer number) {
        if (badgeView == null) {
            // The badge is attached to countButton; the same instance is then restyled on every
            // call.
            badgeView = new BadgeView(context, countButton);
        }
        badgeView.setBadgePosition(6);
        badgeView.setTextColor(Color.RED);
        badgeView.setBadgeBackgroundColor(Color.RED);
        badgeView.setHeight(20);
        badgeView.setWidth(20);
        // Any count above zero shows the badge; zero or a negative count hides it.
        if (number > 0) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    public void setBadgeCount(Context context, Integer number) {
        updateBadge(context, number);
    }

    private void setClickListener(final OnClickListener listener) {
        filesTab.setOnClickListener(listener);
        favoriteTab.setOnClickListener(listener);
        transportTab.setOnClickListener(listener);
        settingsTab.setOnClickListener(listener);
        // Always registers this view for the plus button, whatever listener was passed.
        plusButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids not listed below keep the default 100, the files code.
        int tabIndex = 100;
        switch (v.getId()) {
            case R.id.tab_files:
                tabIndex = 100;
                break;
            case R.id.tab_favorite:
                tabIndex = 101;
                break;
            case R.id.tab_transport:
                tabIndex = 102;
                break;
            case R.id.tab_settings:
                tabIndex = 103;
                break;
            case R.id.iv_plus:
                tabIndex = 104;
                break;
        }

        // Without a listener the tap is dropped, though the radio button's checked state still
        // changes.
        if (tabBarClickListener != null) {
            tabBarClickListener.onTabBarClick(tabIndex);
        }
    }

    public void selectTab(int tabIndex) {
        // performClick goes through the registered click listener, so selectTab also triggers
        // onTabBarClick and checks the radio tab as a tap would; unknown indexes do nothing.
        switch (tabIndex) {
            case 100:
                filesTab.performClick();
                break;
            case 101:
                favoriteTab.performClick();
                break;
            case 102:
                transportTab.performClick();
                break;
            case 103:
                settingsTab.performClick();
                break;
            case 104:
                plusButton.performClick();
                break;
        }
    }

    public interface OnTabBarClickListener {
        void onTabBarClick(int tabIndex);
    }

    public void setOnTabBarClickListener(OnTabBarClickListener listener) {
        this.tabBarClickListener = listener;
    }

}
