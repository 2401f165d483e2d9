package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.Song;
import player.ui.MusicLibrary;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.activities.SplshScreen;

/**
 * The start command and the test of the start: the splash, with the media permissions granted,
 * opens the main screen, whose songs page lists the songs of the songs file (-Dsongs, by default
 * stubs/songs.txt). It prints those titles and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void splashOpensTheSongsPageWithTheMediaStoreSongs() throws Exception {
        List<String> lines = Files.readAllLines(new File(System.getProperty("songs", "stubs/songs.txt")).toPath());
        // Must run before the splash is built, since the activities read the provider when they
        // start.
        TestApp.mediaStore(lines);
        TestApp.grantMediaPermissions();
        SplshScreen splash = Robolectric.buildActivity(SplshScreen.class).setup().get();
        // Advances the main looper clock by five seconds, so work the splash posted with a delay
        // up to then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MusicPlayerBaseActivity.class.getName(), next.getComponent().getClassName());

        MusicPlayerBaseActivity main = TestApp.startMain();
        List<String> expected = new ArrayList<>();
        for (String line : lines) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                // The same lines TestApp.mediaStore skips are skipped here, and the title is the
                // first field: "Raag|A|B|C|1000|/x.mp3" gives "Raag".
                expected.add(line.split("\\|")[0]);
            }
        }
        // String.compareTo is case-sensitive, so the library must come out in this same order for
        // the assertion below to pass.
        expected.sort(String::compareTo);
        List<String> listed = new ArrayList<>();
        for (Song song : MusicLibrary.songs) {
            listed.add(song.getTitle());
            System.out.println(song.getTitle());
        }
        assertEquals(expected, listed);
        RecyclerView list = main.findViewById(R.id.recycler_allSongs_rv);
        TextView firstRow = list.getChildAt(0).findViewById(R.id.inflate_allsong_textsongname);
        // The row shows the title in lower case.
        assertEquals(expected.get(0).toLowerCase(), firstRow.getText().toString());

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
