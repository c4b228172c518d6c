/*
 * Entry activity for the main screen. The browsing UI lives in the fragment that the layout
 * inflates. getCurrentMediaType is static, so code anywhere can read the media type without
 * holding this activity.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Activity;
import android.os.Bundle;

import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;
import com.sytenex.clan_androidtv.R;

/**
 * Only inflates activity_main, which holds MainFragment in main_browse_fragment.
 */
public class MainScreen extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * The app has no radio mode, so the current media type is always television.
     */
    public static @MediaType int getCurrentMediaType() {
        return MediaType.TELEVISION;
    }
}
