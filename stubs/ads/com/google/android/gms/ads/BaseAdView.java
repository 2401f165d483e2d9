// Stand-in for the Google Mobile Ads class BaseAdView; it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Common part of AdView and AdManagerAdView: an empty view whose every load fails with no fill.
 */
public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Logs the failed unit under the tag "Ads", then posts onAdFailedToLoad (no fill)
     * to the main looper. The listener is read when that runnable runs, so one set after this
     * call is still told; with no listener nothing is called.
     */
    public void loadAd(AdRequest adRequest) {
        LoadAdError.reportNoFill(adUnitId, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }
}
