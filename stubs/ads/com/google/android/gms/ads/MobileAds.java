// Stand-in for the Google Mobile Ads class MobileAds; it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Entry point of the SDK. Initialising has nothing to set up, so it completes at once.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Calls the listener's onInitializationComplete straight away, on the calling thread.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }
}
