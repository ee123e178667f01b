// Stand-in for Google Mobile Ads' InterstitialAd (old API): loads when it has an ad unit id; a shown ad opens and closes at once. Written from the SDK's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        load();
    }

    /** Reports, on the main thread, a load for an ad unit id and a no-fill failure without one. */
    protected void load() {
        // A missing unit id is reported as no fill here; the real InterstitialAd throws
        // IllegalStateException.
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = filled;
            if (filled) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Shows a loaded ad once: it opens, makes its impression and is closed; without one nothing happens. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            adListener.onAdOpened();
            adListener.onAdImpression();
            adListener.onAdClosed();
        });
    }
}
