// Stand-in for Google Mobile Ads' AdMobAdapter (old API): the adapter of AdMob's own network, the key its request extras are filed under. Written from the SDK's calls.
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class AdMobAdapter implements MediationAdapter {
}
