// Stand-in for Google Mobile Ads' PublisherAdRequest (old API, Ad Manager): carries the network extras bundles it was built with. Written from the SDK's calls.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public final class PublisherAdRequest {
    private final Map<Class<?>, Bundle> extras;

    private PublisherAdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    /** The extras added for the adapter class, or null when none were. */
    public Bundle getNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass) {
        return extras.get(adapterClass);
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(new HashMap<>(extras));
        }
    }
}
