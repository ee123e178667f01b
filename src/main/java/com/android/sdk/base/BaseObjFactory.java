/*
 * Builds ad and analytics objects from a platform name and, for ads, a type string. The private
 * constructor fills five lookup tables once, keyed by platform. createAd picks the table for the
 * ad type, then the class for the platform, creates it with its no-argument constructor and calls
 * initAd before returning it. createAnalyse does the same with the analytics table and init. Both
 * return null for an unknown type or platform, and any Throwable during creation or initialisation
 * is printed and also turned into null.
 */
package com.android.sdk.base;

import android.content.Context;

import com.android.client.AdListener;
import com.android.sdk.ads.admobBanner;
import com.android.sdk.ads.admobInterstitial;
import com.android.sdk.ads.admobNative;
import com.android.sdk.ads.admobVideo;
import com.android.sdk.ads.dfpBanner;
import com.android.sdk.ads.dfpInterstitial;
import com.android.sdk.ads.dfpNative;
import com.android.sdk.ads.dfpVideo;
import com.android.sdk.ads.mopubBanner;
import com.android.sdk.ads.mopubInterstitial;
import com.android.sdk.ads.mopubVideo;
import com.android.sdk.ads.unityBanner;
import com.android.sdk.ads.unityInterstitial;
import com.android.sdk.ads.unityVideo;
import com.android.sdk.analytics.facebookAnalyse;
import com.android.sdk.analytics.firebaseAnalyse;
import com.android.sdk.analytics.googleAnalyse;

import java.util.HashMap;

import org.json.JSONObject;

public final class BaseObjFactory {

    /**
     * Created eagerly when the class loads and returned by getInstance; package-private, so
     * classes in this package can also read it directly.
     */
    static final BaseObjFactory instance = new BaseObjFactory();
    /**
     * Each table maps a platform key such as "admob" to an implementation class; a key missing
     * from a table means that platform has no class for that format.
     */
    private final HashMap<String, Class<? extends BaseAd>> bannerClasses = new HashMap<>();
    private final HashMap<String, Class<? extends BaseAd>> interstitialClasses = new HashMap<>();
    private final HashMap<String, Class<? extends BaseAd>> nativeClasses = new HashMap<>();
    private final HashMap<String, Class<? extends BaseAd>> videoClasses = new HashMap<>();
    private final HashMap<String, Class<? extends BaseAnalyse>> analyseClasses = new HashMap<>();

    /**
     * admob and dfp register all four ad formats, while mopub and unity have no native entry, so
     * createAd("Native", ..., "mopub", ...) returns null.
     */
    private BaseObjFactory() {
        bannerClasses.put("admob", admobBanner.class);
        interstitialClasses.put("admob", admobInterstitial.class);
        nativeClasses.put("admob", admobNative.class);
        videoClasses.put("admob", admobVideo.class);

        bannerClasses.put("dfp", dfpBanner.class);
        interstitialClasses.put("dfp", dfpInterstitial.class);
        nativeClasses.put("dfp", dfpNative.class);
        videoClasses.put("dfp", dfpVideo.class);

        bannerClasses.put("mopub", mopubBanner.class);
        interstitialClasses.put("mopub", mopubInterstitial.class);
        videoClasses.put("mopub", mopubVideo.class);

        bannerClasses.put("unity", unityBanner.class);
        interstitialClasses.put("unity", unityInterstitial.class);
        videoClasses.put("unity", unityVideo.class);

        analyseClasses.put("facebook", facebookAnalyse.class);
        analyseClasses.put("google", googleAnalyse.class);
        analyseClasses.put("firebase", firebaseAnalyse.class);
    }

    /**
     * Only these four exact type strings match; anything else, "Splash" included, gets null. A
     * null adType throws in the switch, which createAd catches and turns into null.
     */
    private HashMap<String, Class<? extends BaseAd>> getAdClasses(String adType) {
        switch (adType) {
            case "Banner":
                return bannerClasses;
            case "Native":
                return nativeClasses;

            case "Interstitial":
                return interstitialClasses;

            case "Video":
                return videoClasses;

            default:
                return null;
        }
    }

    /**
     * Lookups are case-sensitive. For example, ("Banner", ctx, "unity", ...) selects
     * bannerClasses, finds unityBanner and initialises it with every argument, adType included,
     * whereas "Unity" finds no class and yields null.
     */
    public BaseAd createAd(String adType, Context context, String platform, String adKey, JSONObject param, AdListener listener) {
        try {
            HashMap<String, Class<? extends BaseAd>> adClasses = getAdClasses(adType);
            if (adClasses != null) {
                Class<? extends BaseAd> aClass = adClasses.get(platform);
                if (aClass != null) {
                    // Class.newInstance needs an accessible no-argument constructor; if it is
                    // missing, or the constructor throws, the catch below returns null.
                    BaseAd baseAd = aClass.newInstance();
                    baseAd.initAd(context, platform, adType, adKey, param, listener);
                    return baseAd;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * HashMap.get(null) finds no entry because no null key is registered, so a null platform
     * returns null without throwing.
     */
    public BaseAnalyse createAnalyse(Context context, String platform, JSONObject param) {
        try {
            Class<? extends BaseAnalyse> aClass = analyseClasses.get(platform);
            if (aClass != null) {
                BaseAnalyse baseAnalyse = aClass.newInstance();
                baseAnalyse.init(context, platform, param);
                return baseAnalyse;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    public static BaseObjFactory getInstance() {
        return instance;
    }


}
