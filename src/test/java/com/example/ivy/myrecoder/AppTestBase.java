/*
 * Shared setup for the Robolectric tests. Before each test it points external storage at one temp
 * folder, empties the recordings folder, feeds the microphone from Mic, clears statics and
 * restarts the SDK; after each test it clears the statics again. Helpers walk the user through the
 * app: launch goes from the splash to the main screen, openSettings and closeSettings pass the
 * settings result back by hand, and notice renders a posted notification. serve plays the system's
 * part for bound and started services, looping until a pass changes nothing. Nothing moves in time
 * unless a test calls idle.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.common.SdkEnv;
import com.android.sdk.ads.admobVideo;
import com.example.ivy.myrecoder.fragment.CompleteInformer;
import com.example.ivy.myrecoder.fragment.Informer;
import com.example.ivy.myrecoder.fragment.UpdateInformer;
import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the device's part (storage, permissions, microphone, the system's part for
 * the services), a new process's statics, and the app's start from its launcher activity.
 */
public abstract class AppTestBase {
    /** One external storage for the whole run: StoragePaths fixes its folder once, and it holds no "_". */
    static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"), "recorder-external");

    /** The microphone: the fed samples in order, then nothing (read returns 0) until fed again. */
    static final class Mic implements ShadowAudioRecord.AudioRecordSource {
        /**
         * feed appends to the back of the queue and reads take from the front, so samples come out
         * in the order fed.
         */
        private final ArrayDeque<Short> samples = new ArrayDeque<>();

        /**
         * Every method locks the Mic, so feeding and reading on different threads never interleave
         * within a call.
         */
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

    protected Application app;
    protected final Mic mic = new Mic();
    /** The screens that launch() and openSettings() built (after an Activity.recreate they hold the new one). */
    protected ActivityController<MainActivity> mainScreen;
    protected ActivityController<SettingActivity> settingsScreen;
    private Intent settingsRequest;
    /**
     * Holds one instance per service class, created on first need and removed once no binding
     * holds it.
     */
    protected final Map<Class<?>, Service> services = new HashMap<>();
    /**
     * Maps each connection the app has bound to the service whose binder it got.
     */
    private final Map<ServiceConnection, Service> bindings = new HashMap<>();
    /**
     * Counts start commands, so each onStartCommand call gets a new id, starting at 1.
     */
    private int startId;

    /**
     * The device, and what a new process has: the Application has already started the SDK here
     * with the statics of earlier tests, so it starts it again without them (no current activity).
     */
    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        // The recordings folder is emptied and made again, so each test starts with no recordings.
        deleteAll(new File(StoragePaths.recordDirPath));
        new File(StoragePaths.recordDirPath).mkdirs();
        ShadowAudioRecord.setSource(mic);
        freshStatics();
        ReflectionHelpers.setStaticField(SdkEnv.class, "activity", null);
        // The video-ready flag is reset along with the activity, so the restarted SDK does not see
        // a ready video from an earlier test.
        ReflectionHelpers.setStaticField(admobVideo.class, "adReady", false);
        AndroidSdk.onApplicationCreate(app);
    }

    /** The app's statics that outlive a test: audio quality, listener lists, full-screen ads shown. */
    @After
    public void freshStatics() {
        // Each test starts at 16000; a test that changes the rate would otherwise leave it for the
        // next one.
        StoragePaths.sampleRate = 16000;
        // Emptying each informer's callbacks list stops listeners registered by finished screens
        // from getting later events.
        for (Object informer : new Object[]{Informer.getInstance(), UpdateInformer.getInstance(), CompleteInformer.getInstance()}) {
            ((List<?>) ReflectionHelpers.getField(informer, "callbacks")).clear();
        }
        ((Map<?, ?>) ReflectionHelpers.getStaticField(BaseActivity.class, "lastShown")).clear();
    }

    /** The user grants what the app asks for. */
    protected void grantPermissions() {
        // These are the same five permissions the splash asks for, so launch gets past the
        // permission step straight away.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the app from its launcher activity, through the splash delay, to the main screen. */
    protected MainActivity launch() {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 3000 ms covers the splash delay, and the intent started then is used to build the main
        // screen, as the system would.
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs what the main screen posted during setup.
        idle(0);
        return mainScreen.get();
    }

    protected static void idle(long millis) {
        // idleFor moves the main looper's clock on by millis and runs every task due by then; 0
        // runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        view.performClick();
        idle(0);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int icon(View image) {
        // Gives the resource id the ImageView's drawable was created from, so tests compare icons
        // by resource id.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The user opens Settings from the main screen. */
    protected SettingActivity openSettings() {
        click(mainScreen.get().findViewById(R.id.title_setting));
        // Settings is started for a result, so the request is kept for closeSettings to answer.
        settingsRequest = shadowOf(mainScreen.get()).getNextStartedActivityForResult().intent;
        settingsScreen = Robolectric.buildActivity(SettingActivity.class, settingsRequest).setup();
        return settingsScreen.get();
    }

    /** The user goes back from Settings; the system hands its result to the main screen. */
    protected void closeSettings(SettingActivity settings) {
        click(settings.findViewById(R.id.back));
        // receiveResult delivers the code and data that Settings set to the main screen's
        // onActivityResult, which Robolectric does not do on its own.
        shadowOf(mainScreen.get()).receiveResult(settingsRequest, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(0);
    }

    /** The notice posted under id, or null. */
    protected Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /** The notice posted under id, as the status bar shows it. */
    protected View notice(int id) {
        assertNotNull("no notice " + id, notification(id));
        // contentView is the notification's RemoteViews; apply inflates it into a real view tree
        // so tests can read its text.
        return notification(id).contentView.apply(app, new FrameLayout(app));
    }

    /**
     * Plays the system for the services: creates a service on its first bind or start, hands its
     * binder to each new connection (also one bound again), delivers NoticeService's start commands,
     * and ends a service once it is unbound. RecorderFragment binds RecorderService, which starts
     * and binds NoticeService.
     */
    protected void serve() {
        // Repeats until a whole pass finds nothing new, since connecting one service can bind or
        // start another.
        for (boolean more = true; more; ) {
            more = false;
            idle(0);
            List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
            for (ServiceConnection c : new ArrayList<>(bindings.keySet())) {
                // A connection that is no longer bound is dropped. Its service is destroyed only
                // when no other connection still holds it.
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
                    // The class that declares a connection decides the service: a connection
                    // declared in RecorderService wants NoticeService, any other wants
                    // RecorderService.
                    Class<? extends Service> type = c.getClass().getEnclosingClass() == RecorderService.class
                            ? NoticeService.class : RecorderService.class;
                    Service s = service(type);
                    bindings.put(c, s);
                    // Each new connection gets the binder from a fresh onBind call, even when the
                    // service already exists.
                    c.onServiceConnected(new ComponentName(app, type), s.onBind(new Intent(app, type)));
                    more = true;
                }
            }
            // Every started-service intent goes to NoticeService, and each delivery counts as a
            // change for the loop.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; more = true) {
                service(NoticeService.class).onStartCommand(i, 0, ++startId);
            }
        }
    }

    private Service service(Class<? extends Service> type) {
        // Built and created once; later calls return the same instance until serve removes it.
        if (!services.containsKey(type)) services.put(type, Robolectric.buildService(type).create().get());
        return services.get(type);
    }

    static void deleteAll(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children are deleted before their folder because a folder must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
