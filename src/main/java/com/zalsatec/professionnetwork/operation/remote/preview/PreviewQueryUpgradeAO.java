/*
 * Asks the server whether a file can be upgraded for preview and hands the answer to a listener as
 * an UpgradeResponse. setParams stores the five identifiers that exec passes to QryUpgrade. post
 * reads the stored reply and maps the version, the support flag and the nested service entries
 * onto the response.
 */
package com.zalsatec.professionnetwork.operation.remote.preview;

import com.zalsatec.professionnetwork.operation.remote.preview.entity.UpgradeResponse;
import com.zalsatec.sdklibrary.remote.api.AbstractAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.BoxNetServer;
import com.zalsatec.sdklibrary.remote.api.IAsyncOperation;
import com.zalsatec.sdklibrary.remote.api.IBoxNetServer;
import com.zalsatec.sdklibrary.remote.api.RequestParser;

import org.json.JSONObject;

public class PreviewQueryUpgradeAO extends AbstractAsyncOperation {

    private String accountId;
    private String nsid;
    private String neid;
    private String folderId;
    private String pathType;


    private IBoxNetServer mBoxNetServer = new BoxNetServer();
    private PreviewRequestListener mListener;
    private JSONObject jsonResult;

    public PreviewQueryUpgradeAO(PreviewRequestListener<?> listener) {
        this.mListener = listener;
    }


    /**
     * The parameters come in the order neid, nsid, accountId, folderId, pathType, which matches
     * the call in exec rather than the order in which the fields are declared.
     */
    public void setParams(final String neid, final String nsid, final String accountId, final String folderId, final String pathType) {
        this.accountId = accountId;
        this.nsid = nsid;
        this.neid = neid;
        this.folderId = folderId;
        this.pathType = pathType;
    }

    @Override

    protected void exec() throws Exception {

        jsonResult = mBoxNetServer.QryUpgrade(neid, nsid, accountId, folderId, pathType);

    }


    @Override
    protected void post() throws Exception {

        UpgradeResponse response = new UpgradeResponse();
        response.upcVersion = jsonResult.optString("upc_version");
        // optBoolean gives false when "support" is missing, so an incomplete reply reads as
        // unsupported.
        response.support = jsonResult.optBoolean("support");
        UpgradeResponse.ServiceBean serviceBean = new UpgradeResponse.ServiceBean();
        JSONObject jsonObject = jsonResult.optJSONObject("service");
        // error responses may carry no "service" object
        if (jsonObject != null) {
            serviceBean.owa = jsonObject.optString("owa");
            serviceBean.wps = jsonObject.optString("wps");
        }
        // service is set even when the reply has no "service" object. Listeners then get a
        // ServiceBean whose owa and wps keep the bean's defaults, instead of a null service.
        response.service = serviceBean;
        mListener.onResult(jsonResult.optInt(RequestParser.RESPONSE_CODE), response);
    }

    @Override
    public IAsyncOperation.OperationPriority getPriority() {
        return null;
    }


}
