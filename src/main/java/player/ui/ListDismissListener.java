/*
 * Closes the fragment's stored detail dialog when its cancel view is tapped, reaching the fragment
 * through the menu listener's adapter.
 */
package player.ui;

import android.view.View;

class ListDismissListener implements View.OnClickListener{
    final ListOptionMenuListener menuListener;
    ListDismissListener(ListOptionMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View view) {
        MusicLibrary.getDetailDialog(menuListener.clickListener.adapter.library).dismiss();
    }
}
