// Stand-in for MoPub's MoPubView: a placeholder banner ("Ad" on grey) that loads when it has an ad unit id. Written from the SDK's calls.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MoPubView extends FrameLayout {
    private BannerAdListener bannerAdListener;
    private String adUnitId;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        // A fixed grey "Ad" label stands where MoPub's banner shows a fetched creative.
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, -1, -1);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    /** The placeholder never changes, so there is nothing to refresh. */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Reports, on the main thread, a load for an ad unit id and a no-fill failure without one. */
    public void loadAd() {
        // Fill depends only on a non-empty id; MoPub requests a banner from its servers.
        final boolean filled = !TextUtils.isEmpty(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bannerAdListener == null) {
                return;
            }
            if (filled) {
                bannerAdListener.onBannerLoaded(this);
            } else {
                bannerAdListener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    /** Loads still posted report to nobody afterwards. */
    public void destroy() {
        bannerAdListener = null;
    }
}
