/*
 * Holds playlists in the order they were added. getPlaylists returns the live list, so changes
 * made through it also change this collection.
 */
package app.adapter;

import java.util.ArrayList;
import java.util.List;

import app.playlist.Playlist;

public class PlaylistCollection {
    private List<Playlist> playlists;

    public PlaylistCollection() {
        this.playlists = new ArrayList<Playlist>();
    }

    public void addPlaylist(Playlist playlist){
        this.playlists.add(playlist);
    }

    public List<Playlist> getPlaylists() {
        return playlists;
    }
}
