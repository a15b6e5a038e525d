/*
 * Shown after a scan whose text is not JSON, with one button that opens the scanner again. A JSON
 * result starts ConfirmLoginActivity in QR mode with tfa_sid and challenge as the sid and
 * challenge extras, then closes this screen. Another non-JSON result just returns, so the user can
 * try again here.
 */
package com.zalsatec.authmodule.controller.publicauth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class InvalidQRCodeActivity extends BaseKickActivity implements View.OnClickListener {
    private Button scanAgainButton = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike ConfirmLoginActivity, a parse failure opens nothing and this screen stays for
        // another attempt.
        if (ContextBase.REQUEST_SCAN_LOGIN == requestCode) {
            if (data != null) {
                String scanResult = data.getStringExtra("scan_result");
                JSONObject jsonObject = null;
                Log.e("SCANNER", "scan result received");
                try {
                    jsonObject = new JSONObject(scanResult);
                } catch (JSONException e) {
                    // scan invalid bar or qr code.
                    e.printStackTrace();
                    return;
                }

                // A missing key becomes an empty string, not null, so ConfirmLoginActivity still
                // finds a non-null challenge and sends its scan notification.
                String sid = jsonObject.optString("tfa_sid");
                String challenge = jsonObject.optString("challenge");

                Intent intent = new Intent(InvalidQRCodeActivity.this, ConfirmLoginActivity.class);
                // QR mode makes ConfirmLoginActivity notify on create and route confirm and cancel
                // through QrcodeConfirmTask.
                intent.putExtra("authType", Constants.SECONDARY_AUTH_QR_CODE);
                intent.putExtra("sid", sid);
                intent.putExtra("challenge", challenge);
                startActivity(intent);

                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_again) {
            startActivityForResult(new Intent(InvalidQRCodeActivity.this, CaptureActivity.class), ContextBase.REQUEST_SCAN_LOGIN);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_invalid_qr_code);

        scanAgainButton = (Button) findViewById(R.id.scan_again);
        scanAgainButton.setOnClickListener(this);
    }
}
