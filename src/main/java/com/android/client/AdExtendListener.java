/*
 * Adds a second set of callbacks to AdListener that also carry the ad's position, type and
 * platform. Each one does nothing until a subclass overrides it. The plain inherited callbacks
 * remain, so a subclass can override either form or both.
 */
package com.android.client;

/**
 * A listener that also receives which ad sent the callback: its position (the module's key), its
 * type and its platform.
 */
public class AdExtendListener extends AdListener {

    public void onAdClicked(String adPosition, String adType, String platform) {
    }

    public void onAdClosed(String adPosition, String adType, String platform) {
    }

    public void onAdLoadFails(String adPosition, String adType, String platform) {
    }

    public void onAdLoadSuccess(String adPosition, String adType, String platform) {
    }

    public void onAdShow(String adPosition, String adType, String platform) {
    }

    public void onAdShowFails(String adPosition, String adType, String platform) {
    }

    public void onAdReward(String adPosition, String adType, String platform) {
    }
}
