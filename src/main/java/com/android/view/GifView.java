/*
 * Draws a Movie decoded from a stream. setGifInputStream replaces the movie and restarts the
 * clock. Each onDraw picks the frame from the time elapsed since then and schedules the next draw
 * while the GIF has a duration, so playback loops until a new stream is set.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays an animated GIF, looping and stretched to the view's size.
 */
public class GifView extends View {

    private Movie movie;
    private long startTime;

    public GifView(Context context) {
        super(context);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Decodes the whole stream and closes it; a null or undecodable stream shows nothing.
     */
    public void setGifInputStream(InputStream in) {
        movie = null;
        if (in != null) {
            try {
                movie = Movie.decodeStream(in);
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        int duration = movie.duration();
        // Elapsed time modulo the duration makes playback loop: 2500 ms into a 1000 ms GIF shows
        // the frame at 500 ms. A zero duration always shows frame 0.
        movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
        canvas.save();
        // Each axis is scaled separately, so the aspect ratio is not kept: a 100x50 GIF in a
        // 300x300 view is scaled by 3 and 6.
        canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (duration > 0) {
            postInvalidateOnAnimation();
        }
    }
}
