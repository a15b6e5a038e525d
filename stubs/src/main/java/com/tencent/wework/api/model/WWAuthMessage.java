package com.tencent.wework.api.model;

import android.os.Bundle;

/**
 * Stand-in for the WeCom SDK's WWAuthMessage (served by no registry): the sign-in request and
 * the response WeCom sends back.
 */
public class WWAuthMessage {
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("sch", sch);
            bundle.putString("appId", appId);
            bundle.putString("agentId", agentId);
            bundle.putString("state", state);
        }
    }

    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;

        /**
         * Reads the response from the extras WeCom sent back.
         */
        public static Resp fromBundle(Bundle bundle) {
            Resp resp = new Resp();
            resp.errCode = bundle.getInt("errCode", 1);
            resp.code = bundle.getString("code");
            resp.state = bundle.getString("state");
            return resp;
        }
    }
}
