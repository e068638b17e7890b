/*
 * Stand-in for the Google Mobile Ads SDK, which does not resolve from the registries here: a plain
 * ad service where every load fills with a stand-in ad.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
