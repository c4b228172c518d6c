/*
 * Builds an Android TV browse screen of card rows: favorites, keep watching, one row per section
 * of a stored page structure, and an age filter row. On activity creation an AsyncTask shows a
 * loading fragment, gathers the rows off the main thread by paging a remote JSON feed, then
 * installs the rows adapter and listeners, or shows an error fragment if nothing came back. The
 * unfiltered section lists are kept in mAppDataTemp, so a click on the age filter row can rebuild
 * those rows through refreshPrograms without fetching again. Selecting a card computes a
 * background image URL and restarts a short timer, whose task posts to the main handler to load
 * that image into the BackgroundManager. onResume rebuilds the favorites row and, when flagged,
 * the keep watching row, but only after the first load has created the rows adapter.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.clan_androidtv.Channels.FeatureChannelJobService;
import com.sytenex.clan_androidtv.Channels.WatchNextChannelService;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.Favorites;
import com.sytenex.clan_androidtv.ParseObjects.MainElement;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.Presenter.AgeRangeFilterPresenter;
import com.sytenex.clan_androidtv.Presenter.IconHeaderItemPresenter;
import com.sytenex.clan_androidtv.Presenter.ProgramOrItemCardPresenter;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Recommendation.UpdateRecommendationsService;
import com.sytenex.clan_androidtv.Screen.DetailsScreen;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Screen.PlaybackScreen;
import com.sytenex.clan_androidtv.Screen.SearchActivity;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.AgeRangeUtils;
import com.sytenex.clan_androidtv.Utils.FavoritesUtils;
import com.sytenex.clan_androidtv.Utils.ImageUtils;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Loads rows of program and video cards to browse, plus favorites, keep watching and an age filter row.
 */

public class MainFragment extends BrowseFragment {

    /**
     * Delay in milliseconds before a selected card's background loads; every new selection
     * restarts the timer, so only the last selection within this window loads.
     */
    private static final int BACKGROUND_UPDATE_DELAY = 300;

    /**
     * Bound to the looper of the thread that creates the fragment; UpdateBackgroundTask posts
     * through it so Glide and BackgroundManager are not driven from the Timer thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Null until GetAppDataTask.onPostExecute succeeds, which is why onResume checks it; the
     * refresh methods cast every row to ListRow and match rows by header name.
     */
    private ArrayObjectAdapter mRowsAdapter;
    private BackgroundManager mBackgroundManager;
    /**
     * Last URL computed by ItemViewSelectedListener, read only when the timer fires, so a later
     * selection overwrites an earlier one that has not loaded yet.
     */
    private String mBackgroundUri;
    /**
     * Replaced on each restart; cancelling the old timer drops its pending task.
     */
    private Timer mBackgroundTimer;
    /**
     * Screen size in pixels, filled in prepareBackgroundManager and used both in the resizer URLs
     * and as the Glide target size.
     */
    private DisplayMetrics mMetrics;

    /**
     * A single instance, so the remove in showLoadingFragment(false) targets the same fragment
     * that was shown.
     */
    private LoadingFragment mLoadingFragment = new LoadingFragment();
    /**
     * Section name to the full, unfiltered item list; the names double as row header names, which
     * is how refreshPrograms finds the rows to rebuild.
     */
    private HashMap<String, List<Item>> mAppDataTemp;

    /**
     * The host activity, cast to Activity for runOnUiThread, the window and the display metrics.
     */
    private Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            prepareEntranceTransition();
        }

        // Both must exist before the task starts, because doInBackground writes to mAppDataTemp
        // and reads strings through mContext.
        mAppDataTemp = new HashMap<>();
        mContext = this.getActivity();

        new GetAppDataTask().execute();

        // Runs right away on the main thread, alongside the data load rather than after it.
        updateRecommendationsAndChannels();

    }

    /**
     * Below Android O (API 26) only the recommendations service is started; from O on, the watch
     * next channel service is started and FeatureChannelJobService is scheduled as job 1, needing
     * any network.
     */
    private void updateRecommendationsAndChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent recommendationIntent = new Intent(getActivity(), UpdateRecommendationsService.class);
            getActivity().startService(recommendationIntent);
        } else {
            Intent watchNextChannelIntent = new Intent(getActivity(), WatchNextChannelService.class);
            getActivity().startService(watchNextChannelIntent);
            ComponentName componentName = new ComponentName(getActivity(), FeatureChannelJobService.class);
            JobInfo.Builder builder = new JobInfo.Builder(1, componentName);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            JobScheduler scheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);

            // Scheduling with the same job id replaces a pending job with that id, so each time
            // the screen is created the job is swapped rather than added again.
            scheduler.schedule(builder.build());

        }
    }


    /**
     * Rebuilds each row whose header name is a key of mAppDataTemp with a fresh adapter from the
     * stored list under the current age range. Favorites, keep watching and the age row are not
     * keys, so they stay as they are.
     */
    private void refreshPrograms() {
        if (mAppDataTemp != null) {
            int i;
            for (i = 0; i < mRowsAdapter.size(); i++) {

                if (mAppDataTemp.containsKey(((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName())) {
                    List<Item> allItems = mAppDataTemp.get(((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName());
                    // The filter always starts from the full stored list, so moving from a narrow
                    // range back to all ages brings every item back.
                    allItems = AgeRangeUtils.getItemsByAgeRange(allItems);

                    ProgramOrItemCardPresenter programOrItemCardPresenter = new ProgramOrItemCardPresenter();
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(programOrItemCardPresenter);
                    listRowAdapter.addAll(0, allItems);

                    // The new header takes the row's current position as its id; with a favorites
                    // row at 0, for example, the first section is rebuilt with id 1.
                    HeaderItem header = new HeaderItem(i, ((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName());
                    mRowsAdapter.replace(i, new ListRow(header, listRowAdapter));

                }

            }

            // Notifies the age filter row so its cards are bound again after the preference
            // change.
            for (i = 0; i < mRowsAdapter.size(); i++) {

                if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equals(getString(R.string.age_range))) {
                    mRowsAdapter.notifyArrayItemRangeChanged(i, 1);
                }

            }

        }
    }

    /**
     * The row's items are drawable resource ids themselves; ItemViewClickedListener sees them as
     * Integer and maps each id to an age range preference. The row is added after every content
     * row, and any exception is swallowed, leaving the screen without it.
     */
    private void loadAgeFilterRow() {
        try {
            HeaderItem gridHeader = new HeaderItem(getString(R.string.age_range));

            AgeRangeFilterPresenter gridPresenter = new AgeRangeFilterPresenter();
            ArrayObjectAdapter gridRowAdapter = new ArrayObjectAdapter(gridPresenter);
            gridRowAdapter.add(R.drawable.age04);
            gridRowAdapter.add(R.drawable.age57);
            gridRowAdapter.add(R.drawable.age_8);
            gridRowAdapter.add(R.drawable.age_todas);
            ListRow row = new ListRow(gridHeader, gridRowAdapter);
            mRowsAdapter.add(row);

        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        // A background update that the timer has already posted would load into a destroyed screen.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Until the first load finishes there are no rows to refresh; the first load already
        // builds favorites and keep watching, and the restarted timer reloads the current
        // background.
        if (mRowsAdapter != null) {
            startBackgroundTimer();
            // Refresh favorites and, if changed, keep watching rows
            refreshFav();

            if (KeepWatchingUtils.hasChanges()) {
                refreshKeepWatching();
            }
        }
    }

    /**
     * Reads keep watching entries on a new thread and resolves each TELEVISION entry to an Item by
     * id, dropping ids that resolve to null. Adapter changes go through runOnUiThread. With items,
     * the existing keep watching row is replaced in place, or a new row is put at index 0; without
     * items, the row is removed.
     */
    private void refreshKeepWatching() {
        try {

            Thread getKeepWatching = new Thread(new Runnable() {
                @Override
                public void run() {


                    try {
                        // Waits one second before reading; an interrupt only cuts the wait short.
                        Thread.sleep(1000);
                    } catch (InterruptedException ignored) {
                    }

                    // Same filtering as the first load in GetAppDataTask: entries of other modes
                    // are skipped.
                    final List<KeepWatching> keepWatchingList = KeepWatchingUtils.getHomeKeepWatching(MainScreen.getCurrentMediaType());

                    if (!keepWatchingList.isEmpty()) {

                        final List<MainElement> mainElementList = new ArrayList<>();

                        final MainElement keepWatchingMainElement = new MainElement();
                        keepWatchingMainElement.setName(mContext.getString(R.string.keep_watching));

                        final List<Item> keepWatchingItems = new ArrayList<>();

                        for (KeepWatching item : keepWatchingList) {
                            if (item.getAppMode() == MediaType.TELEVISION) {
                                Item keepWatchingItem = Calls.getVideoItem(item.getItemId());

                                if (keepWatchingItem != null) {
                                    keepWatchingItems.add(keepWatchingItem);
                                }
                            }
                        }

                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The outer list can be non-empty while every id failed to
                                // resolve, so an empty result removes the row here as well.
                                if (!keepWatchingItems.isEmpty()) {
                                    ProgramOrItemCardPresenter programOrItemCardPresenter = new ProgramOrItemCardPresenter();

                                    keepWatchingMainElement.setItems(keepWatchingItems);
                                    mainElementList.add(0, keepWatchingMainElement);

                                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(programOrItemCardPresenter);

                                    if (mainElementList.get(0).getItems() != null) {
                                        for (int j = 0; j < mainElementList.get(0).getItems().size(); j++) {
                                            listRowAdapter.add(mainElementList.get(0).getItems().get(j));
                                        }
                                    }

                                    HeaderItem header = new HeaderItem(0, mainElementList.get(0).getName());
                                    ListRow keepWatchingListRow = new ListRow(header, listRowAdapter);

                                    boolean replaced = false;
                                    for (int i = 0; i < mRowsAdapter.size() && !replaced; i++) {
                                        // Matched ignoring case against the localized title, the
                                        // same string used when the row was built.
                                        if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(mContext.getString(R.string.keep_watching))) {
                                            mRowsAdapter.replace(i, keepWatchingListRow);
                                            replaced = true;
                                        }
                                    }

                                    // A new row goes to index 0, above a favorites row if there is
                                    // one; after the first load the order is favorites then keep
                                    // watching, so a late insert swaps them.
                                    if (!replaced) {
                                        mRowsAdapter.add(0, keepWatchingListRow);
                                    }

                                } else {
                                    for (int i = 0; i < mRowsAdapter.size(); i++) {
                                        if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(mContext.getString(R.string.keep_watching))) {
                                            mRowsAdapter.remove(mRowsAdapter.get(i));
                                        }
                                    }
                                }

                            }
                        });

                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                for (int i = 0; i < mRowsAdapter.size(); i++) {
                                    if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(mContext.getString(R.string.keep_watching))) {
                                        mRowsAdapter.remove(mRowsAdapter.get(i));
                                    }
                                }
                            }
                        });
                    }



                }

            });
            getKeepWatching.start();

        } catch (Exception e) {

        }
    }

    /**
     * Runs on the main thread on every resume and follows the same replace-or-insert-at-0 pattern
     * as refreshKeepWatching. Null or empty favorites remove the row, and any exception leaves the
     * rows unchanged. For example, with rows [Favorites, A, B, Age], index 0 is replaced; with [A,
     * B, Age], the new row becomes index 0.
     */
    private void refreshFav() {
        try {

            final List<MainElement> mainElementList = new ArrayList<>();
            final MainElement favMainElement = new MainElement();
            favMainElement.setName(getString(R.string.favorites));
            final Favorites favorites = FavoritesUtils.getFavorites();

            if (favorites != null && favorites.getFavorites() != null && !favorites.getFavorites().isEmpty()) {

                favMainElement.setItems(favorites.getFavorites());
                mainElementList.add(0, favMainElement);

                ProgramOrItemCardPresenter programOrItemCardPresenter = new ProgramOrItemCardPresenter();

                ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(programOrItemCardPresenter);

                // The items are copied one by one into a new adapter, so the row holds the list as
                // it was at this moment.
                if (mainElementList.get(0).getItems() != null) {
                    for (int j = 0; j < mainElementList.get(0).getItems().size(); j++) {
                        listRowAdapter.add(mainElementList.get(0).getItems().get(j));
                    }
                }

                HeaderItem header = new HeaderItem(0, mainElementList.get(0).getName());
                ListRow favListRow = new ListRow(header, listRowAdapter);

                boolean replaced = false;
                for (int i = 0; i < mRowsAdapter.size() && !replaced; i++) {
                    if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.favorites))) {
                        mRowsAdapter.replace(i, favListRow);
                        replaced = true;
                    }
                }

                if (!replaced) {
                    mRowsAdapter.add(0, favListRow);
                }

            } else {
                for (int i = 0; i < mRowsAdapter.size(); i++) {
                    if (((ListRow) mRowsAdapter.get(i)).getHeaderItem().getName().equalsIgnoreCase(getString(R.string.favorites))) {
                        mRowsAdapter.remove(mRowsAdapter.get(i));
                    }
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Gets the activity's BackgroundManager, attaches it to the window and reads the display size.
     * This runs once, in onPostExecute, before any selection can need mMetrics.
     */
    private void prepareBackgroundManager() {

        mBackgroundManager = BackgroundManager.getInstance((Activity) mContext);
        mBackgroundManager.attach(((Activity) mContext).getWindow());

        mMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private void setupUIElements() {
        setBadgeDrawable(mContext.getResources().getDrawable(
                R.drawable.clanlogo_big));

        // Headers are shown, and back returns focus to them through
        // setHeadersTransitionOnBackEnabled.
        setHeadersState(HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);

        setBrandColor(getResources().getColor(R.color.fastlane_background));
        setSearchAffordanceColor(getResources().getColor(R.color.search_opaque));

        // Every header, whatever row it belongs to, is drawn by a new IconHeaderItemPresenter.
        setHeaderPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return new IconHeaderItemPresenter();
            }
        });
    }

    /**
     * Set only after the adapter is installed, so no click or selection arrives before the rows
     * and metrics exist.
     */
    private void setupEventListeners() {
        setOnSearchClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });

        setOnItemViewClickedListener(new ItemViewClickedListener());
        setOnItemViewSelectedListener(new ItemViewSelectedListener());
    }

    /**
     * Loads the image at full screen size; the result is cast to BitmapDrawable so its bitmap can
     * be passed to BackgroundManager.
     */
    protected void updateBackground(String uri) {
        int width = mMetrics.widthPixels;
        int height = mMetrics.heightPixels;
        GlideApp.with(mContext)
                .load(uri)
                .into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        mBackgroundManager.setBitmap(((BitmapDrawable) drawable).getBitmap());
                    }
                });
    }

    /**
     * Debounces background loads: selecting three cards within 300 ms cancels the first two tasks,
     * and only the third URL loads.
     */
    private void startBackgroundTimer() {
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    /**
     * Picks a background URL from the selected Item's type. Video and audio build a resizer URL
     * from the id. A program prefers its background image, then its poster, then a URL chosen by
     * its content type. Non-Item selections, such as the age filter cards, leave the URL alone and
     * do not restart the timer.
     */
    private final class ItemViewSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {

            int width = mMetrics.widthPixels;
            int height = mMetrics.heightPixels;

            if (item instanceof Item) {

                Item selectedItem = (Item) item;

                if (selectedItem.isType("video")) {
                    mBackgroundUri = ImageUtils.getVideoImageUrlResizer(selectedItem.getId(), width, height);
                } else if (selectedItem.isType("audio")) {
                    mBackgroundUri = ImageUtils.getAudioImageUrlResizer(selectedItem.getId(), width, height);
                } else if (selectedItem.isType("programa")) {

                    String id = selectedItem.getId();
                    if (!StringUtils.isNullOrEmpty(selectedItem.getImgBackground())) {
                        mBackgroundUri = ImageUtils.getUrlResizerWithoutCrop(selectedItem.getImgBackground(), width, height);
                    } else if (!StringUtils.isNullOrEmpty(selectedItem.getImgPoster())) {
                        mBackgroundUri = ImageUtils.getUrlResizerWithoutCrop(selectedItem.getImgPoster(), width, height);
                    } else {
                        // A content type outside the three cases leaves mBackgroundUri as it was,
                        // so the previous image loads again.
                        switch (selectedItem.getItemContentType()) {
                            case "video":
                                mBackgroundUri = ImageUtils.getVideoImageUrlResizer(id, width, height);
                                break;
                            case "audio":
                                mBackgroundUri = ImageUtils.getAudioImageUrlResizer(id, width, height);
                                break;
                            case "programa":
                                mBackgroundUri = ImageUtils.getProgramaImageUrlResizer(id, width, height);
                                break;
                        }
                    }

                }

                // Restarted for any Item, including types matching no branch, which reload the
                // earlier URL.
                startBackgroundTimer();
            }

        }
    }

    /**
     * Program items open DetailsScreen and video items open PlaybackScreen, each with the Item as
     * an extra; other content types are ignored. An Integer is an age filter card: its drawable id
     * picks the age range preference to store, then the section rows are rebuilt.
     */
    private final class ItemViewClickedListener implements OnItemViewClickedListener {

        @Override
        public void onItemClicked(
                Presenter.ViewHolder itemViewHolder, Object item,
                RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item instanceof Item && ((Item) item).getContentType() != null) {

                if (((Item) item).getContentType().equalsIgnoreCase("programa")) {
                    Intent programVideoScreen = new Intent(mContext, DetailsScreen.class);
                    programVideoScreen.putExtra(DetailsScreen.KEY_DETAIL_SCREEN_PROGRAM, (Item) item);
                    startActivity(programVideoScreen);
                } else if (((Item) item).getContentType().equalsIgnoreCase("video")) {
                    Intent playbackScreenIntent = new Intent(mContext, PlaybackScreen.class);
                    playbackScreenIntent.putExtra(PlaybackScreen.KEY_PLAYBACK_SCREEN_ITEM, (Item) item);
                    startActivity(playbackScreenIntent);
                }

            } else if (item instanceof Integer) {

                // The boxed Integer is turned back into the int resource id, which the cases
                // compare against.
                switch (Integer.parseInt(String.valueOf(item))) {

                    case R.drawable.age04:
                        PreferencesManager.setString(Constants.FILTER_AGE_RANGE_SELECTED, AgeRangeUtils.IF_REDAD0);
                        refreshPrograms();
                        break;
                    case R.drawable.age57:
                        PreferencesManager.setString(Constants.FILTER_AGE_RANGE_SELECTED, AgeRangeUtils.IF_REDAD1);
                        refreshPrograms();
                        break;
                    case R.drawable.age_8:
                        PreferencesManager.setString(Constants.FILTER_AGE_RANGE_SELECTED, AgeRangeUtils.IF_REDAD2);
                        refreshPrograms();
                        break;
                    case R.drawable.age_todas:
                        // The all ages card removes the key rather than storing a value.
                        PreferencesManager.removeString(Constants.FILTER_AGE_RANGE_SELECTED);
                        refreshPrograms();
                        break;
                }

            }

        }
    }

    /**
     * Replaces the browse container with an ErrorFragment; commitAllowingStateLoss avoids the
     * IllegalStateException a normal commit throws after state is saved, which can happen when the
     * task ends in the background.
     */
    private void showErrorFragment() {
        try {

            ErrorFragment errorFragment = new ErrorFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.main_browse_fragment, errorFragment).commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }


    /**
     * Showing replaces the browse container's content with mLoadingFragment; hiding removes that
     * same instance.
     */
    private void showLoadingFragment(boolean show) {

        if (show) {

            getFragmentManager().beginTransaction()
                    .replace(R.id.main_browse_fragment, mLoadingFragment).commitAllowingStateLoss();
        } else {

            getFragmentManager().beginTransaction()
                    .remove(mLoadingFragment).commitAllowingStateLoss();
        }
    }


    /**
     * Runs on the Timer's own thread and only forwards to mHandler, so the background update
     * happens on the handler's thread.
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

    /**
     * onPreExecute shows loading, doInBackground gathers rows in order (favorites, keep watching,
     * then one per page section), and onPostExecute builds the adapter. A null result, returned
     * when MemoryStorage holds no structure, leads to the error fragment.
     */
    @SuppressLint("StaticFieldLeak")
    class GetAppDataTask extends AsyncTask<Void, Void, List<MainElement>> {

        @Override
        protected List<MainElement> doInBackground(Void... voids) {


            // Without a stored structure the task returns null, and onPostExecute shows the error
            // fragment.
            if (MemoryStorage.getEstructura() != null) {

                List<MainElement> finalElementList = new ArrayList<>();

                MainElement favMainElement = new MainElement();
                favMainElement.setName(mContext.getString(R.string.favorites));

                Favorites favorites = FavoritesUtils.getFavorites();
                if (favorites != null && favorites.getFavorites() != null && !favorites.getFavorites().isEmpty()) {
                    favMainElement.setItems(favorites.getFavorites());
                    finalElementList.add(favMainElement);
                }

                final List<KeepWatching> keepWatchingList = KeepWatchingUtils.getHomeKeepWatching(MainScreen.getCurrentMediaType());

                // Keep watching gets a row only if at least one TELEVISION entry resolves to an
                // Item.
                if (!keepWatchingList.isEmpty()) {

                    final List<Item> keepWatchingItems = new ArrayList<>();

                    for (KeepWatching item : keepWatchingList) {
                        if (item.getAppMode() == MediaType.TELEVISION) {
                            Item keepWatchingItem = Calls.getVideoItem(item.getItemId());

                            if (keepWatchingItem != null) {
                                keepWatchingItems.add(keepWatchingItem);
                            }
                        }
                    }

                    if (!keepWatchingItems.isEmpty()) {

                        MainElement keepWatchingMainElement = new MainElement();
                        keepWatchingMainElement.setName(mContext.getString(R.string.keep_watching));

                        keepWatchingMainElement.setItems(keepWatchingItems);

                        finalElementList.add(keepWatchingMainElement);

                    }

                }

                for (Item pageElement : MemoryStorage.getEstructura().getPage().getItems()) {

                    String theItemName = pageElement.getName();
                    String uri = pageElement.getUri();

                    List<Item> listItem = new ArrayList<>();
                    MainElement mainElements = new MainElement();
                    mainElements.setName(theItemName);

                    boolean paginate = true;
                    int numberOfPage = 1;

                    // Fetch every page of the row until one comes back without items
                    while (paginate) {

                        // Requests pages of 60: uri?page=1&size=60, then page=2, and so on. A
                        // section of 130 items takes four requests (60, 60, 10, then an empty
                        // page). A null response also ends the loop, keeping the pages already
                        // read.
                        RtveJson encajados = Calls.getRtveJson(uri + "?page=" + (numberOfPage) + "&size=" + 60);

                        if (encajados != null && encajados.hasItems()) {
                            listItem.addAll(encajados.getPage().getItems());
                        } else {
                            paginate = false;
                        }

                        numberOfPage++;

                    }

                    // Sections with no items get no row and no mAppDataTemp entry.
                    if (!listItem.isEmpty()) {

                        // Stores the list before filtering, written from this background thread
                        // and read later on the main thread by refreshPrograms. Two sections with
                        // the same name share one key, and the later one wins.
                        mAppDataTemp.put(pageElement.getName(), listItem);

                        listItem = AgeRangeUtils.getItemsByAgeRange(listItem);

                        mainElements.setItems(listItem);
                        finalElementList.add(mainElements);
                    }


                }

                return finalElementList;
            }

            return null;
        }

        /**
         * Runs on the main thread. It removes the loading fragment first, then builds one ListRow
         * per element with the element's index as header id and adds the age row last. It calls
         * setAdapter before setupEventListeners. An empty or null list shows the error fragment; a
         * thrown exception is swallowed after loading has already been removed.
         */
        @Override
        protected void onPostExecute(List<MainElement> mainElementList) {

            try {

                showLoadingFragment(false);

                if (mainElementList != null && !mainElementList.isEmpty()) {

                    // Must come before the listeners are set, because selection reads mMetrics and
                    // mBackgroundManager.
                    prepareBackgroundManager();

                    setupUIElements();

                    mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
                    ProgramOrItemCardPresenter programOrItemCardPresenter = new ProgramOrItemCardPresenter();
                    for (int i = 0; i < mainElementList.size(); i++) {

                        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(programOrItemCardPresenter);

                        if (mainElementList.get(i).getItems() != null) {
                            for (int j = 0; j < mainElementList.get(i).getItems().size(); j++) {
                                listRowAdapter.add(mainElementList.get(i).getItems().get(j));
                            }
                        }

                        HeaderItem header = new HeaderItem(i, mainElementList.get(i).getName());
                        mRowsAdapter.add(new ListRow(header, listRowAdapter));
                    }

                    loadAgeFilterRow();


                    setAdapter(mRowsAdapter);
                    setupEventListeners();

                } else {
                    showErrorFragment();
                }


            } catch (Exception e) {


            }

            super.onPostExecute(mainElementList);
        }

        /**
         * Runs on the main thread before doInBackground starts, so the loading fragment covers the
         * screen during the fetch.
         */
        @Override
        protected void onPreExecute() {
            showLoadingFragment(true);
            super.onPreExecute();
        }
    }

}
