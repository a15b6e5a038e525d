/*
 * Shows the screen where the user enters a six-character SMS code sent to the number in the
 * "box_intent_check_sms" extra, and signs the user in with that code. A Timer ticks once a second
 * and posts to timerHandler, which keeps the resend button disabled and counting down from 60.
 * SmsObserver runs on its own HandlerThread and reads the newest inbox message whenever the SMS
 * provider changes. It passes the message body to smsHandler, which fills the code field. When the
 * field reaches six characters, verifyCaptcha sends the code, and loginCallback either stores the
 * user and session or shows an error.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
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

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.model.startup.StartupConfigFetcher;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.basecontroller.file.SettingsLoader;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.professionnetwork.auth.AuthCallback;
import com.zalsatec.professionnetwork.auth.NewBoxAuthTask;
import com.zalsatec.professionnetwork.auth.SmsCodeTask;
import com.zalsatec.professionnetwork.domain.DomainConfigLoader;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.sdklibrary.remote.api.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class SendSmsActivity extends BaseKickActivity {
	private ImageView backButton;
	private TextView sendToView, checkTypeView;
	private EditText captchaEdit;
	private Button resendButton;
	private String target;
	private String androidId;
	private PreferenceStore userStore;
	/**
	 * Cleared after the first SMS code is filled in, so later messages never overwrite the field;
	 * nothing in this class sets it back to true.
	 */
	private boolean captchaPending = true;
	private SmsObserver smsObserver;
	/**
	 * Looper for SmsObserver callbacks, so its two-second sleep and provider query stay off the UI
	 * thread; it is started in onCreate and quit in onDestroy.
	 */
	private HandlerThread smsThread = new HandlerThread("sms");
	/**
	 * Bound to the thread that constructs the activity, so Timer-thread ticks (what == 1) update
	 * the button on that thread.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				// Reads the value the Timer thread just decremented; for example, 37 disables the
				// button and formats 37 into the countdown text, while 0 re-enables it with the
				// plain resend label.
				if (countdown > 0) {
					resendButton.setEnabled(false);
					resendButton.setText(getString(
							R.string.text_time_sresend, countdown));
				} else {
					resendButton.setEnabled(true);
					resendButton.setText(R.string.text_time_resend);
				}
			}
		}
	};

	/**
	 * Receives message bodies from SmsObserver on the activity's thread, so writing to captchaEdit
	 * here happens on that thread.
	 */
	private Handler smsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String smsText = msg.getData().getString("body");
			String captchaPattern = getResources().getString(
					R.string.text_captcha_pattern);
			// The code is the six characters right after the pattern: with a pattern of length n,
			// the substring covers indexes n to n+5.
			if (smsText.startsWith(captchaPattern) && captchaPending) {
				captchaPending = false;
				String captchaString = smsText.substring(
						captchaPattern.length(),
						captchaPattern.length() + 6);
				captchaEdit.setText(captchaString);
			}
		}
	};
	/**
	 * Written by the Timer thread and read by timerHandler; runTimer resets it to 60.
	 */
	private int countdown = 60;
	private Timer countdownTimer;

	/**
	 * A 200 response with "code" shows the server message, one with "user_id" completes sign-in,
	 * and any other 200 body shows a server-address error and closes the screen. On failure,
	 * unauthorized returns early; other errors show a message and continue to a domain refresh.
	 */
	private AuthCallback loginCallback = new AuthCallback() {

		@Override
		public void onResult(int statusCode, JSONObject json) {
			if (statusCode == 200) {
				if (json.has("code")) {
					ContextBase.getInstance().showToast(json.optString("message"), Toast.LENGTH_SHORT);
				} else if (json.has("user_id")) {
					String accountId = json.optString("account_id", "");
					String userId = json.optString("user_id");
					String userName = json.optString("user_name");
					String role = json.optString("role");
					long used = json.optLong("used", 0);
					long quota = json.optLong("quota", 0);
					boolean previewSupport = json.optBoolean("preview_support", false);
					boolean secondAuth = json.optBoolean("second_auth", false);
					int secondAuthType = json.optInt("second_auth_type", 0);

					String color = json.optString("profile_color");

					// Global login state is set first because the preference writes below are
					// keyed by ContextBase.userId.
					ContextBase.userId = userId;
					ContextBase.isLogin = true;
					ContextBase.accountId = accountId;

					userStore.setUserColor(color);
					userStore.setUserName(userName);
					// An empty or missing role is stored as "member".
					if (TextUtils.isEmpty(role)) {
						userStore.setUserRole("member");
					} else {
						userStore.setUserRole(role);
					}
					userStore.setUserId(ContextBase.userId);
					userStore.setLongSpaceUsed(ContextBase.userId, used);
					userStore.setLongSpaceAll(ContextBase.userId, quota);
					userStore.setPreviewSupport(ContextBase.userId, previewSupport);
					userStore.setSecondaryAuthSupport(secondAuth);
					userStore.setSecondaryAuthType(secondAuthType);

					// The same session id goes to SessionManager, HttpApi and stored preferences,
					// so later requests and restarts use it.
					String strSessionId = json.optString("X-LENOVO-SESS-ID");
					SessionManager.setSession(SessionManager.createSession(strSessionId), strSessionId);
					HttpApi.setSessionId(strSessionId);
					userStore.setSessionId(strSessionId);
					ContextBase.mIsSessionOut = false;

					com.zalsatec.Context_Public.getInstance()
							.registerPush(ContextBase.userId);
					com.zalsatec.Context_Public.getInstance()
							.registerDevice();
					StartupConfigFetcher configFetcher = new StartupConfigFetcher();
					configFetcher.run();
					// The result OK and finish happen only in the settings callback, so the caller
					// resumes after settings have loaded.
					loginController
							.loadSettings(new SettingsLoader.SettingsCallback() {

								@Override
								public void onSettingsLoaded() {
									setResult(Constants.CHECK_SMS_RESULT_OK);
									finish();
								}
							});
				} else {
					ContextBase.getInstance().showToast(
							R.string.input_right_ServerAddress, Toast.LENGTH_SHORT);
					finish();
				}
			} else {
				// A null body on failure skips every toast but still reaches the domain refresh
				// and notification cancel below.
				if (json != null) {
					if (json.optString(HttpApi.responseCodeKey).equals(HttpApi.errorPrefix + "ERROR_1008")) {

						ContextBase.getInstance().showToast(R.string.login_unauthorized, Toast.LENGTH_SHORT);
						// Returning here skips the domain refresh and notification cancel.
						return;

					} else {
						String errorMsg = json.optString("message");
						if (!TextUtils.isEmpty(errorMsg)) {
							ContextBase.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
						} else {
							ContextBase.getInstance().showToast(R.string.login_error, Toast.LENGTH_SHORT);
						}

						// The forced-update result is set, but execution still falls through to
						// the domain refresh.
						if (json.optString("code").equals("login:agent is out of date")) {
							setResult(Constants.CHECK_SMS_RESULT_FORCE_UPDATE);
							finish();
						}
					}
				}
				DomainConfigLoader.updateDomain();
				ContextBase.getInstance().cancelAllNotification();
			}
		}
	};
	private SettingsLoader loginController;

	@Override
	public void onBackPressed() {
		showLeaveDialog();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sendsmsactivity);
		loginController = new SettingsLoader();
		target = getIntent().getStringExtra(
				"box_intent_check_sms");
		userStore = PreferenceStore.getInstance();
		androidId = userStore.getAndroidId();
		// Must start before SmsObserver is built, since its constructor asks this thread for its
		// Looper, which is null for a thread that has not started.
		smsThread.start();
		smsObserver = new SmsObserver(smsHandler);
		// notifyForDescendants is true, so changes under any sms sub-URI, such as the inbox,
		// trigger onChange.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
		initViews();

		// The resend button starts locked for 60 seconds as soon as the screen opens.
		runTimer();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops new ticks, and removing messages drops ticks already queued,
		// so none reach the views after destruction.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		timerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		getContentResolver().unregisterContentObserver(smsObserver);
		smsThread.quit();
	}

	/**
	 * Each call makes a new Timer and keeps it in countdownTimer so onDestroy cancels the latest
	 * one. A successful resend calls this again to restart the lockout.
	 */
	public void runTimer() {
		final Timer timer = new Timer();
		countdownTimer = timer;
		countdown = 60;
		// With no delay and a 1000 ms period, the first tick turns 60 into 59 at once. After 60
		// ticks the count is 0, the last message re-enables the button, and the timer cancels
		// itself.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (countdown > 0) {
					countdown--;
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
	 * 设备登录
	 * 
	 * @param code
	 */
	private void verifyCaptcha(String username, String code) {
		// The result is handled by loginCallback; the empty string and androidId are passed
		// unchanged to NewBoxAuthTask.
		RequestEngine.execute(new NewBoxAuthTask(1, username,
				code, "", androidId, loginCallback));
	}

	private void showLeaveDialog() {
		// Only onCancel acts: it returns CHECK_SMS_RESULT_CANCEL and closes the screen. onConfirm
		// does nothing, so the user stays on the screen.
		DialogUtils.showDialogByResId(SendSmsActivity.this,  false, R.string.check_msg_wait,
				R.string.main_btn_return, 0, R.string.check_sms_back,
				R.color.check_back_wait, new DialogUtils.ConfirmCallback() {

			@Override
			public void onCancel() {
				setResult(Constants.CHECK_SMS_RESULT_CANCEL);
				finish();
			}

			@Override
			public void onConfirm() {

			}
		});
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		sendToView = (TextView) findViewById(R.id.tv_send_email);
		checkTypeView = (TextView) findViewById(R.id.tv_check_type);
		checkTypeView.setText(R.string.text_check_phonenum);
		sendToView.setText(":" + "  " + target);
		captchaEdit = (EditText) findViewById(R.id.et_captcha);
		resendButton = (Button) findViewById(R.id.btn_resend);

		captchaEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires whenever the text becomes exactly six characters, whether typed or set by
				// smsHandler; editing back to six sends another request.
				if (s.length() == 6) {
					verifyCaptcha(target, s.toString());
				}
			}
		});

		resendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resendSms();
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLeaveDialog();
			}
		});
	}

	private void resendSms() {
		// On 200 a toast confirms the send and runTimer restarts the 60-second lockout. Otherwise
		// the server "message" is shown when a body exists.
		RequestEngine.execute(new SmsCodeTask(target,
				1,
				new SmsCodeTask.SmsCodeCallback() {

					@Override
					public void onResult(int statusCode, JSONObject json) {
						if (statusCode == 200) {
							Toast.makeText(SendSmsActivity.this, R.string.text_captcha_sended, Toast.LENGTH_SHORT).show();
							runTimer();
						} else {
							if (json != null) {
								String message = json.optString("message");
								Toast.makeText(SendSmsActivity.this, message, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}));
	}

	class SmsObserver extends ContentObserver {

		private Handler handler;

		public SmsObserver(Handler handler) {
			// Callbacks are delivered on smsThread's looper, not the main thread.
			super(new Handler(smsThread.getLooper()));
			this.handler = handler;
		}

		@Override
		public void onChange(boolean selfChange) {

			super.onChange(selfChange);
			Cursor cursor = null;
			try {
				// This sleep blocks only smsThread; the inbox query runs two seconds after the
				// change notice.
				Thread.sleep(2000);
				// Sorted by "date desc", so the single row read below is the newest inbox message.
				cursor = getContentResolver().query(
						Uri.parse("content://sms/inbox"), null, null, null,
						"date desc");
				if (cursor != null && cursor.moveToNext()) {
					String smsString = cursor.getString(cursor
							.getColumnIndex("body"));

					Message msg = Message.obtain();

					Bundle bundle = new Bundle();
					bundle.putString("body", smsString);
					msg.setData(bundle);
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
}
