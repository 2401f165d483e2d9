/*
 * Robolectric tests that start the main activity over a one-song media store and check four
 * things: the exit dialog asked for by back, the banner and native ad fallbacks, the app-open
 * manager, and how a native ad fills its view. Each ad unit that fails writes one "no fill"
 * message naming its unit id under the "Ads" log tag. The helpers read these messages back and
 * assert on their counts and their order. Native exit ads load on other threads, so tests that
 * open the dialog wait until the last native unit has failed once for each dialog opened.
 */
package tallenix.indianmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;

/**
 * The main screen's exit dialog and the app's ads, served by the ads stand-in, which has no fill.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogAdsTest {

    @Test
    public void backAsksBeforeExiting() {
        MusicPlayerBaseActivity activity = start();
        // Back on the main screen shows the exit dialog rather than finishing, so cancel must
        // leave the activity running.
        Dialog dialog = openExitDialog(activity);
        dialog.findViewById(R.id.exit_dialog_cancel_button).performClick();
        // Dismissal is posted to the main looper, so it has to run before isShowing is read.
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The first dialog was dismissed, so back builds a second dialog, and its exit button is
        // what finishes the activity.
        openExitDialog(activity).findViewById(R.id.exit_dialog_exit_button).performClick();
        assertTrue(activity.isFinishing());
        // Two dialogs were opened and each started its own native ad load, so the fallback unit
        // must have failed twice.
        awaitExitAds(activity, 2);
    }

    @Test
    public void bannerFallsBackToTheAdManagerBannerWhenTheFirstHasNoFill() {
        MusicPlayerBaseActivity activity = start();
        LinearLayout banner = activity.findViewById(R.id.bannerll);
        // Once the first banner unit fails, the container holds a single child, the
        // AdManagerAdView loaded with the second unit.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdManagerAdView);
        List<String> logs = adLogs();
        assertTrue(logs.indexOf(noFill(activity, R.string.banner_ad_unit_id))
                < logs.indexOf(noFill(activity, R.string.mbanner_ad_unit_id)));
    }

    @Test
    public void exitDialogAdFallsBackOnceToTheOtherUnit() throws InterruptedException {
        MusicPlayerBaseActivity activity = start();
        openExitDialog(activity);
        // This returns once the fallback unit has failed for the one dialog.
        awaitExitAds(activity, 1);
        // Time for a further load, were there one.
        Thread.sleep(200);
        // Callbacks that a further load posted to the main looper would run here and could add log
        // lines.
        idle();
        List<String> logs = adLogs();
        // Exactly one failure per unit shows that the fallback runs once and does not return to
        // the first unit.
        assertEquals(1, Collections.frequency(logs, noFill(activity, R.string.advance_native)));
        assertEquals(1, Collections.frequency(logs, noFill(activity, R.string.madvance_native)));
        assertTrue(logs.indexOf(noFill(activity, R.string.advance_native))
                < logs.indexOf(noFill(activity, R.string.madvance_native)));
    }

    @Test
    public void appOpenManagerTriesItsSecondUnitWhenTheAppComesForward() {
        // Android creates the manifest's providers as the process starts, Robolectric only when
        // one is first asked for: this one starts the process lifecycle that the manager follows.
        TestApp.app().getContentResolver()
                .acquireContentProviderClient(TestApp.app().getPackageName() + ".lifecycle-process").close();
        // The lifecycle provider must exist before the activity starts, or the manager never sees
        // the app come forward.
        MusicPlayerBaseActivity activity = start();
        String second = noFill(activity, R.string.mopenad);
        // waitFor polls until the second open-ad unit has logged its failure, which happens only
        // after the first one has failed.
        TestApp.waitFor(() -> adLogs().contains(second));
        assertTrue(adLogs().indexOf(noFill(activity, R.string.openad)) < adLogs().indexOf(second));
    }

    @Test
    public void nativeAdFillsTheViewsOfItsAssetsAndHidesTheRest() {
        MusicPlayerBaseActivity activity = start();
        Dialog dialog = openExitDialog(activity);
        // The view is inflated without a parent and filled before it is attached, which is the
        // order the activity's populate method is given it in.
        NativeAdView view = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_medium, null);
        // A distinct drawable instance lets assertSame prove the icon view got the ad's own
        // drawable.
        Drawable icon = new ColorDrawable(0xFF3F51B5);
        // populateNativeAdView reads each asset from TestAd's getters and writes it into the
        // matching child view.
        activity.populateNativeAdView(new TestAd(icon), view);
        ((ViewGroup) dialog.findViewById(R.id.native_container)).addView(view);
        idle();

        assertEquals("Learn the sitar", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Lessons for every raga", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((Button) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertSame(icon, ((ImageView) view.findViewById(R.id.ad_app_icon)).getDrawable());
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.ad_stars)).getRating(), 0.01f);
        // A star rating of 4.5 is present, so the stars stay visible, while the null advertiser
        // leaves that view GONE.
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad_stars).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.ad_advertiser).getVisibility());
        // Opening the dialog also started a real exit ad load, and this waits for it to run out of
        // units.
        awaitExitAds(activity, 1);
    }

    /** A native ad with every asset but the advertiser. */
    private static class TestAd extends NativeAd {
        /**
         * The same drawable is returned through the icon's Image so the test can compare by
         * identity.
         */
        private final Drawable icon;

        TestAd(Drawable icon) {
            this.icon = icon;
        }

        @Override
        public String getHeadline() {
            return "Learn the sitar";
        }

        @Override
        public String getBody() {
            return "Lessons for every raga";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public Image getIcon() {
            // Image is subclassed inline so that getDrawable hands back the drawable given to the
            // constructor.
            return new Image() {
                @Override
                public Drawable getDrawable() {
                    return icon;
                }
            };
        }

        @Override
        public Double getStarRating() {
            return 4.5;
        }

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public MediaContent getMediaContent() {
            // A fresh controller is made on each call, and the lambda returns it as the media
            // content's video controller.
            VideoController controller = new VideoController();
            return () -> controller;
        }
    }

    private static Dialog openExitDialog(MusicPlayerBaseActivity activity) {
        // onBackPressed shows the dialog, and idle lets it show before the latest dialog is taken
        // from the shadow.
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Waits until the exit ads of that many dialogs, loaded on threads, have run out of units. */
    private static void awaitExitAds(Activity activity, int dialogs) {
        // Native exit ads try advance_native first and then madvance_native, so a failure of the
        // latter marks the end of one dialog's load.
        String last = noFill(activity, R.string.madvance_native);
        // The count must match exactly, so a stray extra load would keep this waiting.
        TestApp.waitFor(() -> Collections.frequency(adLogs(), last) == dialogs);
    }

    private static String noFill(Activity activity, int unit) {
        // The text must match the logged message character for character, because lookups use
        // equals through indexOf and frequency.
        return "Ad failed to load: no fill for " + activity.getString(unit);
    }

    private static List<String> adLogs() {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps every message for the whole test, and this keeps only those under the
        // "Ads" tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static MusicPlayerBaseActivity start() {
        // Fields are title, artist, album, genre, duration in milliseconds and path, joined by
        // bars.
        TestApp.mediaStore(Collections.singletonList(
                "Raag Yaman|Ravi Shankar|Evening Ragas|Classical|245000|/sdcard/Music/Classical/raag_yaman.mp3"));
        return TestApp.startMain();
    }

    private static void idle() {
        // This runs every task already due on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
