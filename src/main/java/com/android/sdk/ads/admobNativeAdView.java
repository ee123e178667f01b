/*
 * Renders a loaded AdMob native ad inside a UnifiedNativeAdView that fills this view. fillModel
 * first registers each inherited layout view that exists (title, description, icon, image
 * container, store, action, rating) with that ad view. It then attaches the ad and writes text and
 * images back through the registered views. The constructor creates the inner view, and fillModel
 * uses it without a null check.
 */
package com.android.sdk.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.sdk.base.BaseNative;
import com.android.sdk.base.BaseNativeAdView;
import com.android.sdk.base.NativeAdModel;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class admobNativeAdView extends BaseNativeAdView {
    private UnifiedNativeAdView unifiedAdView;

    public admobNativeAdView(Context context, BaseNative parent) {
        super(context, parent);
        unifiedAdView = new UnifiedNativeAdView(context);
        // The ad view fills this view in both directions.
        addView(unifiedAdView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void fillModel(NativeAdModel model) {
        // Each view is registered only when present, so only the parts this layout has become ad
        // assets.
        if (titleView != null) {
            unifiedAdView.setHeadlineView(titleView);
        }
        if (descView != null) {
            unifiedAdView.setBodyView(descView);
        }
        if (iconView != null) {
            unifiedAdView.setIconView(iconView);
        }
        // A new MediaView is made on every fill. removeAllViews clears earlier content from the
        // container before the new view is added at full size.
        if (imageContainer != null) {
            MediaView mediaView = new MediaView(getContext());
            unifiedAdView.setMediaView(mediaView);
            imageContainer.removeAllViews();
            imageContainer.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (storeView != null) {
            unifiedAdView.setStoreView(storeView);
        }
        if (actionView != null) {
            unifiedAdView.setCallToActionView(actionView);
        }
        if (ratingBar != null) {
            unifiedAdView.setStarRatingView(ratingBar);
        }

        // Text is written back through the registered views. The layout must therefore supply
        // headline, body, icon and call-to-action views of the cast types; a store view is
        // optional, as a layout config has none. The title comes from the model; the other fields
        // come from the ad.
        UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) model.getNativeAd();
        unifiedAdView.setNativeAd(unifiedNativeAd);

        ((TextView) unifiedAdView.getHeadlineView()).setText(model.getTitle());
        ((TextView) unifiedAdView.getBodyView()).setText(unifiedNativeAd.getBody());

        // With no icon, the icon view is set to GONE, so it takes no space in the layout.
        if (unifiedNativeAd.getIcon() != null) {
            ((ImageView) unifiedAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
        } else {
            unifiedAdView.getIconView().setVisibility(View.GONE);
        }

        // The store text is written only when a store view was registered above; otherwise
        // getStoreView would give nothing to cast.
        if (storeView != null) {
            ((TextView) unifiedAdView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        ((TextView) unifiedAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // getStarRating returns a boxed Double that may be null. A rating of 4.5 is set on the bar
        // as 4.5f, and only when a rating bar exists.
        Double rating = unifiedNativeAd.getStarRating();
        if (rating != null && ratingBar != null) {
            ((RatingBar) unifiedAdView.getStarRatingView()).setRating(rating.floatValue());
        }
    }
}
