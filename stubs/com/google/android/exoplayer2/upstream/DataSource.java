// Stand-in for ExoPlayer 2.8/2.9's DataSource (not served at that version): only the Factory
// type that media source factories take; the stand-in HLS source reads with URL connections.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    /**
     * Empty; ExoPlayer's factory declares createDataSource.
     */
    interface Factory {
    }
}
