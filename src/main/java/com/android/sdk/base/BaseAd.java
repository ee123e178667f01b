/*
 * Base for network ad adapters: keeps the settings from initAd, decides whether a load may start,
 * tracks the loading, loaded and showing flags, and relays each ad event to the listener, in the
 * extended form with position, type and platform when the listener is an AdExtendListener. A
 * subclass calls initAd first, begins a network load only when startLoad returns true, and reports
 * back through onAdLoadSuccess, onLoadFailed or onLoadResult; shows are reported through onAdShow,
 * onAdShowFails and onAdClosed. Two optional countdown timers turn a missing load or show into a
 * failure report, and success and failure reports cancel the pending timer.
 */
package com.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.android.client.AdExtendListener;
import com.android.client.AdListener;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.android.sdk.interfaces.IAd;

import org.json.JSONObject;

public abstract class BaseAd extends AdListener implements IAd {

    /**
     * At most one of each timer runs: starting one cancels the previous one, and the matching
     * success or failure report cancels it.
     */
    private CountDownTimer loadTimer;
    private CountDownTimer showTimer;
    protected AdListener listener;
    protected Context context;
    protected JSONObject extras;
    protected String adId, size;
    protected String platform, adType, adPosition;
    /**
     * loadIntervalMillis is the least gap between two accepted startLoad calls; loadTimeoutMillis
     * is read only by onLoadResult to decide when a failed result gets reported.
     */
    protected long loadIntervalMillis = 10000, loadTimeoutMillis = 30000;

    /**
     * Starts at 0, so the first startLoad always passes the interval check.
     */
    private long lastLoadTime;
    protected boolean loading, showing;
    private boolean loaded;

    public void initAd(Context context, String platform, String adType, String position, JSONObject extras, AdListener listener) {
        this.platform = platform;
        this.adType = adType;
        this.adPosition = position;
        this.context = context;
        this.extras = extras;
        this.listener = listener;

        // optString returns an empty string for a missing key, so extras without "id" leave adId
        // empty rather than null and startLoad's null check lets it through; with null extras adId
        // keeps its earlier value.
        if (extras != null) {
            this.adId = extras.optString("id");
            this.size = extras.optString("size");
        }

        // e.g. platform "x", type "Banner" and position "home" log "xBanner: [home]: [ClassName]
        // onCreate : " followed by the id, or nothing when the id is null.
        SdkLog.log(String.format("%s%s: [%s]: [%s] onCreate : %s", this.platform, this.adType, position, getClass().getSimpleName(), this.adId == null ? "" : this.adId));
    }

    @Override
    public boolean startLoad() {
        // Three outcomes: a null id reports a load failure, a load already in progress is refused
        // without any report, and otherwise the interval decides.
        if (adId == null) {
            onLoadFailed("id is null");
            return false;
        } else if (loading) {
            return false;
        } else {
            long now = System.currentTimeMillis();
            long loadInterval = now - lastLoadTime;
            // Strictly greater: with the default 10000 ms, a load last started at t=1000 ms is
            // refused at t=8000 ms (gap 7000) and accepted from t=11001 ms. A refusal reports a
            // failure to the listener, and its message gives the full interval in seconds, not the
            // time left.
            if (loadInterval > loadIntervalMillis) {
                lastLoadTime = now;
                loading = true;
                loaded = false;
                SdkLog.log(String.format("%s%s: [%s]: load : %s", platform, adType, adPosition, adId == null ? "" : adId));
                // true only marks the load as started; the caller must then run the network load
                // and report its result.
                return true;
            } else {
                onLoadFailed("load too frequently, please wait " + (loadIntervalMillis / 1000) + " seconds to reload!");
                return false;
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    protected final void onLoadResult(boolean success) {
        // A success while loading is reported normally; a failure is reported only once more than
        // loadTimeoutMillis has passed since the load started, e.g. at 12 s it is ignored and
        // loading stays true, at 31 s it ends the load. Results arriving when no load is in
        // progress only set the flag.
        if (loading) {
            if (success) {
                onAdLoadSuccess();
            } else if (System.currentTimeMillis() - lastLoadTime > loadTimeoutMillis) {
                onLoadFailed("load timeout over " + loadTimeoutMillis);
            }
        }
        // Set in every case, so a failed result clears loaded even while the failure is not yet
        // reported.
        loaded = success;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void resetShowState() {
        this.showing = false;
    }

    public String getAdType() {
        return adType;
    }

    @Override
    public void setActivity(Activity activity) {
        // Replaces the stored context with the activity, so later calls use the activity as their
        // context.
        this.context = activity;
    }

    @Override
    public void attachActivity(Activity activity) {
        setActivity(activity);
    }

    public void resume(Activity activity) {
        setActivity(activity);
    }

    @Override
    public void show() {
    }

    /**
     * The modules' pause and resume reach the networks' own forms: onPause(), and
     * resume(Activity) with the current activity.
     */
    @Override
    public void pause() {
        onPause();
    }

    @Override
    public void resume() {
        resume(SdkEnv.getActivity());
    }

    @Override
    public void destroy() {
    }

    /**
     * Ends a show that cannot go on: reported as a failed show.
     */
    public void close() {
        onAdShowFails();
    }

    public void onReset() {
    }

    public void onExpired() {
    }

    /**
     * Drops the stored references; afterwards adId is null, so startLoad only reports "id is null"
     * until initAd runs again.
     */
    public void release() {
        extras = null;
        adId = null;
        size = null;
        context = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.log(String.format("%s%s: [%s]: onActivityResult", this.platform, this.adType, this.adPosition));
    }

    @Override
    public void onAdClicked() {
        SdkLog.log(String.format("%s%s: [%s]: onAdClicked", this.platform, this.adType, this.adPosition));
        if (listener != null) {
            // An AdExtendListener gets the position, type and platform; any other listener gets
            // the no-argument form. The same choice is made for each event below.
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdClicked(adPosition, adType, platform);
            } else {
                listener.onAdClicked();
            }
        }
    }

    @Override
    public void onAdClosed() {
        SdkLog.log(String.format("%s%s: [%s]: onAdClosed", this.platform, this.adType, this.adPosition));
        showing = false;
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdClosed(adPosition, adType, platform);
            } else {
                listener.onAdClosed();
            }
        }
    }

    @Override
    public void onAdLoadFails() {
        onLoadFailed("");
    }

    public void onLoadFailed(String err) {
        SdkLog.log(String.format("%s%s: [%s]: onAdLoadFails, err = %s",
                this.platform, this.adType, this.adPosition, err));
        // Reported whether or not a load was in progress, so refusals from startLoad and load
        // timer timeouts also reach the listener.
        cancelLoadTimer();
        loading = false;
        loaded = false;
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdLoadFails(adPosition, adType, platform);
            } else {
                listener.onAdLoadFails();
            }
        }
    }

    @Override
    public void onAdLoadSuccess() {
        SdkLog.log(String.format("%s%s: [%s]: onAdLoadSuccess",
                this.platform, this.adType, this.adPosition));
        cancelLoadTimer();
        // Only a load in progress is reported: a duplicate success, or one arriving after a
        // timeout already failed the load, is dropped, though the load timer is still cancelled.
        if (loading) {
            loading = false;
            loaded = true;
            if (listener != null) {
                if (listener instanceof AdExtendListener) {
                    ((AdExtendListener) listener).onAdLoadSuccess(adPosition, adType, platform);
                } else {
                    listener.onAdLoadSuccess();
                }
            }
        }
    }

    @Override
    public void onAdReward(boolean success) {
        SdkLog.log(String.format("%s%s: [%s]: onAdReward",
                this.platform, this.adType, this.adPosition));
    }

    @Override
    public void onAdShow() {
        SdkLog.log(String.format("%s%s: [%s]: onAdShow",
                this.platform, this.adType, this.adPosition));
        cancelShowTimer();
        // A shown ad counts as used, so isLoaded stays false until the next load succeeds.
        loaded = false;
        showing = true;
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdShow(adPosition, adType, platform);
            } else {
                listener.onAdShow();
            }
        }
    }

    @Override
    public void onAdShowFails() {
        onShowFailed("");
    }

    public void onShowFailed(String err) {
        SdkLog.log(String.format("%s%s: [%s]: onAdShowFails, err = %s",
                this.platform, this.adType, this.adPosition, err));
        cancelShowTimer();
        // loaded is cleared too, so a failed show needs a new load before isLoaded is true again.
        loaded = false;
        showing = false;
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdShowFails(adPosition, adType, platform);
            } else {
                listener.onAdShowFails();
            }
        }
    }

    // Reports a show failure if the ad is not shown within 5 seconds
    protected void startShowTimer() {
        cancelShowTimer();
        long delay = 5000L, interval = 1000L;
        showTimer = new CountDownTimer(delay, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    // If onAdShow has run meanwhile, showing is true and nothing is reported;
                    // onAdShow also cancels this timer before it can finish.
                    if (!showing) {
                        showTimer = null;
                        onAdShowFails();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        showTimer.start();
    }

    private void cancelShowTimer() {
        if (showTimer != null) {
            showTimer.cancel();
            showTimer = null;
        }
    }

    // Reports a load failure if the ad is not loaded within the given seconds
    protected void startLoadTimer(int seconds) {
        cancelLoadTimer();
        // e.g. startLoadTimer(15) reports "timeout!" 15 s later unless isLoaded() is true by then;
        // a success or failure report cancels it first.
        long delay = seconds * 1000, interval = 1000L;
        loadTimer = new CountDownTimer(delay, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                try {
                    if (!isLoaded()) {
                        loadTimer = null;
                        onLoadFailed("timeout!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        loadTimer.start();
    }

    private void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer = null;
        }
    }

}
