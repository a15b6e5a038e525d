/*
 * Runs the second login step, where the user confirms with a text-message code. On creation it
 * reads the token, username and password from the launching intent and requests a code at once;
 * the user then submits the typed code. A successful check stores the returned user details and
 * session id in PreferenceStore, ContextBase and SessionManager, then requests space
 * configuration. SpaceConfigHandler copies the named settings into preferences, opens the main
 * screen and finishes. The token field is shared: each successful send replaces it, and a submit
 * uses whatever value is current.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.d.session.SessionManager;
import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.startup.StartupConfigFetcher;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ConfigInfoTask;
import com.zalsatec.professionnetwork.auth.MessageCheckTask;
import com.zalsatec.professionnetwork.auth.SendMessageTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.specialfile.DocsEditHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that requests and checks the code. It implements OnClickListener itself, so a single
 * onClick serves all four clickable views.
 */
public class Auth_PrivateSendMessageActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Bound to the same view id as codeInput. submitCode reads the code through this reference,
     * while the text watcher is attached to codeInput.
     */
    private EditText inputCodeEdit;
    private Button loginButton;
    private Button sendCodeButton;
    /**
     * Starts as the "mToken" intent extra. Each successful sendCode reply overwrites it, and
     * submitCode sends the latest value.
     */
    private String token;
    /**
     * Login account from the intent. saveUserSession stores it as the domain through
     * this.username, because a local variable there shadows it.
     */
    private String username;
    private EditText codeInput;
    private ImageButton backButton;
    private TextView changeAccountView;
    private RelativeLayout errorLayout;
    private TextView sendModeView;
    private LinearLayout messageLayout;
    private LinearLayout inputLayout;
    /**
     * Created in initViews and used by onDestroy, so onCreate must have run before the activity is
     * destroyed.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Only passed through to preferences after a successful code check.
     */
    private String password;
    private PreferenceStore settings;


    /**
     * Order matters: views are bound first, then listeners use them, and initData runs last
     * because it calls sendCode, whose callback touches sendModeView and codeTimer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_send_code);
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the send button after the screen is gone.
        codeTimer.cancel();
        super.onDestroy();
    }


    private void initViews() {
        codeInput = (EditText) findViewById(R.id.et_input_code);
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        loginButton = (Button) findViewById(R.id.btn_login_code);
        TextView inputErrorText = (TextView) findViewById(R.id.tv_input_error);
        changeAccountView = (TextView) findViewById(R.id.tv_change_account);
        RelativeLayout sendMessLayout = (RelativeLayout) findViewById(R.id.rl_send_mess);
        errorLayout = (RelativeLayout) findViewById(R.id.rl_error);
        messageLayout = (LinearLayout) findViewById(R.id.message);
        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        Button loginCodeButton = (Button) findViewById(R.id.btn_login_code);
        backButton = (ImageButton) findViewById(R.id.back);
        inputCodeEdit = (EditText) findViewById(R.id.et_input_code);
        sendModeView = (TextView) findViewById(R.id.tv_send_mode);
        TextView activityTitleView = (TextView) findViewById(R.id.activity_title);

        activityTitleView.setText(R.string.secondary_certification_message);

        // Counts down 60000 ms in 1000 ms steps, so onTick shows whole seconds; for example 59000
        // / 1000 gives 59.
        codeTimer = new CodeCountDownTimer(60000, 1000);
        // Login stays disabled until the text watcher sees input.
        loginButton.setEnabled(false);
    }

    private void initData() {
        // getStringExtra gives null for any extra the launcher did not put.
        token = getIntent().getStringExtra("mToken");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        settings = PreferenceStore.getInstance();
        // A code is requested as soon as the screen opens, with no tap needed.
        sendCode();
    }

    private void setListeners() {
        sendCodeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        changeAccountView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw text, so spaces alone enable login, while submitCode trims them
                // and would send an empty code.
                if (TextUtils.isEmpty(s)) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by view id. Ids not listed here are ignored.
        if (v.getId() == R.id.btn_send_code) {
            sendCode();
        } else if (v.getId() == R.id.btn_login_code) {
            submitCode();
        } else if (v.getId() == R.id.tv_change_account) {
            // Opens the account screen without finishing this one, so back returns here.
            startActivity(new Intent(this, Auth_PrivateActivity.class));
        } else if (v.getId() == R.id.back) {
            finish();
        }
    }

    /**
     * 登录2次认证
     */
    private void submitCode() {
        // Sends the account, the current token and the trimmed code.
        MessageCheckTask task = new MessageCheckTask(username, token, inputCodeEdit.getText().toString().trim(), new MessageCheckTask.MessageCheckCallback() {
            @Override
            public void onResult(int code, JSONObject obj) {
                if (obj != null) {
                    // The status comes from the response-code field in the body, not from the
                    // callback's code argument. Integer.valueOf throws NumberFormatException
                    // unless that field holds a number.
                    String resultCode = obj.optString(HttpApi.responseCodeKey);
                    if (200 == Integer.valueOf(resultCode)) {
                        // A 200 body can still carry an error. A "code" key means failure and only
                        // its message is shown; "user_id" means success.
                        if (obj.has("code")) {
                            ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                        } else if (obj.has("user_id")) {
                            saveUserSession(obj);
                        } else {
                            ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                        }
                    } else if (401 == Integer.valueOf(resultCode)) {
                        ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                        // On 401 the message is shown and the screen closes.
                        finish();
                    } else if (404 == Integer.valueOf(resultCode)) {
                        // On 404 the message, input and login sections are hidden and the error
                        // layout is shown, leaving no way to retry from here.
                        messageLayout.setVisibility(View.GONE);
                        inputLayout.setVisibility(View.GONE);
                        loginButton.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        RequestEngine.execute(task);


    }


    /**
     * 发送验证码
     */
    private void sendCode() {
        // The first call uses the token from the intent; later calls use the token from the last
        // successful send.
        SendMessageTask task = new SendMessageTask(username, token, new SendMessageTask.SendMessageCallback() {
            @Override
            public void onResult(int code, JSONObject obj) {
                if (obj != null) {
                    // The app name is shown whenever a body arrives, whatever the status.
                    String appName = obj.optString("app_name");
                    sendModeView.setText(appName);
                    // Unlike submitCode, this branches on the callback's code argument.
                    if (200 == code) {
                        // The new token replaces the field, so the next submit or resend uses it.
                        token = obj.optString("lenovo_token");
                        ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                        // The countdown starts only after a successful send.
                        codeTimer.start();
                    } else if (401 == code) {
                        // A 401 closes the screen without a message.
                        finish();
                    } else if (404 == code) {
                        messageLayout.setVisibility(View.GONE);
                        inputLayout.setVisibility(View.GONE);
                        loginButton.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        ContextBase.getInstance().showToast(obj.optString("message"), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        RequestEngine.execute(task);

    }

    /**
     * 保存登录成功后的用户信息
     *
     * @param obj
     */
    private void saveUserSession(JSONObject obj) {
        // account_id defaults to empty. The local username below is the display name from the
        // response, not the login account.
        String accountId = obj.optString("account_id", "");
        String userId = obj.optString("user_id");
        String username = obj.optString("user_name");
        String role = obj.optString("role");
        long spaceUsed = obj.optLong("used", 0);
        long spaceAll = obj.optLong("quota", 0);
        int useLocalQuota = obj.optInt("use_local_quota", 1);
        boolean preview_support = obj.optBoolean("preview_support", false);
        boolean deliverySafeSwitch = obj.optBoolean("delivery_safe_switch");
        settings.setOfflineControlSwitch(deliverySafeSwitch);
        ContextBase.userId = userId;
        ContextBase.accountId = accountId;
        ContextBase.isLogin = true;
        ContextBase.mIsSessionOut = false;
        settings.setUserName(username);
        // The role name is always stored as "member". The numeric id is parsed from "role", and
        // Integer.parseInt throws if that value is not a number.
        settings.setUserRole("member");
        settings.setUserRoleId(Integer.parseInt(role));
        // this.username is the account the user logged in with, taken from the intent.
        settings.setDomain(this.username);
        settings.setPasswd(password);
        settings.setUserId(ContextBase.userId);
        settings.setLongSpaceUsed(ContextBase.userId, spaceUsed);
        settings.setLongSpaceAll(ContextBase.userId, spaceAll);
        settings.setPreviewSupport(ContextBase.userId, preview_support);
        settings.setUserLocalQuota(useLocalQuota);

        // The same session id goes to HttpApi for later requests, to preferences and to
        // SessionManager.
        String sessionId = obj.optString("X-LENOVO-SESS-ID");
        HttpApi.setSessionId(sessionId);
        settings.setSessionId(sessionId);
        SessionManager.setSession(SessionManager.createSession(sessionId), sessionId);

        // The startup fetch runs before loadSpaceSettings. The space config callback is what
        // finally opens the main screen.
        StartupConfigFetcher fetcher = new StartupConfigFetcher();
        fetcher.run();
        loadSpaceSettings();
    }


    /**
     * Handles the space config reply. Navigation to the main screen happens on every reply, so a
     * failed or malformed config still ends the login flow.
     */
    private class SpaceConfigHandler implements ConfigInfoTask.ConfigInfoListener {

        @Override
        public void onResult(int code, JSONObject obj) {
            // Only parses when the status is 200 and the body has "result", which holds a JSON
            // array encoded as a string.
            if (code == 200 && null != obj && obj.has("result")) {
                String res = obj.optString("result");
                try {
                    JSONArray array = new JSONArray(res);
                    for (int i = 0; i < array.length(); i++) {
                        // Each element must be a JSONObject. The cast throws ClassCastException
                        // otherwise, and that is not covered by the JSONException catch.
                        JSONObject object = (JSONObject) array.get(i);
                        // optInt gives 0 when configId is missing, so entries without it are
                        // processed like configId 0.
                        if (object.optInt("configId") == 0) {
                            // Each entry's name is compared with each known key, and a match
                            // copies its value into the matching preference. Names that match no
                            // key are ignored.
                            if (object.optString("name").equals("custom_company_space_zh_name")) {
                                settings.setCompanySpaceNameZh(object.optString("value"));
                            }

                            if (object.optString("name").equals("custom_company_space_en_name")) {
                                settings.setCompanySpaceNameEn(object.optString("value"));
                            }

                            if (object.optString("name").equals("custom_my_space_zh_name")) {
                                settings.setSelfSpaceNameZh(object.optString("value"));
                            }

                            if (object.optString("name").equals("custom_my_space_en_name")) {
                                settings.setSelfSpaceNameEn(object.optString("value"));
                            }

                            if (object.optString("name").equals("custom_default_selected_node")) {
                            }

                            if (object.optString("name").equals("custom_preview_type")) {
                                settings.setSupportPreviewType(object.optString("value"));
                            }
                            // optBoolean accepts a JSON boolean or the strings "true" and "false",
                            // and gives false for anything else.
                            if (object.optString("name").equals("watermark_enable")) {
                                settings.setWaterMarkState(object.optBoolean("value"));
                            }

                            if (object.optString("name").equals("is_open_watermark")) {
                                settings.setOpenDLWaterMarkState(object.optBoolean("value"));
                            }

                            if (object.optString("name").equals("custom_nodes_sort_new")) {
                                settings.setCustomNodesSort(object.optString("value"));
                            }
                            if (object.optString("name").equals("is_open_approve")) {
                                settings.setIsOpenApprove(object.optBoolean("value"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A parse error only prints a trace. Settings stored before the failing
                    // element stay, and navigation still follows.
                    e.printStackTrace();
                }
            }

            // The folder to open, if any, is forwarded under both "OpenFolder" and
            // "location_folder".
            FileEntity location = (FileEntity) getIntent().getSerializableExtra("OpenFolder");
            Bundle bundle = new Bundle();
            if (location != null) {
                bundle.putSerializable("OpenFolder", location);
                bundle.putSerializable("location_folder", location);
            }
            JSONObject otherAuthInfo = ContextBase.otherAuthInfo;
            // Other auth info is passed to the main screen as its JSON text.
            if (otherAuthInfo != null) {
                bundle.putString("box.zalsatec.intent.action_other_auth_info", otherAuthInfo.toString());
            }
            // 正常登录
            ActivityLauncher.startMain(Auth_PrivateSendMessageActivity.this, bundle);
            // Finishing keeps back from returning to the code screen after login.
            finish();
        }
    }

    private void loadSpaceSettings() {
        settings.setLastAdAuthTimeId(settings.getLastAdAuthTimeId());
        // Requests configuration with the key custom_default_selected_node. SpaceConfigHandler
        // receives the reply and navigates.
        RequestEngine.execute(new ConfigInfoTask("0", null, "custom_default_selected_node", new SpaceConfigHandler()));

        //在线编辑配置
        DocsEditHelper.getDocsEditState();
    }

    /**
     * An inner, non-static class, so it can update sendCodeButton directly.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onFinish() {
            // When the countdown ends, the resend label and colour are restored and the button
            // becomes clickable again.
            sendCodeButton.setText(getString(R.string.reget_messge));
            sendCodeButton.setTextColor(getResources().getColor(R.color.big_stone));
            sendCodeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable, so the user cannot request another code
            // mid-countdown.
            sendCodeButton.setClickable(false);
            // The label shows whole seconds left followed by the resend text; 42000 ms left gives
            // 42.
            sendCodeButton.setText(millisUntilFinished / 1000 + getString(R.string.resend_send));
            sendCodeButton.setTextColor(getResources().getColor(R.color.heather));
        }


    }
}
