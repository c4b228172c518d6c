// Stand-in for ExoPlayer 2.8/2.9's TextOutput (not served at that version): receives the
// subtitle cues to show.
package com.google.android.exoplayer2.text;

import java.util.List;

public interface TextOutput {

    /** The cues to show now; an empty list clears them. */
    void onCues(List<Cue> cues);
}
