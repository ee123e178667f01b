// Stand-in for Google Mobile Ads' UnifiedNativeAd (old API): a plain headline, body and call to action with one grey image. Written from the SDK's calls.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.google.android.gms.ads.VideoController;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    private final String headline, body, callToAction;
    /** The image is made here, not fetched, so it has no address (an empty Uri). */
    private final List<NativeAd.Image> images = Collections.singletonList(new NativeAd.Image(new ColorDrawable(Color.LTGRAY), Uri.EMPTY));
    private final VideoController videoController = new VideoController();

    public UnifiedNativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    /** Not an app from a store, so there is no store and no rating. */
    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    /**
     * Always null here; the real ad returns its icon when it has one.
     */
    public NativeAd.Image getIcon() {
        return null;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
