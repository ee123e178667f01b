/*
 * Loads one AdMob native ad and shows it as a full-screen interstitial. startLoad builds an
 * AdLoader with muted video and stores the loaded ad through setAdData, while failures, clicks and
 * closes go to the base-class callbacks. getLayoutRes names the layout. onViewCreated receives its
 * root, which must be a UnifiedNativeAdView, and fills it from adData. extractModel copies
 * headline, body and call-to-action into a NativeAdModel.
 */
package com.android.sdk.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.sdk.R;
import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseNativeInterstitial;
import com.android.sdk.base.NativeAdModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class admobNativeInterHandler extends BaseNativeInterstitial {
    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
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
                                // The loaded ad is handed over through setAdData; onAdLoadSuccess
                                // is not called here.
                                setAdData(unifiedNativeAd);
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
                                admobNativeInterHandler.this.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                admobNativeInterHandler.this.onAdClosed();
                            }
                        })
                        .build();

                adLoader.loadAd(AdRequestBuilder.createAdRequest());
                // A true result only means the request was sent; the ad arrives later through the
                // listener above.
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
    protected int getLayoutRes() {
        // This layout must contain the media, image, title, description, button and icon ids that
        // onViewCreated looks up.
        return R.layout.layout_admob_native_inter;
    }

    @Override
    protected NativeAdModel extractModel(Object data) {
        // Null data gives a null model. Non-null data must be a UnifiedNativeAd, or the cast
        // throws.
        if (data != null) {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) data;
            NativeAdModel model = new NativeAdModel(unifiedNativeAd);
            model.setTitle(unifiedNativeAd.getHeadline());
            model.setBody(unifiedNativeAd.getBody());
            model.setCallToAction(unifiedNativeAd.getCallToAction());
            return model;
        }
        return null;
    }

    @Override
    protected void onViewCreated(ViewGroup adView) {
        // Without ad data the view is left exactly as inflated.
        if (adData != null) {
            // The root of getLayoutRes must be a UnifiedNativeAdView; any other root throws
            // ClassCastException here.
            UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) adView;
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) adData;

            VideoController vc = unifiedNativeAd.getVideoController();
            // The end callback only runs the default implementation, so the end of a video
            // triggers nothing in this class.
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            // Shows the media view for video ads, otherwise the first image.

            MediaView mediaView = unifiedAdView.findViewById(R.id.feed_inter_convert_media);
            ImageView imageView = unifiedAdView.findViewById(R.id.native_inter_convert_im);
            // Exactly one of the media view and the image view is registered and visible. The
            // image branch shows the first image, if the ad carries any.
            if (vc.hasVideoContent()) {
                unifiedAdView.setMediaView(mediaView);
                mediaView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                unifiedAdView.setImageView(imageView);
                mediaView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // An empty image list leaves the image view visible with no drawable set by this
                // code.
                if (!unifiedNativeAd.getImages().isEmpty()) {
                    imageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }
            }

            // Headline, body, button and icon are registered as assets, but this method writes no
            // text into them.
            unifiedAdView.setHeadlineView(unifiedAdView.findViewById(R.id.native_inter_title));
            unifiedAdView.setBodyView(unifiedAdView.findViewById(R.id.native_inter_desc));
            unifiedAdView.setCallToActionView(unifiedAdView.findViewById(R.id.native_inter_btn));
            unifiedAdView.setIconView(unifiedAdView.findViewById(R.id.native_inter_icon));

            // The icon view is made visible only when the ad has an icon. A layout that hides it
            // by default therefore keeps it hidden for icon-less ads.
            if (unifiedNativeAd.getIcon() != null) {
                ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedAdView.getIconView().setVisibility(View.VISIBLE);
            }

            // The ad is attached last, after every asset view has been registered on the ad view.
            unifiedAdView.setNativeAd(unifiedNativeAd);
        }

    }
}
