/*
 * Shared fixture for the Play tab's tests. It creates sparse .wav files in the record folder and
 * registers their durations with Robolectric's fake MediaPlayer, then drives the UI as a user
 * would. A create listener installed before each test collects every MediaPlayer the app makes
 * into players, so tests can inspect the newest one. When the app hands a player a file descriptor
 * instead of a path, a descriptor transform maps the descriptor's file size back to the path that
 * wav() recorded. Each test file therefore needs a distinct byte length.
 */
package com.example.ivy.myrecoder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.ivy.myrecoder.util.StoragePaths;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's part for the Play tab's tests: recordings in the record folder, and a decoder that
 * knows their durations and keeps MediaPlayer's state rules (a released player throws).
 */
abstract class PlayBase extends AppTestBase {
    /**
     * Filled in creation order by the listener. JUnit makes a new instance for each test, so this
     * list starts empty every time.
     */
    final List<MediaPlayer> players = new ArrayList<>();
    /** The test's recordings by size: the decoder finds a file handed over as a descriptor by it. */
    private static final Map<Long, String> pathsBySize = new HashMap<>();

    @Before
    public void setUpDecoder() {
        // EMULATE makes calls in the wrong state act as they would on a device, so a call on a
        // released player throws instead of passing silently.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // The map is static and outlives a test, so it is cleared here. Otherwise sizes from an
        // earlier test could resolve to files that are gone.
        pathsBySize.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // The lookup uses only the descriptor's file size and ignores offset. Two files
                // with equal bytes would resolve to whichever was registered last, and an unknown
                // size yields null.
                return pathsBySize.get(new FileInputStream(fd).getChannel().size());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** A recording of ms milliseconds, bytes long (sparse), last changed at modified (epoch ms). */
    static File wav(String name, int ms, long bytes, long modified) throws IOException {
        File file = new File(StoragePaths.recordDirPath, name + ".wav");
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content. The content never
            // matters, because the fake player reads the registered MediaInfo instead.
            out.setLength(bytes);
        }
        // This is the date the tests later read back as the row's date and as the date sort key.
        file.setLastModified(modified);
        pathsBySize.put(bytes, file.getAbsolutePath());
        // MediaInfo(ms, 0) means a duration of ms and no preparation delay, keyed by the absolute
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
        return file;
    }

    /** The user records a (silent) take and saves it. */
    void record(MainActivity main) {
        click(main.findViewById(R.id.btn_recorder));
        serve();
        click(main.findViewById(R.id.btn_complete));
    }

    MediaPlayer player() {
        // Returns the most recently created player, and throws IndexOutOfBoundsException if none
        // exists yet.
        return players.get(players.size() - 1);
    }

    static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog gives null, which lets tests assert that it closed. This
        // requires that some dialog has been shown at least once.
        return dialog.isShowing() ? dialog.findViewById(id) : null;
    }

    static RecyclerView list(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler);
        // A RecyclerView creates its row children only during layout, so without this pass
        // getChildCount() would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The rows' texts, top to bottom: "name time size" each. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = list(main);
        List<String> rows = new ArrayList<>();
        // Only rows laid out within the 1920 px height are children, so the result covers the
        // visible rows only.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.name) + " " + text(row, R.id.time) + " " + text(row, R.id.size));
        }
        return rows;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user taps the Play tab. */
    static void showPlayTab(MainActivity main) {
        // Tab index 1 is the Play tab and index 0 is the Record tab, matching the ViewPager page
        // numbers the tests check.
        click(((TabLayout) main.findViewById(R.id.tab)).getTabAt(1).view);
    }

    /** Installs the Play Store app in the given enabled state (null: not installed). */
    void playStore(Integer state) {
        // null installs nothing. Otherwise a bare package is installed and then given the enabled
        // state. Calling this again on an installed package only changes its state.
        if (state != null) {
            PackageInfo store = new PackageInfo();
            store.packageName = "com.android.vending";
            shadowOf(app.getPackageManager()).installPackage(store);
            app.getPackageManager().setApplicationEnabledSetting("com.android.vending", state, 0);
        }
    }
}
