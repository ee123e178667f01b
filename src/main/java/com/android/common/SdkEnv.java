/*
 * Static holder of the UI context the SDK runs in. Lifecycle callbacks call setActivity, which
 * keeps a weak reference to the activity, rebuilds the AQuery when the activity changes, and
 * refreshes screenWidth and screenHeight on the singleton for other code to read. All posting goes
 * through one lazily built main-looper Handler, so work posted from any thread runs on the UI
 * thread.
 */
package com.android.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.androidquery.AQuery;

import java.lang.ref.WeakReference;

/**
 * The SDK's surroundings: the current activity, the screen size, posting to the main thread and
 * the shared AQuery.
 */
public final class SdkEnv {

    private static final SdkEnv instance = new SdkEnv();
    /**
     * Weak, so a destroyed activity can be collected; getActivity then returns null.
     */
    private static WeakReference<Activity> activity;
    private static Handler handler;
    private static AQuery aQuery;

    public int screenWidth;
    public int screenHeight;

    private SdkEnv() {
    }

    public static SdkEnv getInstance() {
        return instance;
    }

    /**
     * Makes the activity current and takes the screen size from it.
     */
    public static void setActivity(Activity current) {
        // For the same activity the AQuery is kept and only the screen size is read again, so each
        // resume refreshes it.
        if (getActivity() != current) {
            activity = new WeakReference<>(current);
            aQuery = new AQuery(current);
        }
        DisplayMetrics metrics = current.getResources().getDisplayMetrics();
        instance.screenWidth = metrics.widthPixels;
        instance.screenHeight = metrics.heightPixels;
    }

    /**
     * The activity last created or resumed, or null before the first one.
     */
    public static Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    /**
     * Bound to the current activity, so ids are looked up in its views; null before the first
     * activity.
     */
    public static AQuery getAQuery() {
        return aQuery;
    }

    private static Handler getHandler() {
        // Built on first use; with one main looper per process, later calls reuse the same
        // handler.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }
}
