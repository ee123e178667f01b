/*
 * Contract for one network's ad: loading it, checking whether it is loaded and showing it, plus
 * hooks through which its module forwards the activity, the lifecycle and activity results.
 */
package com.android.sdk.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * One ad of one network, as the ad modules handle it.
 */
public interface IAd {

    boolean startLoad();

    boolean isLoaded();

    void show();

    void pause();

    void resume();

    void destroy();

    void attachActivity(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onResume();

    void onPause();

    void onDestroy();

    void resetShowState();

    void setActivity(Activity activity);
}
