// Stand-in for Facebook's FacebookSdk: logs its settings (android.util.Log) and reports itself initialised on the main thread. Written from the SDK's calls.
package com.facebook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";

    public interface InitializeCallback {
        void onInitialized();
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        Log.d(TAG, "auto log app events " + enabled);
    }

    public static void setIsDebugEnabled(boolean enabled) {
        Log.d(TAG, "debug " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        Log.d(TAG, "logging behavior " + behavior);
    }

    public static void sdkInitialize(Context context, final InitializeCallback callback) {
        // Only posts the callback here; the real call initialises the SDK first.
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }
}
