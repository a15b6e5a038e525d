/*
 * Runs the account settings screen: it shows storage usage, cache sizes and switches, and handles
 * logout, cache clearing, the upload-picture prefix, device info and a hidden switches dialog.
 * onCreate sets the layout and calls initViews, which binds the views, registers a session-timeout
 * receiver, wires the listeners and fills values through reloadSettings. onResume calls
 * reloadSettings again, so values changed on other screens are shown on return. Much state is
 * shared with the rest of the app: per-user values in the PreferenceStore singleton, keyed by
 * ContextBase.userId, and the static session fields on ContextBase. The receiver registered in
 * initViews is released in onDestroy, so initViews must run exactly once per instance.
 */
package com.zalsatec.controller.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.valdenex.logan.StartLoganActivity;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.basecontroller.file.PermissionChecker;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.commonview.button.WToggleButton;
import com.zalsatec.controller.activity.approval.ApproveMineApplyForActivity;
import com.zalsatec.controller.activity.approval.ApproveWaitForMeActivity;
import com.zalsatec.controller.receiver.SessionOutReceiver;
import com.zalsatec.image.AppUpdateTask;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.BoxLogoutTask;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.d.session.SessionManager;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * The clickable rows wired with setOnClickListener(this) are dispatched by view id in onClick; the
 * other rows get their own anonymous listeners in initViews.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Reads here always go to the stored values, so a toggle written on another screen shows up on
	 * the next reloadSettings.
	 */
	private PreferenceStore prefs = PreferenceStore.getInstance();
	private Boolean isLogout;
	/**
	 * Set once in initViews and read again by initViewShowpublic, so that variant applies the same
	 * OTP visibility rule without reading preferences again.
	 */
	private boolean secondaryAuthSupport;
	private boolean hasOtpAuth;

	View cleanCacheView;
	View cleanOfflineCacheView;
	View upgradeView;
	View aboutView;
	View deviceInfoView;
	Button logoutButton;
	WToggleButton wifiToggle;
	WToggleButton pushToggle;
	TextView userNameView;
	TextView usedSpaceView;
	TextView totalSpaceView;

	TextView cacheSizeView;
	TextView offlineCacheSizeView;
	TextView appVersionView;
	TextView prefixSettingView;
	LinearLayout generateOtpLayout;
	// 手势组件
	LinearLayout resetGuestureLayout;
	private WToggleButton guestureToggle;
	private View guestLoginView;
	private Button loginButton;
	private TextView updateView;
	private TextView servicePolicyView;
	private View guestureLineView;
	private RelativeLayout guestureLayout;
	private RelativeLayout newsNotifyLayout;
	private TextView shareSpaceView;
	private TextView transportSpaceView;

	/**
	 * Holds a value from getUsedCapacityProgress, and its drawable is swapped by range in
	 * showIsNotGuestModeView.
	 */
	private ProgressBar usedCapacityBar;
	private ImageButton backButton;
	private TextView titleView;
	/**
	 * Shown only while the background cleanup in logout runs, and dismissed in that task's
	 * onPostExecute.
	 */
	private Dialog loadingDialog;

	private RelativeLayout sessionOutLayout;
	private Button sessionOutLoginButton;
	/**
	 * Created and registered in initViews and unregistered in onDestroy.
	 */
	private SessionOutReceiver sessionOutReceiver;
	private RelativeLayout userInfoLayout;
	private LinearLayout approvalLayout;
	private TextView applyForMeView;
	private TextView waitForMeView;
	private TextView securityNameView;

	/**
	 * Must run after setContentView, because every findViewById here depends on the layout set in
	 * onCreate.
	 */
	private void initViews() {
		sessionOutReceiver = new SessionOutReceiver(new SessionOutReceiver.SessionOutListener() {

			@Override
			public void onSessionOut() {
				// The flag is static, so it outlives this screen; onResume only hides the overlay
				// while the flag is false and never sets it back.
				ContextBase.mIsSessionOut = true;
				sessionOutLayout.setVisibility(View.VISIBLE);
			}
		});
		// The action string must match the broadcast the app sends on session timeout, or the
		// overlay never appears.
		IntentFilter store = new IntentFilter("box.zalsatec.session.timeout");
		registerReceiver(sessionOutReceiver, store);

		applyForMeView = (TextView) findViewById(R.id.tv_approval_apply_for_me);
		waitForMeView = (TextView) findViewById(R.id.tv_approval_wait_for_me);
		titleView = (TextView) findViewById(R.id.activity_title);
		securityNameView = (TextView) findViewById(R.id.tv_security_name);
		titleView.setText(R.string.text_mine);
		applyForMeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingsActivity.this, ApproveMineApplyForActivity
						.class));
			}
		});
		waitForMeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingsActivity.this, ApproveWaitForMeActivity.class));
			}
		});
		approvalLayout = (LinearLayout) findViewById(R.id.ll_approval);
		sessionOutLayout = (RelativeLayout) findViewById(R.id.rel_sessionout_login);
		sessionOutLoginButton = (Button) findViewById(R.id.btn_login_sessionout);
		sessionOutLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The session is ended before AppStart is launched, so the new flow begins logged
				// out.
				AppContext.getInstance().sessionOutLogout();
				sessionOutLayout.setVisibility(View.GONE);
				startActivity(new Intent(SettingsActivity.this, AppStart.class));
			}
		});
		guestLoginView = findViewById(R.id.view_guest_login);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityLauncher.openAuthWithBundle(SettingsActivity.this, new Bundle());
			}
		});
		updateView = (TextView) findViewById(R.id.tv_setting_update);
		guestureLineView = findViewById(R.id.view_line_guesture);
		guestureLayout = (RelativeLayout) findViewById(R.id.rl_guesture_on_off);
		newsNotifyLayout = (RelativeLayout) findViewById(R.id.rel_news_nofity);

		userNameView = (TextView) findViewById(R.id.name);
		usedSpaceView = (TextView) findViewById(R.id.alreadyuse);
		totalSpaceView = (TextView) findViewById(R.id.totally);

		wifiToggle = (WToggleButton) findViewById(R.id.wifibtn);
		pushToggle = (WToggleButton) findViewById(R.id.pushmessagebtn);
		cleanCacheView = findViewById(R.id.cleancache);
		cacheSizeView = (TextView) findViewById(R.id.cachenum);
		cleanOfflineCacheView = findViewById(R.id.cleanofflinecache);
		offlineCacheSizeView = (TextView) findViewById(R.id.cacheofflinenum);
		upgradeView = findViewById(R.id.upgrade);
		appVersionView = (TextView) findViewById(R.id.app_version);
		shareSpaceView = (TextView) findViewById(R.id.share_space);
		transportSpaceView = (TextView) findViewById(R.id.transport_space);
		userInfoLayout = (RelativeLayout) findViewById(R.id.rl_user_info);
		// When the flag is off, the version row is not clickable and its compound drawables are
		// removed, so it reads as plain text.
		if (AppConstants.enableFlagL) {
			upgradeView.setEnabled(true);
			updateView.setText(R.string.setting_update);
		} else {
			upgradeView.setEnabled(false);
			updateView.setText(R.string.setting_version);
			appVersionView.setCompoundDrawablePadding(0);
			appVersionView.setCompoundDrawables(null, null, null, null);
		}

		prefixSettingView = (TextView) findViewById(R.id.prefix_setting);
		generateOtpLayout = (LinearLayout) findViewById(R.id.generate_otp);
		// 手势控件
		guestureToggle = (WToggleButton) findViewById(R.id.csb_guseture_on_off);
		resetGuestureLayout = (LinearLayout) findViewById(R.id.reset_guesture_code);
		servicePolicyView = (TextView) findViewById(R.id.service_policy);
		// The policy link starts hidden but keeps its listener, so making it visible is enough to
		// enable it.
		servicePolicyView.setVisibility(View.GONE);
		servicePolicyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this, ServicePolicyActivity.class);
				startActivity(intent);
			}
		});

		aboutView = findViewById(R.id.about);
		deviceInfoView = findViewById(R.id.device_info);
		logoutButton = (Button) findViewById(R.id.logoutbtn);
		usedCapacityBar = (ProgressBar) findViewById(R.id.pb_used_capacity);

		backButton = (ImageButton) findViewById(R.id.back);
		wifiToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean isOpen) {
				// Stored per user under ContextBase.userId, and read back by reloadSettings for
				// the same user.
				prefs.setOnlyWifi(ContextBase.userId, isOpen);
			}
		});

		guestureToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Turning the switch on with no gesture enabled clears any old pattern and opens
				// the setup screen. If a gesture is already enabled, it only shows the reset row.
				if (on) {
					if (!prefs.getIsOpenGuesture()) {
						prefs.setGuestureLockPassword("");
						startActivity(new Intent(SettingsActivity.this, GuestureLockActivity.class));
					} else {
						resetGuestureLayout.setVisibility(View.VISIBLE);
					}
				} else {
					// Turning the switch off while a gesture is enabled opens the reset screen
					// with the check flag instead of disabling it here, so the stored pattern must
					// be confirmed first. onResume then syncs the switch back to the stored state.
					if (!prefs.getIsOpenGuesture()) {
						resetGuestureLayout.setVisibility(View.GONE);
					} else {
						Intent i = new Intent(SettingsActivity.this, ResetGuesturePasswordActivity
								.class);
						i.putExtra("box_intent_check_guesture", true);
						startActivity(i);
					}
				}
			}
		});

		pushToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				prefs.setIsReceivePush(ContextBase.userId, on);
			}
		});

		secondaryAuthSupport = prefs.getSecondaryAuthSupport();
		int result = prefs.getSecondaryAuthType();
		// Only the bit selected by Constants.SECONDARY_AUTH_DYNAMIC_CODE decides whether OTP generation is
		// offered. The OTP entry is hidden unless secondary auth is supported and that bit is set.
		hasOtpAuth = (result & Constants.SECONDARY_AUTH_DYNAMIC_CODE) != 0;
		int resultSearch = result & Constants.SECONDARY_AUTH_PUSH_MSG;
		if (secondaryAuthSupport) {
			if (!hasOtpAuth) {
				generateOtpLayout.setVisibility(View.GONE);
			}
		} else {
			generateOtpLayout.setVisibility(View.GONE);
		}

		// Back can cancel the loading dialog, but a touch outside it cannot.
		this.loadingDialog = new Dialog(this, R.style.noback_dialog);
		loadingDialog.setContentView(R.layout.loading_dialog_content_view);
		loadingDialog.setOwnerActivity(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);

		// Fills every value before the click listeners below are attached.
		reloadSettings();

		logoutButton.setOnClickListener(this);
		aboutView.setOnClickListener(this);
		deviceInfoView.setOnClickListener(this);
		upgradeView.setOnClickListener(this);
		cleanCacheView.setOnClickListener(this);
		cleanOfflineCacheView.setOnClickListener(this);
		prefixSettingView.setOnClickListener(this);
		generateOtpLayout.setOnClickListener(this);
		// 手势点击事件和返回事件
		resetGuestureLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);

		shareSpaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingsActivity.this, ShareSpaceActivity.class));
			}
		});

		transportSpaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		userInfoLayout.setOnClickListener(this);
		// Runs last so the variant's visibility choices override those made above.
		initViewShow();
	}

	/**
	 * Unfinished downloads are cancelled one by one. Completed ones are only dropped with the rest
	 * of the task records, and then the files and OfflineFile records are removed.
	 */
	public void cleanOfflineCache() {
		List<TaskInfo> downloadList = TaskInfo.selectAllDownloadTask(ContextBase.userId);
		for (TaskInfo taskInfo : downloadList) {
			if (taskInfo.isCompleted() == false) {
				// Marked before cancelTask, so the cancel path can tell an offline-cache delete
				// apart from a user cancel.
				taskInfo.isOfflineDeleted = true;
				FileOperationHelper fileOperationHelper = new FileOperationHelper(this);
				fileOperationHelper.cancelTask(taskInfo);
			}
		}
		TaskInfo.deleteAllDownloadTask(ContextBase.userId);
		File localUserOfflineFileDir = prefs.getUserDowloadRootDir();
		// The directory is deleted asynchronously, so the caller's label reset to zero may show
		// before the files are actually gone.
		FileOperationHelper.asyncDeleteLocalFile(localUserOfflineFileDir);
		OfflineFile.deleteAll();
	}

	/**
	 * Returns a percentage rounded up, except that a value just under 100 is capped at 99. For
	 * example, 1 of 3 gives 33.33, which becomes 34. 999 of 1000 gives 99.9, which rounds to 100
	 * and is then capped to 99, so 100 appears only when used equals total. 0 of 0 gives NaN,
	 * which casts to 0 and fails both checks, so the result is 0.
	 */
	public int getUsedCapacityProgress(long usedSpace, long totalSpace) {
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(2);

		float rate = (usedSpace / (float) totalSpace) * 100;
		int roundRate = (int) rate;
		if (roundRate < rate) {
			// 往大取整
			roundRate = roundRate + 1;
		}
		return (roundRate == 100 && (rate < 100)) ? 99 : roundRate;
	}

	public void initViewShow() {
		// Hands this activity and the name "initViewShow" to ActivityLauncher.invokeMethod with no
		// arguments. Neither variant method below is called directly anywhere in this class.
		ActivityLauncher.invokeMethod(this, "initViewShow", new Object[0]);
	}

	/**
	 * In this variant the approval rows and device info are shown, and about, share space, OTP and
	 * news notify are hidden.
	 */
	public void initViewShowprivate60() {
		approvalLayout.setVisibility(View.VISIBLE);
		aboutView.setVisibility(View.GONE);
		shareSpaceView.setVisibility(View.GONE);
		generateOtpLayout.setVisibility(View.GONE);
		deviceInfoView.setVisibility(View.VISIBLE);
		newsNotifyLayout.setVisibility(View.GONE);

		// A long press on the user name opens StartLoganActivity. Returning false leaves the long
		// press unconsumed.
		userNameView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				startActivity(new Intent(SettingsActivity.this, StartLoganActivity.class));
				return false;
			}
		});
	}

	public void initViewShowpublic() {
		approvalLayout.setVisibility(View.GONE);
		aboutView.setVisibility(View.VISIBLE);
		// Repeats the OTP rule from initViews, because this can run after other code has changed
		// the row's visibility.
		if (secondaryAuthSupport) {
			if (!hasOtpAuth) {
				generateOtpLayout.setVisibility(View.GONE);
			}
		} else {
			generateOtpLayout.setVisibility(View.GONE);
		}
		deviceInfoView.setVisibility(View.VISIBLE);
		newsNotifyLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Nothing happens until the user confirms. On OK, local credentials and static session fields
	 * are cleared on the main thread, the auth screen opens with the logout flag, and a background
	 * task deletes the file records before this screen finishes.
	 */
	public void logout() {
		CommonDialog.Builder builder = new CommonDialog.Builder(this);
		builder.setTitle(R.string.info);
		builder.setMessage(R.string.logout_warning);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				prefs.setDomainLogin(false);
				isLogout = true;
				// reset local data
				SearchHistory.getInstance().clear();
				prefs.setPasswd("");
				// Runs before the stored login name is cleared, so the logout carries the name.
				sendLogoutRequest();

				// Cleared only after sendLogoutRequest has read it, which is why that call comes
				// first.
				ContextBase.getInstance().setAuthLoginName("");

				ContextBase.userId = "";
				ContextBase.isLogin = false;
				prefs.setSessionId("");
				ContextBase.accountId = "";
				prefs.setLastReviewedFolder("");
				prefs.getInstance().setLastReviewedSpace("");
				prefs.setGuestureLockPassword("");
				// After logout the gesture flag is stored as enabled while the pattern itself has
				// just been cleared.
				prefs.setIsOpenGuesture(true);

				Bundle bundle = new Bundle();
				bundle.putBoolean("box_intent_logout", true);
				// The auth screen is opened before the cleanup task starts, and this activity only
				// finishes in onPostExecute.
				ActivityLauncher.openAuthWithBundle(SettingsActivity.this, bundle);
				AppContext.getInstance().unRegisterPush();
				AppContext.getInstance().unRegisterDevice();
				// clean user files
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						FileEntity.deleteAll();
						SessionManager.setSession(null, "");
						return null;
					}

					@Override
					protected void onPreExecute() {
						if (loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}
					}

					@Override
					protected void onPostExecute(Void aVoid) {
						// The session is cleared again on the main thread together with the HTTP
						// session id, after the background step has finished.
						HttpApi.setSessionId("");
						SessionManager.setSession(null, "");
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						ContextBase.getInstance().setExitApp(false);
						MainActivity.setIsLogoutBox();
						finish();
					}
				}.execute();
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cleancache:
			// The confirmation dialog appears only after the storage permission is granted;
			// otherwise nothing is cleared.
			PermissionChecker.getInstance().requestPermission(this, R.string
							.permission_prompt_message_storage,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
						@Override
						public void onGranted() {
							// The message includes the cache size measured at tap time.
							showConfirmDialog(SettingsActivity.this, R.string.info,
									String.format(getString(R.string.clean_cache_warning), StorageBase
											.formatSize(StorageBase.getCacheDirSize(SettingsActivity
													.this))), new ConfirmCallback() {
										@Override
										public void onConfirm() {
											// The label is set to zero straight away instead of
											// being measured again.
											deleteCacheDir();
											cacheSizeView.setText(String.format(getString(R.string
													.already_used_cache), StorageBase.formatSize(0.0)));
										}
									});
						}
					});
			break;
		case R.id.cleanofflinecache:
			PermissionChecker.getInstance().requestPermission(this, R.string
							.permission_prompt_message_storage,
					Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionChecker.PermissionCallback() {
						@Override
						public void onGranted() {
							showConfirmDialog(SettingsActivity.this, R.string.info,
									getString(R.string.clear_offline_files), new ConfirmCallback() {
										@Override
										public void onConfirm() {
											cleanOfflineCache();
											offlineCacheSizeView.setText(String.format(getString(R
													.string.already_used_cache), StorageBase
													.formatSize(0.0)));
										}
									});
						}
					});
			break;
		case R.id.generate_otp:
			startActivity(new Intent(this, DynamicTokenActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case R.id.device_info:
			// The clipboard text is built once here and reused by the copy button, so it matches
			// the two lines shown in the dialog.
			final String copy = getString(R.string.device_id) + ": " + PreferenceStore.getInstance()
					.getAndroidId() + "\n" + getString(R.string.device_name) + ": " + android.os.Build.MODEL;

			View dv = View.inflate(this, R.layout.layout_device_info, null);
			TextView nameView = (TextView) dv.findViewById(R.id.device_name);
			TextView idView = (TextView) dv.findViewById(R.id.device_id);
			nameView.setText(getString(R.string.device_name) + ": " + android.os.Build.MODEL);
			idView.setText(getString(R.string.device_id) + ": " + PreferenceStore.getInstance()
					.getAndroidId());
			CommonDialog.Builder deviceBuilder = new CommonDialog.Builder(this);
			deviceBuilder.setTitle(R.string.device_info);
			deviceBuilder.setContentView(dv);
			deviceBuilder.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					StringUtils.copyToClipboard(copy, AppContext.getInstance());
					Toast.makeText(SettingsActivity.this, R.string.copy_success, Toast.LENGTH_SHORT)
							.show();
				}
			});
			CommonDialog dialog = deviceBuilder.create();
			dialog.show();
			break;
		case R.id.upgrade:
			// Any network type other than 3 starts the update task, and type 3 shows the network
			// error dialog instead.
			if (AppUtils.getNetworkType(this) != 3) {
				new AppUpdateTask(this).execute();
			} else {
				AppUtils.showErrorDialog(this, getString(R.string.info), getString(R.string.error_net));
			}
			break;
		case R.id.logoutbtn:
			logout();
			// This is logged as soon as the confirm dialog is shown, whether or not the user goes
			// on to confirm.
			SaharaLogger.sendLogforOnclickAction("logout");
			break;
		case R.id.back:
			finish();
			break;
		case R.id.prefix_setting:
			// 设置上传图片名前缀
			View aview = View.inflate(this, R.layout.disk_create_folder_dialog, null);
			final EditText inputFolderName = (EditText) aview.findViewById(R.id.folder_name);
			final TextView limit_hint = (TextView) aview.findViewById(R.id.limit_hint);
			limit_hint.setVisibility(View.VISIBLE);
			// 添加监听。输入字符后，限制字符长度
			inputFolderName.addTextChangedListener(new TextWatcher() {

				private int editStart = 0;
				private int editCount = 0;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					editStart = start;
					editCount = count;
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					String input = s + "";
					int count = s.length();
					// Keeps the cursor at the end of the last edit. editStart and editCount come
					// from the onTextChanged call just before this one.
					inputFolderName.setSelection(editStart + editCount);
					// The counter is written before trimming, so it can briefly show 13/10.
					// setText then runs this watcher again, which brings it back to 10/10.
					limit_hint.setText(count + "/10");
					if (count > 10) {
						int selection = inputFolderName.getSelectionStart();
						String text = input.substring(0, selection - (count - 10));
						String newText = text + input.substring(selection, count);
						inputFolderName.setText(newText);
						inputFolderName.setSelection(text.length());
					}
				}
			});

			final String hint = getString(R.string.setting_prefix_name);
			final String folderName = prefs.getPrefixOfUploadingPicture();
			inputFolderName.setHint(hint);
			if (!StringUtils.isEmpty(folderName)) {
				inputFolderName.setText(folderName);
			}

			final CommonDialog.Builder builder = new CommonDialog.Builder(this);
			builder.setTitle(R.string.setting_input_prefix);
			builder.setContentView(aview);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int checkedId) {
				}
			});
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int checkedId) {
					String currentFolderName = inputFolderName.getText().toString().trim();

					char[] folderChar = currentFolderName.toCharArray();
					// Holds both full-width and ASCII forms of the characters refused in file
					// names. Any single one of them rejects the whole input and shows the error
					// dialog.
					String filterStr = "＜＞？＂／：＼＊｜/\\:*?\"<>|";
					for (char c : folderChar) {
						if (filterStr.contains(c + "")) {
							AppUtils.showErrorDialog(SettingsActivity.this, getString(R.string.info),
									getString(R.string.edit_file_dir_error));
							builder.setAutoDismiss(false);
							return;
						}
					}
					// The trimmed text is saved as it is, so an empty input stores an empty
					// prefix.
					prefs.setPrefixOfUploadingPicture(currentFolderName);

				}
			});
			CommonDialog dialogFolderNameSetting = builder.create();
			// The soft keyboard is asked for both through the window mode and through
			// toggleSoftInput after focus is requested, so it opens with the dialog.
			dialogFolderNameSetting.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialogFolderNameSetting.show();
			inputFolderName.requestFocus();
			inputFolderName.setFocusable(true);
			inputFolderName.setFocusableInTouchMode(true);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context
					.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.reset_guesture_code:
			startActivity(new Intent(this, ResetGuesturePasswordActivity.class));
			break;
		case R.id.rl_user_info:
			// Opens the hidden switches dialog after a burst of taps. A tap more than 2000 ms
			// after lastClickTime starts a new burst with the count at 0. Because lastClickTime is
			// not updated on the taps that follow, the window runs from the first tap, so 9 taps
			// within 2 seconds of it are needed to reach 8.
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastClickTime > TIME_INTERVAL) {
				lastClickTime = nowTime;
				clickCount = 0;
				break;
			}
			clickCount++;
			if (clickCount < TIME_COUNT_SWITCH) {
				break;
			}
			// Only the count is reset, so another 8 taps inside the same window open the dialog
			// again.
			clickCount = 0;

			View w = View.inflate(this, R.layout.mini_program_switch_dialog, null);
			WToggleButton toggleButton = (WToggleButton) w.findViewById(R.id.csb_miniProgram_switch);
			WToggleButton maidianCollectBtn = (WToggleButton) w.findViewById(R.id
					.csb_maidian_collect);
			final CommonDialog.Builder builder2 = new CommonDialog.Builder(this);
			builder2.setTitle(R.string.settings);
			builder2.setContentView(w);

			// Each switch writes its value as soon as it is toggled. OK and cancel do nothing, so
			// cancel does not undo a change.
			toggleButton.setChecked(prefs.isOpenShareMiniProgram(ContextBase.userId));
			maidianCollectBtn.setChecked(prefs.isOpenMaidianCollect(ContextBase.userId));

			toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					prefs.setOpenShareMiniProgram(ContextBase.userId, on);
				}
			});

			maidianCollectBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					prefs.setIsOpenMaidianCollect(ContextBase.userId, on);
				}
			});

			builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int checkedId) {

				}
			});
			builder2.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int checkedId) {
				}
			});

			CommonDialog dialogSwitchSetting = builder2.create();
			dialogSwitchSetting.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialogSwitchSetting.setCanceledOnTouchOutside(false);
			dialogSwitchSetting.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Tap-burst state used by the rl_user_info case in onClick.
	 */
	long lastClickTime = 0;
	int clickCount = 0;
	public static final int TIME_COUNT_SWITCH = 8;
	public static final long TIME_INTERVAL = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initViews.
		unregisterReceiver(sessionOutReceiver);
	}

	/**
	 * Brings the gesture switch and the guest/login views in line with stored values, for example
	 * after returning from the gesture setup or reset screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		guestureToggle.setChecked(prefs.getIsOpenGuesture());
		if (prefs.getIsOpenGuesture()) {
			resetGuestureLayout.setVisibility(View.VISIBLE);
		} else {
			resetGuestureLayout.setVisibility(View.GONE);
		}
		if (!prefs.getIsGuestMode()) {
			guestLoginView.setVisibility(View.GONE);
			logoutButton.setVisibility(View.VISIBLE);
		} else {
			guestLoginView.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
		}

		// The overlay is only hidden here, never shown; showing it is left to the session-out
		// receiver.
		if (ContextBase.mIsSessionOut == false) {
			sessionOutLayout.setVisibility(View.GONE);
		}
		reloadSettings();
	}

	/**
	 * Reads the space figures for the current user and measures both cache directories again on
	 * each call, then splits into the guest layout or showIsNotGuestModeView.
	 */
	public void reloadSettings() {
		long total = prefs.getLongSpaceAll(ContextBase.userId);
		long used = prefs.getLongSpaceUsed(ContextBase.userId);
		totalSpaceView.setText(StorageBase.formatSize(total));
		usedSpaceView.setText(StorageBase.formatSize(used));

		double cacheSize = StorageBase.getCacheDirSize(this);
		cacheSizeView.setText(String.format(getString(R.string.already_used_cache), StorageBase
				.formatSize(cacheSize)));

		double offlineCacheSize = StorageBase.getUserDownloadDirSize();
		offlineCacheSizeView.setText(String.format(getString(R.string.already_used_cache),
				StorageBase.formatSize(offlineCacheSize)));

		wifiToggle.setChecked(prefs.getIsOnlyWifi(ContextBase.userId));
		pushToggle.setChecked(prefs.getIsReceivePush(ContextBase.userId));
		guestureToggle.setChecked(prefs.getIsOpenGuesture());

		if (prefs.getIsOpenGuesture()) {
			resetGuestureLayout.setVisibility(View.VISIBLE);
		} else {
			resetGuestureLayout.setVisibility(View.GONE);
		}

		// The label is a fixed "V8.0" prefix followed by the installed version name in
		// parentheses.
		String version = "V8.0" + " (" + CommonUtils.getAppVersionName(this) + ")";
		appVersionView.setText(version);

		if (prefs.getIsGuestMode()) {
			// In guest mode the name shown is built from the device's ANDROID_ID, and the
			// account-only rows are hidden.
			String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure
					.ANDROID_ID);
			userNameView.setText(getString(R.string.format_guest_user, androidId));
			prefixSettingView.setVisibility(View.GONE);
			newsNotifyLayout.setVisibility(View.GONE);
			guestureLayout.setVisibility(View.GONE);
			resetGuestureLayout.setVisibility(View.GONE);
			generateOtpLayout.setVisibility(View.GONE);
			cleanCacheView.setVisibility(View.GONE);
			upgradeView.setEnabled(false);
			updateView.setText(R.string.setting_version);
			guestLoginView.setVisibility(View.VISIBLE);
			logoutButton.setVisibility(View.GONE);
			deviceInfoView.setVisibility(View.GONE);
			guestureLineView.setVisibility(View.GONE);

			shareSpaceView.setVisibility(View.GONE);
			usedCapacityBar.setVisibility(View.GONE);
			securityNameView.setVisibility(View.GONE);
		} else {
			showIsNotGuestModeView();
		}
	}

	/**
	 * Restores the views hidden in guest mode. The reset-gesture row is only ever made visible
	 * here, when a pattern is stored; it was already hidden in reloadSettings if the gesture is
	 * off.
	 */
	public void showIsNotGuestModeView() {
		long total = prefs.getLongSpaceAll(ContextBase.userId);
		long used = prefs.getLongSpaceUsed(ContextBase.userId);
		String userName = prefs.getUserName();
		userNameView.setText(userName);
		prefixSettingView.setVisibility(View.VISIBLE);
		guestureLayout.setVisibility(View.VISIBLE);

		// 设置了手势密码，才显示重置
		if (!StringUtils.isEmpty(prefs.getGuestureLockPassword())) {
			resetGuestureLayout.setVisibility(View.VISIBLE);
		}

		cleanCacheView.setVisibility(View.VISIBLE);
		if (AppConstants.enableFlagL) {
			upgradeView.setEnabled(true);
			updateView.setText(R.string.setting_update);
		} else {
			upgradeView.setEnabled(false);
			updateView.setText(R.string.setting_version);
		}
		guestLoginView.setVisibility(View.GONE);
		logoutButton.setVisibility(View.VISIBLE);
		guestureLineView.setVisibility(View.VISIBLE);
		usedCapacityBar.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(PreferenceStore.getInstance().getsecurityUserName(ContextBase.userId))) {
			securityNameView.setVisibility(View.GONE);
		} else {
			securityNameView.setVisibility(View.VISIBLE);
			securityNameView.setText(getString(R.string.text_user_secret_name, PreferenceStore
					.getInstance().getsecurityUserName(ContextBase.userId)));
		}

		int usedCapacity = getUsedCapacityProgress(used, total);
		usedCapacityBar.setProgress(usedCapacity);
		// 不同占用率，显示不同进度颜色
		if (usedCapacity < 80) {
			usedCapacityBar.setProgressDrawable(getResources().getDrawable(R.drawable
					.progressbar_style_used_capacity));
		} else if (usedCapacity < 90) {
			usedCapacityBar.setProgressDrawable(getResources().getDrawable(R.drawable
					.progressbar_style_used_capacity_orange));
		} else {
			usedCapacityBar.setProgressDrawable(getResources().getDrawable(R.drawable
					.progressbar_style_used_capacity_red));
		}
		// Logout is hidden when the enterprise SSO login type is "sso_redirect" and ADFS is on.
		// This runs after the earlier setVisibility call, so it decides the final state.
		if (DynamicUrlConfig.getInstance().getEnterpriseSsoLoginType().equals
				("sso_redirect") && PreferenceStore.getInstance().isADFS()) {
			logoutButton.setVisibility(View.GONE);
		} else {
			logoutButton.setVisibility(View.VISIBLE);
		}
		// Runs the variant hook again so its visibility choices win over this method's.
		initViewShow();
	}

	private void sendLogoutRequest() {
		String domain = prefs.getDomain();
		// With auth login the name sent is the auth login name; otherwise it is the stored domain.
		String name = ContextBase.getInstance().isAuthLogin() ? ContextBase.getInstance()
				.getAuthLoginName() : domain;
		// The response is ignored, so local logout goes ahead whether or not the server request
		// succeeds.
		BoxLogoutTask futureTask = new BoxLogoutTask(name, new BoxLogoutTask.ResultListener() {
			@Override
			public void onResult(int responseCode, JSONObject jsonObject) {
			}
		});
		RequestEngine.submit(futureTask);
	}

	/**
	 * Recursively removes whatever StorageBase.getAvailableCacheDir returns for this context.
	 */
	void deleteCacheDir() {
		File path = StorageBase.getAvailableCacheDir(this);
		AppUtils.deleteRecursively(path);
	}

	void showConfirmDialog(Context ctx, int title, String message, final ConfirmCallback cb) {
		CommonDialog.Builder builder = new CommonDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(message);
		// On OK the success dialog is shown first and the callback runs right after on the same
		// thread. Cancel does nothing.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppUtils.showErrorDialog(SettingsActivity.this, getString(R.string.info),
						getString(R.string.setting_clear_ok));
				cb.onConfirm();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Called only from showConfirmDialog's OK button. The cache-clearing cases in onClick use it
	 * to run the clear and reset the size label.
	 */
	interface ConfirmCallback {
		void onConfirm();
	}
}
