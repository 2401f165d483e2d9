package tallenix.indianmusicplayer.manager;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Hands the player's events to the observers registered for each event id. Posts run on the
 * caller's thread, which is the main thread for every post the player makes.
 */
public class PlaybackEvents {
    public static final int SONG_CHANGED = 1;
    public static final int PLAYBACK_STARTED = 2;
    public static final int PLAYBACK_PAUSED = 3;
    public static final int PROGRESS_CHANGED = 4;
    public static final int QUEUE_CHANGED = 5;

    private static final PlaybackEvents instance = new PlaybackEvents();
    private final SparseArray<ArrayList<PlaybackListener>> observers = new SparseArray<>();

    public static PlaybackEvents getInstance() {
        return instance;
    }

    public void addObserver(PlaybackListener listener, int id) {
        ArrayList<PlaybackListener> listeners = observers.get(id);
        if (listeners == null) {
            listeners = new ArrayList<>();
            observers.put(id, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeObserver(PlaybackListener listener, int id) {
        ArrayList<PlaybackListener> listeners = observers.get(id);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * A copy is walked, so an observer may unregister while it is told.
     */
    void post(int id, Object... args) {
        for (PlaybackListener listener : copyOf(id)) {
            listener.onEventReceived(id, args);
        }
    }

    /**
     * Tells the observers of SONG_CHANGED that a new song was loaded.
     */
    void postPlayerEvent(Object... args) {
        for (PlaybackListener listener : copyOf(SONG_CHANGED)) {
            listener.onPlayerEvent(args);
        }
    }

    private ArrayList<PlaybackListener> copyOf(int id) {
        ArrayList<PlaybackListener> listeners = observers.get(id);
        return listeners == null ? new ArrayList<PlaybackListener>() : new ArrayList<>(listeners);
    }

    public interface PlaybackListener {
        void onEventReceived(int id, Object... args);

        void onPlayerEvent(Object... args);
    }
}
