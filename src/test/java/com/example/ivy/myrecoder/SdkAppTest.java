/*
 * Runs the ad and analytics SDK inside the launched app and checks it through Robolectric. Banners
 * are read from the views, ad requests by reflection, and analytics and ad events are counted in
 * ShadowLog, while native interstitial screens are driven by hand. Time moves only through
 * idle(ms), so the delays and intervals below are exact millisecond steps, not real waits.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.client.AndroidSdk;
import com.android.sdk.a.NativeInterAdActivity;
import com.android.sdk.base.AdRequestBuilder;
import com.android.sdk.utils.Gdpr;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The SDK's jobs as the app joins them: banners, full-screen ads, analytics, EU consent. */
@RunWith(RobolectricTestRunner.class)
public class SdkAppTest extends AppTestBase {

    /** How many log lines of tag contain text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Counts lines, not occurrences, so a message holding the text twice counts once.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    /** The "npa" extra that a request the SDK built carries for the networks, or null. */
    @SuppressWarnings("unchecked")
    private static String npa(Object request) {
        if (request instanceof PublisherAdRequest) {
            // A PublisherAdRequest keeps a plain request in its field request, and the extras are
            // read from that one.
            request = ReflectionHelpers.getField(request, "request");
        }
        // The extras map is keyed by adapter class; no AdMobAdapter bundle gives null, and so does
        // a bundle without npa.
        Bundle extras = ((Map<Class<?>, Bundle>) ReflectionHelpers.getField(request, "extras")).get(AdMobAdapter.class);
        return extras == null ? null : extras.getString("npa");
    }

    private static ViewGroup banner(View tab) {
        return tab.findViewById(R.id.ad_banner);
    }

    @Test
    public void bannersShowInBothTabs3sAfterTheyAppear() {
        ViewPager pager = launch().findViewById(R.id.vp);
        ViewGroup record = banner(pager.getChildAt(0)), play = banner(pager.getChildAt(1));
        // Nothing is placed at 2999 ms and the Record tab's banner is at 3000 ms, so the 3 s delay
        // is exact.
        idle(2999);
        assertEquals(0, record.getChildCount());
        idle(1);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(1, record.getChildCount());
        // Both tabs asked at once, and one banner was ready: the Play tab asks again when the
        // main screen comes back (on a device, the launch ad's own screen closing does that).
        pager.setCurrentItem(1);
        mainScreen.pause().stop().restart().resume();
        idle(3000);
        // After the restart round and another 3 s, the Play tab's banner is placed and shown too.
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(1, play.getChildCount());
        // The paused banners were resumed with the activity, so their next views are built in it.
        Object banners = ReflectionHelpers.getStaticField(AndroidSdk.class, "bannerModule");
        for (Object ad : (List<?>) ReflectionHelpers.getField(banners, "ads")) {
            assertSame(mainScreen.get(), ReflectionHelpers.getField(ad, "context"));
        }
    }

    @Test
    public void sortDialogEventReachesAllThreeAnalytics() {
        MainActivity main = launch();
        main.findViewById(R.id.title_rank).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        // One click on sure gives exactly one line with the event under each of the three
        // analytics tags, so nothing is sent twice.
        assertEquals(1, logged("AppEventsLogger", "logEvent 排序弹窗"));
        assertEquals(1, logged("GoogleAnalytics", "category=排序弹窗"));
        assertEquals(1, logged("FirebaseAnalytics", "logEvent 排序弹窗"));
    }

    /**
     * The settings' EU row shows when AndroidSdk.isEuConsentApplicable() is true and opens
     * AndroidSdk.showConsentDialog()'s consent question; a decline makes requests non-personalised.
     */
    @Test
    public void euRowShowsAndDeclineMakesRequestsNonPersonalised() {
        launch();
        assertEquals("1", npa(AdRequestBuilder.createAdRequest())); // no answer yet
        View row = openSettings().findViewById(R.id.eu_policy);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertEquals("Personalised ads", shadowOf(consent).getTitle());
        click(consent.getButton(DialogInterface.BUTTON_POSITIVE));
        // Accepting removes npa altogether; it does not set another value.
        assertNull(npa(AdRequestBuilder.createAdRequest()));
        row.performClick();
        // Declining afterwards brings npa 1 back, and the publisher request builder follows the
        // same answer.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("1", npa(AdRequestBuilder.createAdRequest()));
        assertEquals("1", npa(AdRequestBuilder.createPublisherAdRequest()));

        // After Gdpr.init with false, a settings screen opened afterwards hides the row.
        Gdpr.init(app, false);
        assertEquals(View.GONE, openSettings().findViewById(R.id.eu_policy).getVisibility());
    }

    /**
     * Full-screen ads closed so far (each ad closes once). A native interstitial opens its own
     * screen: Android starts it, and the user closes it with its close button.
     */
    private int fullAdsClosed() {
        // getNextStartedActivity takes the intent off the queue, so each ad screen is closed only
        // once across calls.
        Intent screen = shadowOf(app).getNextStartedActivity();
        if (screen != null && screen.getComponent().getClassName().equals(NativeInterAdActivity.class.getName())) {
            ActivityController<NativeInterAdActivity> ad = Robolectric.buildActivity(NativeInterAdActivity.class, screen).setup();
            // The close button must finish the ad screen; the controller then takes it through
            // pause, stop and destroy.
            click(ad.get().findViewById(com.android.sdk.R.id.native_inter_close));
            assertTrue(ad.get().isFinishing());
            ad.pause().stop().destroy();
        }
        // All closes are counted from the sdk log, so an ad with its own screen and one without
        // count alike.
        return logged("sdk", "[full]: onAdClosed");
    }

    @Test
    public void fullScreenAdAtLaunchExitAndAfterRecordingOncePerInterval() {
        MainActivity main = launch();
        // The launch brings one full-screen ad, and the first back brings a second.
        assertEquals(1, fullAdsClosed());
        main.onBackPressed();
        idle(0);
        assertEquals(2, fullAdsClosed());
        main.onBackPressed(); // within full_exit_interval (60 s, from AndroidSdk.getExtraConfig()): none, also 59 s on
        idle(0);
        assertEquals(2, fullAdsClosed());
        idle(59000);
        main.onBackPressed();
        idle(0);
        assertEquals(2, fullAdsClosed());
        // At 60 s the interval has passed, so this back brings the third.
        idle(1000);
        main.onBackPressed();
        idle(0);
        assertEquals(3, fullAdsClosed());
        View record = main.getSupportFragmentManager().getFragments().get(0).getView();
        // The record tap is answered by serve(), then a second of recording passes before
        // complete.
        record.findViewById(R.id.btn_recorder).performClick();
        serve();
        idle(1000);
        click(record.findViewById(R.id.btn_complete));
        // This ad comes one second after the last exit ad, so the exit interval does not hold back
        // the ad after a completed take.
        assertEquals(4, fullAdsClosed());
    }
}
