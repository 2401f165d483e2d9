/*
 * Shows the songs returned by the MostPlay query in a list, with a separate layout for when the
 * list is empty. onCreateView builds the list and its adapter first, then loadSongs starts the
 * query, and its callback swaps in the result list. The inner adapter reads the fragment's songs
 * field on every call, so replacing that field and notifying is enough to redraw. Each row plays
 * its song when tapped, and its more icon opens a popup menu for queueing, playlists, play-next, a
 * details dialog, ringtone and alarm. The playlist and details dialogs are held in fields, and
 * their listeners close whichever dialog was built last.
 */
package app.artists;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.adapter.PlaylistListAdapter;
import player.ui.MusicLibrary;
import model.Song;
import app.playlist.Playlist;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;
import music.query.SongQuery;
import music.query.TimeFormatter;

import java.io.File;
import java.util.ArrayList;

public class MostPlayFragment extends Fragment {
    /**
     * Static, so every instance shares it, and each call to newInstance overwrites it.
     */
    private static Context appContext;
    private RecyclerView recyclerView;
    private SongAdapter adapter;
    /**
     * The adapter reads this field directly; loadSongs replaces the reference with the query
     * result rather than copying into it.
     */
    private ArrayList<Song> songs = new ArrayList<Song>();
    private LinearLayout emptyLayout;

    /**
     * Read by onActivityResult to find which list entry to remove after a delete.
     */
    private static int selectedPosition;

    /**
     * Read by onActivityResult to build the media row URI to delete.
     */
    private static Song selectedSong;

    private AlertDialog.Builder builder;

    /**
     * Assigned at the end of showAddToPlaylistDialog; the dialog's key, cancel, add and playlist
     * listeners all go through this field.
     */
    private AlertDialog playlistDialog;

    private AlertDialog.Builder detailBuilder;
    /**
     * Set by the detail menu case and closed by DismissClickListener through this field.
     */
    private AlertDialog detailDialog;

    private PlaylistListAdapter playlistAdapter;

    /**
     * Picks the unit by comparing the byte length with powers of 1024, then keeps two decimals by
     * multiplying by 100, rounding and dividing back. Anything that is not a plain file yields
     * "Unknown".
     */
    private String formatFileSize(File song) {
        String fileSize = "Unknown";
        if (song.isFile()) {
            // Holds the byte count from File.length(); each branch below rescales it to its unit.
            double kbSize = song.length();
            System.out.println("sdkfsjfj== "+kbSize);
            if (kbSize < 1024) {
                // Below 1024 the double is printed as is, so 512 bytes becomes "512.0B".
                fileSize = String.valueOf(kbSize).concat("B");
            } else if (kbSize >= 1024 && kbSize < (1024 * 1024)) {
                // Example: 1536 bytes gives 1.5 KB, times 100 is 150, rounded and divided is 1.5,
                // so "1.5KB".
                kbSize = (double) Math.round((kbSize / 1024) * 100);
                kbSize = kbSize / 100;
                fileSize = String.valueOf(kbSize).concat("KB");
            } else if (kbSize >= (1024 * 1024) && kbSize < (1024 * 1024 * 1024)) {
                // Example: 3,500,000 bytes is about 3.3379 MB, times 100 rounds to 334, so
                // "3.34MB".
                kbSize = (double) Math.round((kbSize / (1024 * 1024)) * 100);
                kbSize = kbSize / 100;
                fileSize = String.valueOf(kbSize).concat("MB");
            } else {
                kbSize = (double) Math.round((kbSize / (1024 * 1024 * 1024)) * 100);
                kbSize = kbSize / 100;
                fileSize = String.valueOf(kbSize).concat("GB");
            }
        }
        return fileSize;
    }

    /**
     * The result listener is registered before the query starts, so it is in place when the
     * results arrive.
     */
    private void loadSongs() {
        SongQuery songQuery = SongQuery.getInstance();

        SongQuery.setListener(new SongQuery.ResultListener() {
            @Override
            public void onSongsLoaded(ArrayList<Song> list) {
                // The callback replaces the list and then refreshes the adapter, which needs
                // initViews to have run first; the empty layout and the list then swap visibility
                // by size.
                songs = list;
                adapter.notifyDataSetChanged();
                if (songs.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
        songQuery.queryAsync(getActivity(), -1L, SongQuery.QueryType.MostPlay, "");
    }

    /**
     * Fills the label string with the value, escaped so that markup characters in a path or name
     * stay as they are.
     */
    private static Spanned toSpanned(Context context, int id, String value) {
        // getString fills the encoded value into the resource's format argument before fromHtml
        // parses the whole label.
        return Html.fromHtml(context.getString(id, TextUtils.htmlEncode(value)));
    }


    /**
     * Sets no arguments bundle on the fragment; the context goes only into the shared static
     * field.
     */
    public static MostPlayFragment newInstance(int sectionNumber, Context context) {

        MostPlayFragment mostPlayFragment = new MostPlayFragment();
        appContext = context;

        return mostPlayFragment;
    }

    /**
     * Creates the adapter and finds the empty layout, both of which the loadSongs callback uses,
     * so this must run before loadSongs.
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.mostplay_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_song_layout);
        adapter = new SongAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100 with RESULT_OK. The song id is appended to the external
        // audio URI; for example, id 42 gives the row .../audio/media/42, which is then deleted.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri trashUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedSong.getId()));
            getActivity().getContentResolver().delete(trashUri, null, null);
            // Removing by index keeps the list in step with the deleted media row without running
            // the query again.
            songs.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the adapter are set up before the query starts, because its callback touches
        // both.
        View view = inflater.inflate(R.layout.fragmentchild_mostplay, null);
        initViews(view);
        loadSongs();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Description: Do represent recyclerview Adapter. */
    public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {
        private Context context;

        public SongAdapter(Context context) {
            this.context = context;
        }

        /* Description: Do represent UI Holder class. */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView infoView;
            private ImageView thumbView, moreIconView;
            private LinearLayout rowLayout;

            public SongViewHolder(View itemView) {
                super(itemView);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.inflate_allsong_row);
                titleView = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongname);
                infoView = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                thumbView = (ImageView) itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                moreIconView = (ImageView) itemView.findViewById(R.id.img_moreicon);
            }
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem, parent, false);
            return new SongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SongViewHolder holder, final int position) {
            final Song song = songs.get(position);
            String duration = "";
            try {
                long ms = Long.parseLong(song.getDuration());
                duration = TimeFormatter.formatDuration(ms);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            holder.infoView.setText((duration.isEmpty() ? "" : duration + " | ") + song.getArtist().toLowerCase());
            holder.titleView.setText(song.getTitle().toLowerCase());

            // The cover is loaded from the song's albumart path under its media id, with the
            // default art shown while it loads.
            String coverUri = "content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(context)
                    .load(coverUri)
                    .placeholder(R.drawable.bg_default_album_art)
                    .into(holder.thumbView);
            // The listener captures the position from bind time and reads that index from the
            // current list when tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Song clickedSong = songs.get(position);
                    ((MusicPlayerBaseActivity) getActivity()).playSongFromList(clickedSong, songs, position);
                    if (clickedSong != null) {
                        // If this song is the current one and paused, resume it.
                        if (PlayerManager.getInstance(context).isCurrentSong(clickedSong) && !PlayerManager.getInstance(context).isPlaying()) {
                            PlayerManager.getInstance(context).playSong(clickedSong);
                        }
                        // Otherwise play all songs.
                        else {
                            // Passes the whole list, the tapped song and the MostPlay ordinal as
                            // the playback source.
                            PlayerManager.getInstance(context).playSongs(songs, clickedSong, SongQuery.QueryType.MostPlay.ordinal(), -1);
                        }
                    }
                }
            });
            // Tint and alpha are set again on each bind because holders are reused between rows.
            holder.moreIconView.setColorFilter(Color.DKGRAY);
            holder.moreIconView.setImageAlpha(255);
            // The menu listener holds the Song object itself, not the position, so its actions use
            // the song bound to this row.
            holder.moreIconView.setOnClickListener(new ItemMenuClickListener(song));

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /* Description: Do represent MenuItem click. */
        class ItemMenuClickListener implements View.OnClickListener {
            private Song song;

            ItemMenuClickListener(Song song) {
                this.song = song;
            }

            @Override
            public void onClick(final View v) {
                // Any exception while building the popup is printed and the tap does nothing more.
                try {
                    final Intent activityIntent = getActivity().getIntent();
                    PlayerManager manager = PlayerManager.getInstance(context);
                    // Wrapping the context in R.style.PopupMenu gives the popup that theme.
                    Context wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                    final PopupMenu popup = new PopupMenu(wrapper, v);
                    popup.getMenuInflater().inflate(R.menu.most_play_list_item_option, popup.getMenu());
                    popup.show();
                    // The listener is attached after show, which still precedes any item the user
                    // can pick.
                    popup.setOnMenuItemClickListener(new MenuItemClickListener(activityIntent, manager));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /* Description: Do handle popup menuitem click event. */
            class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
                private PlayerManager manager;
                private Intent preferences;

                MenuItemClickListener(Intent preferences, PlayerManager manager) {
                    this.manager = manager;
                    this.preferences = preferences;
                }

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returns true for every item, so each click counts as handled even when no
                    // case matches.
                    switch (item.getItemId()) {
                        case R.id.addtoque: {
                            PlayerManager.getInstance(context).addToQueue(song);
                            Toast.makeText(context, "Add 1 Song in the queue", Toast.LENGTH_LONG).show();
                            break;
                        }

                        case R.id.addtoplaylist: {
                            showAddToPlaylistDialog(song);
                            break;
                        }

                        case R.id.playnext: {
                            // If the song is already the current one, the playing song is passed
                            // to playSong; otherwise the song is queued to play next.
                            if (manager.isCurrentSong(song)) {
                                PlayerManager.getInstance(context).playSong(PlayerManager.getInstance(context).getPlayingSong());
                            } else {
                                PlayerManager.getInstance(context).queueNext(song);
                            }
                            break;
                        }

                        case R.id.detail: {
                            // A new builder and view are made on each open, so the dialog always
                            // reflects the song of the row that was tapped.
                            detailBuilder = new AlertDialog.Builder(getActivity());
                            View dialogView = getLayoutInflater().inflate(R.layout.dialog_details, null);
                            TextView filePath = (TextView) dialogView.findViewById(R.id.file_path_text);
                            TextView fileName = (TextView) dialogView.findViewById(R.id.file_name_text);
                            TextView fileSize = (TextView) dialogView.findViewById(R.id.size_text);
                            TextView fileDuration = (TextView) dialogView.findViewById(R.id.length_text);
                            ImageView thumbview = (ImageView) dialogView.findViewById(R.id.songimage_view);
                            TextView dismiss = (TextView) dialogView.findViewById(R.id.cancel_dialog);
                            TextView title = (TextView) dialogView.findViewById(R.id.song_name_dialog);
                            title.setSelected(true);
                            title.setText(song.displayName.toLowerCase());
                            dismiss.setOnClickListener(new DismissClickListener());

                            String coverUri = "content://media/external/audio/media/" + song.getId() + "/albumart";
                            Glide.with(context)
                                    .load(coverUri)
                                    .placeholder(R.drawable.bg_default_album_art)
                                    .into(thumbview);

                            // An unparsable duration leaves this empty, and the duration label
                            // then shows an empty value.
                            String duration = "";
                            try {
                                long ms = Long.parseLong(song.getDuration());
                                duration = TimeFormatter.formatDuration(ms);
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                            File file = new File(song.path);
                            // The four labels are filled only when the file at song.path exists;
                            // otherwise they keep the layout's text.
                            if (file.exists()) {
                                filePath.setText(toSpanned(context, R.string.file_path, file.getAbsolutePath().toLowerCase()));
                                fileName.setText(toSpanned(context, R.string.file_name, file.getName().toLowerCase()));
                                fileSize.setText(toSpanned(context, R.string.file_size, formatFileSize(file).toLowerCase()));
                                fileDuration.setText(toSpanned(context, R.string.duration_text, duration));
                            }
                            detailBuilder.setView(dialogView);
                            detailDialog = detailBuilder.create();
                            // The transparent window lets the layout's own background show.
                            // Touching outside does not close the dialog; the dismiss text does.
                            detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            detailDialog.setCanceledOnTouchOutside(false);
                            detailDialog.show();
                            break;
                        }

                        case R.id.set_as_ringtone: {
                            ((MusicPlayerBaseActivity) getActivity()).requestSetRingtone(song, getActivity());
                            break;
                        }

                        case R.id.set_as_alarm: {
                            ((MusicPlayerBaseActivity) getActivity()).requestSetAlarm(song, getActivity());
                            break;
                        }
                    }
                    return true;
                }

                /**
                 * Closes whichever detail dialog the field holds, which is the one opened most
                 * recently.
                 */
                class DismissClickListener implements View.OnClickListener {
                    @Override
                    public void onClick(View v) {
                        detailDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * Builds and shows a dialog that either adds the song to an existing playlist or creates a new
     * playlist holding it. Either path starts MusicLibrary.LoadSongsTask after the change.
     */
    public void showAddToPlaylistDialog(final Song song) {
        builder = new AlertDialog.Builder(getActivity())
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The release of an uncancelled back press is consumed and the dialog is
                        // made non-cancelable, so back does not close it; only cancel or a
                        // successful add does.
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {
                            playlistDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });
        View view = getLayoutInflater().inflate(R.layout.playlist_dialog, null);
        final EditText enterPlaylistname = (EditText)
                view.findViewById(R.id.new_playlist_name);
        final TextView addPlaylist = (TextView) view.findViewById(R.id.add_playlist_btn);
        final TextView cancel = (TextView) view.findViewById(R.id.cancel_playlist_btn);
        final RecyclerView playlistlist = (RecyclerView) view.findViewById(R.id.playlist_rv);
        playlistlist.setHasFixedSize(true);
        playlistlist.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The playlist list gets an adapter only when playlists exist and the list is not empty;
        // otherwise only creating a new playlist is possible.
        if (MusicLibrary.playlists.getPlaylists() != null && MusicLibrary.playlists.getPlaylists().size() != 0) {

            playlistAdapter = new PlaylistListAdapter(MusicLibrary.playlists.getPlaylists(), getActivity());
            playlistlist.setAdapter(playlistAdapter);
            playlistAdapter.setClickListener(new PlaylistListAdapter.OnPlaylistClickListener() {
                @Override
                public void onPlaylistClick(Playlist playlist) {
                    // Add only if no song in the playlist has the same path
                    boolean canAdd = true;
                    // Songs are compared by path. A match anywhere in the playlist blocks the add
                    // and keeps the dialog open.
                    for (Song playlistSong : playlist.getSongs()) {
                        if (song.getPath().equals(playlistSong.getPath())) {
                            canAdd = false;
                            break;
                        }
                    }
                    if (canAdd) {
                        // After adding, LoadSongsTask runs on the thread-pool executor instead of
                        // the default serial one, and the dialog closes. A duplicate leaves the
                        // dialog open with a toast.
                        playlist.addSong(song);
                        Toast.makeText(getActivity(), "Added to Playlist : " + playlist.getName(), Toast.LENGTH_SHORT).show();

                        MusicLibrary.LoadSongsTask task = new MusicLibrary.LoadSongsTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        playlistDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Song already present in Playlist", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("dsfhjkdshksnhdjkv== " + playlist.getSongs().size());

                }
            });

        }
        addPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed and must be non-empty. It is compared exactly, with case,
                // against the existing names: " Road " clashes with "Road" but not with "road".
                boolean nameExists = false;
                if (!enterPlaylistname.getText().toString().trim().equals("")) {
                    for (int i = 0; i < MusicLibrary.playlists.getPlaylists().size(); i++) {
                        if (enterPlaylistname.getText().toString().trim().equals(MusicLibrary.playlists.getPlaylists().get(i).getName())) {
                            nameExists = true;
                            enterPlaylistname.setError("Playlist with same name exists!");
                            break;
                        }
                    }
                    if (!nameExists) {
                        ArrayList<Song> newPlaylistSongs = new ArrayList<>();
                        newPlaylistSongs.add(song);
                        // The new playlist starts with just this song, under the trimmed name.
                        Playlist playlist = new Playlist(newPlaylistSongs, enterPlaylistname.getText().toString().trim());
                        MusicLibrary.playlists.addPlaylist(playlist);

                        // The dialog closes before the reload task starts; a taken name keeps it
                        // open with an error on the field.
                        playlistDialog.dismiss();

                        MusicLibrary.LoadSongsTask task = new MusicLibrary.LoadSongsTask();
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    enterPlaylistname.setError("Enter Playlist Name!");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playlistDialog.dismiss();
            }
        });
        builder.setView(view);
        // Assigned here, before show, so every listener above finds the field set by the time the
        // user can trigger it.
        playlistDialog = builder.create();
        playlistDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        playlistDialog.setCanceledOnTouchOutside(false);
        playlistDialog.show();
    }


}
