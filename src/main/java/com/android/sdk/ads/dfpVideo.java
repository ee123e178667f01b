/*
 * Wraps the Google Mobile Ads rewarded-video object as a BaseVideo and forwards its callbacks to
 * the base class. initAd must run first, since it fetches the RewardedVideoAd that loading,
 * showing and the resume, pause and release calls all use. Readiness is not kept in this object
 * but in the adReady flag on admobVideo: it is set true on load and cleared on load failure, show,
 * close and expiry, and isLoaded only reads it.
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

public class dfpVideo extends BaseVideo implements RewardedVideoAdListener {

    /**
     * Fetched for the given context in initAd; null until initAd has run.
     */
    private RewardedVideoAd rewardedVideoAd;

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        super.initAd(context, platform, adType, position, extras, listener);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            try {
                // The listener is set again before each load and each show, so callbacks of this
                // rewarded ad come to this instance.
                rewardedVideoAd.setRewardedVideoAdListener(this);
                rewardedVideoAd.loadAd(adId, AdRequestBuilder.createPublisherAdRequest());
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
        // If no ad is ready, close is called instead of showing.
        if (isLoaded()) {
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.show();
            startShowTimer();
        } else {
            close();
        }
    }

    @Override
    public boolean isLoaded() {
        // The answer depends only on admobVideo.adReady, so any other code that writes that flag
        // changes what this returns.
        return admobVideo.adReady;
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
    public void onPause() {
        super.onPause();
        rewardedVideoAd.pause(context);
    }

    @Override
    public void onExpired() {
        // Cleared before the base expiry handling so isLoaded already reports false while it runs.
        admobVideo.adReady = false;
        super.onExpired();
    }

    @Override
    public void close() {
        admobVideo.adReady = false;
        super.close();
    }

    @Override
    public void onAdShow() {
        // Cleared once the ad is shown, so isLoaded reports false from then on until the next
        // successful load.
        admobVideo.adReady = false;
        super.onAdShow();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // The flag is set before onAdLoadSuccess so that code reacting to success already sees
        // isLoaded as true.
        admobVideo.adReady = true;
        onAdLoadSuccess();
    }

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
        // A granted reward is reported to the base class as onVideoClosed(false); the RewardItem
        // is not read.
        onVideoClosed(false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the application from the ad is counted as a click.
        onAdClicked();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Cleared before reporting so a failed load never leaves an earlier ad marked as ready.
        admobVideo.adReady = false;
        onLoadFailed(errorCode + "");
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
