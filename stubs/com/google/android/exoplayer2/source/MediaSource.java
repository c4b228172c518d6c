// Stand-in for ExoPlayer 2.8/2.9's MediaSource (not served at that version): a source the
// stand-in player loads whole when it is prepared.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * ExoPlayer's MediaSource declares none of these three methods.
 */
public interface MediaSource {

    /** Reads the source, blocking; the player calls it off the main thread. */
    void load() throws IOException;

    /** The duration in ms found by load(). */
    long getDurationMs();

    /** The text tracks found by load(), one group per track. */
    TrackGroupArray getTextTrackGroups();
}
