// Stand-in for the Google Mobile Ads class OnInitializationCompleteListener; it serves no ads.
package com.google.android.gms.ads.initialization;

/**
 * Told when MobileAds.initialize has completed.
 */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
