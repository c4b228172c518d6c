// Stand-in for ExoPlayer 2.8/2.9's TrackSelectionArray (not served at that version): one
// selection per renderer, null where the renderer plays nothing.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;
    private final TrackSelection[] mTrackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        mTrackSelections = trackSelections;
        length = trackSelections.length;
    }

    public TrackSelection get(int index) {
        return mTrackSelections[index];
    }
}
