// Stand-in for Unity Ads' UnityMonetization (3.x): only the type of placement content states; the stand-in has no placement content. Written from the SDK's calls.
package com.unity3d.services.monetization;

public final class UnityMonetization {

    /**
     * No constants here; Unity's enum lists states such as READY and NO_FILL.
     */
    public enum PlacementContentState {
    }
}
