/*
 * Checks playlists from start to finish on a five-song library. Songs go in through the "Add to
 * playlist" dialog from the song menus of several pages, and the test covers that dialog's checks
 * on names and duplicates. It also covers storing playlists in the main screen's preferences and
 * reading them back on a restart. On the playlists page it checks the cover grid, the song list,
 * playback from it and the per-song menu. The static helpers chain: a row is scrolled into view
 * and laid out, its menu icon is tapped, an item is chosen, and the newest dialog is returned for
 * typing a name or picking a listed playlist. Results are read straight from the shared playlist
 * library, by name and by file path.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.playlist.Playlist;
import model.Song;
import player.ui.MusicLibrary;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * Playlists: the "Add to playlist" dialog of the song menus, their saving, and the playlists page.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    /**
     * Paths of the first four songs, used to compare playlist contents in order.
     */
    private static final String ALPHA = "/sdcard/Music/alpha.mp3";
    private static final String BRAVO = "/sdcard/Music/bravo.mp3";
    private static final String CHARLIE = "/sdcard/Music/charlie.mp3";
    private static final String DELTA = "/sdcard/Music/delta.mp3";

    @Test
    public void songsPageMenuCreatesAPlaylistAndAddsToAListedOne() {
        MusicPlayerBaseActivity main = start();
        AlertDialog dialog = playlistDialog(songRow(main, 0));
        // A new name adds the row's song and closes the dialog.
        addNew(dialog, "Mix");
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(ALPHA), paths(playlist("Mix")));

        dialog = playlistDialog(songRow(main, 1));
        // The existing playlist appears as row 0 of the dialog's list, and tapping it appends
        // Bravo after Alpha.
        View listed = row(dialog.findViewById(R.id.playlist_rv), 0);
        assertEquals("Mix", text(listed, R.id.playlist_name_holder));
        listed.performClick();
        idle();
        assertEquals("Added to Playlist : Mix", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(ALPHA, BRAVO), paths(playlist("Mix")));

        dialog = playlistDialog(songRow(main, 2));
        // Cancel closes the dialog without adding Charlie.
        dialog.findViewById(R.id.cancel_playlist_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, playlist("Mix").getSongs().size());
    }

    @Test
    public void theDialogRefusesABlankOrTakenNameAndTheSameFileTwice() {
        MusicPlayerBaseActivity main = start();
        addNew(playlistDialog(songRow(main, 0)), "Mix");
        AlertDialog dialog = playlistDialog(songRow(main, 0));
        EditText name = dialog.findViewById(R.id.new_playlist_name);

        // A name of spaces counts as blank and is refused with an error on the field.
        addNew(dialog, "   ");
        assertEquals("Enter Playlist Name!", String.valueOf(name.getError()));
        // A taken name is refused too, so the library still holds a single playlist.
        addNew(dialog, "Mix");
        assertEquals("Playlist with same name exists!", String.valueOf(name.getError()));
        assertEquals(1, MusicLibrary.playlists.getPlaylists().size());

        // Alpha is already in Mix, so picking Mix again only shows a toast and leaves the dialog
        // open.
        row(dialog.findViewById(R.id.playlist_rv), 0).performClick();
        idle();
        assertEquals("Song already present in Playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList(ALPHA), paths(playlist("Mix")));
    }

    @Test
    public void foldersMostPlayedAndFavouritesMenusAddTheirSongToAPlaylist() {
        MusicPlayerBaseActivity main = start();
        // Bravo becomes the favourite, Charlie (played twice) heads the most played.
        songRow(main, 1).performClick();
        idle();
        // The heart marks the song now playing, Bravo, as a favourite.
        main.findViewById(R.id.bottombar_img_Favorite).performClick();
        songRow(main, 2).performClick();
        songRow(main, 2).performClick();
        idle();
        ViewPager pager = main.findViewById(R.id.pager);

        // Page 1 lists folders, and opening the first fills the folder's song list.
        pager.setCurrentItem(1, false);
        idle();
        row(main.findViewById(R.id.all_folders_recycler), 0).performClick();
        idle();
        View folderSong = row(main.findViewById(R.id.all_song_recycler), 1);
        addNew(playlistDialog(folderSong), "From folder");
        // The playlist's first song must be the one that folder row shows, whatever order the
        // folders come in.
        assertEquals(text(folderSong, R.id.inflate_allsong_textsongname),
                playlist("From folder").getSongs().get(0).getTitle());

        // The test waits until the most-played page has rows before taking one.
        pager.setCurrentItem(3, false);
        TestApp.waitFor(() -> ((RecyclerView) main.findViewById(R.id.mostplay_rv)).getChildCount() > 0);
        addNew(playlistDialog(row(main.findViewById(R.id.mostplay_rv), 0)), "Most played");
        assertEquals(Arrays.asList(CHARLIE), paths(playlist("Most played")));

        // The favourites page reuses the same list id, so its row 0 is Bravo.
        pager.setCurrentItem(5, false);
        idle();
        addNew(playlistDialog(row(main.findViewById(R.id.mostplay_rv), 0)), "Loved");
        assertEquals(Arrays.asList(BRAVO), paths(playlist("Loved")));
    }

    @Test
    public void playlistsAreSavedAndComeBackWhenTheAppStartsAnew() {
        MusicPlayerBaseActivity main = start();
        addNew(playlistDialog(songRow(main, 0)), "Mix");
        row(playlistDialog(songRow(main, 1)).findViewById(R.id.playlist_rv), 0).performClick();
        idle();
        // The test waits until the stored playlists text names Bravo's file, so the restart below
        // reads both songs.
        TestApp.waitFor(() -> saved(main).contains("bravo.mp3"));

        // The new screen reads the stored playlists back once, with both songs in order, and lists
        // Mix in the dialog.
        MusicPlayerBaseActivity again = TestApp.startMain();
        assertEquals(1, MusicLibrary.playlists.getPlaylists().size());
        assertEquals(Arrays.asList(ALPHA, BRAVO), paths(playlist("Mix")));
        AlertDialog dialog = playlistDialog(songRow(again, 2));
        assertEquals("Mix", text(row(dialog.findViewById(R.id.playlist_rv), 0), R.id.playlist_name_holder));
    }

    @Test
    public void playlistsPageShowsACellPerPlaylistOrTheEmptyNote() {
        MusicPlayerBaseActivity main = start();
        ViewPager pager = main.findViewById(R.id.pager);
        // Page 7 is the playlists page, which with no playlists shows the empty note and hides the
        // switcher.
        pager.setCurrentItem(7, false);
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_song_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.switcher).getVisibility());

        pager.setCurrentItem(0, false);
        idle();
        // Mix gets five songs and One gets one, so the grid shows two cells counting 5 and 1.
        makeMix(main, 0, 1, 2, 3, 4);
        addNew(playlistDialog(songRow(main, 0)), "One");
        pager.setCurrentItem(7, false);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.empty_song_layout).getVisibility());
        RecyclerView grid = main.findViewById(R.id.play_list_lv);
        assertEquals(2, grid.getAdapter().getItemCount());
        View mix = row(grid, 0);
        View one = row(grid, 1);
        assertEquals("Mix", text(mix, R.id.playlist_name));
        assertEquals("5 Song", text(mix, R.id.song_size));
        assertEquals("One", text(one, R.id.playlist_name));
        assertEquals("1 Song", text(one, R.id.song_size));
        // A five-song playlist gets a Glide request for each of the four cover slots and for the
        // folder image.
        for (int id : new int[]{R.id.image1, R.id.image2, R.id.image3, R.id.image4, R.id.folder_imageView}) {
            assertNotNull(glideRequest(mix, id));
        }
        assertNotNull(glideRequest(one, R.id.image1));
        // With one song the second slot falls back to the default album art, seen as that resource
        // id in the request's text.
        assertTrue(glideRequest(one, R.id.image2).toString().contains("model=" + R.drawable.bg_default_album_art + ","));
        assertNotNull(glideRequest(one, R.id.folder_imageView));
    }

    @Test
    public void aPlaylistSongPlaysThePlaylistFromItAndBackReturnsToTheGrid() {
        MusicPlayerBaseActivity main = start();
        // Mix holds Delta, Alpha and Charlie in that order, unlike the songs page.
        makeMix(main, 3, 0, 2);
        main.showPlaylistsPage();
        idle();
        ViewSwitcher switcher = main.findViewById(R.id.switcher);
        // Tapping the cell turns the switcher to its second layout, which lists Mix's songs.
        row(main.findViewById(R.id.play_list_lv), 0).performClick();
        idle();
        assertSame(main.findViewById(R.id.secondLayout), switcher.getCurrentView());

        // Row 1 is Alpha, and forward then plays Charlie, the next song of the playlist, rather
        // than Bravo, which follows Alpha on the songs page.
        row(main.findViewById(R.id.all_song_recycler), 1).performClick();
        idle();
        PlayerManager player = PlayerManager.getInstance(TestApp.app());
        assertTrue(player.isPlaying());
        assertEquals(ALPHA, player.getPlayingSong().getPath());
        main.findViewById(R.id.btn_forward).performClick();
        idle();
        assertEquals(CHARLIE, player.getPlayingSong().getPath());

        // Back turns the switcher back to the grid.
        main.findViewById(R.id.back).performClick();
        idle();
        assertSame(main.findViewById(R.id.firstLayout), switcher.getCurrentView());
    }

    @Test
    public void aPlaylistSongMenuGivesDetailsRingtoneAlarmAndRemoval() {
        MusicPlayerBaseActivity main = start();
        // The permission is granted up front so that the ringtone and alarm items can report
        // success.
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mix holds Delta, Alpha and Bravo.
        makeMix(main, 3, 0, 1);
        main.showPlaylistsPage();
        idle();
        row(main.findViewById(R.id.play_list_lv), 0).performClick();
        idle();
        RecyclerView songs = main.findViewById(R.id.all_song_recycler);

        songMenu(songs, 0, "Details");
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // The details dialog names the first song, Delta, lowercased.
        assertEquals("delta", text(details.getWindow().getDecorView(), R.id.song_name_dialog));
        details.findViewById(R.id.cancel_dialog).performClick();
        idle();
        assertFalse(details.isShowing());
        songMenu(songs, 0, "Set as ringtone");
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        songMenu(songs, 0, "Set as alarm");
        assertEquals("Alarm set successfully", ShadowToast.getTextOfLatestToast());

        // Removing Delta leaves Alpha and Bravo in the list, in the library and, once written, in
        // the stored text.
        songMenu(songs, 0, "Remove from playlist");
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals(Arrays.asList(ALPHA, BRAVO), paths(playlist("Mix")));
        TestApp.waitFor(() -> saved(main).contains("bravo.mp3") && !saved(main).contains("delta.mp3"));
        main.findViewById(R.id.back).performClick();
        idle();
        // The grid cell's count follows the removal.
        assertEquals("2 Song", text(row(main.findViewById(R.id.play_list_lv), 0), R.id.song_size));
    }

    /** The main screen on these songs: the songs page lists them Alpha to Echo. */
    private static MusicPlayerBaseActivity start() {
        // Each row gives a title, an artist, two more fields, a length in milliseconds and a path.
        TestApp.mediaStore(Arrays.asList(
                "Alpha|Asha|One|Filmi|200000|" + ALPHA,
                "Bravo|Bhim|One|Filmi|210000|" + BRAVO,
                "Charlie|Chitra|Two|Sufi|220000|" + CHARLIE,
                "Delta|Daler|Two|Sufi|230000|" + DELTA,
                "Echo|Ila|Three|Folk|240000|/sdcard/Music/echo.mp3"));
        return TestApp.startMain();
    }

    /** Puts these rows of the songs page, in this order, into a new playlist "Mix". */
    private static void makeMix(MusicPlayerBaseActivity main, int... rows) {
        // The first row creates Mix, and each later row picks row 0 of the dialog's list. That row
        // must be Mix, so Mix has to be the first playlist listed.
        addNew(playlistDialog(songRow(main, rows[0])), "Mix");
        for (int i = 1; i < rows.length; i++) {
            row(playlistDialog(songRow(main, rows[i])).findViewById(R.id.playlist_rv), 0).performClick();
            idle();
        }
    }

    /** Taps the row's menu icon and "Add to playlist"; returns the dialog that opens. */
    private static AlertDialog playlistDialog(View row) {
        row.findViewById(R.id.img_moreicon).performClick();
        // The looper runs so the popup menu is showing before the item is chosen.
        idle();
        TestApp.chooseMenuItem("Add to playlist");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the name and taps add, leaving it to the dialog's checks whether a playlist is made.
     */
    private static void addNew(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.new_playlist_name)).setText(name);
        dialog.findViewById(R.id.add_playlist_btn).performClick();
        idle();
    }

    private static void songMenu(RecyclerView songs, int position, String item) {
        row(songs, position).findViewById(R.id.img_moreicon).performClick();
        idle();
        TestApp.chooseMenuItem(item);
    }

    private static View songRow(MusicPlayerBaseActivity main, int position) {
        return row(main.findViewById(R.id.recycler_allSongs_rv), position);
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling and then running the looper lays the row out, so a view holder exists for the
        // position when it is looked up.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Playlist playlist(String name) {
        for (Playlist playlist : MusicLibrary.playlists.getPlaylists()) {
            if (playlist.getName().equals(name)) {
                return playlist;
            }
        }
        // Failing with the missing name keeps the test's error readable.
        throw new AssertionError("no playlist " + name);
    }

    private static List<String> paths(Playlist playlist) {
        List<String> paths = new ArrayList<>();
        for (Song song : playlist.getSongs()) {
            paths.add(song.getPath());
        }
        return paths;
    }

    private static String saved(MusicPlayerBaseActivity main) {
        // Playlists are stored under allPlaylists in the main screen's own private preferences
        // (mode 0), giving an empty string when none are saved.
        return main.getPreferences(0).getString("allPlaylists", "");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The image request Glide holds for this image view of the cell, if any was made. */
    private static Object glideRequest(View cell, int id) {
        // Glide keeps its request on the view under this tag, so null means no load was started
        // for that view.
        return cell.findViewById(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
