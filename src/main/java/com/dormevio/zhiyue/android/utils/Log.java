package com.dormevio.zhiyue.android.utils;

/**
 * The app's logger: hands each line to android.util.Log.
 */
public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    /** Push tokens and other values that only a debug build prints. */
    public static void p(String tag, String msg) {
        // Written at verbose level, below debug, info and error.
        android.util.Log.v(tag, msg);
    }
}
