/*
 * Turns broadcast intents into playback commands on the shared PlayerManager returned by
 * PlayerManager.getInstance(context). Media-button key events, custom action strings ("PLAY",
 * "PAUSE", "NEXT", "PREVIOUS", "CLOSE") and the system's audio-becoming-noisy broadcast each map
 * to one manager call. The receiver keeps no state of its own, so each broadcast is handled
 * independently.
 */
package tallenix.indianmusicplayer.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

public class MusicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON) ) {

            // Without extras there is no key event to read, and calling get on a null bundle would
            // throw.
            if(intent.getExtras() == null) {
                return;
            }
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) {
                return;
            }
            // Only key-down events act, because each button press also delivers a key-up and would
            // otherwise fire its command twice.
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            int keyCode = keyEvent.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayerManager.getInstance(context).playNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayerManager.getInstance(context).playPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    System.out.println("Sdfklhgfdhgkjfhdghdfghdfhgfg== ");
                    PlayerManager.getInstance(context).pauseSong(PlayerManager.getInstance(context).getPlayingSong());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    PlayerManager.getInstance(context).playSong(PlayerManager.getInstance(context).getPlayingSong());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Play/pause and the headset hook button share one toggle: if isPlaying() is true
                // the current song is paused, otherwise it is played.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    System.out.println("fgjhkfdghdffh== ");
                    if (PlayerManager.getInstance(context).isPlaying()) {
                        PlayerManager.getInstance(context).pauseSong(PlayerManager.getInstance(context).getPlayingSong());
                    } else {
                        PlayerManager.getInstance(context).playSong(PlayerManager.getInstance(context).getPlayingSong());
                    }
                    break;
            }

        } else if (intent.getAction().equals("PLAY")) {

            PlayerManager.getInstance(context).playSong(PlayerManager.getInstance(context).getPlayingSong());

        } else if (intent.getAction().equals("PAUSE") ||
                intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

            // The noisy broadcast (for example when headphones are unplugged) is handled exactly
            // like an explicit pause of the playing song.
            PlayerManager.getInstance(context).pauseSong(PlayerManager.getInstance(context).getPlayingSong());

        } else if (intent.getAction().equals("NEXT")) {

            PlayerManager.getInstance(context).playNext();

        } else if (intent.getAction().equals("CLOSE")) {

            PlayerManager.getInstance(context).releasePlayer(context,true,true);

        } else if (intent.getAction().equals("PREVIOUS")) {

            PlayerManager.getInstance(context).playPrevious();

        }
    }
}
