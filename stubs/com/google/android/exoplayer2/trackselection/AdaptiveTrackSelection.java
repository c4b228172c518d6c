// Stand-in for ExoPlayer 2.8/2.9's AdaptiveTrackSelection (not served at that version): only its
// Factory, which the stand-in selector takes and does not use.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        /**
         * The meter is dropped; ExoPlayer's factory uses it to switch bitrates.
         */
        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
