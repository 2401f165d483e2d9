// Stand-in for the Google Mobile Ads class NativeAdOptions; it serves no ads.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * Options for native ads. No native ad is ever produced, so the options hold nothing.
 */
public class NativeAdOptions {

    private NativeAdOptions() {
    }

    /**
     * Builds NativeAdOptions.
     */
    public static class Builder {

        /**
         * Accepted and ignored: no video is ever played.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
