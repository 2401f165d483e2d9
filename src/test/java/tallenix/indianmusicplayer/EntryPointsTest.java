/*
 * Robolectric tests that enter the app through intents, activities and the media button receiver,
 * first checking that the manifest routes each intent to the expected component. Assertions read
 * the process-wide PlayerManager, so its queue, song and flags carry from one test to the next
 * unless a test sets them. Time passes only by idling the main looper, which runs the player's
 * progress task and any delayed work of the activities.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Song;
import tallenix.indianmusicplayer.activities.AudioActivity;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.activities.SplshScreen;
import tallenix.indianmusicplayer.manager.MusicReceiver;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * The ways into the app from outside: opening an audio file, the splash with a link, the main
 * screen with a file, and the media buttons and player broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    /**
     * Gives each test fresh files that are deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The same PlayerManager every test shares; playQueue resets the flags the navigation tests
     * rely on.
     */
    private final PlayerManager player = PlayerManager.getInstance(TestApp.app());

    @Test
    public void audioContentUriPlaysWithPauseResumeAndAFollowingSeekBar() throws Exception {
        File file = folder.newFile("evening_raga.mp3");
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        // The 240000 in this row shows up as a seek bar maximum of 240, so the bar counts seconds.
        TestApp.mediaStore(Arrays.asList("Evening Raga|Ravi|Ragas|Classical|240000|" + file.getPath()));
        ActivityController<AudioActivity> screen = openAudio(Uri.parse("content://media/external/audio/media/1"));
        AudioActivity activity = screen.get();
        SeekBar seekBar = activity.findViewById(R.id.seek_bar);
        View button = activity.findViewById(R.id.audio_btn_play);
        // The expected text is the file's name, not the media store title.
        assertEquals("evening_raga.mp3", ((TextView) activity.findViewById(R.id.text_shown)).getText().toString());
        // Selected means playing.
        assertTrue(button.isSelected());
        assertEquals(240, seekBar.getMax());
        // Three seconds of looper time move the playing seek bar from 0 to 3.
        idle(Duration.ofSeconds(3));
        assertEquals(3, seekBar.getProgress());

        button.performClick();
        assertFalse(button.isSelected());
        // Paused, five more seconds leave the bar at 3.
        idle(Duration.ofSeconds(5));
        assertEquals(3, seekBar.getProgress());

        button.performClick();
        assertTrue(button.isSelected());
        // Resumed, two more seconds take it from 3 to 5.
        idle(Duration.ofSeconds(2));
        assertEquals(5, seekBar.getProgress());

        MediaPlayer mediaPlayer = ReflectionHelpers.getField(activity, "mediaPlayer");
        // ASSERT makes any call the MediaPlayer's state does not allow fail the test.
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        screen.destroy();
        // Destroying the screen must release its MediaPlayer, which leaves it in END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
        // Runs work still pending after destroy, so a late callback on the released player would
        // fail under ASSERT.
        idle(Duration.ofSeconds(2));
    }

    @Test
    public void audioFileUriPlays() throws Exception {
        File file = folder.newFile("morning_raga.mp3");
        // An empty file is enough here; 180000 gives a seek bar maximum of 180.
        TestApp.mediaStore(Arrays.asList("Morning Raga|Ravi|Ragas|Classical|180000|" + file.getPath()));
        AudioActivity activity = openAudio(Uri.fromFile(file)).get();
        assertEquals("morning_raga.mp3", ((TextView) activity.findViewById(R.id.text_shown)).getText().toString());
        assertTrue(activity.findViewById(R.id.audio_btn_play).isSelected());
        assertEquals(180, ((SeekBar) activity.findViewById(R.id.seek_bar)).getMax());
    }

    @Test
    public void mainScreenWithoutMediaPermissionsAsksAndSetsUpOnceGranted() {
        TestApp.mediaStore(Arrays.asList("Song a|Artist|Album|Pop|180000|/sdcard/Music/a.mp3"));
        ActivityController<MusicPlayerBaseActivity> screen = Robolectric.buildActivity(MusicPlayerBaseActivity.class).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        // The screen asks for permissions on its own at start-up, with request code 123.
        assertEquals(123, asked.requestCode);
        TestApp.grantMediaPermissions();
        int granted = PackageManager.PERMISSION_GRANTED;
        // One grant for each of the three entries of the result array.
        screen.get().onRequestPermissionsResult(123, asked.requestedPermissions, new int[] {granted, granted, granted});
        // Polled, because the screen sets up after the grant; one media store row gives "1
        // Tracks".
        TestApp.waitFor(() -> screen.get().findViewById(R.id.size_of_songs) != null
                && ((TextView) screen.get().findViewById(R.id.size_of_songs)).getText().toString().equals("1 Tracks"));
    }

    @Test
    public void splashWithAUrlOpensItAndFinishes() {
        Intent start = new Intent(TestApp.app(), SplshScreen.class).putExtra("url", "https://example.org/song.mp3");
        SplshScreen splash = Robolectric.buildActivity(SplshScreen.class, start).create().get();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(Uri.parse("https://example.org/song.mp3"), next.getData());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenWithAFileShowsItPausedInTheExpandedPanel() {
        String path = "/sdcard/Music/tum_hi_ho.mp3";
        ArrayList<Song> songs = songs("/sdcard/Music/other.mp3", path);
        // Starts other.mp3 first, so the checks below show the file URI replacing it and leaving
        // it paused.
        player.playSongs(songs, songs.get(0), 0, -1);

        Intent open = new Intent(TestApp.app(), MusicPlayerBaseActivity.class).setData(Uri.parse("file://" + path));
        MusicPlayerBaseActivity main = TestApp.openMain(open);

        assertEquals(path, player.getPlayingSong().getPath());
        assertFalse(player.isPlaying());
        assertEquals("song tum_hi_ho.mp3", ((TextView) main.findViewById(R.id.txt_playesongname)).getText().toString());
        assertFalse(main.findViewById(R.id.btn_play).isSelected());
        assertFalse(main.findViewById(R.id.bottombar_play).isSelected());
        // This view being gone is how the expanded panel is checked.
        assertEquals(View.GONE, main.findViewById(R.id.slidepanelchildtwo_topviewone).getVisibility());
    }

    @Test
    public void mediaButtonsMoveAndPauseThePlayer() {
        List<Song> queue = playQueue();
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(queue.get(1).getPath(), player.getPlayingSong().getPath());
        // With shuffle off the previous entry of index 1 is (1 - 1 + 3) % 3 = 0.
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(queue.get(0).getPath(), player.getPlayingSong().getPath());
        pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player.isPlaying());
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        // PLAY resumes the loaded song rather than moving, so the first song stays current.
        assertTrue(player.isPlaying());
        assertEquals(queue.get(0).getPath(), player.getPlayingSong().getPath());
    }

    @Test
    public void playPauseAndHeadsetHookToggleOncePerPress() {
        playQueue();
        for (int key : new int[] {KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK}) {
            // Down and up together must toggle only once.
            pressKey(key);
            assertFalse(player.isPlaying());
            pressKey(key);
            assertTrue(player.isPlaying());
        }
        // A media button intent without a key event leaves playback as it was.
        receive(new Intent(Intent.ACTION_MEDIA_BUTTON));
        assertTrue(player.isPlaying());
    }

    @Test
    public void broadcastsDriveThePlayerNoisyPausesAndCloseReleases() {
        List<Song> queue = playQueue();
        receive(new Intent("NEXT"));
        assertEquals(queue.get(1).getPath(), player.getPlayingSong().getPath());
        receive(new Intent("PREVIOUS"));
        assertEquals(queue.get(0).getPath(), player.getPlayingSong().getPath());
        receive(new Intent("PAUSE"));
        assertFalse(player.isPlaying());
        receive(new Intent("PLAY"));
        assertTrue(player.isPlaying());
        // Headphones coming out pause without changing the song.
        receive(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(player.isPlaying());
        assertEquals(queue.get(0).getPath(), player.getPlayingSong().getPath());
        receive(new Intent("PLAY"));
        receive(new Intent("CLOSE"));
        assertFalse(player.isPlaying());
        // CLOSE releases the player and forgets the song.
        assertNull(player.getPlayingSong());
    }

    /** Opens the audio as another app would, after checking that the manifest routes it here. */
    private static ActivityController<AudioActivity> openAudio(Uri uri) {
        // Limits resolution to this app, so the check is about its own manifest.
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/mpeg")
                .setPackage(TestApp.app().getPackageName());
        ResolveInfo handler = TestApp.app().getPackageManager().resolveActivity(view, 0);
        assertEquals(AudioActivity.class.getName(), handler.activityInfo.name);
        return Robolectric.buildActivity(AudioActivity.class, view).setup();
    }

    /** Plays a queue of three songs from its first, with repeat and shuffle off. */
    private List<Song> playQueue() {
        ArrayList<Song> queue = songs("/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3", "/sdcard/Music/c.mp3");
        // Repeat and shuffle are reset here because the player is shared and keeps them between
        // tests.
        player.repeatMode = 0;
        player.shuffleOn = false;
        player.playSongs(queue, queue.get(0), 0, -1);
        assertTrue(player.isPlaying());
        return queue;
    }

    /** Songs titled "Song " + file name that the player can play, each also in the media store. */
    private static ArrayList<Song> songs(String... paths) {
        ArrayList<Song> songs = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        for (String path : paths) {
            String name = new File(path).getName();
            songs.add(new Song(true, songs.size() + 1, 1, "Artist", "Song " + name, path, name, "180000"));
            lines.add("Song " + name + "|Artist|Album|Pop|180000|" + path);
        }
        TestApp.mediaStore(lines);
        return songs;
    }

    /** A press as a headset sends it: key down, then key up. */
    private void pressKey(int keyCode) {
        // The key code goes in both intents; only the action differs.
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            receive(new Intent(Intent.ACTION_MEDIA_BUTTON)
                    .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
        }
    }

    /** Delivers the intent to the receiver after checking that the manifest routes it there. */
    private void receive(Intent intent) {
        intent.setPackage(TestApp.app().getPackageName());
        List<ResolveInfo> receivers = TestApp.app().getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one receiver of the app must match the intent.
        assertEquals(1, receivers.size());
        assertEquals(MusicReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Called straight on a new receiver, then the main looper runs so posted work ends before
        // the caller asserts.
        new MusicReceiver().onReceive(TestApp.app(), intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(Duration duration) {
        // Moves the looper clock forward, running delayed tasks such as the player's progress read
        // every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
