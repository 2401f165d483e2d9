/*
 * Builds the library screen as a ViewPager with eight titled pages, one per entry of TITLES,
 * creating each page's fragment by position. The static pageType, set through setPageType before
 * the view is created, picks the page shown first and is shared by every instance.
 */
package player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.artists.AlbumGenreFragment;
import app.artists.ArtistsFragment;
import app.artists.FolderSongFragment;
import app.artists.MostPlayFragment;
import app.artists.PlayListFragment;
import tallenix.indianmusicplayer.R;

/**
 * The library screen: one swipeable, titled page per kind of list, opening on the page that
 * setPageType chose last.
 */
public class FolderFragment extends Fragment {
    /**
     * The order here is the page order: getItem and getPageTitle both index by the same position.
     */
    private static final String[] TITLES = {"Songs", "Folders", "Artists", "Most played", "Albums",
            "Favourites", "Genres", "Playlists"};
    private static int pageType;

    public FolderFragment() {
    }

    public static void setPageType(int type) {
        pageType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = (ViewPager) inflater.inflate(R.layout.fragment_library, container, false);
        // With this behaviour only the visible page is resumed; the pages beside it stop at the
        // started state.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // Positions 4 and 6 fall to the default case; AlbumGenreFragment shows albums for
                // 4 and genres for 6.
                switch (position) {
                    case 0:
                        return MusicLibrary.newInstance(position, getActivity());
                    case 1:
                        return FolderSongFragment.newInstance(position, getActivity());
                    case 2:
                        return ArtistsFragment.newInstance(position, getActivity());
                    case 3:
                        return MostPlayFragment.newInstance(position, getActivity());
                    case 5:
                        return MostPlayedFragment.newInstance(position, getActivity());
                    case 7:
                        return PlayListFragment.newInstance(position, getActivity());
                    default:
                        return AlbumGenreFragment.newInstance(position, getActivity());
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Set after the adapter so the pager has pages to select; pageType defaults to 0, the
        // Songs page.
        pager.setCurrentItem(pageType);
        return pager;
    }
}
