/*
 * Exercises four parts of the main screen. The search dialog is fed by typed text or by a faked
 * speech recognizer. The navigation drawer is covered with its page items, web items, theme switch
 * and equalizer row, and there is also the in-app equalizer page. Each test loads the same four
 * songs and starts the main screen. Search results are waited for, and drawer slides are pushed
 * along by drawing frames. Handler apps are installed on demand, so the same tap is checked first
 * with nothing to answer it and then with a handler. One test swaps in an equalizer shadow with a
 * usable level range so the equalizer page can set levels.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import tallenix.indianmusicplayer.activities.EqsActivity;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

/**
 * The main screen's search (typed and spoken), its drawer with the theme switch and the
 * equalizer row, and the equalizer page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchDrawerAdsTest {
    /**
     * Alphabetically the titles run Chaiyya, Kun, Raag, Tum, which is the order the search lists
     * its matches.
     */
    private static final List<String> SONGS = Arrays.asList(
            "Tum Hi Ho|Arijit Singh|Aashiqui 2|Filmi|262000|/sdcard/Music/Bollywood/tum_hi_ho.mp3",
            "Kun Faya Kun|A. R. Rahman|Rockstar|Sufi|473000|/sdcard/Music/Bollywood/kun_faya_kun.mp3",
            "Raag Yaman|Ravi Shankar|Evening Ragas|Classical|245000|/sdcard/Music/Classical/raag_yaman.mp3",
            "Chaiyya Chaiyya|Sukhwinder Singh|Dil Se|Filmi|414000|/sdcard/Music/Bollywood/chaiyya_chaiyya.mp3");

    @Test
    public void searchBoxFindsTitlesWhateverTheirCaseAndPlaysThePickedSong() {
        MusicPlayerBaseActivity activity = start();
        activity.findViewById(R.id.simpleSearchView).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.edt_tool_search);
        RecyclerView list = dialog.findViewById(R.id.list_search);

        // Matching ignores case: KUN finds kun faya kun, shown lowercased.
        field.setText("KUN");
        TestApp.waitFor(() -> titles(list).equals(Arrays.asList("kun faya kun")));
        // Spaces alone match nothing.
        field.setText("  ");
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Every title containing an a, in alphabetical order, while Tum Hi Ho has none.
        field.setText("a");
        TestApp.waitFor(() -> titles(list).equals(Arrays.asList("chaiyya chaiyya", "kun faya kun", "raag yaman")));

        // Row 2 is raag yaman, and tapping its name closes the dialog and plays it.
        list.getChildAt(2).findViewById(R.id.text_song_name).performClick();
        idle();
        assertFalse(dialog.isShowing());
        PlayerManager player = PlayerManager.getInstance(activity);
        assertEquals("Raag Yaman", player.getPlayingSong().getTitle());
        // The queue is every song of the dialog, not only the matches shown.
        player.playNext();
        // The queue follows the alphabetical order, so Tum Hi Ho comes after Raag Yaman.
        assertEquals("Tum Hi Ho", player.getPlayingSong().getTitle());
    }

    @Test
    public void actionBarSearchOpensTheDialogOverAllSongsAndTheBackArrowClosesIt() {
        MusicPlayerBaseActivity activity = start();
        // The action bar's search item opens the same dialog.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.list_search);
        ((EditText) dialog.findViewById(R.id.edt_tool_search)).setText("tum");
        TestApp.waitFor(() -> titles(list).equals(Arrays.asList("tum hi ho")));

        dialog.findViewById(R.id.img_tool_back).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void micAsksTheRecognizerAndItsAnswerLandsInTheSearchField() {
        MusicPlayerBaseActivity activity = start();
        activity.findViewById(R.id.simpleSearchView).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Activity checking makes Robolectric resolve intents against installed activities. No
        // recognizer is installed yet, so the first tap only shows the toast.
        shadowOf(TestApp.app()).checkActivities(true);
        dialog.findViewById(R.id.img_tool_mic).performClick();
        assertEquals("speech not Support", ShadowToast.getTextOfLatestToast());

        // Once a recognizer is installed, the tap starts it for a result with request code 100.
        answer(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        dialog.findViewById(R.id.img_tool_mic).performClick();
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(100, asked.requestCode);

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("raag yaman", "rag")));
        // Of the two results handed back, the first goes into the search field, which then filters
        // the list.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, heard);
        assertEquals("raag yaman", ((EditText) dialog.findViewById(R.id.edt_tool_search)).getText().toString());
        RecyclerView list = dialog.findViewById(R.id.list_search);
        TestApp.waitFor(() -> titles(list).equals(Arrays.asList("raag yaman")));
    }

    @Test
    public void drawerOpensFromItsButtonWithTheNinePagesAndTheirIcons() {
        MusicPlayerBaseActivity activity = start();
        activity.findViewById(R.id.open_drawer_img).performClick();
        // Drawing frames lets the drawer's opening slide finish before its state is checked.
        drawFrames(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.START));

        RecyclerView items = activity.findViewById(R.id.recyclerViewDrawer);
        List<String> titles = new ArrayList<>();
        // Each of the nine rows must have a title and an icon drawable.
        for (int i = 0; i < items.getChildCount(); i++) {
            titles.add(((TextView) items.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle)).getText().toString());
            assertNotNull(((ImageView) items.getChildAt(i).findViewById(R.id.imageViewDrawerIcon)).getDrawable());
        }
        assertEquals(Arrays.asList("Songs", "Folders", "Artists", "Albums", "Genres", "Playlists",
                "Games", "Quiz", "Equalizer"), titles);
    }

    @Test
    public void drawerItemIsHighlightedClosesTheDrawerAndShowsItsPage() {
        MusicPlayerBaseActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        RecyclerView items = activity.findViewById(R.id.recyclerViewDrawer);
        activity.findViewById(R.id.open_drawer_img).performClick();
        drawFrames(activity);

        // Tapping row 3, Albums, shows it in the primary colour while the others stay black,
        // closes the drawer and moves the pager to page 4.
        items.getChildAt(3).performClick();
        drawFrames(activity);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(activity.getColor(R.color.colorPrimary), title(items, 3).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.md_black_1000), title(items, 0).getCurrentTextColor());
        assertEquals(4, shownPage(activity));

        // Rows 0 to 5 against the library pages: songs, folders, artists, albums, genres, playlists.
        int[] pages = {0, 1, 2, 4, 6, 7};
        for (int row = 0; row < pages.length; row++) {
            items.getChildAt(row).performClick();
            // Advancing 300 ms gives each page change time to happen before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(pages[row], shownPage(activity));
        }
    }

    @Test
    public void drawerGamesAndQuizOpenInACustomTab() {
        MusicPlayerBaseActivity activity = start();
        RecyclerView items = activity.findViewById(R.id.recyclerViewDrawer);
        // Rows 6 and 7 open these hosts.
        String[] hosts = {"games.example", "quiz.example"};
        for (int i = 0; i < hosts.length; i++) {
            items.getChildAt(6 + i).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Intent tab = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertEquals(hosts[i], tab.getData().getHost());
            // The session extra shows that the view intent was built as a custom tab.
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        }
    }

    @Test
    @Config(shadows = RangedEqualizer.class)
    public void drawerEqualizerPageGivesEachBandAControlThatSetsItsLevel() {
        MusicPlayerBaseActivity activity = start();
        ((RecyclerView) activity.findViewById(R.id.recyclerViewDrawer)).getChildAt(8).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Row 8 starts the equalizer activity instead of switching page.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqsActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from the very intent the drawer sent and taken through its whole
        // startup.
        EqsActivity page = Robolectric.buildActivity(EqsActivity.class, started).setup().get();
        Equalizer equalizer = ReflectionHelpers.getField(page, "equalizer");
        // The seek bars are read from the top view group of the content area, and there must be
        // one per band.
        ViewGroup controls = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        List<SeekBar> bars = new ArrayList<>();
        for (int i = 0; i < controls.getChildCount(); i++) {
            if (controls.getChildAt(i) instanceof SeekBar) {
                bars.add((SeekBar) controls.getChildAt(i));
            }
        }
        assertEquals(equalizer.getNumberOfBands(), bars.size());
        // Levels run from -1500 to 1500 millibels, so progress 2500 of 3000 is 1000.
        bars.get(1).setProgress(2500);
        assertEquals(1000, equalizer.getBandLevel((short) 1));
        // Band 0 was never moved and keeps the shadow's level of 0.
        assertEquals(0, equalizer.getBandLevel((short) 0));
    }

    @Test
    public void equalizerRowAsksForTheSystemPanelOrSaysThereIsNone() {
        MusicPlayerBaseActivity activity = start();
        // With no app for the audio effects panel, the row only shows a toast and starts nothing.
        activity.findViewById(R.id.equilizer_song_click).performClick();
        assertEquals("No equilizer found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // After a handler for the panel action is installed, the same tap starts it.
        answer(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
        activity.findViewById(R.id.equilizer_song_click).performClick();
        Intent panel = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, panel.getAction());
    }

    @Test
    public void themeSwitchSavesTheChoiceAndStartsTheScreenAgain() {
        // Dark was chosen before; picking dark here too would make AppCompat recreate every
        // activity that earlier tests left alive, which Robolectric cannot do.
        PreferenceManager.getDefaultSharedPreferences(TestApp.app()).edit().putString("themePref", "dark").commit();
        MusicPlayerBaseActivity activity = start();
        Switch mode = activity.findViewById(R.id.mode_switch);
        // The saved dark choice shows as the switch being on.
        assertTrue(mode.isChecked());
        // Switching it off stores light, sets AppCompat's default night mode to off, and finishes
        // the screen while starting a new one.
        mode.performClick();
        idle();
        assertEquals("light", PreferenceManager.getDefaultSharedPreferences(activity).getString("themePref", null));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertTrue(activity.isFinishing());
        assertEquals(MusicPlayerBaseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Robolectric's equalizer has a level range of 0 to 0 and fails to read a band level never
     * set; this one spans -1500 to 1500 millibels with every band at 0, as a device's may.
     */
    @Implements(Equalizer.class)
    public static class RangedEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter buffer begins with the parameter id as an int in native byte order.
            // Reading through a duplicate leaves the caller's buffer order untouched.
            int name = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
            if (name == Equalizer.PARAM_LEVEL_RANGE) {
                // Two shorts, the lowest and highest level: -1500 and 1500.
                return Optional.of(nativeBytes(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
            }
            if (name == Equalizer.PARAM_BAND_LEVEL) {
                // Two zero bytes, read as a band level of 0.
                return Optional.of(nativeBytes(2));
            }
            // Every other parameter keeps Robolectric's answer.
            return super.getDefaultParameter(parameter);
        }

        private static ByteBuffer nativeBytes(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        }
    }

    /** Installs an app that answers this action. */
    private static void answer(String action) {
        // The class name comes from the action's hash, so each action gets its own handler
        // component.
        ComponentName handler = new ComponentName(TestApp.app(), "Handler" + action.hashCode());
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity starts only match filters that carry the default category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(TestApp.app().getPackageManager()).addActivityIfNotPresent(handler);
        shadowOf(TestApp.app().getPackageManager()).addIntentFilterForActivity(handler, filter);
    }

    /** Draws frames for a second, as the screen would, so that the drawer's slide runs to its end. */
    private static void drawFrames(Activity activity) {
        // Sixty frames of 16 ms, about one second.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(new Canvas());
        }
    }

    private static int shownPage(MusicPlayerBaseActivity activity) {
        // The pages live in a ViewPager that is the root view of the fragment in the fragment
        // container.
        return ((ViewPager) activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getView()).getCurrentItem();
    }

    private static TextView title(RecyclerView items, int row) {
        return items.getChildAt(row).findViewById(R.id.textViewDrawerItemTitle);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the rows currently laid out are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_song_name)).getText().toString());
        }
        return titles;
    }

    private static MusicPlayerBaseActivity start() {
        TestApp.mediaStore(SONGS);
        return TestApp.startMain();
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
