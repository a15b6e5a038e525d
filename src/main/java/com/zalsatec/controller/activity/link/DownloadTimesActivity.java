/*
 * Lets the user choose between no limit and a positive count for a shared link, used as a download
 * limit or a read limit depending on the type extra. onCreate reads the current count, an upper
 * bound and the type from the starting intent, then initViews sets the two option views and the
 * number field from them. The limitEnabled flag is the state that both click listeners and
 * onBackPressed read. Leaving the screen validates the field and returns the count under the same
 * extra key it was read from, with -1 meaning no limit.
 */
package com.zalsatec.controller.activity.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.util.common.StringUtils;

/**
 * 限定下载次数Activity
 */

public class DownloadTimesActivity extends Activity {

    private EditText passwordInput;
    private ImageView backButton;
    /**
     * 不限制次数
     */
    private TextView noPasswordView;
    /**
     * 用户设置下载次数
     */
    private TextView passwordView;
    /**
     * 最大下载次数
     */
    private int maxDownloadTimes;
    /**
     * -1 means no limit: it is the default when the intent carries no count, and the value
     * returned when the unlimited option is chosen.
     */
    private int downloadTimes = -1;
    /**
     * 0 selects the download-limit texts and 1 the read-limit texts in initViews; onCreate
     * overwrites it from the intent.
     */
    private int timesType = 0;

    /**
     * 输入法
     */
    private InputMethodManager inputMethodManager;
    /**
     * True while the limited option is selected; it decides whether onBackPressed validates the
     * field or returns -1.
     */
    private boolean limitEnabled = false;

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    /**
     * setCompoundDrawables uses the bounds already set on the drawable, so they are set to its
     * minimum size first.
     */
    private void setDrawableStyle(int resId, TextView textView) {

        Drawable drawable = AppContext.getInstance().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void selectCheckbox(TextView textView) {
        setDrawableStyle(R.drawable.item_privilege_detail_checkbox_selected, textView);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noPasswordView = (TextView) findViewById(R.id.tv_no_password);
        passwordView = (TextView) findViewById(R.id.tv_password);
        passwordInput = (EditText) findViewById(R.id.et_password);
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView acticityTitle = (TextView) findViewById(R.id.activity_title);
        // Any type other than 0 or 1, including the -1 read when the extra is absent, keeps the
        // title and option texts from the layout.
        if (timesType == 0) {
            acticityTitle.setText(R.string.link_set_download_times);
            passwordView.setText(R.string.link_limit_download_times);
        } else if (timesType == 1) {
            acticityTitle.setText(R.string.link_set_read_times);
            passwordView.setText(R.string.link_limit_read_times);
        }
        // A positive upper bound forces a limit: the limited option is preselected with the
        // current count, and the unlimited option is disabled so the user cannot switch back.
        if (maxDownloadTimes > 0) {
            deselectCheckbox(noPasswordView);
            selectCheckbox(passwordView);
            passwordInput.setText("" + downloadTimes);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordInput.setEnabled(true);
            limitEnabled = true;
            noPasswordView.setEnabled(false);
        } else {
            // Without an upper bound the current count sets the start state: -1 selects unlimited
            // with a disabled field, and any other value preselects the limited option with that
            // value filled in.
            if (downloadTimes == -1) {
                deselectCheckbox(passwordView);
                selectCheckbox(noPasswordView);
                passwordInput.setEnabled(false);
                limitEnabled = false;
            } else {
                deselectCheckbox(noPasswordView);
                selectCheckbox(passwordView);
                passwordInput.setText("" + downloadTimes);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setEnabled(true);
                limitEnabled = true;
            }
        }
        noPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching from limited to unlimited; the typed text stays in the
                // disabled field and is ignored on return.
                if (limitEnabled) {
                    limitEnabled = false;
                    deselectCheckbox(passwordView);
                    selectCheckbox(noPasswordView);
                    passwordInput.setEnabled(false);
                    hideKeyboard();
                }
            }
        });
        passwordView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!limitEnabled) {
                            deselectCheckbox(noPasswordView);
                            selectCheckbox(passwordView);
                            passwordInput.setEnabled(true);
                            limitEnabled = true;
                            showKeyboard();
                        }
                        // Runs on every tap, so tapping the already selected option still moves
                        // the cursor to the end of the text.
                        passwordInput.setSelection(passwordInput.getText().length());
                    }
                }
        );
    }

    private void deselectCheckbox(TextView textView) {
        setDrawableStyle(R.drawable.item_privilege_detail_checkbox_normal, textView);
    }

    /**
     * 显示键盘
     */
    private void showKeyboard() {
        // toggleSoftInput toggles the keyboard's visibility rather than requesting it for a view,
        // so it is called only when the field has just become enabled.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        // Starts at -1 so that choosing unlimited returns -1 without further checks.
        int downloadTimesnew = -1;
        if (limitEnabled) {
            String pwdText = passwordInput.getText().toString();
            if (StringUtils.isEmpty(pwdText)) {
                Toast.makeText(this, R.string.link_times_can_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The number input type keeps letters out, but a value past the int range, such as
            // twelve digits, still throws here and is rejected with the too-large message.
            try {
                downloadTimesnew = Integer.parseInt(pwdText);
            } catch (NumberFormatException e) {
                Toast.makeText(this, R.string.link_limit_times_less_than_99999, Toast.LENGTH_SHORT).show();
                return;
            }
            // The checks run in order, and each failure shows a toast and returns without
            // finishing, so the screen stays open. With an upper bound of 100, "0" fails here,
            // "150" passes the 9999 check but fails the bound check, and "80" is returned.
            if (downloadTimesnew <= 0) {
                Toast.makeText(this, R.string.link_limit_times_greater_than_0, Toast.LENGTH_SHORT).show();
                return;
            }
            if (downloadTimesnew > 9999) {
                Toast.makeText(this, R.string.link_limit_times_less_than_99999, Toast.LENGTH_SHORT).show();
                return;
            }
            // An upper bound of -1, the default when the caller passes none, skips this check.
            if (maxDownloadTimes > -1 && downloadTimesnew > maxDownloadTimes) {
                Toast.makeText(this, getString(R.string.link_limit_times_less_than, maxDownloadTimes), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("box_intent_link_dowanload_times", downloadTimesnew);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_download_times);
        downloadTimes = getIntent().getIntExtra("box_intent_link_dowanload_times", -1);
        maxDownloadTimes = getIntent().getIntExtra("box_intent_link_max_download_times", -1);
        timesType = getIntent().getIntExtra("box_intent_link_dowanload_times_type", -1);
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        // Posted 300 ms later, after initViews has set the field's enabled state, so the keyboard
        // appears only when the limited option is preselected.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (passwordInput.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);
    }
}
