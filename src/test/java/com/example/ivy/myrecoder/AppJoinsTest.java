package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Switch;

import androidx.viewpager.widget.ViewPager;

import com.android.sdk.a.NativeInterAdActivity;
import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Issue 3: the app's missing classes and the joins between its parts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppJoinsTest extends AppTestBase {

    /** A launch is a new process: no full-screen ad shown yet (BaseActivity's static map outlives a test). */
    @Before
    public void freshProcess() throws Exception {
        Field lastShown = BaseActivity.class.getDeclaredField("lastShown");
        lastShown.setAccessible(true);
        ((Map<?, ?>) lastShown.get(null)).clear();
    }

    private Object pref(String key, Object unset) {
        return SharedPreferencesUtils.getPreference(app, key, unset);
    }

    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.title_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, open).setup().get();
    }

    /** RecFile rows through DataSupport: ids in saving order, the keyword column "when", bound values. */
    @Test
    public void recFileRowsRoundTrip() {
        RecFile a = new RecFile();
        a.setName("it's \"a\"");
        a.setWhen("2000-01-31_13:05:09");
        a.save();
        RecFile b = new RecFile();
        b.setName("b");
        b.save();
        assertTrue(a.getId() > 0 && b.getId() > a.getId());
        List<RecFile> rows = DataSupport.findAll(RecFile.class, b.getId(), a.getId());
        assertEquals("it's \"a\"", rows.get(0).getName());
        assertEquals("2000-01-31_13:05:09", rows.get(0).getWhen());
        assertEquals("b", rows.get(1).getName());

        ContentValues values = new ContentValues();
        values.put("when", "later");
        assertEquals(1, DataSupport.update(RecFile.class, values, b.getId()));
        assertEquals("later", DataSupport.findAll(RecFile.class, b.getId()).get(0).getWhen());
        assertEquals(1, DataSupport.delete(RecFile.class, a.getId()));
        rows = DataSupport.findAll(RecFile.class);
        assertEquals(1, rows.size());
        assertEquals(b.getId(), rows.get(0).getId());
    }

    /** Without the permissions the splash asks (code 1); after the grant it imports the .wav files and opens the main screen. */
    @Test
    public void splashAsksThenImportsWavFiles() throws Exception {
        for (String name : new String[]{"a.wav", "b.txt", "c.wav", "d.pcm", "e.wav"}) {
            new File(StoragePaths.recordDirPath, name).createNewFile();
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        idle(3000);
        assertTrue(DataSupport.findAll(RecFile.class).isEmpty());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());

        grantPermissions();
        splash.onRequestPermissionsResult(1, shadowOf(splash).getLastRequestedPermission().requestedPermissions, new int[5]);
        List<RecFile> rows = DataSupport.findAll(RecFile.class);
        assertEquals(3, rows.size());
        assertEquals(3, pref("save_size", 0));
        assertEquals(app.getString(R.string.defaultFileName) + " #4", pref("fragment_name", ""));
        idle(1000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** The exit ad comes again once the config's "full_exit_interval" (60 s, from AndroidSdk.g()) has passed. */
    @Test
    public void fullScreenAdAgainAfterItsInterval() {
        MainActivity main = launch();
        int shown = adsShown();
        main.onBackPressed();
        idle(0);
        assertEquals(shown + 1, adsShown());
        idle(59000);
        main.onBackPressed();
        idle(0);
        assertEquals(shown + 1, adsShown());
        idle(1000);
        main.onBackPressed();
        idle(0);
        assertEquals(shown + 2, adsShown());
    }

    /** Full-screen ads shown so far, each closed by the user (a native one in its own screen). */
    private int adsShown() {
        for (Intent screen; (screen = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (screen.getComponent().getClassName().equals(NativeInterAdActivity.class.getName())) {
                ActivityController<NativeInterAdActivity> ad = Robolectric.buildActivity(NativeInterAdActivity.class, screen).setup();
                ad.get().findViewById(com.android.sdk.R.id.native_inter_close).performClick();
                ad.pause().stop().destroy();
            }
        }
        int closed = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sdk")) {
            closed += item.msg.contains("[full]: onAdClosed") ? 1 : 0;
        }
        return closed;
    }

    /** Settings' do-not-disturb screen keeps its switches in "notifi_voice" and "onCalling". */
    @Test
    public void dontDisturbSwitchesPersist() {
        SettingActivity settings = openSettings(launch());
        settings.findViewById(R.id.dont_disturb).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        DontDisturbActivity screen = Robolectric.buildActivity(DontDisturbActivity.class, next).setup().get();
        ((Switch) screen.findViewById(R.id.switch_notifi_voice)).performClick();
        assertEquals(true, pref("notifi_voice", false));
        assertEquals("unset", pref("onCalling", "unset"));
        ((Switch) screen.findViewById(R.id.switch_on_calling)).performClick();
        ((Switch) screen.findViewById(R.id.switch_notifi_voice)).performClick();
        assertEquals(false, pref("notifi_voice", true));
        assertEquals(true, pref("onCalling", false));
        screen = Robolectric.buildActivity(DontDisturbActivity.class, next).setup().get();
        assertTrue(((Switch) screen.findViewById(R.id.switch_on_calling)).isChecked());
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** "Contact us" opens a mail app on the feedback address. */
    @Test
    public void contactUsOpensMail() {
        SettingActivity settings = openSettings(launch());
        settings.findViewById(R.id.contact_us).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@recorder.example"), mail.getData());
    }

    /**
     * Both notices are on channel "1000": playback starts the play notice ("from" 1); the recorder
     * starts the record notice ("from" 0), and deleting its take clears it and stops NoticeService.
     */
    @Test
    public void noticesOnChannel1000() throws Exception {
        new File(StoragePaths.recordDirPath, "take.wav").createNewFile();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = launch();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1);
        idle(0);
        main.findViewById(R.id.play).performClick();
        Intent start = nextNoticeStart();
        assertEquals(1, start.getIntExtra("from", -1));
        Robolectric.buildService(NoticeService.class, start).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("1000"));
        assertEquals("1000", shadowOf(manager).getNotification(102).getChannelId());

        // The recorder as RecorderFragment's bind creates it.
        RecorderService recorder = Robolectric.buildService(RecorderService.class).create().get();
        connectServices();
        start = nextNoticeStart();
        assertEquals(0, start.getIntExtra("from", -1));
        services.get(NoticeService.class).onStartCommand(start, 0, 2);
        assertEquals("1000", shadowOf(manager).getNotification(101).getChannelId());
        ((RecorderService.MyBinder) recorder.onBind(null)).deleteRecording();
        assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private Intent nextNoticeStart() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(NoticeService.class.getName()));
        return started;
    }
}
