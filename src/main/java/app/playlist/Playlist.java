package app.playlist;

import java.util.ArrayList;

import model.Song;

/**
 * A named list of songs; saved as JSON with the other playlists.
 */
public class Playlist {
    private ArrayList<Song> songs;
    private String name;

    public Playlist(ArrayList<Song> songs, String name) {
        this.songs = songs;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public void addSong(Song song) {
        songs.add(song);
    }
}
