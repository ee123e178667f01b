/*
 * Shows a native interstitial in an activity of its own. start stores the view, the ad and the
 * full-screen flag in static fields and launches the activity. onCreate takes them, clears them,
 * shows the view and registers for the dismiss broadcast; onDestroy unregisters and reports the
 * close. The static handoff holds one ad at a time, so a second start before onCreate replaces the
 * first.
 */
package com.android.sdk.a;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.sdk.base.BaseNativeInterstitial;

/**
 * Shows a native interstitial's view full screen. It reports the show and, once it closes (on
 * DisMissHelper's broadcast or on back), the close to its ad.
 */
public class NativeInterAdActivity extends Activity {

    /**
     * A view can't travel in an intent, so start() leaves the view and its ad here for onCreate.
     */
    private static View pendingView;
    private static BaseNativeInterstitial pendingAd;
    private static boolean pendingFullScreen;

    private BaseNativeInterstitial ad;
    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * @param fullScreen whether the status bar is hidden too
     */
    public static void start(Context context, View adView, BaseNativeInterstitial ad, boolean fullScreen) {
        pendingView = adView;
        pendingAd = ad;
        pendingFullScreen = fullScreen;
        Intent intent = new Intent(context, NativeInterAdActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View adView = pendingView;
        ad = pendingAd;
        // Cleared at once so the statics stop holding the view and the ad; a recreated activity,
        // for example after rotation, then finds null and finishes.
        pendingView = null;
        pendingAd = null;
        if (adView == null || ad == null) {
            finish();
            return;
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (pendingFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A view still attached to another parent is detached first, since setContentView throws
        // on a view that already has a parent.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        setContentView(adView);
        DisMissHelper.registerDismissReceiver(this, dismissReceiver);
        ad.onAdShow();
    }

    @Override
    protected void onDestroy() {
        // ad is non-null only when onCreate got as far as registering the receiver, so the
        // unregister is paired and the close is reported once.
        if (ad != null) {
            unregisterReceiver(dismissReceiver);
            ad.onAdClosed();
            ad = null;
        }
        super.onDestroy();
    }
}
