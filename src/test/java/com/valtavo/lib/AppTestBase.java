/*
 * Base for these Robolectric tests: a static block starts ApiServer on port 8080 when the class
 * loads, each test begins by resetting App's static flags, and start() launches NavigationActivity
 * and then waits until its ad settings have arrived. waitFor and current() both drain the main
 * looper, where the queued work the tests wait on runs.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import vpn.uk.R;

/**
 * Starts the program as the phone does (MyApp, then NavigationActivity), with the API stand-in of
 * stubs/ on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static {
        // Only IOException is caught, so the tests then rely on a server that is already listening
        // on 8080.
        try {
            ApiServer.start(8080);
        } catch (IOException alreadyRunning) {
            // started by another sandbox of this run
        }
    }

    protected NavigationActivity activity;

    @Before
    public void resetAppState() {
        // Static fields keep their values between tests in the same class loader, so they are
        // cleared before every test, and loadRewardedAd runs after the resets.
        App.nativeAd = null;
        App.interstitialAd = null;
        App.selectedServer = null;
        App.connectToSelected = false;
        App.skipProServer = false;
        App.proServerRequested = false;
        App.countBackClicks = false;
        AppOpenManager.isShowingAd = false;
        App.loadRewardedAd(context());
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected NavigationActivity start() {
        return start(new Intent(context(), NavigationActivity.class));
    }

    protected NavigationActivity start(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before get()
        // returns it.
        activity = Robolectric.buildActivity(NavigationActivity.class, intent).setup().get();
        // the ad settings arrive from the API stand-in
        waitFor(() -> activity.settingPreferences.getAdSettings() != null);
        return activity;
    }

    /** Runs the main looper until the condition holds (the API answers on the main thread). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 5000 ms from now, polled every 10 ms after each idle.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        // The condition is checked once more after the deadline, so one that turned true during
        // the last sleep still passes; otherwise the test fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected Fragment current() {
        // Fragment commits run later on the main looper, so idling first lets the lookup see the
        // latest transaction.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
