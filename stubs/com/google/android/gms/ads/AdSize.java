// Stand-in for Google Mobile Ads' AdSize (old API): a banner size in dp, width -1 meaning the full width. Written from the SDK's calls.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Height is fixed at 50 here; the real SMART_BANNER uses AUTO_HEIGHT, -2.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    private final int width, height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
