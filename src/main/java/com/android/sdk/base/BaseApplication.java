/*
 * Multidex application that hands itself to AndroidSdk once the framework's own onCreate has run.
 */
package com.android.sdk.base;

import androidx.multidex.MultiDexApplication;

import com.android.client.AndroidSdk;

public class BaseApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidSdk.onApplicationCreate(this);
    }

}
