// Stand-in for Facebook's AppLinkData: the app was installed through no link here, so the deferred link fetched is none (null). Written from the SDK's calls.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class AppLinkData {

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler handler) {
        new Handler(Looper.getMainLooper()).post(() -> handler.onDeferredAppLinkDataFetched(null));
    }

    public Uri getTargetUri() {
        // Always null here; the real getTargetUri returns the deferred link's target.
        return null;
    }
}
