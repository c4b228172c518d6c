// Stand-in for ExoPlayer 2.8/2.9's Timeline (not served at that version): only the type that
// Player.EventListener names; the stand-in player reports the duration through getDuration().
package com.google.android.exoplayer2;

/**
 * Final and empty here, whereas ExoPlayer's Timeline is an abstract class that describes windows
 * and periods.
 */
public final class Timeline {
}
