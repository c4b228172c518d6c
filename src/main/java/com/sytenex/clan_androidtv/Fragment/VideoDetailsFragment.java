/*
 * Builds a Leanback details screen for a program passed in the launching activity's intent.
 * onCreate starts the background image load and a GetSeasonTask. The task shows a loading fragment
 * and fetches seasons off the main thread. It then removes the loader, registers the row
 * presenter, sets the adapter and adds one overview row. That row's actions are a favorites toggle
 * plus either one action per season or a single watch-content action. Image loads and action
 * clicks refresh the shared mAdapter to redraw the row, and choosing a season or watch content
 * opens ProgramItemScreen with the program and the clicked action's id.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.app.DetailsFragmentBackgroundController;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Network.Calls;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Season;
import com.sytenex.clan_androidtv.Presenter.DetailsDescriptionPresenter;
import com.sytenex.clan_androidtv.Screen.DetailsScreen;
import com.sytenex.clan_androidtv.Screen.ProgramItemScreen;
import com.sytenex.clan_androidtv.Utils.FavoritesUtils;
import com.sytenex.clan_androidtv.Utils.ImageUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class VideoDetailsFragment extends DetailsFragment {

    /**
     * Thumbnail size in dp; setupDetailsOverviewRow converts both values to pixels before sizing
     * the image request.
     */
    private static final int DETAIL_THUMB_WIDTH = 400;

    private static final int DETAIL_THUMB_HEIGHT = 500;

    /**
     * Action ids: 1 is the favorites toggle and 2 opens content when the program has no seasons;
     * season actions use the numeric season id instead.
     */
    public static final long FAVORITE_ACTION_ID=1;
    public static final long SHOW_CONTENT_ACTION_ID=2;

    private DetailsFragmentBackgroundController mDetailsBackground;
    /**
     * Single row adapter shared by the image callbacks, the click listener and the season task; it
     * stays null when no program was passed.
     */
    private ArrayObjectAdapter mAdapter;
    private Item mProgram;
    private ClassPresenterSelector mPresenterSelector;
    private Context mContext;

    /**
     * One instance, so the fragment added in onPreExecute is the same one removed in
     * onPostExecute.
     */
    private LoadingFragment mLoadingFragment = new LoadingFragment();
    /**
     * Kept so onDestroy can cancel it.
     */
    private GetSeasonTask mGetSeasonTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mDetailsBackground = new DetailsFragmentBackgroundController(this);
        // The program arrives as a Serializable extra of the host activity; when it is missing
        // nothing below runs, so no adapter, task or rows are created.
        mProgram = (Item) ((Activity) mContext).getIntent().getSerializableExtra(DetailsScreen.KEY_DETAIL_SCREEN_PROGRAM);
        if (mProgram != null) {
            initializeBackground(mProgram);
            mPresenterSelector = new ClassPresenterSelector();
            mAdapter = new ArrayObjectAdapter(mPresenterSelector);
            mGetSeasonTask = new GetSeasonTask();
            mGetSeasonTask.execute();
        }

    }

    @Override
    public void onDestroy() {
        // A task still loading the seasons must not fill a screen that is gone.
        if (mGetSeasonTask != null) {
            mGetSeasonTask.cancel(true);
        }
        super.onDestroy();
    }


    private void initializeBackground(final Item program) {
        // Stays null when the type matches none of the branches, or when the content type matches
        // no case in the switch.
        String imgUrl = null;
        // Videos and audio use the resizer's default size from the id; programs get a 1920x1080
        // image chosen below.
        if(program.isType("video")) {
            imgUrl = ImageUtils.getVideoImageUrlResizer(program.getId());
        } else if(program.isType("audio")) {
            imgUrl = ImageUtils.getAudioImageUrlResizer(program.getId());
        } else if(program.isType("programa")){
            String id = program.getId();
            int width = 1920;
            int height = 1080;
            // Prefers the background image, then the poster, and only then an image built from the
            // id according to the item's content type.
            if (!StringUtils.isNullOrEmpty(program.getImgBackground())) {
                imgUrl = ImageUtils.getUrlResizerWithoutCrop(program.getImgBackground(), width, height);
            } else if (!StringUtils.isNullOrEmpty(program.getImgPoster())) {
                imgUrl = ImageUtils.getUrlResizerWithoutCrop(program.getImgPoster(), width, height);
            } else {
                switch (program.getItemContentType()) {
                    case "programa":
                        imgUrl = ImageUtils.getProgramaImageUrlResizer(id, width, height);
                        break;
                    case "video":
                        imgUrl = ImageUtils.getVideoImageUrlResizer(id, width, height);
                        break;
                    case "audio":
                        imgUrl = ImageUtils.getAudioImageUrlResizer(id, width, height);
                        break;
                    default:
                        break;
                }
            }
        }
        GlideApp.with(mContext).load(imgUrl).centerCrop().into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                mDetailsBackground.enableParallax();
                // The cast assumes Glide produced a bitmap-backed drawable; any other drawable
                // type throws ClassCastException here.
                mDetailsBackground.setCoverBitmap(((BitmapDrawable) drawable).getBitmap());
                try {
                    // Redraws every row so the new background shows; before the overview row is
                    // added the size is zero, and any exception is ignored.
                    mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                }catch (Exception e){
                }
            }
        });
    }

    private void setupDetailsOverviewRow(final List<Season> seasons) {
        final DetailsOverviewRow row = new DetailsOverviewRow(mProgram);
        // Placeholder drawable shown until the thumbnail download finishes.
        row.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.default_background));
        // Converts dp to pixels so the request matches the screen; at density 2.0, 400 dp and 500
        // dp become 800 and 1000 pixels.
        int width = convertDpToPixel(mContext.getApplicationContext(), DETAIL_THUMB_WIDTH);
        int height = convertDpToPixel(mContext.getApplicationContext(), DETAIL_THUMB_HEIGHT);
        String imgUrl = mProgram.getImageSEO();
        GlideApp.with(mContext).load(imgUrl).centerCrop().into(new SimpleTarget<Drawable>(width, height) {
                    @Override
                    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                        // Swaps the placeholder for the downloaded image, then refreshes the
                        // adapter so the presenter rebinds the row.
                        row.setImageDrawable(drawable);
                        try {
                            mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());
                        }catch (Exception e){
                        }

                    }
                }
        );

        ArrayObjectAdapter actionAdapter;
            actionAdapter = new ArrayObjectAdapter();
        // The favorites action's labels reflect the stored state at build time; the click listener
        // flips them later.
        Action action = new Action(FAVORITE_ACTION_ID);        action.setLabel2(getString(R.string.favorites));        action.setId(FAVORITE_ACTION_ID);
        if(FavoritesUtils.containsFavorite(mProgram)) {       action.setLabel1(getString(R.string.remove_of));         action.setIcon(mContext.getDrawable(R.drawable.ic_favorite_white_24dp));
        } else {                                               action.setIcon(mContext.getDrawable(R.drawable.ic_favorite_border_white_24dp)); action.setLabel1(getString(R.string.add));
        }                                                                                                                                    actionAdapter.add(action);

        // Calls.getProgramSeasons returns an empty list on failure rather than null, so a failed
        // request leads to the single watch-content action.
        if(seasons!=null && !seasons.isEmpty())
        {  // One action per season, using the season id as the action id
            // Reverses the caller's list in place, so seasons are shown in the opposite order to
            // the one the network call returned.
            Collections.reverse(seasons);
            // Integer.valueOf parses the season id, so a non-numeric id throws
            // NumberFormatException; a null long title gives an empty label.
            for(int i =0;i < seasons.size(); i++ )     actionAdapter.add(new Action(Integer.valueOf(seasons.get(i).getId()), seasons.get(i).getLongTitle() != null ? seasons.get(i).getLongTitle() :"" ));
        } else {                                                                                                                                                                   action = new Action(SHOW_CONTENT_ACTION_ID); action.setLabel1(getString(R.string.watch_content)); actionAdapter.add(action);}
        row.setActionsAdapter(actionAdapter);
        // The adapter is already set when this runs, so adding the row makes it appear.
        mAdapter.add(row);
    }

    /**
     * Must run before setAdapter, because the selector has no presenter for DetailsOverviewRow
     * until the end of this method.
     */
    private void setupDetailsOverviewRowPresenter() {
        FullWidthDetailsOverviewRowPresenter detailsPresenter = new FullWidthDetailsOverviewRowPresenter(new DetailsDescriptionPresenter(mContext));        
        detailsPresenter.setBackgroundColor(ContextCompat.getColor(mContext, R.color.selected_background));
        FullWidthDetailsOverviewSharedElementHelper sharedElementHelper = new FullWidthDetailsOverviewSharedElementHelper();
        // Registers the enter transition on the host activity under this shared element name.
        sharedElementHelper.setSharedElementEnterTransition((Activity) mContext, "com.sytenex.clan_androidtv.key_detail_screen_program");
        detailsPresenter.setListener(sharedElementHelper);
        detailsPresenter.setParticipatingEntranceTransition(true);
        detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
                 @Override
                 public void onActionClicked(Action action) {
                    // Reads the stored state at click time rather than the label, so the toggle
                    // follows the store even if it changed since the row was built.
                    if (action.getId() == FAVORITE_ACTION_ID) {
                         boolean isFavorite = FavoritesUtils.containsFavorite(mProgram);
                         if (isFavorite) {
                            // Label and icon are set to the state after the toggle, then the store
                            // is updated to match.
                            action.setLabel1(getString(R.string.add));         action.setIcon(mContext.getDrawable(R.drawable.ic_favorite_border_white_24dp));
                            FavoritesUtils.removeFavorite(mProgram);
                        } else {
                            action.setLabel1(getString(R.string.remove_of));   action.setIcon(mContext.getDrawable(R.drawable.ic_favorite_white_24dp));
                            FavoritesUtils.putFavorite(mProgram);
                        }

                        if (mAdapter != null) {
                            try {
                                mAdapter.notifyArrayItemRangeChanged(0, mAdapter.size());           // Refresh the row so the action shows its new state
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // Season actions and the watch-content action both land here; the action
                        // id goes out as the season extra, so watch-content passes 2.
                        Intent programItemScreenIntent = new Intent(mContext, ProgramItemScreen.class);
                        programItemScreenIntent.putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_PROGRAM, mProgram);
                        programItemScreenIntent.putExtra(ProgramItemScreen.KEY_PROGRAM_VIDEOS_SCREEN_SEASON,  action.getId());
                        startActivity(programItemScreenIntent);
                    }
                }
        } );
        // Registered per row class, so only DetailsOverviewRow items use this presenter.
        mPresenterSelector.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
    }

    public int convertDpToPixel(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 400 dp at density 1.5 gives 600.
        return Math.round((float) dp * density);
    }

    /**
     * Inner and not static, so it reads mProgram and calls the fragment's methods; callbacks run
     * in the order pre, background, post.
     */
    class GetSeasonTask extends AsyncTask<Void, Void, List<Season>> {

        @Override
        protected List<Season> doInBackground(Void... voids) {
            // Runs off the main thread because the call blocks on the network.
            return Calls.getProgramSeasons(mProgram.getId());
        }

        @Override
        protected void onPostExecute(List<Season> seasonList) {
            // Order matters: the loader is removed, the presenter registered, the adapter set, and
            // only then the row added.
            showLoadingFragment(false);
            setupDetailsOverviewRowPresenter();
            setAdapter(mAdapter);
            setupDetailsOverviewRow(seasonList);
            super.onPostExecute(seasonList);
        }

        @Override
        protected void onPreExecute() {
            showLoadingFragment(true);
            super.onPreExecute();
        }
    }

    private void showLoadingFragment(boolean show) {
        if (show) {
            // Puts the loading fragment in the details container; commitAllowingStateLoss lets the
            // commit go through even after the activity saved its state.
            getFragmentManager().beginTransaction().replace(R.id.details_fragment, mLoadingFragment).commitAllowingStateLoss();
        } else {
            // Removal by instance relies on mLoadingFragment being the one added above.
            getFragmentManager().beginTransaction().remove(mLoadingFragment).commitAllowingStateLoss();
        }
    }
}
