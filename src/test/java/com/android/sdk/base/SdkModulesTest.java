/*
 * Robolectric tests that drive the SDK's ad modules the way an app does. A module gets a position
 * and a JSON list of platform ids, and showAd starts loading down that list. The main looper is
 * then idled so the loads answer, and hasAvailableAd and showAvailableAd show what loaded.
 * Callbacks are appended as words to events, so each test asserts on the order of those words. A
 * SettingActivity built fresh before each test is the host activity. The native tests also check
 * the views built from an ad, from a cached layout config and inside a pager.
 */
package com.android.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.client.AdListener;
import com.android.common.SdkCache;
import com.android.sdk.R;
import com.android.sdk.a.NativeInterAdActivity;
import com.android.sdk.ads.admobNativeAdView;
import com.android.sdk.ads.admobNativeInterHandler;
import com.android.sdk.ads.dfpNativeInterHandler;
import com.example.ivy.myrecoder.AppTestBase;
import com.example.ivy.myrecoder.SettingActivity;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The ad modules used directly by an app, as README.md shows. */
@RunWith(RobolectricTestRunner.class)
public class SdkModulesTest extends AppTestBase {
    private Activity activity;
    /**
     * Each loop pass clears this with setLength(0), so each network's check sees only its own
     * callbacks.
     */
    private final StringBuilder events = new StringBuilder();
    /** The app's listener: notes each callback. */
    private final AdListener listener = new AdListener() {
        @Override public void onAdLoadSuccess() { events.append("loaded "); }
        @Override public void onAdLoadFails() { events.append("failed "); }
        @Override public void onAdShow() { events.append("shown "); }
        // The flag picks the word, so the video test's pattern fails if a reward comes back with
        // skipped true.
        @Override public void onAdReward(boolean skipped) { events.append(skipped ? "skipped " : "rewarded "); }
        @Override public void onAdClosed() { events.append("closed "); }
    };

    @Before
    public void openScreen() {
        // setup() runs the activity through create, start and resume, so the modules get a resumed
        // activity to show from.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** A module config: one entry per platform/id pair, in priority order. */
    static JSONObject ids(String... platformIds) throws Exception {
        JSONArray ids = new JSONArray();
        // Takes the arguments as platform and id pairs, so an odd count throws on platformIds[i +
        // 1]. Priority is the pair's start index (0, 2, 4 and so on), so entries keep the order
        // given. For example, ids("unity", "banner") gives
        // {"ids":[{"platform":"unity","id":"banner","priority":0}]}.
        for (int i = 0; i < platformIds.length; i += 2) {
            ids.put(new JSONObject().put("platform", platformIds[i]).put("id", platformIds[i + 1]).put("priority", i));
        }
        return new JSONObject().put("ids", ids);
    }

    @Test
    public void readmeExample() throws Exception {
        // README.md, "The SDK used directly", with the app's listener noting what it gets.
        InterstitialModule full = new InterstitialModule();
        full.loadAds(activity, "full", new JSONObject(
                "{\"ids\":[{\"platform\":\"admob\",\"id\":\"admob-full-0001\",\"priority\":1},"
                + "{\"platform\":\"dfp\",\"id\":\"dfp-full-0001\",\"priority\":2}]}"));
        // With a null listener the load reports to no one. Only the listener given to
        // showAvailableAd records anything.
        full.showAd(null, false);                        // starts loading, first network first
        idle(0);
        // If nothing had loaded, no show would happen, events would stay empty and the assertion
        // below would fail.
        if (full.hasAvailableAd()) {
            full.showAvailableAd(new AdListener() {
                @Override public void onAdClosed() { events.append("closed "); /* back to the app */ }
            });
        }
        idle(0);
        // Only closed is expected because the anonymous listener overrides onAdClosed alone.
        assertEquals("closed ", events.toString());
    }

    @Test
    public void rewardedVideoLoadsShowsAndRewardsOnEachNetwork() throws Exception {
        for (String platform : new String[]{"admob", "dfp", "mopub", "unity"}) {
            events.setLength(0);
            VideoModule video = new VideoModule();
            video.loadAds(activity, "video", ids(platform, platform + "-video-test"));
            // The same listener goes to showAd, so load callbacks also land in events; that is why
            // the pattern starts with .*.
            video.showAd(listener, false);
            idle(0);
            assertTrue(platform, video.hasAvailableAd());
            video.showAvailableAd(listener);
            idle(0);
            // The pattern needs shown, then anything, then rewarded directly followed by closed. A
            // reward reported after the close fails it.
            assertTrue(platform + ": " + events, events.toString().matches(".*shown .*rewarded closed .*"));
        }
    }

    @Test
    public void unityBannerLoadedInTimeStaysLoaded() throws Exception {
        BannerModule banners = new BannerModule();
        banners.loadAds(activity, "banner", ids("unity", "banner"));
        banners.showAd(listener, false);
        // Ten seconds of looper time let any timer set on the load run. The test expects only the
        // loaded word afterwards, with the ad still available.
        idle(10000);
        assertEquals("loaded ", events.toString());
        assertTrue(banners.hasAvailableAd());
    }

    @Test
    public void nativeInterstitialShowsInItsScreenAndClosesWithItsButton() throws Exception {
        for (String platform : new String[]{"admob", "dfp"}) {
            events.setLength(0);
            JSONObject config = ids(platform, platform + "-native-full-test");
            // Marking the entry native is what makes the show start NativeInterAdActivity, as the
            // intent read below shows.
            config.getJSONArray("ids").getJSONObject(0).put("type", "native");
            InterstitialModule full = new InterstitialModule();
            full.loadAds(activity, "full", config);
            // The load goes unrecorded here, so the expected events are exactly shown and closed
            // from the show's listener.
            full.showAd(null, false);
            idle(0);
            full.showAvailableAd(listener);
            idle(0);
            // Robolectric records the started intent but does not run the activity, so the test
            // builds the screen from that intent itself.
            Intent screen = shadowOf(activity).getNextStartedActivity();
            ActivityController<NativeInterAdActivity> shown = Robolectric.buildActivity(NativeInterAdActivity.class, screen).setup();
            assertEquals("Stand-in ad", ((TextView) shown.get().findViewById(R.id.native_inter_title)).getText().toString());
            shown.get().findViewById(R.id.native_inter_close).performClick();
            idle(0);
            assertTrue(shown.get().isFinishing());
            // The screen is torn down before the events are checked, so any callback sent on
            // destroy would also show up in the expected string.
            shown.pause().stop().destroy();
            assertEquals(platform, "shown closed ", events.toString());
        }
    }

    /** A native interstitial with the layout and the ad model the test gives it. */
    private static class ModelInterstitial extends BaseNativeInterstitial {
        int layout;
        NativeAdModel model;
        @Override protected int getLayoutRes() { return layout; }
        /**
         * Ignores its data and returns whatever model the test set, so a layout can be filled with
         * no network ad at all.
         */
        @Override protected NativeAdModel extractModel(Object data) { return model; }
        @Override protected void onViewCreated(ViewGroup rootView) { }
    }

    @Test
    public void nativeInterstitialsFillTheirLayoutWithWhatTheAdHas() throws Exception {
        // An ad with neither video nor images, on either network.
        for (BaseNativeInterstitial full : new BaseNativeInterstitial[]{new admobNativeInterHandler(), new dfpNativeInterHandler()}) {
            // An empty config and a null listener are enough, since only the filling of the layout
            // is checked.
            full.initAd(activity, "native", "Interstitial", "full", new JSONObject(), null);
            // The anonymous ad returns an empty image list, so filling must cope with no images.
            full.setAdData(new UnifiedNativeAd("Stand-in ad", "", "Open") {
                @Override public List<NativeAd.Image> getImages() { return Collections.emptyList(); }
            });
            View shown = full.inflateLayout(full.getLayoutRes());
            assertEquals("Stand-in ad", ((TextView) shown.findViewById(R.id.native_inter_title)).getText().toString());
        }
        // An ad with an icon, in a layout with neither logo nor image frame.
        ModelInterstitial full = new ModelInterstitial();
        full.initAd(activity, "native", "Interstitial", "full", new JSONObject(), null);
        // Only getIcon is overridden, on a model built from null data.
        full.model = new NativeAdModel(null) {
            @Override public Bitmap getIcon() { return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888); }
        };
        // Passing means only that inflation returns a view instead of throwing.
        assertNotNull(full.inflateLayout(R.layout.native_ad_common));
    }

    /** A new native module of one network, with an ad loaded into its cache. */
    private NativeAdModule natives(String platform) throws Exception {
        NativeAdModule natives = new NativeAdModule();
        natives.loadAds(activity, "native", ids(platform, platform + "-native-test"));
        // showAd starts the load and idling lets it finish, so getAvailableAd on the returned
        // module has an ad.
        natives.showAd(listener, false);
        idle(0);
        return natives;
    }

    /** A layout config as the SDK caches it, with its close image: each element kind, record lengths mixed, and a version. */
    private static void cacheLayout(String key) throws Exception {
        SdkCache cache = SdkCache.getInstance();
        // The cache folder may not exist yet in a new run, so the key file's parent folders are
        // made first.
        cache.getFile(key).getParentFile().mkdirs();
        // The close image is written under the cache file for the address that the layout's close
        // element names as bg, so the view finds it in the cache.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new FileOutputStream(cache.getFile("http://ads.example/close.png")));
        try (FileWriter out = new FileWriter(cache.getFile(key))) {
            // org.json accepts the single quotes. Colors come both with a 0x prefix and as bare
            // hex, and both are expected back opaque: 0x333333 becomes 0xff333333 and 666666
            // becomes 0xff666666 in the test below.
            out.write("{'w':600,'h':300,'version':2,'adchoice':{'x':560,'y':5},"
                    + "'title':{'x':110,'y':10,'w':400,'h':40,'color':'0x333333','size':20},"
                    + "'icon':{'x':10,'y':10,'w':90,'h':90,'radius':8},"
                    + "'desc':{'x':110,'y':60,'w':480,'h':60,'color':'666666','size':14},"
                    + "'image':{'x':10,'y':110,'w':580,'h':120},"
                    + "'action':{'x':400,'y':240,'w':190,'h':50,'color':'ffffff','size':18},"
                    + "'close':{'x':570,'y':0,'w':30,'h':30,'bg':'http://ads.example/close.png'}}");
        }
    }

    private static String text(View root, String tag) {
        // findViewWithTag searches the whole subtree, and the cast throws if the tagged view is
        // not a TextView.
        return ((TextView) root.findViewWithTag(tag)).getText().toString();
    }

    @Test
    public void nativeAdsBuildTheirViewsPageAndClose() throws Exception {
        // createViews(0) builds the default layout from the ad alone, with no cached config.
        BaseNativeAdView common = new admobNativeAdView(activity, (BaseNative) natives("admob").getAvailableAd());
        assertTrue(common.createViews(0));
        assertEquals("Stand-in ad", text(common, "ad_title"));
        assertEquals("Open", text(common, "ad_action"));

        cacheLayout("layout-1");
        // A dfp ad is shown through admobNativeAdView, so the view class need not match the ad's
        // network.
        BaseNative dfp = (BaseNative) natives("dfp").getAvailableAd();
        BaseNativeAdView configured = new admobNativeAdView(activity, dfp);
        // The last argument names the cached layout key. The title's translation and size must
        // come out as the config's x, y, w and h: 110, 10, 400 and 40.
        assertTrue(configured.createViews(0, 0, "layout-1"));
        TextView title = configured.findViewWithTag("ad_title");
        assertEquals("Stand-in ad", title.getText().toString());
        assertEquals("110,10,400,40", (int) title.getTranslationX() + "," + (int) title.getTranslationY() + ","
                + title.getLayoutParams().width + "," + title.getLayoutParams().height);
        assertEquals(0xff333333, title.getCurrentTextColor());
        assertEquals(0xff666666, ((TextView) configured.findViewWithTag("ad_desc")).getCurrentTextColor());
        assertEquals("Open", text(configured, "ad_action"));
        // The ad and its view carry the same tag when the close control is clicked; that is the
        // state in which the view is expected to detach.
        dfp.tag = "native-1";
        configured.setTag("native-1");
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(configured);
        // Looper time passes after attaching, so work posted by the view runs before the click.
        idle(1000);
        configured.findViewWithTag("ad_close").performClick();
        // The only effect checked is that the view has removed itself from its parent.
        assertEquals(null, configured.getParent());

        NativeAdModule admob = natives("admob");
        ArrayList<BaseNativeAdView> pages = new ArrayList<>();
        pages.add(new admobNativeAdView(activity, (BaseNative) admob.getAvailableAd()));
        pages.add(new admobNativeAdView(activity, (BaseNative) natives("dfp").getAvailableAd()));
        // The layout passed is simple_list_item_1, which the context from pagerLayout inflates as
        // the tagged pager. pages supplies one view per page.
        NativeAdScrollView scroll = NativeAdScrollView.scrollView(pagerLayout(), admob,
                NativeAdScrollView.HIDE_BEHAVIOR_NO_HIDE, 0, android.R.layout.simple_list_item_1, pages, null, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(scroll);
        idle(100);
        NativeViewPager pager = scroll.findViewWithTag("view_pager");
        // Moving to page 1 must attach the second ad's view to the pager and lay it out with a
        // height above zero.
        pager.setCurrentItem(1);
        idle(100);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(pager, pages.get(1).getParent());
        assertTrue(pages.get(1).getHeight() > 0);
        assertEquals("Stand-in ad", text(pages.get(1), "ad_title"));
        // The first ad's page, once torn down, is detached as the others are.
        pager.getAdapter().destroyItem(pager, 0, pages.get(0));
        // The torn-down page is emptied of its children, not just taken off the pager.
        assertEquals(0, pages.get(0).getChildCount());
    }

    /**
     * The caller's layout for a NativeAdScrollView holds only its pager tagged "view_pager" (the
     * app ships none): here the single view of simple_list_item_1 is inflated as that pager.
     */
    private Context pagerLayout() {
        // Working on a clone leaves the activity's own inflater untouched, so only inflation
        // through the returned context uses the factory.
        final LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Every tag inflated this way becomes a NativeViewPager whatever its name, which
                // works because the layout holds a single view.
                View pager = new NativeViewPager(context);
                pager.setTag("view_pager");
                return pager;
            }
            @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        return new ContextWrapper(activity) {
            @Override public Object getSystemService(String name) {
                // Only the layout inflater service is swapped. LayoutInflater.from on this context
                // returns the clone, and every other service comes from the activity.
                return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
            }
        };
    }
}
