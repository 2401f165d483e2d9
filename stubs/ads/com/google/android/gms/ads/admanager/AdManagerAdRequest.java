// Stand-in for the Google Mobile Ads class AdManagerAdRequest; it serves no ads.
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdRequest;

/**
 * A request for an Ad Manager ad. It is an AdRequest, so it goes wherever one is taken.
 */
public class AdManagerAdRequest extends AdRequest {

    private AdManagerAdRequest() {
    }

    /**
     * Builds an AdManagerAdRequest.
     */
    public static class Builder {
        public AdManagerAdRequest build() {
            return new AdManagerAdRequest();
        }
    }
}
