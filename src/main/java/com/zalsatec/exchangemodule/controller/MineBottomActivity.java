/*
 * Shows a bottom operation menu with one entry for the exchange space, and tapping it opens that
 * space.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Context;
import android.os.Bundle;

import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.model.PullDownMenuItem;
import com.zalsatec.baseview.BaseOperationMenuActivity;
import com.zalsatec.exchangemodule.R;

public class MineBottomActivity extends BaseOperationMenuActivity {


    /**
     * 摆渡箱-》我的-》底部菜单
     */
    public void initButtons() {
        PullDownMenuItem exchangeBtn = newDate(getResources().getString(R.string.exchange_title), R.mipmap.mine_bd_icon, 10017);
        mDatas.add(exchangeBtn);
    }

    @Override
    public void onClick(PullDownMenuItem item) {
        // After opening the exchange space, onBackPressed closes this menu.
        ActivityLauncher.openExchangeSpace((Context) this);
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initButtons();
        displayMenu();
    }
}
