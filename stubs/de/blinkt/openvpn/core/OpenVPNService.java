/*
 * Stand-in for the VPN engine's service (a device-level VPN service, not rebuilt here). It keeps
 * the state that the dashboard's connect and disconnect commands set, and clear_notification
 * cancels its notification.
 */
package de.blinkt.openvpn.core;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenVPNService extends Service {
    public static final String EXTRA_SERVER_IP = "server_ip";
    public static final int NOTIFICATION_ID = 1;

    /** The server ip of the running connection, null when disconnected. */
    public static String connectedIp;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null && intent.getAction() != null ? intent.getAction() : "";
        if (action.equals("connect")) {
            connectedIp = intent.getStringExtra(EXTRA_SERVER_IP);
        } else if (action.equals("disconnect")) {
            connectedIp = null;
        } else if (action.equals("clear_notification")) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
