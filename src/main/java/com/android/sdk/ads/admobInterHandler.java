/*
 * Loads and shows an AdMob interstitial. startLoad builds a new InterstitialAd on each call, with
 * a listener that only reports load success or failure. show then replaces that listener with one
 * that maps impression, open, click, leave-app and close events to the base-class callbacks. After
 * that it displays the ad and starts the show timer. interstitialAd is assigned only in startLoad.
 */
package com.android.sdk.ads;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class admobInterHandler extends BaseAd {
    private InterstitialAd interstitialAd;

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                interstitialAd = new InterstitialAd(context);
                interstitialAd.setAdUnitId(adId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onLoadFailed("" + errorCode);
                    }
                });
                interstitialAd.loadAd(AdRequestBuilder.createAdRequest());
                // A true result means the request was sent, not that an ad arrived; the outcome
                // comes later through the listener.
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // When nothing is loaded, the ad object is not touched and only onAdShowFails is reported.
        if (isLoaded()) {
            // Impression and opened both call onAdShow, so it can fire twice for one display.
            // Leaving the app is counted as a click.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Qualified with the outer class because the anonymous listener has its own
                    // onAdClicked, and an unqualified call would recurse into it.
                    admobInterHandler.this.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    onAdShow();
                }

                @Override
                public void onAdOpened() {
                    onAdShow();
                }

                @Override
                public void onAdLeftApplication() {
                    admobInterHandler.this.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    admobInterHandler.this.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onLoadFailed("" + errorCode);
                }
            });
            // The listener was swapped just above, so a later onAdLoaded from this ad no longer
            // reaches onAdLoadSuccess.
            interstitialAd.show();
            // The timer starts as soon as show is requested, without waiting for the opened
            // callback.
            startShowTimer();
        } else {
            onAdShowFails();
        }
    }
}
