/*
 * Callback pair: onSucess receives the typed result and onFailed receives the raw JSON reply.
 */
package com.zalsatec.professionnetwork.operation.remote.authLogin;

import org.json.JSONObject;

public interface OnQrCodeListener<T> {
    void onSucess(T t);
    void onFailed(JSONObject jsonObject);
}
