package model;

/**
 * One audio file as the pages and the player use it. The duration is text holding milliseconds;
 * progress (0 to 1) and playedSeconds are set by the player while the song plays.
 */
public class Song {
    public int id;
    public int albumId;
    public String artist;
    public String title;
    public String path;
    public String displayName;
    public String duration;
    public transient float progress;
    public transient int playedSeconds;

    /**
     * Every caller passes true as the first argument; it is not kept.
     */
    public Song(boolean local, int id, int albumId, String artist, String title, String path,
                String displayName, String duration) {
        this.id = id;
        this.albumId = albumId;
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.displayName = displayName;
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }
}
