/*
 * Builds one click listener per instance and hangs it on each row view of the RecyclerView as the
 * view is attached, taking it off again on detach. A tap resolves the row's ViewHolder and hands
 * its adapter position and item id to whatever listener setOnItemClickListener set last. Taps
 * arrive before any listener is set are dropped.
 */
package widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports taps on the rows of a RecyclerView with their adapter position.
 */
public class ItemClickSupport {
    /**
     * Read at tap time, so a listener set after addTo still gets every later tap.
     */
    private OnItemClickListener listener;

    private ItemClickSupport(final RecyclerView recyclerView) {
        final View.OnClickListener clickListener = view -> {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (listener != null) {
                // The item id is RecyclerView.NO_ID unless the adapter reports stable ids.
                listener.onItemClicked(recyclerView, view, holder.getAdapterPosition(), holder.getItemId());
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Rows already attached when addTo runs get no click listener until they are
                // attached again.
                view.setOnClickListener(clickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // A detached view stops reporting taps; it gets the listener back if it is
                // attached again.
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * Each call adds another attach listener, and the newest one to set a view's click listener
     * wins for that view.
     */
    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, View view, int position, long id);
    }
}
