/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package common;

import android.util.Log;

public class AppLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
