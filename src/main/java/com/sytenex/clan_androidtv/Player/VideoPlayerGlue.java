/*
 * Connects a Leanback playback control bar to an ExoPlayer-backed adapter and adds skip-previous,
 * rewind, fast-forward, skip-next and closed-caption buttons after the default ones. Clicks on
 * those five buttons, and the matching media keys, go to rewind and fastForward, which seek 30
 * seconds within the media's bounds, or to next, previous and the caption dialog, which are handed
 * to the PlaybackFragment. Clicks on them are acted on only once the player reports a position
 * above zero, while key presses skip that check. The action objects are built once in the
 * constructor and later recognised by identity.
 */
package com.sytenex.clan_androidtv.Player;

import android.content.Context;
import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.PlaybackControlsRow;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sytenex.clan_androidtv.Fragment.PlaybackFragment;
import com.sytenex.google.android.exoplayer2.ext.leanback.LeanbackPlayerAdapter;

import java.util.concurrent.TimeUnit;

public class VideoPlayerGlue extends PlaybackTransportControlGlue<LeanbackPlayerAdapter> {

    /**
     * Skip amount for rewind/fastforward actions in ms: 30 seconds.
     */
    private static final long THIRTY_SECONDS = TimeUnit.SECONDS.toMillis(30);

    /**
     * Each action is created once and matched by reference in shouldDispatchAction and
     * dispatchAction, so these exact instances must be the ones added to the controls row.
     */
    private PlaybackControlsRow.FastForwardAction mFastForwardAction;
    private PlaybackControlsRow.RewindAction mRewindAction;
    private PlaybackControlsRow.ClosedCaptioningAction mClosedCaptioningAction;
    private PlaybackControlsRow.SkipNextAction mSkipNextAction;
    private PlaybackControlsRow.SkipPreviousAction mSkipPreviousAction;

    /**
     * Receives next, previous and the caption dialog request; it may be null, and then those
     * requests do nothing.
     */
    private PlaybackFragment mPlaybackFragment;

    /**
     * Read only in onActionClicked, to gate clicks on a current position above zero.
     */
    private SimpleExoPlayer mPlayer;


    public VideoPlayerGlue(Context context, LeanbackPlayerAdapter playerAdapter, SimpleExoPlayer player, PlaybackFragment playbackFragment) {
        super(context, playerAdapter);
        mPlayer = player;
        mPlaybackFragment = playbackFragment;

        mFastForwardAction = new PlaybackControlsRow.FastForwardAction(context);
        mRewindAction = new PlaybackControlsRow.RewindAction(context);
        mClosedCaptioningAction = new PlaybackControlsRow.ClosedCaptioningAction(context);
        mSkipNextAction = new PlaybackControlsRow.SkipNextAction(context);
        mSkipPreviousAction = new PlaybackControlsRow.SkipPreviousAction(context);
    }

    /**
     * Adds, after the default actions:
     * 1. Skip previous
     * 2. Rewind
     * 3. Fast forward
     * 4. Skip next
     * 5. Closed captioning
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreatePrimaryActions(ArrayObjectAdapter primaryActionsAdapter) {
        // The defaults are added first, so the five custom buttons follow them in the order added
        // here.
        super.onCreatePrimaryActions(primaryActionsAdapter);
        primaryActionsAdapter.add(mSkipPreviousAction);
        primaryActionsAdapter.add(mRewindAction);
        primaryActionsAdapter.add(mFastForwardAction);
        primaryActionsAdapter.add(mSkipNextAction);
        primaryActionsAdapter.add(mClosedCaptioningAction);
    }


    /**
     * Only the default secondary actions are used.
     */
    @Override
    protected void onCreateSecondaryActions(ArrayObjectAdapter secondaryActionsAdapter) {
        super.onCreateSecondaryActions(secondaryActionsAdapter);
    }


    /**
     * Event for when an action is clicked on the Leanback UI.
     */
    @Override
    public void onActionClicked(Action action) {
        // A click on a custom button goes through dispatchAction only when a player is set and
        // playback has moved past position 0; otherwise, and for every other action, the base
        // class handles the click.
        if (shouldDispatchAction(action) && mPlayer !=null && mPlayer.getCurrentPosition() > 0 ) {
            dispatchAction(action);
        } else
            super.onActionClicked(action);
    }

    /**
     * Checks to see if an action needs to be dispatched to one of the following overriden
     * methods.
     *
     * @see VideoPlayerGlue#fastForward()
     * @see VideoPlayerGlue#rewind()
     */
    private boolean shouldDispatchAction(Action action) {
        // Reference equality, not type: only the five instances built in the constructor match.
        return action == mRewindAction
                || action == mFastForwardAction
                || action == mClosedCaptioningAction
                || action == mSkipPreviousAction
                || action == mSkipNextAction;
    }

    /**
     * Handles actions for when keys are clicked on the Leanback UI.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumeKeyPress;

        // Media keys skip the position check that onActionClicked applies to clicks, act once per
        // press (on key down, the release comes here too) and are always consumed.
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
            if (down)
                fastForward();
            consumeKeyPress = true;
        } else if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
            if (down)
                rewind();
            consumeKeyPress = true;
        } else if (KeyEvent.KEYCODE_MEDIA_SKIP_BACKWARD == keyCode) {
            if (down)
                previous();
            consumeKeyPress = true;
        } else if (KeyEvent.KEYCODE_MEDIA_SKIP_FORWARD == keyCode) {
            if (down)
                next();
            consumeKeyPress = true;
        } else if (KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode) {
            // Unlike the branches above, pause is not limited to key down, so it runs for every
            // event that carries this key code.
            getPlayerAdapter().pause();
            consumeKeyPress = true;
        } else {
            consumeKeyPress = super.onKey(v, keyCode, event);
        }

        return consumeKeyPress;
    }


    /**
     * Some {@link Action}s need more advanced handling than what is originally done.
     */
    private void dispatchAction(Action action) {

        if (action == mRewindAction) {
            rewind();
        } else if (action == mFastForwardAction) {
            fastForward();
        }  else if (action == mSkipPreviousAction) {
            previous();
        }  else if (action == mSkipNextAction) {
            next();
        }  else if (action == mClosedCaptioningAction && mPlaybackFragment != null) {
            mPlaybackFragment.showClosedCaptionsDialog();
        } else {
            // Reached only by the caption action when no fragment is set, since
            // shouldDispatchAction admits just the five custom actions; a MultiAction steps to its
            // next state and the secondary row is asked to redraw it.
            if (action instanceof PlaybackControlsRow.MultiAction) {
                PlaybackControlsRow.MultiAction multiAction = (PlaybackControlsRow.MultiAction) action;
                multiAction.nextIndex();
                notifyActionChanged(
                        multiAction,
                        (ArrayObjectAdapter) getControlsRow().getSecondaryActionsAdapter());
            }
        }
    }

    private void notifyActionChanged(PlaybackControlsRow.MultiAction action, ArrayObjectAdapter adapter) {
        if (adapter != null) {
            // indexOf returns -1 when the action is not in this adapter, and then no change is
            // signalled.
            int index = adapter.indexOf(action);
            if (index >= 0) {
                adapter.notifyArrayItemRangeChanged(index, 1);
            }
        }
    }

    @Override
    public void next() {
        // Delegated to the fragment, as is previous below; without a fragment the call does
        // nothing.
        if (mPlaybackFragment != null)
            mPlaybackFragment.next();
    }

    @Override
    public void previous() {
        if (mPlaybackFragment != null)
            mPlaybackFragment.previous();
    }

    /**
     * Skips backwards 30 seconds.
     */
    public void rewind() {
        // Clamped at zero: from 20,000 ms the raw result is -10,000, so playback seeks to 0.
        long newPosition = getCurrentPosition() - THIRTY_SECONDS;
        newPosition = (newPosition < 0) ? 0 : newPosition;
        getPlayerAdapter().seekTo(newPosition);
    }

    /**
     * Skips forward 30 seconds.
     */
    public void fastForward() {
        // A duration of -1 or less is treated as unknown and no seek is made; otherwise the target
        // is capped at the duration, so 80,000 ms into a 100,000 ms item gives 110,000, which is
        // sent as 100,000.
        if (getDuration() > -1) {
            long newPosition = getCurrentPosition() + THIRTY_SECONDS;
            newPosition = (newPosition > getDuration()) ? getDuration() : newPosition;
            getPlayerAdapter().seekTo(newPosition);
        }
    }
}
