/*
 * Sends and registers for a dismiss broadcast whose action is the package name followed by
 * ".sdk.DISMISS", so apps with different package names never share an action. setPackage limits
 * delivery to this app. Registration is package-private, for NativeInterAdActivity.
 */
package com.android.sdk.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * The broadcast that closes NativeInterAdActivity, sent within this app only.
 */
public final class DisMissHelper {

    private DisMissHelper() {
    }

    private static String action(Context context) {
        return context.getPackageName() + ".sdk.DISMISS";
    }

    public static void sendDismissBroadcast(Context context) {
        context.sendBroadcast(new Intent(action(context)).setPackage(context.getPackageName()));
    }

    static void registerDismissReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter(action(context));
        // The RECEIVER_NOT_EXPORTED flag exists from API 33; older versions use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
