// Stand-in for ExoPlayer 2.8/2.9's DefaultTrackSelector (not served at that version): a renderer
// plays the track its selection override names, or nothing when it has none or is disabled (the
// real one picks defaults too). Overrides are kept per renderer (the real one keys them by track
// groups as well), and every change makes the player select again.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {

    private final SparseArray<SelectionOverride> mSelectionOverrides = new SparseArray<>();
    private final SparseBooleanArray mRendererDisabled = new SparseBooleanArray();

    /** The stand-in selects single tracks, so the adaptive factory is unused. */
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public final void setRendererDisabled(int rendererIndex, boolean disabled) {
        mRendererDisabled.put(rendererIndex, disabled);
        // Here, as in setSelectionOverride, the selector invalidates even when nothing changed;
        // ExoPlayer's selector invalidates only when its parameters actually change.
        invalidate();
    }

    public final boolean getRendererDisabled(int rendererIndex) {
        return mRendererDisabled.get(rendererIndex);
    }

    public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
        mSelectionOverrides.put(rendererIndex, override);
        invalidate();
    }

    public final SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
        return mSelectionOverrides.get(rendererIndex);
    }

    @Override
    protected TrackSelection selectTrack(int rendererIndex, TrackGroupArray trackGroups) {
        SelectionOverride override = mSelectionOverrides.get(rendererIndex);
        if (mRendererDisabled.get(rendererIndex) || override == null || override.groupIndex >= trackGroups.length) {
            return null;
        }
        TrackGroup group = trackGroups.get(override.groupIndex);
        return override.tracks[0] < group.length ? new FixedTrackSelection(group, override.tracks[0]) : null;
    }

    /** Names the tracks of one group a renderer must play; the stand-in plays the first. */
    public static final class SelectionOverride {

        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }
}
