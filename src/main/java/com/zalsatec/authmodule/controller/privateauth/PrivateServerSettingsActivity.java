/*
 * Lets the user edit the master server address and an optional enterprise auth address, or fill
 * the master address by scanning a QR code. Leaving by the back button or the back key runs
 * saveSettings first. If it succeeds, an empty master address leads to ErweimaActivity; otherwise
 * startAuth runs the OAuth login and opens Auth_PrivateActivity. The scan path mirrors
 * ErweimaActivity, using SettingsDialogListener and SettingsPermissionCallback under SCAN_CODE.
 * All values are kept in the shared DynamicUrlConfig instance that the other screens read.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zalsatec.authmodule.R;
import com.zalsatec.authmodule.login.LoginPresenter2;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.professionnetwork.request2.OauthLoginTask;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateServerSettingsActivity extends BaseActivity {
  /**
   * Shared config singleton: saveSettings and the scan result write to it, and initViews fills the
   * form from it.
   */
  private DynamicUrlConfig settings = DynamicUrlConfig.getInstance();
  private EditText serverAddressInput;
  private ToggleButton enterpriseAuthToggle;
  private EditText enterpriseAuthInput;
  private ImageButton backButton;
  /**
   * Last toast shown, kept so onPause can cancel it.
   */
  private Toast toast;
  /**
   * Same value as ErweimaActivity.SCAN_CODE; SettingsPermissionCallback starts its targets with
   * this constant.
   */
  public static final int SCAN_CODE = 1;
  public PrivateServerSettingsActivity() {
    // Only fetches the PreferenceStore singleton; the returned object is not kept.
    PreferenceStore.getInstance();
  }

  private void initViews() {
    ImageView erweima = (ImageView) findViewById(R.id.iv_scanner);
    erweima.setVisibility(View.VISIBLE);
    TextView title = (TextView) findViewById(R.id.activity_title);
    serverAddressInput = (EditText) findViewById(R.id.edt_service_Address_Att);
    enterpriseAuthToggle = (ToggleButton) findViewById(R.id.sih_isuse_attService);
    enterpriseAuthInput = (EditText) findViewById(R.id.et_attser_add);
    backButton = (ImageButton) findViewById(R.id.back);

    serverAddressInput.setText(settings.getMasterURI());
    // This screen hides the certificate rows of its layout.
    findViewById(R.id.certificate_text).setVisibility(View.GONE);
    findViewById(R.id.certificate_divider).setVisibility(View.GONE);
    findViewById(R.id.certificate_switcher).setVisibility(View.GONE);
    findViewById(R.id.certificate_divider2).setVisibility(View.GONE);
    findViewById(R.id.certificate_address).setVisibility(View.GONE);

    enterpriseAuthToggle.setChecked(settings.enableEnterpriseAuth());
    enterpriseAuthInput.setText(settings.getEnterpriseAuthURI());

    // The toggle's listener is attached only below, so the input's enabled state must be set here
    // to match the stored flag.
    setEnterpriseAuthEnabled(settings.enableEnterpriseAuth());

    enterpriseAuthToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setEnterpriseAuthEnabled(isChecked);
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (saveSettings()) {
          // saveSettings accepts a blank server field, so the saved master URI can be empty at
          // this point.
          if (settings.getMasterURI().isEmpty()) {
            startActivity(new Intent(PrivateServerSettingsActivity.this, ErweimaActivity.class));
            PrivateServerSettingsActivity.this.finish();
          } else {
            startAuth();
          }
        }
      }
    });

    // 点击进行扫描二维码
    erweima.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showErweimaDialog(getString(R.string.erweima_information), true, false, CaptureActivity.class);
      }
    });
  }

  /**
   * Opens Auth_PrivateActivity and finishes for every callback result; the code and JSON object
   * are not inspected.
   */
  private void startAuth() {
    LoginPresenter2 auth = new LoginPresenter2();
    auth.startOauthLogin(new OauthLoginTask.OauthLoginCallback() {
      @Override
      public void onResult(int code, JSONObject object) {
        startActivity(new Intent(PrivateServerSettingsActivity.this, Auth_PrivateActivity.class));
        finish();
      }
    });
  }

  /**
   * Validates the form and writes it to DynamicUrlConfig, returning false after a toast at the
   * first invalid value. A blank server address skips the pattern check and is stored as empty.
   * The master URI is written before the enterprise part is checked, so a rejected enterprise
   * address still leaves the new master URI saved.
   */
  boolean saveSettings() {
    String serverAddress = serverAddressInput.getEditableText().toString();

    if (!TextUtils.isEmpty(serverAddress)) {
      if (!URL_PATTERN.matcher(serverAddress).matches()) {
        showToast(getString(R.string.illegal_server_address_format), Toast.LENGTH_SHORT);
        return false;
      }
    }
    settings.setMasterURI(serverAddress);

    boolean enterpriseAuthState = enterpriseAuthToggle.isChecked();
    // With the toggle off, only the disabled flag is saved; the enterprise field is neither
    // checked nor stored, so the previous enterprise URI remains.
    if (!enterpriseAuthState) {
      settings.setEnableEnterpriseAuth(enterpriseAuthState);
      return true;
    }
    String enterpriseAuthAddress = enterpriseAuthInput.getEditableText().toString();

    // Once enabled, the enterprise address must be non-empty and match URL_PATTERN.
    if (TextUtils.isEmpty(enterpriseAuthAddress) || !URL_PATTERN.matcher(enterpriseAuthAddress).matches()) {
      showToast(getString(R.string.illegal_ent_auth_format), Toast.LENGTH_SHORT);
      return false;
    }
    settings.setEnableEnterpriseAuth(enterpriseAuthState);
    settings.setEnterpriseAuthURI(enterpriseAuthAddress);

    return true;
  }

  @Override
  public void finish() {
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != SCAN_CODE) {
      return;
    }
    if (resultCode == RESULT_OK) {
      String result = data.getStringExtra("scan_result");
      try {
        JSONObject rep = new JSONObject(result);
        String url = rep.getString("host");
        if (!StringUtils.isEmpty(url)) {
          // Updates the field as well, since saveSettings later saves whatever the field
          // holds.
          serverAddressInput.setText(url);
          DynamicUrlConfig.getInstance().setMasterURI(url);
          // As in ErweimaActivity, the success button asks for the camera permission, then opens
          // Auth_PrivateActivity and finishes this screen.
          showErweimaDialog(getString(R.string.erweima_success), true, true, Auth_PrivateActivity.class);
        } else {
          showErweimaDialog(getString(R.string.erweima_error), false, false, null);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        showErweimaDialog(getString(R.string.erweima_error), false, false, null);
      }
    } else if (resultCode == RESULT_CANCELED) {
      // A cancelled scan only shows a notice and changes no setting.
      showErweimaDialog(getString(R.string.erweima_noinformation), false, false, null);
    }

  }

  @Override
  public void onBackPressed() {
    // Back never simply closes this screen: an invalid form keeps the user here with a toast, and
    // a valid one leads to ErweimaActivity or startAuth.
    if (saveSettings()) {
      if (settings.getMasterURI().isEmpty()) {
        startActivity(new Intent(this, ErweimaActivity.class));
        finish();
      } else {
        startAuth();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.authmodule_layout_server_setting);
    initViews();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Cancelling on pause stops a pending toast from showing after the user has left the screen.
    if (toast != null) {
      toast.cancel();
    }
  }

  public void showErweimaDialog(String information, boolean permRequest,
      boolean finish, Class<?> target) {
    CommonDialog.Builder builder = new CommonDialog.Builder(this);
    builder.setTitle(R.string.info);
    builder.setMessage(information);
    builder.setPositiveButton(R.string.dialog_known, new SettingsDialogListener(this, permRequest, target, finish));
    builder.create().show();
  }

  void showToast(CharSequence text, int duration) {
    toast = Toast.makeText(this, text, duration);
    toast.show();
  }

  final static Pattern URL_PATTERN = Pattern
      .compile("^https?://[0-9a-zA-Z_\\.~\\-]+(:\\d+)?/?$");

  /**
   * Only toggles whether the enterprise address can be edited; nothing is stored until
   * saveSettings runs.
   */
  private void setEnterpriseAuthEnabled(boolean enable) {
    if (enable) {
      enterpriseAuthInput.setEnabled(true);
    } else {
      enterpriseAuthInput.setEnabled(false);
    }
  }
}
