/*
 * Receives the completion callback for the mobile ads SDK initialization started by the
 * application class, and holds that application; the callback itself takes no action.
 */
package tallenix.indianmusicplayer;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdInitListener implements OnInitializationCompleteListener {
    final MusicPlayerApplicationAct application;

    AdInitListener(MusicPlayerApplicationAct application) {
        this.application = application;
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
