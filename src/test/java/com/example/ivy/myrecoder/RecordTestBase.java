/*
 * Gives Record tests a launched main screen and the view of its first fragment, plus helpers that
 * click and then serve(), build sample data and its WAV bytes, and wait in real time. start() must
 * run first, because main and rec stay null until then, and every view helper searches rec.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.example.ivy.myrecoder.fragment.RecorderFragment;
import com.example.ivy.myrecoder.util.StoragePaths;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The Record tab's part: the app started on it, and the user's taps there, each answered by the
 * system (AppTestBase.serve).
 */
public abstract class RecordTestBase extends AppTestBase {
    protected MainActivity main;
    protected View rec;

    /** Starts the app and opens its Record tab. */
    protected void start() {
        main = launch();
        // The first fragment of the main screen is the Record tab, and its root view is what all
        // helpers search.
        rec = main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    protected RecorderFragment recorder() {
        return (RecorderFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    protected String text(int id) {
        return text(rec, id);
    }

    protected int icon(int id) {
        return icon(rec.findViewById(id));
    }

    /** Taps a view of the Record tab, then lets the system answer. */
    protected void tap(int id) {
        rec.findViewById(id).performClick();
        serve();
    }

    /** A short take: record, then complete, from the Record tab. */
    protected void take() {
        ((TabLayout) main.findViewById(R.id.tab)).getTabAt(0).select();
        // The first tab is selected before this because a completed take leaves the pager on the
        // second tab.
        tap(R.id.btn_recorder);
        tap(R.id.btn_complete);
    }

    /** The user taps the recording notice's record/pause button. */
    protected void noticeButton() {
        notice(101).findViewById(R.id.image).performClick();
        serve();
    }

    /** Opens a settings dialog, picks a row, and leaves the dialog with back. */
    protected static void pick(Activity settings, int row, int choice) {
        settings.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(choice).performClick();
        // Back closes the dialog, and idle(0) runs what closing posted, so the settings screen is
        // current for the next pick.
        dialog.onBackPressed();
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
        // write(int) keeps only the low 8 bits, so s and then s >> 8 give the low then the high
        // byte: -9 (0xFFF7) becomes F7, FF.
        for (short[] part : parts) for (short s : part) { out.write(s); out.write(s >> 8); }
        return out.toByteArray();
    }

    /** Some samples, each part its own. */
    static short[] tone(int count, int seed) {
        short[] s = new short[count];
        // Steps of 7 make neighbours differ, so a reordered or lost sample shows; the cast wraps
        // large values: seed 1 at i = 31999 gives 223994, stored as 27386.
        for (int i = 0; i < count; i++) s[i] = (short) (seed + i * 7);
        return s;
    }

    /** Runs the main looper in real time (the recorder's thread and timer run in real time) until done. */
    protected void await(Callable<Boolean> done) {
        // At most ten seconds of wall time; every 5 ms the looper runs what the recording thread
        // and timer posted.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!done.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                Thread.sleep(5);
                serve();
            }
        } catch (Exception e) {
            // Only exceptions from done or from the sleep are wrapped here; the timeout's
            // AssertionError is an Error and passes through as is.
            throw new AssertionError(e);
        }
    }
}
