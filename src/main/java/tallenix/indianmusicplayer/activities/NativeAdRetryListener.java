/*
 * Native ad listener that, when an ad fails to load, starts the activity's other native ad load
 * through loadAdsAsync.
 */
package tallenix.indianmusicplayer.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

class NativeAdRetryListener extends AdListener {
    final MusicPlayerBaseActivity activity;

    NativeAdRetryListener(MusicPlayerBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        activity.loadAdsAsync();
    }
}
