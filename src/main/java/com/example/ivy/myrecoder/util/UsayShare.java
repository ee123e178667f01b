/*
 * Holds one static helper that opens a mail composer for the given address through an
 * ACTION_SENDTO mailto intent.
 */
package com.example.ivy.myrecoder.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UsayShare {

    /**
     * Opens a mail app with a new message to address.
     */
    public static void sendEmail(String address, Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        context.startActivity(intent);
    }
}
