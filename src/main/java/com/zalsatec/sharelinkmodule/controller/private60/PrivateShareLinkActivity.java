/*
 * Builds the screen for creating or editing a private share link, turning switches, pickers and
 * server policy into a PrivateShareLinkInfo that CreateLinkTask sends. onCreate binds the views
 * and applies the file's own privileges, then chains three requests: the config query stores
 * watermark preferences, the delivery precondition query loads forced options and limits into
 * fields, and the watermark query ends in showLinkInfo, which fills the form and reapplies the
 * forced settings. Switch listeners keep download, preview, upload, snapshot, watermark and
 * offline control consistent, and sub-screens for passwords, counts, durations and watermark text
 * report back through onActivityResult into linkInfoDefault. The create button stays disabled
 * until the precondition reply arrives, then validates limits in a fixed order and either submits
 * or opens the approval menu, whose listener submits.
 */
package com.zalsatec.sharelinkmodule.controller.private60;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.PrivateShareLinkInfo;
import com.zalsatec.baselibrary.util.DateFormatUtils;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baseview.PrivateLinkApprovalMenu;
import com.zalsatec.view.CheckSwitchButton;
import com.zalsatec.commonview.dialog.ResDialogBuilder;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.ConfigInfoTask;
import com.zalsatec.professionnetwork.b.c.sharelink.CreateLinkTask;
import com.zalsatec.professionnetwork.b.c.sharedelivery.DeliveryPreconditionTask;
import com.zalsatec.professionnetwork.b.c.sharedelivery.WaterMarkTask;
import com.zalsatec.sharelinkmodule.R;
import com.zalsatec.sharelinkmodule.controller.publiclink.DownloadTimesActivity;
import com.zalsatec.sharelinkmodule.controller.publiclink.ReadTimeLongActivity;
import com.zalsatec.sharelinkmodule.controller.publiclink.ReadWatermarkActivity;
import com.zalsatec.sharelinkmodule.view.LinkEditText;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the approval menu's listener, so submission can happen either from the create button or
 * from onapprovalInfo once the approver confirms.
 */
public class PrivateShareLinkActivity extends BaseActivity implements PrivateLinkApprovalMenu.ApprovalInfoListener {
    private TextView createLinkButton;
    private TextView expirationText;
    private TextView expireErrorText;
    private TextView passwordText;
    private RelativeLayout expirationLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout approvalLayout;
    private RelativeLayout downloadTimesLayout;
    private TextView downloadTimesText;
    private RelativeLayout watermarkDetailLayout;
    private TextView watermarkText;
    private RelativeLayout nativePasswordLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private RelativeLayout readTimesLayout;
    private RelativeLayout readTimeLongLayout;
    private TextView nativePasswordText;

    private TextView readTimesText;
    private TextView readTimeLongText;

    private CheckSwitchButton downloadSwitch;
    private CheckSwitchButton uploadSwitch;
    private CheckSwitchButton previewSwitch;
    private CheckSwitchButton snapshotSwitch;
    private CheckSwitchButton watermarkSwitch;
    private CheckSwitchButton staffOnlySwitch;
    private CheckSwitchButton nativeControlSwitch;

    private LinkEditText linkNameEdit;

    private CheckSwitchButton readOnlySwitch;
    private CheckSwitchButton printSwitch;
    private CheckSwitchButton expiredDeleteSwitch;
    private CheckSwitchButton fileRecoverySwitch;
    private PrivateLinkApprovalMenu approvalMenu;
    /**
     * Link passed in when editing an existing link; getSerializableExtra gives null when the extra
     * is absent. It replaces linkInfoDefault after the watermark reply when newLink is false, and
     * its isSnapshot flag locks the snapshot switch.
     */
    private PrivateShareLinkInfo linkInfo;

    /**
     * Working copy that every picker, sub-screen and the create button write into, and the object
     * that is submitted. For an existing link it is reassigned to the same object as linkInfo, so
     * later edits change the passed-in instance.
     */
    private PrivateShareLinkInfo linkInfoDefault = new PrivateShareLinkInfo();
    private PreferenceStore settings;
    private ImageView backButton;
    private LinearLayout watermarkLayout;
    private LinearLayout nativeControlLayout;
    private LinearLayout nativeSecurityLayout;
    /**
     * Permission mode allowed by the server, read from the precondition reply and consulted by
     * showLinkInfo when it locks the download, upload and preview switches.
     */
    private String mode = "";
    /**
     * Cap in days on the link expiration, from the precondition reply; -1 means no cap. The create
     * button only enforces it when it is above zero.
     */
    private int maxExpirationDays = -1;
    /**
     * Cap on the download count from the precondition reply; -1 means no cap and skips the check
     * in the create button.
     */
    private int maxDownloadCount = -1;
    private FileEntity shareFile;
    private boolean newLink;
    /**
     * Stays -1 unless the precondition reply sets it; any other value forces offline control on
     * and locks its switch, both in the download listener and in showLinkInfo.
     */
    private int eodId = -1;
    /**
     * Watermark text from the watermark reply; when watermarkStartEnabled holds it is copied into
     * the watermark label and the detail row is locked.
     */
    private String watermarkDefaultText = "";
    /**
     * Starts true and keeps that value if the watermark request fails, so the stricter watermark
     * branches apply until a successful reply clears it.
     */
    private boolean watermarkStartEnabled = true;
    /**
     * Watermark text taken from the offline control policy; when it is non-empty, turning offline
     * control on forces the watermark switch on and locks it.
     */
    private String watermarkForcedText = "";
    /**
     * Offline control read range; an empty endTime means the range never ends, which the end
     * picker stores when forever is chosen.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * Copies of the watermark and offline control switches taken when download is turned off,
     * restored when download is turned back on.
     */
    private SwitchSnapshot savedWatermarkState;
    private SwitchSnapshot savedNativeState;
    /**
     * Forced flags and limits from the precondition reply; every limit keeps -1 when the reply has
     * no policy object, which the checks treat as no limit.
     */
    private boolean eodPasswordForced = false;
    private JSONArray approvers;
    private boolean approvalRequired;
    private JSONObject eodInfo;
    private boolean loginVerifyForced;
    private boolean snapshotForced;
    private boolean passwordForced;
    private boolean readOnlyForced;
    private boolean printForced;
    private boolean expiredDeleteForced;
    private boolean fileRecoveryForced;
    /**
     * maxExpiration caps the offline control range in days, separate from maxExpirationDays, which
     * caps the link expiration.
     */
    private int maxExpiration = -1;
    private int maxReadDuration = -1;
    private int maxReadTimes = -1;

    /**
     * Receives the picked date string, or "-1" when the forever button is tapped.
     */
    interface DateSelectCallback {
        void onDateSelected(String expiration);
    }

    /**
     * Adds expriationDays minus one whole days to now, so the chosen day counts as day one: for 7
     * it adds 6 × 86,400,000 = 518,400,000 ms, giving the date six days ahead. The long literal
     * makes the product long before it is added.
     */
    public String getExpriationYMD(int expriationDays) {
        long time = (expriationDays - 1) * 24 * 3600000L + System.currentTimeMillis();
        return DateFormatUtils.formatDate(time);
    }

    /**
     * Same count as the one-argument form, but measured from startDate, which is used to rebuild
     * the cap from a link's creation date.
     */
    public String getExpriationYMD(int expriationDays, String startDate) {
        long time = (expriationDays - 1) * 24 * 3600000L + DateUtils.toMillis(startDate);
        return DateFormatUtils.formatDate(time);
    }

    /**
     * Routes each sub-screen's result into linkInfoDefault by request code and then redraws only
     * that row. The download-count and read-count screens are the same activity and return under
     * one extra key, so the request code alone tells which field is updated.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.LINK_PASSWORD_REQUEST) {
            // result from password activity
            String password = data.getStringExtra("box_intent_link_password_setting_password");
            linkInfoDefault.password = password;
            showPassword();
        } else if (requestCode == Constants.LINK_TIMES_REQUEST_DOWNLOAD) {
            // A missing extra yields -1, which showDownloadTimes renders as no limit.
            linkInfoDefault.downloadTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            showDownloadTimes();
        } else if (Constants.LINK_READ_WATER_MARK_REQUEST == requestCode) {
            // The watermark text is kept only when the sub-screen returns its save code; any other
            // result leaves the previous text in place.
            if (resultCode == Constants.LINK_READ_WATER_MARK_RESPONSE_SAVE) {
                // result from read watermark activity
                linkInfoDefault.eod.watermark_content = data.getStringExtra("box_intent_link_read_watermark");
                showWatermark();
            }
        } else if (requestCode == Constants.LINK_NATIVE_PASSWORD_REQUEST) {
            // result from password activity
            linkInfoDefault.eod.eod_password = data.getStringExtra("box_intent_link_password_setting_password");
            showNativePassword();
        } else if (Constants.LINK_TIMES_REQUEST_READ == requestCode) {
            linkInfoDefault.eod.max_read_times = data.getIntExtra("box_intent_link_dowanload_times", -1);
            showReadTimes();
        } else if (Constants.LINK_READ_TIME_LONG == requestCode) {
            linkInfoDefault.eod.max_read_duration = data.getIntExtra("box_intent_link_read_time_long", -1);
            showReadTimeLong();
        }
    }

    @Override
    public void startBottomButtonToDisplay() {
    }

    @Override
    public void finishBottomButtonDisplaying() {
    }

    /**
     * While the approval menu is open, back closes the menu and leaves the half-filled form in
     * place instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.approvalMenu.isShowing()){
            this.approvalMenu.hideMenu();
        }else{
            this.finish();
        }
    }

    /**
     * Order matters: shareFile and settings must be set before bindViews, because bindViews reads
     * shareFile and initDefaultValues reads settings. The request chain starts last, after every
     * view it later touches exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it and keeps the keyboard hidden when the screen
        // opens, so the link name field does not grab input on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.layout_activity_common_link_private);

        // The FileToShare extra must be present, since bindViews and every request read fields of
        // shareFile without a null check.
        this.shareFile = (FileEntity) getIntent().getSerializableExtra("FileToShare");
        this.newLink = getIntent().getBooleanExtra("box_intent_link_new_link", false);
        this.linkInfo = (PrivateShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_history_link_info");
        this.settings = PreferenceStore.getInstance();

        bindViews();

        loadServerConfig();
    }

    /**
     * Called by the approval menu once the user confirms. Only the approval description is copied;
     * the approver list argument is not used here, and linkInfoDefault is submitted exactly as the
     * create button left it.
     */
    @Override
    public void onapprovalInfo(List<FileEntity> usrList, String approvalDs) {
        this.linkInfoDefault.approveDesc = approvalDs;
        this.submitLink(this.linkInfoDefault);
    }

    /**
     * Finds every view and attaches the listeners, then calls initDefaultValues. Several listeners
     * reference fields that are assigned further down, which is fine only because they run after
     * this method returns; setChecked calls made before a listener is attached do not reach it.
     */
    private void bindViews() {
        this.backButton = findViewById(R.id.back);
        ((TextView)findViewById(R.id.activity_title)).setText(R.string.link_title);

        this.approvalLayout = findViewById(R.id.rel_link_need_approval);

        this.linkNameEdit = findViewById(R.id.et_link_name);
        this.expirationLayout = findViewById(R.id.rel_expiration);
        this.expirationText = findViewById(R.id.tv_expiration);
        this.expireErrorText = findViewById(R.id.tv_expire_error);
        this.passwordLayout = findViewById(R.id.rel_password);
        this.passwordText = findViewById(R.id.tv_password);
        this.downloadTimesText = findViewById(R.id.tv_download_times);

        this.watermarkLayout = findViewById(R.id.ll_watermark);
        this.watermarkSwitch = findViewById(R.id.csb_add_watermark);
        this.watermarkDetailLayout = findViewById(R.id.rel_watermark_detail);
        TextView watermarkHint = findViewById(R.id.tv_watermark_hint);
        this.watermarkText = findViewById(R.id.tv_watermark);

        // Turning the watermark on shows the detail row; when watermarkStartEnabled holds, the
        // default text replaces the label and the row is disabled, so the user cannot open the
        // editor for it.
        this.watermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    PrivateShareLinkActivity.this.watermarkDetailLayout.setVisibility(View.VISIBLE);
                    // mdm 水印特殊控制逻辑
                    if (PrivateShareLinkActivity.this.watermarkStartEnabled) {
                        PrivateShareLinkActivity.this.watermarkText.setText(PrivateShareLinkActivity.this.watermarkDefaultText);
                        PrivateShareLinkActivity.this.watermarkDetailLayout.setEnabled(false);
                    }
                } else {
                    PrivateShareLinkActivity.this.watermarkDetailLayout.setVisibility(View.GONE);
                }
            }
        });

        // Opens the watermark editor seeded with the current label text, which may be the none
        // placeholder; the saved result comes back through onActivityResult.
        this.watermarkDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, ReadWatermarkActivity.class);
                String waterMark = PrivateShareLinkActivity.this.watermarkText.getText().toString();
                intent.putExtra("box_intent_link_read_watermark", waterMark);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_READ_WATER_MARK_REQUEST);
            }
        });

        this.previewSwitch = findViewById(R.id.csb_allow_preview);
        this.uploadSwitch = findViewById(R.id.csb_allow_upload);
        this.downloadSwitch = findViewById(R.id.csb_allow_download);

        // A file that supports preview gets preview forced on and locked. This runs before the
        // preview listener is attached, so the approval rule that locks snapshot does not fire
        // here.
        if (this.shareFile.support_preview) {
            this.previewSwitch.setEnabled(false);
            this.previewSwitch.setChecked(true);
        }

        // Download on re-enables the count row and offline control, then lets updateWatermarkState
        // decide the watermark, and finally restores any snapshot taken when download went off, so
        // the restored states win over what updateWatermarkState just set. Download off snapshots
        // first, then forces watermark and offline control off and disabled.
        this.downloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // With approval required, any downloadable link must be a snapshot, so
                    // snapshot is forced on and locked.
                    if (approvalRequired) {
                        PrivateShareLinkActivity.this.snapshotSwitch.setChecked(true);
                        PrivateShareLinkActivity.this.snapshotSwitch.setEnabled(false);
                    }
                    PrivateShareLinkActivity.this.downloadTimesLayout.setEnabled(true);
                    PrivateShareLinkActivity.this.downloadTimesText.setVisibility(View.VISIBLE);
                    PrivateShareLinkActivity.this.nativeControlSwitch.setEnabled(true);
                    // mdm强制开启离线管控
                    if (eodId != -1) {
                        PrivateShareLinkActivity.this.nativeControlSwitch.setChecked(true);
                        PrivateShareLinkActivity.this.nativeControlSwitch.setEnabled(false);
                    }
                    PrivateShareLinkActivity.this.updateWatermarkState();
                    restoreSwitchStates();
                } else {
                    // The snapshot must be taken before the switches are changed below, otherwise
                    // the forced-off values would be the ones restored later.
                    saveSwitchStates();
                    PrivateShareLinkActivity.this.watermarkSwitch.setChecked(false);
                    PrivateShareLinkActivity.this.watermarkSwitch.setEnabled(false);
                    PrivateShareLinkActivity.this.downloadTimesLayout.setEnabled(false);
                    PrivateShareLinkActivity.this.downloadTimesText.setVisibility(View.GONE);
                    PrivateShareLinkActivity.this.nativeControlSwitch.setChecked(false);
                    PrivateShareLinkActivity.this.nativeControlSwitch.setEnabled(false);
                }
            }
        });

        // Same approval rule as download: allowing preview while approval is required forces
        // snapshot on and locks it.
        this.previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (PrivateShareLinkActivity.this.approvalRequired) {
                        PrivateShareLinkActivity.this.snapshotSwitch.setChecked(true);
                        PrivateShareLinkActivity.this.snapshotSwitch.setEnabled(false);
                    }
                }
            }
        });

        TextView mirrorHint = (TextView) findViewById(R.id.tv_mirror_detail);
        snapshotSwitch = findViewById(R.id.csb_mirror_ver);
        // Snapshot and upload exclude each other: checking snapshot unchecks upload. Together with
        // the upload listener, at most one of the two stays on after any user change.
        snapshotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (uploadSwitch.isChecked()) {
                        uploadSwitch.setChecked(false);
                    }
                }
            }
        });

        // With approval required, upload cannot coexist with preview, download or snapshot, so it
        // unlocks snapshot, unchecks it and unchecks download and preview. Without approval it
        // only clears snapshot.
        this.uploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (approvalRequired) {
                        PrivateShareLinkActivity.this.snapshotSwitch.setEnabled(true);
                        PrivateShareLinkActivity.this.snapshotSwitch.setChecked(false);
                        downloadSwitch.setChecked(false);
                        previewSwitch.setChecked(false);
                    } else {
                        if (snapshotSwitch.isChecked()) {
                            snapshotSwitch.setChecked(false);
                        }
                    }
                }
            }
        });

        this.staffOnlySwitch = findViewById(R.id.csb_staff_only);

        this.createLinkButton = findViewById(R.id.tv_create_link);
        // Disabled until the precondition reply arrives, because the checks in its click handler
        // rely on the limits and forced flags that reply sets.
        this.createLinkButton.setEnabled(false);
        if (newLink) {
            this.createLinkButton.setText(R.string.link_create_link);
        } else {
            this.createLinkButton.setText(R.string.link_save_link);
        }

        // Expiration picker with the forever button allowed and the maxExpirationDays check on;
        // the chosen date or "-1" goes straight into linkInfoDefault.expiration.
        this.expirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateShareLinkActivity.this.showDatePicker(R.string.expiration, true, true, new DateSelectCallback() {
                    @Override
                    public void onDateSelected(String expiration) {
                        PrivateShareLinkActivity.this.linkInfoDefault.expiration = expiration;
                        showExpiration();
                    }
                });
            }
        });

        // The password screen receives whether a password is mandatory and the current password,
        // and returns the new one under LINK_PASSWORD_REQUEST.
        this.passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, PasswordSettingActivity.class);
                intent.putExtra("box_intent_link_password_setting_isforcepassword", PrivateShareLinkActivity.this.passwordForced);
                intent.putExtra("box_intent_link_password_setting_password", PrivateShareLinkActivity.this.linkInfoDefault.password);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_PASSWORD_REQUEST);
            }
        });

        // Type 0 tells the shared count screen that it edits download times; the read-count row
        // below opens the same screen with type 1.
        this.downloadTimesLayout = findViewById(R.id.rel_download_times);
        this.downloadTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, DownloadTimesActivity.class);
                intent.putExtra("box_intent_link_dowanload_times", PrivateShareLinkActivity.this.linkInfoDefault.downloadTimes);
                intent.putExtra("box_intent_link_max_download_times", PrivateShareLinkActivity.this.maxDownloadCount);
                intent.putExtra("box_intent_link_dowanload_times_type", 0);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_TIMES_REQUEST_DOWNLOAD);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateShareLinkActivity.this.finish();
            }
        });


        // native control
        nativeControlSwitch = findViewById(R.id.csb_native_control);
        nativeSecurityLayout = findViewById(R.id.ll_native_security_control);

        RelativeLayout rlControl = (RelativeLayout) findViewById(R.id.rel_native_control);

        // Turning offline control on shows its options and decides the watermark switch: when a
        // forced watermark text exists it is turned on and locked with the default or forced text,
        // otherwise the user may toggle it. When watermarkStartEnabled holds, this only happens
        // for non-folder files whose extension isWaterMarkableExtension rejects; otherwise it
        // happens for every file.
        nativeControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    nativeSecurityLayout.setVisibility(View.VISIBLE);
                    if (watermarkStartEnabled) {
                        // Both sides of this test run the same steps, so the server preference and
                        // watermarkChecked do not change the outcome here.
                        if (!settings.getOpenDLWaterMarkState() && !watermarkChecked) {
                            if (!FileTypeUtils.isWaterMarkableExtension(shareFile.path) && !shareFile.isDir) {
                                if (StringUtils.isEmpty(watermarkForcedText)) {
                                    // mdm没有强制水印 可选择开启水印
                                    watermarkSwitch.setEnabled(true);
                                } else {
                                    // mdm强制水印 强制开启水印
                                    watermarkSwitch.setChecked(true);
                                    watermarkSwitch.setEnabled(false);
                                    watermarkDetailLayout.setEnabled(false);
                                    // The default text wins over the forced text when both are
                                    // present; with neither, the label is set to an empty value.
                                    if (!StringUtils.isEmpty(watermarkDefaultText)) {
                                        watermarkText.setText(watermarkDefaultText);
                                    } else {
                                        watermarkText.setText(watermarkForcedText);
                                    }
                                }
                            }
                        } else {
                            if (!FileTypeUtils.isWaterMarkableExtension(shareFile.path) && !shareFile.isDir) {
                                if (StringUtils.isEmpty(watermarkForcedText)) {
                                    // mdm没有强制水印 可选择开启水印
                                    watermarkSwitch.setEnabled(true);
                                } else {
                                    // mdm强制水印 强制开启水印
                                    watermarkSwitch.setChecked(true);
                                    watermarkSwitch.setEnabled(false);
                                    watermarkDetailLayout.setEnabled(false);
                                    if (!StringUtils.isEmpty(watermarkDefaultText)) {
                                        watermarkText.setText(watermarkDefaultText);
                                    } else {
                                        watermarkText.setText(watermarkForcedText);
                                    }
                                }
                            }
                        }
                    } else {
                        if (StringUtils.isEmpty(watermarkForcedText)) {
                            // mdm没有强制水印 可选择开启水印
                            watermarkSwitch.setEnabled(true);
                        } else {
                            // mdm强制水印 强制开启水印
                            watermarkSwitch.setChecked(true);
                            watermarkSwitch.setEnabled(false);
                            watermarkDetailLayout.setEnabled(false);
                            watermarkText.setText(watermarkForcedText);
                        }
                    }
                } else {
                    // Turning offline control off hides its options and, when the offline control
                    // setting is on, forces the watermark off and disabled, except that with
                    // watermarkStartEnabled a folder or a file accepted by
                    // isWaterMarkableExtension keeps its watermark state.
                    nativeSecurityLayout.setVisibility(View.GONE);
                    if (watermarkStartEnabled) {
                        if (!FileTypeUtils.isWaterMarkableExtension(shareFile.path) && !shareFile.isDir) {
                            // 文件不是可水印文件  不开启水印
                            if (settings.getOfflineControlSwitch()){
                                watermarkSwitch.setChecked(false);
                                watermarkSwitch.setEnabled(false);
                            }
                        }
                    } else {
                        if (settings.getOfflineControlSwitch()){
                            watermarkSwitch.setChecked(false);
                            watermarkSwitch.setEnabled(false);
                        }
                    }
                }
            }
        });
        this.nativePasswordLayout = findViewById(R.id.rel_native_password);
        nativePasswordText = (TextView) findViewById(R.id.tv_native_password);
        // The native password screen receives the link password as a default as well as the
        // current native password, plus a flag marking it as the native variant.
        nativePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, PasswordSettingActivity.class);
                intent.putExtra("box_intent_link_password_setting_isforcepassword", PrivateShareLinkActivity.this.eodPasswordForced);
                intent.putExtra("box_intent_link_password_setting_password_defult", PrivateShareLinkActivity.this.linkInfoDefault.password);
                intent.putExtra("box_intent_link_password_setting_password", PrivateShareLinkActivity.this.linkInfoDefault.eod.eod_password);
                intent.putExtra("box_intent_link_password_setting_password_native", true);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_NATIVE_PASSWORD_REQUEST);
            }
        });

        this.startTimeText = (TextView) findViewById(R.id.tv_start_time);
        this.endTimeText = (TextView) findViewById(R.id.tv_end_time);

        // A start date is kept only when the end does not fall before it and the span stays within
        // maxExpiration. With a cap of 30 and an end 12 days later, daysLong is 12 and the start
        // is accepted; an end 40 days later shows the cap toast; a start after the end shows the
        // order toast.
        this.startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateShareLinkActivity.this.showDatePicker(R.string.link_native_control_start_time, false, false, new DateSelectCallback() {
                    @Override
                    public void onDateSelected(String expiration) {
                        // An empty end time is forever: it comes after any start, and is longer than any maximum.
                        long daysLong = StringUtils.isEmpty(PrivateShareLinkActivity.this.endTime) ? Long.MAX_VALUE : DateUtils.daysBetween(expiration, PrivateShareLinkActivity.this.endTime);
                        if (daysLong >= 0) {
                            if (PrivateShareLinkActivity.this.maxExpiration == -1 || daysLong <= PrivateShareLinkActivity.this.maxExpiration) {
                                PrivateShareLinkActivity.this.startTime = expiration;
                                showStartTime();
                            } else {
                                Toast.makeText(PrivateShareLinkActivity.this, PrivateShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, PrivateShareLinkActivity.this.maxExpiration), Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(PrivateShareLinkActivity.this, R.string.link_text_end_more_start, Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
        // The end date must not precede the start, and with a cap it must be strictly shorter than
        // maxExpiration and cannot be forever. With a cap of 30, a 29-day span is accepted and a
        // 30-day span is refused, while the start picker accepts spans up to and including 30.
        this.endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivateShareLinkActivity.this.showDatePicker(R.string.link_native_control_end_time, true, false, new DateSelectCallback() {
                    @Override
                    public void onDateSelected(String expiration) {
                        if ("-1".equals(expiration) || DateUtils.daysBetween(PrivateShareLinkActivity.this.startTime, expiration) >= 0) {
                            if (PrivateShareLinkActivity.this.maxExpiration == -1 || !(DateUtils.daysBetween(PrivateShareLinkActivity.this.startTime, expiration) >= PrivateShareLinkActivity.this.maxExpiration || "-1".equals(expiration))) {
                                // Forever is stored as an empty endTime so showEndTime shows the
                                // forever label and the start picker treats it as unbounded.
                                if ("-1".equals(expiration)) {
                                    PrivateShareLinkActivity.this.endTime = "";
                                } else {
                                    PrivateShareLinkActivity.this.endTime = expiration;
                                }
                                PrivateShareLinkActivity.this.showEndTime();
                            } else {
                                Toast.makeText(PrivateShareLinkActivity.this, PrivateShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, PrivateShareLinkActivity.this.maxExpiration), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(PrivateShareLinkActivity.this, R.string.link_text_end_more_start, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        readTimesLayout = findViewById(R.id.rel_read_times);
        this.readTimesText = (TextView) findViewById(R.id.tv_read_times);
        this.readTimeLongLayout = findViewById(R.id.rel_read_time_long);
        this.readTimeLongText = (TextView) findViewById(R.id.tv_read_time_long);

        // Reuses the download count screen with type 1 and the read-count cap, returning under
        // LINK_TIMES_REQUEST_READ.
        this.readTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, DownloadTimesActivity.class);
                intent.putExtra("box_intent_link_dowanload_times", PrivateShareLinkActivity.this.linkInfoDefault.eod.max_read_times);
                intent.putExtra("box_intent_link_max_download_times", PrivateShareLinkActivity.this.maxReadTimes);
                intent.putExtra("box_intent_link_dowanload_times_type", 1);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_TIMES_REQUEST_READ);
            }
        });
        // The read-duration cap travels under the max download times key, so the duration screen
        // must read that key for its limit.
        this.readTimeLongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrivateShareLinkActivity.this, ReadTimeLongActivity.class);
                intent.putExtra("box_intent_link_read_time_long", PrivateShareLinkActivity.this.linkInfoDefault.eod.max_read_duration);
                intent.putExtra("box_intent_link_max_download_times", PrivateShareLinkActivity.this.maxReadDuration);
                PrivateShareLinkActivity.this.startActivityForResult(intent, Constants.LINK_READ_TIME_LONG);
            }
        });

        // Checks run in this order, each stopping with a toast: download count cap, read-count
        // cap, read-duration cap, watermark text, link expiration cap, offline control range cap.
        // Fields are written into linkInfoDefault between the checks, so a later failure leaves
        // the earlier values already assigned.
        this.createLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A cap of -1 skips the check; with a cap of 5, a count of 6 falls to the final
                // else and shows the download cap toast.
                if (maxDownloadCount == -1 || linkInfoDefault.downloadTimes <= maxDownloadCount) {
                    if (maxReadTimes != -1 && linkInfoDefault.eod.max_read_times > maxReadTimes) {
                        Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.text_link_read_time_top, maxReadTimes), Toast.LENGTH_SHORT).show();
                    } else if (maxReadDuration != -1 && linkInfoDefault.eod.max_read_duration > maxReadDuration) {
                        Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.text_link_read_duration_top, maxReadDuration), Toast.LENGTH_SHORT).show();
                    } else {
                        String text = watermarkText.getText().toString();
                        // An enabled watermark needs real text: a label still showing the none
                        // placeholder or an empty label blocks submission.
                        if (watermarkSwitch.isChecked() && (getResources().getString(R.string.none).equals(text) || StringUtils.isEmpty(text))) {
                            Toast.makeText(PrivateShareLinkActivity.this, R.string.link_text_input_watermark, Toast.LENGTH_SHORT).show();
                        } else {
                            // File identity and the selected mode are copied in on every click, so
                            // the submitted object always targets shareFile regardless of what an
                            // edited link held.
                            linkInfoDefault.shareFile = shareFile;
                            linkInfoDefault.neid = shareFile.neid;
                            linkInfoDefault.nsid = shareFile.nsid;
                            linkInfoDefault.mode = PrivateShareLinkActivity.this.getSelectedMode();
                            String createLinkName = linkNameEdit.getText();
                            // An empty name becomes the current date and time plus a suffix, a
                            // different suffix marking links with offline control on.
                            if (StringUtils.isEmpty(createLinkName)) {
                                if (nativeControlSwitch.isChecked()) {
                                    createLinkName = DateFormatUtils.formatDateTime(System.currentTimeMillis()) + PrivateShareLinkActivity.this.getResources().getString(R.string.link_name_end_security);
                                } else {
                                    createLinkName = DateFormatUtils.formatDateTime(System.currentTimeMillis()) + PrivateShareLinkActivity.this.getResources().getString(R.string.link_name_end);
                                }
                            }
                            linkInfoDefault.linkName = createLinkName;
                            if (StringUtils.isEmpty(linkInfoDefault.expiration))
                                linkInfoDefault.expiration = "";

                            // With a cap of 7, the default expiration from getExpriationYMD(7) is
                            // six days ahead, daysUntil gives 6 and the link passes; a date seven
                            // days ahead or forever ("-1") is refused.
                            if (maxExpirationDays > 0 && ("-1".equals(linkInfoDefault.expiration) || DateUtils.daysUntil(linkInfoDefault.expiration) >= maxExpirationDays)) {
                                Toast.makeText(PrivateShareLinkActivity.this, R.string.link_out_expire, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            linkInfoDefault.isSnapshot = snapshotSwitch.isChecked();
                            linkInfoDefault.isLoginVerify = staffOnlySwitch.isChecked();
                            linkInfoDefault.isApproval = approvalRequired;
                            // When the server marks the watermark as checked, that flag is
                            // submitted as true whatever the switch shows.
                            if (watermarkChecked) {
                                linkInfoDefault.isCheckedWatermark = watermarkChecked;
                            } else {
                                linkInfoDefault.isCheckedWatermark = watermarkSwitch.isChecked();
                            }


                            if (nativeControlSwitch.isChecked()) {
                                linkInfoDefault.isOpenNativeControl = true;
                                // Start and end are read back from the labels rather than the
                                // startTime and endTime fields, so the labels must already show
                                // the stored values.
                                linkInfoDefault.eod.read_start_time = startTimeText.getText().toString() + "";
                                String endTime = endTimeText.getText().toString();
                                // The forever label is converted back to an empty end time before
                                // submission.
                                if (endTime.equals(getResources().getString(R.string.for_ever))) {
                                    linkInfoDefault.eod.read_end_time = "";
                                } else {
                                    linkInfoDefault.eod.read_end_time = endTime + "";
                                }
                                // With a positive cap, a forever end is refused, and so is a span
                                // longer than the cap; a span exactly equal to the cap passes
                                // here.
                                if (maxExpiration > 0 && (StringUtils.isEmpty(linkInfoDefault.eod.read_end_time) || DateUtils.daysBetween(startTimeText.getText().toString(), endTime) > maxExpiration)) {
                                    Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.link_text_more_max_expiration, maxExpiration), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                linkInfoDefault.eod.is_read_only = readOnlySwitch.isChecked();
                                linkInfoDefault.eod.is_print = printSwitch.isChecked();
                                linkInfoDefault.eod.is_expired_delete = expiredDeleteSwitch.isChecked();
                                linkInfoDefault.eod.is_file_recovery = fileRecoverySwitch.isChecked();
                                // The watermark text is sent inside the offline control settings
                                // only while the watermark is on; otherwise it is cleared to null.
                                if (watermarkSwitch.isChecked()) {
                                    linkInfoDefault.eod.watermark_content = watermarkText.getText().toString();
                                } else {
                                    linkInfoDefault.eod.watermark_content = null;
                                }

                            } else {
                                linkInfoDefault.isOpenNativeControl = false;
                            }

                            // With approval required the approver list is handed to the menu and
                            // submission waits for onapprovalInfo; otherwise the link is sent now.
                            if (approvalRequired) {
                                approvalMenu.setApprovalUsrsInfo(approvers);
                                approvalMenu.toggleMenu();
                            } else {
                                PrivateShareLinkActivity.this.submitLink(linkInfoDefault);
                            }
                        }
                    }
                } else {
                    Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.text_link_download_time_top, maxDownloadCount), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // These switches are bound after the create listener that reads them; that works because
        // they are only read when the button is clicked.
        this.readOnlySwitch = findViewById(R.id.csb_txt_only_read);
        this.printSwitch = findViewById(R.id.csb_allow_print);
        this.expiredDeleteSwitch = findViewById(R.id.csb_old_delete);
        this.fileRecoverySwitch = findViewById(R.id.csb_allow_txt_restore);
        this.nativeControlLayout = findViewById(R.id.ll_native_control);

        this.approvalMenu = findViewById(R.id.linkApprovalMenu);
        this.approvalMenu.setOnApprovalInfoListener(this);
        // Folders have no download count, so the row is hidden for them.
        if (shareFile.isDir) {
            downloadTimesLayout.setVisibility(View.GONE);
        }
        // Runs last because it changes switches whose listeners touch views bound above.
        initDefaultValues();
    }

    /**
     * Records both switches' checked and enabled states plus the watermark detail row and label,
     * so a later restore returns the watermark exactly as it was. Only the watermark snapshot uses
     * detailEnabled and text.
     */
    private void saveSwitchStates() {
        savedWatermarkState = new SwitchSnapshot();
        savedWatermarkState.checked = watermarkSwitch.isChecked();
        savedWatermarkState.enabled = watermarkSwitch.isEnabled();
        savedWatermarkState.detailEnabled = watermarkDetailLayout.isEnabled();
        savedWatermarkState.text = watermarkText.getText().toString();
        savedNativeState = new SwitchSnapshot();
        savedNativeState.checked = nativeControlSwitch.isChecked();
        savedNativeState.enabled = nativeControlSwitch.isEnabled();
    }

    /**
     * Each snapshot is restored only if one was taken; turning download on before it was ever
     * turned off restores nothing.
     */
    private void restoreSwitchStates() {
        if (savedWatermarkState != null) {
            watermarkSwitch.setChecked(savedWatermarkState.checked);
            watermarkSwitch.setEnabled(savedWatermarkState.enabled);
            watermarkDetailLayout.setEnabled(savedWatermarkState.detailEnabled);
            watermarkText.setText(savedWatermarkState.text);
        }
        if (savedNativeState != null) {
            nativeControlSwitch.setChecked(savedNativeState.checked);
            nativeControlSwitch.setEnabled(savedNativeState.enabled);
        }
    }

    /**
     * -1 means no limit and shows the no-limit label; any other count is shown as a number.
     */
    private void showDownloadTimes() {
        if (this.linkInfoDefault.downloadTimes == -1) {
            this.downloadTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            this.downloadTimesText.setText("" + this.linkInfoDefault.downloadTimes);
        }
    }

    /**
     * An empty end time shows the forever label; the end picker stores forever this way.
     */
    private void showEndTime() {
        if (!StringUtils.isEmpty(endTime)) {
            this.endTimeText.setText(endTime);
        } else {
            this.endTimeText.setText(R.string.for_ever);
        }
    }

    /**
     * "-1" is the forever sentinel from the picker; any other value is formatted by getExpireText.
     */
    private void showExpiration() {
        if (!"-1".equals(this.linkInfoDefault.expiration)) {
            expirationText.setText(DateUtils.getExpireText(this.linkInfoDefault.expiration, this));
        } else {
            expirationText.setText(R.string.for_ever);
        }
    }

    /**
     * An empty native password shows the none label instead of a blank row.
     */
    private void showNativePassword(){
        if (!StringUtils.isEmpty(this.linkInfoDefault.eod.eod_password)) {
            nativePasswordText.setText(this.linkInfoDefault.eod.eod_password);
        } else {
            nativePasswordText.setText(R.string.none);
        }
    }

    private void showPassword() {
        if (!StringUtils.isEmpty(this.linkInfoDefault.password)) {
            passwordText.setText(this.linkInfoDefault.password);
        } else {
            passwordText.setText(R.string.none);
        }
    }

    /**
     * Same -1 rule as the download count, applied to the read duration.
     */
    private void showReadTimeLong(){
        if (this.linkInfoDefault.eod.max_read_duration == -1) {
            this.readTimeLongText.setText(R.string.link_download_time_no_limit);
        } else {
            this.readTimeLongText.setText("" + this.linkInfoDefault.eod.max_read_duration);
        }
    }

    private void showReadTimes(){
        if (this.linkInfoDefault.eod.max_read_times == -1) {
            this.readTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            this.readTimesText.setText("" + this.linkInfoDefault.eod.max_read_times);
        }
    }

    /**
     * An empty start time shows today's date, which the create button then submits as the start
     * because it reads the label.
     */
    private void showStartTime(){
        if (!StringUtils.isEmpty(startTime)) {
            this.startTimeText.setText(startTime);
        } else {
            this.startTimeText.setText(DateFormatUtils.formatDate(System.currentTimeMillis()));
        }
    }


    /**
     * Sets a default name and today as both ends of the offline control range, then disables each
     * permission switch the file's access mode does not grant. Upload also requires a folder, so
     * plain files never get it. The offline control block is hidden when the offline control
     * setting is off.
     */
    private void initDefaultValues() {
        this.linkInfoDefault.linkName = DateFormatUtils.formatDateTime(System.currentTimeMillis()) + getResources().getString(R.string.link_name_end);
        this.endTime = DateFormatUtils.formatDate(System.currentTimeMillis());
        this.startTime = DateFormatUtils.formatDate(System.currentTimeMillis());

        // Without the download privilege, download, watermark, the count row and offline control
        // are all turned off and disabled, and the count text is greyed.
        if (!PrivilegeFlags.isDownload(shareFile.accessMode)) {
            this.downloadSwitch.setEnabled(false);
            this.downloadSwitch.setChecked(false);
            this.watermarkSwitch.setChecked(false);
            this.watermarkSwitch.setEnabled(false);
            this.downloadTimesLayout.setEnabled(false);
            this.downloadTimesText.setTextColor(getResources().getColor(R.color.link_info_disable));
            this.nativeControlSwitch.setChecked(false);
            this.nativeControlSwitch.setEnabled(false);
        } else {
            this.linkInfoDefault.mode = this.linkInfoDefault.mode.concat("");
        }

        if (!PrivilegeFlags.isUpload(shareFile.accessMode) || !shareFile.isDir) {
            this.uploadSwitch.setEnabled(false);
            this.uploadSwitch.setChecked(false);
        } else {
            this.linkInfoDefault.mode = this.linkInfoDefault.mode.concat("");
        }

        if (!PrivilegeFlags.isPreview(shareFile.accessMode)) {
            this.previewSwitch.setEnabled(false);
            this.previewSwitch.setChecked(false);
        } else {
            this.linkInfoDefault.mode = this.linkInfoDefault.mode.concat("");
        }

        if (!settings.getOfflineControlSwitch()) {
            this.nativeControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches server configuration and copies the watermark settings with configId 0 into
     * preferences. Parse errors are printed and skipped, and loadLinkPrecondition is called on
     * every outcome, so the rest of the chain runs even when this request fails.
     */
    private void loadServerConfig() {
        RequestEngine.execute(new ConfigInfoTask("0", null, "custom_default_selected_node", new ConfigInfoTask.ConfigInfoListener() {
            @Override
            public void onResult(int code, JSONObject result) {
                if (code == 200 && result != null && result.has("result")) {
                    String val = result.optString("result");
                    try {
                        JSONArray response = new JSONArray(val);
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = (JSONObject) response.get(i);
                            // Only entries with configId 0 are considered, and only the two
                            // watermark names are copied; others are ignored.
                            if (object.optInt("configId") == 0) {
                                if (object.optString("name").equals("watermark_enable")) {
                                    PrivateShareLinkActivity.this.settings.setWaterMarkState(object.optBoolean("value"));
                                }
                                if (object.optString("name").equals("is_open_watermark")) {
                                    PrivateShareLinkActivity.this.settings.setOpenDLWaterMarkState(object.optBoolean("value"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                loadLinkPrecondition();
            }
        }));
    }

    /**
     * Server flag from the precondition reply; when true the watermark counts as checked at submit
     * time, and updateWatermarkState takes its forced-watermark branch.
     */
    private boolean watermarkChecked;
    /**
     * Decides the watermark switch from server flags, file type, download and offline control.
     * When watermarkStartEnabled holds and the watermark is not already required by preference or
     * watermarkChecked, a watermarkable file or folder with download on is only enabled; when it
     * is required, such a file is forced on with the default text and locked. In every other case
     * the offline control setting decides: off hides the watermark block, on forces the watermark
     * on with offline control on, or off without it.
     */
    private void updateWatermarkState() {
        // 如果MDM 水印开启 为文件是可水印文件  开启水印
        if (watermarkStartEnabled) {
            if (!settings.getOpenDLWaterMarkState() && !watermarkChecked) {
                // Folders count as watermarkable here, unlike in the offline control listener,
                // which excludes them.
                if ((FileTypeUtils.isWaterMarkableExtension(shareFile.path) || shareFile.isDir) && downloadSwitch.isChecked()) {
                    watermarkSwitch.setEnabled(true);
                } else {
                    // The watermark block is hidden outright when the offline control setting is
                    // off, leaving no way to turn the watermark on.
                    if (!settings.getOfflineControlSwitch()) {
                        // mdm隐藏水印选项
                        watermarkLayout.setVisibility(View.GONE);
                    } else {
                        // Without a forced text the user may enable it; with one it is forced on
                        // and locked, but only while download is on.
                        if (nativeControlSwitch.isChecked()) {
                            // 强制不强制水印
                            if (StringUtils.isEmpty(watermarkForcedText) && downloadSwitch.isChecked()) {
                                watermarkSwitch.setEnabled(true);
                            } else {
                                if (downloadSwitch.isChecked()) {
                                    watermarkSwitch.setChecked(true);
                                    watermarkSwitch.setEnabled(false);
                                    watermarkDetailLayout.setEnabled(false);
                                    if (!StringUtils.isEmpty(watermarkDefaultText)) {
                                        watermarkText.setText(watermarkDefaultText);
                                    } else {
                                        watermarkText.setText(watermarkForcedText);
                                    }
                                }
                            }
                        } else {
                            // Offline control off means no watermark here: it is unchecked and
                            // locked.
                            watermarkSwitch.setChecked(false);
                            watermarkSwitch.setEnabled(false);
                        }
                    }
                }

            } else {
                if ((FileTypeUtils.isWaterMarkableExtension(shareFile.path) || shareFile.isDir) && downloadSwitch.isChecked()) {
                    watermarkSwitch.setChecked(true);
                    watermarkSwitch.setEnabled(false);
                    watermarkText.setText(watermarkDefaultText);
                    watermarkDetailLayout.setEnabled(false);
                } else {
                    if (!settings.getOfflineControlSwitch()) {
                        // mdm隐藏水印选项
                        watermarkLayout.setVisibility(View.GONE);
                    } else {
                        if (nativeControlSwitch.isChecked()) {
                            // 强制不强制水印
                            if (StringUtils.isEmpty(watermarkForcedText) && downloadSwitch.isChecked()) {
                                watermarkSwitch.setEnabled(true);
                            } else {
                                if (downloadSwitch.isChecked()) {
                                    watermarkSwitch.setChecked(true);
                                    watermarkSwitch.setEnabled(false);
                                    watermarkDetailLayout.setEnabled(false);
                                    if (!StringUtils.isEmpty(watermarkDefaultText)) {
                                        watermarkText.setText(watermarkDefaultText);
                                    } else {
                                        watermarkText.setText(watermarkForcedText);
                                    }
                                }
                            }
                        } else {
                            watermarkSwitch.setChecked(false);
                            watermarkSwitch.setEnabled(false);
                        }
                    }
                }
            }
        } else {
            // 如果mdm未开启  则判断有没有离线管控

            if (settings.getOfflineControlSwitch()) {
                if (nativeControlSwitch.isChecked()) {
                    // 强制不强制水印
                    if (StringUtils.isEmpty(watermarkForcedText) && downloadSwitch.isChecked()) {
                        watermarkSwitch.setEnabled(true);
                    } else {
                        if (downloadSwitch.isChecked()) {
                            watermarkSwitch.setChecked(true);
                            watermarkSwitch.setEnabled(false);
                            watermarkDetailLayout.setEnabled(false);
                            watermarkText.setText(watermarkForcedText);
                        }
                    }
                } else {
                    watermarkSwitch.setChecked(false);
                    watermarkSwitch.setEnabled(false);
                }
            } else {
                // mdm隐藏水印选项
                watermarkLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Asks the server which options are allowed or forced for this file and whether the link is
     * new, stores the answers in fields, seeds linkInfoDefault with limits and generated
     * passwords, then starts the watermark request. The create button is enabled on any reply
     * code; on a non-200 reply the fields keep their initial values, so every limit stays at -1.
     */
    private void loadLinkPrecondition() {
        DeliveryPreconditionTask task = new DeliveryPreconditionTask(shareFile.neid, newLink, new DeliveryPreconditionTask.DeliveryPreconditionCallback() {
            @Override
            public void onResult(int code, JSONObject result) {
                PrivateShareLinkActivity.this.createLinkButton.setEnabled(true);
                if (code == 200) {
                    PrivateShareLinkActivity.this.mode = result.optString("mode");
                    PrivateShareLinkActivity.this.loginVerifyForced = result.optBoolean("is_login_verify");
                    PrivateShareLinkActivity.this.snapshotForced = result.optBoolean("is_snapshot");
                    PrivateShareLinkActivity.this.passwordForced = result.optBoolean("is_protected");
                    PrivateShareLinkActivity.this.watermarkChecked = result.optBoolean("is_checked_watermark");
                    PrivateShareLinkActivity.this.approvalRequired = result.optBoolean("is_approval");
                    PrivateShareLinkActivity.this.maxExpirationDays = result.optInt("max_expiration");
                    PrivateShareLinkActivity.this.maxDownloadCount = result.optInt("max_download_count");
                    PrivateShareLinkActivity.this.eodId = result.optInt("");
                    PrivateShareLinkActivity.this.approvers = result.optJSONArray("approvers");
                    PrivateShareLinkActivity.this.eodInfo = result.optJSONObject("");
                    // The policy object is optional; without it every forced flag stays false and
                    // the three limits stay -1.
                    if (eodInfo != null) {
                        readOnlyForced = PrivateShareLinkActivity.this.eodInfo.optBoolean("is_read_only");
                        printForced = PrivateShareLinkActivity.this.eodInfo.optBoolean("is_print");
                        expiredDeleteForced = PrivateShareLinkActivity.this.eodInfo.optBoolean("is_expired_delete");
                        fileRecoveryForced = PrivateShareLinkActivity.this.eodInfo.optBoolean("is_file_recovery");
                        // The forced text is read only when the key holds a non-null value, so a
                        // JSON null is never stored as text.
                        if (!PrivateShareLinkActivity.this.eodInfo.isNull("watermark_content"))
                            watermarkForcedText = PrivateShareLinkActivity.this.eodInfo.optString("watermark_content");
                        eodPasswordForced = PrivateShareLinkActivity.this.eodInfo.optBoolean("eod_password");
                        maxExpiration = PrivateShareLinkActivity.this.eodInfo.optInt("max_expiration");
                        maxReadDuration = PrivateShareLinkActivity.this.eodInfo.optInt("max_read_duration");
                        maxReadTimes = PrivateShareLinkActivity.this.eodInfo.optInt("max_read_times");
                        // Each limit also becomes the starting value: with maxReadTimes 10 the
                        // form starts at 10 reads, and with maxExpiration 30 the end date starts
                        // at getExpriationYMD(30), 29 days ahead.
                        if (maxReadDuration != -1)
                            linkInfoDefault.eod.max_read_duration = maxReadDuration;
                        if (maxReadTimes != -1)
                            linkInfoDefault.eod.max_read_times = maxReadTimes;
                        if (maxExpiration != -1)
                            endTime = getExpriationYMD(maxExpiration);
                    }

                    // Approval shows its row and forces snapshot on and locked, which is why
                    // showLinkInfo skips restoring a stored snapshot value while approval is
                    // required.
                    if (PrivateShareLinkActivity.this.approvalRequired) {
                        PrivateShareLinkActivity.this.approvalLayout.setVisibility(View.VISIBLE);
                        PrivateShareLinkActivity.this.snapshotSwitch.setChecked(true);
                        PrivateShareLinkActivity.this.snapshotSwitch.setEnabled(false);
                    } else {
                        PrivateShareLinkActivity.this.approvalLayout.setVisibility(View.GONE);
                    }


                    // A link expiration cap makes the capped date the default, so an untouched
                    // form passes the create button's expiration check.
                    if (PrivateShareLinkActivity.this.maxExpirationDays != -1) {
                        PrivateShareLinkActivity.this.linkInfoDefault.expiration = getExpriationYMD(PrivateShareLinkActivity.this.maxExpirationDays);
                    }
                    if (PrivateShareLinkActivity.this.maxDownloadCount != -1) {
                        PrivateShareLinkActivity.this.linkInfoDefault.downloadTimes = maxDownloadCount;
                    }
                    // A mandatory password is pre-filled with random letters; the native password
                    // then reuses the link password when one exists, otherwise gets its own random
                    // letters.
                    if (PrivateShareLinkActivity.this.passwordForced) {
                        linkInfoDefault.password = StringUtils.randomLetters();
                    }
                    if (eodPasswordForced) {
                        if (StringUtils.isEmpty(linkInfoDefault.password)) {
                            linkInfoDefault.eod.eod_password = StringUtils.randomLetters();
                        } else {
                            linkInfoDefault.eod.eod_password = linkInfoDefault.password;
                        }

                    }
                }

                // Nested inside the precondition callback so the watermark flags are fetched only
                // after the precondition fields are set; showLinkInfo runs on any reply code, and
                // a failed reply keeps watermarkStartEnabled true and the default text empty.
                WaterMarkTask waterMarkTask = new WaterMarkTask(new WaterMarkTask.WaterMarkCallback() {
                    @Override
                    public void onResult(int code, JSONObject result) {
                        if (code == 200) {
                            PrivateShareLinkActivity.this.watermarkStartEnabled = result.optBoolean("startWatermark");
                            PrivateShareLinkActivity.this.watermarkDefaultText = result.optString("text");
                        }
                        // For an existing link the passed-in link replaces the working copy,
                        // discarding the defaults computed above, and its read range is adopted
                        // when it has an offline control id.
                        if (!newLink) {
                            linkInfoDefault = linkInfo;
                            if (linkInfoDefault.eod_id != -1) {
                                startTime = linkInfoDefault.eod.read_start_time;
                                endTime = linkInfoDefault.eod.read_end_time;
                            }
                            showLinkInfo();
                        } else {
                            showLinkInfo();
                        }
                    }
                });
                RequestEngine.execute(waterMarkTask);
            }
        });
        RequestEngine.execute(task);
    }

    /**
     * Tests the switch combinations from all three checked down to a single one and returns the
     * mode string of the first match, with a final return when none is checked.
     */
    private String getSelectedMode() {
        if (previewSwitch.isChecked() && uploadSwitch.isChecked() && downloadSwitch.isChecked())
            return "";
        if (uploadSwitch.isChecked() && downloadSwitch.isChecked())
            return "";
        if (previewSwitch.isChecked() && uploadSwitch.isChecked())
            return "";
        if (previewSwitch.isChecked() && downloadSwitch.isChecked())
            return "";
        if (downloadSwitch.isChecked())
            return "";
        if (uploadSwitch.isChecked())
            return "";
        if (previewSwitch.isChecked())
            return "";
        return "";
    }

    /**
     * An empty watermark shows the none label, which the create button later treats as missing
     * text.
     */
    private void showWatermark(){
        if (StringUtils.isEmpty(linkInfoDefault.eod.watermark_content)) {
            watermarkText.setText(R.string.none);
        } else {
            watermarkText.setText(this.linkInfoDefault.eod.watermark_content);
        }
    }

    /**
     * Fills the form from linkInfoDefault, then applies server mode restrictions and the forced
     * flags after the stored values so the forced values win. updateWatermarkState runs after
     * offline control is settled because it reads that switch. Finally an existing link whose
     * creation date is as old as the expiration cap is frozen.
     */
    private void showLinkInfo() {
        this.linkNameEdit.setText(linkInfoDefault.linkName);
        this.showExpiration();
        this.showPassword();
        this.showDownloadTimes();
        // Under approval the snapshot switch was already forced on by the precondition reply, so
        // the stored value is not applied.
        if (!approvalRequired)
            this.snapshotSwitch.setChecked(linkInfoDefault.isSnapshot);
        this.watermarkSwitch.setChecked(linkInfoDefault.isCheckedWatermark);
        this.showWatermark();

        if (linkInfoDefault.mode.contains("")) {
            this.downloadSwitch.setChecked(true);
        } else {
            this.downloadSwitch.setChecked(false);
        }

        if (!approvalRequired) {
            if (linkInfoDefault.mode.contains("")) {
                this.uploadSwitch.setChecked(true);
            } else {
                this.uploadSwitch.setChecked(false);
            }
        } else {
            if (linkInfoDefault.mode.contains("")) {
                this.uploadSwitch.setEnabled(true);
            } else {
                this.uploadSwitch.setEnabled(false);
            }
        }

        if (linkInfoDefault.mode.contains("")) {
            this.previewSwitch.setChecked(true);
        } else {
            this.previewSwitch.setChecked(false);
        }


        this.staffOnlySwitch.setChecked(linkInfoDefault.isLoginVerify);

        // Offline control is shown as on exactly when the link carries an offline control id.
        this.nativeControlSwitch.setChecked(linkInfoDefault.eod_id != -1);
        this.showNativePassword();
        this.showStartTime();
        this.showEndTime();
        this.showReadTimes();
        this.showReadTimeLong();

        this.readOnlySwitch.setChecked(linkInfoDefault.eod.is_read_only);
        this.printSwitch.setChecked(linkInfoDefault.eod.is_print);
        this.expiredDeleteSwitch.setChecked(linkInfoDefault.eod.is_expired_delete);
        this.fileRecoverySwitch.setChecked(linkInfoDefault.eod.is_file_recovery);

        if (!mode.contains("")) {
            this.downloadSwitch.setEnabled(false);
            this.downloadSwitch.setChecked(false);
        }
        if (!mode.contains("")) {
            this.uploadSwitch.setEnabled(false);
            this.uploadSwitch.setChecked(false);
        }
        if (!mode.contains("")) {
            this.previewSwitch.setEnabled(false);
            this.previewSwitch.setChecked(false);
        }

        // mdm 强制登录验证
        if (loginVerifyForced) {
            this.staffOnlySwitch.setChecked(true);
            this.staffOnlySwitch.setEnabled(false);
        }

        // mdm 强制镜像/版本
        if (snapshotForced) {
            this.snapshotSwitch.setChecked(true);
            this.snapshotSwitch.setEnabled(false);
        }
        // mdm 强制只读
        if (readOnlyForced) {
            this.readOnlySwitch.setChecked(true);
            this.readOnlySwitch.setEnabled(false);
        }
        // mdm 强制不可打印
        if (printForced) {
            this.printSwitch.setChecked(false);
            this.printSwitch.setEnabled(false);
        }
        // mdm 强制过期自动删除
        if (expiredDeleteForced) {
            this.expiredDeleteSwitch.setChecked(true);
            this.expiredDeleteSwitch.setEnabled(false);
        }
        // mdm 强制关闭文件恢复
        if (fileRecoveryForced) {
            this.fileRecoverySwitch.setChecked(false);
            this.fileRecoverySwitch.setEnabled(false);

        }

        // A link that was created as a snapshot cannot be switched back from the edit screen.
        if (linkInfo != null && linkInfo.isSnapshot) {
            snapshotSwitch.setEnabled(false);
        }
        // mdm强制开启离线管控
        if (eodId != -1) {
            this.nativeControlSwitch.setChecked(true);
            this.nativeControlSwitch.setEnabled(false);
        }

        updateWatermarkState();
        // With a cap of 7, a link created 7 or more days ago shows the expiry error and disables
        // both the expiration row and the save button.
        if (linkInfo != null && maxExpirationDays > 0 && DateUtils.daysSince(linkInfoDefault.ctime) >= maxExpirationDays) {
            expireErrorText.setVisibility(View.VISIBLE);
            expirationLayout.setEnabled(false);
            createLinkButton.setEnabled(false);
        }
    }

    /**
     * Plain holder for switch states saved by saveSwitchStates; the native control snapshot fills
     * only checked and enabled.
     */
    class SwitchSnapshot {
        public boolean checked;
        public boolean enabled;
        public boolean detailEnabled;
        public String text;
    }

    /**
     * Shows a date dialog whose OK button passes the picked date to cb, and whose forever button
     * passes "-1". bForever allows the forever button; bCheckMaxExpire selects which cap applies,
     * maxExpirationDays for the link or maxExpiration for offline control, and either cap hides
     * forever.
     */
    private void showDatePicker(int dialogTitle,
                                boolean bForever,
                                boolean bCheckMaxExpire,
                                final DateSelectCallback cb) {
        View view = View.inflate(this, R.layout.date_time_dialog_link, null);
        final TextView foreverButton = (TextView) view.findViewById(R.id.for_ever);
        foreverButton.setVisibility(View.VISIBLE);

        View seperator = view.findViewById(R.id.seperator);
        seperator.setVisibility(View.VISIBLE);
        // The visibility set just above is overridden here, then possibly again by the two cap
        // checks below.
        if (bForever) {
            foreverButton.setVisibility(View.VISIBLE);
        } else {
            foreverButton.setVisibility(View.GONE);
        }

        if (maxExpirationDays != -1 && bCheckMaxExpire) {
            foreverButton.setVisibility(View.GONE);
        }

        if (maxExpiration != -1 && !bCheckMaxExpire) {
            foreverButton.setVisibility(View.GONE);
        }

        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        // Sets the minimum slightly in the past so today itself stays selectable while earlier
        // days are blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 5000);

        ResDialogBuilder builder = new ResDialogBuilder(this);
        builder.setTitle(dialogTitle);
        builder.setContentView(view);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(String.format("", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                String expiration = buffer.toString();
                // The cap is measured from the link's creation date when it has one, using its
                // first ten characters as the start date, otherwise from today; ctime must then be
                // at least ten characters long.
                if (maxExpirationDays != -1 && bCheckMaxExpire) {
                    String maxExpirationDate;
                    if (StringUtils.isEmpty(linkInfoDefault.ctime))
                        maxExpirationDate = getExpriationYMD(maxExpirationDays);
                    else
                        maxExpirationDate = getExpriationYMD(maxExpirationDays, linkInfoDefault.ctime.substring(0, 10));
                    // The dates are compared as strings, so both must share one fixed-width layout
                    // for the order to match the calendar. With a cap of 7 and no creation date, a
                    // date seven days ahead sorts after the six-day cap and is refused with a
                    // toast.
                    if (bForever && maxExpirationDate.compareTo(expiration) < 0) {
                        if (StringUtils.isEmpty(linkInfoDefault.ctime))
                            Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.link_expiration_more_than, maxExpirationDays + ""), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(PrivateShareLinkActivity.this, getString(R.string.link_expiration_more_than_old), Toast.LENGTH_SHORT).show();
                        // Returns without dismissing and without calling cb, so the previous value
                        // is kept.
                        return;
                    }
                }

                dialog.dismiss();
                cb.onDateSelected(expiration);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final CommonDialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();

        // The forever handler is attached after the dialog is created so it can dismiss it; it
        // reports "-1" first and then closes.
        TextView foreverView = (TextView) view.findViewById(R.id.for_ever);
        foreverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.onDateSelected("-1");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows progress, sends the link and hides progress when any reply comes back. A 200 reply is
     * parsed, given the local file, and opens the link menu screen with no transition before this
     * screen finishes; otherwise the server message, if any, is shown and the form stays open for
     * another try.
     */
    private void submitLink(PrivateShareLinkInfo linkInfo) {
        CreateLinkTask task = new CreateLinkTask(linkInfo,
                new CreateLinkTask.CreateLinkCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject response) {
                        dismissProgress();
                        if (statusCode == 200) {
                            PrivateShareLinkInfo shareLinkInfo = PrivateShareLinkInfo.fromJson(response);
                            // The parsed link gets the local FileEntity attached before it is
                            // passed to the menu screen.
                            shareLinkInfo.shareFile = shareFile;
                            Intent intent = new Intent(PrivateShareLinkActivity.this, PrivateSharelinkMenuActivity.class);
                            intent.putExtra("box_intent_link_share_link_info", shareLinkInfo);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        } else if (response != null){
                            String errorMessage = response.optString("message");
                            if (!StringUtils.isEmpty(errorMessage))
                                Toast.makeText(PrivateShareLinkActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        showProgress();
        RequestEngine.execute(task);
    }
}
