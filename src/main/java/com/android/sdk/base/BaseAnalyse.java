/*
 * Base for analytics backends: init records the context, the platform name and the config's "key"
 * entry, then logs them. Every tracking method is an empty default for subclasses to override.
 */
package com.android.sdk.base;

import android.app.Activity;
import android.content.Context;

import com.android.common.SdkLog;
import com.android.sdk.interfaces.IAnalyse;

import org.json.JSONObject;

public abstract class BaseAnalyse implements IAnalyse {

    protected Context context;
    protected String platform;
    protected String analyseKey;

    public void init(Context context, String platform, JSONObject json) {
        this.context = context;
        this.platform = platform;
        // optString returns an empty string rather than null when "key" is missing.
        this.analyseKey = json.optString("key");
        SdkLog.log(platform + "analyse onCreate : " + (analyseKey == null ? "" : analyseKey));
    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void trackEvent(String text) {

    }

    @Override
    public void trackEvent(String name, String content, String providerAction, long expiredDay) {

    }

    @Override
    public void logEvent(String name) {

    }

    @Override
    public void logEvent(String category, String action, String label, long value) {

    }

    @Override
    public void trackScreen(Activity activity) {

    }

}
