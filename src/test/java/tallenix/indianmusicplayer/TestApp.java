package tallenix.indianmusicplayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import player.ui.MusicLibrary;
import standin.MediaStoreProvider;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * Steps the tests and the start command share: the media store stand-in filled as a scanner
 * would, the media permissions, the main screen with its songs page loaded.
 */
public final class TestApp {

    /**
     * Registers the media store stand-in and inserts one row per line
     * "title|artist|album|genre|duration ms|path"; the player can then play each path.
     */
    public static void mediaStore(Iterable<String> lines) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] field = line.split("\\|");
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, field[0]);
            values.put(MediaStore.Audio.Media.ARTIST, field[1]);
            values.put(MediaStore.Audio.Media.ALBUM, field[2]);
            values.put(MediaStore.Audio.Media.GENRE, field[3]);
            values.put(MediaStore.Audio.Media.DURATION, Long.parseLong(field[4]));
            values.put(MediaStore.Audio.Media.DATA, field[5]);
            app().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(field[5]),
                    new ShadowMediaPlayer.MediaInfo(Integer.parseInt(field[4]), 0));
        }
    }

    public static void grantMediaPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Starts the main screen as the splash does and waits until its songs page has loaded the
     * songs and the playlists. State that the app keeps in statics is reset first.
     */
    public static MusicPlayerBaseActivity startMain() {
        PlayerManager.getInstance(app()).releasePlayer(app(), true, false);
        return openMain(new Intent(app(), MusicPlayerBaseActivity.class));
    }

    /**
     * Starts the main screen with this intent, the player left as it is, and waits as startMain.
     */
    public static MusicPlayerBaseActivity openMain(Intent intent) {
        MusicLibrary.songs.clear();
        MusicLibrary.playlists = null;
        grantMediaPermissions();
        MusicPlayerBaseActivity activity = Robolectric.buildActivity(MusicPlayerBaseActivity.class, intent).setup().get();
        waitFor(() -> MusicLibrary.playlists != null
                && ((TextView) activity.findViewById(R.id.size_of_songs)).getText().toString().endsWith("Tracks"));
        return activity;
    }

    /**
     * Runs the main looper until the condition holds; background tasks get up to five seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /**
     * Picks the item with this title in the popup menu shown last.
     */
    public static void chooseMenuItem(String title) {
        ListView items = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                items.performItemClick(null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
