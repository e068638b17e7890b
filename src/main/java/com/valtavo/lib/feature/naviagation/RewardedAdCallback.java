/*
 * Acts when the rewarded ad from ProServerDialog closes. The spent ad is dropped and a new one
 * starts loading. If a reward was earned, connectAfterAd is true: the server is stored in the App
 * selection fields and a DashboardFragment carrying the server's IP is shown with the connection
 * item selected.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.dashboard.DashboardFragment;

import vpn.uk.R;

class RewardedAdCallback extends FullScreenContentCallback {

    public final ProServerDialog dialog;
    public final Server server;

    @Override
    public final void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // A rewarded ad can be shown only once, so the reference is cleared before the next one is
        // requested.
        App.rewardedAd = null;
        App.loadRewardedAd(dialog.activity);
        if (dialog.activity.connectAfterAd) {
            App.selectedServerIp = server.getIp();
            App.connectToSelected = true;
            App.selectedServer = server;
            Bundle bundle = new Bundle();
            bundle.putString("argument_server_ip", server.getIp());
            DashboardFragment fragment = new DashboardFragment();
            fragment.setArguments(bundle);
            dialog.activity.replaceFragment(fragment);
            dialog.activity.titleText.setText(R.string.connection_title);
            dialog.activity.selectNavItem(dialog.activity.connectionItem);
        }
        // Reset on every dismissal, rewarded or not, so a reward never carries over to a later ad.
        dialog.activity.connectAfterAd = false;
    }

    public RewardedAdCallback(ProServerDialog dialog, Server server) {
        super();
        this.dialog = dialog;
        this.server = server;

    }
}
