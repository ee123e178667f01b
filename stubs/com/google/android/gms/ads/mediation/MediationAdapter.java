// Stand-in for Google Mobile Ads' MediationAdapter (old API): the type of the adapter classes that network extras are filed under. Written from the SDK's calls.
package com.google.android.gms.ads.mediation;

public interface MediationAdapter {
}
