package com.example.ivy.myrecoder;

import android.os.Bundle;
import android.os.SystemClock;

import com.android.client.AndroidSdk;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's screens: the SDK's lifecycle forwarding, the day or night theme from "is_day", and
 * throttled full-screen ads.
 */
public class BaseActivity extends com.android.sdk.base.BaseActivity {

    /**
     * When each ad tag was last shown (elapsed realtime), kept across activities.
     */
    private static final Map<String, Long> lastShown = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the content is built, so ?attr/A1 and A4 resolve to the picked theme.
        boolean isDay = (boolean) SharedPreferencesUtils.getPreference(this, "is_day", false);
        setTheme(isDay ? R.style.AppTheme_Day : R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the full-screen ad for tag unless it was shown within the interval, in seconds, that
     * the SDK config gives under intervalKey (none or 0: no limit).
     */
    public void showFullStart(String tag, String intervalKey) {
        long interval = 0;
        try {
            interval = new JSONObject(AndroidSdk.g()).optLong(intervalKey) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Long last = lastShown.get(tag);
        long now = SystemClock.elapsedRealtime();
        if (last != null && now - last < interval) {
            return;
        }
        if (AndroidSdk.showFullAd(tag)) {
            lastShown.put(tag, now);
        }
    }
}
