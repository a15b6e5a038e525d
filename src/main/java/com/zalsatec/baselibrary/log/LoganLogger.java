/*
 * Forwards log lines with their level value to the Logan logger and flushes its buffer.
 */
package com.zalsatec.baselibrary.log;

import com.dianping.logan.Logan;
import com.zalsatec.baselibrary.util.Logger;

public class LoganLogger {
    public static void write(String log, Logger.Level level) {
        Logan.w(log, level.getValue());
    }

    public static void flush() {
        Logan.f();
    }
}
