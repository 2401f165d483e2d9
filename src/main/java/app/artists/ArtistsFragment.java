/*
 * Lists the device's artists from the media store in a two-column grid and opens a details screen
 * for the tapped artist. On first view creation, the fragment creates the adapter and starts an
 * asynchronous artist query. When the query completes, the handler passes the cursor to
 * swapCursor, which hands it to the adapter's changeCursor. The adapter records each cursor it
 * accepts in the fragment's cursor field, and swapCursor reads that shared field to decide whether
 * to refresh media and query again one second later. The static context set by newInstance is used
 * for click navigation and label text.
 */
package app.artists;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import adapters.CursorAdapter;
import common.AppLogger;
import music.query.FastScrollIndexer;
import music.query.SongQuery;
import music.query.TimeFormatter;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.DetailsActivity;

public class ArtistsFragment extends Fragment {

	private ArtistAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Last cursor accepted by the adapter's changeCursor. It is null until a result is accepted,
	 * or after an incoming cursor was closed because the activity was gone.
	 */
	private Cursor cursor;
	/**
	 * Static, so every instance shares the context from the most recent newInstance call.
	 */
	private static Context appContext;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentchild_album, null);
		initViews(view, savedInstanceState);
		return view;
	}

	private void initViews(View view, Bundle savedInstanceState) {
		recyclerView = view.findViewById(R.id.recyclerview_grid);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		setupAdapter(savedInstanceState);
	}

	private void setupAdapter(Bundle savedInstanceState) {
		// The adapter field outlives view recreation, so a new query runs only on first creation
		// or when the kept adapter holds no cursor.
		if (adapter == null) {
			adapter = new ArtistAdapter(getActivity(), null);
			recyclerView.setAdapter(adapter);

			queryArtists(adapter.getQueryHandler(), null);
		} else {
			recyclerView.setAdapter(adapter);
			// Re-applying the adapter's own cursor makes changeCursor do nothing, since it now
			// equals this.cursor. Because this.cursor is non-null, swapCursor also starts no
			// re-query.
			cursor = adapter.cursorOfAdapter();
			if (cursor != null) {
				swapCursor(cursor);
			} else {
				queryArtists(adapter.getQueryHandler(), null);
			}
		}
	}

	/**
	 * Queries the artists, asynchronously through the given handler if there
	 * is one
	 *
	 * @param queryHandler    The {@link android.content.AsyncQueryHandler} to be used.
	 * @param query The search query if any, {@code null} for all Artists
	 * @return The {@link Cursor} with the Artists, {@code null} when the query
	 * runs through the handler
	 */
	private Cursor queryArtists(final AsyncQueryHandler queryHandler, final String query) {
		final String[] cols = new String[]{BaseColumns._ID, MediaStore.Audio.Artists.ARTIST,
				MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS};

		Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
		// A non-empty query adds an encoded filter parameter; for example, "ab c" becomes
		// filter=ab%20c. A null or empty query lists every artist.
		if (!TextUtils.isEmpty(query)) {
			uri = uri.buildUpon().appendQueryParameter("filter", Uri.encode(query)).build();
		}

		Cursor ret = null;

		if (queryHandler != null) {
			// onQueryComplete ignores token 0 and the null cookie. Rows are sorted by ARTIST_KEY,
			// and the result arrives later through swapCursor.
			queryHandler.startQuery(0, null, uri, cols, null, null, MediaStore.Audio.Artists.ARTIST_KEY);
		} else {
			// Without a handler, the query runs through TimeFormatter.query on the calling thread
			// and its cursor is returned directly.
			ret = TimeFormatter.query(getActivity(), uri, cols,
					null, null, MediaStore.Audio.Artists.ARTIST_KEY);
		}
		return ret;
	}

	/**
	 * After changeCursor, this.cursor equals the incoming cursor, so the media refresh and the
	 * re-query one second later run only when no cursor arrived and the fragment still has its
	 * activity.
	 */
	public void swapCursor(Cursor cursor) {
		if (adapter == null) {
			return;
		}
		adapter.changeCursor(cursor);
		if (this.cursor == null && getActivity() != null) {
			TimeFormatter.refreshMedia(getActivity());
			handler.sendEmptyMessageDelayed(0, 1000L);
		}
	}

	// Re-runs the artist query after a delay
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// The adapter check keeps a pending message from querying before an adapter exists. If
			// this query again yields no cursor, swapCursor schedules another, so it can repeat at
			// one-second intervals.
			if (adapter != null) {
				queryArtists(adapter.getQueryHandler(), null);
			}
		}
	};

	public static ArtistsFragment newInstance(int position, Context context) {
		ArtistsFragment fragment = new ArtistsFragment();
		appContext = context;
		return fragment;
	}

	/**
	 * Inner class, so changeCursor and the query handler can reach the fragment's cursor field and
	 * swapCursor.
	 */
	public class ArtistAdapter extends
			CursorAdapter<ArtistAdapter.ArtistViewHolder> {

		private final Resources mResources;
		private final String mUnknownArtist;
		private final String mUnknownAlbum;

		private int idColumn;
		private int artistColumn;
		private int albumsColumn;
		private int tracksColumn;
		private AlphabetIndexer alphabetIndexer;
		private String mLastFilter = null;

		/**
		 * Created in the constructor and handed to queryArtists by the fragment; its results flow
		 * back to swapCursor.
		 */
		private AsyncQueryHandler queryHandler;
		private boolean isInSearchMode = false;


		public AsyncQueryHandler getQueryHandler() {
			return queryHandler;
		}

		protected class ArtistViewHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener {
			TextView titleView;
			TextView subtitleView;
			ImageView iconView;

			public ArtistViewHolder(final View itemView) {
				super(itemView);
				titleView = itemView.findViewById(R.id.line1);
				subtitleView = itemView.findViewById(R.id.line2);

				iconView = itemView.findViewById(R.id.icon);
				iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				itemView.setOnClickListener(this);
				System.out.println("ARTITST____ID==== " + ArtistAdapter.this.getItemId(getAdapterPosition()));
			}

			@Override
			public void onClick(final View view) {
				// The Activity casts need the context from newInstance to be an Activity. Any
				// exception here, including a ClassCastException, is printed and logged instead of
				// propagating.
				try {
					long itemId = ArtistAdapter.this.getItemId(getAdapterPosition());
					Intent intent = new Intent(getAppContext(),
							DetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putLong("id", itemId);
					// The item id at the tapped position goes under "id", with the artist query
					// type's ordinal under "tagfor".
					bundle.putLong("tagfor", SongQuery.QueryType.Artis.ordinal());
					// line1 holds the artist name and line2 the albums and songs label, both as
					// set in bindViewHolder.
					bundle.putString("albumname",
							((TextView) view.findViewById(R.id.line1))
									.getText().toString().trim());
					bundle.putString("title_one",
							((TextView) view.findViewById(R.id.line2))
									.getText().toString().trim());
					bundle.putString("title_sec", "");
					intent.putExtras(bundle);
					((Activity) getAppContext()).startActivity(intent);
					((Activity) getAppContext())
							.overridePendingTransition(0, 0);
				} catch (final Exception ex) {
					ex.printStackTrace();
					AppLogger
							.log("FragmentArtists", ex.toString());
				}
			}
		}

		protected ArtistAdapter(final Context context,
										final Cursor cursor) {
			super(context, cursor);

			this.queryHandler = new ArtistQueryHandler(
					context.getContentResolver());

			this.mUnknownAlbum = context
					.getString(R.string.unknown_album_name);
			this.mUnknownArtist = context
					.getString(R.string.unknown_artist_name);
			this.mResources = context.getResources();

			// With the null cursor passed by setupAdapter, bindColumns does nothing, so the column
			// indices stay 0 until a cursor is bound.
			bindColumns(cursor);
		}

		private class ArtistQueryHandler extends AsyncQueryHandler {
			ArtistQueryHandler(final ContentResolver res) {
				super(res);
			}

			@Override
			protected void onQueryComplete(final int token,
																		 final Object cookie, final Cursor cursor) {
				// AsyncQueryHandler calls this on the thread that created the handler, so the swap
				// happens there.
				swapCursor(cursor);
			}
		}

		@Override
		public ArtistViewHolder onCreateViewHolder(
				final ViewGroup parent, final int viewType) {
			return new ArtistViewHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.inflate_grid_item, parent, false));
		}

		private void bindColumns(final Cursor cursor) {
			// A null cursor leaves the previous column indices and indexer untouched. A missing
			// column makes getColumnIndexOrThrow throw.
			if (cursor != null) {
				idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				artistColumn = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
				albumsColumn = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
				tracksColumn = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

				// The indexer is built once with the fast-scroll alphabet on the artist column,
				// then only pointed at each new cursor.
				if (alphabetIndexer != null) {
					alphabetIndexer.setCursor(cursor);
				} else {
					alphabetIndexer = new FastScrollIndexer(cursor, artistColumn,
							mResources.getString(R.string.fast_scroll_alphabet));
				}
			}
		}

		@Override
		public void bindViewHolder(final ArtistViewHolder holder,
															 final Cursor cursor) {
			// The name is lowercased before display and before the unknown check. A null name
			// counts as unknown and shows as empty text.
			final String artist = cursor.isNull(artistColumn) ? null
					: cursor.getString(artistColumn).toLowerCase();
			final int albums = cursor.getInt(albumsColumn);
			final int songs = cursor.getInt(tracksColumn);
			boolean unknown = artist == null
					|| artist.equals(MediaStore.UNKNOWN_STRING);
			System.out.println("fgklfdgkl== " + songs);
			String albumsSongsLabel = TimeFormatter
					.makeAlbumsSongsLabel(getAppContext(), albums, songs,
							unknown).toLowerCase();
			holder.subtitleView.setText(albumsSongsLabel);
			holder.titleView.setText(artist);

			String artworkUri = "content://media/external/audio/albumart";
			String path = artworkUri + "/" + cursor.getLong(0);
			Glide.with(getContext())
					.load(path)
					.placeholder(R.drawable.bg_default_album_art)
					.into(holder.iconView);
		}

		@Override
		public void changeCursor(Cursor cursor) {
			// If the activity this adapter is used in is gone or has become
			// finishing the incoming cursor needs to closed
			if ((ArtistsFragment.this.getActivity() == null
					|| ArtistsFragment.this.getActivity().isFinishing())
					&& cursor != null) {
				cursor.close();
				cursor = null;
			}

			// This is an identity check: passing the already-held cursor again does nothing. A
			// cursor closed above arrives here as null and clears a held cursor. The fragment
			// field is set first, so swapCursor sees the new value, and columns rebind before the
			// base adapter swaps.
			if (cursor != ArtistsFragment.this.cursor) {
				ArtistsFragment.this.cursor = cursor;
				bindColumns(cursor);
				super.changeCursor(cursor);
			}
		}
	}

	/**
	 * @return The context passed to {@link #newInstance(int, Context)}
	 */
	static Context getAppContext() {
		return appContext;
	}
}
