/*
 * Counts song plays in the most_played table of the application's database, one row per song id,
 * and lists them by count.
 */
package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import model.Song;
import tallenix.indianmusicplayer.MusicPlayerApplicationAct;

/**
 * How often each song has started playing, kept in the app's database.
 */
public class MostPlayedStore {
    private final SQLiteDatabase db;

    private MostPlayedStore(Context context) {
        db = ((MusicPlayerApplicationAct) context.getApplicationContext()).databaseHelper.getWritableDatabase();
    }

    public static MostPlayedStore getInstance(Context context) {
        return new MostPlayedStore(context);
    }

    /**
     * The songs played so far, most played first.
     */
    public Cursor getMostPlayed() {
        return db.query("most_played", null, null, null, null, null, "play_count DESC");
    }

    public void addPlay(Song song) {
        // The insert creates the row only on a first play, leaving play_count null; on later plays
        // the existing _id makes it a no-op. The update must follow it, turning null into 1, then
        // 2 and so on.
        db.insertWithOnConflict("most_played", null, FavoriteStore.rowOf(song), SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE most_played SET play_count = IFNULL(play_count, 0) + 1 WHERE _id = ?", new Object[]{song.getId()});
    }
}
