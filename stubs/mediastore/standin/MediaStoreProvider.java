// Test stand-in for Android's media store provider: Robolectric has no provider for the "media"
// authority that aggregates artists, albums or genres, so this one keeps the audio rows in an
// in-memory SQLite database and computes those views from them.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Serves content://media/{volume}/audio/... for any volume name: audio/media (query, insert,
 * delete), audio/media/# (query, delete, openFile), audio/artists (with the "filter" parameter),
 * audio/albums, audio/genres and audio/genres/#/members. Tests register it with
 * {@code Robolectric.setupContentProvider(MediaStoreProvider.class, "media")} and fill it by
 * inserting into the audio media URI, as a media scanner would.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int MEDIA = 1;
    private static final int MEDIA_ID = 2;
    private static final int ARTISTS = 3;
    private static final int ALBUMS = 4;
    private static final int GENRES = 5;
    private static final int GENRE_MEMBERS = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
    }

    /** Artists and albums count only music rows (is_music = 1), like the platform's views. */
    private static final String ARTISTS_VIEW = "(SELECT artist_id AS _id, artist, artist_key,"
            + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
            + " FROM audio WHERE is_music = 1 GROUP BY artist_id)";
    private static final String ALBUMS_VIEW = "(SELECT album_id AS _id, album, album_key,"
            + " MIN(artist) AS artist, COUNT(*) AS numsongs"
            + " FROM audio WHERE is_music = 1 GROUP BY album_id)";
    private static final String GENRES_VIEW = "(SELECT genre_id AS _id, MIN(genre) AS name"
            + " FROM audio WHERE genre_id IS NOT NULL GROUP BY genre_id)";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                + " _display_name TEXT, title TEXT, title_key TEXT, artist TEXT, artist_id INTEGER,"
                + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, genre TEXT,"
                + " genre_id INTEGER, duration INTEGER, is_music INTEGER DEFAULT 1, mime_type TEXT,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
                + " is_notification INTEGER DEFAULT 0)");
        // Name-to-id lookup tables, so the same artist, album or genre name keeps the same id.
        for (String table : new String[] {"artist_ids", "album_ids", "genre_ids"}) {
            db.execSQL("CREATE TABLE " + table
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        }
        return true;
    }

    /** Returns null for URIs it does not serve, such as image thumbnails. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String extraWhere = null;
        String extraArg = null;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                qb.setTables("audio");
                break;
            case MEDIA_ID:
                qb.setTables("audio");
                extraWhere = "_id = ?";
                extraArg = uri.getLastPathSegment();
                break;
            case ARTISTS:
                qb.setTables(ARTISTS_VIEW);
                String filter = uri.getQueryParameter("filter");
                if (filter != null && !filter.trim().isEmpty()) {
                    extraWhere = "artist LIKE ?";
                    extraArg = "%" + Uri.decode(filter).trim() + "%";
                }
                break;
            case ALBUMS:
                qb.setTables(ALBUMS_VIEW);
                break;
            case GENRES:
                qb.setTables(GENRES_VIEW);
                break;
            case GENRE_MEMBERS:
                qb.setTables("audio");
                extraWhere = "genre_id = ?";
                extraArg = uri.getPathSegments().get(3);
                break;
            default:
                return null;
        }
        if (extraWhere != null) {
            selection = DatabaseUtils.concatenateWhere(selection, extraWhere);
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {extraArg});
        }
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts an audio row, deriving what a scanner would when missing: display name from the
     * file name of _data, title from the display name without its extension, "&lt;unknown&gt;"
     * artist and album, lower-cased keys, and ids shared by equal artist, album and genre names.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MEDIA) {
            throw new UnsupportedOperationException("Cannot insert into " + uri);
        }
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        String data = v.getAsString("_data");
        if (!v.containsKey("_display_name") && data != null) {
            v.put("_display_name", new File(data).getName());
        }
        if (!v.containsKey("title")) {
            String name = v.getAsString("_display_name");
            int dot = name == null ? -1 : name.lastIndexOf('.');
            v.put("title", dot > 0 ? name.substring(0, dot) : name);
        }
        if (v.getAsString("artist") == null) {
            v.put("artist", MediaStore.UNKNOWN_STRING);
        }
        if (v.getAsString("album") == null) {
            v.put("album", MediaStore.UNKNOWN_STRING);
        }
        putKey(v, "title");
        putKey(v, "artist");
        putKey(v, "album");
        if (!v.containsKey("artist_id")) {
            v.put("artist_id", idFor("artist_ids", v.getAsString("artist")));
        }
        if (!v.containsKey("album_id")) {
            v.put("album_id", idFor("album_ids", v.getAsString("album")));
        }
        String genre = v.getAsString("genre");
        if (!v.containsKey("genre_id") && genre != null) {
            v.put("genre_id", idFor("genre_ids", genre));
        }
        long id = db.insertOrThrow("audio", null, v);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Sets column_key to the lower-cased column value when the key is missing. */
    private static void putKey(ContentValues v, String column) {
        String value = v.getAsString(column);
        if (!v.containsKey(column + "_key") && value != null) {
            v.put(column + "_key", value.toLowerCase());
        }
    }

    /** Returns the id of name in the lookup table, adding the name first if it is new. */
    private long idFor(String table, String name) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_IGNORE);
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM " + table + " WHERE name = ?",
                new String[] {name});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case MEDIA:
                return db.delete("audio", selection, selectionArgs);
            case MEDIA_ID:
                return db.delete("audio", DatabaseUtils.concatenateWhere(selection, "_id = ?"),
                        DatabaseUtils.appendSelectionArgs(selectionArgs,
                                new String[] {uri.getLastPathSegment()}));
            default:
                throw new UnsupportedOperationException("Cannot delete " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update is not supported");
    }

    /** Opens the _data file of an audio/media/# row; any other URI, such as albumart, fails. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MEDIA_ID) {
            throw new FileNotFoundException("No file for " + uri);
        }
        String path;
        try (Cursor c = db.query("audio", new String[] {"_data"}, "_id = ?",
                new String[] {uri.getLastPathSegment()}, null, null, null)) {
            path = c.moveToFirst() ? c.getString(0) : null;
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
