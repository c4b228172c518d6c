// Stand-in for ExoPlayer 2.8/2.9's Format (not served at that version): the label and language
// of a track.
package com.google.android.exoplayer2;

public final class Format {

    public final String label;
    public final String language;

    public Format(String label, String language) {
        this.label = label;
        this.language = language;
    }
}
