/*
 * Opens the options popup for one ListView row: on a tap it builds a themed PopupMenu anchored to
 * the tapped view, inflates the row option menu, shows it and hands item choices to a
 * ListOptionMenuListener, which reads this object's adapter, song and position. Any exception
 * while building the popup is printed and the tap has no further effect.
 */
package player.ui;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import model.Song;
import player.ui.MusicLibrary.SongListAdapter;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.manager.PlayerManager;

class ListOptionsClickListener implements View.OnClickListener{
    final SongListAdapter adapter;
    final Song song;
    /**
     * Index in the shared songs list when the row was bound; the delete option passes it on as the
     * index to remove.
     */
    final int position;
    ListOptionsClickListener(SongListAdapter adapter, Song song, int position){
        this.adapter = adapter;
        this.song = song;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent thisIntent = adapter.library.getActivity().getIntent();
            PlayerManager playerManager = PlayerManager.getInstance(adapter.library.getContext());

            Context wrapper = new ContextThemeWrapper(adapter.getAdapterContext(), R.style.PopupMenu);
            PopupMenu popupMenu = new PopupMenu(wrapper, view);
            MenuInflater inflater = popupMenu.getMenuInflater();
            inflater.inflate(R.menu.list_item_option, popupMenu.getMenu());
            popupMenu.show();

            // The menu listener receives the player and the host activity's intent.
            popupMenu.setOnMenuItemClickListener(new ListOptionMenuListener(this,playerManager,thisIntent));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
