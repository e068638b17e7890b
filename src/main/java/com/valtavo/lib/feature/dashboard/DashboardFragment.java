/*
 * Connection screen. It starts and stops OpenVPNService with "connect"/"disconnect" intents and
 * records the connected ip and start time in SettingPreferences. The screen state is always
 * redrawn from those stored values, not from the service. The App static flags set by the
 * presenter, connectToSelected and skipProServer, are acted on once in onViewCreated and then
 * cleared. Every connect is added to the repository history and reported to the hosting
 * NavigationActivity, which must also implement OnFragmentInteractionListener.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import java.util.List;

import de.blinkt.openvpn.core.OpenVPNService;

import javax.inject.Inject;

import vpn.uk.R;

/**
 * The connection screen. On creation it connects to App.selectedServer when connectToSelected is
 * set, or to the first free server when skipProServer is set; argument_server_ip marks a connect
 * earned with a rewarded ad. The connection (ip and start time) is kept in key_connected_ip and
 * key_connected_since.
 */
public class DashboardFragment extends BaseFragment {
    public interface OnFragmentInteractionListener {
        void onSetupComplete();

        void onRemoveAdRequested();
    }

    @Inject
    public Repository repository;

    /**
     * Set from outside; the next onResume then redraws the state once and clears it.
     */
    public boolean refreshTimer;
    public boolean refreshTimerFromApp;
    public boolean isViewReady;
    public View nativeAdView;

    private OnFragmentInteractionListener listener;
    private SettingPreferences settingPreferences;
    private TextView statusText;
    private Chronometer connectedTime;
    private Button connectButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the hosting activity implements the listener;
        // the same activity must also be a NavigationActivity for connect and disconnect.
        listener = (OnFragmentInteractionListener) context;
        settingPreferences = new SettingPreferences(context, new Gson());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        statusText = view.findViewById(R.id.statusText);
        connectedTime = view.findViewById(R.id.connectedTime);
        connectButton = view.findViewById(R.id.connectButton);
        nativeAdView = view.findViewById(R.id.nativeAdView);
        if (App.nativeAd != null) {
            ((TextView) nativeAdView).setText(App.nativeAd.getHeadline());
            nativeAdView.setVisibility(View.VISIBLE);
        }
        connectButton.setOnClickListener(v -> {
            // A stored ip is treated as "connected", so a click disconnects. Otherwise it connects
            // to the chosen server, or to the first free one when none is chosen.
            if (settingPreferences.preferences.getString("key_connected_ip", null) != null) {
                disconnect();
            } else if (App.selectedServer != null) {
                connect(App.selectedServer);
            } else {
                connectToFreeServer();
            }
        });

        // The savedInstanceState check counts the reward only on the first creation, not again
        // after a rotation re-creates the view.
        if (savedInstanceState == null && getArguments() != null && getArguments().getString("argument_server_ip") != null) {
            // A connect earned with a rewarded ad counts towards today's rewards.
            long rewards = settingPreferences.preferences.getLong("key_revard_this_day", 0L);
            settingPreferences.preferences.edit().putLong("key_revard_this_day", rewards + 1)
                    .putLong("key_reward_day_milis", System.currentTimeMillis()).apply();
        }
        if (App.connectToSelected && App.selectedServer != null) {
            // Cleared before connecting so a later re-creation of the screen does not connect
            // again.
            App.connectToSelected = false;
            connect(App.selectedServer);
        } else if (App.skipProServer) {
            App.skipProServer = false;
            connectToFreeServer();
        }
        // Drawn after any connect above, so the first frame already reflects it.
        showState();
        isViewReady = true;
        // Tells the host last, once the views exist and isViewReady is true.
        listener.onSetupComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshTimer) {
            refreshTimer = false;
            showState();
        }
    }

    private void connect(Server server) {
        // The server address goes to the service as an extra; the action string selects the
        // connect path there.
        Intent intent = new Intent(requireContext(), OpenVPNService.class).setAction("connect")
                .putExtra(OpenVPNService.EXTRA_SERVER_IP, server.getIp());
        requireContext().startService(intent);
        // Stored before showState, which reads these keys to draw the status and timer.
        settingPreferences.preferences.edit().putString("key_connected_ip", server.getIp())
                .putLong("key_connected_since", System.currentTimeMillis()).apply();
        // History is updated on every connect, including automatic ones.
        repository.addToHistory(server);
        ((NavigationActivity) requireActivity()).changeStatusService(true);
        showState();
    }

    private void disconnect() {
        requireContext().startService(new Intent(requireContext(), OpenVPNService.class).setAction("disconnect"));
        // Only the ip is removed; key_connected_since stays until the next connect overwrites it,
        // and showState stops the timer because the ip is gone.
        settingPreferences.preferences.edit().remove("key_connected_ip").apply();
        ((NavigationActivity) requireActivity()).changeStatusService(false);
        showState();
    }

    private void connectToFreeServer() {
        repository.loadServers(new Repository.Callback<List<Server>>() {
            @Override
            public void onSuccess(List<Server> servers) {
                for (Server server : servers) {
                    // isAdded guards against a reply that arrives after the fragment left its
                    // activity, where requireContext in connect would throw. Only the first free
                    // server in list order is used.
                    if (!server.isPro() && isAdded()) {
                        connect(server);
                        return;
                    }
                }
            }

            // A failed load is ignored, and the screen stays disconnected with no message.
            @Override
            public void onError(Throwable error) {
            }
        });
    }

    /** Shows the connection and restarts the connected-since time from the stored start. */
    private void showState() {
        // The stored ip alone decides every part of the display.
        String ip = settingPreferences.preferences.getString("key_connected_ip", null);
        statusText.setText(ip == null ? getString(R.string.not_connected) : getString(R.string.connected_to, ip));
        connectButton.setText(ip == null ? R.string.connect : R.string.disconnect);
        connectedTime.setVisibility(ip == null ? View.INVISIBLE : View.VISIBLE);
        // With no stored start, "now" is used, so the timer shows 00:00.
        long since = settingPreferences.preferences.getLong("key_connected_since", System.currentTimeMillis());
        // Converts the wall-clock start into the elapsedRealtime base the Chronometer needs.
        // Example: connected 90000 ms ago gives base = elapsed - 90000, shown as 01:30.
        connectedTime.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - since));
        if (ip == null) {
            connectedTime.stop();
        } else {
            connectedTime.start();
        }
    }
}
