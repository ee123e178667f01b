// Stand-in for Google Mobile Ads' PublisherInterstitialAd (old API, Ad Manager): the InterstitialAd stand-in, loaded with a publisher request. Written from the SDK's calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class PublisherInterstitialAd extends InterstitialAd {

    public PublisherInterstitialAd(Context context) {
        super(context);
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        load();
    }
}
