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

/**
 * Native ad shown as an interstitial. It loads a UnifiedNativeAd and binds it into the layout from
 * getLayoutRes().
 */
public class dfpNativeInterHandler extends BaseNativeInterstitial {

    @Override
    public boolean startLoad() {
        // A request is made only when the base class accepts the load; otherwise this returns
        // false.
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
                PublisherAdViewOptions publisherAdViewOptions = new PublisherAdViewOptions
                        .Builder()
                        .setAppEventListener(new AppEventListener() {
                            // App events from the ad are received but ignored.
                            @Override
                            public void onAppEvent(String s, String s1) {

                            }
                        })
                        .build();
                AdLoader builder = new AdLoader
                        .Builder(context, adId)
                        .withNativeAdOptions(nativeAdOptions)
                        .withPublisherAdViewOptions(publisherAdViewOptions)
                        // 检测广告加载成功监听
                        .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                            @Override
                            public void onUnifiedNativeAdLoaded(UnifiedNativeAd adData) {
                                // The loaded ad is handed to the base class as adData.
                                dfpNativeInterHandler.this.setAdData(adData);
                            }
                        })
                        .withAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int i) {
                                // The numeric error code is passed on as its decimal string, so 3
                                // becomes "3".
                                dfpNativeInterHandler.this.onLoadFailed(i + "");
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
                // Any exception while building or requesting is logged and reported through
                // onLoadFailed, and the method returns false.
                builder.loadAd(AdRequestBuilder.createPublisherAdRequest());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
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
        if (adData != null) {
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
        if (adData != null) {
            UnifiedNativeAdView adView1 = (UnifiedNativeAdView) adView;
            UnifiedNativeAd adData1 = (UnifiedNativeAd) adData;
            // 获取该广告关联的视频控制器，检测是否有视频内容
            VideoController videoController = adData1.getVideoController();
            // 设置视频播放周期监听
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                // The video end callback only forwards to the default handler.
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // 绑定视图组件
            MediaView videoMediaView = (MediaView) adView1.findViewById(R.id.feed_inter_convert_media);
            ImageView iv = (ImageView) adView1.findViewById(R.id.native_inter_convert_im);
            // Only one of the media view and the image view is shown and registered, depending on
            // whether the ad carries video.
            if (videoController.hasVideoContent()) {
                // 有视频,绑定MediaView，此视图加载和管理视频内容
                adView1.setMediaView(videoMediaView);
                videoMediaView.setVisibility(View.VISIBLE);
                iv.setVisibility(View.GONE);
            } else {
                // 无视频，设置图片到该视图中
                adView1.setImageView(iv);
                videoMediaView.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                // Only the first image is used, if the ad has any.
                if (!adData1.getImages().isEmpty()) {
                    iv.setImageDrawable(adData1.getImages().get(0).getDrawable());
                }
            }

            View title = adView1.findViewById(R.id.native_inter_title);
            View body = adView1.findViewById(R.id.native_inter_desc);
            View callToAction = adView1.findViewById(R.id.native_inter_btn);
            View icon = adView1.findViewById(R.id.native_inter_icon);
            // 标题
            adView1.setHeadlineView(title);
            // 副标题
            adView1.setBodyView(body);
            // 点击区域
            adView1.setCallToActionView(callToAction);
            // 图标
            adView1.setIconView(icon);
            // Without an icon, the icon view keeps the visibility the layout gives it.
            if (adData1.getIcon() != null) {
                ((ImageView) adView1.getIconView()).setImageDrawable(adData1.getIcon().getDrawable());
                adView1.getIconView().setVisibility(View.VISIBLE);
            }
            // 绑定数据源
            adView1.setNativeAd(adData1);
        }
    }
}
