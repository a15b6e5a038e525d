/*
 * Lets the user choose between no limit and a numeric reading-time limit for a link, then returns
 * the choice to the caller. onCreate reads the current limit and the link's maximum download count
 * from the intent. initViews sets the starting mode from them, and the two labels' click listeners
 * switch modes through the shared limitEnabled flag. onBackPressed is the only path that returns
 * data: it validates the typed number and, on success, finishes with -1 for unlimited or the
 * entered value.
 */
package com.zalsatec.controller.activity.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.AppContext;
import com.zalsatec.baselibrary.util.common.StringUtils;

public class ReadTimeLongActivity extends Activity {

    private ImageView backButton;
    private TextView limitLabel;
    private TextView noLimitLabel;

    /**
     * Maximum download count passed in by the caller, -1 when absent; any positive value forces
     * the limited mode and caps the accepted reading time.
     */
    private int maxDownloadTimes = -1;
    /**
     * True while the limit option is selected. The click listeners test it so that tapping the
     * already-selected option does not redo the switch, and onBackPressed validates the text only
     * when it is true.
     */
    private boolean limitEnabled = false;

    private EditText timeInput;
    /**
     * Starting limit from the intent, where -1 means unlimited.
     */
    private int readTimeLimit = -1;

    private InputMethodManager inputMethodManager;

    private void showKeyboard() {
        // toggleSoftInput flips the keyboard's state rather than forcing it open, so it is called
        // only right after the field becomes enabled.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(timeInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_read_time_long);

        maxDownloadTimes = getIntent().getIntExtra("box_intent_link_max_download_times", -1);
        // The limit arrives as a long extra and is narrowed to int; the default -1 keeps the
        // unlimited meaning when the extra is missing.
        readTimeLimit = (int)getIntent().getLongExtra("box_intent_link_read_time_long", -1);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();

        // The keyboard request waits 300 ms after creation and checks again that the field is
        // enabled, so the no-limit mode never brings up the keyboard.
        Handler handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeInput.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);
    }

    private void initViews() {
        // title
        backButton = (ImageView)findViewById(R.id.about_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        noLimitLabel = (TextView)findViewById(R.id.tv_no_limit);
        limitLabel = (TextView)findViewById(R.id.tv_read_time_long);

        timeInput = (EditText)findViewById(R.id.et_read_time_long);
        timeInput.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

        TextView title = (TextView) findViewById(R.id.tv_title);

        // 次数限制
        if (maxDownloadTimes > 0) {
            setUnselectedIcon(noLimitLabel);
            setSelectedIcon(limitLabel);
            timeInput.setText(readTimeLimit + "");
            // Moves the cursor after the prefilled number so typing appends to it.
            timeInput.setSelection(timeInput.getText().length());
            timeInput.setEnabled(true);
            limitEnabled = true;
            noLimitLabel.setEnabled(false);
        } else {
            // 已设置无限制
            if (readTimeLimit == -1) {
                setUnselectedIcon(limitLabel);
                setSelectedIcon(noLimitLabel);
                timeInput.setEnabled(false);
                limitEnabled = false;
            // 已设置次数限制
            } else {
                setUnselectedIcon(noLimitLabel);
                setSelectedIcon(limitLabel);
                timeInput.setText(readTimeLimit + "");
                timeInput.setSelection(timeInput.getText().length());
                timeInput.setEnabled(true);
                limitEnabled = true;
            }
        }

        noLimitLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when switching away from the limited mode. The typed text stays in the
                // field, but onBackPressed ignores it while limitEnabled is false.
                if (limitEnabled) {
                    limitEnabled = false;
                    setUnselectedIcon(limitLabel);
                    setSelectedIcon(noLimitLabel);
                    timeInput.setEnabled(false);
                    hideKeyboard();
                }
            }
        });

        limitLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!limitEnabled) {
                    setUnselectedIcon(noLimitLabel);
                    setSelectedIcon(limitLabel);
                    timeInput.setEnabled(true);
                    limitEnabled = true;
                    showKeyboard();
                }
                // Runs on every tap, even when the option is already selected, to put the cursor
                // back at the end of the text.
                timeInput.setSelection(timeInput.getText().length());
            }
        });
    }

    private void setSelectedIcon(TextView textView) {
        Drawable distance = AppContext.getInstance().getResources().getDrawable(R.drawable.item_privilege_detail_checkbox_selected);

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon sits at the left of the label.
        distance.setBounds(0, 0, distance.getMinimumWidth(), distance.getMinimumHeight());
        textView.setCompoundDrawables(distance, null, null, null);
    }

    private void setUnselectedIcon(TextView textView) {
        Drawable distance = AppContext.getInstance().getResources().getDrawable(R.drawable.item_privilege_detail_checkbox_normal);

        distance.setBounds(0, 0, distance.getMinimumWidth(), distance.getMinimumHeight());
        textView.setCompoundDrawables(distance, null, null, null);
    }

    @Override
    public void onBackPressed() {
        // -1 is returned when the no-limit option is selected. The checks below apply only to the
        // limited mode, and each failure shows a toast and returns without finishing, so the
        // screen stays open.
        int value = -1;
        if (limitEnabled) {
            String textVale = timeInput.getText().toString();

            if (StringUtils.isEmpty(textVale)) {
                Toast.makeText(this, R.string.link_read_long_can_not_null, Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                value = Integer.parseInt(textVale);
            } catch (NumberFormatException e) {
                // digits only, so a failed parse means the number is too large
                Toast.makeText(this, R.string.link_limit_times_long_less_than_99999, Toast.LENGTH_SHORT).show();
                return;
            }

            if (value <= 0) {
                Toast.makeText(this, R.string.link_limit_times_long_greater_than_0, Toast.LENGTH_SHORT).show();
                return;
            }

            // Example: "12000" parses but exceeds 9999 and is rejected, while "50" with
            // maxDownloadTimes 20 passes this check and fails the next one.
            if (value > 9999) {
                Toast.makeText(this, R.string.link_limit_times_long_less_than_99999, Toast.LENGTH_SHORT).show();
                return;
            }

            if (maxDownloadTimes > 0 && value > maxDownloadTimes) {
                Toast.makeText(this, getString(R.string.link_limit_times_less_than, maxDownloadTimes), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent data = new Intent();
        data.putExtra("box_intent_link_read_time_long", value);
        // The result is set with RESULT_CANCELED even on success, so a caller must read the extra
        // from the data rather than branch on the result code.
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }
}
