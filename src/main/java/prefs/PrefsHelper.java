package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import model.Song;
import music.query.SongQuery;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * The player's saved settings (repeat, shuffle) and the song that played last.
 */
public class PrefsHelper {
    public static int playMode = 0;
    /**
     * The song that the last loadSong call made current.
     */
    public static Song loadedSong;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("player", Context.MODE_PRIVATE);
    }

    public static int getRepeatMode(Context context) {
        return prefs(context).getInt("repeatMode", 0);
    }

    public static void setRepeatMode(Context context, int repeatMode) {
        prefs(context).edit().putInt("repeatMode", repeatMode).apply();
    }

    public static boolean isShuffleOn(Context context) {
        return prefs(context).getBoolean("shuffle", false);
    }

    public static void setShuffleOn(Context context, boolean shuffleOn) {
        prefs(context).edit().putBoolean("shuffle", shuffleOn).apply();
    }

    /**
     * Null when no song has played yet.
     */
    public static Song getLastSong(Context context) {
        return new Gson().fromJson(prefs(context).getString("lastSong", ""), Song.class);
    }

    public static void setLastSong(Context context, Song song) {
        prefs(context).edit().putString("lastSong", new Gson().toJson(song)).apply();
    }

    /**
     * When the player has no song, the last one becomes its current song, paused.
     */
    public static void restoreLastState(Context context) {
        PlayerManager player = PlayerManager.getInstance(context);
        Song song = getLastSong(context);
        if (player.getPlayingSong() == null && song != null) {
            player.setPlayingSong(song);
        }
    }

    /**
     * Makes the file at path the player's current song: its media store entry when it has one,
     * else a song named after the file. The context must be an Activity, as for SongQuery.
     */
    public static void loadSong(Context context, String path) {
        ArrayList<Song> songs = SongQuery.getInstance().queryByType(context, -1L, SongQuery.QueryType.Musicintent, path, "");
        String name = new File(path).getName();
        loadedSong = songs.isEmpty() ? new Song(true, -1, -1, "<unknown>", name, path, name, "0") : songs.get(0);
        PlayerManager.getInstance(context).setPlayingSong(loadedSong);
    }
}
