/*
 * Lets the user choose between no password and a password for a share link, and returns that
 * choice to the caller. onCreate reads four values from the intent: whether a password is
 * required, whether system short-password mode is on, a preset password and a suggested default.
 * initViews then sets the two options and the text field from them. The passwordEnabled flag is
 * the state that both click listeners and onBackPressed share; onBackPressed validates the field
 * and returns either its text or an empty string.
 */
package com.zalsatec.controller.activity.link;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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
 * 密码设置Activity
 */

public class PasswordSettingActivity extends Activity {

    private EditText passwordInput;
    private ImageView backButton;
    /**
     * 不设置密码
     */
    private TextView noPasswordView;
    /**
     * 用户设置密码
     */
    private TextView passwordView;
    /**
     * 是否强制用户设置密码
     */
    private Boolean forcePassword;
    /**
     * 是否使用系统生成短密码
     */
    private boolean nativePassword = false;
    /**
     * 预设的密码
     */
    private String presetPassword;
    /**
     * 系统生成的推荐密码
     */
    private String defaultPassword;

    /**
     * True while the password option is selected; onBackPressed returns an empty string whenever
     * it is false.
     */
    private boolean passwordEnabled = false;
    /**
     * 输入法
     */
    private InputMethodManager inputMethodManager;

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
        TextView acticityTitle = (TextView) findViewById(R.id.activity_title);
        acticityTitle.setText(R.string.link_title_password_setting);
        noPasswordView = (TextView) findViewById(R.id.tv_no_password);
        passwordView = (TextView) findViewById(R.id.tv_password);
        passwordInput = (EditText) findViewById(R.id.et_password);
        // In system short-password mode the field accepts at most 16 characters.
        if (nativePassword) {
            InputFilter[] filters = {new InputFilter.LengthFilter(16)};
            passwordInput.setFilters(filters);
        }

        // A required password preselects the password option with the preset text and disables the
        // no-password option, so only a password can be returned.
        if (forcePassword) {
            passwordEnabled = true;
            noPasswordView.setEnabled(false);
            deselectCheckbox(noPasswordView);
            selectCheckbox(passwordView);
            passwordInput.setText(presetPassword);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordInput.setEnabled(true);

        } else {
            noPasswordView.setEnabled(true);
            // Otherwise an empty or absent preset selects no password, and a non-empty preset is
            // preselected in the field.
            if (StringUtils.isEmpty(presetPassword)) {
                deselectCheckbox(passwordView);
                selectCheckbox(noPasswordView);
                passwordInput.setEnabled(false);
                passwordEnabled = false;
            } else {
                deselectCheckbox(noPasswordView);
                selectCheckbox(passwordView);
                passwordInput.setText(presetPassword);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setEnabled(true);
                passwordEnabled = true;
            }
        }
        noPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when switching away from the password option; the text stays in the
                // disabled field and is not returned.
                if (passwordEnabled) {
                    passwordEnabled = false;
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
                        // Saved before passwordEnabled changes, so the nativePassword step below
                        // can tell a switch from a tap on the option that is already selected.
                        boolean switched = !passwordEnabled;
                        if (switched) {
                            showKeyboard();
                            deselectCheckbox(noPasswordView);
                            selectCheckbox(passwordView);
                            passwordInput.setEnabled(true);
                            // Turning the option on fills an empty field with a random password
                            // and keeps any existing text. In system mode with no preset and a
                            // non-empty default, switching on writes the random password here, and
                            // the step below then replaces it with defaultPassword because
                            // switched is true.
                            if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                                passwordInput.setText(StringUtils.randomPassword());
                            }
                            passwordEnabled = true;
                        }
                        // For system passwords with no preset, switching to this option, or a tap
                        // on an empty field, fills the field with defaultPassword; edits are kept.
                        if (nativePassword) {
                            if (StringUtils.isEmpty(presetPassword) && !StringUtils.isEmpty(defaultPassword)
                                    && (switched || StringUtils.isEmpty(passwordInput.getText().toString()))) {
                                passwordInput.setText(defaultPassword);
                            }
                        }
                        // Runs on every tap, so the cursor ends up after the text.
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
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onBackPressed() {
        String returnPwd = "";
        if (passwordEnabled) {
            String pwdText = passwordInput.getText().toString();
            // Whitespace-only text counts as empty, but the returned text is not trimmed, so "  ab
            // " comes back with its spaces.
            if (StringUtils.isEmpty(pwdText.trim())) {
                Toast.makeText(this, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Text containing Chinese characters is rejected with a toast, and the screen stays
            // open.
            if (StringUtils.containsChinese(pwdText)) {
                Toast.makeText(this, R.string.link_text_password_contain_chinese, Toast.LENGTH_SHORT).show();
                return;
            }
            returnPwd = pwdText;
        }

        Intent intent = new Intent();
        // The result uses the same extra key the preset was read from, and an empty string means
        // no password.
        intent.putExtra("box_intent_link_password_setting_password", returnPwd);
        setResult(0, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_password_setting);
        forcePassword = getIntent().getBooleanExtra("box_intent_link_password_setting_isforcepassword", false);
        nativePassword = getIntent().getBooleanExtra("box_intent_link_password_setting_password_native", false);
        presetPassword = getIntent().getStringExtra("box_intent_link_password_setting_password");
        defaultPassword = getIntent().getStringExtra("box_intent_link_password_setting_password_defult");
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        initViews();
        // Posted 300 ms later, after initViews has set the field's state, so the keyboard appears
        // only when the password option is preselected.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (passwordInput.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);
    }
}
