/*
 * Fetches the third-party login configuration from the server asynchronously and maps it into a
 * ThirdPartyConfig. exec stores the raw JSON response. post then checks its response code: on 200
 * the JSON is parsed and passed to onSuccess, and otherwise the raw JSON, possibly null, goes to
 * onError. The callback is held as a raw ConfigCallback, so onSuccess receives a ThirdPartyConfig
 * whatever type argument the caller declared.
 */
package com.zalsatec.professionnetwork.binding.v1;

import com.zalsatec.professionnetwork.binding.v1.model.ThirdPartyConfig;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.HttpApi;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RemoteApiImpl;

import org.json.JSONObject;

/**
 * 用于处理获取配置文件的任务
 */
public class ThirdPartyConfigTask extends AbstractAsyncOperation {
    /**
     * 用于从服务器处读取配置文件
     */
    private JSONObject config;
    /**
     * 用于处理获取结果的回调
     */
    ConfigCallback callback;

    /**
     * A null callback is allowed; post then drops the result without reporting it.
     */
    public ThirdPartyConfigTask(ConfigCallback<?> onConfigLoaded){
        callback = onConfigLoaded;
    }

    /**
     * Builds a ThirdPartyConfig from the response JSON by reading its "corp_wx" and "dingding"
     * objects. A section that is absent or not a JSON object leaves its field null, and an absent
     * "configuration" leaves that nested field null. Missing strings become empty strings and a
     * missing id becomes 0, following optString and optInt defaults.
     */
    private ThirdPartyConfig parseThirdPartyConfig(JSONObject thirdPartyConfigJson){
        ThirdPartyConfig config = new ThirdPartyConfig();
        JSONObject corpWxConfigJson = thirdPartyConfigJson.optJSONObject("corp_wx");
        if(corpWxConfigJson != null){
            ThirdPartyConfig.CorpWxConfig corpWxConfig = new ThirdPartyConfig.CorpWxConfig();
            corpWxConfigJson.optString("codeCallbackUrl");
            JSONObject configurationJson = corpWxConfigJson.optJSONObject("configuration");
            if(configurationJson != null){
                ThirdPartyConfig.CorpWxConfig.CorpWxSettings settings = new ThirdPartyConfig.CorpWxConfig.CorpWxSettings();
                settings.schema = configurationJson.optString("schema");
                configurationJson.optString("identification");
                settings.corpId = configurationJson.optString("corpid");
                settings.agentId = configurationJson.optString("agent_id");
                configurationJson.optString("secret");
                corpWxConfig.configuration = settings;
            }
            corpWxConfig.id = corpWxConfigJson.optInt("id");
            corpWxConfigJson.optString("loginUrl");
            corpWxConfigJson.optString("name");
            corpWxConfigJson.optString("type");
            config.corpWx = corpWxConfig;
        }

        JSONObject dingdingConfigJson = thirdPartyConfigJson.optJSONObject("dingding");
        if(dingdingConfigJson != null){
            ThirdPartyConfig.DingdingConfig dingdingConfig = new ThirdPartyConfig.DingdingConfig();
            // For the dingding entry the code callback URL is stored on the model, next to id and
            // configuration.
            dingdingConfig.codeCallbackUrl = dingdingConfigJson.optString("codeCallbackUrl");
            JSONObject configurationJson = dingdingConfigJson.optJSONObject("configuration");
            if(configurationJson != null){
                ThirdPartyConfig.DingdingConfig.DingdingAppConfig configuration = new ThirdPartyConfig.DingdingConfig.DingdingAppConfig();
                configurationJson.optString("identification");
                configuration.appIdMobile = configurationJson.optString("appIdMobile");
                configuration.appSecretMobile = configurationJson.optString("appSecretMobile");
                configurationJson.optString("appKey");
                configurationJson.optString("appKeySecret");
                dingdingConfig.configuration = configuration;
            }

            dingdingConfig.id = dingdingConfigJson.optInt("id");
            dingdingConfigJson.optString("loginUrl");
            dingdingConfigJson.optString("name");
            dingdingConfigJson.optString("type");
            config.dingding = dingdingConfig;
        }
        return config;
    }

    @Override
    protected void exec() throws Exception {
        // The -1L argument is passed as is; config keeps whatever JSON the call returns, including
        // null.
        config = new RemoteApiImpl().getConfig(-1L);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }

    @Override
    protected void post() throws Exception {
        if (callback != null) {
            // Only an exact response code of 200 counts as success; a missing code reads as 0 and
            // goes to onError. The null check must come first so optInt is never called on null.
            if (config != null && config.optInt(HttpApi.responseCodeKey) == 200) {
                ThirdPartyConfig thirdPartyConfig = parseThirdPartyConfig(config);
                callback.onSuccess(thirdPartyConfig);
            } else {
                // onError can receive null when the request returned no JSON.
                callback.onError(config);
            }
        }
    }
}
