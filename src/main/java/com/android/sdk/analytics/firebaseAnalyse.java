/*
 * Forwards events to Firebase Analytics, fetching the FirebaseAnalytics singleton for the stored
 * context on each call, after init has turned collection on. Errors thrown while logging are
 * printed and swallowed.
 */
package com.android.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.android.sdk.base.BaseAnalyse;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

public class firebaseAnalyse extends BaseAnalyse {

    @Override
    public void init(Context context, String platform, JSONObject extras) {
        super.init(context, platform, extras);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.setAnalyticsCollectionEnabled(true);
    }

    @Override
    public void logEvent(String name) {
        super.logEvent(name);
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            // A null Bundle sends the event with no parameters.
            analytics.logEvent(name, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void logEvent(String category, String action, String label, long value) {
        super.logEvent(category, action, label, value);
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = null;
            // Parameters are attached only when both action and label are non-null, as one entry
            // keyed by the action; otherwise the category is logged with a null Bundle.
            if (action != null && label != null) {
                bundle = new Bundle();
                bundle.putString(action, label);
            }

            analytics.logEvent(category, bundle);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
