/*
 * Reads every row flagged as music from the media store table of a MediaType into a list of
 * MediaEntry values, sorted by title.
 */
package mediastore;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import entity.MediaEntry;

/**
 * Reads the music files of the media store.
 */
public class MediaRepository {
    private final Context context;

    private MediaRepository(Context context) {
        this.context = context;
    }

    public static MediaRepository getInstance(Context context) {
        return new MediaRepository(context);
    }

    public List<MediaEntry> getMedia(MediaType type) {
        List<MediaEntry> entries = new ArrayList<>();
        // The column order here fixes the indexes 0 to 6 read below; reordering one without the
        // other mixes up the fields.
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(type.uri, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor, as the resolver can return when the query cannot run, gives an empty
        // list.
        if (cursor == null) {
            return entries;
        }
        while (cursor.moveToNext()) {
            entries.add(new MediaEntry(cursor.getLong(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5), cursor.getLong(6)));
        }
        // The cursor is closed once every row has been copied into entries.
        cursor.close();
        return entries;
    }
}
