/*
 * Tests the Play tab: playing, pausing and seeking a row, volume and audio focus, the playback
 * notice's button, and the row menu's share, rename and delete. It also tests ordering, through
 * the sort dialog and through PlayFragment.sortFiles directly. Most tests start from playTab(),
 * two sparse recordings with known durations, sizes and dates, then act as the user through clicks
 * and drags. They check row texts, toasts, files on disk, stored preferences and the newest
 * MediaPlayer. Timing checks rely on idle() moving the clock a set number of milliseconds.
 */
package com.example.ivy.myrecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.example.ivy.myrecoder.fragment.PlayFragment;
import com.example.ivy.myrecoder.util.SharedPreferencesUtils;
import com.example.ivy.myrecoder.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The Play tab, its rows and the sort dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayListTest extends PlayBase {
    /**
     * One day and a fixed base time, both in epoch milliseconds, used as the files' modified
     * dates.
     */
    static final long DAY = 86400000L, T0 = 1600000000000L;

    /** Two recordings a (3 s, 10 KiB) and b (65 s, 20 KiB, a day later), on the Play tab. */
    private MainActivity playTab() throws Exception {
        // a and b have different sizes so the descriptor lookup can tell them apart. a is older,
        // so it lists first by default.
        wav("a", 3000, 10240, T0);
        wav("b", 65000, 20480, T0 + DAY);
        MainActivity main = launch();
        showPlayTab(main);
        return main;
    }

    /**
     * The row index counts laid-out children. This matches list order here because every row fits
     * on the 1920 px screen.
     */
    private static View rowView(MainActivity main, int row, int id) {
        return list(main).getChildAt(row).findViewById(id);
    }

    /** Tap a row: it opens and plays; the play button pauses and resumes. */
    @Test
    public void tapRowPlaysPauseResume() throws Exception {
        MainActivity main = playTab();
        // Opens b, the 65 s file. Only its row expands, and the bar shows 65000 ms as 01:05, in
        // mm:ss form unlike the row's hh:mm:ss.
        click(rowView(main, 1, R.id.list_item_root));
        assertEquals(View.VISIBLE, rowView(main, 1, R.id.item_bottom).getVisibility());
        assertEquals(View.GONE, rowView(main, 0, R.id.item_bottom).getVisibility());
        assertEquals("01:05", text(main, R.id.time_max));
        assertTrue(player().isPlaying());
        assertEquals(R.mipmap.pause, icon(main.findViewById(R.id.play)));

        // Plays for 2 s, then pauses. Five more idle seconds must leave time_current at 00:02,
        // which shows the clock stops while paused. Resuming for 1 s then gives 00:03.
        idle(2000);
        click(main.findViewById(R.id.play));
        assertFalse(player().isPlaying());
        assertEquals(R.mipmap.play, icon(main.findViewById(R.id.play)));
        idle(5000);
        assertEquals("00:02", text(main, R.id.time_current));
        click(main.findViewById(R.id.play));
        idle(1000);
        assertTrue(player().isPlaying());
        assertEquals("00:03", text(main, R.id.time_current));

        click(main.findViewById(R.id.play));
        // Tapping the paused row again restarts it instead of resuming. The 100 ms tolerance
        // allows for clock steps.
        click(rowView(main, 1, R.id.list_item_root)); // the paused row, tapped again: it plays anew
        assertTrue(player().isPlaying());
        assertEquals(0, player().getCurrentPosition(), 100);
    }

    /** A row whose file is gone does not play; a toast says so. */
    @Test
    public void missingFileDoesNotPlay() throws Exception {
        MainActivity main = playTab();
        // The file is deleted after the list was built, so the row remains but its file is gone.
        new File(StoragePaths.recordDirPath, "b.wav").delete();
        click(rowView(main, 1, R.id.list_item_root));
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
        // player() is the newest one, and the tap must not have started it.
        assertFalse(player().isPlaying());
    }

    /** The seek bar seeks; the end of the track shows the "complete" toast. */
    @Test
    public void seekThenComplete() throws Exception {
        MainActivity main = playTab();
        click(rowView(main, 1, R.id.list_item_root));
        SeekBar bar = main.findViewById(R.id.seekbar);
        // Half of b's 65000 ms is 32500. The 1000 ms tolerance covers rounding from the thumb's
        // pixel position to progress.
        drag(bar, 0.5f);
        assertEquals(32500, player().getCurrentPosition(), 1000);
        // About 32.5 s remain. After 30 s there is no toast yet. After 5 s more, 35 s have passed,
        // the track has ended, the toast shows and the button shows play again.
        idle(30000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        idle(5000);
        assertEquals("Playback complete", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.play, icon(main.findViewById(R.id.play)));
    }

    /** The user drags the bar's thumb from its start to fraction of its width. */
    private static void drag(SeekBar bar, float fraction) {
        // Coordinates are in the bar's own space. The track runs from the left padding to the
        // width minus the right padding, so a fraction of 0.5 lands at its middle.
        float y = bar.getHeight() / 2f;
        float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // Down at the start of the track, a move to x, then up at x: a full drag with one shared
        // timestamp.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /** The volume buttons change the music volume. */
    @Test
    public void volumeButtons() throws Exception {
        MainActivity main = playTab();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Starts at 5 so both directions stay in range: one press up gives 6, then two presses
        // down give 4.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        click(main.findViewById(R.id.up));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(main.findViewById(R.id.down));
        click(main.findViewById(R.id.down));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** A transient loss of audio focus pauses; the playback notice's button toggles playback. */
    @Test
    public void focusLossAndNoticeButton() throws Exception {
        MainActivity main = playTab();
        // The bar's play button starts playback without a row being tapped first.
        click(main.findViewById(R.id.play));
        assertTrue(player().isPlaying());
        // Calls the listener from the app's last focus request with a transient loss, as when
        // another app briefly takes audio.
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().isPlaying());

        // The service start is only peeked, so it stays queued for serve(). Its "from" extra must
        // be 1.
        assertEquals(1, shadowOf(app).peekNextStartedService().getIntExtra("from", -1));
        serve();
        // The notice's channel must exist, or the notification would not show on Android 8 and
        // later.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(notification(102).getChannelId()));
        View notice = notice(102);
        // The notice's image toggles playback: the first tap resumes the paused player and the
        // second pauses it.
        click(notice.findViewById(R.id.image));
        assertTrue(player().isPlaying());
        click(notice.findViewById(R.id.image));
        assertFalse(player().isPlaying());
    }

    /** No recordings: the blank view. */
    @Test
    public void emptyListShowsBlank() {
        MainActivity main = launch();
        showPlayTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.blank_root).getVisibility());
    }

    /** Share: a chooser around ACTION_SEND with the FileProvider's content:// URI of the file. */
    @Test
    public void shareOpensChooser() throws Exception {
        MainActivity main = playTab();
        // The point button opens the row's menu, which holds share, edit and delete.
        click(rowView(main, 0, R.id.point));
        click(rowView(main, 0, R.id.share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI carries the provider authority and a records path. Opening it through the
        // resolver must reach the real 10240-byte file.
        assertEquals("content://com.example.ivy.myrecoder.provider/records/a.wav", uri.toString());
        assertEquals(10240, app.getContentResolver().openFileDescriptor(uri, "r").getStatSize());
    }

    /**
     * Rename renames the file and the row; an empty name is refused with its toast, a taken name
     * or a failed rename changes nothing.
     */
    @Test
    public void renameFileAndRow() throws Exception {
        MainActivity main = playTab();
        click(rowView(main, 1, R.id.point));
        click(rowView(main, 1, R.id.edit));
        // Confirming with the default empty text is refused and leaves b.wav in place.
        click(dialogView(R.id.sure));
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(StoragePaths.recordDirPath, "b.wav").exists());

        click(rowView(main, 1, R.id.edit));
        ((EditText) dialogView(R.id.edit_text)).setText("Memo");
        click(dialogView(R.id.sure));
        assertEquals("Memo 00:01:05 0.02MB", rows(main).get(1));
        assertFalse(new File(StoragePaths.recordDirPath, "b.wav").exists());
        assertTrue(new File(StoragePaths.recordDirPath, "Memo.wav").exists());
        // Both names must change nothing. a.wav already exists, and x/y points into a missing
        // folder, so that rename fails.
        for (String taken : new String[]{"a", "x/y"}) { // another recording's name; no folder x
            click(rowView(main, 1, R.id.edit));
            ((EditText) dialogView(R.id.edit_text)).setText(taken);
            click(dialogView(R.id.sure));
        }
        // a.wav keeps its 10240 bytes, so the taken name did not overwrite it.
        assertEquals(10240, new File(StoragePaths.recordDirPath, "a.wav").length());
        assertEquals("Memo 00:01:05 0.02MB", rows(main).get(1));
        // A new launch reads the renamed file from storage and keeps the same order.
        MainActivity again = launch();
        showPlayTab(again);
        assertEquals(Arrays.asList("a 00:00:03 0.01MB", "Memo 00:01:05 0.02MB"), rows(again));
    }

    /**
     * Delete, confirmed in its dialog, removes the row and the file, and the next default name
     * follows: two imported ("Record #3" next), one deleted, "Record #2" next. Play after the
     * playing last row went. A row whose file is gone is still removed, with a toast; no rows
     * left: the blank view.
     */
    @Test
    public void deleteRowFileAndCounters() throws Exception {
        MainActivity main = playTab();
        // Opens and plays b, so the delete below removes the playing row.
        click(rowView(main, 1, R.id.list_item_root));
        click(rowView(main, 1, R.id.delete));
        // Not now cancels the delete, and both rows stay.
        click(dialogView(R.id.not_now_delete));
        assertEquals(2, rows(main).size());
        click(rowView(main, 1, R.id.delete));
        click(dialogView(R.id.sure));
        assertEquals(Arrays.asList("a 00:00:03 0.01MB"), rows(main));
        assertFalse(new File(StoragePaths.recordDirPath, "b.wav").exists());
        assertEquals(1, SharedPreferencesUtils.getPreference(app, "save_size", 0));
        assertEquals("Record #2", SharedPreferencesUtils.getPreference(app, "fragment_name", ""));
        assertEquals("Record #2", text(main, R.id.edit_text));
        // Waits past b's full 65 s, then presses play. No player may start for the deleted row.
        idle(65000);
        click(main.findViewById(R.id.play));
        assertFalse(player().isPlaying());

        // a.wav is removed from disk first, to show that a row whose file is gone is still
        // deleted.
        new File(StoragePaths.recordDirPath, "a.wav").delete();
        click(rowView(main, 0, R.id.point));
        click(rowView(main, 0, R.id.delete));
        click(dialogView(R.id.sure));
        assertEquals("The file does not exist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(main).size());
        assertEquals(View.VISIBLE, main.findViewById(R.id.blank_root).getVisibility());
    }

    /** The sort dialog's pick orders the list, is kept, and the list follows it after a restart. */
    @Test
    public void sortDialogKeptAfterRestart() throws Exception {
        // c is the newest and largest but only 9 s long, so date, duration and size orders all
        // differ.
        wav("c", 9000, 30720, T0 + 2 * DAY);
        MainActivity main = playTab();
        assertEquals(Arrays.asList("a 00:00:03 0.01MB", "b 00:01:05 0.02MB", "c 00:00:09 0.03MB"), rows(main));
        click(main.findViewById(R.id.title_rank));
        // The result 65 s, 9 s, 3 s shows that ll_time picks duration, and inverted_sequence makes
        // it descending.
        click(dialogView(R.id.ll_time));
        click(dialogView(R.id.inverted_sequence));
        click(dialogView(R.id.sure));
        assertEquals(Arrays.asList("b 00:01:05 0.02MB", "c 00:00:09 0.03MB", "a 00:00:03 0.01MB"), rows(main));

        // The pick is stored, so a new launch shows the same order.
        MainActivity again = launch();
        showPlayTab(again);
        assertEquals(Arrays.asList("b 00:01:05 0.02MB", "c 00:00:09 0.03MB", "a 00:00:03 0.01MB"), rows(again));
    }

    /** Sort orders: date, duration and size, each ascending and descending (sizes as numbers). */
    @Test
    public void sortOrders() throws Exception {
        // Sizes are 9.1, 10.5 and 0.5 MB. Compared as text, "10.5" would sort before "9.1", so
        // only numeric comparison gives z x y ascending. y, the oldest, lasts one hour.
        wav("x", 9000, (long) (9.1 * 1048576), T0 + DAY);
        wav("y", 3600000, (long) (10.5 * 1048576), T0);
        wav("z", 65000, 1048576 / 2, T0 + 2 * DAY);
        MainActivity main = launch();
        showPlayTab(main);
        // sortFiles is called directly on the Play page's fragment, bypassing the dialog.
        PlayFragment play = (PlayFragment) main.getSupportFragmentManager().getFragments().get(1); // pages 0, 1
        // orders[by] holds ascending then descending. By 0, date (y T0, x +1 day, z +2 days): yxz.
        // By 1, duration (9 s, 65 s, 1 h): xzy. By 2, size: zxy.
        String[][] orders = {{"yxz", "zxy"}, {"xzy", "yzx"}, {"zxy", "yxz"}};
        for (int by = 0; by < 3; by++) {
            for (int ascending = 1; ascending >= 0; ascending--) {
                play.sortFiles(by, ascending == 1);
                StringBuilder names = new StringBuilder();
                for (String row : rows(main)) {
                    // Each name is one letter, so the first character of each row spells the
                    // order.
                    names.append(row.charAt(0));
                }
                assertEquals("by " + by + " ascending " + ascending, orders[by][1 - ascending], names.toString());
            }
        }
    }
}
