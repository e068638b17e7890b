/*
 * Base application class holding the process-wide state that the screens read and write: the
 * selected server, connect flags, ad objects and UI flags. It also hands Dagger's activity
 * injector to AndroidInjection. onCreate reads the package version name and starts the first
 * rewarded-ad load. The two static load methods put each ad, once loaded, into a static field so
 * any screen can take it from there. The concrete subclass supplies findProcessName and
 * setupConfig.
 */
package com.valtavo.lib;

import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.valtavo.lib.data.pojo.Server;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

import vpn.uk.R;

/**
 * Base application: holds the app-wide state that the screens share and hands Dagger's activity
 * injector to AndroidInjection. The concrete application fills in the configuration.
 */
public abstract class App extends Application implements HasActivityInjector {
    /**
     * Filled by Dagger when the concrete application injects itself; activityInjector() returns it
     * to AndroidInjection, so it must be set before any activity injects.
     */
    @Inject
    public DispatchingAndroidInjector<Activity> activityInjector;

    public long startOffset;
    public long periodMillis;

    public static App instance;
    public static String countryCode;
    public static String appVersion;
    public static boolean primaryOptionEnabled;
    public static boolean secondaryOptionEnabled;
    public static boolean immersiveMode;
    public static String versionName;

    /**
     * The ad slots below are shared by every screen; a load replaces the previous object and
     * nothing here clears them.
     */
    public static NativeAd nativeAd;
    public static RewardedAd rewardedAd;
    public static InterstitialAd interstitialAd;
    public static long lastInterstitialTime;

    public static String selectedServerIp;
    /**
     * Read by the dashboard on creation and on each connect click; connectToSelected tells it to
     * connect at once and is reset there after one use.
     */
    public static Server selectedServer;
    public static boolean connectToSelected;
    public static boolean proServerRequested;
    public static boolean skipProServer;

    /**
     * Global UI flags shared across activities; nothing in this class reads or writes them.
     */
    public static boolean isActivityVisible;
    public static boolean countBackClicks;
    public static boolean wasStopped;
    public static Activity currentActivity;
    public static String proDialogTitle;

    public abstract String findProcessName(App app);

    public abstract void setupConfig();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // If the package lookup fails, versionName keeps its previous value, which is null on
            // a fresh process.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first rewarded ad is loaded here; each one shown loads the next.
        loadRewardedAd(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    /**
     * Compares the current UI mode type with UI_MODE_TYPE_TELEVISION, so it is true only on a
     * television-type device; it needs instance to be set first.
     */
    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) instance.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Asynchronous: the method returns at once and rewardedAd is set later on success. Only
     * onAdLoaded is handled, so a failed load leaves the field holding whatever it held before.
     */
    public static void loadRewardedAd(Context context) {
        RewardedAd.load(context, context.getString(R.string.rewarded_unit_id), new AdRequest.Builder().build(),
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                    }
                });
    }

    /**
     * Works like loadRewardedAd, but for the interstitial unit id and the interstitialAd field; a
     * failed load leaves the field unchanged.
     */
    public static void loadInterstitialAd(Context context) {
        InterstitialAd.load(context, context.getString(R.string.interstitial_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
