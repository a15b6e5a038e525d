/*
 * Runs the login screen: it restores saved credentials, logs in automatically when both a user
 * name and a password are stored, and otherwise waits for the login button or the Enter key. Each
 * onResume sets up the normal/enterprise switcher from server config and then chains two requests,
 * the domain_login_enable config and then the account list, which fills the organisation dropdown
 * and chooses the selected account. A login goes through LoginManager with a LoginUiCallback that
 * shows a splash or a progress bar. On success, a public-cloud setup moves on at once, while a
 * private setup first fetches custom config in PostLoginConfigCallback and stores it in
 * PreferenceStore.
 */
package com.zalsatec.controller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.controller.login.LoginManager;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.model.account.Account;
import com.zalsatec.model.listener.LoginListener;
import com.zalsatec.commonview.interfaces.OnPasswordChangeListener;
import com.zalsatec.transfer.queue.TransmissionManager;
import com.zalsatec.network.dispatch.RequestDispatcher;
import com.zalsatec.network.request.config.AccountListRequest;
import com.zalsatec.network.request.config.ConfigRequest;
import com.zalsatec.analytics.AnalyticsTracker;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.util.common.LoginTask;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.commonview.AccountEditText;
import com.zalsatec.view.adapter.AccountListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthActivity extends Activity implements View.OnKeyListener, OnPasswordChangeListener {

	private ProgressBar loginProgressBar;
	private View splashView;
	private View copyrightView;
	private TextView serverSettingsText;
	private TextView signUpText;
	private Button loginButton;
	private TextView authSwitcherText;

	private ImageView logoView;

	private AccountEditText userNameEdit;
	private CheckBox savePasswordCheckBox;
	private DynamicUrlConfig serverConfig;
	private PreferenceStore userSettings;

	private boolean enterpriseLogin;

	private AccountEditText passwordEdit;

	private SessionTimeoutReceiver sessionTimeoutReceiver;

	private Toast toast;

	/**
	 * true ：选择共享到的团队空间 false：普通手机登录
	 */
	private boolean shareFileMode = false;

	private TextView forgotPasswordText;

	private LoginManager loginManager;

	private RelativeLayout adLayout;
	private ImageView adMoreIcon;
	private TextView selectedAccountText;
	private RelativeLayout adListLayout;
	private ListView adListView;
	/**
	 * Domain name saved by an earlier run, read in onCreate and used to reselect the same entry
	 * once the account list arrives.
	 */
	private String lastAccountName;

	/**
	 * Starts as a bare Account whose timesId onCreate restores from preferences; its timesId is
	 * sent with every login and saved again on success.
	 */
	private Account selectedAccount = new Account();
	private AccountListAdapter accountAdapter;
	/**
	 * Null until an account list with at least one entry arrives. It is the same list handed to
	 * the adapter, so a clicked row position indexes it directly.
	 */
	private List<Account> accountList;
	// 系统要求的登录账号
	private boolean domainLoginEnabled = false;

	/**
	 * Keeps only two values: name from dnName and timesId from timesid. optString does not throw
	 * on a missing key.
	 */
	private Account parseAccount(JSONObject accountObject) {
		Account account = new Account();
		account.name = accountObject.optString("dnName");
		accountObject.optString("domain");
		accountObject.optString("host");
		account.timesId = accountObject.optString("timesid");
		accountObject.optString("type");

		return account;
	}

	private List<Account> parseAccounts(JSONArray accountArray) {
		List<Account> list = new ArrayList<>();

		// Keeps server order, so index i of the array becomes index i of the list.
		for (int i = 0; i < accountArray.length(); i++) {
			JSONObject accountObject = accountArray.optJSONObject(i);
			list.add(parseAccount(accountObject));
		}

		return list;
	}

	/**
	 * The account list request is submitted only from inside the config callback, so
	 * domainLoginEnabled is already settled when the list is handled.
	 */
	private void loadAccountConfig() {

		ConfigRequest configRequest = new ConfigRequest("0", "0", "domain_login_enable", new ConfigRequest.ConfigCallback() {

			@Override
			public void onConfigResult(int statusCode, JSONObject jsonObject) {
				// A non-200 status, a null body or a missing result leaves domainLoginEnabled
				// unchanged. A malformed array is caught below.
				if (statusCode == 200) {
					if (jsonObject != null) {
						if (jsonObject.has("result")) {
							String value = jsonObject.optString("result");
							try {
								JSONArray jsonArray = new JSONArray(value);
								for (int index = 0; index < jsonArray.length(); index++) {
									JSONObject obj = (JSONObject) jsonArray.get(index);
									if (obj.optInt("configId") == 0) {
										if (obj.optString("name").equals("domain_login_enable")) {
											// Only a value of exactly 1 enables it; any other
											// value, such as 0 or a missing value, disables it.
											domainLoginEnabled = (obj.optInt("value") == 1);
										}
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}

				// Submitted whatever happened to the config request, so a failed config still
				// loads the dropdown.
				RequestDispatcher.submit(new AccountListRequest(new AccountListRequest.AccountListCallback() {
					@Override
					public void onAccountListResult(int status, JSONObject object) {
						if (status == 200 && object != null) {
							JSONArray jsonArray = object.optJSONArray("result");
							// An empty or missing result skips this block and falls through to
							// hide the dropdown.
							if (jsonArray != null && jsonArray.length() > 0) {
								adLayout.setVisibility(View.VISIBLE);
								accountList = parseAccounts(jsonArray);
								Account normalAccount = new Account();
								normalAccount.name = "普通登录";
								// Inserting the plain-login entry at index 0 shifts the
								// organisations to indexes 1..n.
								accountList.add(0, normalAccount);
								accountAdapter.setAccounts(accountList);
								accountAdapter.notifyDataSetChanged();

								// Ignores the saved name, selects the first organisation and saves
								// its name so the next start preselects it.
								if(domainLoginEnabled){
									selectedAccount = accountList.get(1);
									selectedAccountText.setText(selectedAccount.name);
									userSettings.setDomainName(selectedAccount.name);
									return;
								}

								boolean flag = false;
								// Matches on the saved domain name. On a match nothing is written
								// back, because the name is already stored.
								for (Account account : accountList) {
									if (account.name.equals(lastAccountName)) {
										selectedAccount = account;
										selectedAccountText.setText(selectedAccount.name);
										flag = true;
										break;
									}
								}

								// No saved name matched, for example on a first run, so plain
								// login is chosen and its name is saved.
								if (!flag) {
									selectedAccount = normalAccount;
									selectedAccountText.setText(selectedAccount.name);
									userSettings.setDomainName(selectedAccount.name);
								}

								return;
							}
						}
						adLayout.setVisibility(View.GONE);
					}
				}));
			}
		});

		RequestDispatcher.submit(configRequest);
	}

	private void login(String userName, String password, boolean useSplash) {
		
		// The auth type follows the switcher state held in enterpriseLogin.
		loginManager.setAuthType(enterpriseLogin ? "auth_type_box" : "auth_type_ent");
		// A new listener replaces the old one on each attempt, and building it shows the loading
		// UI at once.
		loginManager.setLoginListener(new LoginUiCallback(useSplash));
		loginManager.login(userName, password, selectedAccount.timesId);
		
		// Logged for every attempt, before any result is known.
		AnalyticsTracker.trackEvent(getString(R.string.category_login_or_cancel),
				getString(R.string.action_login),
				"");
	}

	private void attemptLogin(boolean auto) {
		// 如果处于离线状态，就免登陆
		if (AppUtils.getNetworkState(this) == 3) {
			// Offline with auto true and a stored last user id: no server call. The transfer
			// manager is bound to that user's stored info and MainActivity opens. Offline with
			// auto true and no stored id: nothing happens and the screen stays.
			if (auto) {
				if (!userSettings.getLastUserId().equals("")) {
					AppContext.userId = userSettings.getLastUserId();
					TransmissionManager.getInstance().bindUser(PreferenceStore.getInstance().getUserInfo(AppContext.userId));
					Intent intent = new Intent(AuthActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				showToast(getString(R.string.network_error), Toast.LENGTH_SHORT);
			}
		} else {
			// Online attempts use the splash only when automatic; a manual attempt shows the
			// progress bar instead.
			login(userNameEdit.getText(), passwordEdit.getText(), auto);
		}
	}

	private boolean isCredentialMissing() {
		// True when either the saved user name or the saved password is empty.
		return TextUtils.isEmpty(userSettings.getUserName()) || TextUtils.isEmpty(userSettings.getPassword());
	}

	private void fillSavedCredentials() {
		userNameEdit.setText(userSettings.getUserName());

		// The password is restored only when both the name and the password are saved.
		if (!isCredentialMissing()) {
			passwordEdit.setText(userSettings.getPassword());
		}
	}

	private void hideAdvancedViews() {
		// Private setups hide the switcher, anchors, forgot-password and sign-up links. onResume
		// later sets the switcher's visibility again from server config.
		if (!userSettings.isPublicCloud()) {
			authSwitcherText.setVisibility(View.GONE);
			findViewById(R.id.anchor).setVisibility(View.GONE);
			findViewById(R.id.anchor1).setVisibility(View.GONE);

			forgotPasswordText.setVisibility(View.GONE);

			signUpText.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts to the UI thread so broadcast and network callbacks can call it. It keeps the last
	 * toast so onPause can cancel it.
	 */
	public void showToast(final int res, final int duration) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(AuthActivity.this, res, duration);
				toast.show();
			}
		});
	}

	public void showToast(final CharSequence str, final int duration) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast = Toast.makeText(AuthActivity.this, str, duration);
				toast.show();
			}
		});
	}

	@Override
	public void onPasswordChanged(String password) {
		// The save-password box mirrors whether the password field holds text.
		this.savePasswordCheckBox.setChecked(!StringUtils.isEmpty(password));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the sign-up screen started from signUpText. On result 200 the
		// credentials are reloaded from preferences and an automatic login follows.
		if (requestCode == 100 && resultCode == 200) {
			fillSavedCredentials();

			attemptLogin(true);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_auth);

		// In share mode a successful login returns a result to the caller instead of opening
		// MainActivity.
		shareFileMode = getIntent().getBooleanExtra("tosharefilespace", false);
		serverConfig = DynamicUrlConfig.getInstance();

		userSettings = PreferenceStore.getInstance();
		enterpriseLogin = serverConfig.isEnterpriseLogin();

		// Restored early because the automatic login at the end of onCreate can run before the
		// account list has loaded.
		selectedAccount.timesId = userSettings.getTimesId();

		userNameEdit = (AccountEditText)findViewById(R.id.edit_user);
		userNameEdit.loadSavedData(true, "");
		userNameEdit.setText(userSettings.getUserName());

		passwordEdit = (AccountEditText)findViewById(R.id.edit_password);
		passwordEdit.loadSavedData(false, userNameEdit.getText());
		passwordEdit.setPattern(129);
		//设置提示语为输入密码
		passwordEdit.setHint(R.string.login_password_hint);
		// The password field is told when the user name changes.
		userNameEdit.setOnUsernameChangeListener(passwordEdit);

		savePasswordCheckBox = (CheckBox)findViewById(R.id.cb_save_password);
		savePasswordCheckBox.setChecked(!StringUtils.isEmpty(passwordEdit.getText()));

		passwordEdit.setOnPasswordChangeListener(this);
		loginProgressBar = (ProgressBar)findViewById(R.id.login_progressBar);
		splashView = findViewById(R.id.splash);
		copyrightView = findViewById(R.id.copyright_information);

		logoView = (ImageView)findViewById(R.id.logo);
		if (userSettings.isPublicCloud()) {
			splashView.setBackground(getResources().getDrawable(R.drawable.bg_login_splash));
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon));
		} else {
			splashView.setBackground(getResources().getDrawable(R.drawable.bg_login_splash_private));
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.login_icon_private));
		}

		passwordEdit.setOnKeyListener(this);

		sessionTimeoutReceiver = new SessionTimeoutReceiver();
		IntentFilter filter = new IntentFilter("box.zalsatec.session.timeout");
		// Registered here and unregistered in onDestroy; both calls must stay paired.
		registerReceiver(sessionTimeoutReceiver, filter);

		loginButton = (Button)findViewById(R.id.btn_login);

		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				attemptLogin(false);
			}
		});

		signUpText = (TextView)findViewById(R.id.txt_sign);
		signUpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent createAccountIntent = new Intent(AuthActivity.this, RegisterAccountActivity.class);
				startActivityForResult(createAccountIntent, 100);
			}
		});

		forgotPasswordText = (TextView)findViewById(R.id.forgot_password);
		forgotPasswordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only online: opens the server's find_password page in a browser. Offline it
				// shows a dialog instead.
				if (AppUtils.getNetworkState(AuthActivity.this) != 3) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DynamicUrlConfig.getInstance().getServerUrl() + "/user/find_password"));
					startActivity(intent);
				} else {
					AppUtils.showInfoDialog(AuthActivity.this, getString(R.string.info),
							getString(R.string.network_error));
				}
			}
		});

		serverSettingsText = (TextView)findViewById(R.id.txt_set);
		serverSettingsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AuthActivity.this, ServerSettingsActivity.class));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// In a private setup this screen is finished when server settings open.
				if (!userSettings.isPublicCloud()) {
					finish();
				}
			}
		});

		authSwitcherText = (TextView)findViewById(R.id.btn_auth_switcher);
		authSwitcherText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (enterpriseLogin) {
					enterpriseLogin = false;
					authSwitcherText.setText(R.string.login_normal_account);
					userNameEdit.setHint(R.string.domain_account);
				} else {
					enterpriseLogin = true;
					authSwitcherText.setText(R.string.login_entprise_account);
					if (userSettings.isPublicCloud()) {
						userNameEdit.setHint(R.string.email);
					} else {
						userNameEdit.setHint(R.string.login_name);
					}
				}

				// Stored in the config, so onCreate reads the chosen mode back on the next start.
				serverConfig.setEnterpriseLogin(enterpriseLogin);
			}
		});

		adLayout = (RelativeLayout)findViewById(R.id.rel_ad_auth);
		selectedAccountText = (TextView)findViewById(R.id.tv_ad_auth);
		lastAccountName = PreferenceStore.getInstance().getDomainName();
		// Shows the saved name before the list loads; onResume hides the whole row until the list
		// arrives.
		selectedAccountText.setText(lastAccountName);

		adMoreIcon = (ImageView)findViewById(R.id.iv_ad_auth_more);
		adListLayout = (RelativeLayout)findViewById(R.id.rel_list_ad_auth);
		adListView = (ListView)findViewById(R.id.lv_ad_auth);
		accountAdapter = new AccountListAdapter(AuthActivity.this);
		adListView.setAdapter(accountAdapter);

		adLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adListLayout.getVisibility() == View.VISIBLE) {
					adMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
					adListLayout.setVisibility(View.GONE);
				} else {
					adMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_up));
					adListLayout.setVisibility(View.VISIBLE);
				}
			}
		});

		adListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adMoreIcon.setImageDrawable(getResources().getDrawable(R.drawable.drop_down));
				adListLayout.setVisibility(View.GONE);

				// The dropdown can only be opened once adLayout is visible, which happens only
				// after accountList has been filled.
				selectedAccount = accountList.get(position);

				userSettings.setDomainName(selectedAccount.name);
				selectedAccountText.setText(selectedAccount.name);
			}
		});

		hideAdvancedViews();

		fillSavedCredentials();

		// Must exist before attemptLogin, because login calls into it.
		loginManager = new LoginManager();
		if(!isCredentialMissing()){
			attemptLogin(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(sessionTimeoutReceiver);
	}

	class SessionTimeoutReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Reacting only to ACTION_DOWN makes one key press start one attempt; returning true
		// consumes the key.
		if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
			attemptLogin(false);
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (null != toast) {
			toast.cancel();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When domain login is not supported, the switcher is hidden and enterpriseLogin is forced
		// to true, whatever was saved.
		if (serverConfig.isDomainLoginSupported()) {
			authSwitcherText.setVisibility(View.VISIBLE);

			if (enterpriseLogin) {
				authSwitcherText.setText(R.string.login_entprise_account);
				if (!userSettings.isPublicCloud()) {
					userNameEdit.setHint(R.string.login_name);
				} else {
					userNameEdit.setHint(R.string.email);
				}
			} else {
				authSwitcherText.setText(R.string.login_normal_account);
				userNameEdit.setHint(R.string.domain_account);
			}
		} else {
			authSwitcherText.setVisibility(View.INVISIBLE);
			authSwitcherText.setText(R.string.login_entprise_account);
			if (userSettings.isPublicCloud()) {
				userNameEdit.setHint(R.string.email);
			} else {
				userNameEdit.setHint(R.string.login_name);
			}

			enterpriseLogin = true;
		}

		//初始时隐藏组织机构列表
		adLayout.setVisibility(View.GONE);
		// Runs on every resume, so returning from server settings reloads the organisation list.
		loadAccountConfig();
	}

	class LoginUiCallback implements LoginListener {

		private boolean useSplash;

		public LoginUiCallback(boolean useSplash) {
			this.useSplash = useSplash;
			showLoading();
		}

		public void showLoading() {
			if (useSplash) {
				splashView.setVisibility(View.VISIBLE);
				copyrightView.setVisibility(View.VISIBLE);
			} else {
				loginProgressBar.setVisibility(View.VISIBLE);
				serverSettingsText.setEnabled(false);
				signUpText.setEnabled(false);
				forgotPasswordText.setEnabled(false);
			}
		}

		void hideLoading() {
			if (useSplash) {
				splashView.setVisibility(View.GONE);
				copyrightView.setVisibility(View.GONE);
			} else {
				loginProgressBar.setVisibility(View.INVISIBLE);
				serverSettingsText.setEnabled(true);
				signUpText.setEnabled(true);
				forgotPasswordText.setEnabled(true);
			}
		}

		/**
		 * Hides the loading UI 100 ms later through the splash view's message queue.
		 */
		public void hideLoadingDelayed() {
			splashView.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideLoading();
				}
			}, 100);
		}

		@Override
		public void onLoginRetry() {
			// Online, a LoginTask retries the login; offline, an error dialog is shown.
			if (AppUtils.getNetworkState(AuthActivity.this) != 3) {
				LoginTask loginTask = new LoginTask(AuthActivity.this);
				loginTask.execute();
			} else {
				AppUtils.showInfoDialog(AuthActivity.this, getString(R.string.info), getString(R.string.error_net));
			}
		}

		@Override
		public void onLoginFinished() {
			hideLoadingDelayed();
		}

		@Override
		public void onLoginSuccess() {
			// Saves the organisation's timesId so the next start restores it.
			userSettings.setTimesId(selectedAccount.timesId);

			userNameEdit.saveAccount();
			// The password is saved or not according to the checkbox.
			passwordEdit.savePassword(userNameEdit.getText(), savePasswordCheckBox.isChecked());
			//个人登陆不请求自定义配置
			if (userSettings.isPublicCloud()) {
				if (shareFileMode) {
					// Result code 1 goes back to the activity that started this screen.
					setResult(1,
							new Intent(AuthActivity.this, ChoseShareFileSpaceActivity.class));
				} else {
					// 跳转到主界面
					Intent intent = new Intent(AuthActivity.this, MainActivity.class);
					FileEntity fe = (FileEntity)AuthActivity.this.getIntent().getSerializableExtra("OpenFolder");
					if (null != fe) {
						intent.putExtra("OpenFolder", fe);
					}

					AuthActivity.this.startActivity(intent);
				}

				finish();
			} else {
				// Private setups navigate only after this config response arrives.
				RequestDispatcher.submit(new ConfigRequest("0", null, "custom_default_selected_node", new PostLoginConfigCallback()));
			}
		}

	}

	/**
	 * Always navigates at the end, whatever the status or parse outcome, so a failed request only
	 * leaves earlier stored values in place.
	 */
	class PostLoginConfigCallback implements ConfigRequest.ConfigCallback {

		@Override
		public void onConfigResult(int statusCode, JSONObject jsonObject) {
			if (statusCode == 200) {
				if (jsonObject != null) {
					if (jsonObject.has("result")) {
						String value = jsonObject.optString("result");
						try {
							JSONArray jsonArray = new JSONArray(value);
							for (int index = 0; index < jsonArray.length(); index++) {
								JSONObject obj = (JSONObject) jsonArray.get(index);
								// Only entries with configId 0 are applied. Each known name goes
								// to its own PreferenceStore setter, and the two watermark values
								// are read as booleans.
								if (obj.optInt("configId") == 0) {
									if (obj.optString("name").equals("custom_company_space_zh_name")) {
										userSettings.setCompanySpaceZhName(obj.optString("value"));
									}
									if (obj.optString("name").equals("custom_company_space_en_name")) {
										userSettings.setCompanySpaceEnName(obj.optString("value"));
									}
									if (obj.optString("name").equals("custom_my_space_zh_name")) {
										userSettings.setMySpaceZhName(obj.optString("value"));
									}
									if (obj.optString("name").equals("custom_my_space_en_name")) {
										userSettings.setMySpaceEnName(obj.optString("value"));
									}
									obj.optString("name").equals("custom_default_selected_node");
									if (obj.optString("name").equals("custom_preview_type")) {
										userSettings.setPreviewType(obj.optString("value"));
									}
									if (obj.optString("name").equals("watermark_enable")) {
										userSettings.setWatermarkEnabled(obj.optBoolean("value"));
									}
									if (obj.optString("name").equals("is_open_watermark")) {
										userSettings.setWatermarkOpen(obj.optBoolean("value"));
									}
									if (obj.optString("name").equals("custom_nodes_sort")) {
										userSettings.setNodesSort(obj.optString("value"));
									}
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}

			if (shareFileMode) {
				setResult(1,
						new Intent(AuthActivity.this, ChoseShareFileSpaceActivity.class));
			} else {
				// 跳转到主界面
				Intent intent = new Intent(AuthActivity.this, MainActivity.class);
				FileEntity fe = (FileEntity)AuthActivity.this.getIntent().getSerializableExtra("OpenFolder");
				if (null != fe) {
					intent.putExtra("OpenFolder", fe);
				}

				// The extra auth info is passed to MainActivity as a string, and only on this
				// private-setup path.
				if (AppContext.otherAuthInfo != null) {
					intent.putExtra("box.zalsatec.intent.action_other_auth_info", AppContext.otherAuthInfo.toString());
				}
				AuthActivity.this.startActivity(intent);
			}
			finish();

		}
	}
}
