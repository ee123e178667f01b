/*
 * Clips the ImageView's drawing to a rounded rectangle, rebuilt on each draw from the view's size
 * and the radii that setR stores. The radii start at zero, so the corners are square until setR is
 * called.
 */
package com.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An ImageView whose corners are rounded with the radii of setR.
 */
public class RoundImageView extends ImageView {

    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    /**
     * Corner radii in pixels, clockwise from the top left.
     */
    public void setR(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        // addRoundRect takes eight values, an x and a y radius for each corner, so every corner
        // gets an equal pair.
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.save();
        // The clip sits between save and restore, so it applies only to the image drawn by
        // super.onDraw.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
