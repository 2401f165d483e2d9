/*
 * Shows either the albums or the genres of the media store as a two-column grid, chosen once by
 * the page index given to newInstance and kept in the fragment's arguments. onCreateView reads
 * that choice, runs the matching media store query and hands the cursor to GridAdapter, which
 * binds each row and starts DetailsActivity on a tap with the row's id and the query type.
 */
package app.artists;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import adapters.CursorAdapter;
import music.query.SongQuery;
import music.query.TimeFormatter;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.DetailsActivity;

/**
 * The albums page (4) or the genres page (6): a grid of the media store's albums or genres, as
 * ArtistsFragment shows the artists; a tap opens DetailsActivity with their songs.
 */
public class AlbumGenreFragment extends Fragment {

    /**
     * Only index 6 selects genres; any other index, such as 4, gives albums. The context is not
     * used.
     */
    public static AlbumGenreFragment newInstance(int index, Context context) {
        AlbumGenreFragment fragment = new AlbumGenreFragment();
        Bundle args = new Bundle();
        args.putBoolean("genres", index == 6);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentchild_album, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Read back from the arguments, which the framework restores when the fragment is
        // recreated.
        boolean genres = getArguments().getBoolean("genres");
        // Column 0 is the _ID and column 1 the name in both queries; only the album query has a
        // third column, the artist. The query helper returns null on failure, and the adapter then
        // counts zero items.
        Cursor cursor = genres
                ? TimeFormatter.query(getActivity(), MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null,
                MediaStore.Audio.Genres.NAME)
                : TimeFormatter.query(getActivity(), MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST},
                null, null, MediaStore.Audio.Albums.ALBUM_KEY);
        // The query type travels with the adapter so a tap can pass its ordinal on to
        // DetailsActivity.
        recyclerView.setAdapter(new GridAdapter(cursor, genres ? SongQuery.QueryType.Gener : SongQuery.QueryType.Album));
        return view;
    }

    private class GridAdapter extends CursorAdapter<GridAdapter.GridHolder> {
        private final SongQuery.QueryType type;

        GridAdapter(Cursor cursor, SongQuery.QueryType type) {
            super(getActivity(), cursor);
            this.type = type;
        }

        @Override
        public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_grid_item, parent, false));
        }

        /**
         * Albums show their artist under the name; a genre has only its name.
         */
        @Override
        public void bindViewHolder(GridHolder holder, Cursor cursor) {
            holder.titleView.setText(cursor.getString(1));
            // A genre row has two columns, so its subtitle is set to empty text rather than left
            // over from a recycled holder.
            holder.subtitleView.setText(cursor.getColumnCount() > 2 ? cursor.getString(2) : "");
            // The art is requested from the albumart URI built from the row's column 0 id, with
            // the default album image as placeholder while it loads.
            Glide.with(AlbumGenreFragment.this)
                    .load("content://media/external/audio/albumart/" + cursor.getLong(0))
                    .placeholder(R.drawable.bg_default_album_art)
                    .into(holder.iconView);
        }

        class GridHolder extends RecyclerView.ViewHolder {
            final TextView titleView;
            final TextView subtitleView;
            final ImageView iconView;

            GridHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.line1);
                subtitleView = itemView.findViewById(R.id.line2);
                iconView = itemView.findViewById(R.id.icon);
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), DetailsActivity.class);
                    // getItemId moves the cursor to this position and returns its _id, or NO_ID
                    // when the cursor holds no such position.
                    intent.putExtra("id", GridAdapter.this.getItemId(getAdapterPosition()));
                    // DetailsActivity indexes QueryType.values() with this ordinal to get the type
                    // back.
                    intent.putExtra("tagfor", (long) type.ordinal());
                    intent.putExtra("albumname", titleView.getText().toString());
                    // For an album this is its artist; for a genre it is empty.
                    intent.putExtra("title_one", subtitleView.getText().toString());
                    intent.putExtra("title_sec", "");
                    startActivity(intent);
                });
            }
        }
    }
}
