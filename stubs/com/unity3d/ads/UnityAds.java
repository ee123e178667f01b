// Stand-in for Unity Ads' UnityAds (3.x): once initialised every named placement is ready; a shown ad starts and finishes completed. Written from the SDK's calls.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class UnityAds {
    private static IUnityAdsListener listener;
    private static boolean initialized;

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public enum PlacementState {
        READY, NOT_AVAILABLE, DISABLED, NO_FILL
    }

    public static void initialize(Context context, String gameId) {
        Log.d("UnityAds", "initialize " + gameId);
        // Initialized at once and onUnityAdsReady is never called; Unity Ads starts asynchronously
        // and reports each ready placement.
        initialized = true;
    }

    public static void setListener(IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        // Any non-empty id counts here; Unity Ads is ready only for a placement that has filled.
        return initialized && !TextUtils.isEmpty(placementId);
    }

    /** Reports, on the main thread, the start and completed finish of a ready placement, or a show error. */
    public static void show(Activity activity, final String placementId) {
        final boolean ready = isReady(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            } else {
                listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " is not ready");
            }
        });
    }
}
