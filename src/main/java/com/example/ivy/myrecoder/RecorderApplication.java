/*
 * Runs the superclass start-up first, then initializes LitePal so database access works before any
 * screen opens.
 */
package com.example.ivy.myrecoder;

import com.android.sdk.base.BaseApplication;

import org.litepal.LitePal;

/**
 * Starts the ad SDK (BaseApplication) and the database behind RecFile.
 */
public class RecorderApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}
