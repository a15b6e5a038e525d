/*
 * Lets the user create a new smart-share public link for a file, or edit an existing one, and then
 * submits it and moves on to SharelinkMenuActivity. onCreate reads the file, the new-link flag and
 * any earlier link from the intent, builds the views, then calls loadLinkSettings. For an edit,
 * loadLinkSettings copies the earlier link's values. For a new link on an "ent" path it first
 * fetches a delivery rule whose limits (longest validity, forced password, blocked download, staff
 * only) change the fields before bindLinkSettings pushes them into the views. The fields are
 * shared state: the date dialog, the switches and the rule response write them, and the share
 * button copies them into shareLinkInfo. Submission goes straight to CreateLinkTask or
 * UpdateLinkTask, or passes through the approval menu first, whose callback onapprovalInfo submits
 * with the applicant's reason.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.k.ResultCallback;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.CommonUtils;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.KeyboardHeightObserver;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.CheckSwitchButton;
import com.zalsatec.commonview.dialog.ResDialogBuilder;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.b.c.sharelink.CreateLinkTask;
import com.zalsatec.professionnetwork.b.c.sharelink.UpdateLinkTask;
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryRuleTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.sharelinkmodule.view.LinkApprovalMenu;
import com.zalsatec.sharelinkmodule.view.LinkEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApprovalInfoListener so that approvalMenu can hand the applicant's reason back
 * through onapprovalInfo. Only then is a link that needs approval sent.
 */
public class SmartShareActivity extends BaseActivity implements LinkApprovalMenu.ApprovalInfoListener {

    /**
     * Banner for restrictions. initViews fills it for approval or real-name states, and the
     * delivery-rule callback fills it for staff-only rules.
     */
    private RelativeLayout abnormalInfoLayout;
    private TextView abnormalInfoText;
    private LinkEditText linkNameEdit;
    /**
     * For an edit, loadLinkSettings replaces this with the earlier link's name. For a new link,
     * initLinkName builds it from the file name. bindLinkSettings writes it into linkNameEdit
     * either way.
     */
    private String linkName;
    private RelativeLayout expirationLayout;
    private TextView expirationText;
    // expiration setting
    private String expiration = getExpirationDateAfterDays(PreferenceStore.getInstance().getLinkMaxExpiration());
    private CheckSwitchButton passwordSwitch;
    private EditText passwordEdit;
    private ImageView cleanPasswordButton;
    private TextView passwordInfoText;
    private LinearLayout passwordLayout;
    /**
     * Starts as random letters, so a new link begins with the password switch on. Edits take the
     * earlier link's password instead, and an empty one turns the switch off in
     * initPasswordSection.
     */
    private String password = StringUtils.randomLetters();
    // share link
    private ShareLinkInfo shareLinkInfo = new ShareLinkInfo();
    // download setting
    private RelativeLayout allowDownloadLayout;
    private CheckSwitchButton downloadSwitch;
    /**
     * Set to true only when an edited link's mode contains "r" and the file's access mode allows
     * download. New links start with download off.
     */
    private boolean downloadEnabled = false;
    private RelativeLayout receiverEmailPhoneLayout;
    private CheckSwitchButton emailPhoneSwitch;
    private RelativeLayout emailPhoneCaptchaLayout;
    private CheckSwitchButton captchaSwitch;
    /**
     * Comes from the delivery rule's "staffOnly"; when true the receiver email/phone rows are
     * hidden.
     */
    private boolean staffOnly = false;
    // cancel, create or save link
    private TextView cancelText;
    private TextView shareLinkButton;

    private boolean newLink;
    /**
     * Read only when newLink is false; loadLinkSettings and returnToMenu both depend on it being
     * present in that case.
     */
    private ShareLinkInfo historyLinkInfo;
    private FileEntity fileEntity;
    private PreferenceStore linkSettings;
    /**
     * Longest validity in days. It comes from preferences or the delivery rule's "maxValid", which
     * optInt turns into 0 when absent. Values of 0 or below impose no limit in
     * getDefaultExpiration or the date dialog.
     */
    private int maxExpiration = PreferenceStore.getInstance().getLinkMaxExpiration();// 最长有效期
    private boolean needPassword = false;// 强制提取码
    private boolean previewForbidden;
    private boolean uploadForbidden;
    private boolean downloadForbidden = false;// 禁止下载
    /**
     * Rule value, or -1 when the key is absent. It is read only for files, so it stays 0 for
     * folders.
     */
    private int maxDownloadTimes;

    private ScrollView scrollView;
    /**
     * Kept in step with the password field's focus, so a closing keyboard scrolls to the bottom
     * only while the password is being typed.
     */
    private boolean passwordInputFocused = false;
    private LinkApprovalMenu approvalMenu;

    /**
     * Picks the smallest of three values: the stored maximum (if positive), maxExpiration (if
     * positive) and 29. For example, stored 30 and rule 7 give [7, 29, 30], so the result is 7.
     * With both at 0 the list is just [29], so the default never exceeds 29 days.
     */
    public int getDefaultExpiration() {
        int maxExpirationFromPreference = linkSettings.getLinkMaxExpiration();
        List<Integer> expirationList = new ArrayList<Integer>();
        if (maxExpirationFromPreference > 0) {
            expirationList.add(maxExpirationFromPreference);
        }
        if (maxExpiration > 0) {
            expirationList.add(maxExpiration);
        }
        expirationList.add(29);
        Collections.sort(expirationList);

        return expirationList.get(0);
    }

    /**
     * Back first closes an open approval menu. Otherwise it goes through returnToMenu, which opens
     * the menu screen again instead of only finishing.
     */
    @Override
    public void onBackPressed() {
        if (approvalMenu.isShowing()) {
            approvalMenu.animateHide();
        } else {
            returnToMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_smartshare_public);
        fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        newLink = getIntent().getBooleanExtra("box_intent_link_new_link", false);
        getIntent().getBooleanExtra("box_intent_link_history_link", false);
        historyLinkInfo = (ShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_history_link_info");
        linkSettings = PreferenceStore.getInstance();
        initViews();
        showLinkNameRemind();
        loadLinkSettings();
    }

    @Override
    public void onapprovalInfo(String applicantReas) {
        shareLinkInfo.applicantReas = applicantReas;
        shareLinkInfo.requestApproval = true;

        submitShareLink(shareLinkInfo);
    }

    /**
     * Reopens the menu with the extras this screen received. Type 3 matches the value used after a
     * successful submit, and the earlier link is passed only for edits.
     */
    private void returnToMenu() {
        Intent intent = new Intent(this, SharelinkMenuActivity.class);
        intent.putExtra("box_intent_fileentity", fileEntity);
        intent.putExtra("box_intent_link_new_link", newLink);
        intent.putExtra("box_intent_create_link_type", 3);
        if (!newLink) {
            intent.putExtra("box_intent_link_share_link_info", historyLinkInfo);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void refreshExpirationText() {
        if (expiration != null) {
            expirationText.setText(DateUtils.getExpireText(expiration, this));
        } else {
            expirationText.setText(R.string.for_ever);
        }
    }

    /**
     * A forced password locks the switch on and guarantees a non-empty value. After that, any
     * non-empty password turns the switch on and fills the field, while an empty one hides the
     * password block.
     */
    private void initPasswordSection() {
        if (needPassword) {// 导航设置：强制提取码
            passwordSwitch.setChecked(true);
            passwordSwitch.setEnabled(false);
            if (StringUtils.isEmpty(password)) {
                password = StringUtils.randomLetters();
            }
        }
        if (!StringUtils.isEmpty(password)) {
            passwordSwitch.setChecked(true);
            passwordEdit.setText(password);
        } else {
            passwordSwitch.setChecked(false);
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs last in initViews because it needs downloadSwitch, allowDownloadLayout and
     * emailPhoneCaptchaLayout bound. Files without download privilege lose the download row
     * completely.
     */
    private void initLinkName() {
        linkName = LinkDescriptions.buildLinkName(this, fileEntity.name);
        linkNameEdit.setText(linkName);
        if (!PrivilegeFlags.isDownload(fileEntity.accessMode)) {// 无下载权限
            downloadSwitch.setChecked(false);
            allowDownloadLayout.setVisibility(View.GONE);
        }

        emailPhoneCaptchaLayout.setVisibility(View.GONE);
    }

    /**
     * Pushes the loaded state into the views. It is called once per path through loadLinkSettings,
     * after any delivery-rule limits have been stored in the fields.
     */
    private void bindLinkSettings() {
        if (newLink) {
            // initialize expiration
            expiration = getExpirationDateAfterDays(getDefaultExpiration());
        }

        linkNameEdit.setText(linkName);
        refreshExpirationText();
        initPasswordSection();

        // initialize download switch
        if (downloadForbidden) {
            downloadSwitch.setChecked(false);
            downloadSwitch.setEnabled(false);
        } else {
            downloadSwitch.setChecked(downloadEnabled);
        }

        // initialize receiver_setting switch
        int receiverSetting = shareLinkInfo.receiver_setting;
        // receiver_setting 0 means no receiver, 1 means email/phone only, and 2 means email/phone
        // plus a captcha. Any other value leaves the switches as they were.
        if (receiverSetting == 0) {
            // 无接收人
            emailPhoneSwitch.setChecked(false);
            emailPhoneCaptchaLayout.setVisibility(View.GONE);
            captchaSwitch.setChecked(false);
        } else if (receiverSetting == 1) {
            // 仅邮箱/手机
            emailPhoneSwitch.setChecked(true);
            emailPhoneCaptchaLayout.setVisibility(View.VISIBLE);
            captchaSwitch.setChecked(false);
        } else if (receiverSetting == 2) {
            // 邮箱/手机+校验码
            emailPhoneSwitch.setChecked(true);
            emailPhoneCaptchaLayout.setVisibility(View.VISIBLE);
            captchaSwitch.setChecked(true);
        }
        // Without real-name authentication the receiver rows stay hidden, as initViews left them;
        // the stored setting is kept.
        if (!linkSettings.isRealNameAuthentication()) {
            emailPhoneCaptchaLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Three paths lead to bindLinkSettings: an edit copies the earlier link synchronously, an
     * "ent" file waits for the delivery-rule response, and other files use the stored maximum at
     * once.
     */
    private void loadLinkSettings() {
        if (!newLink) {
            shareLinkInfo.deliverycode = historyLinkInfo.deliverycode;
            linkName = historyLinkInfo.linkName;
            // Normalised because showExpirationDialog later reads the first ten characters as
            // year-month-day separated by "-".
            expiration = DateUtils.normalizeIsoDate(historyLinkInfo.expiration);
            password = historyLinkInfo.password;

            if (historyLinkInfo.mode.contains("r")
                    && PrivilegeFlags.isDownload(fileEntity.accessMode)) {
                downloadEnabled = true;
            } else {
                downloadEnabled = false;
            }

            shareLinkInfo.is_smartshare = historyLinkInfo.is_smartshare;
            shareLinkInfo.receiver_setting = historyLinkInfo.receiver_setting;

            bindLinkSettings();
        } else {
            // Only "ent" path types fetch delivery rules; other files skip the request entirely.
            if (fileEntity.pathType.equals("ent")) {
                RequestEngine.execute(new DeliveryRuleTask(0, fileEntity
                        .neid, new DeliveryRuleTask.DeliveryRuleCallback() {

                    @Override
                    public void onResult(int state, JSONObject jsonObject) {
                        // Any state other than 200 falls back to the stored maximum and no other
                        // rule limits.
                        if (state == 200) {
                            // The rule detail arrives as a JSON string inside "content". The
                            // literal "{}" means no rules, so the defaults are bound unchanged.
                            String detail = (String) jsonObject.optJSONObject("content").opt("detail");
                            if (detail.equals("{}")) {
                                bindLinkSettings();
                            } else {
                                // If the detail fails to parse, bindLinkSettings is not reached
                                // and the views keep the state initViews left them in.
                                try {
                                    JSONObject detailJSON = new JSONObject(detail);
                                    maxExpiration = detailJSON.optInt("maxValid");
                                    needPassword = detailJSON.optBoolean("needPassword");
                                    if (!fileEntity.isDir) {// 下载次数对文件夹无效
                                        maxDownloadTimes = detailJSON.optInt("maxDownloadTimes", -1);
                                    }
                                    previewForbidden = detailJSON.optBoolean("forbiddenPreview");
                                    uploadForbidden = detailJSON.optBoolean("forbiddenUpload");
                                    downloadForbidden = detailJSON.optBoolean("forbiddenDownload");

                                    staffOnly = detailJSON.optBoolean("staffOnly");
                                    // Staff-only links hide both receiver rows. The banner text
                                    // changes depending on whether the file also needs approval.
                                    if (fileEntity.isMustApproval && staffOnly) {
                                        abnormalInfoLayout.setVisibility(View.VISIBLE);
                                        abnormalInfoText.setText(R.string.text_link_control_staffonly_must_approval);

                                        receiverEmailPhoneLayout.setVisibility(View.GONE);
                                        emailPhoneCaptchaLayout.setVisibility(View.GONE);
                                    } else if (staffOnly) {
                                        abnormalInfoLayout.setVisibility(View.VISIBLE);
                                        abnormalInfoText.setText(R.string.text_link_control_staffonly);

                                        receiverEmailPhoneLayout.setVisibility(View.GONE);
                                        emailPhoneCaptchaLayout.setVisibility(View.GONE);
                                    }

                                    // Called after every rule flag has been stored, so the forced
                                    // password and the download block reach the switches.
                                    bindLinkSettings();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            maxExpiration = linkSettings.getLinkMaxExpiration();
                            bindLinkSettings();
                        }
                    }
                }));
            } else {
                maxExpiration = linkSettings.getLinkMaxExpiration();
                bindLinkSettings();
            }
        }
    }

    private String getLinkMode() {
        // The mode string always has "p". "r" is added only when download is allowed, which is the
        // same letter loadLinkSettings looks for when reloading a link.
        if (downloadSwitch.isChecked()) {
            return "rp";
        } else {
            return "p";
        }
    }

    /**
     * On first use, shows an overlay that disappears on tap and clears the stored flag so it never
     * returns. The pointer block is placed at 46 dp left and 190 dp top, converted to pixels for
     * the screen density.
     */
    private void showLinkNameRemind() {
        if (linkSettings.isFirstShowLinkNameRemind()) {
            final RelativeLayout remindLayout = (RelativeLayout) findViewById(R.id.link_name_remind);
            remindLayout.setVisibility(View.VISIBLE);
            remindLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    remindLayout.setVisibility(View.GONE);
                    linkSettings.setIsFirstShowLinkNameRemind(false);
                }
            });

            LinearLayout remindAdd = (LinearLayout) findViewById(R.id.ll_remind_add);
            int leftAdd = CommonUtils.dipToPx(this, 46);
            int topAdd = CommonUtils.dipToPx(this, 190);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remindAdd.getLayoutParams();
            params.leftMargin = leftAdd;
            params.topMargin = topAdd;
            remindAdd.setLayoutParams(params);
        }
    }

    private void initViews() {
        cancelText = (TextView) findViewById(R.id.cancel_left);
        cancelText.setVisibility(View.VISIBLE);
        shareLinkButton = (TextView) findViewById(R.id.tv_link_share_link);
        shareLinkButton.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.activity_title);
        title.setText(R.string.text_title_setting_smartshare);

        abnormalInfoLayout = (RelativeLayout) findViewById(R.id.rel_abnormal_info);
        abnormalInfoText = (TextView) findViewById(R.id.tv_abnormal_info);

        linkNameEdit = (LinkEditText) findViewById(R.id.et_link_name);
        expirationLayout = (RelativeLayout) findViewById(R.id.rel_expiration);
        expirationText = (TextView) findViewById(R.id.tv_expiration);
        passwordSwitch = (CheckSwitchButton) findViewById(R.id.csb_password_switch);
        passwordEdit = (EditText) findViewById(R.id.tv_password_settings);
        cleanPasswordButton = (ImageView) findViewById(R.id.iv_clean_password);
        passwordInfoText = (TextView) findViewById(R.id.tv_password_settings_info);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password_settings);

        // The button label and title differ between creating a link and saving changes to an
        // existing one.
        if (newLink) {
            shareLinkButton.setText(R.string.text_link_share);
            title.setText(getString(R.string.text_link_title_create, getString(R.string.text_smartshare)));
        } else {
            shareLinkButton.setText(R.string.link_save_link);
            title.setText(getString(R.string.text_link_title_setting, getString(R.string.text_smartshare)));
        }

        // Turning the switch on refills the field with random letters when the current text is
        // under 4 characters. Turning it off re-enables sharing, because the length rule no longer
        // applies.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().toString().length() < 4) {
                        passwordEdit.setText(StringUtils.randomLetters());
                    }
                } else {
                    passwordLayout.setVisibility(View.GONE);
                    shareLinkButton.setEnabled(true);
                }
            }
        });
        cleanPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });
        // While the switch is on, an empty entry or one shorter than 4 characters turns the hint
        // red and disables the share button. For example, "abc" has length 3, which is below 4, so
        // it is blocked.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordSwitch.isChecked()) {
                    if (StringUtils.isEmpty(s.toString())) {
                        passwordInfoText.setTextColor(getResources().getColor(R.color.red));
                        passwordInfoText.setText(R.string.text_password_input_please);
                        shareLinkButton.setEnabled(false);
                    } else if (s.toString().length() < 4) {
                        passwordInfoText.setTextColor(getResources().getColor(R.color.red));
                        passwordInfoText.setText(R.string.text_password_length_range);
                        shareLinkButton.setEnabled(false);
                    } else {
                        passwordInfoText.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                        passwordInfoText.setText(R.string.text_password_settings_info);
                        shareLinkButton.setEnabled(true);
                    }
                } else {
                    shareLinkButton.setEnabled(true);
                }
            }
        });

        // A missing or "-1" expiration is replaced by the default date first, because the dialog
        // must parse a real date string.
        expirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiration == null || "-1".equals(expiration)) {
                    expiration = getExpirationDateAfterDays(getDefaultExpiration());
                }
                showExpirationDialog(expiration);
            }
        });

        allowDownloadLayout = (RelativeLayout) findViewById(R.id.rel_allow_download);
        downloadSwitch = (CheckSwitchButton) findViewById(R.id.csb_download);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToMenu();
            }
        });

        receiverEmailPhoneLayout = (RelativeLayout) findViewById(R.id.rel_receiver_email_phone);
        emailPhoneSwitch = (CheckSwitchButton) findViewById(R.id.csb_email_phone);
        // The captcha row is shown only while the email/phone switch is on.
        emailPhoneSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    emailPhoneCaptchaLayout.setVisibility(View.VISIBLE);
                } else {
                    emailPhoneCaptchaLayout.setVisibility(View.GONE);
                }
            }
        });
        emailPhoneCaptchaLayout = (RelativeLayout) findViewById(R.id.rel_email_phone_captcha);
        captchaSwitch = (CheckSwitchButton) findViewById(R.id.csb_captcha);

        // Missing real-name authentication hides the receiver rows. Approval-only files keep them
        // and just show a banner. When both conditions hold, the first branch combines both
        // effects.
        if(!linkSettings.isRealNameAuthentication() && fileEntity.isMustApproval){
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_abnormal_info_unreal_name_auth_need_approval);

            receiverEmailPhoneLayout.setVisibility(View.GONE);
            emailPhoneCaptchaLayout.setVisibility(View.GONE);
        }else if(fileEntity.isMustApproval){
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_after_approval_available);
        }else if(!linkSettings.isRealNameAuthentication()){
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.text_un_real_name_authentication);

            receiverEmailPhoneLayout.setVisibility(View.GONE);
            emailPhoneCaptchaLayout.setVisibility(View.GONE);
        }

        // Copies the current screen state into shareLinkInfo at the moment of the tap. Later edits
        // made while the approval menu is open are not included.
        shareLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLinkInfo.shareFile = fileEntity;
                shareLinkInfo.neid = fileEntity.neid;
                shareLinkInfo.mode = getLinkMode();
                if (passwordSwitch.isChecked()) {
                    shareLinkInfo.password = passwordEdit.getText().toString();
                } else {
                    shareLinkInfo.password = "";
                }
                shareLinkInfo.expiration = expiration;
                String name = linkNameEdit.getText();
                // An empty name falls back to the same generated name that initLinkName uses.
                if (StringUtils.isEmpty(name)) {
                    name = LinkDescriptions.buildLinkName(SmartShareActivity.this, fileEntity.name);
                }
                shareLinkInfo.linkName = name;
                shareLinkInfo.is_smartshare = 1;

                // The captcha switch counts only together with the email/phone switch. Email/phone
                // plus captcha gives 2, email/phone alone gives 1, and anything else gives 0.
                if (emailPhoneSwitch.isChecked() && captchaSwitch.isChecked()) {
                    shareLinkInfo.receiver_setting = 2;
                } else if (emailPhoneSwitch.isChecked()) {
                    shareLinkInfo.receiver_setting = 1;
                } else {
                    shareLinkInfo.receiver_setting = 0;
                }

                // Files that need approval defer submission: the menu lists the approvers, and
                // onapprovalInfo submits once a reason is entered.
                if (fileEntity.isMustApproval) {
                    approvalMenu.setApprovalUsrsInfo(fileEntity.approvalUsers);
                    approvalMenu.toggle();
                } else {
                    shareLinkInfo.applicantReas = "";
                    shareLinkInfo.requestApproval = false;
                    submitShareLink(shareLinkInfo);
                }
            }
        });

        approvalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        RelativeLayout passwordLayout = (RelativeLayout) findViewById(R.id.rel_password_settings_info);
        // When the keyboard closes during password entry, the scroll is posted so it runs after
        // the layout has resized, bringing the bottom of the form back into view.
        KeyboardHeightObserver.attach(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {

            }

            @Override
            public void onKeyboardClose(int keyboardHeight) {
                if (passwordInputFocused) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordInputFocused = true;
                } else {
                    passwordInputFocused = false;
                }
            }
        });

        initLinkName();
    }

    /**
     * Expects a string whose first ten characters are year-month-day. DatePicker months are
     * zero-based, so "07" becomes 6 on the way in and gets 1 added back on the way out.
     */
    private void showExpirationDialog(String expirationDate) {
        String date = expirationDate.substring(0, 10);

        final View view = View.inflate(this, R.layout.date_time_dialog_link, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // Days before today cannot be picked.
        datePicker.setMinDate(System.currentTimeMillis() - 5000);

        String[] dateArray = date.split("-");
        datePicker.init(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1, Integer.parseInt(dateArray[2]),
                new DatePicker.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    }
                });

        ResDialogBuilder dialog = new ResDialogBuilder(this);
        dialog.setTitle(R.string.expiration);
        dialog.setContentView(view);
        // The chosen date is checked against two limits, and a rejection leaves expiration
        // unchanged. The hard limit is 89 days. After that, a positive maxExpiration also applies:
        // with maxExpiration 7, a date 10 days ahead passes the 89-day check, fails the 7-day
        // check and shows a toast.
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                int maxExpirationInMenu = 89;
                int days = DateUtils.daysUntilInt(sb.toString());
                if (days > maxExpirationInMenu) {
                    Toast.makeText(SmartShareActivity.this, R.string.text_link_smartshare_max_expiration,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (maxExpiration > 0 && days > maxExpiration) {
                        String maxTime = DateUtils.getExpirationText(SmartShareActivity.this, maxExpiration);
                        Toast.makeText(SmartShareActivity.this,
                                SmartShareActivity.this.getString(R.string.link_expiration_more_than, maxTime),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Stored as year-month-day only. This still fits the ten-character read when the
                // dialog is opened again.
                expiration = sb.toString();
                dialog.dismiss();
                refreshExpirationText();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CommonDialog sortDialog = dialog.create();
        sortDialog.setOwnerActivity(this);
        sortDialog.show();
    }

    /**
     * Works in long milliseconds, because 29 days is 2,505,600,000 ms, which is more than int's
     * maximum of 2,147,483,647.
     */
    private String getExpirationDateAfterDays(long days) {
        return DateFormatUtils.formatDate(System.currentTimeMillis() + days * 24L * 60L * 60L * 1000L);
    }

    /**
     * newLink alone chooses between creating and updating. Both share one callback, which
     * dismisses the progress shown here.
     */
    private void submitShareLink(ShareLinkInfo shareLinkInfo) {
        ResultCallback callback = new CreateLinkCallback();

        if (newLink) {
            CreateLinkTask task = new CreateLinkTask(shareLinkInfo, callback);
            showProgress();
            RequestEngine.execute(task);
        } else {
            UpdateLinkTask task = new UpdateLinkTask(shareLinkInfo, callback);
            showProgress();
            RequestEngine.execute(task);
        }
    }

    /**
     * Handles both create and update responses. On 200 it opens the menu with the server's link
     * info and newLink set to false, so the link is treated as existing from then on. On failure
     * it shows the server's message when one is present and stays on this screen.
     */
    class CreateLinkCallback implements ResultCallback {

        @Override
        public void onResult(int state, JSONObject jsonObject) {
            dismissProgress();
            if (state == 200) {
                ShareLinkInfo linkShareInfo = ShareLinkInfo.fromJson(jsonObject);
                linkShareInfo.shareFile = fileEntity;
                Intent intent = new Intent(SmartShareActivity.this, SharelinkMenuActivity.class);
                intent.putExtra("box_intent_link_share_link_info", linkShareInfo);
                intent.putExtra("box_intent_create_link_type", 3);
                intent.putExtra("box_intent_fileentity", fileEntity);
                intent.putExtra("box_intent_link_new_link", false);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else {
                if (jsonObject != null) {
                    String message = jsonObject.optString("message");
                    if (!StringUtils.isEmpty(message)) {
                        Toast.makeText(SmartShareActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
