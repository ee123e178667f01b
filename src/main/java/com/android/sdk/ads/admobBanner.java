/*
 * Shows an AdMob banner. Once the base check passes, startLoad destroys any earlier view, creates
 * a new AdView and binds it with bindView. It then picks an ad size from the size string and sends
 * a request, reporting the outcome through onAdLoadSuccess or onLoadFailed. release, resume and
 * pause act on whatever view getAdView returns, and do nothing while it is null.
 */
package com.android.sdk.ads;

import android.app.Activity;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseBanner;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class admobBanner extends BaseBanner {
    @Override
    public boolean startLoad() {
        // A false result from the base check ends the call with false, and no view is created.
        if (super.startLoad()) {
            try {
                // A failure while destroying the previous view is only printed, so it never blocks
                // the new load.
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                final AdView adView = new AdView(context);
                bindView(adView);
                // Maps the size string to an ad size. For example "rect" gives MEDIUM_RECTANGLE,
                // and any unlisted value such as "small" falls back to BANNER. A null size throws
                // inside the try and ends in onLoadFailed.
                switch (size) {
                    case "auto":
                        adView.setAdSize(AdSize.SMART_BANNER);
                        break;
                    case "rect":
                        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        break;
                    case "full":
                        adView.setAdSize(AdSize.FULL_BANNER);
                        break;
                    default:
                        adView.setAdSize(AdSize.BANNER);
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
                        // The numeric error code is reported as text, so 3 becomes "3".
                        onLoadFailed("" + errorCode);
                    }
                });
                adView.loadAd(AdRequestBuilder.createAdRequest());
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
            ((AdView) getAdView()).destroy();
        }
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        if (getAdView() != null) {
            ((AdView) getAdView()).resume();
        }
    }

    @Override
    public void pause() {
        if (getAdView() != null) {
            ((AdView) getAdView()).pause();
        }
    }
}
