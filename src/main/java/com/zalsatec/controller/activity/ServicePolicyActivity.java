/*
 * Shows a policy screen with two entries and a back arrow. Each entry opens UserAgreementActivity
 * with an agreement type number, and the back arrow closes the screen.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;

public class ServicePolicyActivity extends BaseKickActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backView;
    private TextView privacyPolicyView;
    private TextView serviceAgreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_service_policy);
        privacyPolicyView = (TextView) findViewById(R.id.tv_privacy_policy);
        serviceAgreementView = (TextView) findViewById(R.id.tv_service_agreement);
        titleView = (TextView) findViewById(R.id.activity_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        // The back arrow is made visible explicitly and routed to onClick, like the two entries.
        backView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.agreement_policy);
        backView.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
    }

    /**
     * 打开协议页
     */
    private void openAgreement(int type) {
        // The chosen type travels under box_intent_agreement_type; here 1 means the service
        // agreement and 2 the privacy policy, as mapped in onClick.
        Intent intent = new Intent(ServicePolicyActivity.this, UserAgreementActivity.class);
        intent.putExtra("box_intent_agreement_type", type);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and clicks from any other view are ignored.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_privacy_policy) {
            openAgreement(2);
        } else if (v.getId() == R.id.tv_service_agreement) {
            openAgreement(1);
        }
    }
}
