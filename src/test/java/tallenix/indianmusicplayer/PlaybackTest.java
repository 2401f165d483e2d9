/*
 * Drives the main screen through Robolectric and checks the results in two places: the shared
 * player singleton, and the text and selected state of both the mini bar and the expanded panel.
 * The test taps rows of the songs list, the play, skip, repeat, shuffle and favourite controls,
 * the seek slider and the album art. Each test starts on the three-song media store set up before
 * it. The tap helpers then run the main looper, so clicks, the play clock and song ends happen
 * only when the test advances time. Starting the main screen again stands for a restart and shows
 * what the app keeps.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Song;
import music.query.SongQuery;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.circleSeekbar.CircularSeekBar;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * The player and its panel, from the songs page of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * A fresh folder per test holds the one real audio file, and JUnit removes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Tests that restart the app replace this, and the view and text helpers always read from the
     * current screen.
     */
    private MusicPlayerBaseActivity main;
    /**
     * Only Alpha has a file on disk, so the details dialog can report its real path and size.
     */
    private File alpha;

    @Before
    public void startOnTheSongsPage() throws Exception {
        alpha = folder.newFile("alpha.mp3");
        // 2048 zero bytes, which the details dialog later shows as 2.0kb (2048 / 1024).
        Files.write(alpha.toPath(), new byte[2048]);
        // Rows are split on '|': the first field is the title, the second the artist, the fifth
        // the length in milliseconds and the last the path. The songs list shows them in this
        // order, so rows 0, 1 and 2 are Alpha, Beta and Gamma.
        TestApp.mediaStore(Arrays.asList("Alpha|Asha|A1|Pop|245000|" + alpha.getPath(),
                "Beta|Kishore|B1|Pop|62000|/sdcard/Music/beta.mp3",
                "Gamma|Lata|C1|Pop|130000|/sdcard/Music/gamma.mp3"));
        main = TestApp.startMain();
    }

    @Test
    public void tappingASongPlaysItAndShowsItInBothBars() {
        tapSong(0);
        assertPlaying("Alpha");
        // Advancing the clock 2.1 seconds gives two whole seconds of play, and the bars show title
        // and artist lowercased.
        idle(2100);
        assertEquals(2, player().getPlayingSong().playedSeconds);
        assertEquals("alpha", text(R.id.txt_playesongname));
        assertEquals("asha", text(R.id.txt_songartistname));
        assertEquals("alpha", text(R.id.txt_playesongname_slidetoptwo));
        assertEquals("asha", text(R.id.txt_songartistname_slidetoptwo));
        // 245000 ms is 245 seconds, shown as 4 minutes and 5 seconds.
        assertEquals("4:05", text(R.id.slidepanel_time_total));
        // Both play buttons use the selected state to mark a playing song.
        assertTrue(view(R.id.btn_play).isSelected());
        assertTrue(view(R.id.bottombar_play).isSelected());
    }

    @Test
    public void eitherPlayButtonPausesAndResumesAndTheOtherFollows() {
        tapSong(0);
        // Pausing from the panel must clear the mini bar button as well, and the later resume from
        // the mini bar must set the panel one.
        click(R.id.btn_play);
        assertFalse(player().isPlaying());
        assertFalse(view(R.id.bottombar_play).isSelected());
        // While paused the play clock stands still, so three seconds later none have been counted.
        idle(3000);
        assertEquals(0, player().getPlayingSong().playedSeconds);
        click(R.id.bottombar_play);
        assertPlaying("Alpha");
        assertTrue(view(R.id.btn_play).isSelected());
    }

    @Test
    public void buttonsSwipesAndSongEndsMoveThroughTheList() {
        tapSong(0);
        click(R.id.btn_forward);
        assertPlaying("Beta");
        click(R.id.btn_backward);
        assertPlaying("Alpha");
        // Back from Alpha, the first row, wraps round to Gamma, the last.
        click(R.id.btn_backward);
        assertPlaying("Gamma");
        // A right-to-left swipe on the album art skips forward, here from Gamma round to Alpha,
        // and the opposite swipe goes back.
        swipe(200, 20);
        assertPlaying("Alpha");
        swipe(20, 200);
        assertPlaying("Gamma");
        // Gamma lasts 130 seconds, so after 131 it has ended and the next song, wrapping round to
        // Alpha, is playing.
        idle(131000);
        assertPlaying("Alpha");
    }

    @Test
    public void repeatReplaysASongThatEndsShuffleSkipsElsewhereAndBothAreRemembered() {
        tapSong(0);
        // The repeat button shows its on state as a colour filter on its image.
        click(R.id.btn_toggle);
        assertNotNull(((ImageView) view(R.id.btn_toggle)).getColorFilter());
        click(R.id.btn_forward);
        assertPlaying("Beta");
        // Beta is 62 seconds long, so after 63 it has restarted under repeat and played one second
        // again.
        idle(63000);
        assertPlaying("Beta");
        assertEquals(1, player().getPlayingSong().playedSeconds);
        // Repeat goes off and shuffle on, so forward now leaves Beta for some other song.
        click(R.id.btn_toggle);
        click(R.id.btn_suffel);
        click(R.id.btn_forward);
        assertNotEquals("Beta", player().getPlayingSong().getTitle());

        // A fresh main screen shows that repeat off and shuffle on were kept.
        main = TestApp.startMain();
        assertFalse(view(R.id.btn_toggle).isSelected());
        assertTrue(view(R.id.btn_suffel).isSelected());
        assertTrue(player().shuffleOn);
    }

    @Test
    public void aSongThatEndsWithNothingQueuedStopsAsAPauseDoes() {
        tapSong(1);
        // A new process: the last song comes back into a player with nothing queued.
        player().releasePlayer(TestApp.app(), true, false);
        // Clearing the static instance field drops the old player, so the screen started next
        // works with a new one.
        ReflectionHelpers.setStaticField(PlayerManager.class, "instance", null);
        main = TestApp.startMain();
        click(R.id.btn_play);
        assertPlaying("Beta");
        // When Beta's 62 seconds run out with nothing after it, playback stops and both play
        // buttons return to their paused look.
        idle(63000);
        assertFalse(player().isPlaying());
        assertFalse(view(R.id.btn_play).isSelected());
        assertFalse(view(R.id.bottombar_play).isSelected());
    }

    @Test
    public void sliderSeeksAndPlaybackMovesTheBarsAndTheTime() {
        tapSong(0);
        View slider = view(R.id.audio_progress_control);
        // A touch halfway across the slider seeks to half of 245 seconds, 122.5, counted as 122
        // whole seconds. The circular bar then reads 50 and the time 2:02.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, 1, 0));
        idle(0);
        assertEquals(122, player().getPlayingSong().playedSeconds);
        assertEquals(50, ((CircularSeekBar) view(R.id.circular_seekbar)).getProgress());
        assertEquals("2:02  |", text(R.id.slidepanel_time_progress));
        // 25 more seconds gives 147 of 245 seconds, which is 60 percent and shown as 2:27.
        idle(25000);
        assertEquals(60, ((CircularSeekBar) view(R.id.circular_seekbar)).getProgress());
        assertEquals("2:27  |", text(R.id.slidepanel_time_progress));
    }

    @Test
    public void miniBarExpandsThePanelAndBackCollapsesIt() {
        // Old log lines are cleared so that the slide offsets found below come from this expansion
        // only.
        ShadowLog.clear();
        click(R.id.slidepanelchildtwo_topviewone);
        idle(1000);
        assertEquals(View.GONE, view(R.id.slidepanelchildtwo_topviewone).getVisibility());
        // An offset starting with "0." shows the panel passed through in-between positions as it
        // slid.
        assertTrue(ShadowLog.getLogsForTag("ActivityPlayerBase").stream()
                .anyMatch(log -> log.msg.startsWith("onPanelSlide, offset 0.")));
        // Back with the panel open collapses it and opens no dialog.
        main.onBackPressed();
        idle(1000);
        assertEquals(View.VISIBLE, view(R.id.slidepanelchildtwo_topviewone).getVisibility());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void heartTogglesTheFavouriteAndShowsItWhenAFavouriteComesBack() {
        tapSong(0);
        // The heart updates the mini bar and the panel alike and stores the favourite, so the
        // favourites query returns Alpha.
        click(R.id.bottombar_img_Favorite);
        assertTrue(view(R.id.bottombar_img_Favorite).isSelected());
        assertTrue(view(R.id.ivLike).isSelected());
        assertEquals(Arrays.asList("Alpha"), titles(SongQuery.QueryType.Favorite));
        // Moving to Beta clears the heart, and coming back to Alpha shows it again from the stored
        // favourite.
        click(R.id.btn_forward);
        assertFalse(view(R.id.bottombar_img_Favorite).isSelected());
        click(R.id.btn_backward);
        assertTrue(view(R.id.bottombar_img_Favorite).isSelected());
        click(R.id.bottombar_img_Favorite);
        assertEquals(new ArrayList<String>(), titles(SongQuery.QueryType.Favorite));
    }

    @Test
    public void moreIconShowsTheDetailsOfThePlayingSong() {
        tapSong(0);
        click(R.id.more_icon_play_song);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("alpha.mp3", dialogText(dialog, R.id.song_name_dialog));
        // The dialog shows the path lowercased, so it is compared with the lowercased absolute
        // path.
        assertEquals("Path: " + alpha.getAbsolutePath().toLowerCase(), dialogText(dialog, R.id.file_path_text));
        assertEquals("Size: 2.0kb", dialogText(dialog, R.id.size_text));
        assertEquals("Length: 4:05", dialogText(dialog, R.id.length_text));
        dialog.findViewById(R.id.cancel_dialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theLastSongComesBackPausedAndEveryStartIsCounted() {
        // Beta is started here and again by forward after Alpha, so most played lists Beta, with
        // two starts, above Alpha, with one.
        tapSong(1);
        tapSong(0);
        click(R.id.btn_forward);
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(SongQuery.QueryType.MostPlay));

        // After a restart the last song, Beta, is back in the bars without playing.
        main = TestApp.startMain();
        assertFalse(player().isPlaying());
        assertEquals("beta", text(R.id.txt_playesongname));
        assertFalse(view(R.id.btn_play).isSelected());
    }

    /**
     * Clicks a child of the songs list by layout index, which matches the song's position only
     * while the list sits at its top, then runs the tasks already due.
     */
    private void tapSong(int row) {
        ((RecyclerView) view(R.id.recycler_allSongs_rv)).getChildAt(row).performClick();
        idle(0);
    }

    /**
     * A press at fromX and a release at toX 50 ms later, both 10 pixels down, on the album art of
     * the panel.
     */
    private void swipe(float fromX, float toX) {
        View art = view(R.id.image_songAlbumbg_mid);
        art.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        art.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    private void click(int id) {
        view(id).performClick();
        idle(0);
    }

    /**
     * Compares the exact title, not the lowercased form the bars show.
     */
    private void assertPlaying(String title) {
        assertTrue(player().isPlaying());
        assertEquals(title, player().getPlayingSong().getTitle());
    }

    private List<String> titles(SongQuery.QueryType type) {
        List<String> titles = new ArrayList<>();
        for (Song song : SongQuery.getInstance().queryByType(main, -1, type, "", "")) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    /**
     * Fetched through the application rather than the activity, so the same call works after a
     * restart.
     */
    private static PlayerManager player() {
        return PlayerManager.getInstance(TestApp.app());
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due; 0 runs only what
     * is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
