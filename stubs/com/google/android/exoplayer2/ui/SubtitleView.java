// Stand-in for ExoPlayer 2.8/2.9's SubtitleView (not served at that version): a plain text view
// that shows the text of the cues it is given, one per line, at the bottom.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import java.util.List;

public class SubtitleView extends TextView implements TextOutput {

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lines sit at the bottom centre, where subtitles go.
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Cue position and styling are dropped here; ExoPlayer's SubtitleView draws each cue where the
     * cue places it.
     */
    @Override
    public void onCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        for (Cue cue : cues) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(cue.text);
        }
        setText(text);
    }
}
