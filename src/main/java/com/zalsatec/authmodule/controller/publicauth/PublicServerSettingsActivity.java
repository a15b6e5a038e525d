/*
 * Lets the user edit the server address and the enterprise authentication choice, then, on
 * leaving, checks them and stores them in the shared DynamicUrlConfig instance before sending the
 * user to Auth_PublicActivity. Fields are filled from that config when the views are built, and
 * saveSettings writes them back. onBackPressed, which the toolbar back button also reaches, runs
 * logout, then save, and for code-based enterprise auth a server lookup whose reply decides
 * whether the screen moves on. The server settings layout is made visible by a strong shake,
 * caught by an accelerometer listener that is registered in onResume and removed in onPause.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalsatec.Context_Public;
import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.domain.DomainConfigLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.EntLoginAddrTask;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PublicServerSettingsActivity extends BaseActivity {

	// 私有云匹配
	static final Pattern ADDRESS_PATTERN = Pattern
			.compile("^https?://[0-9a-zA-Z_\\.~\\-]+(:\\d+)?/?$");

	private EditText serverAddressEdit;
	private ToggleButton enterpriseAuthToggle;
	private RadioButton addressRadio;
	private EditText enterpriseAddressEdit;
	private RadioButton codeRadio;
	private EditText enterpriseCodeEdit;
	private RadioGroup authRadioGroup;

	private ImageButton backButton;
	private Toast toast;

	/**
	 * Config object that every value this screen shows or saves is read from and written to.
	 */
	private DynamicUrlConfig settings = DynamicUrlConfig.getInstance();
	private LinearLayout settingsLayout;

	/**
	 * Set in registerSensor on each resume and read by unregisterSensor on pause.
	 */
	private SensorManager sensorManager;
	private Sensor sensor;
	private SensorEventListener sensorListener;

	public PublicServerSettingsActivity() {
		PreferenceStore.getInstance();
	}

	/**
	 * Starts the public auth screen with NEW_TASK and CLEAR_TASK so it becomes the root of a fresh
	 * task with the old task cleared, then finishes this screen.
	 */
	private void startAuthActivity() {
		Intent authIntent = new Intent(PublicServerSettingsActivity.this,
				Auth_PublicActivity.class);
		authIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(authIntent);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean enableSlidingBack() {
		return true;
	}

	@Override
	public void onBackPressed() {
		// Order matters here: the session is logged out and the settings saved before any check,
		// and the result code is set even when the check fails. A failed save therefore still
		// leaves the session cleared and the user on this screen with a toast.
		logoutSession();
		boolean checkStatus = this.saveSettings();
		setResult(Constants.SERVER_SETTINGS_RESULT_SUCCEED);
		if (!checkStatus) {
			return;
		}
		// 点击back时去获取企业认证登录地址，获取成功后跳转到Auth_PublicActivity
		if (settings.enableEnterpriseAuth()) {
			// With enterprise auth on and code mode chosen, the code is first resolved to a login
			// address on the server before leaving. Address mode and auth switched off leave at
			// once.
			if (!settings.getEnterpriseAuthIsAddress()) {
				EntLoginAddrTask entLoginAddrTask = new EntLoginAddrTask(
						settings.getEnterpriseCode(),
						new EntLoginAddrTask.EntLoginAddrCallback() {
							@Override
							public void onResult(int statusCode,
									JSONObject response) {
								String authUri;
								// The progress shown before the request ran is dismissed first,
								// for success and failure alike.
								PublicServerSettingsActivity.this.dismissProgress();
								if (statusCode == 200) {
									String entLoginAddr = response
											.optString("ent_login_addr");
									String ssoLoginType = response
											.optString("ent_sso_login_type");
									String ssoUrl = response
											.optString("ent_sso_url");
									response.optString("ent_name");
									String ssoName = response
											.optString("ent_sso_name");
									// A single trailing slash is stripped, so an address ending in
									// "/sso/" is stored as ending in "/sso". An empty address is
									// stored as it is.
									if (!TextUtils.isEmpty(entLoginAddr)
											&& entLoginAddr.charAt(entLoginAddr
													.length() - 1) == '/') {
										authUri = entLoginAddr.substring(0,
												entLoginAddr.lastIndexOf("/"));
									} else {
										authUri = entLoginAddr;
									}
									// The resolved SSO type, URI, URL and button name are written
									// to the config before moving on.
									settings.setEnterpriseSsoLoginType(ssoLoginType);
									settings.setEnterpriseCodeAuthUri(authUri);
									settings.setEnterpriseSsoUrl(ssoUrl);
									settings.setEnterpriseLoginBtnName(ssoName);
									startAuthActivity();
								} else {
									String message = response
											.optString("message");
									// On any status other than 200, enterprise auth is switched
									// off and the code is cleared in the config. The toast shows
									// the server's message when there is one, and otherwise a
									// local string.
									settings.setEnableEnterpriseAuth(false);
									settings.setEnterpriseCode("");
									if (!TextUtils.isEmpty(message)) {
										Toast.makeText(
												PublicServerSettingsActivity.this,
												message, Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(
												PublicServerSettingsActivity.this,
												R.string.get_enterprise_code_auth_error,
												Toast.LENGTH_SHORT).show();
									}
									// The server address field is then refilled with a domain
									// fetched asynchronously, and the user stays on this screen.
									DomainConfigLoader
											.fetchDomain(new DomainConfigLoader.DomainCallback() {
												@Override
												public void onDomainReady(
														String domain) {
													PublicServerSettingsActivity.this.serverAddressEdit
															.setText(domain);
												}
											});
								}
							}
						});

				// Progress is shown before the request is queued, so the callback has it to
				// dismiss.
				showProgress();
				RequestEngine.execute(entLoginAddrTask);
			} else {
				if (settings.getEnterpriseAuthIsAddress()) {
					// Address mode stores a fixed SSO login type before moving on.
					settings.setEnterpriseSsoLoginType("ad_box");
				}
				startAuthActivity();
			}
		} else {
			startAuthActivity();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.public_layout_server_setting);
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the last toast raised through showToast so it does not linger. Toasts made
		// directly with Toast.makeText in the lookup callback are not kept here.
		if (this.toast != null) {
			this.toast.cancel();
		}
		// Pairs with registerSensor in onResume, so shake events arrive only while the screen is
		// in the foreground.
		unregisterSensor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensor();
	}

	/**
	 * Keeps the latest toast so onPause can cancel it; each call replaces the reference.
	 */
	void showToast(CharSequence message, int duration) {
        this.toast = Toast.makeText(this, message, duration);
        this.toast.show();
    }

	/**
	 * Ends the current session: asks Context_Public to log out, blanks the stored session id and
	 * password, then broadcasts the session timeout action through the base context.
	 */
	private void logoutSession(){
		Context_Public.getInstance().sessionOutLogout();
		PreferenceStore.getInstance().setSessionId("");
		PreferenceStore.getInstance().setPasswd("");
		Intent intent = new Intent("box.zalsatec.session.timeout");
		ContextBase.getInstance().sendBroadcast(intent);
	}

	/**
	 * 初始化页面控件
	 */
	private void initViews(){
		((TextView) findViewById(R.id.activity_title)).setText(R.string.settings);
		settingsLayout = (LinearLayout) findViewById(R.id.ll_server_settings);
		serverAddressEdit = (EditText) findViewById(R.id.edt_service_Address_Att);
		enterpriseAuthToggle = (ToggleButton) findViewById(R.id.sih_isuse_attService);
		addressRadio = (RadioButton) findViewById(R.id.rb_certificate_address);
		enterpriseAddressEdit = (EditText) findViewById(R.id.et_attser_add);
		codeRadio = (RadioButton) findViewById(R.id.rb_certificate_code);
		enterpriseCodeEdit = (EditText) findViewById(R.id.et_certificate_code);
		authRadioGroup = (RadioGroup) findViewById(R.id.rg_enterprise_auth);
		backButton = (ImageButton) findViewById(R.id.back);

        // Fields are filled from the stored config, and the two radio buttons are set as opposites
        // so that exactly one mode is checked.
        serverAddressEdit.setText(this.settings.getMasterURI());
        enterpriseAuthToggle.setChecked(this.settings.enableEnterpriseAuth());
        addressRadio.setChecked(this.settings.getEnterpriseAuthIsAddress());
        enterpriseAddressEdit.setText(this.settings.getEnterpriseAuthURI());
        codeRadio.setChecked(!this.settings.getEnterpriseAuthIsAddress());
        enterpriseCodeEdit.setText(this.settings.getEnterpriseCode());
        // Runs with the stored flag, so opening this screen while enterprise auth is off also
        // clears the stored enterprise settings.
        updateEnterpriseVisibility(this.settings.enableEnterpriseAuth());

        // Only the input for the chosen mode is editable.
        if (this.settings.getEnterpriseAuthIsAddress()) {
            enterpriseAddressEdit.setEnabled(true);
            enterpriseCodeEdit.setEnabled(false);
        } else {
            enterpriseAddressEdit.setEnabled(false);
            enterpriseCodeEdit.setEnabled(true);
        }

		// Both radio listeners give the same enabled states for the same mode. Checking one radio
		// in the group unchecks the other, so both fire and agree.
		addressRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if (isChecked) {
                     enterpriseAddressEdit.setEnabled(true);
                     enterpriseCodeEdit.setEnabled(false);
                 } else {
                     enterpriseAddressEdit.setEnabled(false);
                     enterpriseCodeEdit.setEnabled(true);
                 }
             }
         });
		codeRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					enterpriseAddressEdit.setEnabled(false);
					enterpriseCodeEdit.setEnabled(true);
				} else {
					enterpriseAddressEdit.setEnabled(true);
					enterpriseCodeEdit.setEnabled(false);
				}
			}
		});

		// Switching the toggle off clears the enterprise settings in the config right away, before
		// any save.
		enterpriseAuthToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateEnterpriseVisibility(isChecked);
            }
        });

		// Sends the toolbar back button through the same save and navigation path as the system
		// back key.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PublicServerSettingsActivity.this.onBackPressed();
			}
		});
	}

	/**
	 * 摇一摇注册
	 */
	private void registerSensor(){
		// A new listener is built on each resume, and the field keeps the latest one so
		// unregisterSensor removes the one actually registered.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				int sensorType = event.sensor.getType();
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				Log.e("sensor", "x:" + x + "y:" + y + "z:" + z);
				Log.i("sensor",  "Math.abs(x):" + Math.abs(x) + "Math.abs(y):" + Math.abs(y) + "Math.abs(z):" + Math.abs(z));

				if (sensorType == Sensor.TYPE_ACCELEROMETER){
					// Readings are acceleration in m/s² including gravity, about 9.8 at rest, so
					// reaching 15 on any axis needs a sharp shake. A reading of x 3, y 16, z 9
					// shows the layout, and nothing here hides it again.
					if ((x >= 15) || (x <= -15) || (y >= 15) || (y <= -15) || (z >= 15) || (z <= -15)) {
						Log.e("sensor", "检测到摇动");
						settingsLayout.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {

			}
		};

		sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 注销注册的摇一摇
	 */
	private void unregisterSensor(){
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * Checks the form and writes accepted values to the config. Returns false after a toast on the
	 * first failure.
	 */
	boolean saveSettings() {
		String uri = serverAddressEdit.getEditableText().toString();
		// The address must be http or https with a host of letters, digits, underscore, dot, tilde
		// or hyphen, an optional numeric port and at most one trailing slash. Any path after the
		// host fails the match.
		if (!TextUtils.isEmpty(uri) && ADDRESS_PATTERN.matcher(uri).matches()) {
			// The master URI is stored as soon as it passes, so a later enterprise failure still
			// leaves the new server address saved.
			settings.setMasterURI(uri);
		} else {
			showToast(getString(R.string.illegal_server_address_format), Toast.LENGTH_SHORT);
			return false;
		}

		boolean enterpriseAuth = enterpriseAuthToggle.isChecked();
		// Only the flag is saved when enterprise auth is off; the stored address and code are left
		// as they are.
		if (!enterpriseAuth) { // 关闭开关的话,直接保存状态
			settings.setEnableEnterpriseAuth(enterpriseAuth);
			return true;
		}

		String enterpriseAddressUri = enterpriseAddressEdit.getEditableText().toString();
		String enterpriseCode = enterpriseCodeEdit.getEditableText().toString();
		// Only the input for the checked mode is checked: address mode needs a URI matching
		// ADDRESS_PATTERN, and code mode needs a non-empty code.
		if (addressRadio.isChecked()) {
			if (!TextUtils.isEmpty(enterpriseAddressUri) && ADDRESS_PATTERN.matcher(enterpriseAddressUri).matches()) {
			} else {
				showToast(getString(R.string.illegal_ent_auth_format), Toast.LENGTH_SHORT);
				return false;
			}
		} else {
			if (!TextUtils.isEmpty(enterpriseCode)) {
			} else {
				showToast(getString(R.string.enterprise_code_is_null), Toast.LENGTH_SHORT);
				return false;
			}
		}
		// Both the address and the code are saved whatever the mode, so the text of the field not
		// chosen is kept too.
		settings.setEnableEnterpriseAuth(enterpriseAuth);
		settings.setEnterpriseAuthIsAddress(addressRadio.isChecked());
		settings.setEnterpriseAuthURI(enterpriseAddressUri);
		settings.setEnterpriseCode(enterpriseCode);
		return true;
	}

	/**
	 * Hiding also wipes the enterprise settings through clearEnterpriseSetting, while showing
	 * changes only visibility.
	 */
	private void updateEnterpriseVisibility(boolean enableEnterpriseAuth) {
		if (enableEnterpriseAuth) {
			authRadioGroup.setVisibility(View.VISIBLE);
		} else {
			settings.clearEnterpriseSetting();
			authRadioGroup.setVisibility(View.GONE);
		}
	}
}
