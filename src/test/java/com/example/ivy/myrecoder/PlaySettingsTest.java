/*
 * Drives the settings screen under Robolectric and checks that each pick reaches three places: the
 * settings rows, the static recorder state in StoragePaths, and the main screen once settings
 * close. Each test starts from launch(). Two of them call freshStatics() before a second launch,
 * to prove the choice comes back from storage and not from memory.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.example.ivy.myrecoder.util.StoragePaths;
import com.example.ivy.myrecoder.util.Tools;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaySettingsTest extends PlayBase {
    /**
     * Going back on the latest dialog only starts its closing; idle(0) then runs what that posted,
     * so the rows read next are current.
     */
    private static void closeDialog() {
        ShadowDialog.getLatestDialog().onBackPressed();
        idle(0);
    }

    /** The luminance and audio quality dialogs keep their pick, also on a new settings screen. */
    @Test
    public void luminanceAndQualityKeepPick() {
        launch();
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.advanced_setting));
        // Keep luminance is the preselected choice before any pick, and the next click moves the
        // selection to the lowered one.
        assertEquals(R.mipmap.selected, icon(dialogView(R.id.iv_keep_luminance)));
        click(dialogView(R.id.ll_down_luminance));
        closeDialog();
        click(settings.findViewById(R.id.audio_quality));
        click(dialogView(R.id.ll_fluency));
        closeDialog();
        // The fluency row is the 8 kHz quality: both the label and the shared sample rate change
        // at once, with no restart.
        assertEquals("Audio quality(Low (8 kHz))", text(settings, R.id.tv_audio_quality));
        assertEquals(8000, StoragePaths.sampleRate);

        // A second settings screen has no memory of the first, so matching rows here show that the
        // picks were stored.
        settings = openSettings();
        assertEquals("Audio quality(Low (8 kHz))", text(settings, R.id.tv_audio_quality));
        click(settings.findViewById(R.id.advanced_setting));
        assertEquals(R.mipmap.selected, icon(dialogView(R.id.iv_down_luminance)));
        assertEquals(R.mipmap.unselected, icon(dialogView(R.id.iv_keep_luminance)));
        closeDialog();
        click(settings.findViewById(R.id.audio_quality));
        assertEquals(R.mipmap.selected, icon(dialogView(R.id.iv_fluency)));

        freshStatics(); // a new start applies the stored quality
        launch();
        // Static state was reset, so 8000 here can only come from the saved choice.
        assertEquals(8000, StoragePaths.sampleRate);
    }

    /** A language: the settings screen in it at once, the main screen on return. */
    @Test
    public void languageAppliesToSettingsThenMain() {
        launch();
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.language));
        ListView languages = (ListView) dialogView(R.id.list_language);
        languages.performItemClick(null, 3, 3); // Español
        idle(0);
        // The row is read from the instance settingsScreen holds now, which already shows the new
        // language.
        settings = settingsScreen.get();
        assertEquals("Idioma(Español)", text(settings, R.id.tv_language));

        closeSettings(settings);
        MainActivity main = mainScreen.get();
        // Both a string resource and a tab title come out in Spanish, so the main screen's
        // resources changed, not just some labels.
        assertEquals("Grabar", main.getString(R.string.record));
        assertEquals("Reproducir", ((TabLayout) main.findViewById(R.id.tab))
                .getTabAt(1).getText().toString());

        freshStatics();
        RuntimeEnvironment.setQualifiers("en"); // a new start on an English device
        // The stored Spanish choice wins over the English device locale on a new start.
        assertEquals("Reproducir", ((TabLayout) launch().findViewById(R.id.tab))
                .getTabAt(1).getText().toString());
    }

    /** The theme: day, then the main screen follows on return. */
    @Test
    public void themeSwitchesDayAndNight() {
        launch();
        SettingActivity settings = openSettings();
        click(settings.findViewById(R.id.theme_style));
        click(dialogView(R.id.ll_day));
        idle(0);
        settings = settingsScreen.get();
        assertEquals("Theme(Day)", text(settings, R.id.tv_theme_style));

        closeSettings(settings);
        MainActivity main = mainScreen.get();
        // The day theme makes the main screen resolve A1 to opaque white and show play_1 on the
        // play button.
        assertEquals(0xFFFFFFFF, Tools.resolveThemeAttr(main, R.attr.A1));
        assertEquals(R.mipmap.play_1, icon(main.findViewById(R.id.play)));
    }
}
