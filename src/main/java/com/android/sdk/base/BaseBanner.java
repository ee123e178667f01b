/*
 * Banner unit that wraps its rendered view in a BannerViewModel and reloads itself on each show,
 * at most once per minute.
 */
package com.android.sdk.base;

import android.view.View;

public abstract class BaseBanner extends BaseAd {

    private BannerViewModel viewModel;
    private long lastRefreshTime;

    /**
     * Captures the inherited position and platform at bind time; getAdView returns null until this
     * is called.
     */
    public void bindView(View view) {
        viewModel = new BannerViewModel(view, adPosition, platform);
    }

    public final View getAdView() {
        return viewModel != null ? viewModel.getView() : null;
    }

    public BannerViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onAdShow() {
        super.onAdShow();
        long now = System.currentTimeMillis();
        // reload at most once per minute
        if (now - lastRefreshTime > 60000L) {
            lastRefreshTime = now;
            startLoad();
        }
    }

}
