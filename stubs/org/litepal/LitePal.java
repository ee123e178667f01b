// Stand-in for LitePal's LitePal (the library is not served by any registry), written from the
// app's calls: it keeps the application context that DataSupport opens its database with.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context context;

    public static void initialize(Context context) {
        LitePal.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
