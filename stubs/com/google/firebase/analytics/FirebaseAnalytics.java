// Stand-in for Firebase Analytics' FirebaseAnalytics: logs each event (android.util.Log) while collection is on. Written from the SDK's calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();
    private boolean collectionEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled) {
            // Only logs the event; Firebase Analytics queues it for upload.
            Log.i("FirebaseAnalytics", "logEvent " + name + (params != null ? " " + params : ""));
        }
    }
}
