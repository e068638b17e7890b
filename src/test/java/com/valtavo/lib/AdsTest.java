/*
 * Robolectric tests for ad behaviour and the pro dialog. Before each start, the tests seed the
 * preference_setting file with JSON under key_ad_settings and with other keys. They cover the
 * native ad on the dashboard and in the exit dialog, when the interstitial loads and shows, the
 * account type that gets no interstitial, the loading dialog shown for an app-open ad, and each
 * button of the pro dialog reached by tapping a pro server. tapProServer keeps the list between
 * calls within a test, so later taps reuse the same activity.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.dialog.CloseAppDialog;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.view.ProSelectedDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import vpn.uk.R;

/** Ads from the Google Mobile Ads stand-in, ruled by the API's ad settings, and the pro dialog. */
public class AdsTest extends AppTestBase {
    /**
     * The preference file that the tests seed and read back.
     */
    private static SharedPreferences settings() {
        return context().getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    }

    private static void adSettings(String json) {
        // commit rather than apply, so the value is written before the next line starts the
        // activity.
        settings().edit().putString("key_ad_settings", json).commit();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Set by the first tapProServer call in a test. JUnit creates a new instance for each test, so
     * every test starts with null.
     */
    private ListView list;

    private ProSelectedDialog tapProServer() {
        if (list == null) {
            // Set before start so the dialog built on the tap shows this title.
            App.proDialogTitle = "PRO server";
            start();
            activity.showServerList();
            list = (ListView) current().getView();
            // The loaded list has 5 rows, and position 3 is a pro server, as the
            // proServerRequested assertion confirms.
            waitFor(() -> list.getAdapter().getCount() == 5);
        }
        // Every call taps the same row and returns the newest dialog, so one test can open the pro
        // dialog several times.
        list.performItemClick(null, 3, 3);
        assertTrue(App.proServerRequested);
        ProSelectedDialog dialog = (ProSelectedDialog) ShadowDialog.getLatestDialog();
        assertEquals("PRO server", ((TextView) dialog.findViewById(R.id.titleText)).getText().toString());
        return dialog;
    }

    @Test
    public void nativeAdLoadsOnStartAndShowsOnTheDashboardAndExitDialog() {
        adSettings("{\"exitAd\":1}");
        start();
        assertNotNull(App.nativeAd);
        TextView dashboardAd = (TextView) ((DashboardFragment) current()).nativeAdView;
        assertEquals(App.nativeAd.getHeadline(), dashboardAd.getText().toString());
        // With exitAd set to 1, pressing back on the dashboard opens an exit dialog that shows the
        // same headline.
        activity.onBackPressed();
        TextView exitAd = ShadowDialog.getLatestDialog().findViewById(R.id.adHeadline);
        assertEquals(App.nativeAd.getHeadline(), exitAd.getText().toString());

        // Built directly with both boolean flags true; that combination has to hide the ad
        // headline.
        CloseAppDialog paid = new CloseAppDialog(activity, true, true, App.nativeAd, null);
        paid.show();
        assertEquals(View.GONE, paid.findViewById(R.id.adHeadline).getVisibility());
    }

    @Test
    public void interstitialLoadsFromTheStartAdsLaunchOn() {
        // startAds is 3 and the stored launch count is 2. The first start raises the count to 3
        // and loads no interstitial; the second start loads one.
        adSettings("{\"startAds\":3}");
        settings().edit().putInt("key_lunch_count", 2).commit();
        start();
        // Idling 200 ms lets any delayed load run before the assertion.
        idle(200);
        assertNull(App.interstitialAd);
        assertEquals(3, settings().getInt("key_lunch_count", 0));
        start();
        idle(200);
        assertNotNull(App.interstitialAd);
    }

    @Test
    public void interstitialShowsOnlyAfterAdsPSeconds() {
        start();
        App.interstitialAd = new InterstitialAd();
        // 30 s since the last interstitial is too soon, so showInterstitialAd leaves the timestamp
        // unchanged.
        App.lastInterstitialTime = System.currentTimeMillis() - 30_000;
        long last = App.lastInterstitialTime;
        activity.showInterstitialAd();
        assertEquals(last, App.lastInterstitialTime);

        // A settings change records a pending request. With 61 s elapsed, one second of idling
        // shows the ad and stamps a time within the last 5 s.
        activity.onAdSettingsChanged();
        assertTrue(settings().getBoolean("key_interstitial_requested", false));
        App.lastInterstitialTime = System.currentTimeMillis() - 61_000;
        idle(1000);
        assertTrue(App.lastInterstitialTime > System.currentTimeMillis() - 5_000);

        // With no ad held, showInterstitialAd starts a load instead of showing.
        App.interstitialAd = null;
        activity.showInterstitialAd();
        assertNotNull(App.interstitialAd);
    }

    @Test
    public void paidAccountGetsNoInterstitial() {
        // Account type 1 gets no interstitial, and none is even loaded.
        settings().edit().putInt("key_account_type", 1).commit();
        start();
        activity.showInterstitialAd();
        assertNull(App.interstitialAd);
    }

    @Test
    public void appOpenAdWithoutInterstitialShowsTheLoadingDialog() {
        // With an app-open ad marked as showing and no interstitial, the fragment tagged "Dialog"
        // appears within 2 s.
        AppOpenManager.isShowingAd = true;
        start();
        idle(2000);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void watchAdOfferFollowsTodaysRewardsAndProForPro() {
        // Three rewards stamped today hide the watch button. Moving the stamp two days back shows
        // the button and resets the count to 0. proForPro set to 1 hides the button again.
        settings().edit().putLong("key_revard_this_day", 3).putLong("key_reward_day_milis", System.currentTimeMillis()).commit();
        assertEquals(View.GONE, tapProServer().findViewById(R.id.watchAdButton).getVisibility());

        settings().edit().putLong("key_reward_day_milis", System.currentTimeMillis() - 86_400_000L * 2).commit();
        assertEquals(View.VISIBLE, tapProServer().findViewById(R.id.watchAdButton).getVisibility());
        assertEquals(0, settings().getLong("key_revard_this_day", -1));

        adSettings("{\"proForPro\":1}");
        assertEquals(View.GONE, tapProServer().findViewById(R.id.watchAdButton).getVisibility());
    }

    @Test
    public void continueWithoutProConnectsToAFreeServer() {
        tapProServer().findViewById(R.id.continueButton).performClick();
        waitFor(() -> "127.0.0.11".equals(settings().getString("key_connected_ip", null)));
        assertTrue(current() instanceof DashboardFragment);
    }

    @Test
    public void watchingTheAdConnectsToTheProServer() {
        // The ad held before the flow. After watching, App has to hold a different one, because
        // the dismissal callback clears the used ad and starts a new load.
        RewardedAd shown = App.rewardedAd;
        tapProServer().findViewById(R.id.watchAdButton).performClick();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining only closes the prompt; idle(0) runs the queued dismissal.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(prompt.isShowing());

        tapProServer().findViewById(R.id.watchAdButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DashboardFragment dashboard = (DashboardFragment) current();
        assertEquals("127.0.0.21", dashboard.getArguments().getString("argument_server_ip"));
        assertEquals("127.0.0.21", settings().getString("key_connected_ip", null));
        assertEquals(1, settings().getLong("key_revard_this_day", 0));
        assertEquals(activity.getString(R.string.connection_title), activity.titleText.getText().toString());
        assertNotSame(shown, App.rewardedAd);
    }

    @Test
    public void removeAdsOpensItsScreenAndPurchaseOptions() {
        // Opens RemoveAdFragment, and the 400 ms idle runs the delayed showPurchaseOptions. The
        // status then shows purchases_unavailable, the text used for a failed setup or an empty
        // SKU list.
        tapProServer().findViewById(R.id.removeAdButton).performClick();
        assertTrue(current() instanceof RemoveAdFragment);
        idle(400);
        TextView status = current().getView().findViewById(R.id.purchaseStatus);
        assertEquals(activity.getString(R.string.purchases_unavailable), status.getText().toString());
    }
}
