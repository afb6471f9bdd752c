// Stand-in for AdMob's entry point (Google Mobile Ads cannot be had here): it keeps the app id given
// and hands out rewarded video ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static String applicationId = null;

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad per call, unlike AdMob's singleton.
        return new RewardedVideoAd();
    }
}
