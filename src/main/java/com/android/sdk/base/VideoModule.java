/*
 * Video ad module that keeps the base module's show and click handling and also logs each show and
 * click as an analytics event carrying the platform name.
 */
package com.android.sdk.base;

import com.android.sdk.facade.AnalyseFacade;

public class VideoModule extends BaseAdModule {

    @Override
    public void onAdShow(String adPosition, String adType, String platform) {
        super.onAdShow(adPosition, adType, platform);
        // The event is logged after the base handling, with its value fixed at 0.
        AnalyseFacade.getInstance().logEventWithValue("sdk_video_show", "platform", platform, 0L);
    }

    @Override
    public void onAdClicked(String adPosition, String adType, String platform) {
        super.onAdClicked(adPosition, adType, platform);
        AnalyseFacade.getInstance().logEventWithValue("sdk_video_click", "platform", platform, 0L);
    }

    @Override
    protected String getAdType() {
        return "Video";
    }
}
