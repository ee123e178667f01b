/*
 * Schedules one call through SdkEnv's main-thread handler. Each start posts a new runnable and
 * nothing here cancels it, so two starts call the listener twice.
 */
package com.android.sdk.utils;

import com.android.common.SdkEnv;

/**
 * Calls its listener once, on the main thread, after the given time.
 */
public class TimeOut {

    public interface TimeOutListener {
        void onTimeOut(TimeOut timeOut);
    }

    public void start(long millis, final TimeOutListener listener) {
        SdkEnv.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onTimeOut(TimeOut.this);
            }
        }, millis);
    }
}
