/*
 * Lists playlists as rows showing an index and a name. A tapped row's Playlist is reported through
 * the OnPlaylistClickListener given by setClickListener or the public field. That listener must be
 * set before any row is tapped, because the handler reads it at click time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.playlist.Playlist;

import java.util.List;

import tallenix.indianmusicplayer.R;

public class PlaylistListAdapter extends RecyclerView.Adapter<PlaylistListAdapter.PlaylistRowHolder> {
    private List<Playlist> playlists;
    private Context context;
    public OnPlaylistClickListener clickListener;

    public PlaylistListAdapter(List<Playlist> playlists, Context context) {
        this.playlists = playlists;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public PlaylistRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_row, parent, false);
        return new PlaylistRowHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistRowHolder playlistRowHolder, int position) {
        Playlist playlist = playlists.get(position);
        // The index shown is zero-based, so the first playlist reads "0" and the third reads "2".
        playlistRowHolder.positionView.setText(String.valueOf(position));
        playlistRowHolder.nameView.setText(playlist.getName());
        // Captures the Playlist bound at this position, so a recycled row reports the playlist it
        // currently shows.
        playlistRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPlaylistClick(playlist);
            }
        });

    }

    public void setClickListener(OnPlaylistClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class PlaylistRowHolder extends RecyclerView.ViewHolder {
        private TextView positionView;
        private TextView nameView;
        public PlaylistRowHolder(View itemView) {
            super(itemView);
            positionView = (TextView)itemView.findViewById(R.id.position_playlist);
            nameView = (TextView)itemView.findViewById(R.id.playlist_name_holder);
        }
    }

    /**
     * Receives the Playlist object itself rather than its position.
     */
    public interface OnPlaylistClickListener{
        void onPlaylistClick(Playlist playlist);
    }
}
