// Stand-in for the Google Mobile Ads class AdRequest; it serves no ads.
package com.google.android.gms.ads;

/**
 * A request for an ad. It carries no targeting data.
 */
public class AdRequest {

    protected AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
