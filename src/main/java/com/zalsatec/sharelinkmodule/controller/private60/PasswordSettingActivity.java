/*
 * Lets the user choose between no password and a password for a share link, then hands the choice
 * back to the caller as a result extra. onCreate reads the mode flags and starting password from
 * the launching intent, and initViews sets the two options and the input from them. The editMode
 * field is shared by the option click handlers and onBackPressed: it decides whether the typed
 * text is checked and returned, or an empty string is returned to mean no password. A delayed post
 * opens the keyboard once the views are ready.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import android.app.Activity;
import android.content.Context;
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

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;

public class PasswordSettingActivity extends Activity {

    private boolean editMode = false;
    private Boolean forcePassword;
    private String initialPassword;
    private boolean nativePasswordMode = false;
    private String defaultPassword;

    private ImageView backView;
    private TextView noPasswordView;
    private TextView passwordView;
    private EditText passwordInput;
    private InputMethodManager inputMethodManager;

    /**
     * Matches only ASCII letters and digits, and the + needs at least one character, so an empty
     * string gives false. For example "ab12" passes, while "ab-12" and "ab 12" do not.
     */
    public static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        return str.matches(regex);
    }

    /**
     * Both the system back key and the toolbar back icon end here, so this is the only path that
     * sets a result. In password mode the text must pass three checks, and each failure shows a
     * toast and keeps the screen open. Outside password mode an empty string is returned.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        String password = "";
        if (editMode) {
            password = passwordInput.getText().toString();
            // Trimming first means a password made only of spaces, such as "   ", is rejected as
            // empty.
            if (StringUtils.isEmpty(password.trim())) {
                Toast.makeText(this, R.string.password_cant_be_null, Toast.LENGTH_SHORT).show();
                return;
            }

            if (StringUtils.containsChinese(password)) {
                Toast.makeText(this, R.string.link_text_password_contain_chinese, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!password.equals("") & !isLetterDigit(password)) {
                ContextBase.getInstance().showToast(R.string.share_link_password_format_error, Toast.LENGTH_SHORT);
                return;
            }
        }
        // The reply uses the same extra key the caller used to pass the starting password in.
        i.putExtra("box_intent_link_password_setting_password", password);

        setResult(0, i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_password_setting);
        // Each extra falls back to false or null when the caller leaves it out; initViews treats a
        // null initialPassword as empty.
        forcePassword = getIntent().getBooleanExtra("box_intent_link_password_setting_isforcepassword", false);
        nativePasswordMode = getIntent().getBooleanExtra("box_intent_link_password_setting_password_native", false);
        initialPassword = getIntent().getStringExtra("box_intent_link_password_setting_password");
        defaultPassword = getIntent().getStringExtra("box_intent_link_password_setting_password_defult");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();

        // The 300 ms delay lets the layout attach before the keyboard is requested. The enabled
        // check skips the keyboard in no-password mode, where the input is disabled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (passwordInput.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);
    }

    /**
     * toggleSoftInput flips the keyboard's current state, so calling it while the keyboard is
     * already showing can hide it.
     */
    private void showKeyboard() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.link_title_password_setting);
        noPasswordView = (TextView) findViewById(R.id.tv_no_password);
        passwordView = (TextView) findViewById(R.id.tv_password);
        passwordInput = (EditText) findViewById(R.id.et_password);

        // Native mode caps input at 16 characters, so a longer pasted value is cut to its first
        // 16.
        if (nativePasswordMode) {
            passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
        // A forced password disables the no-password option, so the user can't leave password mode
        // and onBackPressed always checks the text.
        if (forcePassword) {
            editMode = true;
            noPasswordView.setEnabled(false);
            setNormalIcon(noPasswordView);
            setCheckedIcon(passwordView);
            passwordInput.setText(initialPassword);
            passwordInput.setSelection(passwordInput.getText().length());
            passwordInput.setEnabled(true);
        } else {
            noPasswordView.setEnabled(true);
            // Without a forced password, the starting mode follows the caller's password. Empty or
            // null starts in no-password mode; anything else starts editing with that text and the
            // cursor at its end.
            if (StringUtils.isEmpty(initialPassword)) {
                setNormalIcon(passwordView);
                setCheckedIcon(noPasswordView);
                passwordInput.setEnabled(false);
                editMode = false;
            } else {
                setNormalIcon(noPasswordView);
                setCheckedIcon(passwordView);
                passwordInput.setText(initialPassword);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setEnabled(true);
                editMode = true;
            }
        }
        // Leaving password mode only disables the input and keeps its text, so switching back
        // shows what was typed before.
        noPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (PasswordSettingActivity.this.editMode) {

                    PasswordSettingActivity.this.editMode = false;
                    setNormalIcon(passwordView);
                    setCheckedIcon(noPasswordView);
                    passwordInput.setEnabled(false);
                    hideKeyboard();
                }
            }
        });
        passwordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // switched is true only when this click moves from no-password into password mode;
                // a click while already editing skips the block below.
                boolean switched = !PasswordSettingActivity.this.editMode;
                if (switched) {
                    PasswordSettingActivity.this.editMode = true;
                    showKeyboard();
                    setNormalIcon(noPasswordView);
                    setCheckedIcon(passwordView);
                    passwordInput.setEnabled(true);
                    // An empty field gets random letters from StringUtils, so a password is ready
                    // without typing.
                    if (StringUtils.isEmpty(passwordInput.getText().toString())) {
                        passwordInput.setText(StringUtils.randomLetters());
                    }
                }
                // In native mode with no initial password, the default is filled in when switching
                // to a password or when the field is empty.
                if (nativePasswordMode && StringUtils.isEmpty(initialPassword) && !StringUtils.isEmpty(defaultPassword)
                        && (switched || StringUtils.isEmpty(passwordInput.getText().toString()))) {
                    // This runs after the random fill above, so on a switch the default replaces
                    // the random letters.
                    passwordInput.setText(defaultPassword);
                }
                // Done on every click so the cursor lands at the end of whatever text is now
                // shown.
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });
    }

    /**
     * setCompoundDrawables draws the drawable at its own bounds, so they are first set to its
     * minimum size; without this the icon would have zero size. Only the left slot is used, and
     * the other three are cleared.
     */
    private void setCompoundDrawable(int resource, TextView textView) {
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(resource);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    private void setCheckedIcon(TextView textView) {
        setCompoundDrawable(R.drawable.item_privilege_detail_checkbox_selected, textView);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    private void setNormalIcon(TextView textView) {
        setCompoundDrawable(R.drawable.item_privilege_detail_checkbox_normal, textView);
    }
}
