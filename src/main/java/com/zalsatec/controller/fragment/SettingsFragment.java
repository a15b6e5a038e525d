/*
 * Runs the settings screen hosted by MainActivity. onAttach stores the host and registers a
 * session-timeout receiver, which onDetach removes. onViewCreated binds every row and toggle, and
 * onResume and reloadSettings refresh labels, switches and visibility from the shared
 * PreferenceStore and static ContextBase fields. Guests and signed-in users get different rows:
 * reloadSettings picks the layout, and showIsNotGuestModeView and the initViewShow hook apply the
 * signed-in one. Row clicks go through onClick, which opens dialogs (clear caches, edit the upload
 * prefix, show device details, log out) or starts other activities; logout clears stored
 * credentials and session state, then finishes the host.
 */
package com.zalsatec.controller.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.valdenex.logan.StartLoganActivity;
import com.zalsatec.AppContext;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.image.AppUpdateTask;
import com.zalsatec.basecontroller.file.FileOperationHelper;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.OfflineFile;
import com.zalsatec.baselibrary.model.trans.TaskInfo;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.SearchHistory;
import com.zalsatec.baselibrary.util.StorageBase;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.commonview.button.WToggleButton;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.activity.AboutActivity;
import com.zalsatec.controller.activity.AppStart;
import com.zalsatec.controller.activity.DynamicTokenActivity;
import com.zalsatec.controller.activity.GuestureLockActivity;
import com.zalsatec.controller.activity.MainActivity;
import com.zalsatec.controller.activity.ResetGuesturePasswordActivity;
import com.zalsatec.controller.activity.ServicePolicyActivity;
import com.zalsatec.controller.activity.ShareSpaceActivity;
import com.zalsatec.controller.activity.approval.ApproveMineApplyForActivity;
import com.zalsatec.controller.activity.approval.ApproveWaitForMeActivity;
import com.zalsatec.controller.receiver.SessionOutReceiver;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.BoxLogoutTask;
import com.zalsatec.d.session.SessionManager;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONObject;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Set at the start of onViewCreated. reloadSettings treats a null value as "views not bound
     * yet" and then touches no views.
     */
    private View mView;
    TextView appVersion;
    TextView name;
    TextView alreadyuse;
    TextView totally;
    WToggleButton wifiSwitch;
    WToggleButton pushMessagebtn;
    Button logout;
    private Dialog mProgress;
    View cleanOfflineCache;
    TextView cacheOfflineNum;
    View cleancache;
    TextView cachenum;
    private TextView mShareSpace;
    private TextView mTransportSpace;
    TextView mServicePolicy;
    View mDeviceInfo;
    View upgrade;
    View about;
    TextView mPrefixSetting;
    LinearLayout mGenerateOTP;
    LinearLayout mResetGuestureCode;
    /**
     * Host activity cast in onAttach. Used as the Context for dialogs, intents and size queries,
     * and finished at the end of logout.
     */
    private MainActivity mParent;
    private View mGuestLogin;
    private Button mNowLogin;
    private TextView mTvSettingUpdate;
    private RelativeLayout mRlUserInfo;
    private View guestureLink;
    private RelativeLayout mRelGuesture;
    private RelativeLayout mRelNewsNotify;
    /**
     * Both flags are computed once in onViewCreated from preferences and reused by
     * initViewShowpublic to decide whether the OTP entry stays hidden.
     */
    private boolean supportSecondaryAuth;
    private boolean supportOTPAuth;
    private WToggleButton mGuestureSwitch;
    private ProgressBar mUsedCapacity;
    /**
     * Singleton preference store read and written throughout. Most toggles persist straight into
     * it, keyed by ContextBase.userId, so reads after a user switch pick up that user's values.
     */
    private PreferenceStore mParams = PreferenceStore.getInstance();
    private Boolean mToLogout = false;
    // 审批入口
    private TextView mTvApproveApplyForMe;
    private TextView mTvApproveWaitForMe;
    private LinearLayout mLLApproval;

    /**
     * Panel shown by the session-timeout receiver. It is hidden by its own login button, or by
     * onResume when the static session-out flag is clear.
     */
    private RelativeLayout mSessionOut;
    private Button mLoginSessionout;
    private SessionOutReceiver sessionOutReceiver;

    /**
     * 用户信息区域点击次数
     */
    private int mClickTimes = 0;
    // 对比时间
    private long mLastClickTime = 0;
    /**
     * With TIME_INTERVAL = 2000 and TIME_COUNT_SWITCH = 8, the hidden dialog needs nine taps: one
     * that starts the burst plus eight more, all within 2000 ms of the first.
     */
    public static final int TIME_COUNT_SWITCH = 8;
    public static final long TIME_INTERVAL = 2000;

    /**
     * Maximum length of the upload-prefix input. The text watcher in onClick removes anything
     * beyond it and shows a "count/10" hint.
     */
    static final int MAX_NUMBER_OF_CHARACTORS = 10;

    /**
     * Sends the server logout request. The name is the domain from preferences, or the auth login
     * name when ContextBase reports an auth login. The result listener is empty, so the reply has
     * no effect on the local logout.
     */
    private void authLogout() {
        String username = mParams.getDomain();
        if (ContextBase.getInstance().isAuthLogin()) {
            username = ContextBase.getInstance().getAuthLoginName();
        }
        BoxLogoutTask logout = new BoxLogoutTask(username, new BoxLogoutTask.ResultListener() {
            @Override
            public void onResult(int code, JSONObject response) {

            }
        });
        RequestEngine.execute(logout);
    }

    /**
     * Clears offline downloads for the current ContextBase.userId in three stages. First,
     * unfinished download tasks are flagged isOfflineDeleted and cancelled through
     * FileOperationHelper. Then every download task record for the user is deleted. Finally the
     * user's download root directory is deleted asynchronously and all OfflineFile rows are
     * removed. Completed tasks are not cancelled, only deleted with the rest.
     */
    public void cleanOfflineCache() {
        List<TaskInfo> taskList = TaskInfo.selectAllDownloadTask(ContextBase.userId);
        for (TaskInfo taskInfo : taskList) {
            if (!taskInfo.isCompleted()) {
                taskInfo.isOfflineDeleted = true;
                new FileOperationHelper(mParent).cancelTask(taskInfo);
            }
        }
        TaskInfo.deleteAllDownloadTask(ContextBase.userId);

        File dirPath = mParams.getUserDowloadRootDir();
        FileOperationHelper.asyncDeleteLocalFile(dirPath);
        OfflineFile.deleteAll();
    }

    /**
     * Action that showClearMemoryDialog runs on confirmation. Both cache-clearing rows supply one
     * that deletes data and then resets their size label to zero.
     */
    interface ClearConfirmCallback {
        void onConfirm();
    }

    /**
     * Shows a confirmation dialog with the given title and message; cancelling does nothing. The
     * callback is called without a null check, so callers must always pass one.
     */
    void showClearMemoryDialog(Context context, int titleId, String content, final ClearConfirmCallback callback) {
        CommonDialog.Builder dialog = new CommonDialog.Builder(context);
        dialog.setTitle(titleId);
        dialog.setMessage(content);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The "cleared" info dialog is shown before the callback runs, so it appears even
                // while the deletion is still in progress.
                AppUtils.showErrorDialog(getActivity(), getString(R.string.info), getString(R.string.setting_clear_ok));
                callback.onConfirm();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.create().show();
    }

    /**
     * Recursively deletes the cache directory that StorageBase reports as available for the host.
     * The caller, not this method, resets the size label.
     */
    void clearCache() {
        AppUtils.deleteRecursively(StorageBase.getAvailableCacheDir(mParent));
    }

    /**
     * Looks up all views, attaches listeners, builds the loading dialog, then calls reloadSettings
     * and initViewShow. mParent must already be set by onAttach, because the listeners and the
     * dialog use it as their Context.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mView = view;
        mTvApproveApplyForMe = (TextView) view.findViewById(R.id.tv_approval_apply_for_me);
        mTvApproveWaitForMe = (TextView) view.findViewById(R.id.tv_approval_wait_for_me);
        mTvApproveApplyForMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mParent, ApproveMineApplyForActivity.class));
            }
        });
        mTvApproveWaitForMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mParent, ApproveWaitForMeActivity.class));
            }
        });
        mLLApproval = (LinearLayout) view.findViewById(R.id.ll_approval);

        mSessionOut = (RelativeLayout) view.findViewById(R.id.rel_sessionout_login);
        mLoginSessionout = (Button) view.findViewById(R.id.btn_login_sessionout);
        // Ends the expired session through AppContext, hides the panel and opens AppStart. The
        // host activity is not finished here.
        mLoginSessionout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContext.getInstance().sessionOutLogout();
                mSessionOut.setVisibility(View.GONE);
                Intent intent = new Intent(mParent, AppStart.class);
                startActivity(intent);
            }
        });

        mGuestLogin = view.findViewById(R.id.view_guest_login);
        mNowLogin = (Button) view.findViewById(R.id.btn_login);
        mNowLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityLauncher.openAuthWithBundle(mParent, new Bundle());
            }
        });
        mTvSettingUpdate = (TextView) view.findViewById(R.id.tv_setting_update);
        guestureLink = view.findViewById(R.id.view_line_guesture);
        mRelGuesture = (RelativeLayout) view.findViewById(R.id.rl_guesture_on_off);
        mRelNewsNotify = (RelativeLayout) view.findViewById(R.id.rel_news_nofity);
        name = (TextView) view.findViewById(R.id.name);
        alreadyuse = (TextView) view.findViewById(R.id.alreadyuse);
        totally = (TextView) view.findViewById(R.id.totally);
        wifiSwitch = (WToggleButton) view.findViewById(R.id.wifibtn);
        pushMessagebtn = (WToggleButton) view.findViewById(R.id.pushmessagebtn);
        cleancache = view.findViewById(R.id.cleancache);
        cachenum = (TextView) view.findViewById(R.id.cachenum);
        cleanOfflineCache = view.findViewById(R.id.cleanofflinecache);
        cacheOfflineNum = (TextView) view.findViewById(R.id.cacheofflinenum);
        upgrade = view.findViewById(R.id.upgrade);
        appVersion = (TextView) view.findViewById(R.id.app_version);

        mShareSpace = (TextView) view.findViewById(R.id.share_space);
        mTransportSpace = (TextView) view.findViewById(R.id.transport_space);
        mRlUserInfo = (RelativeLayout) view.findViewById(R.id.rl_user_info);
        mServicePolicy = (TextView) view.findViewById(R.id.service_policy);
        mServicePolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mParent, ServicePolicyActivity.class);
                startActivity(intent);
            }
        });
        // Build-time upgrade switch. When it is off, the row becomes a plain version label and the
        // version text loses its drawables and their padding. reloadSettings and
        // showIsNotGuestModeView reapply the enabled state and label later.
        if (AppConstants.enableUpgrade) {
            upgrade.setEnabled(true);
            mTvSettingUpdate.setText(R.string.setting_update);
        } else {
            upgrade.setEnabled(false);
            mTvSettingUpdate.setText(R.string.setting_version);
            appVersion.setCompoundDrawablePadding(0);
            appVersion.setCompoundDrawables(null, null, null, null);
        }

        mPrefixSetting = (TextView) view.findViewById(R.id.prefix_setting);
        mGenerateOTP = (LinearLayout) view.findViewById(R.id.generate_otp);

        mGuestureSwitch = (WToggleButton) view.findViewById(R.id.csb_guseture_on_off);
        mResetGuestureCode = (LinearLayout) view.findViewById(R.id.reset_guesture_code);

        about = view.findViewById(R.id.about);
        mDeviceInfo = view.findViewById(R.id.device_info);
        logout = (Button) view.findViewById(R.id.logoutbtn);
        mUsedCapacity = (ProgressBar) view.findViewById(R.id.pb_used_capacity);
        // Saved per user on every toggle, with no confirmation.
        wifiSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                mParams.setOnlyWifi(ContextBase.userId, on);
            }
        });

        // The gesture switch has four cases. Turning it on while gesture lock is off clears the
        // stored gesture password and opens the screen to draw one. Turning it on while it is
        // already on just shows the reset row. Turning it off while already off hides the reset
        // row. Turning it off while on opens the reset screen with the check flag set. The switch
        // state itself is not saved here; onResume resets it from getIsOpenGuesture, so leaving
        // either screen without saving puts the switch back to the stored state.
        mGuestureSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    if (!mParams.getIsOpenGuesture()) {
                        // 进入设置手势密码界面
                        mParams.setGuestureLockPassword("");
                        startActivity(new Intent(mParent, GuestureLockActivity.class));
                    } else {
                        mResetGuestureCode.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!mParams.getIsOpenGuesture()) {
                        mResetGuestureCode.setVisibility(View.GONE);
                    } else {
                        Intent intent = new Intent(mParent, ResetGuesturePasswordActivity.class);
                        intent.putExtra("box_intent_check_guesture", true);
                        startActivity(intent);
                    }
                }
            }
        });

        // Push preference saved per user on every toggle.
        pushMessagebtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                mParams.setIsReceivePush(ContextBase.userId, on);
            }
        });

        // Read once per view creation; later changes to these preferences are not picked up until
        // the view is recreated.
        supportSecondaryAuth = mParams.getSecondaryAuthSupport();
        int tempType = mParams.getSecondaryAuthType();
        // OTP generation is offered only when secondary auth is on and the type has the
        // Constants.SECONDARY_AUTH_DYNAMIC_CODE bit set; in every other case the entry is hidden.
        supportOTPAuth = (tempType & Constants.SECONDARY_AUTH_DYNAMIC_CODE) != 0;
        int smsAuthType = tempType & Constants.SECONDARY_AUTH_PUSH_MSG;
        if (supportSecondaryAuth) {
            if (!supportOTPAuth) {
                mGenerateOTP.setVisibility(View.GONE);
            }
        } else {
            mGenerateOTP.setVisibility(View.GONE);
        }

        // Loading dialog used during logout. The back key can cancel it, but taps outside cannot.
        mProgress = new Dialog(mParent, R.style.noback_dialog);
        mProgress.setContentView(R.layout.loading_dialog_content_view);
        mProgress.setOwnerActivity(getActivity());
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);

        reloadSettings();
        logout.setOnClickListener(this);
        about.setOnClickListener(this);
        mDeviceInfo.setOnClickListener(this);
        upgrade.setOnClickListener(this);
        cleancache.setOnClickListener(this);
        cleanOfflineCache.setOnClickListener(this);
        mPrefixSetting.setOnClickListener(this);
        mGenerateOTP.setOnClickListener(this);
        mResetGuestureCode.setOnClickListener(this);
        mShareSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mParent, ShareSpaceActivity.class);
                startActivity(intent);
            }
        });
        mTransportSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The user info area goes through the tap counter in onClick rather than a dedicated
        // listener.
        mRlUserInfo.setOnClickListener(this);
        initViewShow();
    }


    /**
     * Re-syncs the gesture switch and reset row after returning from the gesture screens. It then
     * chooses between the guest login prompt and the logout button, hides the session-out panel
     * unless the static flag is set, and refreshes everything else through reloadSettings.
     */
    @Override
    public void onResume() {
        super.onResume();
        mGuestureSwitch.setChecked(mParams.getIsOpenGuesture());
        if (mParams.getIsOpenGuesture()) {
            mResetGuestureCode.setVisibility(View.VISIBLE);
        } else {
            mResetGuestureCode.setVisibility(View.GONE);
        }
        if (!mParams.getIsGuestMode()) {
            mGuestLogin.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
        } else {
            mGuestLogin.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
        }
        // The panel is only hidden here, never shown; only the session-timeout receiver shows it.
        if (!ContextBase.mIsSessionOut) {
            mSessionOut.setVisibility(View.GONE);
        }
        reloadSettings();
    }

    /**
     * Refreshes quota text, cache sizes, switches and the version label, then picks the guest or
     * signed-in layout. Before onViewCreated has stored mView, it reads the two quota values and
     * returns without touching any views.
     */
    public void reloadSettings() {
        long allSpace = mParams.getLongSpaceAll(ContextBase.userId);
        long usedSpace = mParams.getLongSpaceUsed(ContextBase.userId);
        if (mView == null) return;

        totally.setText(StorageBase.formatSize(allSpace));
        alreadyuse.setText(StorageBase.formatSize(usedSpace));
        // Both size labels are recomputed from StorageBase on every call, using the same format
        // string.
        cachenum.setText(String.format(getString(R.string.already_used_cache),
                StorageBase.formatSize(StorageBase.getCacheDirSize(mParent))));
        cacheOfflineNum.setText(String.format(getString(R.string.already_used_cache),
                StorageBase.formatSize(StorageBase.getUserDownloadDirSize())));

        wifiSwitch.setChecked(mParams.getIsOnlyWifi(ContextBase.userId));
        pushMessagebtn.setChecked(mParams.getIsReceivePush(ContextBase.userId));
        mGuestureSwitch.setChecked(mParams.getIsOpenGuesture());
        if (mParams.getIsOpenGuesture()) {
            mResetGuestureCode.setVisibility(View.VISIBLE);
        } else {
            mResetGuestureCode.setVisibility(View.GONE);
        }
        appVersion.setText("2021.2 (" + CommonUtils.getAppVersionName(mParent) + ")");
        // 游客模式
        if (mParams.getIsGuestMode()) {

            String uuid = Settings.Secure.getString(mParent.getContentResolver(), Settings.Secure.ANDROID_ID);
            name.setText(getString(R.string.format_guest_user, uuid));

            mPrefixSetting.setVisibility(View.GONE);
            mRelNewsNotify.setVisibility(View.GONE);
            mRelGuesture.setVisibility(View.GONE);
            mResetGuestureCode.setVisibility(View.GONE);
            mGenerateOTP.setVisibility(View.GONE);
            cleancache.setVisibility(View.GONE);
            upgrade.setEnabled(false);
            mTvSettingUpdate.setText(R.string.setting_version);
            mGuestLogin.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            mDeviceInfo.setVisibility(View.GONE);
            guestureLink.setVisibility(View.GONE);
            mShareSpace.setVisibility(View.GONE);
            mUsedCapacity.setVisibility(View.GONE);
        } else {
            showIsNotGuestModeView();
        }
    }

    /**
     * Shared handler for the rows registered with this fragment. IDs that match no case are
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logoutbtn:
                logout();
                // The event is logged when the dialog appears, before the user confirms or
                // cancels.
                SaharaLogger.sendLogforOnclickAction("logout");
                break;
            case R.id.about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            // The device id comes from the stored Android ID and the name from Build.MODEL. Copy
            // puts both, joined with a space, on the clipboard and shows a toast.
            case R.id.device_info:
                // 显示设备信息弹窗
                String deviceId = getString(R.string.device_id) + ": " + PreferenceStore.getInstance().getAndroidId();
                String deviceName = getString(R.string.device_name) + ": " + Build.MODEL;
                final String deviceInfo = deviceId + " " + deviceName;
                View contentView = View.inflate(mParent, R.layout.layout_device_info, null);
                TextView tvDeviceName = (TextView) contentView.findViewById(R.id.device_name);
                TextView tvDeviceId = (TextView) contentView.findViewById(R.id.device_id);
                tvDeviceName.setText(deviceName);
                tvDeviceId.setText(deviceId);
                CommonDialog.Builder deviceInfoDialog = new CommonDialog.Builder(mParent);
                deviceInfoDialog.setTitle(R.string.device_info);
                deviceInfoDialog.setContentView(contentView);
                deviceInfoDialog.setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringUtils.copyToClipboard(deviceInfo, AppContext.getInstance());
                        Toast.makeText(mParent, R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }
                });
                deviceInfoDialog.create().show();
                break;
            case R.id.upgrade:
                // The update task starts only when AppUtils.getNetworkType does not return 3;
                // otherwise a network error dialog is shown.
                if (AppUtils.getNetworkType(getActivity()) != 3) {
                    new AppUpdateTask(mParent).execute();
                } else {
                    AppUtils.showErrorDialog(getActivity(), getString(R.string.info), getString(R.string.error_net));
                }
                break;
            case R.id.cleancache: {
                // The warning quotes the current cache size. After confirmation the label is set
                // to a formatted 0 without measuring again.
                showClearMemoryDialog(mParent, R.string.info, String.format(getString(R.string.clean_cache_warning), StorageBase.formatSize(StorageBase.getCacheDirSize(mParent))), new ClearConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        clearCache();
                        cachenum.setText(String.format(getString(R.string.already_used_cache),
                                StorageBase.formatSize(0.0)));
                    }
                });
                break;
            }
            case R.id.cleanofflinecache: {
                // After confirmation the label reads 0 at once, even though the directory is
                // deleted asynchronously.
                showClearMemoryDialog(mParent, R.string.info, getString(R.string.clear_offline_files), new ClearConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        cleanOfflineCache();
                        cacheOfflineNum.setText(String.format(getString(R.string.already_used_cache),
                                StorageBase.formatSize(0.0)));
                    }
                });
                break;
            }
            case R.id.prefix_setting: {
                // Reuses the folder-creation dialog layout with the length hint visible. The input
                // is pre-filled with the stored prefix when that prefix is non-empty.
                View createFolderDialog = View.inflate(mParent, R.layout.disk_create_folder_dialog, null);
                final EditText folderName = (EditText) createFolderDialog.findViewById(R.id.folder_name);
                final TextView limitHint = (TextView) createFolderDialog.findViewById(R.id.limit_hint);
                limitHint.setVisibility(View.VISIBLE);
                // onTextChanged remembers where the last edit started and how many characters it
                // inserted. afterTextChanged puts the cursor after that insertion and updates the
                // hint. When the text is longer than 10, it removes the surplus characters just
                // before the cursor. For example, pasting "abc" after 9 characters gives length 12
                // with the cursor at 12: the text keeps positions 0 to 10, the part after the
                // cursor is empty, and the cursor lands at 10. The setText call runs the watcher
                // again, which stops because the text now fits.
                folderName.addTextChangedListener(new TextWatcher() {
                    private int start = 0;
                    private int count = 0;
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        this.start = start;
                        this.count = count;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        final String editText = s + "";
                        final int totalCount = s.length();
                        folderName.setSelection(start + count);
                        limitHint.setText(totalCount + "/" + MAX_NUMBER_OF_CHARACTORS);
                        if (totalCount > MAX_NUMBER_OF_CHARACTORS) {
                            int editStart = folderName.getSelectionStart();
                            String firstStr = editText.substring(0, editStart - (totalCount - MAX_NUMBER_OF_CHARACTORS));
                            String secondStr = editText.substring(editStart, totalCount);
                            String newText = firstStr + secondStr;
                            folderName.setText(newText);
                            folderName.setSelection(firstStr.length());
                        }
                    }
                });


                String hint_name = mParent.getString(R.string.setting_prefix_name);
                String pre_name = mParams.getPrefixOfUploadingPicture();
                folderName.setHint(hint_name);
                if (!StringUtils.isEmpty(pre_name)) {
                    folderName.setText(pre_name);
                }
                // 此处要创建builder
                final CommonDialog.Builder builder = new CommonDialog.Builder(mParent);
                builder.setTitle(R.string.setting_input_prefix);
                builder.setContentView(createFolderDialog);
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The trimmed input is checked character by character against the
                        // forbidden-character literal. The first match shows an error dialog,
                        // turns off auto-dismiss on the builder and returns without saving.
                        // Otherwise the trimmed text, possibly empty, becomes the new upload
                        // prefix.
                        final String prefixName = folderName.getText().toString().trim();
                        char[] chars = prefixName.toCharArray();
                        for (char c : chars) {
                            if ("\uff1c\uff1e\uff1f\uff02\uff0f\uff1a\uff3c\uff0a\uff5c/\\:*?\"<>|".contains("" + c)) {
                                AppUtils.showErrorDialog(mParent, mParent.getString(R.string.info), mParent.getString(R.string.edit_file_dir_error));
                                builder.setAutoDismiss(false);
                                return;
                            }
                        }
                        mParams.setPrefixOfUploadingPicture(prefixName);
                    }
                });
                final CommonDialog dialog = builder.create();
                // After the dialog is shown, the keyboard is forced visible and focus moves to the
                // input.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
                folderName.requestFocus();
                folderName.setFocusable(true);
                folderName.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            }
            case R.id.generate_otp: {
                Intent intent = new Intent(mParent, DynamicTokenActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.reset_guesture_code: {
                // 重设手势密码
                Intent intent = new Intent(mParent, ResetGuesturePasswordActivity.class);
                startActivity(intent);
                break;
            }
            // Example: a tap more than 2000 ms after the last burst start only records its time.
            // Each later tap within 2000 ms of it adds one, and the eighth such tap opens the
            // dialog and resets the count. Further taps in the same window count from zero again,
            // and a tap after the window starts a new burst.
            case R.id.rl_user_info: {
                // 判断是否为连续几次点击
                long newTime = System.currentTimeMillis();
                if (newTime - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = newTime;
                    mClickTimes = 0;
                    return;
                }
                mClickTimes++;
                if (mClickTimes < TIME_COUNT_SWITCH) {
                    return;
                }
                mClickTimes = 0;

                View dialogView = View.inflate(mParent, R.layout.mini_program_switch_dialog, null);
                WToggleButton switchProgram = (WToggleButton) dialogView.findViewById(R.id.csb_miniProgram_switch);
                WToggleButton switchMaidian = (WToggleButton) dialogView.findViewById(R.id.csb_maidian_collect);
                CommonDialog.Builder builder = new CommonDialog.Builder(mParent);
                builder.setTitle(R.string.settings);
                builder.setContentView(dialogView);

                // Both switches save per user as soon as they are toggled. OK and Cancel add no
                // action of their own, so changes already made stay either way.
                switchProgram.setChecked(mParams.isOpenShareMiniProgram(ContextBase.userId));
                switchMaidian.setChecked(mParams.isOpenMaidianCollect(ContextBase.userId));

                switchProgram.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        mParams.setOpenShareMiniProgram(ContextBase.userId, on);
                    }
                });

                switchMaidian.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(boolean on) {
                        mParams.setIsOpenMaidianCollect(ContextBase.userId, on);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                final CommonDialog dialog = builder.create();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                break;
            }
        }
    }


    /**
     * Inflates the settings layout without a parent; onViewCreated does all the view binding.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_settings, null);
    }


    /**
     * Restores the rows that guest mode hides, shows the user name and applies the upgrade switch.
     * The quota bar is coloured by percentage: default below 80, orange from 80 to 89, red from 90
     * (85 gives orange). Ends with initViewShow.
     */
    public void showIsNotGuestModeView() {
        long allSpace = mParams.getLongSpaceAll(ContextBase.userId);
        long usedSpace = mParams.getLongSpaceUsed(ContextBase.userId);

        name.setText(mParams.getUserName());
        mPrefixSetting.setVisibility(View.VISIBLE);
        mRelGuesture.setVisibility(View.VISIBLE);
        // The reset row is shown only when a gesture password is stored. Otherwise it is left as
        // reloadSettings set it just before.
        if (!StringUtils.isEmpty(mParams.getGuestureLockPassword())) {
            mResetGuestureCode.setVisibility(View.VISIBLE);
        }
        cleancache.setVisibility(View.VISIBLE);
        if (AppConstants.enableUpgrade) {
            upgrade.setEnabled(true);
            mTvSettingUpdate.setText(R.string.setting_update);
        } else {
            upgrade.setEnabled(false);
            mTvSettingUpdate.setText(R.string.setting_version);
        }
        mGuestLogin.setVisibility(View.GONE);
        logout.setVisibility(View.VISIBLE);
        guestureLink.setVisibility(View.VISIBLE);
        mUsedCapacity.setVisibility(View.VISIBLE);
        int progress = getUsedCapacityProgress(usedSpace, allSpace);
        mUsedCapacity.setProgress(progress);
        if (progress < 80) {
            mUsedCapacity.setProgressDrawable(mParent.getResources().getDrawable(R.drawable.progressbar_style_used_capacity));
        } else if (progress < 90) {
            mUsedCapacity.setProgressDrawable(mParent.getResources().getDrawable(R.drawable.progressbar_style_used_capacity_orange));
        } else {
            mUsedCapacity.setProgressDrawable(mParent.getResources().getDrawable(R.drawable.progressbar_style_used_capacity_red));
        }

        // Logout stays hidden when the enterprise SSO login type is "sso_redirect" and ADFS is on,
        // overriding the visibility set a few lines above.
        if (DynamicUrlConfig.getInstance().getEnterpriseSsoLoginType().equals("sso_redirect") && PreferenceStore.getInstance().isADFS()) {
            logout.setVisibility(View.GONE);
        } else {
            logout.setVisibility(View.VISIBLE);
        }
        initViewShow();
    }

    /**
     * 获取已使用的容量显示百分比，有小数时向上取整，未满时最多为 99
     */
    public int getUsedCapacityProgress(long usedCapacity, long allCapacity) {
        int progress;
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        float percentage = usedCapacity / ((float) allCapacity) * 100;

        progress = (int) percentage;
        if (progress < percentage) {
            progress++;
        }
        if (progress == 100 && percentage < 100) {
            progress = 99;
        }
        return progress;
    }

    /**
     * 某些项用反射调用，在这里初始化 view 显隐
     */
    public void initViewShow() {
        ActivityLauncher.invokeMethod(this, "initViewShow");
    }

    /**
     * Hides the approval entries and shows about, device info and news notification. The OTP row
     * follows the same secondary-auth rule as in onViewCreated.
     */
    public void initViewShowpublic() {
        mLLApproval.setVisibility(View.GONE);
        about.setVisibility(View.VISIBLE);
        if (supportSecondaryAuth) {
            if (!supportOTPAuth) {
                mGenerateOTP.setVisibility(View.GONE);
            }
        } else {
            mGenerateOTP.setVisibility(View.GONE);
        }
        mDeviceInfo.setVisibility(View.VISIBLE);
        mRelNewsNotify.setVisibility(View.VISIBLE);
    }

    /**
     * The opposite set: approval entries shown; about, share space, OTP, device info and news
     * notification hidden. It also installs the long-press entry on the name.
     */
    public void initViewShowprivate60() {
        mLLApproval.setVisibility(View.VISIBLE);
        about.setVisibility(View.GONE);
        mShareSpace.setVisibility(View.GONE);
        mGenerateOTP.setVisibility(View.GONE);
        mDeviceInfo.setVisibility(View.GONE);
        mRelNewsNotify.setVisibility(View.GONE);
        // 长按名字打开 logan 的入口
        name.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                startActivity(new Intent(getActivity(), StartLoganActivity.class));

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }


    /**
     * Only shows a confirmation; cancel does nothing. Confirming runs the steps below on the main
     * thread, then hands data and session cleanup to an AsyncTask whose completion finishes the
     * host activity.
     */
    public void logout() {
        CommonDialog.Builder builder = new CommonDialog.Builder(mParent);
        builder.setTitle(R.string.info);
        builder.setMessage(R.string.logout_warning);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Clears credentials and per-account state. Note that the gesture password is
                // emptied while the open-gesture flag is set to true.
                mParams.setDomainLogin(false);
                mToLogout = true;
                SearchHistory.getInstance().clear();
                mParams.setPasswd("");
                // This reads the domain and auth login name as they are at this point, before the
                // auth login name is emptied below.
                authLogout();
                ContextBase.getInstance().setAuthLoginName("");
                ContextBase.userId = "";
                ContextBase.isLogin = false;
                mParams.setSessionId("");
                ContextBase.accountId = "";
                mParams.setLastReviewedFolder("");
                PreferenceStore.getInstance().setLastReviewedSpace("");
                mParams.setGuestureLockPassword("");
                mParams.setIsOpenGuesture(true);

                // The auth screen is opened with box_intent_logout set to true before the
                // background cleanup runs. The host activity is finished only later, in
                // onPostExecute.
                Bundle bundle = new Bundle();
                bundle.putBoolean("box_intent_logout", true);
                ActivityLauncher.openAuthWithBundle(mParent, bundle);

                // 解注册
                AppContext.getInstance().unRegisterPush();
                AppContext.getInstance().unRegisterDevice();

                //清空当前界面数据
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        if (mProgress != null && !mProgress.isShowing()) {
                            mProgress.show();
                        }
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        FileEntity.deleteAll();
                        // 清除 session
                        SessionManager.setSession(null, "");
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // 清空当前界面的session
                        HttpApi.setSessionId("");
                        SessionManager.setSession(null, "");

                        if (mProgress != null && mProgress.isShowing()) {
                            mProgress.dismiss();
                        }
                        ContextBase.getInstance().setExitApp(false);
                        MainActivity.setIsLogoutBox();
                        mParent.finish();
                    }
                }.execute();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * The host must be a MainActivity, because the cast throws otherwise. The receiver listens for
     * the "box.zalsatec.session.timeout" action; its callback sets the static session-out flag and
     * shows the panel. onDetach unregisters this same instance, so the two calls must stay paired.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mParent = (MainActivity) activity;
        // 注册会话超时的广播消息
        sessionOutReceiver = new SessionOutReceiver(new SessionOutReceiver.SessionOutListener() {
            @Override
            public void onSessionOut() {
                ContextBase.mIsSessionOut = true;
                mSessionOut.setVisibility(View.VISIBLE);
            }
        });

        IntentFilter sessionOutFilter = new IntentFilter("box.zalsatec.session.timeout");
        mParent.registerReceiver(sessionOutReceiver, sessionOutFilter);
    }

    /**
     * Unregisters the receiver created in onAttach. Android throws IllegalArgumentException if it
     * is unregistered without a matching registration.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mParent.unregisterReceiver(sessionOutReceiver);
    }

}
