/*
 * Drives a server-side preview for a file through a chain of asynchronous requests: a route
 * request, then a files request, then a status request, with each callback starting the next step.
 * The status step records the preview type the server chose. handleStatResponse then shows the
 * result through displayPreview, or on a non-success result schedules a delayed retry that
 * restarts the chain at the route request with that type. Retry state lives in retryCount,
 * currentType and lastSuccessType, and one shared Handler holds pending retries so that success or
 * giving up can cancel them. Subclasses can override displayPreview and replace
 * handleStatResponse.
 */
package com.zalreren.previewmudule.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewArouterResponse;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewFilesResponse;
import com.zalsatec.professionnetwork.operation.remote.preview.entity.PreviewStatResponse;
import com.zalsatec.professionnetwork.preview.PreviewArouterOperation;
import com.zalsatec.professionnetwork.preview.PreviewCallback;
import com.zalsatec.professionnetwork.preview.PreviewFilesOperation;
import com.zalsatec.professionnetwork.preview.PreviewStatOperation;
import com.zalreren.previewmudule.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public abstract class BaseUpgradePreviewActivity extends BasePreviewActivity {

    /**
     * Created along with the activity, so pending retries post back to the thread that built it;
     * removing all its callbacks cancels every scheduled retry.
     */
    private Handler handler = new Handler();
    //透传一次文件打开方式的回调
    ResultListener resultListener;
    /**
     * Counts delayed retries. A success or running out of retries resets it to 0.
     */
    private int retryCount = 0;
    //当前预览模式(默认为wps），会根据预览接口返回信息更新
    private PreviewType currentType = PreviewType.WPS;
    //上一个成功预览的模式，重试次数用尽后恢复为该模式
    private PreviewType lastSuccessType = PreviewType.WPS;

    /**
     * Gets true on a successful status response and false once retries run out, and is only called
     * when resultListener is set.
     */
    interface ResultListener {
        void onPreviewResult(boolean success);
    }

    // 根据预览类型设置当前类型
    private void setPreviewType(String type) {
        // The server value must match a constant name ignoring case, for example "stream" becomes
        // STREAM; any other value makes valueOf throw IllegalArgumentException, and null throws
        // NullPointerException.
        currentType = PreviewType.valueOf(type.toUpperCase());
    }

    // 以空预览类型请求预览
    private void requestPreviewWithEmptyType() {
        requestPreviewRoute("");
    }

    // 请求预览路由
    protected void requestPreviewRoute(final String type) {
        // A non-empty statUrl moves on to the files request, and a 403 with a message closes the
        // screen; any other response ends the chain here with no further call.
        PreviewArouterOperation previewArouterOperation = new PreviewArouterOperation(new PreviewCallback<PreviewArouterResponse>() {
            @Override
            public void onResult(int code, PreviewArouterResponse response) {
                if (response != null && !TextUtils.isEmpty(response.statUrl)) {
                    // The route's statUrl is passed as the file id and the requested type as the
                    // revision argument.
                    requestPreviewFiles(response.statUrl, type);
                } else if (response != null && !TextUtils.isEmpty(response.message) && code == 403) { // 403：无法在线预览，提示并关闭界面
                    ContextBase.getInstance().showToast(getString(R.string.text_cannot_online_preview), Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
        previewArouterOperation.setFile(currentFile);
        RequestEngine.execute(previewArouterOperation);
    }

    //请求预览状态
    protected void requestPreviewStat(final String path, final String type) {
        setPreviewType(type);
        PreviewStatOperation previewStatOperation = new PreviewStatOperation(new PreviewCallback<PreviewStatResponse>() {
            @Override
            public void onResult(int code, PreviewStatResponse response) {
                // A 500 closes the screen before the response is looked at, so handleStatResponse
                // never runs for it.
                if (code == 500) {
                    ContextBase.getInstance().showToastShort(getString(R.string.text_server_error_cad));
                    finish();
                    return;
                }
                if (response != null) {
                    String url = response.statUrl;
                    //handleStatResponse方法供各预览类自定义回调处理
                    handleStatResponse(response, url);
                }
            }
        });
        previewStatOperation.setPath(path);
        RequestEngine.execute(previewStatOperation);
    }

    // 按当前预览类型重新请求预览
    protected void retryPreview() {
        // Sends the lowercase value, for example OWA sends "owa", so the route request repeats
        // with the type the last status step recorded.
        requestPreviewRoute(currentType.getValue());
    }

    // 以默认方式请求预览
    protected void requestPreview() {
        requestPreviewWithEmptyType();
    }

    //处理预览状态回调(子类可自定义)
    protected void handleStatResponse(PreviewStatResponse response, String url) {

        if (PreviewType.STREAM == currentType) {
            // Stream previews are shown through the pdf.js viewer on the master server, with the
            // status URL encoded as its file query parameter.
            url = DynamicUrlConfig.getInstance().getMasterURI() + "/v/preview/static/js/lib/pdfjs/2.6.0/web/viewer.html?file=" + encodeUrl(url);
        }
        if ("success".equals(response.result)) {
            //预览成功，清空轮询控制并透传回调
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (resultListener != null) {
                resultListener.onPreviewResult(true);
            }
            displayPreview(url);
            lastSuccessType = currentType;
            retryCount = 0;
        } else {
            // Counts 0 to 3 each schedule one retry a second later, and the count rises inside the
            // Runnable. At most four retries therefore follow the first attempt, and the fifth
            // failure gives up.
            if (retryCount < 4) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        //未成功则延迟重试
                        retryPreview();
                    }
                }, 1000);
            } else {
                //重试次数用尽，提示错误
                Toast.makeText(this, getString(R.string.dialog_preview_exchange_error), Toast.LENGTH_SHORT).show();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (resultListener != null) {
                    resultListener.onPreviewResult(false);
                }
                retryCount = 0;
                //本次预览模式与上次成功预览模式对齐
                currentType = lastSuccessType;
            }
        }
    }

    //预览文件(透传预览模式）
    protected void requestPreviewFiles(final String or_fileId, final String revision) {
        PreviewFilesOperation previewFilesOperation = new PreviewFilesOperation(new PreviewCallback<PreviewFilesResponse>() {
            @Override
            public void onResult(int code, PreviewFilesResponse response) {
                if (response != null) {
                    requestPreviewStat(response.statUrl, response.previewType);
                }
            }
        });
        previewFilesOperation.setFileId(or_fileId);
        previewFilesOperation.setRevision(revision);
        RequestEngine.execute(previewFilesOperation);
    }

    //展示预览（子类可覆写以加载地址）
    protected void displayPreview(String filePath) {
        showIconView();
        startLoadingAnimation();
    }

    //对地址进行URL编码，失败时返回原值
    protected String encodeUrl(String path) {
        try {
            // For example "a b/c" becomes "a+b%2Fc"; Java always supports UTF-8, so the fallback
            // to the raw path is not expected to run.
            return URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return path;
    }
}
