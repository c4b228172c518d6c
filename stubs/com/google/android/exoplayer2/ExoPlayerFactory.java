// Stand-in for ExoPlayer 2.8/2.9's ExoPlayerFactory (not served: later versions dropped it):
// builds the stand-in SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /** The real one takes any TrackSelector; the stand-in player works with the default one. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // The context is unused here; the library builds the player's renderers with it.
        return new SimpleExoPlayer(trackSelector);
    }
}
