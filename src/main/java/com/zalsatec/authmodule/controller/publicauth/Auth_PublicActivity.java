/*
 * Runs the login screen. It can show a countdown splash with downloaded ad images, then either
 * logs in automatically from stored credentials or lets the user log in through one of four
 * panels: default account, enterprise, overseas phone, or SMS fast login. Three mode flags and the
 * slide animations decide which panel is showing, and boxLogin decides which fields and auth type
 * a login uses. LoginPresenter performs the login and reports through a LoginCallback, which
 * toggles loading indicators and sends follow-up steps to other activities; their results return
 * through onActivityResult to resume or finish the login. On success, the extras received at
 * launch are forwarded to the main screen and this activity finishes.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.listener.LoginActionListener;
import com.zalsatec.authmodule.login.LoginPresenter;
import com.zalsatec.authmodule.util.ThirdAppUtils;
import com.zalsatec.authmodule.widget.OperationMoreMenu;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DisplayUtil;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.NetworkChecker;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.commonview.listener.AuthEventListener;
import com.zalsatec.professionnetwork.cache.LoginIconCache;
import com.zalsatec.professionnetwork.domain.DomainConfigLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.LoginFrameTask;
import com.zalsatec.professionnetwork.auth.SmsCodeTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.specialfile.ImageDownloader;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.image.AppUpdateTask;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证模块 BaseActivity 主要处理和View之间的交互逻辑;
 * Model-View之间的交互由LoginPresenter控制.
 */
public class Auth_PublicActivity extends BaseActivity implements OnKeyListener, AuthEventListener, OperationMoreMenu.OperationMenuListener {
    // 倒计时
    private int skipCountdown = 4;
	// view
	private View copyrightView;
	/**
	 * Four sibling login panels. The mode flags track which one is showing; slideInLeft shows
	 * boxAuthLayout when it starts and slideOutLeft hides it when it ends, while the other panels
	 * are made visible by the handlers before they slide in.
	 */
	private RelativeLayout boxAuthLayout;
	private RelativeLayout enterpriseAuthLayout;
	private RelativeLayout foreignAuthLayout;
	private RelativeLayout fastLoginLayout;
	/**
	 * splashImage also serves as the view that hideLoadingDelayed posts its delayed runnable to,
	 * so it must exist for the whole life of the activity.
	 */
	private ImageView splashImage, logoImage;
	private TextView foreignRegionCode, fastRegionCode;
	/**
	 * authSwitcher's visibility and label are reset on every onResume by applySsoLayout, so
	 * changes made here elsewhere do not outlast the next resume.
	 */
	private TextView authSwitcher, switcherDivider, enterpriseAuthSwitcher, foreignSwitcher, foreignAuthSwitcher;
	/**
	 * skipTimeText both shows the remaining splash seconds and, when tapped, ends the countdown
	 * early.
	 */
	private TextView toBoxLoginText, skipTimeText;
	private TextView guestText;
	private ProgressBar loginProgress;
	private TextView signUpText, forgotPasswordText, settingsText;
	private TextView logoInfoText;
	private TextView operationMoreText;
	/**
	 * operationMoreMenu is checked first in onBackPressed, so an open menu is closed before any
	 * panel change or exit.
	 */
	private OperationMoreMenu operationMoreMenu;

	// 帐号，密码, 登录, 快速登录
	private AccountEditText usernameEdit, passwordEdit, enterpriseUsernameEdit, enterprisePasswordEdit, foreignUsernameEdit, foreignPasswordEdit, phoneEdit;
	/**
	 * Each login button is enabled only while its panel's inputs pass the checks in the text
	 * listeners set up in initViews.
	 */
	private Button loginButton, enterpriseLoginButton, fastAuthLoginButton, foreignLoginButton;
	private TextView fastLoginButton, foreignFindPasswordButton;

	// model, 用于读取，保存数据
	private LoginPresenter loginController;
	/**
	 * Registered in onCreate and unregistered in onDestroy; these two calls must stay paired.
	 */
	private SessionTimeoutReceiver sessionTimeoutReceiver;
	/**
	 * Shared preference store holding domain, password, session id and user id; needsManualLogin,
	 * fillSavedCredentials and autoLogin all decide their path from it.
	 */
	private PreferenceStore accountManager;
	/**
	 * Server configuration that decides whether enterprise auth is on and which SSO login type
	 * applies; applySsoLayout and the authSwitcher handler branch on it.
	 */
	private DynamicUrlConfig configManager;

	// state
    private boolean enterpriseMode = false;
    /**
     * Every handler that changes panels assigns all three flags, so at most one is true; all false
     * means the default account panel is showing, which is the only state in which back leaves the
     * activity.
     */
    private boolean fastLoginMode = false;
    private boolean foreignMode = false;
    private boolean switchingAuth;
    /**
     * Selects which field pair doLogin reads and which auth type doLoginWithCredentials sends. It
     * starts from the server's default-auth setting and is overwritten by each login button.
     */
    private boolean boxLogin;
    /**
     * Set only when the fast-login SMS check succeeds. It makes onLoginSucceeded clear the gesture
     * lock instead of saving the username history.
     */
    private boolean guestureLockMode;

    // 动画
    private Animation slideInLeft, slideInRight, slideOutLeft, slideOutRight;

	// misc
	private LoginCallback loginCallback;
	/**
	 * Read once in onCreate and passed as the device argument of every login call.
	 */
	private String androidId;
	/**
	 * Holds the last toast shown through showToast so that onPause can cancel it.
	 */
	private Toast toast;

	// 是否为"通过...分享", 跳登录页之前传过来的数据
	private boolean sharedToBox;
	/**
	 * Filled only when the launch intent marks a share; onLoginSucceeded forwards it together with
	 * the share flag.
	 */
	ArrayList<String> sharePaths = null;
	
	// 短链相关
	private String linkSave;
	/**
	 * Link data read from the launch intent in onCreate. onLoginSucceeded forwards it only when
	 * linkSave is non-empty.
	 */
	private String linkDate;
	private String linkPerson;
	private String linkFilePassword;
	private String linkToken;

    /**
     * Menu callback that opens password recovery only when a network is reachable.
     */
    @Override
    public void findPassword() {
        // A network type of 3 is the case in which every entry point here shows the network-error
        // dialog instead of starting another screen.
        if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
            Intent findPasswordIntent = new Intent(Auth_PublicActivity.this, FindPasswordActivity.class);
            startActivity(findPasswordIntent);
        } else {
            AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info),
                    getString(R.string.network_error));
        }
    }

    /**
     * Menu callback that moves to the overseas panel with the same transition as the
     * foreignSwitcher button.
     */
    @Override
    public void loginForeignNumber() {
        enterpriseMode = false;
        fastLoginMode = false;
        foreignMode = true;
        // The foreign panel is made visible before animating because no animation listener shows
        // it; the box panel is hidden by slideOutLeft's end listener.
        foreignAuthLayout.setVisibility(View.VISIBLE);
        boxAuthLayout.startAnimation(slideOutLeft);
        foreignAuthLayout.startAnimation(slideInRight);
    }

    /**
     * Listens for the "box.zalsatec.session.timeout" broadcast while the activity exists; as
     * written, receiving it does nothing.
     */
    class SessionTimeoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	/**
	 * Resumes the login flow after each child screen returns, matching the request code that the
	 * screen was started with.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// For request 100 with result 200, the saved credentials are refilled into the fields and
		// a login runs with keepLogin true, so it can fall back to offline mode when no network is
		// reachable.
		if (requestCode == 100) {
			if (resultCode == 200) {
                fillSavedCredentials();
                doLogin(true);
            }
		} else if (requestCode == Constants.CHECK_EMAIL_REQUEST) {
			if (resultCode == Constants.CHECK_EMAIL_RESULT_OK) {
				// After the email check passes, the login is retried with whatever the fields
				// currently hold.
				doLogin(false);
			}
		} else if (requestCode == Constants.CHECK_SMS_REQUEST) {
			if (resultCode == Constants.CHECK_SMS_RESULT_OK) {
				// The flag must be set before onLoginSucceeded because that method reads it.
				// loginCallback is not null here because sendFastLoginSms creates it before
				// starting the SMS screen.
				guestureLockMode = true;
				loginCallback.onLoginSucceeded();
				accountManager.setIsGusetMode(false);
			} else if (resultCode == Constants.CHECK_SMS_RESULT_FORCE_UPDATE) {
				loginCallback.onAgentOutOfDate();
			}
		} else if (requestCode == Constants.CHECK_SECOND_SMS_REQUEST) {
			if (resultCode == Constants.CHECK_SECOND_SMS_RESULT_OK) {
				loginCallback.onLoginSucceeded();
				accountManager.setIsGusetMode(false);
			} else if (resultCode == Constants.CHECK_SECOND_SMS_RESULT_FORCE_UPDATE) {
                // A forced update from the second-factor screen starts the update only when the
                // build allows skipping second auth; otherwise the result is ignored.
                if (AppConstants.allowSecondAuthSkip) {
                    loginCallback.onAgentOutOfDate();
                }
            }
		} else if (requestCode == Constants.REGIST_REQUEST) {
			if (resultCode == Constants.REGIST_RESULT_SUCCEED) {
				// Registration returns the new credentials. Forcing boxLogin makes the login use
				// the default account auth type and makes the success path save the box username
				// history.
				String username = intent.getStringExtra("box_intent_regist_username");
				String password = intent.getStringExtra("box_intent_regist_password");
				if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    boxLogin = true;
					doLoginWithCredentials(username, password, true);
				}
			}
		} else if (requestCode == Constants.AUTH_PASSWORD_EXPIRED) {
			if (resultCode == Constants.AUTH_PASSWORD_EXPIRED_RESULT_SUCCEED) {
				// After the expired password is changed, the old password is cleared so the user
				// must type the new one.
				passwordEdit.setText("");
			}
		} else if (requestCode == Constants.SERVER_SETTINGS_REQUEST) {
			if (resultCode == Constants.SERVER_SETTINGS_RESULT_SUCCEED) {
                // The server settings may have switched enterprise auth on or off, so the same
                // visibility rules that initViews applies are repeated here.
                if(configManager.enableEnterpriseAuth()){
                    fastLoginButton.setVisibility(View.GONE);
                    forgotPasswordText.setVisibility(View.GONE);
                    findViewById(R.id.anchor).setVisibility(View.GONE);
                }else{
                    fastLoginButton.setVisibility(View.VISIBLE);
                    forgotPasswordText.setVisibility(View.VISIBLE);
                    findViewById(R.id.anchor).setVisibility(View.VISIBLE);
                }
			}
		} else if (requestCode == Constants.LOGIN_SELECT_REGION) {
			// 区号
			if (intent != null) {
				// Only the chosen code is copied into the field. A result without data leaves the
				// current code unchanged.
				String regionCode = intent.getStringExtra("region_code");
				foreignRegionCode.setText(regionCode);
			}
		} else if (requestCode == Constants.FAST_LOGIN_SELECT_REGION) {
			// 快速登录 区号
			if (intent != null) {
				String regionCode = intent.getStringExtra("region_code");
				fastRegionCode.setText(regionCode);
			}
		}
	}

    // 当有过渡动画时，返回键需捕获
    @Override
    public void onBackPressed() {
        // Back first closes the menu, then returns from the fast, enterprise or overseas panel to
        // the default panel in that order; both animations run so the box panel slides back in.
        if (operationMoreMenu.isMenuVisible()) {
            operationMoreMenu.hideMenu();
        } else if (fastLoginMode) { // if showing fastauth layout, back to box layout
            fastLoginMode = false;
            enterpriseMode = false;
            foreignMode = false;
            fastLoginLayout.startAnimation(slideOutRight);
            boxAuthLayout.startAnimation(slideInLeft);
        } else if (enterpriseMode) { // if showing enterprise layout, back to box layout
            enterpriseMode = false;
            fastLoginMode = false;
            foreignMode = false;
            enterpriseAuthLayout.startAnimation(slideOutRight);
            boxAuthLayout.startAnimation(slideInLeft);
        } else if (foreignMode) {
            enterpriseMode = false;
            fastLoginMode = false;
            foreignMode = false;
            foreignAuthLayout.startAnimation(slideOutRight);
            boxAuthLayout.startAnimation(slideInLeft);
        } else {
            // Reached only on the default panel with the menu closed, so only here does back leave
            // the activity.
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is set, which is why it
		// comes before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        // The layout must be in place before initViews looks up its views.
        setContentView(R.layout.layout_public_auth);

        TelephonyManager manager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

        accountManager = PreferenceStore.getInstance();
        androidId = accountManager.getAndroidId();

        // Share data is kept only to be passed on to the main screen after a successful login.
        sharedToBox = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        if(sharedToBox){
            sharePaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }

        configManager = DynamicUrlConfig.getInstance();

        // Must be set before fillSavedCredentials, which uses it to choose between the box and
        // enterprise fields.
        boxLogin = configManager.enableDefaultBoxAuth();

        sessionTimeoutReceiver = new SessionTimeoutReceiver();
        IntentFilter sessionTimeoutIntent = new IntentFilter("box.zalsatec.session.timeout");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(sessionTimeoutReceiver, sessionTimeoutIntent);

        loginController = new LoginPresenter();

        // Short-link extras from the launch intent; any of them may be null.
        linkSave = getIntent().getStringExtra("box_intent_link_save");
        linkDate = getIntent().getStringExtra("box_intent_link_date");
        linkPerson = getIntent().getStringExtra("box_intent_link_persion");
        linkFilePassword = getIntent().getStringExtra("box_intent_link_file_password");
        linkToken = getIntent().getStringExtra("box_intent_link_token");

        // initViews assigns every view that the animation listeners, fillSavedCredentials and the
        // splash code use, so it has to run first.
        initViews();
        initAnimations();

        // fill page
        fillSavedCredentials();

        if (AppConstants.showSplashAd) {
            startSplash();
        } else {
            logoInfoText.setVisibility(View.GONE); // hide logo info
            copyrightView.setVisibility(View.GONE); // hide copyright image
            splashImage.setVisibility(View.VISIBLE);

            handleAppStart();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(sessionTimeoutReceiver);

        // Removes any pending countdown tick so the handler cannot touch views or start a login
        // after the activity is destroyed.
        skipHandler.removeMessages(1);
    }

    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the default handling.
		return false;
	}

	@Override
	public void onPasswordChange(String password) {

	}

    @Override
	public void onPause() {
		super.onPause();
		// Cancels the last toast so it does not stay on screen after the activity is paused.
		if (toast != null) {
			toast.cancel();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the SSO layout on every resume, so settings changed on another screen take
        // effect when the user comes back.
        applySsoLayout();
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    public void regist() {
        if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
            Intent registIntent = new Intent(Auth_PublicActivity.this, RegistActivity.class);
            startActivityForResult(registIntent, Constants.REGIST_REQUEST);
        } else {
            AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info), getString(R.string.network_error));
        }
    }

    @Override
	public void setting() {
		// Started for a result so that the visibility of fast login and password recovery can be
		// updated afterwards.
		Intent settingsIntent = new Intent(Auth_PublicActivity.this, PublicServerSettingsActivity.class);
		startActivityForResult(settingsIntent, Constants.SERVER_SETTINGS_REQUEST);
	}

    /**
     * Posts to the UI thread so the method can be called from background callbacks; each call
     * replaces the kept toast reference.
     */
    public void showToast(final CharSequence msg, final int duration) {
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(Auth_PublicActivity.this, msg, duration);
				toast.show();
			}
		});
	}

    /**
     * Countdown driven by message 1. With skipCountdown starting at 4, the first tick shows 3s,
     * later ticks one second apart show 2s and 1s, and the tick that reaches 0 hides the label and
     * starts the app logic.
     */
    private Handler skipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                skipCountdown--;
                if (skipCountdown > 0) {
                    skipTimeText.setVisibility(View.VISIBLE);
                    skipTimeText.setText(skipCountdown + "s " + getString(R.string.splash_skip));
                    Message message = skipHandler.obtainMessage(1);
                    skipHandler.sendMessageDelayed(message, 1000L);
                } else {
                    skipTimeText.setVisibility(View.GONE);
                    splashImage.setVisibility(View.VISIBLE);

                    // Setting isSplashShow lets applySsoLayout open the SSO web page once for the
                    // sso_redirect type.
                    ContextBase.isSplashShow = true;
                    handleAppStart();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Auto-login runs only when the intent marks an app start. If the other app whose package is
     * given here is installed and not in the foreground, the user is first asked whether to launch
     * it.
     */
    private void handleAppStart() {
        if (getIntent().getBooleanExtra("box_intent_app_start", false)) {
            if (ThirdAppUtils.isAppInstalled(this, "com.valdenex.filez") && !ThirdAppUtils.getForegroundPackage(this).equals("com.valdenex.filez")) {
                DialogUtils.showCancelableDialog(this, R.string.info, R.string.launch_dialog_ok,
                        R.string.launch_dialog_info, new DialogUtils.ConfirmCallback() {

                            @Override
                            public void onConfirm() {
                                // Confirming hands over to the other app and closes this screen
                                // without logging in.
                                ThirdAppUtils.launchApp(Auth_PublicActivity.this, "com.valdenex.filez");
                                finish();
                            }

                            @Override
                            public void onCancel() {
                                // Cancelling continues with the same layout and auto-login steps
                                // as the branch without a dialog.
                                applySsoLayout();
                                autoLogin();
                            }
                        });
            } else {
                applySsoLayout();
                autoLogin();
            }
        } else {
            splashImage.setVisibility(View.GONE);
            copyrightView.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the switcher and fast-login visibility, then applies the server's SSO login type.
     */
    private void applySsoLayout() {
        authSwitcher.setVisibility(View.GONE);
        switcherDivider.setVisibility(View.GONE);

        // Fast login is offered only while enterprise auth is off.
        if (configManager.enableEnterpriseAuth()) {
            fastLoginButton.setVisibility(View.GONE);
        } else {
            fastLoginButton.setVisibility(View.VISIBLE);
        }

        if (configManager != null) {
            // The ad types jump straight to the enterprise panel, only_box keeps the default
            // panel, sso_box shows a switcher labelled with the server's button name, and
            // sso_redirect opens the web login.
            switch (configManager.getEnterpriseSsoLoginType()) {
                case "ad_box":
                case "only_ad":
                    showEnterpriseAuth();
                    break;
                case "only_box":
                    break;
                case "sso_box":
                    authSwitcher.setVisibility(View.VISIBLE);
                    authSwitcher.setText(configManager.getEnterpriseLoginBtnName());
                    break;
                case "sso_redirect":
                    // The web login opens only right after the splash. Resetting the flag keeps
                    // later resumes from reopening it, and the return skips the rest of the layout
                    // logic.
                    if (ContextBase.isSplashShow) {
                        openThirdLoginWeb();
                        ContextBase.isSplashShow = false;
                        return;
                    }
                    break;
                default:
                    // For other types, the enterprise panel is shown only if there are no usable
                    // stored credentials, enterprise auth is on, and the user is not on the
                    // overseas panel.
                    if (needsManualLogin() && configManager.enableEnterpriseAuth() && !foreignMode) {
                        showEnterpriseAuth();
                    }
                    break;
            }
        }
    }

    /**
     * Switches to the enterprise panel at once without an animation, hiding the box and overseas
     * panels and labelling the switcher for the enterprise account.
     */
    private void showEnterpriseAuth() {
        enterpriseMode = true;
        fastLoginMode = false;
        foreignMode = false;
        enterpriseAuthLayout.setVisibility(View.VISIBLE);
        boxAuthLayout.setVisibility(View.GONE);
        foreignAuthLayout.setVisibility(View.GONE);
        authSwitcher.setVisibility(View.VISIBLE);
        switcherDivider.setVisibility(View.VISIBLE);
        authSwitcher.setText(getResources().getString(R.string.login_entprise_account));
    }

    /**
     * Shows the splash now and downloads the ad images for the splash to use on later starts.
     */
    private void startSplash() {
        showSplash();
        cacheSplashAds();
    }

	private void initViews() {
        // The menu reports back through this activity's OperationMenuListener methods.
        operationMoreMenu = findViewById(R.id.auth_operation_more_menu);
        operationMoreMenu.setOnOperationMenuListener(this);

        guestText = (TextView) findViewById(R.id.tv_guest_goto);
        guestText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guest entry stores guest mode and the literal user id "guest" as both id and
                // name, then opens the main screen without any server login.
                accountManager.setIsGusetMode(true);
                SaharaLogger.sendLogGuestLogin();
                ContextBase.userId = "guest";
                accountManager.setUserId(ContextBase.userId);
                accountManager.setUserName(ContextBase.userId);
                ActivityLauncher.openMain(Auth_PublicActivity.this);
                finish();
            }
        });
        operationMoreText = findViewById(R.id.tv_operation_more);
        operationMoreText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens or closes the more-operations menu; back also closes it.
                operationMoreMenu.toggleMenu();
            }
        });

        loginProgress = (ProgressBar) findViewById(R.id.login_progressBar);

        splashImage = (ImageView) findViewById(R.id.splash);
        copyrightView = findViewById(R.id.copyright_information);
        logoImage = (ImageView) findViewById(R.id.logo);
        logoInfoText = findViewById(R.id.tv_logo_info);

        skipTimeText = (TextView) findViewById(R.id.tv_time);
        skipTimeText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping must remove the pending tick first, or the countdown would reach 0
                // later and run handleAppStart a second time.
                skipHandler.removeMessages(1);
                skipTimeText.setVisibility(View.GONE);
                splashImage.setVisibility(View.VISIBLE);

                ContextBase.isSplashShow = true;
                handleAppStart();
            }
        });

        // A cached logo bitmap takes precedence over the bundled login icon.
        Bitmap bitmap = LoginIconCache.getInstance().getLoginIcon();
        if (bitmap != null) {
            logoImage.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        } else {
            logoImage.setImageDrawable(getResources().getDrawable(R.drawable.login_icon));
        }

        // 默认登录框
        boxAuthLayout = (RelativeLayout) findViewById(R.id.View_box_auth);

        // 帐号，密码框
        usernameEdit = (AccountEditText) findViewById(R.id.edit_user);
        passwordEdit = (AccountEditText) findViewById(R.id.edit_password);
        loginButton = (Button) findViewById(R.id.btn_login);

        usernameEdit.setDropdownEnabled(true, true);
        usernameEdit.setHint(R.string.hint_user_login_input);
        passwordEdit.setDropdownEnabled(false, true);
        passwordEdit.maskPassword();
        passwordEdit.setHint(R.string.login_password_hint);

        // The password box is told when the username changes, and this activity receives password
        // changes through onPasswordChange.
        usernameEdit.setOnUsernameChangeListener(passwordEdit);
        passwordEdit.setOnPasswordChangeListener(this);

        // 当帐号框或密码框内容有变化时，判断是否启用【登录】
        usernameEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {
                @Override
                public void onTextChanged2(String text) {
                    // The button turns on only while both fields hold at least one character; the
                    // password listener below applies the same rule from the other side.
                    if (text.length() > 0 && passwordEdit.getText().length() > 0) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            });
        passwordEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {
                @Override
                public void onTextChanged2(String text) {
                    if (text.length() > 0 && usernameEdit.getText().length() > 0) {
                        loginButton.setEnabled(true);
                    } else {
                        loginButton.setEnabled(false);
                    }
                }
            });
        // login with username and password
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // boxLogin is set before doLogin so that the default account fields and auth type
                // are used.
                boxLogin = true;
                doLogin(false);
            }
        });

        // 快速登录，按钮
        fastLoginButton = (TextView) findViewById(R.id.btn_fast_login);
        fastLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Sets all three mode flags and hides the other panels before sliding the
                // fast-login panel in.
                fastLoginMode = true;
                switchingAuth = false;
                enterpriseMode = false;
                foreignMode = false;
                enterpriseAuthLayout.setVisibility(View.GONE);
                foreignAuthLayout.setVisibility(View.GONE);
                boxAuthLayout.startAnimation(slideOutLeft);
                fastLoginLayout.startAnimation(slideInRight);
            }
        });
        // Fast login starts hidden while enterprise auth is on; onActivityResult and
        // applySsoLayout apply the same rule later.
        if (configManager.enableEnterpriseAuth()) {
            fastLoginButton.setVisibility(View.GONE);
        }

        // 认证切换，按钮
        authSwitcher = (TextView) findViewById(R.id.btn_auth_switcher);
        switcherDivider = (TextView) findViewById(R.id.switcher_divider);
        authSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The ad types and every unlisted type animate to the enterprise panel, while
                // sso_box and sso_redirect open the web login instead.
                if ((configManager.getEnterpriseSsoLoginType().equals("ad_box")
                        || configManager.getEnterpriseSsoLoginType().equals("only_ad"))) {
                    enterpriseMode = true;
                    switchingAuth = false;
                    fastLoginMode = false;
                    foreignMode = false;
                    enterpriseAuthLayout.setVisibility(View.VISIBLE);
                    boxAuthLayout.startAnimation(slideOutLeft);
                    enterpriseAuthLayout.startAnimation(slideInRight);
                    foreignAuthLayout.setVisibility(View.GONE);
                } else if (configManager.getEnterpriseSsoLoginType().equals("sso_box") || configManager.getEnterpriseSsoLoginType().equals("sso_redirect")) {
                    openThirdLoginWeb();
                } else {
                    enterpriseMode = true;
                    switchingAuth = false;
                    fastLoginMode = false;
                    foreignMode = false;
                    enterpriseAuthLayout.setVisibility(View.VISIBLE);
                    boxAuthLayout.startAnimation(slideOutLeft);
                    enterpriseAuthLayout.startAnimation(slideInRight);
                    foreignAuthLayout.setVisibility(View.GONE);
                }
            }
        });
        // 海外登录切换，按钮
        foreignSwitcher = (TextView) findViewById(R.id.btn_foreign_switcher);
        foreignSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                enterpriseMode = false;
                switchingAuth = false;
                fastLoginMode = false;
                foreignMode = true;
                foreignAuthLayout.setVisibility(View.VISIBLE);
                boxAuthLayout.startAnimation(slideOutLeft);
                foreignAuthLayout.startAnimation(slideInRight);
            }
        });
        // 注册
        signUpText = (TextView) findViewById(R.id.txt_sign);
        signUpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
				// Same network check and registration start as regist().
				if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
                    Intent registIntent = new Intent(Auth_PublicActivity.this, RegistActivity.class);
                    startActivityForResult(registIntent, Constants.REGIST_REQUEST);
                } else {
                    AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info), getString(R.string.network_error));
                }
            }
        });
        // 忘记密码
        forgotPasswordText = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
				if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
                    Intent findpwdIntent = new Intent(Auth_PublicActivity.this, FindPasswordActivity.class);
                    startActivity(findpwdIntent);
                } else {
                    AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info), getString(R.string.network_error));
                }
            }
        });

        // With enterprise auth on, password recovery and the anchor view are hidden; the
        // server-settings result can show them again.
        if (configManager.enableEnterpriseAuth()) {
            forgotPasswordText.setVisibility(View.GONE);
            findViewById(R.id.anchor).setVisibility(View.GONE);
        }

        // 设置
        settingsText = (TextView) findViewById(R.id.txt_set);
        settingsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent settingsIntent = new Intent(Auth_PublicActivity.this, PublicServerSettingsActivity.class);
                startActivityForResult(settingsIntent, Constants.SERVER_SETTINGS_REQUEST);
            }
        });

		// 企业内网登录布局
		enterpriseAuthLayout = (RelativeLayout) findViewById(R.id.View_enterprise_auth);

		// 海外登录layout
		foreignAuthLayout = (RelativeLayout) findViewById(R.id.view_foreign_auth);

		// 帐号，密码, 登录
		enterpriseUsernameEdit = (AccountEditText) findViewById(R.id.edit_user_enterprise);
		// The enterprise fields mirror the default ones, with the same enable rule for the
		// enterprise login button.
		enterpriseUsernameEdit.setHint(R.string.hint_enterprise_login_input);
		enterprisePasswordEdit = (AccountEditText) findViewById(R.id.edit_password_enterprise);
		enterpriseLoginButton = (Button) findViewById(R.id.btn_login_enterprise);

        enterpriseUsernameEdit.setDropdownEnabled(true, false);
        enterprisePasswordEdit.setDropdownEnabled(false, false);
        enterprisePasswordEdit.maskPassword();
        enterprisePasswordEdit.setHint(R.string.login_password_hint);

        enterpriseUsernameEdit.setOnUsernameChangeListener(enterprisePasswordEdit);
        enterprisePasswordEdit.setOnPasswordChangeListener(this);

        // 当帐号框或密码框内容有变化时，判断是否启用【登录】
		enterpriseUsernameEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged2(String s) {
                if (s.length() > 0 && enterprisePasswordEdit.getText().length() > 0) {
                    enterpriseLoginButton.setEnabled(true);
                } else {
                    enterpriseLoginButton.setEnabled(false);
                }
            }
		});
		enterprisePasswordEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged2(String s) {
                if (s.length() > 0 && enterpriseUsernameEdit.getText().length() > 0) {
                    enterpriseLoginButton.setEnabled(true);
                } else {
                    enterpriseLoginButton.setEnabled(false);
                }
            }
		});

		enterpriseLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
                // boxLogin false makes doLogin read the enterprise fields and send the enterprise
                // auth type.
                boxLogin = false;
                doLogin(false);
			}
		});

		// 认证切换，按钮
		enterpriseAuthSwitcher = (TextView) findViewById(R.id.btn_auth_switcher_enterprise);
		enterpriseAuthSwitcher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns from the enterprise panel to the default panel with the reverse slide.
				switchingAuth = true;
				enterpriseMode = false;
				fastLoginMode = false;
				foreignMode = false;
				enterpriseAuthLayout.startAnimation(slideOutRight);
				boxAuthLayout.startAnimation(slideInLeft);
			}
		});

		/*************************************** 海外段登录的代码，操作方法和公网上类似 ************************************************/
		// 国家或地区，按钮
		foreignRegionCode = (TextView) findViewById(R.id.foreign_region_code);
		// English locales start both region fields at +1; other locales keep the layout's default
		// text.
		String lang = ContextBase.getInstance().getResources().getConfiguration().locale.getLanguage();
		if (lang.startsWith("en")) {
			foreignRegionCode.setText("+1");
		}

		foreignRegionCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent registIntent = new Intent(Auth_PublicActivity.this, RegionSelectorActivity.class);
				startActivityForResult(registIntent, Constants.LOGIN_SELECT_REGION);
			}
		});

		foreignUsernameEdit = (AccountEditText) findViewById(R.id.edit_user_foreign);
		foreignUsernameEdit.setHint(R.string.hint_fast_login_input);
        foreignUsernameEdit.setDropdownEnabled(true, false);
		foreignUsernameEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {

			@Override
			public void onTextChanged2(String s) {
				// The number is validated together with its region as "code-number", for example
				// "+1" and "12345" give "+1-12345"; the button needs both a valid phone and a
				// non-empty password.
				String fullPhone = foreignRegionCode.getText().toString() + "-" + foreignUsernameEdit.getText();
                if (foreignPasswordEdit.getText().length() > 0 && StringUtils.isValidPhone(fullPhone)) {
                    foreignLoginButton.setEnabled(true);
                } else {
                    foreignLoginButton.setEnabled(false);
                }
            }
		});

		foreignPasswordEdit = (AccountEditText) findViewById(R.id.edit_password_foreign);
        // The password field is set up after the username listener above, but that listener reads
        // it only when text changes, after initViews has finished.
        foreignUsernameEdit.setOnUsernameChangeListener(foreignPasswordEdit);
        foreignPasswordEdit.setDropdownEnabled(false, false);
        foreignPasswordEdit.maskPassword();
        foreignPasswordEdit.setHint(R.string.login_password_hint);
        foreignPasswordEdit.setOnPasswordChangeListener(this);
		foreignPasswordEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {

			@Override
			public void onTextChanged2(String s) {
				String fullPhone = foreignRegionCode.getText().toString() + "-" + foreignUsernameEdit.getText();
                if (s.length() > 0 && StringUtils.isValidPhone(fullPhone)) {
                    foreignLoginButton.setEnabled(true);
                } else {
                    foreignLoginButton.setEnabled(false);
                }
            }
		});

		// 登录按钮
		foreignLoginButton = (Button) findViewById(R.id.btn_login_foreign);

		// 登录，事件
		foreignLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Overseas logins send "code-number" as the username and use the default account
				// auth type with keepLogin false.
				String username = foreignRegionCode.getText().toString() + "-" + foreignUsernameEdit.getText();
				String password = foreignPasswordEdit.getText();
                boxLogin = true;
                doLoginWithCredentials(username, password, false);
			}
		});

		// 找回密码
		foreignFindPasswordButton = (TextView) findViewById(R.id.btn_find_password_foreign);

		// 找回密码，事件
		foreignFindPasswordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
					Intent findpwdIntent = new Intent(Auth_PublicActivity.this, FindPasswordActivity.class);
					// The extra asks the recovery screen for the mobile-number flow.
					findpwdIntent.putExtra("type", "TYPE_MOBILE");
					startActivity(findpwdIntent);
				} else {
					AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info), getString(R.string.network_error));
				}
			}
		});

		// 认证切换，按钮
		foreignAuthSwitcher = (TextView) findViewById(R.id.btn_auth_switcher_foreign);
		foreignAuthSwitcher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns from the overseas panel to the default panel with the reverse slide.
				switchingAuth = true;
				enterpriseMode = false;
				fastLoginMode = false;
				foreignMode = false;
				foreignAuthLayout.startAnimation(slideOutRight);
				boxAuthLayout.startAnimation(slideInLeft);
			}
		});

		/*************************************** 海外段登录的代码，操作方法和公网上类似 ************************************************/

		/*************************************** 快速登录的代码，操作方法和公网上类似 ************************************************/
		// 国家或地区，按钮
		fastRegionCode = (TextView) findViewById(R.id.fast_region_code);
		if (lang.startsWith("en")) {
			fastRegionCode.setText("+1");
		}
		fastRegionCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent registIntent = new Intent(Auth_PublicActivity.this, RegionSelectorActivity.class);
				startActivityForResult(registIntent, Constants.FAST_LOGIN_SELECT_REGION);
			}
		});

		// 登录，布局
		fastLoginLayout = (RelativeLayout) findViewById(R.id.View_fast_login);

		// 登录按钮
		fastAuthLoginButton = (Button) findViewById(R.id.btn_login_fastauth);

		// 手机号，输入框
		phoneEdit = (AccountEditText) findViewById(R.id.edit_phone);

        // The phone field has its extra buttons hidden and uses the phone keyboard type.
        phoneEdit.hideAccessButtons();
        phoneEdit.setPattern(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setOnTextChangeListener(new AccountEditText.OnTextChangeListener() {
			@Override
			public void onTextChanged2(String s) {
				// Unlike the overseas panel, the SMS button depends only on the phone being
				// non-empty and valid with its region prefix.
				String fullPhone = fastRegionCode.getText().toString() + "-" + phoneEdit.getText();
                if (s.length() > 0 && StringUtils.isValidPhone(fullPhone)) {
                    fastAuthLoginButton.setEnabled(true);
                } else {
                    fastAuthLoginButton.setEnabled(false);
                }
            }
		});
		phoneEdit.setHint(R.string.hint_fast_login_input);

		// 登录，事件
		fastAuthLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Fast login does not call the presenter; it requests an SMS code and continues in
				// SendSmsActivity.
				sendFastLoginSms();
			}
		});

		// 登录切换，按钮
		toBoxLoginText = (TextView) findViewById(R.id.btn_to_box_login);
		toBoxLoginText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Returns from the fast-login panel to the default panel with the reverse slide.
				switchingAuth = true;
				fastLoginMode = false;
				enterpriseMode = false;
				foreignMode = false;
				fastLoginLayout.startAnimation(slideOutRight);
				boxAuthLayout.startAnimation(slideInLeft);
			}
		});
	}

	/**
	 * True only when there is no session id and either the stored domain or the stored password is
	 * empty; for example, no session with a domain but no password means the user must log in by
	 * hand.
	 */
	private boolean needsManualLogin() {
		return TextUtils.isEmpty(accountManager.getSessionId()) && (TextUtils.isEmpty(accountManager.getDomain()) || TextUtils.isEmpty(accountManager.getPasswd()));
	}

	/**
	 * Always fills the username of the panel chosen by boxLogin; the stored password is filled in
	 * only when needsManualLogin is false.
	 */
	private void fillSavedCredentials() {
        if (boxLogin) {
            usernameEdit.setText(accountManager.getDomain());
            if (!needsManualLogin()) {
                passwordEdit.setText(accountManager.getPasswd());
            }
        } else {
            enterpriseUsernameEdit.setText(accountManager.getDomain());
            if (!needsManualLogin()) {
                enterprisePasswordEdit.setText(accountManager.getPasswd());
            }
        }
	}

	// 发送登录验证码
	private void sendFastLoginSms() {
		// For "+86" the number is sent as typed; any other region is prefixed, so "+1" and "12345"
		// become "+1-12345".
		String phone = phoneEdit.getText();
		String regionCode = fastRegionCode.getText().toString();
		if (!regionCode.equals("+86")) {
			phone = regionCode + "-" + phone;
		}
		// A final copy is needed because the anonymous callback reads the number that was sent.
		final String fullNumber = phone;
		RequestEngine.execute(new SmsCodeTask(phone, 1, new SmsCodeTask.SmsCodeCallback() {

			@Override
			public void onResult(int code, JSONObject jsonObject) {
				// On code 200 a non-splash callback is created if none exists, since its
				// constructor shows the progress bar, and it must exist before the SMS result
				// reaches onActivityResult. The SMS screen is then started and the progress bar
				// hidden.
				if (code == 200) {
					if (loginCallback == null) {
						loginCallback = new LoginCallback(false);
					}
					Intent sendSmsIntent = new Intent(Auth_PublicActivity.this, SendSmsActivity.class);
					sendSmsIntent.putExtra("box_intent_check_sms", fullNumber);
					startActivityForResult(sendSmsIntent, Constants.CHECK_SMS_REQUEST);
					loginCallback.onDismissProgress();
					Toast.makeText(Auth_PublicActivity.this, R.string.text_captcha_sended, Toast.LENGTH_SHORT).show();
				} else {
					// On failure the server message is shown when the response has one, and the
					// domain configuration is refreshed.
					if (jsonObject != null) {
						String message = jsonObject.optString("message");
						Toast.makeText(Auth_PublicActivity.this, message, Toast.LENGTH_SHORT).show();
					}
					DomainConfigLoader.updateDomain();
				}
			}
		}));
	}

	/**
	 * The countdown and ad image are used only when the intent's ad code is 1; any other value,
	 * including the -1 default, shows the default splash and starts the app logic at once.
	 */
	private void showSplash() {
		splashImage.setVisibility(View.VISIBLE);
		copyrightView.setVisibility(View.VISIBLE);

		int adCode = getIntent().getIntExtra("box_intent_ad_code", -1);
		String adName = getIntent().getStringExtra("box_intent_ad_name");
		String adPath = getIntent().getStringExtra("box_intent_ad_path");
		if (adCode == 1) {
			Message msg = skipHandler.obtainMessage(1);
			// The first tick is sent without delay, so the countdown label appears straight away.
			skipHandler.sendMessage(msg);
			if (!StringUtils.isEmpty(adName)) {
				// getIdentifier returns 0 when no drawable has that name, which sends the lookup
				// to the downloaded cache.
				int resId = getResources().getIdentifier(adName, "drawable", getPackageName());
				if (resId > 0) {
					splashImage.setImageDrawable(getResources().getDrawable(resId));
				} else {
					// Reads from the same adCaches directory that cacheSplashAds downloads into,
					// expecting a file named after the ad with a .png suffix.
					File cacheDir = new File(StorageBase.getZalsaTecDir(), "adCaches");
					String path = cacheDir.getAbsolutePath() + "/" + adName + ".png";
					File file = new File(path);
					if (file.exists()) {
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						splashImage.setImageBitmap(bitmap);
					} else {
						splashImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_login_splash));
					}
				}
			} else {
				splashImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_login_splash));
			}
		} else {
			// Without an ad the splash counts as already shown, so an sso_redirect config can
			// still open the web login.
			splashImage.setImageDrawable(getResources().getDrawable(R.drawable.bg_login_splash));
			ContextBase.isSplashShow = true;
            handleAppStart();
        }
	}

	private void openThirdLoginWeb() {
		// Started without a result, so nothing in onActivityResult follows up the web login.
		Intent intent = new Intent(this, ThirdLoginWebActivity.class);
		startActivity(intent);
	}

	/**
	 * Overload that takes a string resource id, with the same UI-thread posting and toast
	 * replacement.
	 */
	public void showToast(final int msg, final int duration) {
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(Auth_PublicActivity.this, msg, duration);
				toast.show();
			}
		});
	}

	// 下载并缓存启动页广告图片
	private void cacheSplashAds() {
		// The default size matches a 1080 by 1920 screen. Screens taller than that ratio request
		// the longer image.
		String imgsize = "1080*1920";
		double ratio = DisplayUtil.getScreenRatio(this);
		// The threshold is 1920/1080. For example, a 1080 by 2340 screen has a ratio of about
		// 2.17, which is larger, so "1080*2340" is requested.
		if (ratio > 1.7777778f) {
			imgsize = "1080*2340";
		}
		String language = DynamicUrlConfig.getInstance().getCurrentLanguage(ContextBase.getInstance());
		RequestEngine.execute(new LoginFrameTask("Android", "ad", language, imgsize, new LoginFrameTask.LoginFrameCallback() {

			@Override
			public void onResult(int code, JSONObject jsonObject) {
				try {
					// Only a response whose code is 1 is read. Entries missing a name or path are
					// skipped, and each download goes to adCaches under the ad's name.
					if (jsonObject.optInt("code") == 1) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							String adName = object.optString("name");
							String adPath = object.optString("path");
							if (!StringUtils.isEmpty(adName) && !StringUtils.isEmpty(adPath)) {
								File cacheDir = new File(StorageBase.getZalsaTecDir(), "adCaches");
								ImageDownloader.getInstance().downloadImage(adPath, cacheDir.getAbsolutePath(), adName, null);
							}
						}
					}
				} catch (JSONException e) {
					// A malformed response is only logged; no image is cached and the splash falls
					// back to the default image.
					e.printStackTrace();
				}
			}
		}));

    }

    // 自动登录
	private void autoLogin() {
        // Without usable credentials there is no auto-login. For sso_redirect the splash stays up
        // behind the web login; otherwise the splash is hidden to reveal the login panels.
        if (needsManualLogin()) {
            if (configManager.getEnterpriseSsoLoginType().equals("sso_redirect")) {
                return;
            } else {
                splashImage.setVisibility(View.GONE);
                copyrightView.setVisibility(View.GONE);
                return;
            }
        }
        if (NetworkChecker.isNetworkAvailable(this)) {
            if (!TextUtils.isEmpty(accountManager.getDomain()) && !TextUtils.isEmpty(accountManager.getPasswd())) {
                doLogin(false);
            } else {
                loginCallback = new LoginCallback(true);
                loginController.setView(loginCallback);
                loginController.restoreSession();
            }
        } else {
            // Offline, the app enters the main screen with the stored session and user id only if
            // offline use is allowed; otherwise nothing happens and the splash stays as it is.
            if (accountManager.isAppOfflineCheck()) {
                ContextBase.isLogin = true;
                accountManager.setIsGusetMode(false);
                HttpApi.setSessionId(accountManager.getSessionId());
                ContextBase.userId = accountManager.getUserId();
                ActivityLauncher.openMain(this);
                finish();
            }
        }
    }

	/**
	 * The listeners change only boxAuthLayout's visibility, so it is visible while sliding in and
	 * gone after sliding out.
	 */
	private void initAnimations() {
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.auth_slide_in_left);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.auth_slide_in_right);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.auth_slide_out_left);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.auth_slide_out_right);

        slideInLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                boxAuthLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideOutLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boxAuthLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
	}

	/**
	 * keepLogin controls what happens offline: true opens the main screen in offline mode when a
	 * user id is stored, and false shows a network-error toast.
	 */
	private void doLogin(boolean keepLogin) {
		int type = AppUtils.getNetworkType(Auth_PublicActivity.this);
		if (type == 3) { // 无网络时处理
			if (keepLogin) {
				// An empty stored user id means no earlier login, so the keepLogin offline path
				// does nothing.
				if (!accountManager.getUserId().equals("")) {
					// goto offline mode
					ContextBase.userId = accountManager.getUserId();
					ActivityLauncher.openMain(Auth_PublicActivity.this);
					finish();
				}
			} else {
				showToast(getString(R.string.network_error), Toast.LENGTH_SHORT);
			}
		} else {
			String username = null;
			String password = null;
			// Only the default and enterprise panels are read here; the overseas panel calls
			// doLoginWithCredentials itself.
			if (boxLogin) {
                username = usernameEdit.getText();
                password = passwordEdit.getText();
            } else {
                username = enterpriseUsernameEdit.getText();
                password = enterprisePasswordEdit.getText();
            }
            doLoginWithCredentials(username, password, keepLogin);
        }
    }

    /**
     * Each attempt sets the auth type from boxLogin and gives the presenter a fresh callback
     * before login is called, so results go to the callback of the latest attempt.
     */
    private void doLoginWithCredentials(String username, String password, boolean keepLogin) {
        if (boxLogin) {
            loginController.setAuthType("auth_type_box");
        } else {
            loginController.setAuthType("auth_type_ent");
        }
        // Creating the callback shows the progress bar in non-splash mode and disables settings,
        // sign-up and password recovery until a dismiss arrives.
        loginCallback = new LoginCallback(keepLogin);
        loginController.setKeepLogin(keepLogin);
        loginController.setView(loginCallback);
        loginController.login(username, password, "", androidId);
    }

	// callback
	class LoginCallback implements LoginActionListener {

		private boolean splashMode;

		public LoginCallback(boolean isSplash) {
			splashMode = isSplash;
			showLoading();
		}

		@Override
		public void onAgentOutOfDate() {
			if (AppUtils.getNetworkType(Auth_PublicActivity.this) != 3) {
				// The account id is cleared before the update task starts; offline, only an error
				// dialog is shown.
				ContextBase.accountId = "";
                AppUpdateTask appUpdateTask = new AppUpdateTask(Auth_PublicActivity.this);
                appUpdateTask.execute();
            } else {
                AppUtils.showErrorDialog(Auth_PublicActivity.this, getString(R.string.info), getString(R.string.error_net));
            }
        }

        @Override
        public void onCheckEmail() {
            // The email check always receives the default panel's username, whichever panel
            // started the login.
            Intent loginIntent = new Intent(Auth_PublicActivity.this, SendEmailActivity.class);
            loginIntent.putExtra("box_intent_check_email", usernameEdit.getText());
            startActivityForResult(loginIntent, Constants.CHECK_EMAIL_REQUEST);
        }

        @Override
        public void onDismissProgress() {
            // Hiding is posted 100 ms later through hideLoadingDelayed.
            hideLoadingDelayed();
        }

        @Override
        public void onInvalidAccount() {
            // Both password fields are cleared because this callback does not know which panel the
            // attempt came from.
            passwordEdit.setText("");
            enterprisePasswordEdit.setText("");
        }

        @Override
        public void onLoginSucceeded() {
            accountManager.setIsGusetMode(false);

            // After an SMS login, any gesture lock is cleared and turned off; otherwise the
            // username of the panel matching boxLogin is saved to its history.
            if (guestureLockMode) {
                PreferenceStore.getInstance().setGuestureLockPassword("");
                PreferenceStore.getInstance().setIsOpenGuesture(false);
            } else {
                if (boxLogin) {
                    usernameEdit.saveHistory(true); // box login
                } else {
                    enterpriseUsernameEdit.saveHistory(false); // enterprise login
                }

            }
            String sid = getIntent().getStringExtra("sid");
            String challenge = getIntent().getStringExtra("challenge");

            // A non-empty challenge in the launch intent means this login was started to confirm a
            // login elsewhere, so the confirm screen opens and the main screen does not.
            if (!StringUtils.isEmpty(challenge)) {
                Intent confirmIntent = new Intent(Auth_PublicActivity.this, ConfirmLoginActivity.class);
                confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                confirmIntent.putExtra("sid", sid);
                confirmIntent.putExtra("challenge", challenge);
                startActivity(confirmIntent);

                finish();
                return;
            }
            String errorMsg = getIntent().getStringExtra("showMessage");
            FileEntity folderEntity = (FileEntity) getIntent().getSerializableExtra("OpenFolder");

            Bundle bundle = new Bundle();

            // Launch extras are copied into a bundle so the main screen can finish a share, open a
            // link, show a message or open a folder.
            if (sharedToBox) {
                bundle.putBoolean("box.intent.share.to.box", true);
                bundle.putStringArrayList("box.intent.share.to.box.paths", sharePaths);
            }
            if (!TextUtils.isEmpty(linkSave)) {
                bundle.putString("box_intent_link_save", linkSave);
                bundle.putString("box_intent_link_date", linkDate);
                bundle.putString("box_intent_link_persion", linkPerson);
                // The file password is forwarded whenever it is not null, even if empty, while the
                // token needs to be non-empty.
                if (linkFilePassword != null) {
                    bundle.putString("box_intent_link_file_password", linkFilePassword);
                }
                if (!TextUtils.isEmpty(linkToken)) {
                    bundle.putString("box_intent_link_token", linkToken);
                }
            }
            if (!StringUtils.isEmpty(errorMsg)) {
                bundle.putString("showMessage", errorMsg);
            }
            if (folderEntity != null) {
                // The folder is put under two keys, "OpenFolder" and "location_folder".
                bundle.putSerializable("OpenFolder", folderEntity);
                bundle.putSerializable("location_folder", folderEntity);
            }

            ActivityLauncher.openMainWithArgs(Auth_PublicActivity.this, bundle);
            finish();
        }

        @Override
        public void onDeviceBindForbidden() {
        }

        @Override
        public void onAutoLoginDenied() {
            // When auto-login is refused, the password of the panel chosen by boxLogin is hidden.
            if (boxLogin) {
                passwordEdit.hidePassword();
            } else {
                enterprisePasswordEdit.hidePassword();
            }
        }

        public void hideLoadingDelayed() {
            // The 100 ms delay is posted on splashImage, which is also hidden when it runs.
            splashImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 100);
        }

        public void showLoading() {
            if (splashMode) {
                copyrightView.setVisibility(View.VISIBLE);
            } else {
                loginProgress.setVisibility(View.VISIBLE);
                settingsText.setEnabled(false);
                signUpText.setEnabled(false);
                forgotPasswordText.setEnabled(false);
            }
        }

        void hideLoading() {
            // always hide this
            splashImage.setVisibility(View.GONE);

            if (splashMode) {
                copyrightView.setVisibility(View.GONE);
            } else {
                loginProgress.setVisibility(View.INVISIBLE);
                settingsText.setEnabled(true);
                signUpText.setEnabled(true);
                forgotPasswordText.setEnabled(true);
            }
        }

        @Override
        public void onResetPassword(String token) {
            // 密码过期
            Intent passwordDueIntent = new Intent(Auth_PublicActivity.this, PasswordDueActivity.class);
            // The token from the expired-password response is passed on; success clears the
            // password field in onActivityResult.
            passwordDueIntent.putExtra("box_intent_auth_password_expired_token", token);
            startActivityForResult(passwordDueIntent, Constants.AUTH_PASSWORD_EXPIRED);
        }

        @Override
        public void onSecondAuth(String tfaId, String mobile) {
            // The second-factor screen receives the factor id, the masked target number and the
            // credentials just used, so it can repeat the login.
            Intent sendSmsIntent = new Intent(Auth_PublicActivity.this, SecondAuthSmsActivity.class);
            sendSmsIntent.putExtra("box_intent_check_tfaid", tfaId);
            sendSmsIntent.putExtra("box_intent_check_sms", mobile);
            String checkUsername = boxLogin ? usernameEdit.getText() : enterpriseUsernameEdit.getText();
            String checkPassword = boxLogin ? passwordEdit.getText() : enterprisePasswordEdit.getText();
            // On the overseas panel the credentials are rebuilt as "code-number" and its password,
            // replacing the default or enterprise values chosen above.
            if (foreignMode) {
                checkUsername = foreignRegionCode.getText().toString() + "-" + foreignUsernameEdit.getText();
                checkPassword = foreignPasswordEdit.getText();
            }
            sendSmsIntent.putExtra("box_intent_check_username", checkUsername);
            sendSmsIntent.putExtra("box_intent_check_password", checkPassword);

            startActivityForResult(sendSmsIntent, Constants.CHECK_SECOND_SMS_REQUEST);
        }

        @Override
        public void onNeedBind(String msg) {
            // The dialog shows the stored device id and the model name; Copy puts both on the
            // clipboard as one line separated by a space.
            final String deviceId = Auth_PublicActivity.this.getString(R.string.device_id) + ": " + accountManager.getAndroidId();
            final String deviceName = Auth_PublicActivity.this.getString(R.string.device_name) + ": " + Build.MODEL;
            final String copyText = deviceId + ' ' + deviceName;
            View view = View.inflate(Auth_PublicActivity.this, R.layout.layout_need_bind, null);
            TextView bindTip = view.findViewById(R.id.bind_tip);
            TextView textViewDeviceName = view.findViewById(R.id.device_name);
            TextView textViewDeviceId = view.findViewById(R.id.device_id);
            bindTip.setText(msg);
            textViewDeviceName.setText(deviceName);
            textViewDeviceId.setText(deviceId);
            CommonDialog.Builder builder = new CommonDialog.Builder(Auth_PublicActivity.this);
            builder.setTitle(R.string.info);
            builder.setContentView(view);
            builder.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StringUtils.copyToClipboard(copyText, ContextBase.getInstance());
                    Toast.makeText(Auth_PublicActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }

        @Override
        public void onCaptchaRequired(String token, String username, String password) {
        }
    }
}
