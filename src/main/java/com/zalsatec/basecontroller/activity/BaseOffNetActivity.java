/*
 * Base for screens that show an off-network banner over their content: a connectivity receiver
 * calls onConnectChange, which shows or hides the banner and calls one of two empty hooks that
 * subclasses override. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalsatec.basecontroller.activity;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalsatec.basecontroller.R;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.transmission.internal.ConnectivtyChangedReceiver;

public class BaseOffNetActivity extends BaseActivity implements ConnectivtyChangedReceiver.ConnectChangeListener {

    /**
     * Subclasses place their own views in this container from the shared layout.
     */
    public RelativeLayout mContentView;

    private RelativeLayout mOffNetLayout;

    public ConnectivtyChangedReceiver nConnectivtyChangedReceiver;

    @Override
    public void onConnectChange() {
        if (NetworkChecker.isNetworkAvailable(this)) {
            mOffNetLayout.setVisibility(View.GONE);
            netIsAvailable();
        } else {
            mOffNetLayout.setVisibility(View.VISIBLE);
            netIsUnAvailable();
        }

    }

    public void netIsAvailable(){

    };

    public void netIsUnAvailable(){

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_view_off_net);

        nConnectivtyChangedReceiver = new ConnectivtyChangedReceiver(BaseOffNetActivity.this);
        registerReceiver(nConnectivtyChangedReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        mOffNetLayout = (RelativeLayout) findViewById(R.id.rel_off_net);
        mContentView = (RelativeLayout) findViewById(R.id.rel_content_view);
        // Only the offline case is set here; online the banner keeps its layout state, and later
        // changes arrive through onConnectChange.
        if (!NetworkChecker.isNetworkAvailable(this)) {
            mOffNetLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nConnectivtyChangedReceiver);
    }

}
