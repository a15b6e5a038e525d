/*
 * Drives a form that creates a new public share link for a file or folder, or edits an existing
 * one. onCreate binds the views in initViews(), which ends by filling privilege defaults from the
 * file's access mode. loadLinkSettings() then fills the shared fields either from the existing
 * link or from a delivery rule fetched for "ent" files, and refreshAllSettings() pushes those
 * fields into the switches and labels. The share button reads the switches back into linkInfo and
 * sends a create or update task, going through the approval menu first when the file needs
 * approval. A successful request and a cancel both open SharelinkMenuActivity and finish this
 * screen.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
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
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.k.ResultCallback;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLinkActivity extends BaseActivity implements LinkApprovalMenu.ApprovalInfoListener {

    private CheckSwitchButton mirrorVerSwitch;
    private CheckSwitchButton allowPreviewSwitch;
    private CheckSwitchButton allowUploadSwitch;
    private CheckSwitchButton allowDownloadSwitch;
    private CheckSwitchButton staffOnlySwitch;
    private RelativeLayout abnormalInfoLayout;
    private TextView abnormalInfoText;
    private CheckSwitchButton passwordSwitch;
    private EditText passwordEdit;
    private ImageView cleanPasswordView;
    private TextView passwordInfoText;
    private LinearLayout passwordLayout;
    private RelativeLayout mirrorVerLayout;
    private RelativeLayout allowPreviewLayout;
    private RelativeLayout allowUploadLayout;
    private RelativeLayout allowDownloadLayout;
    private RelativeLayout passwordInfoLayout;

    private PreferenceStore settingsManager;

    private RelativeLayout expirationLayout;
    private RelativeLayout downloadTimesLayout;
    private TextView expirationText;
    private TextView downloadTimesText;

    private TextView cancelLeftView;

    private TextView shareLinkButton;
    private LinkEditText linkNameEdit;
    /**
     * Default for a new link: the global maximum number of days counted from now. It is computed
     * when the object is built, before onCreate, and refreshAllSettings() may shorten it once a rule cap is known.
     */
    private String expiration = getExpirationDate(PreferenceStore.getInstance().getLinkMaxExpiration());
    /**
     * Model values for the four rights and for internal-only use. initViews(), initFileDefaults()
     * and loadLinkSettings() set them, and refreshAllSettings() copies them into the matching
     * switches.
     */
    private boolean mirrorVer = true;
    private boolean allowPreview = false;
    private boolean allowUpload = false;
    private boolean allowDownload = false;
    private boolean staffOnly = false;
    private String linkName;
    private TextView mirrorDetailText;
    private FileEntity fileEntity;
    private ShareLinkInfo historyLinkInfo;
    /**
     * Request object sent by createLink(). For an existing link, loadLinkSettings() copies in only
     * its deliverycode, and the share button fills every other field from the form on each tap.
     */
    private ShareLinkInfo linkInfo = new ShareLinkInfo();
    /**
     * Chooses create or update in createLink(). It also picks between the history values and the
     * delivery rule in loadLinkSettings().
     */
    private boolean newLink;
    /**
     * Starts at the global cap. For "ent" files loadLinkSettings() replaces it with the rule's maxValid, which
     * optInt turns into 0 when absent, so every use checks > 0 before treating it as a limit.
     */
    private int maxExpirationDays = PreferenceStore.getInstance().getLinkMaxExpiration();
    /**
     * Rule flags. They stay false unless a non-empty delivery rule for an "ent" file sets them,
     * and refreshAllSettings() turns each true flag into a locked switch.
     */
    private boolean needPassword = false;
    private boolean forbiddenPreview = false;
    private boolean forbiddenUpload = false;
    private boolean forbiddenDownload = false;
    private boolean staffOnlyRequired = false;
    /**
     * Shown instead of an immediate request when the file needs approval. It reports the entered
     * reason back through onapprovalInfo().
     */
    private LinkApprovalMenu approvalMenu;
    private ScrollView scrollView;
    /**
     * A new link starts with a random password. refreshPassword() turns the switch off only when this ends up
     * empty, which can happen when an existing link's stored password is copied in by loadLinkSettings().
     */
    private String password = StringUtils.randomLetters();
    /**
     * -1 means no download limit. refreshDownloadTimes() shows it as the "no limit" text, and the share button reads
     * that text back.
     */
    private int downloadTimes = -1;
    /**
     * Marks results from DownloadTimesActivity in onActivityResult().
     */
    private static final int REQUEST_CODE_DOWNLOAD_TIMES = 1001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked, so any returned Intent counts. A null Intent leaves
        // downloadTimes unchanged, and an Intent without the extra resets it to -1, which means no
        // limit.
        if (requestCode == REQUEST_CODE_DOWNLOAD_TIMES && data != null) {
            downloadTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            refreshDownloadTimes();
        }
    }

    /**
     * An open approval menu is closed first. Otherwise back leaves through backToSharelinkMenu(), which reopens the
     * link menu screen instead of returning to the previous activity.
     */
    @Override
    public void onBackPressed() {
        if (approvalMenu.isShowing()) {
            approvalMenu.animateHide();
        } else {
            backToSharelinkMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode together with a hidden keyboard at start lets the keyboard observer in
        // initViews() do the scrolling when the password field is edited.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_activity_common_link_public);
        // These extras decide everything that follows. fileEntity is read without a null check
        // throughout, and historyLinkInfo must be present whenever newLink is false.
        fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        newLink = getIntent().getBooleanExtra("box_intent_link_new_link", false);
        Boolean historyLink = (Boolean) getIntent().getBooleanExtra("box_intent_link_history_link", false);
        historyLinkInfo = (ShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_history_link_info");
        settingsManager = PreferenceStore.getInstance();
        // initViews() must run before loadLinkSettings(). loadLinkSettings() may call refreshAllSettings() straight away or from the rule callback, and
        // refreshAllSettings() writes to the views and listeners bound in initViews().
        initViews();
        showLinkNameRemind();

        // Loads the existing link's values, or the delivery rule for a new link, and then
        // refreshes the form through refreshAllSettings().
        loadLinkSettings();
    }

    /**
     * Called by the approval menu after the share button has filled linkInfo and opened the menu.
     * The entered reason and the approval request are added before the same createLink() path used
     * for links that need no approval.
     */
    @Override
    public void onapprovalInfo(String info) {
        linkInfo.applicantReas = info;
        linkInfo.requestApproval = true;
        createLink(linkInfo);
    }

    /**
     * expiration holds a date string, and the dialog reads its yyyy-MM-dd prefix. A null value is
     * shown as the permanent text.
     */
    private void refreshExpiration() {
        if (expiration != null) {
            expirationText.setText(DateUtils.getExpireText(expiration, this));
        } else {
            expirationText.setText(R.string.for_ever);
        }
    }

    /**
     * needPassword comes from the delivery rule. It locks the switch on and makes sure a password
     * exists, so the non-empty branch below always runs in that case.
     */
    private void refreshPassword() {
        if (needPassword) {
            passwordSwitch.setChecked(true);
            passwordSwitch.setEnabled(false);
            if (StringUtils.isEmpty(password)) {
                this.password = StringUtils.randomLetters();
            }
        }

        // passwordEdit.setText(password) runs after setChecked. The field therefore ends with this
        // password even if the switch listener has just written a random one. An empty password,
        // possible for an existing link, hides the password section.
        if (!StringUtils.isEmpty(password)) {
            passwordSwitch.setChecked(true);
            passwordEdit.setText(password);
        } else {
            passwordSwitch.setChecked(false);
            passwordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the end of initViews(). Each right the file's access mode grants is switched on
     * and its row is made visible, and upload is offered only for directories. Every setChecked
     * here can fire the listeners bound just before, which is why the model booleans are set next
     * to each switch.
     */
    private void initFileDefaults() {
        linkName = LinkDescriptions.buildLinkName(this, fileEntity.name);
        linkNameEdit.setText(linkName);
        if (PrivilegeFlags.isUpload(fileEntity.accessMode) && fileEntity.isDir) {
            allowUploadSwitch.setChecked(true);
            allowUpload = true;
            allowUploadLayout.setVisibility(View.VISIBLE);
        }
        if (PrivilegeFlags.isPreview(fileEntity.accessMode)) {
            allowPreviewSwitch.setChecked(true);
            allowPreview = true;
            allowPreviewLayout.setVisibility(View.VISIBLE);
        }
        if (PrivilegeFlags.isDownload(fileEntity.accessMode)) {
            allowDownloadSwitch.setChecked(true);
            allowDownload = true;
            allowDownloadLayout.setVisibility(View.VISIBLE);
        }

        // For must-approval directories, upload is exclusive with preview and download (the switch
        // listeners in initViews() enforce the same rule), so upload gives way whenever either of those is
        // granted.
        if (fileEntity.isMustApproval && fileEntity.isDir && (PrivilegeFlags.isDownload(fileEntity.accessMode) || PrivilegeFlags.isPreview(fileEntity.accessMode))) {
            allowUploadSwitch.setChecked(false);
            allowUpload = false;
        }
    }

    /**
     * Copies the shared fields into the views. Each loader path in loadLinkSettings() ends here,
     * so changing a field after this point needs another call or a direct view update.
     */
    private void refreshAllSettings() {
        // 新链接：规则上限小于全局上限时按规则上限计算有效期
        if (newLink && maxExpirationDays > 0) {
            if (settingsManager.getLinkMaxExpiration() > maxExpirationDays) {
                expiration = getExpirationDate(maxExpirationDays);
            }
        }

        linkNameEdit.setText(linkName);
        refreshExpiration();
        refreshPassword();

        refreshDownloadTimes();

        // 是否镜像版本
        mirrorVerSwitch.setChecked(mirrorVer);
        // Rule-forbidden rights are forced off and locked. Otherwise the value from initFileDefaults() or from
        // the existing link is used.
        if (forbiddenPreview) {
            allowPreviewSwitch.setChecked(false);
            allowPreviewSwitch.setEnabled(false);
        } else {
            allowPreviewSwitch.setChecked(allowPreview);
        }
        if (forbiddenUpload) {
            allowUploadSwitch.setChecked(false);
            allowUploadSwitch.setEnabled(false);
        } else {
            allowUploadSwitch.setChecked(allowUpload);
        }
        if (forbiddenDownload) {
            allowDownloadSwitch.setChecked(false);
            allowDownloadSwitch.setEnabled(false);
        } else {
            allowDownloadSwitch.setChecked(allowDownload);
        }
        if (staffOnlyRequired) {
            staffOnlySwitch.setChecked(true);
            staffOnlySwitch.setEnabled(false);
        } else {
            staffOnlySwitch.setChecked(staffOnly);
        }

        // 未进行实名认证，强制打开仅内部可用且不可更改
        if (!settingsManager.isRealNameAuthentication()){
            staffOnlySwitch.setChecked(true);
            staffOnlySwitch.setEnabled(false);
        }
    }

    /**
     * Must run after initViews(), because every branch ends in refreshAllSettings() and the
     * failure texts write to views bound there. For new "ent" files the form is refreshed only
     * when the rule request answers.
     */
    private void loadLinkSettings() {
        if (!newLink) {
            // 设置已有链接编辑界面默认属性值
            linkInfo.deliverycode = historyLinkInfo.deliverycode;
            linkName = historyLinkInfo.linkName;
            expiration = DateUtils.normalizeIsoDate(historyLinkInfo.expiration);
            password = historyLinkInfo.password;
            downloadTimes = historyLinkInfo.downloadTimes;
            mirrorVer = historyLinkInfo.isMirrorVer;
            // 链接已开启该权限且文件具有该权限时才保留
            if (historyLinkInfo.allowPreview && PrivilegeFlags.isPreview(fileEntity.accessMode)) {
                allowPreview = historyLinkInfo.allowPreview;
            } else {
                allowPreview = false;
            }
            if (historyLinkInfo.allowUpload && PrivilegeFlags.isUpload(fileEntity.accessMode)) {
                allowUpload = historyLinkInfo.allowUpload;
            } else {
                allowUpload = false;
            }
            if (historyLinkInfo.allwoDownload && PrivilegeFlags.isDownload(fileEntity.accessMode)) {
                allowDownload = historyLinkInfo.allwoDownload;
            } else {
                allowDownload = false;
            }
            staffOnly = historyLinkInfo.isStaffOnly;
            refreshAllSettings();
        } else // 设置新链接界面默认属性值
        {
            // Only "ent" files consult a delivery rule. Any other path type uses the global
            // expiration cap straight away.
            if (fileEntity.pathType.equals("ent")) {
                final FileEntity file = fileEntity;
                RequestEngine.submit(new DeliveryRuleTask(0, file.neid, new
                        DeliveryRuleTask.DeliveryRuleCallback() {
                            @Override
                            public void onResult(int status, JSONObject resp) {
                                if (status == 200) {
                                    // Expects content.detail to hold a JSON object serialized as a
                                    // string. The literal "{}" means no rule, so the defaults from
                                    // initViews() and initFileDefaults() are refreshed unchanged.
                                    JSONObject content = resp.optJSONObject("content");
                                    String detail = (String) content.opt("detail");
                                    if (detail.equals("{}")) {
                                        refreshAllSettings();
                                    } else {
                                        JSONObject infoDetail;
                                        try {
                                            infoDetail = new JSONObject(detail);

                                            maxExpirationDays = infoDetail.optInt("maxValid");
                                            needPassword = infoDetail.optBoolean("needPassword");
                                            // Download limits apply only to files, since initViews() hides
                                            // the download-times row for directories. -1 keeps the
                                            // limit off when the rule omits it.
                                            if (!ShareLinkActivity.this.fileEntity.isDir) {
                                                downloadTimes = infoDetail.optInt("maxDownloadTimes", -1);
                                            }

                                            forbiddenPreview = infoDetail.optBoolean("forbiddenPreview");
                                            forbiddenUpload = infoDetail.optBoolean("forbiddenUpload");
                                            forbiddenDownload = infoDetail.optBoolean("forbiddenDownload");
                                            staffOnlyRequired = infoDetail.optBoolean("staffOnly");

                                            // 强制仅内部可用时显示提示，需要审批时显示对应提示
                                            if (fileEntity.isMustApproval && staffOnlyRequired) {
                                                abnormalInfoLayout.setVisibility(View.VISIBLE);
                                                abnormalInfoText.setText(R.string.text_link_control_staffonly_must_approval);
                                            } else if (staffOnlyRequired) {
                                                abnormalInfoLayout.setVisibility(View.VISIBLE);
                                                abnormalInfoText.setText(R.string.text_link_control_staffonly);
                                            }

                                            refreshAllSettings();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // 请求失败时使用全局配置
                                    maxExpirationDays = settingsManager.getLinkMaxExpiration();
                                    refreshAllSettings();
                                }
                            }
                        }));
            } else {
                // 个人全局配置
                maxExpirationDays = settingsManager.getLinkMaxExpiration();
                refreshAllSettings();
            }
        }
    }

    /**
     * Encodes the three right switches as letters: r for download, w for upload and p for preview.
     * Combinations are checked from largest to smallest, so preview plus download gives "rp" and
     * all three give "rwp". An empty string means no right is on, and the share button rejects it.
     */
    private String getLinkMode() {
        String mode;
        if (allowPreviewSwitch.isChecked()
                && allowUploadSwitch.isChecked()
                && allowDownloadSwitch
                .isChecked()) {
            mode = "rwp";
        } else if (allowUploadSwitch.isChecked()
                && allowDownloadSwitch.isChecked()) {
            mode = "rw";
        } else if (allowPreviewSwitch.isChecked()
                && allowUploadSwitch.isChecked()) {
            mode = "wp";
        } else if (allowPreviewSwitch.isChecked()
                && allowDownloadSwitch.isChecked()) {
            mode = "rp";
        } else if (allowDownloadSwitch.isChecked()) {
            mode = "r";
        } else if (allowUploadSwitch.isChecked()) {
            mode = "w";
        } else if (allowPreviewSwitch.isChecked()) {
            mode = "p";
        } else {
            mode = "";
        }
        return mode;
    }

    /**
     * The tip is shown until the user taps it once. The tap hides it and stores the flag, so later
     * visits skip it.
     */
    private void showLinkNameRemind() {
        if (settingsManager.isFirstShowLinkNameRemind()) {
            final RelativeLayout remindLayout = (RelativeLayout) findViewById(R.id.link_name_remind);
            remindLayout.setVisibility(View.VISIBLE);
            remindLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remindLayout.setVisibility(View.GONE);
                    settingsManager.setIsFirstShowLinkNameRemind(false);
                }
            });
        }
    }

    /**
     * Binds every view and listener that refreshAllSettings() and the share button rely on. It
     * must run before loadLinkSettings(). The listeners are attached before any switch is set
     * here, so the later setChecked calls from initFileDefaults() and refreshAllSettings() pass
     * through them.
     */
    private void initViews() {
        cancelLeftView = (TextView) findViewById(R.id.cancel_left);
        cancelLeftView.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView activityTitle = (TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.link_title);
        abnormalInfoLayout = (RelativeLayout) findViewById(R.id.rel_abnormal_info);
        abnormalInfoText = (TextView) findViewById(R.id.tv_abnormal_info);
        // Priority order: missing real-name authentication together with approval, then approval
        // alone, then missing authentication alone. At most one text is set here.
        if (!settingsManager.isRealNameAuthentication() && fileEntity.isMustApproval) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_abnormal_info_unreal_name_auth_need_approval);
        }
        // 需要审批的链接
        else if (fileEntity.isMustApproval) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_after_approval_available);
        }
        // 未进行实名认证
        else if (!settingsManager.isRealNameAuthentication()) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.text_un_real_name_authentication);
        }
        linkNameEdit = (LinkEditText) findViewById(R.id.et_link_name);

        expirationLayout = (RelativeLayout) findViewById(R.id.rel_expiration);
        expirationText = (TextView) findViewById(R.id.tv_expiration);
        downloadTimesLayout = (RelativeLayout) findViewById(R.id.rel_download_times);
        downloadTimesText = (TextView) findViewById(R.id.tv_download_times);
        mirrorVerSwitch = (CheckSwitchButton) findViewById(R.id.csb_mirror_ver);
        allowPreviewSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_preview);
        allowUploadSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_upload);
        allowDownloadSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_download);
        mirrorVerLayout = (RelativeLayout) findViewById(R.id.rel_mirror_ver);
        allowPreviewLayout = (RelativeLayout) findViewById(R.id.rel_allow_preview);
        allowUploadLayout = (RelativeLayout) findViewById(R.id.rel_allow_upload);
        allowDownloadLayout = (RelativeLayout) findViewById(R.id.rel_allow_download);

        // For a must-approval directory, preview and download both exclude upload. Turning either
        // on clears upload, and turning upload on clears both. The checks on the file's access
        // mode skip switches whose right the file never had.
        allowPreviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked && fileEntity.isMustApproval && fileEntity.isDir) {
                    if (PrivilegeFlags.isUpload(fileEntity.accessMode)) {
                        allowUploadSwitch.setChecked(false);
                        allowUpload = false;
                    }
                }
            }
        });

        allowUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                if (isChecked && fileEntity.isMustApproval && fileEntity.isDir) {
                    if (PrivilegeFlags.isDownload(fileEntity.accessMode)) {
                        allowDownloadSwitch.setChecked(false);
                        allowDownload = false;
                    }
                    if (PrivilegeFlags.isPreview(fileEntity.accessMode)) {
                        allowPreviewSwitch.setChecked(false);
                        allowPreview = false;
                    }
                }
            }
        });

        allowDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // The download-times row is usable only while download is on. Its enabled state
                // and text color follow this switch.
                if (isChecked) {
                    downloadTimesLayout.setEnabled(true);
                    downloadTimesText.setTextColor(getResources().getColor(R.color.link_info_enable));

                    if (ShareLinkActivity.this.fileEntity.isMustApproval && ShareLinkActivity.this.fileEntity.isDir) {
                        if (PrivilegeFlags.isUpload(ShareLinkActivity.this.fileEntity.accessMode)) {
                            allowUploadSwitch.setChecked(false);
                            allowUpload = false;
                        }
                    }
                } else {
                    downloadTimesLayout.setEnabled(false);
                    downloadTimesText.setTextColor(getResources().getColor(R.color.link_info_disable));
                }
            }
        });

        mirrorDetailText = (TextView) findViewById(R.id.tv_mirror_detail);
        mirrorVerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Turning mirroring back on re-enables upload only for directories that have the
                // upload right and are not blocked by the rule. Turning it off clears and locks
                // upload for directories.
                if (isChecked) {
                    if (fileEntity.isDir && PrivilegeFlags.isUpload(fileEntity.accessMode) && !forbiddenUpload) {
                        allowUploadSwitch.setEnabled(true);
                    }
                    mirrorDetailText.setVisibility(View.GONE);
                } else {
                    if (fileEntity.isDir) {
                        allowUploadSwitch.setChecked(false);
                        allowUploadSwitch.setEnabled(false);
                    }

                    mirrorDetailText.setVisibility(View.VISIBLE);
                }
            }
        });

        // For files that need approval, the switch is hidden and mirroring is instead derived from
        // the mode when the link is shared.
        if (fileEntity.isMustApproval) {
            // 需要审批的链接不使用镜像版本
            mirrorVer = false;
            mirrorVerSwitch.setChecked(false);
            mirrorVerSwitch.setEnabled(false);
            mirrorDetailText.setVisibility(View.VISIBLE);
            mirrorVerLayout.setVisibility(View.GONE);
        } else {
            mirrorVer = true;
            mirrorVerSwitch.setChecked(true);
            mirrorVerSwitch.setEnabled(true);
        }

        staffOnlySwitch = (CheckSwitchButton) findViewById(R.id.csb_staff_only);
        shareLinkButton = (TextView) findViewById(R.id.tv_link_share_link);
        shareLinkButton.setVisibility(View.VISIBLE);

        // 分享链接密码
        passwordSwitch = (CheckSwitchButton) findViewById(R.id.csb_password_switch);
        passwordEdit = (EditText) findViewById(R.id.tv_password_settings);
        cleanPasswordView = (ImageView) findViewById(R.id.iv_clean_password);
        passwordInfoText = (TextView) findViewById(R.id.tv_password_settings_info);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password_settings);

        if (newLink) {
            shareLinkButton.setText(R.string.text_link_share);
            activityTitle.setText(getString(R.string.text_link_title_create, getString(R.string
                    .link_commen_link)));
        } else {
            shareLinkButton.setText(R.string.link_save_link);
            activityTitle.setText(getString(R.string.text_link_title_setting, getString(R.string.link_commen_link)));
        }

        //分享链接密码开关
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Four characters is the same minimum that the text watcher below enforces. A
                // shorter field is refilled with random letters so the share button does not start
                // out disabled.
                if (isChecked) {
                    passwordLayout.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().toString().length() < 4) {
                        passwordEdit.setText(StringUtils.randomLetters());
                    }
                } else {
                    // With the switch off the password rules no longer apply, so a button disabled
                    // by the watcher is enabled again.
                    passwordLayout.setVisibility(View.GONE);
                    shareLinkButton.setEnabled(true);
                }
            }
        });

        //点击清除按钮
        cleanPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        //密码编辑框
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

        expirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showExpirationDialog() reads the first ten characters of a yyyy-MM-dd date. A
                // null value or "-1" cannot be read that way, so it is first replaced with a date
                // at the tighter of the rule cap and the global cap. For example, a rule of 7
                // against a global 30 gives now plus 7 days.
                if (expiration == null || "-1".equals(expiration)) {
                    if (maxExpirationDays > 0 && maxExpirationDays < settingsManager.getLinkMaxExpiration()) {
                        expiration = getExpirationDate(maxExpirationDays);
                    } else {
                        expiration = getExpirationDate(settingsManager.getLinkMaxExpiration());
                    }
                }
                showExpirationDialog(expiration);
            }
        });

        downloadTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the current count and sends back the chosen value under the
                // same extra key, which onActivityResult() reads.
                Intent intent = new Intent(ShareLinkActivity.this, DownloadTimesActivity.class);
                intent.putExtra("box_intent_link_dowanload_times", downloadTimes);
                intent.putExtra("box_intent_link_dowanload_times_type", 0);
                startActivityForResult(intent, REQUEST_CODE_DOWNLOAD_TIMES);
            }
        });

        cancelLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToSharelinkMenu();
            }
        });

        shareLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the whole request from the current switch and field state rather than
                // from the model booleans, so the listener-enforced switch states are what get
                // sent.
                linkInfo.neid = fileEntity.neid;
                linkInfo.mode = getLinkMode();
                if (StringUtils.isEmpty(linkInfo.mode)) {
                    ContextBase.getInstance().showToast(R.string.select_one_right, Toast.LENGTH_SHORT);
                    return;
                }

                if (passwordSwitch.isChecked()) {
                    linkInfo.password = passwordEdit.getText().toString();
                } else {
                    linkInfo.password = "";
                }
                linkInfo.expiration = expiration;
                String name = linkNameEdit.getText();
                if (StringUtils.isEmpty(name)) {
                    name = LinkDescriptions.buildLinkName(ShareLinkActivity.this, fileEntity.name);
                }
                linkInfo.linkName = name;

                // The download count is read back from the label that refreshDownloadTimes() writes. The "no limit"
                // text sets linkInfo.downloadTimes back to -1.
                String downloadTimesString = downloadTimesText.getText().toString();
                // Example: the label "5" sends 5, while the no-limit text sends the default count
                // of a fresh ShareLinkInfo. The label must therefore always be either that text or
                // a plain integer.
                if (!getResources().getString(R.string.link_download_time_no_limit).equals(downloadTimesString)) {
                    linkInfo.downloadTimes = Integer.parseInt(downloadTimesString);
                } else {
                    linkInfo.downloadTimes = new ShareLinkInfo().downloadTimes;
                }
                linkInfo.isMirrorVer = mirrorVerSwitch.isChecked();
                // For links that need approval, the hidden mirror switch is ignored. Mirroring is
                // on exactly when the mode includes upload (w).
                if (fileEntity.isMustApproval) {
                    if (linkInfo.mode.contains("w")) {
                        linkInfo.isMirrorVer = true;
                    } else {
                        linkInfo.isMirrorVer = false;
                    }
                }
                linkInfo.isStaffOnly = staffOnlySwitch.isChecked();
                linkInfo.isSecurity = 0;
                linkInfo.securitySetting = null;

                // For links that need approval, the request is not sent here. The menu collects a
                // reason and calls onapprovalInfo(), which sends it.
                if (fileEntity.isMustApproval) {
                    approvalMenu.setApprovalUsrsInfo(fileEntity.approvalUsers);
                    approvalMenu.toggle();
                } else {
                    linkInfo.applicantReas = "";
                    linkInfo.requestApproval = false;
                    createLink(linkInfo);
                }
            }
        });

        approvalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);

        // Directories never get a download-times row. The rule handler in loadLinkSettings()
        // likewise skips maxDownloadTimes for them, so downloadTimes stays -1.
        if (fileEntity.isDir) {
            this.downloadTimesLayout.setVisibility(View.GONE);
        }

        scrollView = (ScrollView) findViewById(R.id.scrollview);
        passwordInfoLayout = (RelativeLayout) findViewById(R.id.rel_password_settings_info);

        // 开启键盘监听，将密码设置区域滚动到可见位置
        KeyboardHeightObserver.attach(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardOpen(int keyboardHeight) {
            }

            @Override
            public void onKeyboardClose(int keyboardHeightInPx) {
                // post() delays the scroll until after the pending layout pass. The y offset used
                // is the measured height of the password info row, not its position.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, passwordInfoLayout.getMeasuredHeight());
                    }
                });
            }
        });

        // Privilege defaults are set last, once every switch and listener is in place. loadLinkSettings() then
        // overrides them for existing links.
        initFileDefaults();
    }

    /**
     * Reopens the link menu and finishes this screen without a transition. The flag and the file
     * go back in the extras, and for an existing link the original history info is passed back
     * unchanged.
     */
    private void backToSharelinkMenu() {
        Intent intent = new Intent(ShareLinkActivity.this, SharelinkMenuActivity.class);
        intent.putExtra("box_intent_fileentity", fileEntity);
        intent.putExtra("box_intent_link_new_link", newLink);
        intent.putExtra("box_intent_create_link_type", 1);

        if (!newLink) {
            intent.putExtra("box_intent_link_share_link_info", historyLinkInfo);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Writes the label that the share button parses. For example, 5 is shown as "5", and -1 is
     * shown as the no-limit text.
     */
    private void refreshDownloadTimes() {
        if (downloadTimes == -1) {
            downloadTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            downloadTimesText.setText(downloadTimes + "");
        }
    }

    /**
     * New links are created and existing ones are updated. The progress indicator shown here is
     * closed by CreateLinkCallback.
     */
    private void createLink(ShareLinkInfo info) {
        ResultCallback createLinkCallback = new CreateLinkCallback();
        if (newLink) {
            CreateLinkTask task = new CreateLinkTask(info, createLinkCallback);
            showProgress();
            RequestEngine.submit(task);
        } else {
            UpdateLinkTask task = new UpdateLinkTask(info, createLinkCallback);
            showProgress();
            RequestEngine.submit(task);
        }
    }

    /**
     * Shared by the create and update tasks. On 200 the returned link, with the file attached,
     * opens in the menu as an existing link. Any other code shows the server's message when there
     * is one and leaves this form open for another attempt.
     */
    class CreateLinkCallback implements ResultCallback {
        @Override
        public void onResult(int responseCode, JSONObject resp) {
            dismissProgress();
            if (responseCode == 200) {
                ShareLinkInfo info = ShareLinkInfo.fromJson(resp);
                info.shareFile = fileEntity;
                Intent intent = new Intent(ShareLinkActivity.this, SharelinkMenuActivity.class);
                intent.putExtra("box_intent_link_share_link_info", info);
                intent.putExtra("box_intent_create_link_type", 1);
                intent.putExtra("box_intent_fileentity", fileEntity);
                intent.putExtra("box_intent_link_new_link", false);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else {
                if (resp != null) {
                    String message = resp.optString("message");
                    if (!StringUtils.isEmpty(message)) {
                        Toast.makeText(ShareLinkActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * days is a long, so the product is computed in long arithmetic. For example, 7 days adds
     * 604,800,000 ms before DateFormatUtils formats the result.
     */
    private String getExpirationDate(long days) {
        return DateFormatUtils.formatDate((System.currentTimeMillis() + days * 24 * 60 * 60 * 1000));
    }

    /**
     * Requires expiration to start with a yyyy-MM-dd date, which the expiration row's click
     * handler guarantees. The minimum date sits a few seconds before now, so today can still be
     * chosen.
     */
    private void showExpirationDialog(String expiration) {
        String date = expiration.substring(0, 10);
        View view = View.inflate(this, R.layout.date_time_dialog_link, null);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        datePicker.setMinDate(System.currentTimeMillis() - 5000);

        String[] split = date.split("-");

        // DatePicker months are zero-based, so a month of "03" becomes index 2 here, and the
        // confirm handler adds 1 back.
        datePicker.init(Integer.parseInt(split[0]), Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                    }
                });
        ResDialogBuilder builder = new ResDialogBuilder(this);
        builder.setTitle(R.string.expiration);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker
                        .getDayOfMonth()));

                // The zero-padded yyyy-MM-dd text is both checked and stored. Example: with a rule
                // cap of 7, a date 10 days ahead is rejected with a toast, while one 5 days ahead
                // is kept.
                int days = DateUtils.daysUntilInt(sb.toString());

                if (maxExpirationDays > 0 && days > maxExpirationDays) {
                    String dateText = DateUtils.getExpirationText(ShareLinkActivity.this, maxExpirationDays);
                    Toast.makeText(ShareLinkActivity.this, getString(R.string.link_expiration_more_than, dateText), Toast
                            .LENGTH_SHORT).show();
                    // Returns before dismiss() and without storing the date, so expiration keeps
                    // its earlier value.
                    return;
                }

                ShareLinkActivity.this.expiration = sb.toString();
                dialog.dismiss();
                ShareLinkActivity.this.refreshExpiration();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CommonDialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }
}
