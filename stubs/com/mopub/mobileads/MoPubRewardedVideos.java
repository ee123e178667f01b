// Stand-in for MoPub's MoPubRewardedVideos: a video loads for a non-empty ad unit id; shown, it starts, completes with a reward and closes. Written from the SDK's calls.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    /** Reports, on the main thread, a load for an ad unit id and a no-fill failure without one. */
    public static void loadRewardedVideo(final String adUnitId) {
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                loaded.add(adUnitId);
            }
            if (listener == null) {
                return;
            }
            if (filled) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    /** Plays a loaded video once; without one it reports a playback error. */
    public static void showRewardedVideo(final String adUnitId) {
        final boolean wasLoaded = loaded.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (wasLoaded) {
                // Start, completion and close come back to back; in MoPub they follow the video's
                // playback and the user closing it.
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            } else {
                listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }
}
