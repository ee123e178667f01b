package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.sdk.utils.Gdpr;
import com.example.ivy.myrecoder.util.StoragePaths;
import com.example.ivy.myrecoder.util.Tools;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Issue 6: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaySettingsTest extends PlayBase {
    private Intent settingsIntent;

    private SettingActivity openSettings(MainActivity main) {
        click(main.findViewById(R.id.title_setting));
        settingsIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
    }

    /** The user goes back from Settings; the system hands its result to the main screen. */
    private void back(SettingActivity settings, MainActivity main) {
        click(settings.findViewById(R.id.back));
        shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        idle(0);
    }

    /** The activity shown now in the place of activity (a recreate makes a new one). */
    private static <T extends Activity> T current(T activity) {
        ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        return controller.get();
    }

    private static void closeDialog() {
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
    }

    private static int check(int id) {
        return shadowOf(((ImageView) dialogView(id)).getDrawable()).getCreatedFromResId();
    }

    /** The luminance and audio quality dialogs keep their pick, also on a new settings screen. */
    @Test
    public void luminanceAndQualityKeepPick() {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.advanced_setting));
        assertEquals(R.mipmap.selected, check(R.id.iv_keep_luminance));
        click(dialogView(R.id.ll_down_luminance));
        closeDialog();
        click(settings.findViewById(R.id.audio_quality));
        click(dialogView(R.id.ll_fluency));
        closeDialog();
        assertEquals("Audio quality(Low (8 kHz))", text(settings, R.id.tv_audio_quality));
        assertEquals(8000, StoragePaths.sampleRate);

        settings = openSettings(main);
        assertEquals("Audio quality(Low (8 kHz))", text(settings, R.id.tv_audio_quality));
        click(settings.findViewById(R.id.advanced_setting));
        assertEquals(R.mipmap.selected, check(R.id.iv_down_luminance));
        assertEquals(R.mipmap.unselected, check(R.id.iv_keep_luminance));
        closeDialog();
        click(settings.findViewById(R.id.audio_quality));
        assertEquals(R.mipmap.selected, check(R.id.iv_fluency));
    }

    /** A language: the settings screen in it at once, the main screen on return. */
    @Test
    public void languageAppliesToSettingsThenMain() {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.language));
        ListView languages = (ListView) dialogView(R.id.list_language);
        languages.performItemClick(null, 3, 3); // Español
        idle(0);
        settings = current(settings);
        assertEquals("Idioma(Español)", text(settings, R.id.tv_language));

        back(settings, main);
        main = current(main);
        assertEquals("Grabar", main.getString(R.string.record));
        assertEquals("Reproducir", ((TabLayout) main.findViewById(R.id.tab))
                .getTabAt(1).getText().toString());
    }

    /** The theme: day, then the main screen follows on return. */
    @Test
    public void themeSwitchesDayAndNight() {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        click(settings.findViewById(R.id.theme_style));
        click(dialogView(R.id.ll_day));
        idle(0);
        settings = current(settings);
        assertEquals("Theme(Day)", text(settings, R.id.tv_theme_style));

        back(settings, main);
        main = current(main);
        assertEquals(0xFFFFFFFF, Tools.resolveThemeAttr(main, R.attr.A1));
        assertEquals(R.mipmap.play_1, shadowOf(((ImageView) main.findViewById(R.id.play)).getDrawable()).getCreatedFromResId());
    }

    /** The EU row shows when AndroidSdk.k() is true, and opens AndroidSdk.l()'s consent question. */
    @Test
    public void euRow() {
        MainActivity main = launch();
        SettingActivity settings = openSettings(main);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.eu_policy).getVisibility());
        click(settings.findViewById(R.id.eu_policy));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertEquals("Personalised ads", shadowOf((AlertDialog) consent).getTitle());

        Gdpr.init(app, false);
        settings = openSettings(main);
        assertEquals(View.GONE, settings.findViewById(R.id.eu_policy).getVisibility());
    }
}
