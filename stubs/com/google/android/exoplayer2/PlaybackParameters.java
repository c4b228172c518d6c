// Stand-in for ExoPlayer 2.8/2.9's PlaybackParameters (not served at that version): only the type
// that Player.EventListener names; the stand-in player always plays at normal speed.
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
