/*
 * Shows each SongGroup as a cell with its name, its song count and one cover image. Tapping a cell
 * hands the group's songs to the FolderSongFragment set through setController. The controller must
 * be set before a tap, because the click handler reads it then.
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

import app.artists.FolderSongFragment;
import model.Song;
import tallenix.indianmusicplayer.R;

public class SongGroupAdapter extends RecyclerView.Adapter<SongGroupAdapter.SongGroupHolder> {
    private List<SongGroup> groups;
    private Context context;
    private FolderSongFragment controller;
    public SongGroupAdapter(List<SongGroup> groups, Context context) {
        this.groups = groups;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public SongGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_custom, parent, false);
        return new SongGroupHolder(v);
    }

    @Override
    public void onBindViewHolder(SongGroupHolder songGroupHolder, int position) {
        SongGroup songGroup = groups.get(position);
        ArrayList<Song> songs = songGroup.getSongs();

        // The label is always singular, so 2 songs read "2 Song".
        songGroupHolder.sizeView.setText(songs.size()+" Song");
        songGroupHolder.nameView.setText(songGroup.getName());
        String uri = "content://media/external/audio/media/"
                + songs.get(0).getId() + "/albumart";
        Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(songGroupHolder.albumArtView);




        // The listener is reset on every bind so that a recycled cell opens the group it now
        // displays.
        songGroupHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               controller.showSongList(songs);
            }
        });
    }

    public void setController(FolderSongFragment controller) {
        this.controller = controller;
    }

    public class SongGroupHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        private TextView sizeView;
        ImageView albumArtView;
        public SongGroupHolder(View itemView) {
            super(itemView);
            // Only one art slot is used, found under the image1 id.
            albumArtView = (ImageView)itemView.findViewById(R.id.image1);
            nameView = (TextView)itemView.findViewById(R.id.playlist_name);
            sizeView = (TextView)itemView.findViewById(R.id.song_size);
        }
    }
}
