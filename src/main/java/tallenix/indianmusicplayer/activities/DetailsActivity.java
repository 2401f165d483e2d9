/*
 * Reads the intent's extras, queries SongQuery for the matching songs and lists their titles. The
 * title list and the song list share positions, so a tap's position picks the song that
 * PlayerManager starts from within the whole list.
 */
package tallenix.indianmusicplayer.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import model.Song;
import music.query.SongQuery;
import tallenix.indianmusicplayer.manager.PlayerManager;
import tallenix.indianmusicplayer.R;

/**
 * The songs of one artist, album or genre: the extras give its media store id, the SongQuery type
 * (tagfor) and the names to show; a tap plays the list from that song.
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        // The extras must be present; every text on the screen comes from them.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.details_album)).setText(extras.getString("albumname"));
        ((TextView) findViewById(R.id.details_title_one)).setText(extras.getString("title_one"));
        ((TextView) findViewById(R.id.details_title_sec)).setText(extras.getString("title_sec"));
        long id = extras.getLong("id");
        // tagfor holds a QueryType ordinal sent as a long, such as AlbumGenreFragment's
        // type.ordinal(); it is cast back and used as an index into values().
        SongQuery.QueryType type = SongQuery.QueryType.values()[(int) extras.getLong("tagfor")];
        ArrayList<Song> songs = SongQuery.getInstance().queryByType(this, id, type, "", "");
        ArrayList<String> titles = new ArrayList<>();
        for (Song song : songs) {
            titles.add(song.getTitle());
        }
        ListView listView = findViewById(R.id.details_songs);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // The same type ordinal and id are passed on with the list.
        listView.setOnItemClickListener((parent, view, position, rowId) ->
                PlayerManager.getInstance(this).playSongs(songs, songs.get(position), type.ordinal(), id));
    }
}
