/*
 * Native ad module that reads from the load config how many ads to keep. It also removes the
 * native ad view it finds in the current activity's window. Removal is posted to the UI thread,
 * and detachView calls detach on BaseNativeAdView instances before they leave the view hierarchy.
 */
package com.android.sdk.base;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.common.SdkEnv;

import org.json.JSONObject;

public class NativeAdModule extends BaseAdModule {

    /**
     * Stays at 2 until loadAds runs, and is reset to 2 whenever the config has no usable
     * "maxCount".
     */
    private int maxCount = 2;

    @Override
    public void loadAds(Context context, String adKey, JSONObject config) {
        super.loadAds(context, adKey, config);
        maxCount = config.optInt("maxCount", 2);
    }

    /**
     * The removal is posted with SdkEnv.runOnUiThread because Android only permits view hierarchy
     * changes on the UI thread.
     */
    public void removeAds() {
        SdkEnv.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeAdView();
            }
        });
    }


    private void removeAdView() {
        FrameLayout rootLayout = getRootLayout();
        if (rootLayout != null) {
            // Only the first view carrying the "_nt_ban_" tag is removed on each call.
            View adView = rootLayout.findViewWithTag("_nt_ban_");
            if (adView != null) {
                detachView(adView);
                rootLayout.removeView(adView);
            }
        }
    }

    public void detachView(View adView) {
        if (adView != null) {
            if (adView instanceof BaseNativeAdView) {
                ((BaseNativeAdView) adView).detach();
            }
        }
    }

    private FrameLayout getRootLayout() {
        return (FrameLayout) SdkEnv.getActivity().getWindow().getDecorView();
    }

    @Override
    protected String getAdType() {
        return "Native";
    }
}
