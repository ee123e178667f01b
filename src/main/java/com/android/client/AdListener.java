/*
 * Base callbacks for events of an ad or ad module, from load through show, click, reward and
 * close. All are empty hooks, so the class works as is or as a base to override selectively.
 */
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
     * @param skipped whether the video was skipped before its end; the networks report false once
     *                it has earned its reward
     */
    public void onVideoClosed(boolean skipped) {
    }

    /**
     * Takes no argument: it reports only that playback reached its end, without the skipped flag
     * that onVideoClosed carries.
     */
    public void onPlayComplete() {
    }
}
