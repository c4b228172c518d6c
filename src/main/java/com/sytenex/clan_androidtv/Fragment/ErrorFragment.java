/*
 * A Leanback error screen that sets its message and button text from string resources in onCreate.
 * Clicking the button finishes the activity that hosts the fragment, rather than only removing the
 * fragment itself.
 */
package com.sytenex.clan_androidtv.Fragment;

import android.os.Bundle;
import android.view.View;

import com.sytenex.clan_androidtv.R;

/**
 * Error screen shown when content cannot be loaded. Its button finishes the activity showing it.
 */
public class ErrorFragment extends androidx.leanback.app.ErrorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMessage(getString(R.string.error_content_message));
        setButtonText(getString(R.string.dismiss_error));
        setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }
}
