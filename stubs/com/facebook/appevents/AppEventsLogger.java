// Stand-in for Facebook's AppEventsLogger: logs each app event (android.util.Log) under its application id. Written from the SDK's calls.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        // Only logged here; the real logger queues the event and sends it to Facebook.
        Log.i("AppEventsLogger", applicationId + " logEvent " + eventName + (parameters != null ? " " + parameters : ""));
    }
}
