/*
 * Fills the description area of a details screen from an Item. It shows the short title, the
 * emission text and the description, each with HTML stripped, and an age-range badge image. The
 * layout is inflated with the Context passed to the injected constructor, not with the parent's
 * context.
 */
package com.sytenex.clan_androidtv.Presenter;

import android.content.Context;
import androidx.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Utils.AgeRangeUtils;
import com.sytenex.clan_androidtv.Utils.StringUtils;

import javax.inject.Inject;

public class DetailsDescriptionPresenter extends Presenter {

    private Context   mContext;
    /**
     * Constructor of {@link DetailsDescriptionPresenter}
     */
    @Inject
    public DetailsDescriptionPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.detail_view_content, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object object) {
        // The views are looked up by id on every bind instead of being cached in the holder.
        TextView primaryText = (TextView) viewHolder.view.findViewById(R.id.primary_text);
        TextView secondaryTextFirst = (TextView) viewHolder.view.findViewById(R.id.secondary_text_first);
        TextView extraText = (TextView) viewHolder.view.findViewById(R.id.extra_text);
        ImageView ageImage = (ImageView) viewHolder.view.findViewById(R.id.age_image);

        // The bound object must be an Item; any other type throws ClassCastException here.
        Item item = (Item) object;

        primaryText.setText(StringUtils.stripHtml(item.getShortTitle()));
        secondaryTextFirst.setText(StringUtils.stripHtml(item.getEmission()));
        extraText.setText(StringUtils.stripHtml(item.getDescription()));

        /**Cargar la imagen del rango de edad del recurso**/
        int imageUID =AgeRangeUtils.getImageRangeByUid( item.getAgeRangeUid());
        // -1 means there is no image for this age range. ageImage is then cleared.
        if(-1 != imageUID)
            ageImage.setImageResource(imageUID);
        else
            ageImage.setImageDrawable(null);
    }

    /**
     * Nothing is released on unbind, so the views keep their text and image until the next bind.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
