/*
 * Runs the Record tab's jobs end to end through the app's fragment, service and LitePal database.
 * The cases cover a take with pause and resume joined into one WAV and one row, deletion, taps
 * that arrive before the service connects, and early service teardown. They also cover the call
 * receiver, file naming, the free-time label, settings that change recording, and the rate-the-app
 * prompt. Every tap goes through tap(), which lets the system answer. await() spins the looper in
 * real time while the recording thread and its timer run.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.ivy.myrecoder.bean.RecFile;
import com.example.ivy.myrecoder.fragment.Informer;
import com.example.ivy.myrecoder.fragment.RecorderFragment;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The Record tab's jobs, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobsTest extends RecordTestBase {

    @Test
    public void recordPauseResumeComplete() throws Exception {
        start();
        Locale.setDefault(new Locale("ru", "RU")); // sizes are written with a decimal comma there
        List<ArrayList<Short>> waves = new ArrayList<>();
        // Every wave update the view receives is also collected here, newest last.
        Informer.getInstance().addCallback(waves::add);
        tap(R.id.edit_pen);
        ((EditText) rec.findViewById(R.id.edit_text)).setText("Talk");
        short[] first = tone(32000, 1), second = tone(16000, -9); // 2 s and 1 s at 16000 Hz
        mic.feed(first);
        // Rounded down to the whole second because the stored date keeps only seconds: 12345678 ms
        // gives 12345000, so a row written in that same second still passes the lower bound.
        long started = System.currentTimeMillis() / 1000 * 1000;
        tap(R.id.btn_recorder);
        // Taken right after the record tap, so the lock checked at the end is the one recording
        // acquired.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Draining the fed samples is not enough on its own; the timer must also show 2 s, the
        // length of the first tone.
        await(() -> mic.drained() && text(R.id.time).equals("00:00:02"));
        assertEquals("00:00:02", text(notice(101), R.id.time));
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification(101).getChannelId()));
        ArrayList<Short> wave = waves.get(waves.size() - 1); // the latest samples, as the view shows them
        assertFalse(wave.isEmpty());
        // The shown window is the tail of the first tone: with 100 samples shown, they must equal
        // first[31900] to first[31999] in order.
        for (int i = 0; i < wave.size(); i++) assertEquals(first[first.length - wave.size() + i], (short) wave.get(i));

        // The notice's button pauses the take just as the tab's button does; the tab's icon then
        // offers recording again.
        noticeButton();
        assertEquals(R.mipmap.play, icon(R.id.btn_recorder)); // paused
        // The second tone is fed while paused, so it can only be read after the resume that
        // follows.
        mic.feed(second);
        noticeButton();
        assertEquals(R.mipmap.pause, icon(R.id.btn_recorder));
        // The clock resumes from 2 s instead of restarting, and ends at 3 s for 48000 samples in
        // all.
        await(() -> mic.drained() && text(R.id.time).equals("00:00:03"));
        tap(R.id.btn_complete);

        // One take gives one WAV named after the typed name, however many segments the pause and
        // resume made.
        assertArrayEquals(new String[]{"Talk.wav"}, dir().list((d, n) -> n.endsWith(".wav")));
        byte[] wav = read("Talk.wav");
        // After the 44-byte header the data is exactly both tones back to back, so the pause added
        // no silence and lost no sample.
        assertArrayEquals(bytes(first, second), Arrays.copyOfRange(wav, 44, wav.length));
        List<RecFile> rows = DataSupport.findAll(RecFile.class);
        assertEquals(1, rows.size());
        RecFile row = rows.get(0);
        assertEquals("Talk", row.getName());
        assertEquals("00:00:03", row.getTime());
        // 48000 samples of two bytes plus the 44-byte header make that size; a dot is expected
        // although the Russian default uses a comma, so the size text must not follow the default
        // locale.
        assertEquals("0.09MB", row.getSize()); // 96044 bytes
        // The stored date is in yyyy-MM-dd_HH:mm:ss form, so it parses back to epoch milliseconds
        // for the bound check.
        long when = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss").parse(row.getWhen()).getTime();
        assertTrue(when >= started && when <= System.currentTimeMillis());
        // Completing a take moves the pager to its second tab, where the new file heads the list
        // with its new-mark shown.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp)).getCurrentItem());
        View newest = ((RecyclerView) main.findViewById(R.id.recycler)).getChildAt(0);
        assertEquals("Talk", text(newest, R.id.name));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.new_red).getVisibility());
        // The Record tab is ready for another take, with a fresh default name and a zeroed clock.
        assertEquals("Record #2", text(R.id.name));
        assertEquals("00:00:00", text(R.id.time));
        // Notice 101 is gone, and both the recording's lock and the newest one are released, so no
        // lock outlives the take.
        assertNull(notification(101));
        assertFalse(lock.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void deleteTake() {
        start();
        // Half a second at 16000 Hz, enough to leave one segment file on disk.
        mic.feed(tone(8000, 3));
        tap(R.id.btn_recorder);
        await(mic::drained);
        assertEquals(1, dir().list().length); // the segment
        tap(R.id.btn_delete);
        // Delete asks first; sure confirms it, and serve() lets the service finish removing the
        // take.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        serve();
        // Deleting removes the segment and writes no row; the tab returns to its ready state with
        // complete and delete hidden.
        assertEquals(0, dir().list().length);
        assertTrue(DataSupport.findAll(RecFile.class).isEmpty());
        assertEquals(View.VISIBLE, rec.findViewById(R.id.ll_ready).getVisibility());
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_complete).getVisibility());
        assertEquals(View.INVISIBLE, rec.findViewById(R.id.btn_delete).getVisibility());
        assertEquals("00:00:00", text(R.id.time));
        assertNull(notification(101));
    }

    /** Taps made before the recording service has connected are ignored, on every take. */
    @Test
    public void tapsBeforeServiceConnects() {
        start();
        for (int take = 1; take <= 2; take++) {
            // Two record taps, then complete and delete, all before serve(): had any counted, the
            // take would be paused, completed or sent to the delete question.
            for (int id : new int[]{R.id.btn_recorder, R.id.btn_recorder, R.id.btn_complete, R.id.btn_delete}) {
                rec.findViewById(id).performClick(); // before the system answers the record tap
            }
            // The delete question never appeared; the latest dialog is still one shown earlier.
            assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.not_now_delete));
            serve();
            // Only the first record tap took effect; a second one counted would have paused the
            // take.
            assertEquals(R.mipmap.pause, icon(R.id.btn_recorder)); // recording
            tap(R.id.btn_complete);
            // One more WAV per take shows that the taps are ignored on the second take too, after
            // a full record and complete.
            assertEquals(take, dir().list((d, n) -> n.endsWith(".wav")).length);
        }
    }

    /** The recording service ends cleanly however soon: before it records, or before its notice connects. */
    @Test
    public void serviceEndsSoonAfterStart() {
        // get() only builds the service, so onCreate and onDestroy are called by hand to end it
        // before its looper work runs.
        RecorderService early = Robolectric.buildService(RecorderService.class).get();
        early.onCreate();
        early.onDestroy(); // before its posted start has run
        idle(0);
        // Nothing was started after the destroy, so the work posted in onCreate did nothing once
        // onDestroy had run.
        assertNull(shadowOf(app).getNextStartedService()); // no recording, no notice
        // The controller runs create() and destroy() back to back, and no binding made in create
        // may be left behind.
        ServiceController<RecorderService> service = Robolectric.buildService(RecorderService.class).create();
        service.destroy();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    /** With call listening on, the receiver of the first record tap is the one let go at the end. */
    @Test
    public void phoneReceiverLetGoAtEnd() {
        // Call listening on is the case in which record taps deal with a PhoneReceiver.
        SharedPreferencesUtils.putPreference(app, "onCalling", true);
        start();
        tap(R.id.btn_recorder);
        // The second tap pauses; a receiver registered by it and never unregistered would fail the
        // check below.
        tap(R.id.btn_recorder);
        tap(R.id.btn_complete);
        mainScreen.pause().stop().destroy();
        // After the main screen is destroyed, no PhoneReceiver from the take is still registered.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof RecorderFragment.PhoneReceiver);
        }
    }

    @Test
    public void name() {
        start();
        assertEquals("Record #1", text(R.id.name));
        EditText edit = rec.findViewById(R.id.edit_text);
        tap(R.id.edit_pen);
        assertTrue(edit.hasFocus());
        edit.setText("Talk");
        // The label follows the field as it is typed, before any take.
        assertEquals("Talk", text(R.id.name));
        take();
        assertTrue(new File(dir(), "Talk.wav").exists());
        // The default number goes up even after a take saved under a typed name.
        assertEquals("Record #2", text(R.id.name));

        tap(R.id.edit_pen);
        // A blank name is refused when the field loses focus, and both the label and the field
        // fall back to the default.
        edit.setText(" ");
        edit.clearFocus();
        assertEquals("Record #2", text(R.id.name));
        assertEquals("Record #2", edit.getText().toString());

        tap(R.id.edit_pen);
        // A typed name equal to the next default is saved as typed, and the default then skips
        // past it.
        edit.setText("Record #3");
        take();
        assertTrue(new File(dir(), "Record #3.wav").exists());
        assertEquals("Record #4", text(R.id.name)); // "Record #3" is taken
    }

    @Test
    public void saveTimeLabel() {
        // 552960 free blocks of Robolectric's 4096 bytes are 2264924160 bytes: at 32000 bytes a
        // second (16000 Hz, 16-bit mono) that lasts about 19.7 hours, at 88200 (44100 Hz) about
        // 7.1, matching the expected 20 and 7.
        ShadowStatFs.registerStats(EXTERNAL, 1000000, 552960, 552960); // 2160 MB free
        start();
        assertEquals(app.getString(R.string.save_time, "20"), text(R.id.save_time));
        SettingActivity settings = openSettings();
        pick(settings, R.id.audio_quality, R.id.ll_high);
        closeSettings(settings);
        // The label is worked out again from the new quality when the main screen returns from
        // settings.
        assertEquals(app.getString(R.string.save_time, "7"), text(R.id.save_time));
    }

    @Test
    public void settingsReachTheRecorder() throws Exception {
        start();
        // The do-not-disturb prompt: the user grants the access in the system's screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The prompt opened the system's access screen for a result, which is caught here and
        // answered by hand.
        Intent access = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // A canceled result with access granted shows that the app reads the granted access itself
        // and not the result code.
        shadowOf(main).receiveResult(access, Activity.RESULT_CANCELED, null);
        SettingActivity settings = openSettings();
        pick(settings, R.id.audio_quality, R.id.ll_high);
        // The lowered luminance pick is what later gives a dim wake lock.
        pick(settings, R.id.advanced_setting, R.id.ll_down_luminance);
        settings.findViewById(R.id.dont_disturb).performClick();
        // The do-not-disturb screen is built from the intent the settings started, so its switches
        // act as they would on a device.
        Activity dnd = Robolectric.buildActivity(DontDisturbActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((Switch) dnd.findViewById(R.id.switch_notifi_voice)).setChecked(true);
        ((Switch) dnd.findViewById(R.id.switch_on_calling)).setChecked(true);
        dnd.findViewById(R.id.back).performClick();
        closeSettings(settings);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // 4410 samples, a tenth of a second at the 44100 Hz just picked.
        short[] samples = tone(4410, 5);
        mic.feed(samples);
        tap(R.id.btn_recorder);
        await(mic::drained);
        // With both switches on, recording puts the ringer in silent mode.
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // mFlags is read by reflection because a WakeLock exposes no getter for its level.
        assertEquals(PowerManager.SCREEN_DIM_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));

        // A call rings.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // The ringing call pauses the take and returns the ringer to normal mode.
        serve();
        assertEquals(R.mipmap.play, icon(R.id.btn_recorder));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        tap(R.id.btn_complete);
        byte[] wav = read("Record #1.wav");
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // Offset 24 of a WAV header holds the sample rate, so the high quality reached the
        // recorder; the length shows one 16-bit channel and no extra data from the pause.
        assertEquals(44100, header.getInt(24));
        assertEquals(44 + samples.length * 2, wav.length);
        // Completing releases the dim lock too.
        assertFalse(lock.isHeld());
    }

    @Test
    public void praisePromptEverySecondRecording() {
        start();
        // The dialog shown at start; a later check that still finds it means no new dialog
        // appeared.
        Dialog shown = ShadowDialog.getLatestDialog();
        int[] answers = {R.id.not_now_prise, R.id.close, R.id.close};
        // Eight takes in all, and a prompt may come only after every second one.
        for (int round = 0; round < 4; round++) {
            take();
            assertSame(shown, ShadowDialog.getLatestDialog());
            take();
            if (round == 3) {
                assertSame(shown, ShadowDialog.getLatestDialog()); // closed three times
            } else {
                // The left shown is read before the assignment, so this compares the old dialog
                // with the new one and keeps the new one for the next round.
                assertNotSame(shown, shown = ShadowDialog.getLatestDialog());
                assertTrue(shown.isShowing());
                // Rounds 0 to 2 answer not now, close and close; after those answers the fourth
                // round brings nothing.
                shown.findViewById(answers[round]).performClick();
            }
        }
        main.getSharedPreferences("save_file_name", 0).edit().clear().commit(); // the user clears the app's data
        take();
        take();
        // Cleared data restarts the count: two takes bring the prompt back, and sure starts a view
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick(); // rated: the store opens
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        shown = ShadowDialog.getLatestDialog();
        // Once rated, four more takes (two more prompt points) bring no new dialog.
        for (int i = 0; i < 4; i++) take();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }
}
