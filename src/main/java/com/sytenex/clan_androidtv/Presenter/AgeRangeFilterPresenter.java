/*
 * Shows each age-range filter as a 250 by 250 focusable image card, where the bound item is the
 * drawable resource id to display. On bind, the saved filter selection decides whether a card is
 * swapped for its highlighted variant, so the chosen filter stands out, or whether the "all ages"
 * card is highlighted because no filter is saved.
 */
package com.sytenex.clan_androidtv.Presenter;

import androidx.leanback.widget.Presenter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.AgeRangeUtils;

public class AgeRangeFilterPresenter extends Presenter {

    private static final int CARD_WIDTH = 250;
    private static final int CARD_HEIGHT = 250;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(CARD_WIDTH, CARD_HEIGHT));

        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);

        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // String.valueOf accepts an Integer or a numeric String; anything that is not numeric
        // throws NumberFormatException.
        int source = Integer.parseInt(String.valueOf(item));
        // This check can happen the first time, so, we need to check if null.
        String filtroSelecionado = PreferencesManager.getString(Constants.FILTER_AGE_RANGE_SELECTED, null);
        if(filtroSelecionado != null && !filtroSelecionado.isEmpty())
        {
            // A card is highlighted only if the saved value equals its matching AgeRangeUtils
            // constant; every other id, including age_todas, keeps the plain image.
            switch (source)
            {
                case R.drawable.age04:
                    if(filtroSelecionado.equals(AgeRangeUtils.IF_REDAD0))
                        source = R.drawable.age04_over;

                    break;
                case R.drawable.age57:
                    if(filtroSelecionado.equals(AgeRangeUtils.IF_REDAD1))
                        source = R.drawable.age57_over;
                    break;
                case R.drawable.age_8:
                    if(filtroSelecionado.equals(AgeRangeUtils.IF_REDAD2))
                        source = R.drawable.age_8_over;

                    break;
            }
        }else{
            // A null or empty saved value counts as no filter, and then only the "all ages" card
            // is highlighted.
            if(source == R.drawable.age_todas)
                source = R.drawable.age_todas_over;
        }
        ((ImageView) viewHolder.view).setImageResource(source);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
