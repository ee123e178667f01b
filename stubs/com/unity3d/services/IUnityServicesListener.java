// Stand-in for Unity Ads' IUnityServicesListener (3.x): the services' errors. Written from the SDK's calls.
package com.unity3d.services;

public interface IUnityServicesListener {
    void onUnityServicesError(UnityServices.UnityServicesError error, String message);
}
