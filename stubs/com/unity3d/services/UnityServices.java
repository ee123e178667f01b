// Stand-in for Unity Ads' UnityServices (3.x): only the type of its errors; the stand-in has none to report. Written from the SDK's calls.
package com.unity3d.services;

public final class UnityServices {

    /**
     * No constants here, unlike Unity Ads' enum of initialization errors.
     */
    public enum UnityServicesError {
    }
}
