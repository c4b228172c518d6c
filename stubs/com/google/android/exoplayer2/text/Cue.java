// Stand-in for ExoPlayer 2.8/2.9's Cue (not served at that version): a piece of subtitle text.
package com.google.android.exoplayer2.text;

public final class Cue {

    /**
     * Text only; ExoPlayer's Cue also carries layout.
     */
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
