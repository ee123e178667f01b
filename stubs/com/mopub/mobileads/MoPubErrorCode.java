// Stand-in for MoPub's MoPubErrorCode: why a load or playback failed. Written from the SDK's calls.
package com.mopub.mobileads;

/**
 * Two codes only; MoPub's enum has many more.
 */
public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_PLAYBACK_ERROR
}
