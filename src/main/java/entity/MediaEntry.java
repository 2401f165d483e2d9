/*
 * Holds one media store audio row as fixed values: its id, album id, title, artist, file path,
 * album name and duration in milliseconds, each set once by the constructor and only read
 * afterwards.
 */
package entity;

/**
 * One media store file; the duration is in milliseconds.
 */
public class MediaEntry {
    private final long id;
    private final long albumId;
    private final String title;
    private final String artist;
    private final String path;
    private final String album;
    private final long duration;

    /**
     * The arguments follow the order in which MediaRepository reads its projection columns.
     */
    public MediaEntry(long id, long albumId, String title, String artist, String path, String album, long duration) {
        this.id = id;
        this.albumId = albumId;
        this.title = title;
        this.artist = artist;
        this.path = path;
        this.album = album;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum() {
        return album;
    }

    public long getDuration() {
        return duration;
    }
}
