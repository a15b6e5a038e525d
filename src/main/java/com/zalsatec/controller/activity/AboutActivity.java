/*
 * Shows the about screen with a title, a back button and the app version, and opens the user
 * agreement screen when either agreement text is tapped. onCreate binds the views and routes all
 * three clicks to onClick, which either closes the screen or passes an agreement type to
 * openAgreement.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.util.CommonUtils;

public class AboutActivity extends BaseKickActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView privacyPolicyView;
    private TextView serviceAgreementView;
    private TextView appVersionView;
    private TextView titleView;

    /**
     * The type goes to UserAgreementActivity as an extra: onClick passes 2 for the privacy policy
     * text and 1 for the service agreement text, the same codes AppStart uses.
     */
    private void openAgreement(int type) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("box_intent_agreement_type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            openAgreement(2);
        } else if (v.getId() == R.id.tv_service_agreement) {
            openAgreement(1);
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_about);

        appVersionView = (TextView) findViewById(R.id.tv_app_version);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        titleView = (TextView) findViewById(R.id.activity_title);

        backView = (ImageView) findViewById(R.id.iv_back);
        // The back icon is made visible before its click listener is attached, so it can be tapped
        // on this screen.
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.setting_about);
        // The version name from CommonUtils appears in parentheses after a fixed prefix.
        appVersionView.setText("2020 (" + CommonUtils.getAppVersionName(this) + ")");
        backView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
    }
}
