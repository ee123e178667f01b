/*
 * Loads and shows AdMob rewarded videos through the RewardedVideoAd from MobileAds, with this
 * object as its listener. initAd must run first, because it obtains rewardedVideoAd, which the
 * other methods use without a null check. startLoad and show both set this object as the listener
 * again before acting. Readiness lives in the static adReady flag: the loaded callback sets it,
 * and a load failure, reset, show or failed show clears it.
 */
package com.android.sdk.ads;

import android.app.Activity;
import android.content.Context;

import com.android.client.AdListener;
import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.base.BaseVideo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.json.JSONObject;

public class admobVideo extends BaseVideo implements RewardedVideoAdListener {
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Static, so it is shared by all instances of this class. isLoaded reads only this flag.
     */
    static boolean adReady;

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras, listener);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                // The listener is set on every load, so callbacks go to whichever instance set it
                // last.
                rewardedVideoAd.setRewardedVideoAdListener(this);
                rewardedVideoAd.loadAd(adId, AdRequestBuilder.createAdRequest());
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        // isLoaded here reads only adReady, so a video loaded by any instance counts as ready.
        if (isLoaded()) {
            // Reattached before showing, so events from this display reach this instance.
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.show();
            startShowTimer();
        } else {
            onAdShowFails();
        }
    }

    @Override
    public boolean isLoaded() {
        return adReady;
    }

    @Override
    public void release() {
        super.release();
        rewardedVideoAd.destroy(context);
    }

    @Override
    public void resume(Activity activity) {
        super.resume(activity);
        rewardedVideoAd.resume(activity);
    }

    @Override
    public void pause() {
        super.pause();
        rewardedVideoAd.pause(context);
    }

    @Override
    public void onReset() {
        adReady = false;
        super.onReset();
    }

    @Override
    public void onShowFailed(String err) {
        adReady = false;
        super.onShowFailed(err);
    }

    @Override
    public void onAdShow() {
        // Cleared on show, so a second show of the same video finds isLoaded false and ends in
        // onAdShowFails.
        adReady = false;
        super.onAdShow();
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        // Readiness is set before onAdLoadSuccess, so anything triggered by that call sees isLoaded
        // true.
        adReady = true;
        onAdLoadSuccess();
    }

    /**
     * Opening the video is what reports the show; the start and completion callbacks below do
     * nothing.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        onAdShow();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        onAdClosed();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward callback is passed on as onVideoClosed(false), and the reward type and amount
        // are not read.
        onVideoClosed(false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app counts as a click.
        onAdClicked();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Cleared before the failure is reported, so code reacting to onLoadFailed sees isLoaded
        // false.
        adReady = false;
        onLoadFailed("" + errorCode);
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
