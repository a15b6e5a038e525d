/*
 * Runs the SMS step of second-factor sign-in. On creation it asks the server to send a code to the
 * target from the intent and starts a 60-second resend countdown. It also watches the SMS
 * provider, so an incoming message that starts with the captcha prefix fills the code field, and
 * six characters in that field submit the code. A successful check saves the returned user, quota
 * and session data into PreferenceStore and ContextBase, then registers push and device. The
 * activity finishes with the OK result only after settings have loaded. Inbox reads run on the
 * background smsThread and reach the main thread through smsHandler.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.Context_Public;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.startup.StartupConfigFetcher;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.basecontroller.file.SettingsLoader;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.PermissionUtil;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.professionnetwork.auth.SmsCodeTask;
import com.zalsatec.professionnetwork.auth.TfaSmsTask;
import com.zalsatec.professionnetwork.domain.DomainConfigLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SecondAuthSmsActivity extends BaseKickActivity {
    private ImageView backImage;
    private TextView sendTargetText;
    private EditText captchaEdit;
    private Button resendButton;
    private TextView checkTypeText;
    /**
     * Stays true until the first matching SMS fills the field. Once cleared, later inbox changes,
     * including the same message seen again, no longer overwrite what is in the field.
     */
    private boolean captchaPending = true;
    /**
     * Built on the creating thread, the main thread, so the Timer thread can signal a tick with
     * what == 1 and the buttons are touched only here. The label reads countdown when the message
     * is handled. For example, 59 shows a disabled button with 59, and 0 re-enables it with the
     * plain resend text.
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
     * Decremented by the Timer thread and read by timerHandler on the main thread. runTimer sets
     * it back to 60.
     */
    private int countdown = 60;
    private Timer countdownTimer;
    /**
     * Receives the newest inbox body from readSmsInbox and is also the observer's handler, so
     * onChange runs on the main thread. If the body starts with the pattern string, the six
     * characters right after it become the code. For example, a 7-character prefix gives
     * substring(7, 13). setText then reaches afterTextChanged with length 6, which submits the
     * code automatically.
     */
    private Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String body = msg.getData().getString("body");
            String key = getResources().getString(R.string.text_captcha_pattern);

            if (body.startsWith(key) && captchaPending) {
                captchaPending = false;
                String code = body.substring(key.length(), key.length() + 6);
                captchaEdit.setText(code);
            }
        }
    };

    /**
     * On API 23 and above it stops at the first permission not granted, requests the whole set and
     * returns false. The answer arrives in onRequestPermissionsResult. Below API 23 it returns
     * true without checking.
     */
    public boolean checkSMSPermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PermissionUtil.SMS_PERMISSIONS) {
                granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    requestPermissions(PermissionUtil.SMS_PERMISSIONS, 0);
                    break;
                }
            }
        }
        return granted;
    }

    @Override
    public void onBackPressed() {
        showLeaveDialog();
    }

    /**
     * Filled from the intent in onCreate. tfaId becomes a request cookie, and userName is saved as
     * the domain after a successful check.
     */
    private String sendTarget;
    private String tfaId;
    private String userName;
    private PreferenceStore userInfo;
    private SettingsLoader loginHelper;
    private SmsObserver smsObserver;
    private HandlerThread smsThread = new HandlerThread("sms");

    @Override
    protected void onCreate(Bundle savedInstaceBundle) {
        super.onCreate(savedInstaceBundle);
        setContentView(R.layout.layout_sendsmsactivity);
        loginHelper = new SettingsLoader();
        Intent intent = getIntent();
        sendTarget = intent.getStringExtra("box_intent_check_sms");
        tfaId = intent.getStringExtra("box_intent_check_tfaid");
        userName = intent.getStringExtra("box_intent_check_username");
        String password = intent.getStringExtra("box_intent_check_password");
        userInfo = PreferenceStore.getInstance();

        // Must start before SmsObserver is built, because its readHandler field takes this
        // thread's looper when it is initialised.
        smsThread.start();
        smsObserver = new SmsObserver(smsHandler);
        // With notifyForDescendants set to true, changes under subpaths such as the inbox also
        // call onChange.
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, smsObserver);
        initViews();
        requestCaptcha();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Drops tick messages already queued by the Timer so none reach the views after
        // destruction.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Unregistering stops new onChange calls. quit() ends the looper, and pending reader posts
        // are not run.
        getContentResolver().unregisterContentObserver(smsObserver);
        smsThread.quit();
    }

    interface SmsCallback {

    }

    /**
     * Receives SMS provider changes on smsHandler, then posts reader to smsThread. The read sleeps
     * and sends the newest inbox body back through the handler it was built with.
     */
    class SmsObserver extends ContentObserver implements SmsCallback {
        private Handler handler;
        // The inbox read waits for the message to be written, so it runs on smsThread, not here.
        private Handler readHandler = new Handler(smsThread.getLooper());
        private Runnable reader = new Runnable() {
            @Override
            public void run() {
                readSmsInbox();
            }
        };

        public SmsObserver(Handler handler) {
            super(handler);
            this.handler = handler;
        }

        /**
         * Performs the inbox read that onChange skipped while the permission request was still
         * open.
         */
        public void onPermissionResult(int result) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                readHandler.post(reader);
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // checkSMSPermission may start a permission request and return false. In that case the
            // read waits for onPermissionResult.
            if (checkSMSPermission()) {
                readHandler.post(reader);
            }
        }

        private void readSmsInbox() {
            Cursor cursor = null;
            try {
                // 读短信箱时短信可能还未写入，故延迟1500毫秒再读取
                Thread.sleep(500 * 3);
                // Sorting by date descending makes the first row the newest message, and only that
                // row is checked. An empty inbox or a null cursor sends nothing.
                cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                        null, null, "date desc");
                if (cursor != null && cursor.moveToNext()) {
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    Message msg = Message.obtain();
                    Bundle b = new Bundle();
                    b.putString("body", body);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is used, and requestCode is not checked.
        if (grantResults.length > 0) {
            int result = grantResults[0];
            smsObserver.onPermissionResult(result);
        }
    }

    /**
     * Each call creates a new Timer and keeps it in countdownTimer so onDestroy can cancel it. The
     * first tick runs at once, so the label goes from 60 to 59 right away. Later ticks come every
     * 1000 ms, and the timer cancels itself after sending the message for 0, which re-enables the
     * button.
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
     * Used by both the system back key and the back image. onConfirm does nothing, so the user
     * stays on this screen. onCancel returns CHECK_SECOND_SMS_RESULT_CANCEL and finishes.
     */
    private void showLeaveDialog() {
        DialogUtils.showDialogByResId(
                this, false,
                R.string.check_msg_wait,
                R.string.main_btn_return,
                0,
                R.string.check_sms_back,
                R.color.check_back_wait,
                new DialogUtils.ConfirmCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {
                        setResult(Constants.CHECK_SECOND_SMS_RESULT_CANCEL);
                        finish();
                    }
                });
    }
    /**
     * Binds the views and wires the field, the resend button and the back image. It must run
     * before requestCaptcha, because the callback and the timer use resendButton and captchaEdit.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        sendTargetText = (TextView) findViewById(R.id.tv_send_email);
        checkTypeText = (TextView) findViewById(R.id.tv_check_type);
        checkTypeText.setText(R.string.text_input_captcha);
        sendTargetText.setText(":  " + sendTarget);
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
                // Submits whenever the text reaches exactly six characters, whether typed or
                // auto-filled. Dropping to five and back to six submits again.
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

    /**
     * The TFA id cookie is set before every send, so both the first and the resent request carry
     * it. On 200 the countdown starts. Otherwise the server message is shown, and the field is
     * disabled when the code is "verifycode:send times to line". A failure with a null result
     * shows nothing.
     */
    private void requestCaptcha() {
        HttpApi.setCookie("X-LENOVO-TFA-ID", tfaId);
        RequestEngine.submit(new SmsCodeTask(sendTarget, 5, new SmsCodeTask.SmsCodeCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200) {
                    Toast.makeText(SecondAuthSmsActivity.this, R.string.text_captcha_sended, Toast.LENGTH_SHORT).show();
                    runTimer();
                } else if (result != null) {
                    String error = result.optString("message");
                    Toast.makeText(SecondAuthSmsActivity.this, error, Toast.LENGTH_SHORT).show();
                    if (result.optString("code").equals("verifycode:send times to line")) {
                        captchaEdit.setEnabled(false);
                    }
                }
            }
        }));
    }

    /**
     * A 200 reply can still carry an error, which the presence of a "code" key marks, and then its
     * message is shown. A "user_id" key marks success. Any other 200 body shows the server-address
     * toast and finishes without setting a result.
     */
    private void verifyCaptcha(String sms) {
        RequestEngine.submit(new TfaSmsTask(sms, new TfaSmsTask.TfaSmsCallback() {
            @Override
            public void onResult(int statusCode, JSONObject result) {
                if (statusCode == 200) {
                    if (result.has("code")) {
                        String errMsg = result.optString("message");
                        ContextBase.getInstance().showToast(errMsg, Toast.LENGTH_SHORT);
                    } else if(result.has("user_id")) {
                        String accountId = result.optString("account_id", "");
                        String userId = result.optString("user_id");
                        // This local userName shadows the field and is saved as the display name.
                        // The field from the intent is stored as the domain below.
                        String userName = result.optString("user_name");
                        String role = result.optString("role");
                        long usedSpace = result.optLong("used", 0);
                        long allSpace = result.optLong("quota", 0);
                        boolean isPreviewSupport = result.optBoolean("preview_support", false);
                        boolean isSecondaturySupport = result.optBoolean("second_auth", false);
                        int secondaturyType = result.optInt("second_auth_type",0);
                        String userColor = result.optString("profile_color");
                        ContextBase.userId = userId;
                        ContextBase.accountId = accountId;
                        ContextBase.isLogin = true;
                        SecondAuthSmsActivity.this.userInfo.setUserColor(userColor);
                        SecondAuthSmsActivity.this.userInfo.setUserName(userName);
                        // An empty or missing role falls back to "member".
                        if (TextUtils.isEmpty(role)) {
                            SecondAuthSmsActivity.this.userInfo.setUserRole("member");
                        } else {
                            SecondAuthSmsActivity.this.userInfo.setUserRole(role);
                        }
                        SecondAuthSmsActivity.this.userInfo.setDomain(SecondAuthSmsActivity.this.userName);
                        SecondAuthSmsActivity.this.userInfo.setUserId(ContextBase.userId);
                        // These per-user values are keyed by ContextBase.userId, which is assigned
                        // just above, so that assignment must come first.
                        SecondAuthSmsActivity.this.userInfo.setLongSpaceUsed(ContextBase.userId, usedSpace);
                        SecondAuthSmsActivity.this.userInfo.setLongSpaceAll(ContextBase.userId, allSpace);
                        SecondAuthSmsActivity.this.userInfo.setPreviewSupport(ContextBase.userId, isPreviewSupport);
                        SecondAuthSmsActivity.this.userInfo.setSecondaryAuthSupport(isSecondaturySupport);
                        SecondAuthSmsActivity.this.userInfo.setSecondaryAuthType(secondaturyType);
                        // The same session id goes to SessionManager, HttpApi and PreferenceStore,
                        // and the session-out flag is cleared so later requests treat the user as
                        // signed in.
                        String sessionId = result.optString("X-LENOVO-SESS-ID");
                        SessionManager.setSession(SessionManager.createSession(sessionId), sessionId);
                        HttpApi.setSessionId(sessionId);
                        SecondAuthSmsActivity.this.userInfo.setSessionId(sessionId);
                        ContextBase.mIsSessionOut = false;
                        Context_Public.getInstance().registerPush(ContextBase.userId);
                        Context_Public.getInstance().registerDevice();
                        StartupConfigFetcher fetcher = new StartupConfigFetcher();
                        fetcher.run();
                        // The OK result is set only inside the settings callback. If settings
                        // never load, the activity stays open.
                        SecondAuthSmsActivity.this.loginHelper.loadSettings(new SettingsLoader.SettingsCallback() {
                            @Override
                            public void onSettingsLoaded() {
                                DynamicUrlConfig.getInstance().setEnableDefaultBoxAuth(true);
                                setResult(Constants.CHECK_SECOND_SMS_RESULT_OK);
                                finish();
                            }
                        });
                    } else {
                        ContextBase.getInstance().showToast(R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
                        finish();
                    }
                } else {
                    // Error code ERROR_1008 shows the unauthorized toast and returns early, which
                    // skips the domain update and notification clearing. Otherwise the server
                    // message is shown, or a generic error if it is empty. "login:agent is out of
                    // date" finishes with the force-update result.
                    if (result != null) {
                        String errCode = result.optString(HttpApi.responseCodeKey);
                        String errorCodeUnauthorized = HttpApi.errorPrefix + "ERROR_1008";

                        if (errCode.equals(errorCodeUnauthorized)) {
                            ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
                            return;
                        }
                        String errMsg_zh = result.optString("message");
                        if (!TextUtils.isEmpty(errMsg_zh)) {
                            ContextBase.getInstance().showToast(errMsg_zh, Toast.LENGTH_SHORT);
                        } else {
                            ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
                        }
                        if (result.optString("code").equals("login:agent is out of date")) {
                            setResult(Constants.CHECK_SECOND_SMS_RESULT_FORCE_UPDATE);
                            finish();
                        }
                    }
                    // Runs for every non-200 reply that is not ERROR_1008, including one with a
                    // null body.
                    DomainConfigLoader.updateDomain();
                    ContextBase.getInstance().cancelAllNotification();
                }
            }
        }));
    }
}
