/*
 * Splash activity that routes a launch to the main, gesture lock, help or authentication screen.
 * Each onStart first looks for an executable su binary and closes the activity if one is found;
 * otherwise start() dispatches the start step by name through ActivityLauncher. The consent
 * variants ask for privacy consent while the first-install flag is set, then call
 * proceedAfterConsent, which either polls messageHandler for an ad code or calls init() at once.
 * The init variants read link parameters and share-to-box extras from the launch intent and choose
 * the next screen from the login state, the first-run flag and the saved gesture lock password.
 * They forward the extras and finish this activity.
 */
package com.zalsatec.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.specialfile.OrderConfig;
import com.zalsatec.specialfile.SaharaLogger;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.FileHashUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.controller.helper.PrivacyAgreementHelper;
import com.zalsatec.professionnetwork.request2.OauthLoginTask;

import java.io.File;
import java.util.ArrayList;

public class AppStart extends BaseActivity {
    /**
     * Assigned in onCreate. The routing below reads the login, first-run, gesture lock and guest
     * flags through it.
     */
    private PreferenceStore preferences;
    /**
     * The link fields are filled by initpublic from the query of a VIEW intent. They stay null for
     * other launches and are copied into the next screen's extras.
     */
    private String linkUrl;
    private String linkDate;
    private String sharePerson;
    private String linkFileName;
    private String linkFilePassword;
    private String linkToken;
    /**
     * Built at most once per activity instance, so later onStart calls do not create a second
     * consent dialog.
     */
    private CommonDialog.Builder privacyDialog;
    private PrivacyAgreementHelper privacyHelper;

    /**
     * Forwarded with adCode in the extras that go to the next screen.
     */
    String adName, adPath;
    /**
     * Milliseconds waited so far by messageHandler. startAdCodeWait does not reset it, so a later
     * wait in the same instance resumes from the stored total, capped by maxWaitTime.
     */
    private int elapsedTime = 0;
    private int maxWaitTime = 1000;
    /**
     * Each tick adds 200 ms while adCode is still -1. Starting from the 200 ms delay in
     * startAdCodeWait, elapsedTime reaches 1000 on the fifth tick, so init() runs on the sixth
     * tick, at about 1200 ms, unless an ad code arrives sooner.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled. startAdCodeWait removes any pending message of that kind
            // before it posts, so a single poll chain runs.
            if (msg.what == 1) {
                if (elapsedTime < maxWaitTime && adCode == -1) {
                    elapsedTime += 200;
                    Message message = messageHandler.obtainMessage(1);
                    messageHandler.sendMessageDelayed(message, 200);
                } else {
                    // Reached once the wait reaches the cap or adCode has left -1. The chain stops
                    // here because no further message is posted.
                    init();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * -1 means no ad code yet. Any other value ends the poll early and is forwarded as
     * box_intent_ad_code.
     */
    int adCode = -1;

    /**
     * Dispatches the init step by name through ActivityLauncher.invokeMethod rather than calling
     * an init method directly.
     */
    private void init() {
        ActivityLauncher.invokeMethod(AppStart.this, "init");
    }

    public void initprivate60() {
        // Only linkFileReference is read from a launch URI on this path. Without a URI it stays an
        // empty string.
        Uri uri = getIntent().getData();
        String linkFileReference = "";
        if (uri != null) {
            linkFileReference = uri.getQueryParameter("linkFileReference");
        }
        // The OAuth login is started with a null argument before routing, whatever the login
        // state.
        new LoginPresenter2().startOauthLogin(null);

        boolean share = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        ArrayList shareFilePaths = null;
        if (share) {
            shareFilePaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }

        // A logged-in user goes straight to MainActivity with the link reference, and guest mode
        // is cleared.
        if (ContextBase.isLogin) {
            Intent intent = new Intent(AppStart.this, MainActivity.class);
            intent.putExtra("linkFileReference", linkFileReference);
            startActivity(intent);
            preferences.setIsGusetMode(false);
        } else {
            // With no saved gesture lock password, the authentication screen opens with the link
            // reference and empty strings for the other link fields, without a transition
            // animation.
            if (TextUtils.isEmpty(preferences.getGuestureLockPassword())) {
                preferences.setIsGusetMode(false);
                ActivityLauncher.openAuthWithLink(AppStart.this, share, shareFilePaths, linkFileReference, "", "", "", "", "", "", null);
                overridePendingTransition(0, 0);
            } else {
                preferences.setIsGusetMode(false);
                // A saved gesture lock password sends the user through GuestureLockActivity. Share
                // paths are forwarded only when sharing was requested.
                Intent intent = new Intent(AppStart.this, GuestureLockActivity.class);
                if (share) {
                    intent.putExtra("box.intent.share.to.box", true);
                    intent.putStringArrayListExtra("box.intent.share.to.box.paths", shareFilePaths);
                }
                startActivity(intent);
            }
        }
        // Finishing removes the splash from the back stack whichever screen was opened.
        finish();
    }

    public void initpublic() {
        Intent launchIntent = getIntent();
        // Link fields are read only for a VIEW action that carries data. linkDate is the current
        // time formatted by DateFormatUtils, not a value taken from the link.
        if ("android.intent.action.VIEW".equals(launchIntent.getAction())) {
            Uri params = launchIntent.getData();
            if (params != null) {
                linkUrl = params.getQueryParameter("linkurl");
                sharePerson = params.getQueryParameter("sharePerson");
                linkDate = DateFormatUtils.formatDateTime(System.currentTimeMillis());
                linkFileName = params.getQueryParameter("fileName");
                linkFilePassword = params.getQueryParameter("linkFilePassword");
                linkToken = params.getQueryParameter("linkToken");
            }
        }

        boolean share = getIntent().getBooleanExtra("box.intent.share.to.box", false);
        ArrayList shareFilePaths = null;
        if (share) {
            shareFilePaths = getIntent().getStringArrayListExtra("box.intent.share.to.box.paths");
        }
        Intent intent;
        if (ContextBase.isLogin) {
            intent = new Intent(AppStart.this, MainActivity.class);
            // Link extras are attached only when linkurl is non-empty. The file name and password
            // are attached whenever present, even if empty, and the token only when it is
            // non-empty.
            if (!StringUtils.isEmpty(linkUrl)) {
                intent.putExtra("box_intent_link_save", linkUrl);
                intent.putExtra("box_intent_link_date", linkDate);
                intent.putExtra("box_intent_link_persion", sharePerson);
                if (linkFileName != null) {
                    intent.putExtra("box_intent_link_filename", linkFileName);
                }
                if (linkFilePassword != null) {
                    intent.putExtra("box_intent_link_file_password", linkFilePassword);
                }
                if (!TextUtils.isEmpty(linkToken)) {
                    intent.putExtra("box_intent_link_token", linkToken);
                }
            }
            startActivity(intent);
            preferences.setIsGusetMode(false);
        } else {
            // On the first run, only the help screen opens and the installation is logged with the
            // MD5 hex of ANDROID_ID. The flag is then cleared, so this branch runs once.
            if (preferences.getFirstTime()) {
                startActivity(new Intent(this, HelpActivity.class));
                // 激活
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                androidId = FileHashUtils.md5Hex(androidId);
                PreferenceStore.getInstance().setAndroidID(androidId);
                SaharaLogger.sendLogCountNum("installation", androidId);
                preferences.setFirstTime();
            } else {
                if (TextUtils.isEmpty(preferences.getGuestureLockPassword())) {
                    // && binds tighter than ||, so this reads isEmpty(linkUrl) || (domain set &&
                    // password set). For example, a link with a stored domain but no password
                    // fails the test, and the user continues as a guest below.
                    if (StringUtils.isEmpty(linkUrl)
                            || !TextUtils.isEmpty(preferences.getDomain())
                            && !TextUtils.isEmpty(preferences.getPasswd())) {
                        preferences.setIsGusetMode(false);
                        Bundle bundle = new Bundle();
                        bundle.putInt("box_intent_ad_code", adCode);
                        bundle.putString("box_intent_ad_name", adName);
                        bundle.putString("box_intent_ad_path", adPath);
                        bundle.putBoolean("box_intent_app_start", true);
                        ActivityLauncher.openAuthWithLink(AppStart.this, share, shareFilePaths, "", linkUrl, linkDate, sharePerson, linkFileName, linkFilePassword,
                                linkToken, bundle);
                        // Returns early because the authentication path passes its extras in a
                        // Bundle and has already finished the activity.
                        overridePendingTransition(0,0);
                        finish();
                        return;
                    }
                    // Only a link that arrives without stored credentials reaches here. The user
                    // enters MainActivity in guest mode, with the user id and name both set to
                    // "guest".
                    intent = new Intent(AppStart.this, MainActivity.class);
                    preferences.setIsGusetMode(true);
                    ContextBase.userId = "guest";
                    preferences.setUserId(ContextBase.userId);
                    preferences.setUserName(ContextBase.userId);
                    SaharaLogger.sendLogGuestLogin();
                } else {
                    // A saved gesture lock password routes through GuestureLockActivity with guest
                    // mode cleared.
                    intent = new Intent(AppStart.this, GuestureLockActivity.class);
                    preferences.setIsGusetMode(false);
                }
                // The guest and gesture lock paths both receive the same ad, app-start, share and
                // link extras.
                intent.putExtra("box_intent_ad_code", adCode);
                intent.putExtra("box_intent_ad_name", adName);
                intent.putExtra("box_intent_ad_path", adPath);
                intent.putExtra("box_intent_app_start", true);
                if (share) {
                    intent.putExtra("box.intent.share.to.box", true);
                    intent.putStringArrayListExtra("box.intent.share.to.box.paths", shareFilePaths);
                }
                if (!StringUtils.isEmpty(linkUrl)) {
                    intent.putExtra("box_intent_link_save", linkUrl);
                    intent.putExtra("box_intent_link_date", linkDate);
                    intent.putExtra("box_intent_link_persion", sharePerson);
                    if (linkFileName != null) {
                        intent.putExtra("box_intent_link_filename", linkFileName);
                    }
                    if (linkFilePassword != null) {
                        intent.putExtra("box_intent_link_file_password", linkFilePassword);
                    }
                    if (!TextUtils.isEmpty(linkToken)) {
                        intent.putExtra("box_intent_link_token", linkToken);
                    }
                }
                startActivity(intent);
            }
        }
        finish();
    }

    public boolean isSuEnable() {
        // Returns true as soon as any listed directory holds an su file that exists and is
        // executable. If none does, or the check throws, the exception is printed and the result
        // is false.
        String[] paths = new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (String str : paths) {
                File file = new File(str + "su");
                if (file.exists() && file.canExecute()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);
        preferences = PreferenceStore.getInstance();
        findViewById(R.id.splash);
        OrderConfig.checkOrder(this);
        // Logs the MD5 signature hash of this package under the App-md5 tag.
        String md5 = AppUtils.getSignatureHash(AppContext.getInstance(), AppContext.getInstance().getPackageName(), "MD5");
        Log.d("App-md5", md5);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, not only on creation, so returning to this activity repeats the
        // su check and the start step.
        if (isSuEnable()) {
            AppContext.getInstance().showToast("root environment", 1500);
            finish();
        } else {
            start();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending poll messages so the handler cannot call init() after the activity is
        // destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * LinkMovementMethod is needed for a ClickableSpan to receive taps. The TextView's text is
     * replaced by ss on each call.
     */
    public void setClickTextView(TextView tv, SpannableString ss, int start, int end, ClickableSpan cs) {
        ss.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setKeyWordClick(TextView textView, SpannableString ss, String keyword, ClickableSpan span) {
        // Only the first occurrence of keyword gets the span. The keyword must occur in ss,
        // because a missing keyword gives a start of -1, which setSpan rejects.
        int start = ss.toString().indexOf(keyword);
        int end = start + keyword.length();
        setClickTextView(textView, ss, start, end, span);
    }

    public void start() {
        // Dispatches the start step by name through ActivityLauncher.invokeMethod.
        ActivityLauncher.invokeMethod(AppStart.this, "start");
    }

    /**
     * Same consent as startpublic, through PrivacyAgreementHelper: shown while the first-install
     * flag is set, once per activity instance.
     */
    public void startprivate60() {
        if (preferences.isFirstInstall()) {
            if (privacyHelper == null) {
                privacyHelper = new PrivacyAgreementHelper();
                privacyHelper.showPrivacyAgreementView(this, R.string.text_no_agree_button, R.string.text_privacy_agreement,
                        getString(R.string.text_privacy_agreement_detail), new PrivacyAgreementHelper.OnPrivacyAgreementListener() {
                            @Override
                            public void onPrivacyAgreementOk() {
                                // The flag is cleared before continuing, so later launches go
                                // straight to proceedAfterConsent.
                                preferences.setIsFirstInstall(false);
                                proceedAfterConsent();
                            }

                            @Override
                            public void onPrivacyAgreementCancel() {
                                // Declining closes the splash without routing anywhere.
                                finish();
                            }
                        });
            }
        } else {
            proceedAfterConsent();
        }
    }

    /**
     * Shows the consent dialog while the first-install flag is set, with the service agreement and
     * privacy policy keywords in its detail text made tappable. Confirming clears the flag and
     * continues, and cancelling finishes the activity.
     */
    public void startpublic() {
        if (preferences.isFirstInstall()) {
            if (privacyDialog == null) {
                privacyDialog = DialogUtils.createCustomViewDialog(this, false, R.string.text_agree_button,
                        true, R.string.text_no_agree_button,
                        R.string.text_privacy_agreement, R.layout.layout_view_privacy_agreement, R.color.check_back_wait, new DialogUtils.ViewCallback() {
                            @Override
                            public void onViewReady(final View view) {
                                String privacyAgreemenDetial = getResources().getString(R.string.text_privacy_agreement_detail);
                                final SpannableString agreementSpan = new SpannableString(privacyAgreemenDetial);
                                TextView agreementTextView = (TextView) view.findViewById(R.id.tv_privacy_agreement_detail);
                                // A transparent highlight hides the tap background on the linked
                                // keywords.
                                agreementTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

                                String agreementKeyword = getResources().getString(R.string.text_privacy_policy);
                                String privateKeyword = getResources().getString(R.string.text_service_agreement);
                                // privateKeyword holds the service agreement text and opens type
                                // 1, and agreementKeyword holds the privacy policy text and opens
                                // type 2. Both spans go onto the same SpannableString, so the
                                // second call shows the text with both links active.
                                setKeyWordClick(agreementTextView, agreementSpan, privateKeyword, new AgreementClickSpan(new AgreementClickListener() {
                                    @Override
                                    public void onAgreementClick() {
                                        openAgreement(1);
                                    }

                                    @Override
                                    public void onAgreementStyle(TextPaint textPaint) {
                                        textPaint.setColor(getResources().getColor(R.color.transport_upload_to_color));
                                    }
                                }));
                                setKeyWordClick(agreementTextView, agreementSpan, agreementKeyword, new AgreementClickSpan(new AgreementClickListener() {
                                    @Override
                                    public void onAgreementClick() {
                                        openAgreement(2);
                                    }

                                    @Override
                                    public void onAgreementStyle(TextPaint textPaint) {
                                        textPaint.setColor(getResources().getColor(R.color.transport_upload_to_color));
                                    }
                                }));
                            }
                        }, new DialogUtils.ConfirmCallback() {

                    @Override
                    public void onConfirm() {
                        preferences.setIsFirstInstall(false);
                        proceedAfterConsent();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
            }
        } else {
            proceedAfterConsent();
        }
    }

    /**
     * Shared continuation for both consent paths and for launches after consent. With
     * AppConstants.enableFlagM set, init() waits for the ad-code poll; otherwise it runs at once.
     */
    private void proceedAfterConsent() {
        if (AppConstants.enableFlagM) {
            startAdCodeWait();
        } else {
            init();
        }
    }

    // Polls every 200 ms until the ad code is set or the wait time runs out, then calls init()
    private void startAdCodeWait() {
        messageHandler.removeMessages(1);
        Message message = messageHandler.obtainMessage(1);
        messageHandler.sendMessageDelayed(message, 200);
    }

    /**
     * Uses the same type codes as AboutActivity: 1 for the service agreement and 2 for the privacy
     * policy.
     */
    private void openAgreement(int type) {
        Intent intent = new Intent(this, UserAgreementActivity.class);
        intent.putExtra("box_intent_agreement_type", type);
        startActivity(intent);
    }

    /**
     * Hands both the tap and the text styling to its listener, so each keyword opens its own
     * agreement and sets its own color.
     */
    public class AgreementClickSpan extends ClickableSpan {
        private AgreementClickListener listener;

        public AgreementClickSpan(AgreementClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onAgreementClick();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            listener.onAgreementStyle(ds);
        }
    }

    public interface AgreementClickListener {
        void onAgreementClick();

        void onAgreementStyle(TextPaint textPaint);
    }
}
