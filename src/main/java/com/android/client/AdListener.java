package com.android.client;

/**
 * Callbacks of one ad or ad module. Every callback does nothing by default, so a listener
 * overrides only the ones it needs.
 */
public class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdLoadFails() {
    }

    public void onAdLoadSuccess() {
    }

    public void onAdShow() {
    }

    public void onAdShowFails() {
    }

    /**
     * @param skipped whether the video was skipped before its reward was earned
     */
    public void onAdReward(boolean skipped) {
    }

    /**
     * @param complete whether the video played to its end
     */
    public void onVideoClosed(boolean complete) {
    }

    public void onPlayComplete() {
    }
}
