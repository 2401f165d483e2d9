// Stand-in for the Google Mobile Ads class AdListener; it serves no ads.
package com.google.android.gms.ads;

/**
 * Told about the outcome of an ad load. Does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
