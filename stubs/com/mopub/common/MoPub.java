// Stand-in for MoPub's MoPub: initialised only by initializeSdk, which then runs its callback on the main thread. Written from the SDK's calls.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MoPub {
    private static boolean initialized;

    public static void initializeSdk(Context context, String adUnitId, Runnable onInitialized) {
        // Set at once; MoPub reports initialized only after its asynchronous start finishes.
        initialized = true;
        new Handler(Looper.getMainLooper()).post(onInitialized);
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }
}
