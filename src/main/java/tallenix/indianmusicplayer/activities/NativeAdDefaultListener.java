/*
 * Native ad listener that stores the activity but keeps AdListener's default callbacks.
 */
package tallenix.indianmusicplayer.activities;

import com.google.android.gms.ads.AdListener;

class NativeAdDefaultListener extends AdListener {
    final MusicPlayerBaseActivity activity;

    NativeAdDefaultListener(MusicPlayerBaseActivity activity) {
        this.activity = activity;
    }
}
