/*
 * Rebuilds the foreground notification from key_connected_ip in the shared settings on every start
 * command. A stored IP means connected and adds one refresh action. No stored IP means not
 * connected and adds three connect actions. Each action is a PendingIntent that opens
 * NavigationActivity with an action string, so what an action does is decided in the activity.
 * Starting the service again replaces the notification under the same id.
 */
package com.valtavo.lib.status;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import vpn.uk.R;

/**
 * Foreground service whose notification (1235) shows the connection state, with the actions that
 * NavigationActivity handles: refresh the timer while connected, or connect to the country's,
 * the last or the default server while not.
 */
public class VpnStatusService extends Service {
    /**
     * A fixed id, so each startForeground call updates the one notification instead of adding
     * another.
     */
    public static final int NOTIFICATION_ID = 1235;
    private static final String CHANNEL_ID = "vpn_status";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels exist only from API 26. Repeating the call on each start keeps a
        // single channel under vpn_status.
        if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // A missing key, which returns null, is the only not-connected case.
        String ip = new SettingPreferences(this, new Gson()).preferences.getString("key_connected_ip", null);
        // Tapping the notification body opens the activity with a null action and request code 0.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_lock)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(ip == null ? getString(R.string.not_connected) : getString(R.string.connected_to, ip))
                .setContentIntent(activityIntent(null, 0));
        if (ip != null) {
            builder.addAction(0, getString(R.string.refresh), activityIntent("action_refresh_timer_notification", 1));
        } else {
            builder.addAction(0, getString(R.string.connect_country), activityIntent("action_connect_country_notification", 2));
            builder.addAction(0, getString(R.string.connect_last), activityIntent("action_connect_last_notification", 3));
            builder.addAction(0, getString(R.string.connect_default), activityIntent("action_connect_default_notification", 4));
        }
        startForeground(NOTIFICATION_ID, builder.build());
        // START_NOT_STICKY: if the process is killed, the service is not restarted until something
        // starts it again.
        return START_NOT_STICKY;
    }

    /**
     * Each caller passes its own request code (0 to 4) with its own action, so the five
     * PendingIntents stay separate. FLAG_UPDATE_CURRENT reuses a matching one and updates it, and
     * FLAG_IMMUTABLE stops the sender from changing the intent.
     */
    private PendingIntent activityIntent(String action, int requestCode) {
        Intent intent = new Intent(this, NavigationActivity.class).setAction(action);
        return PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
