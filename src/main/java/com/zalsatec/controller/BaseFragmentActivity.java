/*
 * Base for activities that are their own click listeners. On creation it hides the title bar,
 * locks portrait orientation, registers the activity with ActivityStackManager and builds a
 * progress dialog styled noback_dialog. The public listener, dialog and preference fields are left
 * for subclasses to use.
 */
package com.zalsatec.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.ActivityStackManager;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.model.interfaces.IBtnCallListener;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

public abstract class BaseFragmentActivity extends BaseActivity
        implements View.OnClickListener {
    public static final String TAG = BaseFragmentActivity.class.getSimpleName();
    public IBtnCallListener mSettingCallListener;
    public IBtnCallListener mBtnCallListener;
    public IBtnCallListener mTransCallListener;
    public Context context = null;
    public Dialog mProgressDlg = null;
    public PreferenceStore mParams = PreferenceStore.getInstance();

    @Override protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ActivityStackManager.getInstance().addActivity(this);
        context = this;
        // Built only after context is assigned, since the dialog needs it.
        mProgressDlg = new Dialog(context, R.style.noback_dialog);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Code that reads context after destruction gets null.
        context = null;
    }
}
