// Stand-in for an AdMob rewarded video: loadAd loads it later on the main thread and tells the
// listener; show of a loaded ad runs opened, started, completed, rewarded (rewardAmount) and closed,
// after which it is no longer loaded. No ad is fetched or shown.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    public int rewardAmount = 10;
    public String adUnitId = null;
    public boolean paused = false;
    public boolean destroyed = false;
    private boolean mLoaded = false;
    private RewardedVideoAdListener mListener = null;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.adUnitId = adUnitId;
        // Always loads; onRewardedVideoAdFailedToLoad is never called, unlike AdMob.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                mListener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        // All five callbacks run inside show, while AdMob spreads them over the viewing.
        mListener.onRewardedVideoAdOpened();
        mListener.onRewardedVideoStarted();
        mListener.onRewardedVideoCompleted();
        mListener.onRewarded(new RewardItem(rewardAmount));
        mListener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
        paused = false;
    }

    public void pause(Context context) {
        paused = true;
    }

    public void destroy(Context context) {
        destroyed = true;
    }
}
