/*
 * Wraps the "preference_setting" SharedPreferences file and uses the given Gson to keep the ad
 * settings as one JSON string. The preferences field is public, so other classes also read and
 * write their own keys in the same file.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.AdSettings;

/**
 * The "preference_setting" file: user choices, counters and the last ad settings from the API,
 * kept as JSON.
 */
public class SettingPreferences {
    public final SharedPreferences preferences;
    public final Context context;
    private final Gson gson;

    public SettingPreferences(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        preferences = context.getSharedPreferences("preference_setting", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when no settings were ever saved; otherwise it returns a new object parsed from
     * the stored JSON.
     */
    public AdSettings getAdSettings() {
        String json = preferences.getString("key_ad_settings", null);
        return json == null ? null : gson.fromJson(json, AdSettings.class);
    }

    public void setAdSettings(AdSettings adSettings) {
        // apply() writes to disk in the background, but a read on the same instance straight after
        // already sees the new value.
        preferences.edit().putString("key_ad_settings", gson.toJson(adSettings)).apply();
    }

    public void setInterstitialRequested(boolean requested) {
        preferences.edit().putBoolean("key_interstitial_requested", requested).apply();
    }
}
