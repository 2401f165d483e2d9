/*
 * Runs the main screen: a drawer that swaps FolderFragment pages into one container, a sliding
 * panel with the current song and its controls, a search dialog, banner and native ads, and
 * ringtone or alarm setting. onCreate stops early when all media permissions are missing.
 * Otherwise it assigns context, sets up the drawer, binds the panel, opens the songs page and
 * groups the library by folder. Between onResume and onPause the activity observes PlaybackEvents,
 * and each event redraws the panel from PlayerManager's current song. The public static
 * songGroupList and allSongs outlive any single instance.
 */
package tallenix.indianmusicplayer.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import common.ActivityTransitions;
import common.AppLogger;
import drawer.DrawerAdapter;
import entity.MediaEntry;
import player.ui.FolderFragment;
import music.query.SongQuery;
import music.query.TimeFormatter;
import app.adapter.SongGroup;
import app.adapter.SongGroupList;
import app.adapter.SongSearchAdapter;
import app.adapter.ThemeHelper;
import mediastore.MediaRepository;
import mediastore.MediaType;
import model.DrawerItem;
import model.Song;
import prefs.PrefsHelper;
import storage.BaseStore;
import storage.Store;
import widget.ItemClickSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.circleSeekbar.CircularSeekBar;
import tallenix.indianmusicplayer.manager.PlaybackEvents;
import tallenix.indianmusicplayer.manager.PlayerManager;
import tallenix.indianmusicplayer.slidinguppanelhelper.SlidUpPanelLayoutActivity;
import tallenix.indianmusicplayer.uicomponent.ControlsState;
import tallenix.indianmusicplayer.uicomponent.PlayAndPauseView;
import tallenix.indianmusicplayer.uicomponent.SeekHelper;
import tallenix.indianmusicplayer.uicomponent.SliderComponant;

/**
 * Registers itself as the handler for most panel buttons, the linear slider, the circular seek bar
 * and playback events. onClick, onVolumeChanged, the CircularSeekBar callbacks and onEventReceived
 * therefore all land on this one instance, and onClick tells the buttons apart by view id.
 */
public class MusicPlayerBaseActivity extends AppCompatActivity implements View.OnClickListener,
        SliderComponant.SliderListener, PlaybackEvents.PlaybackListener, CircularSeekBar.OnCircularSeekBarChangeListener {

    /**
     * Identifies the speech recognizer's reply in onActivityResult. It differs from the equalizer
     * request (1001) and from the permission request codes used here (1 for storage, 123 for
     * media).
     */
    private static final int VOICE_SEARCH_REQUEST_CODE = 100;
    /**
     * Rebuilt from scratch by initSongLibrary each time onCreate gets past the permission check,
     * with one SongGroup per parent folder name. Being public and static, it outlives this
     * activity instance.
     */
    public static SongGroupList songGroupList;
    /**
     * Emptied by initSongLibrary, by onPause and, while a song plays, by onDestroy. This class
     * itself never adds songs to it.
     */
    public static List<Song> allSongs = new ArrayList<>();
    /**
     * Holds the list last given to playSongFromList. Being static, it is shared across activity
     * instances, including the one started by recreate() or by the theme switch.
     */
    private static ArrayList<Song> currentSongs;
    /**
     * Set to this in onCreate before setupDrawer and bindViews run. bindViews reads the repeat and
     * shuffle preferences through it, so the assignment has to come first.
     */
    private Context context;
    /**
     * True once the sliding panel is fully open. While it is set, onBackPressed collapses the
     * panel instead of offering to exit, and drawer navigation collapses it after switching pages.
     */
    private boolean panelExpanded = false;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private RecyclerView drawerList;
    private RecyclerView.Adapter drawerAdapter;
    private ActionBarDrawerToggle drawerToggle;
    private Store listStore = new PlaylistStore();
    private ImageView albumArtBottom;
    private SlidUpPanelLayoutActivity slidingPanel;
    private RelativeLayout topPanelView;
    /**
     * While true, updateProgressDisplay updates only the elapsed-time text and leaves the slider
     * and the circular bar where they are.
     */
    private boolean isSeeking = false;
    /**
     * Replaced in bindViews by the theme's resolved colorAccent.
     */
    private int accentColor = 0xFFFFFF;
    private ImageView albumArtMid;
    private CircularSeekBar circularSeekBar;
    private TextView songNameView;
    private TextView artistNameView;
    private TextView slideTopSongName;
    private TextView slideTopArtistName;
    private TextView timeProgressView;
    private TextView totalTimeView;
    private ImageView backwardButton;
    private ImageView forwardButton;
    private ImageView repeatButton;
    private ImageView shuffleButton;
    private ImageView favoriteButton;
    private ImageView openDrawerButton;
    private PlayAndPauseView playButton;
    private PlayAndPauseView bottomPlayButton;
    private SliderComponant progressSlider;
    private List<String> stringItems = new ArrayList<>();
    private EditText searchEditText;
    private ImageView micButton;
    private Dialog searchDialog;
    private SongSearchAdapter songSearchAdapter;
    /**
     * Replaced with a fresh query of all songs each time search opens, just before
     * showSearchDialog builds its adapter over it.
     */
    private ArrayList<Song> searchResults = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    /**
     * The song a ringtone or alarm request was made for, kept so that onRequestPermissionsResult
     * can finish the job once the storage permission is granted.
     */
    private Song pendingSong;
    /** Whether pendingSong waits to become the alarm rather than the ringtone. */
    private boolean pendingAlarm;
    private ImageView moreViewButton;

    private EditText simpleSearchView;
    private Handler handler;
    private AlertDialog.Builder detailsDialogBuilder;
    private AlertDialog detailsDialog;
    private ImageView moreIconButton;
    /**
     * X position of the last ACTION_DOWN on the middle album art; the swipe handler compares it
     * with touchEndX.
     */
    private float touchStartX;
    private float touchEndX;
    /**
     * Built anew on each back press that does not just collapse the panel. Its cancel button
     * dismisses it, and its exit button leaves the activity.
     */
    AlertDialog exitDialog;
    /**
     * Pointed at the exit dialog's native ad container in onBackPressed. Both native ad loaders
     * post their finished views into whatever container this field holds at that moment.
     */
    LinearLayout native_ad_container;
    /**
     * Created in onCreate with a 500 ms duration. The album art swipe gives it a slide animation
     * and starts it before changing tracks.
     */
    private SeekHelper playbackController;

    /**
     * Pauses when PlayerManager reports playback, otherwise plays its current song, and swaps the
     * icon of the tapped button only. Callers check that a playing song exists and pass a
     * PlayAndPauseView, since the cast fails on any other view.
     */
    private void togglePlayback(View view) {
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            PlayerManager.getInstance(getApplicationContext()).pauseSong(PlayerManager.getInstance(getApplicationContext()).getPlayingSong());
            ((PlayAndPauseView) view).showPaused();
        } else {
            PlayerManager.getInstance(getApplicationContext()).playSong(PlayerManager.getInstance(getApplicationContext()).getPlayingSong());
            ((PlayAndPauseView) view).showPlaying();
        }
    }

    /**
     * Replacing songGroupList and clearing allSongs before the scan keeps groups from piling up
     * when onCreate runs again, as after recreate() or a theme switch.
     */
    private void initSongLibrary() {
        songGroupList = new SongGroupList();
        allSongs.clear();
        System.out.println("aede== " + allSongs.size());
        loadSongsIntoFolders();
    }

    /**
     * Shows the chosen song in the panel first. It then resumes that song when it is already
     * current but paused; otherwise it starts a new queue made of songs, beginning at that song.
     * The search dialog is dismissed in both cases, so searchDialog must already exist.
     */
    public void playFromSearch(ArrayList<Song> songs, Song song) {
        updateSongDisplay(song);
        if (PlayerManager.getInstance(getApplicationContext()).isCurrentSong(song) && !PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            PlayerManager.getInstance(getApplicationContext()).playSong(song);
        } else {
            PlayerManager.getInstance(getApplicationContext()).playSongs(songs, song, SongQuery.QueryType.All.ordinal(), -1);
        }
        searchDialog.dismiss();
    }

    /**
     * Only file URIs are opened in the player; http and content URIs are just logged. A URI
     * without a scheme makes getScheme() return null, and the resulting exception is caught and
     * printed like any other failure.
     */
    private void handleIntentData() {
        try {
            Uri data = getIntent().getData();
            if (data != null) {
                if (data.getScheme().equalsIgnoreCase("file")) {
                    String uri = data.getPath().toString();
                    if (!TextUtils.isEmpty(uri)) {
                        // The current player is released, the file path is loaded through
                        // PrefsHelper, the panel is redrawn and the loaded song is paused. This
                        // leaves the opened file shown in the expanded panel without playing.
                        PlayerManager.getInstance(getApplicationContext()).releasePlayer(context, true, true);
                        PrefsHelper.loadSong(context, uri);
                        updatePlayerUi(false);
                        PlayerManager.getInstance(getApplicationContext()).pauseSong(PrefsHelper.loadedSong);
                        slidingPanel.setPanelState(SlidUpPanelLayoutActivity.PanelState.EXPANDED);
                    }
                }
                if (data.getScheme().equalsIgnoreCase("http")) {
                    AppLogger.log("ActivityPlayerBase", data.getPath().toString());
                }
                if (data.getScheme().equalsIgnoreCase("content")) {
                    AppLogger.log("ActivityPlayerBase", data.getPath().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan that matches only the folder name, exactly and case-sensitively, and returns the
     * first match or null. Folders /a/Music and /b/Music both end in Music and so share one group.
     */
    private SongGroup findFolder(String folderName) {
        for (int i = 0; i < songGroupList.getGroups().size(); i++) {
            SongGroup songGroup = songGroupList.getGroups().get(i);
            if (songGroup.getName().equals(folderName)) {
                return songGroup;
            }
        }
        return null;
    }

    /**
     * Turns every audio entry from MediaRepository into a Song and files it under the name of its
     * parent directory, creating the SongGroup the first time that name appears. For a path ending
     * in Music/track.mp3, the folder name is Music.
     */
    private void loadSongsIntoFolders() {
        for (MediaEntry mediaEntry : MediaRepository.getInstance(getApplicationContext()).getMedia(MediaType.AUDIO)) {
            System.out.println("lskdfjklsg== " + mediaEntry.getPath());
            File file = new File(mediaEntry.getPath());
            String folderName = file.getParentFile().getName();
            System.out.println("dfkdhjkfkj== " + folderName);
            // The id and album id are cast from long to int, and the duration is stored as text;
            // updateSongDisplay later parses that text as milliseconds.
            Song song = new Song(true, (int) mediaEntry.getId(), (int) mediaEntry.getAlbumId(), mediaEntry.getArtist(), mediaEntry.getTitle(), mediaEntry.getPath(), mediaEntry.getAlbum(), String.valueOf(mediaEntry.getDuration()));
            if (findFolder(folderName) == null) {
                SongGroup songGroup = new SongGroup(folderName);
                songGroup.getSongs().add(song);
                songGroupList.getGroups().add(songGroup);
            } else {
                findFolder(folderName).getSongs().add(song);
            }
        }
    }

    /**
     * Looks up the panel views, tints the progress controls with the theme accent and wires their
     * listeners. It restores repeat and shuffle from preferences into both the buttons and
     * PlayerManager, and keeps track of the panel's state.
     */
    private void bindViews() {
        slidingPanel = (SlidUpPanelLayoutActivity) findViewById(R.id.sliding_layout);
        albumArtMid = (ImageView) findViewById(R.id.image_songAlbumbg_mid);
        albumArtBottom = (ImageView) findViewById(R.id.img_bottom_slideone);
        circularSeekBar = (CircularSeekBar) findViewById(R.id.circular_seekbar);

        timeProgressView = (TextView) findViewById(R.id.slidepanel_time_progress);
        totalTimeView = (TextView) findViewById(R.id.slidepanel_time_total);
        backwardButton = (ImageView) findViewById(R.id.btn_backward);
        forwardButton = (ImageView) findViewById(R.id.btn_forward);
        repeatButton = (ImageView) findViewById(R.id.btn_toggle);
        shuffleButton = (ImageView) findViewById(R.id.btn_suffel);
        playButton = (PlayAndPauseView) findViewById(R.id.btn_play);
        progressSlider = (SliderComponant) findViewById(R.id.audio_progress_control);
        bottomPlayButton = (PlayAndPauseView) findViewById(R.id.bottombar_play);
        favoriteButton = (ImageView) findViewById(R.id.bottombar_img_Favorite);
        moreIconButton = (ImageView) findViewById(R.id.more_icon_play_song);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the final color value even when the
        // attribute points at another resource.
        getTheme().resolveAttribute(R.attr.colorAccent, typedValue, true);
        int colorAccentThemeValue = typedValue.data;
        TypedValue typedValue2 = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue2, true);
        accentColor = colorAccentThemeValue;

        circularSeekBar.setCircleProgressColor(colorAccentThemeValue);
        circularSeekBar.setProgress(0);
        circularSeekBar.setOnSeekBarChangeListener(this);

        progressSlider.setBackgroundColor(colorAccentThemeValue);
        progressSlider.setValue(0);
        // The slider and the circular bar work in percent: updateProgressDisplay writes
        // song.progress times 100, and onVolumeChanged divides the slider value by 100 before
        // seeking.
        progressSlider.setOnValueChangedListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        moreIconButton.setOnClickListener(this);
        // Swiping the album art left plays the next song, right the previous one
        albumArtMid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The sign of the horizontal distance between press and release picks the
                // direction, so any movement counts, even one pixel. A release at the same x does
                // nothing, and nothing changes when no song is current. Returning true claims the
                // gesture, which is what lets the matching ACTION_UP reach this listener.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchEndX = event.getX();
                        float deltaX = touchEndX - touchStartX;
                        if (deltaX < 0.0F) {
                            if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                                playbackController.setAnimation(ControlsState.slideLeft(albumArtMid));
                                playbackController.start();
                                PlayerManager.getInstance(getApplicationContext()).playNext();
                            }
                        } else if (deltaX > 0.0F) {
                            if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                                playbackController.setAnimation(ControlsState.slideRight(albumArtMid));
                                playbackController.start();
                                PlayerManager.getInstance(getApplicationContext()).playPrevious();
                            }
                        }
                        break;
                }
                return true;
            }
        });
        // Both play buttons start in the playing state; refreshPlaybackUi in onResume and each
        // playback event then set them from PlayerManager.
        bottomPlayButton.showPlaying();
        playButton.showPlaying();

        songNameView = (TextView) findViewById(R.id.txt_playesongname);
        artistNameView = (TextView) findViewById(R.id.txt_songartistname);
        slideTopSongName = (TextView) findViewById(R.id.txt_playesongname_slidetoptwo);
        slideTopArtistName = (TextView) findViewById(R.id.txt_songartistname_slidetoptwo);
        topPanelView = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewone);
        topPanelView.setVisibility(View.VISIBLE);
        // Tapping the collapsed header opens the full panel.
        topPanelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidUpPanelLayoutActivity.PanelState.EXPANDED);
            }
        });
        findViewById(R.id.bottombar_play).setOnClickListener(this);
        findViewById(R.id.btn_play).setOnClickListener(this);

        // Only a stored repeat mode of 1 selects the button, and PlayerManager gets 1 or 0 from
        // the button, so any other stored value ends up as 0.
        boolean repeatSingle = PrefsHelper.getRepeatMode(context) == 1;
        repeatButton.setSelected(repeatSingle);
        PlayerManager.getInstance(getApplicationContext()).repeatMode = repeatButton.isSelected() ? 1 : 0;
        TimeFormatter.applySelectedTint(context, repeatButton, repeatButton.isSelected());

        // Shuffle is restored the same way. PlayerManager's play mode is then taken from
        // PrefsHelper.playMode, as onClick does again after each shuffle toggle.
        shuffleButton.setSelected(PrefsHelper.isShuffleOn(context));
        PlayerManager.getInstance(getApplicationContext()).shuffleOn = shuffleButton.isSelected();
        TimeFormatter.applySelectedTint(context, shuffleButton, shuffleButton.isSelected());

        PlayerManager.getInstance(getApplicationContext()).setPlayMode(PrefsHelper.playMode);

        // Keeps panelExpanded and the collapsed header in step with the panel. Full expansion
        // hides the header and sets the flag, and a slide back to offset 0 shows the header and
        // clears the flag.
        slidingPanel.setPanelSlideListener(new SlidUpPanelLayoutActivity.PanelSlideListener() {
            @Override
            public void onPanelHidden(View panel) {
                Log.i("ActivityPlayerBase", "onPanelHidden");
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("ActivityPlayerBase", "onPanelAnchored");
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.i("ActivityPlayerBase", "onPanelCollapsed");
                panelExpanded = false;
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("ActivityPlayerBase", "onPanelSlide, offset " + slideOffset);
                // Offsets strictly between 0 and 1 return at once, so nothing changes mid-drag. An
                // offset of 0.5 leaves the header as it was, while 1.0 marks the panel expanded
                // and hides the header.
                if (slideOffset == 0) {
                    panelExpanded = false;
                    topPanelView.setVisibility(View.VISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {
                    return;
                } else {
                    panelExpanded = true;
                    topPanelView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i("ActivityPlayerBase", "onPanelExpanded");
                panelExpanded = true;
            }
        });
    }

    /**
     * Starts loadNativeAd on a new thread. NativeAdRetryListener calls this when the exit dialog's
     * own native ad fails.
     */
    public void loadAdsAsync() {
        new Thread(() -> loadNativeAd()).start();
    }

    /**
     * Requests one native ad from the madvance_native unit. On success the ad is inflated into
     * native_medium, filled by populateNativeAdView and attached through a post on
     * native_ad_container. NativeAdDefaultListener adds no failure handling, so a failure here
     * ends the chain.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.madvance_native));

        builder.forNativeAd((NativeAd nativeAd) -> {
            Context context = getApplicationContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated without a parent because attachNativeAdView adds it to the container later.
            NativeAdView view = (NativeAdView) inflater.inflate(R.layout.native_medium, null);
            populateNativeAdView(nativeAd, view);
            native_ad_container.post(() -> {
                attachNativeAdView(view);
            });
        });
        // Video ads begin with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new NativeAdDefaultListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Clearing first keeps a single ad in the container when a later load succeeds.
     */
    private void attachNativeAdView(NativeAdView adView) {
        native_ad_container.removeAllViews();
        native_ad_container.addView(adView);
    }

    /**
     * Same flow as loadNativeAd, but for the advance_native unit and with NativeAdRetryListener,
     * whose failure handling calls loadAdsAsync. A failed exit ad therefore falls back once to the
     * other unit, and that unit's own failure is not retried.
     */
    private void loadExitNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.advance_native));

        builder.forNativeAd((NativeAd nativeAd) -> {
            Context context = getApplicationContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            NativeAdView view = (NativeAdView) inflater.inflate(R.layout.native_medium, null);
            populateNativeAdView(nativeAd, view);
            native_ad_container.post(() -> {
                attachExitAdView(view);
            });
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);
        builder.withAdListener(new NativeAdRetryListener(this))
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces whatever the container holds with the exit ad view.
     */
    private void attachExitAdView(NativeAdView adView) {
        native_ad_container.removeAllViews();
        native_ad_container.addView(adView);
    }

    /**
     * onResume calls this, and onPause and onDestroy remove the same five ids, so events arrive
     * only while the activity is resumed. onEventReceived has no branch for QUEUE_CHANGED, so that
     * event changes nothing on screen.
     */
    public void registerPlaybackListeners() {
        PlaybackEvents.getInstance().addObserver(this, PlaybackEvents.SONG_CHANGED);
        PlaybackEvents.getInstance().addObserver(this, PlaybackEvents.PLAYBACK_STARTED);
        PlaybackEvents.getInstance().addObserver(this, PlaybackEvents.PLAYBACK_PAUSED);
        PlaybackEvents.getInstance().addObserver(this, PlaybackEvents.PROGRESS_CHANGED);
        PlaybackEvents.getInstance().addObserver(this, PlaybackEvents.QUEUE_CHANGED);
    }

    /**
     * Registers each asset view with the ad view so the SDK can track it. Then, asset by asset, it
     * hides the view when the ad lacks that asset, or posts a binder that shows and fills it;
     * setNativeAd is posted as well. Missing media content, or a layout lacking any of the listed
     * ids, makes requireNonNull throw.
     */
    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        Objects.requireNonNull(adView.getMediaView()).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

        if (nativeAd.getHeadline() == null) {
            Objects.requireNonNull(adView.getHeadlineView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getHeadlineView()).post(() -> bindHeadline(adView, nativeAd));
        }

        if (nativeAd.getBody() == null) {
            Objects.requireNonNull(adView.getBodyView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getBodyView()).post(() -> bindBody(adView, nativeAd));
        }

        if (nativeAd.getCallToAction() == null) {
            Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getCallToActionView()).post(() -> bindCallToAction(adView, nativeAd));
        }

        if (nativeAd.getIcon() == null) {
            Objects.requireNonNull(adView.getIconView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getIconView()).post(() -> bindIcon(adView, nativeAd));
        }

        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getStarRatingView()).post(() -> bindStarRating(adView, nativeAd));
        }

        if (nativeAd.getAdvertiser() == null) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(adView.getAdvertiserView()).post(() -> bindAdvertiser(adView, nativeAd));
        }

        adView.post(() -> bindNativeAd(adView, nativeAd));

        VideoController videoController = Objects.requireNonNull(nativeAd.getMediaContent()).getVideoController();

        // Video callbacks are attached only when the media content contains video.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Runs only when the headline was present at population time; the view is made visible before
     * its text is set.
     */
    private static void bindHeadline(NativeAdView adView, NativeAd nativeAd) {
        Objects.requireNonNull(adView.getHeadlineView()).setVisibility(View.VISIBLE);
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
    }

    private static void bindBody(NativeAdView adView, NativeAd nativeAd) {
        Objects.requireNonNull(adView.getBodyView()).setVisibility(View.VISIBLE);
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    }

    private static void bindCallToAction(NativeAdView adView, NativeAd nativeAd) {
        Objects.requireNonNull(adView.getCallToActionView()).setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    /**
     * getIcon() was non-null when this binder was posted, and its drawable fills the icon view.
     */
    private static void bindIcon(NativeAdView adView, NativeAd nativeAd) {
        adView.getIconView().setVisibility(View.VISIBLE);
        ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(nativeAd.getIcon().getDrawable());
    }

    /**
     * The rating arrives as a Double and is set as a float, and the bar is shown afterwards.
     */
    private static void bindStarRating(NativeAdView adView, NativeAd nativeAd) {
        ((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(nativeAd.getStarRating().floatValue());
        adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    private static void bindAdvertiser(NativeAdView adView, NativeAd nativeAd) {
        ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
        adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    /**
     * Hands the ad to its view, which the SDK needs before it can record impressions and clicks on
     * the registered asset views.
     */
    private static void bindNativeAd(NativeAdView adView, NativeAd nativeAd) {
        adView.setNativeAd(nativeAd);
    }

    /**
     * Sets both play buttons from PlayerManager, restores the last saved state through
     * PrefsHelper, and redraws the panel only if a last song was saved. The favorite icon is then
     * checked for that saved song, which may be null.
     */
    private void refreshPlaybackUi() {
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            bottomPlayButton.showPlaying();
            playButton.showPlaying();
        } else {
            bottomPlayButton.showPaused();
            playButton.showPaused();
        }
        Song song = PrefsHelper.getLastSong(context);
        PrefsHelper.restoreLastState(context);
        if (song != null) {
            updatePlayerUi(false);
        }
        PlayerManager.getInstance(getApplicationContext()).checkFavorite(context, song, favoriteButton);
    }

    /**
     * A new dialog and adapter are built on every call, over searchResults: both openers, the
     * search box and the menu's search item, fill it with all songs first.
     */
    private void showSearchDialog() {
        View view = getLayoutInflater().inflate(R.layout.view_toolbar_search, null);

        LinearLayout parentSearchToolbar = view.findViewById(R.id.parent_toolbar_search);
        ImageView backButton = view.findViewById(R.id.img_tool_back);
        searchEditText = view.findViewById(R.id.edt_tool_search);
        micButton = view.findViewById(R.id.img_tool_mic);
        RecyclerView recyclerView = view.findViewById(R.id.list_search);
        TextView nothing_text = view.findViewById(R.id.txt_empty);

        // The dialog fills the window and is not cancelable, so neither the system back key nor an
        // outside touch closes it. Only the back arrow and playFromSearch dismiss it.
        searchDialog = new Dialog(this, R.style.MaterialSearch);
        searchDialog.setContentView(view);
        searchDialog.setCancelable(false);
        searchDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        searchDialog.getWindow().setGravity(Gravity.BOTTOM);
        searchDialog.show();

        // The adapter receives the list searchResults holds at this moment; assigning a new list
        // to the field later does not change this adapter's reference.
        songSearchAdapter = new SongSearchAdapter(getApplicationContext(), searchResults);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(songSearchAdapter);

        songSearchAdapter.setActivity(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit using the whole current text, including text placed there
                // by voice search.
                songSearchAdapter.getFilter().filter(editable.toString());
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mic hands off to the system recognizer, whose answer comes back through
                // onActivityResult.
                startVoiceSearch();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchDialog.dismiss();
            }
        });
    }

    /**
     * The label string is filled with the text, escaped so that characters such as '<' or '&' in a
     * file path stay as they are, and parsed as HTML.
     */
    private static Spanned fromHtmlText(Context context, int stringId, String text) {
        // For example, a path containing a<b becomes a&lt;b inside the formatted string and shows
        // as a<b again once fromHtml parses it.
        String htmlString = context.getString(stringId, TextUtils.htmlEncode(text));
        return Html.fromHtml(htmlString);
    }

    /**
     * Results come back under VOICE_SEARCH_REQUEST_CODE. If no recognizer app exists, a short toast
     * is shown instead.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Asks for free-form recognition in the device's default locale.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to English");
        try {
            startActivityForResult(intent, VOICE_SEARCH_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "speech not Support", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The recognizer's best guess lands in the search field, whose watcher then filters the list.
     */
    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code == VOICE_SEARCH_REQUEST_CODE && resultCode == RESULT_OK) {
            // searchEditText comes from the dialog built by showSearchDialog, which is the only
            // place the mic button is wired.
            searchEditText.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }

    /**
     * Converts the screen width from pixels to dp, dropping the fraction, and asks for an anchored
     * adaptive banner of that width. For example, 1080 px at density 2.75 gives 392.7, so the
     * width is 392 dp.
     */
    public AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * When the system reports that a rationale should be shown, meaning the user has declined
     * before, only a long toast appears and no request is made. Otherwise the permission is
     * requested with code 1, which onRequestPermissionsResult answers.
     */
    private void requestStoragePermission() {
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (shouldProvideRationale) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * Looks up the media store row whose DATA column equals the song path, reusing its id when
     * found and inserting a row with path and title when not. That row's URI then becomes the
     * default alarm sound. Writing this setting needs the WRITE_SETTINGS grant the callers check
     * for.
     */
    private void setAsAlarm(Song song) {
        String filePath = song.getPath();
        String[] projection = {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ? ";
        String[] selectionArgs = {filePath};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        Uri uri;
        if (cursor != null && cursor.getCount() >= 1) {
            // When several rows share the same path, the first one returned is used.
            cursor.moveToNext();
            long id = cursor.getLong(0);
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, song.getPath());
            values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
            uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        // If the insert returned null, a null URI is passed on.
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, uri);
        Toast.makeText(context, "Alarm set successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike setAsAlarm, this inserts a new media store row on every call without looking for an
     * existing one. The flags mark the row as usable for ringtones and alarms, but not for
     * notifications or as music.
     */
    private void setAsRingtone(Song song) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, song.getPath());
        values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.ARTIST, song.getArtist());
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        // The default ringtone is the media store row inserted with these values.
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
        Toast.makeText(context, "Ringtone set successfully", Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless both progress controls are bound. song.progress is a fraction, so 0.375
     * becomes 37 on both bars, and playedSeconds of 125 shows as 2:05 followed by a separator.
     */
    private void updateProgressDisplay(Song song) {
        if (progressSlider != null && circularSeekBar != null) {
            if (!isSeeking) {
                progressSlider.setValue((int) (song.progress * 100));
                circularSeekBar.setProgress((int) (song.progress * 100));
            }

            String formattedTime = String.format("%d:%02d", song.playedSeconds / 60, song.playedSeconds % 60);
            timeProgressView.setText(formattedTime + "  |");
        }
    }

    /**
     * Redraws the whole panel from PlayerManager's current song. With force true and no current
     * song it returns at once; onEventReceived passes true only for SONG_CHANGED with a true
     * second argument.
     */
    private void updatePlayerUi(boolean force) {
        Song song = PlayerManager.getInstance(getApplicationContext()).getPlayingSong();
        if (song == null && force) {
            return;
        }
        updateProgressDisplay(song);
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            bottomPlayButton.showPlaying();
            playButton.showPlaying();
        } else {
            bottomPlayButton.showPaused();
            playButton.showPaused();
        }

        Song currentSong = PlayerManager.getInstance(getApplicationContext()).getPlayingSong();
        updateSongDisplay(currentSong);
        if (totalTimeView != null) {
            // The duration text holds milliseconds and is shown in whole seconds; a non-numeric
            // value throws NumberFormatException. Zero shows "-:--" and 245000 shows "4:05".
            long duration = Long.parseLong(currentSong.getDuration()) / 1000;
            String formattedDuration = duration == 0 ? "-:--" :
                    String.format("%d:%02d", duration / 60, duration % 60);
            totalTimeView.setText(formattedDuration);
        }
    }

    /**
     * Builds a Custom Tabs intent and pins it to the browser package named below when that app is
     * installed and enabled. getApplicationInfo throws NameNotFoundException when the package is
     * absent, and a disabled package just leaves the intent unpinned.
     */
    public void openUrlInChromeTab(String url) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();
        String packageName = "com.android.chrome";

        try {
            if (getPackageManager().getApplicationInfo(packageName, 0).enabled) {
                customTabsIntent.intent.setPackage(packageName);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // Não faz nada, já que não podemos definir o pacote, mas o link ainda pode abrir
            // em outro serviço compatível
        }

        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Sizes the drawer for the current orientation and links the toggle to the toolbar. It fills
     * the list from the drawer string and icon arrays, then wires the equalizer entry, the theme
     * switch and item clicks.
     */
    private void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        View insetLayout = findViewById(R.id.scrimInsetsFrameLayout);
        ViewGroup.LayoutParams insetParams = insetLayout.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // In portrait the drawer is the screen width less 56 times the rounded density. For
        // example, 1080 px at density 2.75 rounds the density to 3, giving 1080 - 168 = 912 px.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Ajuste o tamanho do painel lateral conforme necessário para o modo vertical
            insetParams.width = metrics.widthPixels - Math.round(metrics.density) * 56;
        }
        // In landscape the drawer is half the width plus 20 times the rounded density: 2340 px at
        // density 3 gives 2340 + 60 - 1170 = 1230 px. Any other orientation keeps the layout's
        // width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Ajuste o tamanho do painel lateral conforme necessário para o modo horizontal
            insetParams.width = metrics.widthPixels + Math.round(metrics.density) * 20 - metrics.widthPixels / 2;
        }

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // The toggle follows drawer slides to animate the toolbar icon, and syncState matches that
        // icon to the drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
        int colorPrimaryDarkThemeValue = typedValue.data;
        drawerLayout.setStatusBarBackgroundColor(colorPrimaryDarkThemeValue);
        TypedValue typedValue1 = new TypedValue();
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue1, true);
        int colorPrimaryThemeValue = typedValue1.data;

        Switch modeSwitch = (Switch) findViewById(R.id.mode_switch);
        LinearLayout equilizer_song_click = (LinearLayout) findViewById(R.id.equilizer_song_click);
        drawerList = (RecyclerView) findViewById(R.id.recyclerViewDrawer);
        drawerList.setHasFixedSize(true);

        // Now create a vertical linear layout manager
        drawerList.setLayoutManager(new LinearLayoutManager(this));

        // Now fill our drawer with menu items
        ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();

        // Iterate through drawer array and drawer icons array consecutively and add the items
        String[] stringArray = getResources().getStringArray(R.array.drawer);
        // Icon i belongs to label i, so both arrays must keep the same order. The TypedArray is
        // recycled once every drawable has been taken from it.
        TypedArray itemIcons = getResources().obtainTypedArray(R.array.drawerIcons);

        for (int i = 0; i < stringArray.length; i++) {
            drawerItems.add(new DrawerItem(stringArray[i], itemIcons.getDrawable(i)));
        }

        itemIcons.recycle();

        // Add your list of menu items to your navigation drawer
        drawerAdapter = new DrawerAdapter(drawerItems);
        drawerList.setAdapter(drawerAdapter);
        equilizer_song_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Up to Android 10, the in-app EqsActivity opens through navigateToPage(8). Later
                // versions ask for a system audio effect panel with request code 1001 and show a
                // toast when none is installed. The drawer closes in every case.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    navigateToPage(8);
                } else {
                    Intent intent = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intent, 1001);
                    } else {
                        Toast.makeText(context, "No equilizer found", Toast.LENGTH_SHORT).show();
                    }
                }
                drawerLayout.closeDrawers();
            }
        });
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MusicPlayerBaseActivity.this);
        // A stored value other than light or dark leaves the switch in its layout state.
        String themePref = prefs.getString("themePref", "light");
        System.out.println("THEME_PREF== " + themePref);
        if (themePref.equals("light")) {
            modeSwitch.setChecked(false);
        } else if (themePref.equals("dark")) {
            modeSwitch.setChecked(true);
        }

        // A toggle saves the choice, applies it through ThemeHelper and replaces this activity
        // with a new instance without animation. Finishing runs onDestroy, which releases the
        // player if a song is playing.
        modeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("themePref", "dark");
                    editor.apply();
                    ThemeHelper.applyTheme(prefs.getString("themePref", "dark"));

                    Intent intent = new Intent(MusicPlayerBaseActivity.this, MusicPlayerBaseActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("themePref", "light");
                    editor.apply();
                    ThemeHelper.applyTheme(prefs.getString("themePref", "light"));
                    Intent intent = new Intent(MusicPlayerBaseActivity.this, MusicPlayerBaseActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });


        // Now set the event listener for our drawer items
        ItemClickSupport.addTo(drawerList).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView parent, View view, final int position, long id) {
                // Highlights the tapped row with the primary color on its icon and title and a
                // translucent primary background. Every other row is reset to black on white.
                for (int i = 0; i < stringArray.length; i++) {
                    if (i == position) {
                        ImageView imageViewDrawerIcon = (ImageView) drawerList.getChildAt(i).findViewById(R.id.imageViewDrawerIcon);
                        TextView textViewDrawerItemTitle = (TextView) drawerList.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle);
                        imageViewDrawerIcon.setColorFilter(colorPrimaryThemeValue);
                        textViewDrawerItemTitle.setTextColor(colorPrimaryThemeValue);
                        RelativeLayout relativeLayoutDrawerItem = (RelativeLayout) drawerList.getChildAt(i).findViewById(R.id.relativeLayoutDrawerItem);
                        TypedValue typedValue = new TypedValue();
                        getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                        int colorValue = typedValue.data;
                        int newAlpha = 48;
                        // Keeps the color's RGB part and sets alpha to 48 out of 255, so
                        // 0xFF3F51B5 becomes 0x303F51B5.
                        int newColorValue = (colorValue & 0x00FFFFFF) | (newAlpha << 24);
                        relativeLayoutDrawerItem.setBackgroundColor(newColorValue);

                    } else {
                        ImageView imageViewDrawerIcon = (ImageView) drawerList.getChildAt(i).findViewById(R.id.imageViewDrawerIcon);
                        TextView textViewDrawerItemTitle = (TextView) drawerList.getChildAt(i).findViewById(R.id.textViewDrawerItemTitle);
                        imageViewDrawerIcon.setColorFilter(getResources().getColor(R.color.md_black_1000));
                        textViewDrawerItemTitle.setTextColor(getResources().getColor(R.color.md_black_1000));
                        RelativeLayout relativeLayoutDrawerItem = (RelativeLayout) drawerList.getChildAt(i).findViewById(R.id.relativeLayoutDrawerItem);
                        relativeLayoutDrawerItem.setBackgroundColor(getResources().getColor(R.color.white));
                    }
                }
                // The page switch and the panel collapse run 250 ms later, while closeDrawers,
                // called right after posting, starts closing the drawer at once.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        navigateToPage(position);
                        if (panelExpanded) {
                            slidingPanel.setPanelState(SlidUpPanelLayoutActivity.PanelState.COLLAPSED);
                        }
                    }
                }, 250);
                drawerLayout.closeDrawers();
            }
        });

    }

    /**
     * Maps drawer positions to actions. Positions 0 to 5 show the songs, folders, artists, albums,
     * genres and playlists pages; 6 and 7 open fixed web pages in a custom tab; 8 opens
     * EqsActivity; any other position does nothing.
     */
    public void navigateToPage(int position) {
        getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                showSongsPage();
                break;
            case 1:
                showFoldersPage();
                break;
            case 2:
                showArtistsPage();
                break;
            case 3:
                showAlbumsPage();
                break;
            case 4:
                showGenresPage();
                break;
            case 5:
                showPlaylistsPage();
                break;
            case 6:
                String gamesUrl = "https://games.example?utm_source=sampleapps&utm_medium=sampleapps";
                openUrlInChromeTab(gamesUrl);
                break;
            case 7:
                String quizUrl = "https://quiz.example";
                openUrlInChromeTab(quizUrl);
                break;
            case 8:
                startActivity(new Intent(this, EqsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Each page method swaps a new FolderFragment into the fragment container and adds the change
     * to the back stack. setPageType is static, so it is set on the class before commit; the types
     * are 0 songs, 1 folders, 2 artists, 4 albums, 6 genres and 7 playlists.
     */
    public void showFoldersPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(1);
        ft.replace(R.id.fragment, fragment);
        ft.commit();
        ActivityTransitions.apply(MusicPlayerBaseActivity.this);
    }

    public void showSongsPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(0);
        ft.replace(R.id.fragment, fragment);
        ft.commit();
        ActivityTransitions.apply(MusicPlayerBaseActivity.this);
    }

    public void showArtistsPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(2);
        ft.replace(R.id.fragment, fragment);
        ft.commit();

        ActivityTransitions.apply(MusicPlayerBaseActivity.this);
    }

    public void showAlbumsPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(4);
        ft.replace(R.id.fragment, fragment);
        ft.commit();

        ActivityTransitions.apply(MusicPlayerBaseActivity.this);
    }

    public void showGenresPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(6);
        ft.replace(R.id.fragment, fragment);
        ft.commit();

        ActivityTransitions.apply(MusicPlayerBaseActivity.this);
    }

    /**
     * Unlike the other page methods, no ActivityTransitions.apply follows the commit.
     */
    public void showPlaylistsPage() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        FolderFragment fragment = new FolderFragment();
        FolderFragment.setPageType(7);
        ft.replace(R.id.fragment, fragment);
        ft.commit();
    }

    /**
     * Glide loads the song's album art into the panel and the collapsed bar from the media store
     * album art URI built from its id, showing a default image while loading. The method then
     * fills the titles, play state, total time and progress, with titles and artists shown in
     * lowercase.
     */
    public void updateSongDisplay(Song song) {
        String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
        System.out.println("shfjkshkjg== " + uri);
        Glide.with(this).load(uri).placeholder(R.drawable.bg_default_album_art).into(albumArtMid);
        Glide.with(this).load(uri).placeholder(R.drawable.bg_default_album_art).into(albumArtBottom);
        songNameView.setText(song.getTitle().toLowerCase());
        artistNameView.setText(song.getArtist().toLowerCase());
        slideTopSongName.setText(song.getTitle().toLowerCase());
        slideTopSongName.setSelected(true);
        slideTopArtistName.setText(song.getArtist().toLowerCase());
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            bottomPlayButton.showPlaying();
            playButton.showPlaying();
        } else {
            bottomPlayButton.showPaused();
            playButton.showPaused();
        }
        if (totalTimeView != null) {
            long duration = Long.parseLong(song.getDuration()) / 1000;
            String formattedDuration = duration == 0 ? "-:--" :
                    String.format("%d:%02d", duration / 60, duration % 60);
            totalTimeView.setText(formattedDuration);
        }
        updateProgressDisplay(song);
    }

    /**
     * Remembers the list as currentSongs and redraws the panel for the song without starting
     * playback itself. An empty title hides the collapsed header, and any other title shows it.
     */
    public void playSongFromList(Song song, ArrayList<Song> songs, int position) {
        currentSongs = songs;
        String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
        Glide.with(this).load(uri).placeholder(R.drawable.bg_default_album_art).into(albumArtMid);
        Glide.with(this).load(uri).placeholder(R.drawable.bg_default_album_art).into(albumArtBottom);
        if (song.getTitle().isEmpty()) {
            topPanelView.setVisibility(View.GONE);
        } else {
            topPanelView.setVisibility(View.VISIBLE);
        }
        songNameView.setText(song.getTitle().toLowerCase());
        artistNameView.setText(song.getArtist().toLowerCase());
        slideTopSongName.setText(song.getTitle().toLowerCase());
        slideTopSongName.setSelected(true);
        slideTopArtistName.setText(song.getArtist().toLowerCase());
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            bottomPlayButton.showPlaying();
            playButton.showPlaying();
        } else {
            bottomPlayButton.showPaused();
            playButton.showPaused();
        }
        if (totalTimeView != null) {
            long duration = Long.parseLong(song.getDuration()) / 1000;
            String formattedDuration = duration == 0 ? "-:--" :
                    String.format("%d:%02d", duration / 60, duration % 60);
            totalTimeView.setText(formattedDuration);
        }
        updateProgressDisplay(song);
    }

    /**
     * The slider value is taken as a percentage of the current song, so 40 seeks to 0.4 of its
     * length.
     */
    @Override
    public void onVolumeChanged(int value) {
        float progressFraction = value / 100f;
        PlayerManager.getInstance(getApplicationContext()).seekToProgress(PlayerManager.getInstance(getApplicationContext()).getPlayingSong(), progressFraction);
    }

    /**
     * args[0] must be a Song, since it is cast without a check. Only the favorite icon is
     * refreshed.
     */
    @Override
    public void onPlayerEvent(Object... args) {
        Song song = (Song) args[0];
        PlayerManager.getInstance(getApplicationContext()).checkFavorite(context, song, favoriteButton);
    }

    /**
     * Play, pause and song-change events refresh both play buttons and then the whole panel;
     * progress events refresh only the progress display. The && keeps args[1] from being read for
     * anything but SONG_CHANGED, where it must be a non-null Boolean.
     */
    @Override
    public void onEventReceived(int id, Object... args) {
        if (id == PlaybackEvents.PLAYBACK_PAUSED || id == PlaybackEvents.PLAYBACK_STARTED || id == PlaybackEvents.SONG_CHANGED) {
            if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
                bottomPlayButton.showPlaying();
                playButton.showPlaying();
            } else {
                bottomPlayButton.showPaused();
                playButton.showPaused();
            }
            updatePlayerUi(id == PlaybackEvents.SONG_CHANGED && (Boolean) args[1]);
        } else if (id == PlaybackEvents.PROGRESS_CHANGED) {
            Song song = PlayerManager.getInstance(getApplicationContext()).getPlayingSong();
            updateProgressDisplay(song);
        }
    }

    /**
     * The circular bar's callbacks are empty, so dragging it does not seek.
     */
    @Override
    public void onStartTracking(CircularSeekBar seekBar) {
    }

    @Override
    public void onStopTracking(CircularSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * An expanded panel is collapsed first. Otherwise an exit dialog with a native ad is built and
     * shown, and only its exit button actually leaves, through the default back handling followed
     * by finish().
     */
    @Override
    public void onBackPressed() {
        if (panelExpanded) {
            slidingPanel.setPanelState(SlidUpPanelLayoutActivity.PanelState.COLLAPSED);
        } else {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_exit_dialog, null, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialogScreenTheme);
            builder.setTitle("Are you sure to exit ?");
            builder.setView(dialogView);
            builder.setCancelable(false);
            exitDialog = builder.create();

            // The container must be assigned before the ad load starts, because the loaded ad is
            // posted into this field.
            native_ad_container = dialogView.findViewById(R.id.native_container);
            // loadExitNativeAd builds and starts its loader on a separate thread.
            new Thread(() -> loadExitNativeAd()).start();
            dialogView.findViewById(R.id.exit_dialog_exit_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicPlayerBaseActivity.super.onBackPressed();
                    overridePendingTransition(0, 0);
                    finish();
                }
            });
            dialogView.findViewById(R.id.exit_dialog_cancel_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            });
            exitDialog.show();
        }
    }

    /**
     * Dispatches on view id, and most branches first call ActivityTransitions.apply. The track,
     * play, favorite and details actions need a current song, while repeat and shuffle work
     * without one.
     */
    @Override
    public void onClick(View v) {
        Song song;
        switch (v.getId()) {
            case R.id.btn_backward:
                ActivityTransitions.apply(this);
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    PlayerManager.getInstance(getApplicationContext()).playPrevious();
                }
                break;
            case R.id.btn_forward:
                ActivityTransitions.apply(this);
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    PlayerManager.getInstance(getApplicationContext()).playNext();
                }
                break;
            case R.id.btn_toggle:
                ActivityTransitions.apply(this);
                v.setSelected(!v.isSelected());
                // Repeat is 1 when selected and 0 otherwise. It is stored in both PlayerManager
                // and preferences, so bindViews restores it on the next start.
                PlayerManager.getInstance(getApplicationContext()).repeatMode = v.isSelected() ? 1 : 0;
                PrefsHelper.setRepeatMode(context, v.isSelected() ? 1 : 0);
                TimeFormatter.applySelectedTint(context, (ImageView) v, v.isSelected());
                break;
            case R.id.btn_suffel:
                ActivityTransitions.apply(this);
                v.setSelected(!v.isSelected());
                PlayerManager.getInstance(getApplicationContext()).shuffleOn = v.isSelected();
                PrefsHelper.setShuffleOn(context, v.isSelected());
                // The play mode is set after the shuffle preference is saved, taken from
                // PrefsHelper.playMode, matching what bindViews does at start.
                PlayerManager.getInstance(getApplicationContext()).setPlayMode(PrefsHelper.playMode);
                TimeFormatter.applySelectedTint(context, (ImageView) v, v.isSelected());
                break;
            case R.id.btn_play:
                ActivityTransitions.apply(this);
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    togglePlayback(v);
                }
                break;
            case R.id.bottombar_play:
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    togglePlayback(v);
                }
                break;
            case R.id.bottombar_img_Favorite:
                // The new state is the inverse of the icon's current one, read before anything
                // changes. It is saved as 1 or 0 and mirrored on the large like icon together with
                // its animations.
                boolean favorited = !v.isSelected();
                ActivityTransitions.apply(this);
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    song = PlayerManager.getInstance(getApplicationContext()).getPlayingSong();
                    PlayerManager.getInstance(getApplicationContext()).setFavorite(context, song, favorited ? 1 : 0);
                    v.setSelected(favorited);

                    TimeFormatter.animateLike(v);
                    findViewById(R.id.ivLike).setSelected(favorited);
                    TimeFormatter.animateLikeBackground(findViewById(R.id.vBgLike), findViewById(R.id.ivLike));
                }
                break;
            // Shows the current song's details in a dialog. Path, name, size and length are filled
            // only when the file exists on disk; otherwise those fields keep their layout text.
            case R.id.more_icon_play_song:
                if (PlayerManager.getInstance(getApplicationContext()).getPlayingSong() != null) {
                    detailsDialogBuilder = new AlertDialog.Builder(this);
                    LayoutInflater inflater = getLayoutInflater();
                    View dialogView = inflater.inflate(R.layout.dialog_details, null);
                    song = PlayerManager.getInstance(getApplicationContext()).getPlayingSong();
                    TextView filePathText = (TextView) dialogView.findViewById(R.id.file_path_text);
                    TextView fileNameText = (TextView) dialogView.findViewById(R.id.file_name_text);
                    TextView fileSizeText = (TextView) dialogView.findViewById(R.id.size_text);
                    TextView fileLengthText = (TextView) dialogView.findViewById(R.id.length_text);
                    ImageView songImageView = (ImageView) dialogView.findViewById(R.id.songimage_view);
                    TextView cn_dialog = (TextView) dialogView.findViewById(R.id.cancel_dialog);
                    TextView song_name_dialog = (TextView) dialogView.findViewById(R.id.song_name_dialog);
                    song_name_dialog.setSelected(true);
                    song_name_dialog.setText(song.displayName.toLowerCase());

                    cn_dialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailsDialog.dismiss();
                        }
                    });
                    String uri = "content://media/external/audio/media/" + song.getId() + "/albumart";
                    Glide.with(context).load(uri).placeholder(R.drawable.bg_default_album_art).into(songImageView);

                    // A duration text that is not a number is logged and shown as an empty length.
                    String songDurationString;
                    try {
                        songDurationString = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        songDurationString = "";
                    }

                    File songFile = new File(song.path);
                    if (songFile.exists()) {
                        filePathText.setText(fromHtmlText(context, R.string.file_path,
                                songFile.getAbsolutePath().toLowerCase()));
                        fileNameText.setText(fromHtmlText(context, R.string.file_name,
                                songFile.getName().toLowerCase()));
                        fileSizeText.setText(fromHtmlText(context, R.string.file_size,
                                formatFileSize(songFile).toLowerCase()));
                        fileLengthText.setText(fromHtmlText(context, R.string.duration_text,
                                songDurationString));
                    }
                    detailsDialogBuilder.setView(dialogView);
                    detailsDialog = detailsDialogBuilder.create();
                    // A transparent window lets the dialog layout draw its own background, and a
                    // touch outside does not close it.
                    detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    detailsDialog.setCanceledOnTouchOutside(false);
                    detailsDialog.show();
                }
                break;
        }
    }

    /**
     * Remembers the song and clears pendingAlarm. From Android 6 on it needs both the storage
     * permission and the system-settings write grant. A missing storage permission goes through
     * requestStoragePermission and resumes in onRequestPermissionsResult; a missing write grant
     * opens the system page for this app, after which only a later call sets the ringtone. Older
     * versions set it at once.
     */
    public void requestSetRingtone(Song song, Activity fullPlayerActivity) {
        pendingSong = song; // Save the song in a field
        pendingAlarm = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                if (Settings.System.canWrite(this)) {
                    setAsRingtone(song);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                requestStoragePermission();
            }
        } else {
            setAsRingtone(song);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }

    /**
     * Same flow as requestSetRingtone but with pendingAlarm set, so a later grant leads to
     * setAsAlarm.
     */
    public void requestSetAlarm(Song song, Activity fullPlayerActivity) {
        pendingSong = song; // Save the song in a field
        pendingAlarm = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasStoragePermission()) {
                if (Settings.System.canWrite(this)) {
                    setAsAlarm(song);
                } else {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                requestStoragePermission();
            }
        } else {
            setAsAlarm(song);
            Log.e("value", "Not required for requesting runtime permission");
        }
    }

    private boolean hasStoragePermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Code 1 answers requestStoragePermission. On a grant, the pending alarm or ringtone is set if
     * writing system settings is already allowed; otherwise the system page for that grant opens.
     * A denial is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // grantResults can be empty when the request is interrupted, hence the length
                // check.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save image .");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        boolean permissionCheck = Settings.System.canWrite(this);
                        if (permissionCheck && pendingAlarm) {
                            setAsAlarm(pendingSong);
                        } else if (permissionCheck) {
                            setAsRingtone(pendingSong);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                } else {
                    Log.e("value", "Permission Denied, You cannot save image.");
                }
                break;
            case 123:
                // With any media permission granted, onCreate runs again and sets up the screen.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        recreate();
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the largest 1024-based unit below the size and keeps two decimals through round(x *
     * 100) / 100. For example, 1536 bytes shows as 1.5KB, and 512 bytes as 512.0B because the
     * value is a double. Anything that is not a regular file gives Unknown.
     */
    private String formatFileSize(File file) {
        String result = "Unknown";
        if (file.isFile()) {
            double lengthValue = file.length();
            System.out.println("sdkfsjfj== " + lengthValue);
            if (lengthValue < 1024) {
                result = String.valueOf(lengthValue).concat("B");
            } else if (lengthValue >= 1024 && lengthValue < 1048576) {
                double rounded = Math.round(lengthValue / 1024 * 100);
                result = String.valueOf(rounded / 100).concat("KB");
            } else if (lengthValue >= 1048576 && lengthValue < 1073741824) {
                double rounded = Math.round(lengthValue / 1048576 * 100);
                result = String.valueOf(rounded / 100).concat("MB");
            } else {
                double rounded = Math.round(lengthValue / 1073741824 * 100);
                result = String.valueOf(rounded / 100).concat("GB");
            }
        }
        return result;
    }

    /**
     * After the permission gate, the banner ad goes in first. Then come panel state and views, the
     * songs page, the launching intent, the library scan and the search box.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmplayerbase);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int permissionNoti = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS);
            int permissionMedia = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO);
            // The request is made only when all three permissions are missing, so one granted
            // permission lets setup continue. When it does ask, onCreate returns before any view,
            // ad or listener in this instance is set up, and a grant recreates the activity.
            if (permissionRead != PackageManager.PERMISSION_GRANTED && permissionNoti != PackageManager.PERMISSION_GRANTED && permissionMedia != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{
                        Manifest.permission.POST_NOTIFICATIONS,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_MEDIA_AUDIO
                };
                requestPermissions(permissions, 123);
                return;
            }
        }
        LinearLayout bannerll = (LinearLayout) findViewById(R.id.bannerll);
        // An adaptive banner sized by getBannerAdSize is added to bannerll and loaded. If it
        // fails, it is swapped for an ad manager banner under a second unit, which accepts either
        // that size or the standard banner size.
        AdView adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        AdSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerll.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                bannerll.removeAllViews();
                AdManagerAdView adManagerAdView = new AdManagerAdView(MusicPlayerBaseActivity.this);
                adManagerAdView.setAdSizes(adSize, AdSize.BANNER);
                adManagerAdView.setAdUnitId(getString(R.string.mbanner_ad_unit_id));
                AdManagerAdRequest adManagerAdRequest = new AdManagerAdRequest.Builder()
                        .build();
                bannerll.addView(adManagerAdView);
                adManagerAdView.loadAd(adManagerAdRequest);
            }
        });
        context = this;
        playbackController = new SeekHelper(this);
        playbackController.setDuration(500L);
        openDrawerButton = (ImageView) findViewById(R.id.open_drawer_img);
        setupDrawer();
        // The drawer button's listener uses drawerLayout, which setupDrawer assigns just before.
        bindViews();
        openDrawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
            }
        });
        simpleSearchView = (EditText) findViewById(R.id.simpleSearchView);
        moreViewButton = (ImageView) findViewById(R.id.more_view_set);
        // The songs page opens on every creation, before any file from the intent is handled.
        navigateToPage(0);
        handleIntentData();
        initSongLibrary();
        handler = new Handler();
        // The search box opens the dialog over all songs, queried with -1, type All and two empty
        // strings.
        simpleSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongQuery songQuery = SongQuery.getInstance();
                searchResults = songQuery.queryByType(MusicPlayerBaseActivity.this, -1L, SongQuery.QueryType.All, "", "");
                System.out.println("LIST_VIEW=== " + searchResults);
                showSearchDialog();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    /**
     * Stops listening first. Only when a song is playing are allSongs cleared and the player
     * released, so a paused song keeps its player.
     */
    @Override
    protected void onDestroy() {
        unregisterPlaybackListeners();
        if (PlayerManager.getInstance(getApplicationContext()).isPlaying()) {
            allSongs.clear();
            PlayerManager.getInstance(getApplicationContext()).releasePlayer(context, true, true);
        }
        super.onDestroy();
    }

    /**
     * Home finishes the activity, and the search item opens the dialog over all songs. Either way
     * the return value comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.action_search) {
            searchResults = SongQuery.getInstance().queryByType(this, -1L, SongQuery.QueryType.All, "", "");
            showSearchDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears allSongs and stops event delivery while the activity is not in front; onResume
     * subscribes again and redraws.
     */
    @Override
    protected void onPause() {
        allSongs.clear();
        super.onPause();
        unregisterPlaybackListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate binds nothing while it waits for the media permissions.
        if (bottomPlayButton == null) {
            return;
        }
        registerPlaybackListeners();
        refreshPlaybackUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Must list the same ids as registerPlaybackListeners, or leftover subscriptions keep pointing
     * at this activity.
     */
    public void unregisterPlaybackListeners() {
        PlaybackEvents.getInstance().removeObserver(this, PlaybackEvents.SONG_CHANGED);
        PlaybackEvents.getInstance().removeObserver(this, PlaybackEvents.PLAYBACK_STARTED);
        PlaybackEvents.getInstance().removeObserver(this, PlaybackEvents.PLAYBACK_PAUSED);
        PlaybackEvents.getInstance().removeObserver(this, PlaybackEvents.PROGRESS_CHANGED);
        PlaybackEvents.getInstance().removeObserver(this, PlaybackEvents.QUEUE_CHANGED);
    }

    /**
     * A BaseStore whose static list is shared by every instance. The synchronized wrapper locks
     * each single call, while iterating over the list needs a synchronized block on the list
     * itself.
     */
    private static class PlaylistStore extends BaseStore {
        static final List<String> syncList = Collections.synchronizedList(new LinkedList<>());
    }

}
