// Stand-in for Google Mobile Ads' PublisherAdRequest (old API, Ad Manager): carries the network extras bundles it was built with, as AdRequest does. Written from the SDK's calls.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;

public final class PublisherAdRequest {
    private final AdRequest request;

    private PublisherAdRequest(AdRequest request) {
        this.request = request;
    }

    public static final class Builder {
        private final AdRequest.Builder builder = new AdRequest.Builder();

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
            builder.addNetworkExtrasBundle(adapterClass, networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(builder.build());
        }
    }
}
