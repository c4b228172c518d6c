/*
 * Full-screen playback activity hosting a PlaybackFragment found by tag in its layout. It keeps
 * the screen on while resumed and finishes as soon as it stops. It sends gamepad L2/R2 key presses
 * and analog trigger pulls to the fragment's rewind and fast-forward.
 */
package com.sytenex.clan_androidtv.Screen;

import android.app.Fragment;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.android.exoplayer2.ui.SubtitleView;
import com.sytenex.clan_androidtv.Fragment.PlaybackFragment;
import com.sytenex.clan_androidtv.R;

public class PlaybackScreen extends FragmentActivity {
    /**
     * The on threshold (0.5) sits above the off threshold (0.45). A trigger resting near 0.5
     * therefore fires once instead of repeatedly.
     */
    private static final float GAMEPAD_TRIGGER_INTENSITY_ON = 0.5f;
    private static final float GAMEPAD_TRIGGER_INTENSITY_OFF = 0.45f;

    /**
     * One latch shared by both triggers, so while either is held the other cannot fire.
     */
    private boolean gamepadTriggerPressed = false;

    /**
     * Extra keys for the item, program and season passed into this screen. The recommendation
     * service uses the item key.
     */
    public static final String KEY_PLAYBACK_SCREEN_ITEM = "com.sytenex.clan_androidtv.key_playback_screen_item";
    public static final String KEY_PLAYBACK_SCREEN_PROGRAM = "com.sytenex.clan_androidtv.key_playback_screen_program";
    public static final String KEY_PLAYBACK_SCREEN_SEASON = "com.sytenex.clan_androidtv.key_playback_screen_season";

    public SubtitleView mSubtitleView;
    private PlaybackFragment mPlaybackFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);
        mSubtitleView = (SubtitleView)findViewById(R.id.exo_subtitles);
        // If no fragment with this tag exists, or it is of another type, mPlaybackFragment stays
        // null.
        Fragment fragment = getFragmentManager().findFragmentByTag(getString(R.string.playback_tag));
        if (fragment instanceof PlaybackFragment) {
            mPlaybackFragment = (PlaybackFragment) fragment;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means leaving the screen ends playback instead of keeping the activity
        // in the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        try {
            // Screen-on is set here and cleared in onPause, so it applies only while this activity
            // is in the foreground.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            //no hacer nada
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception ex) {
            //no hacer nada
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Errors from the fragment are swallowed, and the key is still passed to super either way.
        if (keyCode == KeyEvent.KEYCODE_BUTTON_L2) {
            try {
                mPlaybackFragment.rewind();
            } catch (Exception e) {

            }
        } else if (keyCode == KeyEvent.KEYCODE_BUTTON_R2) {
            try {
                mPlaybackFragment.fastForward();
            } catch (Exception e) {

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Example: LT at 0.6 with the latch clear rewinds once and sets the latch. LT at 0.48 then
        // does nothing. Once both triggers fall below 0.45, the latch clears.
        if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON &&
                !gamepadTriggerPressed) {
            mPlaybackFragment.rewind();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_RTRIGGER) > GAMEPAD_TRIGGER_INTENSITY_ON &&
                !gamepadTriggerPressed) {
            mPlaybackFragment.fastForward();
            gamepadTriggerPressed = true;
        } else if (event.getAxisValue(MotionEvent.AXIS_LTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF &&
                event.getAxisValue(MotionEvent.AXIS_RTRIGGER) < GAMEPAD_TRIGGER_INTENSITY_OFF) {
            gamepadTriggerPressed = false;
        }
        return super.onGenericMotionEvent(event);
    }
}
