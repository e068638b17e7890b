/*
 * Static helpers for an activity's resources: forcing English text and reading the status bar
 * height.
 */
package com.valtavo.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Switches the activity's resources to English; call before its views are inflated. */
    public static void applyEnglishLocale(Activity activity) {
        // Changes both the JVM default locale and the activity's resource configuration. Views
        // that were already inflated keep their old text.
        Locale.setDefault(Locale.ENGLISH);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.ENGLISH);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name. A result of 0 means it was
        // not found, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
