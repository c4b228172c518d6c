/*
 * Offers search over programs on a leanback search screen. onCreate shows a loading overlay and
 * asks ProgramsSearchUtils for the program list. Only when that callback arrives does it register
 * itself as result provider and click listener, build both headers and hide the overlay.
 * Submitting a query clears the results and calls refreshItems. Matches are added to one result
 * row on the UI thread, or that row is replaced by a no-results row. Clicking a result fetches the
 * full program by id in the background and opens ProgramItemScreen with the whole-program listing.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.SearchFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.text.TextUtils;

import com.sytenex.clan_androidtv.Interface.IOnProgramFiltered;
import com.sytenex.clan_androidtv.Interface.IOnProgramsReceived;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Presenter.ProgramSearchPresenter;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Utils.ProgramsSearchUtils;

public class SearchProgramFragment extends SearchFragment implements SearchFragment.SearchResultProvider {
    /**
     * Holds the result rows. The results row and the no-results row both wrap listRowAdapter, so
     * clearing it empties whichever row is shown.
     */
    private ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
    private Context mContext;
    private HeaderItem headerNoResults;
    private HeaderItem headerResults;
    private LoadingFragment mLoadingFragment = new LoadingFragment();
    private ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ProgramSearchPresenter());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        showLoadingFragment(true);
        ProgramsSearchUtils.requestPrograms(new IOnProgramsReceived() {
            @Override
            public void onProgramsReceived() {
                // Registration waits for the program list. Before that, this fragment is not the
                // search result provider.
                setSearchResultProvider(SearchProgramFragment.this);
                setOnItemViewClickedListener(new ItemViewClickedListener());
                // Both headers are built here and used only by the callbacks in refreshItems.
                headerNoResults = new HeaderItem(0, getString(R.string.no_search_results));
                headerResults = new HeaderItem(1, getString(R.string.search_results));
                showLoadingFragment(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    /**
     * Filter items that contains query and update adapter.
     * @param query New query to refresh.
     */
    public void refreshItems(String query) {
        ProgramsSearchUtils.getProgramsWhichContains(query, MediaType.TELEVISION, new IOnProgramFiltered() {
            @Override
            public void onFilterStart() {
                // The results row is added before any match, so matches appear as they arrive.
                mRowsAdapter.add(new ListRow(headerResults, listRowAdapter));
            }

            @Override
            public void onProgramsFiltered(final ProgramSearchItem programSearchItem) {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listRowAdapter.add(programSearchItem);
                    }
                });
            }

            @Override
            public void onCancel() {}

            @Override
            public void onNoItemsFound() {
                // Clears everything and shows a single row with the no-results header over an
                // empty list.
                listRowAdapter.clear();
                mRowsAdapter.clear();
                mRowsAdapter.add(new ListRow(headerNoResults, listRowAdapter));
            }
        });
    }

    /**
     * Typing starts no search; results change only on submit.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (!TextUtils.isEmpty(query)) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both adapters are cleared before the emptiness check, so an empty submit leaves the
        // results area empty.
        listRowAdapter.clear();
        mRowsAdapter.clear();
        if (!TextUtils.isEmpty(query)) {
            refreshItems(query);
        }
        return true;
    }

    /**
     * Show or hide loading fragment on top of Search Fragment.
     * @param show Show fragment if true, hide otherwise.
     */
    private void showLoadingFragment(boolean show) {
        if (show) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.search_fragment, mLoadingFragment)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().beginTransaction()
                    .remove(mLoadingFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * A search result carries an id. The full program Item that ProgramItemScreen needs is fetched
     * by that id off the main thread.
     */
    class GetProgramForSearchId extends AsyncTask<String, Void, Item> {

        @Override
        protected Item doInBackground(String... strings) {
            Item program = null;
            if (strings != null && strings.length > 0) {
                program = Calls.getProgram(strings[0]);
            }
            return program;
        }

        @Override
        protected void onPreExecute() {
            showLoadingFragment(true);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Item program) {
            showLoadingFragment(false);
            // A null program only hides the overlay, with no navigation and no error screen.
            if (program != null) {
                Intent intent = new Intent(mContext, ProgramItemScreen.class);
                intent.putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_PROGRAM, program);
                // Makes ProgramItemFragment list all of the program's videos rather than one
                // season's chapters.
                intent.putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_SEASON, VideoDetailsFragment.SHOW_CONTENT_ACTION_ID);
                startActivity(intent);
            }
            super.onPostExecute(program);
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof ProgramSearchItem) {
                new GetProgramForSearchId().execute(((ProgramSearchItem) item).getId());
            }
        }
    }
}
