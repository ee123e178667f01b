/*
 * Turns a JSON placement config into a priority-ordered list of IAd units and drives loading and
 * showing across them, while also acting as the listener each unit reports back to. loadAds builds
 * the list. showAd, showAdAt and showNextAd start loads on the UI thread, and getAvailableAd picks
 * a loaded unit to show. currentIndex is the shared cursor: each load failure advances it to the
 * next unit until the last one fails, and only then is the outer listener told. Callbacks are
 * passed on to the outer listener, in the three-argument form when it is an AdExtendListener.
 */
package com.android.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.client.AdExtendListener;
import com.android.client.AdListener;
import com.android.common.EventBus;
import com.android.common.SdkEnv;
import com.android.sdk.a.Properties;
import com.android.sdk.interfaces.IAd;
import com.android.sdk.utils.TimeOut;
import com.mopub.common.MoPub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseAdModule extends AdExtendListener {

    /**
     * Null until loadAds finds a non-empty "ids" array.
     */
    protected ArrayList<IAd> ads;
    /**
     * When true, each showAd moves the cursor on by one so loading rotates through the units; when
     * false, loading always starts at index 0.
     */
    protected boolean loop;
    protected String adKey;
    protected String adSize;
    /**
     * Receives forwarded callbacks; showAd keeps the previous listener when passed null, but
     * showAvailableAd overwrites it even with null.
     */
    protected AdListener listener;
    /**
     * Index of the unit last asked to load; it starts at -1, which showNextAd turns into 0.
     */
    private int currentIndex = -1;

    /**
     * Reads optional "loop", "size" and "cache" flags and an "ids" array of per-unit configs, each
     * with a "platform" and a "priority".
     */
    public void loadAds(Context context, final String adKey, JSONObject json) {
        this.adKey = adKey;
        loop = json.optBoolean("loop", false);
        adSize = json.optString("size");
        // A live foreground activity is preferred over the given context; the given context is
        // used if the activity is absent or finishing.
        Activity activity = SdkEnv.getActivity();
        if (activity != null && !activity.isFinishing()) {
            context = activity;
        }
        JSONArray ids = json.optJSONArray("ids");
        if (ids != null && ids.length() > 0) {
            ArrayList<JSONObject> configs = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                configs.add(ids.optJSONObject(i));
            }
            // lower "priority" values come first
            Collections.sort(configs, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject first, JSONObject second) {
                    // Collections.sort is stable, so equal priorities keep their array order; e.g.
                    // priorities 3,1,1 become 1,1,3 with the two 1s in their original order.
                    int diff = first.optInt("priority") - second.optInt("priority");
                    if (diff == 0) {
                        return 0;
                    }
                    if (diff > 0) {
                        return 1;
                    }
                    return -1;
                }
            });
            if (configs.size() > 0) {
                // A fresh list replaces any earlier one, but a missing or empty "ids" array leaves
                // the units from a previous call in place.
                ads = new ArrayList<>();
                for (JSONObject config : configs) {
                    try {
                        String platform = config.optString("platform");
                        // The unit below is still created immediately; the listener fires once,
                        // re-running showAd without a listener, and then removes itself.
                        if (platform.equals("mopub") && !MoPub.isSdkInitialized()) {
                            // load again once the MoPub SDK has been initialized
                            EventBus.getInstance().register(new EventBus.EventListener() {
                                @Override
                                public void onEvent(int event, Object... args) {
                                    BaseAdModule.this.showAd(null, false);
                                    EventBus.getInstance().unregister(this);
                                }
                            }, 2);
                        }
                        // getAdType tells the factory which kind of unit to build, and passing
                        // this module as the listener routes unit callbacks into the overrides
                        // below; a null result is skipped.
                        BaseAd ad = BaseObjFactory.getInstance().createAd(getAdType(), context, platform, adKey, config, this);
                        if (ad != null) {
                            ads.add(ad);
                        }
                    } catch (Exception e) {
                        // A unit that throws during creation is dropped, and the remaining configs
                        // are still processed.
                        e.printStackTrace();
                    }
                }
            }
        }
        // With "cache" set, the first load starts by itself after 2000 ms instead of waiting for a
        // showAd call.
        if (json.optBoolean("cache", false)) {
            startTimeOut(2000, new TimeOut.TimeOutListener() {
                @Override
                public void onTimeOut(TimeOut timeOut) {
                    // Keys starting with "delay" wait for event 1 when Properties is not ready at
                    // timeout; all other keys load right away.
                    if (adKey.startsWith("delay") && !Properties.getInstance().isReady()) {
                        // wait until the properties are ready before loading
                        EventBus.getInstance().register(new EventBus.EventListener() {
                            @Override
                            public void onEvent(int event, Object... args) {
                                BaseAdModule.this.showAd(null, false);
                                EventBus.getInstance().unregister(this);
                            }
                        }, 1);
                        return;
                    }
                    BaseAdModule.this.showAd(null, false);
                }
            });
        }
    }

    /**
     * Starts loading rather than displaying: it takes the next unit in loop mode or index 0
     * otherwise, and does nothing when there are no units.
     */
    public void showAd(AdListener listener, boolean isCache) {
        if (ads == null) {
            return;
        }
        if (ads.size() < 1) {
            return;
        }
        if (listener != null) {
            this.listener = listener;
        }
        if (loop) {
            showNextAd(isCache);
        } else {
            showAdAt(0, isCache);
        }
    }

    /**
     * Subclasses override this to choose the kind of unit the factory creates.
     */
    protected String getAdType() {
        return "";
    }

    protected TimeOut startTimeOut(int millis, TimeOut.TimeOutListener listener) {
        TimeOut timeOut = new TimeOut();
        timeOut.start(millis, listener);
        return timeOut;
    }

    /**
     * 加载指定下标的广告
     *
     * @param index   指定加载第n个
     * @param isCache 为 true 时即使已加载也重新加载
     */
    protected void showAdAt(final int index, final boolean isCache) {
        if (ads == null) {
            return;
        }
        if (ads.size() < 1) {
            return;
        }
        // The cursor is set before the load is queued, so onAdLoadFails compares against this
        // index.
        currentIndex = index;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IAd ad = ads.get(index);
                // An already loaded unit is left alone unless isCache forces a reload.
                if (isCache || !ad.isLoaded()) {
                    ad.startLoad();
                }
            }
        });
    }

    protected void showNextAd(boolean isCache) {
        // Wraps around: with 3 units and currentIndex 2, the increment gives 3, which is out of
        // range and becomes 0; the initial -1 becomes 0.
        currentIndex++;
        currentIndex = 0 <= currentIndex && currentIndex < ads.size() ? currentIndex : 0;
        showAdAt(currentIndex, isCache);
    }

    /**
     * Returns the first loaded unit, or null after starting a new load with the current listener.
     */
    public IAd getAvailableAd() {
        if (ads == null) {
            return null;
        }
        int size = ads.size();
        if (size > 0) {
            if (this.loop) {
                // In loop mode the scan starts at the cursor and wraps, visiting each unit once;
                // with size 3 and cursor 2 it checks 2, then 0, then 1.
                int start = 0 <= currentIndex && currentIndex < size ? currentIndex : 0;
                for (int i = 0; i < size; i++) {
                    IAd ad = ads.get(start);
                    if (ad.isLoaded()) {
                        return ad;
                    } else {
                        start = (start + 1 >= size ? 0 : start + 1);
                    }
                }
            } else {
                for (int i = 0; i < size; i++) {
                    IAd ad = ads.get(i);
                    if (ad.isLoaded()) {
                        return ad;
                    }
                }
            }
        }
        showAd(listener, false);
        return null;
    }

    public void showAvailableAd(AdListener listener) {
        // The listener is replaced before the lookup so callbacks raised by this show reach the
        // caller.
        this.listener = listener;
        final IAd available = getAvailableAd();
        if (available != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on the UI thread; an exception from the unit is caught and reported
                        // through the inherited no-argument onAdShowFails.
                        available.show();
                    } catch (Throwable t) {
                        t.printStackTrace();
                        BaseAdModule.this.onAdShowFails();
                    }
                }
            });
        }
    }

    public boolean hasAds() {
        return ads != null && ads.size() > 0;
    }

    /**
     * Always scans from index 0, even in loop mode, and when nothing is loaded it starts a load
     * while keeping the current listener.
     */
    public boolean hasAvailableAd() {
        if (ads == null) {
            return false;
        }
        if (ads.size() > 0) {
            int size = ads.size();
            for (int i = 0; i < size; i++) {
                IAd ad = ads.get(i);
                if (ad.isLoaded()) {
                    return true;
                }
            }
        }
        showAd(null, false);
        return false;
    }

    /**
     * Pause, resume, destroy, attachActivity and onActivityResult each pass the call to every unit
     * in list order.
     */
    public void pauseAds() {
        if (ads != null && ads.size() > 0) {
            for (IAd ad : ads) {
                ad.pause();
            }
        }
    }

    public void resumeAds() {
        if (ads != null && ads.size() > 0) {
            for (IAd ad : ads) {
                ad.resume();
            }
        }
    }

    public void destroyAds() {
        if (ads != null && ads.size() > 0) {
            for (IAd ad : ads) {
                ad.destroy();
            }
        }
    }

    public void attachActivity(Activity context) {
        if (ads != null && ads.size() > 0) {
            for (IAd ad : ads) {
                ad.attachActivity(context);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ads != null && ads.size() > 0) {
            for (IAd ad : ads) {
                ad.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onAdClicked(String adPosition, String adType, String platform) {
        if (listener != null) {
            // Extended listeners receive position, type and platform; plain listeners get the
            // argument-less callback.
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdClicked(adPosition, adType, platform);
            } else {
                listener.onAdClicked();
            }
        }
    }

    @Override
    public void onAdShow(String adPosition, String adType, String platform) {
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdShow(adPosition, adType, platform);
            } else {
                listener.onAdShow();
            }
        }
        // After a show, a load starts again so the next unit (loop) or index 0 is ready for the
        // following request.
        showAd(listener, false);
    }

    @Override
    public void onAdClosed(String adPosition, String adType, String platform) {
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdClosed(adPosition, adType, platform);
            } else {
                listener.onAdClosed();
            }
        }
    }

    @Override
    public void onAdShowFails(String adPosition, String adType, String platform) {
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdShowFails(adPosition, adType, platform);
            } else {
                listener.onAdShowFails();
            }
        }
        // A failed show moves the cursor on and loads the next unit, wrapping to 0 after the last.
        showNextAd(false);
    }

    @Override
    public void onAdReward(String adPosition, String adType, String platform) {
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdReward(adPosition, adType, platform);
            } else {
                // A plain listener always gets onAdReward(false).
                listener.onAdReward(false);
            }
        }
    }

    @Override
    public void onAdLoadSuccess(String adPosition, String adType, String platform) {
        if (listener != null) {
            if (listener instanceof AdExtendListener) {
                ((AdExtendListener) listener).onAdLoadSuccess(adPosition, adType, platform);
            } else {
                listener.onAdLoadSuccess();
            }
        }
    }

    @Override
    public void onAdLoadFails(String adPosition, String adType, String platform) {
        if (ads == null) {
            return;
        }
        // Only the last unit's failure reaches the listener. With 3 units, failures at index 0 and
        // 1 each load the next unit, and a failure at 2 is reported. A loop cursor that started
        // partway through the list stops at the last index rather than wrapping.
        if (currentIndex >= ads.size() - 1) {
            if (listener != null) {
                if (listener instanceof AdExtendListener) {
                    ((AdExtendListener) listener).onAdLoadFails(adPosition, adType, platform);
                } else {
                    listener.onAdLoadFails();
                }
            }
        } else {
            showNextAd(false);
        }
    }

    /**
     * Uses the current activity's UI thread when there is one; otherwise the runnable is posted
     * through SdkEnv.
     */
    static void runOnUiThread(Runnable runnable) {
        Activity activity = SdkEnv.getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            SdkEnv.post(runnable);
        }
    }

}
