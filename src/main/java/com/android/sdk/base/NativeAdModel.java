/*
 * Holds the display fields of one native ad as plain strings, URLs and views, together with the
 * network's own ad object given to the constructor, which getNativeAd returns. Platform code fills
 * the text and URL fields through the setters, and ad views read them back through the getters.
 */
package com.android.sdk.base;

import android.graphics.Bitmap;
import android.view.View;

public class NativeAdModel {

    /**
     * Typed as Object so that the model does not depend on any single network's ad class.
     */
    private Object nativeAd;
    private Bitmap icon;
    private String title;
    private String body;
    private String callToAction;
    private String advertiser;
    private String store;
    private String price;
    private View mediaView;

    private String[] imageUrls;
    private String iconUrl;
    private String imageUrl;

    public NativeAdModel(Object nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public String getPrice() {
        return price;
    }

    public String getStore() {
        return store;
    }

    public View getMediaView() {
        return mediaView;
    }

    public String[] getImageUrls() {
        return imageUrls;
    }
}
