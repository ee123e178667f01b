/*
 * Sends app events to the Facebook SDK under the key that the base init provides, and reads a
 * deferred app link once to store a referrer. init starts the SDK and creates the events logger
 * only inside the initialization callback, so events logged before that callback runs are not sent
 * to Facebook. trackScreen logs the activity's canonical class name as an event and, when
 * Properties holds no referrer yet, fetches deferred link data whose query part becomes the stored
 * referrer.
 */
package com.android.sdk.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.android.sdk.a.Properties;
import com.android.sdk.base.BaseAnalyse;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import org.json.JSONObject;

public class facebookAnalyse extends BaseAnalyse {

    private AppEventsLogger logger;
    /**
     * Set before the deferred link fetch starts, so later trackScreen calls on this instance start
     * no second fetch, whether the first is still pending or has returned.
     */
    private boolean deferredChecked;

    @Override
    public void init(final Context context, String platform, JSONObject extras) {
        super.init(context, platform, extras);
        if (analyseKey != null) {
            FacebookSdk.setAutoLogAppEventsEnabled(true);

            if (SdkLog.isDebug()) {
                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }

            FacebookSdk.sdkInitialize(context, new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    // The logger exists only from here on; until then both logEvent forms return
                    // right after the base call.
                    logger = AppEventsLogger.newLogger(context, analyseKey);
                }
            });
        }
    }

    @Override
    public void logEvent(String name) {
        super.logEvent(name);
        if (logger == null) {
            return;
        }
        try {
            logger.logEvent(name);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void logEvent(String category, String action, String label, long value) {
        super.logEvent(category, action, label, value);
        if (logger == null) {
            return;
        }
        try {
            // Parameters are sent only when both action and label are non-null, as one entry keyed
            // by the action, e.g. action "level" and label "3" give {level=3}; otherwise only the
            // category name is logged.
            if (action != null && label != null) {
                Bundle params = new Bundle();
                params.putString(action, label);
                logger.logEvent(category, params);
            } else {
                logger.logEvent(category);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void trackScreen(Activity activity) {
        super.trackScreen(activity);
        logEvent(activity.getClass().getCanonicalName());

        if (!deferredChecked && Properties.getInstance().getFacebookReferrer() == null) {
            deferredChecked = true;
            AppLinkData.fetchDeferredAppLinkData(activity, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    deferredChecked = true;

                    if (appLinkData != null) {
                        // Keep the query part after the first '&' as the referrer
                        String url = appLinkData.getTargetUri().toString();
                        // indexOf returns -1 when there is no '&', so -1 + 1 = 0 keeps the whole
                        // URL; e.g. "x?a=1&Src=Ad" gives "src=ad".
                        String referrer = url.substring(url.indexOf("&") + 1).toLowerCase();
                        Properties.getInstance().setFacebookReferrer(referrer);
                    }
                }
            });
        }
    }

}
