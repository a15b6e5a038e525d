/*
 * Lets the user approve or reject a secondary login request that arrives either as a push message
 * or as a scanned QR code. onCreate reads authType from the intent, defaulting to push, and for QR
 * sends a scan notification right away. It also schedules a one-minute switch to the expired
 * state, with the rescan button. Confirm and cancel go to the push or QR confirm request according
 * to authType, then close the screen. Rescan opens the scanner, and its result in onActivityResult
 * replaces sid and challenge and shows the action buttons again. Every request carries sid plus a
 * code that ContextBase.generateChallengeCode derives from the challenge.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.AppConstants;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.professionnetwork.engine.RequestEngine;
import com.zalsatec.professionnetwork.request2.PushCodeConfirmTask;
import com.zalsatec.professionnetwork.request2.QrcodeConfirmTask;
import com.zalsatec.professionnetwork.request2.QrcodeScanNotifyTask;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmLoginActivity extends BaseKickActivity implements View.OnClickListener {
    /*
     * 登录请求的sid
     * */
    private String sid;
    /*
     * 登录请求的challenge
     * */
    private String challenge;
    /*
     * 登录认证页面启动方式
     * */
    private int authType;

    /**
     * showActionButtons switches these views between two states: confirm and cancel shown, or the
     * expired text and rescan shown.
     */
    private Button confirmButton = null, cancelButton = null, rescanButton = null;
    private TextView expiredCodeView = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for REQUEST_SCAN_LOGIN are handled, and a null data leaves the fields and
        // buttons as they were.
        if (ContextBase.REQUEST_SCAN_LOGIN == requestCode) {
            if (data != null) {
                String scanResult = data.getStringExtra("scan_result");
                JSONObject jsonObject = null;
                Log.e("SCANNER", "scan result received");
                try {
                    // Text that is not a JSON object opens InvalidQRCodeActivity, and this screen
                    // finishes so the user continues from there.
                    jsonObject = new JSONObject(scanResult);
                } catch (JSONException e) {
                    // scan invalid bar or qr code.
                    startActivity(new Intent(ConfirmLoginActivity.this, InvalidQRCodeActivity.class));
                    e.printStackTrace();
                    finish();
                    return;
                }

                // Switching to QR mode here makes later confirm and cancel go through
                // sendChallengeResponse, even when the screen was opened for a push message.
                authType = Constants.SECONDARY_AUTH_QR_CODE;

                // optString gives an empty string, not null, for a missing key, so
                // sendChallengeResponse keeps these values and does not fall back to the intent
                // extras.
                sid = jsonObject.optString("tfa_sid");
                challenge = jsonObject.optString("challenge");

                // confirm scan login action.
                showActionButtons(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids decide the branch, and authType picks the request: push uses
        // PushCodeConfirmTask, anything else uses QrcodeConfirmTask.
        if (v.getId() == R.id.confirm_login) {
            if (authType == Constants.SECONDARY_AUTH_PUSH_MSG) {
                sendLoginAction("confirm");
            } else {
                sendChallengeResponse("confirm");
            }
        } else if (v.getId() == R.id.cancel_login) {
            if (authType == Constants.SECONDARY_AUTH_PUSH_MSG) {
                sendLoginAction("cancel");
            } else {
                sendChallengeResponse("cancel");
            }
        } else if (v.getId() == R.id.rescan) {
            // Returning early keeps the screen open so onActivityResult can receive the new scan.
            startActivityForResult(new Intent(ConfirmLoginActivity.this, CaptureActivity.class), ContextBase.REQUEST_SCAN_LOGIN);
            return;
        }

        // Confirm and cancel close the screen as soon as the request is queued, and any result
        // reaches the task's listener after that.
        finish();
    }

    /**
     * Sends the QR login decision. sid and challenge come from a rescanned code, else from the
     * launching intent, and nothing is sent when there is no challenge. The response is not
     * shown to the user.
     */
    private void sendChallengeResponse(final String action) {
        if (challenge == null) {
            sid = getIntent().getStringExtra("sid");
            challenge = getIntent().getStringExtra("challenge");
        }

        if (challenge != null) {
            // Only the value derived from the challenge is sent, never the raw challenge, and it
            // is passed as the second task argument.
            String expire = ContextBase.getInstance().generateChallengeCode(challenge);
            QrcodeConfirmTask qrcodeConfirmTask = new QrcodeConfirmTask(sid, expire , action, new QrcodeConfirmTask.ResultListener(){
                @Override
                public void onResult(int code, JSONObject result) {

                }
            });
            RequestEngine.execute(qrcodeConfirmTask);
        }
    }

    /**
     * 发送扫码通知请求
     */
    private void sendScanNotify() {
        // Always rereads the launching intent, so it overwrites any sid and challenge already held
        // in the fields.
        sid = getIntent().getStringExtra("sid");
        challenge = getIntent().getStringExtra("challenge");

        if (challenge != null) {
            String expire = ContextBase.getInstance().generateChallengeCode(challenge);
            QrcodeScanNotifyTask qrcodeScanNotifyTask = new QrcodeScanNotifyTask(sid, expire, new QrcodeScanNotifyTask.ResultListener() {
                @Override
                public void onResult(int code, JSONObject result) {

                }
            });
            RequestEngine.execute(qrcodeScanNotifyTask);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_login);

        confirmButton = (Button) findViewById(R.id.confirm_login);
        cancelButton = (Button) findViewById(R.id.cancel_login);
        rescanButton = (Button) findViewById(R.id.rescan);
        expiredCodeView = (TextView) findViewById(R.id.expired_code);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        rescanButton.setOnClickListener(this);

        // Without an authType extra the screen treats the request as a push message.
        authType = getIntent().getIntExtra("authType", Constants.SECONDARY_AUTH_PUSH_MSG);
        if (authType == Constants.SECONDARY_AUTH_QR_CODE) {
            // In QR mode the scan notification goes out before the user has chosen confirm or
            // cancel.
            sendScanNotify();
        }

        // The Handler is created on the main thread, so the runnable runs there once,
        // AppConstants.millisPerMinute milliseconds after creation, and turns the screen to its
        // expired state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showActionButtons(false);
            }
        }, AppConstants.millisPerMinute);
    }

    /**
     * 是否显示确认和取消操作
     * @param doAction
     */
    private void showActionButtons(boolean doAction) {
        // In either state exactly one pair of views is visible: confirm with cancel, or the
        // expired text with rescan.
        if (doAction) {
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            expiredCodeView.setVisibility(View.GONE);
            rescanButton.setVisibility(View.GONE);
        }else {
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            expiredCodeView.setVisibility(View.VISIBLE);
            rescanButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取SID 码与challenge 发送登录确认请求
     */
    private void sendLoginAction(final String action) {

        // Only the push path reaches this, and it always uses the intent's sid and challenge, not
        // values from a scan.
        sid = getIntent().getStringExtra("sid");
        challenge = getIntent().getStringExtra("challenge");

        if (challenge != null) {
            String expire = ContextBase.getInstance().generateChallengeCode(challenge);
            RequestEngine.execute(new PushCodeConfirmTask(sid, expire, action, new PushCodeConfirmTask.ResultListener() {
                @Override
                public void onResult(int code, JSONObject result) {
                    // Cancel shows no toast; for confirm, code 200 shows the success toast and any
                    // other code shows the failure toast.
                    if (action.equals("cancel")) {
                        return;
                    }

                    if (code == 200) {
                        Toast.makeText(ConfirmLoginActivity.this, R.string.confirm_login_success, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ConfirmLoginActivity.this, R.string.confirm_login_failed, Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        }

    }
}
