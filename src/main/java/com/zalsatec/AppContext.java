/*
 * Starts the app: onCreate stores this object as the shared instance, then sets up preferences,
 * parameters, the URL settings, notifications and the database. After those it creates the
 * one-time-password generator, the log writer and the analytics tracker, so every screen finds
 * them ready.
 */
package com.zalsatec;

import com.dianping.logan.Logan;
import com.dianping.logan.LoganConfig;
import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.valdenex.logan.LoganConstant;
import com.zalsatec.baselibrary.util.NotificationUtil;
import com.zalsatec.baselibrary.util.common.DynamicUrlConfig;
import com.zalsatec.baselibrary.model.i.DatabaseManager;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.model.database.TransportDbHelper;
import com.zalsatec.baselibrary.util.otp.time.SystemWallClock;
import com.zalsatec.baselibrary.util.otp.totp.TotpCounter;
import com.zalsatec.baselibrary.util.otp.totp.TotpGenerator;
import com.zalsatec.baselibrary.util.tools.DynamicURIBase;
import com.zalsatec.baselibrary.util.tools.ParamsBase;

import org.json.JSONArray;

/**
 * The Application (named in the manifest). Sets up the shared instance and the stores every
 * screen reads before the launcher AppStart runs.
 */
public class AppContext extends Context_Public {
    /**
     * The first gesture drawn while setting the gesture lock, until it is confirmed.
     */
    public static String sGuesturePassword;
    /**
     * 待提交的用户行为
     */
    public static JSONArray mArrayMaiDian = new JSONArray();

    /**
     * Returns what onCreate stored; the cast holds because onCreate stores this object.
     */
    public static AppContext getInstance() {
        return (AppContext) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the setup calls below, so any of them that reads the shared instance gets
        // this object.
        instance = this;
        PreferenceStore.getInstance().init(this);
        ParamsBase.getInstance().init(this);
        // Must run before the analytics setup at the end, which reads the master address from this
        // config.
        DynamicUrlConfig.getInstance().init(this);
        DynamicURIBase.getInstance().init(this);
        NotificationUtil.init(this);
        // The database manager gets this app's transport helper, so all database access goes
        // through it.
        DatabaseManager.init(new TransportDbHelper(this));
        // 动态口令：30 秒一步
        mOtpProvider = new TotpGenerator(new TotpCounter(30, 0), new SystemWallClock());
        // 日志写到日志页面读取的目录
        Logan.init(new LoganConfig.Builder().setCachePath(LoganConstant.getCachePath(this)).setPath(LoganConstant.getPath(this))
                .setEncryptKey16(LoganConstant.LOGAN_ENVRYPTT_KEY.getBytes()).setEncryptIV16(LoganConstant.LOGAN_ENVRYPTT_KEY.getBytes()).build());
        // 用户行为统计，上报到服务器设置的地址
        AnalyticsTracker.getInstance().initialize(this, DynamicUrlConfig.getInstance().getMasterURI());
    }
}
