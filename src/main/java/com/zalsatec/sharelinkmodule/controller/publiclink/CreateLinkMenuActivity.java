/*
 * Shows a pull-down menu for choosing which kind of share link to create for a file passed in the
 * launching intent: common, security or smart-share, plus an entry for the file's link history.
 * addChildView reads the file and two feature flags from the intent, adds the menu layout and
 * decides which rows are visible from the delivery setting, those flags, the file's type and its
 * delivery code. onClick routes each row. Files needing approval go to a settings page through
 * toSettingLinkPage, and the rest go to SharelinkMenuActivity with link type 1, 2 or 3 through
 * startSharelinkMenu. Every forwarding path finishes this activity, so the menu is not left on the
 * back stack.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseMenuActivity;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.util.FileTypeUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryRuleTask;
import com.zalsatec.sharelinkmodule.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLinkMenuActivity extends BaseMenuActivity implements View.OnClickListener{

    private RelativeLayout commonLinkLayout;
    private RelativeLayout securityLinkLayout;
    private TextView cancelText;
    private FileEntity fileEntity;
    /**
     * Both flags come from intent extras and default to false when the extra is absent; they gate
     * row visibility and are forwarded to the history screen.
     */
    private boolean isOpenSecurityLink = false;     //是否包含安全外链
    private boolean isOpenSmartShareLink = false;
    private RelativeLayout smartShareLinkLayout;
    private RelativeLayout historyLinkLayout;

    @Override
    public void addChildView() {
        // Precondition: the launcher must supply this extra, since the lines below and every click
        // handler dereference fileEntity without a null check.
        fileEntity = (FileEntity) getIntent().getSerializableExtra("box_intent_fileentity");
        isOpenSecurityLink = getIntent().getBooleanExtra("box_intent_is_open_security_link", false);
        isOpenSmartShareLink = getIntent().getBooleanExtra("box_intent_is_open_smartshare_link", false);
        View contentView = View.inflate(this, R.layout.layout_menu_create_link, null);
        // The content must be added to the base class's menu container before the findViewById
        // calls, otherwise the row lookups below would not find these views.
        mPulldownMenu.addView(contentView);
        commonLinkLayout = (RelativeLayout) findViewById(R.id.rel_common_link);
        securityLinkLayout = (RelativeLayout) findViewById(R.id.rel_serurity_link);
        smartShareLinkLayout = (RelativeLayout) findViewById(R.id.rel_smartshare_link);
        cancelText = (TextView) findViewById(R.id.tv_menu_cancel);
        historyLinkLayout = (RelativeLayout) findViewById(R.id.rel_history_link);
        commonLinkLayout.setOnClickListener(this);
        securityLinkLayout.setOnClickListener(this);
        smartShareLinkLayout.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        historyLinkLayout.setOnClickListener(this);

        // Only when delivery is supported are the create rows switched to visible here; otherwise
        // they keep the visibility they were inflated with.
        if (PreferenceStore.getInstance().isDeliverySupport()) {
            commonLinkLayout.setVisibility(View.VISIBLE);
            if (isOpenSecurityLink) {
                // A security link is offered only for a file, not a folder, whose pathType is
                // "ent"; an "ent" folder or a non-"ent" file stays hidden even when the flag is
                // on.
                if (fileEntity.pathType.equals("ent") && !fileEntity.isDir) {
                    securityLinkLayout.setVisibility(View.VISIBLE);
                }
            }
            if (isOpenSmartShareLink) {
                // Smart share additionally needs preview permission and a file type that
                // FileTypeUtils accepts, judged from the path.
                if (fileEntity.canPreview() && FileTypeUtils.isSmartShareSupportType(fileEntity.path)) {
                    smartShareLinkLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        // The history row depends only on a non-empty delivery code, independent of the delivery
        // setting above.
        if (!TextUtils.isEmpty(fileEntity.deliveryCode)) {
            historyLinkLayout.setVisibility(View.VISIBLE);
        }else{
            historyLinkLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rel_common_link) {
            // Approval-required files open the full settings page; others skip it and go straight
            // to the link menu as type 1.
            if (fileEntity.isMustApproval) {
                toSettingLinkPage(ShareLinkActivity.class);
            } else {
                startSharelinkMenu(fileEntity, 1, true);
            }
        } else if (id == R.id.rel_serurity_link) {
            // A security link needs download permission; without it only a toast is shown and the
            // menu stays open.
            if (fileEntity.canDownload()) {
                //有下载权限
                if (fileEntity.isMustApproval) {
                    toSettingLinkPage(ShareSecurityLinkActivity.class);
                } else {
                    startSharelinkMenu(fileEntity, 2, true);
                }
            } else {
                //否则提示缺少下载权限
                Toast.makeText(this, R.string.link_no_download_privilege_security, Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.rel_smartshare_link) {
            // With an unverified email, a dialog warns that statistics emails cannot be received;
            // confirming still proceeds with the same routing as toSmareShareLink, and the return
            // means the delivery-rule lookup below is not made on this path.
            if (!PreferenceStore.getInstance().isEmailCheck()) {
                DialogUtils.createCustomViewDialog(this, true, R.string.text_account_no_email_check_ok,
                        true, R.string.text_account_no_email_check_cancel, R.string.text_account_no_email_check,
                        R.layout.layout_dialog_content_smartshare_email_no_check, R.color.dialog_blue_pressed,
                        new DialogUtils.ViewCallback() {
                            @Override
                            public void onViewReady(View view) {
                                TextView content = (TextView) view.findViewById(R.id.tv_content);
                                TextView error = (TextView) view.findViewById(R.id.tv_error_info);
                                content.setText(R.string.text_can_not_receive_statistics_email);
                                error.setText(R.string.text_please_check_email_retry);
                            }
                        }, new DialogUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (fileEntity.isMustApproval) {
                                    toSettingLinkPage(SmartShareActivity.class);
                                } else {
                                    startSharelinkMenu(fileEntity, 3, true);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                return;
            }
            if (fileEntity.pathType.equals("ent")) {
                // The rule lookup runs asynchronously through RequestEngine, and the decision to
                // continue is made inside the callback.
                RequestEngine.execute(new DeliveryRuleTask(0, fileEntity.neid, new DeliveryRuleTask.DeliveryRuleCallback() {
                    @Override
                    public void onResult(int statusCode, JSONObject jsonObject) {
                        if (statusCode == 200) {
                            JSONObject detail = jsonObject.optJSONObject("content");
                            // The "detail" field holds the rules as a JSON string; the literal
                            // "{}" means no rules, so creation proceeds directly.
                            String value = (String) detail.opt("detail");
                            if (value.equals("{}")) {
                                toSmareShareLink();
                            } else {
                                try {
                                    // When forbiddenPreview is true, only an information dialog is
                                    // shown and no link is created. If the string fails to parse,
                                    // the stack trace is printed and the menu simply stays open.
                                    JSONObject riskControl = new JSONObject(value);
                                    if (riskControl.optBoolean("forbiddenPreview")) {
                                        // Both dialog callbacks are empty and the error line is
                                        // hidden, so this dialog only informs the user.
                                        DialogUtils.createCustomViewDialog(CreateLinkMenuActivity.this, true, R.string.dialog_known, false,
                                                R.string.cancel, R.string.info, R.layout.layout_dialog_content_smartshare_email_no_check, R.color.dialog_blue_pressed,
                                                new DialogUtils.ViewCallback() {
                                                    @Override
                                                    public void onViewReady(View contentView) {
                                                        TextView contentText = (TextView) contentView.findViewById(R.id.tv_content);
                                                        TextView warnText = (TextView) contentView.findViewById(R.id.tv_error_info);
                                                        contentText.setText(R.string.text_link_control_forbidden_preview_info);
                                                        warnText.setVisibility(View.GONE);
                                                    }
                                                }, new DialogUtils.ConfirmCallback() {
                                                    @Override
                                                    public void onConfirm() {

                                                    }

                                                    @Override
                                                    public void onCancel() {

                                                    }
                                                });
                                    } else {
                                        toSmareShareLink();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Any status other than 200 still proceeds to smart-share creation.
                            toSmareShareLink();
                        }
                    }
                }));
            } else {
                // Files whose pathType is not "ent" skip the rule lookup entirely.
                toSmareShareLink();
            }
        } else if (id == R.id.rel_history_link) {
            // The file is passed under a history-specific key, and both feature flags are
            // forwarded unchanged.
            Intent intent = new Intent(CreateLinkMenuActivity.this, LinkHistoryActivity.class);
            intent.putExtra("box_intent_link_history_file", fileEntity);
            intent.putExtra("box_intent_is_open_security_link", isOpenSecurityLink);
            intent.putExtra("box_intent_is_open_smartshare_link", isOpenSmartShareLink);
            startActivity(intent);
            finish();
        } else if (id == R.id.tv_menu_cancel) {
            onBackPressed();
        }
    }

    /**
     * Opens the given settings activity with the new-link flag always set to true, passes the
     * file, and closes the menu.
     */
    public void toSettingLinkPage(Class cls) {
        Intent intent = new Intent(CreateLinkMenuActivity.this, cls);
        intent.putExtra("box_intent_link_new_link", true);
        intent.putExtra("box_intent_fileentity", fileEntity);
        startActivity(intent);
        finish();
    }

    /**
     * Shared smart-share routing used after the rule check: the approval-required case goes to
     * SmartShareActivity, and otherwise the link menu opens with type 3.
     */
    public void toSmareShareLink () {
        if (fileEntity.isMustApproval) {
            toSettingLinkPage(SmartShareActivity.class);
        } else {
            startSharelinkMenu(fileEntity, 3, true);
        }
    }

    /**
     * linkType follows the values used in onClick: 1 common, 2 security, 3 smart share.
     */
    private void startSharelinkMenu(FileEntity fileEntity,int linkType,boolean isCreateMenu){
        Intent intent = new Intent(CreateLinkMenuActivity.this, SharelinkMenuActivity.class);
        intent.putExtra("box_intent_fileentity", fileEntity);
        intent.putExtra("box_intent_create_link_type",linkType);
        intent.putExtra("box_intent_link_new_link", isCreateMenu);
        startActivity(intent);
        // Zero transition animations make the link menu replace this one without a visible switch.
        overridePendingTransition(0, 0);
        finish();
    }
}
