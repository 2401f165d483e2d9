// Stand-in for the Google Mobile Ads class AdSize; it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner; the stand-in's banners stay empty, so a size holds nothing.
 */
public class AdSize {
    /** The standard banner. */
    public static final AdSize BANNER = new AdSize();

    /**
     * An anchored adaptive banner of the given width in dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
