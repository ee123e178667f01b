// Stand-in for Google Mobile Ads' AdView (old API): a placeholder banner ("Ad" on grey) that loads when it has an ad unit id. Written from the SDK's calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdListener adListener = new AdListener() {
    };
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, -1, -1);
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (adSize.getHeight() * density));
        setMinimumWidth((int) (Math.max(0, adSize.getWidth()) * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        load();
    }

    /** Reports, on the main thread, a load for an ad unit id and a no-fill failure without one. */
    protected void load() {
        // A missing unit id is reported as no fill here; the real AdView throws
        // IllegalStateException when the size or unit id is unset at loadAd.
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** Loads still posted report to nobody afterwards. */
    public void destroy() {
        adListener = new AdListener() {
        };
    }

    /** The placeholder never refreshes, so there is nothing to resume or pause. */
    public void resume() {
    }

    public void pause() {
    }
}
