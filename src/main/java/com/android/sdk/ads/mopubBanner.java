/*
 * Loads an auto-refreshing MoPub banner through BaseBanner. Each startLoad first requires the
 * MoPub SDK to be initialized, then destroys any current view through release, creates and binds a
 * MoPubView when getAdView() yields none, and calls loadAd on the view that getAdView() then
 * returns. The view's load, failure and click callbacks go to the base class; expand and collapse
 * are ignored.
 */
package com.android.sdk.ads;

import com.android.sdk.base.BaseBanner;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class mopubBanner extends BaseBanner implements com.mopub.mobileads.MoPubView.BannerAdListener {

    @Override
    public boolean startLoad() {
        if (super.startLoad()) {
            // Without an initialized SDK the load fails at once with a fixed message and returns
            // false.
            if( !MoPub.isSdkInitialized() ) {
                onLoadFailed("Mopub hadn't initialized");
                return false;
            }
            try {
                // Errors from release are logged and swallowed so the new load still goes ahead.
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When getAdView() yields null, a new MoPubView is created, configured and
                // bound. The next call's result is then cast to MoPubView and loaded.
                if (getAdView() == null) {
                    MoPubView mAdView = new MoPubView(context);
                    mAdView.setBannerAdListener(this);
                    mAdView.setAutorefreshEnabled(true);
                    mAdView.setAdUnitId(adId);
                    bindView(mAdView);
                }
                // The cast requires the bound view to be a MoPubView, as created above.
                MoPubView mAdView = (MoPubView) getAdView();
                mAdView.loadAd();
                return true;
            } catch (Exception | Error e) {
                e.printStackTrace();
                onLoadFailed(e.getLocalizedMessage());
            }
        }
        return false;
    }

    @Override
    public void release() {
        // Destroys the view returned by getAdView(), if there is one.
        if (getAdView() != null) {
            ((MoPubView) getAdView()).destroy();
        }
    }

    @Override
    public void onBannerLoaded(MoPubView moPubView) {
        onAdLoadSuccess();
    }

    @Override
    public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
        // The error enum becomes text through string concatenation for the base callback.
        onLoadFailed("" + moPubErrorCode);
    }

    @Override
    public void onBannerClicked(MoPubView moPubView) {
        onAdClicked();
    }

    @Override
    public void onBannerExpanded(MoPubView moPubView) {

    }

    @Override
    public void onBannerCollapsed(MoPubView moPubView) {

    }
}
