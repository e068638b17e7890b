/*
 * Static helper that opens an e-mail compose screen with no recipient and a subject of the app
 * name plus App.versionName.
 */
package com.valtavo.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valtavo.lib.App;

import vpn.uk.R;

public final class EmailUtils {
    private EmailUtils() {
    }

    /** Opens an e-mail whose subject is the app name and version. */
    public static void sendFeedback(Activity activity) {
        // ACTION_SENDTO with a bare mailto: URI matches only apps that handle mailto.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + App.versionName);
        // If no app handles the intent, startActivity throws. The exception is printed and nothing
        // else happens.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
