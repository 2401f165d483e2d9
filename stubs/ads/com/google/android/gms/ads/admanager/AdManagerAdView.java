// Stand-in for the Google Mobile Ads class AdManagerAdView; it serves no ads.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

/**
 * An Ad Manager banner view. It stays empty; see BaseAdView.loadAd for how a load ends.
 */
public class AdManagerAdView extends BaseAdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * Accepted and ignored: the view never shows a banner of any size.
     */
    public void setAdSizes(AdSize... adSizes) {
    }
}
