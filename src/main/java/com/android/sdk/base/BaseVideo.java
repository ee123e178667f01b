package com.android.sdk.base;

import com.android.client.AdExtendListener;

public abstract class BaseVideo extends BaseAd {


    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        onVideoClosed(false);
    }

    @Override
    public void onVideoClosed(boolean skipped) {
        super.onVideoClosed(skipped);
        if (listener != null) {
            // The networks call this when the video has earned its reward. Extended listeners get
            // the reward and a close with position, type and platform; plain listeners only get the
            // completion flag.
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdReward(adPosition, adType, platform);
                ((AdExtendListener) listener).onAdClosed(adPosition, adType, platform);
            } else {
                listener.onVideoClosed(skipped);
            }
        }
    }


}
