// Stand-in for ExoPlayer 2.8/2.9's TrackGroup (not served at that version): tracks that carry
// the same content.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public final class TrackGroup {

    public final int length;
    private final Format[] mFormats;

    /**
     * An empty format list is accepted here; ExoPlayer's TrackGroup rejects it.
     */
    public TrackGroup(Format... formats) {
        mFormats = formats;
        length = formats.length;
    }

    public Format getFormat(int index) {
        return mFormats[index];
    }
}
