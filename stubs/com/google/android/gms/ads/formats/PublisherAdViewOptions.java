// Stand-in for Google Mobile Ads' PublisherAdViewOptions (old API): the stand-in's ads send no app events, so the options hold nothing. Written from the SDK's calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.doubleclick.AppEventListener;

public final class PublisherAdViewOptions {

    public static final class Builder {
        public Builder setAppEventListener(AppEventListener appEventListener) {
            return this;
        }

        public PublisherAdViewOptions build() {
            return new PublisherAdViewOptions();
        }
    }
}
