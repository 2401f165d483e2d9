/*
 * Shows a two-page screen in a ViewSwitcher: a two-column grid of song groups, then the song list
 * for one group, with a per-song popup menu. Both adapters get this fragment through
 * setController, and showSongList, showSongMenu and playSong are the public entry points they can
 * call. Deletion goes through the static selectedSong and selectedPosition: the song adapter's
 * listener stores them, showDeleteDialog asks for confirmation, and removeSongFile deletes the
 * song. On Android Q and later, a RecoverableSecurityException starts a consent request, and
 * onActivityResult finishes the removal. The static appContext must be set by newInstance before
 * the menu, Glide or player calls are used.
 */
package app.artists;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.adapter.AllSongsAdapter;
import app.adapter.PlaylistListAdapter;
import app.adapter.SongGroupAdapter;
import model.Song;
import app.playlist.Playlist;
import music.query.SongQuery;
import music.query.TimeFormatter;
import player.ui.MusicLibrary;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

public class FolderSongFragment extends Fragment {

    /**
     * Static, so one selection is shared by every instance and stays set through the delete dialog
     * and the consent round trip. selectedPosition is the row index in songs, and removeSongFile
     * and onActivityResult both remove at it.
     */
    private static int selectedPosition;
    /**
     * Set only in newInstance and null until then; a later newInstance call replaces it for all
     * instances.
     */
    private static Context appContext;
    private static Song selectedSong;
    private GridLayoutManager folderLayoutManager;
    private LinearLayoutManager songLayoutManager;
    private SongGroupAdapter folderAdapter;
    private AllSongsAdapter songAdapter;

    private RecyclerView folderRecycler;
    private RecyclerView songRecycler;

    private ViewSwitcher switcher;
    private LinearLayout firstLayout;
    private LinearLayout secondLayout;
    /**
     * The list given to AllSongsAdapter in showSongList. Every removal from it is followed by
     * notifyDataSetChanged so the rows match.
     */
    private ArrayList<Song> songs;
    private int spanCount = 2;
    /**
     * Builders and dialogs are kept in fields because click listeners are attached before create()
     * runs. The listeners read the dialog field when clicked, after create() has assigned it.
     */
    private AlertDialog.Builder detailDialogBuilder;
    private AlertDialog detailDialog;
    private AlertDialog.Builder playlistDialogBuilder;
    private AlertDialog playlistDialog;
    private AlertDialog.Builder deleteDialogBuilder;
    private AlertDialog deleteDialog;
    private PlaylistListAdapter playlistAdapter;
    private ImageView backButton;

    public FolderSongFragment() {

    }

    /**
     * Deletes selectedSong and drops its row. On Q and later, the MediaStore row is deleted
     * through the content resolver, which can throw SecurityException for a file this app does not
     * own. That exception reaches showDeleteDialog before the list is changed. Before Q, the file
     * is deleted directly, and the MediaStore row and list entry go only if File.delete succeeds.
     */
    private void removeSongFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            // The content URI is the audio collection plus the media id, e.g. id 42 gives the
            // collection URI followed by /42.
            Uri uri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(selectedSong.getId()));

            getActivity().getContentResolver().delete(uri, null, null);

            // Asks the media scanner to reread the path so its index reflects the change; the
            // callback only logs.
            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{selectedSong.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
            // Removal is by index, so selectedPosition must still point at selectedSong in songs;
            // an index outside the list throws IndexOutOfBoundsException.
            songs.remove(selectedPosition);

            songAdapter.notifyDataSetChanged();
        } else {

            Uri uri = Uri.withAppendedPath(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedSong.id));

            File file = new File(selectedSong.getPath());
            // If the file cannot be deleted, nothing is removed from MediaStore or the list, but
            // the scan below still runs.
            if (file.delete()) {
                getActivity().getContentResolver().delete(uri, null, null);
                songs.remove(selectedPosition);
                songAdapter.notifyDataSetChanged();
            }

            MediaScannerConnection.scanFile(getActivity(),
                    new String[]{selectedSong.getPath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
        }
    }

    /**
     * Builds the same confirmation dialog from delete_dialog in both branches. Only the
     * Q-and-later Yes handler catches SecurityException and turns it into a consent request.
     */
    private void showDeleteDialog() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {


            deleteDialogBuilder = new AlertDialog.Builder(getActivity());


            View view = getLayoutInflater().inflate(R.layout.delete_dialog, null);

            Button yesButton = (Button) view.findViewById(R.id.yes);
            Button noButton = (Button) view.findViewById(R.id.no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The dialog is closed first, so it is gone whether the removal succeeds,
                    // throws, or starts the consent screen.
                    deleteDialog.dismiss();

                    try {

                        removeSongFile();

                    } catch (SecurityException e) {

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            throw new RuntimeException(e.getMessage(), e);
                        }
                        // Ask the user for permission; the result arrives in onActivityResult
                        if (e instanceof RecoverableSecurityException) {

                            RecoverableSecurityException exception = (RecoverableSecurityException) e;

                            // The exception carries a RemoteAction whose PendingIntent supplies
                            // the IntentSender for the system consent screen.
                            IntentSender intentSender = exception.getUserAction().getActionIntent().getIntentSender();

                            try {
                                // Request code 100 must match the check in onActivityResult.
                                // Starting it from the fragment routes the result to this
                                // fragment's onActivityResult.
                                startIntentSenderForResult(intentSender, 100, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException ee) {
                                ee.printStackTrace();
                            }
                        } else {
                            // Any SecurityException that is not recoverable is rethrown unchecked.
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });

            deleteDialogBuilder.setView(view);
            deleteDialog = deleteDialogBuilder.create();
            // A transparent window background leaves only the inflated layout's own background
            // visible.
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // Touches outside do not close it, so it closes only through its buttons or the back
            // key.
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();

        } else {
            deleteDialogBuilder = new AlertDialog.Builder(getActivity());


            View view = getLayoutInflater().inflate(R.layout.delete_dialog, null);

            Button yesButton = (Button) view.findViewById(R.id.yes);
            Button noButton = (Button) view.findViewById(R.id.no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    deleteDialog.dismiss();
                    removeSongFile();
                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });

            deleteDialogBuilder.setView(view);
            deleteDialog = deleteDialogBuilder.create();
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        }


    }

    /**
     * Looks up every view used later from the folder_song layout. onCreateView calls it first,
     * before any of these fields are read.
     */
    private void bindViews(View v) {
        switcher = (ViewSwitcher) v.findViewById(R.id.switcher);
        firstLayout = (LinearLayout) v.findViewById(R.id.firstLayout);
        secondLayout = (LinearLayout) v.findViewById(R.id.secondLayout);
        folderRecycler = (RecyclerView) v.findViewById(R.id.all_folders_recycler);
        songRecycler = (RecyclerView) v.findViewById(R.id.all_song_recycler);
        backButton = (ImageView) v.findViewById(R.id.back);
    }

    /**
     * Picks a unit from byte thresholds and rounds to two decimals by multiplying by 100, rounding
     * and dividing back. Example: 3,500,000 bytes / 1,048,576 = 3.3379, ×100 rounds to 334, /100 =
     * 3.34, giving "3.34MB". Below 1024 the raw double is used, so 500 bytes gives "500.0B". A
     * path that is not a regular file gives "Unknown".
     */
    private String formatFileSize(File file) {

        String size;

        if (file.isFile()) {

            // The length is held as a double so the unit divisions keep their fractions.
            double fileSize = file.length();
            System.out.println("sdkfsjfj== " + fileSize);

            if (fileSize < 1024) {
                size = String.valueOf(fileSize).concat("B");
            } else if (fileSize >= 1024 && fileSize < 1024 * 1024) {

                double kb = Math.round((fileSize / 1024) * 100);
                size = String.valueOf(kb / 100).concat("KB");

            } else if (fileSize >= 1024 * 1024 && fileSize < 1024 * 1024 * 1024) {

                double mb = Math.round((fileSize / (1024 * 1024)) * 100);
                size = String.valueOf(mb / 100).concat("MB");
            } else {

                double gb = Math.round((fileSize / (1024 * 1024 * 1024)) * 100);
                size = String.valueOf(gb / 100).concat("GB");
            }
        } else {
            size = "Unknown";
        }
        return size;
    }

    /**
     * Html.fromHtml(String) is deprecated from API 24, hence the suppression. The res label is
     * filled with text, escaped so that markup characters in it stay as they are.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(Context context, int res, String text) {
        return Html.fromHtml(context.getString(res, TextUtils.htmlEncode(text)));
    }

    /**
     * position is not used. The context goes into the static appContext, which the menu, Glide and
     * the player calls rely on, so this must run before those are used.
     */
    public static Fragment newInstance(int position, Context context) {
        FolderSongFragment fragment = new FolderSongFragment();
        appContext = context;
        return fragment;
    }

    /**
     * Shows the list_item_option popup for one song, themed with R.style.PopupMenu. Delete does
     * not remove anything here: it calls listener.onItemAction, and the listener set in
     * showSongList stores the selection and opens the delete dialog. position is used only for
     * that call.
     */
    public void showSongMenu(final View view, final Song song, final int position, final AllSongsAdapter.OnSongItemClickListener listener) {

        final Intent intent = getActivity().getIntent();

        final PlayerManager player = PlayerManager.getInstance(appContext);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(appContext, R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.list_item_option, popupMenu.getMenu());

        // The listener is attached after show(), which works because it is consulted only when an
        // item is clicked.
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            // The lint suppression covers switching on R.id values, which lint does not treat as
            // constants.
            @SuppressLint("NonConstantResourceId")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.addtoplaylist:
                        showAddToPlaylistDialog(song);
                        break;

                    case R.id.addtoque:
                        PlayerManager.getInstance(appContext).addToQueue(song);
                        Toast.makeText(appContext, "Add 1 Song in the queue", Toast.LENGTH_LONG).show();
                        break;

                    case R.id.delete:
                        listener.onItemAction(position, song);

                        break;

                    case R.id.detail:

                        // Builds the details dialog from dialog_details. The song title is
                        // marqueed (setSelected) and shown in lower case.
                        detailDialogBuilder = new AlertDialog.Builder(getActivity());
                        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
                        TextView filePath = (TextView) view.findViewById(R.id.file_path_text);
                        TextView fileName = (TextView) view.findViewById(R.id.file_name_text);
                        TextView fileSize = (TextView) view.findViewById(R.id.size_text);
                        TextView length = (TextView) view.findViewById(R.id.length_text);
                        ImageView songImage = (ImageView) view.findViewById(R.id.songimage_view);
                        TextView cancelButton = (TextView) view.findViewById(R.id.cancel_dialog);
                        TextView songTitle = (TextView) view.findViewById(R.id.song_name_dialog);
                        songTitle.setSelected(true);
                        songTitle.setText(song.title.toLowerCase());
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                detailDialog.dismiss();
                            }
                        });

                        // Album art is read from the media id plus /albumart. Glide shows the
                        // default album art placeholder while it loads.
                        String imageUrl = "content://media/external/audio/media/" + song.getId() + "/albumart";

                        Glide
                                .with(appContext)
                                .load(imageUrl)

                                .placeholder(R.drawable.bg_default_album_art)
                                .into(songImage);


                        String songDuration;
                        try {
                            // getDuration returns a string; a non-numeric value leaves the
                            // duration blank instead of failing the dialog.
                            songDuration = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            songDuration = "";
                        }
                        File songFile = new File(song.path);
                        // The path, name, size and duration rows are filled only when the file
                        // exists; otherwise they keep the layout's text.
                        if (songFile.exists()) {
                            // fromHtml puts the escaped, lower-cased value into the string
                            // resource label.
                            filePath.setText(fromHtml(appContext, R.string.file_path, songFile.getAbsolutePath().toLowerCase()));
                            fileName.setText(fromHtml(appContext, R.string.file_name, songFile.getName().toLowerCase()));
                            fileSize.setText(fromHtml(appContext, R.string.file_size, formatFileSize(songFile).toLowerCase()));
                            length.setText(fromHtml(appContext, R.string.duration_text, songDuration));
                        }

                        detailDialogBuilder.setView(view);
                        detailDialog = detailDialogBuilder.create();
                        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        detailDialog.setCanceledOnTouchOutside(false);
                        detailDialog.show();
                        break;

                    case R.id.playnext:
                        // If the chosen song is already the current one, the playing song is
                        // passed back to playSong instead of being queued next.
                        if (player.isCurrentSong(song)) {
                            PlayerManager.getInstance(appContext).playSong(PlayerManager.getInstance(appContext).getPlayingSong());
                        } else {
                            PlayerManager.getInstance(appContext).queueNext(song);
                        }
                        break;
                    case R.id.set_as_ringtone:
                        ((MusicPlayerBaseActivity)getActivity()).requestSetRingtone(song, getActivity());
                        break;
                    case R.id.set_as_alarm:
                        ((MusicPlayerBaseActivity)getActivity()).requestSetAlarm(song, getActivity());
                        break;
                }
                // Every item counts as handled, including ids not matched by the switch.
                return true;
            }
        });
    }

    /**
     * Switches to the song page and builds a new adapter and layout manager for the given list on
     * each call. It expects the folder page to be showing, since showNext steps to the other child
     * of the switcher.
     */
    public void showSongList(ArrayList<Song> songs) {
        this.songs = songs;
        switcher.showNext();
        songAdapter = new AllSongsAdapter(this.songs, getActivity());
        songLayoutManager = new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false);
        songRecycler.setLayoutManager(songLayoutManager);
        songRecycler.setItemAnimator(new DefaultItemAnimator());
        // Delete actions from the song list come here: the row and song are stored in the static
        // fields before the dialog opens, so the dialog handlers and onActivityResult can read
        // them.
        songAdapter.setListener(new AllSongsAdapter.OnSongItemClickListener() {
            @Override
            public void onItemAction(int position, Song song) {
                selectedSong = song;
                selectedPosition = position;
                showDeleteDialog();
            }
        });
        songRecycler.setAdapter(songAdapter);
        songAdapter.setController(this);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the consent request started in showDeleteDialog is handled. Any
        // result but RESULT_OK leaves the song in place.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // Repeats the MediaStore delete that threw in removeSongFile, using the same
                // stored selection. On this path no media scan is requested.
                Uri uri = Uri.withAppendedPath(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(selectedSong.getId()));

                getActivity().getContentResolver().delete(uri, null, null);
                songs.remove(selectedPosition);
                songAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inflates folder_song, binds the views and handles the back key on the root view.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.folder_song, container, false);


        bindViews(rootView);
        // The root view must be focusable and focused for its key listener to receive the back
        // key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Only key-up is acted on, so one press moves one step: from the song page back to
                // the grid, or from the grid it closes the activity.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP )
                {

                    if(switcher.getCurrentView()==secondLayout) {

                        switcher.showPrevious();

                    } else if(switcher.getCurrentView()==firstLayout) {

                        getActivity().finish();

                    }
                    return true;
                }
                return false;
            }
        } );
        return rootView;
    }

    /**
     * Going back to the folder page on pause means the fragment resumes showing the groups.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (switcher.getCurrentView() == secondLayout) {
            switcher.showPrevious();
        }
    }

    /**
     * Runs after onCreateView, so the recycler fields from bindViews are set. The grid uses two
     * columns over the groups in MusicPlayerBaseActivity.songGroupList.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        folderAdapter = new SongGroupAdapter(MusicPlayerBaseActivity.songGroupList.getGroups(), appContext);
        folderLayoutManager = new GridLayoutManager(getActivity(), 2);

        folderRecycler.setLayoutManager(folderLayoutManager);
        folderRecycler.setItemAnimator(new DefaultItemAnimator());
        folderRecycler.setAdapter(folderAdapter);
        folderAdapter.setController(this);


    }


    /**
     * position must be a valid index in songs, or get throws. The host activity is told first.
     * Then, if the song is the current one and not playing, it is passed to playSong; otherwise
     * the whole list is handed to playSongs with the All query type.
     */
    public void playSong(ArrayList<Song> songs, int position) {
        final Song song = songs.get(position);
        ((MusicPlayerBaseActivity) getActivity()).playSongFromList(song, songs, position);
        if (song != null) {
            if (PlayerManager.getInstance(getContext()).isCurrentSong(song) && !PlayerManager.getInstance(getContext()).isPlaying()) {
                PlayerManager.getInstance(getContext()).playSong(song);
            } else {
                PlayerManager.getInstance(getContext()).playSongs(songs, song, SongQuery.QueryType.All.ordinal(), -1);
            }

        }

    }

    /**
     * Lets the song be added to an existing playlist or a newly named one. Both paths rerun
     * MusicLibrary.LoadSongsTask and dismiss the dialog.
     */
    public void showAddToPlaylistDialog(final Song song) {
        playlistDialogBuilder = new AlertDialog.Builder(getActivity())
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back key-up is consumed, so the back key does not close this dialog.
                        // Together with setCanceledOnTouchOutside(false), it closes through its
                        // own buttons or a successful add.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (!event.isCanceled())) {
                            playlistDialog.setCancelable(false);
                            return true;
                        }
                        return false;
                    }
                });


        View view = getLayoutInflater().inflate(R.layout.playlist_dialog, null);
        final EditText playlistName = (EditText) view.findViewById(R.id.new_playlist_name);
        TextView createPlaylist = (TextView) view.findViewById(R.id.add_playlist_btn);
        TextView cancel = (TextView) view.findViewById(R.id.cancel_playlist_btn);
        RecyclerView playlistRecyclerView = (RecyclerView) view.findViewById(R.id.playlist_rv);
        playlistRecyclerView.setHasFixedSize(true);
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The playlist list and its adapter are set up only when at least one playlist exists;
        // otherwise the recycler stays empty and only creating a new playlist is offered.
        if (MusicLibrary.playlists.getPlaylists() != null && MusicLibrary.playlists.getPlaylists().size() != 0) {
            playlistAdapter = new PlaylistListAdapter(MusicLibrary.playlists.getPlaylists(), getActivity());
            playlistRecyclerView.setAdapter(playlistAdapter);
            playlistAdapter.setClickListener(new PlaylistListAdapter.OnPlaylistClickListener() {
                @Override
                public void onPlaylistClick(Playlist playlist) {
                    // Duplicates are detected by file path, so a song whose path already appears
                    // in the playlist is rejected even as a different object.
                    boolean canAdd = true;
                    for (Song playlistSong : playlist.getSongs()) {
                        if (song.getPath().equals(playlistSong.getPath())) {
                            canAdd = false;
                            break;
                        }
                    }

                    if (canAdd) {
                        playlist.addSong(song);
                        Toast.makeText(getActivity(), "Added to Playlist : " + playlist.getName(), Toast.LENGTH_SHORT).show();
                        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the task run alongside
                        // other AsyncTasks instead of waiting on the default serial executor.
                        new MusicLibrary.LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        playlistDialog.dismiss();
                    } else {
                        Toast.makeText(getActivity(), "Song already present in Playlist", Toast.LENGTH_SHORT).show();
                    }
                    System.out.println("dsfhjkdshksnhdjkv== " + playlist.getSongs().size());
                }
            });


        }

        createPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only names are rejected. The trimmed name is used for
                // comparison and creation, so "  Road " matches an existing "Road", while the
                // exact-case comparison lets "road" through.
                if (!playlistName.getText().toString().trim().equals("")) {
                    boolean nameExists = false;

                    for (int i = 0; i < MusicLibrary.playlists.getPlaylists().size(); i++) {
                        if (playlistName.getText().toString().trim().equals(MusicLibrary.playlists.getPlaylists().get(i).getName())) {
                            playlistName.setError("Playlist with same name exists!");
                            nameExists = true;
                            break;
                        }
                    }

                    if (!nameExists) {
                        ArrayList<Song> newPlaylistSongs = new ArrayList<>();
                        newPlaylistSongs.add(song);

                        // The new playlist starts with this one song only.
                        Playlist playlist = new Playlist(newPlaylistSongs, playlistName.getText().toString().trim());
                        MusicLibrary.playlists.addPlaylist(playlist);

                        // The dialog is dismissed before the library task starts, so a failed name
                        // check earlier keeps it open with the error shown.
                        playlistDialog.dismiss();

                        new MusicLibrary.LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    playlistName.setError("Enter Playlist Name!");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistDialog.dismiss();
            }
        });

        playlistDialogBuilder.setView(view);
        playlistDialog = playlistDialogBuilder.create();
        playlistDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        playlistDialog.setCanceledOnTouchOutside(false);
        playlistDialog.show();
    }
}
