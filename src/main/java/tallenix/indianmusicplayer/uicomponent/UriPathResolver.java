package tallenix.indianmusicplayer.uicomponent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Turns a file, content or bare-path URI into a file system path. */
public final class UriPathResolver {

    private UriPathResolver() {
    }

    /**
     * Returns the path of a file:// URI, the MediaStore DATA column of a content:// URI (null when
     * the query gives no row or no value), the string itself for a bare path without a scheme, and
     * null for any other scheme.
     */
    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return uri.toString();
        }
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (column >= 0) {
                        return cursor.getString(column);
                    }
                }
            }
        }
        return null;
    }
}
