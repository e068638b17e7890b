/*
 * Stand-in for the Google Mobile Ads SDK, which does not resolve from the registries here: a plain
 * ad service where every load fills with a stand-in ad.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/** show() stands for an ad that is shown and dismissed at once. */
public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        Log.i("InterstitialAd", "shown and dismissed on " + activity.getClass().getSimpleName());
    }
}
