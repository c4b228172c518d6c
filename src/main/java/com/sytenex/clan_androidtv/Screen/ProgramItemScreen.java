/*
 * Activity that only inflates the program videos layout. It defines the extra keys for a program
 * and season, which this class does not read.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Activity;
import android.os.Bundle;

import com.sytenex.clan_androidtv.R;

public class ProgramItemScreen extends Activity {
    public static final String KEY_PROGRAM_VIDEOS_SCREEN_PROGRAM = "com.sytenex.clan_androidtv.key_program_videos_screen_program";
    public static final String KEY_PROGRAM_VIDEOS_SCREEN_SEASON = "com.sytenex.clan_androidtv.key_program_videos_screen_season";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_videos);
    }
}
