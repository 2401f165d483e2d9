package music.query;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import tallenix.indianmusicplayer.R;

/**
 * Small helpers the pages share: time and label text, media store queries, button tints and the
 * like animation.
 */
public class TimeFormatter {

    /**
     * Milliseconds as m:ss, e.g. 245000 gives "4:05".
     */
    public static String formatDuration(long ms) {
        long seconds = ms / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A ContentResolver query that gives null instead of failing.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks the media scanner to scan the music folder again.
     */
    public static void refreshMedia(Context context) {
        String music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
        MediaScannerConnection.scanFile(context, new String[]{music}, null, null);
    }

    /**
     * "2 albums | 5 songs"; an unknown artist shows only its songs.
     */
    public static String makeAlbumsSongsLabel(Context context, int albums, int songs, boolean unknown) {
        String songsLabel = songs + (songs == 1 ? " song" : " songs");
        return unknown ? songsLabel : albums + (albums == 1 ? " album | " : " albums | ") + songsLabel;
    }

    /**
     * A selected button is tinted with the theme accent.
     */
    public static void applySelectedTint(Context context, ImageView view, boolean selected) {
        if (selected) {
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
            view.setColorFilter(typedValue.data);
        } else {
            view.clearColorFilter();
        }
    }

    /**
     * The tapped heart grows a little and settles back.
     */
    public static void animateLike(View view) {
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150));
    }

    /**
     * The big heart and its round background pop up over the album art and fade out.
     */
    public static void animateLikeBackground(View background, View like) {
        for (View view : new View[]{background, like}) {
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
            view.setScaleX(0.2f);
            view.setScaleY(0.2f);
            view.animate().scaleX(1f).scaleY(1f).alpha(0f).setDuration(600)
                    .withEndAction(() -> view.setVisibility(View.INVISIBLE));
        }
    }
}
