package com.zalsatec.exchangemodule.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalsatec.exchangemodule.controller.fragment.ExchangeRecordsFragment;

import java.util.List;

/**
 * The record tabs of the exchange space: one fragment per tab, titled by the list of the same
 * order. Remembers the tab shown, which gets back presses and results.
 */
public class RecordsFragmentTabAdapter extends FragmentPagerAdapter {
    private List<ExchangeRecordsFragment> fragments;
    private List<String> titles;
    private Fragment currentFragment;

    public RecordsFragmentTabAdapter(List<ExchangeRecordsFragment> fragments, List<String> titles, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        currentFragment = fragments.get(0);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
