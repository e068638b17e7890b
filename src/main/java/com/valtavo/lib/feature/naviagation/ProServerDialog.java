/*
 * Adapts ProSelectedDialog to a pro server the user picked, acting through the three choices it
 * offers. Continuing without pro clears the App selection flags and returns to the dashboard. The
 * ad prompt asks for confirmation, then shows the loaded rewarded ad with a RewardedAdCallback,
 * and the reward listener sets the activity's connectAfterAd flag, which that callback reads when
 * the ad closes. Opening remove-ad switches the activity to the remove-ad screen and opens the
 * purchase options 400 ms later.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.view.ProSelectedDialog;

import vpn.uk.R;

class ProServerDialog extends ProSelectedDialog {

    public static final int DEFAULT_VALUE = 0;

    public final NavigationActivity activity;
    public final Server server;

    @Override
    public final void onContinueWithoutPro() {
        // Clearing the selection and setting skipProServer before showDashboard means the new
        // dashboard does not connect to the chosen pro server.
        App.selectedServer = null;
        App.proServerRequested = false;
        App.skipProServer = true;
        App.connectToSelected = false;
        activity.showDashboard();
    }

    @Override
    public final void onShowAdPrompt() {
        // No prompt appears at all when no rewarded ad is loaded.
        if (App.rewardedAd != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.view_ads_and_connect);
            builder.setPositiveButton(R.string.yes_caps, (dialogInterface, which) -> {
                // The dismissal callback is registered before show, so it is in place however the
                // ad closes; the reward listener runs only when a reward is earned.
                App.rewardedAd.setFullScreenContentCallback(new RewardedAdCallback(this, server));
                App.rewardedAd.show(activity, rewardItem -> activity.connectAfterAd = true);
            });
            builder.setNegativeButton(R.string.no_caps, (dialogInterface, which) -> dialogInterface.dismiss());
            builder.show();
        }
    }

    @Override
    public final void onRemoveAdOpened() {
        RemoveAdFragment fragment = new RemoveAdFragment();
        activity.replaceFragment(fragment);
        activity.titleText.setText(R.string.remove_ad_upper);
        activity.selectNavItem(activity.removeAdItem);

        // The 400 ms delay gives the fragment transaction time to commit, since commits run
        // asynchronously, before the purchase options are requested.
        new Handler().postDelayed(() -> fragment.showPurchaseOptions(), 400);

        dismiss();
    }

    public ProServerDialog(NavigationActivity activity, Context context, String title, boolean showRewardOption, Server server) {
        super(context);
        this.activity = activity;
        this.server = server;
        this.title = title;
        // title and showRewardOption come from the superclass and are assigned after
        // super(context); showProSelectedDialog passes the activity both as activity and as
        // context.
        this.showRewardOption = showRewardOption;
    }
}
