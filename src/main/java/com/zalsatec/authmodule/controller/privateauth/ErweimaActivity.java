/*
 * Shows a one-page guide whose buttons either start a QR scan for the server address or open the
 * manual server settings screen. The scan button shows an info dialog; ErweimaDialogListener then
 * asks for the camera permission, and ErweimaPermissionCallback starts CaptureActivity for result
 * under SCAN_CODE. onActivityResult parses the scan text as JSON and stores its "host" value as
 * the master URI in DynamicUrlConfig. On success it shows a dialog that, after the same permission
 * step, opens Auth_PrivateActivity and finishes this activity.
 */
package com.zalsatec.authmodule.controller.privateauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalsatec.authmodule.R;
import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.dialog.CommonDialog;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ErweimaActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Request code that ErweimaPermissionCallback uses for every target it starts; onActivityResult
   * ignores results with any other code.
   */
  public static final int SCAN_CODE = 1;

  // 引导页图片资源
  private static final int[] guideImageIds = {R.drawable.help_phone_4};
  // 引导页视图列表
  private View[] pageViews = new View[guideImageIds.length];
  // viewPager
  private ViewPager viewPager;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode != SCAN_CODE) {
      return;
    }
    if (resultCode == RESULT_OK) {
      String result = data.getStringExtra("scan_result");
      try {
        JSONObject rep = new JSONObject(result); // 首先获得Json对象
        String url = rep.getString("host"); // 获得host中的内容
        if (!StringUtils.isEmpty(url)) {
          DynamicUrlConfig.getInstance().setMasterURI(url);
          // Both flags are true, so the button asks for the camera permission again, starts
          // Auth_PrivateActivity and then finishes this guide.
          showErweimaDialog(getString(R.string.erweima_success), true, true,
              Auth_PrivateActivity.class);
        } else {
          showErweimaDialog(getString(R.string.erweima_error), false, false, null);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        showErweimaDialog(getString(R.string.erweima_error), false, false, null);
      }
    } else if (resultCode == RESULT_CANCELED) {
      // A cancelled scan only shows a notice; the stored master URI is left as it was.
      showErweimaDialog(getString(R.string.erweima_noinformation), false, false, null);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.scan_erweima) {
      // The scanner starts only after the dialog button is pressed and the camera permission is
      // granted.
      showErweimaDialog(getString(R.string.erweima_information), true, false,
          CaptureActivity.class);
    } else if (id == R.id.manual_operation) {
      startActivity(new Intent(ErweimaActivity.this, PrivateServerSettingsActivity.class));
      // Finishing keeps this guide off the back stack, so leaving the settings screen does not
      // return here.
      finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_help);
    viewPager = (ViewPager) findViewById(R.id.viewPager);

    // 初始化引导图片列表
    for (int i = 0; i < pageViews.length; i++) {
      View pageView = View.inflate(this, R.layout.layout_erweima, null);
      ImageView imageView = (ImageView) pageView.findViewById(R.id.imageView);
      imageView.setImageResource(guideImageIds[i]);
      // Only the last page gets the two buttons; with the single guide image that is page 0.
      if (i == pageViews.length - 1) {
        Button mScan = (Button) pageView.findViewById(R.id.scan_erweima);
        mScan.setOnClickListener(this);
        Button manual = (Button) pageView.findViewById(R.id.manual_operation);
        manual.setOnClickListener(this);
      }
      pageViews[i] = pageView;
    }

    // 设置适配器
    viewPager.setAdapter(new PagerAdapter() {

      @Override
      public int getCount() {
        // 这里直接返回引导页视图的个数即可
        return pageViews.length;
      }

      @Override
      public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
        // Views are built once in onCreate and reused, so removing one here only detaches it, and
        // instantiateItem later attaches the same object again.
        container.removeView(pageViews[position]);
      }

      // Returns the view itself as the page key, which is why isViewFromObject can compare by
      // identity.
      public Object instantiateItem(ViewGroup container, int position) {
        View view = pageViews[position];
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
      }
    });
  }

  /**
   * The flags travel to ErweimaDialogListener; with permRequest false the button starts nothing,
   * and finish only has an effect once the permission is granted.
   */
  public void showErweimaDialog(String Information, boolean permRequest, boolean finish, Class<?> target) {

    CommonDialog.Builder builder = new CommonDialog.Builder(this);
    builder.setTitle(R.string.info);
    builder.setMessage(Information);
    builder.setPositiveButton(R.string.dialog_known, new ErweimaDialogListener(this, permRequest, target, finish));
    builder.create().show();
  }

}
