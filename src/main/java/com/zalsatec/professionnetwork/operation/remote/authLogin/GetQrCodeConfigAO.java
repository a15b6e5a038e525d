/*
 * Fetches the QR login configuration from the server and turns it into a QrConfig for the caller.
 * exec stores the raw JSON reply in mResult, and post reads that field, so post depends on exec
 * having run first. post checks the response code, then either parses the reply with fromJson and
 * passes the result to onSucess, or hands the raw reply to onFailed. Only the corp_wx and dingding
 * sections of the reply are read.
 */
package com.zalsatec.professionnetwork.operation.remote.authLogin;

import com.zalsatec.professionnetwork.operation.remote.authLogin.module.QrConfig;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class GetQrCodeConfigAO extends AbstractAsyncOperation {

    /**
     * Raw server reply: exec writes it and post reads it. It is null until exec has stored a
     * value.
     */
    private JSONObject mResult;

    /**
     * Each post call makes one callback on it: onSucess with a parsed QrConfig, or onFailed with
     * the raw reply. When it is null, post returns without doing anything.
     */
    OnQrCodeListener mListener;

    public GetQrCodeConfigAO(OnQrCodeListener<?> listener) {
        mListener = listener;
    }

    @Override
    protected void exec() throws Exception {
        mResult = new BoxNetServer().getConfig(-1L);
    }

    @Override
    protected void post() throws Exception {
        if (null == mListener) return;

        // Success needs both a stored reply and a response code of 200. Any other code, or no
        // reply at all, goes to onFailed, so onFailed can receive null.
        if (null != mResult && mResult.optInt(RequestParser.RESPONSE_CODE) == 200){
            QrConfig qrConfig = fromJson(mResult);
            mListener.onSucess(qrConfig);
        } else {
            mListener.onFailed(mResult);
        }

    }


    /**
     * Parses the config response into a QrConfig.
     */
    private QrConfig fromJson(JSONObject jsonObject) {
        // A section missing from the reply leaves the matching QrConfig field null. A key missing
        // inside a present section falls back to optString's empty string or optInt's 0.
        QrConfig qrConfig = new QrConfig();
        JSONObject corp_wx_jsonObject = jsonObject.optJSONObject("corp_wx");
        if(null != corp_wx_jsonObject) {
            QrConfig.CorpWxBean corpWxBean = new QrConfig.CorpWxBean();
            corpWxBean.codeCallbackUrl = corp_wx_jsonObject.optString("codeCallbackUrl");

            // A missing configuration object leaves corpWxBean.configuration null, and the
            // remaining corp_wx fields are still filled.
            JSONObject corp_wx_config_jsonObject = corp_wx_jsonObject.optJSONObject("configuration");
            if (null != corp_wx_config_jsonObject) {
                QrConfig.CorpWxBean.ConfigurationBean configuration = new QrConfig.CorpWxBean.ConfigurationBean();
                configuration.schema = corp_wx_config_jsonObject.optString("schema");
                configuration.identification = corp_wx_config_jsonObject.optString("identification");
                configuration.corpid = corp_wx_config_jsonObject.optString("corpid");
                configuration.agent_id = corp_wx_config_jsonObject.optString("agent_id");
                configuration.secret = corp_wx_config_jsonObject.optString("secret");
                corpWxBean.configuration = configuration;
            }

            corpWxBean.id = corp_wx_jsonObject.optInt("id");
            corpWxBean.loginUrl = corp_wx_jsonObject.optString("loginUrl");
            corpWxBean.name = corp_wx_jsonObject.optString("name");
            corpWxBean.type = corp_wx_jsonObject.optString("type");
            qrConfig.corp_wx = corpWxBean;
        }

        JSONObject dingding_jsonObject = jsonObject.optJSONObject("dingding");
        if (null != dingding_jsonObject) {
            QrConfig.DingdingBean dingdingBean = new QrConfig.DingdingBean();
            dingdingBean.codeCallbackUrl = dingding_jsonObject.optString("codeCallbackUrl");
            JSONObject dingding_config_jsonObject = dingding_jsonObject.optJSONObject("configuration");
            if (null != dingding_config_jsonObject) {
                QrConfig.DingdingBean.ConfigurationBeanX configurationBean = new QrConfig.DingdingBean.ConfigurationBeanX();
                configurationBean.identification = dingding_config_jsonObject.optString("identification");
                // The JSON keys appIdMobile and appSecretMobile are stored in the fields appId and
                // appSecret, so these field names do not match their keys.
                configurationBean.appId = dingding_config_jsonObject.optString("appIdMobile");
                configurationBean.appSecret = dingding_config_jsonObject.optString("appSecretMobile");
                configurationBean.appKey = dingding_config_jsonObject.optString("appKey");
                configurationBean.appKeySecret = dingding_config_jsonObject.optString("appKeySecret");
                dingdingBean.configuration = configurationBean;
            }
            dingdingBean.id = dingding_jsonObject.optInt("id");
            dingdingBean.loginUrl = dingding_jsonObject.optString("loginUrl");
            dingdingBean.name = dingding_jsonObject.optString("name");
            dingdingBean.type = dingding_jsonObject.optString("type");
            qrConfig.dingding = dingdingBean;
        }

        return qrConfig;
    }

    /**
     * Reports USER priority to the operation framework; every operation in this package does the
     * same.
     */
    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return IAsyncOperation.OperationPriority.USER;
    }
}
