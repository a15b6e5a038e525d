package com.gstar.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

/**
 * Stand-in for the GStar CAD SDK's viewer screen (com.gstar.android.GstarCadFilesActivity, served
 * by no registry). It draws no drawing: it shows the name and size of the file given in the
 * "fileName" extra.
 */
public class GstarCadFilesActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(String.valueOf(getIntent().getStringExtra("fileName")));
        TextView text = new TextView(this);
        text.setText(file.getName() + "\n" + file.length() + " B");
        setContentView(text);
    }
}
