/*
 * Shows an indeterminate progress spinner, tinted with the app's primary color, as the whole
 * fragment view. When the container is a FrameLayout, the spinner is sized 100 by 100 pixels and
 * centered, and the container is made clickable.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.sytenex.clan_androidtv.R;

public class LoadingFragment extends Fragment {
    private Context mContext;
    private static int SPINNER_WIDTH = 100;
    private static int SPINNER_HEIGHT = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        ProgressBar progressbar = new ProgressBar(mContext);
        // MULTIPLY blends the primary color into the default spinner drawable instead of replacing
        // it.
        progressbar.getIndeterminateDrawable().setColorFilter(mContext.getResources().getColor(R.color.colorPrimary), android.graphics.PorterDuff.Mode.MULTIPLY);
        if (container != null) {
            if (container instanceof FrameLayout) {
                // A clickable container consumes clicks itself, so they do not reach views beneath
                // the spinner.
                container.setClickable(true);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SPINNER_WIDTH, SPINNER_HEIGHT, Gravity.CENTER);
                progressbar.setLayoutParams(params);
            }
        }
        return progressbar;
    }
}
