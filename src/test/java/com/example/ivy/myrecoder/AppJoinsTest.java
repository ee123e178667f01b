/*
 * Robolectric tests of three app flows on top of AppTestBase: the splash screen asking for
 * permissions before going on, the do-not-disturb switches writing their preferences, and the
 * contact entry starting a mail intent. Results are read from shadows (requested permissions and
 * started intents) and from SharedPreferences through pref.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Switch;

import com.example.ivy.myrecoder.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash's permission request, and the settings' do-not-disturb and contact screens. */
@RunWith(RobolectricTestRunner.class)
public class AppJoinsTest extends AppTestBase {

    private Object pref(String key, Object unset) {
        // unset comes back when key has no value, so a default of another type shows that the key
        // was never written.
        return SharedPreferencesUtils.getPreference(app, key, unset);
    }

    /** Without the permissions the splash asks (code 1) and waits; after the grant it opens the main screen. */
    @Test
    public void splashAsksForPermissionsFirst() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(1, shadowOf(splash).getLastRequestedPermission().requestCode);
        // Request code 1 asks for five permissions, the same five that grantPermissions gives.
        assertEquals(5, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        idle(3000);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // After 3000 ms the system's permission screen is the only activity started. The main
        // screen is not, because the grant is still pending.
        assertNull(shadowOf(splash).getNextStartedActivity());

        grantPermissions();
        // new int[5] is five zeros, and zero is PERMISSION_GRANTED, which matches the grant made
        // just before.
        splash.onRequestPermissionsResult(1, shadowOf(splash).getLastRequestedPermission().requestedPermissions, new int[5]);
        // The splash needs another second of looper time before it starts the main screen and
        // finishes.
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
        // Clicking one switch writes only its own key, and the other stays unwritten.
        assertEquals("unset", pref("onCalling", "unset"));
        ((Switch) screen.findViewById(R.id.switch_on_calling)).performClick();
        ((Switch) screen.findViewById(R.id.switch_notifi_voice)).performClick();
        assertEquals(false, pref("notifi_voice", true));
        assertEquals(true, pref("onCalling", false));
        // A new screen from the same intent reads the stored value, so the on-calling switch comes
        // up checked.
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
}
