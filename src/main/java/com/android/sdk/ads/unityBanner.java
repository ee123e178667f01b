/*
 * Requests Unity Ads banners for the current activity; results come back through unityListener,
 * which binds the returned view to this banner and reports success. initAd uses the placement id
 * "banner" when none is configured and registers the banner under it, and startLoad schedules a
 * check 10 seconds later that fails a load still pending.
 */
package com.android.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.android.client.AdListener;
import com.android.common.SdkEnv;
import com.android.sdk.base.BaseBanner;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import org.json.JSONObject;

/**
 * extra listener {@link unityListener}
 */
public class unityBanner extends BaseBanner {

    private boolean loadRequested = false;

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras, listener);
        // Default placement used when no ad id is configured; it is also the key unityListener
        // uses to find this banner.
        if (this.adId == null)
            this.adId = "banner";
        unityListener.getInstance().addBanner(this.adId, this);
    }

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                Activity activity = SdkEnv.getActivity();
                // Without a current activity the load fails with "No Activity!" and returns false.
                if (activity == null) {
                    onLoadFailed("No Activity!");
                    return false;
                }
                if( UnityAds.isInitialized()) {
                    loadRequested = true;
                    // The loaded view is not returned here; unityListener receives it in
                    // onUnityBannerLoaded and binds it.
                    UnityBanners.loadBanner(activity, this.adId);
                    // A load still going 10 000 ms after the request fails with "timeout!".
                    SdkEnv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // loading comes from the base class, so a load that already ended, in
                            // success or failure, is left alone.
                            if (loading) {
                                onLoadFailed("timeout!");
                            }
                        }
                    }, 10 * 1000);
                }
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
            }
        }
        return false;
    }
}
