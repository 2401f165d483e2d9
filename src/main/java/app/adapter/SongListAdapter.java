/*
 * Binds a playlist's songs to the same row layout the all-songs list inflates: title,
 * duration-and-artist line, and album art via Glide. A row tap asks the PlayListFragment from
 * setController to play the list at that row. The overflow icon asks that fragment for a popup
 * menu, which reports through the OnSongItemListener from setListener. Both setters must be called
 * before taps arrive.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import app.artists.PlayListFragment;
import model.Song;
import music.query.TimeFormatter;
import tallenix.indianmusicplayer.R;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongListHolder> {
    private ArrayList<Song> songs;
    private Context context;
    private PlayListFragment controller;
    private OnSongItemListener listener;
    private int mode;
    public SongListAdapter(ArrayList<Song> songs, Context context, int mode) {
        this.songs = songs;
        this.context = context;
        this.mode = mode;
    }

    public void setController(PlayListFragment controller) {
        this.controller = controller;
    }

    public void setListener(OnSongItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem, parent, false);
        return new SongListHolder(v);
    }

    @Override
    public void onBindViewHolder(SongListHolder songListHolder, final int position) {
        // Left empty when the duration string fails to parse. For example, "n/a" throws
        // NumberFormatException, so the second line shows just the artist.
        String duration = "";
        final Song song = songs.get(position);
        try {
            duration = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        // With a parsed duration, the line becomes "<formatted duration> | <artist>".
        songListHolder.artistView.setText((duration.isEmpty() ? "" :  duration + " | ")+ song.getArtist());
        songListHolder.titleView.setText(song.getTitle());

        String uri = "content://media/external/audio/media/"
                + song.getId() + "/albumart";

        Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(songListHolder.thumbView);


        // Captures this bind's position, so the controller gets the whole list and, for the sixth
        // row, index 5.
        songListHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.playSong(songs, position);
            }
        });
        songListHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument order differs from AllSongsAdapter's showSongMenu: here the
                // listener comes before the position.
                controller.showPopupMenu(v,song,listener,position);
            }
        });

    }

    public class SongListHolder extends RecyclerView.ViewHolder {
        private ImageView moreView;
        private ImageView thumbView;
        private TextView artistView;
        private TextView titleView;
        private LinearLayout rowLayout;
        public SongListHolder(View itemView) {
            super(itemView);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.inflate_allsong_row);
            titleView = (TextView)itemView.findViewById(R.id.inflate_allsong_textsongname);
            artistView = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
            thumbView = (ImageView)itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            moreView = (ImageView)itemView.findViewById(R.id.img_moreicon);

        }
    }
    /**
     * Callback that takes an int named action plus the Song it concerns.
     */
    public interface OnSongItemListener{
         void onItemAction(int action, Song song);
    }

}
