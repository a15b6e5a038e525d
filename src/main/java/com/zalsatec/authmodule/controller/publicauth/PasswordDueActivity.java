/*
 * Lets a user whose password has expired set a new one, using the token passed as an intent extra.
 * The three fields are checked when they lose focus and as text changes, and each shows or hides
 * its own error text. Submit checks every field again and, if all pass, sends PasswordModifyTask
 * with the token and the old and new passwords. On code 200 the success layout replaces the form,
 * passwordChanged is set and a countdown starts that closes the screen with a success result. Back
 * reports success or cancel according to passwordChanged.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.PasswordModifyTask;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 自定义密码过期界面，用于修改密码过期的密码
 */

public class PasswordDueActivity extends BaseActivity {
    /******************控件区*********************/
    private ImageView backButton;//返回按钮

    private LinearLayout settingPasswordLayout;//设置密码布局
    private LinearLayout succeedLayout;//设置成功界面
    private EditText oldPasswordEdit; //旧密码输入框
    private EditText newPasswordEdit; //新密码输入框
    private EditText confirmPasswordEdit; //确认密码输入框
    private TextView oldPasswordError;//旧密码输入框错误提示
    private TextView newPasswordError;// 新密码输入框错误提示
    private TextView confirmPasswordError;// 确认密码输入框错误提示
    private Button submitButton; // 提交修改按钮
    private Button reloginButton; // 重新登录按钮
    private TextView toBoxText; // 自动跳转提示

    /**********************变量区**************************/
    private String expiredToken;

    /**
     * Set back to true at each submit and cleared by any failed check, so it only reflects the
     * latest submit.
     */
    private boolean valid = true; // 三个输入框是否输入正确合法

    /**
     * Becomes true only on a 200 response, and onBackPressed reads it to choose the result.
     */
    private boolean passwordChanged = false; // 是否更改成功

    /**
     * Set to 5 by runTimer, counted down on the Timer thread and read on the main thread by the
     * handler.
     */
    private int countdown = 5; // 计时变量(默认值一定要改成5)

    /**
     * Kept so onDestroy can stop a countdown that is still running.
     */
    private Timer countdownTimer; // 当前倒计时

    /**
     * 设置 Handler
     */
    private Handler handler = new Handler() {
        // Runs on the thread that created the activity. Each message with what 1 shows the
        // remaining seconds, and a count of 0 closes the screen through finishToLogin.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the first tick lowers 5 to 4, so the screen shows 4, 3, 2 and 1, and the
            // fifth tick's message, seeing 0, closes the screen about four seconds after the
            // start.
            if (msg.what == 1) {
                if (countdown > 0) {
                    toBoxText.setText(getString(R.string.text_password_setting_to_box, countdown));
                } else {
                    finishToLogin();
                }
            }
        }
    };

    /**
     * 强密码的验证方法
     * 需求：由字母、数字和特殊字符构成,长度6-32,不能全为数字、全为字母或全为特殊字符
     * 验证成功：返回true
     * 验证失败：返回false
     * @param testStr
     * @return
     */
    public static boolean check_password_strong(String testStr) {
        // Examples: "abc123" and "abc!!!" pass because only two kinds of character are needed;
        // "123456" and "abcdef" fail the lookaheads; "abc12" is too short; "abc 123" fails because
        // a space is in no allowed class.
        String regex = "^(?![0-9]+$)(?![A-Za-z]+$)(?![~!\\\\\\$\\^\\*\\(\\)\\+\\[\\]\\.\\{\\}\\|\\?\\,\\&@#%_;'\\/:\"<>=`-]+$)[[~!\\\\\\$\\^\\*\\(\\)\\+\\[\\]\\.\\{\\}\\|\\?\\,\\&@#%_;'\\/:\"<>=`-][a-zA-Z0-9]]{6,32}$" ;
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(testStr);
        // With ^ and $ in the pattern, find accepts only when the whole string matches.
        return m.find();
    }

    @Override
    public void onBackPressed() {
        // finishToLogin also returns 801, so the relogin button and the countdown report the
        // same outcome as back after a successful change.
        if (passwordChanged) {
            // 密码修改成功
            setResult(Constants.AUTH_PASSWORD_EXPIRED_RESULT_SUCCEED, null);
        } else {
            // 密码过期没有修改
            setResult(Constants.AUTH_PASSWORD_EXPIRED_RESULT_CANCEL, null);
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_password_due);
        // The token is passed unchanged to PasswordModifyTask, and is null when the extra is
        // absent.
        expiredToken = getIntent().getStringExtra("box_intent_auth_password_expired_token");
        // This binds views and listeners, so it must run after setContentView.
        initViews();
    }

    /**
     * Called from the success callback in this class, and each call makes a new Timer and replaces
     * the stored reference.
     */
    public void runTimer() {
        final Timer timer = new Timer();
        countdownTimer = timer;

        this.countdown = 5;

        // The task runs on the Timer's own thread, so it only changes the counter and leaves view
        // updates to the handler.
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                if (countdown > 0) {
                    countdown--;
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    handler.sendMessage(m);
                    if (countdown == 0) {
                        // Cancelling the local timer at zero stops further ticks after the final
                        // message is sent.
                        timer.cancel();
                    }
                }
            }
        };
        // The first tick runs at once, then one per 1000 ms.
        timer.schedule(task, 0, 1000);//1s调用一次
    }

    /**
     * 初始化控件与监听
     */
    private void initViews() {
        //初始化控件
        backButton = (ImageView) findViewById(R.id.back);
        settingPasswordLayout = (LinearLayout) findViewById(R.id.ll_setting_password);
        succeedLayout = (LinearLayout) findViewById(R.id.ll_setting_password_succeed);
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_sure_new_password);
        submitButton = (Button) findViewById(R.id.btn_submit);
        reloginButton = (Button) findViewById(R.id.btn_relogin);
        toBoxText = (TextView) findViewById(R.id.tv_to_box);
        oldPasswordError = (TextView) findViewById(R.id.tv_error_old_password);
        newPasswordError = (TextView) findViewById(R.id.tv_error_new_password);
        confirmPasswordError = (TextView) findViewById(R.id.tv_error_sure_new_password);

        // 旧密码先在失去焦点时输入框是否为空以及验证
        oldPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // For the old password only emptiness is checked: the error appears on blur when
                // the field is empty, and the watcher below hides it once any text is typed.
                if (! hasFocus && StringUtils.isEmpty(oldPasswordEdit.getText().toString())) {
                    oldPasswordError.setVisibility(View.VISIBLE);
                    oldPasswordError.setText(R.string.text_password_setting_old_password_null);
                }
            }
        });

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (! StringUtils.isEmpty(s.toString())) {
                    oldPasswordError.setVisibility(View.GONE);
                }
            }
        });

        // 新密码输入框失去焦点
        newPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The error shows on blur for a weak password, and the watcher hides it as soon as
                // the typed text passes the strength check.
                if (!hasFocus && (!check_password_strong(newPasswordEdit.getText().toString()))) {
                    newPasswordError.setVisibility(View.VISIBLE);
                    newPasswordError.setText(R.string.text_password_setting_setpassword_error);
                }
            }
        });

        // 新密码输入框正在输入
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (check_password_strong(s.toString())) {
                    newPasswordError.setVisibility(View.GONE);
                }
            }
        });

        // 确认密码输入框失去焦点
        confirmPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The strength error comes first, and the mismatch error is only checked for a
                // strong value.
                if (!hasFocus) {
                    if (!check_password_strong(confirmPasswordEdit.getText().toString())) {
                        confirmPasswordError.setVisibility(View.VISIBLE);
                        confirmPasswordError.setText(R.string.text_password_setting_setpassword_error);
                    } else if (! confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                        confirmPasswordError.setVisibility(View.VISIBLE);
                        confirmPasswordError.setText(R.string.text_password_setting_password_different);
                    }
                }
            }
        });

        // 确认密码输入框正在输入
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error hides once the text is strong, even if it still differs from the new
                // password; the mismatch reappears on the next blur or submit.
                if (check_password_strong(s.toString())) {
                    confirmPasswordError.setVisibility(View.GONE);
                }
            }
        });

        // 提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交之前进行一次校验
                valid = true;

                if (StringUtils.isEmpty(oldPasswordEdit.getText().toString())) {
                    oldPasswordError.setVisibility(View.VISIBLE);
                    oldPasswordError.setText(R.string.text_password_setting_old_password_null);
                    valid = false;
                }

                if (!check_password_strong(newPasswordEdit.getText().toString())) {
                    newPasswordError.setVisibility(View.VISIBLE);
                    newPasswordError.setText(R.string.text_password_setting_setpassword_error);
                    valid = false;
                }

                if (!check_password_strong(confirmPasswordEdit.getText().toString())) {
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordError.setText(R.string.text_password_setting_setpassword_error);
                    valid = false;
                } else if (! confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                    confirmPasswordError.setVisibility(View.VISIBLE);
                    confirmPasswordError.setText(R.string.text_password_setting_password_different);
                    valid = false;
                }

                if (valid) {
                    //提交

                    // 使用Token提交新密码
                    RequestEngine.execute(
                            new PasswordModifyTask(expiredToken, oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString(),
                                    new PasswordModifyTask.PasswordModifyCallback() {
                                        @Override
                                        public void onResult(int code, JSONObject result) {
                                            // On code 200 the form is hidden and the success view
                                            // shown; any other code toasts the result's message
                                            // field, which optString makes empty if it is missing.
                                            if (code == 200) {
                                                //显示修改成功界面
                                                settingPasswordLayout.setVisibility(View.GONE);
                                                succeedLayout.setVisibility(View.VISIBLE);
                                                passwordChanged = true;
                                                //计时跳转
                                                runTimer();
                                            } else {
                                                //弹出错误提示
                                                String errorMessage = result.optString("message");
                                                Toast.makeText(PasswordDueActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                                            }

                                        }
                                    })
                    );

                }
            }
        });

        // 重新登录按钮
        reloginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once with the success result, without waiting for the countdown.
                finishToLogin();
            }
        });

        // 左边返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and dropping queued what-1 messages keeps the handler from touching
        // views or calling finishToLogin after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 完成后到登录界面
     */
    private void finishToLogin() {
        // Always reports success, whether called by the countdown or by the relogin button.
        setResult(Constants.AUTH_PASSWORD_EXPIRED_RESULT_SUCCEED, null);
        finish();
    }

}
