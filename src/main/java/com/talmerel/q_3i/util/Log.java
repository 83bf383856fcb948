/*
 * Forwards info, error and debug messages to android.util.Log, passing both tag and message
 * through String.valueOf, so any object, or null as the text "null", can be logged.
 */
package com.talmerel.q_3i.util;

/** android.util.Log 래퍼 (null 메시지 허용) */
public class Log {
    public static void i(String tag, Object msg) {
        android.util.Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        android.util.Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        android.util.Log.d(String.valueOf(tag), String.valueOf(msg));
    }
}
