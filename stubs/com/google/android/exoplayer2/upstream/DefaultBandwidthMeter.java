// Stand-in for ExoPlayer 2.8/2.9's DefaultBandwidthMeter (not served at that version): measures
// nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
