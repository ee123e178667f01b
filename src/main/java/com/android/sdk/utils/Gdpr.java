/*
 * Stores consent in its own preferences file and answers hasConsent from it. init must run before
 * setConsent, which writes to the preferences it opens. With nothing stored, hasConsent returns
 * the opposite of applies; a stored answer, whether true or false, overrides that.
 */
package com.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's consent to personalised ads. Where the EU consent rules apply, there is none until
 * the user agrees; elsewhere it is assumed.
 */
public final class Gdpr {

    private static final String KEY = "consent";
    private static SharedPreferences preferences;
    private static boolean applies;

    private Gdpr() {
    }

    public static void init(Context context, boolean euApplies) {
        preferences = context.getSharedPreferences("sdk_gdpr", Context.MODE_PRIVATE);
        applies = euApplies;
    }

    public static boolean applies() {
        return applies;
    }

    public static boolean hasConsent() {
        if (preferences == null || !preferences.contains(KEY)) {
            return !applies;
        }
        return preferences.getBoolean(KEY, false);
    }

    public static void setConsent(boolean consent) {
        preferences.edit().putBoolean(KEY, consent).apply();
    }
}
