// Stand-in for Google Mobile Ads' NativeAdOptions (old API): the stand-in's native ads have no video, so the options hold nothing. Written from the SDK's calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {

    public static final class Builder {
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
