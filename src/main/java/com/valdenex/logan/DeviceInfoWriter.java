/*
 * Gathers board, brand, build, SDK, release, model and serial fields from Build, plus the app's
 * version code and name, into one JSON object, and appends its text to a file as UTF-8. One lazily
 * created instance is reached through getInstance. writeTo drives the work by calling
 * buildInfoJson, which pulls each getter in turn.
 */
package com.valdenex.logan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.zalsatec.baselibrary.ContextBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoWriter {


    private DeviceInfoWriter() {

    }

    private String getBoard() {
        return Build.BOARD;
    }

    private String getBrand() {
        return Build.BRAND;
    }

    private String getBuildId() {
        return Build.ID;
    }

    private String getDevice() {
        return Build.DEVICE;
    }

    private String getDisplay() {
        return Build.DISPLAY;
    }

    private String getSerial() {
        return Build.SERIAL;
    }
    /**
     * Keys are Chinese labels in a fixed order; the SDK level and the version code are stored as
     * JSON numbers, the rest as strings.
     */
    private String buildInfoJson() {
        JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("主板名字", this.getBoard());
            deviceInfo.put("主板版本号", this.getBootloader());
            deviceInfo.put("手机出厂商品牌", this.getBrand());
            deviceInfo.put("手机SDK", this.getSdkInt());
            deviceInfo.put("手机系统版本", this.getRelease());
            deviceInfo.put("设备显示的版本", this.getDisplay());
            deviceInfo.put("手机型号名称", this.getModel());
            deviceInfo.put("驱动名", this.getDevice());
            deviceInfo.put("设备唯一标识符", this.getSerial());
            deviceInfo.put("手机版本号", this.getBuildId());
            deviceInfo.put("apk版本号", this.getAppVersionCode());
            deviceInfo.put("apk版本号名称", this.getAppVersionName());

           return deviceInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "success";
    }

    private String getBootloader() {
        return Build.BOOTLOADER;
    }

    private static DeviceInfoWriter instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static DeviceInfoWriter getInstance() {
        if(instance == null) {
            synchronized (DeviceInfoWriter.class) {
                instance = new DeviceInfoWriter();
            }
        }
        return instance;
    }


    private String getModel() {
        return Build.MODEL;
    }

    private int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private String getRelease() {
        return Build.VERSION.RELEASE;
    }



    /**
     * Reads versionName for the app's own package through the shared ContextBase; if the package
     * lookup fails it returns an empty string.
     */
    public static String getAppVersionName() {
        String versionName;
        try {
            PackageInfo pi = ContextBase.getInstance().getPackageManager().getPackageInfo(ContextBase.getInstance().getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    /**
     * Same lookup as getAppVersionName, returning 0 when the package is not found.
     */
    public static int getAppVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pi = ContextBase.getInstance().getPackageManager().getPackageInfo(ContextBase.getInstance().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * The file must have a parent path, since getParentFile is dereferenced; missing parent
     * directories are created first.
     */
    public void writeTo(File file) {


        if(!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        OutputStreamWriter writer = null;
        try {
            try {
                // Opened in append mode, so each call adds another JSON object right after the
                // previous one with no separator, and the file grows with every grab.
                writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                writer.append(this.buildInfoJson());
                writer.flush();
            } catch (Exception e) {
                Log.w("SampleDrive", e.getMessage(), e);
            }
        } finally {
            // Closing happens even after a failed write; an IOException from close is ignored.
            if (null != writer)
                try {
                    writer.close();
                } catch (IOException e) {
                }
        }

    }
}
