// Stand-in for Google Mobile Ads' AdRequest (old API): carries the network extras bundles it was built with. Written from the SDK's calls.
package com.google.android.gms.ads;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    /** What the stand-in ads report when a load names no ad unit: there is no ad to fill it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Stored but never read here; the real AdRequest returns these from getNetworkExtrasBundle.
     */
    private final Map<Class<?>, Bundle> extras;

    private AdRequest(Map<Class<?>, Bundle> extras) {
        this.extras = extras;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
            extras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new HashMap<>(extras));
        }
    }
}
