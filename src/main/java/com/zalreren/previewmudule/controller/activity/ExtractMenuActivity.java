/*
 * Adds an extract menu to the base pull-down menu. Its two entries return result code 1001 for the
 * download entry and 1002 for the to-box entry, then close the menu.
 */
package com.zalreren.previewmudule.controller.activity;

import android.view.View;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseMenuActivity;
import com.zalreren.previewmudule.R;

/**
 * 解压菜单.
 */
public class ExtractMenuActivity extends BaseMenuActivity {
    private TextView downloadText;
    private TextView toBoxText;

    @Override
    public void addChildView() {
        View extractMenuView = View.inflate(this, R.layout.layout_menu_extract, null);
        mPulldownMenu.addView(extractMenuView);

        this.downloadText = (TextView) findViewById(R.id.tv_extract_download);
        this.toBoxText = (TextView) findViewById(R.id.tv_extract_to_box);

        this.downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before onBackPressed so the caller receives it when the menu
                // closes.
                setResult(1001);
                onBackPressed();
            }
        });

        this.toBoxText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(1002);
                onBackPressed();
            }
        });
    }
}
