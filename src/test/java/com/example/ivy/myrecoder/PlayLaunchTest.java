/*
 * Tests the app's start and the main screen's dialogs. It covers importing existing recordings on
 * first open, the update flag passed on by the splash screen, both store helpers, the
 * do-not-disturb access prompt, the exit dialog, and the notices that bring the running main
 * screen back to a tab. Each test first sets up device state: files, installed packages, config
 * values or granted access. It then launches, drives the UI through PlayBase helpers and checks
 * the intents, dialogs and players that Robolectric records.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.android.sdk.a.Properties;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.Tools;
import com.example.ivy.myrecoder.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

/** The launch and the main screen's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayLaunchTest extends PlayBase {
    /**
     * The store page's two forms: the web page when no enabled store app is present, and the
     * market URI, pinned to the store package, when one is.
     */
    static final String WEB = "https://play.google.com/store/apps/details?id=com.example.ivy.myrecoder";
    static final String MARKET = "market://details?id=com.example.ivy.myrecoder";

    /**
     * The first open makes a row of each .wav file in the record folder, with its duration, size
     * and date, and lets the players it measured with go; the suggested name moves on past taken
     * ones.
     */
    @Test
    public void firstOpenImportsRecordFolder() throws Exception {
        // The two files have distinct sizes so the size-to-path lookup tells them apart. Record #3
        // is 100 s newer, so it lists second.
        wav("Record #4", 3000, 10240, 1600000000000L);
        wav("Record #3", 65000, 20480, 1600000100000L);
        // This is a non-wav file, so the import must skip it, leaving two players and two rows.
        new File(EXTERNAL, "112record/notes.txt").createNewFile();
        MainActivity main = launch();
        // One player per imported file measures its duration, and each must be released to END
        // afterward.
        assertEquals(2, players.size());
        for (MediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
        showPlayTab(main);
        // Durations show as hh:mm:ss, so 65000 ms becomes 00:01:05. Sizes show in MB to two
        // places, so 20480 / 1048576 ≈ 0.0195 becomes 0.02MB.
        assertEquals(Arrays.asList("Record #4 00:00:03 0.01MB", "Record #3 00:01:05 0.02MB"), rows(main));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(1600000100000L),
                text(list(main).getChildAt(1), R.id.when));
        assertEquals("Record #5", text(main, R.id.edit_text)); // "#3" and "#4" are taken

        // A second launch must not import again: the count stays 2, not 4.
        MainActivity again = launch();
        showPlayTab(again);
        assertEquals(2, list(again).getAdapter().getItemCount());
    }

    /**
     * A higher config "version" than the version code flags an update; the dialog's button opens
     * the store and closes it, also under the do-not-disturb prompt, which stays.
     */
    @Test
    public void updateDialogOpensStore() throws Exception {
        playStore(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        // Config version 2 is above the default version code of 1, the first case in
        // updateComparison.
        Properties.getInstance().getConfig().getJSONObject("extra").put("version", 2);
        MainActivity main = launch();
        // get(0) is the update dialog because it was shown first. The do-not-disturb prompt shown
        // after it is the latest dialog and must stay open.
        Dialog update = ShadowDialog.getShownDialogs().get(0);
        click(update.findViewById(R.id.sure));
        assertStore(MARKET, shadowOf(main).getNextStartedActivity());
        assertFalse(update.isShowing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The update flag: only a config "version" above the installed version code counts. */
    @Test
    public void updateComparison() throws Exception {
        grantPermissions();
        JSONObject extra = Properties.getInstance().getConfig().getJSONObject("extra");
        assertFalse(updateFlag());                         // 1 vs 1
        extra.put("version", 2);
        assertTrue(updateFlag());                          // 2 vs 1
        // Raises the installed version code to 3 through the shadow's package info, so the same
        // config value now falls below it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        assertFalse(updateFlag());                         // 2 vs 3
        extra.remove("version");
        assertFalse(updateFlag());                         // none
    }

    private boolean updateFlag() {
        // Each check builds a fresh splash and waits past its delay until it starts the next
        // activity. A missing isUpdate extra reads as false.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        return shadowOf(splash).getNextStartedActivity().getBooleanExtra("isUpdate", false);
    }

    /** Both store helpers: the market app when the Play Store is there and enabled, else the web page. */
    @Test
    public void storeUrl() {
        MainActivity main = launch();
        // Each round calls playStore again without uninstalling, so each state replaces the last.
        // The null round runs first, while nothing is installed. DEFAULT and ENABLED both count as
        // enabled and give MARKET, while DISABLED falls back to WEB.
        Integer[] states = {null, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.COMPONENT_ENABLED_STATE_DISABLED};
        String[] urls = {WEB, MARKET, MARKET, WEB};
        for (int i = 0; i < states.length; i++) {
            playStore(states[i]);
            Tools.openStore(main, main.getPackageName());
            assertStore(urls[i], shadowOf(main).getNextStartedActivity());
            Utils.rateApp(main);
            assertStore(urls[i], shadowOf(main).getNextStartedActivity());
        }
    }

    static void assertStore(String url, Intent store) {
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(url), store.getData());
        // Only the market intent is pinned to the store package. The web intent must leave the
        // package unset.
        assertEquals(MARKET.equals(url) ? "com.android.vending" : null, store.getPackage());
    }

    /** Until access is granted the main screen asks for do-not-disturb access; coming back stores it. */
    @Test
    public void doNotDisturbPrompt() {
        MainActivity main = launch();
        // The prompt is showing right after launch. Its confirm button opens the policy access
        // settings for a result and closes the prompt.
        click(dialogView(R.id.sure));
        Intent access = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, access.getAction());
        assertNull(dialogView(R.id.sure));

        // Access is granted first, as it would be after the user allows it in settings, and then
        // the settings screen's return is delivered.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        shadowOf(main).receiveResult(access, 0, null);
        assertEquals(true, SharedPreferencesUtils.getPreference(app, "disturb_power", false));
        // A new launch with the flag stored must not show the prompt again.
        launch();
        assertNull(dialogView(R.id.sure));
    }

    /** Back shows the exit dialog; its confirm closes the app. */
    @Test
    public void backAsksBeforeExit() {
        MainActivity main = launch();
        main.onBackPressed();
        // Runs the posted work so the dialog that back triggers is present before it is read.
        idle(0);
        // The text proves this is the exit dialog and not the do-not-disturb prompt, which also
        // has a sure button.
        assertEquals("Do you want to exit Voice Recorder?", text(dialogView(R.id.root), R.id.tv_word));
        assertFalse(main.isFinishing());
        click(dialogView(R.id.sure));
        assertTrue(main.isFinishing());
    }

    /** The recording notice reopens the Record tab, the playback notice the Play tab (onNewIntent). */
    @Test
    public void noticesReopenTheirTab() throws Exception {
        wav("a", 3000, 10240, 1600000000000L);
        MainActivity main = launch();
        ViewPager pages = main.findViewById(R.id.vp);
        click(main.findViewById(R.id.btn_recorder));
        serve();
        showPlayTab(main);
        // Recording is in progress and the Play tab is current. Notice 101 must switch the pager
        // back to page 0.
        reopen(main, notice(101));
        assertEquals(0, pages.getCurrentItem());

        click(main.findViewById(R.id.btn_complete));
        // Row 1 is the take just completed, because a is dated earlier and lists first. Tapping it
        // starts playback, and serve() follows before notice 102 is read.
        click(list(main).getChildAt(1).findViewById(R.id.list_item_root));
        serve();
        pages.setCurrentItem(0);
        reopen(main, notice(102));
        assertEquals(1, pages.getCurrentItem());
    }

    /** The user taps the notice; the system hands its intent to the running (singleTop) main screen. */
    private void reopen(MainActivity main, View notice) {
        // Drains activities already started on the application, which the inline note names as
        // ads, so the next one read is the notice's own.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // started before: ads
        }
        click(notice.findViewById(R.id.rv_root));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is not routed to the live activity by itself, so the test delivers it
        // through onNewIntent, as the system does for a running singleTop activity.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, intent);
        idle(0);
    }
}
