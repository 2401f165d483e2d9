// Stand-in for the Google Mobile Ads class AdView; it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner view. It stays empty; see BaseAdView.loadAd for how a load ends.
 */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Accepted and ignored: the view never shows a banner of any size.
     */
    public void setAdSize(AdSize adSize) {
    }
}
