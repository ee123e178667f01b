/*
 * Picks an available banner from the base ad module and hands out its view model, reporting a show
 * only when the model carries a real view.
 */
package com.android.sdk.base;

import android.widget.RelativeLayout;

public class BannerModule extends BaseAdModule {

    /**
     * Static, so it is shared by all BannerModule instances and holds the banner picked by the
     * latest getViewModel call, null when none was available.
     */
    private static BaseBanner currentBanner;
    private final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

    @Override
    protected String getAdType() {
        return "Banner";
    }

    public BannerViewModel getViewModel() {
        currentBanner = (BaseBanner)getAvailableAd();
        if (currentBanner != null) {
            BannerViewModel banner = currentBanner.getViewModel();
            // A model without a view is still returned, but onAdShow is not fired for it.
            if (banner != null && banner.getView() != null) {
                currentBanner.onAdShow();
            }
            return banner;
        }
        return null;
    }

}
