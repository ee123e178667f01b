/*
 * Holds the two listener interfaces of the native ad views; the private constructor keeps the
 * class from being instantiated.
 */
package com.android.client;

/**
 * Listener types of the native ad views.
 */
public final class ClientNativeAd {

    private ClientNativeAd() {
    }

    /**
     * Handed to the native ad views of a NativeAdScrollView.
     */
    public interface NativeAdClickListener {
    }

    public interface NativeAdScrollListener {
        /**
         * @param offset 0 on the empty first page, 1 on the first ad
         */
        void onScrolled(float offset);
    }
}
