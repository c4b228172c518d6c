/*
 * Renders Items as 450 by 350 image cards with a title, a description, an age-range badge, a
 * keep-watching progress bar and an image loaded through Glide. Selection repaints the card from
 * two colours held in this class's own static fields. On bind, the progress bar is created if it
 * is missing and is then kept only when a keep-watching record exists for the item in the current
 * media type; on unbind the bar and the images are dropped. createDrawable builds a two-colour
 * fill whose foreground covers a share of the width set by the clip level.
 */
package com.sytenex.clan_androidtv.Presenter;

import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Screen.MainScreen;
import com.sytenex.clan_androidtv.Utils.AgeRangeUtils;
import com.sytenex.clan_androidtv.Utils.KeepWatchingUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

public class ProgramOrItemCardPresenter extends Presenter {

    private static final int CARD_WIDTH = 450;
    private static final int CARD_HEIGHT = 350;

    /**
     * Shared by every instance and overwritten each time a holder is created.
     */
    private static int sSelectedBackgroundColor;
    private static int sDefaultBackgroundColor;

    /**
     * Paints both the card and its info area, so the text band matches the card body.
     */
    private static void updateCardBackgroundColor(ImageCardView view, boolean selected) {
        int color = selected ? sSelectedBackgroundColor: sDefaultBackgroundColor;
        view.setBackgroundColor(color);
        view.findViewById(R.id.info_field).setBackgroundColor(color);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        sDefaultBackgroundColor = parent.getResources().getColor(R.color.default_background);
        sSelectedBackgroundColor = parent.getResources().getColor(R.color.selected_background);
        ImageCardView cardView = new ImageCardView(parent.getContext()) {
            @Override
            public void setSelected(boolean selected) {
                ProgramOrItemCardPresenter.updateCardBackgroundColor(this, selected);
                super.setSelected(selected);
            }
        };

        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        updateCardBackgroundColor(cardView, false);

        return new ViewHolder(cardView);

    }

    /**
     * The background fills the whole bounds, and the foreground is wrapped in a ClipDrawable
     * anchored left and clipped horizontally, so a clip level of 2,500 out of 10,000 shows the
     * foreground over the left quarter.
     */
    @SuppressWarnings("unchecked")
    public static LayerDrawable createDrawable(int foreground, int background) {
        ShapeDrawable lowerDrawable = new ShapeDrawable();
        lowerDrawable.getPaint().setStyle(Paint.Style.FILL);
        lowerDrawable.getPaint().setColor(background);

        ShapeDrawable upperDrawable = new ShapeDrawable();
        upperDrawable.getPaint().setStyle(Paint.Style.FILL);
        upperDrawable.getPaint().setColor(foreground);
        ClipDrawable progressDrawable = new ClipDrawable(upperDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);

        // Later layers draw on top, so the clipped foreground sits over the background.
        Drawable[] layers = new Drawable[] {lowerDrawable, progressDrawable };
        return new LayerDrawable(layers);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ViewHolder viewHolder, Object obj) {

        // Only Items are expected; any other object throws ClassCastException.
        final Item  item = (Item)obj;
        ImageCardView cardView = (ImageCardView) viewHolder.view;

        ProgressBar progressView = (ProgressBar) cardView.findViewById(R.id.keep_watching_progressbar_id);
        // Reuses a bar already on the card, found by its fixed id; otherwise a horizontal bar is
        // built with equal top and bottom padding and added at full width.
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


        /**Cargar la imagen del rango de edad del recurso**/
        int imageUID =AgeRangeUtils.getImageRangeByUid( item.getAgeRangeUid());

        KeepWatching keepWatching = KeepWatchingUtils.getKeepWatching(item.getId(), MainScreen.getCurrentMediaType());
        if (keepWatching != null) {
            // The bar is set visible and filled only when a keep-watching record exists; without
            // one it is removed.
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(keepWatching.getPercent());
        } else {
            cardView.removeView(progressView);
        }

        // -1 means there is no image for this age range, and then no badge is set here, while any
        // earlier badge was cleared on unbind; the resource id is looked up again instead of
        // reusing imageUID.
        if(-1 != imageUID)
            cardView.setBadgeImage(viewHolder.view.getContext().getDrawable(AgeRangeUtils.getImageRangeByUid(item.getAgeRangeUid())));

        // Falls back to the full title when the short title is null.
        cardView.setTitleText(StringUtils.stripHtml(item.getShortTitle() != null ?
                item.getShortTitle() : item.getTitle() ));

        cardView.setContentText(StringUtils.stripHtml(item.getDescription()));

        // Posted so the Glide request runs on the image view's queue after this bind returns; no
        // crop or scale type is set here.
        cardView.getMainImageView().post(new Runnable() {
            @Override
            public void run() {

                GlideApp.with(viewHolder.view.getContext())
                        .load(item.getImageSEO())
                        .into(cardView.getMainImageView());
            }
        });

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        // Remove references to images so that the garbage collector can free up memory.
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
        // Once removed, the card has no bar until the next bind builds a new one.
        ProgressBar progressView = (ProgressBar) cardView.findViewById(R.id.keep_watching_progressbar_id);
        if(progressView != null )
            cardView.removeView(progressView);

    }
}
