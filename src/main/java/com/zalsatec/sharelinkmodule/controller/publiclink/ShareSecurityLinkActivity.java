/*
 * Lets the user set up a security share link for one file and then create a new link or update an
 * existing one. onCreate reads the file, the new-link flag and any existing link from the intent,
 * binds and wires the views, then calls loadLinkSettings. For a new link in the "ent" path,
 * loadLinkSettings first fetches the delivery rules. For an existing security link, it fetches
 * that link's security info. Every path ends in refreshAllSettings, which copies the fields into
 * the widgets. Sub-activities report back through onActivityResult, and the share button builds
 * linkInfo and either submits it or opens the approval menu.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zalsatec.baselibrary.Constants;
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
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryRuleTask;
import com.zalsatec.professionnetwork.sharelink.manage.SecurityInfoTask;
import com.zalsatec.professionnetwork.b.c.sharelink.CreateLinkTask;
import com.zalsatec.professionnetwork.b.c.sharelink.UpdateLinkTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.util.LinkDescriptions;
import com.zalsatec.sharelinkmodule.view.LinkApprovalMenu;
import com.zalsatec.sharelinkmodule.view.LinkEditText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the approval listener so that the approval menu can return the applicant's reason,
 * which resumes the submission that the share button started.
 */
public class ShareSecurityLinkActivity extends BaseActivity implements LinkApprovalMenu.ApprovalInfoListener {
    private TextView cancelLeftButton;        // 左上角返回按钮
    private TextView shareButton;        // 共享链接按钮
    private LinkEditText linkNameEdit;
    private RelativeLayout expirationLayout;
    private TextView expirationText;
    private RelativeLayout downloadTimesLayout;
    private TextView downloadTimesText;
    private CheckSwitchButton allowPreviewSwitch;
    private CheckSwitchButton staffOnlySwitch;
    private CheckSwitchButton passwordSwitch;
    private EditText passwordEdit;
    /**
     * Delivery rule watermark; when it is non-empty it replaces the user's watermark in
     * refreshWatermark and the watermark editor does not open.
     */
    private String serverWatermarkText;//水印文本
    private boolean forbiddenUpload;//是否禁止上传
    private boolean forbiddenDownload;//是否禁止下载
    private TextView passwordInfoText;
    private ImageView cleanPasswordView;
    private LinkApprovalMenu approvalMenu;
    private ScrollView scrollView;
    private PreferenceStore linkConfig;
    private RelativeLayout passwordInfoLayout;

    /**
     * Chooses between a create task and an update task, sets the button and title text, and
     * decides whether loadLinkSettings reads delivery rules or the existing link.
     */
    private boolean isNewLink;        // 标记是否是新建链接

    /**
     * Read only when isNewLink is false; it is also handed back to the menu activity when the user
     * leaves without saving.
     */
    private ShareLinkInfo historyLinkInfo;    // 历史链接信息

    private FileEntity shareFile;    // 分享的文件对象
    /**
     * Defaults to now plus the configured maximum number of days. It calls PreferenceStore
     * directly because field initializers run before onCreate assigns linkConfig. A null value
     * means the link never expires.
     */
    private String expiration = buildExpirationDate(PreferenceStore.getInstance().getLinkMaxExpiration());    // 链接有效期
    private boolean allowPreview = false;                // 是否允许预览
    private boolean staffOnly = false;                    // 是否仅供成员访问访问 默认为false

    private ShareLinkInfo linkInfo = new ShareLinkInfo();    // 链接信息
    private String linkName;// 链接名字
    /**
     * Measured in days and may be replaced by the rule's maxValid. Zero or a negative value
     * imposes no cap, because both the cap check and the picker test for greater than 0.
     */
    private int maxExpiration = PreferenceStore.getInstance().getLinkMaxExpiration();// 链接有效期单位为天
    /**
     * Set by a delivery rule; refreshPassword then turns the password switch on and locks it.
     */
    private boolean needPassword = false;// 是否需要提取密码
    private boolean forbiddenPreview = false;// 是否禁止预览
    /**
     * Like the other forced flags, it is set only from the delivery rule; when true,
     * refreshAllSettings sets the switch and disables it so the user cannot change it.
     */
    private boolean staffOnlyForced = false;// 是否强制访问方为企业成员
    private boolean onlyReadForced = false;//  是否强制只读
    private boolean forbiddenPrinting = false;// 是否禁止打印
    private boolean autoDeleteForced = false;// 是否强制自动删除
    private boolean autoDelete = false;// 是否允许自动删除
    /**
     * Starts as random letters, so refreshPassword turns the password switch on for a new link
     * unless a stored password replaces this value.
     */
    private String password = StringUtils.randomLetters();
    /**
     * The value -1 means no limit for all three counters and is shown as the no-limit string.
     */
    private int downloadTimes = -1;
    private int readTimes = -1;
    private int readTimeLong = -1;
    /**
     * An empty string means no watermark; the share button sends water_mark 0 in that case.
     */
    private String watermark = "";
    private boolean printable = false;// 是否允许打印
    private boolean onlyRead = false;// 是否只读
    private CheckSwitchButton fileOnlyReadSwitch, allowPrintSwitch, oldDeleteSwitch;
    private TextView readTimesText;
    private RelativeLayout readTimesLayout;
    private RelativeLayout readTimeLongLayout;
    private TextView readTimeLongText;
    private LinearLayout watermarkLayout;
    private TextView watermarkText;
    private LinearLayout passwordSettingsLayout;
    private RelativeLayout abnormalInfoLayout;
    private TextView abnormalInfoText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.LINK_TIMES_REQUEST_DOWNLOAD) {
            downloadTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            refreshDownloadTimes();
        } else if (requestCode == Constants.LINK_TIMES_REQUEST_READ) {
            readTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            refreshReadTimes();
        } else if (requestCode == Constants.LINK_READ_TIME_LONG) {
            readTimeLong = data.getIntExtra("box_intent_link_read_time_long", -1);
            refreshReadTimeLong();
        } else if (requestCode == Constants.LINK_READ_WATER_MARK_REQUEST) {
            if (resultCode == Constants.LINK_READ_WATER_MARK_RESPONSE_SAVE) {
                watermark = data.getStringExtra("box_intent_link_read_watermark");
                refreshWatermark();
            }
        }
    }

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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_activity_security_link_public);
        shareFile = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        isNewLink = getIntent().getBooleanExtra("box_intent_link_new_link", false);
        getIntent().getBooleanExtra("box_intent_link_history_link", false);
        historyLinkInfo = (ShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_history_link_info");
        linkConfig = PreferenceStore.getInstance();
        initViews();
        showLinkNameRemind();
        loadLinkSettings();
    }

    @Override
    public void onapprovalInfo(String applicantReas) {
        linkInfo.applicantReas = applicantReas;
        linkInfo.requestApproval = true;
        submitLink(linkInfo);
    }

    /**
     * Shows the no-limit label for -1 and the number otherwise.
     */
    private void refreshReadTimes() {
        if (readTimes == -1) {
            readTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            readTimesText.setText(readTimes + "");
        }
    }

    /**
     * Builds the default link name from the file name. Preview is enabled and turned on only when
     * the file's access mode allows it. loadLinkSettings may later replace linkName and
     * allowPreview, and refreshAllSettings writes them again.
     */
    private void initFileDefaults() {
        linkName = LinkDescriptions.buildLinkName(ShareSecurityLinkActivity.this, shareFile.name);
        linkNameEdit.setText(linkName);
        if (PrivilegeFlags.isPreview(shareFile.accessMode)) {
            allowPreviewSwitch.setEnabled(true);
            allowPreviewSwitch.setChecked(true);
            allowPreview = true;
        }
    }

    /**
     * Runs once the settings are known, either directly or from a network callback. For a new
     * link, a rule cap that is positive and below the system maximum moves the default expiration.
     * For example, with a system maximum of 30 and a rule of 7, expiration becomes now plus 7
     * days. Forced flags take precedence over the stored values.
     */
    private void refreshAllSettings() {
        if (isNewLink && maxExpiration > 0 && maxExpiration < linkConfig.getLinkMaxExpiration()) {
            expiration = buildExpirationDate(maxExpiration);
        }

        linkNameEdit.setText(linkName);
        refreshExpiration();
        refreshPassword();
        refreshDownloadTimes();
        refreshReadTimes();
        refreshReadTimeLong();
        refreshWatermark();
        if (forbiddenPreview) {
            allowPreviewSwitch.setChecked(false);
            allowPreviewSwitch.setEnabled(false);
        } else {
            allowPreviewSwitch.setChecked(allowPreview);
        }

        if (staffOnlyForced) {
            staffOnlySwitch.setChecked(true);
            staffOnlySwitch.setEnabled(false);
        } else {
            staffOnlySwitch.setChecked(staffOnly);
        }

        if (onlyReadForced) {
            fileOnlyReadSwitch.setChecked(true);
            fileOnlyReadSwitch.setEnabled(false);
        } else {
            fileOnlyReadSwitch.setChecked(onlyRead);
        }

        if (forbiddenPrinting) {
            allowPrintSwitch.setChecked(false);
            allowPrintSwitch.setEnabled(false);
        } else {
            allowPrintSwitch.setChecked(printable);
        }

        if (autoDeleteForced) {
            oldDeleteSwitch.setChecked(true);
            oldDeleteSwitch.setEnabled(false);
        } else {
            oldDeleteSwitch.setChecked(autoDelete);
        }

        // Applied after the rule branch, so a user without real-name authentication always gets
        // staff-only, locked, whatever the rule or history says.
        if (!linkConfig.isRealNameAuthentication()) {
            staffOnlySwitch.setChecked(true);
            staffOnlySwitch.setEnabled(false);
        }
    }

    /**
     * The server text is copied into watermark on every refresh, so a rule watermark always wins
     * over any value set by the user.
     */
    private void refreshWatermark() {
        if (!TextUtils.isEmpty(serverWatermarkText)) {
            watermark = serverWatermarkText;
        }
        if (StringUtils.isEmpty(watermark)) {
            watermarkText.setText(R.string.none);
        } else {
            watermarkText.setText(watermark);
        }
    }

    /**
     * First-run hint. Tapping it hides it and clears the preference, so it is not shown again.
     */
    private void showLinkNameRemind() {
        if (linkConfig.isFirstShowLinkNameRemind()) {
            RelativeLayout linkNameRemind = (RelativeLayout) findViewById(R.id.link_name_remind);
            linkNameRemind.setVisibility(View.VISIBLE);
            linkNameRemind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linkNameRemind.setVisibility(View.GONE);
                    linkConfig.setIsFirstShowLinkNameRemind(false);
                }
            });
        }
    }

    /**
     * Binds every view and attaches every listener. It ends with initFileDefaults, which needs
     * linkNameEdit and allowPreviewSwitch to be bound already.
     */
    private void initViews() {
        cancelLeftButton = (TextView) findViewById(R.id.cancel_left);
        cancelLeftButton.setVisibility(View.VISIBLE);
        findViewById(R.id.back).setVisibility(View.GONE);
        TextView activityTitle = (TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.link_title);

        abnormalInfoLayout = (RelativeLayout) findViewById(R.id.rel_abnormal_info);
        abnormalInfoText = (TextView) findViewById(R.id.tv_abnormal_info);

        // Banner priority: missing authentication together with required approval comes first,
        // then approval alone, then missing authentication alone. With neither condition, the
        // banner keeps its layout visibility.
        if (!linkConfig.isRealNameAuthentication() && shareFile.isMustApproval) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_abnormal_info_unreal_name_auth_need_approval);
        } else if (shareFile.isMustApproval) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.link_after_approval_available);
        } else if (!linkConfig.isRealNameAuthentication()) {
            abnormalInfoLayout.setVisibility(View.VISIBLE);
            abnormalInfoText.setText(R.string.text_un_real_name_authentication);
        }

        linkNameEdit = (LinkEditText) findViewById(R.id.et_link_name);
        expirationLayout = (RelativeLayout) findViewById(R.id.rel_expiration);
        expirationText = (TextView) findViewById(R.id.tv_expiration);
        downloadTimesLayout = (RelativeLayout) findViewById(R.id.rel_download_times);
        downloadTimesText = (TextView) findViewById(R.id.tv_download_times);
        allowPreviewSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_preview);
        staffOnlySwitch = (CheckSwitchButton) findViewById(R.id.csb_staff_only);

        readTimesLayout = (RelativeLayout) findViewById(R.id.rel_read_times);
        readTimesText = (TextView) findViewById(R.id.tv_read_times);
        readTimeLongLayout = (RelativeLayout) findViewById(R.id.rel_read_timelong);
        readTimeLongText = (TextView) findViewById(R.id.tv_read_timelong);
        watermarkLayout = (LinearLayout) findViewById(R.id.rel_watermark);
        watermarkText = (TextView) findViewById(R.id.tv_watermark);


        fileOnlyReadSwitch = (CheckSwitchButton) findViewById(R.id.csb_file_only_read);
        allowPrintSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_print);
        oldDeleteSwitch = (CheckSwitchButton) findViewById(R.id.csb_old_delete);


        shareButton = (TextView) findViewById(R.id.tv_link_share_link);
        shareButton.setVisibility(View.VISIBLE);
        passwordSwitch = (CheckSwitchButton) findViewById(R.id.csb_password_switch);
        passwordEdit = (EditText) findViewById(R.id.tv_password_settings);
        cleanPasswordView = (ImageView) findViewById(R.id.iv_clean_password);
        passwordInfoText = (TextView) findViewById(R.id.tv_password_settings_info);
        passwordSettingsLayout = (LinearLayout) findViewById(R.id.ll_password_settings);


        if (isNewLink) {
            shareButton.setText(R.string.text_link_share);
            activityTitle.setText(getString(R.string.text_link_title_create, getString(R.string.link_security_link)));
        } else {
            shareButton.setText(R.string.link_save_link);
            activityTitle.setText(getString(R.string.text_link_title_setting, getString(R.string.link_security_link)));
        }

        // Turning the switch on shows the password area and replaces any text shorter than 4
        // characters with random letters. That triggers the text watcher, which re-enables
        // sharing. Turning it off hides the area and re-enables sharing, because validation
        // applies only while the switch is on.
        passwordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordSettingsLayout.setVisibility(View.VISIBLE);
                    if (passwordEdit.getText().toString().length() < 4) {
                        passwordEdit.setText(StringUtils.randomLetters());
                    }
                    return;
                }
                passwordSettingsLayout.setVisibility(View.GONE);
                shareButton.setEnabled(true);
            }
        });

        cleanPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Validation applies only while the switch is on. Empty text shows a red prompt and 1
            // to 3 characters show a red length message, and both disable sharing. Four or more
            // characters restore the info text and enable sharing.
            @Override
            public void afterTextChanged(Editable s) {
                if (passwordSwitch.isChecked()) {
                    if (StringUtils.isEmpty(s.toString())) {

                        passwordInfoText.setTextColor(getResources().getColor(R.color.red));
                        passwordInfoText.setText(R.string.text_password_input_please);
                        shareButton.setEnabled(false);
                        return;
                    }
                    if (s.toString().length() < 4) {

                        passwordInfoText.setTextColor(getResources().getColor(R.color.red));
                        passwordInfoText.setText(R.string.text_password_length_range);
                        shareButton.setEnabled(false);
                        return;
                    }
                    passwordInfoText.setTextColor(getResources().getColor(R.color.link_approval_state_refuse));
                    passwordInfoText.setText(R.string.text_password_settings_info);
                    shareButton.setEnabled(true);
                    return;
                }
                shareButton.setEnabled(true);
                return;
            }
        });

        // The picker parses the first ten characters of expiration as dashed year-month-day. A
        // null (forever) or "-1" value is therefore first reset to now plus the rule cap, when
        // that cap is positive and below the system maximum, or to now plus the system maximum
        // otherwise.
        expirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiration == null || "-1".equals(expiration)) {
                    if (maxExpiration > 0 && maxExpiration < linkConfig.getLinkMaxExpiration()) {
                        expiration = buildExpirationDate(maxExpiration);
                    } else {
                        expiration = buildExpirationDate(linkConfig.getLinkMaxExpiration());
                    }
                }
                showExpirationPicker(expiration);
            }
        });

        // Type 0 opens DownloadTimesActivity for download limits; the read-times row below uses
        // type 1 with the same extra key.
        downloadTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(ShareSecurityLinkActivity.this, DownloadTimesActivity.class);
                addIntent.putExtra("box_intent_link_dowanload_times", downloadTimes);
                addIntent.putExtra("box_intent_link_dowanload_times_type", 0);
                startActivityForResult(addIntent, Constants.LINK_TIMES_REQUEST_DOWNLOAD);
            }
        });
        readTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(ShareSecurityLinkActivity.this, DownloadTimesActivity.class);
                addIntent.putExtra("box_intent_link_dowanload_times", readTimes);
                addIntent.putExtra("box_intent_link_dowanload_times_type", 1);
                startActivityForResult(addIntent, Constants.LINK_TIMES_REQUEST_READ);
            }
        });
        readTimeLongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addIntent = new Intent(ShareSecurityLinkActivity.this, ReadTimeLongActivity.class);
                addIntent.putExtra("box_intent_link_read_time_long", readTimeLong);
                startActivityForResult(addIntent, Constants.LINK_READ_TIME_LONG);
            }
        });
        // When the rule imposes a watermark, tapping does nothing, because refreshWatermark would
        // overwrite any edit anyway.
        watermarkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(serverWatermarkText)) {
                    return;
                }
                Intent addIntent = new Intent(ShareSecurityLinkActivity.this, ReadWatermarkActivity.class);
                addIntent.putExtra("box_intent_link_read_watermark", watermark);
                startActivityForResult(addIntent, Constants.LINK_READ_WATER_MARK_REQUEST);
            }
        });

        cancelLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareSecurityLinkActivity.this.backToSharelinkMenu();
            }
        });

        // Builds linkInfo from the current widget states. An empty name falls back to the
        // generated name. The download count is parsed from the displayed label rather than the
        // downloadTimes field. If the label is the no-limit text, linkInfo.downloadTimes is left
        // unchanged.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkInfo.neid = shareFile.neid;
                String linkName = linkNameEdit.getText();
                if (StringUtils.isEmpty(linkName)) {
                    linkName = LinkDescriptions.buildLinkName(ShareSecurityLinkActivity.this, shareFile.name);
                }
                linkInfo.linkName = linkName;
                linkInfo.expiration = expiration;

                if (passwordSwitch.isChecked()) {
                    linkInfo.password = passwordEdit.getText().toString();
                } else {
                    linkInfo.password = "";
                }
                String downloadTimesStr = downloadTimesText.getText().toString();
                if (!getResources().getString(R.string.link_download_time_no_limit).equals(downloadTimesStr)) {
                    linkInfo.downloadTimes = Integer.parseInt(downloadTimesStr);
                }
                linkInfo.mode = getLinkMode();
                linkInfo.isStaffOnly = staffOnlySwitch.isChecked();

                // Marks the link as a security link. The read count, read time and watermark come
                // from the fields, while only_read, printable and auto_delete come from the switch
                // states. water_mark is 1 only when watermark text is present.
                linkInfo.isSecurity = 1;
                linkInfo.isMirrorVer = false;

                JSONObject securitySetting = new JSONObject();
                try {
                    securitySetting.put("reading_num", readTimes);
                    securitySetting.put("reading_time", readTimeLong);
                    securitySetting.put("water_mark", StringUtils.isEmpty(watermark) ? 0 : 1);
                    securitySetting.put("water_mark_txt", watermark);
                    securitySetting.put("only_read", fileOnlyReadSwitch.isChecked() ? 1 : 0);
                    securitySetting.put("printable", allowPrintSwitch.isChecked() ? 1 : 0);
                    securitySetting.put("auto_delete", oldDeleteSwitch.isChecked() ? 1 : 0);
                    linkInfo.securitySetting = securitySetting;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For files that must be approved, submission pauses until the approval menu calls
                // onapprovalInfo. Otherwise the approval fields are cleared and the link is
                // submitted at once.
                if (shareFile.isMustApproval) {
                    approvalMenu.setApprovalUsrsInfo(shareFile.approvalUsers);
                    approvalMenu.toggle();
                } else {
                    linkInfo.applicantReas = "";
                    linkInfo.requestApproval = false;
                    submitLink(linkInfo);
                }
            }
        });

        approvalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        approvalMenu.setOnApprovalInfoListener(this);

        // Folders have no download-count row.
        if (shareFile.isDir) {
            downloadTimesLayout.setVisibility(View.GONE);
        }
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        passwordInfoLayout = (RelativeLayout) findViewById(R.id.rel_password_settings_info);
        // When the keyboard closes, the scroll view scrolls to a y equal to the password info
        // block's measured height. The call is posted so it runs after the pending layout pass.
        KeyboardHeightObserver.attach(this, new KeyboardHeightObserver.KeyboardListener() {

            @Override
            public void onKeyboardOpen(int keyboardHeight) {
            }

            @Override
            public void onKeyboardClose(int keyboardHeight) {
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(0, passwordInfoLayout.getMeasuredHeight());
                    }
                });
            }
        });
        initFileDefaults();
    }

    /**
     * Reopens the menu activity with create type 2 and no transition animation, then finishes. The
     * existing link is attached only when editing, so the menu shows it again.
     */
    private void backToSharelinkMenu() {
        Intent intent = new Intent(ShareSecurityLinkActivity.this, SharelinkMenuActivity.class);
        intent.putExtra("box_intent_fileentity", shareFile);
        intent.putExtra("box_intent_link_new_link", isNewLink);
        intent.putExtra("box_intent_create_link_type", 2);
        if (!isNewLink) {
            intent.putExtra("box_intent_link_share_link_info", historyLinkInfo);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void refreshDownloadTimes() {
        if (downloadTimes == -1) {
            downloadTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            downloadTimesText.setText(downloadTimes + "");
        }
    }

    /**
     * A null expiration is shown as the forever label; any other value is formatted by
     * DateUtils.getExpireText.
     */
    private void refreshExpiration() {
        if (expiration != null) {
            expirationText.setText(DateUtils.getExpireText(expiration, ShareSecurityLinkActivity.this));
        } else {
            expirationText.setText(R.string.for_ever);
        }
    }

    /**
     * A rule requiring a password turns the switch on and locks it, and fills in random letters if
     * the password is empty. Any non-empty password then turns the switch on and sets the text,
     * which runs the watcher. An empty password turns the switch off and hides the password area.
     */
    private void refreshPassword() {
        if (needPassword) {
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
            passwordSettingsLayout.setVisibility(View.GONE);
        }
    }

    private void refreshReadTimeLong() {
        if (readTimeLong == -1) {
            readTimeLongText.setText(R.string.link_download_time_no_limit);
        } else {
            readTimeLongText.setText(readTimeLong + "");
        }
    }

    /**
     * There are three paths. A new link in the "ent" path asks for delivery rules. Any other new
     * link uses the system maximum. An existing link copies the history values and, when it is a
     * security link, also fetches its security info. refreshAllSettings runs at the end of each
     * path.
     */
    private void loadLinkSettings() {
        if (isNewLink) {
            if (shareFile.pathType.equals("ent")) {
                DeliveryRuleTask deliveryRuleTask = new DeliveryRuleTask(1, shareFile.neid, new DeliveryRuleTask.DeliveryRuleCallback() {
                    @Override
                    public void onResult(int responseCode, JSONObject responseContent) {
                        if (responseCode == 200) {
                            JSONObject content = responseContent.optJSONObject("content");
                            String detail = (String) content.opt("detail");
                            // detail is itself a JSON string inside content. The literal "{}"
                            // means no rule applies, so the defaults are shown unchanged.
                            if (detail.equals("{}")) {
                                refreshAllSettings();
                            } else {
                                try {
                                    JSONObject detailJSON = new JSONObject(detail);
                                    // optInt and optBoolean return 0 or false when a key is
                                    // missing, so an absent maxValid removes the cap. The count
                                    // fields pass -1 so that a missing limit means no limit.
                                    maxExpiration = detailJSON.optInt("maxValid");
                                    needPassword = detailJSON.optBoolean("needPassword");
                                    downloadTimes = detailJSON.optInt("maxDownloadTimes", -1);
                                    forbiddenPreview = detailJSON.optBoolean("forbiddenPreview");
                                    forbiddenUpload = detailJSON.optBoolean("forbiddenUpload");
                                    forbiddenDownload = detailJSON.optBoolean("forbiddenDownload");
                                    staffOnlyForced = detailJSON.optBoolean("staffOnly");
                                    readTimes = detailJSON.optInt("maxReadingNum", -1);
                                    readTimeLong = detailJSON.optInt("maxReadingTime", -1);
                                    // optString gives an empty string for a missing key, which
                                    // refreshWatermark treats as no server watermark.
                                    serverWatermarkText = detailJSON.optString("waterMarkText");
                                    onlyReadForced = detailJSON.optBoolean("onlyRead");
                                    forbiddenPrinting = detailJSON.optBoolean("forbiddenPrinting");
                                    autoDeleteForced = detailJSON.optBoolean("autoDelete");
                                    refreshAllSettings();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A non-200 response falls back to the system maximum expiration with
                            // no other rule fields applied.
                            maxExpiration = linkConfig.getLinkMaxExpiration();
                            refreshAllSettings();
                        }
                    }
                });
                RequestEngine.execute(deliveryRuleTask);
            } else {
                maxExpiration = linkConfig.getLinkMaxExpiration();
                refreshAllSettings();
            }
        } else {//历史链接
            linkInfo.deliverycode = historyLinkInfo.deliverycode;
            linkName = historyLinkInfo.linkName;
            // The stored expiration is converted with DateUtils.normalizeIsoDate before being
            // shown or used by the picker.
            expiration = DateUtils.normalizeIsoDate(historyLinkInfo.expiration);
            password = historyLinkInfo.password;
            downloadTimes = historyLinkInfo.downloadTimes;
            // Preview stays on only when the existing link allowed it and the file's access mode
            // still permits preview.
            if (historyLinkInfo.allowPreview && PrivilegeFlags.isPreview(shareFile.accessMode)) {
                allowPreview = historyLinkInfo.allowPreview;
            } else {
                allowPreview = false;
            }
            staffOnly = historyLinkInfo.isStaffOnly;
            if (historyLinkInfo.isSecurity == 1) {
                SecurityInfoTask task = new SecurityInfoTask(historyLinkInfo.deliverycode, new SecurityInfoTask.SecurityInfoCallback() {
                    @Override
                    public void onResult(int responseCode, JSONObject responseContent) {
                        if (responseCode == 200) {
                            // Missing numbers default to 0 here rather than -1. The watermark text
                            // is taken only when water_mark is 1. refreshAllSettings runs even
                            // when the response code is not 200.
                            readTimes = responseContent.optInt("reading_num");
                            readTimeLong = responseContent.optInt("reading_time");
                            int watermarkType = responseContent.optInt("water_mark");
                            if (watermarkType == 1) {
                                watermark = responseContent.optString("water_mark_txt");
                            }
                            onlyRead = responseContent.optInt("only_read") == 1;
                            printable = responseContent.optInt("printable") == 1;
                            autoDelete = responseContent.optInt("auto_delete") == 1;
                        }
                        refreshAllSettings();
                    }
                });
                RequestEngine.execute(task);
            } else {
                refreshAllSettings();
            }
        }
    }

    /**
     * "rp" when the preview switch is on, "r" otherwise.
     */
    private String getLinkMode() {
        return allowPreviewSwitch.isChecked() ? "rp" : "r";
    }

    /**
     * Both paths share one callback. The progress indicator is shown before the task runs and is
     * dismissed in ShareLinkCreateCallback.
     */
    private void submitLink(ShareLinkInfo linkInfo) {
        ShareLinkCreateCallback callback = new ShareLinkCreateCallback();
        if (isNewLink) {
            CreateLinkTask createLinkTask = new CreateLinkTask(linkInfo, callback);
            showProgress();
            RequestEngine.execute(createLinkTask);
        } else {
            UpdateLinkTask updateLinkTask = new UpdateLinkTask(linkInfo, callback);
            showProgress();
            RequestEngine.execute(updateLinkTask);
        }
    }

    /**
     * Uses long arithmetic because days is a long. For example, 7 days adds 7 × 86,400,000 =
     * 604,800,000 ms to the current time before DateFormatUtils formats it. It reads no instance
     * fields, so the expiration field initializer can call it.
     */
    private String buildExpirationDate(long days) {
        String expiration;
        long currentMillis = System.currentTimeMillis();
        currentMillis += days * 24 * 3600 * 1000;
        expiration = DateFormatUtils.formatDate(currentMillis);
        return expiration;
    }

    /**
     * 显示日期选择的dialog
     *
     * @param expiration 有效期
     */
    private void showExpirationPicker(String expiration) {
        DatePicker datePicker;
        final String dateTimeStr = expiration.substring(0, 10);
        View view = View.inflate(this, R.layout.date_time_dialog_link, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        datePicker.setMinDate(System.currentTimeMillis() - 5000);
        String[] dates = dateTimeStr.split("-");
        datePicker.init(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
            }
        });
        ResDialogBuilder builder = new ResDialogBuilder(this);
        builder.setTitle(R.string.expiration);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer sb = new StringBuffer();
                sb.append(String.format("%d-%02d-%02d",
                        datePicker.getYear(),
                        datePicker.getMonth() + 1,
                        datePicker.getDayOfMonth()));
                int maxLimitDay = DateUtils.daysUntilInt(sb.toString());
                // When the cap is exceeded, a toast shows the latest allowed date and dismiss is
                // not called. For example, with a cap of 7, a date 10 days away is rejected and a
                // date 5 days away is stored as the new expiration.
                if (maxExpiration > 0 && maxLimitDay > maxExpiration) {
                    String maxDate = DateUtils.getExpirationText(ShareSecurityLinkActivity.this, maxExpiration);
                    Toast.makeText(ShareSecurityLinkActivity.this, getString(R.string.link_expiration_more_than, maxDate), Toast.LENGTH_SHORT).show();
                } else {
                    ShareSecurityLinkActivity.this.expiration = sb.toString();
                    dialog.dismiss();
                    refreshExpiration();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CommonDialog dlg = builder.create();
        dlg.setOwnerActivity(this);
        dlg.show();
    }

    /**
     * 创建或更新链接的callback
     */
    class ShareLinkCreateCallback implements ResultCallback {
        @Override
        public void onResult(int responseCode, JSONObject responseContent) {
            dismissProgress();
            if (responseCode == 200) {
                ShareLinkInfo info = ShareLinkInfo.fromJson(responseContent);
                info.shareFile = shareFile;
                Intent intent = new Intent(ShareSecurityLinkActivity.this, SharelinkMenuActivity.class);
                intent.putExtra("box_intent_link_share_link_info", info);
                intent.putExtra("box_intent_create_link_type", 2);
                intent.putExtra("box_intent_fileentity", shareFile);
                intent.putExtra("box_intent_link_new_link", false);
                startActivity(intent);
                overridePendingTransition(0, 0);
                finish();
            } else if (responseContent != null) {
                String msg = responseContent.optString("message");
                if (!StringUtils.isEmpty(msg)) {
                    Toast.makeText(ShareSecurityLinkActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
