/*
 * Lets the user create a share link for one file or folder, or edit an existing one, and hands the
 * server's link record back to the calling screen. onCreate reads the file and any existing link
 * from the intent and binds views and listeners in initViews. loadLinkSettings then fetches the
 * sharing policy and, after it, the watermark settings, and only once both replies are in does
 * refreshViews fill the form. The draft lives in shareLinkInfo: the policy reply seeds it with
 * defaults, and for edits it is swapped for the existing link. Tapping the create text checks the
 * form against the policy caps, copies switch and label values into the draft and sends it, going
 * through the approval menu first when the policy asks for approval; sub-screens for passwords,
 * counts, read duration and watermark text report back through onActivityResult by request code.
 */
package com.zalsatec.controller.activity.link;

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

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.api.dispatch.RequestDispatcher;
import com.zalsatec.api.request.share.link.LinkCreateRequest;
import com.zalsatec.api.request.share.link.LinkInfoRequest;
import com.zalsatec.api.request.share.link.LinkWatermarkRequest;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.controller.helper.FileController;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.link.ShareLinkInfo;
import com.zalsatec.baselibrary.util.DateUtils;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.PrivilegeFlags;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.CheckSwitchButton;
import com.zalsatec.view.LinkEditText;
import com.zalsatec.view.dialog.CustomDialog;
import com.zalsatec.view.dialog.DialogBuilder;
import com.zalsatec.view.menu.LinkApprovalMenu;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form views, the policy values from the server and the draft link; the approval menu
 * calls back into it through ApprovalListener.
 */
public class ShareLinkActivity extends LDFragmentActivity implements LinkApprovalMenu.ApprovalListener {
    private ImageView backButton;
    private FileEntity fileToShare;
    private TextView createLinkText;
    /**
     * True when the caller asked for a new link; it picks the button label, is sent with the
     * policy request, and when false makes the watermark callback replace the draft with
     * historyLinkInfo.
     */
    private boolean isNewLink;
    /**
     * Existing link passed in by the caller when editing; it becomes the draft after the settings
     * load, and its snapshot flag keeps the mirror switch locked.
     */
    private ShareLinkInfo historyLinkInfo;
    private LinkEditText linkNameEdit;
    /**
     * Session store for the signed-in user; its admin and enterprise checks decide which watermark
     * and security controls appear.
     */
    private PreferenceStore currentUser;

    private TextView expirationText;
    private RelativeLayout expirationLayout;
    private RelativeLayout passwordLayout;
    private TextView passwordText;
    private RelativeLayout downloadTimesLayout;
    private TextView downloadTimesText;
    private RelativeLayout readTimesLayout;
    private TextView readTimesText;
    private RelativeLayout readTimeLongLayout;
    private TextView readTimeLongText;
    private CheckSwitchButton mirrorVersionSwitch;
    private CheckSwitchButton addWatermarkSwitch;
    private CheckSwitchButton allowPreviewSwitch;
    private CheckSwitchButton allowUploadSwitch;
    private CheckSwitchButton allowDownloadSwitch;
    private CheckSwitchButton staffOnlySwitch;
    private CheckSwitchButton txtOnlyReadSwitch;
    private CheckSwitchButton allowPrintSwitch;
    private CheckSwitchButton oldDeleteSwitch;
    private CheckSwitchButton allowTxtRestoreSwitch;

    /**
     * Snapshot of the watermark controls taken when download is switched off, so switching
     * download back on can put them back as they were.
     */
    private WatermarkState watermarkState;
    /**
     * Same structure reused for the security-control switch: watermarkChecked and watermarkEnabled
     * hold that switch's checked and enabled state.
     */
    private WatermarkState nativeControlState;
    private RelativeLayout watermarkDetailLayout;
    private TextView watermarkText;
    private LinearLayout watermarkLayout;

    /**
     * Draft link that the form reads from and writes into; it is the object sent to the server,
     * and for edits it is replaced by historyLinkInfo.
     */
    private ShareLinkInfo shareLinkInfo = new ShareLinkInfo();
    /**
     * Permission letters from the policy reply, r for download, w for upload and p for preview; it
     * stays empty if that request fails, which disables all three switches in refreshViews.
     */
    private String permissionMode = "";
    /**
     * Policy flags read from the policy reply; when set, refreshViews forces staff-only and
     * snapshot on and locks those switches.
     */
    private boolean loginVerify;
    private boolean isSnapshot;
    /**
     * Forces a link password: a random one is generated on load and PasswordSettingActivity is
     * told the password is mandatory.
     */
    private boolean protectedFlag;
    /**
     * Server-forced watermark; when true the link is sent with addWatermark set whatever the
     * switch shows, and onCheckedWatermark takes its locking branch.
     */
    private boolean checkedWatermark;
    /**
     * Policy caps for expiration days and download count; -1 means no cap until the policy reply
     * sets them.
     */
    private int maxExpiration = -1;
    private int maxDownloadCount = -1;

    private TextView expireErrorText;
    /**
     * Whether the server-wide watermark is on; it stays true until a successful watermark reply
     * says otherwise.
     */
    private boolean startWatermark = true;
    /**
     * Server watermark text, shown when the server-wide watermark applies and preferred over the
     * security policy text.
     */
    private String watermarkContent = "";

    private LinearLayout nativeControlLayout; // 企业安全控制项布局
    private CheckSwitchButton nativeControlSwitch;
    private LinearLayout nativeSecurityLayout;
    /**
     * When true, submitting opens the approval menu and the link is created only after approvers
     * are confirmed.
     */
    private boolean approvalRequired;

    private LinkApprovalMenu approvalMenu;
    /**
     * Approver list from the policy reply, handed to the approval menu at submit time.
     */
    private JSONArray approvers;
    private RelativeLayout approvalLayout;

    // EOD 相关属性
    private int eodId = -1;
    /**
     * Security policy block from the policy reply; when it is absent every eod field below keeps
     * its default.
     */
    private JSONObject eodInfo;
    /**
     * Security policy locks; refreshViews turns each true value into a fixed, disabled state on
     * one security switch.
     */
    private boolean eodReadOnly;
    private boolean eodPrint;
    private boolean eodExpiredDelete;
    private boolean eodFileRecovery;
    /**
     * Watermark text required by the security policy; empty means the policy sets none and the
     * user may toggle the watermark.
     */
    private String eodWatermarkContent = "";
    /**
     * When true, the security-control password is filled on load and the password screen treats it
     * as mandatory.
     */
    private boolean eodPasswordForced = false;

    /**
     * Security policy caps for the start-to-end span in days, read duration and read count; -1
     * means no cap.
     */
    private int eodMaxExpiration = -1;
    private int eodMaxReadDuration = -1;
    private int eodMaxReadTimes = -1;
    private RelativeLayout nativePasswordLayout;
    private TextView nativePasswordText;
    /**
     * Security-control start and end dates as day text from the date picker or
     * DateUtils.formatDate; an empty endTime means forever.
     */
    private String startTime = "";
    private String endTime = "";
    private TextView startTimeText;
    private TextView endTimeText;

    /**
     * Receives the date chosen in showDatePicker as year-month-day text, or -1 when the forever
     * button is used.
     */
    interface DateSelectCallback {
        void onDatePicked(String date);
    }

    /**
     * 水印状态数据结构
     */
    class WatermarkState {
        /**
         * Holds one snapshot of a switch's state; detailEnabled and watermarkText are filled only
         * for the watermark snapshot.
         */
        public String watermarkText;
        public boolean watermarkChecked;
        public boolean watermarkEnabled;
        public boolean detailEnabled;
    }

    /**
     * 初始化界面状态
     */
    private void refreshViews() {
        // Runs once, after both settings replies, so the draft already holds either the seeded
        // defaults or the existing link. Values are first copied from the draft, then the policy
        // overrides below force and lock switches; reversing that order would let the draft undo
        // the policy.
        this.linkNameEdit.setText(this.shareLinkInfo.name);

        // 更新有效时间
        this.updateExpirationTimeText();

        // 更新密码状态
        this.updatePasswordStatusText();
        // 更新下载次数
        this.updateDownloadTimesText();

        this.mirrorVersionSwitch.setChecked(this.shareLinkInfo.snapshot);
        this.addWatermarkSwitch.setChecked(this.shareLinkInfo.addWatermark);
        this.updateWatermarkText();

        // Mode letters map r to download, w to upload and p to preview; getLinkMode builds them
        // back from the switches at submit time.
        if (this.shareLinkInfo.mode.contains("r")) {
            this.allowDownloadSwitch.setChecked(true);
        } else {
            this.allowDownloadSwitch.setChecked(false);
        }

        if (this.shareLinkInfo.mode.contains("w")) {
            this.allowUploadSwitch.setChecked(true);
        } else {
            this.allowUploadSwitch.setChecked(false);
        }

        if (this.shareLinkInfo.mode.contains("p")) {
            this.allowPreviewSwitch.setChecked(true);
        } else {
            this.allowPreviewSwitch.setChecked(false);
        }

        this.staffOnlySwitch.setChecked(this.shareLinkInfo.loginVerify);

        /* security control*/
        this.nativeControlSwitch.setChecked(this.shareLinkInfo.securityId != -1);

        this.updateNativePasswordText();

        this.updateStartTimeText();
        this.updateEndTimeText();
        this.updateReadTimesText();
        this.updateReadTimeText();

        this.txtOnlyReadSwitch.setChecked(this.shareLinkInfo.securitySettings.readOnly);
        this.allowPrintSwitch.setChecked(this.shareLinkInfo.securitySettings.allowPrint);
        this.oldDeleteSwitch.setChecked(this.shareLinkInfo.securitySettings.expiredDelete);
        this.allowTxtRestoreSwitch.setChecked(this.shareLinkInfo.securitySettings.allowRestore);

        // Permissions from the policy reply cap the draft: a letter missing from permissionMode
        // disables and clears its switch even if the draft mode has it.
        if (!this.permissionMode.contains("r")) {
            this.allowDownloadSwitch.setEnabled(false);
            this.allowDownloadSwitch.setChecked(false);
        }
        if (!this.permissionMode.contains("w")) {
            this.allowUploadSwitch.setEnabled(false);
            this.allowUploadSwitch.setChecked(false);
        }
        if (!this.permissionMode.contains("p")) {
            this.allowPreviewSwitch.setEnabled(false);
            this.allowPreviewSwitch.setChecked(false);
        }

        // Policy-forced staff-only and snapshot override whatever the draft held and cannot be
        // changed by the user.
        if (this.loginVerify) {
            this.staffOnlySwitch.setChecked(true);
            this.staffOnlySwitch.setEnabled(false);
        }

        if (this.isSnapshot) {
            this.mirrorVersionSwitch.setChecked(true);
            this.mirrorVersionSwitch.setEnabled(false);
        }
        /* eod 相关*/
        if (this.eodReadOnly) {
            this.txtOnlyReadSwitch.setChecked(true);
            this.txtOnlyReadSwitch.setEnabled(false);
        }
        // Each eod flag fixes its switch and disables it; print and restore are forced off,
        // read-only and delete-on-expiry are forced on.
        if (this.eodPrint) {
            this.allowPrintSwitch.setChecked(false);
            this.allowPrintSwitch.setEnabled(false);
        }
        if (this.eodExpiredDelete) {
            this.oldDeleteSwitch.setChecked(true);
            this.oldDeleteSwitch.setEnabled(false);
        }
        if (this.eodFileRecovery) {
            this.allowTxtRestoreSwitch.setChecked(false);
            this.allowTxtRestoreSwitch.setEnabled(false);
        }

        // 再次检查 镜像版不能取消
        if (this.historyLinkInfo != null && this.historyLinkInfo.snapshot) {
            // Covers edits where the policy does not force snapshot but the existing link already
            // is one, so it cannot be turned back into a live link.
            this.mirrorVersionSwitch.setEnabled(false);
        }

        // 检查符合企业安全控制策略 默认选中并不可编辑
        if (this.eodId != -1) {
            // A non -1 eodId means a security policy applies, so the security switch is locked on.
            this.nativeControlSwitch.setChecked(true);
            this.nativeControlSwitch.setEnabled(false);
        }

        // 再次检查 水印
        this.onCheckedWatermark();

        // 修改 过期链接
        if (historyLinkInfo != null) {
            // Only for edits with an expiration cap: once the link's age in days since createTime
            // reaches the cap, for example cap 30 and 30 days old, the error shows and both the
            // expiration row and the save button are disabled.
            if (this.maxExpiration > 0
                    && DateUtils.daysSince(this.shareLinkInfo.createTime) >= this.maxExpiration) {
                // 链接已经过期
                this.expireErrorText.setVisibility(View.VISIBLE);
                expirationLayout.setEnabled(false);
                createLinkText.setEnabled(false);
            }
        }
    }

    /**
     * Seeds the draft for a new link before the policy reply arrives: a timestamped name, today as
     * both security dates, and a mode built from the file's own permissions. It must run after
     * every view is bound, which is why initViews calls it last.
     */
    private void initDefaults() {
        // 初始化链接名称
        this.shareLinkInfo.name = DateUtils.formatDateTime(System.currentTimeMillis()) + this.getResources().getString(R.string.link_name_end);

        this.startTime = DateUtils.formatDate(System.currentTimeMillis());
        this.endTime = DateUtils.formatDate(System.currentTimeMillis());

        // Without download permission the watermark, download count and security control are all
        // disabled, since in this form those controls depend on download.
        if (!PrivilegeFlags.canDownload(this.fileToShare.permissions)) {
            this.allowDownloadSwitch.setEnabled(false);
            this.allowDownloadSwitch.setChecked(false);
            this.addWatermarkSwitch.setChecked(false);
            this.addWatermarkSwitch.setEnabled(false);
            this.downloadTimesLayout.setEnabled(false);
            this.downloadTimesText.setTextColor(this.getResources().getColor(R.color.link_info_disable));

            this.nativeControlSwitch.setChecked(false);
            this.nativeControlSwitch.setEnabled(false);
        } else {
            // Letters are appended in r, w, p order, so a file with download and preview rights
            // but no upload right turns an empty mode into rp.
            this.shareLinkInfo.mode = this.shareLinkInfo.mode.concat("r");
        }

        // Upload is offered only for folders the user can upload into; plain files always get the
        // switch disabled.
        if (PrivilegeFlags.canUpload(this.fileToShare.permissions) && this.fileToShare.isFolder) {
            this.shareLinkInfo.mode = this.shareLinkInfo.mode.concat("w");
        } else {
            this.allowUploadSwitch.setEnabled(false);
            this.allowUploadSwitch.setChecked(false);
        }

        if (!PrivilegeFlags.canPreview(this.fileToShare.permissions)) {
            this.allowPreviewSwitch.setEnabled(false);
            this.allowPreviewSwitch.setChecked(false);
        } else {
            this.shareLinkInfo.mode = this.shareLinkInfo.mode.concat("p");
        }

        // Non-enterprise users never see the security-control section.
        if (!this.currentUser.isEnterpriseUser()) {
            this.nativeControlLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the draft and shows a progress dialog until the reply. On 200 the reply is parsed into
     * a new ShareLinkInfo, the shared file is attached, and it is returned under the link info
     * extra before finishing. On any other status the server message, if present and non-empty, is
     * toasted and the screen stays open so the user can retry.
     */
    private void createLink(ShareLinkInfo shareLinkInfo) {
        LinkCreateRequest request = new LinkCreateRequest(shareLinkInfo,
                new LinkCreateRequest.LinkCreateCallback() {
                    @Override
                    public void onResult(int stateCode, JSONObject result) {
                        // Dismissed first so the dialog closes on success and failure alike.
                        ShareLinkActivity.this.dismissProgressDialog();
                        if (stateCode == 200) {
                            ShareLinkInfo shareLinkInfo = ShareLinkInfo.fromJson(result);
                            shareLinkInfo.file = ShareLinkActivity.this.fileToShare;
                            Intent intent = new Intent();
                            intent.putExtra("box_intent_link_share_link_info", shareLinkInfo);
                            // Result code 0 equals RESULT_CANCELED, the same code the back button
                            // uses; the caller can tell success only by the non-null intent
                            // carrying the link info extra.
                            ShareLinkActivity.this.setResult(0, intent);
                            ShareLinkActivity.this.finish();
                        } else {
                            // 链接创建失败处理
                            if (result != null) {
                                String message = result.optString("message");
                                if (!StringUtils.isEmpty(message)) {
                                    Toast.makeText(ShareLinkActivity.this, message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
        );
        // Shown before dispatch so it is already up when the callback dismisses it.
        this.showProgressDialog();
        RequestDispatcher.execute(request);
    }

    /**
     * Binds views and registers every listener. Listeners read fields only when the user acts, so
     * views bound further down, such as the security switches, are in place by then; initDefaults
     * at the end needs all of them.
     */
    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        TextView activityTitle = (TextView) findViewById(R.id.activity_title);
        activityTitle.setText(R.string.link_title);

        this.approvalLayout = (RelativeLayout) findViewById(R.id.rel_link_need_approval);
        this.linkNameEdit = (LinkEditText) findViewById(R.id.et_link_name);
        this.expirationLayout = (RelativeLayout) findViewById(R.id.rel_expiration);
        this.expirationText = (TextView) findViewById(R.id.tv_expiration);
        this.expireErrorText = (TextView) findViewById(R.id.tv_expire_error);
        this.passwordLayout = (RelativeLayout) findViewById(R.id.rel_password);
        this.passwordText = (TextView) findViewById(R.id.tv_password);
        this.downloadTimesLayout = (RelativeLayout) findViewById(R.id.rel_download_times);
        this.downloadTimesText = (TextView) findViewById(R.id.tv_download_times);
        this.mirrorVersionSwitch = (CheckSwitchButton) findViewById(R.id.csb_mirror_ver);

        this.watermarkLayout = (LinearLayout) findViewById(R.id.ll_watermark);
        this.addWatermarkSwitch = (CheckSwitchButton) findViewById(R.id.csb_add_watermark);
        this.watermarkDetailLayout = (RelativeLayout) findViewById(R.id.rel_watermark_detail);
        TextView watermarkHint = (TextView) findViewById(R.id.tv_watermark_hint);
        this.watermarkText = (TextView) findViewById(R.id.tv_watermark);

        // Checking the watermark shows the detail row; with the server watermark on, the server
        // text is shown and the row is locked so the text cannot be edited.
        this.addWatermarkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShareLinkActivity.this.watermarkDetailLayout.setVisibility(View.VISIBLE);

                    if (ShareLinkActivity.this.startWatermark) {
                        ShareLinkActivity.this.watermarkText.setText(ShareLinkActivity.this.watermarkContent);
                        ShareLinkActivity.this.watermarkDetailLayout.setEnabled(false);
                    }

                } else {
                    ShareLinkActivity.this.watermarkDetailLayout.setVisibility(View.GONE);
                }
            }
        });

        // Opens the watermark editor with the current text; its result arrives as request 1201 and
        // is applied only for result code 1202.
        this.watermarkDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareLinkActivity.this, ReadWatermarkActivity.class);
                intent.putExtra("box_intent_link_read_watermark", ShareLinkActivity.this.watermarkText.getText().toString());
                ShareLinkActivity.this.startActivityForResult(intent, 1201);
            }
        });

        this.allowPreviewSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_preview);
        this.allowUploadSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_upload);
        this.allowDownloadSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_download);
        // Download gates the watermark, download count and security control. Turning it off saves
        // the watermark and security switch states, then forces them off; turning it on re-enables
        // them, reapplies the policy lock and watermark rules, then restores the saved states.
        allowDownloadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShareLinkActivity.this.downloadTimesLayout.setEnabled(true);
                    ShareLinkActivity.this.downloadTimesText.setVisibility(View.VISIBLE);
                    nativeControlSwitch.setEnabled(true);
                    if (eodId != -1) {
                        nativeControlSwitch.setChecked(true);
                        nativeControlSwitch.setEnabled(false);
                    }
                    // restoreWatermarkState runs after onCheckedWatermark, so the saved states
                    // overwrite the computed ones; before the first save it changes nothing.
                    onCheckedWatermark();
                    ShareLinkActivity.this.restoreWatermarkState();
                } else {
                    // Saving has to come before the switches are forced off, or the snapshot would
                    // only record the forced state.
                    ShareLinkActivity.this.saveWatermarkState();
                    ShareLinkActivity.this.addWatermarkSwitch.setChecked(false);
                    ShareLinkActivity.this.addWatermarkSwitch.setEnabled(false);

                    ShareLinkActivity.this.downloadTimesLayout.setEnabled(false);
                    ShareLinkActivity.this.downloadTimesText.setVisibility(View.GONE);
                    nativeControlSwitch.setChecked(false);
                    nativeControlSwitch.setEnabled(false);
                }
            }
        });
        TextView mirrorDetail = (TextView) this.findViewById(R.id.tv_mirror_detail);
        // Snapshot and upload exclude each other: turning one on turns the other off. Turning a
        // switch off does nothing in the other listener, so the pair cannot loop.
        mirrorVersionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && ShareLinkActivity.this.allowUploadSwitch.isChecked()) {
                    ShareLinkActivity.this.allowUploadSwitch.setChecked(false);
                }
            }
        });
        allowUploadSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked && ShareLinkActivity.this.mirrorVersionSwitch.isChecked()) {
                    ShareLinkActivity.this.mirrorVersionSwitch.setChecked(false);
                }
            }
        });
        this.staffOnlySwitch = (CheckSwitchButton) findViewById(R.id.csb_staff_only);
        this.createLinkText = (TextView) findViewById(R.id.tv_create_link);

        // The same button creates or saves; only the label differs.
        if (this.isNewLink) {
            this.createLinkText.setText(R.string.link_create_link);
        } else {
            this.createLinkText.setText(R.string.link_save_link);
        }


        final ShareLinkActivity self = this;

        // 普通链接的 日期设置
        expirationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expiration picker offers forever and checks the chosen day against
                // maxExpiration; the callback stores a date or -1, and the label shows forever for
                // -1.
                showDatePicker(R.string.expiration, true, true, new DateSelectCallback() {
                    @Override
                    public void onDatePicked(String date) {
                        ShareLinkActivity.this.shareLinkInfo.expiration = date;
                        updateExpirationTimeText();
                    }
                });
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link password screen; protectedFlag makes the password mandatory there, and the
                // result comes back as request 900.
                Intent intent = new Intent(ShareLinkActivity.this, PasswordSettingActivity.class);
                intent.putExtra("box_intent_link_password_setting_isforcepassword", self.protectedFlag);
                intent.putExtra("box_intent_link_password_setting_password", shareLinkInfo.password);
                startActivityForResult(intent, 900);
            }
        });

        downloadTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Download count screen in type 0; it gets the current count and the cap, and
                // returns the new count as request 1001.
                Intent intent = new Intent(ShareLinkActivity.this, DownloadTimesActivity.class);
                intent.putExtra("box_intent_link_dowanload_times", shareLinkInfo.downloadTimes);
                intent.putExtra("box_intent_link_max_download_times", maxDownloadCount);
                intent.putExtra("box_intent_link_dowanload_times_type", 0);
                ShareLinkActivity.this.startActivityForResult(intent, 1001);
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without a link: RESULT_CANCELED with no data.
                ShareLinkActivity.this.setResult(0, null);
                ShareLinkActivity.this.finish();
            }
        });

        /* Control */

        this.nativeControlSwitch = (CheckSwitchButton) findViewById(R.id.csb_native_control);
        this.nativeSecurityLayout = (LinearLayout) findViewById(R.id.ll_native_security_control);

        RelativeLayout nativeControlLayout = (RelativeLayout) findViewById(R.id.rel_native_control);
        // Turning security control on shows its section and, unless the file is under a restricted
        // path or is a folder, applies the policy watermark: no eod text leaves the switch free,
        // while eod text forces it on and locked, showing the server text when there is one and
        // the eod text otherwise. Turning it off hides the section and clears and locks the
        // watermark for enterprise users, except for restricted paths and folders while the server
        // watermark is on.
        this.nativeControlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ShareLinkActivity.this.nativeSecurityLayout.setVisibility(View.VISIBLE);
                    if (ShareLinkActivity.this.startWatermark) {
                        if (!currentUser.isAdmin() && !checkedWatermark) {
                            if (FileTypeUtils.isRestrictedPath(ShareLinkActivity.this.fileToShare.path) || fileToShare.isFolder) {
                                // Restricted paths and folders keep the watermark state that
                                // onCheckedWatermark set.
                                return;
                            }
                            if (StringUtils.isEmpty(eodWatermarkContent)) {
                                addWatermarkSwitch.setEnabled(true);
                            } else {
                                addWatermarkSwitch.setChecked(true);
                                addWatermarkSwitch.setEnabled(false);
                                watermarkDetailLayout.setEnabled(false);
                                if (StringUtils.isEmpty(watermarkContent)) {
                                    watermarkText.setText(eodWatermarkContent);
                                } else {
                                    watermarkText.setText(watermarkContent);
                                }
                            }
                        } else {
                            if (FileTypeUtils.isRestrictedPath(ShareLinkActivity.this.fileToShare.path) || fileToShare.isFolder) {
                                return;
                            }
                            if (StringUtils.isEmpty(eodWatermarkContent)) {
                                addWatermarkSwitch.setEnabled(true);
                            } else {
                                addWatermarkSwitch.setChecked(true);
                                addWatermarkSwitch.setEnabled(false);
                                watermarkDetailLayout.setEnabled(false);
                                if (StringUtils.isEmpty(watermarkContent)) {
                                    watermarkText.setText(eodWatermarkContent);
                                } else {
                                    watermarkText.setText(watermarkContent);
                                }
                            }
                        }
                    } else {
                        // Without the server watermark, only the eod text can fill the watermark.
                        if (StringUtils.isEmpty(eodWatermarkContent)) {
                            addWatermarkSwitch.setEnabled(true);
                        } else {
                            addWatermarkSwitch.setChecked(true);
                            addWatermarkSwitch.setEnabled(false);
                            watermarkDetailLayout.setEnabled(false);
                            watermarkText.setText(eodWatermarkContent);
                        }
                    }
                } else {
                    ShareLinkActivity.this.nativeSecurityLayout.setVisibility(View.GONE);
                    if (startWatermark) {
                        if (!FileTypeUtils.isRestrictedPath(ShareLinkActivity.this.fileToShare.path) && !fileToShare.isFolder) {
                            if (currentUser.isEnterpriseUser()) {
                                addWatermarkSwitch.setChecked(false);
                                addWatermarkSwitch.setEnabled(false);
                            }
                        }
                    } else {
                        if (currentUser.isEnterpriseUser()) {
                            addWatermarkSwitch.setChecked(false);
                            addWatermarkSwitch.setEnabled(false);
                        }
                    }
                }
            }
        });

        // native password
        this.nativePasswordLayout = (RelativeLayout) findViewById(R.id.rel_native_password);
        this.nativePasswordText = (TextView) findViewById(R.id.tv_native_password);

        nativePasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Security password screen, request 1300; it receives the link password as the
                // default plus the current security password, and eodPasswordForced makes it
                // mandatory.
                Intent intent = new Intent(ShareLinkActivity.this, PasswordSettingActivity.class);
                intent.putExtra("box_intent_link_password_setting_isforcepassword", eodPasswordForced);
                intent.putExtra("box_intent_link_password_setting_password_defult", shareLinkInfo.password);
                intent.putExtra("box_intent_link_password_setting_password", shareLinkInfo.securitySettings.password);
                intent.putExtra("box_intent_link_password_setting_password_native", true);
                startActivityForResult(intent, 1300);
            }
        });

        this.startTimeText = (TextView) findViewById(R.id.tv_start_time);
        this.endTimeText = (TextView) findViewById(R.id.tv_end_time);

        startTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker has no forever option. A start after the current end, where
                // daysBetween(start, end) is negative, is refused, as is a span above
                // eodMaxExpiration; with cap 7, a start where daysBetween(start, end) is 8 is
                // refused while 7 is accepted.
                showDatePicker(R.string.link_native_control_start_time, false, false, new DateSelectCallback() {
                    @Override
                    public void onDatePicked(String date) {
                        if (DateUtils.daysBetween(date, endTime) < 0) {
                            Toast.makeText(ShareLinkActivity.this, R.string.link_text_end_more_start, Toast.LENGTH_SHORT).show();
                        } else if (eodMaxExpiration != -1 && DateUtils.daysBetween(date, endTime) > eodMaxExpiration) {
                            Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, eodMaxExpiration), Toast.LENGTH_SHORT).show();
                        } else {
                            startTime = date;
                            updateStartTimeText();
                        }
                    }
                });
            }
        });
        endTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end picker may offer forever, sent as -1, which skips the order check and is
                // stored as an empty endTime. With a cap set, forever and any span of the cap or
                // more are refused, so cap 7 refuses an end where daysBetween(start, end) is 7.
                showDatePicker(R.string.link_native_control_end_time, true, false, new DateSelectCallback() {
                    @Override
                    public void onDatePicked(String date) {
                        if (!"-1".equals(date) && DateUtils.daysBetween(startTime, date) < 0) {
                            Toast.makeText(ShareLinkActivity.this, R.string.link_text_end_more_start, Toast.LENGTH_SHORT).show();
                        } else if (eodMaxExpiration != -1 && (DateUtils.daysBetween(startTime, date) >= eodMaxExpiration || "-1".equals(date))) {
                            Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, eodMaxExpiration), Toast.LENGTH_SHORT).show();
                        } else {
                            if ("-1".equals(date)) {
                                endTime = "";
                            } else {
                                endTime = date;
                            }
                            updateEndTimeText();
                        }
                    }
                });
            }
        });

        this.readTimesLayout = (RelativeLayout) findViewById(R.id.rel_read_times);
        this.readTimesText = (TextView) findViewById(R.id.tv_read_times);
        this.readTimeLongLayout = (RelativeLayout) findViewById(R.id.rel_read_time_long);
        this.readTimeLongText = (TextView) findViewById(R.id.tv_read_time_long);

        this.readTimesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the download count screen in type 1 for read counts, with eodMaxReadTimes
                // as the cap; the result comes back as request 1002.
                Intent intent = new Intent(ShareLinkActivity.this, DownloadTimesActivity.class);
                intent.putExtra("box_intent_link_dowanload_times", shareLinkInfo.securitySettings.readTimes);
                intent.putExtra("box_intent_link_max_download_times", eodMaxReadTimes);
                intent.putExtra("box_intent_link_dowanload_times_type", 1);
                ShareLinkActivity.this.startActivityForResult(intent, 1002);
            }
        });
        this.readTimeLongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read duration screen with eodMaxReadDuration as the cap; the result comes back
                // as request 1101.
                Intent intent = new Intent(ShareLinkActivity.this, ReadTimeLongActivity.class);
                intent.putExtra("box_intent_link_read_time_long", shareLinkInfo.securitySettings.readDuration);
                intent.putExtra("box_intent_link_max_download_times", eodMaxReadDuration);
                ShareLinkActivity.this.startActivityForResult(intent, 1101);
            }
        });

        // Submit runs its checks in order and stops at the first failure with a toast: download
        // count cap, read count cap, read duration cap, watermark text present, then the
        // expiration cap and the security span. Only after all of them is the draft filled from
        // the switches and sent, either directly or after approval.
        this.createLinkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cap of -1 means unlimited; with cap 10, a downloadTimes of 12 is refused.
                if (ShareLinkActivity.this.maxDownloadCount != -1
                        && ShareLinkActivity.this.shareLinkInfo.downloadTimes > ShareLinkActivity.this.maxDownloadCount) {
                    Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(
                            R.string.text_link_download_time_top, ShareLinkActivity.this.maxDownloadCount), Toast.LENGTH_SHORT).show();
                } else if (ShareLinkActivity.this.eodMaxReadTimes != -1 &&
                        ShareLinkActivity.this.shareLinkInfo.securitySettings.readTimes > ShareLinkActivity.this.eodMaxReadTimes) {
                    Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(
                            R.string.text_link_read_time_top, ShareLinkActivity.this.eodMaxReadTimes), Toast.LENGTH_SHORT).show();
                } else if(ShareLinkActivity.this.eodMaxReadDuration != -1 &&
                        ShareLinkActivity.this.shareLinkInfo.securitySettings.readDuration > ShareLinkActivity.this.eodMaxReadDuration) {
                    Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(
                            R.string.text_link_read_duration_top, ShareLinkActivity.this.eodMaxReadDuration), Toast.LENGTH_SHORT).show();
                } else {
                    String wartermark = ShareLinkActivity.this.watermarkText.getText().toString();
                    // The watermark row shows the none string when empty, so that text and empty
                    // text both count as a missing watermark.
                    if (ShareLinkActivity.this.addWatermarkSwitch.isChecked() && (ShareLinkActivity.this.getResources().getString(R.string.none).equals(wartermark) || StringUtils.isEmpty(wartermark))) {
                        Toast.makeText(ShareLinkActivity.this, R.string.link_text_input_watermark, Toast.LENGTH_SHORT).show();
                    } else {
                        ShareLinkActivity.this.shareLinkInfo.file = ShareLinkActivity.this.fileToShare;

                        ShareLinkActivity.this.shareLinkInfo.fileId = ShareLinkActivity.this.fileToShare.fileId;
                        // The mode is rebuilt from the switches, replacing whatever the draft
                        // held.
                        ShareLinkActivity.this.shareLinkInfo.mode = ShareLinkActivity.this.getLinkMode();

                        String linkName = linkNameEdit.getText();
                        // An empty name gets a timestamp plus a suffix, which differs for
                        // security-controlled links.
                        if (StringUtils.isEmpty(linkName)) {
                            if (nativeControlSwitch.isChecked()) {
                                linkName = DateUtils.formatDateTime(System.currentTimeMillis()) + getResources().getString(R.string.link_name_end_security);
                            } else {
                                linkName = DateUtils.formatDateTime(System.currentTimeMillis()) + getResources().getString(R.string.link_name_end);
                            }
                        }
                        ShareLinkActivity.this.shareLinkInfo.name = linkName;

                        // An empty expiration is stored as -1, the forever marker.
                        if (StringUtils.isEmpty(shareLinkInfo.expiration)) {
                            shareLinkInfo.expiration = "-1";
                        }

                        // With a positive cap, forever is refused, and so is an expiry that
                        // daysFromNow puts at the cap or beyond. The default from
                        // getDateFromToday(cap) lies cap minus one days ahead, so cap 7 starts the
                        // draft six days out.
                        if ((maxExpiration > 0
                                && ("-1".equals(shareLinkInfo.expiration)
                                || DateUtils.daysFromNow(shareLinkInfo.expiration) >= maxExpiration))) {
                            Toast.makeText(ShareLinkActivity.this, R.string.link_out_expire, Toast.LENGTH_SHORT).show();
                        } else {
                            ShareLinkActivity.this.shareLinkInfo.snapshot = ShareLinkActivity.this.mirrorVersionSwitch.isChecked();
                            ShareLinkActivity.this.shareLinkInfo.loginVerify = ShareLinkActivity.this.staffOnlySwitch.isChecked();
                            ShareLinkActivity.this.shareLinkInfo.needApproval = approvalRequired;

                            // 普通水印
                            if (checkedWatermark) {
                                shareLinkInfo.addWatermark = checkedWatermark;
                            } else {
                                shareLinkInfo.addWatermark = addWatermarkSwitch.isChecked();
                            }

                            // Security values are read from the visible labels and sent with a
                            // midnight time part; the forever label becomes an empty end time.
                            if (nativeControlSwitch.isChecked()) {
                                ShareLinkActivity.this.shareLinkInfo.securityControl = true;

                                // start time
                                ShareLinkActivity.this.shareLinkInfo.securitySettings.startTime = startTimeText.getText().toString() + " 00:00:00";

                                // end time
                                String endTime = endTimeText.getText().toString();
                                // This local endTime shadows the field and holds the label text,
                                // so the forever check compares against the displayed resource
                                // string.
                                if (endTime.equals(getResources().getString(R.string.for_ever))) {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.endTime = "";
                                } else {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.endTime = endTime + " 00:00:00";
                                }

                                // With a positive span cap, forever is refused and the span from
                                // start to end may be at most the cap. A refusal returns from the
                                // click handler, leaving the security fields already written on
                                // the draft until the next tap rewrites them.
                                if (eodMaxExpiration > 0) {
                                    // 提交时验证
                                    // 设置为永久
                                    if (StringUtils.isEmpty(ShareLinkActivity.this.shareLinkInfo.securitySettings.endTime)) {
                                        Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, eodMaxExpiration), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    long dayNumber = DateUtils.daysBetween(startTimeText.getText().toString(), endTime);
                                    if (dayNumber > eodMaxExpiration) {
                                        Toast.makeText(ShareLinkActivity.this, ShareLinkActivity.this.getString(R.string.link_text_more_max_expiration, eodMaxExpiration), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }

                                ShareLinkActivity.this.shareLinkInfo.securitySettings.readOnly = ShareLinkActivity.this.txtOnlyReadSwitch.isChecked();
                                ShareLinkActivity.this.shareLinkInfo.securitySettings.allowPrint = ShareLinkActivity.this.allowPrintSwitch.isChecked();
                                ShareLinkActivity.this.shareLinkInfo.securitySettings.expiredDelete = ShareLinkActivity.this.oldDeleteSwitch.isChecked();
                                ShareLinkActivity.this.shareLinkInfo.securitySettings.allowRestore = ShareLinkActivity.this.allowTxtRestoreSwitch.isChecked();

                                // The watermark text goes into the security settings only when the
                                // switch is on; otherwise null clears it.
                                if (ShareLinkActivity.this.addWatermarkSwitch.isChecked()) { // 读水印
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.watermark = ShareLinkActivity.this.watermarkText.getText().toString();
                                } else {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.watermark = null;
                                }

                            } else {
                                ShareLinkActivity.this.shareLinkInfo.securityControl = false;
                            }

                            // 发送外链创建请求
                            if (approvalRequired) { // 创建外链审批人
                                // The menu calls back onApprovalConfirmed, which stores the chosen
                                // approvers and then creates the link.
                                approvalMenu.setApprovalUsrsInfo(approvers);
                                approvalMenu.showMenu();
                            } else { // 不需要审批， 直接创建外链
                                createLink(shareLinkInfo);
                            }
                        }
                    }
                }
            }
        });

        // security control
        this.txtOnlyReadSwitch = (CheckSwitchButton) findViewById(R.id.csb_txt_only_read);
        this.allowPrintSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_print);
        this.oldDeleteSwitch = (CheckSwitchButton) findViewById(R.id.csb_old_delete);
        this.allowTxtRestoreSwitch = (CheckSwitchButton) findViewById(R.id.csb_allow_txt_restore);

        // Outer container of the security section; initDefaults hides it for non-enterprise users.
        this.nativeControlLayout = (LinearLayout) findViewById(R.id.ll_native_control);

        this.approvalMenu = (LinkApprovalMenu) findViewById(R.id.linkApprovalMenu);
        // This activity receives the approval result and the menu events.
        this.approvalMenu.setOnApprovalInfoListener(this);

        if (fileToShare.isFolder) { // 文件夹 隐藏下载次数
            downloadTimesLayout.setVisibility(View.GONE);
        }

        // Called last because it touches switches and layouts bound above.
        this.initDefaults();

    }

    /**
     * Returns the last day of a dayNumber-day span starting today, so 1 gives today and 7 gives
     * six days ahead. dayNumber minus one is multiplied as an int before meeting the long factor,
     * which stays in range up to about 1.49 million days.
     */
    public String getDateFromToday(int dayNumber) {
        long diff = (dayNumber - 1) * 24 * 60 * 60000L;
        long todayLong = System.currentTimeMillis();
        diff += todayLong;
        return DateUtils.formatDate(diff);
    }

    /**
     * Same span arithmetic, but from startTime parsed by DateUtils.parseDate instead of now;
     * showDatePicker passes the existing link's creation day so the cap is measured from it.
     */
    public String getDateFromStart(int dayNumber, String startTime) {
        long diff = (dayNumber - 1) * 24 * 60 * 60000L;
        long todayLong = DateUtils.parseDate(startTime);
        diff += todayLong;
        return DateUtils.formatDate(diff);
    }

    /**
     * Sets the watermark controls from the policy. Under the server watermark, restricted paths
     * and folders with download on get a free switch for ordinary users, and a checked, locked
     * switch showing the server text for admins or when the watermark is forced. Otherwise
     * enterprise users depend on the security switch: with it on and download on, no eod text
     * leaves the switch free and eod text locks it on; with it off, the switch is cleared and
     * locked. Non-enterprise users outside those cases lose the whole watermark section.
     */
    private void onCheckedWatermark() {
        if (this.startWatermark) {
            if (!this.currentUser.isAdmin() && !this.checkedWatermark) {
                if ((FileTypeUtils.isRestrictedPath(this.fileToShare.path) || this.fileToShare.isFolder)
                        && this.allowDownloadSwitch.isChecked()) {
                    this.addWatermarkSwitch.setEnabled(true);
                } else if (this.currentUser.isEnterpriseUser()) {
                    if (this.nativeControlSwitch.isChecked()) {
                        if (StringUtils.isEmpty(this.eodWatermarkContent)) {
                            if (this.allowDownloadSwitch.isChecked()) {
                                this.addWatermarkSwitch.setEnabled(true);
                            }
                        } else {
                            if (this.allowDownloadSwitch.isChecked()) {
                                this.addWatermarkSwitch.setChecked(true);
                                this.addWatermarkSwitch.setEnabled(false);
                                this.watermarkDetailLayout.setEnabled(false);
                                // Server text wins over the eod text when both exist.
                                if (StringUtils.isEmpty(this.watermarkContent)) {
                                    this.watermarkText.setText(this.eodWatermarkContent);
                                } else {
                                    this.watermarkText.setText(this.watermarkContent);
                                }
                            }
                        }
                    } else {
                        this.addWatermarkSwitch.setChecked(false);
                        this.addWatermarkSwitch.setEnabled(false);
                    }
                } else {
                    this.watermarkLayout.setVisibility(View.GONE);
                }
            } else {
                if ((FileTypeUtils.isRestrictedPath(this.fileToShare.path) || this.fileToShare.isFolder)
                        && this.allowDownloadSwitch.isChecked()) {
                    this.addWatermarkSwitch.setChecked(true);
                    this.addWatermarkSwitch.setEnabled(false);
                    this.watermarkText.setText(this.watermarkContent);
                    this.watermarkDetailLayout.setEnabled(false);
                } else if (this.currentUser.isEnterpriseUser()) {
                    if (this.nativeControlSwitch.isChecked()) {
                        if (StringUtils.isEmpty(this.eodWatermarkContent)) {
                            if (this.allowDownloadSwitch.isChecked()) {
                                this.addWatermarkSwitch.setEnabled(true);
                            }
                        } else {
                            if (this.allowDownloadSwitch.isChecked()) {
                                this.addWatermarkSwitch.setChecked(true);
                                this.addWatermarkSwitch.setEnabled(false);
                                this.watermarkDetailLayout.setEnabled(false);
                                if (StringUtils.isEmpty(this.watermarkContent)) {
                                    this.watermarkText.setText(this.eodWatermarkContent);
                                } else {
                                    this.watermarkText.setText(this.watermarkContent);
                                }
                            }
                        }
                    } else {
                        this.addWatermarkSwitch.setChecked(false);
                        this.addWatermarkSwitch.setEnabled(false);
                    }
                } else {
                    this.watermarkLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // Without the server watermark the same enterprise rules apply, but the eod text is
            // always the one shown.
            if (this.currentUser.isEnterpriseUser()) {
                if (this.nativeControlSwitch.isChecked()) {
                    if (StringUtils.isEmpty(this.eodWatermarkContent)) {
                        if (this.allowDownloadSwitch.isChecked()) {
                            this.addWatermarkSwitch.setEnabled(true);
                        }
                    } else {
                        if (this.allowDownloadSwitch.isChecked()) {
                            this.addWatermarkSwitch.setChecked(true);
                            this.addWatermarkSwitch.setEnabled(false);
                            this.watermarkDetailLayout.setEnabled(false);
                            this.watermarkText.setText(this.eodWatermarkContent);
                        }
                    }
                } else {
                    this.addWatermarkSwitch.setChecked(false);
                    this.addWatermarkSwitch.setEnabled(false);
                }
            } else {
                this.watermarkLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overwrites both snapshots each time download is turned off, so only the latest one is kept.
     */
    private void saveWatermarkState() {
        this.watermarkState = new WatermarkState();
        this.watermarkState.watermarkChecked = this.addWatermarkSwitch.isChecked();
        this.watermarkState.watermarkEnabled = this.addWatermarkSwitch.isEnabled();
        this.watermarkState.detailEnabled = this.watermarkDetailLayout.isEnabled();
        this.watermarkState.watermarkText = this.watermarkText.getText().toString();

        this.nativeControlState = new WatermarkState();
        this.nativeControlState.watermarkChecked = this.nativeControlSwitch.isChecked();
        this.nativeControlState.watermarkEnabled = this.nativeControlSwitch.isEnabled();
    }

    /**
     * The null checks cover turning download on before it was ever turned off.
     */
    private void restoreWatermarkState() {
        if (this.watermarkState != null) {
            this.addWatermarkSwitch.setChecked(this.watermarkState.watermarkChecked);
            this.addWatermarkSwitch.setEnabled(this.watermarkState.watermarkEnabled);
            this.watermarkDetailLayout.setEnabled(this.watermarkState.detailEnabled);
            this.watermarkText.setText(this.watermarkState.watermarkText);
        }

        if (this.nativeControlState != null) {
            this.nativeControlSwitch.setChecked(this.nativeControlState.watermarkChecked);
            this.nativeControlSwitch.setEnabled(this.nativeControlState.watermarkEnabled);
        }
    }

    /**
     * -1 shows the no-limit text; any other count is shown as a number.
     */
    private void updateDownloadTimesText() {
        if (shareLinkInfo.downloadTimes == -1) {
            downloadTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            downloadTimesText.setText("" + shareLinkInfo.downloadTimes);
        }
    }

    /**
     * An empty endTime is the forever case.
     */
    private void updateEndTimeText() {
        if (!StringUtils.isEmpty(endTime)) {
            endTimeText.setText(endTime);
        } else {
            // 永久
            endTimeText.setText(R.string.for_ever);
        }
    }

    /**
     * -1 is the forever marker from the date picker or the submit default; any other value goes
     * through DateUtils.formatExpiration.
     */
    private void updateExpirationTimeText() {
        if (!"-1".equals(shareLinkInfo.expiration)) {
            expirationText.setText(DateUtils.formatExpiration(shareLinkInfo.expiration, this));
        } else {
            expirationText.setText(R.string.for_ever);
        }
    }

    private void updateNativePasswordText() {
        if (!StringUtils.isEmpty(shareLinkInfo.securitySettings.password)) {
            nativePasswordText.setText(shareLinkInfo.securitySettings.password);
        } else {
            nativePasswordText.setText(R.string.none);
        }
    }

    /**
     * Builds the mode from the three switches in r, w, p order; each of the eight on/off
     * combinations maps to one string, and none checked gives an empty mode.
     */
    private String getLinkMode() {
        String result = "";
        if (this.allowPreviewSwitch.isChecked() && this.allowUploadSwitch.isChecked() && this.allowDownloadSwitch.isChecked()) {
            result = "rwp";
        } else if (this.allowUploadSwitch.isChecked() && this.allowDownloadSwitch.isChecked()) {
            result = "rw";
        } else if (this.allowPreviewSwitch.isChecked() && this.allowUploadSwitch.isChecked()) {
            result = "wp";
        } else if (this.allowPreviewSwitch.isChecked() && this.allowDownloadSwitch.isChecked()) {
            result = "rp";
        } else if (this.allowDownloadSwitch.isChecked()) {
            result = "r";
        } else if (this.allowUploadSwitch.isChecked()) {
            result = "w";
        } else if (this.allowPreviewSwitch.isChecked()) {
            result = "p";
        }
        return result;
    }

    private void updatePasswordStatusText() {
        if (!StringUtils.isEmpty(this.shareLinkInfo.password)) {
            this.passwordText.setText(this.shareLinkInfo.password);
        } else {
            this.passwordText.setText(R.string.none);
        }
    }

    /**
     * -1 reuses the no-limit text; otherwise the duration number is shown.
     */
    private void updateReadTimeText() {
        if (this.shareLinkInfo.securitySettings.readDuration == -1) {
            this.readTimeLongText.setText(R.string.link_download_time_no_limit);
        } else {
            this.readTimeLongText.setText("" + this.shareLinkInfo.securitySettings.readDuration);
        }
    }

    /**
     * -1 reuses the no-limit text; otherwise the read count is shown.
     */
    private void updateReadTimesText() {
        if (this.shareLinkInfo.securitySettings.readTimes == -1) {
            this.readTimesText.setText(R.string.link_download_time_no_limit);
        } else {
            this.readTimesText.setText("" + this.shareLinkInfo.securitySettings.readTimes);
        }
    }

    /**
     * With no start date yet, today's date is shown, and submit reads this label.
     */
    private void updateStartTimeText() {
        if (!StringUtils.isEmpty(this.startTime)) {
            this.startTimeText.setText(this.startTime);
        } else {
            this.startTimeText.setText(DateUtils.formatDate(System.currentTimeMillis()));
        }
    }

    /**
     * Approval menu visibility events need no handling here.
     */
    @Override
    public void onMenuHidden() {

    }

    @Override
    public void onMenuShown() {

    }

    /**
     * Routes sub-screen results by request code, each updating one draft field and its label. Only
     * the watermark result checks its result code, 1202; the others read data directly. Read
     * counts come back under the download count key because the same screen serves both.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900) {
            shareLinkInfo.password = data.getStringExtra("box_intent_link_password_setting_password");
            updatePasswordStatusText();
        } else if (requestCode == 1001) {
            int downloadTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            shareLinkInfo.downloadTimes = downloadTimes;
            updateDownloadTimesText();
        } else if (requestCode == 1201) {
            if (resultCode == 1202) {
                String watermark = data.getStringExtra("box_intent_link_read_watermark");
                shareLinkInfo.securitySettings.watermark = watermark;
                this.updateWatermarkText();
            }
        } else if (requestCode == 1300) {
            String password = data.getStringExtra("box_intent_link_password_setting_password");
            shareLinkInfo.securitySettings.password = password;
            updateNativePasswordText();
        } else if (requestCode == 1002) {
            int readTimes = data.getIntExtra("box_intent_link_dowanload_times", -1);
            shareLinkInfo.securitySettings.readTimes = readTimes;
            updateReadTimesText();
        } else if (requestCode == 1101) {
            int readTimeLong = data.getIntExtra("box_intent_link_read_time_long", -1);
            shareLinkInfo.securitySettings.readDuration = readTimeLong;
            updateReadTimeText();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the approval menu if it is open; otherwise the screen finishes with the
        // default cancelled result and no data.
        if (this.approvalMenu.isMenuShowing()) {
            this.approvalMenu.hideMenu();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on open and pans the window instead of resizing it when the
        // keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(R.layout.layout_activity_common_link);

        // Extras: the file to share, the new-link flag and, for edits, the existing link.
        this.fileToShare = (FileEntity) getIntent().getSerializableExtra("FileToShare");
        this.isNewLink = getIntent().getBooleanExtra("box_intent_link_new_link", false);
        this.historyLinkInfo = (ShareLinkInfo) getIntent().getSerializableExtra("box_intent_link_history_link_info");
        this.currentUser = PreferenceStore.getInstance();

        new FileController(this, null);
        // Views and listeners have to exist before loadLinkSettings, whose callbacks fill them.
        this.initViews();

        this.loadLinkSettings(); // 获取链接相关的权限信息
    }

    @Override
    public void onApprovalConfirmed(List<FileEntity> selectedUsers, String lastSelectedUsrsInfo) {
        // Approver info from the menu is stored on the draft before the link is created; the
        // selected list itself is not used here.
        shareLinkInfo.approvalInfo = lastSelectedUsrsInfo;
        createLink(shareLinkInfo);
    }

    /**
     * Fetches the link policy for the file, then the watermark settings, then calls refreshViews.
     * The watermark request is sent whatever the policy status, and refreshViews runs whatever the
     * watermark status, so the form is filled once both replies arrive.
     */
    private void loadLinkSettings() {
        RequestDispatcher.execute(new LinkInfoRequest(
                this.fileToShare.fileId,
                this.isNewLink,
                new LinkInfoRequest.LinkInfoCallback() {
                    @Override
                    public void onResult(int stateCode, JSONObject result) {
                        if (stateCode == 200) {
                            // optString, optBoolean and optInt return empty text, false and 0 for
                            // keys the reply lacks.
                            ShareLinkActivity.this.permissionMode = result.optString("mode");
                            ShareLinkActivity.this.loginVerify = result.optBoolean("is_login_verify");
                            ShareLinkActivity.this.isSnapshot = result.optBoolean("is_snapshot");
                            ShareLinkActivity.this.protectedFlag = result.optBoolean("is_protected");
                            ShareLinkActivity.this.checkedWatermark = result.optBoolean("is_checked_watermark");

                            ShareLinkActivity.this.approvalRequired = result.optBoolean("is_approval");

                            ShareLinkActivity.this.maxExpiration = result.optInt("max_expiration");
                            ShareLinkActivity.this.maxDownloadCount = result.optInt("max_download_count");
                            ShareLinkActivity.this.eodId = result.optInt("eod_id");

                            ShareLinkActivity.this.approvers = result.optJSONArray("approvers");
                            ShareLinkActivity.this.eodInfo = result.optJSONObject("eod");
                            // The eod block is optional; without it the eod fields keep their
                            // defaults and no security policy locks apply.
                            if (ShareLinkActivity.this.eodInfo != null) {
                                ShareLinkActivity.this.eodReadOnly = ShareLinkActivity.this.eodInfo.optBoolean("is_read_only");
                                ShareLinkActivity.this.eodPrint = ShareLinkActivity.this.eodInfo.optBoolean("is_print");
                                ShareLinkActivity.this.eodExpiredDelete = ShareLinkActivity.this.eodInfo.optBoolean("is_expired_delete");
                                ShareLinkActivity.this.eodFileRecovery = ShareLinkActivity.this.eodInfo.optBoolean("is_file_recovery");

                                // The isNull guard keeps a JSON null from being stored as
                                // watermark text, leaving it empty.
                                if (!ShareLinkActivity.this.eodInfo.isNull("watermark_content")) {
                                    ShareLinkActivity.this.eodWatermarkContent = ShareLinkActivity.this.eodInfo.optString("watermark_content");
                                }
                                ShareLinkActivity.this.eodPasswordForced = ShareLinkActivity.this.eodInfo.optBoolean("eod_password");

                                ShareLinkActivity.this.eodMaxExpiration = ShareLinkActivity.this.eodInfo.optInt("max_expiration");
                                ShareLinkActivity.this.eodMaxReadDuration = ShareLinkActivity.this.eodInfo.optInt("max_read_duration");
                                ShareLinkActivity.this.eodMaxReadTimes = ShareLinkActivity.this.eodInfo.optInt("max_read_times");

                                // Security caps become the draft's starting values: max_read_times
                                // 5 starts the read count at 5, and an eod span cap of 7 sets the
                                // end date six days from today.
                                if (ShareLinkActivity.this.eodMaxReadDuration != -1) {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.readDuration = ShareLinkActivity.this.eodMaxReadDuration;
                                }
                                if (ShareLinkActivity.this.eodMaxReadTimes != -1) {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.readTimes = ShareLinkActivity.this.eodMaxReadTimes;
                                }
                                if (ShareLinkActivity.this.eodMaxExpiration != -1) {
                                    ShareLinkActivity.this.endTime = ShareLinkActivity.this.getDateFromToday(ShareLinkActivity.this.eodMaxExpiration);
                                }
                            }

                            if (ShareLinkActivity.this.approvalRequired) {
                                ShareLinkActivity.this.approvalLayout.setVisibility(View.VISIBLE);
                            } else {
                                ShareLinkActivity.this.approvalLayout.setVisibility(View.GONE);
                            }
                            // The link caps work the same way: expiration starts at the last
                            // allowed day and the download count at the cap.
                            if (ShareLinkActivity.this.maxExpiration != -1) {
                                ShareLinkActivity.this.shareLinkInfo.expiration = ShareLinkActivity.this.getDateFromToday(ShareLinkActivity.this.maxExpiration);
                            }

                            if (ShareLinkActivity.this.maxDownloadCount != -1) {
                                ShareLinkActivity.this.shareLinkInfo.downloadTimes = ShareLinkActivity.this.maxDownloadCount;
                            }

                            // A protected link starts with a random password.
                            if (ShareLinkActivity.this.protectedFlag) {
                                ShareLinkActivity.this.shareLinkInfo.password = StringUtils.randomPassword();
                            }
                            // A forced security password copies the link password when there is
                            // one, and otherwise gets a new random one.
                            if (ShareLinkActivity.this.eodPasswordForced) {
                                if (StringUtils.isEmpty(ShareLinkActivity.this.shareLinkInfo.password)) {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.password = StringUtils.randomPassword();
                                } else {
                                    ShareLinkActivity.this.shareLinkInfo.securitySettings.password = ShareLinkActivity.this.shareLinkInfo.password;
                                }
                            }
                        }

                        // Chained inside the first callback so the policy and the watermark values
                        // are both known before refreshViews.
                        RequestDispatcher.execute(new LinkWatermarkRequest(new LinkWatermarkRequest.LinkWatermarkCallback() {
                            @Override
                            public void onResult(int stateCode, JSONObject result) {
                                if (stateCode == 200) {
                                    // Only a 200 reply changes startWatermark and
                                    // watermarkContent; otherwise they keep their defaults.
                                    ShareLinkActivity.this.startWatermark = result.optBoolean("startWatermark");
                                    ShareLinkActivity.this.watermarkContent = result.optString("text");
                                }

                                // 将创建时的链接设置与修改时的链接设置同步
                                if (!ShareLinkActivity.this.isNewLink) {
                                    // For edits the seeded draft is dropped and the existing link
                                    // becomes the draft, while the policy fields read above are
                                    // kept. When it has security settings, its dates replace the
                                    // default start and end.
                                    ShareLinkActivity.this.shareLinkInfo = ShareLinkActivity.this.historyLinkInfo;

                                    if (ShareLinkActivity.this.shareLinkInfo.securityId != -1) {
                                        ShareLinkActivity.this.startTime = ShareLinkActivity.this.shareLinkInfo.securitySettings.startTime;
                                        ShareLinkActivity.this.endTime = ShareLinkActivity.this.shareLinkInfo.securitySettings.endTime;
                                    }

                                }

                                ShareLinkActivity.this.refreshViews();
                            }
                        }));
                    }
                }
        ));
    }

    /**
     * Shows the none string when empty; submit treats that string as a missing watermark.
     */
    private void updateWatermarkText() {
        if (StringUtils.isEmpty(shareLinkInfo.securitySettings.watermark)) {
            watermarkText.setText(R.string.none);
        } else {
            watermarkText.setText(shareLinkInfo.securitySettings.watermark);
        }
    }

    /**
     * Builds the date dialog. supportNever offers the forever button, which is hidden again when
     * the relevant cap exists: maxExpiration for the link expiration picker, eodMaxExpiration for
     * the security pickers. OK formats the picked day and, for the expiration picker, refuses days
     * past the cap deadline; forever sends -1 without checks.
     */
    private void showDatePicker(int titleId, final boolean supportNever, final boolean commonLink, final DateSelectCallback dateSelectCallback) {
        View v = View.inflate(this, R.layout.date_time_dialog, null);
        final TextView foreverBtn = (TextView) v.findViewById(R.id.for_ever);
        if (supportNever) {
            foreverBtn.setVisibility(View.VISIBLE);
        } else {
            foreverBtn.setVisibility(View.GONE);
        }

        if (this.maxExpiration != -1 && commonLink) {
            foreverBtn.setVisibility(View.GONE);
        }
        if (this.eodMaxExpiration != -1 && !commonLink) {
            foreverBtn.setVisibility(View.GONE);
        }

        final DatePicker picker = (DatePicker) v.findViewById(R.id.date_picker);
        // The minimum is set a few seconds before now so today stays selectable while earlier days
        // are blocked.
        picker.setMinDate(System.currentTimeMillis() - 5000);

        final DialogBuilder builder = new DialogBuilder(this);
        builder.setTitle(titleId);
        builder.setView(v);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                StringBuffer sBuffer = new StringBuffer();
                // DatePicker months are zero-based, hence the +1; with zero padding, month index 0
                // and day 5 end in -01-05.
                sBuffer.append(String.format("%d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1,
                        picker.getDayOfMonth()));
                String result = sBuffer.toString();

                // 普通链接的日期不能超过最长有效期
                boolean maxTime = false;
                String deadLine = "";
                // The deadline counts from today for a new link, and for an existing one from its
                // creation day, taken as the first ten characters of createTime.
                if (ShareLinkActivity.this.maxExpiration != -1 && commonLink) {
                    maxTime = true;
                    if (StringUtils.isEmpty(shareLinkInfo.createTime)) {
                        deadLine = getDateFromToday(ShareLinkActivity.this.maxExpiration);
                    } else {
                        deadLine = getDateFromStart(ShareLinkActivity.this.maxExpiration, shareLinkInfo.createTime.substring(0, 10));
                    }
                }
                // Compared as text, so the order holds only while both strings share the same
                // zero-padded year-month-day layout. supportNever limits the check to the
                // expiration picker, because the security end picker passes commonLink false and
                // maxTime stays false there.
                if (maxTime && (deadLine.compareTo(result) < 0) && supportNever) {
                    String text = "";
                    if (StringUtils.isEmpty(shareLinkInfo.createTime)) {
                        text = ShareLinkActivity.this.getString(R.string.link_expiration_more_than, ShareLinkActivity.this.maxExpiration);
                    } else {
                        // Existing links get a message without the cap number.
                        text = ShareLinkActivity.this.getString(R.string.link_expiration_more_than_old);
                    }
                    Toast.makeText(ShareLinkActivity.this, text, Toast.LENGTH_SHORT).show();
                } else {
                    dialog.dismiss();
                    dateSelectCallback.onDatePicked(result);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final CustomDialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();

        TextView forEver = (TextView) v.findViewById(R.id.for_ever);
        forEver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forever skips the OK handler's cap check; showDatePicker hides this button
                // whenever a cap applies.
                dateSelectCallback.onDatePicked("-1");
                dialog.dismiss();
            }
        });
    }
}
