// Stand-in for the Google Mobile Ads class InitializationStatus; it serves no ads.
package com.google.android.gms.ads.initialization;

/**
 * Handed to OnInitializationCompleteListener once initialising has completed. Carries no
 * adapter details.
 */
public class InitializationStatus {
}
