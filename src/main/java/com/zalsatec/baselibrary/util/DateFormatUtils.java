/*
 * Formats epoch-millisecond timestamps with SimpleDateFormat in the default time zone, and
 * replaces the date with a localized word when the timestamp falls today, yesterday or the day
 * before. dayOffset supplies the local calendar-day difference that formatRelativeDay uses.
 * parseIsoTime turns an ISO-style string into a slash-separated form. Each call builds its own
 * formatter, so no formatter is shared between threads.
 */
package com.zalsatec.baselibrary.util;

import com.zalsatec.baselibrary.ContextBase;
import com.zalsatec.baselibrary.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * 24*60*60*1000 = 86,400,000, small enough to compute in int arithmetic before it is widened
     * to long.
     */
    public static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
    
    public static String formatDateTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfDate.format(date);
    }
    
    public static String formatTimestamp(long timestamp) {
        return formatDateTime(timestamp);
    }

    public static String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
        return sdfDate.format(date);
    }
    
    public static String formatRelativeDay(long timestamp) {
        String time = formatDateTime(timestamp);
        // From "yyyy-MM-dd HH:mm:ss" this keeps " HH:mm:ss" with its leading space, which
        // separates the day word from the time.
        String datetime = time.substring(time.indexOf(' '), time.length());
        String result = time;
        // Any other offset, such as a future day or an older date, keeps the full date-time text.
        int dayOffset = dayOffset(timestamp);
        if (dayOffset == -2) {
            // The words come from string resources through the ContextBase instance, which must be
            // available when this runs.
            result = ContextBase.getInstance().getString(R.string.the_day_before_yesterday) + datetime;
        } else if (dayOffset == -1) {
            result = ContextBase.getInstance().getString(R.string.yesterday) + datetime;
        } else if (dayOffset == 0) {
            result = ContextBase.getInstance().getString(R.string.today) + datetime;
        }
        return result;
    }

    public static int dayOffset(long timestamp) {
        Calendar cal = Calendar.getInstance();
        // Example: a timestamp at 23:30 local time yesterday against now at 00:10 gives -1
        // although the two are only 40 minutes apart, because each side is cut to whole local days
        // before subtracting.
        long now = System.currentTimeMillis();
        // Difference in local calendar days: 0 today, −1 yesterday, −2 the day before. The offset
        // at each instant includes daylight saving.
        return (int)((timestamp + cal.getTimeZone().getOffset(timestamp)) / MILLIS_PER_DAY - (now + cal.getTimeZone().getOffset(now)) / MILLIS_PER_DAY);
    }
    
    public static String formatWithPattern(long timestamp, String pattern) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdfDate = new SimpleDateFormat(pattern);
        return sdfDate.format(date);
    }

    public static String parseIsoTime(String isoTime) {
        SimpleDateFormat outputFormat = null;
        Date d = null;
        try {
            // The input is read in the default zone, its Date.toString text is parsed again with a
            // UK-locale pattern, and that result is printed as "yyyy/MM/dd HH:mm:ss"; parse reads
            // only the leading part, so trailing text after the seconds is ignored.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date dorg = isoFormat.parse(isoTime);
            SimpleDateFormat dateStringFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
            d = dateStringFormat.parse(dorg.toString());
            outputFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the input comes back unchanged, so callers may get either form.
            return isoTime;
        }
        return outputFormat.format(d);
    }

    public static String formatTime(long timestamp) {
        return formatRelativeDay(timestamp);
    }

    public static String format(long timestamp, String pattern) {
        return formatWithPattern(timestamp, pattern);
    }
}
