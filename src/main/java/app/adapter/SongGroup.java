/*
 * Named bucket of songs that starts empty; callers fill it through the live list returned by
 * getSongs.
 */
package app.adapter;

import java.util.ArrayList;

import model.Song;

public class SongGroup {
    private String name;
    private ArrayList<Song> songs;

    public SongGroup(String name) {
        this.name = name;
        this.songs = new ArrayList<Song>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Song> getSongs() {
        return songs;
    }
}
