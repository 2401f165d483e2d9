// Stand-in for the Google Mobile Ads class AdError; it serves no ads.
package com.google.android.gms.ads;

/**
 * The error handed to a failure callback; the app reads nothing of it.
 */
public class AdError {
}
