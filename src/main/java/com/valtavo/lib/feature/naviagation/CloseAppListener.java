/*
 * Receives the two choices of the close-app dialog for one NavigationActivity. Confirming finishes
 * the activity. Opting out stores the "key_exit_dialog" flag, which onBackPressed reads for
 * accounts of type 1.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.dialog.CloseAppDialog;

class CloseAppListener implements CloseAppDialog.OnCloseAppDialogListener {
    public final NavigationActivity activity;

    @Override
    public final void onCloseConfirmed() {
        activity.finish();
    }

    @Override
    public final void onCloseDontShowAgain() {
        activity.settingPreferences.preferences.edit().putBoolean("key_exit_dialog", true).apply();
    }

    public CloseAppListener(NavigationActivity activity) {
        super();
        this.activity = activity;
    }
}
