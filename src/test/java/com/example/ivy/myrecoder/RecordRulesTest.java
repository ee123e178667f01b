package com.example.ivy.myrecoder;

import static org.junit.Assert.*;

import com.cokus.wavelibrary.utils.Pcm2Wav;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules the Record jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordRulesTest extends RecordTestBase {

    private static String write(String name, byte[] data) throws IOException {
        File f = new File(dir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f.getPath();
    }

    /** The segments joined in order under one 44-byte header; missing and empty paths are skipped. */
    @Test
    public void segmentsJoinIntoOneWav() throws IOException {
        short[] a = tone(300, 2), b = tone(5000, -4);
        ArrayList<String> chain = new ArrayList<>(Arrays.asList(
                write("s0.pcm", bytes(a)), new File(dir(), "gone.pcm").getPath(), "", write("s2.pcm", bytes(b))));
        Pcm2Wav.convert(chain, dir() + "/joined.wav", 8000);
        byte[] wav = read("joined.wav");
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int data = (a.length + b.length) * 2;
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals(36 + data, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        assertEquals(16, h.getInt(16));
        assertEquals(1, h.getShort(20)); // PCM
        assertEquals(1, h.getShort(22)); // mono
        assertEquals(8000, h.getInt(24));
        assertEquals(16000, h.getInt(28)); // bytes per second
        assertEquals(2, h.getShort(32)); // bytes per sample
        assertEquals(16, h.getShort(34)); // bits
        assertEquals("data", new String(wav, 36, 4, "US-ASCII"));
        assertEquals(data, h.getInt(40));
        assertArrayEquals(bytes(a, b), Arrays.copyOfRange(wav, 44, wav.length));
    }

    /** Seconds roll over into minutes, minutes into hours, on the screen and on the notice. */
    @Test
    public void timerRollsOver() {
        start();
        tap(R.id.btn_recorder);
        ReflectionHelpers.setField(recorder(), "seconds", 59);
        ReflectionHelpers.setField(recorder(), "minutes", 59);
        await(() -> !text(R.id.time).equals("00:00:00"));
        assertEquals("01:00:00", text(R.id.time));
        assertEquals("01:00:00", text(notice(101), R.id.time));
        tap(R.id.btn_complete);
    }

    /**
     * A suggested name that a record has moves on to the next free number: at start, after the
     * import of existing recordings, and after a recording.
     */
    @Test
    public void suggestedNamesMoveOnToAFreeOne() throws IOException {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        for (String name : new String[]{"A", "Record #4", "Record #5"}) write(name + ".wav", new byte[44]);
        start(); // imports three recordings, suggests "Record #4"
        assertEquals("Record #6", text(R.id.name));
        take();
        assertTrue(new File(dir(), "Record #6.wav").exists());
        assertEquals("Record #7", text(R.id.name)); // "Record #5" and "Record #6" are taken
    }
}
