/*
 * Native ad unit that holds loaded ad objects in a concurrent queue capped at adCount. addAd fills
 * the queue, getNativeAd takes one object out and starts a refill, and isLoaded means the queue is
 * non-empty. Subclasses turn a raw object into a NativeAdModel through createModel.
 */
package com.android.sdk.base;

import android.content.Context;

import com.android.client.AdListener;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public abstract class BaseNative extends BaseAd {

    protected int adCount = 1;
    protected int clickRate = 0;
    public String tag;
    protected final ConcurrentLinkedQueue<Object> cache = new ConcurrentLinkedQueue<>();

    @Override
    public void initAd(Context context, String platform, String adType, String position, JSONObject json, AdListener listener) {
        super.initAd(context, platform, adType, position, json, listener);
        if (json != null) {
            adCount = json.optInt("count", 1);
            clickRate = json.optInt("clickrate", 0);
        }
    }

    @Override
    public boolean startLoad() {
        // Loading is skipped while the queue is full; e.g. with "count" 2 and two cached ads, this
        // returns false without loading.
        if (cache.size() >= adCount) {
            return false;
        }
        return super.startLoad();
    }

    public NativeAdModel getNativeAd() {
        if (isLoaded()) {
            Object nativeAd = cache.poll();
            startLoad();
            return createModel(nativeAd);
        }
        return null;
    }

    public void addAd(Object ad) {
        // A collection is added whole, without the duplicate check a single object gets, so the
        // queue can grow beyond adCount.
        if (ad instanceof Collection) {
            Collection ads = (Collection) ad;
            if (ads != null && ads.size() > 0) {
                cache.addAll(ads);
            }
        } else if (ad != null) {
            if (!cache.contains(ad)) {
                cache.add(ad);
            }
        }
        // Each add reports load success and then tries to load more if the queue still has room.
        super.onAdLoadSuccess();
        startLoad();
    }

    @Override
    public boolean isLoaded() {
        return cache != null && cache.size() > 0;
    }

    protected abstract NativeAdModel createModel(Object ad);

}
