/*
 * Robolectric tests of the main screen's eight-page library pager, the details activity opened
 * from artist, album and genre cells, and the popup menu on each song row. Each test loads the
 * three songs below into the media store through TestApp, starts the main activity, and then
 * drives it by clicking views and choosing menu items. The player manager is checked by stepping
 * it with playNext and reading the playing title, so each asserted sequence is the queue that
 * follows the current song, wrapping at its end. idle advances the main looper by 100 ms so that
 * delayed posts run before rows are read.
 */
package tallenix.indianmusicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.artists.AlbumGenreFragment;
import app.artists.ArtistsFragment;
import app.artists.FolderSongFragment;
import app.artists.MostPlayFragment;
import app.artists.PlayListFragment;
import music.query.SongQuery;
import player.ui.MostPlayedFragment;
import player.ui.MusicLibrary;
import tallenix.indianmusicplayer.activities.DetailsActivity;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * The library screen's pages, the details screen of an artist, album or genre, and the row menus.
 * Media store order is by title, case first: Banana, Cherry, apple. The screen is tall enough to
 * show every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LibraryPagesTest {
    /**
     * Two folders follow from the paths (Pop with 2 songs, Rock with 1), two artists (Ravi with 2,
     * Asha with 1), two albums (Evening with 2, Dawn with 1) and two genres (Filmi with 2,
     * Classical with 1).
     */
    private static final List<String> SONGS = asList(
            "Banana|Ravi|Evening|Classical|245000|/sdcard/Music/Pop/1.mp3",
            "apple|Ravi|Dawn|Filmi|262000|/sdcard/Music/Pop/2.mp3",
            "Cherry|Asha|Evening|Filmi|235000|/sdcard/Music/Rock/3.mp3");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Set by start or by a test that builds its own media store, and used by the instance helpers.
     */
    private MusicPlayerBaseActivity main;

    @Test
    public void libraryHasEightTitledPagesAndEachDrawerPageOpensOnIt() {
        start();
        // Albums and Genres share AlbumGenreFragment, so the class alone does not tell those pages
        // apart.
        String[] titles = {"Songs", "Folders", "Artists", "Most played", "Albums", "Favourites", "Genres", "Playlists"};
        Class<?>[] kinds = {MusicLibrary.class, FolderSongFragment.class, ArtistsFragment.class, MostPlayFragment.class,
                AlbumGenreFragment.class, MostPlayedFragment.class, AlbumGenreFragment.class, PlayListFragment.class};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager().getAdapter().getPageTitle(i));
            assertEquals(kinds[i], page(i).getClass());
        }
        // The drawer has no entries for Most played or Favourites, so lands maps each of the six
        // actions to its page index.
        Runnable[] drawer = {main::showSongsPage, main::showFoldersPage, main::showArtistsPage,
                main::showAlbumsPage, main::showGenresPage, main::showPlaylistsPage};
        int[] lands = {0, 1, 2, 4, 6, 7};
        for (int i = 0; i < drawer.length; i++) {
            drawer[i].run();
            idle();
            assertEquals(lands[i], pager().getCurrentItem());
            assertEquals(kinds[lands[i]], shownPage().getClass());
        }
    }

    @Test
    public void songsPageSortsByTitleAndByPathAndReverses() {
        start();
        assertEquals("3 Tracks", text(shownPage().getView(), R.id.size_of_songs));
        // Song rows show titles in lower case but keep the media store order, where upper case
        // sorts first.
        assertEquals(asList("banana", "cherry", "apple"), songRows());
        assertEquals(1, MusicLibrary.songs.get(0).albumId);
        // The popup sorts by title ignoring case, giving apple, banana, cherry, and "Z to A"
        // reverses that.
        sortPopup("A to Z");
        assertEquals(asList("apple", "banana", "cherry"), songRows());
        sortPopup("Z to A");
        assertEquals(asList("cherry", "banana", "apple"), songRows());
        // The action bar sorts by path: 1.mp3, 2.mp3, 3.mp3 gives banana, apple, cherry, and
        // descending gives the reverse.
        actionMenu(R.id.menu_sortby_asc);
        assertEquals(asList("banana", "apple", "cherry"), songRows());
        actionMenu(R.id.menu_sortby_desc);
        assertEquals(asList("cherry", "apple", "banana"), songRows());
    }

    @Test
    public void foldersPageOpensAFolderGoesBackAndPlaysTheFolder() {
        start();
        Fragment folders = page(1);
        RecyclerView grid = folders.getView().findViewById(R.id.all_folders_recycler);
        assertEquals(asList("Pop", "Rock"), texts(grid, R.id.playlist_name));
        assertEquals(asList("2 Song", "1 Song"), texts(grid, R.id.song_size));
        ImageView art = grid.getChildAt(0).findViewById(R.id.image1);
        // None of the songs has album art, so the cell shows the default album drawable.
        assertEquals(R.drawable.bg_default_album_art, shadowOf(art.getDrawable()).getCreatedFromResId());

        // Tapping a folder flips the ViewSwitcher to its second layout, which lists that folder's
        // songs with their titles in original case.
        grid.getChildAt(0).performClick();
        RecyclerView songs = folders.getView().findViewById(R.id.all_song_recycler);
        assertEquals(asList("Banana", "apple"), texts(songs, R.id.inflate_allsong_textsongname));
        // Playing from a folder queues only that folder: with apple playing at index 1 of [Banana,
        // apple], next wraps to Banana and then to apple.
        songs.getChildAt(1).findViewById(R.id.inflate_allsong_row).performClick();
        assertEquals("apple", playing());
        assertNextSongs("Banana", "apple");

        ViewSwitcher switcher = folders.getView().findViewById(R.id.switcher);
        assertEquals(R.id.secondLayout, switcher.getCurrentView().getId());
        // Back is sent as a down event and then an up event, and the activity handles it by
        // flipping the switcher back instead of leaving the page.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(R.id.firstLayout, switcher.getCurrentView().getId());
    }

    @Test
    public void artistAlbumAndGenreCellsOpenDetailsThatPlayTheirSongs() {
        start();
        // Grid cells are sorted by name, so the second cell of each page is Ravi, Evening and
        // Filmi, and their songs are listed in media store order.
        int[] pages = {2, 4, 6};
        // The details intent carries the ordinal of the query type as a long extra named "tagfor".
        SongQuery.QueryType[] types = {SongQuery.QueryType.Artis, SongQuery.QueryType.Album, SongQuery.QueryType.Gener};
        List<List<String>> songs = asList(asList("Banana", "apple"), asList("Banana", "Cherry"), asList("Cherry", "apple"));
        ListView details = null;
        for (int i = 0; i < pages.length; i++) {
            RecyclerView grid = page(pages[i]).getView().findViewById(R.id.recyclerview_grid);
            // Grid cells load asynchronously, so the test waits for both of them before clicking.
            TestApp.waitFor(() -> grid.getChildCount() == 2);
            if (i == 0) {
                assertEquals(asList("asha", "ravi"), texts(grid, R.id.line1));
                // Ravi has two albums (Evening and Dawn) and two songs, while Asha has one of
                // each.
                assertEquals(asList("1 album | 1 song", "2 albums | 2 songs"), texts(grid, R.id.line2));
            }
            grid.getChildAt(1).performClick();
            Intent tap = shadowOf(main).getNextStartedActivity();
            assertEquals(DetailsActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(types[i].ordinal(), tap.getLongExtra("tagfor", -1));
            // Each pass builds a details activity from the captured intent, so after the loop
            // details holds the genre screen for Filmi.
            details = Robolectric.buildActivity(DetailsActivity.class, tap).setup().get().findViewById(R.id.details_songs);
            List<String> listed = new ArrayList<>();
            for (int row = 0; row < details.getAdapter().getCount(); row++) {
                listed.add(details.getAdapter().getItem(row).toString());
            }
            assertEquals(songs.get(i), listed);
        }
        // The first Filmi row is Cherry, and playing it queues [Cherry, apple], so the next songs
        // are apple and then Cherry again.
        details.performItemClick(null, 0, 0);
        assertEquals("Cherry", playing());
        assertNextSongs("apple", "Cherry");
    }

    @Test
    public void mostPlayedPageListsPlayedSongsMostPlayedFirst() {
        start();
        // Before any song has been played, the most played page shows its empty layout.
        View empty = page(3).getView().findViewById(R.id.empty_song_layout);
        TestApp.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // tapSong clicks rows of the page on show, so the pager must be back on the songs page.
        songsPage();
        // Row 0 is Banana, played once, and row 2 is apple, played twice, so apple comes first.
        tapSong(0);
        tapSong(2);
        tapSong(2);
        Fragment mostPlayed = page(3);
        RecyclerView list = mostPlayed.getView().findViewById(R.id.mostplay_rv);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(asList("apple", "banana"), texts(list, R.id.inflate_allsong_textsongname));
        assertEquals(View.GONE, mostPlayed.getView().findViewById(R.id.empty_song_layout).getVisibility());
    }

    @Test
    public void mostPlayedRowMenuShowsDetailsQueuesAndPlaysNext() {
        start();
        // Banana is played twice and Cherry once, leaving Cherry playing at index 1 of [Banana,
        // Cherry, apple] and Banana as row 0 of the most played list.
        tapSong(0);
        tapSong(0);
        tapSong(1);
        RecyclerView list = page(3).getView().findViewById(R.id.mostplay_rv);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The details dialog names the file by the last part of its path.
        rowMenu(list, 0, "Details");
        assertEquals("1.mp3", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.song_name_dialog));
        rowMenu(list, 0, "Add to queue");
        assertEquals("Add 1 Song in the queue", ShadowToast.getTextOfLatestToast());
        // Add to queue appended Banana to give [Banana, Cherry, apple, Banana], and play next
        // inserts it after Cherry, so the next songs are Banana, apple, Banana.
        rowMenu(list, 0, "Play next");
        assertEquals("Cherry", playing());
        assertNextSongs("Banana", "apple", "Banana");
    }

    @Test
    public void favouritesPageListsTheFavouriteSongsAndQueuesThem() {
        start();
        assertEquals(View.VISIBLE, page(5).getView().findViewById(R.id.empty_song_layout).getVisibility());
        songsPage();
        // Playing apple and hearting it leaves a single favourite, and tapping row 0 then leaves
        // Banana playing at index 0.
        favourite(2);
        tapSong(0);
        Fragment favourites = page(5);
        assertEquals(View.GONE, favourites.getView().findViewById(R.id.empty_song_layout).getVisibility());
        RecyclerView list = favourites.getView().findViewById(R.id.mostplay_rv);
        assertEquals(asList("apple"), texts(list, R.id.inflate_allsong_textsongname));
        // Play next puts apple after Banana and add to queue appends another apple, giving
        // [Banana, apple, Cherry, apple, apple].
        rowMenu(list, 0, "Play next");
        rowMenu(list, 0, "Add to queue");
        assertEquals("Banana", playing());
        assertNextSongs("apple", "Cherry", "apple", "apple");
    }

    @Test
    public void detailsDialogShowsTheFileAndCancelClosesIt() throws Exception {
        File file = temp.newFile("Tune.mp3");
        // 2048 bytes is shown as 2048 / 1024 = "2.0kb", and the 245000 ms duration as 4:05.
        Files.write(file.toPath(), new byte[2048]);
        TestApp.mediaStore(asList("Tune|Ravi|Dawn|Filmi|245000|" + file.getPath()));
        main = TestApp.startMain();
        rowMenu(songList(), 0, "Details");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();
        // The dialog shows both the file name and the path in lower case.
        assertEquals("tune.mp3", text(shown, R.id.song_name_dialog));
        assertEquals("Path: " + file.getAbsolutePath().toLowerCase(), text(shown, R.id.file_path_text));
        assertEquals("Size: 2.0kb", text(shown, R.id.size_text));
        assertEquals("Length: 4:05", text(shown, R.id.length_text));
        shown.findViewById(R.id.cancel_dialog).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addToQueueAppendsTheRowSongToThePlayersList() {
        start();
        tapSong(0);
        rowMenu(songList(), 1, "Add to queue");
        assertEquals("Add 1 Song in the queue", ShadowToast.getTextOfLatestToast());
        // Banana is playing at index 0 and Cherry was appended after apple, so stepping back wraps
        // to the last entry, which is Cherry.
        player().playPrevious();
        assertEquals("Cherry", playing());
    }

    @Test
    public void playNextQueuesTheRowSongAfterThePlayingOneAndAddToQueueAtTheEnd() {
        start();
        Fragment folders = page(1);
        ((RecyclerView) folders.getView().findViewById(R.id.all_folders_recycler)).getChildAt(0).performClick();
        RecyclerView songs = folders.getView().findViewById(R.id.all_song_recycler);
        idle();
        // Idling first lets the folder's song list lay out before row 1, apple, is tapped.
        songs.getChildAt(1).findViewById(R.id.inflate_allsong_row).performClick();
        rowMenu(songs, 0, "Play next");
        rowMenu(songs, 1, "Add to queue");
        assertEquals("apple", playing());
        // The queue becomes [Banana, apple, Banana, apple] with apple playing at index 1, so the
        // next songs are Banana, apple and then Banana after wrapping.
        assertNextSongs("Banana", "apple", "Banana");
    }

    @Test
    public void deleteAsksAndOnlyYesRemovesTheSong() {
        start();
        // Row 1 is cherry, and declining must leave both the list and the media store unchanged.
        rowMenu(songList(), 1, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        assertEquals(asList("banana", "cherry", "apple"), songRows());
        assertEquals(3, mediaStoreCount());
        rowMenu(songList(), 1, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(asList("banana", "apple"), songRows());
        assertEquals(2, mediaStoreCount());
    }

    @Test
    public void alarmAfterTheStorageGrantAndRingtoneBecomeTheSong() {
        start();
        // Without storage permission the item only requests it, and the result callback below sets
        // the alarm.
        rowMenu(songList(), 0, "Set as alarm");
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Request code 1 is the code the activity is fed here to finish the pending alarm action.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Alarm set successfully", ShadowToast.getTextOfLatestToast());
        // Only the alarm default changes, and it becomes the media store content URI of the song
        // with that row's id.
        assertNull(defaultSound(RingtoneManager.TYPE_RINGTONE));
        long id = MusicLibrary.songs.get(0).getId();
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString(),
                defaultSound(RingtoneManager.TYPE_ALARM));
        // With storage already granted, the ringtone is set straight away, with no permission
        // request.
        rowMenu(songList(), 0, "Set as ringtone");
        assertEquals("Ringtone set successfully", ShadowToast.getTextOfLatestToast());
        try (Cursor ringtone = TestApp.app().getContentResolver().query(
                RingtoneManager.getActualDefaultRingtoneUri(TestApp.app(), RingtoneManager.TYPE_RINGTONE),
                new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            // Resolving the ringtone URI back to its data column proves it points at Banana's
            // file.
            ringtone.moveToFirst();
            assertEquals("/sdcard/Music/Pop/1.mp3", ringtone.getString(0));
        }
    }

    @Test
    public void ringtoneAndAlarmAskForStorageThenOpenWriteSettings() {
        start();
        for (String item : new String[]{"Set as ringtone", "Set as alarm"}) {
            // Without the storage grant, each of the two items asks for WRITE_EXTERNAL_STORAGE.
            rowMenu(songList(), 0, item);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
        }
        shadowOf(TestApp.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // The write settings op is denied, so with storage granted each item opens the system
        // write settings screen for this package instead.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        for (String item : new String[]{"Set as ringtone", "Set as alarm"}) {
            rowMenu(songList(), 0, item);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.getAction());
            assertEquals("package:" + main.getPackageName(), opened.getDataString());
        }
        // Neither default sound was touched on any of these paths.
        assertNull(defaultSound(RingtoneManager.TYPE_RINGTONE));
        assertNull(defaultSound(RingtoneManager.TYPE_ALARM));
    }

    @Test
    public void goToArtistsAndGoToAlbumsOpenThosePages() {
        start();
        // Hearting apple gives the favourites page a row whose menu can be used.
        favourite(2);
        rowMenu(songList(), 0, "Go to artists");
        assertEquals(2, pager().getCurrentItem());
        assertEquals(ArtistsFragment.class, shownPage().getClass());
        RecyclerView favourites = page(5).getView().findViewById(R.id.mostplay_rv);
        rowMenu(favourites, 0, "Go to albums");
        assertEquals(4, pager().getCurrentItem());
        assertEquals(AlbumGenreFragment.class, shownPage().getClass());
    }

    private void start() {
        TestApp.mediaStore(SONGS);
        main = TestApp.startMain();
    }

    private ViewPager pager() {
        return main.findViewById(R.id.pager);
    }

    /** Swipes the library to page i and returns it. */
    private Fragment page(int i) {
        // setCurrentItem only starts the change, and idle lets the page be created and resumed.
        pager().setCurrentItem(i);
        idle();
        return shownPage();
    }

    /** The page on show is the one page of the pager that is resumed. */
    private Fragment shownPage() {
        Fragment library = main.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The pager keeps neighbouring pages attached, and the library fragment's child manager
        // holds them all, so the resumed state picks the shown one.
        for (Fragment page : library.getChildFragmentManager().getFragments()) {
            if (page.isResumed()) {
                return page;
            }
        }
        throw new AssertionError("no page on show");
    }

    /** Swipes back to the songs page and waits until it has loaded again. */
    private void songsPage() {
        TextView count = page(0).getView().findViewById(R.id.size_of_songs);
        // The page reloads asynchronously, and its count text ends in "Tracks" once loading is
        // done.
        TestApp.waitFor(() -> count.getText().toString().endsWith("Tracks"));
    }

    private RecyclerView songList() {
        return shownPage().getView().findViewById(R.id.recycler_allSongs_rv);
    }

    private List<String> songRows() {
        return texts(songList(), R.id.inflate_allsong_textsongname);
    }

    private void tapSong(int row) {
        // Idling before the click lets the list lay out, and idling after lets the player and
        // other pages react.
        idle();
        songList().getChildAt(row).performClick();
        idle();
    }

    /** Plays the row of the songs page and taps the heart of the player. */
    private void favourite(int row) {
        tapSong(row);
        main.findViewById(R.id.bottombar_img_Favorite).performClick();
        idle();
    }

    private void sortPopup(String item) {
        shownPage().getView().findViewById(R.id.sort_image).performClick();
        // TestApp.chooseMenuItem picks the item with this title from the popup just opened.
        TestApp.chooseMenuItem(item);
    }

    /** Picks an item of the action bar's menu. */
    private void actionMenu(int id) {
        Toolbar bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        bar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void rowMenu(RecyclerView list, int row, String item) {
        // The more icon of the row opens the row's popup menu.
        list.getChildAt(row).findViewById(R.id.img_moreicon).performClick();
        TestApp.chooseMenuItem(item);
        idle();
    }

    /** The texts of one view in each row on show, after the list has been laid out. */
    private static List<String> texts(RecyclerView list, int id) {
        // Only rows laid out as children are read, which is why the class needs a screen tall
        // enough to show every row.
        idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PlayerManager player() {
        return PlayerManager.getInstance(TestApp.app());
    }

    /** The player moves through its list as given, so the list was the one expected. */
    private static void assertNextSongs(String... titles) {
        for (String title : titles) {
            // Each playNext moves one step through the player's list, wrapping after the last
            // song.
            player().playNext();
            assertEquals(title, playing());
        }
    }

    private static String playing() {
        return player().getPlayingSong().getTitle();
    }

    private static int mediaStoreCount() {
        try (Cursor cursor = TestApp.app().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null)) {
            return cursor.getCount();
        }
    }

    private static String defaultSound(int type) {
        android.net.Uri uri = RingtoneManager.getActualDefaultRingtoneUri(TestApp.app(), type);
        // This is null when no default of that type has been set.
        return uri == null ? null : uri.toString();
    }

    private static void idle() {
        // idleFor moves the clock forward 100 ms, so tasks posted with delays up to that length
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
