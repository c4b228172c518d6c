/*
 * Builds a single-choice list from one renderer's track groups and writes the pick back into the
 * shared DefaultTrackSelector. Entry 0 disables the renderer, and every other entry becomes a
 * SelectionOverride of one group and one track. The checked entry is read from the selector's
 * current state, so reopening the dialog shows the last choice. Overrides are read and stored
 * under the same trackGroups.
 */
package com.sytenex.clan_androidtv.Utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.sytenex.clan_androidtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for choosing one renderer's text track, or none. The choice is set on the track selector
 * that the player shares, so the player's subtitles follow it.
 */
public class TrackSelectionUtils {

    private final DefaultTrackSelector mTrackSelector;

    /**
     * @param trackSelector The player's track selector.
     * @param factory       Not used: a text track is selected alone, never adaptively.
     */
    public TrackSelectionUtils(DefaultTrackSelector trackSelector, TrackSelection.Factory factory) {
        mTrackSelector = trackSelector;
    }

    /**
     * Shows "off" followed by every track of the renderer, with the current choice checked.
     * Picking an entry applies it and closes the dialog.
     */
    public void showSelectionDialog(Activity activity, CharSequence title, MappingTrackSelector.MappedTrackInfo trackInfo, final int rendererIndex) {
        final TrackGroupArray trackGroups = trackInfo.getTrackGroups(rendererIndex);
        // A disabled renderer is treated as having no override. With no override, entry 0 ("off")
        // stays checked, even when the renderer is enabled.
        DefaultTrackSelector.SelectionOverride override = mTrackSelector.getRendererDisabled(rendererIndex)
                ? null : mTrackSelector.getSelectionOverride(rendererIndex, trackGroups);
        // Entry i + 1 is the track at tracks.get(i) = {group index, track index}.
        final List<int[]> tracks = new ArrayList<>();
        List<CharSequence> names = new ArrayList<>();
        names.add(activity.getString(R.string.subtitles_off));
        int checked = 0;
        for (int group = 0; group < trackGroups.length; group++) {
            TrackGroup trackGroup = trackGroups.get(group);
            for (int track = 0; track < trackGroup.length; track++) {
                // Only tracks[0] of the override is compared. Example: groups of 2 and 1 tracks
                // give the entries off, g0t0, g0t1, g1t0. An override of group 1, track 0 is met
                // when names holds 3 entries, so entry 3 is checked.
                if (override != null && override.groupIndex == group && override.tracks[0] == track) {
                    checked = names.size();
                }
                Format format = trackGroup.getFormat(track);
                // Shows the track's label when present, otherwise its language code.
                names.add(format.label != null ? format.label : format.language);
                tracks.add(new int[] {group, track});
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(names.toArray(new CharSequence[0]), checked, (dialog, which) -> {
                    if (which == 0) {
                        // Disabling leaves any stored override in place. Picking a track later
                        // replaces it.
                        mTrackSelector.setRendererDisabled(rendererIndex, true);
                    } else {
                        int[] choice = tracks.get(which - 1);
                        mTrackSelector.setSelectionOverride(rendererIndex, trackGroups,
                                new DefaultTrackSelector.SelectionOverride(choice[0], choice[1]));
                        // Re-enables the renderer in case "off" was chosen before. Without this,
                        // the new override would not be played.
                        mTrackSelector.setRendererDisabled(rendererIndex, false);
                    }
                    // Closes on the first pick, so one dialog applies at most one change.
                    dialog.dismiss();
                })
                .show();
    }
}
