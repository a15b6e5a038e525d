/*
 * Runs the link-sharing flow for a FileEntity. It checks the network status and the file's
 * permission, then sends the call through RouterController to a named variant. The public variant
 * fetches the delivery status, then up to 200 entries of delivery history, and either opens a link
 * screen or shows a dialog saying the link limit is reached. Each network call shows progress on
 * the owning BaseActivity and dismisses it in the callback. ParamsBase's delivery-support,
 * security-link and smart-share flags decide which share screen opens.
 */
package com.zalsatec.basecontroller.helper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.router.RouterController;
import com.zalsatec.baselibrary.util.tools.DialogTools;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.common.AppUtils;
import com.zalsatec.baseutil.SentLogSahara;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.link.pubiclink.DeleteLinkAO;
import com.zalsatec.professionnetwork.operation.remote.link.pubiclink.DevliveryHistoryAO;
import com.zalsatec.professionnetwork.operation.remote.link.pubiclink.DevliveryStatusAO;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkHelper {

    /**
     * Share types: HISTORY is chosen when the file already has a deliveryCode, CREATE otherwise.
     */
    public static final int SHARE_LINK_PRIVATE_TYPE_CREATE = 1;
    public static final int SHARE_LINK_PRIVATE_TYPE_HISTORY = 2;
    private BaseActivity mContext;

    public ShareLinkHelper(BaseActivity context) {
        this.mContext = context;
    }

    public void sharelink(FileEntity file) {
        int type;
        if (!StringUtils.isEmpty(file.deliveryCode)) {//历史链接
            type = SHARE_LINK_PRIVATE_TYPE_HISTORY;
        } else {//新建链接
            type = SHARE_LINK_PRIVATE_TYPE_CREATE;
        }
        shareFile(file, type);
    }

    public void shareFile(FileEntity file, int shareType) {
        // The share click is logged before the checks, so it is recorded even when sharing stops
        // below.
        SentLogSahara.sendLogforOnclickFileBrowser("share");
        // When the network status is 3, only an error toast is shown and nothing further happens.
        if (AppUtils.getNetStatus(mContext) == 3) {
            Toast.makeText(mContext,
                    R.string.error_net, Toast.LENGTH_LONG).show();
            return;
        }
        if (file.canCreateLink()) {
            sharefile(file, shareType);

        } else {
            Toast.makeText(mContext, R.string.no_permission_share, Toast.LENGTH_LONG).show();
        }
    }

    public void sharefile(FileEntity file, Integer type) {
        // Hands the file and type to RouterController.methodRouter under the name "sharefile".
        RouterController.methodRouter(this, "sharefile", file, type);
    }

    public void sharefilepublic(final FileEntity file, final Integer type) {
        getFileDeliveryStatus(file.neid, new DeliveryStatusListener() {
            @Override
            public void onDeliveryStatusResult(int responseCode, JSONObject data) {
                // Any code of 400 or above shows the server's message, or an empty toast if data
                // is null. Codes from 201 to 399 match neither branch, so no link screen opens.
                if (responseCode >= 400) {
                    String message = data != null ? data.optString("message") : "";
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                } else if (responseCode == 200) {
                    if (data != null) {
                        data.optBoolean("has_delivery");
                        boolean ismustApproval = data.optBoolean("must_approval");
                        // The approval settings are stored on the FileEntity itself, so the link
                        // screens that receive this entity in their Bundle carry them.
                        file.isMustApproval = ismustApproval;
                        file.approvalUsers = data.optString("approvers");
                    }
                    // Reached even when data is null, so the link count is still checked.
                    checkLinkCount(file);
                }
            }
        });
    }

    public void sharefileprivate60(FileEntity file, Integer type) {
        // type is unboxed for this comparison, so it must not be null.
        if(type == SHARE_LINK_PRIVATE_TYPE_CREATE){
            Bundle data = new Bundle();
            data.putSerializable("FileToShare", file);
            data.putBoolean("box_intent_link_new_link", true);
            RouterController.toShare(mContext, data, 13, -1);
        }else{
            Bundle data = new Bundle();
            data.putSerializable("box_intent_link_history_file", file);
            RouterController.toShare(mContext, data, 15, -1);
        }
    }

    private void checkLinkCount(final FileEntity file) {
        // Asks for history entries in the range 0 to 200 with sort 0; the returned result array is
        // counted below.
        getFileDeliveryHistory(file.neid, 0, 200, 0, new DeliveryHistoryListener() {
            @Override
            public void onDeliveryHistoryResult(JSONObject historyResult) {
                // The count stays 0 when the history is null or its ResponseCode is not 200, so
                // link creation goes ahead.
                int linkCount = 0;
                if (historyResult != null) {
                    // The code is read from the JSON body, because getFileDeliveryHistory does not
                    // pass the callback's response code on.
                    int response = historyResult.optInt("ResponseCode");
                    if (response == 200) {
                        JSONArray array = historyResult.optJSONArray("result");
                        linkCount = array != null ? array.length() : 0;
                    }
                }
                // For example, 150 existing links open link creation, while 200 links show the
                // limit dialog.
                if (linkCount < 200) {
                    onCreateLink(file);
                } else {
                    // The dialog only informs the user: both button callbacks are empty, so
                    // closing it does nothing more.
                    DialogTools.deFineDialog(mContext, true,
                            R.string.dialog_known,
                            false,
                            R.string.cancel,
                            R.string.info,
                            R.layout.layout_dialog_content_smartshare_email_no_check,
                            R.color.dialog_blue_pressed,
                            new DialogTools.DeFineViewGroup() {
                                @Override
                                public void initView(View convertView) {
                                    TextView tv = (TextView) convertView.findViewById(R.id.tv_content);
                                    TextView tv_error_info = (TextView) convertView.findViewById(R.id.tv_error_info);
                                    tv.setText(R.string.text_more_than_link_count_max);
                                    tv_error_info.setText(R.string.text_delete_link_retry);
                                }
                            }, new DialogTools.DialogOkListener() {
                                @Override
                                public void onDialogCancelResult() {

                                }

                                @Override
                                public void onDialogOkResult() {

                                }
                            });
                }
            }
        });
    }


    public void onCreateLink(FileEntity f) {
        boolean isOpenSecurityLink = ParamsBase.getInstance().isOpenSecurityLink();
        boolean isOpenSmartShareLink = ParamsBase.getInstance().isOpenSmartShareLink();
        // Without delivery support, only a toast is shown and no share screen opens.
        if (!ParamsBase.getInstance().isDeliverySupport()) {
            ContextBase.getInstance().showToastShort(R.string.text_can_not_create_link);
        } else if (!ParamsBase.getInstance().isDeliverySupport() || isOpenSecurityLink || isOpenSmartShareLink
                || !TextUtils.isEmpty(f.deliveryCode)) {
            // A folder with no existing link always goes to the common link screen.
            if (f.isDir && TextUtils.isEmpty(f.deliveryCode)) {
                goToCreatCommonLink(f);
            } else if (isOpenSecurityLink && !isOpenSmartShareLink &&
                    TextUtils.isEmpty(f.deliveryCode) && !"ent".equals(f.pathType)) {
                goToCreatCommonLink(f);
            } else {
                showCreateLinkMenu(f, isOpenSecurityLink, isOpenSmartShareLink);
            }

        } else {
            // Reached when delivery is supported, both link flags are off and there is no
            // deliveryCode, so the common link screen opens directly.
            goToCreatCommonLink(f);
        }
    }

    public void goToCreatCommonLink(FileEntity f) {
        Bundle data = new Bundle();
        data.putSerializable("box_intent_fileentity", f);
        // Create-link type 1 is passed together with the new-link marker.
        data.putInt("box_intent_create_link_type", 1);
        data.putBoolean("box_intent_link_new_link", true);
        RouterController.toShare(mContext, data, 12, -1);
        // Asks for no transition animation on the screen change.
        mContext.overridePendingTransition(0, 0);
    }

    public void showCreateLinkMenu(FileEntity f, boolean isOpenSecurityLink, boolean isOpenSmartShareLink) {
        Bundle data = new Bundle();
        data.putSerializable("box_intent_fileentity", f);
        data.putBoolean("box_intent_is_open_security_link", isOpenSecurityLink);
        data.putBoolean("box_intent_is_open_smartshare_link", isOpenSmartShareLink);
        RouterController.toShare(mContext, data, 11, -1);
        mContext.overridePendingTransition(0, 0);
    }

    public void getFileDeliveryStatus(long neId, final DeliveryStatusListener listener) {
        // Each request checks the network status itself. On status 3 it shows only a toast and
        // never calls the listener, so any chain waiting on the listener stops there.
        if (AppUtils.getNetStatus(mContext) != 3) {
            DevliveryStatusAO ao = new DevliveryStatusAO(neId, new DevliveryStatusAO.OnDevliveryStatusListener() {
                @Override
                public void OnDevliveryStatusResult(int responseCode, JSONObject deliveryResult) {
                    // Progress is dismissed on every response, including errors, before the
                    // listener runs.
                    mContext.dismissProgress();
                    listener.onDeliveryStatusResult(responseCode, deliveryResult);
                }
            });
            // Progress is shown just before the operation is submitted and stays up until the
            // callback dismisses it.
            mContext.showProgress();
            AsyncOperationEngine.submitOperation(ao);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public void getFileDeliveryHistory(long neId, int rangeBegin, int rangeEnd, int sort, final DeliveryHistoryListener listener) {
        if (AppUtils.getNetStatus(mContext) != 3) {
            DevliveryHistoryAO ao = new DevliveryHistoryAO(neId, rangeBegin, rangeEnd, sort, new DevliveryHistoryAO.OnDevliveryHistoryListener() {
                @Override
                public void OnDevliveryHistoryResult(int responseCode, JSONObject result) {
                    mContext.dismissProgress();
                    // Only the result object is passed on; the callback's responseCode is dropped.
                    listener.onDeliveryHistoryResult(result);
                }
            });
            mContext.showProgress();
            AsyncOperationEngine.submitOperation(ao);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same pattern as the two requests above: network check, progress, submit, then dismiss and
     * forward the code and result.
     */
    public void deleteLink(String id, final DeleteLinkListener listener) {
        if (AppUtils.getNetStatus(mContext) != 3) {
            DeleteLinkAO ao = new DeleteLinkAO(id, new DeleteLinkAO.OnDeleteLinkListener() {
                @Override
                public void onDeleteLinkResult(int responseCode, JSONObject result) {
                    mContext.dismissProgress();
                    listener.onDeleteLinkResult(responseCode, result);
                }
            });
            mContext.showProgress();
            AsyncOperationEngine.submitOperation(ao);
        } else {
            Toast.makeText(mContext, R.string.error_net, Toast.LENGTH_LONG).show();
        }
    }

    public interface DeliveryStatusListener {
        void onDeliveryStatusResult(int responseCode, JSONObject deliveryResult);
    }

    public interface DeliveryHistoryListener {
        void onDeliveryHistoryResult(JSONObject result);
    }

    public interface DeleteLinkListener {
        void onDeleteLinkResult(int responseCode, JSONObject result);
    }
}
