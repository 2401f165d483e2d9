/*
 * Plays a single audio file opened through a view intent. The activity shows the file name and
 * album art, and a seek bar that tracks playback in whole seconds. onCreate translates the intent
 * URI, sets the player's data source in a way that depends on the Android version, prepares the
 * player and starts playback. progressUpdater then reschedules itself every second until onDestroy
 * removes it and releases the player.
 */
package tallenix.indianmusicplayer.activities;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.uicomponent.PlayAndPauseView;
import tallenix.indianmusicplayer.uicomponent.UriPathResolver;

public class AudioActivity extends AppCompatActivity {

    private PlayAndPauseView playButton;
    private ImageView albumArtView;

    private TextView songTitleView;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private Handler handler = new Handler();

    private String songUri;

    /**
     * Reposts itself through updateSeekBar, so one post produces a one-second loop until it is
     * removed.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    /**
     * Progress is in whole seconds to match the maximum set in onCreate: a position of 95,400 ms
     * becomes 95.
     */
    private void updateSeekBar() {
        seekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000);
        handler.postDelayed(progressUpdater, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.audio_activty);

        albumArtView = (ImageView) findViewById(R.id.song_image);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        songTitleView = (TextView) findViewById(R.id.text_shown);
        playButton = (PlayAndPauseView) findViewById(R.id.audio_btn_play);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Uri dataUri = intent.getData();

        // URI comes in different formats, need to check and translate
        if (ContentResolver.SCHEME_FILE.equals(dataUri.getScheme())) {
            songUri = dataUri.getPath();
        } else {
            songUri = dataUri.toString();
        }
        System.out.println("URI_NAME=== "+dataUri.getPath() +" == "+dataUri.toString()+" == "+songUri);

        // The title is filled only above Android P; on older releases the text view keeps its
        // layout value.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            File songFile = new File(UriPathResolver.getPath(getApplicationContext(), Uri.parse(songUri)));
            songTitleView.setText(songFile.getName());
        }

        try {
            // One descriptor serves both Glide, for the album art, and the player's data source on
            // N through Q.
            AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(dataUri, "r");
            Glide.with(getApplicationContext())
                    .load(afd)
                    .placeholder(R.drawable.bg_default_album_art)
                    .into(albumArtView);
            // Above Q, the player is given a path resolved from the URI instead of the descriptor.
            if(Build.VERSION.SDK_INT> Build.VERSION_CODES.Q){
                mediaPlayer.setDataSource(UriPathResolver.getPath(getApplicationContext(),Uri.parse(songUri)));
            }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mediaPlayer.setDataSource(afd);
            }
            mediaPlayer.prepare();
            // The bar counts seconds, so it spans the song's length.
            seekBar.setMax(mediaPlayer.getDuration() / 1000);
            mediaPlayer.start();
            playButton.showPlaying();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts the loop even if preparation threw, in which case the position stays at zero.
        updateSeekBar();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing the button toggles between pause and resume, and the icon is updated
                // before the player changes state.
                if (mediaPlayer.isPlaying()) {
                    ((PlayAndPauseView) view).showPaused();
                    mediaPlayer.pause();
                } else {
                    ((PlayAndPauseView) view).showPlaying();
                    mediaPlayer.start();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updater is removed before release, so no queued tick reads the position of a
        // released player.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
