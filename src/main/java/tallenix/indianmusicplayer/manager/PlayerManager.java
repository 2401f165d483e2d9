package tallenix.indianmusicplayer.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import data.FavoriteStore;
import data.MostPlayedStore;
import model.Song;
import prefs.PrefsHelper;

/**
 * The one player of the app: plays the songs of its queue through MediaPlayer from their paths and
 * tells PlaybackEvents what happens. A song that starts is counted in MostPlayedStore and saved as
 * the last song; at its end it starts again with repeat on, else playback moves on as playNext
 * does, or stops as a pause does when nothing is queued.
 */
public class PlayerManager implements MediaPlayer.OnCompletionListener {
    private static volatile PlayerManager instance;
    /**
     * 1 starts the current song again when it ends, 0 moves through the queue.
     */
    public int repeatMode;
    public boolean shuffleOn;
    private int playMode;
    private Context context;
    private MediaPlayer mediaPlayer;
    private ArrayList<Song> queue = new ArrayList<>();
    /**
     * The queue entry that plays, so a song queued twice is told apart.
     */
    private int position = -1;
    private Song playingSong;
    private boolean playing;
    private final Random random = new Random();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            readProgress();
            if (playing) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public PlayerManager() {
    }

    public static PlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PlayerManager.class) {
                if (instance == null) {
                    instance = new PlayerManager();
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Songs are the same when their files are.
     */
    public boolean isCurrentSong(Song song) {
        return song != null && playingSong != null && playingSong.getPath().equals(song.getPath());
    }

    public Song getPlayingSong() {
        return playingSong;
    }

    /**
     * Makes the song current and paused without loading it; playSong then starts it.
     */
    public void setPlayingSong(Song song) {
        playingSong = song;
    }

    /**
     * Resumes the song when it is the loaded one, else starts it from the beginning.
     */
    public void playSong(Song song) {
        if (song == null) {
            return;
        }
        if (isCurrentSong(song) && mediaPlayer != null) {
            mediaPlayer.start();
            playing = true;
            PlaybackEvents.getInstance().post(PlaybackEvents.PLAYBACK_STARTED, playingSong);
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        } else {
            start(song);
        }
    }

    public void pauseSong(Song song) {
        if (!isCurrentSong(song)) {
            return;
        }
        if (playing) {
            mediaPlayer.pause();
        }
        playing = false;
        handler.removeCallbacks(progressTask);
        PlaybackEvents.getInstance().post(PlaybackEvents.PLAYBACK_PAUSED, playingSong);
    }

    public void playNext() {
        move(1);
    }

    public void playPrevious() {
        move(-1);
    }

    /**
     * The list becomes the queue, and playback starts at the given song of it.
     */
    public void playSongs(ArrayList<Song> songs, Song song, int queryType, long id) {
        queue = new ArrayList<>(songs);
        position = queue.indexOf(song);
        PlaybackEvents.getInstance().post(PlaybackEvents.QUEUE_CHANGED);
        start(song);
    }

    public void addToQueue(Song song) {
        queue.add(song);
        PlaybackEvents.getInstance().post(PlaybackEvents.QUEUE_CHANGED);
    }

    /**
     * Queues the song right after the entry that plays, so playNext and the song's end reach it.
     */
    public void queueNext(Song song) {
        queue.add(position + 1, song);
        PlaybackEvents.getInstance().post(PlaybackEvents.QUEUE_CHANGED);
    }

    /**
     * Stops and frees the MediaPlayer; clearSong forgets the current song too, and notify tells the
     * observers through SONG_CHANGED with true as its second argument.
     */
    public void releasePlayer(Context context, boolean clearSong, boolean notify) {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        if (clearSong) {
            playingSong = null;
        }
        if (notify) {
            PlaybackEvents.getInstance().post(PlaybackEvents.SONG_CHANGED, playingSong, true);
        }
    }

    public void seekToProgress(Song song, float fraction) {
        if (mediaPlayer == null || !isCurrentSong(song)) {
            return;
        }
        mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * fraction));
    }

    /**
     * Keeps the play mode that PrefsHelper holds; playback does not depend on it.
     */
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void checkFavorite(Context context, Song song, ImageView view) {
        view.setSelected(song != null && FavoriteStore.getInstance(context).isFavorite(song));
    }

    /**
     * 1 makes the song a favourite, 0 removes it.
     */
    public void setFavorite(Context context, Song song, int favorite) {
        if (favorite == 1) {
            FavoriteStore.getInstance(context).add(song);
        } else {
            FavoriteStore.getInstance(context).remove(song);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (repeatMode == 1) {
            start(playingSong);
        } else if (queue.isEmpty()) {
            pauseSong(playingSong);
        } else {
            playNext();
        }
    }

    /**
     * Shuffle picks another song of the queue, else the neighbour in the given direction,
     * wrapping round at either end.
     */
    private void move(int step) {
        int size = queue.size();
        if (size == 0) {
            return;
        }
        int next;
        if (shuffleOn && size > 1) {
            do {
                next = random.nextInt(size);
            } while (next == position);
        } else {
            next = position < 0 ? 0 : (position + step + size) % size;
        }
        position = next;
        start(queue.get(next));
    }

    private void start(Song song) {
        releasePlayer(context, false, false);
        playingSong = song;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnSeekCompleteListener(mp -> readProgress());
            mediaPlayer.setDataSource(song.getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
            MostPlayedStore.getInstance(context).addPlay(song);
            PrefsHelper.setLastSong(context, song);
            handler.post(progressTask);
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer(context, false, false);
        }
        PlaybackEvents.getInstance().post(PlaybackEvents.SONG_CHANGED, song, false);
        PlaybackEvents.getInstance().postPlayerEvent(song);
    }

    private void readProgress() {
        if (mediaPlayer == null) {
            return;
        }
        int positionMs = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        playingSong.progress = duration > 0 ? (float) positionMs / duration : 0;
        playingSong.playedSeconds = positionMs / 1000;
        PlaybackEvents.getInstance().post(PlaybackEvents.PROGRESS_CHANGED, playingSong);
    }
}
