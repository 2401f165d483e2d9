/*
 * Shows each playlist as a grid cell with its name, a song count, a playlist icon and a four-image
 * mosaic of album art taken from its first songs. Tapping a cell hands that playlist's songs to
 * the PlayListFragment given through setController, which must be set before any tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import app.artists.PlayListFragment;
import model.Song;
import app.playlist.Playlist;
import tallenix.indianmusicplayer.R;

public class PlaylistGridAdapter extends RecyclerView.Adapter<PlaylistGridAdapter.PlaylistGridHolder> {
    private List<Playlist> playlists;
    private Context context;
    private PlayListFragment controller;

    public PlaylistGridAdapter(List<Playlist> playlists, Context context) {
        this.playlists = playlists;
        this.context = context;
    }

    @Override
    public int getItemCount() {

        return playlists.size();
    }

    @Override
    public PlaylistGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_custom_cell, parent, false);
        return new PlaylistGridHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistGridHolder playlistGridHolder, int position) {
        Playlist playlist = playlists.get(position);
        ArrayList<Song> songs = playlist.getSongs();
        playlistGridHolder.nameView.setText(playlist.getName());
        // The count label is always singular, so 1 song reads "1 Song" and 3 songs read "3 Song".
        playlistGridHolder.sizeView.setText(songs.size()+" Song");
        // With four or more songs, only the first four supply art, one per slot in thumbViews.
        // Songs after the fourth never appear in the mosaic.
        if(songs.size() >= 4) {
            String[] sngs = new String[4];
            for (int i = 0;i<4; i++ ){
                sngs[i] = songs.get(i).getTitle();
                String uri = "content://media/external/audio/media/"
                        + songs.get(i).getId() + "/albumart";

                Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(playlistGridHolder.thumbViews[i]);

            }

        } else {
            // With fewer songs, slots 0 to songs.size()-1 get art and the rest the placeholder. For
            // example, 2 songs fill slots 0 and 1, and slots 2 and 3 show the placeholder.
            String[] sngs = new String[4];
            for (int i = 0;i<songs.size(); i++ ){
                sngs[i] = songs.get(i).getTitle();
                String uri = "content://media/external/audio/media/"
                        + songs.get(i).getId() + "/albumart";

                Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(playlistGridHolder.thumbViews[i]);

            }
            // Loading the placeholder explicitly into the unused slots replaces any art left in a
            // recycled holder from an earlier, larger playlist.
            for (int i = songs.size(); i < 4; i++) {
                Glide.with(context).load(R.drawable.bg_default_album_art).into(playlistGridHolder.thumbViews[i]);
            }
        }

        // A new listener is attached on each bind so that a recycled cell opens the playlist it
        // now shows.
        playlistGridHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.setSongs(songs);
            }
        });

        // The folder icon is the same for every playlist.
        Glide.with(context).load(R.drawable.ic_playlist).into(playlistGridHolder.folderView);
    }

    public void setController(PlayListFragment controller) {
        this.controller = controller;
    }

    public class PlaylistGridHolder extends RecyclerView.ViewHolder {
        /**
         * Four slots filled from image1 to image4 in order; onBindViewHolder indexes them by song
         * position 0 to 3.
         */
        ImageView[] thumbViews;
        private ImageView folderView;
        TextView[] textViews;
        TextView nameView;
        private TextView sizeView;
        public PlaylistGridHolder(View itemView) {
            super(itemView);
            thumbViews = new ImageView[4];
            textViews = new TextView[3];

            thumbViews[0] = (ImageView)itemView.findViewById(R.id.image1);
            thumbViews[1] = (ImageView)itemView.findViewById(R.id.image2);
            thumbViews[2] = (ImageView)itemView.findViewById(R.id.image3);
            thumbViews[3] = (ImageView)itemView.findViewById(R.id.image4);

            folderView = (ImageView)itemView.findViewById(R.id.folder_imageView);

            nameView = (TextView)itemView.findViewById(R.id.playlist_name);
            sizeView = (TextView)itemView.findViewById(R.id.song_size);



        }
    }
}
