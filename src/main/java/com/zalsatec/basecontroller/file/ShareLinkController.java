/*
 * Drives share-link work for files on one activity: deleting links, loading a file's link history
 * and delivery status, and choosing which share-link screen to open. When the network check
 * returns 3, each network call is skipped and a network-error toast is shown. Otherwise the call
 * shows the activity's progress indicator, submits the task, and dismisses the indicator in the
 * task's callback before passing the result on. The public path looks up the delivery status, then
 * counts the history, then calls onCreateLink. onCreateLink picks the plain link screen or the
 * link-type menu from stored preferences and the file's delivery code.
 */
package com.zalsatec.basecontroller.file;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baselibrary.util.common.DialogUtils;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.sharelink.manage.DeleteLinkTask;
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryHistoryTask;
import com.zalsatec.professionnetwork.sharelink.manage.DeliveryStatusTask;
import com.zalsatec.specialfile.SaharaLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkController {

    public static final int SHARE_LINK_PRIVATE_TYPE_CREATE = 1;
    public static final int SHARE_LINK_PRIVATE_TYPE_HISTORY = 2;

    /**
     * The activity gives the context for toasts and screen launches, and it owns the progress
     * indicator that every request shows and hides.
     */
    private BaseActivity mContext;

    public ShareLinkController(BaseActivity context) {
        mContext = context;
    }

    public void deleteLink(String link_code, final DeleteLinkCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            DeleteLinkTask jsonRequest = new DeleteLinkTask(link_code, new DeleteLinkTask.DeleteLinkCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    mContext.dismissProgress();
                    // The indicator is dismissed on every reply, success or error, because this
                    // callback is the only place it is cleared.
                    callback.onDeleteResult(responseCode, json);
                }
            });
            mContext.showProgress();
            RequestEngine.submitRequest(jsonRequest);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public void getFileDeliveryHistory(long nid, int start, int size, int management_type, final HistoryCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            DeliveryHistoryTask jsonRequest = new DeliveryHistoryTask(nid, start, size, management_type, new DeliveryHistoryTask.DeliveryHistoryCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    mContext.dismissProgress();
                    // Only the JSON reaches the caller and the response code is dropped. Callers
                    // read the outcome from the JSON itself, as checkLinkCount does with its
                    // ResponseCode field.
                    callback.onHistoryLoaded(json);
                }
            });
            mContext.showProgress();
            RequestEngine.submitRequest(jsonRequest);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public void getFileDeliveryStatus(long nid, final DeliveryStatusCallback callback) {
        if (AppUtils.getNetworkType(mContext) != 3) {
            DeliveryStatusTask jsonRequest = new DeliveryStatusTask(nid, new DeliveryStatusTask.DeliveryStatusCallback() {
                @Override
                public void onResult(int responseCode, JSONObject json) {
                    mContext.dismissProgress();
                    callback.onStatusLoaded(responseCode, json);
                }
            });
            mContext.showProgress();
            RequestEngine.submitRequest(jsonRequest);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    private void checkLinkCount(final FileEntity file) {
        // Asks for the first 200 history entries and uses the number returned as the link count.
        getFileDeliveryHistory(file.neid, 0, 200, 0, new ShareLinkController.HistoryCallback() {
            @Override
            public void onHistoryLoaded(JSONObject json) {
                int total_count = 0;
                // A failed or empty reply counts as zero links, so creation goes ahead. For
                // example, 150 entries lead to onCreateLink, while a full page of 200 shows the
                // limit dialog instead.
                if (json != null && json.optInt("ResponseCode") == 200) {
                    JSONArray array = json.optJSONArray("result");
                    total_count = array != null ? array.length() : 0;
                }
                if (total_count < 200) {
                    onCreateLink(file);
                } else {
                    DialogUtils.createCustomViewDialog(mContext, true, R.string.dialog_known, false, R.string.cancel,
                            R.string.info, R.layout.layout_dialog_content_smartshare_email_no_check,
                            R.color.dialog_blue_pressed, new DialogUtils.ViewCallback() {

                                @Override
                                public void onViewReady(View dialogView) {
                                    TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
                                    TextView tvErrorInfo = (TextView) dialogView.findViewById(R.id.tv_error_info);
                                    tvContent.setText(R.string.text_more_than_link_count_max);
                                    tvErrorInfo.setText(R.string.text_delete_link_retry);
                                }
                            }, new DialogUtils.ConfirmCallback() {

                                // Neither button creates a link or starts a retry.
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
            }
        });
    }

    public void onCreateLink(FileEntity file) {
        boolean isSecurityLink = PreferenceStore.getInstance().isOpenSecurityLink();
        boolean isSmartshareLink = PreferenceStore.getInstance().isOpenSmartShareLink();
        // Without delivery support no link screen opens at all; only a short toast is shown.
        if (!PreferenceStore.getInstance().isDeliverySupport()) {
            ContextBase.getInstance().showToastShort(R.string.text_can_not_create_link);
            return;
        }

        // With both security and smart-share links off, a file with no delivery code goes straight
        // to the plain link screen.
        if (PreferenceStore.getInstance().isDeliverySupport() && (!isSecurityLink && !isSmartshareLink)
                && TextUtils.isEmpty(file.deliveryCode)) {
            goToCreatCommonLink(file);
            return;
        }
        // A directory with no delivery code also goes to the plain link screen, whatever the link
        // settings are.
        if (file.isDir && TextUtils.isEmpty(file.deliveryCode)) {
            goToCreatCommonLink(file);
            return;
        }

        // The plain screen opens here only when all of these hold: security links are on,
        // smart-share links are off, the file has no delivery code, and its pathType is not ent.
        // Every other case shows the menu. For example, security on, smart-share off, no code and
        // pathType ent shows the menu.
        if (!(isSecurityLink && !isSmartshareLink) || !TextUtils.isEmpty(file.deliveryCode)
                || "ent".equals(file.pathType)) {
            showCreateLinkMenu(file, isSecurityLink, isSmartshareLink);
        } else {
            goToCreatCommonLink(file);
        }
    }

    /**
     * Passes the file with create type 1 and the new-link flag, and launches with code 12. The
     * zero transition arguments turn off the animation.
     */
    public void goToCreatCommonLink(FileEntity file) {
        Bundle params = new Bundle();
        params.putSerializable("box_intent_fileentity", file);
        params.putInt("box_intent_create_link_type", 1);
        params.putBoolean("box_intent_link_new_link", true);
        ActivityLauncher.openShareLinkMenu(mContext, params, 12, -1);
        mContext.overridePendingTransition(0, 0);
    }

    /**
     * Carries the file and both link-setting flags, and launches with code 11 and no transition
     * animation.
     */
    public void showCreateLinkMenu(FileEntity file, boolean isSecurityLink, boolean isSmartshareLink) {
        Bundle params = new Bundle();
        params.putSerializable("box_intent_fileentity", file);
        params.putBoolean("box_intent_is_open_security_link", isSecurityLink);
        params.putBoolean("box_intent_is_open_smartshare_link", isSmartshareLink);
        ActivityLauncher.openShareLinkMenu(mContext, params, 11, -1);
        mContext.overridePendingTransition(0, 0);
    }

    /**
     * The click log is sent first, so the share tap is logged even when the network check or the
     * file's permission stops it.
     */
    public void shareFile(FileEntity file, int project) {
        SaharaLogger.sendLogforOnclickFileBrowser("share");
        if (AppUtils.getNetworkType(mContext) != 3) {
            if (file.canCreateLink()) {
                sharefile(file, project);
            } else {
                Toast.makeText(mContext, R.string.no_permission_share, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }

    }

    public void sharefile(FileEntity file, Integer project) {
        // Hands this controller, its own method name and both arguments to
        // ActivityLauncher.invokeMethod instead of sharing directly.
        ActivityLauncher.invokeMethod(this, "sharefile", file, project);
    }

    public void sharefileprivate60(final FileEntity file, Integer project) {
        // A project of 1, the create value, opens the new-link screen with code 13. Any other
        // value opens the history screen with code 15.
        if (project == 1) {
            Bundle params = new Bundle();
            params.putSerializable("FileToShare", file);
            params.putBoolean("box_intent_link_new_link", true);
            ActivityLauncher.openShareLinkMenu(mContext, params, 13, -1);
        } else {
            Bundle params = new Bundle();
            params.putSerializable("box_intent_link_history_file", file);
            ActivityLauncher.openShareLinkMenu(mContext, params, 15, -1);
        }

    }

    public void sharefilepublic(final FileEntity file, Integer project) {
        getFileDeliveryStatus(file.neid, new ShareLinkController.DeliveryStatusCallback() {
            @Override
            public void onStatusLoaded(int responseCode, JSONObject jsonObj) {
                // Any code of 400 or more shows the server's message, or an empty toast when no
                // JSON came back. Codes below 400 other than 200 do nothing.
                if (responseCode >= 400) {
                    String msg = jsonObj != null ? jsonObj.optString("message") : "";
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                } else if (responseCode == 200) {
                    if (jsonObj != null) {
                        jsonObj.optBoolean("has_delivery");
                        boolean isMustApproval = jsonObj.optBoolean("must_approval");
                        // The approval flag and approvers are stored on the file before the count
                        // check, so the screens opened later get them along with the file.
                        file.isMustApproval = isMustApproval;
                        file.approvalUsers = jsonObj.optString("approvers");
                    }
                    checkLinkCount(file);
                }
            }
        });
    }

    public void sharelink(FileEntity file) {
        int shareType;
        // A file that already has a delivery code goes to the history side (2), and one without
        // goes to create (1). Both then pass the network and permission checks in shareFile.
        if (!StringUtils.isEmpty(file.deliveryCode)) {
            shareType = SHARE_LINK_PRIVATE_TYPE_HISTORY;
        } else {
            shareType = SHARE_LINK_PRIVATE_TYPE_CREATE;
        }

        shareFile(file, shareType);
    }

    public interface DeleteLinkCallback {
        void onDeleteResult(int responseCode, JSONObject json);
    }

    public interface HistoryCallback {
        void onHistoryLoaded(JSONObject json);
    }

    public interface DeliveryStatusCallback {
        void onStatusLoaded(int responseCode, JSONObject json);
    }
}
