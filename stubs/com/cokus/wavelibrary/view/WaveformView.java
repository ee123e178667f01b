// Stand-in for the wave library's WaveformView (not served by any registry), written from the app's
// layout and RecorderFragment, which only shows and hides it.
package com.cokus.wavelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {
    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
