package com.zalsatec.baselibrary.log;

import com.zalsatec.baselibrary.util.Logger;

public class LoganLogger {
    /**
     * The level is passed as its getValue() code.
     */
    public static void write(String log, Logger.Level level) {
        com.dianping.logan.a_2.b(log, level.getValue());
    }

    public static void flush() {
        com.dianping.logan.a_2.a();
    }
}
