/*
 * Shows a five-column grid of one program's videos, or of one season's chapters, and fetches them
 * one page at a time in a background task. The program comes from the intent extras. For a global
 * search intent it comes instead from a CursorLoader row found by the id in the data URI. Both
 * paths start GetVideosOfProgramTask. Each page adds its items to the grid adapter and to
 * mPlayList, followed by a trailing "load more" card; clicking that card raises mPage and fetches
 * again. Selecting a card restarts a 300 ms Timer whose task posts a screen-sized Glide background
 * load to the main thread through mHandler.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.VerticalGridFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import android.util.DisplayMetrics;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.clan_androidtv.Data.ProgramContract;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.OrderType;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Presenter.ProgramItemCardPresenter;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Utils.ImageUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProgramItemFragment extends VerticalGridFragment implements LoaderManager.LoaderCallbacks<Cursor>{
    private static final int NUM_COLUMNS = 5;
    private final Handler mHandler = new Handler();

    private DisplayMetrics mMetrics;
    private Timer mBackgroundTimer;
    private static final int BACKGROUND_UPDATE_DELAY = 300;
    private ArrayObjectAdapter mAdapter;
    /**
     * One-based page number sent to the network calls. A load-more click raises it, and a failed
     * later page lowers it back.
     */
    private int mPage = 1;
    private Context mContext;
    private Item mProgram;
    private BackgroundManager mBackgroundManager;
    private String mBackgroundUri;
    /**
     * Becomes -1 when the intent lacks the extra. VideoDetailsFragment.SHOW_CONTENT_ACTION_ID
     * selects the whole-program listing, and any other value is sent as a season id.
     */
    private long mSeasonId;
    /**
     * Grows across pages in grid order, without the load-more card, and is handed to the playback
     * screen as its playlist.
     */
    private List<Item> mPlayList;
    private LoadingFragment mLoadingFragment = new LoadingFragment();
    /**
     * Loader id, post-incremented on each use. A repeated global search call therefore creates a
     * new loader instead of initLoader handing back the existing one with its old arguments.
     */
    private int mGlobalSearchProgramId = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // The matching startEntranceTransition runs when the first page of videos arrives.
            prepareEntranceTransition();
        }
        mContext = getActivity();
        setupFragment();
        prepareBackgroundManager();
        setupEventListeners();

        // With no program extra, the activity finishes unless hasGlobalSearchIntent returns true.
        // That method also starts the loader as a side effect.
        if (mContext != null && ((Activity)mContext).getIntent() != null) {
            mProgram = (Item) ((Activity) mContext).getIntent().getSerializableExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_PROGRAM);
            mSeasonId = ((Activity) mContext).getIntent().getLongExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_SEASON, -1);

            if (mProgram != null) {
                setTitle(mProgram.getShortTitle() != null ? mProgram.getShortTitle() : "");
                new GetVideosOfProgramTask().execute();
            }
            else if (!hasGlobalSearchIntent()) {
                ((Activity)mContext).finish();
            }
        }
    }

    /**
     * Tries to verify if the current intent has the global search action
     * @return <b>true</b> if intent has global search as action, false otherwise.
     */
    private boolean hasGlobalSearchIntent() {
        Intent intent = getActivity().getIntent();
        String intentAction = intent.getAction();
        String globalSearch = getString(R.string.global_search);
        // The action is compared to a string resource. A null action simply yields false here.
        if (globalSearch.equalsIgnoreCase(intentAction)) {
            String id = null;
            Uri data = intent.getData();
            // With no data URI the id stays null and is bundled as is.
            if (null != data) {
                // The program id is the last segment of the data uri
                id = data.getLastPathSegment();
            }

            Bundle bundle = new Bundle();
            bundle.putString("_id", id);
            // The first call uses loader id 2, the next 3, and so on.
            getLoaderManager().initLoader(mGlobalSearchProgramId++, bundle, this);
            return true;
        }
        else {
            return false;
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String videoId = args.getString("_id");
        return new CursorLoader(getActivity(), ProgramContract.ProgramEntry.CONTENT_URI,
                null, "_id = ?", new String[] {videoId}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // On a fresh cursor moveToNext lands on the first row. An empty result returns here,
        // leaving an empty grid and no error screen.
        if (cursor == null || !cursor.moveToNext()) {
            return;
        }
        mProgram = new Item();
        mProgram.setId(cursor.getString(cursor.getColumnIndex(ProgramContract.ProgramEntry.COLUMN_PROGRAM_ID)));
        // The table row carries no content type, so it is fixed to program so that selection picks
        // a program background.
        mProgram.setContentType("programa");
        mProgram.setTitle(cursor.getString(cursor.getColumnIndex(ProgramContract.ProgramEntry.COLUMN_NAME)));
        mProgram.setDescription(cursor.getString(cursor.getColumnIndex(ProgramContract.ProgramEntry.COLUMN_DESCRIPTION)));
        mProgram.setShortTitle(cursor.getString(cursor.getColumnIndex(ProgramContract.ProgramEntry.COLUMN_NAME)));
        mProgram.setImgPoster(cursor.getString(cursor.getColumnIndex(ProgramContract.ProgramEntry.COLUMN_CARD_IMG)));
        cursor.close();

        // mProgram was just created, so only a missing id column value leads to the error screen.
        if (mProgram != null && mProgram.getId() != null) {
            setTitle(mProgram.getShortTitle() != null ? mProgram.getShortTitle() : "");
            // A search result names no season, so the whole-program listing is forced.
            mSeasonId = VideoDetailsFragment.SHOW_CONTENT_ACTION_ID;
            new GetVideosOfProgramTask().execute();
        }
        else {
            showErrorFragment();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    private void prepareBackgroundManager() {
        // The same screen metrics size both the Glide target and the resize URLs built on
        // selection.
        mBackgroundManager = BackgroundManager.getInstance(((Activity)mContext));
        mBackgroundManager.attach(((Activity)mContext).getWindow());

        mMetrics = new DisplayMetrics();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupFragment() {
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter();
        gridPresenter.setNumberOfColumns(NUM_COLUMNS);
        setGridPresenter(gridPresenter);
    }

    private void setupEventListeners() {
        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    private void startBackgroundTimer() {
        // Cancelling the previous timer means only the latest selection loads. For example, moving
        // across three cards within 300 ms loads only the third card's image.
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Runs on the main thread, posted by UpdateBackgroundTask. It loads uri into a screen-sized
     * target and sets it on the BackgroundManager once the drawable is ready.
     */
    protected void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        GlideApp
                .with(mContext)
                .load(uri)
                .into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        mBackgroundManager.setDrawable(resource);
                    }
                });

        // The one-shot task has already fired, so this ends the Timer's thread.
        mBackgroundTimer.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBackgroundTimer != null) {
            mBackgroundTimer.cancel();
        }
        // A background update that the timer has already posted would load into a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void refreshKeepWatching() {
        // Refresh all grid items after a short delay on the UI thread
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                    }
                });
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until the first page arrives, so the first resume after creation skips
        // both steps.
        if (mAdapter != null) {
            refreshKeepWatching();
            // Reloads the background of the last selected card, if any.
            startBackgroundTimer();
        }
    }

    private void showErrorFragment() {
        // Replaces the grid's container with the error screen. Committing with state loss lets
        // this run after state is saved, and any exception is ignored.
        try{
            ErrorFragment eFragment = new ErrorFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_browse_fragment, eFragment)
                    .commitAllowingStateLoss();
        } catch (Exception ex){}

    }

    /**
     * Showing replaces the container with the single loading instance, and hiding removes that
     * same instance.
     */
    private void showLoadingFragment(boolean show) {
        try{
            if (show) {
                getFragmentManager().beginTransaction()
                        .replace(R.id.main_browse_fragment, mLoadingFragment)
                        .commitAllowingStateLoss();
            } else {
                getFragmentManager().beginTransaction()
                        .remove(mLoadingFragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception ex){
        }
    }

    /**
     * TimerTask runs on the Timer's own thread, so the load is posted through mHandler to the main
     * thread. onDestroy clears those posts.
     */
    private class UpdateBackgroundTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateBackground(mBackgroundUri);
                }
            });
        }
    }

    private final class ItemViewClickedListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item instanceof Item) {
                Intent intent = new Intent(mContext, PlaybackScreen.class);

                intent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM, (Item) item);
                // The playlist travels in a static field rather than an extra. It is the same list
                // that later pages keep appending to.
                Constants.PLAYBACK_SCREEN_PLAYLIST = mPlayList;
                intent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_PROGRAM, mProgram);
                intent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_SEASON, mSeasonId);
                startActivity(intent);
            }
            else if (item instanceof String) {
                // The load-more card is the constant string itself, so it is matched by value.
                if (((String)item).equalsIgnoreCase(Constants.PROGRAM_ITEM_CARD_PRESENTER_LOAD_MORE)) {
                    mPage += 1;
                    prepareEntranceTransition();
                    if (mProgram != null) {
                        new GetVideosOfProgramTask().execute();
                    }
                }
            }
        }
    }

    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Background image is resized to the screen size
            int lWidth = mMetrics.widthPixels;
            int lHeight = mMetrics.heightPixels;
            if (item instanceof Item) {
                Item content = (Item)item;
                if ((content.isType("video"))) {
                    mBackgroundUri = ImageUtils.getVideoImageUrlResizer(content.getId(), lWidth, lHeight);
                }
                else if ((content.isType("audio"))) {
                    mBackgroundUri = ImageUtils.getAudioImageUrlResizer(content.getId(), lWidth, lHeight);
                }
                else if (content.isType("programa")) {
                    String idItem = content.getId();
                    if (!StringUtils.isNullOrEmpty(content.getImgBackground())) {
                        mBackgroundUri = ImageUtils.getUrlResizerWithoutCrop(content.getImgBackground(), lWidth, lHeight);
                    } else if (!StringUtils.isNullOrEmpty(content.getImgPoster())) {
                        mBackgroundUri = ImageUtils.getUrlResizerWithoutCrop(content.getImgPoster(), lWidth, lHeight);
                    } else {
                        switch (content.getItemContentType()) {
                        case "video":
                            mBackgroundUri = ImageUtils.getVideoImageUrlResizer(idItem, lWidth, lHeight);
                            break;
                        case "audio":
                            mBackgroundUri = ImageUtils.getAudioImageUrlResizer(idItem, lWidth, lHeight);
                            break;
                        case "programa":
                            mBackgroundUri = ImageUtils.getProgramaImageUrlResizer(idItem, lWidth, lHeight);
                            break;
                        default:
                            break;
                        }
                    }
                }
                startBackgroundTimer();
            }
        }
    }

    /**
     * Reads mPage, mSeasonId and mProgram when it runs. The network call runs on a worker thread,
     * and the other callbacks run on the main thread.
     */
    class GetVideosOfProgramTask extends AsyncTask<Void, Void, RtveJson> {

        @Override
        protected RtveJson doInBackground(Void... voids) {
            RtveJson response;
            if (mSeasonId == VideoDetailsFragment.SHOW_CONTENT_ACTION_ID) {
                response = Calls.getProgramVideos(mProgram.getId(), MediaType.TELEVISION, mPage, OrderType.DESC);
            }
            else {
                response = Calls.getSeasonChapters(mProgram.getId(), String.valueOf(mSeasonId), MediaType.TELEVISION, mPage, OrderType.DESC);
            }
            return response;
        }

        @Override
        protected void onPostExecute(RtveJson response) {
            // Page one completes the entrance transition. Later pages hide the loading overlay
            // shown in onPreExecute.
            if (mPage > 1) {
                showLoadingFragment(false);
            }
            else {
                startEntranceTransition();
            }
            if (response != null) {
                if (mPlayList == null) {
                    mPlayList = new ArrayList<>();
                }
                if (1 == mPage) {
                    // Page one gets a fresh adapter, and later pages append to it.
                    mAdapter = new ArrayObjectAdapter(new ProgramItemCardPresenter());
                }
                for (Item item : response.getPage().getItems()) {
                    mAdapter.add(item);
                    mPlayList.add(item);
                }

                // Moves the load-more card to the end. For example, page two with 20 items turns
                // [page-one items, LOAD_MORE] into [page-one items, LOAD_MORE, 20 items], then
                // removes LOAD_MORE and appends it again last.
                if (mPage > 1) {
                    mAdapter.remove(Constants.PROGRAM_ITEM_CARD_PRESENTER_LOAD_MORE);
                }
                mAdapter.add(Constants.PROGRAM_ITEM_CARD_PRESENTER_LOAD_MORE);

                // Only page one hands the adapter to the grid. Later pages change that same
                // adapter and rebind every card.
                if (1 == mPage) {
                    setAdapter(mAdapter);
                }
                else {
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                }
            }
            else {
                // A failed later page keeps the items already shown and is asked again by the next
                // "load more". Only a failed first page replaces the grid with the error screen.
                if (1 == mPage) {
                    showErrorFragment();
                }
                else {
                    mPage -= 1;
                }
            }
            super.onPostExecute(response);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the fetch, so the overlay appears for every page
            // after the first.
            if (mPage > 1) {
                showLoadingFragment(true);
            }
            super.onPreExecute();
        }
    }
}
