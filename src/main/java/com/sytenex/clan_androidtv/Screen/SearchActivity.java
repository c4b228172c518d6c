/*
 * Host activity for search. All search behaviour lives in the fragment that the layout declares,
 * so this class keeps no state of its own.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Activity;
import android.os.Bundle;

import com.sytenex.clan_androidtv.R;

/**
 * Only inflates activity_search, which holds SearchProgramFragment in search_fragment.
 */
public class SearchActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }
}
