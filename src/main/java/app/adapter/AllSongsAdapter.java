/*
 * Binds a flat list of songs to rows showing the title, a duration-and-artist line and album art
 * loaded by Glide. A row tap and a tap on the overflow icon both call into the FolderSongFragment
 * given through setController. The OnSongItemClickListener from setListener is only passed on to
 * that fragment's song menu. Both setters must run before the user taps a row, because the click
 * handlers read these fields at click time.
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

import app.artists.FolderSongFragment;
import model.Song;
import music.query.TimeFormatter;
import tallenix.indianmusicplayer.R;

public class AllSongsAdapter extends RecyclerView.Adapter<AllSongsAdapter.AllSongsHolder> {
    private Context context;
    private ArrayList<Song> songs;
    private FolderSongFragment controller;
    /**
     * Never called here; it is handed to controller.showSongMenu so the menu can report back
     * through it.
     */
    private OnSongItemClickListener listener;
    public AllSongsAdapter(ArrayList<Song> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    public void setController(FolderSongFragment controller) {
        this.controller = controller;
    }

    public void setListener(OnSongItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public AllSongsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem, parent, false);
        return new AllSongsHolder(v);
    }

    @Override
    public void onBindViewHolder(AllSongsHolder allSongHolder, final int position) {
        // Stays empty when the stored duration is not a number. For example, "abc" throws
        // NumberFormatException, and the row then shows only the artist.
        String duration = "";
        final Song song = songs.get(position);
        try {
             duration = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        allSongHolder.artistView.setText((duration.isEmpty() ? "" :  duration + " | ")+ song.getArtist());
        allSongHolder.titleView.setText(song.getTitle());

        String uri = "content://media/external/audio/media/"
                + song.getId() + "/albumart";

        Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(allSongHolder.thumbView);


            // Both handlers are set on every bind because holders are recycled. Each captures this
            // bind's position and song, so tapping the fourth row calls controller.playSong(songs,
            // 3) with the whole list.
            allSongHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.playSong(songs, position);
                }
            });
            allSongHolder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.showSongMenu(v,song,position,listener);
                }
            });


    }

    public class AllSongsHolder extends RecyclerView.ViewHolder {
        private ImageView moreView;
        private ImageView thumbView;
        private TextView artistView;
        private TextView titleView;
        private LinearLayout rowLayout;
        public AllSongsHolder(View itemView) {
            super(itemView);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.inflate_allsong_row);
            titleView = (TextView)itemView.findViewById(R.id.inflate_allsong_textsongname);
            artistView = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
            thumbView = (ImageView)itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
            moreView = (ImageView)itemView.findViewById(R.id.img_moreicon);

        }
    }

    /**
     * Callback contract for per-song actions; it carries the row position and its Song.
     */
    public interface OnSongItemClickListener{
        void onItemAction(int position, Song song);
    }
}
