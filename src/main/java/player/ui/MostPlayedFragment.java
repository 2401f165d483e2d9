/*
 * Shows a list of songs loaded through SongQuery with the Favorite query type, and lets the user
 * play them or act on one through a popup menu on each row. onCreateView builds the views and
 * SongAdapter, which reads the fragment's songs list directly. The menu can queue a song, add it
 * to a playlist through a dialog, pass it to the host activity for ringtone, alarm or navigation,
 * show its details, or delete it. For deletion the menu sets the static selectedSong and
 * selectedIndex, showDeleteDialog asks for confirmation, and deleteSong removes the media; on
 * Android Q and later a granted permission is completed in onActivityResult. Every place that
 * removes from songs then calls notifyDataSetChanged, so the rows and the positions their
 * listeners captured are bound again.
 */
package player.ui;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.io.File;
import java.util.ArrayList;

import app.adapter.PlaylistListAdapter;
import model.Song;
import music.query.SongQuery;
import music.query.TimeFormatter;
import app.playlist.Playlist;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

public class MostPlayedFragment extends Fragment {

    /**
     * Adapter position of the row whose menu chose delete, taken from the position captured when
     * that row was bound. It is static, so one value is shared by every instance of this fragment.
     */
    private static int selectedIndex;
    /**
     * Static, like selectedIndex. Both must be set together before showDeleteDialog, because deleteSong
     * and onActivityResult use this song's id and path to find what to delete.
     */
    private static Song selectedSong;
    /**
     * Assigned by newInstance from the caller's context. Because it is static, it holds the last
     * context passed to any instance.
     */
    private static Context appContext;
    private RecyclerView recyclerView;
    /**
     * Backing list for SongAdapter, which reads this field directly for its count and its rows.
     * Deletions remove from it and then notify the adapter, so the list and the rows on screen
     * stay in step.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter adapter;
    private LinearLayout emptyLayout;
    /**
     * Kept as fields because the button listeners refer to them before create() assigns them. By
     * the time a click fires, the field holds the dialog that is showing.
     */
    private AlertDialog deleteDialog, detailsDialog;
    private AlertDialog.Builder deleteDialogBuilder, detailsDialogBuilder;

    /**
     * Stores context in the static appContext and then returns a new fragment with no arguments
     * bundle.
     */
    public static MostPlayedFragment newInstance(int index, Context context) {
        MostPlayedFragment fragment = new MostPlayedFragment();
        appContext = context;
        return fragment;
    }

    /**
     * Finds the list and empty-state views and loads songs through the Favorite query type,
     * passing -1 and two empty strings as the other arguments. With zero results the empty layout
     * is shown and the list is hidden; otherwise it is the reverse. The adapter is created last,
     * after songs holds the result, because it reads that field.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.mostplay_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyLayout = view.findViewById(R.id.empty_song_layout);
        songs = SongQuery.getInstance().queryByType(getActivity(),-1,SongQuery.QueryType.Favorite,"","");
        System.out.println("SONGLIST==== "+songs.size());
        if (songs.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new SongAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view takes no layout params from container.
        View rootView = inflater.inflate(R.layout.fragmentchild_mostplay, null);
        initViews(rootView);
        filterSongs("");
        return rootView;
    }

    public void filterSongs(String filterText) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Builds and shows a dialog that adds song either to an existing playlist or to a new one. The
     * list of existing playlists is filled only when MusicLibrary.playlists has at least one; the
     * name field and the buttons are always present.
     */
    public void showAddToPlaylistDialog(final Song song) {

        playlistDialogBuilder = new AlertDialog.Builder(getActivity())
                .setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled()) {
                        playlistDialog.setCancelable(false);
                        return true;
                    }
                    return false;
                });
        View view = getLayoutInflater().inflate(R.layout.playlist_dialog, null);
        final EditText editText = view.findViewById(R.id.new_playlist_name);
        TextView addPlaylistBtn, cancelPlayListBtn;
        addPlaylistBtn = view.findViewById(R.id.add_playlist_btn);
        cancelPlayListBtn = view.findViewById(R.id.cancel_playlist_btn);

        RecyclerView playlistRecyclerView = view.findViewById(R.id.playlist_rv);
        playlistRecyclerView.setHasFixedSize(true);
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (MusicLibrary.playlists.getPlaylists() != null && MusicLibrary.playlists.getPlaylists().size() != 0) {
            playlistAdapter = new PlaylistListAdapter(MusicLibrary.playlists.getPlaylists(), getActivity());
            playlistRecyclerView.setAdapter(playlistAdapter);
            playlistAdapter.setClickListener(new PlaylistListAdapter.OnPlaylistClickListener() {
                        @Override
                        public void onPlaylistClick(Playlist playlist) {
                            // Duplicates are found by comparing file paths, so a different Song
                            // object for the same track still counts as already present.
                            boolean notExist = true;
                            for (Song existing : playlist.getSongs()) {
                                if (song.getPath().equals(existing.getPath())) {
                                    notExist = false;
                                    break;
                                }
                            }
                            if (notExist) {
                                playlist.addSong(song);
                                Toast.makeText(getActivity(), "Added to Playlist : " + playlist.getName(), Toast.LENGTH_SHORT).show();
                                // The library reload runs on the shared thread pool instead of the
                                // serial AsyncTask executor, so it does not wait behind other
                                // queued tasks.
                                new MusicLibrary.LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                playlistDialog.dismiss();
                            } else {
                                Toast.makeText(getActivity(), "Song already present in Playlist", Toast.LENGTH_SHORT).show();
                            }
                            System.out.println("dsfhjkdshksnhdjkv== " + playlist.getSongs().size());
                        }
                    }
            );
        }
        addPlaylistBtn.setOnClickListener(view1 -> {
            // Blank or whitespace-only names are rejected. The name is trimmed both for the
            // duplicate check below and when it is stored.
            if (!editText.getText().toString().trim().equals("")) {
                boolean nameExists = false;
                for (int index = 0; index < MusicLibrary.playlists.getPlaylists().size(); index++) {
                    // Names are compared with equals, which is case-sensitive, so "Rock" and
                    // "rock" can both exist. A match sets an error on the field and leaves the
                    // dialog open.
                    if (editText.getText().toString().trim().equals(MusicLibrary.playlists.getPlaylists().get(index).getName())) {
                        editText.setError("Playlist with same name exists!");
                        nameExists = true;
                        break;
                    }
                }
                if (!nameExists) {
                    ArrayList<Song> songArrayList = new ArrayList<>();
                    songArrayList.add(song);
                    // The new playlist starts with the given song as its only entry.
                    Playlist playlist = new Playlist(songArrayList, editText.getText().toString().trim());
                    MusicLibrary.playlists.addPlaylist(playlist);
                    playlistDialog.dismiss();
                    new MusicLibrary.LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                editText.setError("Enter Playlist Name!");
            }
        });
        cancelPlayListBtn.setOnClickListener(v -> playlistDialog.dismiss());
        playlistDialogBuilder.setView(view);
        // create() assigns playlistDialog before it is shown; the listeners above rely on this
        // when they call dismiss.
        playlistDialog = playlistDialogBuilder.create();
        playlistDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        playlistDialog.setCanceledOnTouchOutside(false);
        playlistDialog.show();

    }

    /**
     * Shows a yes/no confirmation built from delete_dialog. Yes dismisses it and calls deleteSong,
     * and No only dismisses it. The Q-and-later branch also catches SecurityException so that the
     * user can be asked for permission.
     */
    private void showDeleteDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteDialogBuilder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.delete_dialog, null);
            Button yesBtn = view.findViewById(R.id.yes);
            Button noBtn = view.findViewById(R.id.no);

            yesBtn.setOnClickListener(view1 -> {
                deleteDialog.dismiss();
                try {
                    deleteSong();
                } catch (SecurityException securityException) {
                    // On scoped storage the user has to grant the deletion; the result arrives in onActivityResult
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        RecoverableSecurityException recoverableSecurityException;
                        if (securityException instanceof RecoverableSecurityException) {
                            recoverableSecurityException = (RecoverableSecurityException) securityException;
                        } else {
                            // A SecurityException that is not recoverable is rethrown unchecked,
                            // so it propagates out of the click.
                            throw new RuntimeException(securityException.getMessage(), securityException);
                        }
                        IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                        try {
                            // Request code 100 is the value onActivityResult matches to finish the
                            // deletion after the user grants it.
                            startIntentSenderForResult(intentSender, 100, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        throw new RuntimeException(securityException.getMessage(), securityException);
                    }
                }
            });
            noBtn.setOnClickListener(v -> {
                deleteDialog.dismiss();
            });
            deleteDialogBuilder.setView(view);
            deleteDialog = deleteDialogBuilder.create();
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        } else {
            // Before Q the dialog is the same, but a SecurityException from deleteSong is not
            // caught here.
            deleteDialogBuilder = new AlertDialog.Builder(getActivity());
            View view = getLayoutInflater().inflate(R.layout.delete_dialog, null);
            Button yesBtn = view.findViewById(R.id.yes);
            Button noBtn = view.findViewById(R.id.no);

            yesBtn.setOnClickListener(view1 -> {
                deleteDialog.dismiss();
                deleteSong();
            });
            noBtn.setOnClickListener(v -> {
                deleteDialog.dismiss();
            });
            deleteDialogBuilder.setView(view);
            deleteDialog = deleteDialogBuilder.create();
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        }
    }

    /**
     * Deletes selectedSong and removes its row at selectedIndex. Both statics must already be set.
     */
    private void deleteSong() {
        // On Q and later the song is deleted only through its MediaStore id. If the resolver
        // throws, the lines after it do not run, so the row stays in the list until
        // onActivityResult removes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri contentUri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(selectedSong.getId())
            );
            // Uses getContext(), so the fragment must be attached when the confirmation is tapped.
            getContext().getContentResolver().delete(contentUri, null, null);
            // The scan is requested for the old path so the media index reflects the file's
            // current state. Its callback only logs.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{selectedSong.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
            // The removal is followed by notifyDataSetChanged, which binds every row again, so the
            // positions captured by the click listeners match the shorter list.
            songs.remove(selectedIndex);
            adapter.notifyDataSetChanged();
        } else {
            // Before Q the file is deleted from disk first. Its MediaStore entry and its list row
            // are removed only when File.delete returns true, while the scan runs in either case.
            Uri contentUri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(selectedSong.id)
            );
            File file = new File(selectedSong.getPath());
            boolean deleted = file.delete();
            if (deleted) {
                getContext().getContentResolver().delete(contentUri, null, null);
                songs.remove(selectedIndex);
                adapter.notifyDataSetChanged();
            }
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{selectedSong.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
        }
    }

    /**
     * Formats a file's length in units of 1024, rounded to at most two decimal places. It returns
     * "Unknown" when the path is not a regular file.
     */
    private String formatFileSize(File file) {
        double fileSizeInBytes = 0.0d;
        double fileSizeInKB = 0.0d;
        double fileSizeInMB = 0.0d;
        double fileSizeInGB = 0.0d;
        String sizeText = "Unknown";
        if (file.isFile()) {
            fileSizeInBytes = file.length();
            System.out.println("sdkfsjfj== " + fileSizeInBytes);
            // The byte count stays a double, so 500 bytes gives "500.0B".
            if (fileSizeInBytes < 1024) {
                sizeText = String.valueOf(fileSizeInBytes).concat("B");
            } else if (fileSizeInBytes >= 1024 && fileSizeInBytes < 1048576) {
                fileSizeInKB = fileSizeInBytes / 1024;
                // Rounds to two decimals. For example, 1536 bytes gives 1.5 and then "1.5KB". For
                // 3,500,000 bytes, the MB branch gives 3.3378…, which times 100 is 333.78, rounded
                // to 334, divided back to 3.34, giving "3.34MB".
                fileSizeInKB = (double) Math.round(fileSizeInKB * 100) / 100;
                sizeText = String.valueOf(fileSizeInKB).concat("KB");
            } else if (fileSizeInBytes >= 1048576 && fileSizeInBytes < 1073741824) {
                fileSizeInMB = fileSizeInBytes / 1048576;
                fileSizeInMB = (double) Math.round(fileSizeInMB * 100) / 100;
                sizeText = String.valueOf(fileSizeInMB).concat("MB");
            } else {
                fileSizeInGB = fileSizeInBytes / 1073741824;
                fileSizeInGB = (double) Math.round(fileSizeInGB * 100) / 100;
                sizeText = String.valueOf(fileSizeInGB).concat("GB");
            }
        }
        return sizeText;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only handles the grant from the delete flow. It re-runs the MediaStore delete by getId()
        // for the song stored in selectedSong and removes the row at the stored selectedIndex.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri contentUri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(selectedSong.getId())
            );
            getContext().getContentResolver().delete(contentUri, null, null);
            songs.remove(selectedIndex);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Adapter over the fragment's songs field. Each row shows the title, the duration and artist,
     * and the album art, and has a tap handler that plays the song plus a popup menu.
     */
    class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> {

        private Context context;

        public SongAdapter(Context context) {
            this.context = context;
        }

        @Override
        public SongViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

            // Inflated against parent with attachToRoot set to false, so the row gets RecyclerView
            // layout params without being added to the parent here.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem, parent, false);
            return new SongViewHolder(view);

        }


        @Override
        public void onBindViewHolder(SongViewHolder holder, final int position) {

            // The click listeners below capture position. It stays valid because every change to
            // the list in this class goes through notifyDataSetChanged, which binds the rows
            // again.
            final Song song = songs.get(position);
            String durationText = "";
            try {
                // Duration is stored as a string. If it does not parse as a long, durationText
                // stays empty and the row shows only the artist, without the " | " separator.
                durationText = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
            holder.artistText.setText((!durationText.isEmpty() ? durationText + " | " : "") + song.getArtist());
            holder.songNameText.setText(song.getTitle());
            // Album art is requested from the MediaStore album-art URI built from the song id. The
            // default art placeholder shows while Glide loads it.
            String artPath = "content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(context).load(artPath).placeholder(R.drawable.bg_default_album_art).into(holder.thumbImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tap is first passed to the host activity, which is cast to
                    // MusicPlayerBaseActivity, and PlayerManager is then told what to play.
                    Song currentSong = songs.get(position);
                    ((MusicPlayerBaseActivity) getActivity()).playSongFromList(currentSong, songs, position);
                    if (currentSong != null) {
                        // If the tapped song is already the current one and is not playing, only
                        // playSong is called with it. Otherwise the whole list becomes the queue,
                        // passed with the Favorite query type's ordinal and -1.
                        if (PlayerManager.getInstance(getContext()).isCurrentSong(currentSong) && !PlayerManager.getInstance(getContext()).isPlaying()) {
                            PlayerManager.getInstance(getContext()).playSong(currentSong);
                        } else {
                            PlayerManager.getInstance(getContext()).playSongs(songs, currentSong, SongQuery.QueryType.Favorite.ordinal(), -1);
                        }
                    }
                }
            });
            // Set on every bind, so a recycled row never keeps a tint or an alpha from an earlier
            // use.
            holder.moreIcon.setColorFilter(Color.DKGRAY);
            holder.moreIcon.setImageAlpha(255);
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while building or showing the menu is printed and swallowed,
                    // so it does not propagate out of the click.
                    try {
                        Intent intent = getActivity().getIntent();
                        final PlayerManager playerManager = PlayerManager.getInstance(getContext());
                        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
                        PopupMenu popupMenu = new PopupMenu(wrapper, v);
                        MenuInflater menuInflater = popupMenu.getMenuInflater();
                        menuInflater.inflate(R.menu.list_item_option, popupMenu.getMenu());
                        // The menu is shown before its listener is set. This works because item
                        // clicks only come from later user input.
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.playnext:
                                        // When the row's song is the current one, "play next"
                                        // passes the playing song back to playSong instead of
                                        // queueing it again.
                                        if (playerManager.isCurrentSong(song)) {
                                            PlayerManager.getInstance(getContext()).playSong(PlayerManager.getInstance(getContext()).getPlayingSong());
                                        } else {
                                            PlayerManager.getInstance(getContext()).queueNext(song);
                                        }
                                        break;
                                    case R.id.addtoque:
                                        // Appends the row's song to the player's list; the toast
                                        // counts that one song.
                                        PlayerManager.getInstance(getContext()).addToQueue(song);
                                        Toast.makeText(context, "Add 1 Song in the queue", Toast.LENGTH_LONG).show();
                                        break;
                                    case R.id.addtoplaylist:
                                        showAddToPlaylistDialog(song);
                                        break;
                                    case R.id.set_as_ringtone:
                                        ((MusicPlayerBaseActivity) getActivity()).requestSetRingtone(song, getActivity());
                                        break;
                                    case R.id.set_as_alarm:
                                        ((MusicPlayerBaseActivity) getActivity()).requestSetAlarm(song, getActivity());
                                        break;
                                    case R.id.gotoartis:
                                        ((MusicPlayerBaseActivity) getActivity()).showArtistsPage();
                                        break;
                                    case R.id.gotoalbum:
                                        ((MusicPlayerBaseActivity) getActivity()).showAlbumsPage();
                                        break;
                                    case R.id.delete:
                                        // Both statics are set here before the dialog opens,
                                        // because deleteSong and onActivityResult read them later.
                                        selectedSong = song;
                                        selectedIndex = position;
                                        showDeleteDialog();
                                        break;
                                    case R.id.detail:
                                        // Builds the details dialog from dialog_details. The title
                                        // is the song's display name in lower case, and the close
                                        // button dismisses the dialog through the detailsDialog
                                        // field.
                                        detailsDialogBuilder = new AlertDialog.Builder(getActivity());
                                        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
                                        TextView filepathText, filenameText, sizeText, durationField;
                                        ImageView songImage;
                                        TextView cancelDetailsBTN;

                                        filepathText = view.findViewById(R.id.file_path_text);
                                        filenameText = view.findViewById(R.id.file_name_text);
                                        sizeText = view.findViewById(R.id.size_text);
                                        durationField = view.findViewById(R.id.length_text);
                                        songImage = view.findViewById(R.id.songimage_view);
                                        cancelDetailsBTN = view.findViewById(R.id.cancel_dialog);
                                        TextView songNameField = view.findViewById(R.id.song_name_dialog);
                                        songNameField.setSelected(true);
                                        songNameField.setText(song.displayName.toLowerCase());
                                        cancelDetailsBTN.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                detailsDialog.dismiss();
                                            }
                                        });
                                        String artPath = "content://media/external/audio/media/" + song.getId() + "/albumart";
                                        Glide.with(context).load(artPath).placeholder(R.drawable.bg_default_album_art).into(songImage);
                                        String durationString = "";
                                        try {
                                            durationString = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
                                        } catch (NumberFormatException ex) {
                                            ex.printStackTrace();
                                        }
                                        // Path, name, size and duration are filled in only when
                                        // the file exists. Otherwise those fields keep whatever
                                        // the layout defines.
                                        File file = new File(song.path);
                                        if (file.exists()) {
                                            // Each value is lower-cased, then escaped by
                                            // toSpannedHtml before it is placed into its string
                                            // resource.
                                            filepathText.setText(toSpannedHtml(context, R.string.file_path, file.getAbsolutePath().toLowerCase()));
                                            filenameText.setText(toSpannedHtml(context, R.string.file_name, file.getName().toLowerCase()));
                                            sizeText.setText(toSpannedHtml(context, R.string.file_size, formatFileSize(file).toLowerCase()));
                                            durationField.setText(toSpannedHtml(context, R.string.duration_text, durationString));
                                        }
                                        detailsDialogBuilder.setView(view);
                                        detailsDialog = detailsDialogBuilder.create();
                                        detailsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        detailsDialog.setCanceledOnTouchOutside(false);
                                        detailsDialog.show();
                                        break;
                                }
                                // Returns true for every item, including ids that no case handles,
                                // which marks the click as consumed.
                                return true;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Reads the shared songs field, so the count reflects a removal as soon as the adapter
            // is notified.
            return songs.size();
        }

        /**
         * Holds the row's views, looked up once per inflated row, so binding does not search the
         * view tree again.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout rowLayout;
            private ImageView thumbImage, moreIcon;
            private TextView songNameText, artistText;

            public SongViewHolder(View itemView) {
                super(itemView);
                rowLayout = (LinearLayout) itemView.findViewById(R.id.inflate_allsong_row);
                songNameText = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongname);
                artistText = (TextView) itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                thumbImage = (ImageView) itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                moreIcon = itemView.findViewById(R.id.img_moreicon);
            }
        }

    }

    /**
     * Escapes text with TextUtils.htmlEncode, passes it as the format argument of the string
     * resource, and parses the result as HTML. Markup in the resource is rendered, while
     * characters such as < or & in text appear literally.
     */
    private static Spanned toSpannedHtml(Context context, int resourceId, String text) {
        return Html.fromHtml(context.getString(resourceId, TextUtils.htmlEncode(text)));
    }


    /**
     * Used by the listeners in showAddToPlaylistDialog. playlistDialog must be assigned by
     * create() before any button or playlist click calls dismiss on it.
     */
    private PlaylistListAdapter playlistAdapter;
    private AlertDialog playlistDialog;
    private AlertDialog.Builder playlistDialogBuilder;
}
