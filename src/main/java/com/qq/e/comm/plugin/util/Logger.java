package com.qq.e.comm.plugin.util;

import android.util.Log;

/**
 * Plug-in log: a format and its arguments at debug level, errors with their cause.
 */
public class Logger {

    private static final String TAG = "gdt_plugin";

    /**
     * With no arguments the format is logged as it stands, so a "%" in it needs no escaping; a
     * null format logs "null".
     */
    public static void log(String tag, String format, Object... args) {
        String msg = format == null || args.length == 0 ? String.valueOf(format)
                : String.format(format, args);
        Log.d(tag, msg);
    }

    public static void error(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}
