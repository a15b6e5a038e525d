package com.android.dingtalk.openauth;

import android.os.Bundle;

/**
 * Stand-in for the DingTalk open-auth SDK's AuthLoginParam (served by no registry): what a
 * DingTalk sign-in asks for.
 */
public class AuthLoginParam {
    String appId;
    String redirectUri;
    String responseType;
    String scope;
    String nonce;
    String state;
    String prompt;

    void toBundle(Bundle bundle) {
        bundle.putString("appId", appId);
        bundle.putString("redirectUri", redirectUri);
        bundle.putString("responseType", responseType);
        bundle.putString("scope", scope);
        bundle.putString("nonce", nonce);
        bundle.putString("state", state);
        bundle.putString("prompt", prompt);
    }

    public static class AuthLoginParamBuilder {
        private final AuthLoginParam param = new AuthLoginParam();

        public static AuthLoginParamBuilder newBuilder() {
            return new AuthLoginParamBuilder();
        }

        public AuthLoginParamBuilder appId(String appId) {
            param.appId = appId;
            return this;
        }

        public AuthLoginParamBuilder redirectUri(String redirectUri) {
            param.redirectUri = redirectUri;
            return this;
        }

        public AuthLoginParamBuilder responseType(String responseType) {
            param.responseType = responseType;
            return this;
        }

        public AuthLoginParamBuilder scope(String scope) {
            param.scope = scope;
            return this;
        }

        public AuthLoginParamBuilder nonce(String nonce) {
            param.nonce = nonce;
            return this;
        }

        public AuthLoginParamBuilder state(String state) {
            param.state = state;
            return this;
        }

        public AuthLoginParamBuilder prompt(String prompt) {
            param.prompt = prompt;
            return this;
        }

        public AuthLoginParam build() {
            return param;
        }
    }
}
