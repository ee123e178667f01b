// Stand-in for the wave library's Pcm2Wav (not served by any registry), written from the app's call
// in RecorderService.saveRecording.
package com.cokus.wavelibrary.utils;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Pcm2Wav {

    /**
     * Joins the 16-bit mono pcm segments in order into one wav at sampleRate. Missing or empty
     * paths are skipped.
     */
    public static void convert(ArrayList<String> pcmPaths, String wavPath, int sampleRate) {
        ArrayList<File> files = new ArrayList<>();
        long dataLength = 0;
        for (String p : pcmPaths) {
            File f = new File(p);
            if (!p.isEmpty() && f.isFile()) {
                files.add(f);
                dataLength += f.length();
            }
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wavPath))) {
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, (int) (36 + dataLength));
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1); // PCM
            writeShort(out, 1); // mono
            writeInt(out, sampleRate);
            writeInt(out, sampleRate * 2); // byte rate
            writeShort(out, 2); // block align
            writeShort(out, 16); // bits per sample
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, (int) dataLength);
            byte[] buf = new byte[8192];
            for (File f : files) {
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e("Pcm2Wav", "convert " + wavPath, e);
        }
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        writeShort(out, v);
        writeShort(out, v >> 16);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
    }
}
