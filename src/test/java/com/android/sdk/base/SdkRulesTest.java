/*
 * Robolectric tests of the timing and ordering rules under the ad modules, run on the main looper
 * so timers fire at exact simulated times. A bare BaseAd is reported to by hand to check the load
 * interval and the load and show timeouts. Modules get JSON id lists to check priority order,
 * failure hand-off and looping. The factory is read out as a table of class names, and a native
 * ad's cache is checked to refill itself. Callbacks append words to events, and taken reads and
 * clears them so each step asserts only on its own callbacks.
 */
package com.android.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.client.AdExtendListener;
import com.android.client.AdListener;
import com.android.sdk.ads.admobNative;
import com.example.ivy.myrecoder.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest extends AppTestBase {
    private final StringBuilder events = new StringBuilder();
    private final AdListener listener = new AdListener() {
        @Override public void onAdLoadSuccess() { events.append("loaded "); }
        @Override public void onAdLoadFails() { events.append("failed "); }
        @Override public void onAdShow() { events.append("shown "); }
        @Override public void onAdShowFails() { events.append("show-failed "); }
    };
    /** Notes the platform of each module callback. */
    private final AdExtendListener platforms = new AdExtendListener() {
        @Override public void onAdLoadSuccess(String position, String type, String platform) { events.append("loaded:" + platform + " "); }
        @Override public void onAdLoadFails(String position, String type, String platform) { events.append("failed:" + platform + " "); }
    };

    private String taken() {
        // Reading and clearing in one call lets each block of a test start from an empty record.
        String taken = events.toString();
        events.setLength(0);
        return taken;
    }

    /** An ad whose network the test plays: it reports what the test tells it. */
    private BaseAd ad() throws Exception {
        // The empty subclass adds no network, so only the calls the test makes drive its state.
        BaseAd ad = new BaseAd() {
        };
        // The nonempty id keeps this ad from counting as no fill, which is how an empty id acts in
        // the waterfall test.
        ad.initAd(app, "admob", "Video", "video", new JSONObject().put("id", "unit-1"), listener);
        return ad;
    }

    @Test
    public void baseAdStates() throws Exception {
        // The load interval: a second load within 10 s is refused and reported.
        BaseAd ad = ad();
        assertTrue(ad.startLoad());
        ad.onAdLoadSuccess();
        // This call comes at once after a success, inside the interval, so it returns false and
        // reports failed.
        assertFalse(ad.startLoad());
        assertEquals("loaded failed ", taken());
        // The load timeout fails a load with no answer, and a later success is ignored.
        ad = ad();
        ad.startLoad();
        // Nothing is reported at 29000 ms and the failure comes within the next 1000 ms, so an
        // argument of 30 means a 30-second timeout.
        ad.startLoadTimer(30);
        idle(29000);
        assertEquals("", events.toString());
        idle(1000);
        // This success comes after the timeout, adds nothing to events and leaves isLoaded false.
        ad.onAdLoadSuccess();
        assertEquals("failed ", taken());
        assertFalse(ad.isLoaded());
        // A failure inside the timeout keeps the load going, and a success after it counts.
        ad = ad();
        ad.startLoad();
        // The false result comes before any timeout and reports nothing, so the true that follows
        // is the only result heard.
        ad.onLoadResult(false);
        ad.onLoadResult(true);
        assertEquals("loaded ", taken());
        assertTrue(ad.isLoaded());
        // The show timeout fails a show that has not started within 5 s, not one that has.
        ad.startShowTimer();
        idle(5000);
        // The first timer ran its full 5 s and reported show-failed. This one is followed at once
        // by onAdShow, so after its 5 s only shown has been added.
        ad.startShowTimer();
        ad.onAdShow();
        idle(5000);
        assertEquals("show-failed shown ", taken());
    }

    @Test
    public void moduleWaterfall() throws Exception {
        // Priority order, not listing order; a failing ad (no id: no fill) loads the next.
        InterstitialModule full = new InterstitialModule();
        // Priorities 1, 2 and 3 order admob, mopub, dfp. Admob's empty id fails, mopub loads and
        // dfp is never tried, so the listener hears only mopub's load.
        full.loadAds(app, "full", new JSONObject("{'ids':[{'platform':'dfp','id':'dfp-1','priority':3},"
                + "{'platform':'admob','id':'','priority':1},{'platform':'mopub','id':'mopub-1','priority':2}]}"));
        full.showAd(platforms, false);
        idle(0);
        assertEquals("loaded:mopub ", taken());
        // Only the last failure reaches the listener.
        full.loadAds(app, "full", new JSONObject("{'ids':[{'platform':'admob','id':''},{'platform':'dfp','id':''}]}"));
        full.showAd(platforms, false);
        idle(0);
        assertEquals("failed:dfp ", taken());
        // A looping module loads the next ad on each call, offers ads from the current one on,
        // and wraps around.
        BannerModule banners = new BannerModule();
        banners.loadAds(app, "banner", new JSONObject("{'loop':true,'ids':[{'platform':'admob','id':'a-1','priority':1},"
                + "{'platform':'dfp','id':'d-1','priority':2},{'platform':'mopub','id':'m-1','priority':3}]}"));
        // Each call loads the next entry in priority order: admob, then dfp, then mopub.
        for (int i = 0; i < 3; i++) {
            banners.showAd(platforms, false);
            idle(0);
        }
        assertEquals("loaded:admob loaded:dfp loaded:mopub ", taken());
        assertEquals("mopub", ((BaseAd) banners.getAvailableAd()).platform);
        // A fourth call moves the current entry round to admob. Its ad is offered at once, with no
        // idle, since admob's ad from the first call is still loaded.
        banners.showAd(platforms, false);
        assertEquals("admob", ((BaseAd) banners.getAvailableAd()).platform);
        // Asked before any load, a looping module has no ad yet and loads its first.
        banners = new BannerModule();
        banners.loadAds(app, "banner", new JSONObject("{'loop':true,'ids':[{'platform':'admob','id':'a-2'}]}"));
        // Nothing is available right after loadAds, yet after idling admob's ad is, so loadAds
        // itself queues the first load without a showAd.
        assertNull(banners.getAvailableAd());
        idle(0);
        assertEquals("admob", ((BaseAd) banners.getAvailableAd()).platform);
    }

    @Test
    public void factoryTable() {
        StringBuilder table = new StringBuilder();
        // A null type is included to check that it yields no ad instead of throwing.
        for (String type : new String[]{"Banner", "Interstitial", "Video", "Native", "Splash", null}) {
            for (String platform : new String[]{"admob", "dfp", "mopub", "unity", "other"}) {
                BaseAd ad = BaseObjFactory.getInstance().createAd(type, app, platform, "pos", new JSONObject(), null);
                // One cell for each type and platform, with - where the factory returns null.
                table.append(ad == null ? "-" : ad.getClass().getSimpleName()).append(' ');
            }
            table.append("| ");
        }
        for (String platform : new String[]{"facebook", "google", "firebase", "other"}) {
            BaseAnalyse analyse = BaseObjFactory.getInstance().createAnalyse(app, platform, new JSONObject());
            table.append(analyse == null ? "-" : analyse.getClass().getSimpleName()).append(' ');
        }
        // Native exists only for admob and dfp, Splash and a null type give nothing for any
        // platform, and an unknown platform gives null.
        assertEquals("admobBanner dfpBanner mopubBanner unityBanner - | "
                + "admobInterstitial dfpInterstitial mopubInterstitial unityInterstitial - | "
                + "admobVideo dfpVideo mopubVideo unityVideo - | admobNative dfpNative - - - | - - - - - | - - - - - | "
                + "facebookAnalyse googleAnalyse firebaseAnalyse - ", table.toString());
    }

    @Test
    public void nativeCacheRefill() throws Exception {
        admobNative ad = new admobNative();
        // count 2 is the size the native cache is filled to.
        ad.initAd(app, "admob", "Native", "native", new JSONObject("{'id':'n-1','count':2}"), listener);
        ad.loadIntervalMillis = -1; // no load interval: each refill starts at once
        assertTrue(ad.startLoad());
        idle(0);
        assertEquals(2, ad.cache.size());
        // With the cache already at 2, a further load is refused.
        assertFalse(ad.startLoad());
        assertEquals("Stand-in ad", ad.getNativeAd().getTitle());
        // Taking one ad drops the cache to 1, and once the looper runs a refill brings it back to
        // 2.
        assertEquals(1, ad.cache.size());
        idle(0);
        assertEquals(2, ad.cache.size());
    }
}
