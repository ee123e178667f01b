/*
 * Loads AdMob unified native ads and turns them into NativeAdModel objects. startLoad builds an
 * AdLoader whose videos start muted and passes each loaded ad to addAd. Failures, clicks and
 * closes go to the base-class callbacks. No onAdLoadSuccess call is made here, so a loaded ad
 * reaches the base class only through addAd. createModel later copies icon, first image, headline,
 * body and call-to-action out of one stored ad.
 */
package com.android.sdk.ads;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseNative;
import com.android.sdk.base.NativeAdModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.List;

public class admobNative extends BaseNative {
    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                // Video creatives in the loaded ads begin playing without sound.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                AdLoader adLoader = new AdLoader.Builder(context, adId)
                        .withNativeAdOptions(adOptions)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                addAd(unifiedNativeAd);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                onLoadFailed("" + errorCode);
                            }

                            @Override
                            public void onAdClicked() {
                                // The outer-class qualifier is needed because the listener's own
                                // onAdClicked would otherwise call itself.
                                admobNative.this.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                admobNative.this.onAdClosed();
                            }
                        })
                        .build();

                adLoader.loadAd(AdRequestBuilder.createAdRequest());
                // A true result only means the request was issued.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    protected NativeAdModel createModel(Object ad) {
        // A null ad gives a null model. Any other object must be a UnifiedNativeAd, or the cast
        // throws ClassCastException.
        if (ad != null) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
            NativeAdModel model = new NativeAdModel(unifiedNativeAd);
            NativeAd.Image icon = unifiedNativeAd.getIcon();
            // The icon URL is left unset when the ad has no icon.
            if (icon != null) {
                model.setIconUrl(icon.getUri().toString());
            }
            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // Only the first image is used, so an ad with three images stores the URI of
            // images.get(0). A null or empty list leaves the image URL unset.
            if (images != null && images.size() > 0) {
                model.setImageUrl(images.get(0).getUri().toString());
            }

            model.setTitle(unifiedNativeAd.getHeadline());
            model.setBody(unifiedNativeAd.getBody());
            model.setCallToAction(unifiedNativeAd.getCallToAction());
            return model;
        }
        return null;
    }
}
