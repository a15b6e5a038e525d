/*
 * Shows a log settings screen whose grab button packs the app's logs into a timestamped zip and
 * then opens the history list. A tap is refused if the last accepted tap was under five seconds
 * ago. Otherwise the logger is flushed, progress is shown, and a single-thread executor does the
 * rest. It appends device info to a file in the external log folder, zips three folders, opens the
 * history with its first row shaded, and hides the progress.
 */
package com.valdenex.logan;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsatec.basecontroller.activity.BaseActivity;
import com.zalsatec.baselibrary.log.LoganLogger;
import com.zalsatec.baselibrary.util.Logger;
import com.zalsatec.baselibrary.util.StorageBase;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SettingLoganActivity extends BaseActivity {

    private String tag = "SettingLoganActivity";
    private ImageView backButton = null;
    private Button histButton = null;
    private Button startGrabButton = null;

   /**
    * One worker thread, so grabs run one after another and never zip at the same time.
    */
   Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Time of the last accepted tap in milliseconds; it starts at 0, so the first tap always
     * passes.
     */
    private long lastGrabTime = 0;

    private void initListeners() {


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        histButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HistLoganActivity.gotoHistLoganActivity(SettingLoganActivity.this);
            }
        });

        startGrabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: a tap accepted at 10000 ms and another at 13000 ms gives 3000, below
                // 5000, so the second tap only shows a toast.
                if(System.currentTimeMillis() - lastGrabTime < 5000) {
                    Toast.makeText(SettingLoganActivity.this, "请稍等一下",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Flushed on the UI thread before the zip work is queued, so buffered entries can
                // reach disk first.
                LoganLogger.flush();

                // The time is taken when the work is queued, not when it finishes, so the
                // five-second window counts from the tap.
                lastGrabTime = System.currentTimeMillis();


                Toast.makeText(SettingLoganActivity.this, "开始抓取日志,压缩文件",Toast.LENGTH_SHORT).show();
                showProgress();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {


                        File systemInfoFile = new File(LoganPaths.getLogDir(SettingLoganActivity.this), "SytemInfo");

                        DeviceInfoWriter.getInstance().writeTo(systemInfoFile);
                        packLogs();
                        HistLoganActivity.gotoHistLoganActivity(SettingLoganActivity.this, true);
                        dismissProgress();

                    }
                });

            }
        });
    }


    private void initViews() {

        backButton = (ImageView) findViewById(R.id.back);
        histButton = (Button) findViewById(R.id.histBtn);
        startGrabButton = (Button) findViewById(R.id.start_grap_logan);

    }

    /**
     * Returns the logs folder under the app data dir, creating it if needed, or null if it is
     * missing and cannot be created.
     */
    private File getLogDir() {
        File desDirectory = new File(StorageBase.getAppDataDir(), "logs");
        if(!desDirectory.exists()) {
            if(!desDirectory.mkdirs()) {
                Logger.log(tag, "the external storage can not write!");
                desDirectory = null;
            }
        }
        return desDirectory;
    }


    private String getTimeStamp() {

        // Hyphens in the time part keep the result free of colons, since it becomes part of the
        // zip file name.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());

        return sdf.format(new Date());
    }

    private void initTitle() {

        ((TextView)findViewById(R.id.activity_title)).setText("日志设置");
    }

    private void packLogs() {
        try {

            // The name has the form logan_yyyy-MM-dd HH-mm-ss.zip.
            String zipName = "logan_" + getTimeStamp() + ".zip";

            File zipFile = new File(LoganPaths.getZipPath(this, zipName));

            if(!zipFile.getParentFile().exists()) {
                zipFile.getParentFile().mkdirs();
            }

            Collection<File> files = new ArrayList<>();

            files.add(getLogDir());
            File sharePref = new File(this.getCacheDir().getParentFile(), "shared_prefs");
           files.add(this.getFilesDir());
            files.add(new File(LoganPaths.getLogDir(this)));

            // Archives the app data logs folder, the internal files folder and the external
            // logan_v1 folder together. An IOException is only printed and logged, and the history
            // screen still opens afterwards.
            ZipUtil.zipFiles(files, zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(tag, e.getMessage());
        }
    }

    /**
     * Views are looked up in initViews before initListeners attaches listeners to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_logan);

        initTitle();
        initViews();
        initListeners();

    }



}
