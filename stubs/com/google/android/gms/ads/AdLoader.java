// Stand-in for Google Mobile Ads' AdLoader (old API): loads one plain native ad when it has an ad unit id. Written from the SDK's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // The request is ignored here; the real loader sends its targeting and extras.
        load();
    }

    public void loadAd(PublisherAdRequest publisherAdRequest) {
        load();
    }

    /** Hands over, on the main thread, a native ad for an ad unit id, or reports a no-fill failure without one. */
    private void load() {
        // Any non-empty unit id fills here; the real loader asks the network, which may not fill.
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                nativeAdListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd("Stand-in ad", "A plain ad of unit " + adUnitId, "Open"));
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** The stand-in's native ads have no video, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions nativeAdOptions) {
            return this;
        }

        /** The stand-in's ads send no app events, so the options change nothing. */
        public Builder withPublisherAdViewOptions(PublisherAdViewOptions publisherAdViewOptions) {
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
