// Stand-in for Google Mobile Ads' RewardedVideoAd (old API): a rewarded video to load and show. Written from the SDK's calls.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void loadAd(String adUnitId, AdRequest adRequest);

    void loadAd(String adUnitId, PublisherAdRequest publisherAdRequest);

    void show();

    void destroy(Context context);

    void resume(Context context);

    void pause(Context context);
}
