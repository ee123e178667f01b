/*
 * Base for the app's activities. It applies stored settings before the SDK base activity's
 * onCreate and throttles full-screen ads. onCreate reads the day flag, the language index and the
 * audio-quality index through SharedPreferencesUtils and applies them in that order, before
 * super.onCreate. showFullStart checks a per-tag timestamp map, shared by all activities, against
 * an interval taken from the SDK's extra config.
 */
package com.example.ivy.myrecoder;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;

import com.android.client.AndroidSdk;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's screens: the SDK's lifecycle forwarding, the stored day or night theme, language and
 * audio quality, and throttled full-screen ads.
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
        // Defaults are language 0 and audio quality 1, so a first launch gets the default locale
        // and a 16000 Hz sample rate.
        applyLanguage(this, (int) SharedPreferencesUtils.getPreference(this, "language_current", 0));
        applyAudioQuality((int) SharedPreferencesUtils.getPreference(this, "audio_quality_index", 1));
        // Runs only after the theme, locale and sample rate are set, so anything the base class
        // builds already uses them.
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the recorder's sample rate for audio quality index quality: 0 (high) gives 44100,
     * 1 (standard) 16000 and 2 (fluency) 8000. Any other index leaves the rate unchanged.
     */
    static void applyAudioQuality(int quality) {
        if (quality == 0) {
            // sampleRate is a static, so the value set by the latest onCreate holds app-wide until
            // it is set again.
            StoragePaths.sampleRate = 44100;
        } else if (quality == 1) {
            StoragePaths.sampleRate = 16000;
        } else if (quality == 2) {
            StoragePaths.sampleRate = 8000;
        }
    }

    /**
     * Sets the locale of language index which (0 the default, 1 English, 2 Arabic, 3 Spanish,
     * 4 Indonesian, 5 Japanese, 6 Korean, 7 Portuguese, 8 Russian, 9 Traditional and 10 Simplified
     * Chinese) on the activity's resources.
     */
    static void applyLanguage(Activity activity, int which) {
        // This changes the activity's current Configuration object in place rather than working on
        // a copy.
        Configuration config = activity.getResources().getConfiguration();
        switch (which) {
            case 0:
                // Index 0 follows the default locale rather than a fixed language.
                config.locale = Locale.getDefault();
                break;
            case 1:
                config.locale = Locale.ENGLISH;
                break;
            case 2:
                config.locale = new Locale("ar", "IL");
                break;
            case 3:
                config.locale = new Locale("es", "ES");
                break;
            case 4:
                config.locale = new Locale("id", "id");
                break;
            case 5:
                config.locale = new Locale("ja", "JP");
                break;
            case 6:
                config.locale = new Locale("ko", "KR");
                break;
            case 7:
                config.locale = new Locale("pt", "PT");
                break;
            case 8:
                config.locale = new Locale("ru", "ru");
                break;
            case 9:
                config.locale = Locale.TAIWAN;
                break;
            case 10:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            // An index outside 0 to 10 keeps the current locale, but the configuration is still
            // applied.
            default:
                break;
        }
        // Resources looked up after this call resolve in the new locale; onCreate calls it before
        // super.onCreate so content built afterwards uses it.
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /**
     * Shows the full-screen ad for tag unless it was shown within the interval, in seconds, that
     * the SDK config gives under intervalKey (none or 0: no limit).
     */
    public void showFullStart(String tag, String intervalKey) {
        long interval = 0;
        try {
            // optLong gives 0 for a missing key, which means no throttling. The value is in
            // seconds and is multiplied by 1000, so 30 becomes 30000 ms.
            interval = new JSONObject(AndroidSdk.getExtraConfig()).optLong(intervalKey) * 1000;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Long last = lastShown.get(tag);
        // elapsedRealtime keeps counting through sleep and is unaffected by changes to the wall
        // clock.
        long now = SystemClock.elapsedRealtime();
        // Example: with an interval of 30000, last shown at 100000 and now 120000, 20000 < 30000,
        // so nothing is shown. A tag never shown always passes.
        if (last != null && now - last < interval) {
            return;
        }
        // The time is stored only when an ad was actually shown, so a failed attempt does not
        // start the interval and the next call tries again.
        if (AndroidSdk.showFullAd(tag)) {
            lastShown.put(tag, now);
        }
    }
}
