package com.example.ivy.myrecoder.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.TypedValue;
import android.widget.Toast;

/**
 * Helper class with some utility methods for info retrieval
 */
public class Tools {

    /**
     * Helper method to determine the amount of available storage
     * on the external storage directory
     *
     * @param ctx context
     * @return the available bytes
     */
    public static long getAvailableStorage(Context ctx) {
        // The casts to long come before the multiply so the int operands cannot overflow. For
        // example, 4096 × 1,000,000 = 4,096,000,000 exceeds the int range.
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * Resolve an integer based value for themed attribute type
     * Example: Tools.resolveThemeAttr(mContext, android.R.attr.listPreferredItemHeight);
     *
     * @param ctx  context
     * @param attr attribute type
     * @return int
     */
    public static int resolveThemeAttr(Context ctx, int attr) {
        TypedValue typedValue = new TypedValue();
        // References are followed, and the raw data is returned, which is meaningful only for
        // int-valued attributes.
        ctx.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Used to open the app store (app market app or play store)
     *
     * @param ctx     context
     * @param package_name what to append to the URL
     */
    public static void openStore(Context ctx, String package_name) {
        final String PLAY_STORE_INTERNAL = "https://play.google.com/store/apps/details?id=";
        final String PLAY_STORE_APP = "market://details?id=";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String storeUrl = PLAY_STORE_INTERNAL;
        // A full Play web URL is cut down to its package id, and any other http URL opens as
        // given.
        if (package_name.startsWith("http")) {
            package_name = package_name.replace("https://play.google.com/store/apps/details?id=", "");
            if (package_name.startsWith("http")) {
                Tools.launchIntent(ctx, package_name, intent);
                return;
            }
        }
        // Check if Play Store/Market is available
        final String PLAY_STORE_PACKAGE = "com.android.vending";
        try {
            // when Play Store is available, set package name
            if (ctx.getPackageManager().getApplicationEnabledSetting(PLAY_STORE_PACKAGE)
                    == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    || ctx.getPackageManager().getApplicationEnabledSetting(PLAY_STORE_PACKAGE)
                    == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                storeUrl = PLAY_STORE_APP;
                intent.setPackage(PLAY_STORE_PACKAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Tools.launchIntent(ctx, storeUrl + package_name, intent);
    }

    public static void launchIntent(Context ctx, String url, Intent intent) {
        intent.setData(Uri.parse(url));
        try {
            if (ctx instanceof Activity) {
                ctx.startActivity(intent);
            } else {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. setFlags replaces any flags
                // already set, and a launch failure shows as a toast.
                ctx.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
