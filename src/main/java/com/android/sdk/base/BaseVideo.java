package com.android.sdk.base;

import com.android.client.AdExtendListener;

public abstract class BaseVideo extends BaseAd {


    @Override
    public void onPlayComplete() {
        super.onPlayComplete();
        onVideoClosed(false);
    }

    @Override
    public void onVideoClosed(boolean complete) {
        super.onVideoClosed(complete);
        if (listener != null) {
            // Extended listeners get position, type and platform on close; plain listeners only
            // get the completion flag.
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdClosed(adPosition, adType, platform);
            } else {
                listener.onVideoClosed(complete);
            }
        }
    }


}
