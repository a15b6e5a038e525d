package com.dianping.logan;

import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

/**
 * Stand-in for Logan (com.dianping.logan.Logan, the log writer of Meituan-Dianping; served by no
 * registry). Like Logan it writes nothing before init, keeps the entries of w() in a buffer and
 * writes them on f() (or when the buffer is full) to one file per day under the configured path,
 * named by the day's start in milliseconds. Unlike Logan it writes plain JSON lines, neither
 * encrypted nor compressed.
 */
public class Logan {
    private static final int BUFFER_LIMIT = 16 * 1024;
    private static final StringBuilder sBuffer = new StringBuilder();
    private static LoganConfig sConfig;

    public static void init(LoganConfig config) {
        sConfig = config;
    }

    public static void w(String log, int type) {
        if (sConfig == null) {
            return;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("c", log);
            entry.put("f", type);
            entry.put("l", System.currentTimeMillis());
            entry.put("n", Thread.currentThread().getName());
            entry.put("i", Thread.currentThread().getId());
            entry.put("m", Looper.myLooper() == Looper.getMainLooper());
        } catch (JSONException e) {
            return;
        }
        synchronized (sBuffer) {
            sBuffer.append(entry.toString()).append('\n');
            if (sBuffer.length() >= BUFFER_LIMIT) {
                flushBuffer();
            }
        }
    }

    public static void f() {
        synchronized (sBuffer) {
            flushBuffer();
        }
    }

    private static void flushBuffer() {
        if (sConfig == null || sConfig.path == null || sBuffer.length() == 0) {
            return;
        }
        File dir = new File(sConfig.path);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        File file = new File(dir, String.valueOf(day.getTimeInMillis()));
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(sBuffer.toString());
            sBuffer.setLength(0);
        } catch (IOException e) {
            // the entries stay in the buffer for the next flush
        }
    }
}
