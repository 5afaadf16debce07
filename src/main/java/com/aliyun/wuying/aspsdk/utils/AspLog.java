package com.aliyun.wuying.aspsdk.utils;

import android.util.Log;

import com.aliyun.wuying.aspsdk.aspengine.LoggerAdapter;

/**
 * The SDK's log, written to logcat.
 */
public final class AspLog {
    /**
     * Handed to the native engine when set; none is set by default.
     */
    private static LoggerAdapter loggerAdapter = null;

    private AspLog() {
    }

    public static LoggerAdapter getLoggerAdapter() {
        return loggerAdapter;
    }

    /**
     * Every level goes straight to logcat under the caller's tag. None of them passes through the
     * logger adapter.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
