package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the favourite songs and the play counts. Both tables hold a song's
 * media store id as _id, its names, its path and its duration in seconds.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String SONG_COLUMNS = "_id INTEGER PRIMARY KEY, album_id INTEGER, artist TEXT, title TEXT,"
            + " display_name TEXT, duration INTEGER, path TEXT";

    public DatabaseHelper(Context context) {
        super(context, "musicplayer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates the tables that FavoriteStore and MostPlayedStore use, when they are missing.
     */
    public void initialize() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (" + SONG_COLUMNS + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS most_played (" + SONG_COLUMNS + ", play_count INTEGER)");
    }
}
