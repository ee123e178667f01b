// Stand-in for Google Analytics' Tracker: logs each hit it is sent (android.util.Log), with the screen name set. Written from the SDK's calls.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.d(TAG, trackingId + " exception reporting " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.d(TAG, trackingId + " auto activity tracking " + enable);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        if (screenName != null) {
            hit.put("screen", screenName);
        }
        // Only logs the hit; Google Analytics' Tracker dispatches it to its servers.
        Log.i(TAG, trackingId + " send " + hit);
    }
}
