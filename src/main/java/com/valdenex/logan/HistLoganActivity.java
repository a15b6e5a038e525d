/*
 * Shows the names of the files in the log zip directory as a list, with a back button that closes
 * the screen. Callers start it through gotoHistLoganActivity. That method lists the directory,
 * sets the static highlightFirst flag that LoganHistoryAdapter reads, and passes the names as a
 * serializable extra. onCreate reads the extra before it builds the adapter.
 */
package com.valdenex.logan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsatec.basecontroller.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;

public class HistLoganActivity extends BaseActivity {

    private ImageView backButton = null;
    public static final String HISTROT_PATH = "histroy_path";
    private ListView historyList = null;
    private ArrayList<String> historyPaths = new ArrayList<String>();

    /**
     * Static, so it is shared with LoganHistoryAdapter and keeps the last value set by
     * gotoHistLoganActivity until the next call.
     */
    static boolean highlightFirst = false;

    LoganHistoryAdapter adapter;

    /**
     * Returns bare file names, not full paths, in the reverse of the order listFiles gives. A
     * missing directory, or one that cannot be read, makes listFiles return null, and this method
     * then returns an empty list.
     */
    private static ArrayList<String> listLogFiles(String pathDir) {

        File dirFile = new File(pathDir);
        File[] logFiles = dirFile.listFiles();
        if(logFiles == null) {
          Log.e("error","空目录");
            return new ArrayList<String>();
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = logFiles.length - 1; i >= 0; i--) {
            paths.add(logFiles[i].getName());
        }
        return paths;
    }

    private void initViews() {


        backButton = (ImageView) findViewById(R.id.back);
        historyList = (ListView) findViewById(R.id.history_logan);

    }


    private void initList() {

        ((TextView) findViewById(R.id.activity_title)).setText("历史日志");


        adapter  = new LoganHistoryAdapter(this);
        adapter.setItems(historyPaths);
        historyList.setAdapter(adapter);

    }

    /**
     * Without the extra, the list stays empty. This must run before initList, which hands
     * the list to the adapter.
     */
    private void readIntentPaths() {

        if (getIntent().hasExtra(HISTROT_PATH)) {
            historyPaths = (ArrayList<String>) getIntent().getSerializableExtra(HISTROT_PATH);
        }
    }

    /**
     * Opens the history without shading the first row.
     */
    public static void gotoHistLoganActivity(Context context) {

        gotoHistLoganActivity(context, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hist_logan);
        readIntentPaths();

        initViews();
        initList();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }



    /**
     * The flag is set before the intent is sent, so the adapter sees it when the new screen draws
     * its rows.
     */
    public static void gotoHistLoganActivity(Context context, boolean highlight) {

        highlightFirst = highlight;

        ArrayList<String> paths = listLogFiles(LoganPaths.getZipDir(context));
        Intent intent = new Intent(context, HistLoganActivity.class);
        intent.putExtra(HISTROT_PATH, paths);
        context.startActivity(intent);
    }


}
