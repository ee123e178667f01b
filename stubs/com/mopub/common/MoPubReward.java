// Stand-in for MoPub's MoPubReward: the reward a watched video earns; the SDK reads nothing from it. Written from the SDK's calls.
package com.mopub.common;

/**
 * Empty here; MoPub's reward carries a label and an amount.
 */
public class MoPubReward {
}
