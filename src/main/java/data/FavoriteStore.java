/*
 * Stores favourite songs in the favorites table of the application's shared database, keyed by the
 * song's id, and converts a Song into the row layout that MostPlayedStore also uses.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import model.Song;
import tallenix.indianmusicplayer.MusicPlayerApplicationAct;

/**
 * The favourite songs, kept in the app's database.
 */
public class FavoriteStore {
    private final SQLiteDatabase db;

    private FavoriteStore(Context context) {
        db = ((MusicPlayerApplicationAct) context.getApplicationContext()).databaseHelper.getWritableDatabase();
    }

    /**
     * Each call builds a new store; all of them write through the database helper held by the
     * application.
     */
    public static FavoriteStore getInstance(Context context) {
        return new FavoriteStore(context);
    }

    public Cursor getFavorites() {
        return db.query("favorites", null, null, null, null, null, "title");
    }

    public boolean isFavorite(Song song) {
        return DatabaseUtils.queryNumEntries(db, "favorites", "_id = ?", new String[]{String.valueOf(song.getId())}) > 0;
    }

    public void add(Song song) {
        // CONFLICT_REPLACE makes adding a song that is already a favourite overwrite its row
        // instead of failing.
        db.insertWithOnConflict("favorites", null, rowOf(song), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(Song song) {
        db.delete("favorites", "_id = ?", new String[]{String.valueOf(song.getId())});
    }

    /**
     * The song as a row of the favourites or most played table.
     */
    static ContentValues rowOf(Song song) {
        ContentValues values = new ContentValues();
        values.put("_id", song.getId());
        values.put("album_id", song.albumId);
        values.put("artist", song.getArtist());
        values.put("title", song.getTitle());
        values.put("display_name", song.displayName);
        // The duration text holds milliseconds and the table holds seconds: "245000" is stored as
        // 245; text that is not a number throws.
        values.put("duration", Long.parseLong(song.getDuration()) / 1000);
        values.put("path", song.getPath());
        return values;
    }
}
