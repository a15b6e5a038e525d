/*
 * Fetches exchange rules for a namespace path by submitting a MenuExpandTask to RequestEngine. The
 * flittingContent of a 200 response becomes an Exchange that holds the manual, timer and
 * timer-cancel rule lists. parseExchangeRules converts each JSON array into ExchangeRule objects
 * with their channel, optional name entry, optional approvers and limits. The callback hears about
 * manual rules and timer rules separately and receives the same Exchange object both times.
 */
package com.zalsatec.controller.exchange;

import android.text.TextUtils;

import com.zalsatec.baselibrary.model.exchange.ApproveUid;
import com.zalsatec.baselibrary.model.exchange.Approver;
import com.zalsatec.baselibrary.model.exchange.Exchange;
import com.zalsatec.baselibrary.model.exchange.ExchangeChannel;
import com.zalsatec.baselibrary.model.exchange.ExchangeRule;
import com.zalsatec.baselibrary.model.exchange.NameEntry;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.remote.settings.MenuExpandTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeRuleFetcher {
    /**
     * The arguments go straight into MenuExpandTask. The callback may be null, in which case the
     * response is parsed but nobody is told.
     */
    public void fetchExchangeRules(long nsid, String path, String type, int subType, final ExchangeCallback callback) {
        RequestEngine.submit(new MenuExpandTask(nsid, path, type, subType, new MenuExpandTask.ResultCallback() {
            @Override
            public void onResult(int statusCode, JSONObject resp) {
                // Only status 200 is handled. Any other status produces no callback.
                if (statusCode == 200) {
                    // A 200 response must contain flittingContent, because optJSONObject returns
                    // null when it is absent and the next call is made on the result.
                    JSONObject objFlittingContent = resp.optJSONObject("flittingContent");
                    Exchange exchange = new Exchange();
                    JSONArray arrExchangeManual = objFlittingContent.optJSONArray("exchangeManual");
                    // An empty manual array is still stored, while the two timer arrays are stored
                    // only when non-empty.
                    if (arrExchangeManual != null) {
                        exchange.setExchangeManuals(parseExchangeRules(arrExchangeManual));
                    }
                    JSONArray arrExchangeTimer = objFlittingContent.optJSONArray("exchangeTimer");
                    if (arrExchangeTimer != null && arrExchangeTimer.length() > 0) {
                        exchange.setExchangeTimers(parseExchangeRules(arrExchangeTimer));
                    }
                    JSONArray arrExchangeTimerCancel = objFlittingContent.optJSONArray("exchangeTimerCancel");
                    if (arrExchangeTimerCancel != null && arrExchangeTimerCancel.length() > 0) {
                        exchange.setExchangeTimerCancels(parseExchangeRules(arrExchangeTimerCancel));
                    }

                    // onManualExchange fires only for a non-empty manual array, and
                    // onTimerExchange fires when either timer array is non-empty. One response can
                    // trigger both, in this order. For example, exchangeManual [] with
                    // exchangeTimer [r] gives only onTimerExchange.
                    if (callback != null && arrExchangeManual != null && arrExchangeManual.length() > 0) {
                        callback.onManualExchange(exchange);
                    }
                    if (callback != null && ((arrExchangeTimer != null && arrExchangeTimer.length() > 0)
                            || (arrExchangeTimerCancel != null && arrExchangeTimerCancel.length() > 0))) {
                        callback.onTimerExchange(exchange);
                    }
                }
            }
        }));
    }

    /**
     * Builds one ExchangeRule per array element, in array order. Absent fields come back as an
     * empty string from optString and 0 from optInt.
     */
    private List<ExchangeRule> parseExchangeRules(JSONArray arrExchangeRule) {
        List<ExchangeRule> exchangeRules = new ArrayList<>();

        for (int i = 0; i < arrExchangeRule.length(); i++) {
            ExchangeRule exchangeRule = new ExchangeRule();
            JSONObject objExchangeRule = arrExchangeRule.optJSONObject(i);
            exchangeRule.setId(objExchangeRule.optString("id"));
            // exchangeChannel is used without a null check, so every rule element must carry it.
            JSONObject objExchangeChannel = objExchangeRule.optJSONObject("exchangeChannel");
            ExchangeChannel exchangeChannel = new ExchangeChannel();
            exchangeChannel.setId(objExchangeChannel.optString("id"));
            exchangeChannel.setName(objExchangeChannel.optString("name"));
            exchangeRule.setExchangeChannel(exchangeChannel);
            exchangeRule.setNamespaceType(objExchangeRule.optInt("namespaceType"));
            JSONObject objNameEntry = objExchangeRule.optJSONObject("nameEntry");
            // nameEntry is optional, and the rule's name entry stays unset when it is absent.
            if (objNameEntry != null) {
                NameEntry nameEntry = new NameEntry();
                nameEntry.setId(objNameEntry.optString("id"));
                nameEntry.setNsid(objNameEntry.optString("nsid"));
                nameEntry.setPath(objNameEntry.optString("path"));
                exchangeRule.setNameEntry(nameEntry);
            }

            exchangeRule.setApprove(objExchangeRule.optInt("approve"));
            String approveId = objExchangeRule.optString("approveId");
            // approveId is stored only when it is non-empty, which also covers an absent field.
            if (!TextUtils.isEmpty(approveId)) {
                exchangeRule.setApproveId(approveId);
            }
            JSONObject objApprovers = objExchangeRule.optJSONObject("approvers");

            if (objApprovers != null) {
                // When approvers is present it must hold an approve_uids array. Each element
                // becomes one ApproveUid in array order.
                JSONArray arrApproveUids = objApprovers.optJSONArray("approve_uids");
                Approver approver = new Approver();
                List<ApproveUid> approveUids = new ArrayList<>();

                for (int j = 0; j < arrApproveUids.length(); j++) {
                    JSONObject objApproveUid = arrApproveUids.optJSONObject(j);
                    ApproveUid approveUid = new ApproveUid();
                    approveUid.setId(objApproveUid.optString("id"));
                    approveUid.setName(objApproveUid.optString("name"));
                    approveUid.setEmail(objApproveUid.optString("email"));
                    approveUid.setP_id(objApproveUid.optString("p_id"));
                    approveUids.add(approveUid);
                }

                approver.setApproveUids(approveUids);
                exchangeRule.setApprovers(approver);
            }

            // The cycle and file-limit fields are copied as read: the types as ints and the file
            // type and size limits as strings.
            exchangeRule.setCycleType(objExchangeRule.optInt("cycleType"));
            exchangeRule.setCycle(objExchangeRule.optInt("cycle"));
            exchangeRule.setFileTypeLimitType(objExchangeRule.optInt("fileTypeLimitType"));
            exchangeRule.setFileTypeLimit(objExchangeRule.optString("fileTypeLimit"));
            exchangeRule.setFileSizeLimit(objExchangeRule.optString("fileSizeLimit"));
            exchangeRules.add(exchangeRule);
        }

        return exchangeRules;
    }

    public interface ExchangeCallback {
        void onTimerExchange(Exchange exchange);

        void onManualExchange(Exchange exchange);
    }
}
