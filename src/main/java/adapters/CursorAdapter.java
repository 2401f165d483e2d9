package adapters;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a Cursor; subclasses bind one row at a time.
 */
public abstract class CursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private Cursor cursor;

    public CursorAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Called with the cursor moved to the holder's row.
     */
    public abstract void bindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        cursor.moveToPosition(position);
        bindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * The row's _id, or NO_ID for a position the cursor does not hold.
     */
    @Override
    public long getItemId(int position) {
        if (cursor == null || !cursor.moveToPosition(position)) {
            return RecyclerView.NO_ID;
        }
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
    }

    /**
     * Shows the new cursor and closes the old one.
     */
    public void changeCursor(Cursor cursor) {
        Cursor old = this.cursor;
        this.cursor = cursor;
        notifyDataSetChanged();
        if (old != null && old != cursor) {
            old.close();
        }
    }

    public Cursor cursorOfAdapter() {
        return cursor;
    }
}
