/*
 * Activity that only inflates the details layout. Its key constant names an extra for a program,
 * but this class never reads that extra.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Activity;
import android.os.Bundle;

import com.sytenex.clan_androidtv.R;

public class DetailsScreen extends Activity {
    public static final String KEY_DETAIL_SCREEN_PROGRAM = "com.sytenex.clan_androidtv.key_detail_screen_program";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }
}
