/*
 * Builds lists of Song objects for a QueryType, either from the Android MediaStore or from the
 * favorite and most-played stores. queryByType stores the query result in the shared cursor field,
 * then a reader turns each row into a Song and closes that field. queryAsync and
 * queryAsyncFiltered run queryByType on the AsyncTask thread pool and pass the list to the static
 * listener on the main thread. A single instance comes from getInstance.
 */
package music.query;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import data.FavoriteStore;
import data.MostPlayedStore;
import model.Song;
import tallenix.indianmusicplayer.manager.PlayerManager;

import java.util.ArrayList;

public class SongQuery {
  /**
   * Shared by every query: whichever listener is set when a task finishes gets the result, not the
   * one set when it started.
   */
  public static ResultListener listener;
  /**
   * Volatile so the double-checked read in getInstance cannot see a half-built instance.
   */
  private static volatile SongQuery instance = null;
  /**
   * Used only by the MediaStore branches; readSongs finds its column indexes by these same names.
   */
  private final String[] projection =
      new String[] {
          BaseColumns._ID,
          MediaStore.Audio.AudioColumns.ARTIST,
          MediaStore.Audio.AudioColumns.ALBUM_ID,
          MediaStore.Audio.AudioColumns.TITLE,
          MediaStore.Audio.AudioColumns.DATA,
          MediaStore.Audio.AudioColumns.DISPLAY_NAME,
          MediaStore.Audio.AudioColumns.DURATION,
      };
  private Cursor cursor = null;

  /**
   * Closes the field, not a cursor passed to the readers, so callers must assign the field before
   * reading from it. It waits while a query holds the field.
   */
  private synchronized void closeCursor() {
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Exception e) {
        Log.e("tmessages", e.toString());
      }
    }
  }

  /**
   * Reads the volatile field once into a local, then checks again under the lock so two threads
   * cannot each create an instance; the lock is PlayerManager.class, not this class.
   */
  public static SongQuery getInstance() {
    SongQuery localInstance = instance;
    if (localInstance == null) {
      synchronized (PlayerManager.class) {
        localInstance = instance;
        if (localInstance == null) {
          instance = localInstance = new SongQuery();
        }
      }
    }
    return localInstance;
  }

  /**
   * Column indexes are looked up once before the loop. An empty or null cursor gives an empty
   * list, and an exception mid-loop returns the songs read so far.
   */
  private ArrayList<Song> readSongs(Cursor cursor) {
    ArrayList<Song> output = new ArrayList<>();
    try {
      if (cursor != null && cursor.getCount() >= 1) {
        int idIndex = cursor.getColumnIndex(BaseColumns._ID);
        int artistIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
        int albumIdIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
        int titleIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE);
        int pathIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA);
        int displayNameIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME);
        int durationIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION);
        while (cursor.moveToNext()) {
          int audioId = cursor.getInt(idIndex);
          String artist = cursor.getString(artistIndex);
          String title = cursor.getString(titleIndex);
          String displayName = cursor.getString(displayNameIndex);
          String duration = cursor.getString(durationIndex);
          String path = cursor.getString(pathIndex);
          output.add(new Song(true, audioId, cursor.getInt(albumIdIndex), artist, title, path, displayName, duration));
        }
      }
      closeCursor();
    } catch (Exception e) {
      closeCursor();
      e.printStackTrace();
    }
    return output;
  }

  /**
   * Unlike readSongs, it looks up each column by a literal name on every row and narrows the long
   * ids to int.
   */
  private ArrayList<Song> readFavoriteSongs(Cursor cursor) {
    ArrayList<Song> output = new ArrayList<>();
    try {
      if (cursor != null && cursor.getCount() >= 1) {
        while (cursor.moveToNext()) {
          long audioId = cursor.getLong(cursor.getColumnIndex("_id"));
          long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
          String artist = cursor.getString(cursor.getColumnIndex("artist"));
          String title = cursor.getString(cursor.getColumnIndex("title"));
          String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
          String duration = cursor.getString(cursor.getColumnIndex("duration"));
          String path = cursor.getString(cursor.getColumnIndex("path"));
          // The stored duration is multiplied by 1000, so "215" becomes "215000"; a null or
          // non-numeric duration makes parseLong throw, and the rows before it are returned.
          output.add(new Song(true, (int)audioId, (int)albumId, artist, title, path, displayName, String.valueOf(1000 * Long.parseLong(duration))));
        }
      }
      closeCursor();
    } catch (Exception e) {
      closeCursor();
      e.printStackTrace();
    }
    return output;
  }

  public static void setListener(ResultListener listener) {
    SongQuery.listener = listener;
  }

  /**
   * ResecntPlay has no case in queryByType, so it falls to default and yields an empty list.
   */
  public enum QueryType {
    All,  Gener,  Artis,  Album,  Musicintent,  MostPlay, Favorite, ResecntPlay
  }

  /**
   * Called on the main thread; songs is null when queryByType threw.
   */
  public interface ResultListener {
    void onSongsLoaded(ArrayList<Song> songs);
  }

  /**
   * The MediaStore branches cast context to Activity, so any other Context throws
   * ClassCastException there. MostPlay and Favorite only need a Context. Queries run one at a
   * time, since they share the cursor field.
   */
  public synchronized ArrayList<Song> queryByType(Context context, long id, QueryType type, String data, String filter) {
    // Stays empty for types with no matching case.
    ArrayList<Song> songs = new ArrayList<>();
    switch (type) {
      case All:  {
        // The filter is wrapped in wildcards, so an empty filter gives "%%" and matches every
        // music file, while a null filter becomes "%null%".
        String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 AND " +
                MediaStore.Audio.AudioColumns.DISPLAY_NAME + " LIKE ?";
        cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
            selection, new String[] {"%" + filter + "%"},
            "title ASC");
        songs = readSongs(cursor);
        break;
      }
      case Gener: {
        // Builds the members URI of the genre whose id is passed, on the external volume.
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", id);
        cursor = ((Activity) context).getContentResolver().query(uri, projection, null, null,
            MediaStore.Audio.Media.TITLE);
        songs = readSongs(cursor);
        break;
      }
      case Artis: {
        // The long id is concatenated straight into the selection, so no selection arguments are
        // passed.
        String selectionArtistCursor = MediaStore.Audio.AudioColumns.ARTIST_ID + "=" + id + " AND "
                + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
        cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionArtistCursor, null,
            MediaStore.Audio.Media.TITLE);
        songs = readSongs(cursor);
        break;
      }
      case Album: {
        String selectionAlbumCursor = MediaStore.Audio.AudioColumns.ALBUM_ID + "=" + id + " AND "
                + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
        cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionAlbumCursor, null,
            MediaStore.Audio.Media.TITLE);
        songs = readSongs(cursor);
        break;
      }

      case Musicintent: {
        // Matches one file by its exact path as a bound argument; a null data becomes the string
        // "null" through String.valueOf.
        String selectionPlaylistCursor = MediaStore.Audio.AudioColumns.DATA + "=? AND "
                + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
        cursor = ((Activity) context).getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selectionPlaylistCursor,
            new String[] {String.valueOf(data)},
            MediaStore.Audio.Media.TITLE_KEY);
        songs = readSongs(cursor);
        break;
      }
      case MostPlay: {
        // The store's cursor must expose _id, album_id, artist, title, display_name, duration and
        // path, as readFavoriteSongs reads those names.
        cursor = MostPlayedStore.getInstance(context).getMostPlayed();
        songs = readFavoriteSongs(cursor);
        break;
      }
      case Favorite: {
        cursor = FavoriteStore.getInstance(context).getFavorites();
        songs = readFavoriteSongs(cursor);
        break;
      }
      default: {
        break;
      }
    }
    return songs;
  }

  /**
   * Passes an empty filter, which only the All branch uses, so All returns every music file.
   */
  public void queryAsync(final Context context, final long id, final QueryType type, final String data) {
    new AsyncTask<Void, Void, Void>() {
      ArrayList<Song> songs = null;

      @Override
      protected Void doInBackground(Void... voids) {
        try {
          songs = queryByType(context, id, type, data, "");
        } catch (Exception e){
          // Closes whatever the field holds if the query or a cast threw before a reader could
          // close it; songs stays null.
          closeCursor();
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Reads the listener once so a concurrent setListener(null) between the check and the call
        // cannot cause a NullPointerException.
        ResultListener resultListener = listener;
        if (resultListener != null) {
          resultListener.onSongsLoaded(songs);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * Same as queryAsync except that the filter reaches the All branch, for example "rain" matching
   * any display name containing it.
   */
  public void queryAsyncFiltered(final Context context, final long id, final QueryType type, final String data, final String filter) {
    new AsyncTask<Void, Void, Void>() {
      ArrayList<Song> songs = null;

      @Override
      protected Void doInBackground(Void... voids) {
        try {
          songs = queryByType(context, id, type, data, filter);
        } catch (Exception e){
          closeCursor();
          e.printStackTrace();
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ResultListener resultListener = listener;
        if (resultListener != null) {
          resultListener.onSongsLoaded(songs);
        }
      }
    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }
}
