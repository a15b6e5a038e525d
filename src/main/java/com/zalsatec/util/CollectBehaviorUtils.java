/*
 * Uploads a batch of recorded user-behavior events asynchronously. On HTTP 200 it trims the shared
 * buffer in AppContext and saves what remains through ParamsBase.
 */
package com.zalsatec.util;

import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.util.tools.ParamsBase;
import com.zalsatec.professionnetwork.engine.AsyncOperationEngine;
import com.zalsatec.professionnetwork.operation.remote.BehaviorCollectAO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 说明:用户行为跟踪公共方法
 */

public class CollectBehaviorUtils {

    /**
     * 收集用户行为
     *
     * @param array 要提交的用户行为内容
     */
    public static void collectBehavior(JSONArray array) {

        // Captured before submission so the callback knows how many leading buffer items were
        // sent, with a null array counting as 0. For example, if 5 are sent and the buffer holds 7
        // when the reply comes, items 5 and 6 remain.
        final int sentCount = array == null ? 0 : array.length();
        BehaviorCollectAO AO = new BehaviorCollectAO(array, new BehaviorCollectAO.BehaviorCollectListener() {

            @Override
            public void behaviorCollectResult(int statusCode, JSONObject result) {
                // Any other status leaves both the in-memory buffer and the saved copy unchanged.
                if (statusCode == 200) {
                    // Keeps only items recorded after this upload was taken and persists them, so sent
                    // items are dropped from both.
                    JSONArray current = AppContext.mArrayMaiDian;
                    JSONArray pending = new JSONArray();
                    for (int i = sentCount; i < current.length(); i++) {
                        pending.put(current.opt(i));
                    }
                    AppContext.mArrayMaiDian = pending;
                    // 数据缓存
                    ParamsBase.getInstance().setMaiDianInfo(AppContext.mArrayMaiDian);
                }
            }
        });
        AsyncOperationEngine.submitOperation(AO);
    }
}
