/*
 * Keeps one SharedPreferences file, "pixel_coloring_sp", cached in a static field by the first
 * call that has a context. putPreference writes a String, Integer, Boolean, Long or Float and
 * hands the editor to commitEditor, which mostly uses apply but commits synchronously on every
 * tenth unforced write. getLongPreference stores the default the first time a missing key is read.
 */
package com.example.ivy.myrecoder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * static util class for handling application wide preferences
 */
public final class PreData {
    /**
     * Later calls reuse this whatever context they pass, so once it is set a null context also
     * works.
     */
    private static SharedPreferences sharedPrefs;

    private static int commitCounter;

    /**
     * just one time initializes the SharePreferences
     *
     * @param aContext for context.
     * @return SharedPreferences
     */
    private static SharedPreferences getPreferences(Context aContext) {
        // Before the cache is set, a null context returns null, and callers then write nothing or
        // return the default.
        if (sharedPrefs == null && aContext != null) {
            sharedPrefs = aContext.getSharedPreferences("pixel_coloring_sp", Context.MODE_PRIVATE);
        }
        return sharedPrefs;
    }

    private static void commitEditor(SharedPreferences.Editor aEditor, boolean aForce) {
        if (null != aEditor) {
            if (aForce) {
                aEditor.commit();
                commitCounter = 0;
            } else {
                // Post-increment: writes seen with the counter at 0 to 8 apply, and the one seen
                // at 9 commits and resets it, so writes 1 to 9 apply and the 10th commits.
                if (commitCounter++ >= 9) {
                    aEditor.commit();
                    commitCounter = 0;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    aEditor.apply();
                } else {
                    aEditor.commit();
                    commitCounter = 0;
                }
            }
        }
    }

    /**
     * support saving of String, Integer, Boolean, Long and Float values to Shared Preference.
     *
     * @param context for context.
     * @param key     key for the value.
     * @param value   value
     */
    public static <T> void putPreference(Context context, String key, T value) {
        try {
            SharedPreferences pref = getPreferences(context);
            if (pref != null) {
                SharedPreferences.Editor edit = pref.edit();
                // Any other type, null included, writes nothing, yet the editor still goes through
                // commitEditor and advances the counter.
                if (value instanceof String) {
                    edit.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    edit.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    edit.putBoolean(key, (Boolean) value);
                } else if (value instanceof Long) {
                    edit.putLong(key, (Long) value);
                } else if (value instanceof Float) {
                    edit.putFloat(key, (Float) value);
                }
                commitEditor(edit, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLongPreference(Context aContext, String aKey, long aDefaultValue) {
        long ret = 0;
        SharedPreferences prefs = getPreferences(aContext);
        if (prefs != null) {
            if (prefs.contains(aKey)) {
                ret = prefs.getLong(aKey, aDefaultValue);
            } else {
                // A missing key is stored with commit, so the next read finds it and returns the
                // same value.
                prefs.edit().putLong(aKey, aDefaultValue).commit();
                ret = aDefaultValue;
            }
        } else {
            ret = aDefaultValue;
        }
        return ret;
    }
}
