/*
 * String helpers: UTF-8 URL encoding and decoding with spaces as %20 and per-segment path
 * encoding, file-name and extension extraction, checks for e-mail addresses, phone numbers and new
 * file names, detection of CJK characters and of characters outside letters, digits and CJK
 * punctuation, plus clipboard, timestamp and random-letter utilities. isValidFileName shows a
 * dialog through AppUtils.showErrorDialog on its first failed check as well as returning false.
 * The short-named methods at the end forward unchanged to the longer ones.
 */
package com.zalsatec.baselibrary.util.common;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.zalsatec.baselibrary.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

//封装一些String的方法
public class StringUtils {
    // 邮件名称
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");

    /**
     * text must be non-null; it is trimmed before being placed on the clipboard.
     */
    public static void copyToClipboard(final String text, final Context context) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text.trim());
    }

    /**
     * Matches by Unicode block, so besides CJK punctuation it accepts fullwidth letters and digits
     * from HALFWIDTH_AND_FULLWIDTH_FORMS and marks such as the en dash from GENERAL_PUNCTUATION.
     */
    private static boolean isChinesePunctuation(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS) {
            return true;
        }
        return false;
    }

    /**
     * 解码字符串，默认UTF-8编码
     */
    public static String urlDecode(String str) {
        try {
            // Turns "+" into a space; a malformed percent escape throws IllegalArgumentException,
            // which this catch does not handle.
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 编码字符串，默认UTF-8编码
     */
    public static String urlEncode(String str) {
        try {
            // URLEncoder emits "+" for a space while a literal plus is already %2B, so the replace
            // changes only spaces, e.g. "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(str, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * 将URL路径中的每部分进行URL编码
     */
    public static String encodePathSegments(String path) {
        // Strips one leading and one trailing slash, then encodes each segment alone so separators
        // stay literal, e.g. "/docs/my file/" becomes "docs/my%20file".
        if (path.startsWith("/")) {
            path = path.replaceFirst("\\/", "");
        }
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] items = path.split("/");
        int len = items.length;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append(StringUtils.urlEncode(items[i]));
        }
        return sb.toString();
    }

    public static String getFileName(String path) {
        int separator = path.lastIndexOf("/");
        return (separator == -1) ? path : path.substring(separator + 1);
    }

    public static String getFileExtension(String path) {
        int separator = path.lastIndexOf(".");
        // Without a dot the whole path is returned, e.g. "README" gives "README", while "a.tar.gz"
        // gives "gz".
        return (separator == -1) ? path : path.substring(separator + 1);
    }

    public static boolean containsSpecialChar(String sourceStr) {
        boolean result = false;
        if (!isEmpty(sourceStr)) {
            for (char c : sourceStr.toCharArray()) {
                // Returns true at the first character that is not a CJK ideograph, digit, letter
                // or in a punctuation block, e.g. an ASCII space, "_" or "."; null or empty gives
                // false.
                if (isChineseChar(c) || Character.isDigit(c) || Character.isLetter(c) || isChinesePunctuation(c)) {
                    continue;
                } else {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 验证邮箱地址是否合法。
     *
     * @param email 待验证的邮箱字符串
     * @return 验证是否通过的bool值
     */
    public static boolean isEmail(String email) {
        if (email == null || email.trim().length() == 0) {
            return false;
        }
        // The pattern runs on the untrimmed string, so leading or trailing spaces make an
        // otherwise valid address fail.
        return EMAIL_PATTERN.matcher(email).matches();

    }

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isValidPhone(String userID) {
        // Numbers with the +86- prefix go through isMobilePhone on the rest; others need "+", one
        // to four digits, "-" and one to fourteen digits, e.g. "+1-5551234".
        if (userID.startsWith("+86-")) {
            return isMobilePhone(userID.substring(4));
        } else {
            return Pattern.compile("\\+\\d{1,4}\\-\\d{1,14}$").matcher(userID).matches();
        }
    }

    public static boolean isMobilePhone(String userID) {
        // matches() requires the whole string to fit, so 13812345678 passes while spaces or a
        // country prefix fail.
        return Pattern.compile("^1[3|4|5|8|7]\\d{9}$").matcher(userID).matches();
    }

    public static String formatTimestamp(long time) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        calendar.setTimeInMillis(time);
        return sdf.format(calendar.getTime());
    }

    public static boolean containsChinese(String sourceStr) {
        boolean result = false;
        if (!isEmpty(sourceStr)) {
            char[] chars = sourceStr.toCharArray();
            for (char c : chars) {
                if (isChineseChar(c)) {
                    result = true;
                    break;
                } else {
                    if (isChinesePunctuation(c)) {
                        result = true;
                        break;
                    } else {
                        continue;
                    }
                }
            }
        }
        return result;
    }

    public static String randomLetters() {
        String letters = "";
        for (int i = 0; i < 4; i++) {
            // Math.random() is below 1, so 97 + r * 26 lies in [97, 123) and the cast truncates to
            // 'a' through 'z'.
            letters += (char) (97 + Math.random() * (122 - 97 + 1));
        }

        return letters;
    }

    public static String insertIntoUrlPath(String url, String path) {
        int index = url.indexOf(path);
        if (index < 0) {
            return "";
        }
        String serverUrl = url.substring(0, index);
        String directEncode = url.substring(index);
        int nEncodeBegin = directEncode.indexOf("/");
        int nQuest = directEncode.indexOf("?");
        String parameter = "";
        if (nQuest > 0) {
            parameter = directEncode.substring(nQuest);
        }
        String pathEncode;
        if (nQuest > nEncodeBegin) {
            pathEncode = directEncode.substring(nEncodeBegin + 1, nQuest);
        } else {
            pathEncode = directEncode.substring(nEncodeBegin + 1);
        }
        return serverUrl + path + "/" + StringUtils.urlEncode(pathEncode) + parameter;
    }

    public static String getResourceString(Context context, int id) {
        return context.getResources().getString(id);
    }

    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT) {
            return true;
        }
        return false;
    }

    /**
     * 创建文件名判断
     * 判断是否为非法名称
     */
    public static boolean isValidFileName(Context context, String path) {
        String fileInvalidChar = "？＞＜＂／：＼＊｜/\\:*?\"<>|";
        if (isEmpty(path)) {
            AppUtils.showErrorDialog(context, context.getString(R.string.info), context.getString(R.string.edit_file_null));
            return false;
        }

        if (path.equals(".") || path.equals("..")) {
            AppUtils.showErrorDialog(context, context.getString(R.string.info), context.getString(R.string.edit_file_dir_is_point));
            return false;
        }

        for (char c : path.toCharArray()) {
            if (fileInvalidChar.contains(c + "")) {
                AppUtils.showErrorDialog(context, context.getString(R.string.info), context.getString(R.string.edit_file_dir_error));
                return false;
            }
        }
        return true;
    }

    public static String removeIllegalChars(String path) {
        String regEx = "[？＞＜＂／：＼＊｜/\\\\:*?\"<>|]";
        Pattern p = Pattern.compile(regEx);
        // Removes the same characters isValidFileName rejects, then trims, e.g. "a:b?.txt "
        // becomes "ab.txt".
        return p.matcher(path).replaceAll("").trim();
    }

    public static String encode(String str) {
        return urlEncode(str);
    }

    public static String decode(String str) {
        return urlDecode(str);
    }

    public static String encodePath(String path) {
        return encodePathSegments(path);
    }

    public static String extractFilename(String path) {
        return getFileName(path);
    }

    public static String getFileType(String path) {
        return getFileExtension(path);
    }

    public static String StringFilter(String str) {
        return removeIllegalChars(str);
    }

    public static boolean isMobileNO(String userID) {
        return isMobilePhone(userID);
    }

    /**
     * "+86-" numbers and other international numbers in the "+code-number" form.
     */
    public static boolean isForeignMobileNO(String userID) {
        return isValidPhone(userID);
    }

}
