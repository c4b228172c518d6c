/*
 * Renders program entries as 450 by 350 image cards, plus a special "load more" card marked by a
 * constant string. An Item card shows its title and description with HTML stripped, a progress bar
 * filled from the keep-watching record for that item in the current media type, and its SEO image
 * loaded through Glide. On selection the card and its info area switch between two colours held in
 * static fields shared by every instance. The progress bar is added on bind and removed on unbind,
 * so each bind after an unbind builds a new bar.
 */
package com.sytenex.clan_androidtv.Presenter;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

public class ProgramItemCardPresenter extends Presenter {

    private static final int CARD_WIDTH = 450;
    private static final int CARD_HEIGHT = 350;

    /**
     * Reloaded from resources on every onCreateViewHolder and read by updateCardBackgroundColor.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;

    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor: sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        // The info area is painted too, so the text band matches the card body.
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        // The setSelected override repaints both parts before the base class handles the
        // selection.
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                ProgramItemCardPresenter.updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        // Applies the unselected colour up front, since the card is shown before any call to
        // setSelected needs to happen.
        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder viewHolder, Object obj) {


        ImageCardView cardView = (ImageCardView) viewHolder.view;

        ProgressBar progressView = (ProgressBar) cardView.findViewById(R.id.keep_watching_progressbar_id);
        // Looked up by a fixed id so that a bar already on the card is reused; the same dimension
        // serves as top and bottom padding.
        if(progressView == null )
        {
            progressView = new ProgressBar(cardView.getContext(),null, android.R.attr.progressBarStyleHorizontal);
            progressView.setId(R.id.keep_watching_progressbar_id);
            progressView.setPadding(
                    0,
                    cardView.getContext().getResources().getDimensionPixelSize(R.dimen.keep_watching_progressbar_padding_top),
                    0,
                    cardView.getContext().getResources().getDimensionPixelSize(R.dimen.keep_watching_progressbar_padding_top));

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardView.addView(progressView, params);
        }

        if(obj instanceof Item)
        {
            Item  item = (Item)obj;
            cardView.setTitleText(StringUtils.stripHtml(item.getTitle()));
            cardView.setContentText(StringUtils.stripHtml(item.getDescription()));

            KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(item.getId(), MainScreen.getCurrentMediaType());
            // Without a record the bar's progress is left as it is; a bar created in this call
            // starts at zero.
            if(keepWatching != null  )
                progressView.setProgress(keepWatching.getPercent());

            // The Glide load is posted to the image view's queue, so it runs on the UI thread
            // after this bind returns.
            cardView.getMainImageView().post(new Runnable() {
                @Override
                public void run() {
                    GlideApp.with(viewHolder.view.getContext())
                            .load(item.getImageSEO())
                            .centerCrop()
                            .into(cardView.getMainImageView());
                    cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            });


        } else if (obj instanceof String && ((String)obj).equalsIgnoreCase(Constants.PROGRAM_ITEM_CARD_PRESENTER_LOAD_MORE))
        {
            // The load-more marker matches case-insensitively and gets an empty title, the "view
            // more" text and a centred add icon in place of a photo; any other object gets only
            // the progress bar.
            cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
            cardView.setTitleText("");
            cardView.setContentText(viewHolder.view.getContext().getString(R.string.view_more));
            GlideApp.with(viewHolder.view.getContext())
                    .load(R.drawable.ic_add)
                    .centerInside()
                    .into(cardView.getMainImageView());
            cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        // With the bar removed, the next bind finds none and creates a fresh one at zero progress.
        ProgressBar progressView = (ProgressBar) cardView.findViewById(R.id.keep_watching_progressbar_id);
        if(progressView != null )
           cardView.removeView(progressView);
    }
}
