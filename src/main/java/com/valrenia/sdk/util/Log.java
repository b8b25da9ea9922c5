package com.valrenia.sdk.util;

/**
 * The SDK's logging: writes to the Android log, tagged with the calling class's simple name.
 */
public class Log {

    public static void i(Class<?> cls, String msg) {
        android.util.Log.i(cls.getSimpleName(), msg);
    }

    public static void d(Class<?> cls, String msg) {
        android.util.Log.d(cls.getSimpleName(), msg);
    }
}
