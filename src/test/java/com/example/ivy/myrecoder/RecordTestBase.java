package com.example.ivy.myrecoder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.ivy.myrecoder.fragment.CompleteInformer;
import com.example.ivy.myrecoder.fragment.Informer;
import com.example.ivy.myrecoder.fragment.RecorderFragment;
import com.example.ivy.myrecoder.fragment.UpdateInformer;
import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.StoragePaths;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The recorder's device side: a microphone that hands out the samples a test feeds, and the
 * system's part for the services (binds, starts, and the end of a service once it is unbound).
 */
public abstract class RecordTestBase extends AppTestBase {
    /** The microphone: the fed samples in order, then nothing (read returns 0) until fed again. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        private final ArrayDeque<Short> samples = new ArrayDeque<>();

        synchronized void feed(short[] part) {
            for (short s : part) samples.add(s);
        }

        synchronized boolean drained() {
            return samples.isEmpty();
        }

        @Override
        public synchronized int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
            int n = 0;
            while (n < size && !samples.isEmpty()) buf[offset + n++] = samples.poll();
            return n;
        }
    }

    protected final Mic mic = new Mic();
    protected MainActivity main;
    protected View rec;
    private final Map<ServiceConnection, Service> bindings = new HashMap<>();
    private int startId;

    @Before
    public void setUpMicrophone() {
        ShadowAudioRecord.setSource(mic);
    }

    /** What a new process has: the app's statics (rate, listener lists) outlive a test here. */
    @Before
    @After
    public void freshProcess() {
        StoragePaths.sampleRate = 16000;
        for (Object informer : new Object[]{Informer.getInstance(), UpdateInformer.getInstance(), CompleteInformer.getInstance()}) {
            ((List<?>) ReflectionHelpers.getField(informer, "callbacks")).clear();
        }
    }

    /** Starts the app and opens its Record tab. */
    protected void start() {
        main = launch();
        rec = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    protected RecorderFragment recorder() {
        return (RecorderFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    protected String text(int id) {
        return ((TextView) rec.findViewById(id)).getText().toString();
    }

    protected int icon(int id) {
        return shadowOf(((ImageView) rec.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Taps a view of the Record tab, then lets the system answer. */
    protected void tap(int id) {
        rec.findViewById(id).performClick();
        serve();
    }

    /** A short take: record, then complete, from the Record tab. */
    protected void take() {
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(0).select();
        tap(R.id.btn_recorder);
        tap(R.id.btn_complete);
    }

    protected Notification notice() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(101);
    }

    /** The recording notice as the status bar shows it. */
    protected View noticeView() {
        assertNotNull("no recording notice", notice());
        return notice().contentView.apply(app, new FrameLayout(app));
    }

    protected String noticeText(int id) {
        return ((TextView) noticeView().findViewById(id)).getText().toString();
    }

    /** The user taps the notice's record/pause button. */
    protected void noticeButton() {
        noticeView().findViewById(R.id.image).performClick();
        serve();
    }

    private Intent settingsRequest;

    protected Activity openSettings() {
        main.findViewById(R.id.title_setting).performClick();
        settingsRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, settingsRequest).setup().get();
    }

    /** Opens a settings dialog, picks a row, and leaves the dialog with back. */
    protected static void pick(Activity settings, int row, int choice) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        dialog.onBackPressed();
        idle(0);
    }

    /** Back from the settings screen to the main screen, with the result it set. */
    protected void closeSettings(Activity settings) {
        settings.findViewById(R.id.back).performClick();
        shadowOf(main).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(0);
    }

    protected static File dir() {
        return new File(StoragePaths.recordDirPath);
    }

    protected static byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(dir(), name).toPath());
    }

    /** The samples as a WAV holds them: 16-bit little-endian. */
    static byte[] bytes(short[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (short[] part : parts) for (short s : part) { out.write(s); out.write(s >> 8); }
        return out.toByteArray();
    }

    /** Some samples, each part its own. */
    static short[] tone(int count, int seed) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) s[i] = (short) (seed + i * 7);
        return s;
    }

    /** Runs the main looper in real time (the recorder's thread and timer run in real time) until done. */
    protected void await(Callable<Boolean> done) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
                serve();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Plays the system for the services: creates a service on its first bind or start, hands its
     * binder to each new connection, delivers start commands, and ends it once it is unbound.
     */
    protected void serve() {
        for (boolean more = true; more; ) {
            more = false;
            idle(0);
            List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
            for (ServiceConnection c : new ArrayList<>(bindings.keySet())) {
                if (!bound.contains(c)) {
                    Service s = bindings.remove(c);
                    if (!bindings.containsValue(s)) {
                        services.values().remove(s);
                        s.onDestroy();
                    }
                    more = true;
                }
            }
            for (ServiceConnection c : new ArrayList<>(bound)) {
                if (!bindings.containsKey(c)) {
                    Class<? extends Service> type = c.getClass().getEnclosingClass() == RecorderService.class
                            ? NoticeService.class : RecorderService.class;
                    Service s = service(type);
                    bindings.put(c, s);
                    c.onServiceConnected(new ComponentName(app, type), s.onBind(new Intent(app, type)));
                    more = true;
                }
            }
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; more = true) {
                service(NoticeService.class).onStartCommand(i, 0, ++startId);
            }
        }
    }

    private Service service(Class<? extends Service> type) {
        if (!services.containsKey(type)) services.put(type, Robolectric.buildService(type).create().get());
        return services.get(type);
    }
}
