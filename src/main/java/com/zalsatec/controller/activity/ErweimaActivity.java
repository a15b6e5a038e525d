/*
 * Shows a help page in a ViewPager with two buttons for setting the server host: scanning a code
 * or entering it by hand. On API 23 and up, scanning first requests the camera permission group;
 * it then shows an info dialog whose button launches CaptureActivity with request code 1.
 * onActivityResult reads the "scan_result" text as JSON, stores its "host" in DynamicUrlConfig,
 * and shows a dialog that opens AuthActivity and finishes this screen. A denied permission leads
 * to a dialog offering the system settings, and the manual button opens ServerSettingsActivity.
 */
package com.zalsatec.controller.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.permission.PermissionGroups;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.controller.LDFragmentActivity;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.view.dialog.CustomDialog;

import com.zalsatec.qrcodescanner.dtr.zxing.activity.CaptureActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ErweimaActivity extends LDFragmentActivity implements View.OnClickListener {
    /**
     * One page is built per image and pageViews is sized from this array; with a single entry, the
     * only page is also the last, which carries the buttons.
     */
    private static final int[] HELP_IMAGES = { R.drawable.help_phone_4 };
    private ViewPager viewPager;
    private View[] pageViews = new View[HELP_IMAGES.length];

    /**
     * requestPermission comes from LDFragmentActivity, and its callback reports whether the camera
     * group was granted.
     */
    private void requestCameraThenScan() {
        requestPermission(PermissionGroups.CAMERA, new PermissionResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    startScan();
                } else {
                    showPermissionDenied();
                }
            }
        });
    }

    /**
     * An info dialog comes first, and its button launches CaptureActivity with request code 1.
     * Because clear is false, this activity stays alive to receive the result.
     */
    private void startScan() {
        showMessage(getString(R.string.erweima_information),
                true, false, CaptureActivity.class);
    }

    /**
     * Offers to open the application list in system Settings so the user can grant the camera
     * permission by hand.
     */
    private void showPermissionDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.not_enough_permission)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);

                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * jump decides whether the button launches cls, so cls may be null when jump is false; clear
     * finishes this activity right after that launch. Every launch uses request code 1, the code
     * onActivityResult handles.
     */
    public void showMessage(String str, final boolean jump, final boolean clear, final Class<?> cls) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setTitle(R.string.info);
        builder.setMessage((CharSequence) str);
        builder.setPositiveButton(R.string.dialog_known, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (jump) {
                    Intent intent = new Intent(ErweimaActivity.this, cls);
                    startActivityForResult(intent, 1);
                    if (clear) {
                        ErweimaActivity.this.finish();
                    }
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code shows nothing.
        if (requestCode == 1) {
            String returnInfo = "";
            if (resultCode == RESULT_OK) {
                String address = data.getStringExtra("scan_result");
                try {
                    // The scanned text must be a JSON object with a "host" string. Text that is
                    // not JSON, or lacks "host" (getString throws when the key is missing), ends
                    // in the error message.
                    JSONObject jsonObject = new JSONObject(address);
                    String host = jsonObject.getString("host");
                    if (!StringUtils.isEmpty(host)) {
                        // The host is stored before AuthActivity opens, and clear is true, so this
                        // screen finishes behind it.
                        DynamicUrlConfig.getInstance().setHost(host);
                        showMessage(getString(R.string.erweima_success), true, true, AuthActivity.class);
                    } else {
                        showMessage(getString(R.string.erweima_error), false, false, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    returnInfo = getString(R.string.erweima_error);
                    showMessage(returnInfo, false, false, null);
                }
            } else if (resultCode == RESULT_CANCELED) {
                returnInfo = getString(R.string.erweima_noinformation);
                showMessage(returnInfo, false, false, null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.scan_erweima:
                // Runtime permission requests exist from API 23 (M); earlier versions grant the
                // camera at install, so scanning starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraThenScan();
                } else {
                    startScan();
                }
                break;
            case R.id.manual_operation:
                // Opens ServerSettingsActivity with a slide animation and finishes this screen, so
                // Back does not return here.
                Intent intent = new Intent(this, ServerSettingsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_help);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        for (int i = 0; i < pageViews.length; i++) {
            View layout = View.inflate(this, R.layout.layout_erweima, null);
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
            imageView.setImageResource(HELP_IMAGES[i]);
            // Only the last page gets listeners for the scan and manual buttons.
            if(i == pageViews.length - 1) {
                Button scan = (Button) layout.findViewById(R.id.scan_erweima);
                Button manual = (Button) layout.findViewById(R.id.manual_operation);
                scan.setOnClickListener(this);
                manual.setOnClickListener(this);
            }
            pageViews[i] = layout;
        }

        // Serves the prebuilt pages: instantiateItem adds the stored view and returns it as its
        // key, so isViewFromObject can compare by identity, and destroyItem removes that same
        // view.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pageViews.length;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews[position]);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = pageViews[position];
                container.addView(view, new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return view;
            }
        });
    }
}
