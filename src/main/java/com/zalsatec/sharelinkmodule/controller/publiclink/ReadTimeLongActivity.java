/*
 * Lets the user choose how many times a shared link may be read: either no limit or a positive
 * count typed into a numeric field. onCreate reads the current value and an optional download cap
 * from the launching intent, and initViews then picks which option starts selected. Taps on the
 * two option views flip limitEnabled, enable or disable the input and swap their checkbox icons.
 * Pressing back, or tapping the back icon, validates the count and returns it in an extra, with -1
 * standing for no limit.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.navigation.ActivityLauncher;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;

public class ReadTimeLongActivity extends BaseKickActivity {
    /**
     * Read count passed in by the caller; -1 means no limit and makes initViews start on the
     * no-limit option unless a positive download cap is set.
     */
    private int readTimeLong = -1;
    /**
     * Upper bound from the caller, with -1 meaning none; only a value above 0 forces limit mode in
     * initViews.
     */
    private int maxDownloadTimes = -1;
    /**
     * True while the counted option is selected; onBackPressed validates the input only in that
     * state.
     */
    private boolean limitEnabled = false;
    private EditText readTimeInput;
    private TextView noLimitView;
    private TextView readTimeLongView;
    private InputMethodManager inputMethodManager;
    private ImageView backButton;

    @Override
    public void onBackPressed() {
        // Stays -1 when no limit is chosen, and that is what the caller receives in that case.
        int readTimes = -1;
        if (this.limitEnabled) {
            String readTimeStr = this.readTimeInput.getText().toString();
            // Checks run in order: empty, not an int, not positive, over the cap, over
            // maxDownloadTimes. The first failure shows its toast and keeps the screen open. For
            // example, with maxDownloadTimes 50, an input of 80 passes the first four checks and
            // is refused at the last.
            if (StringUtils.isEmpty(readTimeStr)) {
                Toast.makeText(this, R.string.link_read_long_can_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // Input type is numeric only; a digit string too long for an int is refused with the
            // cap message.
            try {
                readTimes = Integer.parseInt(readTimeStr);
            } catch (NumberFormatException e) {
                Toast.makeText(this, R.string.link_limit_times_less_than_9999, Toast.LENGTH_SHORT).show();
                return;
            }
            if (readTimes <= 0) {
                Toast.makeText(this, R.string.link_limit_times_long_greater_than_0, Toast.LENGTH_SHORT).show();
                return;
            }

            // A count above the version-specific cap is refused with a toast.
            if (checkMostTimes(readTimes)) {
                return;
            }

            // A caller-supplied bound of 0 or more limits the count; -1 skips this check.
            if (maxDownloadTimes > -1 && readTimes > maxDownloadTimes) {
                Toast.makeText(this, getString(R.string.link_limit_times_less_than, maxDownloadTimes), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent data = new Intent();
        data.putExtra("box_intent_link_read_time_long", readTimes);
        // Result code 0 equals Activity.RESULT_CANCELED, so the choice travels only in the extra.
        setResult(0, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_read_time_long);
        // Both the read-time value and maxDownloadTimes must be set before initViews, which
        // picks the initial selection from them.
        getReadTimeLong();
        this.maxDownloadTimes = getIntent().getIntExtra("box_intent_link_max_download_times", -1);
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        initViews();

        // show soft input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (readTimeInput.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);
    }

    private void hideKeyboard() {
        this.inputMethodManager.hideSoftInputFromWindow(this.readTimeInput.getWindowToken(), 0);
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.about_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadTimeLongActivity.this.onBackPressed();
            }
        });
        this.noLimitView = (TextView) findViewById(R.id.tv_no_limit);
        this.readTimeLongView = (TextView) findViewById(R.id.tv_read_time_long);
        this.readTimeInput = (EditText) findViewById(R.id.et_read_time_long);
        this.readTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView styleTitle = (TextView) findViewById(R.id.tv_title);

        // A positive download cap forces limit mode and disables the no-limit option so it cannot
        // be chosen; a cap of 0 or -1 falls through to the choice based on readTimeLong.
        if (this.maxDownloadTimes > 0) {
            setNormalStyle(this.noLimitView);
            setSelectedStyle(this.readTimeLongView);
            this.readTimeInput.setText(readTimeLong + "");
            this.readTimeInput.setSelection(this.readTimeInput.getText().length());
            this.readTimeInput.setEnabled(true);
            this.limitEnabled = true;
            this.noLimitView.setEnabled(false);
        } else if (this.readTimeLong == -1) {
            setNormalStyle(this.readTimeLongView);
            setSelectedStyle(this.noLimitView);
            this.readTimeInput.setEnabled(false);
            this.limitEnabled = false;
        } else {
            setNormalStyle(this.noLimitView);
            setSelectedStyle(this.readTimeLongView);
            this.readTimeInput.setText(readTimeLong + "");
            this.readTimeInput.setSelection(this.readTimeInput.getText().length());
            this.readTimeInput.setEnabled(true);
            this.limitEnabled = true;
        }

        this.noLimitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to no limit disables the field but keeps its text, so switching back
                // shows the last typed count again.
                if (limitEnabled) {
                    limitEnabled = false;
                    setNormalStyle(readTimeLongView);
                    setSelectedStyle(noLimitView);
                    readTimeInput.setEnabled(false);
                    hideKeyboard();
                }
            }
        });

        this.readTimeLongView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!limitEnabled) {
                    setNormalStyle(noLimitView);
                    setSelectedStyle(readTimeLongView);
                    readTimeInput.setEnabled(true);
                    limitEnabled = true;
                    showKeyboard();
                }
                // The cursor moves to the end on every tap, even when limit mode was already on.
                readTimeInput.setSelection(readTimeInput.getText().length());
            }
        });
    }

    private void showKeyboard() {
        // toggleSoftInput flips the keyboard's visibility without naming a target view.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setNormalStyle(TextView view) {
        this.setCompoundIcon(R.drawable.item_privilege_detail_checkbox_normal, view);
    }

    private void setCompoundIcon(int icon, TextView view) {
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first; the icon goes on the left side.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    private void setSelectedStyle(TextView view) {
        this.setCompoundIcon(R.drawable.item_privilege_detail_checkbox_selected, view);
    }

    // Dispatched by name to the matching version-specific variant below.
    public void getReadTimeLong() {
        ActivityLauncher.invokeMethod(this, "getReadTimeLong", new Object[0]);
    }

    public void getReadTimeLongpublic() {
        this.readTimeLong = getIntent().getIntExtra("box_intent_link_read_time_long", -1);
    }

    public void getReadTimeLongprivate60() {
        // Reads the extra as a long and narrows it with a cast, so values outside the int range
        // wrap.
        this.readTimeLong = (int) getIntent().getLongExtra("box_intent_link_read_time_long", -1);
    }

    // Dispatched by name to the matching version-specific variant below.
    public boolean checkMostTimes(Integer readTimes) {
        // A null or non-Boolean result from the dispatch counts as false, so the count is
        // accepted.
        return Boolean.TRUE.equals(ActivityLauncher.invokeMethod(this, "checkMostTimes", new Object[]{readTimes}));
    }

    public boolean checkMostTimesprivate60(Integer readTimes) {
        // Caps the count at 9999: 10000 is refused here, while checkMostTimespublic accepts counts
        // up to 99999.
        if (readTimes > 9999) {
            Toast.makeText(this, R.string.link_limit_times_less_than_9999, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    public boolean checkMostTimespublic(Integer readTimes) {
        // Returns true after its toast when the count must be refused, and onBackPressed then
        // keeps the screen open.
        if (readTimes > 99999) {
            Toast.makeText(this, R.string.link_limit_times_less_than_99999, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

}
