/*
 * Loads a Google Mobile Ads unified native ad and lays it out as an interstitial view. startLoad
 * builds an AdLoader with muted-start video options, an app-event listener and an ad listener; the
 * loaded ad goes to setAdData, and failures, clicks and closes go to the base class callbacks.
 * extractModel and onViewCreated both read that stored adData: one copies headline, body and
 * call-to-action into a NativeAdModel, the other binds the ad's assets into the layout named by
 * getLayoutRes. onViewCreated casts that layout's root to UnifiedNativeAdView and calls
 * setNativeAd only after every asset view is registered.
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
import com.google.android.gms.ads.doubleclick.AppEventListener;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class dfpNativeInterHandler extends BaseNativeInterstitial {

    @Override
    public boolean startLoad() {
        // The base class decides whether a load may start; when it refuses, no request is built
        // and false is returned.
        if (super.startLoad()) {
            try {
                VideoOptions videoOptions = new VideoOptions.Builder()
                        // 是否要求消音
                        .setStartMuted(true)
                        .build();
                // 设置对外返回UnifiedNativeAd对象options
                NativeAdOptions nativeAdOptions = new NativeAdOptions
                        .Builder()
                        .setVideoOptions(videoOptions)
                        .build();
                // App events raised by the ad are received here but ignored, since onAppEvent has
                // an empty body.
                PublisherAdViewOptions publisherAdViewOptions = new PublisherAdViewOptions
                        .Builder()
                        .setAppEventListener(new AppEventListener() {
                            @Override
                            public void onAppEvent(String name, String info) {

                            }
                        })
                        .build();
                // context and adId come from the base class, so they must be set before startLoad
                // runs.
                AdLoader adLoader = new AdLoader
                        .Builder(context, adId)
                        .withNativeAdOptions(nativeAdOptions)
                        .withPublisherAdViewOptions(publisherAdViewOptions)
                        // 检测广告加载成功监听
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd adData) {
                                // Stores the ad in the base class; extractModel and onViewCreated
                                // later read it back as adData.
                                dfpNativeInterHandler.this.setAdData(adData);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // The numeric code is turned into text for the base callback, so
                                // code 3 is reported as "3".
                                dfpNativeInterHandler.this.onLoadFailed(errorCode + "");
                            }

                            @Override
                            public void onAdClicked() {
                                // 广告点击监听
                                dfpNativeInterHandler.this.onAdClicked();
                            }

                            @Override
                            public void onAdClosed() {
                                dfpNativeInterHandler.this.onAdClosed();
                            }
                        })
                        .build();
                // True means only that the request was sent; the result arrives later through the
                // listeners above.
                adLoader.loadAd(AdRequestBuilder.createPublisherAdRequest());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception while building or sending the request is logged, reported as a
                // load failure with its message, and ends in false.
                onLoadFailed(e.getLocalizedMessage());
            }
        }
        return false;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_admob_native_inter;
    }

    @Override
    protected NativeAdModel extractModel(Object adData) {
        // With no stored ad there is nothing to describe, so the model is null.
        if (adData != null) {
            // The cast holds because adData is only ever set from onUnifiedNativeAdLoaded above.
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) adData;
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
        // Without a stored ad the view is left as inflated and no ad is bound to it.
        if (adData != null) {
            // Requires the root of layout_admob_native_inter to be a UnifiedNativeAdView, or this
            // cast throws.
            UnifiedNativeAdView unifiedAdView = (UnifiedNativeAdView) adView;
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) adData;
            // 获取该广告关联的视频控制器，检测是否有视频内容
            VideoController videoController = unifiedNativeAd.getVideoController();
            // 设置视频播放周期监听
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    // Video end is observed but only passed to the default behaviour.
                    super.onVideoEnd();
                }
            });

            // 绑定视图组件
            MediaView videoMediaView = unifiedAdView.findViewById(R.id.feed_inter_convert_media);
            ImageView imageView = unifiedAdView.findViewById(R.id.native_inter_convert_im);
            // Exactly one of the media view and the image view ends up visible: the media view for
            // video ads, the image view otherwise.
            if (videoController.hasVideoContent()) {
                // 有视频,绑定MediaView，此视图加载和管理视频内容
                unifiedAdView.setMediaView(videoMediaView);
                videoMediaView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            } else {
                // 无视频，设置图片到该视图中
                unifiedAdView.setImageView(imageView);
                videoMediaView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Only the first image is used, if the ad has any.
                if (!unifiedNativeAd.getImages().isEmpty()) {
                    imageView.setImageDrawable(unifiedNativeAd.getImages().get(0).getDrawable());
                }
            }

            View title = unifiedAdView.findViewById(R.id.native_inter_title);
            View body = unifiedAdView.findViewById(R.id.native_inter_desc);
            View callToAction = unifiedAdView.findViewById(R.id.native_inter_btn);
            View icon = unifiedAdView.findViewById(R.id.native_inter_icon);
            // 标题
            unifiedAdView.setHeadlineView(title);
            // 副标题
            unifiedAdView.setBodyView(body);
            // 点击区域
            unifiedAdView.setCallToActionView(callToAction);
            // 图标
            unifiedAdView.setIconView(icon);
            // The icon view is shown and filled only when the ad supplies an icon; otherwise it
            // keeps the visibility set in the layout. The cast requires native_inter_icon to be an
            // ImageView.
            if (unifiedNativeAd.getIcon() != null) {
                ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedAdView.getIconView().setVisibility(View.VISIBLE);
            }
            // 绑定数据源
            unifiedAdView.setNativeAd(unifiedNativeAd);
        }
    }
}
