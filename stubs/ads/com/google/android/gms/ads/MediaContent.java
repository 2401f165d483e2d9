// Stand-in for the Google Mobile Ads class MediaContent; it serves no ads.
package com.google.android.gms.ads;

/**
 * The main image or video of a native ad.
 */
public interface MediaContent {
    VideoController getVideoController();
}
