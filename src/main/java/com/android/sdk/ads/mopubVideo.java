/*
 * Requests and shows MoPub rewarded videos by ad unit id. Their callbacks reach this object
 * through mopubListener, where initAd registers it under its adId. load and show only start work
 * here, and isLoaded asks MoPub for a ready video before deferring to the base class.
 */
package com.android.sdk.ads;

import android.content.Context;

import com.android.client.AdListener;
import com.android.sdk.base.BaseVideo;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubRewardedVideos;

import org.json.JSONObject;

/**
 * extra listener {@link mopubListener}
 */
public class mopubVideo extends BaseVideo {

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras, listener);
        // Without an adId the ad is not registered, so no MoPub callback can reach it.
        if( this.adId != null ) {
            mopubListener.getInstance().addAd(this.adId, this);
        }
    }

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            // Without an initialized SDK the load fails at once with a fixed message and returns
            // false.
            if( !MoPub.isSdkInitialized() ) {
                onLoadFailed("Mopub hadn't initialized");
                return false;
            }
            try {
                MoPubRewardedVideos.loadRewardedVideo(adId);
                // Load success or failure arrives through mopubListener; the timer is started
                // right after the request.
                startLoadTimer(30);
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // When isLoaded finds no ready video, close is called instead of showing.
        if (isLoaded()) {
            MoPubRewardedVideos.showRewardedVideo(adId);
            startShowTimer();
        } else {
            close();
        }
    }

    @Override
    public boolean isLoaded() {
        // The MoPub check is passed to onLoadResult before super.isLoaded() is returned; a null
        // adId counts as not ready.
        onLoadResult(adId != null && MoPubRewardedVideos.hasRewardedVideo(adId));
        return super.isLoaded();
    }
}
