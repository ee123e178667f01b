/*
 * Loads and shows a MoPub interstitial through BaseAd. The MoPubInterstitial is created on the
 * first startLoad, with the activity SdkEnv returns at that moment, and is reused for later loads;
 * each load also calls startLoadTimer(30). isLoaded needs both the base state and the
 * interstitial's own readiness, and show calls close instead of showing when that check fails.
 * Interstitial callbacks map to the base load, show-failure, show, click and close reports.
 */
package com.android.sdk.ads;

import com.android.common.SdkEnv;
import com.android.sdk.base.BaseAd;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class mopubInterstitial extends BaseAd implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Null until the first startLoad that gets past the base and SDK checks.
     */
    private MoPubInterstitial interstitialAd;

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            if( !MoPub.isSdkInitialized() ) {
                onLoadFailed("Mopub hadn't initialized");
                return false;
            }
            try {
                if (interstitialAd == null) {
                    // The activity is fixed when the interstitial is created; later loads keep
                    // using it.
                    interstitialAd = new MoPubInterstitial(SdkEnv.getActivity(), adId);
                    interstitialAd.setInterstitialAdListener(this);
                }
                interstitialAd.load();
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
    public boolean isLoaded() {
        // All three must hold: the base class counts the ad as loaded, the interstitial exists,
        // and MoPub reports it ready.
        if (super.isLoaded() && interstitialAd != null && interstitialAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        super.show();
        if (isLoaded()) {
            interstitialAd.show();
            startShowTimer();
        } else {
            close();
        }
    }

    @Override
    public void release() {
        // The interstitial is destroyed before the base release runs.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.release();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        onAdLoadSuccess();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        switch (errorCode){
            // A video playback error is reported as a show failure; every other error code counts
            // as a load failure.
            case VIDEO_PLAYBACK_ERROR:
                onShowFailed(errorCode.toString());
                break;
            default:
                onLoadFailed("" + errorCode);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        onAdShow();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        onAdClicked();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        onAdClosed();
    }
}
