/*
 * Loads and shows an Ad Manager interstitial through PublisherInterstitialAd. startLoad creates a
 * new ad object on every call and listens only for load success or failure. show, when isLoaded is
 * true, installs a listener that maps impression, open, click, leave-app and close to the
 * base-class callbacks, then shows the ad and starts the show timer. publisherInterstitialAd is
 * assigned only in startLoad.
 */
package com.android.sdk.ads;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class dfpInterHandler extends BaseAd {
    private PublisherInterstitialAd publisherInterstitialAd;

    @Override
    public boolean startLoad() {
        // A false base check returns false without creating an ad.
        if (super.startLoad()) {
            try {
                publisherInterstitialAd = new PublisherInterstitialAd(context);
                publisherInterstitialAd.setAdUnitId(adId);
                publisherInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        onLoadFailed("" + errorCode);
                    }
                });
                publisherInterstitialAd.loadAd(AdRequestBuilder.createPublisherAdRequest());
                // A true result means the request went out; success or failure arrives later
                // through the listener.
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
        // If nothing is loaded, only onAdShowFails is reported and the ad object is left alone.
        if (isLoaded()) {
            // Impression and opened both call onAdShow, so it can fire twice for one display.
            // Leaving the app is counted as a click.
            publisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    // Qualified with the outer class so the call does not recurse into this
                    // listener's own onAdClicked.
                    dfpInterHandler.this.onAdClicked();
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
                    dfpInterHandler.this.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    dfpInterHandler.this.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    onLoadFailed("" + errorCode);
                }
            });
            publisherInterstitialAd.show();
            // The timer starts as soon as show is requested, not on the opened callback.
            startShowTimer();
        } else {
            onAdShowFails();
        }
    }
}
