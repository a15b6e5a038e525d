/*
 * Forwards log writes and flush requests to Logan, passing each level as its numeric value.
 */
package com.zalsatec.baselibrary.logan;

import com.dianping.logan.Logan;
import com.zalsatec.baselibrary.util.Logger;

public class LoganProxy {

    public static void write(String log, Logger.Level logLevel) {
        Logan.w(log, logLevel.getValue());
    }

    public static void flush() {
        Logan.f();
    }

}
