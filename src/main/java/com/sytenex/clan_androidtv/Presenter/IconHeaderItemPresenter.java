/*
 * Draws each row header of a Leanback browse list as an icon beside the row's name, and picks the
 * icon from substrings of that name. Headers start dimmed to the theme's unselected alpha and
 * brighten linearly as the row's select level rises. The alpha is read in onCreateViewHolder and
 * then reused by onSelectLevelChanged.
 */
package com.sytenex.clan_androidtv.Presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowHeaderPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.clan_androidtv.R;

public class IconHeaderItemPresenter extends RowHeaderPresenter {
    /**
     * Set in onCreateViewHolder, so onSelectLevelChanged relies on at least one holder having been
     * created first.
     */
    private float mUnselectedAlpha;

    @Override
    public RowHeaderPresenter.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {

        // getFraction with a base and parent base of 1 returns the fraction as a plain multiplier.
        mUnselectedAlpha = viewGroup.getResources()
                .getFraction(R.fraction.lb_browse_header_unselect_alpha, 1, 1);

        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.icon_header_item, null);
        view.setAlpha(mUnselectedAlpha);
        return new RowHeaderPresenter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = ((ListRow) item).getHeaderItem();
        View rootView = viewHolder.view;


        rootView.setFocusable(true);
        ImageView iconView = (ImageView) rootView.findViewById(R.id.header_icon);
        // Case-sensitive checks in this order, where the first match wins, so a name containing
        // both "spa" and "fav" gets the Spain icon; when nothing matches, the icon view is left
        // untouched.
        if (headerItem.getName() !=null )
        {
            if(headerItem.getName().contains("spa"))
            {
                Drawable drawable  = rootView.getResources().getDrawable(R.drawable.spain_icon, null);
                iconView.setImageDrawable(drawable);
            }else if(headerItem.getName().contains("ngl"))
            {
                Drawable drawable  = rootView.getResources().getDrawable(R.drawable.ing_icon, null);
                iconView.setImageDrawable(drawable);
            }
            else if(headerItem.getName().contains("viendo"))
            {
                Drawable drawable  = rootView.getResources().getDrawable(R.drawable.keep_watching_icon, null);
                iconView.setImageDrawable(drawable);
            }else if(headerItem.getName().contains("fav"))
            {
                Drawable drawable  = rootView.getResources().getDrawable(R.drawable.favs_icon, null);
                iconView.setImageDrawable(drawable);
            }else if(headerItem.getName().contains("edad"))
            {
                Drawable drawable  = rootView.getResources().getDrawable(R.drawable.filtro_icon, null);
                iconView.setImageDrawable(drawable);
            }
        }

        // The label is set even when the name is null.
        TextView label = (TextView) rootView.findViewById(R.id.header_label);
        label.setText(headerItem.getName());
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {}

    @Override
    protected void onSelectLevelChanged(RowHeaderPresenter.ViewHolder holder) {
        // A linear blend from the unselected alpha at level 0 to fully opaque at level 1; with an
        // unselected alpha of 0.5, level 0.5 gives 0.5 + 0.5 × 0.5 = 0.75.
        holder.view.setAlpha(mUnselectedAlpha + holder.getSelectLevel() * (1.0f - mUnselectedAlpha));
    }
}
