// Stand-in for the Google Mobile Ads class FullScreenContentCallback; it serves no ads.
package com.google.android.gms.ads;

/**
 * Told about a full-screen ad being shown and dismissed. Does nothing unless overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
