/*
 * Lets the user pick the logger level with a radio group and opens the log settings screen from a
 * button. onCreate looks up the views, attaches the listeners, then selects the radio button that
 * matches the current Logger level.
 */
package com.valdenex.logan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.util.Logger;

public class StartLoganActivity extends BaseActivity {

    private Button getLogButton = null;
    private ImageView backButton = null;
    private RadioGroup levelGroup = null;

    private void initListeners() {


        // Each selection sets the global Logger level at once; an id other than the three known
        // buttons falls back to debug.
        levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_debug) {
                    Logger.setLevel(Logger.Level.D);
                } else if(checkedId == R.id.rb_warn) {
                    Logger.setLevel(Logger.Level.W);
                } else if(checkedId == R.id.rb_error) {
                    Logger.setLevel(Logger.Level.E);
                } else {
                    Logger.setLevel(Logger.Level.D);
                }
            }
        });

        getLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen that grabs and zips the logs.
                Intent intent = new Intent(StartLoganActivity.this, SettingLoganActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initViews() {

        getLogButton = (Button) findViewById(R.id.getLog);
        // Lookups must precede initListeners, which dereferences these fields.
        backButton = (ImageView) findViewById(R.id.back);
        levelGroup = (RadioGroup) findViewById(R.id.radioGroup);

                ((TextView)findViewById(R.id.activity_title)).setText("日志管理");
    }


    /**
     * Runs after initListeners, so a check that changes the selection also fires the listener,
     * which writes the same level back. Any level other than D, W or E shows debug and, through
     * the listener, can set the logger to D.
     */
    private void restoreLevel() {
        Logger.Level level = Logger.getLevel();
        if(level == Logger.Level.D) {
            levelGroup.check(R.id.rb_debug);
        } else if(level == Logger.Level.W){
            levelGroup.check(R.id.rb_warn);
        } else if(level == Logger.Level.E) {
            levelGroup.check(R.id.rb_error);
        } else {
            levelGroup.check(R.id.rb_debug);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_logan);
        initViews();
        initListeners();
        restoreLevel();

    }
}
