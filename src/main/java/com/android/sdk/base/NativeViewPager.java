/*
 * ViewPager that sets its height to that of its tallest page. On detach it removes every page,
 * passes each one to the NativeAdModule for detaching, and then clears its page listeners and its
 * module reference. setAds must run before a detach that finds children, since that detach calls
 * the module.
 */
package com.android.sdk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NativeViewPager extends ViewPager {

    /**
     * Assigned by setAds and cleared on detach, so a pager that is attached again with children
     * needs setAds again.
     */
    NativeAdModule adModule;

    public NativeViewPager(Context context) {
        super(context);
    }

    public NativeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAds(NativeAdModule adModule) {
        this.adModule = adModule;
    }

    // Sizes the pager to the height of its tallest child.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pages are added while ViewPager measures, so the first pass adds them before they are
        // measured here.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        int height = 0;
        int childCount = getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else {
            // With no pages, the height is forced to 0 so an empty pager takes no space.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int count = getChildCount();
        if (count > 0) {
            // Walking backwards keeps the indices still to be visited valid as children are
            // removed.
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                removeView(child);
                adModule.detachView(child);
            }
            removeAllViews();
        }
        // This also drops the page-change listeners added by NativeAdScrollView.setScrollListener.
        clearOnPageChangeListeners();
        adModule = null;
    }
}
