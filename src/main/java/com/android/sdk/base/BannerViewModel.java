/*
 * Holds a banner's view, label and target URL, set once in the constructor, with getters for the
 * view and the URL.
 */
package com.android.sdk.base;

import android.view.View;

public final class BannerViewModel {

    private View view;
    private String label;
    private String targetUrl;

    public BannerViewModel(View banner, String label, String url) {
        this.view = banner;
        this.label = label;
        this.targetUrl = url;
    }

    public View getView() {
        return view;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

}
