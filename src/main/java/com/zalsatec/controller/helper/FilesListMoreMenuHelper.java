/*
 * Requests a resource's expanded menus in the background and, on a 200 response, parses the
 * "flittingContent" object into one Exchange with up to three lists of ExchangeRule: manual, timer
 * and timer-cancel. getExchangeRuleFromJson maps each rule object field by field. After parsing,
 * the listener gets onExchangeManual when the manual array is non-empty and
 * onExchangeTimerOrCancel when either timer array is non-empty. Both callbacks can fire on the
 * same Exchange instance, or neither can. Other status codes produce no callback at all.
 */
package com.zalsatec.controller.helper;

import android.text.TextUtils;

import com.zalsatec.baselibrary.model.exchange.ApproveUid;
import com.zalsatec.baselibrary.model.exchange.Approver;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.baselibrary.model.exchange.ExchangeRule;
import com.zalsatec.baselibrary.model.exchange.NameEntry;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.exchange.ExpandedMenusAO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文件列表多选更多菜单助手
 */
public class FilesListMoreMenuHelper {

    /**
     * 获取扩展菜单相关信息
     *
     * @param neid    资源信息
     * @param path     资源信息
     * @param pathType 资源信息
     * @param type     资源信息
     */
    public void getExpandedMenus(long neid, String path, String pathType, int type, final OnFilesListMoreMenuListener filesListMoreMenuListener) {
        // The operation is submitted and the method returns at once, so callers must not expect
        // the listener to have run by the time this call returns.
        AsyncOperationEngine.submitOperation(new ExpandedMenusAO(neid, path, pathType, type, new ExpandedMenusAO.OnExpandedMenusListener() {
            @Override
            public void onExpandedMenusResult(int statusCode, JSONObject object) {
                // Any status other than 200 is dropped without a callback, so a caller waiting on
                // the listener does not hear about the failure.
                if (statusCode == 200) {
                    // Rebinds the parameter to the nested payload, so every array below is read
                    // from "flittingContent", not from the top-level response.
                    object = object.optJSONObject("flittingContent");
                    Exchange exchange = new Exchange();
                    JSONArray exchangeManualArray = object.optJSONArray("exchangeManual");
                    // An empty manual array is still parsed and stored as an empty list, unlike
                    // the timer arrays, which are skipped when empty.
                    if (exchangeManualArray != null) {
                        exchange.setExchangeManuals(getExchangeRuleFromJson(exchangeManualArray));
                    }
                    JSONArray exchangeTimerArray = object.optJSONArray("exchangeTimer");
                    // An empty or missing timer array leaves the Exchange's timer list unset, not
                    // empty.
                    if (exchangeTimerArray != null && exchangeTimerArray.length() > 0) {
                        exchange.setExchangeTimers(getExchangeRuleFromJson(exchangeTimerArray));
                    }
                    JSONArray exchangeTimerCancelArray = object.optJSONArray("exchangeTimerCancel");
                    if (exchangeTimerCancelArray != null && exchangeTimerCancelArray.length() > 0) {
                        exchange.setExchangeTimerCancels(getExchangeRuleFromJson(exchangeTimerCancelArray));
                    }
                    // Parsing runs even with a null listener; the null check only stops delivery.
                    if (filesListMoreMenuListener != null && exchangeManualArray != null && exchangeManualArray.length() > 0) {
                        filesListMoreMenuListener.onExchangeManual(exchange);
                    }
                    // For example, with a manual array of length 2 and a timer-cancel array of
                    // length 1, both callbacks fire, manual first, and each receives the same
                    // Exchange carrying all parsed lists.
                    if (filesListMoreMenuListener != null && ((exchangeTimerArray != null && exchangeTimerArray.length() > 0)
                            || (exchangeTimerCancelArray != null && exchangeTimerCancelArray.length() > 0))) {
                        filesListMoreMenuListener.onExchangeTimerOrCancel(exchange);
                    }
                }
            }
        }));
    }

    /**
     * Builds one ExchangeRule per array element in array order, and an empty array gives an empty
     * list. Missing string keys read as "" through optString, and missing int keys read as 0
     * through optInt.
     */
    private List<ExchangeRule> getExchangeRuleFromJson(JSONArray exchangeRuleJSONArray) {
        List<ExchangeRule> exchangeRules = new ArrayList<>();
        for (int i = 0; i < exchangeRuleJSONArray.length(); i++) {
            ExchangeRule exchangeRule = new ExchangeRule();
            JSONObject ruleJson = exchangeRuleJSONArray.optJSONObject(i);
            exchangeRule.setId(ruleJson.optString("id"));

            // An ExchangeChannel is always created and attached, with its id and name copied from
            // the nested exchangeChannel object.
            JSONObject channelJson = ruleJson.optJSONObject("exchangeChannel");
            ExchangeChannel exchangeChannel = new ExchangeChannel();
            exchangeChannel.setId(channelJson.optString("id"));
            exchangeChannel.setName(channelJson.optString("name"));
            exchangeRule.setExchangeChannel(exchangeChannel);

            exchangeRule.setNamespaceType(ruleJson.optInt("namespaceType"));

            // nameEntry is optional, and when it is absent no NameEntry is set on the rule.
            JSONObject entryJson = ruleJson.optJSONObject("nameEntry");
            if (entryJson != null) {
                NameEntry nameEntry = new NameEntry();
                nameEntry.setId(entryJson.optString("id"));
                nameEntry.setNsid(entryJson.optString("nsid"));
                nameEntry.setPath(entryJson.optString("path"));
                exchangeRule.setNameEntry(nameEntry);
            }

            exchangeRule.setApprove(ruleJson.optInt("approve"));

            String approveId = ruleJson.optString("approveId");
            // Only a non-empty approveId is stored, so a missing key, which optString reads as "",
            // leaves the rule's approveId unset.
            if (!TextUtils.isEmpty(approveId)) {
                exchangeRule.setApproveId(approveId);
            }

            JSONObject approversJson = ruleJson.optJSONObject("approvers");
            // approvers is optional. When present, each element of its approve_uids array becomes
            // an ApproveUid, and all of them are wrapped in a single Approver.
            if (approversJson != null) {
                JSONArray approveUidsJSONArray = approversJson.optJSONArray("approve_uids");
                Approver approver = new Approver();
                List<ApproveUid> approveUids = new ArrayList<>();
                // The inner index j keeps the outer rule index i untouched.
                for (int j = 0; j < approveUidsJSONArray.length(); j++) {
                    JSONObject approveUidJson = approveUidsJSONArray.optJSONObject(j);
                    ApproveUid approveUid = new ApproveUid();
                    approveUid.setId(approveUidJson.optString("id"));
                    approveUid.setName(approveUidJson.optString("name"));
                    approveUid.setEmail(approveUidJson.optString("email"));
                    approveUid.setP_id(approveUidJson.optString("p_id"));
                    approveUids.add(approveUid);
                }
                approver.setApproveUids(approveUids);
                exchangeRule.setApprovers(approver);
            }

            // cycleType, cycle and fileTypeLimitType become 0 when missing.
            exchangeRule.setCycleType(ruleJson.optInt("cycleType"));

            exchangeRule.setCycle(ruleJson.optInt("cycle"));

            exchangeRule.setFileTypeLimitType(ruleJson.optInt("fileTypeLimitType"));

            // Both limits are kept as raw strings, not parsed into numbers.
            exchangeRule.setFileTypeLimit(ruleJson.optString("fileTypeLimit"));

            exchangeRule.setFileSizeLimit(ruleJson.optString("fileSizeLimit"));

            exchangeRules.add(exchangeRule);
        }
        return exchangeRules;
    }

    /**
     * 选择列表更多菜单监听
     */
    public interface OnFilesListMoreMenuListener {
        /**
         * Called only when the manual rule array is non-empty.
         */
        void onExchangeManual(Exchange exchange);
        /**
         * Called when the timer array or the timer-cancel array is non-empty; the Exchange may
         * also hold manual rules.
         */
        void onExchangeTimerOrCancel(Exchange exchange);
    }
}
