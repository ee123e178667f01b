/*
 * Holds the SDK's JSON config, loaded once from assets by load, and a private SharedPreferences
 * for values kept between launches. load must run before getConfig, isReady or the referrer
 * accessors return anything other than null or false.
 */
package com.android.sdk.a;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's config, read from the asset CONFIG_FILE, and the values it keeps across launches.
 */
public final class Properties {

    public static final String CONFIG_FILE = "sdk_config.json";

    private static final Properties instance = new Properties();
    private JSONObject config;
    private SharedPreferences preferences;

    private Properties() {
    }

    public static Properties getInstance() {
        return instance;
    }

    /**
     * Reads the config; an unreadable one leaves it empty. Either way the properties are ready
     * afterwards.
     */
    public JSONObject load(Context context) {
        // The preferences are opened before the asset is read, so the referrer methods work even
        // when the config is missing or invalid.
        preferences = context.getSharedPreferences("sdk_properties", Context.MODE_PRIVATE);
        JSONObject json = new JSONObject();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            json = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        config = json;
        return json;
    }

    public boolean isReady() {
        return config != null;
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * The referrer of the Facebook deferred app link, or null when none is stored.
     */
    public String getFacebookReferrer() {
        // Before load, preferences is null, so this returns null and setFacebookReferrer drops its
        // value.
        return preferences != null ? preferences.getString("facebook_referrer", null) : null;
    }

    public void setFacebookReferrer(String referrer) {
        if (preferences != null) {
            preferences.edit().putString("facebook_referrer", referrer).apply();
        }
    }
}
