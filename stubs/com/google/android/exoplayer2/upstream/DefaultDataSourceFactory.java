// Stand-in for ExoPlayer 2.8/2.9's DefaultDataSourceFactory (not served at that version): only
// the type; the stand-in HLS source reads with URL connections.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Both arguments are dropped; ExoPlayer's factory builds its sources from them.
     */
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
