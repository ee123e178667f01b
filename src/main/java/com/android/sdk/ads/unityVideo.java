/*
 * Shows a Unity Ads placement as a rewarded video, using the placement id "rewardedVideo" when
 * none is configured; initAd registers it with unityListener, which forwards start, finish, click
 * and state callbacks here. isLoaded asks UnityAds.isReady, show needs both a ready ad and a
 * current activity, and close also finishes the Unity ad activity if one is open.
 */
package com.android.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.android.client.AdListener;
import com.android.common.SdkEnv;
import com.android.sdk.base.BaseVideo;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.api.AdUnit;

import org.json.JSONObject;

/**
 * extra listener {@link unityListener}
 */
public class unityVideo extends BaseVideo {

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras, listener);
        // Default placement, also the key under which unityListener finds this video.
        if (this.adId == null)
            this.adId = "rewardedVideo";
        unityListener.getInstance().addAd(this.adId, this);
    }

    @Override
    public void show() {
        super.show();
        Activity activity = SdkEnv.getActivity();
        // Both a ready placement and an activity are needed; otherwise close is called instead.
        if (isLoaded() && activity != null) {
            UnityAds.show(activity, adId);
            startShowTimer();
        } else {
            close();
        }
    }

    @Override
    public void close() {
        super.close();
        // After the base close, the Unity ad activity is finished when one exists; null means none
        // is open.
        Activity activity = AdUnit.getAdUnitActivity();
        if (activity != null)
            activity.finish();
    }

    @Override
    public boolean isLoaded() {
        // The Unity readiness check is passed to onLoadResult before the base answer is returned;
        // a null adId counts as not ready.
        onLoadResult(adId != null && UnityAds.isReady(adId));
        return super.isLoaded();
    }
}
