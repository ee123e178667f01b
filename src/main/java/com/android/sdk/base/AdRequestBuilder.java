/*
 * Builds AdRequest and PublisherAdRequest objects, both marked for non-personalized ads whenever
 * Gdpr.hasConsent() returns false. Each call builds a new request with its own new extras Bundle,
 * attached for AdMobAdapter.
 */
package com.android.sdk.base;

import android.os.Bundle;

import com.android.sdk.utils.Gdpr;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public final class AdRequestBuilder {

    // Extras that ask for non-personalized ads
    private static Bundle createNpaBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    public static AdRequest createAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // With consent the request is built with no network extras at all.
        if (!Gdpr.hasConsent()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, createNpaBundle());
        }
        return builder.build();
    }

    public static PublisherAdRequest createPublisherAdRequest() {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (!Gdpr.hasConsent()) {
            builder.addNetworkExtrasBundle(AdMobAdapter.class, createNpaBundle());
        }
        return builder.build();
    }

}
