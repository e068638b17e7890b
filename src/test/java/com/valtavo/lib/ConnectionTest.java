/*
 * Drives NavigationActivity through choosing a server, connecting and disconnecting, the
 * notification intents it receives and its loading dialogs, and checks the results through the
 * connected-IP preference and the service intents Robolectric records. Recorded services are read
 * in start order, so tests clear the queue just before the step they check. VpnStatusService is
 * also built on its own to check its foreground notification.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtavo.lib.dialog.DialogLoading;
import com.valtavo.lib.dialog.ProgressDialog;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.status.VpnStatusService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.blinkt.openvpn.core.OpenVPNService;
import vpn.australia_tap2free.MyApp;
import vpn.uk.R;

/** Servers, connection, the status notification and the intents the host handles. */
public class ConnectionTest extends AppTestBase {
    /**
     * Shadow of the application that records each started and stopped service for later reading.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    private String connectedIp() {
        return activity.settingPreferences.preferences.getString("key_connected_ip", null);
    }

    private Intent nextService() {
        // Removes and returns the oldest recorded start, so consecutive calls read the service
        // intents in the order they were started.
        return app.getNextStartedService();
    }

    @Test
    public void unreachableApiShowsTheLoadError() {
        // Nothing listens on port 1 of localhost, so the server request fails; commit() writes
        // synchronously, so the activity reads this URL when it is created.
        context().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putString("key_server_url", "http://localhost:1/api/").commit();
        // Set false first so the final assertion shows that the flag became true during the error
        // flow.
        App.isActivityVisible = false;
        Robolectric.buildActivity(NavigationActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(App.isActivityVisible);
    }

    @Test
    public void tappingAFreeServerConnectsAndTheButtonDisconnects() {
        start();
        // Drops the services started by start(), so the next reads see only those caused by the
        // tap.
        app.clearStartedServices();
        activity.showServerList();
        ListView list = (ListView) current().getView();
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Position 1 is the second of the five servers, the one the checks below expect at
        // 127.0.0.12.
        list.performItemClick(null, 1, 1);
        assertTrue(current() instanceof DashboardFragment);
        assertEquals("127.0.0.12", connectedIp());
        // The order is fixed: first the connect intent that carries the server IP, then the start
        // of VpnStatusService.
        Intent connect = nextService();
        assertEquals("connect", connect.getAction());
        assertEquals("127.0.0.12", connect.getStringExtra(OpenVPNService.EXTRA_SERVER_IP));
        assertEquals(VpnStatusService.class.getName(), nextService().getComponent().getClassName());
        TextView status = activity.findViewById(R.id.statusText);
        assertEquals("Connected to 127.0.0.12", status.getText().toString());

        // When connected, the same button disconnects: the IP preference is cleared, a disconnect
        // intent is sent and the status service is stopped.
        activity.findViewById(R.id.connectButton).performClick();
        assertNull(connectedIp());
        assertEquals("disconnect", nextService().getAction());
        assertEquals(VpnStatusService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals("Not connected", status.getText().toString());

        // The one connection that just ended gives one history row.
        activity.showHistory();
        ListView history = (ListView) current().getView();
        assertEquals(1, history.getAdapter().getCount());
    }

    @Test
    public void statusNotificationShowsTheStateAndItsActions() {
        SettingPreferences preferences = new SettingPreferences(context(), new com.google.gson.Gson());
        preferences.preferences.edit().putString("key_connected_ip", "127.0.0.12").commit();
        // create() and then startCommand(0, 1) run onStartCommand with flags 0 and start id 1
        // while an IP is saved, so the notification shows the connected state with one action.
        VpnStatusService service = Robolectric.buildService(VpnStatusService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1235, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Connected to 127.0.0.12", shadowOf(notification).getContentText().toString());
        assertEquals(1, notification.actions.length);

        preferences.preferences.edit().remove("key_connected_ip").commit();
        // A null intent with start id 2 redraws the notification; with no saved IP it carries
        // three actions instead of one.
        service.onStartCommand(null, 0, 2);
        assertEquals(3, shadowOf(service).getLastForegroundNotification().actions.length);
    }

    @Test
    public void actionsConnectToTheDefaultCountryAndLastServer() {
        // The "default" extra makes the activity connect by itself once the servers load, here to
        // 127.0.0.11.
        start(new Intent(context(), NavigationActivity.class).putExtra("action", "default"));
        waitFor(() -> "127.0.0.11".equals(connectedIp()));

        Intent country = new Intent("action_connect_country_notification");
        activity.onNewIntent(country);
        waitFor(() -> "127.0.0.12".equals(connectedIp()));
        // The handler blanks the action of the intent it has handled.
        assertEquals("", country.getAction());

        // This disconnects first, so the connect-last action below has to reconnect to the last
        // server, 127.0.0.12.
        activity.findViewById(R.id.connectButton).performClick();
        activity.onNewIntent(new Intent("action_connect_last_notification"));
        // Called only to idle the main looper so that the queued work of the intent runs.
        current();
        assertEquals("127.0.0.12", connectedIp());
    }

    @Test
    public void refreshActionsSetTheDashboardFlagsAndClearTheEngineNotification() {
        start();
        DashboardFragment dashboard = (DashboardFragment) current();
        // Cleared after start(), so clear_notification is the next recorded service intent.
        app.clearStartedServices();
        activity.onNewIntent(new Intent("action_refresh_timer"));
        assertTrue(dashboard.refreshTimer && dashboard.refreshTimerFromApp);
        assertEquals("clear_notification", nextService().getAction());
        activity.onNewIntent(new Intent("action_refresh_timer_notification"));
        // The notification variant sets refreshTimerFromApp back to false.
        assertFalse(dashboard.refreshTimerFromApp);
    }

    @Test
    public void loadingDialogs() {
        start();
        activity.setLoading(true);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        activity.setLoading(false);
        assertFalse(progress.isShowing());

        activity.showLoadingServerList();
        shadowOf(Looper.getMainLooper()).idle();
        DialogLoading loading = (DialogLoading) activity.getSupportFragmentManager().findFragmentByTag("Dialog");
        assertEquals(activity.getString(R.string.loading_server_list), ((TextView) loading.getView()).getText().toString());
        // idleFor moves the paused looper's clock ahead ten seconds and runs everything that falls
        // due, so whatever removes the loading dialog within that time runs without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Dialog"));
    }

    @Test
    public void failedUpdateResultShowsTheToast() {
        start();
        // Request code 123 with RESULT_CANCELED is the result these tests treat as a failed
        // update.
        activity.onActivityResult(123, Activity.RESULT_CANCELED, null);
        assertEquals("There were problems installing some updates but we'll try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findProcessNameGivesThisProcess() {
        // Under the test runner the app runs in a single process named after the package.
        assertEquals(context().getPackageName(), ((MyApp) App.instance).findProcessName(App.instance));
    }
}
