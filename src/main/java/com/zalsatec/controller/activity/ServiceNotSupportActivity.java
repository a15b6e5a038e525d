/*
 * Displays the static not-supported screen from its layout; nothing beyond inflating it happens
 * here, and the rest comes from BaseKickActivity.
 */
package com.zalsatec.controller.activity;

import android.os.Bundle;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;

public class ServiceNotSupportActivity extends BaseKickActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_service_not_support);
    }
}
