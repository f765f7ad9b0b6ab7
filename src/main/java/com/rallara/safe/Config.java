/*
 * Reads settings from the private SharedPreferences file "config"; each getter queries the
 * preferences when called, so values committed after construction are seen.
 */
package com.rallara.safe;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file "config".
 */
public class Config {

    private final SharedPreferences preferences;

    public Config(Context context) {
        this.preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public String getBaseUrl() {
        // Falls back to the built-in base address when BASE_URL has never been written.
        return this.preferences.getString("BASE_URL", "https://rallara.com");
    }
}
