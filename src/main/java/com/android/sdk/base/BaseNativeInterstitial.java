/*
 * Shows a native ad as an interstitial. A subclass passes the raw ad object to setAdData, which
 * marks the ad loaded, and converts that object to a NativeAdModel in extractModel. On show,
 * inflateLayout fills a layout chosen by the subclass from the model using fixed view ids, and the
 * result goes to NativeInterAdActivity while a show timer starts. isLoaded passes on whether
 * adData is set before returning BaseAd's answer.
 */
package com.android.sdk.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AdListener;
import com.android.common.SdkEnv;
import com.android.sdk.R;
import com.android.sdk.a.DisMissHelper;
import com.android.sdk.a.NativeInterAdActivity;

import java.util.Random;

import org.json.JSONObject;

public abstract class BaseNativeInterstitial extends BaseAd{
     protected View adView;
     /**
      * Read from the "clickrate" extra, and 0 when absent. Subclasses can read it.
      */
     protected int clickRate = 0;
    /**
     * The raw native ad object set by setAdData. isLoaded checks whether it is null.
     */
    protected Object adData;

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras,listener);
        //主动点击概率，默认为0
        clickRate = extras.optInt("clickrate",0);
    }

    @Override
    public void show() {
        super.show();
        // The view is built only when isLoaded passes, and otherwise the show is reported as
        // failed. The timer starts after the activity launch is requested.
        if (isLoaded()) {
            //可以送量
            adView = inflateLayout(getLayoutRes());
            //显示广告
            NativeInterAdActivity.start(context, adView, this,true);
            //启动展示超时机制
            startShowTimer();
        }else{
            onAdShowFails();
        }
    }

    /**
     * The layout inflated on each show. inflateLayout skips any id that the layout lacks.
     */
    protected abstract int getLayoutRes();

    /**
     * 填充自定义的model到布局中
     * @param layoutRes
     */
    protected View inflateLayout(int layoutRes){
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes,null);
        // When the subclass returns null, the layout is returned unfilled and onViewCreated is not
        // called.
        final NativeAdModel nativeAdModel = this.extractModel(adData);
        if(nativeAdModel!=null){
            // Every field is optional: a null value or a missing view leaves that part of the
            // layout as inflated.
            if(nativeAdModel.getIcon()!=null){
                ImageView logoIv = rootView.findViewById(R.id.native_inter_logo);
                if(logoIv!=null){
                    logoIv.setVisibility(View.VISIBLE);
                    logoIv.setImageBitmap(nativeAdModel.getIcon());
                }

            }
            if(nativeAdModel.getAdvertiser()!=null){
                ImageView iconIv = rootView.findViewById(R.id.native_inter_icon);
                if(iconIv!=null){
                    // getAdvertiser is loaded as an image by URL into the icon view through
                    // SdkEnv's AQuery.
                    SdkEnv.getAQuery().id(iconIv).image(nativeAdModel.getAdvertiser());
                }
            }
            if (nativeAdModel.getTitle()!=null){
                TextView titleTv = rootView.findViewById(R.id.native_inter_title);
                if(titleTv!=null){
                    titleTv.setText(nativeAdModel.getTitle());
                }
            }
            if(nativeAdModel.getBody()!=null){
                TextView descTv = rootView.findViewById(R.id.native_inter_desc);
                if(descTv!=null){
                    descTv.setText(nativeAdModel.getBody());
                }
            }

            LinearLayout moreImContainer = rootView.findViewById(R.id.native_inter_convert_more_im_container);
            FrameLayout convertImContainer = rootView.findViewById(R.id.native_inter_convert_container);


            if(convertImContainer!=null){
                // Picks one of four frame drawables at random for each show. nextInt(4) returns 0
                // to 3, so every case can occur.
                switch (new Random().nextInt(4)){
                    case 0:
                        convertImContainer.setBackgroundResource(R.drawable.ic_ad_frame1);
                        break;
                    case 1:
                        convertImContainer.setBackgroundResource(R.drawable.ic_ad_frame2);
                        break;
                    case 2:
                        convertImContainer.setBackgroundResource(R.drawable.ic_ad_frame3);
                        break;
                    case 3:
                        convertImContainer.setBackgroundResource(R.drawable.ic_ad_frame4);
                        break;
                }
            }
            // Only one media source is used, checked in this order: price, media view, image URLs,
            // store.
            if(nativeAdModel.getPrice()!=null){
                ImageView convertIm = rootView.findViewById(R.id.native_inter_convert_im);
                if(convertIm!=null){
                    convertIm.setVisibility(View.VISIBLE);
                    SdkEnv.getAQuery().id(convertIm).image(nativeAdModel.getPrice());
                }
            }else if(nativeAdModel.getMediaView()!=null){
                if(convertImContainer!=null){
                    final View mediaView = nativeAdModel.getMediaView();
                    // A View can have only one parent, so a media view still attached elsewhere is
                    // detached first, or addView would throw.
                    if (mediaView.getParent()!=null){
                        ((ViewGroup)mediaView.getParent()).removeView(mediaView);
                    }
                    convertImContainer.addView(mediaView);
                }
            }else if(nativeAdModel.getImageUrls()!=null){
                // Three or more URLs fill the three-image row with the first three. One or two
                // show only the first URL in the single image, and an empty array shows nothing.
                if(nativeAdModel.getImageUrls().length>=3){
                    if(moreImContainer!=null){
                        moreImContainer.setVisibility(View.VISIBLE);
                        SdkEnv.getAQuery().id(moreImContainer.findViewById(R.id.native_inter_convert_more_im1))
                                .image(nativeAdModel.getImageUrls()[0]);
                        SdkEnv.getAQuery().id(moreImContainer.findViewById(R.id.native_inter_convert_more_im2)).image(nativeAdModel.getImageUrls()[1]);
                        SdkEnv.getAQuery().id(moreImContainer.findViewById(R.id.native_inter_convert_more_im3)).image(nativeAdModel.getImageUrls()[2]);
                    }
                }else if(nativeAdModel.getImageUrls().length>0){
                    ImageView convertIm = rootView.findViewById(R.id.native_inter_convert_im);
                    if(convertIm!=null){
                        convertIm.setVisibility(View.VISIBLE);
                        SdkEnv.getAQuery().id(convertIm).image(nativeAdModel.getImageUrls()[0]);
                    }
                }
            }else if(nativeAdModel.getStore()!=null){
                // A store image goes into the middle slot of the three-image row.
                if(moreImContainer!=null){
                    moreImContainer.setVisibility(View.VISIBLE);
                    SdkEnv.getAQuery().id(moreImContainer.findViewById(R.id.native_inter_convert_more_im2)).image(nativeAdModel.getStore());
                }
            }

            //点击关闭按钮
            ImageView closeIm = rootView.findViewById(R.id.native_inter_close);
            if(closeIm!=null){
                closeIm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The close button sends a broadcast through DisMissHelper rather than
                        // closing the view directly.
                        DisMissHelper.sendDismissBroadcast(context);
                    }
                });
            }

            if(nativeAdModel.getCallToAction()!=null){
                Button ctaBtn = rootView.findViewById(R.id.native_inter_btn);
                if(ctaBtn!=null){
                    // An empty call-to-action falls back to a default label, and a null one skips
                    // the button text entirely.
                    ctaBtn.setText(TextUtils.isEmpty(nativeAdModel.getCallToAction())?"点击查看":nativeAdModel.getCallToAction());
                }
            }
            // Runs after all the standard fields are filled, so the subclass can add its own.
            onViewCreated(rootView);
        }
        return rootView;
    }

    protected abstract NativeAdModel extractModel(Object nativeObj);

    protected abstract void onViewCreated(ViewGroup rootView );


    @Override
    public boolean isLoaded() {
        // Passes whether adData is set to onLoadResult first, then returns BaseAd's answer.
        onLoadResult(adData!=null);
        return super.isLoaded();
    }

    public void setAdData(Object adData){
        // Stores the object before reporting success, so anything reacting to the load finds
        // adData already set.
        this.adData = adData;
        super.onAdLoadSuccess();
    }
}
