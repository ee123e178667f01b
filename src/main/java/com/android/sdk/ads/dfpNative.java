/*
 * Loads Ad Manager unified native ads through an AdLoader and builds NativeAdModel objects from
 * them. startLoad sets muted video and publisher view options with an app-event listener that
 * ignores every event. It also passes each loaded ad to addAd and routes failures, clicks and
 * closes to the base class. createModel copies only headline, body and call-to-action; unlike the
 * AdMob version, no icon or image URL is set.
 */
package com.android.sdk.ads;

import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseNative;
import com.android.sdk.base.NativeAdModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class dfpNative extends BaseNative {
    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                // Video creatives in these ads start muted.
                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();
                PublisherAdViewOptions publisherAdViewOptions = new PublisherAdViewOptions.Builder()
                        .setAppEventListener(new AppEventListener() {
                            @Override
                            public void onAppEvent(String name, String info) {
                            }
                        })
                        .build();

                AdLoader adLoader = new AdLoader.Builder(context, adId)
                        .withNativeAdOptions(adOptions)
                        .withPublisherAdViewOptions(publisherAdViewOptions)
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                                // A loaded ad reaches the base class only through addAd;
                                // onAdLoadSuccess is not called here.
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
                                // The outer-class qualifier avoids recursing into the listener's
                                // own onAdClicked.
                                dfpNative.this.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                dfpNative.this.onAdClosed();
                            }
                        })
                        .build();

                // A publisher request is used here, matching the other Ad Manager loaders.
                adLoader.loadAd(AdRequestBuilder.createPublisherAdRequest());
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
            model.setTitle(unifiedNativeAd.getHeadline());
            model.setBody(unifiedNativeAd.getBody());
            model.setCallToAction(unifiedNativeAd.getCallToAction());
            return model;
        }
        return null;
    }
}
