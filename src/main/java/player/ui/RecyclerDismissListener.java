/*
 * Closes the fragment's stored detail dialog when its cancel view is tapped, reaching the fragment
 * through the menu listener's adapter.
 */
package player.ui;

import android.view.View;

class RecyclerDismissListener implements View.OnClickListener{
    final RecyclerOptionMenuListener menuListener;
    RecyclerDismissListener(RecyclerOptionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        MusicLibrary.getDetailDialog(menuListener.clickListener.adapter.library).dismiss();
    }
}
