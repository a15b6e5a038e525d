/*
 * Collects device fields from Build and the app's version code and name into one JSON object, then
 * appends it as text to a file. Callers get the single instance through getPhoneInformationUtils
 * and call writeTo. The private getters feed getMessage, and writeTo is the only public path that
 * uses them. The two version lookups are static and read the package info through
 * ContextBase.getInstance().
 */
package com.valdenex.logan;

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

/**
 * 获取手机信息的工具类
 */

public class PhoneInformationUtils {
    private static PhoneInformationUtils phoneInformationUtils;

    /**
     * Created on the first call and reused after that; the instance holds no fields of its own.
     */
    public static PhoneInformationUtils getPhoneInformationUtils(){
        if (phoneInformationUtils==null){
            synchronized (PhoneInformationUtils.class){
                phoneInformationUtils=new PhoneInformationUtils();
            }

        }
        return phoneInformationUtils;
    }
    private PhoneInformationUtils(){

    }

    /**
     * 主板名字
     * @return
     */
    private String getBoradName(){
            return Build.BOARD;
    }

    /**
     * 主板版本号
     * @return
     */
    private String getBootloader(){
            return Build.BOOTLOADER;

    }

    /**
     * 手机出厂商品牌名
     * @return
     */
    private String getBrand(){
            return Build.BRAND;
    }

    /**
     * 手机SDK
     * @return
     */
    private int getSDKVersion(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * 手机系统版本
     * @return
     */
    private String getSystemVersion(){

        return Build.VERSION.RELEASE;

    }

    /**
     * 设备显示的版本
     * @return
     */
    private String getDisplay(){
            return Build.DISPLAY;
    }

    /**
     * 手机型号名称
     * @return
     */
    private String getModel(){
            return Build.MODEL;
    }

    /**
     * 驱动名
     * @return
     */
    private String getDeviceName(){
            return Build.DEVICE;
    }

    /**
     * 设备唯一标识符
     * @return
     */
    private String getSerial(){
            return Build.SERIAL;
    }

    /**
     * 手机版本号
     * @return
     */
    private String getBuildId(){
        return Build.ID;

    }

    /**
     * 日志内容
     * @return
     */
    private String getMessage(){
        // SDK and version code go in as ints, and every other value goes in as a string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("主板名字", getBoradName());
            obj.put("主板版本号", getBootloader());
            obj.put("手机出厂商品牌", getBrand());
            obj.put("手机SDK", getSDKVersion());
            obj.put("手机系统版本", getSystemVersion());
            obj.put("设备显示的版本", getDisplay());
            obj.put("手机型号名称", getModel());
            obj.put("驱动名", getDeviceName());
            obj.put("设备唯一标识符", getSerial());
            obj.put("手机版本号", getBuildId());
            obj.put("apk版本号", getVersionCode());
            obj.put("apk版本号名称", getVerName());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "success";
        }

    }

    // 打开文件
    public void writeTo(File f) {
        // f must have a parent path, or getParentFile returns null and this throws. If mkdirs
        // fails, opening the stream fails and is caught below.
        if (!f.getParentFile().exists()) {
            // 不存在则创建
            f.getParentFile().mkdirs();

        }
        OutputStreamWriter writer = null;
        try {
            // Append mode with no separator means two calls leave "{...}{...}" in the file, not a
            // JSON array.
            writer = new OutputStreamWriter(new FileOutputStream(f, true), "UTF-8");
            writer.append(getMessage());
            writer.flush();

        } catch (Exception ex) {
            // Every failure is only logged as a warning, so the caller gets no sign that nothing
            // was written.
            Log.w("LenovoBox", ex.getMessage(), ex);

        } finally {
            if (writer != null) {
                try {
                    // Closing in finally releases the stream even when append fails; an error from
                    // close is ignored.
                    writer.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Falls back to 0 when the package lookup throws NameNotFoundException.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = ContextBase.getInstance().getPackageManager().getPackageInfo(
                    ContextBase.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Falls back to an empty string when the package lookup throws NameNotFoundException.
     */
    public static String getVerName() {
        String verName = "";
        try {
            verName = ContextBase.getInstance().getPackageManager().getPackageInfo(
                    ContextBase.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
