/*
 * Adds string-based date helpers to the timestamp formatters it extends: parsing "yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm:ss" into epoch milliseconds, stripping zone offsets from ISO strings, counting
 * days against now, and building localized expiry texts from string resources. The day counts and
 * expiry texts pass through parseDate, where an unparsable date counts as epoch 0. formatDuration
 * and formatTimestamp turn second counts into clock or date strings.
 */
package com.zalsatec.baselibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalsatec.baselibrary.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils extends DateFormatUtils {

    /**
     * Matches a full ISO date-time with a four-digit positive offset such as +0800; group 1 is the
     * date and group 2 the time.
     */
    public static final Pattern timezoneCompactPattern = Pattern
            .compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{4}");

    /**
     * Same groups for a positive offset written with a colon, such as +08:00.
     */
    public static final Pattern timezoneColonPattern = Pattern
            .compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{2}:\\d{2}");

    public static String getExpireText(String date, Context context) {
        return DateUtils.getRemainingText(date, context, false);
    }

    /**
     * @param dateString yyyy-MM-dd
     */
    public static long parseDate(String dateString) {
        // Locale.CHINA fixes only the locale; the zone is the device default, so the result is
        // local midnight of the given date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        // Stays 0 when the string is null or fails to parse, so callers see epoch 0 instead of an
        // error.
        long dateLong = 0;
        try {
            // getTime is already a long; the round trip through String and parseLong returns the
            // same value.
            dateLong = Long.parseLong(String.valueOf(simpleDateFormat.parse(
                    dateString).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    /**
     * @param dateString yyyy-MM-dd HH:mm:ss
     */
    public static long parseDateTime(String dateString) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long dateLong = 0;
        try {
            dateLong = Long.parseLong(String.valueOf(simpleDateFormat.parse(
                    dateString).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateLong;
    }

    public static String normalizeIsoDate(String dateString) {
        // Strip off timezones
        String result = "";
        // Null or empty input gives ""; input matching neither pattern, including negative
        // offsets, is returned unchanged; a match gives date and time joined by one space, with
        // the offset dropped.
        if (!TextUtils.isEmpty(dateString)) {
            result = dateString;
            Matcher matchCompact = timezoneCompactPattern.matcher(dateString);
            if (matchCompact.matches()) {
                result = matchCompact.group(1) + " " + matchCompact.group(2);
            } else {
                Matcher matchColon = timezoneColonPattern.matcher(dateString);
                if (matchColon.matches()) {
                    result = matchColon.group(1) + " " + matchColon.group(2);
                }
            }
        }
        return result;
    }

    public static String toDotDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy.MM.dd");
        return sdfDate.format(date);
    }

    /*
     * dateString in yyyy-MM-dd format
     */
    public static long daysUntil(String dateString) {
        // Adding a day before dividing counts the target day itself: a date whose local midnight
        // is 36 hours ahead gives (36+24)/24 = 2, while one 12 hours past gives 0, and since long
        // division truncates toward zero one 36 hours past also gives (-36+24)/24 = 0.
        return (parseDate(dateString) - System.currentTimeMillis() + 86400000L) / 86400000L;
    }

    /**
     * Rounds instead of truncating, so a 23-hour gap across a daylight-saving change still counts
     * as 1 day.
     */
    public static long daysBetween(String start, String end) {
        // Both dates are compared directly, so the sign of each relative to now does not matter.
        return Math.round((parseDate(end) - parseDate(start)) / (double) 86400000L);
    }

    public static long daysSince(String dateString) {
        // Needs the full date-time form; truncation makes 47 hours ago read as 1 day.
        return (System.currentTimeMillis() - parseDateTime(dateString)) / 86400000L;
    }

    /**
     * The flag only picks which of two format strings receives the same days, hours and minutes.
     */
    public static String getRemainingText(String date, Context context,
                                  boolean isTextFromDropMenu) {
        // "-1" marks a value that never expires and is checked before any parsing.
        if ("-1".equals(date))
            return context.getString(R.string.for_ever);
        long serverTime = parseDate(date);
        long now = System.currentTimeMillis();
        // One day is added so the end date counts in full: for a date whose local midnight is 30h
        // 15m ahead, left is 54h 15m, giving days 2, hours 6, minutes 15.
        long left = serverTime - now + 86400000L;
        long days = left / 86400000L;
        long hours = left % 86400000L / (60 * 60 * 1000);
        long minutes = left % (60 * 60 * 1000) / (1000 * 60);
        // Only a negative remainder counts as expired, so left of exactly 0 still shows the
        // remaining-time text with zeros.
        if (left < 0)
            return context.getString(R.string.text_link_expire);
        else
            return !isTextFromDropMenu ? context.getString(
                    R.string.share_surplus_time, days, hours, minutes) : context
                    .getString(R.string.share_link_menu_time_end, days, hours,
                            minutes);
    }

    public static int daysUntilInt(String dateString) {
        // Same count as daysUntil, cast to int.
        return (int) ((parseDate(dateString) - System.currentTimeMillis() + 86400000L)
                / 86400000L);
    }

    public static String formatDuration(long time) {

        // time is in seconds: 3725 gives hours 1 and remainder 125, then minutes 2 and seconds 5,
        // printed as "01:02:05"; 100 hours or more print every digit.
        long hours = time / 3600;
        long smallhours = time % 3600;
        long minutes = smallhours / 60;
        long seconds = smallhours % 60;
        String hour = "00";
        String min = "00";
        String sec = "00";
        if (hours < 10) {
            hour = "0" + hours;
        } else {
            hour = "" + hours;
        }
        if (minutes < 10) {
            min = "0" + minutes;
        } else {
            min = "" + minutes;
        }
        if (seconds < 10) {
            sec = "0" + seconds;
        } else {
            sec = "" + seconds;
        }

        return "" + hour + ":" + min + ":" + sec;
    }

    public static String formatTimestamp(String timestamp, String format) {
        // The literal text "null" is treated like a missing value and gives "".
        if (timestamp != null && !timestamp.isEmpty() && !timestamp.equals("null")) {
            if (format == null || format.isEmpty()) {
                format = "yyyy-MM-dd HH:mm:ss";
            }
            SimpleDateFormat sf = new SimpleDateFormat(format);
            // The string is taken as seconds and "000" is appended to make milliseconds, so "1"
            // becomes 1000; non-numeric text throws NumberFormatException from Long.valueOf.
            java.sql.Date date = new java.sql.Date(Long.valueOf(timestamp + "000"));
            return sf.format(date);
        } else {
            return "";
        }
    }

    /**
     * 获取链接失效提示
     *
     * @param expiration 单位：天
     */
    public static String getExpirationText(Context context, int expiration) {
        String ret = "";
        // Whole years choose the text: 0 to 364 days show days, 365 to 729 one year, 1095 to 1459
        // three years, 1825 to 2189 five years, and any other value returns "".
        switch (expiration / 365) {
            case 0:
                ret = context.getString(R.string.link_expiration_more_than_days, expiration);
                break;
            case 1:
                ret = context.getString(R.string.link_expiration_more_than_years, 1);
                break;
            case 3:
                ret = context.getString(R.string.link_expiration_more_than_years, 3);
                break;
            case 5:
                ret = context.getString(R.string.link_expiration_more_than_years, 5);
                break;
        }
        return ret;
    }

    /**
     * getDaysToExpire and getDaysFromNow both return daysUntil as is, and toMillis returns
     * parseDate.
     */
    public static long getDaysToExpire(String dateString) {
        return daysUntil(dateString);
    }

    public static long getDaysFromNow(String dateString) {
        return daysUntil(dateString);
    }

    public static long toMillis(String dateString) {
        return parseDate(dateString);
    }

    public static String format(String timestamp, String format) {
        return formatTimestamp(timestamp, format);
    }
}
