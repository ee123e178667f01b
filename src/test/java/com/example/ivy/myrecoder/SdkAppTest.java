package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.android.client.AndroidSdk;
import com.android.common.SdkEnv;
import com.android.sdk.a.NativeInterAdActivity;
import com.android.sdk.base.AdRequestBuilder;
import com.example.ivy.myrecoder.fragment.CompleteInformer;
import com.example.ivy.myrecoder.service.NoticeService;
import com.google.android.gms.ads.mediation.MediationAdapter;

import org.junit.Before;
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

    /**
     * A launch is a new process, but statics outlive a test here: no full-screen ad shown yet, no
     * earlier test's screens listening, and the SDK started with no current activity.
     */
    @Before
    public void freshProcess() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(com.example.ivy.myrecoder.BaseActivity.class, "lastShown")).clear();
        ((List<?>) ReflectionHelpers.getField(CompleteInformer.getInstance(), "callbacks")).clear();
        ReflectionHelpers.setStaticField(SdkEnv.class, "activity", null);
        AndroidSdk.onApplicationCreate(app);
    }

    /** How many log lines of tag contain text. */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    private static ViewGroup banner(View tab) {
        return tab.findViewById(R.id.ad_banner);
    }

    /** launch(), keeping the main screen's controller, so that the user can leave the app and come back. */
    private ActivityController<MainActivity> launchMain() {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        idle(0);
        return main;
    }

    @Test
    public void bannersShowInBothTabs3sAfterTheyAppear() {
        ActivityController<MainActivity> main = launchMain();
        ViewPager pager = main.get().findViewById(R.id.vp);
        ViewGroup record = banner(pager.getChildAt(0)), play = banner(pager.getChildAt(1));
        idle(2999);
        assertEquals(0, record.getChildCount());
        idle(1);
        assertEquals(View.VISIBLE, record.getVisibility());
        assertEquals(1, record.getChildCount());
        // Both tabs asked at once, and one banner was ready: the Play tab asks again when the
        // main screen comes back (on a device, the launch ad's own screen closing does that).
        pager.setCurrentItem(1);
        main.pause().stop().restart().resume();
        idle(3000);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(1, play.getChildCount());
    }

    @Test
    public void sortDialogEventReachesAllThreeAnalytics() {
        MainActivity main = launch();
        main.findViewById(R.id.title_rank).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        idle(0);
        assertEquals(1, logged("AppEventsLogger", "logEvent 排序弹窗"));
        assertEquals(1, logged("GoogleAnalytics", "category=排序弹窗"));
        assertEquals(1, logged("FirebaseAnalytics", "logEvent 排序弹窗"));
    }

    @Test
    public void euRowShowsAndDeclineMakesRequestsNonPersonalised() {
        MainActivity main = launch();
        main.findViewById(R.id.title_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        View row = settings.findViewById(R.id.eu_policy);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNull(AdRequestBuilder.createAdRequest().getNetworkExtrasBundle(MediationAdapter.class));
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("1", AdRequestBuilder.createAdRequest().getNetworkExtrasBundle(MediationAdapter.class).getString("npa"));
        assertEquals("1", AdRequestBuilder.createPublisherAdRequest().getNetworkExtrasBundle(MediationAdapter.class).getString("npa"));
    }

    /**
     * Full-screen ads closed so far (each ad closes once). A native interstitial opens its own
     * screen: Android starts it, and the user closes it with its close button.
     */
    private int fullAdsClosed() {
        Intent screen = shadowOf(app).getNextStartedActivity();
        if (screen != null && screen.getComponent().getClassName().equals(NativeInterAdActivity.class.getName())) {
            ActivityController<NativeInterAdActivity> ad = Robolectric.buildActivity(NativeInterAdActivity.class, screen).setup();
            ad.get().findViewById(com.android.sdk.R.id.native_inter_close).performClick();
            idle(0);
            assertTrue(ad.get().isFinishing());
            ad.pause().stop().destroy();
        }
        return logged("sdk", "[full]: onAdClosed");
    }

    @Test
    public void fullScreenAdAtLaunchExitAndAfterRecordingOncePerInterval() {
        MainActivity main = launch();
        assertEquals(1, fullAdsClosed());
        main.onBackPressed();
        idle(0);
        assertEquals(2, fullAdsClosed());
        main.onBackPressed(); // within full_exit_interval (60 s): none
        idle(0);
        assertEquals(2, fullAdsClosed());
        idle(60000);
        main.onBackPressed();
        idle(0);
        assertEquals(3, fullAdsClosed());
        View record = main.getSupportFragmentManager().getFragments().get(0).getView();
        record.findViewById(R.id.btn_recorder).performClick();
        connectServices();
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            services.get(NoticeService.class).onStartCommand(start, 0, 1);
        }
        idle(1000);
        record.findViewById(R.id.btn_complete).performClick();
        idle(0);
        assertEquals(4, fullAdsClosed());
    }
}
