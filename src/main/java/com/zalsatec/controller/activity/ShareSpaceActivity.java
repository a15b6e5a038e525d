/*
 * Hosts two share-space file browsers in one container, one for items shared out ("share_out") and
 * one for items shared in ("share_in"). ShareSpaceFragments creates them only for non-admin users
 * whose personal space is enabled. addFragments attaches them in a single transaction and
 * registers each with TransmissionManager. switchFragment later hides the current fragment and
 * shows the one matching a menu item id. Back presses go to the visible fragment when it handles
 * them, and the transmission manager is released on destroy.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.fragment.FileBrowserFragment;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.umeng.umcrash.R;

import java.util.ArrayList;

public class ShareSpaceActivity extends LDFragmentActivity {
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    /**
     * Its constructor reads userPrefs from the enclosing activity, so it may only be created after
     * userPrefs is assigned. For admins, or when personal space is disabled, both fields stay null
     * and fragmentList is empty, so nothing is shown.
     */
    class ShareSpaceFragments {
        FileBrowserFragment personalShareFragment;
        FileBrowserFragment receivedShareFragment;
        private ArrayList<Fragment> fragmentList = new ArrayList<>();

        ShareSpaceFragments() {
            if (!"admin".equals(userPrefs.getUserRole()) && !userPrefs.getDisablePersonalSpaceState()) {
                personalShareFragment = new FileBrowserFragment();
                personalShareFragment.setSpaceType("share_out");
                receivedShareFragment = new FileBrowserFragment();
                receivedShareFragment.setSpaceType("share_in");
            }

            if (!"admin".equals(userPrefs.getUserRole()) && !userPrefs.getDisablePersonalSpaceState()) {
                // Order matters: addFragments shows each fragment in list order, so the last one,
                // the personal share view, ends up visible.
                fragmentList.add(receivedShareFragment);
                fragmentList.add(personalShareFragment);
            }
        }

        public Fragment getFragment(int navigationItemId) {
            Fragment fragment = null;

            // Unmatched ids return null, which containsFragment then rejects.
            switch (navigationItemId) {
                case com.valdenex.filez.privatecloud.R.id.normal_menu_personalshare:
                    fragment = personalShareFragment;
                    break;
                case com.valdenex.filez.privatecloud.R.id.normal_menu_receivedshare:
                    fragment = receivedShareFragment;
                    break;
            }
            return fragment;
        }

        /**
         * Compares by reference, so only the exact instances created above count; the list never
         * holds null, so a null lookup returns false.
         */
        boolean containsFragment(Fragment fragment) {
            for (Fragment tmpFragment : fragmentList) {
                if (fragment == tmpFragment) {
                    return true;
                }
            }

            return false;
        }
    }
    private PreferenceStore userPrefs;

    private ShareSpaceFragments fragments;

    public TransmissionManager mTransmissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdenex.filez.privatecloud.R.layout.layout_sharespace);
        FrameLayout frameLayout = ((FrameLayout) findViewById(R.id.content));
        userPrefs = PreferenceStore.getInstance();
        fragmentManager = getSupportFragmentManager();
        // Created after userPrefs is set, as the inner constructor requires.
        fragments = new ShareSpaceFragments();
        mTransmissionManager = TransmissionManager.getInstance();
        addFragments();
    }

    private void addFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Trace with both fragments: received is added, shown and made current; then personal is
        // added, received is hidden and personal is shown, so the single commit leaves only
        // personal visible.
        for (Fragment fragment : fragments.fragmentList) {
            transaction.add(R.id.content, fragment);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            if (fragment instanceof FileBrowserFragment) {
                mTransmissionManager
                        .registerTask((FileBrowserFragment) fragment);
            }
            transaction.show(fragment);
            currentFragment = fragment;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Fragments implementing MainActivity.BackPressListener decide what back does; otherwise
        // the activity closes.
        if (currentFragment instanceof MainActivity.BackPressListener) {
            ((MainActivity.BackPressListener) currentFragment).onBackPressed();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTransmissionManager != null) {
            mTransmissionManager.release(true);
        }
    }

    @Override
    public void onFinishApp() {
        this.finish();
    }

    @Override
    public void switchFragment(int itemId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // check current fragment
        Fragment fragment = fragments.getFragment(itemId);
        // Ignores ids whose fragment was never created, for example every id when the list is
        // empty.
        if (!fragments.containsFragment(fragment)) {
            return;
        }

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(fragment);
        currentFragment = fragment;
        transaction.commitAllowingStateLoss();

        // Tells the browser which menu item is now selected.
        if (currentFragment instanceof FileBrowserFragment) {
            ((FileBrowserFragment) currentFragment).setTitleChecked(itemId);
        }
    }
}
