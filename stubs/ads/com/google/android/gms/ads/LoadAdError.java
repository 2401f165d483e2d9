// Stand-in for the Google Mobile Ads class LoadAdError; it serves no ads.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

/**
 * The error passed to onAdFailedToLoad. The stand-in's loads always end in no fill.
 */
public class LoadAdError extends AdError {

    /**
     * What every load of the stand-in does: logs the unit under the tag "Ads", then hands the
     * no-fill error to the failure on the main looper, later, as the real SDK answers. Callable
     * from any thread.
     */
    public static void reportNoFill(String adUnitId, Consumer<LoadAdError> failure) {
        Log.i("Ads", "Ad failed to load: no fill for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> failure.accept(new LoadAdError()));
    }
}
