/*
 * Backs a search list by keeping the full song list plus a filtered subset, which getFilter
 * rebuilds from the title query. The subset starts empty, so no rows appear until a filter has run
 * with a non-blank query. Tapping a result calls the MusicPlayerBaseActivity from setActivity with
 * the full list and the tapped song. setActivity must therefore be called before any tap.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Locale;

import model.Song;
import tallenix.indianmusicplayer.R;
import tallenix.indianmusicplayer.activities.MusicPlayerBaseActivity;

public class SongSearchAdapter extends RecyclerView.Adapter<SongSearchAdapter.SearchResultHolder> implements Filterable
{



    private Context context;
    private LayoutInflater inflater;
    private MusicPlayerBaseActivity activity;

    public ArrayList<Song> songs;
    private ArrayList<Song> filteredSongs;


    public SongSearchAdapter(Context context, ArrayList<Song> songs) {

        filteredSongs = new ArrayList<>();
        this.context = context;
        this.songs = songs;
        this.filteredSongs = new ArrayList<Song>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Item ids come from song ids, so RecyclerView can track rows by song across filter
        // changes.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return filteredSongs.size();
    }

    @Override
    public long getItemId(int position) {
        return filteredSongs.get(position).getId();
    }

    @Override
    public SearchResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.text_cell_layout, parent, false);
        return new SearchResultHolder(view);

    }

    @Override
    public void onBindViewHolder(SearchResultHolder holder, int position) {
        Song item = filteredSongs.get(position);

        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the unfiltered songs list, not filteredSongs, together with the chosen
                // song.
                activity.playFromSearch(songs,item);
            }
        });



        // Titles are shown lower-cased with the device's default locale, while matching uses
        // Locale.ROOT.
        holder.nameView.setText(item.getTitle().toLowerCase());
    }


    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // This runs on a worker thread, so matches go into a list of their own, which
                // publishResults then shows.
                ArrayList<Song> matches = new ArrayList<>();

                // A null or blank query such as "   " yields no matches and so clears the results.
                if (charSequence != null && !charSequence.toString().trim().isEmpty())
                {
                    for (Song song : songs)
                    {
                        // Case-insensitive substring match on the title: the query "LOVE" matches
                        // "Endless Love" and "Lovely" but not "Hello".
                        if (song.getTitle().toLowerCase(Locale.ROOT).contains(charSequence.toString().toLowerCase(Locale.ROOT)))
                        {



                            matches.add(song);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults)
            {
                // Runs on the main thread; it swaps in the new list before notifying the view of a
                // full data change.
                filteredSongs = (ArrayList<Song>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public class SearchResultHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public SearchResultHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.text_song_name);
        }
    }

    public void setActivity(MusicPlayerBaseActivity activity) {
        this.activity = activity;
    }
}
