/*
 * Wraps a BaseAd and forwards every load, show, lifecycle and callback method to a delegate chosen
 * by the subclass. initAd calls the abstract prepareAd first, which is where a subclass sets
 * delegate, and then initializes the delegate with the same arguments. Until a delegate exists,
 * every call does nothing: startLoad and isLoaded return false, and getAdType returns an empty
 * string.
 */
package com.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.client.AdListener;

import org.json.JSONObject;

public abstract class BaseAdProxy extends BaseAd {

    protected BaseAd delegate;

    /**
     * The proxy's own base initAd is not called, so all ad state lives in the delegate that
     * prepareAd assigns.
     */
    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        prepareAd(context, platform, adType, position, extras, listener);
        if (delegate != null) {
            delegate.initAd(context, platform, adType, position, extras, listener);
        }
    }

    @Override
    public boolean startLoad() {
        if (delegate != null) {
            return delegate.startLoad();
        }
        return false;
    }

    @Override
    public void show() {
        if (delegate != null) {
            delegate.show();
        }
    }

    @Override
    public boolean isLoaded() {
        if (delegate != null) {
            return delegate.isLoaded();
        }
        return false;
    }

    @Override
    public String getAdType() {
        if (delegate != null) {
            return delegate.getAdType();
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (delegate != null) {
            delegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callbacks are forwarded as well, so events raised on the proxy are handled by the delegate's
     * own implementations.
     */
    @Override
    public void onAdClosed() {
        if (delegate != null) {
            delegate.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        if (delegate != null) {
            delegate.onAdShow();
        }
    }

    @Override
    public void onAdLoadFails() {
        if (delegate != null) {
            delegate.onAdLoadFails();
        }
    }

    @Override
    public void onLoadFailed(String error) {
        if (delegate != null) {
            delegate.onLoadFailed(error);
        }
    }

    @Override
    public void onAdLoadSuccess() {
        if (delegate != null) {
            delegate.onAdLoadSuccess();
        }
    }

    @Override
    public void onAdReward(boolean skipped) {
        if (delegate != null) {
            delegate.onAdReward(skipped);
        }
    }

    @Override
    public void onAdClicked() {
        if (delegate != null) {
            delegate.onAdClicked();
        }
    }

    @Override
    public void onAdShowFails() {
        if (delegate != null) {
            delegate.onAdShowFails();
        }
    }

    @Override
    public void onShowFailed(String error) {
        if (delegate != null) {
            delegate.onShowFailed(error);
        }
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.release();
        }
    }

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void attachActivity(Activity context) {
        if (delegate != null) {
            delegate.attachActivity(context);
        }
    }

    @Override
    public void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public void resume() {
        if (delegate != null) {
            delegate.resume();
        }
    }

    /**
     * Runs before the delegate is initialized; an implementation that leaves delegate null makes
     * every forwarded call do nothing.
     */
    protected abstract void prepareAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener);
}
