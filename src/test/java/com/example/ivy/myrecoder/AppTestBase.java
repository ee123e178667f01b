package com.example.ivy.myrecoder;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.example.ivy.myrecoder.service.NoticeService;
import com.example.ivy.myrecoder.service.RecorderService;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tests share: the device's part (storage, permissions, services for the binds) and the
 * app's start from its launcher activity.
 */
public abstract class AppTestBase {
    /** One external storage for the whole run: StoragePaths fixes its folder once, and it holds no "_". */
    static final File EXTERNAL = new File(System.getProperty("java.io.tmpdir"), "recorder-external");

    protected Application app;
    private final List<ServiceConnection> connected = new ArrayList<>();
    protected final Map<Class<?>, Service> services = new HashMap<>();

    @Before
    public void setUpDevice() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        deleteAll(new File(StoragePaths.recordDirPath));
        new File(StoragePaths.recordDirPath).mkdirs();
    }

    /** The user grants what the app asks for. */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NOTIFICATION_POLICY, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the app from its launcher activity, through the splash delay, to the main screen. */
    protected MainActivity launch() {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle(0);
        return main;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Plays the system for bindService: creates each service that the app has bound since the last
     * call and hands its binder to the connection (RecorderFragment binds RecorderService, which
     * binds NoticeService).
     */
    protected void connectServices() {
        boolean more = true;
        while (more) {
            more = false;
            idle(0);
            for (ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                if (connected.contains(connection) || shadowOf(app).getUnboundServiceConnections().contains(connection)) {
                    continue;
                }
                Class<? extends Service> type = connection.getClass().getEnclosingClass() == RecorderService.class
                        ? NoticeService.class : RecorderService.class;
                Service service = Robolectric.buildService(type).create().get();
                services.put(type, service);
                connected.add(connection);
                connection.onServiceConnected(new ComponentName(app, type), service.onBind(new Intent(app, type)));
                more = true;
            }
        }
    }

    static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
