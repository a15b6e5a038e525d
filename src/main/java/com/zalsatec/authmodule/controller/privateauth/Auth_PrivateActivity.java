/*
 * Runs the private-server login screen: it reads launch extras, sends the user to ErweimaActivity
 * when no master URI is set, and fills in saved credentials. It then auto-logs in, checks the
 * saved session, or opens the default OAuth web login. Every login goes through LoginPresenter2,
 * with a LoginViewListener whose callbacks drive the splash or the inline progress. On success,
 * ConfigFetchCallback stores server config entries in PreferenceStore, then opens the main screen
 * with the forwarded extras and finishes. onResume reloads the AD domain list and RSA public key
 * each time, and ThirdPartyConfigTask decides which third-party login icons appear.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.controller.publicauth.feishuLoginActivity;
import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.authmodule.model.AuthLoginEntity;
import com.zalsatec.authmodule.model.LoginPair;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.authmodule.widget.LoginMoreMenuPrivate;
import com.zalsatec.authmodule.widget.adapter.AuthAdAdapter;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.TypedValue;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.EventDispatcher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.commonview.listener.AuthEventListener;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ConfigInfoTask;
import com.zalsatec.professionnetwork.request2.DomainsTask;
import com.zalsatec.professionnetwork.request.task.dynamic.PublicKeyTask;
import com.zalsatec.professionnetwork.binding.v1.ConfigCallback;
import com.zalsatec.professionnetwork.binding.v1.ThirdPartyConfigTask;
import com.zalsatec.professionnetwork.binding.v1.model.ThirdPartyConfig;
import com.zalsatec.specialfile.DocsEditHelper;
import com.zalsatec.specialfile.OrderConfig;
import com.zalsatec.image.AppUpdateTask;

import thirdparty.oauth.data.AuthCodeEvent;
import thirdparty.oauth.data.DingTalkConfig;
import thirdparty.oauth.data.WeComConfig;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Enter-key listener of the password field, so Enter starts a manual login, and as its
 * password-change listener, so the save-password box follows whether a password is typed.
 */
public class Auth_PrivateActivity extends BaseActivity implements View.OnKeyListener, AuthEventListener {
    /**
     * Config entry names; ConfigFetchCallback compares against the same strings written as
     * literals, and CUSTOM_DEFAULT_SELECTED_NODE is the third argument of the ConfigInfoTask sent
     * after a successful login.
     */
    public static final String CUSTOM_MY_SPACE_ZH_NAME = "custom_my_space_zh_name";
    public static final String CUSTOM_MY_SPACE_EN_NAME = "custom_my_space_en_name";
    public static final String CUSTOM_COMPANY_SPACE_ZH_NAME = "custom_company_space_zh_name";
    public static final String CUSTOM_COMPANY_SPACE_EN_NAME = "custom_company_space_en_name";
    public static final String CUSTOM_DEFAULT_SELECTED_NODE = "custom_default_selected_node";
    public static final String CUSTOM_PREVIEW_TYPE = "custom_preview_type";


    /**
     * Static, and reassigned in every onCreate; the network callbacks and inner classes read it
     * through this field.
     */
    private static PreferenceStore prefs;
    private ArrayList<String> sharePaths = new ArrayList<>();
    private boolean isShareToBox;
    /**
     * Static and overwritten from the launch intent in onCreate; ConfigFetchCallback reads both
     * fields when deciding whether and how to open the main screen.
     */
    private static boolean isShareFileSpace;
    /**
     * getStringExtra yields null when the extra is absent, which is why ConfigFetchCallback checks
     * it before adding it to the bundle.
     */
    private static String linkFileReference = "";
    private CheckBox savePasswordCheckBox;
    private AccountEditText passwordEdit;
    private AccountEditText usernameEdit;

    private ImageView dingdingLoginIcon;
    private ImageView tencentLoginIcon;
    private LoginMoreMenuPrivate moreMenu;
    /**
     * Used twice: as the request code for OauthLoginWebActivity results and as the TypedValue code
     * that onEventBusCome accepts.
     */
    public static final int AUTH_LOGIN_EVENTBUS_CODE = 1001;
    private TextView moreMenuText;
    private String username;
    private String password;

    /**
     * first holds the domain's timesid passed to loginPresenter.login, second the display name
     * shown in adAuthText; starts as an empty pair until a domain is chosen.
     */
    private LoginPair selectedAdAuth = new LoginPair();
    /**
     * Set by the first request in loadAdAuthConfig before DomainsTask is sent, so the domain-list
     * callback sees the current value.
     */
    private boolean isDomainLoginEnabled = false;

    /**
     * Logo easter-egg state: a tap more than TIME_INTERVAL after lastLogoTapTime restarts the
     * count; lastLogoTapTime only moves on that restart.
     */
    private int logoTapCount = 0;
    private long lastLogoTapTime = 0;
    /**
     * Example: taps at 0 ms (restart, count 0) then eight more before 2000 ms bring the count to 8
     * and open ActivityLauncher.openLoganStart, so nine taps inside two seconds are needed.
     */
    public static final int TIME_COUNT_SWITCH = 8;
    public static final long TIME_INTERVAL = 2 * 1000;


    private Button loginButton;
    private LoginPresenter2 loginPresenter;
    private ProgressBar loginProgress;
    private View splashView;
    private TextView settingsText;
    private View copyrightView;
    private TextView authSwitcherText;
    /**
     * true selects the box auth type in doLogin; the switcher writes each change back through
     * authConfig.setEnableDefaultBoxAuth.
     */
    private boolean isBoxAuth;
    private DynamicUrlConfig authConfig;
    private Toast toast;
    /**
     * Registered in onCreate only after the master-URI check, so it can still be null in
     * onDestroy.
     */
    private SessionTimeoutReceiver sessionTimeoutReceiver;
    private ImageView logoView;
    private TextView logoInfoText;
    private RelativeLayout adAuthLayout;
    private TextView adAuthText;
    /**
     * Filled by the DomainsTask callback; index 0 is always the added default entry, followed by
     * the server's domains in order.
     */
    private List<LoginPair> adAuthList;
    private ImageView adAuthMoreIcon;
    private ListView adAuthListView;
    private RelativeLayout adAuthListLayout;
    private AuthAdAdapter adAuthAdapter;
    /**
     * Read once in onCreate; loadAdAuthConfig uses it to restore the previous choice when domain
     * login is not enabled by default.
     */
    private String defaultAdAuthDnName;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTH_LOGIN_EVENTBUS_CODE) {
            if (resultCode == OauthLoginWebActivity.CODE_THIRD_LOGIN_WEB) {
                finish();
            }
        } else if (requestCode == Constants.REQUEST_OAUTH_LOGIN_FEISHU) {
            if (resultCode == feishuLoginActivity.CODE_LOGIN_FEISHU) {
                Bundle b = data.getExtras();
                loginPresenter.setView(new LoginViewListener(false));
                loginPresenter.fetchUserSlug(b.getLong("feishu_login_ID"),
                        b.getString("feishu_login_CODE"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the more-login menu if it is open and only leaves the screen when it
        // is already closed.
        if (moreMenu.isMenuVisible()) {
            moreMenu.toggleMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since the window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_private_auth);

        // FLAG_SECURE keeps the login window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // These launch extras are kept so ConfigFetchCallback can forward them to the main screen
        // after login.
        isShareFileSpace = getIntent().getBooleanExtra("tosharefilespace", false);
        linkFileReference = getIntent().getStringExtra("linkFileReference");
        isShareToBox = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        if (isShareToBox) {
            sharePaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }
        authConfig = DynamicUrlConfig.getInstance();
        prefs = PreferenceStore.getInstance();
        // Without a master URI there is no server to log in to, so the scan screen replaces this
        // one; the return skips all view setup, which is why onDestroy null-checks the receiver.
        if (DynamicUrlConfig.getInstance().getMasterURI().isEmpty()) {
            startActivity(new Intent(this, ErweimaActivity.class));
            finish();
            return;
        }
        isBoxAuth = authConfig.enableDefaultBoxAuth();

        // Restores the timesid of the last domain used when domain login was on, so an auto login
        // sends the same domain.
        if (PreferenceStore.getInstance().getDomainLogin()) {
            selectedAdAuth.first = prefs.getLastAdAuthTimeId();
        }

        usernameEdit = (AccountEditText) findViewById(R.id.edit_user);
        usernameEdit.setDropdownEnabled(true, true);
        usernameEdit.setText(prefs.getDomain());

        passwordEdit = (AccountEditText) findViewById(R.id.edit_password);
        passwordEdit.setDropdownEnabled(false, true);
        passwordEdit.setPattern(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setHint(R.string.login_password_hint);

        // passwordEdit is registered to hear username changes from usernameEdit.
        usernameEdit.setOnUsernameChangeListener(passwordEdit);
        savePasswordCheckBox = (CheckBox) findViewById(R.id.cb_save_password);
        // The box starts ticked only if the password field already holds text.
        savePasswordCheckBox.setChecked(!StringUtils.isEmpty(passwordEdit.getText()));
        passwordEdit.setOnPasswordChangeListener(this);

        loginProgress = (ProgressBar) findViewById(R.id.login_progressBar);

        splashView = findViewById(R.id.splash);

        copyrightView = findViewById(R.id.copyright_information);

        // get logo icon and set click listeners
        logoView = (ImageView) findViewById(R.id.logo);
        // Counts rapid logo taps; see the worked numbers at TIME_COUNT_SWITCH.
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastLogoTapTime > TIME_INTERVAL) {
                    lastLogoTapTime = currentTime;
                    logoTapCount = 0;
                } else {
                    ++logoTapCount;
                    if (logoTapCount >= TIME_COUNT_SWITCH) {
                        logoTapCount = 0;
                        ActivityLauncher.openLoganStart(Auth_PrivateActivity.this);
                    }
                }
            }
        });

        // get logo info text view
        logoInfoText = (TextView) findViewById(R.id.tv_logo_info);
        // OrderConfig.SWITCHER_ORDER removes the logo info text from layout; otherwise it is
        // shown.
        if (OrderConfig.SWITCHER_ORDER) {
            logoInfoText.setVisibility(View.GONE);
        } else {
            logoInfoText.setVisibility(View.VISIBLE);
        }
        // Order matters: initOauthViews finds the icon views and moreMenuText that
        // setClickListeners then wires, and initLoginIcons fetches the config that shows or hides
        // those icons.
        initOauthViews();
        setClickListeners();
        initLoginIcons();

        passwordEdit.setOnKeyListener(this);
        // The login button is enabled only while both fields are non-empty. These listeners read
        // loginButton, which is looked up further down, so text changes must not fire before that
        // lookup; fillSavedCredentials runs after it.
        usernameEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {

            @Override
            public void onTextChanged2(String passStr) {
                if (passStr.length() > 0 && passwordEdit.getText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });
        passwordEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {

            @Override
            public void onTextChanged2(String passStr) {
                if (passStr.length() > 0 && usernameEdit.getText().length() > 0) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }
        });

        // Each session-timeout broadcast shows the unauthorized toast; the receiver is removed in
        // onDestroy.
        sessionTimeoutReceiver = new SessionTimeoutReceiver();
        IntentFilter filter = new IntentFilter("box.zalsatec.session.timeout");
        registerReceiver(sessionTimeoutReceiver, filter);
        loginButton = (Button) findViewById(R.id.btn_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin(false);
            }
        });
        settingsText = (TextView) findViewById(R.id.txt_set);
        settingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen replaces this one rather than stacking on top of it.
                startActivity(new Intent(Auth_PrivateActivity.this, PrivateServerSettingsActivity.class));
                finish();
            }
        });
        authSwitcherText = (TextView) findViewById(R.id.btn_auth_switcher);
        authSwitcherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // Flips between box and enterprise accounts, updating label and hint, and persists
                // the choice so later launches start in the same mode.
                if (isBoxAuth) {
                    isBoxAuth = false;
                    authSwitcherText.setText(R.string.login_normal_account);
                    usernameEdit.setHint(R.string.domain_account);
                } else {
                    isBoxAuth = true;
                    authSwitcherText.setText(R.string.login_entprise_account);
                    usernameEdit.setHint(R.string.login_name);
                }
                authConfig.setEnableDefaultBoxAuth(isBoxAuth);
            }
        });

        adAuthLayout = (RelativeLayout) findViewById(R.id.rel_ad_auth);
        adAuthText = (TextView) findViewById(R.id.tv_ad_auth);
        // Shows the domain name chosen last time before the domain list arrives from the server.
        defaultAdAuthDnName=PreferenceStore.getInstance().getDefaultAdAuthDnNname();
        adAuthText.setText(defaultAdAuthDnName);
        adAuthMoreIcon = (ImageView) findViewById(R.id.iv_ad_auth_more);
        adAuthListLayout = (RelativeLayout) findViewById(R.id.rel_list_ad_auth);
        adAuthListView = (ListView) findViewById(R.id.lv_ad_auth);
        adAuthAdapter = new AuthAdAdapter(this);
        adAuthListView.setAdapter(adAuthAdapter);

        // Toggles the domain dropdown and swaps the arrow icon to match its state.
        adAuthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if (adAuthListLayout.getVisibility() == View.VISIBLE) {
                    adAuthMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                    adAuthListLayout.setVisibility(View.GONE);
                } else {
                    adAuthMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
                    adAuthListLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        adAuthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adAuthMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
                adAuthListLayout.setVisibility(View.GONE);
                // Stores the chosen pair, saves its name as the default and sets the domain-login
                // flag from a comparison with default_dnName; startLogin recomputes that flag on
                // every manual login.
                selectedAdAuth=adAuthList.get(position);
                prefs.setDefaultAdAuthDnName(selectedAdAuth.second);
                adAuthText.setText(selectedAdAuth.second);
                prefs.setDomainLogin(TextUtils.equals(selectedAdAuth.second,getString(R.string.default_dnName)));
            }
        });

        // Hidden only until onResume, which shows it or makes it invisible depending on
        // enableEnterpriseAuth.
        hideAuthSwitcher();
        fillSavedCredentials();
        // Created after the views are set up and before any startLogin or checkSession call below,
        // which all need it.
        loginPresenter = new LoginPresenter2();


        // needsLogin is false when a session id exists or both domain and password are saved.
        // Example: domain "u" and password "p" saved gives an auto login; a session id with no
        // saved password gives a session check under the splash; nothing saved tries the default
        // OAuth login.
        if (!needsLogin()) {
            if (!(TextUtils.isEmpty(prefs.getDomain())) && !(TextUtils.isEmpty(prefs.getPasswd()))) {
                startLogin(true);
            } else {
                loginPresenter.setView(new LoginViewListener(true));
                loginPresenter.checkSession();
            }
        } else {
            startDefaultOauthLogin();
        }
        // Registered last; onEventBusCome then receives auth codes until onDestroy unregisters.
        EventDispatcher.register(this);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early return in onCreate when no master URI exists, in which
        // case the receiver was never registered.
        super.onDestroy();
        if (sessionTimeoutReceiver != null) {
            unregisterReceiver(sessionTimeoutReceiver);
        }
        EventDispatcher.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(TypedValue value) {
        if (value != null) {
            if (value.getCode() == AUTH_LOGIN_EVENTBUS_CODE) {
                AuthCodeEvent event = (AuthCodeEvent) value.getData();
                loginPresenter.setView(new LoginViewListener(false));
                loginPresenter.fetchUserSlug(event.getId(), event.getCode());

            }
        }
    }

    @Override
    public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
        if ((KeyEvent.KEYCODE_ENTER == paramInt) && (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
            startLogin(false);
            return true;
        }
        return false;
    }

    @Override
    public void onPasswordChange(String password) {
        savePasswordCheckBox.setChecked(!StringUtils.isEmpty(password));
    }

    @Override
    public void onPause() {
        // Cancels the last toast shown through showToast so it does not linger over the next
        // screen.
        super.onPause();
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If enterprise auth is disabled, the switcher is hidden and isBoxAuth is forced to
        // true. Logins then always use "auth_type_box".
        if (authConfig.enableEnterpriseAuth()) {
            authSwitcherText.setVisibility(View.VISIBLE);
            if (isBoxAuth) {
                authSwitcherText.setText(R.string.login_entprise_account);
                usernameEdit.setHint(R.string.login_name);
            } else {
                authSwitcherText.setText(R.string.login_normal_account);
                usernameEdit.setHint(R.string.domain_account);
            }
        } else {
            authSwitcherText.setVisibility(View.INVISIBLE);
            authSwitcherText.setText(R.string.login_entprise_account);
            usernameEdit.setHint(R.string.login_name);
            isBoxAuth = true;
        }

        // The domain row stays hidden until the DomainsTask callback finds at least one domain.
        adAuthLayout.setVisibility(View.GONE);
        loadAdAuthConfig();

        // Refreshes the server's RSA public key on each resume; the progress bar is reset because
        // a login started earlier may have left it visible.
        loadRsaPublicKey();
        loginProgress.setVisibility(View.GONE);
    }

    /**
     * runOnUiThread lets network callbacks call this; the toast is kept in a field so onPause can
     * cancel it.
     */
    public void showToast(final CharSequence characters, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(Auth_PrivateActivity.this, characters, duration);
                toast.show();
            }
        });
    }

    private void setClickListeners() {
        dingdingLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyAuthHelper.getInstance().loginWithDingTalk(Auth_PrivateActivity.this);
            }
        });
        tencentLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPartyAuthHelper.getInstance().loginWithWeChat(Auth_PrivateActivity.this);
            }
        });
        moreMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is populated before toggling so it shows current entries when opened.
                moreMenu.populateMenu();
                moreMenu.toggleMenu();
            }
        });
    }

    private void loadLoginIconConfig() {
        // Each icon is shown only when every field its flow needs is non-empty, after those values
        // are copied into the static config holders; a null result or an error hides both icons.
        RequestEngine.submit(new ThirdPartyConfigTask(new ConfigCallback<ThirdPartyConfig>() {
            @Override
            public void onSuccess(ThirdPartyConfig data) {
                if (data != null) {
                    if (data.dingding != null && data.dingding.configuration != null
                            && !TextUtils.isEmpty(data.dingding.configuration.appIdMobile)
                            && !TextUtils.isEmpty(data.dingding.configuration.appSecretMobile)) {
                        DingTalkConfig.appId = data.dingding.configuration.appIdMobile;
                        DingTalkConfig.configId = data.dingding.id;
                        DingTalkConfig.callbackUrl = data.dingding.codeCallbackUrl;
                        showDingdingIcon();
                    } else {
                        dingdingLoginIcon.setVisibility(View.GONE);
                    }
                    // The corpWx icon needs agentId, corpId and schema all present; any empty one
                    // hides it.
                    if (data.corpWx != null && data.corpWx.configuration != null && !TextUtils.isEmpty(data.corpWx.configuration.agentId) &&
                            !TextUtils.isEmpty(data.corpWx.configuration.corpId) && !TextUtils.isEmpty(data.corpWx.configuration.schema)) {
                        WeComConfig.corpId = data.corpWx.configuration.corpId;
                        WeComConfig.agentId = data.corpWx.configuration.agentId;
                        WeComConfig.schema = data.corpWx.configuration.schema;
                        WeComConfig.configId = data.corpWx.id;
                        showTencentLogin();
                    } else {
                        tencentLoginIcon.setVisibility(View.GONE);
                    }
                } else {
                    dingdingLoginIcon.setVisibility(View.GONE);
                    tencentLoginIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(JSONObject errorObj) {
                tencentLoginIcon.setVisibility(View.GONE);
                dingdingLoginIcon.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Receives the config list after a successful login, stores known entries in PreferenceStore,
     * then opens the main screen unless sharing to file space, and always finishes this screen.
     */
    class ConfigFetchCallback implements ConfigInfoTask.ConfigInfoListener {

        @Override
        public void onResult(int code, JSONObject result) {
            if (code == 200 && result != null && result.has("result")) {
                // The result is read as a string and parsed again; optString turns a JSON array
                // value into its text, so either form parses.
                String jsonString = result.optString("result");
                try {
                    JSONArray jsonArray = null;
                    JSONObject tempJsonObject = null;
                    jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempJsonObject = (JSONObject) jsonArray.get(i);
                        // Only global entries with configId 0 are applied. Example:
                        // {"configId":0,"name":"is_open_approve","value":true} calls
                        // setIsOpenApprove(true).
                        if (tempJsonObject.optInt("configId") == 0) {
                            if (tempJsonObject.optString("name").equals("custom_company_space_zh_name")) {
                                prefs.setCompanySpaceNameZh(tempJsonObject.optString("value"));
                            }
                            if (tempJsonObject.optString("name").equals("custom_company_space_en_name")) {
                                prefs.setCompanySpaceNameEn(tempJsonObject.optString("value"));
                            }
                            if (tempJsonObject.optString("name").equals("custom_my_space_zh_name")) {
                                prefs.setSelfSpaceNameZh(tempJsonObject.optString("value"));
                            }
                            if (tempJsonObject.optString("name").equals("custom_my_space_en_name")) {
                                prefs.setSelfSpaceNameEn(tempJsonObject.optString("value"));
                            }
                            if (tempJsonObject.optString("name").equals("custom_default_selected_node")) {
                            }
                            if (tempJsonObject.optString("name").equals("custom_preview_type")) {
                                prefs.setSupportPreviewType(tempJsonObject.optString("value"));
                            }
                            // optBoolean accepts a boolean or the strings "true"/"false"; anything
                            // else reads as false.
                            if (tempJsonObject.optString("name").equals("watermark_enable")) {
                                prefs.setWaterMarkState(tempJsonObject.optBoolean("value"));
                            }
                            if (tempJsonObject.optString("name").equals("is_open_watermark")) {
                                prefs.setOpenDLWaterMarkState(tempJsonObject.optBoolean("value"));
                            }
                            if (tempJsonObject.optString("name").equals("custom_nodes_sort_new")) {
                                prefs.setCustomNodesSort(tempJsonObject.optString("value"));
                            }
                            if (tempJsonObject.optString("name").equals("is_open_approve")) {
                                prefs.setIsOpenApprove(tempJsonObject.optBoolean("value"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when the config request failed, so a config error does not block entering
            // the app.
            if (!isShareFileSpace) {
                FileEntity file = (FileEntity) getIntent().getSerializableExtra("OpenFolder");
                Bundle bundle = new Bundle();
                // The same folder goes in under both keys the main screen reads.
                if (file != null) {
                    bundle.putSerializable("OpenFolder", file);
                    bundle.putSerializable("location_folder", file);
                }
                if (isShareToBox) {
                    bundle.putBoolean("box.intent.share.to.box", true);
                    bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
                }
                if (linkFileReference != null) {
                    bundle.putString("linkFileReference", linkFileReference);
                }
                // The shared other-auth info is passed as a JSON string because a JSONObject
                // cannot go into a Bundle directly.
                JSONObject otherAuthInfo = ContextBase.otherAuthInfo;
                if (otherAuthInfo != null) {
                    bundle.putString("box.zalsatec.intent.action_other_auth_info", otherAuthInfo.toString());
                }

                ActivityLauncher.openMainWithArgs(Auth_PrivateActivity.this, bundle);
            }
            finish();
        }


    }

    class LoginViewListener implements LoginActionListener {
        private boolean showLoading;

        public LoginViewListener(boolean showLoading) {
            this.showLoading = showLoading;
            showProgress();
        }

        @Override
        public void onAgentOutOfDate() {
            // When getNetworkType returns 3 an error dialog replaces the update download that
            // otherwise starts.
            if (AppUtils.getNetworkType(Auth_PrivateActivity.this) != 3)
                new AppUpdateTask(Auth_PrivateActivity.this).execute();
            else
                AppUtils.showErrorDialog(Auth_PrivateActivity.this, getString(R.string.info), getString(R.string.error_net));
        }

        @Override
        public void onSecondAuth(String tfaId, String mobile) {
        }

        @Override
        public void onCheckEmail() {
        }

        @Override
        public void onDismissProgress() {
            hideProgressDelayed();
            startDefaultOauthLogin();
        }

        @Override
        public void onResetPassword(String token) {
        }

        @Override
        public void onLoginSucceeded() {
            prefs.setLastAdAuthTimeId(selectedAdAuth.first);
            usernameEdit.saveHistory(true);
            passwordEdit.savePassword(usernameEdit.getText(), savePasswordCheckBox.isChecked());
            RequestEngine.submit(new ConfigInfoTask("0", null, CUSTOM_DEFAULT_SELECTED_NODE, new ConfigFetchCallback()));
            DocsEditHelper.getDocsEditState();
        }

        @Override
        public void onNeedBind(String message) {
        }

        @Override
        public void onDeviceBindForbidden() {
            showDeviceInfoDialog();
            splashView.setVisibility(View.GONE);
            copyrightView.setVisibility(View.GONE);
        }

        @Override
        public void onAutoLoginDenied() {
        }

        @Override
        public void onInvalidAccount() {
        }

        @Override
        public void onCaptchaRequired(String mToken, String username, String password) {
            Intent intent = new Intent(Auth_PrivateActivity.this, Auth_PrivateSendMessageActivity.class)
                    .putExtra("mToken", mToken)
                    .putExtra("username", username)
                    .putExtra("password", password);
            startActivity(intent);
            splashView.setVisibility(View.GONE);
            copyrightView.setVisibility(View.GONE);
        }

        /**
         * Waits 100 ms on the splash view before hiding the indicator.
         */
        public void hideProgressDelayed() {
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            }, 100);

        }

        public void showProgress() {
            if (showLoading) {
                splashView.setVisibility(View.VISIBLE);
                copyrightView.setVisibility(View.VISIBLE);
            } else {
                loginProgress.setVisibility(View.VISIBLE);
                settingsText.setEnabled(false);
            }
        }

        void hideProgress() {
            if (showLoading) {
                splashView.setVisibility(View.GONE);
                copyrightView.setVisibility(View.GONE);
            } else {
                loginProgress.setVisibility(View.INVISIBLE);
                settingsText.setEnabled(true);
            }
        }
    }


    /**
     * Chains two requests: the first reads domain_login_enable (value 1 means on), and only inside
     * its callback is DomainsTask sent, so the flag is known before the list is processed.
     */
    private void loadAdAuthConfig(){
        RequestEngine.submit(new ConfigInfoTask("0", "", "", new ConfigInfoTask.ConfigInfoListener() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200 && result != null && result.has("result")) {
                    String jsonString = result.optString("result");
                    try {
                        JSONArray jsonArray = new JSONArray(jsonString);
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            JSONObject tempJsonObject = (JSONObject) jsonArray.get(i);
                            if (tempJsonObject.optInt("configId") == 0
                                    && tempJsonObject.optString("name").equals("domain_login_enable")) {
                                isDomainLoginEnabled = tempJsonObject.optInt("value") == 1;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                RequestEngine.submit(new DomainsTask(new DomainsTask.DomainsCallback() {
                    @Override
                    public void onResult(int code, JSONObject data) {
                        if (code == 200) {
                            // A missing body or result array hides the domain row just like an
                            // empty list.
                            JSONArray resultArray = data != null ? data.optJSONArray("result") : null;
                            if (resultArray != null && (resultArray.length() > 0)) {
                                adAuthLayout.setVisibility(View.VISIBLE);
                                adAuthList = parseDnList(resultArray);
                                LoginPair firstPair = new LoginPair();
                                firstPair.second = getString(R.string.default_dnName);
                                // The default entry gets only a display name and always sits at
                                // index 0.
                                adAuthList.add(0, firstPair);
                                adAuthAdapter.setItems(adAuthList);
                                adAuthAdapter.notifyDataSetChanged();
                                //如果默认开启域登陆，首选项选中第一个域登陆配置
                                if (isDomainLoginEnabled) {
                                    // Index 1 exists because the server list had at least one
                                    // entry, so this picks the first real domain.
                                    selectedAdAuth = adAuthList.get(1);
                                    adAuthText.setText(selectedAdAuth.second);
                                    prefs.setDefaultAdAuthDnName(selectedAdAuth.second);
                                }else{//如果默认关闭域登陆，否则首选项选中默认选项
                                    // Example: saved name "hq" and list [default, hq] selects hq
                                    // and returns, leaving prefs unchanged since they already hold
                                    // that name; with no match the default entry is selected and
                                    // saved.
                                    for (LoginPair loginPair :adAuthList){
                                        if(loginPair.second.equals(defaultAdAuthDnName)){
                                            selectedAdAuth=loginPair;
                                            adAuthText.setText(selectedAdAuth.second);
                                            // This return exits the whole onResult, skipping the
                                            // fallback below.
                                            return;
                                        }
                                    }
                                    selectedAdAuth=firstPair;
                                    adAuthText.setText(selectedAdAuth.second);
                                    prefs.setDefaultAdAuthDnName(selectedAdAuth.second);
                                }
                            } else {
                                adAuthLayout.setVisibility(View.GONE);
                            }
                        } else {
                            adAuthLayout.setVisibility(View.GONE);
                        }
                    }
                }));
            }
        }));
    }

    /**
     * Stores the key body without the PEM header and footer; line breaks inside the key are left
     * as they are.
     */
    private void loadRsaPublicKey() {
        RequestEngine.submit(new PublicKeyTask(new PublicKeyTask.PublicKeyCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200) {
                    String key = result.optString("public_key");
                    key = key.replace("-----BEGIN PUBLIC KEY-----", "");
                    key = key.replace("-----END PUBLIC KEY-----", "");

                    prefs.setRsaKeyString(key);
                }
            }
        }));
    }

    private void showDingdingIcon() {
        dingdingLoginIcon.setVisibility(View.VISIBLE);
    }

    private void initLoginIcons() {
        loadLoginIconConfig();
    }


    private void showTencentLogin() {
        tencentLoginIcon.setVisibility(View.VISIBLE);
        // The tencent flow is registered only after its config has been validated and the icon
        // shown.
        ThirdPartyAuthHelper.getInstance().registerWeChat(Auth_PrivateActivity.this);
    }

    /**
     * Also looks up moreMenuText, so it must run before setClickListeners attaches its handler;
     * the link is hidden when the menu has no login configs.
     */
    private void updateMoreMenuVisibility() {
        moreMenuText = (TextView) findViewById(R.id.tv_more);
        AuthLoginEntity authLoginEntity = moreMenu.getAuthLoginEntity();
        if (authLoginEntity == null || !authLoginEntity.hasConfigs()) {
            moreMenuText.setVisibility(View.GONE);
        } else {
            moreMenuText.setVisibility(View.VISIBLE);
        }
    }

    private void initOauthViews() {
        dingdingLoginIcon = (ImageView) findViewById(R.id.iv_login_dingding);
        tencentLoginIcon = (ImageView) findViewById(R.id.iv_login_tencent);
        moreMenu = (LoginMoreMenuPrivate) findViewById(R.id.login_more_menu);
        updateMoreMenuVisibility();
        moreMenu.setOauthLoginCallBack(new LoginMoreMenuPrivate.OauthLoginCallback() {
            @Override
            public void onOpenUrl(String url) {
                Intent intent = new Intent();
                intent.setClass(Auth_PrivateActivity.this, OauthLoginWebActivity.class);
                intent.putExtra("oauth_login_config", url);
                startActivityForResult(intent, AUTH_LOGIN_EVENTBUS_CODE);
            }

            @Override
            public void onFeishuLogin(String feishuLoginId, String feishuLoginAppId) {
                // The feishu flow returns through onActivityResult with
                // REQUEST_OAUTH_LOGIN_FEISHU.
                Intent feishuIntent = new Intent(Auth_PrivateActivity.this, feishuLoginActivity.class);
                feishuIntent.putExtra("feishu_login_ID", feishuLoginId);
                feishuIntent.putExtra("feishu_login_appid", feishuLoginAppId);
                startActivityForResult(feishuIntent, Constants.REQUEST_OAUTH_LOGIN_FEISHU);
            }
        });
    }


    /**
     * Example: no session, domain "u", empty password gives true; any session id gives false
     * whatever the saved credentials.
     */
    private boolean needsLogin() {
        return TextUtils.isEmpty(prefs.getSessionId()) && (TextUtils.isEmpty(prefs.getDomain()) || TextUtils.isEmpty(prefs.getPasswd()));
    }

    private void fillSavedCredentials() {
        usernameEdit.setText(prefs.getDomain());
        // The saved password is shown only when needsLogin is false, matching the cases where it
        // can be used at once.
        if (!needsLogin()) {
            passwordEdit.setText(prefs.getPasswd());
        }
    }

    private void hideAuthSwitcher() {
        authSwitcherText.setVisibility(View.GONE);
    }

    /**
     * 显示设备ID Dialog
     * Show Device ID dialog.
     */
    private void showDeviceInfoDialog() {
        // Shows the stored Android ID and the device model; the copy button copies both lines
        // joined by a newline.
        final String androidId = getString(R.string.device_id) + ": " + PreferenceStore.getInstance().getAndroidId();
        final String name = getString(R.string.device_name) + ": " + Build.MODEL;
        final String copyText = androidId + "\n" + name;

        View view = View.inflate(this, R.layout.layout_copy_deviceinfo, null);
        TextView tv_name = (TextView) view.findViewById(R.id.device_name);
        TextView tv_id = (TextView) view.findViewById(R.id.device_id);

        tv_name.setText(name);
        tv_id.setText(androidId);

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.info);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                StringUtils.copyToClipboard(copyText, Auth_PrivateActivity.this);
                Toast.makeText(Auth_PrivateActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void startDefaultOauthLogin() {
        // Runs only when a login is still needed, then opens the web login for the first saved
        // config marked as default; a missing config or bad JSON leaves the screen as it is.
        if (!needsLogin())
            return;
        String oauthLoginConfig = prefs.getAuthLoginConfig();
        if (TextUtils.isEmpty(oauthLoginConfig)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(oauthLoginConfig);
            AuthLoginEntity authLoginEntity = AuthLoginEntity.fromJson(obj);
            for (AuthLoginEntity.AuthLoginConfig config : authLoginEntity.authLoginConfigs) {
                if (AuthLoginEntity.AuthLoginConfig.isDefaultLogin(config.defaultLogin)) {
                    Intent intent = new Intent();
                    intent.setClass(this, OauthLoginWebActivity.class);
                    intent.putExtra("oauth_login_config", config.url);
                    startActivityForResult(intent, AUTH_LOGIN_EVENTBUS_CODE);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast with the given message resource on the UI thread.
     */
    public void showToast(final int messageId, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast = Toast.makeText(Auth_PrivateActivity.this, messageId, duration);
                toast.show();
            }
        });
    }

    /**
     * Builds one pair per array entry, keeping the server's order, which the dropdown then shows
     * after the default entry.
     */
    private List<LoginPair> parseDnList(JSONArray dnList) {
        List<LoginPair> loginPairList = new ArrayList<>();
        for (int i = 0; i < dnList.length(); i++) {
            loginPairList.add(parseDnItem(dnList.optJSONObject(i)));
        }

        return loginPairList;
    }

    private LoginPair parseDnItem(JSONObject dnItem) {
        LoginPair loginPair = new LoginPair();
        // optString yields "" for a missing key, so an entry without dnName shows blank and one
        // without timesid sends "" as the domain id.
        loginPair.second = dnItem.optString("dnName");
        String domain = dnItem.optString("domain");
        String host = dnItem.optString("host");
        loginPair.first = dnItem.optString("timesid");
        String userType = dnItem.optString("type");
        return loginPair;
    }

    private void startLogin(boolean autoLogin) {

        // A manual login sets domain login on only when the domain row is visible and shows
        // something other than the default name; auto logins keep the stored flag.
        if (!autoLogin) {
            prefs.setDomainLogin(adAuthLayout.getVisibility() == View.VISIBLE
                    && !TextUtils.equals(adAuthText.getText().toString(), getString(R.string.default_dnName)));
        }

        // With network type 3 no request is made: an auto login restores the saved userId into
        // ContextBase, a manual one shows the network error toast.
        if (AppUtils.getNetworkType(this) == 3) {
            if (autoLogin) {
                if (!prefs.getUserId().equals(""))
                    ContextBase.userId = prefs.getUserId();
            } else {
                showToast(getString(R.string.network_error), Toast.LENGTH_SHORT);
            }
            return;
        }
        username = usernameEdit.getText();
        // getRealText is used for the password rather than getText.
        password = passwordEdit.getRealText();
        doLogin(username, password, autoLogin);

    }


    /**
     * isBoxAuth true selects "auth_type_box" and false selects "auth_type_ent".
     */
    private void doLogin(String domain, String password, boolean auto) {
        if (isBoxAuth) {
            loginPresenter.setAuthType("auth_type_box");
        } else {
            loginPresenter.setAuthType("auth_type_ent");
        }
        // Passing auto as showLoading makes auto logins use the splash and manual ones the inline
        // progress bar; selectedAdAuth.first carries the chosen domain's timesid.
        loginPresenter.setView(new LoginViewListener(auto));
        loginPresenter.login(domain, password, selectedAdAuth.first, auto);

    }

    class SessionTimeoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The toast goes through the ContextBase instance rather than this activity's
            // showToast.
            ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);

        }

    }
}
