// Stand-in for Unity Ads' AdUnit (3.x): the stand-in shows its ads without an activity, so there is never one open (null). Written from the SDK's calls.
package com.unity3d.services.ads.api;

import android.app.Activity;

public final class AdUnit {

    public static Activity getAdUnitActivity() {
        // Always null; Unity Ads returns its open ad activity.
        return null;
    }
}
