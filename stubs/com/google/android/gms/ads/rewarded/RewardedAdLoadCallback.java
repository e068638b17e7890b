/*
 * Stand-in for the Google Mobile Ads SDK, which does not resolve from the registries here: a plain
 * ad service where every load fills with a stand-in ad.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public abstract void onAdLoaded(RewardedAd ad);
}
