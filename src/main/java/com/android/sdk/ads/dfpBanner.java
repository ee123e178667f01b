/*
 * Shows an Ad Manager banner through PublisherAdView, following the same flow as the AdMob banner.
 * Once the base check passes, startLoad destroys the previous view, binds a new one, sets its size
 * and sends a publisher request. Outcomes go to onAdLoadSuccess or onLoadFailed. release, resume
 * and pause act only on a non-null view from getAdView, and cast it to PublisherAdView.
 */
package com.android.sdk.ads;

import android.app.Activity;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class dfpBanner extends BaseBanner {
    @Override
    public boolean startLoad() {
        // When the base check refuses, no view is built and false is returned.
        if (super.startLoad()) {
            try {
                // Destroy errors are printed and then ignored, so the new banner still loads.
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                final PublisherAdView adView = new PublisherAdView(context);
                bindView(adView);
                // setAdSizes receives one size chosen from the string. "full" gives FULL_BANNER,
                // and an unknown value such as "large" gives BANNER. A null size throws and is
                // caught below as a load failure.
                switch (size) {
                    case "auto":
                        adView.setAdSizes(AdSize.SMART_BANNER);
                        break;
                    case "rect":
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        break;
                    case "full":
                        adView.setAdSizes(AdSize.FULL_BANNER);
                        break;
                    default:
                        adView.setAdSizes(AdSize.BANNER);
                        break;
                }
                adView.setAdUnitId(adId);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        onAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // An error code such as 2 is reported as the string "2".
                        onLoadFailed("" + errorCode);
                    }
                });
                adView.loadAd(AdRequestBuilder.createPublisherAdRequest());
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
    public void release() {
        if (getAdView() != null) {
            ((PublisherAdView) getAdView()).destroy();
        }
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        if (getAdView() != null) {
            ((PublisherAdView) getAdView()).resume();
        }
    }

    @Override
    public void pause() {
        if (getAdView() != null) {
            ((PublisherAdView) getAdView()).pause();
        }
    }
}
