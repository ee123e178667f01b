/*
 * Reads and writes values in the "save_file_name" preferences file, choosing the typed call from
 * the runtime class name of the value or default, so only Integer, Boolean, String, Float and Long
 * are handled.
 */
package com.example.ivy.myrecoder.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static void putPreference(Context context, String key, Object value) {
        // A null value throws NullPointerException here; any other type writes nothing but still
        // commits.
        String type = value.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_file_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if ("Integer".equals(type)) {
            edit.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            edit.putBoolean(key, (Boolean) value);
        } else if ("String".equals(type)) {
            edit.putString(key, (String) value);
        } else if ("Float".equals(type)) {
            edit.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            edit.putLong(key, (Long) value);
        }
        // commit writes synchronously, so a getPreference call right after sees the value.
        edit.commit();
    }

    public static Object getPreference(Context context, String key, Object defaultObject) {
        // The default's class picks the getter, so it must match the stored type: reading an
        // Integer key with a String default throws ClassCastException.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("save_file_name", Context.MODE_PRIVATE);
        if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // Reached only for a default of another class.
        return null;
    }
}
