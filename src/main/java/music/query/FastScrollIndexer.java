package music.query;

import android.database.Cursor;
import android.widget.AlphabetIndexer;

/**
 * Sections a sorted cursor by the first letter of one column.
 */
public class FastScrollIndexer extends AlphabetIndexer {

    public FastScrollIndexer(Cursor cursor, int column, CharSequence alphabet) {
        super(cursor, column, alphabet);
    }
}
