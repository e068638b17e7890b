package com.valtavo.lib;

import android.content.Context;

import vpn.uk.R;

/**
 * Connection settings: the API base url is stored under key_server_url and defaults to the
 * server_url string.
 */
public class Preferences {
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
    }

    public String getServerUrl() {
        return context.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("key_server_url", context.getString(R.string.server_url));
    }
}
