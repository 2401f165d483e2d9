/*
 * Carries out the choice made in a ListView row's options popup for that row's song. Each menu id
 * maps to one action: play next or resume, add to a playlist, add to the queue, set as ringtone or
 * alarm through the host activity, delete, show a details dialog, or open the albums or artists
 * page. It reads the song, position and adapter from the ListOptionsClickListener that built the
 * popup, and reaches the fragment through adapter.library and the static helpers on MusicLibrary.
 * The detail dialog is stored on the fragment so a ListDismissListener on its cancel view can
 * close it later.
 */
package player.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;

import java.io.File;

import music.query.TimeFormatter;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;
import tallenix.indianmusicplayer.manager.PlayerManager;

class ListOptionMenuListener implements PopupMenu.OnMenuItemClickListener{
    final ListOptionsClickListener clickListener;
    /**
     * Taken when the popup opened; only the play next check uses this copy, while the other cases
     * fetch the player again with getInstance.
     */
    final PlayerManager playerManager;
    final Intent intent;

    ListOptionMenuListener(ListOptionsClickListener clickListener, PlayerManager playerManager, Intent intent){
        this.clickListener = clickListener;
        this.playerManager = playerManager;
        this.intent = intent;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every case, including an unknown id, ends by returning true, so the popup treats each
        // click as handled.
        switch (item.getItemId()) {


            case R.id.playnext:

                // When the chosen song is already current, playSong resumes it; any other song is
                // queued after the one that plays.
                if(playerManager.isCurrentSong(clickListener.song)){

                    PlayerManager.getInstance(clickListener.adapter.library.getContext()).playSong(PlayerManager.getInstance(clickListener.adapter.library.getContext()).getPlayingSong());

                } else {
                    PlayerManager.getInstance(clickListener.adapter.library.getContext()).queueNext(clickListener.song);
                }

                break;

            // Needs the fragment's static playlists to be loaded, since showPlaylistDialog reads
            // them straight away.
            case R.id.addtoplaylist:
                clickListener.adapter.library.showPlaylistDialog(clickListener.song);

                break;

            case R.id.addtoque:
                // Appends the row's song to the player's list; the toast counts that one song.
                PlayerManager.getInstance(clickListener.adapter.library.getContext()).addToQueue(clickListener.song);
                Toast.makeText(clickListener.adapter.getAdapterContext(),"Add 1 Song in the queue", Toast.LENGTH_LONG ).show();
                break;

            // The host activity must be a MusicPlayerBaseActivity or this cast throws
            // ClassCastException; the same holds for the alarm and the two page cases.
            case R.id.set_as_ringtone:

                ((MusicPlayerBaseActivity) clickListener.adapter.library.getActivity()).requestSetRingtone(clickListener.song,clickListener.adapter.library.getActivity());
                break;

            case R.id.set_as_alarm:

                ((MusicPlayerBaseActivity) clickListener.adapter.library.getActivity()).requestSetAlarm(clickListener.song,clickListener.adapter.library.getActivity());
                break;

            // The selection statics are set before the dialog opens because its yes button, and
            // onActivityResult after a permission prompt, read them later; position is the index
            // captured when the row was bound.
            case R.id.delete:

                MusicLibrary.setSelectedSong(clickListener.song);
                MusicLibrary.setSelectedIndex(clickListener.position);

                MusicLibrary.callShowDeleteDialog(clickListener.adapter.library);
                break;

            // The builder and dialog live on the fragment rather than in locals so that the
            // ListDismissListener on the cancel view can find and close this dialog.
            case R.id.detail:
                MusicLibrary.setDetailBuilder(clickListener.adapter.library,new AlertDialog.Builder(clickListener.adapter.library.getActivity()));
                View v = clickListener.adapter.library.getLayoutInflater().inflate(R.layout.dialog_details,null);
                TextView filePath = (TextView)v.findViewById(R.id.file_path_text);
                TextView fileName =(TextView)v.findViewById(R.id.file_name_text);
                TextView sizeOfFile = (TextView)v.findViewById(R.id.size_text);
                TextView durationOfSong = (TextView)v.findViewById(R.id.length_text);
                ImageView songImage = (ImageView)v.findViewById(R.id.songimage_view);
                TextView cancelButton =(TextView) v.findViewById(R.id.cancel_dialog);
                TextView songNameText =(TextView) v.findViewById(R.id.song_name_dialog);
                songNameText.setSelected(true);
                // Shown lowercased, as are the path, file name and size below.
                songNameText.setText(clickListener.song.displayName.toLowerCase());

                cancelButton.setOnClickListener(new ListDismissListener(this));

                // Album art is requested by song id from the media store's albumart path; the
                // placeholder shows while Glide loads it.
                String uri="content://media/external/audio/media/" + clickListener.song.getId() + "/albumart";
                Glide.with(clickListener.adapter.getAdapterContext())
                        .load(uri)
                        .placeholder(R.drawable.bg_default_album_art)
                        .into(songImage);


                String durationStr = "";
                // If getDuration returns null or text that is not a whole number, the exception is
                // printed and durationStr stays empty, so the duration label is filled with empty
                // text.
                try {
                    durationStr = TimeFormatter.formatDuration(Long.parseLong(clickListener.song.getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                File file=new File(clickListener.song.path);
                // When the file is missing, the four detail lines keep whatever the layout gives
                // them; the name, art and cancel view are still set.
                if (file.exists()){
                    filePath.setText(MusicLibrary.toSpanned(clickListener.adapter.getAdapterContext(),R.string.file_path,file.getAbsolutePath().toLowerCase()));
                    fileName.setText(MusicLibrary.toSpanned(clickListener.adapter.getAdapterContext(),R.string.file_name,file.getName().toLowerCase()));
                    sizeOfFile.setText(MusicLibrary.toSpanned(clickListener.adapter.getAdapterContext(),R.string.file_size,MusicLibrary.callFormatFileSize(clickListener.adapter.library,file).toLowerCase()));
                    durationOfSong.setText(MusicLibrary.toSpanned(clickListener.adapter.getAdapterContext(),R.string.duration_text,durationStr));

                }
                MusicLibrary.getDetailBuilder(clickListener.adapter.library).setView(v);

                // Stored before show so that a tap on cancel reaches this dialog and not an
                // earlier one.
                MusicLibrary.setDetailDialog(clickListener.adapter.library,MusicLibrary.getDetailBuilder(clickListener.adapter.library).create());
                MusicLibrary.getDetailDialog(clickListener.adapter.library).getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Outside taps do not close it; the cancel view does.
                MusicLibrary.getDetailDialog(clickListener.adapter.library).setCanceledOnTouchOutside(false);
                MusicLibrary.getDetailDialog(clickListener.adapter.library).show();

                break;

            // Opens the albums page without passing the chosen song.
            case R.id.gotoalbum:

                ((MusicPlayerBaseActivity) clickListener.adapter.library.getActivity()).showAlbumsPage();

                break;

            case R.id.gotoartis:

                ((MusicPlayerBaseActivity) clickListener.adapter.library.getActivity()).showArtistsPage();

                break;

            default:
                break;

        }
        return true;
    }
}
