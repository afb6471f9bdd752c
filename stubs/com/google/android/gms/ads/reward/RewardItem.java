// Stand-in for the reward of an AdMob rewarded video: its amount.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final int mAmount;

    public RewardItem(int amount) {
        mAmount = amount;
    }

    public int getAmount() {
        return mAmount;
    }
}
