// Stand-in for Google Mobile Ads' VideoController (old API): the stand-in's native ads carry no video. Written from the SDK's calls.
package com.google.android.gms.ads;

public class VideoController {

    /** No video ever plays, so the callbacks are never called. */
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
