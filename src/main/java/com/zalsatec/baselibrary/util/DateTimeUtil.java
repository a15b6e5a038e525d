/*
 * Turns expiry dates, timestamps and durations into display strings and day counts, mainly for
 * link validity. Date-only text is parsed by dataOne and full date-time text by dataOneymshms,
 * each giving epoch milliseconds in the default time zone, or 0 when parsing fails. The fromNow
 * and morethan methods subtract these values from the clock or from each other and divide by a
 * day. Labels come from Android string resources through the Context passed in.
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

/**
 * 改造基础工具类，修改时间显示工具类
 */
public class DateTimeUtil extends DateTimeUtilBase {

    /**
     * The product 86,400,000 is computed in int, which it fits, then widened to long; it sits
     * beside the inherited DAY with the same value.
     */
    public static long DAY = 24 * 60 * 60 * 1000;

    /**
     * 返回date，date格式为yyyy.MM.dd
     */
    public static String getCurrentDate(long dateline) {
        Date date = new Date(dateline);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
        return sdf.format(date);
    }

    public static String fromNowTime(String dataTime, Context con) {
        return fromNowTime(dataTime, con, false);
    }

    /**
     * yyyy-MM-dd 值有效期
     */
    public static String fromNowTime(String dataTime, Context con, boolean isEnd) {
        // Checked before parsing, since "-1" is not a yyyy-MM-dd date and would otherwise parse to
        // 0.
        if ("-1".equals(dataTime)) {//永久有效
            return con.getString(R.string.for_ever);
        }

        // Adding a day moves the deadline from the start of the expiry date to its end, so that
        // date still counts. Example: expiry is tomorrow and it is noon now, so 12 h to midnight
        // plus 24 h gives 36 h: days 1, hours 12, minutes 0.
        long elapsedTime = dataOne(dataTime) - System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        long days = elapsedTime / (24 * 60 * 60 * 1000L);
        long hours = (elapsedTime % (24 * 60 * 60 * 1000L)) / (3600 * 1000);
        long minutes = (elapsedTime % (3600 * 1000)) / (60 * 1000);
        // Java's % keeps the sign of elapsedTime. Once the expiry day is over, elapsedTime turns
        // negative, even when the minute part truncates to zero.
        if (elapsedTime < 0) {
            return con.getString(R.string.text_link_expire);
        }
        // isEnd only picks the wording; both formats receive days, hours and minutes in that
        // order.
        if (!isEnd) {
            return con.getString(R.string.share_surplus_time, days, hours, minutes);

        }
        return con.getString(R.string.share_link_menu_time_end, days, hours, minutes);

    }

    /**
     * 有效期天
     */
    public static long fromNowTimeForDay(String dataTime) {
        // Same one-day shift as fromNowTime; integer division truncates toward zero, so a deadline
        // passed by less than a day still yields 0.
        long elapsedTime = dataOne(dataTime) - System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        return elapsedTime / (24 * 60 * 60 * 1000L);
    }

    /**
     * 有效期天
     */
    public static int fromNowDays(String dataTime) {
        long elapsedTime = dataOne(dataTime) - System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        return (int) (elapsedTime / (24 * 60 * 60 * 1000L));
    }


    public static long dataOne(String time) {
        // Any exception, including unparseable or null text, leaves l at 0; on success the value
        // is the local midnight that starts the given date.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long l = 0;
        try {
            Date date = sdr.parse(time);
            l = Long.parseLong(String.valueOf(date.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

    //将文字时间转化为具体天
    public static String textMoreThanTimes(Context context, int times) {
        //三个月：90 六个月：180 一年：365  三年：365*3=1095 一直：5年：365*5=1825

        int res = times / 365;
        String textTime;
        // Only whole-year quotients 0, 1, 3 and 5 have text. For example, 180 gives "180 days", 365
        // gives "1 year", and 1095 gives "3 years".
        switch (res) {
            case 0:
                textTime = context.getString(R.string.link_expiration_more_than_days, times);
                break;

            case 1:
                textTime = context.getString(R.string.link_expiration_more_than_years, 1);
                break;

            case 3:
                //3年
                textTime = context.getString(R.string.link_expiration_more_than_years, 3);
                break;

            case 5:
                //5年
                textTime = context.getString(R.string.link_expiration_more_than_years, 5);
                break;

            // Quotients 2 and 4, for example 730 days, and anything from 6 up fall here and yield
            // empty text.
            default:
                textTime = "";
                break;
        }
        return textTime;
    }

    /**
     * 2017-07-17T18:53:17+0800 或 2017-07-17T18:53:17+08:00
     */
    public static final Pattern sTimePattern = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{4}");
    /**
     * Both patterns drop the offset instead of applying it, and only a plus sign matches, so text
     * ending in Z or a minus offset is returned unchanged by formartDate.
     */
    public static final Pattern sTimePattern1 = Pattern.compile("(\\d{2,4}\\-\\d{2}\\-\\d{2})T(\\d{2}:\\d{2}:\\d{2})\\+\\d{2}:\\d{2}");

    /**
     * 调整时间格式
     *
     * @param time
     * @return
     */
    public static String formartDate(String time) {
        // Null or empty input becomes an empty string, and text matching neither pattern is
        // returned as is; a value ending in +08:00 fails the first pattern and is rewritten by the
        // second.
        if (!TextUtils.isEmpty(time)) {
            Matcher matcher = sTimePattern.matcher(time);
            if (matcher.matches()) {
                time = matcher.group(1) + " " + matcher.group(2);
            } else {
                matcher = sTimePattern1.matcher(time);
                if (matcher.matches()) {
                    time = matcher.group(1) + " " + matcher.group(2);
                }
            }
        } else {
            time = "";
        }
        return time;
    }

    /**
     * 当前时间是否在规定时间内
     */
    public static boolean isDefinePage(String startTime, String endTime) {
        long time = System.currentTimeMillis();
        long startLong = dataOne(startTime);
        long endLong = dataOne(endTime);
        // Both bounds are inclusive, but endTime parses to midnight at the start of that date, so
        // the window closes as that day begins; an unparseable bound becomes 0.
        if (time >= startLong && time <= endLong) {
            return true;
        }
        return false;

    }

    /**
     * 获取时长字符串
     *
     * @param second
     * @return
     */
    public static String getHMS(long second) {
        // Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds, printed 01:02:05; hours of 100
        // or more print with all their digits.
        long hour = second / 3600;
        long min = (second % 3600) / 60;
        long sec = (second % 3600) % 60;
        return (hour < 10 ? "0" + hour : "" + hour) + ":" + (min < 10 ? "0" + min : "" + min) + ":" + (sec < 10 ? "0" + sec : "" + sec);
    }

    /**
     * 时间戳转为人读格式
     *
     * @param timestampString
     * @param format
     * @return
     */
    public static String timeStamp2Date(String timestampString, String format) {
        if (timestampString == null || timestampString.isEmpty() || timestampString.equals("null"))
            return "";
        if (format == null || format.isEmpty())
            format = "yyyy-MM-dd HH:mm:ss";
        // Appending three zeros turns a seconds string into milliseconds without arithmetic, so
        // "1500000000" becomes "1500000000000".
        String timestamp = timestampString + "000";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new java.sql.Date(Long.valueOf(timestamp)));
    }

    /*
     * 两个日期有效期天数之差
     */
    public static long morethanDays(String dataTime1, String dataTime2) {
        // The result is positive when dataTime2 is later than dataTime1. Both dates are compared
        // directly, so the sign of each relative to now does not matter.
        return Math.round((dataOne(dataTime2) - dataOne(dataTime1)) / (double) DAY);
    }

    /**
     * 有效期
     */
    public static long timeDurationForDay(String dataTime) {
        // Counts whole days already passed since the given date-time, the opposite sign of
        // fromNowTimeForDay, truncated toward zero.
        long elapsedTime = System.currentTimeMillis() - dataOneymshms(dataTime);
        return elapsedTime / (24 * 60 * 60 * 1000L);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 值有效期
     */
    public static long dataOneymshms(String time) {
        // Same fallback as dataOne: a failed parse returns 0, so the caller then counts days from
        // the epoch.
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long l = 0;
        try {
            l = Long.parseLong(String.valueOf(sdr.parse(time).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return l;
    }

}
