/*
 * Receives either the parsed configuration value or the error response JSON.
 */
package com.zalsatec.professionnetwork.binding.v1;

import org.json.JSONObject;

/**
 * 用于从服务器获取配置文件信息的回调
 */
public interface ConfigCallback<T> {
    public void onSuccess(T data);

    public void onError(JSONObject errorResponse);

}
