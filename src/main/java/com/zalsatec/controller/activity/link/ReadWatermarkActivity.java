/*
 * Edits the watermark text for a link. The current value comes in through an intent extra. The
 * save button returns the new text with result code 1202, while the back key and the back button
 * return 1203 with no data.
 */
package com.zalsatec.controller.activity.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valdenex.filez.privatecloud.R;
import com.zalsatec.baselibrary.util.common.StringUtils;

public class ReadWatermarkActivity extends Activity {

    private TextView backButton;
    private TextView saveButton;
    private EditText watermarkInput;

    private String watermark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_watermark);

        watermark = getIntent().getStringExtra("box_intent_link_read_watermark");

        initViews();
    }

    private void initViews() {
        // title
        backButton = (TextView)findViewById(R.id.about_back);
        saveButton = (TextView)findViewById(R.id.tv_save);

        watermarkInput = (EditText)findViewById(R.id.et_read_water_mark);

        // The incoming value may be the localized "none" string, which stands for no watermark, so
        // the field starts empty instead of showing that word.
        if (getResources().getString(R.string.none).equals(watermark)) {
            watermarkInput.setText("");
        } else {
            watermarkInput.setText(watermark);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mark = watermarkInput.getText().toString();

                // Symbols are checked before emptiness, so text with symbols gets the symbol toast
                // first; either failure keeps the screen open.
                if (StringUtils.containsSymbol(mark)) {
                    Toast.makeText(ReadWatermarkActivity.this, R.string.link_text_password_contain_symbol, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtils.isEmpty(mark)) {
                    Toast.makeText(ReadWatermarkActivity.this, R.string.link_text_input_watermark, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent data = new Intent();
                data.putExtra("box_intent_link_read_watermark", mark);

                setResult(1202, data);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Leaving without saving returns code 1203 and no intent, so nothing typed is passed back.
        setResult(1203, null);
        finish();
    }

}
