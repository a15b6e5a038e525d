/*
 * Static helpers for an Android app: turning second-based timestamp strings into formatted dates,
 * checking the UI language, showing a one-button CommonDialog whose text is rewritten for known
 * network error messages, reducing the connection state to a small integer code, clearing and
 * creating directories, and hashing an installed package's signing certificate. The signature path
 * runs getSignatureHash, then getSignatures for the PackageManager lookup, then digestSignature
 * for the hex digest. The short-named methods at the end only forward to these, so both names
 * behave the same.
 */
package com.zalsatec.baselibrary.util.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import com.zalsatec.baselibrary.R;
import com.zalsatec.baselibrary.dialog.CommonDialog;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppUtils {
    // 格式化时间。
    public static String formatDateString(String dateString, String format) {
        // An empty string or the literal text "null" yields "", so a missing value prints as
        // nothing instead of reaching Long.valueOf.
        if (dateString == null || dateString.isEmpty() || dateString.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The input is read as whole seconds: appending "000" multiplies by 1000 to get
        // milliseconds, e.g. "1500000000" becomes 1500000000000; any non-digit text, such as
        // "1.5", makes Long.valueOf throw NumberFormatException.
        long date = Long.valueOf(dateString + "000");
        // SimpleDateFormat was built without a zone or locale, so the device defaults apply.
        return sdf.format(new Date(date));
    }

    public static boolean isEnglishLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String nowLanguage = locale.getLanguage();
        return nowLanguage.endsWith("en");
    }

    /**
     * 显示错误信息。
     */
    public static void showErrorDialog(Context act, String title, String content) {

        CommonDialog.Builder builder = new CommonDialog.Builder(act);
        builder.setTitle(title);
        // Branches are tried in order and the first substring found wins; content must be non-null
        // because indexOf is called on it directly.
        if (content.indexOf("md5 error") != -1) {
            content = act.getString(R.string.error_md5);
            builder.setMessage(content);
        } else if (content.indexOf("http returned code: ") != -1) {
            // Keeps whatever follows the prefix, e.g. "http returned code: 404" shows the
            // error_net text directly followed by "404".
            builder.setMessage(content.replace("http returned code: ", act.getString(R.string.error_net)));
        } else if (content.indexOf("timed out") != -1) {
            content = act.getString(R.string.error_connection_timeout);
            builder.setMessage(content);
        } else if (content.indexOf("http not connection: ") != -1) {
            content = act.getString(R.string.error_net);
            builder.setMessage(content);
        } else {
            builder.setMessage(content);
        }
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Mobile is checked before Wi-Fi, so with both connecting or connected the result is 2.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null from getNetworkInfo here throws, and the catch below turns it into the
            // fallback 3.
            State wifi = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_WIFI).getState();

            NetworkInfo cellInfo = connectivityManager.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            if (cellInfo != null) {
                State cell = cellInfo.getState();
                if (cell == State.CONNECTING
                        || cell == State.CONNECTED) {
                    // 移动网络
                    return 2;
                }
            }

            if (wifi == State.CONNECTING || wifi == State.CONNECTED) {
                // wifi
                return 1;
            }

            NetworkInfo activeNetInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null) {
                if (activeNetInfo.isAvailable()) {
                    return 0;
                }
            }
        } catch (Exception e) {

            Log.w("Tools", e.getMessage(), e);
        }

        return 3;
    }

    /**
     * 递归删除一个文件夹下面所有的文件
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            return;
        }

        // Only plain files are deleted: subdirectories are descended into but stay in place, and a
        // plain file passed in as the argument is left alone.
        if (file.isDirectory()) {
            int length = file.listFiles().length;
            if (length == 0) {
                return;
            }
            for (File fileOrDirectory : file.listFiles()) {
                if (fileOrDirectory.isDirectory()) {
                    deleteRecursively(fileOrDirectory);
                } else {
                    fileOrDirectory.delete();
                }
            }
        }
    }

    /**
     * 创建目录
     */
    public static void createDirectory(String filePath) {
        File file = new File(filePath);
        boolean fileExists = file.exists();
        if (!fileExists) {
            // mkdir creates only the last path element, so parent directories must already exist.
            file.mkdir();
            return;
        }

        // A regular file at this path is deleted and replaced by a directory of the same name.
        boolean isDirectory = file.isDirectory();
        if (!isDirectory) {
            file.delete();
            file.mkdir();
        }
    }

    /**
     * 获取应用签名
     */
    public static String getSignatureHash(Context context, String pkgName, String hashType) {
        // An unknown package gives the string "null", while a hashType other than "MD5" or an
        // empty signature array gives a real null.
        Signature[] signatures = getSignatures(context, pkgName);
        if (signatures == null) return "null";
        String md5 = null;
        // The loop breaks at the first signature, so for a multi-signer package only signatures[0]
        // is hashed.
        for (Signature signature : signatures) {
            if ("MD5".equals(hashType)) {
                md5 = digestSignature(signature, "MD5");
                break;
            }
        }
        return md5;
    }

    public static Signature[] getSignatures(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            // GET_SIGNATURES makes PackageManager fill packageInfo.signatures; a missing package
            // lands in the catch and yields null.
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String digestSignature(Signature signature, String algorithm) {
        byte[] rawCert = signature.toByteArray();
        String certHexString = "error!";
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return certHexString;
        }
        if (messageDigest != null) {
            byte[] digestCert = messageDigest.digest(rawCert);// 获取应用的MD5值
            // 将byte数组转换成16进制字符串
            StringBuilder hexString = new StringBuilder();
            for (byte b : digestCert) {
                // & binds tighter than |, so this is the byte as 0..255 plus 0x100, always three
                // hex digits; dropping the first keeps a zero-padded lowercase pair, e.g. 0x0A
                // gives "10a" then "0a", and -1 gives "1ff" then "ff".
                String hex = Integer.toHexString(0xFF & b | 0x100);
                // 去掉最高位，只取后两位
                hexString.append(hex.substring(1, 3));
            }
            certHexString = hexString.toString();
        }
        return certHexString;
    }

    public static String timeStamp2Date(String dateString, String format) {
        return formatDateString(dateString, format);
    }

    public static boolean isEn(Context context) {
        return isEnglishLocale(context);
    }

    /**
     * Both showDiskDialog and showInfoDialog go through showErrorDialog's text rewriting, so their
     * content is replaced too when it contains a phrase such as "timed out".
     */
    public static void showDiskDialog(Context act, String title, String content) {
        showErrorDialog(act, title, content);
    }

    public static void showInfoDialog(Context act, String title, String content) {
        showErrorDialog(act, title, content);
    }

    public static int getNetStatus(Context context) {
        return getNetworkType(context);
    }

}
