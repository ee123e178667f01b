// Stand-in for Google Mobile Ads' RewardItem (old API): the reward a watched video earns; the SDK reads nothing from it. Written from the SDK's calls.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
