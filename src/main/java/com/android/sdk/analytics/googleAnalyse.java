/*
 * Reports events, screen views and uncaught crashes to Google Analytics through one Tracker built
 * from the key the base init provides. Without a key the tracker stays null and each logging
 * method returns right after its base call. init also installs an ExceptionReporter that wraps the
 * existing default uncaught exception handler, so a crash is sent as an exception hit and then
 * passed on to that earlier handler.
 */
package com.android.sdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.sdk.base.BaseAnalyse;
import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONObject;

public class googleAnalyse extends BaseAnalyse {

    private Tracker tracker;

    @Override
    public void init(Context context, String platform, JSONObject extras) {
        super.init(context,platform,extras);
        if (analyseKey != null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(analyseKey);
            // The tracker's own crash reporting stays off, so crashes reach Google Analytics only
            // through the reporter set up below, with its custom description.
            tracker.enableExceptionReporting(false);
            tracker.enableAutoActivityTracking(true);

            ExceptionReporter exceptionReporter = new ExceptionReporter(tracker,
                    Thread.getDefaultUncaughtExceptionHandler(), context);
            exceptionReporter.setExceptionParser(new ExceptionParser() {

                @Override
                public String getDescription(String threadName, Throwable throwable) {
                    // The description names the thread and carries the full stack trace, e.g.
                    // "Thread: main", a newline, then "stack: " and the trace text.
                    return "Thread: " + threadName + "\nstack: " + Log.getStackTraceString(throwable);
                }
            });
            Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
        }
    }

    @Override
    public void logEvent(String category) {
        super.logEvent(category);
        if (tracker == null) {
            return;
        }
        try {
            HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(category);
            tracker.send(eventBuild.build());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void logEvent(String category, String action, String label, long value) {
        super.logEvent(category, action, label, value);
        if (tracker == null) {
            return;
        }
        try {
            HitBuilders.EventBuilder eventBuild = new HitBuilders.EventBuilder();
            eventBuild.setCategory(category);
            // Action and label are set only when non-empty and value only when above zero, so an
            // empty string, 0 or a negative value is left out of the hit; e.g. ("menu", "",
            // "open", 0) sends category menu with label open only.
            if (action != null && action.length() > 0) {
                eventBuild.setAction(action);
            }

            if (label != null && label.length() > 0) {
                eventBuild.setLabel(label);
            }

            if (value > 0) {
                eventBuild.setValue(value);
            }

            tracker.send(eventBuild.build());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void trackScreen(Activity activity) {
        super.trackScreen(activity);
        if (tracker == null) {
            return;
        }
        try {
            HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder();
            // The screen name is set on the tracker itself, so it also stays attached to hits sent
            // after this screen view.
            tracker.setScreenName(activity.getClass().getCanonicalName());
            tracker.send(screenViewBuilder.build());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

}
