// Stand-in for the Google Mobile Ads class VideoOptions; it serves no ads.
package com.google.android.gms.ads;

/**
 * Options for video in ads. No video is ever played, so the options hold nothing.
 */
public class VideoOptions {

    private VideoOptions() {
    }

    /**
     * Builds VideoOptions.
     */
    public static class Builder {

        /**
         * Accepted and ignored: no video is ever played.
         */
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
