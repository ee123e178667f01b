// Stand-in for Google Mobile Ads' AppEventListener (old API, Ad Manager): receives an ad's app events. Written from the SDK's calls.
package com.google.android.gms.ads.doubleclick;

public interface AppEventListener {
    void onAppEvent(String name, String info);
}
