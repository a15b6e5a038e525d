/*
 * Serves as the application class that keeps process-wide state in static fields: login and
 * session flags, the user and account ids, a small ordered set of files for a floating window, and
 * preview file lists. It builds one-time passwords from a fixed key joined to the user id. It also
 * wraps string resources and toasts. reSetFloatData restores the floating-window files from JSON
 * saved in PreferenceStore and feeds each match back through addFloatData.
 */
package com.zalsatec.baselibrary;

import android.app.Application;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.zalsatec.baselibrary.model.FileEntity;
import com.zalsatec.baselibrary.model.PreviewFileInfo;
import com.zalsatec.baselibrary.util.NotificationUtil;
import com.zalsatec.baselibrary.util.common.PreferenceStore;
import com.zalsatec.baselibrary.util.common.StringUtils;
import com.zalsatec.baselibrary.util.otp.totp.TotpGenerator;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContextBase extends Application {
    public static final int RESULT_SEARCH = 4;//检索后，关闭检索框
    public static final int RESULT_SORT = 2;//排序结果
    public static final int RESULT_COPY = 8;
    public static final int REQUEST_SORT = 1;
    public static final int REQUEST_SEARCH = 3;//打开检索框
    public static final int REQUEST_MOVE = 5;
    public static final int RESULT_MOVE = 6;
    public static final int REQUEST_COPY = 7;
    /**
     * Derived codes: 8 * 17 is 136 and 5 * 17 is 85, so they do not clash with the single-digit
     * request and result codes.
     */
    public static final int RESULT_ITEM_COPY = 8 * 17;//拷贝文件项
    public static final int RESULT_ITEM_MOVE = 5 * 17;//移动文件项
    public static final int REQUEST_SHARE = 9;

    public static final int REQUEST_SCAN_LOGIN = 16;
    public static final int RESULT_MOVE_COPY_CHOSE_SPACE = 9;//移动路径的选择结果
    public static final int DURATION_TIME = 500;
    public static final int MENU_STATE_OPEN = 1;
    public static final int MENU_STATE_CLOSE = 0;
    public static final String DEBUG_TAG = "module_debug";
    protected static ContextBase instance;
    public static boolean isLogin = false;
    public static final String TAG = "FileVault";
    public String token;
    private PreferenceStore mParams = PreferenceStore.getInstance();
    private static boolean mExitApp = true;
    public static boolean mIsSessionOut = false;


    public static boolean isSplashShow = false;
    public static com.zalsatec.baselibrary.util.otp.totp.TotpGenerator mOtpProvider;
    private static final String OTP_KEY = "YOUR_OTP_KEY";
    public static String userId;
    public static String accountId;
    /**
     * Keyed by the file's neid as a string; LinkedHashMap keeps the order in which files were
     * added.
     */
    public static LinkedHashMap<String, FileEntity> mFloatData = new LinkedHashMap<>();
    public static List<? extends PreviewFileInfo> mAlbumFiles;
    public static List<? extends PreviewFileInfo> mImageList;

    private String authLoginName = "";

    static {
        userId = "";
        accountId = "";
    }

    /**
     * Adds the file and calls its insert method only while fewer than five are held. Once five are
     * held, even a file whose neid is already a key is skipped. A null map is first replaced with
     * an empty one.
     */
    public void addFloatData(FileEntity file) {
        if (mFloatData == null) {
            mFloatData = new LinkedHashMap<>();
        }
        if (mFloatData.size() < 5) {
            mFloatData.put("" + file.neid, file);
            file.insert();
        }

    }

    public void cancelAllNotification() {
        if (NotificationUtil.getNotificationManager() != null) {
            NotificationUtil.getNotificationManager().cancelAll();
        }
    }

    public static String mLoginCookieInfo = "";

    public static JSONObject otherAuthInfo = null;
    public Toast mToast;

    public static ContextBase getInstance() {
        return instance;
    }

    public String generateChallengeCode(String uuid) {
        return uuid;
    }

    /**
     * Falls back to the stored user id when the static one is empty. It then Base64-encodes the
     * key joined to the id with an underscore and hands it to the TOTP provider. Any exception,
     * including one from a null mOtpProvider, is printed and null is returned.
     */
    public String generateOTP() {
        String otpCode = null;
        try {
            if (StringUtils.isEmpty(userId)) {
                userId = PreferenceStore.getInstance().getUserId();
            }
            String otpKey = OTP_KEY + "_" + userId;
            // getBytes uses the platform default charset, and Base64.DEFAULT appends a newline
            // that becomes part of the encoded key.
            String encodedKey = Base64.encodeToString(otpKey.getBytes(), Base64.DEFAULT);
            otpCode = mOtpProvider.generateCode(encodedKey);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return otpCode;
    }

    public String getResouceString(int resourceID) {
        return getResources().getString(resourceID);
    }

    public String getResourceString(int resourceID) {
        return getResources().getString(resourceID);
    }

    /**
     * Each toast call makes a new Toast against the application instance and replaces mToast,
     * which keeps only the latest one.
     */
    public void showToast(CharSequence content, int duration) {
        mToast = Toast.makeText(ContextBase.getInstance(), content, duration);
        mToast.show();
    }

    public void showToastShort(CharSequence content) {
        mToast = Toast.makeText(ContextBase.getInstance(), content, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToast(int resource, int duration) {
        mToast = Toast.makeText(ContextBase.getInstance(), resource, duration);
        mToast.show();
    }

    public void showToastShort(int resource) {
        mToast = Toast.makeText(ContextBase.getInstance(), resource, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public String getToken() {
        return token;
    }

    public TotpGenerator getOtpProvider() {
        return mOtpProvider;
    }

    public boolean getExitApp() {
        return mExitApp;
    }

    public void setExitApp(boolean exit) {
        mExitApp = exit;
    }

    public void setAuthLoginName(String loginName) {
        this.authLoginName = loginName;
    }

    public String getAuthLoginName() {
        return this.authLoginName;
    }

    /**
     * True when a non-empty login name was set through setAuthLoginName; null and "" both give
     * false.
     */
    public boolean isAuthLogin() {
        return !TextUtils.isEmpty(authLoginName);
    }

    /**
     * Reads the saved JSON array of objects holding neid and pathType, and looks each one up with
     * FileEntity.select. Each hit goes to addFloatData, so the five-file limit applies to restored
     * files too.
     */
    public void reSetFloatData() {
        if (mFloatData == null) {
            mFloatData = new LinkedHashMap<>();
        }
        String jsonString = PreferenceStore.getInstance().getFloatWindowData();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = (JSONObject) array.get(i);
                    String neid = object.optString("neid");
                    String pathType = object.optString("pathType");
                    // neid must be a decimal integer string, since only JSONException is caught;
                    // objects with no matching file are skipped.
                    FileEntity file = FileEntity.select(pathType, Integer.valueOf(neid));
                    if (file != null) {
                        addFloatData(file);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
