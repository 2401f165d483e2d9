/*
 * Binds a list of drawer items to rows, each showing the item's icon and title.
 */
package drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import model.DrawerItem;
import tallenix.indianmusicplayer.R;

/**
 * The drawer's rows: an icon and a title each.
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerHolder> {
    private final ArrayList<DrawerItem> items;

    /**
     * The list is kept as passed, not copied, so changes to it show once the adapter is notified.
     */
    public DrawerAdapter(ArrayList<DrawerItem> items) {
        this.items = items;
    }

    @Override
    public DrawerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.drawer_row, parent, false));
    }

    @Override
    public void onBindViewHolder(DrawerHolder holder, int position) {
        // Both views are set on every bind, since a recycled holder still shows the previous item.
        holder.iconView.setImageDrawable(items.get(position).getIcon());
        holder.titleView.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DrawerHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;

        /**
         * The views are looked up once per holder and reused on each bind.
         */
        DrawerHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageViewDrawerIcon);
            titleView = itemView.findViewById(R.id.textViewDrawerItemTitle);
        }
    }
}
