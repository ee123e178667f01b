/*
 * Contract for one analytics service: attach an activity, record events in several shapes and
 * track screens. AnalyseFacade itself calls only the four-argument logEvent and trackScreen.
 */
package com.android.sdk.interfaces;

import android.app.Activity;

/**
 * One analytics service, as AnalyseFacade hands events to it.
 */
public interface IAnalyse {

    void attachActivity(Activity activity);

    void trackEvent(String text);

    void trackEvent(String name, String content, String providerAction, long expiredDay);

    void logEvent(String name);

    void logEvent(String category, String action, String label, long value);

    void trackScreen(Activity activity);
}
