// Stand-in for Google Mobile Ads' MobileAds (old API): hands out rewarded videos that load when given an ad unit id. Written from the SDK's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad on each call here; the real method returns one shared instance.
        return new StandInRewardedVideoAd();
    }

    /** A shown video opens, starts, completes, rewards and closes, reported on the main thread. */
    private static final class StandInRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest adRequest) {
            load(adUnitId);
        }

        @Override
        public void loadAd(String adUnitId, PublisherAdRequest publisherAdRequest) {
            load(adUnitId);
        }

        private void load(String adUnitId) {
            final boolean filled = !TextUtils.isEmpty(adUnitId);
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = filled;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onRewardedVideoAdLoaded();
                } else {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // An empty reward here; the real RewardItem carries a type and an amount.
                listener.onRewarded(new RewardItem());
                listener.onRewardedVideoAdClosed();
            });
        }

        @Override
        public void destroy(Context context) {
            listener = null;
            loaded = false;
        }

        /** Nothing plays in the background, so there is nothing to resume or pause. */
        @Override
        public void resume(Context context) {
        }

        @Override
        public void pause(Context context) {
        }
    }
}
