/*
 * Lets the user choose between no limit and a positive limit on a link's download or read count,
 * then returns the choice to the caller. onCreate reads the current count, an optional maximum and
 * the count type from the intent, builds the views, and opens the keyboard after 300 ms when
 * editing is enabled. The two text rows act as radio options that toggle limitEnabled and enable
 * or disable the edit field. onBackPressed, which the back arrow also calls, validates the input
 * and returns the count, where -1 means no limit. Invalid input keeps the screen open with a
 * toast.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.app.Activity;
import android.content.Context;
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

public class DownloadTimesActivity extends BaseKickActivity{
    private ImageView backButton;
    private TextView noLimitText;
    private TextView limitText;
    private EditText timesEdit;
    /**
     * -1 means unlimited, both in the value received and in the value returned.
     */
    private int downloadTimes = -1;
    /**
     * 0 selects download wording and 1 selects read wording; the intent default of -1 matches
     * neither branch in initViews, so the title and label are not changed.
     */
    private int timesType = 0;     //下载次数 or 阅读次数
    private boolean limitEnabled = false;                      //是否开启限制
    private InputMethodManager inputMethodManager;
    /**
     * -1 means there is no caller-supplied cap; any value above 0 forces limit mode in initViews.
     */
    private int maxTimes;

    /**
     * 通过反射调用对应的次数上限检查
     */
    public boolean checkMostTimes(Integer maxTimes) {
        // This counts as over the cap only when the invoked method returns Boolean.TRUE; a null
        // result or any other value is treated as within the cap.
        return Boolean.TRUE.equals(ActivityLauncher.invokeMethod(this, "checkMostTimes", new Object[]{maxTimes}));
    }

    /**
     * 次数超过9999时提示
     */
    public boolean checkMostTimesprivate60(Integer maxTimes) {
        // For example, 10000 shows the toast and returns true, while 9999 passes.
        if (maxTimes > 9999) {
            Toast.makeText(this, R.string.link_limit_times_less_than_9999, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 次数超过99999时提示
     */
    public boolean checkMostTimespublic(Integer maxTimes) {
        // For example, 100000 is refused and 99999 passes.
        if (maxTimes > 99999) {
            Toast.makeText(this, R.string.link_limit_times_less_than_99999, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // times stays -1 when the limit is off, so the caller receives -1 as the no-limit value.
        int times = -1;
        if (limitEnabled) {
            String timesStr = timesEdit.getText().toString();
            if(StringUtils.isEmpty(timesStr)){
                Toast.makeText(DownloadTimesActivity.this, R.string.link_times_can_not_null, Toast.LENGTH_SHORT).show();
                return;
            }
            // The field only takes digits (unsigned number input), so no sign or decimal reaches
            // here; a count too long for an int is refused with the cap message.
            try {
                times = Integer.parseInt(timesStr);
            } catch (NumberFormatException e) {
                Toast.makeText(DownloadTimesActivity.this, R.string.link_limit_times_less_than_9999, Toast.LENGTH_SHORT).show();
                return;
            }
            // An input such as "0" parses successfully but is refused here.
            if(times <= 0){
                Toast.makeText(DownloadTimesActivity.this,R.string.link_limit_times_greater_than_0,Toast.LENGTH_SHORT).show();
                return;
            }
            // A count above the version-specific cap is refused with a toast.
            if (checkMostTimes(Integer.valueOf(times))) {
                return;
            }
            // For example, with maxTimes 50 an input of 60 is refused with a toast; a maxTimes of
            // -1 skips this check.
            if(maxTimes > -1 && times > maxTimes){
                Toast.makeText(DownloadTimesActivity.this, getString(R.string.link_limit_times_less_than,maxTimes),Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("box_intent_link_dowanload_times", times);
        // The count travels back under the same extra key it arrived with, together with result
        // code RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_download_times);
        downloadTimes = getIntent().getIntExtra("box_intent_link_dowanload_times", -1);
        maxTimes = getIntent().getIntExtra("box_intent_link_max_download_times", -1);
        timesType = getIntent().getIntExtra("box_intent_link_dowanload_times_type", -1);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();

        // The 300 ms delay gives the view time to settle; the keyboard opens only when the field
        // is enabled, that is, in limit mode.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timesEdit.isEnabled()) {
                    showKeyboard();
                }
            }
        }, 300);

    }

    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(timesEdit.getWindowToken(), 0);
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        noLimitText = (TextView) findViewById(R.id.tv_no_password);
        limitText = (TextView) findViewById(R.id.tv_password);
        timesEdit = (EditText) findViewById(R.id.et_password);
        // A plain number class without signed or decimal flags restricts typing to digits.
        timesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextView title = (TextView) findViewById(R.id.activity_title);
        if(timesType == 0){
            title.setText(R.string.link_set_download_times);
            limitText.setText(R.string.link_limit_download_times);
        }else if(timesType == 1){
            title.setText(R.string.link_set_read_times);
            limitText.setText(R.string.link_limit_read_times);
        }
        // A positive cap forces limit mode, prefills the current count and disables the no-limit
        // option, so the user cannot leave the count unlimited.
        if(maxTimes > 0){
            setUnselectedIcon(noLimitText);
            setSelectedIcon(limitText);
            timesEdit.setText( "" + downloadTimes);
            timesEdit.setSelection(timesEdit.getText().length());
            timesEdit.setEnabled(true);
            limitEnabled = true;
            noLimitText.setEnabled(false);
        }else{
            // Without a cap, a current count of -1 starts in no-limit mode with the field
            // disabled; any other value starts in limit mode with that value prefilled.
            if(downloadTimes == -1){
                setUnselectedIcon(limitText);
                setSelectedIcon(noLimitText);
                timesEdit.setEnabled(false);
                limitEnabled = false;
            }else{
                setUnselectedIcon(noLimitText);
                setSelectedIcon(limitText);
                timesEdit.setText( "" + downloadTimes);
                timesEdit.setSelection(timesEdit.getText().length());
                timesEdit.setEnabled(true);
                limitEnabled = true;
            }
        }

        noLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This acts only when switching from limit to no limit; the typed text stays in
                // the disabled field, and onBackPressed ignores it while limitEnabled is false.
                if(limitEnabled){
                    limitEnabled = false;
                    setUnselectedIcon(limitText);
                    setSelectedIcon(noLimitText);
                    timesEdit.setEnabled(false);
                    hideKeyboard();
                }
            }
        });
        limitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!limitEnabled){
                    setUnselectedIcon(noLimitText);
                    setSelectedIcon(limitText);
                    timesEdit.setEnabled(true);
                    limitEnabled = true;
                    showKeyboard();
                }
                // The cursor moves to the end on every tap, including when limit mode is already
                // on.
                timesEdit.setSelection(timesEdit.getText().length());
            }
        });
    }

    private void showKeyboard() {
        // toggleSoftInput switches the keyboard's current state rather than forcing it open.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setUnselectedIcon(TextView label) {
        applyCompoundDrawable(R.drawable.item_privilege_detail_checkbox_normal, label);
    }

    private void applyCompoundDrawable(int ressourceid,TextView label){
        // setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
        // minimum size before it is placed left of the label.
        Drawable drawable = ContextBase.getInstance().getResources().getDrawable(ressourceid);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置边界
        label.setCompoundDrawables(drawable, null, null, null);
    }

    private void setSelectedIcon(TextView label) {
        applyCompoundDrawable(R.drawable.item_privilege_detail_checkbox_selected, label);
    }
}
