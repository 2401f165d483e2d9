package mediastore;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * A kind of media and the media store table that lists it.
 */
public enum MediaType {
    AUDIO(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

    final Uri uri;

    MediaType(Uri uri) {
        this.uri = uri;
    }
}
