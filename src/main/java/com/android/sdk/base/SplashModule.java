/*
 * Splash ad module that sets "cache" to false in the load config before the base load runs. It
 * also logs each show and click as an analytics event carrying the platform name.
 */
package com.android.sdk.base;

import android.content.Context;

import com.android.sdk.facade.AnalyseFacade;

import org.json.JSONObject;

public class SplashModule extends BaseAdModule {

    @Override
    public void loadAds(Context context, String adKey, JSONObject config) {
        try {
            // JSONObject.put changes the caller's own config object. If put fails, the catch lets
            // the load go ahead with the config unchanged.
            config.put("cache", false);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.loadAds(context, adKey, config);
    }


    @Override
    public void onAdShow(String adPosition, String adType, String platform) {
        super.onAdShow(adPosition, adType, platform);
        // The event is logged after the base handling, with its value fixed at 0.
        AnalyseFacade.getInstance().logEventWithValue("sdk_splash_show", "platform", platform, 0L);
    }

    @Override
    public void onAdClicked(String adPosition, String adType, String platform) {
        super.onAdClicked(adPosition, adType, platform);
        AnalyseFacade.getInstance().logEventWithValue("sdk_splash_click", "platform", platform, 0L);
    }

    @Override
    protected String getAdType() {
        return "Splash";
    }
}
