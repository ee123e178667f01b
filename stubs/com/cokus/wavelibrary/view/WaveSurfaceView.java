// Stand-in for the wave library's WaveSurfaceView (not served by any registry), written from the
// app's calls in RecorderFragment, which draws the wave on it itself.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView {
    private int lineOff;

    public WaveSurfaceView(Context context) {
        super(context);
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLine_off(int lineOff) {
        this.lineOff = lineOff;
    }
}
