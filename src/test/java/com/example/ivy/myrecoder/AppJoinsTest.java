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

import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.List;

/** Issue 3: the app's missing classes and the joins between its parts, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppJoinsTest extends AppTestBase {

    private Object pref(String key, Object unset) {
        return SharedPreferencesUtils.getPreference(app, key, unset);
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

    /** Settings' do-not-disturb screen keeps its switches in "notifi_voice" and "onCalling". */
    @Test
    public void dontDisturbSwitchesPersist() {
        launch();
        SettingActivity settings = openSettings();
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
        launch();
        SettingActivity settings = openSettings();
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
        assertEquals(1, shadowOf(app).peekNextStartedService().getIntExtra("from", -1));
        serve();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("1000"));
        assertEquals("1000", shadowOf(manager).getNotification(102).getChannelId());

        // The recorder as RecorderFragment's bind creates it.
        RecorderService recorder = Robolectric.buildService(RecorderService.class).create().get();
        assertEquals(0, shadowOf(app).peekNextStartedService().getIntExtra("from", -1));
        serve();
        assertEquals("1000", shadowOf(manager).getNotification(101).getChannelId());
        ((RecorderService.MyBinder) recorder.onBind(null)).deleteRecording();
        assertEquals(NoticeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
