/*
 * Edits the watermark text for a shared link. onCreate keeps the watermark passed in the intent,
 * and initViews shows it, blanking it when it equals the localized none string. Save returns the
 * typed text with the save result code only after it passes validation. Back, from the key or the
 * back view, returns the cancel code with no data.
 */
package com.zalsatec.sharelinkmodule.controller.publiclink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseKickActivity;
import com.zalsatec.baselibrary.Constants;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.sharelinkmodule.R;

public class ReadWatermarkActivity extends BaseKickActivity {
    private String initialWatermark;
    private TextView backButton;
    private TextView saveView;
    private EditText watermarkInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_watermark);
        this.initialWatermark = getIntent().getStringExtra("box_intent_link_read_watermark");
        initViews();
    }

    @Override
    public void onBackPressed() {
        // No intent is attached, so a cancel carries no watermark.
        setResult(Constants.LINK_READ_WATER_MARK_RESPONSE_CANCEL, null);
        finish();
    }

    private void initViews() {
        this.backButton = (TextView) findViewById(R.id.about_back);
        this.saveView = (TextView) findViewById(R.id.tv_save);
        this.watermarkInput = (EditText) findViewById(R.id.et_read_water_mark);
        // The none string is a display value rather than a watermark, so the field starts empty
        // instead of showing it.
        if (getResources().getString(R.string.none).equals(initialWatermark)) {
            this.watermarkInput.setText("");
        } else {
            this.watermarkInput.setText(initialWatermark);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed gives the back view the same cancel result as the
                // system back key.
                onBackPressed();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String watermark = watermarkInput.getText().toString();
                // Text with a special character is refused first, then empty text; either case
                // shows a toast and leaves the screen open.
                if (StringUtils.containsSpecialChar(watermark)) {
                    Toast.makeText(ReadWatermarkActivity.this, R.string.link_text_password_contain_symbol, Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(watermark)) {
                    Toast.makeText(ReadWatermarkActivity.this, R.string.link_text_input_watermark, Toast.LENGTH_SHORT).show();

                } else {
                    // Only valid text reaches here, and it is returned under the same extra key it
                    // was read from.
                    Intent data = new Intent();
                    data.putExtra("box_intent_link_read_watermark", watermark);
                    setResult(Constants.LINK_READ_WATER_MARK_RESPONSE_SAVE, data);
                    finish();
                }
            }
        });
    }
}
