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

        // Sends asynchronously; the pending buffer is touched only in the callback.
        BehaviorCollectAO AO = new BehaviorCollectAO(array, new BehaviorCollectAO.BehaviorCollectListener() {

            @Override
            public void behaviorCollectResult(int statusCodeAde, JSONObject result) {
                // Any status other than 200 leaves AppContext.mArrayMaiDian as it was.
                if (statusCodeAde == 200) {
                    // Resets the in-memory buffer and persists the empty one, so sent items are
                    // dropped from both.
                    AppContext.mArrayMaiDian = new JSONArray();
                    // 数据缓存
                    ParamsBase.getInstance().setMaiDianInfo(AppContext.mArrayMaiDian);
                }
            }
        });
        AsyncOperationEngine.submitOperation(AO);
    }
}
