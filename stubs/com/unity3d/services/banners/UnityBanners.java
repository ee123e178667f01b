// Stand-in for Unity Ads' UnityBanners (3.x): a ready placement loads a placeholder banner ("Ad" on grey). Written from the SDK's calls.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.ads.UnityAds;

public final class UnityBanners {
    private static IUnityBannerListener listener;

    public static void setBannerListener(IUnityBannerListener bannerListener) {
        listener = bannerListener;
    }

    /** Reports, on the main thread, the banner of a ready placement, or an error. */
    public static void loadBanner(final Activity activity, final String placementId) {
        final boolean ready = UnityAds.isReady(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onUnityBannerError("no fill for placement " + placementId);
                return;
            }
            // A grey "Ad" placeholder is built here; Unity Ads hands over the view of a fetched
            // banner.
            FrameLayout banner = new FrameLayout(activity);
            banner.setBackgroundColor(Color.LTGRAY);
            TextView label = new TextView(activity);
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            banner.addView(label, -1, -1);
            listener.onUnityBannerLoaded(placementId, banner);
        });
    }
}
