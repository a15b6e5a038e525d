/*
 * Logs each message to logcat and, when its level passes the calling thread's threshold, also
 * appends it to a daily file and, for calls without a throwable, hands it to LoganLogger. File
 * writes run on one background HandlerThread: enqueue wraps the message with process and thread
 * ids in a LogRecord, and LogHandler appends its text to a dated file under the logs directory
 * when external storage is mounted and writable. The thread starts in the static initializer and
 * enqueue restarts it if it is missing or not alive. The threshold is a per-thread value that
 * setLevel also stores in PreferenceStore, while getLevel reads only the stored value.
 */
package com.zalsatec.baselibrary.util;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zalsatec.baselibrary.log.LoganLogger;
import com.zalsatec.baselibrary.util.common.PreferenceStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Logger {
    /**
     * A thread that never called setLevel uses defaultLevel, even if PreferenceStore holds another
     * level.
     */
    private static ThreadLocal<Level> levelHolder = new ThreadLocal();
    private static final Level defaultLevel = Level.W;
    /**
     * Both are set by startLogThread; logHandler posts to logThread's looper, so all file writes
     * run on that one thread in order.
     */
    private static LogHandler logHandler;
    private static HandlerThread logThread;

    static {
        startLogThread();
    }

    public enum Level {
        /**
         * The values match android.util.Log priorities, VERBOSE 2 to ERROR 6, but isLoggable
         * compares ordinals, not these values.
         */
        V(2),
        D(3),
        I(4),
        W(5),
        E(6);

        private int value;

        Level(int v) {
            this.value = v;
        }

        public int getValue() {
            return value;
        }

    }

    static class LogRecord {
        final Level level;
        final String tag;
        final int pid;
        final long tid;
        final String message;
        final Throwable throwable;

        LogRecord(Level level, String tag, int pid, long tid, String msg,
                Throwable throwable) {
            this.level = level;
            this.tag = tag;
            this.pid = pid;
            this.tid = tid;
            this.message = msg;
            this.throwable = throwable;
        }

        @Override
        public String toString() {
            // The time is taken when the record is formatted on the log thread, so a record that
            // waited in the queue shows a slightly later time than its call.
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
            StringBuilder sb = new StringBuilder();
            sb.append(format.format(new Date()));
            sb.append(" ");
            sb.append(level.name());
            sb.append("/");
            sb.append(tag);
            sb.append(" (");
            sb.append(pid);
            sb.append(" ");
            sb.append(tid);
            sb.append("): ");
            sb.append(message);
            if (throwable != null) {
                sb.append("\n");
                sb.append(Log.getStackTraceString(throwable));
            }
            sb.append("\n");
            return sb.toString();
        }
    }

    /**
     * Only the fully mounted state counts; read-only or absent storage returns false.
     */
    static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    static File logDir() {
        return new File(StorageBase.getZalsaTecDir(), "logs");
    }

    static Level currentLoganLevel() {
        return PreferenceStore.getInstance().getLoganLevel(defaultLevel);
    }

    static String logFileName() {
        // The name embeds yyyyMMdd in the local zone, so records written after midnight go to a
        // new file.
        return String.format("log.%1$s.log", new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
    }

    static class LogHandler extends Handler {
        private LogHandler(Looper looper) {
            super(looper);
        }

        void writeRecord(LogRecord record) {
            if (!StorageBase.isExternalAvailable()) {
                android.util.Log.e("LenovoBox", "the external storage can not write!");
                return;
            }
            File file = logDir();
            boolean ok = true;
            // Creates the whole directory chain on first use; if mkdirs fails the record is
            // dropped with a logcat error.
            if (!file.exists()) {
                ok = file.mkdirs();
            }
            if (!ok) {
                android.util.Log.e("LenovoBox", "the external storage can not write!");
                return;
            }
            File logFile = new File(logDir(), logFileName());
            OutputStreamWriter writer = null;
            try {
                // The file is opened in append mode with UTF-8 for each record and closed in
                // finally, so no handle stays open between messages.
                writer = new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8");
                writer.append(record.toString());
                writer.flush();
            } catch (Exception e) {
                android.util.Log.w("LenovoBox", e.getMessage(), e);
            } finally {
                try {
                    if (writer != null) {
                        writer.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without an object carry no record and are ignored.
            if (msg.obj == null) {
                return;
            }
            // Checks the mounted state here; writeRecord then checks writability through
            // StorageBase.
            if (isExternalStorageMounted()) {
                writeRecord((LogRecord) msg.obj);
            } else {
                android.util.Log.w("LenovoBox", "device not ready!!!");
            }
        }
    }

    static void enqueue(Level level, String tag, String msg, Throwable t) {
        try {
            // Covers a thread that was never made or is no longer alive, so a later log call still
            // finds a handler.
            if (logThread == null || !logThread.isAlive()) {
                startLogThread();
            }
            // myTid returns an int, widened into the long tid field.
            LogRecord record = new LogRecord(level, tag, android.os.Process.myPid(), android.os.Process.myTid(), msg, t);
            // what is 0; the record travels as the message object and handleMessage casts it back.
            Message.obtain(logHandler, 0, record).sendToTarget();
        } catch (Exception e) {
            // Failures go only to logcat, so a logging call does not throw to its caller.
            android.util.Log.w("LenovoBox", e.getMessage(), e);
        }
    }

    /**
     * start log thread <br>
     * 必须处理仅生成了logThread但还没开始的情况
     */
    static void startLogThread() {
        if (logThread == null) {
            logThread = new HandlerThread("file-logger",
                    android.os.Process.THREAD_PRIORITY_BACKGROUND);
        }
        // A thread that exists but was never started is started here and gets its handler at the
        // same time; if it is already running without a handler, only the handler is made.
        if (!logThread.isAlive()) {
            logThread.start();
            logHandler = new LogHandler(logThread.getLooper());
        } else if (logHandler == null) {
            logHandler = new LogHandler(logThread.getLooper());
        }
    }

    /**
     * 设置当前线程LOG当log level
     *
     * @param l 新的LOG level
     */
    public static final void setLevel(Level l) {
        // Changes the threshold for the calling thread only, while the stored preference is shared
        // by all threads.
        levelHolder.set(l);
        PreferenceStore.getInstance().setLoganLevel(l);
    }

    public static Level getLevel() {
        // Reads the stored preference, not the calling thread's value, so it can differ from what
        // isLoggable uses.
        Level l = currentLoganLevel();
        if (l == null)
            l = defaultLevel;
        return l;
    }

    static boolean isLoggable(Level level) {
        Level l = levelHolder.get();
        if (l == null) {
            l = defaultLevel;
        }
        // Order is V < D < I < W < E: with the default W, debug messages skip file and Logan
        // output while warn and error pass.
        return level.ordinal() >= l.ordinal();
    }

    private static void writeLogan(String msg, Level level) {
        try {
            LoganLogger.write(msg, level);
        } catch (Exception e) {
            android.util.Log.e("LenovoBox", e.getMessage());
        }
    }

    static void writeLog(Level level, String tag, String msg) {
        enqueue(level, tag, msg, null);
        try {
            // LoganLogger receives "tag: msg", and its failures are caught separately so the file
            // record is already queued.
            String loganMsg = tag + ": " + msg;
            writeLogan(loganMsg, level);
        } catch (Exception e) {
            android.util.Log.w("LenovoBox", "loganW failed!!!" + "   " + e.getMessage());
        }
    }

    public static final void debug(String tag, String msg) {
        // Null or empty messages become "", and logcat is written at every level before the
        // threshold check.
        if (TextUtils.isEmpty(msg))
            msg = "";
        android.util.Log.d(tag, msg);
        if (isLoggable(Level.D)) {
            writeLog(Level.D, tag, msg);
        }
    }

    /**
     * 输出一个基于{@link android.util.Log}.w的LOG.
     * <p/>
     */
    public static final void warn(String tag, String msg) {
        if (TextUtils.isEmpty(msg))
            msg = "";
        android.util.Log.w(tag, msg);
        if (isLoggable(Level.W)) {
            writeLog(Level.W, tag, msg);
        }
    }

    /**
     * 输出一个基于{@link android.util.Log}.e的LOG.
     * <p/>
     */
    public static final void error(String tag, String msg) {
        if (TextUtils.isEmpty(msg))
            msg = "";
        android.util.Log.e(tag, msg);
        if (isLoggable(Level.E)) {
            writeLog(Level.E, tag, msg);
        }
    }

    /**
     * 输出一个基于{@link android.util.Log}.w的带异常的LOG. <br>
     * <p/>
     */
    public static final void warnWithThrowable(String tag, String msg,
            Throwable tr) {
        if (TextUtils.isEmpty(msg))
            msg = "";
        // Throwable variants call enqueue directly, so they reach the file with the stack trace
        // but not LoganLogger.
        android.util.Log.w(tag, msg, tr);
        if (isLoggable(Level.W)) {
            enqueue(Level.W, tag, msg, tr);
        }
    }

    public static final void errorWithThrowable(String tag, String msg,
            Throwable tr) {
        if (TextUtils.isEmpty(msg))
            msg = "";
        android.util.Log.e(tag, msg, tr);
        if (isLoggable(Level.E)) {
            enqueue(Level.E, tag, msg, tr);
        }
    }

    /**
     * The short and alternate names from here on forward to the methods above with the same
     * arguments.
     */
    public static void error(String tag, String msg, Throwable tr) {
        errorWithThrowable(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        errorWithThrowable(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        warnWithThrowable(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        errorWithThrowable(tag, msg, tr);
    }
}
