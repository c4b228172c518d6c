// Stand-in for ExoPlayer 2.8/2.9's MappingTrackSelector (not served at that version): keeps the
// renderers' tracks the player last mapped and selects one track per renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {

    private Runnable mInvalidationListener;
    private MappedTrackInfo mCurrentMappedTrackInfo;

    /** The renderers' tracks at the last selection, or null before the player selected. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return mCurrentMappedTrackInfo;
    }

    /** Called by the player: the listener selects again when the selector's settings change. */
    public final void init(Runnable invalidationListener) {
        mInvalidationListener = invalidationListener;
    }

    /** Called by the player with each renderer's type and tracks; returns their selections. */
    public final TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
        mCurrentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        TrackSelection[] selections = new TrackSelection[rendererTypes.length];
        for (int i = 0; i < selections.length; i++) {
            selections[i] = selectTrack(i, rendererTrackGroups[i]);
        }
        return new TrackSelectionArray(selections);
    }

    /** The selection for one renderer, or null for none. */
    protected abstract TrackSelection selectTrack(int rendererIndex, TrackGroupArray trackGroups);

    protected final void invalidate() {
        if (mInvalidationListener != null) {
            mInvalidationListener.run();
        }
    }

    public static final class MappedTrackInfo {

        /** The number of renderers. */
        public final int length;
        private final int[] mRendererTypes;
        private final TrackGroupArray[] mTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] trackGroups) {
            mRendererTypes = rendererTypes;
            mTrackGroups = trackGroups;
            length = rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return mRendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return mTrackGroups[rendererIndex];
        }
    }
}
