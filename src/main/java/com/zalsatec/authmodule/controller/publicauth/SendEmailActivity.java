/*
 * Runs email verification. On creation it sends a code to the address from the intent and shows a
 * 60-second resend countdown. Once the field holds six characters it checks the code, and a 200
 * reply finishes with CHECK_EMAIL_RESULT_OK. A Timer thread decrements countdown, and timerHandler
 * draws it on the main thread. Back or the back image asks for confirmation before returning the
 * cancel result.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.professionnetwork.auth.CaptchaCheckTask;
import com.zalsatec.professionnetwork.auth.EmailCodeTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SendEmailActivity extends BaseKickActivity {
    private ImageView backImage;
    private TextView sendEmailText;
    private Button resendButton;
    private String email;
    private EditText captchaEdit;
    /**
     * Created on the main thread so the Timer thread can signal ticks with what == 1. It reads
     * countdown when the message is handled: above 0 the button is disabled and shows the seconds
     * left, and at 0 it is re-enabled.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (countdown > 0) {
                    resendButton.setEnabled(false);
                    resendButton.setText(getString(R.string.text_time_sresend, countdown));
                } else {
                    resendButton.setEnabled(true);
                    resendButton.setText(R.string.text_time_resend);
                }
            }
        }
    };
    /**
     * Shared between the Timer thread, which decrements it, and timerHandler, which reads it.
     * runTimer resets it to 60.
     */
    private int countdown = 60;
    private Timer countdownTimer;

    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, and removing queued messages keeps already-sent ticks
        // from updating views after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstaceBundle) {
        super.onCreate(savedInstaceBundle);
        setContentView(R.layout.layout_sendemailactivity);
        email = getIntent().getStringExtra("box_intent_check_email");
        initViews();
        requestCaptcha();
    }

    /**
     * The first tick runs immediately, so 60 shows as 59 at once, and later ticks follow every
     * 1000 ms. The timer cancels itself after posting 0, which re-enables resend. Each call
     * replaces countdownTimer with a new Timer.
     */
    public void runTimer() {
        final Timer timer = new Timer();
        countdownTimer = timer;
        countdown = 60;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdown > 0) {
                    countdown -= 1;
                    Message message = timerHandler.obtainMessage();
                    message.what = 1;
                    timerHandler.sendMessage(message);
                    if (countdown == 0) {
                        timer.cancel();
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * onConfirm does nothing, so the user stays on this screen. onCancel returns
     * CHECK_EMAIL_RESULT_CANCEL and finishes.
     */
    private void showLeaveDialog() {
        DialogUtils.showDialogByResId(
                this, false,
                R.string.check_msg_wait,
                R.string.main_btn_return,
                0,
                R.string.check_msg_back,
                R.color.check_back_wait,
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        setResult(Constants.CHECK_EMAIL_RESULT_CANCEL);
                        finish();
                    }
                });
    }
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        sendEmailText = (TextView) findViewById(R.id.tv_send_email);
        sendEmailText.setText(email);
        captchaEdit = (EditText) findViewById(R.id.et_captcha);
        resendButton = (Button) findViewById(R.id.btn_resend);

        captchaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks whenever the length becomes exactly six. Editing down to five and back to
                // six checks again.
                if (s.length() == 6) {
                    String code = s.toString();
                    verifyCaptcha(code);
                }
            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCaptcha();
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLeaveDialog();
            }
        });
    }

    private void requestCaptcha() {
        // The same 4 is passed to CaptchaCheckTask when checking the code. On 200 the countdown
        // starts. Otherwise the server message is shown, and "verifycode:send times to line"
        // disables the field. A failure with a null result shows nothing.
        RequestEngine.submit(new EmailCodeTask(email, 4, new EmailCodeTask.EmailCodeCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200) {
                    Toast.makeText(SendEmailActivity.this,R.string.text_captcha_sended, Toast.LENGTH_SHORT).show();
                    runTimer();
                } else if (result != null) {
                    String error = result.optString("message");
                    Toast.makeText(SendEmailActivity.this, error, Toast.LENGTH_SHORT).show();
                    if (result.optString("code").equals("verifycode:send times to line")) {
                        captchaEdit.setEnabled(false);
                    }
                }
            }
        }));
    }

    private void verifyCaptcha(String code){
        // Any non-200 reply with a body only shows its message, and the field keeps its text. To
        // check again, the user must edit the code back to six characters.
        RequestEngine.submit(new CaptchaCheckTask(email, code, 4, new CaptchaCheckTask.CaptchaCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    setResult(Constants.CHECK_EMAIL_RESULT_OK);
                    finish();
                } else if (result != null) {
                    String error = result.optString("message");
                    Toast.makeText(SendEmailActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }
}
