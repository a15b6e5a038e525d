/*
 * Lets the user pick one of two exchange modes (0 or 1) and sends the pick back to the caller.
 * Tapping a label sets the mode and moves the checked drawable to that label. Both the back icon
 * and the system back key go through onBackPressed, which always returns the current mode with
 * RESULT_OK. If the screen starts without extras, it finishes at once and returns no mode.
 */
package com.zalsatec.exchangemodule.controller;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.exchangemodule.R;

public class ExchangeModeSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView yourselfText;
    private TextView specifyText;
    /**
     * 0 marks the "yourself" label; showSelectedMode treats any other value as the "specify"
     * choice.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_mode_select);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getInt yields 0 when the key is missing, so an absent mode opens with "yourself"
            // checked.
            mode = extras.getInt("exchange_mode");
            initViews();
        } else {
            finish();
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.activity_title);
        yourselfText = (TextView) findViewById(R.id.tv_mode_yourself);
        specifyText = (TextView) findViewById(R.id.tv_mode_specify);
        titleText.setText(R.string.exchange_mode_select);
        backButton.setOnClickListener(this);
        yourselfText.setOnClickListener(this);
        specifyText.setOnClickListener(this);
        showSelectedMode();
    }

    private void showSelectedMode() {
        if (mode == 0) {
            setCheckedDrawable(yourselfText);
            setUncheckedDrawable(specifyText);
        } else {
            setCheckedDrawable(specifyText);
            setUncheckedDrawable(yourselfText);
        }
    }

    /**
     * Leaving the screen always counts as a choice: the mode is added to the incoming intent's
     * extras under the key the caller reads.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putInt("exchange_mode", mode);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void setCheckedDrawable(TextView tv) {
        setDrawableLeft(R.drawable.item_privilege_detail_checkbox_selected, tv);
    }

    private void setUncheckedDrawable(TextView tv) {
        setDrawableLeft(R.drawable.item_privilege_detail_checkbox_normal, tv);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.tv_mode_yourself) {
            mode = 0;
            showSelectedMode();
        } else if (id == R.id.tv_mode_specify) {
            mode = 1;
            showSelectedMode();
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size first. Resources come from the ContextBase singleton instead of this activity.
     */
    private void setDrawableLeft(int id, TextView tv) {
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(drawable, null, null, null);
    }

}
