/*
 * Routes MoPub rewarded-video callbacks, which carry only an ad unit id, to the BaseAd registered
 * under that id. The single instance registers itself as MoPub's rewarded-video listener when the
 * class is initialized, and mopubVideo adds each ad from its initAd. Callbacks for an id with no
 * registered ad, and every callback before the first addAd, are dropped.
 */
package com.android.sdk.ads;

import com.android.sdk.base.BaseAd;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashMap;
import java.util.Set;

/**
 * extra listener
 */
public final class mopubListener implements MoPubRewardedVideoListener {

    /**
     * Created when the class is initialized, so the first getInstance call also runs the listener
     * registration in the constructor.
     */
    private static final mopubListener instance = new mopubListener();

    public static mopubListener getInstance() {
        return instance;
    }

    private mopubListener() {
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    /**
     * Created on the first addAd. A later addAd with the same placement replaces the earlier ad,
     * so only the last one gets callbacks.
     */
    private HashMap<String, BaseAd> adsByPlacement;
    public void addAd(String placement, BaseAd ad) {
        if (adsByPlacement == null) {
            adsByPlacement = new HashMap<>();
        }
        adsByPlacement.put(placement, ad);
    }

    @Override
    public void onRewardedVideoLoadSuccess(String adUnitId) {
        if (adsByPlacement != null) {
            // The key is the ad unit id, which matches the adId that mopubVideo registers with.
            BaseAd ad = adsByPlacement.get(adUnitId);
            if (ad != null)
                ad.onAdLoadSuccess();
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(adUnitId);
            if (ad != null)
                ad.onLoadFailed(errorCode.toString());
        }
    }

    @Override
    public void onRewardedVideoStarted(String adUnitId) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(adUnitId);
            // A started video is reported to the ad as being shown.
            if (ad != null)
                ad.onAdShow();
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(adUnitId);
            if (ad != null)
                ad.onShowFailed(errorCode.toString());
        }
    }

    @Override
    public void onRewardedVideoClicked(String adUnitId) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(adUnitId);
            if (ad != null)
                ad.onAdClicked();
        }
    }

    @Override
    public void onRewardedVideoClosed(String adUnitId) {
        if (adsByPlacement != null) {
            BaseAd ad = adsByPlacement.get(adUnitId);
            if (ad != null)
                ad.onAdClosed();
        }
    }

    @Override
    public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
        if (adsByPlacement != null) {
            // Every id in the completed set that has a registered ad gets onVideoClosed(false);
            // for a set holding ids a and b where only a is registered, only a's ad is told.
            for (String adUnitId : adUnitIds) {
                BaseAd ad = adsByPlacement.get(adUnitId);
                if (ad != null)
                    ad.onVideoClosed(false);
            }
        }
    }
}
