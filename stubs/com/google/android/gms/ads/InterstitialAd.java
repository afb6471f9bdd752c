// Stand-in for an AdMob interstitial ad: the project only declares a field of this type.
package com.google.android.gms.ads;

public class InterstitialAd {
}
