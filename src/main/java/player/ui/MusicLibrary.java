/*
 * Lists the songs a song query returns, with a RecyclerView and a ListView adapter both reading
 * one static songs list, and handles sorting, playback on tap, per-row option menus, playlists and
 * deletion. onCreate reads the host activity's preferences and starts LoadCollectionTask, which
 * loads saved playlists and the stored version code off the main thread; onCreateView builds the
 * views and starts the query whose listener refills songs. The option menu listeners reach private
 * dialogs and helpers through the static accessors at the end, and name the song to delete through
 * static selectedSong and selectedIndex. LoadSongsTask writes playlist changes back.
 */
package player.ui;

import android.app.Activity;
import android.app.RecoverableSecurityException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.adapter.PlaylistCollection;
import app.adapter.PlaylistListAdapter;
import model.Song;
import music.query.SongQuery;
import music.query.TimeFormatter;
import app.playlist.Playlist;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

public class MusicLibrary extends Fragment {



    private ImageView sortImage;
    private TextView songCountText;


    // Saving
    public static PlaylistCollection playlists;
    /**
     * Created in onCreate and shared statically with LoadSongsTask and loadSavedData, which
     * serialize and parse with it.
     */
    public static Gson gson;

    // Android App
    private static Context appContext = null;
    /**
     * The host activity's private preferences; loadSavedData reads them on a background thread, so
     * they are set in onCreate before LoadCollectionTask starts.
     */
    public SharedPreferences prefs;
    /**
     * Static so the static LoadSongsTask can write; each onCreate replaces it with an editor for
     * its own activity's preferences, and later saves go there.
     */
    public static SharedPreferences.Editor prefsEditor;

    // Phone Details
    public int currentVersionCode;
    /**
     * Stays -1 until loadSavedData parses a stored "versionCode"; here it is only logged next to
     * currentVersionCode.
     */
    public int storedVersionCode = -1;
    private String versionName;
    private Activity hostActivity;

    // ListView
    private ListView listView;
    public static List<Song> songList = new ArrayList<>();

    // Thread
    static boolean saving = false;

    private String searchText = "";
    private static String filterText = "";

    private boolean loaded = false;

    // List Adapter
    private SongListAdapter listAdapter;

    // RecyclerView
    private RecyclerView recyclerView;
    private SongRecyclerAdapter recyclerAdapter;

    //RecyclerView
    public static ArrayList<Song> songs=new ArrayList<>();
    private RecyclerView allSongsRecycler;

    //playlist
    private PlaylistListAdapter playlistAdapter;
    private AlertDialog.Builder playlistBuilder;
    /**
     * Assigned at the end of showPlaylistDialog; its own key, click and playlist listeners read
     * it, and they can fire only after the dialog is shown.
     */
    private AlertDialog playlistDialog;

    //Delete
    private AlertDialog.Builder deleteBuilder;
    /**
     * Built in showDeleteDialog; the yes and no buttons dismiss it before acting.
     */
    private AlertDialog deleteDialog;

    //Detail
    private AlertDialog.Builder detailBuilder;
    /**
     * Created and shown by the option menu listeners through setDetailDialog, and closed by the
     * dismiss listeners through getDetailDialog.
     */
    private AlertDialog detailDialog;



    /**
     * Stores the context in the static appContext, so every instance shares whatever the latest
     * call passed.
     */
    public static MusicLibrary newInstance(int index, Context context) {
        MusicLibrary fragment = new MusicLibrary();
        appContext=context;
        return fragment;
    }

    /**
     * Finds the views, starts the song query, wires the sort popup and creates both adapters. The
     * query's listener calls notifySongsChanged, which needs the adapters made at the end of this
     * method, so the result has to arrive after initViews returns.
     */
    private void initViews(View v){
        sortImage = v.findViewById(R.id.sort_image);
        songCountText = v.findViewById(R.id.size_of_songs);

        allSongsRecycler = v.findViewById(R.id.all_song_rv);
        allSongsRecycler.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        SongQuery songQuery = SongQuery.getInstance();
        // Set through a static method before the query starts, so each result goes to whichever
        // listener was set last. It refills songs in place rather than replacing the list, keeping
        // the one reference that both adapters and the row listeners read.
        SongQuery.setListener(new SongQuery.ResultListener() {
            @Override
            public void onSongsLoaded(ArrayList<Song> loadedSongs) {
                songs.clear();
                songs.addAll(loadedSongs);
                // For 42 loaded songs the header reads "42 Tracks"; an empty result shows "0
                // Tracks".
                songCountText.setText(songs.size()+" Tracks");
                notifySongsChanged();
            }
        });
        songQuery.queryAsyncFiltered(getActivity(), -1L, SongQuery.QueryType.All, "","");

        sortImage.setOnClickListener(anchor -> {
            Context wrapper = new ContextThemeWrapper(getContext(),R.style.PopupMenu);
            PopupMenu popupMenu = new PopupMenu(wrapper,anchor);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.filter_option_item,popupMenu.getMenu());
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()){
                        case R.id.atoz:
                            // Compares lowercased titles, so "beta" and "Beta" tie, and because
                            // Collections.sort is stable tied songs keep their earlier order.
                            Collections.sort(songs, new Comparator<Song>() {
                                @Override
                                public int compare(Song lhs, Song rhs) {
                                    return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
                                }
                            });
                            notifySongsChanged();
                            popupMenu.dismiss();
                            break;
                        case R.id.ztoa:
                            // Reverses whatever order the list has now, so it gives Z to A only
                            // right after an A to Z sort; pressed twice it restores the previous
                            // order.
                            Collections.reverse(songs);
                            notifySongsChanged();
                            popupMenu.dismiss();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        });



        // Both widgets read the same static songs list, so the load, sort and delete code in this
        // class notifies both adapters.
        listView = v.findViewById(R.id.recycler_allSongs);
        listAdapter = new SongListAdapter(getActivity());
        listView.setAdapter(listAdapter);

        recyclerView = v.findViewById(R.id.recycler_allSongs_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Tells RecyclerView that changes to its contents do not change its own size, so it can
        // skip measuring itself again on each update.
        recyclerView.setHasFixedSize(true);
        recyclerAdapter = new SongRecyclerAdapter(getActivity());
        recyclerView.setAdapter(recyclerAdapter);

    }

    /**
     * Request code 100 is the one showDeleteDialog passes when the system must ask the user before
     * a MediaStore row may be deleted. On approval the delete is repeated for the static
     * selectedSong, which must still hold the song chosen before the prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // The user allowed deleting the selected song
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedSong.getId()));
            getContext().getContentResolver().delete(uri,null,null);

            // Removes by index, so the list must not have been sorted or reloaded since the row
            // was bound; with index 5, whatever song now sits at position 5 is removed.
            songs.remove(selectedIndex);
            notifySongsChanged();
        }
    }

    /**
     * Order matters: prefs, gson, hostActivity and currentVersionCode are all set before
     * LoadCollectionTask starts, since its background and completion steps read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);

        // These are the host activity's own preferences, so saved playlists belong to that
        // activity.
        prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        gson = new Gson();

        hostActivity = getActivity();

        try {
            // If the package lookup fails, the exception is printed and currentVersionCode keeps
            // its default 0, which loadSavedData only logs.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = packageInfo.versionName;
            currentVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        new LoadCollectionTask().execute();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_action, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout parameters are not resolved against
        // the container; the fragment manager attaches the returned view itself.
        View v=inflater.inflate(R.layout.fragment_allsongs,null);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sortby_asc:
            {
                // Compares uppercased paths, so "/music/b.mp3" sorts before "/Music/C.mp3" because
                // "/MUSIC/B.MP3" comes ahead of "/MUSIC/C.MP3".
                Collections.sort(songs, new Comparator<Song>(){
                    public int compare(Song lhs, Song rhs) {
                        return lhs.getPath().toUpperCase().compareTo(rhs.getPath().toUpperCase());
                    }});
                notifySongsChanged();

                return true;
            }
            case R.id.menu_sortby_desc: {
                // Reverses the current order, which is descending only right after an ascending
                // sort.
                Collections.reverse(songs);
                notifySongsChanged();
                return true;
            }
            // Consumed with no action, so the selection stops here instead of going to super.
            case R.id.equ_id:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /*
        BG STUFF
     */

    private class LoadCollectionTask extends AsyncTask<String, Void, String> {

        /**
         * Runs loadSavedData off the main thread; the "done" result only marks completion.
         */
        @Override
        protected String doInBackground(String... params) {

            loadSavedData();

            return "done";
        }

        @Override
        protected void onPostExecute(String done) {
            super.onPostExecute(done);

            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (playlists == null) {
                        playlists = new PlaylistCollection();
                    }
                }
            });

        }
    }

    /**
     * RecyclerView adapter over the static songs list; library lets the option listeners reach the
     * enclosing fragment.
     */
    public class SongRecyclerAdapter extends RecyclerView.Adapter<SongRecyclerAdapter.SongViewHolder>{
        final MusicLibrary library = MusicLibrary.this;
        private Context context;
        public SongRecyclerAdapter(Context context){this.context = context;}

        /**
         * The activity given at construction; the option listeners use it for popup themes, toasts
         * and image loads.
         */
        Context getAdapterContext() {
            return context;
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        /**
         * Fills one row from the song at position and attaches a tap handler for playback and a
         * more-icon handler for the option popup, both capturing this song and position.
         */
        @Override
        public void onBindViewHolder(SongViewHolder holder, final int position) {
            final Song song=songs.get(position);

            // If getDuration returns null or text that is not a whole number, parseLong throws
            // NumberFormatException, durationStr stays empty and the row shows no duration; a
            // valid value shows as the formatted time followed by " | ".
            String durationStr = "";
            try {
                durationStr = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.getDurationText().setText(durationStr.isEmpty() ? "" :  (durationStr + " | "));
            holder.getArtistText().setText(song.getArtist().toLowerCase());
            holder.getArtistText().setSelected(true);
            holder.getTitle().setText(song.getTitle().toLowerCase());
            // Album art is requested by song id from the media store's albumart path; the
            // placeholder shows while Glide loads it.
            String uri="content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(getContext())
                    .load(uri)
                    .placeholder(R.drawable.bg_default_album_art)
                    .into(holder.getThumbnail());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MusicPlayerBaseActivity)getActivity()).playSongFromList(song, songs, position);

                    if (song != null) {
                        // A tap on the current song while it is paused resumes it with playSong;
                        // any other tap, including one on the current song while it plays, hands
                        // the whole list and this song to playSongs.
                        if( PlayerManager.getInstance(getContext()).isCurrentSong(song) && !PlayerManager.getInstance(getContext()).isPlaying()){
                            PlayerManager.getInstance(getContext()).playSong(song);
                        }else {
                            PlayerManager.getInstance(getContext()).playSongs(songs, song, SongQuery.QueryType.All.ordinal(), -1);
                        }
                    }
                }
            });

            holder.getMoreIcon().setColorFilter(Color.DKGRAY);
            holder.getMoreIcon().setImageAlpha(255);

            // A new listener per bind, so a recycled row's popup acts on the song and position of
            // its latest bind.
            holder.getMoreIcon().setOnClickListener(new RecyclerOptionsClickListener(SongRecyclerAdapter.this,song,position));

        }

        @NonNull
        @Override
        public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout parameters but not attached, since
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_allsongsitem,parent,false);
            return new SongViewHolder(view);
        }

        /**
         * Looks up the row's views once per created view, so binds skip findViewById.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder{

            private LinearLayout rowLayout;
            private TextView title,artistText,durationText;
            private ImageView thumbnail,moreIcon;

            public SongViewHolder(@NonNull View itemView) {
                super(itemView);
                rowLayout = itemView.findViewById(R.id.inflate_allsong_row);
                title = itemView.findViewById(R.id.inflate_allsong_textsongname);
                // A TextView needs the selected state for marquee ellipsizing to scroll.
                title.setSelected(true);
                durationText = itemView.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                artistText = itemView.findViewById(R.id.inflate_textsongArtisName);
                thumbnail = itemView.findViewById(R.id.inflate_allsong_imgSongThumb);
                moreIcon = itemView.findViewById(R.id.img_moreicon);
            }



            public TextView getTitle() {
                return title;
            }

            public ImageView getThumbnail() {
                return thumbnail;
            }

            public ImageView getMoreIcon() {
                return moreIcon;
            }

            public TextView getArtistText() {
                return artistText;
            }

            public TextView getDurationText() {
                return durationText;
            }
        }
    }

    /**
     * ListView adapter over the same static songs list, with the same row layout and tap behaviour
     * as SongRecyclerAdapter; its more icon opens a ListOptionsClickListener instead.
     */
    public class SongListAdapter extends BaseAdapter{
        final MusicLibrary library = MusicLibrary.this;
        private Context context;
        private LayoutInflater inflater;

        private boolean dirty = false;

        /**
         * Kept as the row view's tag so a recycled view gives back its already found children.
         */
        private class SongListHolder{
            private LinearLayout rowLayout;
            private TextView title,artistText,durationText;
            private ImageView thumbnail,moreIcon;
        }

        public SongListAdapter(Context context){
            this.context=context;
            inflater=LayoutInflater.from(context);
        }

        Context getAdapterContext() {
            return context;
        }

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            return songs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // List.indexOf returns the first equal element's index, so if songs holds two equal
            // songs at 2 and 7, position 7 reports id 2.
            return songs.indexOf(getItem(position));
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            SongListHolder holder;
            View view;
            // Every view this adapter creates gets a SongListHolder tag, which is why the cast in
            // the reuse branch holds for views handed back to it.
            if (convertView==null){
                holder = new SongListHolder();
                // Inflated with no parent, so the root's layout parameters are not resolved
                // against the ListView.
                view=inflater.inflate(R.layout.inflate_allsongsitem,null);
                holder.rowLayout = (LinearLayout) view.findViewById(R.id.inflate_allsong_row);
                holder.title = (TextView) view.findViewById(R.id.inflate_allsong_textsongname);
                holder.title.setSelected(true);
                holder.durationText = (TextView) view.findViewById(R.id.inflate_allsong_textsongArtisName_duration);
                holder.artistText = (TextView)view.findViewById(R.id.inflate_textsongArtisName);
                holder.thumbnail = (ImageView) view.findViewById(R.id.inflate_allsong_imgSongThumb);
                holder.moreIcon = (ImageView)view.findViewById(R.id.img_moreicon);
                view.setTag(holder);
            }else{
                holder=(SongListHolder)convertView.getTag();
                view=convertView;
            }
            final Song song=songs.get(position);

            String durationStr = "";
            try {
                durationStr = TimeFormatter.formatDuration(Long.parseLong(song.getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            holder.durationText.setText(durationStr.isEmpty() ? "" :  (durationStr + " | "));
            holder.artistText.setText(song.getArtist().toLowerCase());
            holder.artistText.setSelected(true);
            holder.title.setText(song.getTitle().toLowerCase());
            String uri="content://media/external/audio/media/" + song.getId() + "/albumart";
            Glide.with(getContext())
                    .load(uri)
                    .placeholder(R.drawable.bg_default_album_art)
                    .into(holder.thumbnail);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MusicPlayerBaseActivity)getActivity()).playSongFromList(song, songs, position);

                    // Same choice as in the RecyclerView adapter: resume a paused current song,
                    // otherwise hand the list and this song to playSongs.
                    if (song != null) {
                        if( PlayerManager.getInstance(getContext()).isCurrentSong(song) && !PlayerManager.getInstance(getContext()).isPlaying()){
                            PlayerManager.getInstance(getContext()).playSong(song);
                        }else {
                            PlayerManager.getInstance(getContext()).playSongs(songs, song, SongQuery.QueryType.All.ordinal(), -1);
                        }
                    }
                }
            });

            holder.moreIcon.setColorFilter(Color.DKGRAY);
            holder.moreIcon.setImageAlpha(255);

            // Captures this bind's song and position; ListOptionMenuListener later uses the
            // position as the delete index.
            holder.moreIcon.setOnClickListener(new ListOptionsClickListener(SongListAdapter.this,song,position));

            return view;
        }

    }

    /**
     * Writes the playlists as JSON under "allPlaylists". Saves run one at a time, so a save that
     * starts while another writes waits for it and then writes the latest playlists.
     */
    public static class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The lock is the class object, so saves started from any instance or thread run one
            // at a time; the saving flag is set and cleared inside the same lock.
            synchronized (LoadSongsTask.class) {
                if (!saving) {
                    saving = true;
                    try {
                        // Serializes the static playlists as they stand when this save holds the
                        // lock; commit then writes synchronously on this worker thread, and any
                        // exception in these steps is dropped without being logged.
                        String json = gson.toJson(playlists);
                        prefsEditor.putString("allPlaylists", json);
                        prefsEditor.commit();
                    } catch (Exception e) {
                    }
                    saving = false;
                }
            }
            return null;
        }
    }


    /**
     * Runs on LoadCollectionTask's worker thread and needs prefs and gson set by onCreate. Each
     * part has its own try, so a failure reading playlists does not stop the version code read.
     */
    private void loadSavedData() {
        try {
            String json = prefs.getString("allPlaylists", "");
            // Overwrites the static playlists whenever parsing returns, replacing any collection
            // an earlier instance held.
            playlists = new Gson().fromJson(json, PlaylistCollection.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            String json = prefs.getString("versionCode", "");

            // A stored JSON number such as 12 yields 12; any failure, including unboxing a null
            // Integer into the int field, is caught and leaves the previous value, -1 at first.
            storedVersionCode = gson.fromJson(json,Integer.class);

            Log.d("TIME", "VersionCode : " + storedVersionCode + " : " + currentVersionCode);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the label string with the text, escaped so that markup characters in it stay as they
     * are. The single-argument fromHtml is deprecated from API 24, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    static Spanned toSpanned(Context context, @StringRes int resourceId, String text) {
        return Html.fromHtml(context.getString(resourceId, TextUtils.htmlEncode(text)));
    }

    /**
     * Builds and shows a dialog that adds song to an existing playlist or to a new one named in
     * the text field. playlists must be non-null, which LoadCollectionTask ensures once it has
     * finished.
     */
    public void showPlaylistDialog(final Song song){

        playlistBuilder = new AlertDialog.Builder(getActivity()).setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // On release of a back key that was not canceled, the dialog is made
                // non-cancelable and the event consumed; every other key event returns false and
                // goes on to the default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                        playlistDialog.setCancelable(false);
                        return true;
                    }
                }
                return false;
            }
        });
        View v = getLayoutInflater().inflate(R.layout.playlist_dialog,null);
        EditText newPlaylistText = v.findViewById(R.id.new_playlist_name);
        TextView addPlaylistButton = v.findViewById(R.id.add_playlist_btn);
        TextView cancelPlaylistButton = v.findViewById(R.id.cancel_playlist_btn);
        RecyclerView playlistRecyclerView = v.findViewById(R.id.playlist_rv);


        playlistRecyclerView.setHasFixedSize(true);
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The list only gets an adapter when playlists exist; with none, the dialog still offers
        // the new-name field.
        if (playlists.getPlaylists() != null && playlists.getPlaylists().size() != 0) {
            playlistAdapter = new PlaylistListAdapter(playlists.getPlaylists(), getActivity());
            playlistRecyclerView.setAdapter(playlistAdapter);

            playlistAdapter.setClickListener(new PlaylistListAdapter.OnPlaylistClickListener() {
                @Override
                public void onPlaylistClick(Playlist playlist) {

                    // Songs match by file path, so the same file is refused a second time even if
                    // its other fields differ.
                    boolean isNewSong = true;
                    for (Song s : playlist.getSongs()) {
                        if (song.getPath().equals(s.getPath())) {
                            isNewSong = false;
                            break;
                        }
                    }

                    if (isNewSong) {
                        playlist.addSong(song);
                        Toast.makeText(getActivity(), "Added to Playlist : " + playlist.getName(), Toast.LENGTH_SHORT).show();
                        // Every change is saved right away on the thread pool; overlapping saves
                        // run one after the other in LoadSongsTask.
                        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        playlistDialog.dismiss();
                    } else
                        Toast.makeText(getActivity(), "Song already present in Playlist", Toast.LENGTH_SHORT).show();

                    System.out.println("dsfhjkdshksnhdjkv== " + playlist.getSongs().size());

                }
            });
        }

        addPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Names are trimmed before checking and saving, so "  Road " is stored as "Road",
                // and a blank name only sets an error.
                if (!newPlaylistText.getText().toString().trim().equals("")) {

                    boolean playlistExists = false;
                    // Name comparison is exact and case-sensitive: "road" does not clash with an
                    // existing "Road".
                    for (int index = 0; index < playlists.getPlaylists().size(); index++) {
                        if (newPlaylistText.getText().toString().trim().equals(playlists.getPlaylists().get(index).getName())) {
                            playlistExists = true;
                            newPlaylistText.setError("Playlist with same name exists!");
                            break;
                        }
                    }

                    if (!playlistExists){
                        // A new playlist starts with this one song, is added to the collection,
                        // and is saved after the dialog closes.
                        ArrayList<Song> playlistSongs = new ArrayList<>();
                            playlistSongs.add(song);

                        Playlist playlist = new Playlist(playlistSongs, newPlaylistText.getText().toString().trim());
                        playlists.addPlaylist(playlist);
                        playlistDialog.dismiss();
                        new LoadSongsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else
                    newPlaylistText.setError("Enter Playlist Name!");
            }
        });


        cancelPlaylistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playlistDialog.dismiss();
            }
        });
        playlistBuilder.setView(v);
        playlistDialog=playlistBuilder.create();
        // A transparent window background leaves only the layout's own drawing visible; outside
        // taps do not close the dialog.
        playlistDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        playlistDialog.setCanceledOnTouchOutside(false);
        playlistDialog.show();
    }

    /**
     * Set by the option menu listeners just before callShowDeleteDialog and read later when yes is
     * pressed or onActivityResult returns, so a second delete choice before then replaces the
     * first.
     */
    private static Song selectedSong;
    private static int selectedIndex;

    /**
     * Both branches build the same two-button dialog and differ only in the yes action: on Q and
     * later, a RecoverableSecurityException from the delete is turned into the system's permission
     * prompt.
     */
    private void showDeleteDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deleteBuilder = new AlertDialog.Builder(getActivity());
            View v = getLayoutInflater().inflate(R.layout.delete_dialog, null);
            Button yesButton = (Button) v.findViewById(R.id.yes);
            Button noButton = (Button) v.findViewById(R.id.no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    try {
                        deleteSelectedSong();
                    } catch (SecurityException e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (e instanceof RecoverableSecurityException) {
                                // The system supplies the prompt; starting it with request code
                                // 100 brings the user's answer back to this fragment's
                                // onActivityResult, which repeats the delete. Any other
                                // SecurityException is rethrown unchecked.
                                IntentSender intentSender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
                                try {
                                    startIntentSenderForResult(intentSender, 100, null, 0, 0, 0, null);
                                } catch (IntentSender.SendIntentException sendIntentException) {
                                    sendIntentException.printStackTrace();
                                }
                            } else {
                                throw new RuntimeException(e.getMessage(), e);
                            }
                        } else {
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
            deleteBuilder.setView(v);
            deleteDialog = deleteBuilder.create();
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();
        } else {
            deleteBuilder = new AlertDialog.Builder(getActivity());

            View v = getLayoutInflater().inflate(R.layout.delete_dialog, null);
            Button yesButton = (Button) v.findViewById(R.id.yes);
            Button noButton = (Button) v.findViewById(R.id.no);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                    deleteSelectedSong();

                }
            });

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteDialog.dismiss();
                }
            });
            deleteBuilder.setView(v);
            deleteDialog=deleteBuilder.create();
            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.show();

        }
    }

    /**
     * Deletes selectedSong and removes entry selectedIndex from songs. On Q and later the
     * MediaStore row is deleted through the content resolver, which may throw SecurityException up
     * to showDeleteDialog; before Q the file is deleted first, and only on success are the row and
     * list entry removed.
     */
    private void deleteSelectedSong() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedSong.getId()));
            getContext().getContentResolver().delete(uri,null,null);
            // The scan asks the media store to recheck the removed path; its callback only logs.
            MediaScannerConnection.scanFile(getActivity(), new String[] { selectedSong.getPath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });

            // Only reached when the delete call did not throw.
            songs.remove(selectedIndex);
            notifySongsChanged();
        } else {

            Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(selectedSong.id));
            File file = new File(selectedSong.getPath());
            boolean deleted = file.delete();
            if (deleted)
            {
                getContext().getContentResolver().delete(uri,null,null);
                songs.remove(selectedIndex);
                notifySongsChanged();
            }
            // Runs whether or not the file delete succeeded.
            MediaScannerConnection.scanFile(getActivity(), new String[] { selectedSong.getPath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("TAG", "Finished scanning " + path);
                        }
                    });
        }
    }

    /**
     * Both song lists, the RecyclerView on show and the hidden ListView, show songs.
     */
    private void notifySongsChanged() {
        // Both adapters are created in initViews, so this must not run before it; it is called
        // after every load, sort and delete of songs.
        recyclerAdapter.notifyDataSetChanged();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a size rounded to two decimals in binary units: 500 bytes gives "500.0B", 1536 gives
     * "1.5KB", 1,000,000 gives "976.56KB" and 5,242,880 gives "5.0MB". Anything that is not a
     * regular file, such as a missing path or a directory, gives "Unknown".
     */
    private String formatFileSize(File file){
        String formatSize="Unknown";
        if (file.isFile()){
            double size = file.length();
            System.out.println("sdkfsjfj== "+size);
            if(size < 1024) { /*Byte*/
                formatSize = String.valueOf(size).concat("B");
            }else if(size >= 1024 && size < 1024*1024) { /*kB*/
                // Rounds to hundredths: 1,000,000 / 1024 = 976.5625, times 100 and rounded is
                // 97656, and divided by 100 is 976.56.
                size = Math.round(size / 1024 * 100);
                size = size / 100;
                formatSize = String.valueOf(size).concat("KB");
            }else if(size >= 1024*1024 && size < 1024*1024*1024) { /*MB*/
                size = Math.round(size / (1024*1024) * 100);
                size = size / 100;
                formatSize = String.valueOf(size).concat("MB");
            }else { /*GB*/
                size = Math.round(size / (1024*1024*1024) * 100);
                size = size / 100;
                formatSize = String.valueOf(size).concat("GB");
            }
        }
        return formatSize;
    }

    /**
     * The static helpers from here on let the option menu and dismiss listeners in this package
     * reach the fragment's private fields and methods.
     */
    static void setSelectedSong(Song song) {
        selectedSong = song;
    }

    static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    static void callShowDeleteDialog(MusicLibrary library) {
        library.showDeleteDialog();
    }

    static AlertDialog.Builder getDetailBuilder(MusicLibrary library) {
        return library.detailBuilder;
    }

    static void setDetailBuilder(MusicLibrary library, AlertDialog.Builder builder) {
        library.detailBuilder = builder;
    }

    static AlertDialog getDetailDialog(MusicLibrary library) {
        return library.detailDialog;
    }

    static void setDetailDialog(MusicLibrary library, AlertDialog dialog) {
        library.detailDialog = dialog;
    }

    static String callFormatFileSize(MusicLibrary library, File file) {
        return library.formatFileSize(file);
    }

}
