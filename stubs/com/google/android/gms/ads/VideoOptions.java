// Stand-in for Google Mobile Ads' VideoOptions (old API): the stand-in's native ads have no video, so the options hold nothing. Written from the SDK's calls.
package com.google.android.gms.ads;

public final class VideoOptions {

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
