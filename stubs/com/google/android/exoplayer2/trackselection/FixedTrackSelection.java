// Stand-in for ExoPlayer 2.8/2.9's FixedTrackSelection (not served at that version): one track
// of a group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection implements TrackSelection {

    private final TrackGroup mGroup;
    private final int mTrack;

    public FixedTrackSelection(TrackGroup group, int track) {
        mGroup = group;
        mTrack = track;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return mGroup;
    }

    @Override
    public Format getSelectedFormat() {
        return mGroup.getFormat(mTrack);
    }
}
