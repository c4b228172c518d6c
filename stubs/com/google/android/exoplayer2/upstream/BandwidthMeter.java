// Stand-in for ExoPlayer 2.8/2.9's BandwidthMeter (not served at that version): only the type;
// the stand-in player measures nothing.
package com.google.android.exoplayer2.upstream;

/**
 * Empty; ExoPlayer's BandwidthMeter declares getBitrateEstimate.
 */
public interface BandwidthMeter {
}
