// Stand-in for the wave library's WaveCanvas (not served by any registry), written from the app's
// calls in RecorderService: it records one pcm segment per start() and feeds the waveform listener.
package com.cokus.wavelibrary.draw;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class WaveCanvas {

    public interface OnUpdateListener {
        void onUpdate(ArrayList<Short> temps);
    }

    public int baseLine;
    private final Handler mainHandler;
    private final OnUpdateListener listener;
    // The latest samples, as many as the view's width shows.
    private final ArrayList<Short> window = new ArrayList<>();
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean running;
    private volatile boolean paused;

    public WaveCanvas(Context context, boolean isDay, OnUpdateListener listener) {
        this.mainHandler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    /** The segments are joined by Pcm2Wav, so the chain is not used here. */
    public void setPcmPaths(ArrayList<String> pcmPaths) {
    }

    /**
     * Starts audioRecord and writes its samples to dirPath/audioName + index + recordMode + ".pcm",
     * the segment path RecorderService chains into "savePcmPath". A resume (isPaused) keeps the
     * shown wave; a fresh start clears it.
     */
    public void start(AudioRecord audioRecord, int bufferSize, String audioName, String dirPath, String fileName,
                      Handler.Callback callback, boolean isPaused, int recordMode, int index, int sfvWidth,
                      String recordName) {
        stop();
        if (!isPaused) {
            window.clear();
        }
        this.audioRecord = audioRecord;
        final String path = dirPath + "/" + audioName + index + recordMode + ".pcm";
        final short[] buffer = new short[bufferSize / 2];
        // RecorderFragment.drawWave spaces samples 0.2 px apart, so five samples fill one pixel.
        final int maxSamples = sfvWidth * 5;
        running = true;
        paused = false;
        audioRecord.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
                    byte[] bytes = new byte[buffer.length * 2];
                    while (running) {
                        int n = paused ? 0 : WaveCanvas.this.audioRecord.read(buffer, 0, buffer.length);
                        if (n <= 0) {
                            Thread.sleep(10);
                            continue;
                        }
                        for (int i = 0; i < n; i++) {
                            bytes[2 * i] = (byte) buffer[i];
                            bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
                            window.add(buffer[i]);
                        }
                        out.write(bytes, 0, n * 2);
                        if (window.size() > maxSamples) {
                            window.subList(0, window.size() - maxSamples).clear();
                        }
                        final ArrayList<Short> temps = new ArrayList<>(window);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUpdate(temps);
                            }
                        });
                    }
                } catch (IOException | InterruptedException e) {
                    Log.e("WaveCanvas", "segment " + path, e);
                }
            }
        });
        thread.start();
    }

    /** Stops reading; the segment stays open until stop(). */
    public void pause() {
        paused = true;
        if (audioRecord != null) {
            audioRecord.stop();
        }
    }

    /** Ends the segment once every sample read is written, then stops and releases the AudioRecord. */
    public void stop() {
        if (thread == null) {
            return;
        }
        running = false;
        boolean interrupted = false;
        while (thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    public void release() {
        stop();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
