/*
 * Shows the playlists in a two-column grid and, when setSongs is given a playlist's songs, flips
 * the ViewSwitcher to a vertical list of those songs. onCreateView binds the views and handles the
 * back key, and onActivityCreated fills the grid from MusicLibrary and makes this fragment the
 * grid adapter's controller. The song adapter gets this fragment too, and playSong, showPopupMenu
 * and setSongs are the public entry points. The popup offers ringtone, alarm, removal and a
 * details dialog. Removal stores the song and index in static fields that onActivityResult reads
 * for request code 100.
 */
package app.artists;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PlaylistGridAdapter;
import app.adapter.SongListAdapter;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import model.Song;
import music.query.SongQuery;
import music.query.TimeFormatter;
import player.ui.MusicLibrary;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

public class PlayListFragment extends Fragment {

    private RecyclerView playListView, allSongRecycler;
    private PlaylistGridAdapter playListAdapter;
    private SongListAdapter allSongAdapter;
    /**
     * Static and written only by newInstance, so every instance shares it; the player, popup
     * theme, Glide and the song adapter all use it, so newInstance must run before them.
     */
    private static Context appContext;
    /**
     * Set by setSongs and shrunk when items are removed.
     */
    private ArrayList<Song> songs;
    /**
     * Replaced in onActivityCreated by the theme's colorPrimary before any song adapter is built
     * with it.
     */
    private int color = 0xFFFFFF;
    /**
     * First view holds the playlist grid and second the song list; showNext and showPrevious move
     * between them.
     */
    private ViewSwitcher viewSwitcher;
    private GridLayoutManager gridManager;
    private LinearLayoutManager linearManager;
    private ImageView backButton;
    private LinearLayout firstLayout, secondLayout, emptyLayout;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Static, so the values written by the removal listener are still there when onActivityResult
     * runs.
     */
    private static Song selectedSong;
    private static int selectedIndex;

    /**
     * Every other method touches these views, so this must run first; onCreateView calls it right
     * after inflating.
     */
    private void bindViews(View view) {
        firstLayout = view.findViewById(R.id.firstLayout);
        secondLayout = view.findViewById(R.id.secondLayout);
        playListView = view.findViewById(R.id.play_list_lv);
        viewSwitcher = view.findViewById(R.id.switcher);
        allSongRecycler = view.findViewById(R.id.all_song_recycler);
        backButton = view.findViewById(R.id.back);
        emptyLayout = view.findViewById(R.id.empty_song_layout);
    }

    /**
     * Picks the largest unit below the size and rounds to hundredths; returns Unknown when the
     * path is not a regular file.
     */
    private String formatFileSize(File file) {
        String size = "Unknown";
        if (file.isFile()) {
            double fSize = file.length();
            System.out.println("sdkfsjfj== " + fSize);
            if (fSize < 1024) {
                // The size is a double, so 512 bytes prints as 512.0B.
                size = String.valueOf(fSize).concat("B");
            } else if (fSize >= 1024 && fSize < 1024 * 1024) {
                // For 1536 bytes: 1536 / 1024 * 100 = 150, rounded 150, then 150 / 100 gives
                // 1.5KB.
                fSize = Math.round(fSize / 1024 * 100);
                size = String.valueOf(fSize / 100).concat("KB");
            } else if (fSize >= (1024 * 1024) && fSize < (1024 * 1024 * 1024)) {
                fSize = Math.round(fSize / (1024 * 1024) * 100);
                size = String.valueOf(fSize / 100).concat("MB");
            } else {
                fSize = Math.round(fSize / (1024 * 1024 * 1024) * 100);
                size = String.valueOf(fSize / 100).concat("GB");
            }
        }
        return size;
    }

    public PlayListFragment() {
    }

    /**
     * Only records the context in the shared static field and returns a new fragment.
     */
    public static PlayListFragment newInstance(int index, Context context) {
        PlayListFragment playListFragment = new PlayListFragment();
        appContext = context;
        return playListFragment;
    }

    /**
     * Fills the label string with value, escaped so that markup characters stay as they are, and
     * parses it as HTML through the deprecated single-argument form, which is why the warning is
     * suppressed.
     */
    @SuppressWarnings("deprecation")
    private static Spanned toHtml(Context context, int id, String value) {
        return Html.fromHtml(context.getString(id, TextUtils.htmlEncode(value)));
    }

    /**
     * Runs after onCreateView, so the views bound there already exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolves colorPrimary from the activity theme; with resolveRefs true the data field
        // holds the color itself.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
        this.color = typedValue.data;

        playListView.setHasFixedSize(true);
        // With no playlists the empty layout replaces the whole switcher.
        if (MusicLibrary.playlists.getPlaylists().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            viewSwitcher.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            viewSwitcher.setVisibility(View.VISIBLE);
        }
        gridManager = new GridLayoutManager(getActivity(), 2);
        playListView.setLayoutManager(gridManager);
        playListAdapter = new PlaylistGridAdapter(MusicLibrary.playlists.getPlaylists(), getActivity());
        playListView.setAdapter(playListAdapter);
        playListAdapter.setController(this);

        // The back arrow returns from the song list to the grid.
        backButton.setOnClickListener( v -> viewSwitcher.showPrevious());


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Deletes the MediaStore row for selectedSong by appending its id to the external audio
        // URI, for example id 42 gives that URI followed by /42, then removes selectedIndex from
        // songs and refreshes the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri deleteUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(selectedSong.getId()));
            getActivity().getContentResolver().delete(deleteUri, null, null);
            songs.remove(selectedIndex);
            allSongAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.play_list_view, container, false);
        bindViews(rootView);
        // Focus lets the root view receive the key events handled below.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled on release and consumed: from the song list it returns to the
                // grid, and from the grid it finishes the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (viewSwitcher.getCurrentView() == secondLayout) {
                        viewSwitcher.showPrevious();
                    } else if (viewSwitcher.getCurrentView() == firstLayout) {
                        getActivity().finish();
                    }
                    return true;
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while the song list is shown resets the switcher to the grid.
        if (viewSwitcher.getCurrentView() == secondLayout) {
            viewSwitcher.showPrevious();
        }
    }

    /**
     * Passes the song to the activity and then drives PlayerManager as well; position must be
     * within songs, since get throws otherwise.
     */
    public void playSong(ArrayList<Song> songs, int position) {



            Song song = songs.get(position);
            ((MusicPlayerBaseActivity) getActivity()).playSongFromList(song, songs, position);

            if (song != null) {
                // Resume the current song if it is paused, otherwise start playing the list from it
                if (PlayerManager.getInstance(appContext).isCurrentSong(song)
                        && !PlayerManager.getInstance(appContext).isPlaying()) {
                    PlayerManager.getInstance(appContext).playSong(song);
                } else {
                    // Starts the whole list from the chosen song with the All query type.
                    PlayerManager.getInstance(appContext).playSongs(songs, song, SongQuery.QueryType.All.ordinal(), -1);
                }
            }

    }

    // Shows the options menu for a song of the playlist
    public void showPopupMenu(View view, final Song song, final SongListAdapter.OnSongItemListener listener, int position) {

        Intent intentSong = getActivity().getIntent();
        PlayerManager.getInstance(appContext);

        // The wrapper applies the PopupMenu style to the popup.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(appContext, R.style.PopupMenu);

        PopupMenu popup = new PopupMenu(wrapper, view);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.play_list_item_option, popup.getMenu());



        popup.show();
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.set_as_ringtone:
                        ((MusicPlayerBaseActivity) getActivity()).requestSetRingtone(song, getActivity());
                        break;


                    // Removal is left to the listener passed in, with the position and song.
                    case R.id.remove_playlist:
                        listener.onItemAction(position, song);
                        break;


                    // The dialog is kept in a field so the cancel text's click handler can dismiss
                    // it.
                    case R.id.detail:
                        dialogBuilder = new AlertDialog.Builder(getActivity());
                        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_details, null);

                        TextView tv_path = (TextView) dialogLayout.findViewById(R.id.file_path_text);
                        TextView tv_filename = (TextView) dialogLayout.findViewById(R.id.file_name_text);
                        TextView tv_size = (TextView) dialogLayout.findViewById(R.id.size_text);
                        TextView tv_length = (TextView) dialogLayout.findViewById(R.id.length_text);
                        ImageView songImage = (ImageView) dialogLayout.findViewById(R.id.songimage_view);

                        TextView tv_cancel = (TextView) dialogLayout.findViewById(R.id.cancel_dialog);
                        TextView tv_name = (TextView) dialogLayout.findViewById(R.id.song_name_dialog);

                        tv_name.setSelected(true);
                        tv_name.setText(song.title.toLowerCase());

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        String albumArtUri = "content://media/external/audio/media/" + song.getId() + "/albumart";

                        Glide.with(appContext)
                                .load(albumArtUri)
                                .placeholder(R.drawable.bg_default_album_art)
                                .into(songImage);

                        String duration = "";
                        try {
                            // The duration is kept as a string; a non-numeric value leaves duration
                            // empty instead of failing the dialog.
                            duration = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            duration = "";
                        }

                        File file = new File(song.path);

                        // Path, name, size and length are filled only when the file exists;
                        // otherwise those views keep the layout's text.
                        if (file.exists()) {
                            // toHtml escapes the value, so characters such as < or & in a path
                            // show as written.
                            tv_path.setText(toHtml(appContext, R.string.file_path, file.getAbsolutePath().toLowerCase()));

                            tv_filename.setText(toHtml(appContext, R.string.file_name, file.getName().toLowerCase()));
                            tv_size.setText(toHtml(appContext, R.string.file_size, formatFileSize(file).toLowerCase()));

                            tv_length.setText(toHtml(appContext, R.string.duration_text, duration));
                        }

                        dialogBuilder.setView(dialogLayout);
                        dialog = dialogBuilder.create();
                        // A transparent window lets only the layout's own background show.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        // Touching outside the dialog does not close it.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;

                    case R.id.set_as_alarm:
                        ((MusicPlayerBaseActivity) getActivity()).requestSetAlarm(song, getActivity());
                        break;

                }
                return true;
            }
        });
    }

    /**
     * Each call flips to the song list and builds a new adapter and layout manager around the
     * given list.
     */
    public void setSongs(final ArrayList<Song> songs) {

        this.songs = songs;
        viewSwitcher.showNext();
        allSongAdapter = new SongListAdapter(songs, appContext, color);
        linearManager = new LinearLayoutManager(appContext, LinearLayoutManager.VERTICAL, false);
        allSongRecycler.setLayoutManager(linearManager);
        allSongRecycler.setItemAnimator(new DefaultItemAnimator());
        allSongAdapter.setListener(new SongListAdapter.OnSongItemListener() {
            @Override
            public void onItemAction(final int position, final Song song) {
                // Records the removed song and its position in the static fields before the list
                // changes.
                selectedSong = song;
                selectedIndex = position;
                songs.remove(position);
                allSongAdapter.notifyDataSetChanged();
                playListAdapter.notifyDataSetChanged();
                // executeOnExecutor with the thread pool lets this reload run alongside other
                // AsyncTasks instead of waiting in the serial default queue.
                new MusicLibrary.LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
        allSongRecycler.setAdapter(allSongAdapter);
        // Hands this fragment to the song adapter as its controller.
        allSongAdapter.setController(this);
    }
}
