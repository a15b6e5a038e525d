/*
 * Formats millisecond timestamps as date strings in the device's default zone and labels recent
 * ones as today, yesterday or the day before. getDataTime combines formatData for the text with
 * getRelativeDay for the label. It reads the label strings through ContextBase.getInstance(),
 * which must be available when it runs.
 */
package com.zalsatec.baselibrary.util;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtilBase {

    /**
     * Also declared in DateTimeUtil; code in each class reads its own field, and both hold
     * 86,400,000.
     */
    public static long DAY = 24 * 60 * 60 * 1000;

    /**
     * yyyy-MM-dd HH:mm:ss 时间格式
     */
    public static String formatData(long mills) {
        Date date = new Date(mills);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 按指定格式格式化时间
     */
    public static String formatDetailData(long mills, String patten) {
        Date date = new Date(mills);
        SimpleDateFormat sdf = new SimpleDateFormat(patten);
        return sdf.format(date);
    }

    // 返回时间mills距离现在的天数，如果为0表示在一天内
    public static int getRelativeDay(long mills) {
        // The offset at each instant includes daylight saving. Shifting by it and dividing by DAY gives a local
        // calendar-day index, so 23:00 and 01:00 the next day are 1 apart.
        Calendar cal = Calendar.getInstance();
        long now = System.currentTimeMillis();
        // Example: a timestamp from yesterday evening gives endTime one less than beginTime, so
        // the result is -1; days ahead give positive numbers.
        long beginTime = (now + cal.getTimeZone().getOffset(now)) / (DAY);
        long endTime = (mills + cal.getTimeZone().getOffset(mills)) / DAY;
        return (int) (endTime - beginTime);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 时间格式，前天、昨天、今天的日期以文字显示
     */
    public static String getDataTime(long dateTime) {

        String timeStr = formatData(dateTime);
        // The substring starts at the space, so timePart is " HH:mm:ss" and the day label is
        // followed by a space.
        String timePart = timeStr.substring(timeStr.indexOf(' '), timeStr.length());
        int relativeDay = getRelativeDay(dateTime);
        String message;

        // Only -2, -1 and 0 get a label; older and future timestamps fall through to the full
        // formatted string.
        if (relativeDay == -2) {
            message = ContextBase.getInstance().getString(R.string.the_day_before_yesterday) + timePart;
        } else if (relativeDay == -1) {
            message = ContextBase.getInstance().getString(R.string.yesterday) + timePart;
        } else if (relativeDay == 0) {
            message = ContextBase.getInstance().getString(R.string.today) + timePart;
        } else {
            message = timeStr;
        }
        return message;
    }

    /**
     * 返回date，date格式为yyyy-MM-dd
     */
    public static String formatDataymd(long mills) {
        Date date = new Date(mills);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 将字符串"2011-10-26T08:31:48"格式化为"yyyy/MM/dd HH:mm:ss"格式的日期
     */
    public static String formatDataString(String dateStr) {
        Date datesTime = null;
        Date d = null;
        SimpleDateFormat formats = null;
        try {
            // The parsed Date is turned into its default toString text and parsed again with an
            // English-month pattern before being printed with slashes; a ParseException at either
            // step returns the input unchanged.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            datesTime = format.parse(dateStr);
            SimpleDateFormat webFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
            Date date = webFormat.parse(datesTime.toString());
            formats = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            d = date;
        } catch (ParseException e) {
            e.printStackTrace();
            return dateStr;
        }
        return formats.format(d);
    }
}
