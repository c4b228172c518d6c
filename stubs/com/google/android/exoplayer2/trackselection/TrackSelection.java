// Stand-in for ExoPlayer 2.8/2.9's TrackSelection (not served at that version): the track a
// renderer plays from a group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    /** Makes adaptive selections; only the type here, the stand-in selects single tracks. */
    interface Factory {
    }
}
