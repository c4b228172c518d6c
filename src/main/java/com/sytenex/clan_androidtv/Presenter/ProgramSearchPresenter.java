/*
 * Leanback presenter for search results. It creates a focusable image card of fixed size, fills it
 * from a ProgramSearchItem when a row binds it, and clears the image when the card is recycled.
 */
package com.sytenex.clan_androidtv.Presenter;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenex.clan_androidtv.GlideApp;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.ProgramSearchItem;

/**
 * Card for a ProgramSearchItem in the search results: the program name and its cover image.
 */
public class ProgramSearchPresenter extends Presenter {

    private static final int CARD_WIDTH = 450;
    private static final int CARD_HEIGHT = 350;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        // Fixed pixel size of the image area. Glide's centerCrop fills it without changing the
        // card's size.
        cardView.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT);
        cardView.setMainImageScaleType(ImageView.ScaleType.CENTER_CROP);
        // Focusable so the D-pad can move onto the card and select it.
        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object obj) {
        // Unchecked cast: the adapter must hold only ProgramSearchItem objects, or binding throws
        // ClassCastException.
        ProgramSearchItem item = (ProgramSearchItem) obj;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(item.getText());
        // Glide loads the cover asynchronously into the card's own image view, so a recycled card
        // can show the next item's image once it loads.
        GlideApp.with(viewHolder.view.getContext())
                .load(item.getImgPortada())
                .centerCrop()
                .into(cardView.getMainImageView());
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Remove references to images so that the garbage collector can free up memory.
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
