/*
 * Shows a list of native ad views in a horizontally paging NativeViewPager held inside this
 * FrameLayout. scrollView inflates a layout containing the pager tagged "view_pager", then wires
 * up the adapter and the scroll callback. Under both hide behaviours, page 0 is an empty view
 * placed before the ads. Auto-hide jumps to the first ad on each attach and scrolls back to the
 * empty page 5 seconds later, unless the user has scrolled past the first ad or the view was
 * detached. When pages are destroyed, their ad views are detached through the NativeAdModule.
 */
package com.android.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.client.ClientNativeAd;
import com.android.common.SdkEnv;

import java.util.ArrayList;

public class NativeAdScrollView extends FrameLayout {

    private NativeViewPager viewPager;
    ClientNativeAd.NativeAdClickListener clickListener;
    /**
     * The adapter and setScrollListener read this field live, so scrollView assigns it before
     * calling either of them.
     */
    private int hideBehavior;
    private ClientNativeAd.NativeAdScrollListener listener;
    public static final int HIDE_BEHAVIOR_NO_HIDE = 0;
    public static final int HIDE_BEHAVIOR_AUTO_HIDE = 1;
    /**
     * Hidden keeps the empty first page but schedules no automatic movement, so the pager stays on
     * page 0 until the user swipes.
     */
    public static final int HIDE_BEHAVIOR_HIDDEN = 2;


    /**
     * Posted through SdkEnv; it is cancelled once the user scrolls past the first ad, or the view
     * is detached.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(0, true);
        }
    };


    /**
     * The order of steps matters: the layout must be inflated before setupPager looks up the pager
     * by tag, and hideBehavior must be set before the adapter and the scroll listener read it.
     * With AUTO_HIDE and 3 ads, the pager has 4 pages: the empty page, then ads 0, 1 and 2.
     */
    public static NativeAdScrollView scrollView(Context context, NativeAdModule adModule,
                                                int behavior, int template, int layout,
                                                ArrayList<BaseNativeAdView> ads,
                                                ClientNativeAd.NativeAdClickListener clickListener,
                                                ClientNativeAd.NativeAdScrollListener scrollListener) {

        NativeAdScrollView nativeAdScrollView = new NativeAdScrollView(context);
        // The inflated layout must contain a NativeViewPager tagged "view_pager", because
        // setupPager uses it right after looking it up.
        LayoutInflater.from(context).inflate(layout, nativeAdScrollView, true);

        nativeAdScrollView.hideBehavior = behavior;
        nativeAdScrollView.clickListener = clickListener;
        nativeAdScrollView.setupPager(adModule, ads, template);
        nativeAdScrollView.setScrollListener(scrollListener);

        return nativeAdScrollView;
    }


    public NativeAdScrollView(Context context) {
        super(context);
    }

    public NativeAdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Shows the first ad, then scrolls back to the empty page after 5 seconds.
    private void scheduleAutoReset() {
        // Page 1 holds the first ad, because page 0 is the empty page of the hide modes.
        viewPager.setCurrentItem(1);

        // Removing the callback before posting means repeated attaches leave at most one reset
        // pending.
        SdkEnv.removeCallbacks(resetRunnable);
        SdkEnv.postDelayed(resetRunnable, 5000);
    }

    private void setupPager(NativeAdModule adModule,
                            ArrayList<BaseNativeAdView> ads,
                            int template) {
        viewPager = findViewWithTag("view_pager");
        // The pager needs the module so it can detach its remaining children when it is itself
        // detached.
        viewPager.setAds(adModule);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Hiding behaviours add an empty page in front of the ads.
                return hideBehavior == HIDE_BEHAVIOR_NO_HIDE ? ads.size() : ads.size() + 1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                switch (hideBehavior) {
                    case HIDE_BEHAVIOR_AUTO_HIDE:
                    case HIDE_BEHAVIOR_HIDDEN:
                        // The empty page's view is returned without being added to the container,
                        // so that page shows nothing.
                        if (position == 0) {
                            return new View(container.getContext());
                        } else {
                            // The index is shifted past the empty page, so page 2 shows
                            // ads.get(1).
                            BaseNativeAdView baseNativeAdView = ads.get(position - 1);
                            // This runs again whenever ViewPager re-creates a page it destroyed
                            // after the page left the offscreen range.
                            baseNativeAdView.createViews(template);
                            baseNativeAdView.setClickListener(clickListener);
                            container.addView(baseNativeAdView);
                            return baseNativeAdView;
                        }
                    default:
                        BaseNativeAdView baseNativeAdView = ads.get(position);
                        baseNativeAdView.createViews(template);
                        baseNativeAdView.setClickListener(clickListener);
                        // The hide modes add the view with default params.
                        container.addView(baseNativeAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        return baseNativeAdView;
                }
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View adView = (View) object;
                if (hideBehavior == HIDE_BEHAVIOR_NO_HIDE) {
                    adModule.detachView(adView);
                } else {
                    // Page 0 in the hide modes is the plain empty View, so it is not passed to
                    // detachView.
                    if (position != 0) {
                        adModule.detachView(adView);
                    }
                }
                container.removeView(adView);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        switch (hideBehavior) {
            case HIDE_BEHAVIOR_AUTO_HIDE:
                scheduleAutoReset();
                break;
        }

    }

    /**
     * A null listener is ignored, except under auto-hide, whose pending reset the page-change
     * callback cancels. Each call not ignored adds another page-change callback.
     */
    public void setScrollListener(ClientNativeAd.NativeAdScrollListener listener) {
        if (listener != null || hideBehavior == HIDE_BEHAVIOR_AUTO_HIDE) {
            this.listener = listener;
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Position is the leftmost visible page, so position 0 covers movement between
                    // page 0 and page 1; for example, halfway to the first ad reports 0.5.
                    if (position == 0 && NativeAdScrollView.this.listener != null) {
                        NativeAdScrollView.this.listener.onScrolled(positionOffset);
                    } else if (position > 1) {
                        SdkEnv.removeCallbacks(resetRunnable);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Children are dropped without a layout pass before the base detach runs, and the pending
        // auto reset with them; attaching again posts a new one.
        SdkEnv.removeCallbacks(resetRunnable);
        removeAllViewsInLayout();
        super.onDetachedFromWindow();
    }
}
