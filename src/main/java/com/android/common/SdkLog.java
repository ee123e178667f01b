/*
 * Thin wrapper over android.util.Log: messages always go out at info level, and isDebug reports
 * whether the "sdk" tag is enabled for debug.
 */
package com.android.common;

import android.util.Log;

/**
 * The SDK's log, under the tag "sdk". Debug mode is the tag's debug level:
 * {@code adb shell setprop log.tag.sdk DEBUG}.
 */
public final class SdkLog {

    private static final String TAG = "sdk";

    private SdkLog() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
