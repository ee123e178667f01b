/*
 * Picks the AdMob interstitial handler on the first prepareAd call. extras type "native" selects
 * the native handler; any other value, including a missing type read as "", selects the standard
 * one.
 */
package com.android.sdk.ads;

import android.content.Context;

import com.android.client.AdListener;
import com.android.sdk.base.BaseAdProxy;

import org.json.JSONObject;

public class admobInterstitial extends BaseAdProxy {

    @Override
    protected void prepareAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        // Later calls keep the first choice, even when extras changes.
        if (delegate == null) {
            String type = extras.optString("type", "");
            if (type.equals("native")) {
                delegate = new admobNativeInterHandler();
            } else {
                delegate = new admobInterHandler();
            }
        }
    }
}
