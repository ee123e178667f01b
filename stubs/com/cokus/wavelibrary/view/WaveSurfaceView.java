// Stand-in for the wave library's WaveSurfaceView (not served by any registry), written from the
// app's calls in RecorderFragment, which draws the wave on it itself.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView {
    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The drawing is RecorderFragment's own, so the line offset is not used here. */
    public void setLine_off(int lineOff) {
    }
}
